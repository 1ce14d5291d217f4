/*
 * Draws the battle heads-up layer every frame and turns touches on it into game actions.
 * drawGAMEUI first paints an optional full-screen white flash. Outside infinity mode it then draws
 * the header (energy bar, three item slots, pause button), the footer (unit slots and two hero
 * skill slots, advancing their cooldown overlays) and hero-damage animations. It ends by
 * dispatching any pending touch to item use, pause, or setUseSkill. setUseSkill resets the used
 * slot's timer and starts the matching hero motion, machine or effect. drawGamePause runs the
 * pause overlay as a fade-in, menu and fade-out sequence held in pauseMsgInfo.
 */
package com.selriza.ArmyVsZombie;

import com.cyvotec.LibOpenGL.LibGraphics;
import com.cyvotec.LibOpenGL.LibMedia;

import javax.microedition.khronos.opengles.GL10;

public class Battle {
	LibGraphics grp;
	LibMedia sound;
	Common common;
	GameState gameState;
	/**
	 * nScale positions UI elements on screen, while nUnitScale scales in-world offsets such as the
	 * hero machine's start point and the flash bounce.
	 */
	float nScale;
	float nUnitScale;
	LibGraphics.ANIMATIONINFO ANI_BATTLE_TEMP;

	/**
	 * While bShowHeroMachine is set, skill types 1 and 6 cannot summon again; bHeroMujuk is
	 * switched on by skill 18 together with a 300-tick nHeroMujukTic.
	 */
	boolean bShowHeroMachine, bHeroMujuk;
	CommonHeader.PLAYERINFO heroMachine;
	byte nHeroMachineScene, nHeroMachineScene2;
	byte nHeroType;
	int nHeroMachineTic, nHeroMujukTic;
	LibGraphics.MOVINGPOPUP screenEffect, screenEffect2;
	/**
	 * nNowOilTank is compared with a unit's resource cost to decide whether a ready footer slot is
	 * usable.
	 */
	int nTic, nNowOilTank;
	float nGameUIHeaderY, nGameUIFooterY;
	/**
	 * bHeroDamage2 enables the hero-damage animations and is cleared as soon as any one of them
	 * finishes.
	 */
	boolean bHeroDamage2;
	LibGraphics.MOVINGPOPUP gameUIHeaderPopup, gameUIFooterPopup;
	LibGraphics.ANITICKER[] heroDamageTicker;
	LibGraphics.Vector2f heroDamageAniPos[];
	/**
	 * Index 0 blocks unit slot type 6 and index 1 blocks type 9 while set.
	 */
	boolean bHeroUnitWork[];
	/**
	 * Saved skill slot types and cooldown ticks, copied back into skillSlotData when the pause
	 * menu restarts the stage.
	 */
	byte nHeroTempSkillSlotIdx[];
	int nHeroTempSkillCoolTime[];
	boolean bUseSkill;
	CommonHeader.DRAWSCENEINFO pauseMsgInfo;// 배틀 상황에 알림 메세지 띄우려고
											// 붙이는것, 지금은 일시 정지 메세지만

	LibGraphics.SUBDRAWDATA heroBombingDrawData;
	/**
	 * Replaced with a new instance every time skill type 3 is used.
	 */
	LibGraphics.SUBDRAWDATA skillProtectShell;
	
	/**
	 * Besides drawing, this advances unit and skill cooldowns, but only while nGameSubState is 0,
	 * so they stay frozen in every other substate.
	 */
	public void drawGAMEUI(GL10 g, boolean bMove) {
		float nPosY;

		if (screenEffect2.bWork) // 화면 전체 흰색 번쩍임
		{
			screenEffect2.nTic++;
			// Alpha ramps up over ticks 0 to 29 (tic 15 gives 128), holds at 256 through 49, then
			// ramps down from 50 to 60 (tic 55 gives 128, tic 60 gives 0).
			if (screenEffect2.nTic < 30) {
				grp.setAlpha((int) (screenEffect2.nTic * 256 / 30));
			} else if (screenEffect2.nTic < 50) {
				grp.setAlpha(256);
			} else if (screenEffect2.nTic < 61) {
				grp.setAlpha((int) (256 - (screenEffect2.nTic - 50) * 256 / 10));
			}
			// At the midpoint of the fade-out, a bounce starts on screenEffect.bounce.
			if (screenEffect2.nTic == 55) {
				grp.setBounce(screenEffect.bounce, 3.0f * nUnitScale, 1.0f
						* nUnitScale);
			}

			grp.setColor(0xffffff);
			grp.fillRect(g, 0, 0, grp.lcdW, grp.lcdH);
			// Restores full opacity so later UI drawing is not tinted by the flash alpha.
			grp.setAlpha(256);
			if (screenEffect2.nTic == 60) {
				screenEffect2.bWork = false;
			}
		}
		if (common.bInfinity == false) {
			//////////////////////////// GAME UI////////////////////////////

			// header 에는 체력과 파워로 이루어진다
			nPosY = grp.movingPopupProc2(gameUIHeaderPopup);
			// Buttons are registered in draw order after this reset: item slots 0 to 2, the pause
			// button 3, and skill slots 4 and 5, which is the order the touch switch below relies
			// on.
			grp.resetButton();
			drawEnergyBar(g, nPosY);

			int i;

			// 아이템
			for (i = 0; i < 3; i++) {
				// Slot i sits at lcdW - 210*nScale + 80*i*nScale; with lcdW 800 and nScale 1 the
				// slots land at 590, 670 and 750.
				float xx = grp.lcdW - 70.0f * nScale * 3.0f + i * (80)
						* nScale;
				float yy = 60.0f * nScale + gameUIHeaderPopup.nTic;

				if (common.itemSlotData[i].nType != -1) {
					grp.drawAniOneFrame(g, common.ANI_GAMEUI, xx, yy, 6, 0);

					// Normally the pressed and unpressed frames are type*3 and type*3+1; with zero
					// items left, both states use frame type*3+2.
					grp.drawButton(
							g,
							common.ANI_GAMEUI,
							21,
							// 남은 갯수가 0개면
							(common.userData.getItemCount(
									common.itemSlotData[i].nType) == 0) ? (int) (common.itemSlotData[i].nType * 3 + 2)
									: (int) (common.itemSlotData[i].nType * 3),
							(common.userData
									.getItemCount(common.itemSlotData[i].nType) == 0) ? (int) (common.itemSlotData[i].nType * 3 + 2)
									: (int) (common.itemSlotData[i].nType * 3 + 1),
							xx, yy, 0, false);

					// 아이템 갯수
					if (common.userData
							.getItemCount(common.itemSlotData[i].nType) != 0) {
						// The count badge is offset 28 scaled units right and down from the slot
						// centre.
						xx += (28.0f * nScale);
						yy += (28.0f * nScale);
						grp.drawAniOneFrame(g, common.ANI_COMMON, xx, yy, 3, 1);
						grp.drawNumber(
								g,
								xx,
								yy,
								common.userData
										.getItemCount(common.itemSlotData[i].nType),
								17, common.ANI_COMMON, 4,
								6.0f, 6.0f);
					}

				} else {
					// An empty slot still registers a button so the touch indices of later buttons
					// do not shift.
					grp.drawButton(g, common.ANI_GAMEUI, 6, 0, 0, xx, yy, 0,
							false);
				}
			}

			grp.drawButton(g, common.ANI_COMMON, 6, 0, 1,
					(50.0f) * nScale,
					60.0f * nScale + gameUIHeaderPopup.nTic, 0, false);

			// FOOTER
			nPosY = grp.movingPopupProc2(gameUIFooterPopup);
			grp.drawAniOneFrame(g, common.ANI_GAMEUI, (grp.lcdW / 2 + (235.0f)
					* nScale), nPosY, 3, 0);

			int nResource;
			for (i = 0; i < 6; i++) {
				// Slot i sits at lcdW/2 + (-350 + 95*i)*nScale, so with nScale 1 the six slots are
				// spaced 95 apart from -350 to +125; only the first five get the background frame.
				float xx = (float) ((grp.lcdW / 2 + (-350.0f) * nScale + i
						* 95 * nScale));
				if (i < 5) {
					grp.drawAniOneFrame(g, common.ANI_GAMEUI, xx, nPosY, 0, // 유닛
																				// 이미지
																				// 프레임
							0);
				}
				if (common.slotData[i].nType != -1) {
					nResource = gameState.getResource(common.slotData[i].nType,
							common.userData
									.getUnitLevel(common.slotData[i].nType));
					// Frame type*2+1 is drawn in full, then a clip keeps only the bottom nH of the
					// 74-unit box for frame type*2, so the overlay fills upward; for example,
					// cooldown 30 of 120 leaves nH = 18.5*nScale.
					if (common.slotData[i].nCoolTime < common.slotData[i].nMaxCoolTime) {

						grp.drawAniOneFrame(g, common.ANI_GAMEUI, xx, nPosY,
								14, common.slotData[i].nType * 2 + 1);
						float nH = 74.0f * nScale
								* common.slotData[i].nCoolTime
								/ common.slotData[i].nMaxCoolTime;
						grp.setClip(g, xx - 37.0f * nScale, nPosY - 37.0f
								* nScale + (74.0f * nScale - nH),
								74.0f * nScale, nH);
						grp.drawAniOneFrame(g, common.ANI_GAMEUI, xx, nPosY,
								14, common.slotData[i].nType * 2);
						grp.reSetClip(g);
						if (common.nGameSubState == 0) {
							common.slotData[i].nCoolTime++;
						}
					} else {
						// A fully cooled slot is usable unless its hero unit (type 6 or 9) is
						// already working or its cost exceeds nNowOilTank.
						boolean bOK = true;
						if (common.slotData[i].nType == 6 && bHeroUnitWork[0]) {
							bOK = false;
						}
						if (common.slotData[i].nType == 9 && bHeroUnitWork[1]) {
							bOK = false;
						}
						if (nResource > nNowOilTank) {
							bOK = false;
						}
						if (bOK) {
							grp.drawAniOneFrame(g, common.ANI_GAMEUI, xx, nPosY,
									14, common.slotData[i].nType * 2);
							grp.drawAni(g, common.ANI_GAMEUI, xx, nPosY, 1,
									common.slotData[i].ticker);

						} else {
							// Unusable slots get background frame 0,0 under the icon and no
							// looping animation.
							grp.drawAniOneFrame(g, common.ANI_GAMEUI, xx, nPosY,
									0, 0);
							grp.drawAniOneFrame(g, common.ANI_GAMEUI, xx, nPosY,
									14, common.slotData[i].nType * 2);
						}
					}

					grp.drawAniOneFrame(g, common.ANI_GAMEUI, xx, nPosY, 0, 1);
					// The unit's resource cost is printed 40 scaled units below the slot centre.
					grp.drawNumber(g, xx, nPosY + (40) * nScale, nResource,
							17, common.ANI_GAMEUI, 9,
							11f * nScale, 12f * nScale);

				} else {
					grp.drawAniOneFrame(g, common.ANI_GAMEUI, xx, nPosY, 0, 1);
				}
			}

			// HERO 스킬 정보
			grp.drawButton(g, common.ANI_GAMEUI, 3, 1, 1, grp.lcdW / 2
					+ (246) * nScale, nPosY + 2.0f * nScale, 0, false);
			grp.drawButton(g, common.ANI_GAMEUI, 3, 1, 1, grp.lcdW / 2
					+ (246) * nScale + (90) * nScale, nPosY + 2.0f * nScale,
					0, false);

			int nType;
			for (i = 0; i < 2; i++) {
				if (common.skillSlotData[i].nType != -1) { // 스킬 정보가 있다면
					nType = common.skillSlotData[i].nType;
					// The tick rises by one per frame in substate 0 until it equals COOL_TIME,
					// which is the exact value the skill touch handler checks for; frames are
					// indexed (nType-1)*2, so skill types start at 1.
					if (common.skillSlotData[i].nTic < common.heroData[nType].COOL_TIME) {
						if (common.nGameSubState == 0) {
							if (common.skillSlotData[i].nType == 4) {
								common.skillSlotData[i].nTic++;
							} else {
								common.skillSlotData[i].nTic++;
							}
						}
						grp.drawAniOneFrame(g, common.ANI_GAMEUI, grp.lcdW / 2
								+ (246) * nScale + i * (90) * nScale, nPosY,
								15, (nType - 1) * 2 + 1);// 판때기만 보여줌

						// 판을 가리는 이미지
						float nH = 74.0f * nScale
								* common.skillSlotData[i].nTic
								/ common.heroData[nType].COOL_TIME;
						grp.setClip(g, grp.lcdW / 2 + (246) * nScale
								- 37.0f * nScale + i * (90) * nScale, nPosY
								+ (-35.0f) * nScale + (74.0f * nScale - nH),
								74.0f * nScale, nH);
						grp.drawAniOneFrame(g, common.ANI_GAMEUI, grp.lcdW / 2
								+ (246) * nScale + i * (90) * nScale, nPosY,
								15, (nType - 1) * 2);
						grp.reSetClip(g);

					} else {
						grp.drawAniOneFrame(g, common.ANI_GAMEUI, grp.lcdW / 2
								+ (246) * nScale + i * (90) * nScale, nPosY,
								15, (nType - 1) * 2);// 판때기만 보여줌
						grp.drawAni(g, common.ANI_GAMEUI, grp.lcdW / 2
								+ (246) * nScale + i * (90) * nScale, nPosY, 4,
								common.skillSlotData[i].ticker);
					}
				}
			}

			// ================HERO DAMAGED==========
			if (bHeroDamage2) {
				// The HP percentage sets how many damage animations play: above 50 plays one, 31
				// to 50 plays two, and 30 or less plays three; for example, 40 of 100 HP plays
				// animation 19 on tickers 1 and 2. nMaxHP must be nonzero, and heroDamageTicker
				// needs at least four entries.
				int nNum = common.player[0].nHP * 100
						/ common.player[0].nMaxHP; // 체력
				if (nNum > 50) {
					nNum = 1;
				} else if (nNum > 30) {
					nNum = 2;
				} else {
					nNum = 3;
				}

				for (i = 0; i < nNum; i++) {
					if (grp.drawAni(g, ANI_BATTLE_TEMP,
							heroDamageAniPos[i].x, heroDamageAniPos[i].y, nNum
									+ 17,
							heroDamageTicker[i + 1])) {
						bHeroDamage2 = false;
					}
				}
			}

			//////////////////////////// GAME PAUSE ////////////////////////////
			if (common.nGameSubState == 3) {
				drawGamePause(g, 50.0f * nScale, (float) nGameUIHeaderY + 60.0f
						* nScale);
				return;
			}
			if (grp.bTouchMenuWork) {
				switch (grp.nTouchMenuIdx) {
				case 0:
				case 1:
				case 2: {
					// 아이템 사용
					// 각아이템 갯수 줄이고
					if (common.userData
							.getItemCount(common.itemSlotData[grp.nTouchMenuIdx].nType) > 0) {
						// The item count drops only when setItemUse reports that the item was
						// applied.
						if (setItemUse(common.itemSlotData[grp.nTouchMenuIdx].nType)) {
							common.userData
									.setItemCount(
											common.itemSlotData[grp.nTouchMenuIdx].nType,
											common.userData
													.getItemCount(common.itemSlotData[grp.nTouchMenuIdx].nType)
													- 1);
						}
					}
				}
					break;
				case 3: // 일시 정지 버튼
				{
					// With the cheat flag set, the pause button does not pause: it resets player 0
					// to scene 1, enters substate 2, and slides the header up and the footer below
					// the screen.
					if (common.bCheat) {
						common.player[0].nTic = 0;
						grp.setAniDelay(0);
						common.player[0].nScene = 1;
						grp.resetTicker(common.player[0].ticker);
						setGameSubState(g, 2);
						setPlayerMotion(0, 5);
						nTic = 0;
						grp.resetTicker(grp.aniTicker[19]);
						grp.setMovingPopup(gameUIHeaderPopup,
								(float) nGameUIHeaderY, (float) -nGameUIHeaderY
										* 4.0f, 0.5f * (float) nScale, 2, 1, 0);
						grp.setMovingPopup(gameUIFooterPopup,
								(float) nGameUIFooterY, grp.lcdH
										+ (100.0f) * (float) nScale,
								0.5f * (float) nScale, 2, 1, 1);

					} else {
						setGameSubState(g, 3);
						if (common.player[0].nMotion == 1) {
							setPlayerMotion(0, 5);
						}
					}
					// A new instance makes the pause sequence start again from its first scene
					// with fresh tickers.
					pauseMsgInfo = new CommonHeader.DRAWSCENEINFO(); // reset data
				}
					break;
				case 4:
				case 5: {
					// Touch indices 4 and 5 map to skill slots 0 and 1.
					int nTemp = grp.nTouchMenuIdx - 4; // 0, 1 버튼
					if (common.skillSlotData[nTemp].nType != -1) {
						nType = common.skillSlotData[nTemp].nType;
						// A skill fires only at exactly full cooldown (or with the cheat flag),
						// and only while player 0's motion is 12 or lower.
						if (common.skillSlotData[nTemp].nTic == common.heroData[nType].COOL_TIME
								|| common.bCheat) {
							if (common.player[0].nMotion <= 12) {
								setUseSkill(nType, nTemp);
							}
						}
					}
				}
					break;
				}
				sound.playEffectSound(R.raw.mp3_sfx_button, false);
				// Clearing the flag ensures each touch is handled once.
				grp.bTouchMenuWork = false;
			}
			grp.getToucButtonIdx();
		} else {
			drawInfinityGameUI(g);
		}

	}

	/**
	 * Each known type resets its slot timer (infinitySlotData nCoolTime in infinity mode,
	 * skillSlotData nTic otherwise), which restarts the footer overlay; types not listed do
	 * nothing.
	 */
	public void setUseSkill(int type, int slotIdx) {
		switch (type) {
		case 1: {
			if (bShowHeroMachine == false) // 꼭 끄고 소환 해야하기 때문에 다시 한번 이
											// 조건이 걸린다
			{
				if (common.bInfinity) {
					common.infinitySlotData[slotIdx].nCoolTime = 0;
				} else {
					common.skillSlotData[slotIdx].nTic = 0;
				}

				setPlayerMotion(0, 6);
				bShowHeroMachine = true;
				// The machine starts 20 world units above the player, with screen x one screen
				// width left of the player's x and scene 0.
				heroMachine.nRealY = common.player[0].nRealY - 20.0f
						* nUnitScale;
				grp.resetTicker(heroMachine.ticker);
				nHeroMachineScene2 = 0;
				nHeroMachineTic = 0;
				nHeroMachineScene = 0;
				heroMachine.nRealX = common.player[0].nRealX;
				heroMachine.nScreenX = common.player[0].nRealX - grp.lcdW;

				sound.playSoundWithKey("SFX_14");
				sound.playEffectSound(R.raw.mp3_sfx_14, false);

				if (common.bInfinity) {
					common.infinitySlotData[slotIdx].nCoolTime = 0;
				} else {
					common.skillSlotData[slotIdx].nTic = 0;
				}
				common.userData.totalUseSkill++;
				if (common.userData.totalUseSkill >= 100) {
					gameState.calAchievement(15);
				}
				bUseSkill = true;
			}
		}
			break;
		case 2:
			setPlayerMotion(0, 7);

			if (common.bInfinity) {
				common.infinitySlotData[slotIdx].nCoolTime = 0;
			} else {
				common.skillSlotData[slotIdx].nTic = 0;
			}

			if (common.userData.totalUseSkill >= 100) {
				gameState.calAchievement(15);
			}
			bUseSkill = true;
			break;
		case 3:
			setPlayerMotion(0, 34);
			skillProtectShell = new LibGraphics.SUBDRAWDATA();

			// 사용하면서 스킬 쿨타임 0
			if (common.bInfinity) {
				common.infinitySlotData[slotIdx].nCoolTime = 0;
			} else {
				common.skillSlotData[slotIdx].nTic = 0;
			}
			sound.playSoundWithKey("SFX_29");
			sound.playEffectSound(R.raw.mp3_sfx_29, false);

			if (common.userData.totalUseSkill >= 100) {
				gameState.calAchievement(15);
			}
			bUseSkill = true;
			break;
		case 4:
			setPlayerMotion(0, 37);
			if (common.bInfinity) {
				common.infinitySlotData[slotIdx].nCoolTime = 0;
			} else {
				common.skillSlotData[slotIdx].nTic = 0;
			}

			if (common.userData.totalUseSkill >= 100) {
				gameState.calAchievement(15);
			}
			bUseSkill = true;
			break;
		case 5:
			heroBombingDrawData.bWork = true;

			if (common.bInfinity) {
				common.infinitySlotData[slotIdx].nCoolTime = 0;
			} else {
				common.skillSlotData[slotIdx].nTic = 0;
			}
			setPlayerMotion(0, 6);

			// ticker3 holds the bombing start point: nTic gets x as 200 scaled units behind the
			// player, and nDelay gets the player's y.
			heroBombingDrawData.ticker3.nTic = (int) (common.player[0].nRealX - 200
					* nScale);
			heroBombingDrawData.ticker3.nDelay = (int) common.player[0].nRealY;
			grp.resetTicker(heroBombingDrawData.ticker);
			heroBombingDrawData.scene = 18;
			sound.playSoundWithKey("SFX_16");
			sound.playEffectSound(R.raw.mp3_sfx_16, false);

			if (common.userData.totalUseSkill >= 100) {
				gameState.calAchievement(15);
			}
			bUseSkill = true;
			break;
		case 6: {
			if (bShowHeroMachine == false) // 꼭 끄고 소환 해야하기 때문에 다시 한번 이
											// 조건이 걸린다
			{
				if (common.bInfinity) // 사용시 시간 0으로
				{
					common.infinitySlotData[slotIdx].nCoolTime = 0;
				} else {
					common.skillSlotData[slotIdx].nTic = 0;
				}
				setPlayerMotion(0, 6);

				bShowHeroMachine = true;
				// 기계 생성 위치
				heroMachine.nRealY = common.player[0].nRealY;
				grp.resetTicker(heroMachine.ticker);
				// Unlike type 1, this machine starts at scene 15 and 500 world units left of the
				// player, at the player's own height.
				nHeroMachineScene = 15;
				heroMachine.nScreenX = common.player[0].nRealX - 500.0f
						* nUnitScale;
				heroMachine.nRealX = common.player[0].nRealX;
				nHeroMachineScene2 = 0;
				nHeroMachineTic = 0;

				sound.playSoundWithKey("SFX_14");
				sound.playEffectSound(R.raw.mp3_sfx_14, false);

				if (common.userData.totalUseSkill >= 100) {
					gameState.calAchievement(15);
				}
				bUseSkill = true;
			}
		}
			break;
		case 7:
			setPlayerMotion(0, 35);
			if (common.bInfinity) {
				common.infinitySlotData[slotIdx].nCoolTime = 0;
			} else {
				common.skillSlotData[slotIdx].nTic = 0;
			}
			if (common.userData.totalUseSkill >= 100) {
				gameState.calAchievement(15);
			}
			bUseSkill = true;
			break;
		case 15: {
			// Heals player 0 and adds the same amount to infinity gauge 1, then plays effect 21 at
			// the player, shifted 50 units in y when nHeroType is 0.
			addHP(0, gameState.getHeroNormalAtt0(15,
					common.infinityData.skillLevel[15], -1));
			addInfinityGauge(1, gameState.getHeroNormalAtt0(15,
					common.infinityData.skillLevel[15], -1));
			float nRealX = common.player[0].nRealX;
			float nRealY = common.player[0].nRealY;
			addEffect(21, nRealX, nRealY
					+ (nHeroType == 0 ? 50.0f * nUnitScale : 0));
		}
			break;
		case 16: {
			setPlayerMotion(0, 41);
		}
			break;
		case 17: {
			setPlayerMotion(0, 42);
		}
			break;
		case 18: {
			setPlayerMotion(0, 43);

			// Sets the invulnerable flag for 300 ticks and reports achievement 22.
			gameState.calAchievement(22);
			bHeroMujuk = true;
			nHeroMujukTic = 300;
		}
			break;
		}
	}

	public void drawGamePause(GL10 g, float x, float y) {

		grp.resetButton();

		// Scene 0 fades in and plays the panel animation, scene 1 shows the menu, and scene 2
		// fades out and resumes play.
		switch (pauseMsgInfo.nScene) {
		case 0:
			grp.setColor(0x000000);
			// Dimming rises by 15 alpha per tick (135 at tic 9) and then holds at 150; the scene
			// advances when the panel animation (10 in infinity mode, 7 otherwise) completes.
			if (pauseMsgInfo.tic[1].nTic < 10) {
				grp.setAlpha(pauseMsgInfo.tic[1].nTic * (int) 15);
			} else {
				grp.setAlpha(150);
			}

			pauseMsgInfo.tic[1].nTic++;
			grp.fillRect(g, 0, 0, grp.lcdW, grp.lcdH);
			grp.setAlpha(256);
			if (grp.drawAni(g, common.ANI_COMMON, x, y,
					common.bInfinity ? 10 : 7,
					pauseMsgInfo.tic[0])) {
				pauseMsgInfo.nScene++;
			}
			break;
		case 1:
			grp.setColor(0x000000);
			grp.setAlpha(150);
			grp.fillRect(g, 0, 0, grp.lcdW, grp.lcdH);
			grp.setAlpha(256);

			for (int i = 0; i < 5; i++) {
				// In infinity mode, button 2 uses frames 10 and 11 instead of 4 and 5.
				if (i == 2 && common.bInfinity) { // 무한 이면서 게임 재시작 버튼이면
					grp.drawButton(g, common.ANI_COMMON, 6, 10, 11, x, y, 0,
							false);
				} else {
					grp.drawButton(g, common.ANI_COMMON, 6, i * 2, i * 2 + 1,
							x, y, 0, false);
				}
			}

			if (grp.bTouchMenuWork) {
				switch (grp.nTouchMenuIdx) {
				case 0:
				case 1:
					// Both resume buttons start the fade-out from tic 10, which gives alpha 150.
					pauseMsgInfo.nScene = 2;
					pauseMsgInfo.tic[1].nTic = 10;
					break;
				case 2:
					// 배틀 스테이지 에서만 동작 해야한다
					if (common.bInfinity == false) {
						// Restarting restores the saved skill slots before initGame; in infinity
						// mode this button does nothing.
						common.skillSlotData[0].nType = nHeroTempSkillSlotIdx[0];
						common.skillSlotData[1].nType = nHeroTempSkillSlotIdx[1];
						common.skillSlotData[0].nTic = nHeroTempSkillCoolTime[0];
						common.skillSlotData[1].nTic = nHeroTempSkillCoolTime[1];
						initGame();
						gameState.setGameSubState(g, 0);
					}
					break;
				case 3:
					sound.bSound = !sound.bSound;
					if (sound.bSound) { // 사운드 켜기
						// 브금과 fx 가 켜진다 이때 브금이 실행 중이지 않을수도 잇으니 브금 실행하자
						sound.musicVolume = 0.5f;
						sound.fxVolume = 1.0f;
						sound.playSoundBg(sound.nResIdx, true);
					} else { // 사운드 끄기
						sound.stopSound();
						sound.fxVolume = sound.musicVolume = 0.0f;
					}
					sound.saveOption();
					break;
				case 4:
					// Leaving infinity mode goes to state 5; leaving a normal stage saves base
					// data first, then goes to state 2, scene 999.
					if (common.bInfinity) {

						gameState.showLoading();
						freeRes(g);
						gameState.setGameState(g, 5);

					} else {
						gameState.showLoading();
						freeRes(g);
						gameState.saveBaseData();
						gameState.setGameState(g, 2);
						gameState.setGameScene(g, 999);
					}
					break;
				}
				sound.playEffectSound(R.raw.mp3_sfx_button, false);
				grp.bTouchMenuWork = false;
			}
			grp.getToucButtonIdx();
			break;
		case 2:
			grp.setColor(0x000000);

			// Alpha falls by 15 per tick from 150; once the tick goes negative, the dimming stops
			// and only the reversed panel animation remains, and its end returns to substate 0.
			if (pauseMsgInfo.tic[1].nTic >= 0) {
				grp.setAlpha(pauseMsgInfo.tic[1].nTic * (int) 15);
				grp.fillRect(g, 0, 0, grp.lcdW, grp.lcdH);
			}
			pauseMsgInfo.tic[1].nTic--;
			grp.setAlpha(256);
			if (grp.drawAniReverce(g, common.ANI_COMMON, x, y,
					common.bInfinity ? 10 : 7,
					pauseMsgInfo.tic[0])) {
				setGameSubState(g, 0);
			}
			break;
		}
	}
}
