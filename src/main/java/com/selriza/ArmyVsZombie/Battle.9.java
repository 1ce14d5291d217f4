/*
 * Draws the scrolling battle background and the gauges of the endless mode, and fills skill slots
 * with their cost and cooldown. drawBG eases a screen offset toward a target taken from player 0's
 * position and clamps it. It then draws a mirrored backdrop, optional particles, an animated layer
 * and the repeated ground tiles. Gauges in common.infinityGauge are laid out by initInfinityGauge,
 * given a new destination by addInfinityGauge, and stepped toward it by drawInfinityGauge each
 * frame, so initInfinityGauge must run before the other two. All state is shared through Common,
 * GameState, LibGraphics and LibMedia.
 */
package com.selriza.ArmyVsZombie;

import com.cyvotec.LibOpenGL.LibGraphics;
import com.cyvotec.LibOpenGL.LibMedia;
import com.cyvotec.LibOpenGL.ParticleEmitter;

import javax.microedition.khronos.opengles.GL10;

public class Battle {
	LibGraphics.ANIMATIONINFO ANI_BG;

	boolean bAutoMoveMap;

	ParticleEmitter bgParticle2;

	int nAutoMoveMapAddNum;

	int nAutoMoveMapTic;

	float nGameScreenW;

	int nHPPercent;

	float nMapImgW;

	float nMapMaxW;

	float nMapScreenPosX;

	LibGraphics.ANITICKER bgTicker;

	LibGraphics.MOVINGPOPUP screenEffect;

	LibGraphics grp;

	GameState gameState;

	Common common;

	LibMedia sound;

	float nUnitScale;

	float nMoveAdd;

	float nMapScale;

	float nInfinityGameUIScale;

	public void drawBG(GL10 g) {
		// Target offset keeps player 0 near mid-screen, shifted back by 100 times nMoveAdd; e.g.
		// nMapMaxW 3000, nRealX 500, lcdW 800 and nMoveAdd 0 give 2100.
		float nPos = nMapMaxW - common.player[0].nRealX - grp.lcdW / 2 - 100.0F * nMoveAdd;
		float nPosY = 0.0F;
		// bounceProc advances the shake before nNow is read, so every layer below moves down by
		// the same amount this frame.
		if (screenEffect.bounce.bWork) {
			grp.bounceProc(screenEffect.bounce);
			nPosY = screenEffect.bounce.nNow;
		}
		// Scroll towards the target position in steps over 10 frames
		if (bAutoMoveMap) {
			if (nPos != nMapScreenPosX) {
				// The step is an int, so ten steps may stop short; e.g. a gap of 95 gives a step
				// of 9, moving 90, and the next frame starts a new scroll on the remaining 5.
				nMapScreenPosX += (float) nAutoMoveMapAddNum;
				nAutoMoveMapTic++;
				if (nAutoMoveMapTic == 10) {
					bAutoMoveMap = false;
				}
			} else {
				bAutoMoveMap = false;
			}
		} else if (nPos != nMapScreenPosX) {
			bAutoMoveMap = true;
			nAutoMoveMapAddNum = (int) ((nPos - nMapScreenPosX) / 10.0F);
			nAutoMoveMapTic = 0;
		} else {
			nMapScreenPosX = nPos;
		}
		// Keeps the offset within 0 to nMapMaxW - lcdW + 50*nUnitScale, whichever way it was
		// reached.
		if (nMapScreenPosX < 0.0F) {
			nMapScreenPosX = 0.0F;
		}
		if (nMapScreenPosX > nMapMaxW - grp.lcdW + 50.0F * nUnitScale) {
			nMapScreenPosX = nMapMaxW - grp.lcdW + 50.0F * nUnitScale;
		}
		grp.setClip(g, 0, 0, grp.lcdW, grp.lcdH);
		// Screen x of the map's left edge; a larger offset moves the whole strip right.
		float nStartPosX = -nMapMaxW + nGameScreenW + nMapScreenPosX;
		// Two copies of frame 0 sit 480*nMapScale either side of centre, each pulled 1 pixel
		// inward so they overlap without a seam; the right one is flipped.
		grp.drawAniOneFrame(g, ANI_BG, 1.0F + (grp.lcdW / 2 - 480.0F * nMapScale), grp.lcdH / 2 + nPosY, 0, 0);
		grp.setFlip(true);
		grp.drawAniOneFrame(g, ANI_BG, grp.lcdW / 2 + 480.0F * nMapScale - 1.0F, grp.lcdH / 2 + nPosY, 0, 0);
		// Flip is global renderer state and must be cleared before any other drawing.
		grp.setFlip(false);
		// Particles are advanced by a fixed 0.1 per frame and drawn only while sound.bFX is on.
		if (sound.bFX) {
			bgParticle2.update(0.1F);
			bgParticle2.renderParticles(g, 0);
		}
		grp.drawAni(g, ANI_BG, grp.lcdW / 2, grp.lcdH / 2 + nPosY, 1, bgTicker);
		// Draw only the tiles that are visible on screen
		for (float i = -nMapImgW / 2.0F; i < nMapMaxW - nGameScreenW + nMapImgW * 2.0F; i += nMapImgW) {
			// Culls tiles whose centre would fall outside about one tile beyond either screen
			// edge.
			if (-nMapImgW < i + nStartPosX && i + nStartPosX < nGameScreenW + nMapImgW / 2.0F) {
				grp.drawAniOneFrame(g, ANI_BG, nMapImgW / 2.0F + (i + nStartPosX), grp.lcdH / 2 + nPosY, 0, 1);
			}
		}
	}

	public void drawMiniMap(GL10 g) {
	}

	/**
	 * Row skillType of infintySkillType holds a data index in column 0, and column 1 chooses
	 * heroData when 0 or unitData otherwise.
	 */
	public void setInfinitySlot(int idx, int skillType) {
		common.infinitySlotData[idx] = new CommonHeader.SLOTDATA();
		common.infinitySlotData[idx].nType = (byte) skillType;
		common.infinitySlotData[idx].nCoolTime = 0;
		if (common.infintySkillType[skillType][1] == 0) {
			common.infinitySlotData[idx].nMaxCoolTime = common.heroData[common.infintySkillType[skillType][0]].COOL_TIME;
		} else {
			common.infinitySlotData[idx].nMaxCoolTime = common.unitData[common.infintySkillType[skillType][0]].CoolTime;
		}
		// Percentage cut from power parts; e.g. a cooldown of 200 with a stat of 15 becomes 200 -
		// 30 = 170.
		common.infinitySlotData[idx].nMaxCoolTime -= common.infinitySlotData[idx].nMaxCoolTime
				* common.powerPartsAddStats[14][0] / 100;
		// nType was just set from skillType, so this reads the same table row as above while
		// skillType fits in a byte.
		if (common.infintySkillType[common.infinitySlotData[idx].nType][1] == 0) {
			common.infinitySlotData[idx].SP = common.heroData[common.infintySkillType[common.infinitySlotData[idx].nType][0]].NEED_SP;
		} else {
			common.infinitySlotData[idx].SP = common.unitData[common.infintySkillType[common.infinitySlotData[idx].nType][0]].NEED_SP;
		}
		common.infinitySlotData[idx].SP -= common.infinitySlotData[idx].SP * common.powerPartsAddStats[15][0] / 100;
	}

	/**
	 * Positions are offsets from the anchor later passed to drawInfinityGauge, scaled by
	 * nInfinityGameUIScale. now and dest start at 0, so every gauge begins empty.
	 */
	public void initInfinityGauge() {
		common.infinityGauge[0].x = -278.0F * nInfinityGameUIScale;
		common.infinityGauge[0].y = -45.0F * nInfinityGameUIScale;
		common.infinityGauge[0].w = 734.0F * nInfinityGameUIScale;
		common.infinityGauge[0].h = 10.0F * nInfinityGameUIScale;
		common.infinityGauge[0].max = gameState.getHeroUpgradeEXP(0, common.infinityData.skillLevel[0]);
		LibGraphics.GAUGEDATA gauge0 = common.infinityGauge[0];
		common.infinityGauge[0].now = 0;
		gauge0.dest = 0;
		common.infinityGauge[1].x = -11.0F * nInfinityGameUIScale;
		common.infinityGauge[1].y = -90.0F * nInfinityGameUIScale;
		common.infinityGauge[1].w = 187.0F * nInfinityGameUIScale;
		common.infinityGauge[1].h = 70.0F * nInfinityGameUIScale;
		common.infinityGauge[1].max = gameState.getHeroHP(0, common.infinityData.skillLevel[0]);
		LibGraphics.GAUGEDATA gauge1 = common.infinityGauge[1];
		common.infinityGauge[1].now = 0;
		gauge1.dest = 0;
		common.infinityGauge[4].x = -11.0F * nInfinityGameUIScale;
		common.infinityGauge[4].y = -90.0F * nInfinityGameUIScale;
		common.infinityGauge[4].w = 187.0F * nInfinityGameUIScale;
		common.infinityGauge[4].h = 70.0F * nInfinityGameUIScale;
		// Gauge 4 copies gauge 1's geometry and max, so the two overlap when drawn.
		common.infinityGauge[4].max = gameState.getHeroHP(0, common.infinityData.skillLevel[0]);
		LibGraphics.GAUGEDATA gauge4 = common.infinityGauge[4];
		common.infinityGauge[4].now = 0;
		gauge4.dest = 0;
		common.infinityGauge[3].x = 15.0F * nInfinityGameUIScale;
		common.infinityGauge[3].y = -11.0F * nInfinityGameUIScale;
		common.infinityGauge[3].w = 133.0F * nInfinityGameUIScale;
		common.infinityGauge[3].h = 38.0F * nInfinityGameUIScale;
		common.infinityGauge[3].max = 100;
		// Gauge 3's max is 100 plus a power-part bonus, while gauge 2 stays at 100.
		common.infinityGauge[3].max += common.powerPartsAddStats[9][0];
		LibGraphics.GAUGEDATA gauge3 = common.infinityGauge[3];
		common.infinityGauge[3].now = 0;
		gauge3.dest = 0;
		common.infinityGauge[2].x = 15.0F * nInfinityGameUIScale;
		common.infinityGauge[2].y = 17.0F * nInfinityGameUIScale;
		common.infinityGauge[2].w = 133.0F * nInfinityGameUIScale;
		common.infinityGauge[2].h = 38.0F * nInfinityGameUIScale;
		common.infinityGauge[2].max = 100;
		LibGraphics.GAUGEDATA gauge2 = common.infinityGauge[2];
		common.infinityGauge[2].now = 0;
		gauge2.dest = 0;
	}

	public void drawInfinityGauge(GL10 g, float x, float y, int type) {
		float xx = x + common.infinityGauge[type].x;
		float yy = y + common.infinityGauge[type].y;
		// Filled width is the now/max share of the full width; e.g. now 50, max 200 and w 734 give
		// 183.5.
		float w = common.infinityGauge[type].now * common.infinityGauge[type].w / common.infinityGauge[type].max;
		float h = common.infinityGauge[type].h;
		switch (type) {
			case 0:
				{
					grp.setClip(g, xx, yy, w, h);
					grp.drawAniOneFrame(g, common.ANI_GAMEUI, x, y, 4, 2);
					grp.reSetClip(g);
					grp.drawNumberZeroBase(g, x - 355.0F * nInfinityGameUIScale, y - 58.0F * nInfinityGameUIScale,
							common.infinityData.skillLevel[0] + 1, 16, common.ANI_GAMEUI, 5,
							17.0F * nInfinityGameUIScale, 30.0F * nInfinityGameUIScale, 3, true);
					// Full gauge: hero switches motion and enemies react
					if (common.infinityGauge[type].now == common.infinityGauge[type].max && common.player[0].nMotion < 6
							&& common.player[0].nMotion != 40 && common.nGameSubState == 0) {
						sound.playSoundWithKey("SFX_34");
						sound.playEffectSound(R.raw.mp3_sfx_34, false);
						setPlayerMotion(0, 40);
						for (int i = 0; i < 100; i++) {
							// Indices 0 to 2 are skipped, as are allied and empty slots (nType
							// -1).
							if (common.player[i].nType != -1 && !common.player[i].bMyTeam && i > 2) {
								setPlayerMotion(i, 21);
							}
						}
					}
					break;
				}
			case 1:
				{
					grp.setColor(16777215);
					grp.drawNumberZeroBase(g, common.infinityGauge[type].w + xx - 15.0F * nInfinityGameUIScale,
							yy + 45.0F * nInfinityGameUIScale, common.infinityGauge[type].now, 2, common.ANI_GAMEUI, 26,
							15.0F * nInfinityGameUIScale, 0.0F, 3, true);
					grp.setClip(g, xx, yy, w, h);
					grp.drawAniOneFrame(g, common.ANI_GAMEUI, x, y, 0, 4);
					grp.reSetClip(g);
					// Integer percentage kept for other code; e.g. now 35 of max 140 gives 25.
					nHPPercent = common.infinityGauge[type].now * 100 / common.infinityGauge[type].max;
					break;
				}
			case 2:
				{
					grp.drawNumberZeroBase(g, common.infinityGauge[type].w + xx - 10.0F * nInfinityGameUIScale,
							yy + 22.0F * nInfinityGameUIScale, common.infinityGauge[type].now, 2, common.ANI_GAMEUI, 25,
							12.0F * nInfinityGameUIScale, 0.0F, 3, true);
					grp.setColor(16777215);
					grp.setClip(g, xx, yy, w, h);
					grp.drawAniOneFrame(g, common.ANI_GAMEUI, x, y, 0, 6);
					grp.reSetClip(g);
					break;
				}
			case 3:
				{
					grp.drawNumberZeroBase(g, common.infinityGauge[type].w + xx - 10.0F * nInfinityGameUIScale,
							yy + 22.0F * nInfinityGameUIScale, common.infinityGauge[type].now, 2, common.ANI_GAMEUI, 25,
							12.0F * nInfinityGameUIScale, 0.0F, 3, true);
					grp.setColor(16777215);
					grp.setClip(g, xx, yy, w, h);
					grp.drawAniOneFrame(g, common.ANI_GAMEUI, x, y, 0, 5);
					grp.reSetClip(g);
					break;
				}
			case 4:
				grp.setColor(16777215);
				// The tint is restored right after the draw so it does not carry into later
				// frames.
				grp.setAniColor(255, 255, 0, 255);
				grp.setClip(g, xx, yy, w, h);
				grp.drawAniOneFrame(g, common.ANI_GAMEUI, x, y, 0, 4);
				grp.setAniColor(255, 255, 255, 255);
				grp.reSetClip(g);
				break;
			default:
				break;
		}
		// Animate the gauge towards its destination with increasing speed
		if (common.infinityGauge[type].now != common.infinityGauge[type].dest) {
			// nTic grows by one each frame, so steps run 1, 2, 3 and so on; e.g. from 0 to 10 the
			// gauge reads 1, 3, 6, then 10 in four frames. Any overshoot snaps to dest.
			if (common.infinityGauge[type].dir == 1) {
				common.infinityGauge[type].nTic++;
				common.infinityGauge[type].now += common.infinityGauge[type].nTic;
				if (common.infinityGauge[type].now >= common.infinityGauge[type].dest) {
					common.infinityGauge[type].now = common.infinityGauge[type].dest;
					common.infinityGauge[type].dir = 0;
				}
			} else {
				common.infinityGauge[type].nTic++;
				common.infinityGauge[type].now -= common.infinityGauge[type].nTic;
				if (common.infinityGauge[type].now < common.infinityGauge[type].dest) {
					common.infinityGauge[type].now = common.infinityGauge[type].dest;
					common.infinityGauge[type].dir = 0;
				}
			}
		}
	}

	/**
	 * Moves the target by num, keeps it within 0 to max, and resets nTic so the next animation
	 * starts with a step of one; dir records which way drawInfinityGauge should move.
	 */
	public void addInfinityGauge(int type, int num) {
		common.infinityGauge[type].dest += num;
		if (common.infinityGauge[type].dest < 0) {
			common.infinityGauge[type].dest = 0;
		}
		common.infinityGauge[type].nTic = 0;
		common.infinityGauge[type].dir = (byte) (num > 0 ? 1 : -1);
		if (common.infinityGauge[type].max < common.infinityGauge[type].dest) {
			common.infinityGauge[type].dest = common.infinityGauge[type].max;
			common.infinityGauge[type].dir = 0;
		}
	}
}
