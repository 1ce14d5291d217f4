/*
 * Loads hero, wave and stage tables from packed raw resources into the shared common object, and
 * applies the battle rules for unit death and damage. All three loaders read through the one
 * LibFile cursor nLoadFilePos, so each loader moves it to its record first. loadWaveData and
 * loadStageData both write common.stageData.MapLength, so whichever runs last decides it.
 * setPlayerMotion moves a unit into a motion and, on death (motion 3), clears every targeting of
 * that unit and may start the hero-down sequence. That sequence sets bHeroMujuk, which getDamage
 * then reads to block damage to type 11 targets.
 */
package com.selriza.ArmyVsZombie;

import com.cyvotec.LibOpenGL.LibCommon;
import com.cyvotec.LibOpenGL.LibFile;
import com.cyvotec.LibOpenGL.LibGraphics;
import com.cyvotec.LibOpenGL.LibMath;

public class Battle {
	/**
	 * Shared game state. It holds the player array, the data tables this class fills, and the mode
	 * flags bInfinity and bCheat that choose the branches below.
	 */
	Common common;
	GameState gameState;
	LibFile file;
	LibGraphics grp;

	/**
	 * nUnitScale scales the hit-effect height offset in getDamage, and nScale scales the popup
	 * slide speeds in setPlayerMotion.
	 */
	float nUnitScale, nScale;

	/**
	 * Reset to 0 whenever setPlayerMotion switches the game sub-state to 1 after a hero death.
	 */
	int nTic;
	
	/**
	 * Battle tick counter, reset to 0 each time a stage's wave data is loaded.
	 */
	int nBattleTic;

	/**
	 * Cleared by loadWaveData so each stage starts with an empty effect count.
	 */
	int nEffectPoolNum;

	/**
	 * The header and footer rest positions are the start points for the slide-out popups when the
	 * hero dies. Infinity mode uses the X values and normal mode uses the Y values.
	 */
	float nGameUIFooterX;
	float nGameUIFooterY;
	float nGameUIHeaderX;
	float nGameUIHeaderY;

	/**
	 * The popups are animated only when this is 0. It also picks the hit-effect height offset in
	 * getDamage: 80 when it is 0, otherwise 120.
	 */
	byte nHeroType;

	LibGraphics.MOVINGPOPUP gameUIHeaderPopup;
	LibGraphics.MOVINGPOPUP gameUIFooterPopup;
	LibGraphics.MOVINGPOPUP gameUIItemPopup;

	// ------------------------------------------------------------------------------------------
	// 히어로 데이터로딩
	// ------------------------------------------------------------------------------------------
	public void loadHeroData() {
		// Both the row count and the rows come from this buffer. common.heroData must already hold
		// at least nRow allocated entries, because entries are written by index and never created
		// here.
		byte buf[] = file.loadFileFromRes(R.raw.dat_hero);
		// The read cursor is shared with the other loaders, so it must be rewound before the
		// header is read.
		file.nLoadFilePos = 0;
		// The header is the row count followed by a second int, which is read and discarded.
		int nRow = file.fsReadSint32J(buf);
		file.fsReadSint32J(buf);
		LibCommon.println("loadHeroData~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
		// The fields must be read in exactly this order, because the rows carry no field names.
		// Each value is a tag byte and then an int, and most are narrowed to short when stored.
		for (int i = 0; i < nRow; i++) {
			// each value is preceded by a one-byte type tag
			file.fsReadSint8(buf);
			file.fsReadSint32J(buf);
			file.fsReadSint8(buf);
			common.heroData[i].NAME = file.fsReadStringJ(buf);
			file.fsReadSint8(buf);
			common.heroData[i].HP = (short) file.fsReadSint32J(buf);
			file.fsReadSint8(buf);
			common.heroData[i].SP = (short) file.fsReadSint32J(buf);
			// The array fields take a fixed number of values per row: two for attack powers, HP
			// upgrade and damage, three for each attack upgrade.
			for (int m = 0; m < 2; m++) {
				file.fsReadSint8(buf);
				common.heroData[i].A1_POWER[m] = (short) file.fsReadSint32J(buf);
			}
			for (int m = 0; m < 2; m++) {
				file.fsReadSint8(buf);
				common.heroData[i].A2_POWER[m] = (short) file.fsReadSint32J(buf);
			}
			file.fsReadSint8(buf);
			common.heroData[i].HERO_ARMOR = (short) file.fsReadSint32J(buf);
			file.fsReadSint8(buf);
			common.heroData[i].A1_TYPE = (short) file.fsReadSint32J(buf);
			file.fsReadSint8(buf);
			common.heroData[i].A2_TYPE = (short) file.fsReadSint32J(buf);
			file.fsReadSint8(buf);
			common.heroData[i].CRITICAL = (short) file.fsReadSint32J(buf);
			file.fsReadSint8(buf);
			common.heroData[i].COIN = file.fsReadSint32J(buf);
			file.fsReadSint8(buf);
			common.heroData[i].LEVEL = (short) file.fsReadSint32J(buf);
			for (int m = 0; m < 2; m++) {
				file.fsReadSint8(buf);
				common.heroData[i].HP_UPGRADE[m] = (short) file.fsReadSint32J(buf);
			}
			for (int m = 0; m < 3; m++) {
				file.fsReadSint8(buf);
				common.heroData[i].ATK1_UPGRADE[m] = (short) file.fsReadSint32J(buf);
			}
			for (int m = 0; m < 3; m++) {
				file.fsReadSint8(buf);
				common.heroData[i].ATK2_UPGRADE[m] = (short) file.fsReadSint32J(buf);
			}
			file.fsReadSint8(buf);
			common.heroData[i].U_COIN_A = file.fsReadSint32J(buf);
			file.fsReadSint8(buf);
			common.heroData[i].COOL_TIME = file.fsReadSint32J(buf);
			file.fsReadSint8(buf);
			common.heroData[i].USE_TIME = file.fsReadSint32J(buf);
			file.fsReadSint8(buf);
			common.heroData[i].RECOVER_SP = (short) file.fsReadSint32J(buf);
			file.fsReadSint8(buf);
			common.heroData[i].RECOVER_HP = (short) file.fsReadSint32J(buf);
			file.fsReadSint8(buf);
			common.heroData[i].POWER_UP = (short) file.fsReadSint32J(buf);
			file.fsReadSint8(buf);
			common.heroData[i].MAX_HP_UP = (short) file.fsReadSint32J(buf);
			file.fsReadSint8(buf);
			common.heroData[i].OIL_TANK = (short) file.fsReadSint32J(buf);
			file.fsReadSint8(buf);
			common.heroData[i].OIL_PUMP = (short) file.fsReadSint32J(buf);
			file.fsReadSint8(buf);
			common.heroData[i].RECOVER_TIME = (short) file.fsReadSint32J(buf);
			file.fsReadSint8(buf);
			common.heroData[i].MAX_LEVEL = (short) file.fsReadSint32J(buf);
			file.fsReadSint8(buf);
			common.heroData[i].ATK1_EFFECT_LO = (short) file.fsReadSint32J(buf);
			file.fsReadSint8(buf);
			common.heroData[i].ATK1_EFFECT_INDEX = (short) file.fsReadSint32J(buf);
			file.fsReadSint8(buf);
			common.heroData[i].ATK2_EFFECT_LO = (short) file.fsReadSint32J(buf);
			file.fsReadSint8(buf);
			common.heroData[i].ATK2_EFFECT_INDEX = (short) file.fsReadSint32J(buf);
			for (int m = 0; m < 2; m++) {
				file.fsReadSint8(buf);
				common.heroData[i].DAMAGE[m] = (short) file.fsReadSint32J(buf);
			}
			file.fsReadSint8(buf);
			// Narrowed to byte, unlike the short fields around it.
			common.heroData[i].UNLOCK_STAGE = (byte) file.fsReadSint32J(buf);
			file.fsReadSint8(buf);
			common.heroData[i].NEED_SP = (short) file.fsReadSint32J(buf);
			file.fsReadSint8(buf);
			common.heroData[i].EN = (short) file.fsReadSint32J(buf);
			file.fsReadSint8(buf);
			common.heroData[i].DEF_DEFAULT = (short) file.fsReadSint32J(buf);
			file.fsReadSint8(buf);
			common.heroData[i].DEF_UPGRADE = (short) file.fsReadSint32J(buf);
			file.fsReadSint8(buf);
			common.heroData[i].DEF = (short) file.fsReadSint32J(buf);
			file.fsReadSint8(buf);
			common.heroData[i].DEF_RATE = (short) file.fsReadSint32J(buf);
			file.fsReadSint8(buf);
			common.heroData[i].DODGE_DEFAULT = (short) file.fsReadSint32J(buf);
			file.fsReadSint8(buf);
			common.heroData[i].DODGE_UPGRADE = (short) file.fsReadSint32J(buf);
			file.fsReadSint8(buf);
			common.heroData[i].DODGE = (short) file.fsReadSint32J(buf);
			file.fsReadSint8(buf);
			common.heroData[i].CRITICAL_DEFAULT = (short) file.fsReadSint32J(buf);
			file.fsReadSint8(buf);
			common.heroData[i].CRITICL_UPGRADE = (short) file.fsReadSint32J(buf);
			file.fsReadSint8(buf);
			common.heroData[i].CRITICAL2 = (short) file.fsReadSint32J(buf);
			file.fsReadSint8(buf);
			common.heroData[i].RATE = (short) file.fsReadSint32J(buf);
			file.fsReadSint8(buf);
			common.heroData[i].EXP_DEFAULT = (short) file.fsReadSint32J(buf);
			file.fsReadSint8(buf);
			common.heroData[i].NEED_EXP = (short) file.fsReadSint32J(buf);
			file.fsReadSint8(buf);
			common.heroData[i].EXP = (short) file.fsReadSint32J(buf);
			file.fsReadSint8(buf);
			common.heroData[i].GET_EXP = (short) file.fsReadSint32J(buf);
		}
	}

	// ------------------------------------------------------------------------------------------
	// 웨이브 데이터로딩
	// ------------------------------------------------------------------------------------------
	public void loadWaveData(int _nStageNum) {
		// Load Enemy Place Data
		LibCommon.println("loadWaveData ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~  " + _nStageNum);
		// The stage grows harder once waveCount reaches 96. For example, waveCount 200 gives
		// 200/96 + 1 = 3, and 50 gives 1, which leaves every value below unscaled.
		int nNum = (common.waveData.waveCount / 96) + 1;
		byte buf[] = file.loadFileFromRes(R.raw.dat_update_stage);
		file.nLoadFilePos = 0;

		// each stage record is 300 bytes after an 8-byte header
		file.nLoadFilePos = _nStageNum * 300 + 8;

		file.fsReadSint8(buf);
		common.waveData.STAGE = file.fsReadSint32J(buf);
		LibCommon.println("common.waveData.STAGE =  " + common.waveData.STAGE);
		file.fsReadSint8(buf);
		common.waveData.BACKGROUND = file.fsReadSint32J(buf);
		file.fsReadSint8(buf);
		common.waveData.GROUND_RANGE = file.fsReadSint32J(buf);
		file.fsReadSint8(buf);
		// The bonus time is multiplied by 30 and by nNum. For example, 4 with nNum 3 gives 360.
		common.waveData.BONUS_TIME = file.fsReadSint32J(buf) * 30 * nNum;
		file.fsReadSint8(buf);
		// Past the first cycle the gold gets a flat bonus. For nNum 2 that is 960 + 20 = 980 added
		// to the table value.
		common.waveData.BONUS_GOLD = file.fsReadSint32J(buf) + (nNum > 1 ? 960 + 10 * nNum : 0);
		file.fsReadSint8(buf);
		// Past the first cycle, 38 is added to the level. In infinity mode getDamage uses this
		// level in the enemy defence formula.
		common.waveData.LEVEL = (short) (file.fsReadSint32J(buf) + (nNum > 1 ? 38 : 0));
		file.fsReadSint8(buf);
		common.waveData.Total_wave = (short) file.fsReadSint32J(buf);
		file.fsReadSint8(buf);
		common.waveData.BOSS0 = (byte) file.fsReadSint32J(buf);
		file.fsReadSint8(buf);
		common.waveData.BOSS1 = (byte) file.fsReadSint32J(buf);
		file.fsReadSint8(buf);
		common.waveData.BOSS2 = (byte) file.fsReadSint32J(buf);
		// There are 5 waves, each with 3 enemy slots (index, count and spawn time per slot)
		// followed by that wave's time.
		for (int i = 0; i < 5; i++) {
			for (int j = 0; j < 3; j++) {
				file.fsReadSint8(buf);
				common.waveData.WAVE_ENEMY_IDX[i][j] = (byte)file.fsReadSint32J(buf);
				LibCommon.println("common.waveData.WAVE_ENEMY_IDX[" + i + "][" + j + "] =  " + common.waveData.WAVE_ENEMY_IDX[i][j]);
				file.fsReadSint8(buf);
				// The count is doubled past the first cycle and then narrowed to byte, so a
				// doubled value above 127 wraps around.
				common.waveData.WAVE_ENEMY_COUNT[i][j] = (byte)((nNum > 1 ? 2 : 1) * file.fsReadSint32J(buf));
				file.fsReadSint8(buf);
				common.waveData.WAVE_ENEMY_GEN_TIME[i][j] = (short)file.fsReadSint32J(buf);
			}
			file.fsReadSint8(buf);
			common.waveData.TIME[i] = (nNum > 1 ? 2 : 1) * file.fsReadSint32J(buf);
		}

		// This replaces any MapLength that loadStageData set, so the ground range from the wave
		// table wins when this loader runs after it.
		common.stageData.MapLength = common.waveData.GROUND_RANGE;

		// The per-slot spawn counters and the wave progress are reset so the new stage starts at
		// wave 0. The first wave is gated by nextWaveTic, which starts at 200.
		common.waveData.genCount[0] = common.waveData.genCount[1] = common.waveData.genCount[2] = 0;

		common.waveData.waveStep = 0;
		common.waveData.enemyGenCount = 0;
		nBattleTic = 0;
		common.waveData.bOKNextWave = false;
		common.waveData.nextWaveTic = 200;
		common.waveData.bOKKillBoss = false;

		nEffectPoolNum = 0;
	}

	// ------------------------------------------------------------------------------------------
	// 스테이지 데이터로딩
	// ------------------------------------------------------------------------------------------
	public void loadStageData(int _nStageNum) {
		LibCommon.println("loadStageData ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~  " + _nStageNum);
		byte buf[] = file.loadFileFromRes(R.raw.dat_stagedata);
		// Each stage record is 205 bytes after an 8-byte header: 40 tagged values of 5 bytes each,
		// plus the 5 bytes skipped next. Stage 2 starts at byte 418.
		file.nLoadFilePos = _nStageNum * 205 + 8;

		// The first 5 bytes of each record are skipped before the tagged values begin.
		file.nLoadFilePos += 5;
		file.fsReadSint8(buf);
		common.stageData.Stage = file.fsReadSint32J(buf);
		LibCommon.println("common.stageData.Stage = " + common.stageData.Stage);
		// As in the other loaders, the counts are fixed: 5 production values, 11 unit entries, 6
		// boss entries and 3 gold/clear-time pairs.
		for (int i = 0; i < 5; i++) {
			file.fsReadSint8(buf);
			common.stageData.Production[i] = file.fsReadSint32J(buf);
			LibCommon.println("common.stageData.Production[" + i + "] = " + common.stageData.Production[i]);
		}
		file.fsReadSint8(buf);
		common.stageData.Unit_Level = file.fsReadSint32J(buf);
		LibCommon.println("common.stageData.Unit_Level = " + common.stageData.Unit_Level);
		for (int i = 0; i < 11; i++) {
			file.fsReadSint8(buf);
			common.stageData.Unit[i] = file.fsReadSint32J(buf);
			LibCommon.println("common.stageData.Unit[" + i + "] = " + common.stageData.Unit[i]);
		}
		for (int i = 0; i < 6; i++) {
			file.fsReadSint8(buf);
			common.stageData.Boss[i] = file.fsReadSint32J(buf);
		}
		file.fsReadSint8(buf);
		common.stageData.Background = file.fsReadSint32J(buf);
		for (int i = 0; i < 3; i++) {
			file.fsReadSint8(buf);
			common.stageData.Gold[i] = file.fsReadSint32J(buf);
			file.fsReadSint8(buf);
			common.stageData.ClearTime[i] = file.fsReadSint32J(buf);
		}
		file.fsReadSint8(buf);
		common.stageData.CLEAR_BONUS_ITEM = file.fsReadSint32J(buf);
		file.fsReadSint8(buf);
		common.stageData.CLEAR_BONUS_GOLD = file.fsReadSint32J(buf);
		LibCommon.println("common.stageData.CLEAR_BONUS_ITEM = "
				+ common.stageData.CLEAR_BONUS_ITEM);
		LibCommon.println("common.stageData.CLEAR_BONUS_GOLD = "
				+ common.stageData.CLEAR_BONUS_GOLD);
		file.fsReadSint8(buf);
		common.stageData.MapLength = file.fsReadSint32J(buf);
		LibCommon.println("common.stageData.MapLength = "
				+ common.stageData.MapLength);
		// HP and COUNT are stored as two interleaved pairs, slot 0 first and then slot 1.
		file.fsReadSint8(buf);
		common.stageData.HP[0] = file.fsReadSint32J(buf);
		file.fsReadSint8(buf);
		common.stageData.COUNT[0] = file.fsReadSint32J(buf);
		file.fsReadSint8(buf);
		common.stageData.HP[1] = file.fsReadSint32J(buf);
		file.fsReadSint8(buf);
		common.stageData.COUNT[1] = file.fsReadSint32J(buf);
		file.fsReadSint8(buf);
		common.stageData.warMachineTic = file.fsReadSint32J(buf);
		file.fsReadSint8(buf);
		common.stageData.nStageClearMessage = file.fsReadSint32J(buf);
	}

	/**
	 * The early return skips the whole call, so ticker, scene and tick reset only when the motion
	 * is actually applied.
	 */
	public void setPlayerMotion(int nIdx, int nMotion) {
		// the cheating hero cannot die, and a dead unit with no HP left stays dead
		if ((nMotion == 3 && common.bCheat == true && nIdx == 0)
				|| (common.player[nIdx].nMotion == 3 && common.player[nIdx].nHP == 0))
			return;

		// Any motion change restarts the unit's animation from its first scene with fresh tickers.
		common.player[nIdx].nMotion = nMotion;
		common.player[nIdx].ticker.nTic = 0;
		common.player[nIdx].ticker.nDelay = 0;
		common.player[nIdx].nScene = 0;
		common.player[nIdx].nTic = 0;

		// Only motion 3 (death) goes on to the cleanup below.
		if (nMotion != 3)
			return;

		// Every one of the 100 slots that targets the dead unit gets -1, so no one keeps attacking
		// it and getDamage returns 0 for such a pair.
		for (int i = 0; i < 100; i++) {
			if (common.player[i].nTarget == nIdx)
				common.player[i].nTarget = -1;
		}

		if (common.bInfinity) {
			// In infinity mode only enemies add to the gauge, and the amount is the dead unit's
			// nEXP.
			if (common.player[nIdx].bMyTeam == false)
				addInfinityGauge(0, common.player[nIdx].nEXP);
			if (nIdx == 0) {
				// The sub-state check makes the hero-down sequence start only once. It also sets
				// 100 ticks of hero invulnerability, which getDamage reads through bHeroMujuk.
				if (common.nGameSubState != 1) {
					setGameSubState(null, 1);
					nTic = 0;
					grp.resetTicker(grp.aniTicker[19]);
					bHeroMujuk = true;
					nHeroMujukTic = 100;
					if (nHeroType == 0) {
						// The header slides to its negated X and the footer to its negated X. The
						// item popup slides from mid-screen to the right edge.
						grp.setMovingPopup(gameUIHeaderPopup, nGameUIHeaderX,
								-nGameUIHeaderX, 1.5f * nScale, 2f, 1f, 0);
						grp.setMovingPopup(gameUIFooterPopup, nGameUIFooterX,
								-nGameUIFooterX, 2f * nScale, 2f, 1f, 0);
						grp.setMovingPopup(gameUIItemPopup, grp.lcdW / 2,
								grp.lcdW, 2f * nScale, 2f, 1f, 1);
					}
				}
			} else {
				if (common.player[nIdx].nType == 14) {
					// A dying type 14 unit has a 5% roll to spawn a type 90 unit at its position.
					// The list is then re-sorted and the old slot is freed by setting its type to
					// -1.
					if (common.bInfinity && LibMath.rnd(100) < 5) {
						addPlayer(90, false, common.player[nIdx].nRealX,
								common.player[nIdx].nRealY);
						sortObj();
						common.player[nIdx].nType = -1;
						common.player[nIdx].nRealY = 0;
					}
				}
			}
			// Infinity mode returns here, so the slot 0/1/2 rules below apply only in normal mode.
			return;
		}

		// In normal mode the death of slot 0 or slot 1 starts the same sub-state 1 sequence. Here
		// the popups slide vertically: the header to four times its negated Y and the footer below
		// the screen bottom.
		if (nIdx == 0 || nIdx == 1) {
			if (common.nGameSubState != 1) {
				setGameSubState(null, 1);
				nTic = 0;
				grp.resetTicker(grp.aniTicker[19]);
				bHeroMujuk = true;
				nHeroMujukTic = 100;
				if (nHeroType == 0) {
					grp.setMovingPopup(gameUIHeaderPopup, nGameUIHeaderY,
							-nGameUIHeaderY * 4, 0.5f * nScale, 2f, 1f, 0);
					grp.setMovingPopup(gameUIFooterPopup, nGameUIFooterY,
							grp.lcdH + 100 * nScale, 0.5f * nScale, 2f, 1f, 1);
				}
			}
		} else if (nIdx == 2) {
			// The death of slot 2 kills every live enemy from slot 3 up. Each recursive call
			// enters the final else branch, because its index is 3 or more.
			for (int i = 3; i < 100; i++) {
				if (common.player[i].nType == -1)
					continue;
				if (common.player[i].bMyTeam == false)
					setPlayerMotion(i, 3);
			}

		} else {
			if (common.player[nIdx].nType == 14) {
				if (common.bInfinity && LibMath.rnd(100) < 5) {
					addPlayer(90, false, common.player[nIdx].nRealX,
							common.player[nIdx].nRealY);
					sortObj();
					common.player[nIdx].nType = -1;
					common.player[nIdx].nRealY = 0;
				}
			}
		}
	}
	
	/**
	 * Set on hero death. While true, getDamage returns 0 for type 11 targets. nHeroMujukTic is set
	 * to 100 at the same time.
	 */
	boolean bHeroMujuk;
	int nHeroMujukTic;

	/**
	 * Returns the damage nIdx deals to nTarget, or 0 if either index is -1 or the target slot is
	 * empty. In normal mode the result can be negative for attacker types 4 and 16.
	 */
	public int getDamage(int nIdx, int nTarget) {
		int nAtt;
		int nRate;

		if (nIdx == -1 || nTarget == -1)
			return 0;
		if (common.player[nTarget].nType == -1)
			return 0;

		
		if (common.player[nTarget].nType == 11) {
			if(common.bInfinity) {
				// In infinity mode a type 11 target gets a dodge roll first. The dodge grows by
				// powerPartsAddStats[4][0] percent, so dodge 20 with a bonus of 50 gives 30. On a
				// successful roll a hit effect is drawn above slot 0 and the damage is 0.
				int nDodge = gameState.getHeroDodge(0, common.infinityData.skillLevel[0]);
				nDodge += (common.powerPartsAddStats[4][0] * nDodge / 100); 		// 회피 증가
				
				if (nDodge > 0 && LibMath.rnd(100) < nDodge) {
					addEffectUnitHit(common.player[0].nRealX, common.player[0].nRealY - (nHeroType == 0 ? 80 : 120) * nUnitScale, 0, 297);
					return 0;
				}
			}
			if (bHeroMujuk)
				return 0;
		}

		// The attack is rolled between nMinAtt and nMaxAtt. When they are equal the roll is
		// skipped and nMinAtt is used as is.
		nAtt = common.player[nIdx].nMinAtt
				+ (common.player[nIdx].nMinAtt == common.player[nIdx].nMaxAtt ? 0
						: LibMath.rnd(common.player[nIdx].nMaxAtt
								- common.player[nIdx].nMinAtt));

		 
		if(common.bInfinity) {
			int nDef;
			int nLevel = 0;
			
			// Allied targets use their infinity unit level in the defence formula, while enemies
			// use the stage level loaded by loadWaveData.
			if(common.player[nTarget].bMyTeam) {
				nDef = common.unitData[common.player[nTarget].nType].DEF;
				nLevel = common.infinityData.nUnitLevel[common.player[nTarget].nType];
				
				nDef = (nDef / (nDef + 400 + 85 * nLevel)) * 100;
			}
			else {
				nDef = common.unitData[common.player[nTarget].nType].DEF;
				nLevel = common.waveData.LEVEL;
				
				nDef = (nDef / (nDef + 400 + 85 * nLevel)) * 100;
			}
			// nDef is treated as a whole-number factor of the attack.
			nAtt -= (nAtt * nDef);
			
			// Slot 0 also loses a flat amount, powerPartsAddStats[12][0]. Any negative result is
			// clamped to 0.
			if(nTarget == 0) 
				nAtt -=  common.powerPartsAddStats[12][0];
			
			if(nAtt < 0)
				return 0;
			else 
				return nAtt;
			
		} else {
		// the attack is rolled again before the armor table is applied
		nAtt = common.player[nIdx].nMinAtt
				+ (common.player[nIdx].nMinAtt == common.player[nIdx].nMaxAtt ? 0
						: LibMath.rnd(common.player[nIdx].nMaxAtt
								- common.player[nIdx].nMinAtt));

		// Type 35 targets skip the armor table and take the raw rolled attack.
		if (common.player[nTarget].nType != 35)
		{
			// attack type against armor type, in tenths of the attack
			switch (common.unitData[common.player[nIdx].nType].A_type) {
			case 0:
				if (common.unitData[common.player[nTarget].nType].Unit_armor == 1)
					nRate = 1;
				else if (common.unitData[common.player[nTarget].nType].Unit_armor == 2)
					nRate = 3;
				else
					nRate = 0;
				
				// Integer division truncates. With attack 50 against armor 2, nRate 3 gives 50 -
				// 150/10 = 35, and with attack 7, nRate 3 removes only 21/10 = 2.
				nAtt -= (nAtt * nRate / 10);
				break;
			case 1:
				if (common.unitData[common.player[nTarget].nType].Unit_armor == 0)
					nRate = -3;
				else if (common.unitData[common.player[nTarget].nType].Unit_armor == 1)
					nRate = 3;
				else
					nRate = 2;
				
				// A negative rate lowers damage. With attack 50 against armor 0, nRate -3 gives 50
				// + (-150/10) = 35.
				nAtt += (nAtt * nRate / 10);
				break;
			case 2:
				if (common.unitData[common.player[nTarget].nType].Unit_armor == 0)
					nRate = 5;
				else if (common.unitData[common.player[nTarget].nType].Unit_armor == 1)
					nRate = 1;
				else
					nRate = -5;
				
				// This type has the widest spread: plus 50% against armor 0 and minus 50% against
				// armor 2.
				nAtt += (nAtt * nRate / 10);
				break;
			case 3:
				if (common.unitData[common.player[nTarget].nType].Unit_armor == 0)
					nRate = 2;
				else if (common.unitData[common.player[nTarget].nType].Unit_armor == 2)
					nRate = -2;
				else
					nRate = 0;
				
				// An attack type outside 0 to 3 matches no case and leaves the rolled attack
				// unchanged.
				nAtt += (nAtt * nRate / 10);
				break;
			}
		}
		
		if( common.player[nIdx].nType == 4 || common.player[nIdx].nType == 16 )
		{
			// These two attacker types return the value negated. Unlike the infinity branch,
			// nothing here clamps the result at 0.
			nAtt*=-1;
		}
		
		return nAtt;
		}
	}
}
