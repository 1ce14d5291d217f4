/*
 * Draws the endless-mode battle HUD each frame and turns touches on it into game actions.
 * drawInfinityGameUI lays out eight skill slots in the footer, the hero portrait and gauges in the
 * header, the wave count and bonus timer, three item slots, and the low-HP damage overlay. It then
 * handles the touch action latched by grp and, while the battle is running, refills gauges. Slot
 * readiness (bCanUse) is recomputed during drawing and read later by the touch handler in the same
 * call, so drawing must come before input handling.
 */
package com.selriza.ArmyVsZombie;

import com.cyvotec.LibOpenGL.LibGraphics;
import com.cyvotec.LibOpenGL.LibMedia;

import javax.microedition.khronos.opengles.GL10;

public class Battle {
	/**
	 * Base layout scale for the footer and header. nInfinityGameUIScale scales most header, number
	 * and item offsets instead.
	 */
	float nScale;
	float nGameUIFooterX, nGameUIFooterY, nGameUIHeaderX, nGameUIHeaderY;
	float nInfinityGameUIScale;

	byte nHeroType;
	byte nHeroMachineScene;

	/**
	 * Battle tick counter that drives SP refill, gauge drain, the bonus countdown and the colon
	 * blink; at 30 ticks a second, 900 ticks is 30 seconds.
	 */
	int nBattleTic;
	int nTic;
	int nHeroMujukTic;
	int nInfinityTic;

	/**
	 * Set while the low-HP damage overlay plays; cleared once any of its animations finishes.
	 */
	boolean bHeroDamage2;
	boolean bHeroMujuk;

	Common common;
	GameState gameState;
	LibGraphics grp;
	LibMedia sound;
	LibGraphics.ANIMATIONINFO ANI_BATTLE_TEMP;
	LibGraphics.SUBDRAWDATA skillProtectShell;

	LibGraphics.MOVINGPOPUP gameUIHeaderPopup, gameUIFooterPopup, gameUIItemPopup;
	LibGraphics.MOVINGPOPUP levelupHeaderPopup, levelupFooterPopup;

	/**
	 * Only entries 1 to 3 are used here, one per overlay animation.
	 */
	LibGraphics.ANITICKER[] heroDamageTicker;
	LibGraphics.Vector2f[] heroDamageAniPos;

	LibGraphics.SUBDRAWDATA levelup;
	/**
	 * Portrait-change state: nType picks the transition, nScene is its step, nTic counts fade
	 * frames and tic[] holds the animation tickers.
	 */
	CommonHeader.DRAWSCENEINFO chageHeroPicture, pauseMsgInfo;

	public void drawInfinityGameUI(GL10 g) {
		grp.resetButton();
		float nPosX, nPosY;
		float xx = 0;
		nPosX = grp.movingPopupProc2(gameUIFooterPopup);
		nPosY = nGameUIFooterY + 15.0f * nScale;
		grp.drawAniOneFrame(g, common.ANI_GAMEUI, nPosX, nGameUIFooterY, 4, 0);
		drawInfinityGauge(g, nPosX, nGameUIFooterY, 0);
		// Slots are 90 units apart starting 300 left of the footer origin; at nScale 1, slot 0 is
		// at nPosX-300 and slot 7 at nPosX+330.
		for (int i = 0; i < 8; i++) {
			xx = nPosX - 300.0f * nScale + (float) (i * 90) * nScale;
			grp.drawButton(g, common.ANI_GAMEUI, 4, 1, 1, xx, nGameUIFooterY
					+ 15.0f * nScale, 0, false);
			grp.setAniSize(1.2F);
			// Cleared every frame so a slot counts as usable only when this frame's cooldown and
			// SP check below passes.
			common.infinitySlotData[i].bCanUse = false;
			// Hero type 0 reads skill levels 1 to 8 and any other hero reads 9 to 16, so slot i
			// maps to i+1 or i+9.
			int nLevel = gameState.getInfinitySkillLevel(i + ((nHeroType == 0) ? 1
					: 9));
			if (nLevel <= 0 && !common.bCheat) {
				grp.drawAniOneFrame(g, common.ANI_GAMEUI, xx, nPosY, 13,
						(common.infinitySlotData[i].nType - 1) * 2 + 1);
			} else {
				grp.drawAniOneFrame(g, common.ANI_GAMEUI, xx, nPosY, 13,
						(common.infinitySlotData[i].nType - 1) * 2 + 1);
				// Cooldown fill: reveal the active icon from the bottom up
				float nH = 74.0f
						* nScale
						* common.infinitySlotData[i].nCoolTime
						/ common.infinitySlotData[i].nMaxCoolTime;
				// Clip from the bottom of the 74-unit icon; with nCoolTime 37 of 74 at nScale 1,
				// nH is 37 and the clip top is nPosY, so the lower half shows the active frame.
				grp.setClip(g, xx - 37.0f * nScale, nPosY - 37.0f * nScale
						+ (74.0f * nScale - nH), 74.0f * nScale, nH);
				grp.drawAniOneFrame(g, common.ANI_GAMEUI, xx, nPosY, 13,
						(common.infinitySlotData[i].nType - 1) * 2);
				grp.reSetClip(g);
				// Cooldown runs only in sub-state 0, so pausing freezes it. It is not capped and
				// keeps counting past nMaxCoolTime.
				if (common.nGameSubState == 0)
					common.infinitySlotData[i].nCoolTime++;
				// Ready needs a full cooldown and enough SP in gauge 3; only then does the
				// highlight animation play.
				if (common.infinitySlotData[i].nCoolTime >= common.infinitySlotData[i].nMaxCoolTime
						&& common.infinitySlotData[i].SP <= common.infinityGauge[3].now) {
					common.infinitySlotData[i].bCanUse = true;
					grp.setAniSize(1.0F);
					grp.drawAni(g, common.ANI_GAMEUI, xx, nPosY, 9,
							common.infinitySlotData[i].ticker);
				}
			}
			grp.setAniSize(1.0F);
			grp.drawAniOneFrame(g, common.ANI_GAMEUI, xx, nPosY, 4, 3);
			grp.drawNumber(g, xx, nPosY + 43.0f * nInfinityGameUIScale,
					common.infinitySlotData[i].SP, 17, common.ANI_GAMEUI, 17,
					10.0f * nInfinityGameUIScale, 30.0f * nInfinityGameUIScale);
			grp.drawNumber(g, xx + 40.0f * nInfinityGameUIScale, nPosY
					- 43.0f * nInfinityGameUIScale, nLevel, 17,
					common.ANI_GAMEUI, 25, 10.0f * nInfinityGameUIScale,
					10.0f * nInfinityGameUIScale);
		}
		// The header slides with its own popup, so every header element below is placed relative
		// to this X.
		nPosX = grp.movingPopupProc2(gameUIHeaderPopup);
		if (chageHeroPicture.nType == 0) {
			// Type 0: play anim 3 until the header popup stops sliding, fade the portrait in over
			// 20 ticks, then loop anim 2.
			switch (chageHeroPicture.nScene) {
			case 0:
				grp.drawAni(g, common.ANI_GAMEUI, nPosX - 120.0f
						* nInfinityGameUIScale, nGameUIHeaderY, 3,
						chageHeroPicture.tic[0]);
				if (!gameUIHeaderPopup.bWork) {
					chageHeroPicture.nScene++;
					chageHeroPicture.nTic = 0;
				}
				break;
			case 1:
				grp.drawAni(g, common.ANI_GAMEUI, nPosX - 120.0f
						* nInfinityGameUIScale, nGameUIHeaderY, 3,
						chageHeroPicture.tic[0]);
				chageHeroPicture.nTic++;
				// Alpha rises linearly over 20 ticks: tick 10 gives 128 and tick 20 gives full
				// 256, which ends the fade.
				grp.setAlpha((chageHeroPicture.nTic * 256) / 20);
				grp.drawAniOneFrame(g, common.ANI_GAMEUI, nPosX - 120.0f
						* nInfinityGameUIScale, nGameUIHeaderY, 2, nHeroType);
				grp.setAlpha(256);
				if (chageHeroPicture.nTic == 20) {
					chageHeroPicture.nScene++;
					grp.resetTicker(chageHeroPicture.tic[0]);
				}
				break;
			case 2:
				grp.drawAni(g, common.ANI_GAMEUI, nPosX - 120.0f
						* nInfinityGameUIScale, nGameUIHeaderY, 2,
						chageHeroPicture.tic[0]);
				break;
			}
			grp.drawAniOneFrame(g, common.ANI_GAMEUI, nPosX, nGameUIHeaderY, 1, 0);
		} else if (chageHeroPicture.nType == 1) {
			switch (chageHeroPicture.nScene) {
			case 0:
				grp.drawAni(g, common.ANI_GAMEUI, nPosX - 120.0f
						* nInfinityGameUIScale, nGameUIHeaderY, 3,
						chageHeroPicture.tic[0]);
				// Type 1 waits for the header frame animation on tic[1] to finish instead of
				// waiting for the popup.
				if (grp.drawAni(g, common.ANI_GAMEUI, nPosX, nGameUIHeaderY, 1,
						chageHeroPicture.tic[1])) {
					chageHeroPicture.nScene++;
					chageHeroPicture.nTic = 0;
				}
				break;
			case 1:
				grp.drawAni(g, common.ANI_GAMEUI, nPosX - 120.0f
						* nInfinityGameUIScale, nGameUIHeaderY, 3,
						chageHeroPicture.tic[0]);
				chageHeroPicture.nTic++;
				grp.setAlpha((chageHeroPicture.nTic * 256) / 20);
				grp.drawAniOneFrame(g, common.ANI_GAMEUI, nPosX - 120.0f
						* nInfinityGameUIScale, nGameUIHeaderY, 16, 0);
				grp.setAlpha(256);
				if (chageHeroPicture.nTic == 20) {
					chageHeroPicture.nScene++;
					grp.resetTicker(chageHeroPicture.tic[0]);
				}
				grp.drawAniOneFrame(g, common.ANI_GAMEUI, nPosX, nGameUIHeaderY, 1, 16);
				break;
			case 2:
				grp.drawAni(g, common.ANI_GAMEUI, nPosX - 120.0f
						* nInfinityGameUIScale, nGameUIHeaderY, 16,
						chageHeroPicture.tic[0]);
				grp.drawAniOneFrame(g, common.ANI_GAMEUI, nPosX, nGameUIHeaderY, 1, 16);
				break;
			}
			drawInfinityGauge(g, nPosX, nGameUIHeaderY, 2);
		} else {
			// Any other type starts the fade at once and then holds a static portrait.
			switch (chageHeroPicture.nScene) {
			case 0:
				grp.drawAni(g, common.ANI_GAMEUI, nPosX - 120.0f
						* nInfinityGameUIScale, nGameUIHeaderY, 3,
						chageHeroPicture.tic[0]);

				chageHeroPicture.nTic++;
				grp.setAlpha((chageHeroPicture.nTic * 256) / 20);
				grp.drawAniOneFrame(g, common.ANI_GAMEUI, nPosX - 120.0f
						* nInfinityGameUIScale, nGameUIHeaderY, 2, nHeroType);
				grp.setAlpha(256);
				if (chageHeroPicture.nTic == 20) {
					chageHeroPicture.nScene++;
				}
				break;
			case 1:
				grp.drawAniOneFrame(g, common.ANI_GAMEUI, nPosX - 120.0f
						* nInfinityGameUIScale, nGameUIHeaderY, 2, nHeroType);
				break;
			}
			grp.drawAniOneFrame(g, common.ANI_GAMEUI, nPosX, nGameUIHeaderY, 1, 0);
		}
		// Gauge 4 is drawn only while the protect shell is active, between gauges 1 and 3 so that
		// gauge 3 lands on top.
		drawInfinityGauge(g, nPosX, nGameUIHeaderY, 1);
		if (skillProtectShell.bWork)
			drawInfinityGauge(g, nPosX, nGameUIHeaderY, 4);
		drawInfinityGauge(g, nPosX, nGameUIHeaderY, 3);

		grp.drawAniOneFrame(g, common.ANI_GAMEUI, nPosX + 270.0f
				* nInfinityGameUIScale, nGameUIHeaderY - 50.0f
				* nInfinityGameUIScale, 7, 0);
		// Wave count is stored 0-based and shown 1-based.
		grp.drawNumberZeroBase(g, nPosX + 340.0f * nInfinityGameUIScale,
				nGameUIHeaderY - 50.0f * nInfinityGameUIScale,
				common.waveData.waveCount + 1, 16, common.ANI_GAMEUI, 8,
				24.0f * nInfinityGameUIScale, 28.0f * nInfinityGameUIScale, 3,
				true);
		grp.drawButton(g, common.ANI_COMMON, 6, 0, 1, nPosX - 125.0f
				* nInfinityGameUIScale, nGameUIHeaderY + 110.0f
				* nInfinityGameUIScale, 0, false);
		if (nBattleTic < common.waveData.BONUS_TIME) {
			// Remaining bonus time in seconds (30 ticks per second)
			int base = (common.waveData.BONUS_TIME - nBattleTic) / 30;
			int min = (base / 60) % 60;
			int sec = base % 60;

			grp.drawNumberZeroBase(g, nPosX + 220.0f * nInfinityGameUIScale,
					nGameUIHeaderY, min, 16, ANI_BATTLE_TEMP, 4,
					40.0f * nInfinityGameUIScale, 57.0f * nInfinityGameUIScale,
					2, true);
			grp.drawNumberZeroBase(g, nPosX + 330.0f * nInfinityGameUIScale,
					nGameUIHeaderY, sec, 16, ANI_BATTLE_TEMP, 4,
					40.0f * nInfinityGameUIScale, 57.0f * nInfinityGameUIScale,
					2, true);
			// The separator blinks, shown for the first 15 ticks of every 30.
			if (nBattleTic % 30 < 15)
				grp.drawAniOneFrame(g, common.ANI_GAMEUI, nPosX + 315.0f
						* nInfinityGameUIScale, nGameUIHeaderY, 6, 10);
		}
		nPosX = grp.movingPopupProc2(gameUIItemPopup);
		for (int i = 0; i < 3; i++) {
			// Item slots start 240 scaled units right of the popup X and sit 90 apart; their Y is
			// fixed and does not follow the popup.
			xx = 80.0f * nInfinityGameUIScale * 3.0f + nPosX + i * 90
					* nInfinityGameUIScale;
			float yy = 60.0f * nInfinityGameUIScale;
			if (common.itemSlotData[i].nType != -1) {
				grp.drawButton(g, common.ANI_GAMEUI, 11, 0, 0, xx, yy, 0, false);
				// Even frame for a stocked item, the next odd frame for a greyed-out one when the
				// count is 0.
				grp.drawAniOneFrame(g, common.ANI_GAMEUI, xx, yy, 12,
						common.itemSlotData[i].nType
								* 2
								+ (common.userData.getItemCount(common.itemSlotData[i].nType) == 0 ? 1
										: 0));
				grp.drawAniOneFrame(g, common.ANI_GAMEUI, xx, yy, 11, 1);
				grp.drawNumber(g, xx, yy + 38.0f * nInfinityGameUIScale,
						common.userData.getItemCount(common.itemSlotData[i].nType),
						17, common.ANI_COMMON, 4, 10.0f * nInfinityGameUIScale,
						6.0f * nInfinityGameUIScale);
			} else {
				grp.drawButton(g, common.ANI_GAMEUI, 11, 0, 0, xx, yy, 0, false);
			}
		}
		drawGetPartsInfo(g);
		if (bHeroDamage2) {
			// Integer HP percent picks the overlay count: above 50 gives 1, 31 to 50 gives 2, 30
			// or less gives 3. For example 45 of 100 gives 2. Each count also uses animation
			// nNum+5.
			int nNum = common.player[0].nHP * 100 / common.player[0].nMaxHP;
			if (nNum > 50)
				nNum = 1;
			else if (nNum > 30)
				nNum = 2;
			else
				nNum = 3;

			for (int i = 0; i < nNum; i++) {
				if (grp.drawAni(g, ANI_BATTLE_TEMP, heroDamageAniPos[i].x,
						heroDamageAniPos[i].y, nNum + 5,
						heroDamageTicker[i + 1]))
					bHeroDamage2 = false;
			}
		}
		// While paused (sub-state 3) only the pause panel is drawn, so touches, SP refill and
		// gauge drain are skipped.
		if (common.nGameSubState == 3) {
			nPosX = grp.movingPopupProc2(gameUIHeaderPopup);
			drawGamePause(g, nPosX - 125.0f * nInfinityGameUIScale,
					nGameUIHeaderY + 110.0f * nInfinityGameUIScale);
		} else {
			// A latched touch is consumed once: indices 0 to 7 are skills, 8 is pause and 9 to 11
			// are items. The flag is cleared after the click sound plays for any index.
			if (grp.bTouchMenuWork && !grp.bButtonHold) {
				switch (grp.nTouchMenuIdx) {
				case 9:
				case 10:
				case 11: // 아이템
					// The item count drops only when setItemUse reports the item took effect.
					if (common.userData.getItemCount(common.itemSlotData[grp.nTouchMenuIdx - 9].nType)>0)
						if (setItemUse(common.itemSlotData[grp.nTouchMenuIdx -9].nType))
							common.userData.setItemCount(common.itemSlotData[grp.nTouchMenuIdx -9].nType, common.userData.getItemCount(common.itemSlotData[grp.nTouchMenuIdx -9].nType)-1);
					break;
				case 8: // 일시정지
					// With bCheat, button 8 goes to sub-state 5 instead. It adds nBattleTic into
					// nInfinityTic, slides the header and footer out and the level-up panels in,
					// and replaces the level-up data.
					if (common.bCheat) {
						gameState.showLoading();
						setGameSubState(g, 5);
						nInfinityTic += nBattleTic;
						pauseMsgInfo = new CommonHeader.DRAWSCENEINFO();
						grp.setMovingPopup(gameUIHeaderPopup, nGameUIHeaderX,
								-nGameUIHeaderX, 1.5f * nScale, 2, 1.0f, 0);
						grp.setMovingPopup(gameUIFooterPopup, nGameUIFooterX,
								-nGameUIFooterX, 2.0f * nScale, 2.0f, 1.0f, 0);
						grp.setMovingPopup(levelupHeaderPopup, -grp.lcdH / 2,
								grp.lcdH / 2, 1.5f * nScale, 2.0f, 1.0f, 1);
						grp.setMovingPopup(levelupFooterPopup, grp.lcdH,
								grp.lcdH / 2, 1.0f * nScale, 2, 1.0f, 0);
						levelup = new LibGraphics.SUBDRAWDATA();
						gameState.releaseLoading();
						break;
					}
					setGameSubState(g, 3);
					// Motion 1 is switched to motion 5 on pause.
					if (common.player[0].nMotion == 1)
						setPlayerMotion(0, 5);
					pauseMsgInfo = new CommonHeader.DRAWSCENEINFO();
					break;
				case 5: // 스킬 5
				case 6: // 스킬6
				case 7: // 스킬7
				case 4: // 스킬4
				case 3: // 스킬3
				case 2: // 스킬2
				case 1: // 스킬1
				case 0: // 스킬0
					// bCheat skips the cooldown and SP check, but an empty slot (type -1) is never
					// used.
					if (common.infinitySlotData[grp.nTouchMenuIdx].nType != -1
							&& (common.infinitySlotData[grp.nTouchMenuIdx].bCanUse || common.bCheat)) {
						if (common.player[0].nMotion < 6) {
							// Motion 5 is set only when the hero is below motion 6, except for
							// hero type 0 while its machine scene is 14.
							if (nHeroType != 0 || (nHeroMachineScene != 14))
								setPlayerMotion(0, 5);
						}
						// Column 1 of the skill table picks the kind: 0 is a hero skill, which
						// spends SP and resets the cooldown only when motion is below 6. Anything
						// else summons units and always spends SP.
						if (common.infintySkillType[common.infinitySlotData[grp.nTouchMenuIdx].nType][1] == 0) {
							if (common.player[0].nMotion < 6) {
								addInfinityGauge(3, -common.infinitySlotData[grp.nTouchMenuIdx].SP);
								setUseSkill(common.infintySkillType[common.infinitySlotData[grp.nTouchMenuIdx].nType][0],grp.nTouchMenuIdx);
								common.infinitySlotData[grp.nTouchMenuIdx].nCoolTime = 0;
							}
						} else {
							addInfinityGauge(3, -common.infinitySlotData[grp.nTouchMenuIdx].SP);
							addPlayer(common.infintySkillType[common.infinitySlotData[grp.nTouchMenuIdx].nType][0],true);
							common.infinitySlotData[grp.nTouchMenuIdx].nCoolTime = 0;
							// Unit kinds 0, 3, 5, 6 and 8 read extra counts from rows 21, 22, 23,
							// 24 and 26. A row value of 2 gives 3 units in total; other kinds
							// summon one.
							switch (common.infintySkillType[common.infinitySlotData[grp.nTouchMenuIdx].nType][0]) {
							case 0:
								for (int k = 0; k < common.powerPartsAddStats[21][0]; k++) {
									addPlayer(
											common.infintySkillType[common.infinitySlotData[grp.nTouchMenuIdx].nType][0],
											true);
								}
								break;
							case 3:
								for (int k = 0; k < common.powerPartsAddStats[22][0]; k++) {
									addPlayer(
											common.infintySkillType[common.infinitySlotData[grp.nTouchMenuIdx].nType][0],
											true);
								}
								break;
							case 5:
								for (int k = 0; k < common.powerPartsAddStats[23][0]; k++) {
									addPlayer(
											common.infintySkillType[common.infinitySlotData[grp.nTouchMenuIdx].nType][0],
											true);
								}
								break;
							case 6:
								for (int k = 0; k < common.powerPartsAddStats[24][0]; k++) {
									addPlayer(
											common.infintySkillType[common.infinitySlotData[grp.nTouchMenuIdx].nType][0],
											true);
								}
								break;
							case 8:
								for (int k = 0; k < common.powerPartsAddStats[26][0]; k++) {
									addPlayer(
											common.infintySkillType[common.infinitySlotData[grp.nTouchMenuIdx].nType][0],
											true);
								}
								break;
							}

						}
					}
					break;
				}

				sound.playEffectSound(R.raw.mp3_sfx_button, false);

				grp.bTouchMenuWork = false;
			}
			grp.getToucButtonIdx();
			// SP gains 1 every (RECOVER_SP minus bonus) ticks. With RECOVER_SP 30 and bonus 5,
			// that is every 25 ticks. The difference must stay positive because it is a modulus
			// divisor.
			if (common.nGameSubState == 0) {
				if (nHeroType == 0) {
					if (nBattleTic
							% (common.heroData[0].RECOVER_SP - common.powerPartsAddStats[8][0]) == 0)
						addInfinityGauge(3, 1);
				} else {
					if (nBattleTic
							% (common.heroData[1].RECOVER_SP - common.powerPartsAddStats[8][0]) == 0)
						addInfinityGauge(3, 1);
					// Heroes other than type 0 lose one point of gauge 2 every 70 ticks. Reaching
					// 0 switches to sub-state 1, restarts ticker 19 and grants 100 ticks of mujuk.
					if (nBattleTic % 70 == 0) {
						addInfinityGauge(2, -1);
						if (common.infinityGauge[2].now == 0) {
							setGameSubState(g, 1);
							nTic = 0;
							grp.resetTicker(grp.aniTicker[19]);
							bHeroMujuk = true;
							nHeroMujukTic = 100;
						}
					}
				}
			}
		}
	}

}
