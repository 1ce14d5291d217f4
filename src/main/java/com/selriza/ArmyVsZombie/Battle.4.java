/*
 * Runs the battle rules for the entries of common.player: it changes HP, puts new units into free
 * slots, and runs the per-tick AI for both infinity waves and normal stages. addHP and addHPByHero
 * clamp each change into 0..nMaxHP, and give slot 0 and slot 2 special handling. addPlayer picks a
 * slot, then takes stats from gameState and a position from the screen height, nMapEdgyL and
 * nMapMaxW. calInfinityAI and calGameAI spawn enemies through addPlayer whenever nBattleTic
 * reaches a multiple of a period, so they must be called once per tick while nBattleTic advances.
 */
package com.selriza.ArmyVsZombie;

import com.cyvotec.LibOpenGL.LibCommon;
import com.cyvotec.LibOpenGL.LibGraphics;
import com.cyvotec.LibOpenGL.LibMath;
import com.cyvotec.LibOpenGL.LibMedia;

import javax.microedition.khronos.opengles.GL10;

public class Battle {

	GameState gameState;
	Common common;
	LibGraphics grp;
	LibMedia sound;

	/**
	 * Multipliers for pixel offsets; nUnitScale is used to place units, and nScale to size popups
	 * and the hero machine offset.
	 */
	float nScale, nUnitScale;

	/**
	 * nMapEdgyL is the spawn x for type 10; nMapMaxW is the right bound that enemy spawn positions
	 * are measured back from and clamped to.
	 */
	float nMapEdgyL, nMapMaxW;

	/**
	 * Battle tick counter. Spawn and regen periods are tested with nBattleTic % period, and the
	 * count is divided by 30 before it is added to nPlayTime, whose thresholds are whole hours of
	 * 3600.
	 */
	int nBattleTic;
	boolean bShowHeroMachine;
	/**
	 * nNowOilTank rises by nOilPump every heroData[12].RECOVER_TIME ticks and never goes above
	 * nMaxOilTank.
	 */
	int nMaxOilTank, nNowOilTank;
	int nOilPump;
	/**
	 * Re-rolled with LibMath.rnd(3, previous value) whenever a unit of that side is added.
	 */
	int nTempPosMyTeam;
	int nTempPosEnemyTeam;
	/**
	 * Selects the skill level used for the critical chance in addHPByHero; value 0 also starts the
	 * hero machine entrance in calGameAI.
	 */
	byte nHeroType;

	/**
	 * Set again each time an infinity wave ends; it is 0 unless the wave finished before
	 * BONUS_TIME.
	 */
	int nBounsGold;
	/**
	 * These two scene values and nHeroMachineTic are reset to 0 when the war machine appears.
	 */
	byte nHeroMachineScene;
	byte nHeroMachineScene2;
	int nHeroMachineTic;
	/**
	 * Running total of nBattleTic, added once at the end of each infinity wave.
	 */
	int nInfinityTic;

	int nNowStage;

	CommonHeader.PLAYERINFO heroMachine; // 아군히어로

	LibGraphics.SUBDRAWDATA skillProtectShell; // 스킬 보호막
	LibGraphics.SUBDRAWDATA levelup; // 레벨업 효과

	/**
	 * Incremented in addPlayer for each spawned unit of that side and never decremented here.
	 */
	int nTotalMyUnit;
	int nTotalEnemyUnit;

	boolean[] bBaseCounterAttack; // 적 역습이 나왔는지
	/**
	 * One flag for each of enemy types 21, 22 and 23; once a flag is set, addPlayer refuses
	 * another enemy of that type.
	 */
	boolean[] bEnemyHeroUnitWork;

	/**
	 * Cleared whenever slot 2 takes an HP change through addHP or addHPByHero.
	 */
	boolean bBossHold;
	
	CommonHeader.DRAWSCENEINFO pauseMsgInfo;
	/**
	 * One-shot latch so the war machine is triggered only once per battle.
	 */
	boolean bGenWarMachine;

	float nGameUIHeaderX, nGameUIFooterX;
	LibGraphics.MOVINGPOPUP gameUIHeaderPopup, gameUIFooterPopup, gameUIItemPopup, levelupHeaderPopup,
			levelupFooterPopup;

	/**
	 * Enemy level multiplier indexed by nStageDifficult; difficulty 2 ignores it and adds 52
	 * instead.
	 */
	float[] nAddDifficult;
	/**
	 * While itemUse[5].bWork is set, calGameAI stops spawning stage enemies and counterattacks.
	 */
	CommonHeader.ITEMUSE[] itemUse;

	/**
	 * While the shield works and is in a scene below 2, damage to slot 0 is taken from
	 * skillProtectShell.nNum and HP is untouched. Example: nNum 30 and nAddHP -50 give nNum -20,
	 * which moves the shell to scene 2, so later hits reach HP. Healing skips the shell. In motion
	 * 40, slot 0 ignores every change, heals included.
	 */
	public void addHP(int idx, int nAddHP) {

		if (idx == 0 && skillProtectShell.bWork && nAddHP < 0 && skillProtectShell.scene < 2) {
			skillProtectShell.nNum += nAddHP;
			addEnergyBar(4, nAddHP);
			if (skillProtectShell.nNum < 0 && skillProtectShell.scene < 2) {
				skillProtectShell.scene = 2;
			}

		} else if (idx == 0 && common.player[idx].nMotion == 40) {
			// 이 모션 중에는 HP 변화 없음
		} else {
			// When slot 2 is boss type 7 in motion 30, any HP change has a 5 percent chance to
			// switch it to motion 31.
			if (idx == 2) {
				bBossHold = false;
				if (common.nBossType == 7 && common.player[idx].nMotion == 30 && LibMath.rnd(100) < 5) {
					setPlayerMotion(idx, 31);
				}

			}
			// Clamp to 0..nMaxHP; for example HP 90 of 100 plus 25 stores 100, and HP 10 minus 40
			// stores 0.
			common.player[idx].nHP += nAddHP;
			if (common.player[idx].nHP > common.player[idx].nMaxHP) {
				common.player[idx].nHP = common.player[idx].nMaxHP;
			}
			if (common.player[idx].nHP < 0) {
				common.player[idx].nHP = 0;
			}
		}

	}

	/**
	 * Applies damage or healing dealt by the hero, posting a damage message, and unlike addHP it
	 * never checks the shield or motion 40. Only in infinity mode can the amount be critical.
	 */
	public void addHPByHero(int idx, int nAddHP) {
		if (idx == 2) {
			bBossHold = false;
		}

		if (common.bInfinity) {
			// Critical chance in percent is the hero's critical stat at its skill level plus
			// powerPartsAddStats[5][0].
			int nNum = gameState.getHeroCritial(nHeroType, common.infinityData.skillLevel[nHeroType]);
			nNum += common.powerPartsAddStats[5][0];

			if (LibMath.rnd(100) < nNum) {
				// A critical adds (stat + 50) percent with integer division. Example: nAddHP -200
				// and stat 10 give -200 + 60 * -200 / 100 = -320.
				nAddHP += (common.powerPartsAddStats[6][0] + 50) * nAddHP / 100;
				addDamgeMessage(1, common.player[idx].nRealX, common.player[idx].nRealY, nAddHP);

				// After a critical, with chance powerPartsAddStats[27][0] percent, all 8 infinity
				// slots have nCoolTime set to nMaxCoolTime.
				if (LibMath.rnd(100) < common.powerPartsAddStats[27][0]) {
					for (int i = 0; i < 8; i++) {
						common.infinitySlotData[i].nCoolTime = common.infinitySlotData[i].nMaxCoolTime;
					}
				}
			} else {
				addDamgeMessage(0, common.player[idx].nRealX, common.player[idx].nRealY, nAddHP);
			}
		} else {
			addDamgeMessage(0, common.player[idx].nRealX, common.player[idx].nRealY, nAddHP);
		}

		common.player[idx].nHP += nAddHP;
		if (common.player[idx].nHP > common.player[idx].nMaxHP) {
			common.player[idx].nHP = common.player[idx].nMaxHP;
		}
		if (common.player[idx].nHP < 0) {
			common.player[idx].nHP = 0;
		}

		// The boss check runs after the HP is applied, with a 7 percent chance instead of addHP's
		// 5.
		if (idx == 2) {
			bBossHold = false;
			if (common.nBossType == 7 && common.player[idx].nMotion == 30 && LibMath.rnd(100) < 7) {
				setPlayerMotion(idx, 31);
			}
		}
	}

	/**
	 * Claims a player slot and fills in its stats and position; xx equal to -1 asks for automatic
	 * placement. nTempIdx keeps the type as passed, so the start motion depends on the requested
	 * type after it has been remapped.
	 */
	public void addPlayer(int nType, boolean bMyTeam, float xx /* = -1 */, float yy /* = -1 */) {
		int i, nIdx, nTempIdx;
		nIdx = -1;
		nTempIdx = nType;

		// Types 112 and 101 spawn as type 13, and type 90 as type 25; only 112, 13 and 90 get the
		// special start motions at the end.
		if (nType == 112 || nType == 101) {
			nType = 13;
		}

		if (nType == 90) {
			nType = 25;
		}

		// In infinity mode type 11 always takes slot 0 and type 35 always takes slot 2,
		// overwriting them; other types take the first slot from 3 whose nType is -1. Outside
		// infinity the search starts at slot 0. If all 100 slots are taken, nIdx stays -1 and no
		// unit is placed.
		for (i = 0; i < 100; i++) {
	        if (common.bInfinity) {
	            if (nType == 11) {
	                nIdx = 0;
	                break;
	            } else if (nType == 35) {
	                nIdx = 2;
	                break;
	            } else {
	                if (i >= 3) {
	                    if (common.player[i].nType == -1) {
	                        nIdx = i;
	                        break;
	                    }
	                }
	            }
	        } else {
	            if (common.player[i].nType == -1) {
	                nIdx = i;
	                break;
	            }
	        }
		}

		if (bMyTeam == false) {
			if (nType == 21) {
				if (bEnemyHeroUnitWork[0])
					return;
				bEnemyHeroUnitWork[0] = true;
			} else if (nType == 22) {
				if (bEnemyHeroUnitWork[1])
					return;
				bEnemyHeroUnitWork[1] = true;
			} else if (nType == 23) {
				if (bEnemyHeroUnitWork[2])
					return;
				bEnemyHeroUnitWork[2] = true;
			}
		}

		if (nIdx != -1) {

	        // Resets motion, target and ticker state, since the slot may hold data from an earlier
	        // unit.
	        common.player[nIdx].nScene = 0;
	        common.player[nIdx].nType = nType;
	        common.player[nIdx].ticker.nTic = 0;
	        common.player[nIdx].ticker.nDelay = 0;
	        common.player[nIdx].nMotion = 1;
	        common.player[nIdx].nTarget = -1;

			for (i = 0; i < 10; i++) {
	            common.player[nIdx].playerTicker[i] = new LibGraphics.ANITICKER();
	        }

	        if (bMyTeam) {
	            nTotalMyUnit++;
				nTempPosMyTeam = LibMath.rnd(3, nTempPosMyTeam);

				int nLevel = (common.userData.getUnitLevel(nType));

				if (common.bInfinity) {
					nLevel = common.infinityData.nUnitLevel[nType];
				}

				common.player[nIdx].nMaxHP = common.player[nIdx].nHP = gameState.getHP(nType, nLevel);
	            common.player[nIdx].nMaxAtt = gameState.getMaxAtt(nType, nLevel);
	            common.player[nIdx].nMinAtt = gameState.getMinAtt(nType, nLevel);
				// Type 11 uses the slot's current nLevel; when the branches below set nLevel, DEF
				// is computed again from it. Other own units read DEF and EXP from infinityData
				// levels, even outside infinity.
				if (nType == 11) {
	                common.player[nIdx].nDEF = (short) gameState.getDEF(nType, common.player[nIdx].nLevel, 0);
	            } else {
	                common.player[nIdx].nDEF = (short) gameState.getDEF(nType, common.infinityData.nUnitLevel[nType], 1);
	                common.player[nIdx].nEXP = (short) (gameState.getEXP(nType, common.infinityData.nUnitLevel[nType]));
	            }

				// Automatic placement. Type 11 stands at x 80 scaled with hero HP; type 10 stands
				// at the left map edge. Other units take one of 5 rows 10 pixels apart and an x of
				// 10 minus 0, 10 or 20 scaled units.
				if (xx == -1) {
					if (nType == 11) {
						common.player[nIdx].nRealY = grp.lcdH / 2 - 25.0f * nUnitScale + 20.0f + 60.0f * nUnitScale;
	                    common.player[nIdx].nRealX = 80.0f * nUnitScale;
	                    common.player[nIdx].nHP = common.player[nIdx].nMaxHP = gameState.getHeroHP(0, common.userData.getHeroLevel(0));
	                    common.player[nIdx].nLevel = common.infinityData.skillLevel[0];
	                    common.player[nIdx].nDEF = (short) gameState.getDEF(nType, common.player[nIdx].nLevel, 0);
	                } else if (nType == 10) {
	                    common.player[nIdx].nRealX = nMapEdgyL;
	                    common.player[nIdx].nRealY = grp.lcdH / 2 - 30.0f * nUnitScale;
	                    common.player[nIdx].nHP = common.player[nIdx].nMaxHP = gameState.getHP(nType, common.userData.getHeroLevel(13));
	                } else {
						common.player[nIdx].nRealY = grp.lcdH / 2 - 25.0f * nUnitScale + LibMath.rnd(5) * 10 + 60.0f
							                * nUnitScale;
						common.player[nIdx].nRealX = 10.0f - LibMath.rnd(3) * 10 * nUnitScale;
	                    common.player[nIdx].nLevel = common.infinityData.nUnitLevel[nType];
	                }
	            } else {
	                // With explicit coordinates, x always ends as xx, and type 11 ignores yy and
	                // sits at half height plus 60 scaled.
	                if (nType == 11) {
						common.player[nIdx].nRealY = grp.lcdH / 2 + 60.0f * nUnitScale;
	                    common.player[nIdx].nRealX = 10.0f;
	                    common.player[nIdx].nHP = common.player[nIdx].nMaxHP = gameState.getHeroHP(0, common.userData.getHeroLevel(0));
	                    common.player[nIdx].nLevel = common.infinityData.skillLevel[0];
	                    common.player[nIdx].nDEF = (short) gameState.getDEF(nType, common.player[nIdx].nLevel, 0);
	                } else {
	                    common.player[nIdx].nRealY = yy;
	                }
	                common.player[nIdx].nRealX = xx;
	            }

				common.player[nIdx].bMyTeam = true;
	            common.player[nIdx].nAniIdx = nType;
	        } else {

	            // Example: Unit_Level 10 with a multiplier of 1.5 gives level 15, and at
	            // difficulty 2 it gives 62. This level only sets HP and attack; nLevel, DEF and
	            // EXP always use waveData.LEVEL.
	            int nLevel = (int) (common.nStageDifficult == 2 ? common.stageData.Unit_Level + 52
	                    : common.stageData.Unit_Level * nAddDifficult[common.nStageDifficult]);

	            if (common.bInfinity) {
	                nLevel = common.waveData.LEVEL;
	            }

				common.player[nIdx].nMaxHP = common.player[nIdx].nHP = gameState.getHP(nType, nLevel);
				common.player[nIdx].nMaxAtt = (gameState.getMaxAtt(nType, nLevel));
				common.player[nIdx].nMinAtt = (gameState.getMinAtt(nType, nLevel));

				nTotalEnemyUnit++;

	            nTempPosEnemyTeam = LibMath.rnd(3, nTempPosEnemyTeam);

	            common.player[nIdx].nAniIdx = nType;
	            common.player[nIdx].bMyTeam = false;

	            common.player[nIdx].nLevel = common.waveData.LEVEL;
	            common.player[nIdx].nDEF = (short) gameState.getDEF(nType, common.waveData.LEVEL, 1);

	            common.player[nIdx].nEXP = (short) (gameState.getEXP(nType, common.waveData.LEVEL));

				// Boss type 1 narrows automatic enemy rows from 5 to 2.
				if (xx == -1.0f) {
					if (common.nBossType == 1) {
						common.player[nIdx].nRealY = grp.lcdH / 2 - 25.0f * nUnitScale + (LibMath.rnd(2)) * 10
							                + 60.0f * nUnitScale;
					} else {
						// 몹 생성 위치
						common.player[nIdx].nRealY = grp.lcdH / 2 - 25.0f * nUnitScale + (LibMath.rnd(5)) * 10
							                + 60.0f * nUnitScale;
					}
					
					// Infinity enemies enter at nMapMaxW itself, stage enemies 80 scaled units
					// inside it.
					if (common.bInfinity) {
						common.player[nIdx].nRealX = nMapMaxW - 0.0f;
					} else {
						common.player[nIdx].nRealX = nMapMaxW - 80.0f * nUnitScale;
					}

					// Types 24 and 35 get HP for Unit_Level plus a third of it, using integer
					// division; for example Unit_Level 30 gives level 40.
					if (nType == 24) {
	                    common.player[nIdx].nHP = common.player[nIdx].nMaxHP = gameState.getHP(nType, common.stageData.Unit_Level + (common.stageData.Unit_Level / 3));
	                    common.player[nIdx].nRealY = grp.lcdH / 2;
						common.player[nIdx].nRealX = nMapMaxW - 80.0f * nUnitScale;
					} else if (nType == 35) {
						common.player[nIdx].nHP = common.player[nIdx].nMaxHP = gameState.getHP(nType,
							                common.stageData.Unit_Level + (common.stageData.Unit_Level / 3));
						
						// Boss types 3 and above sit 20 pixels lower, and types above 3 sit 50
						// instead of 100 scaled units from the right edge.
						if (common.nBossType >= 3)
							common.player[nIdx].nRealY = grp.lcdH / 2 - 25.0f * nUnitScale + 40.0f + 60.0f
								                * nUnitScale;
						else
							common.player[nIdx].nRealY = grp.lcdH / 2 - 25.0f * nUnitScale + 20.0f + 60.0f
								                * nUnitScale;

						common.player[nIdx].nRealX = nMapMaxW - 100.0f * nUnitScale;
						if (common.nBossType > 3) {
							common.player[nIdx].nRealX = nMapMaxW - 50.0f * nUnitScale;
						}

						common.player[nIdx].nAniIdx = 35;
					}
	            } else {
					if (nType == 10) {
	                    common.player[nIdx].nRealY = grp.lcdH / 2;
	                } else {
	                    common.player[nIdx].nRealY = yy;
	                }
	                common.player[nIdx].nRealX = xx;
	            }

				// A requested type 13 starts in motion 45 at 200 + 30 * rnd(10) scaled units ahead
				// of slot 0, clamped to 80 scaled units from the right edge. Type 112 gets only
				// the motion.
				if (nTempIdx == 112) {
					setPlayerMotion(nIdx, 45);
				} else if (nTempIdx == 13) {
					setPlayerMotion(nIdx, 45);
					common.player[nIdx].nRealX = common.player[0].nRealX + 200.0f * nUnitScale + LibMath.rnd(10) * 30
						                * nUnitScale;

					if (common.player[nIdx].nRealX > nMapMaxW - 80.0f * nUnitScale) {
						common.player[nIdx].nRealX = nMapMaxW - 80.0f * nUnitScale;
					}
				} else if (nTempIdx == 90) {
					setPlayerMotion(nIdx, 39);
	            }
	        }
		}
	}

    /**
     * Does nothing outside sub state 0. A negative nextWaveTic ends the wave: the method awards
     * achievements, updates play time and bonus gold, rebuilds the UI popups and the level-up
     * effect, and switches to sub state 5. The rest of this call still runs after that switch.
     */
    public void calInfinityAI(GL10 g) {
        if (common.nGameSubState == 0) {
            if (common.waveData.nextWaveTic < 0) {
                LibCommon.println("!!!!!!!!!!!!!!!!!!!! NEXT INFINITY MODE");
                gameState.showLoading();
                setGameSubState(g, 5);

                if (common.waveData.STAGE == 0) {
					gameState.calAchievement(19);
                } else if (common.waveData.STAGE == 49) {
					gameState.calAchievement(20);
                } else if (common.waveData.STAGE == 199) {
					gameState.calAchievement(20);
                }

                common.userData.nPlayTime += (nBattleTic / 30);

                // Because this is an else-if chain, each wave end awards only the highest play
                // time tier reached.
                if (common.userData.nPlayTime > 12 * 3600) {
					gameState.calAchievement(29);// 플레이타임 12시간 달성
                } else if (common.userData.nPlayTime > 10 * 3600) {
					gameState.calAchievement(28);// 플레이타임 10시간 달성
                } else if (common.userData.nPlayTime > 5 * 3600) {
					gameState.calAchievement(27);// 플레이타임 5시간 달성
                } else if (common.userData.nPlayTime > 2 * 3600) {
					gameState.calAchievement(26);// 플레이타임 2시간 달성
                }

                nBounsGold = 0;
                if(nBattleTic < common.waveData.BONUS_TIME) {
                    nBounsGold = common.waveData.BONUS_GOLD;

                    common.userData.nGetBunusGold++;
                    // The test is == 30, so the achievement fires only on the thirtieth bonus.
                    if (common.userData.nGetBunusGold == 30) {//보너스골드를 30번 얻어라!
						gameState.calAchievement(32);
                    }
                }

                if (common.infinityGauge[1].now == common.infinityGauge[1].max && common.infinityGauge[3].now == common.infinityGauge[3].max) {
					gameState.calAchievement(33);
                }

                nInfinityTic += nBattleTic;

                pauseMsgInfo = new CommonHeader.DRAWSCENEINFO();

                grp.setMovingPopup(gameUIHeaderPopup, nGameUIHeaderX, -nGameUIHeaderX, 1.5f * nScale, 2f, 1f, 0);
                grp.setMovingPopup(gameUIFooterPopup, nGameUIFooterX, -nGameUIFooterX, 2f * nScale, 2f, 1.0f, 0);
                grp.setMovingPopup(gameUIItemPopup, grp.lcdW / 2, grp.lcdW, 2f * nScale, 2f, 1f, 1);

                grp.setMovingPopup(levelupHeaderPopup, -grp.lcdH / 2, grp.lcdH / 2, 1.5f * nScale, 2f, 1f, 1);
                grp.setMovingPopup(levelupFooterPopup, grp.lcdH, grp.lcdH / 2, 1f * nScale, 2f, 1f, 0);

                levelup = new LibGraphics.SUBDRAWDATA();

                gameState.releaseLoading();
            }

            // Once the boss is killed, nextWaveTic counts down each tick. At step 5 it can lose a
            // second tick per call when bOKNextWave is set and slot 0 is in a motion below 6.
            if (common.waveData.bOKKillBoss) {
                common.waveData.nextWaveTic--;
            }

            if (common.waveData.waveStep == 5) { //종료
                if (common.waveData.bOKNextWave && common.nGameSubState == 0 && common.player[0].nMotion < 6) {
                    common.waveData.nextWaveTic--;
                }
            } else {

                // bOK 체크
                //유닛이 일정량 나왔으면 다음 단계로 넘어갈 수 있게 하는 곳
                boolean bOK = true;

                if (common.waveData.waveStep < 5) {
                    for (int i = 0; i < 3; i++) {
                        if (common.waveData.genCount[i] < common.waveData.WAVE_ENEMY_COUNT[common.waveData.waveStep][i]) { //목표숫자보다 생성된수가 적은경우
                            bOK = false;

                            // Each of the 3 columns spawns on the last tick of its period until
                            // its quota is met. For example, GEN_TIME 90 spawns at ticks 89, 179
                            // and so on. An index of -1 disables the column, and spawned types are
                            // offset by 13.
                            if (nBattleTic % (common.waveData.WAVE_ENEMY_GEN_TIME[common.waveData.waveStep][i]) == common.waveData.WAVE_ENEMY_GEN_TIME[common.waveData.waveStep][i] - 1) {
                                if (common.waveData.WAVE_ENEMY_IDX[common.waveData.waveStep][i] != -1) {
                                    addPlayer(common.waveData.WAVE_ENEMY_IDX[common.waveData.waveStep][i] + 13, false);
                                    common.waveData.genCount[i]++;
                                    common.waveData.enemyGenCount++;
                                }
                            }
                        }
                    }
                }

                // 다음 웨이브 단계로
                if (common.waveData.TIME[common.waveData.waveStep] < nBattleTic && bOK) {
                    // The step advances only after its TIME has passed and all quotas are met; the
                    // per-step counters then start again at zero.
                    common.waveData.waveStep++;

                    common.waveData.genCount = new short[3];

                    LibCommon.println("!!!    START NEXT WAVE STEP  waveStop = " + common.waveData.waveStep + " TIME  " + common.waveData.TIME[common.waveData.waveStep] + " / " + nBattleTic);

                }
            }

            // Set at the end of every sub state 0 tick, so the step 5 countdown in the next call
            // can use it.
            common.waveData.bOKNextWave = true;
        }
    }

    /**
     * Runs the stage mode per tick, with enemy spawning by weighted roll, counterattacks when the
     * base HP falls, oil regeneration and the one-time war machine entrance.
     */
    public void calGameAI() {
        int i, j, nNum, nRnd, nSum;

        if (common.nGameSubState == 0) {
            // 각 행: 후보 수, 유닛 인덱스들
            byte nEnemyGenData[][] = {{2, 0, 1}, {2, 2, 3}, {3, 4, 5, 6}, {2, 7, 8}, {2, 9, 10}};

            if (!itemUse[5].bWork) {
                // Motion 3 on slot 2 also stops spawning.
                if (common.player[2].nMotion != 3) {
                    for (i = 4; i >= 0; i--) {
                        if (nBattleTic % ((common.stageData.Production[i])) == (common.stageData.Production[i]) - 1) {
                            nRnd = LibMath.rnd(100);

                            nSum = 0;
                            for (j = 0; j < nEnemyGenData[i][0]; j++) {
                                nSum += common.stageData.Unit[nEnemyGenData[i][j + 1]];
                                if (nRnd < nSum) {
                                    addPlayer(nEnemyGenData[i][j + 1] + 13, false);
                                    break;
                                }
                            }
                        }
                    }

                    // Stage 20 has no counterattacks. Example: slot 2 at 3000 of 10000 HP gives
                    // 30; below HP[i] it sends COUNT[i] random units once. The redraw loop needs a
                    // nonzero Unit weight among the indexes rnd(11) can return.
                    if (nNowStage != 20) {
                        for (i = 0; i < 2; i++) {
                            if (!bBaseCounterAttack[i]) {
                                nNum = (common.player[2].nHP * 100) / common.player[2].nMaxHP;

                                if (nNum < common.stageData.HP[i]) {
                                    for (j = 0; j < ((common.stageData.COUNT[i])); j++) {
                                        do {
                                            nRnd = LibMath.rnd(11);
                                        } while (common.stageData.Unit[nRnd] == 0);

                                        addPlayer(nRnd + 13, false);
                                    }

                                    bBaseCounterAttack[i] = true;
                                }
                            }
                        }
                    }
                }
            }
            // Example: pump 5 and tank 98 of 100 give 103, so the bar gains only 5 - 3 = 2 and the
            // tank is set to 100. A full tank adds 0.
            if (nBattleTic % common.heroData[12].RECOVER_TIME == 0) {
                nNowOilTank += nOilPump;

                int nTempNum = 0;
                if (nNowOilTank > nMaxOilTank) {
                    nTempNum = nOilPump - (nNowOilTank - nMaxOilTank);
                    addEnergyBar(2, nTempNum);
                    nNowOilTank = nMaxOilTank;
                } else {
                    addEnergyBar(2, nOilPump);
                }
            }

            if (!bGenWarMachine) {

                if (common.stageData.warMachineTic < nBattleTic) {
                    
                    bGenWarMachine = true;
                    bShowHeroMachine = true;
    
                    // The machine is placed 20 scaled units above slot 0. Only hero type 0 sets
                    // its x, its screen x one screen width to the left, its scene and its sound;
                    // other types only set the flags.
                    heroMachine.nRealY = common.player[0].nRealY - 20.0f * nUnitScale;
    
                    grp.resetTicker(heroMachine.ticker);
                    nHeroMachineScene2 = 0;
                    nHeroMachineTic = 0;
    
                    if (nHeroType == 0) {
                        nHeroMachineScene = 0;
                        heroMachine.nRealX = common.player[0].nRealX - 100.0f * nScale;
                        heroMachine.nScreenX = common.player[0].nRealX - grp.lcdW;
    
                        sound.playSoundWithKey("SFX_14");
                        sound.playEffectSound(R.raw.mp3_sfx_14, false);
                    }
                }
            }
        }
    }
}
