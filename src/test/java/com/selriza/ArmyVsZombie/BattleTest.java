package com.selriza.ArmyVsZombie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.cyvotec.LibOpenGL.LibGraphics;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The battle on stage 1, normal difficulty, driven by presses and HUD taps.
@RunWith(RobolectricTestRunner.class)
public class BattleTest {
	// Waits until the header and footer have slid in, so the HUD buttons stay where they are.
	static void hud(GameHost h) {
		Battle b = h.canvas.battle;
		Play.until(h, () -> h.canvas.common.nGameSubState == 0 && !b.gameUIHeaderPopup.bWork && !b.gameUIFooterPopup.bWork
				&& h.canvas.grp.nTotalButton == 6, 500);
	}

	// The HUD's pause button, up to the pause menu with its five buttons.
	static void pause(GameHost h) {
		Play.tapButton(h, 3);
		Play.until(h, () -> h.canvas.battle.pauseMsgInfo.nScene == 1 && h.canvas.grp.nTotalButton == 5, 200);
	}

	static int count(Common c, int type, boolean myTeam) {
		int n = 0;
		for (CommonHeader.PLAYERINFO p : c.player)
			if (p.nType == type && p.bMyTeam == myTeam) n++;
		return n;
	}

	// A press on footer slot 0, inside the rectangle that Battle.touchPressEvent tests for it.
	static void pressSlot0(GameHost h) {
		Battle b = h.canvas.battle;
		h.touch(MotionEvent.ACTION_DOWN, h.canvas.grp.lcdW / 2 - 330 * b.nScale, b.nGameUIFooterY);
		h.touch(MotionEvent.ACTION_UP, h.canvas.grp.lcdW / 2 - 330 * b.nScale, b.nGameUIFooterY);
	}

	// Holds a press on the right half until cond holds, then lifts it.
	static void walkRight(GameHost h, BooleanSupplier cond, int max) {
		h.touch(MotionEvent.ACTION_DOWN, 600, 200);
		Play.until(h, cond, max);
		h.touch(MotionEvent.ACTION_UP, 600, 200);
	}

	@Test
	public void heroWalksWhilePressedAndStopsOnRelease() throws Exception {
		GameHost h = Play.battle();
		CommonHeader.PLAYERINFO hero = h.canvas.common.player[0];
		float x = hero.nRealX;
		h.touch(MotionEvent.ACTION_DOWN, 600, 200);
		h.frames(10);
		assertEquals(2, hero.nDir);
		assertEquals(1, hero.nMotion);
		assertTrue(hero.nRealX > x);
		h.touch(MotionEvent.ACTION_UP, 600, 200);
		assertEquals(5, hero.nMotion);
		x = hero.nRealX;
		h.touch(MotionEvent.ACTION_DOWN, 200, 200);
		h.frames(5);
		assertEquals(0, hero.nDir);
		assertTrue(hero.nRealX < x);
		h.touch(MotionEvent.ACTION_UP, 200, 200);
	}

	@Test
	public void footerSlotSpawnsAUnitForOil() throws Exception {
		GameHost h = Play.battle();
		Common c = h.canvas.common;
		Battle b = h.canvas.battle;
		// The stage-1 tutorial holds back spawns; this test is about the slot, not the tutorial.
		c.tutorialDrawData.bWork = false;
		int cost = h.canvas.gameState.getResource(0, c.userData.getUnitLevel(0));
		Play.until(h, () -> b.nNowOilTank >= cost && c.slotData[0].nCoolTime == c.slotData[0].nMaxCoolTime, 500);
		int oil = b.nNowOilTank;
		pressSlot0(h);
		assertEquals(1, count(c, 0, true));
		assertEquals(oil - cost, b.nNowOilTank);
		assertEquals(0, c.slotData[0].nCoolTime);
		// Not enough oil once cooled down again: nothing happens, and the hero does not walk.
		Play.until(h, () -> c.slotData[0].nCoolTime == c.slotData[0].nMaxCoolTime, 200);
		b.nNowOilTank = cost - 1;
		pressSlot0(h);
		assertEquals(1, count(c, 0, true));
		assertEquals(cost - 1, b.nNowOilTank);
		assertEquals(c.slotData[0].nMaxCoolTime, c.slotData[0].nCoolTime);
		assertEquals(5, c.player[0].nMotion);
	}

	@Test
	public void heroSkillSummonsTheWarMachineWhenCooledDown() throws Exception {
		GameHost h = Play.battle(-1, true);
		Common c = h.canvas.common;
		Battle b = h.canvas.battle;
		hud(h);
		assertEquals(1, c.skillSlotData[0].nType);
		// still cooling down: the tap does nothing
		Play.tapButton(h, 4);
		assertFalse(b.bShowHeroMachine);
		Play.until(h, () -> c.skillSlotData[0].nTic == c.heroData[1].COOL_TIME, 2000);
		Play.tapButton(h, 4);
		assertTrue(b.bShowHeroMachine);
		assertEquals(6, c.player[0].nMotion);
		assertTrue(c.skillSlotData[0].nTic < 5);
		assertEquals(1, c.userData.totalUseSkill);
	}

	@Test
	public void heroBoardsTheIdleWarMachine() throws Exception {
		board(Play.battle(-1, true));
	}

	// Losing while the hero rides the machine ends the stage as well.
	@Test
	public void losingOnTheWarMachineEndsTheStageOnAPress() throws Exception {
		GameHost h = Play.battle(-1, true);
		board(h);
		h.canvas.battle.setPlayerMotion(1, 3);
		Play.until(h, () -> h.canvas.common.player[0].nScene == 7, 300);
		h.tap(400, 240);
		assertEquals(2, h.canvas.common.nGameState);
	}

	// Summons the war machine with the hero skill and taps its ride prompt.
	static void board(GameHost h) {
		Common c = h.canvas.common;
		Battle b = h.canvas.battle;
		LibGraphics grp = h.canvas.grp;
		hud(h);
		Play.until(h, () -> c.skillSlotData[0].nTic == c.heroData[1].COOL_TIME, 2000);
		Play.tapButton(h, 4);
		// The machine drives in to where the hero stands and waits there with the ride prompt.
		Play.until(h, () -> b.nHeroMachineScene == 2 && b.bShowRideMessage, 500);
		float x = b.heroMachine.nRealX + grp.getAreaX(b.ANI_PLAYER[12], 18, 0, 0) - b.nMapTempPos;
		float y = b.heroMachine.nRealY + grp.getAreaY(b.ANI_PLAYER[12], 18, 0, 0);
		x += grp.getAreaW(b.ANI_PLAYER[12], 18, 0, 0) / 2;
		y += grp.getAreaH(b.ANI_PLAYER[12], 18, 0, 0) / 2;
		h.touch(MotionEvent.ACTION_DOWN, x, y);
		h.touch(MotionEvent.ACTION_UP, x, y);
		assertEquals(13, c.player[0].nMotion);
		Play.until(h, () -> b.nHeroType == 1, 500);
	}

	@Test
	public void battleItemIsUsedOnceWhileActive() throws Exception {
		GameHost h = Play.battle(0, false);
		Common c = h.canvas.common;
		hud(h);
		Play.tapButton(h, 0);
		assertEquals(1, c.userData.getItemCount(0));
		assertTrue(h.canvas.battle.itemUse[0].bWork);
		// a second tap while the first one still works costs nothing
		Play.tapButton(h, 0);
		assertEquals(1, c.userData.getItemCount(0));
	}

	@Test
	public void droppedGoldIsCollectedByWalkingOverIt() throws Exception {
		GameHost h = Play.battle();
		Battle b = h.canvas.battle;
		CommonHeader.PLAYERINFO hero = h.canvas.common.player[0];
		// Enemy drops are random (Drop_rate), so the coins are dropped here as a dying zombie does.
		b.addCoin((byte) 0, hero.nRealX + 300, hero.nRealY, 15);
		// left alone, it vanishes after 150 ticks unpaid
		Play.until(h, () -> b.coinPool[0].nType == -1, 300);
		assertEquals(0, b.nAddGold);
		b.addCoin((byte) 0, hero.nRealX + 200, hero.nRealY, 15);
		Play.until(h, () -> b.coinPool[0].nScene == 1, 100);
		walkRight(h, () -> b.nAddGold == 15, 150);
		assertEquals(-1, b.coinPool[0].nType);
	}

	@Test
	public void pauseFreezesTheBattleAndResumes() throws Exception {
		GameHost h = Play.battle();
		Common c = h.canvas.common;
		Battle b = h.canvas.battle;
		hud(h);
		pause(h);
		assertEquals(3, c.nGameSubState);
		int tic = b.nBattleTic;
		h.frames(20);
		assertEquals(tic, b.nBattleTic);
		Play.tapButton(h, 0);
		Play.until(h, () -> c.nGameSubState == 0, 200);
	}

	@Test
	public void restartFromPauseStartsTheStageAgain() throws Exception {
		GameHost h = Play.battle();
		Common c = h.canvas.common;
		Battle b = h.canvas.battle;
		hud(h);
		float x = c.player[0].nRealX;
		walkRight(h, () -> c.player[0].nRealX > x + 50, 100);
		pause(h);
		Play.tapButton(h, 2);
		assertEquals(0, c.nGameSubState);
		assertEquals(11, c.player[0].nType);
		assertEquals(x, c.player[0].nRealX, 0.01f);
		assertTrue(b.nBattleTic < 5);
	}

	@Test
	public void quitFromPauseKeepsItemUseInTheSave() throws Exception {
		GameHost h = Play.battle(0, false);
		Common c = h.canvas.common;
		hud(h);
		Play.tapButton(h, 0);
		pause(h);
		Play.tapButton(h, 4);
		assertEquals(2, c.nGameState);
		assertEquals(1, c.userData.getItemCount(0));
		GameHost again = Play.title();
		assertEquals(1, again.canvas.common.userData.getItemCount(0));
	}

	@Test
	public void winningStage1OpensStage2AndSavesTheReward() throws Exception {
		GameHost h = Play.battle();
		Common c = h.canvas.common;
		Battle b = h.canvas.battle;
		// 1 HP left on the enemy base, so the hero's first shot destroys it instead of minutes of play.
		c.player[2].nHP = 1;
		walkRight(h, () -> c.player[0].nRealX > 900, 500);
		Play.until(h, () -> c.nGameSubState == 2, 1000);
		Play.until(h, () -> c.nScene == 1 && !b.gameResultPopup.bWork && h.canvas.grp.nTotalButton == 2, 500);
		assertEquals(2, c.userData.stageStatus[1]);
		assertEquals(1, c.userData.stageStatus[2]);
		// first clear on normal: CLEAR_BONUS_GOLD 120, time bonus Gold[0] 70, and the coins picked up
		int gold = 120 + 70 + b.nAddGold;
		assertEquals(gold, c.userData.getGold());
		Play.tapButton(h, 1);
		assertEquals(2, c.nGameState);
		Common saved = Play.title().canvas.common;
		assertEquals(1, saved.userData.stageStatus[2]);
		assertEquals(gold, saved.userData.getGold());
	}

	@Test
	public void stage1TutorialAdvancesOnWalkingAndAttacking() throws Exception {
		// a new player: stage 1 on the first difficulty
		GameHost h = Play.map();
		float[] p = h.stage(1);
		h.tap(p[0], p[1]);
		Play.squad(h, 1, -1, false);
		Common c = h.canvas.common;
		Battle b = h.canvas.battle;
		Play.until(h, () -> c.tutorialDrawData.nNum == 1 && c.tutorialDrawData.scene == 1, 600);
		// a unit sent now costs its oil but does not come
		Play.until(h, () -> c.slotData[0].nCoolTime == c.slotData[0].nMaxCoolTime, 100);
		int cost = h.canvas.gameState.getResource(0, c.userData.getUnitLevel(0)), oil = b.nNowOilTank;
		pressSlot0(h);
		assertEquals(oil - cost, b.nNowOilTank);
		assertEquals(0, count(c, 0, true));
		// as the hints say: walk right, then back left, and stand at the base
		float x = c.player[0].nRealX;
		h.touch(MotionEvent.ACTION_DOWN, 600, 200);
		h.frames(1);
		assertEquals(2, c.tutorialDrawData.nNum);
		h.frames(40);
		h.touch(MotionEvent.ACTION_UP, 600, 200);
		h.touch(MotionEvent.ACTION_DOWN, 200, 200);
		Play.until(h, () -> c.player[0].nRealX <= x, 100);
		h.touch(MotionEvent.ACTION_UP, 200, 200);
		// Step 2 ends with one zombie, risen 200 to 470 ahead of the hero (at random); the nearest
		// spot is taken here, where the hero used to shoot it before step 3 asked for an attack.
		Play.until(h, () -> count(c, 13, false) == 1, 200);
		c.player[3].nRealX = c.player[0].nRealX + 200 * b.nUnitScale;
		// steps 3 to 6 run out; then waves come, and a unit sent comes too
		Play.until(h, () -> !c.tutorialDrawData.bWork, 1500);
		int enemies = b.nTotalEnemyUnit;
		Play.until(h, () -> b.nTotalEnemyUnit > enemies && b.nNowOilTank >= cost, 500);
		pressSlot0(h);
		assertEquals(1, count(c, 0, true));
	}

	@Test
	public void losingTheBaseEndsTheStageOnAPress() throws Exception {
		GameHost h = Play.battle(0, false);
		Common c = h.canvas.common;
		hud(h);
		// an item used now is kept only if the loss saves
		Play.tapButton(h, 0);
		// The hero walks on past the tutorial's zombie, which then goes for the own base.
		Play.until(h, () -> c.tutorialDrawData.nNum == 1 && c.tutorialDrawData.scene == 1, 600);
		h.touch(MotionEvent.ACTION_DOWN, 600, 200);
		// 1 HP left on the own base, so the zombie's first bite ends the stage (not ~6500 frames).
		c.player[1].nHP = 1;
		Play.until(h, () -> c.nGameSubState == 1, 2000);
		h.touch(MotionEvent.ACTION_UP, 600, 200);
		// a press before the result panel has come in does nothing
		h.tap(400, 240);
		assertEquals(4, c.nGameState);
		Play.until(h, () -> c.player[0].nScene == 7, 300);
		h.tap(400, 240);
		assertEquals(2, c.nGameState);
		assertEquals(1, Play.title().canvas.common.userData.getItemCount(0));
	}
}
