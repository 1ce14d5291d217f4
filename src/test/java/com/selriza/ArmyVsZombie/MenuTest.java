package com.selriza.ArmyVsZombie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The world map and main menu: the map, the squad, the lists and upgrades, the unlock message, the
// way back to the title and the ending.
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	// One finger pans the map, two fingers zoom it.
	@Test
	public void dragPansAndPinchZoomsTheMap() throws Exception {
		GameHost h = Play.map();
		Common c = h.canvas.common;
		float x = h.canvas.mapPos.x, y = h.canvas.mapPos.y;
		// Stage 1 moves with the finger, so the release lands on it: a drag selects no stage.
		float[] p = h.stage(1);
		h.drag(p[0], p[1], p[0] - 200, p[1] + 100);
		assertEquals(x - 200, h.canvas.mapPos.x, 0.01);
		assertEquals(y + 100, h.canvas.mapPos.y, 0.01);
		assertEquals(0, c.nSubScene);
		h.pinch(400, 240, 300, 225);	// zoom moves by the change in finger distance / nMenuScale / 300
		assertEquals(1.4f - 75 / c.nMenuScale / 300, c.nMapScale, 0.001);
	}

	// The map's limits: zoom 0.6-1.4, and the map's edge stays on the screen's.
	@Test
	public void mapZoomAndPanAreClamped() throws Exception {
		GameHost h = Play.map();
		Common c = h.canvas.common;
		h.pinch(400, 240, 300, 30);
		assertEquals(0.6f, c.nMapScale, 0.0001);
		h.pinch(400, 240, 30, 600);
		assertEquals(1.4f, c.nMapScale, 0.0001);
		h.drag(50, 240, 750, 240);
		assertEquals(1920 * c.nMenuScale * 1.4f / 2, h.canvas.mapPos.x, 0.01);
	}

	// Selecting a stage.
	@Test
	public void tappingAnOpenStageOpensItsDifficultyPopup() throws Exception {
		GameHost h = Play.map();
		Common c = h.canvas.common;
		float[] p = h.stage(1);
		h.tap(p[0], p[1]);
		assertEquals(1, c.userData.getStage());
		assertEquals(10, c.nSubScene);
		assertEquals(1, c.nStageDifficult);
	}

	// A locked stage ignores a tap, and so does an open one while the unlock message is up.
	@Test
	public void lockedStagesAndStagesUnderTheUnlockMessageIgnoreTaps() throws Exception {
		GameHost h = Play.map();
		Common c = h.canvas.common;
		float[] p = h.stage(2);
		h.tap(p[0], p[1]);
		assertEquals(0, c.nSubScene);
		assertEquals(0, c.userData.getStage());
		c.bResultShowOpenMessage = true;	// as a win leaves it
		h.frames(15);
		p = h.stage(1);
		h.tap(p[0], p[1]);
		assertEquals(0, c.nSubScene);
		assertEquals(0, c.userData.getStage());
	}

	// Choosing the difficulty.
	@Test
	public void difficultyButtonSetsTheDifficultyAndOpensTheSquad() throws Exception {
		GameHost h = stagePopup();
		Common c = h.canvas.common;
		Play.tapButton(h, 1);
		assertEquals(0, c.nStageDifficult);
		assertEquals(1, c.nSubScene);
	}

	// The third difficulty is a button only once every stage is cleared; close returns to the map.
	@Test
	public void hardDifficultyNeedsAllStagesCleared() throws Exception {
		GameHost h = stagePopup();
		Common c = h.canvas.common;
		assertEquals(3, h.canvas.grp.nTotalButton);
		Play.tapButton(h, 0);
		assertEquals(0, c.nSubScene);
		c.userData.stageAllClear = true;	// as clearing stage 76 leaves it
		float[] p = h.stage(1);
		h.tap(p[0], p[1]);
		Play.until(h, () -> c.menuTicker[18].nTic > 12, 50);
		Play.tapButton(h, 3);
		assertEquals(2, c.nStageDifficult);
		assertEquals(1, c.nSubScene);
	}

	// The squad's units.
	@Test
	public void squadUnitsComeFromTheGridAndLeaveFromTheSlots() throws Exception {
		GameHost h = squad();
		Common c = h.canvas.common;
		Play.tapButton(h, 12);	// slot 0 held unit 0
		assertEquals(-1, c.slotData[0].nType);
		Play.tapButton(h, 2);
		assertEquals(0, c.slotData[0].nType);
	}

	// The grid packs the open units in order, a unit goes in once, and an empty squad can't go on.
	@Test
	public void squadGridPacksOpenUnitsTakesEachOnceAndNeedsOne() throws Exception {
		GameHost h = squad();
		Common c = h.canvas.common;
		c.userData.setUnitOpen(2, true);	// as clearing stage 5 leaves it
		Play.tapButton(h, 3);
		assertEquals(2, c.slotData[1].nType);
		// The selected cell shows unit 2's own HP, not unit 1's.
		int hp = h.canvas.gameState.getHP(2, c.userData.getUnitLevel(2));
		assertNotEquals(hp, h.canvas.gameState.getHP(1, c.userData.getUnitLevel(1)));
		h.frames(1);
		assertTrue(h.status(), h.status().contains("\"" + hp + "\""));
		Play.tapButton(h, 3);
		assertEquals(-1, c.slotData[2].nType);
		Play.tapButton(h, 12);
		Play.tapButton(h, 13);
		Play.tapButton(h, 1);
		assertEquals(1, c.nSubScene);
	}

	// The squad's items.
	@Test
	public void squadItemsComeFromTheGridAndLeaveFromTheSlots() throws Exception {
		GameHost h = squad();
		Common c = h.canvas.common;
		c.userData.setItemCount(1, 2);	// as bought in the item list
		c.userData.setItemCount(3, 1);
		Play.tapButton(h, 1);
		assertEquals(2, c.nSubScene);
		h.frames(1);
		Play.tapButton(h, 3);	// the second owned item
		assertEquals(3, c.itemSlotData[0].nType);
		Play.tapButton(h, 12);
		assertEquals(-1, c.itemSlotData[0].nType);
	}

	// The squad's hero skills.
	@Test
	public void squadSkillsComeFromTheOpenHeroes() throws Exception {
		GameHost h = squad();
		Common c = h.canvas.common;
		c.userData.setHeroOpen(3, true);	// as clearing stage 6 leaves it
		Play.tapButton(h, 1);
		Play.tapButton(h, 1);
		assertEquals(4, c.nSubScene);
		h.frames(1);	// the last frame still held the item page's buttons
		Play.tapButton(h, 3);	// the second open hero
		assertEquals(3, c.skillSlotData[0].nType);
		Play.tapButton(h, 2);
		assertEquals(1, c.skillSlotData[1].nType);
		Play.tapButton(h, 7);
		assertEquals(-1, c.skillSlotData[0].nType);
	}

	// Starting the battle: Play.battle() taps START on the skill page.
	@Test
	public void startLoadsTheBattleWithTheSquad() throws Exception {
		GameHost h = Play.battle();
		Common c = h.canvas.common;
		assertEquals(4, c.nGameState);
		assertNull(c.strDataMainMenu);
		assertEquals(1, h.canvas.battle.nNowStage);
		// Only the squad's unit is loaded, with its cooldown.
		assertNotNull(h.canvas.battle.ANI_PLAYER[0]);
		assertNull(h.canvas.battle.ANI_PLAYER[1]);
		assertEquals(c.unitData[0].CoolTime, c.slotData[0].nMaxCoolTime);
	}

	// The hero, unit and item lists.
	@Test
	public void listsOpenSwitchTabsAndClose() throws Exception {
		GameHost h = list(0, 0);
		Common c = h.canvas.common;
		assertEquals(1, c.nScene);
		assertEquals(5 + 14, h.canvas.grp.nTotalButton);
		Play.tapButton(h, 1);
		assertEquals(2, c.nScene);
		h.frames(1);
		assertEquals(5 + 10, h.canvas.grp.nTotalButton);
		Play.tapButton(h, 2);
		assertEquals(3, c.nScene);
		h.frames(1);
		assertEquals(5 + 6, h.canvas.grp.nTotalButton);
		Play.tapButton(h, 3);
		Play.until(h, () -> c.nScene == 0, 300);
	}

	// A hero upgrade bought with gold.
	@Test
	public void goldUpgradesAHeroAndIsSaved() throws Exception {
		GameHost h = list(1000, 0);
		Common c = h.canvas.common;
		row(h, 0);
		Play.tapButton(h, 0);
		int gold = 1000 - c.heroData[0].U_COIN_A * 1;
		assertEquals(gold, c.userData.getGold());
		assertEquals(1, c.userData.getHeroLevel(0));
		assertEquals(1, c.nSubScene);
		Common saved = Play.title().canvas.common;
		assertEquals(gold, saved.userData.getGold());
		assertEquals(1, saved.userData.getHeroLevel(0));
	}

	// A unit upgrade bought with gold.
	@Test
	public void goldUpgradesAUnitAndIsSaved() throws Exception {
		GameHost h = list(1000, 1);
		Common c = h.canvas.common;
		row(h, 0);
		Play.tapButton(h, 0);
		int gold = 1000 - c.unitData[0].U_coin_a * 1;
		assertEquals(gold, c.userData.getGold());
		assertEquals(1, c.userData.getUnitLevel(0));
		Common saved = Play.title().canvas.common;
		assertEquals(gold, saved.userData.getGold());
		assertEquals(1, saved.userData.getUnitLevel(0));
	}

	// An item bought with gold.
	@Test
	public void goldBuysAnItemAndIsSaved() throws Exception {
		GameHost h = list(1000, 2);
		Common c = h.canvas.common;
		row(h, 0);
		Play.tapButton(h, 0);
		int gold = 1000 - c.itemData[0].nPrice;
		assertEquals(gold, c.userData.getGold());
		assertEquals(1, c.userData.getItemCount(0));
		Common saved = Play.title().canvas.common;
		assertEquals(gold, saved.userData.getGold());
		assertEquals(1, saved.userData.getItemCount(0));
	}

	// Too little gold takes nothing and opens the coin shop over the popup (sub2); closing it
	// returns to the popup.
	@Test
	public void tooLittleGoldOpensTheCoinShop() throws Exception {
		GameHost h = list(100, 0);
		Common c = h.canvas.common;
		row(h, 0);
		Play.tapButton(h, 0);
		assertEquals(2, c.nSubScene);
		assertEquals(100, c.userData.getGold());
		assertEquals(0, c.userData.getHeroLevel(0));
		Play.until(h, () -> !h.canvas.movingCoinShop.bWork, 300);
		Play.tapButton(h, 0);
		Play.until(h, () -> c.nSubScene == 1, 300);
	}

	// The last level closes the popup and a maxed or locked hero opens none; an item at its
	// maximum is not sold.
	@Test
	public void capsAndLocksStopPurchases() throws Exception {
		GameHost h = list(100000, 0);
		Common c = h.canvas.common;
		int max = c.heroData[0].MAX_LEVEL;
		c.userData.setHeroLevel(0, max - 1);
		row(h, 0);
		Play.tapButton(h, 0);
		assertEquals(max, c.userData.getHeroLevel(0));
		assertEquals(0, c.nSubScene);
		int gold = 100000 - c.heroData[0].U_COIN_A * max;
		assertEquals(gold, c.userData.getGold());
		row(h, 0);
		assertEquals(0, c.nSubScene);
		row(h, 2);	// hero 2 opens at stage 2
		assertEquals(0, c.nSubScene);
		Play.tapButton(h, 2);
		c.userData.setItemCount(2, c.itemData[2].nMax);
		row(h, 2);
		Play.tapButton(h, 0);
		assertEquals(c.itemData[2].nMax, c.userData.getItemCount(2));
		assertEquals(gold, c.userData.getGold());
	}

	// The unlock message, set up as a win that unlocks hero 2 leaves it.
	@Test
	public void unlockMessageIsDismissed() throws Exception {
		GameHost h = Play.map();
		Common c = h.canvas.common;
		c.nOpenUnit[0] = 2;
		c.bResultShowOpenMessage = true;
		h.frames(15);
		assertEquals(1, h.canvas.grp.nTotalButton);
		Play.tapButton(h, 0);
		assertFalse(c.bResultShowOpenMessage);
	}

	// The map's back button.
	@Test
	public void backButtonReturnsToTheTitle() throws Exception {
		GameHost h = Play.map();
		Common c = h.canvas.common;
		Play.tapButton(h, 0);
		assertEquals(1, c.nGameState);
		assertEquals(10, c.nScene);
		h.frames(1);
		assertEquals(1, c.nScene);	// the title's menu, not its intro (sc99)
		assertEquals(R.raw.mp3_title, h.canvas.sound.nResIdx);
	}

	// The ending: set up as continuing after clearing stage 76 leaves it, not by playing 76
	// stages.
	@Test
	public void endingAfterStage76ShowsTheLastMessage() throws Exception {
		GameHost h = Play.map();
		Common c = h.canvas.common;
		c.userData.setStage(76);
		h.canvas.gameState.setGameScene(null, 997);
		h.frames(260);
		assertEquals(996, c.nScene);
		h.tap(400, 240);
		Play.until(h, () -> c.nScene == 0 && h.canvas.grp.nTotalButton > 0, 100);
		assertTrue(c.bResultShowOpenMessage);
		assertEquals(99, c.nOpenUnit[0]);
	}

	// Stage 1's difficulty popup, popped in.
	private static GameHost stagePopup() throws IOException {
		GameHost h = Play.map();
		Common c = h.canvas.common;
		float[] p = h.stage(1);
		h.tap(p[0], p[1]);
		Play.until(h, () -> c.nSubScene == 10 && c.menuTicker[18].nTic > 12, 50);
		return h;
	}

	// The squad's unit page on stage 1, normal difficulty, slid in.
	private static GameHost squad() throws IOException {
		GameHost h = stagePopup();
		Play.tapButton(h, 2);
		Play.until(h, () -> h.canvas.common.nSubScene == 1 && !h.canvas.movingPopup.bWork, 300);
		return h;
	}

	// The hero, unit or item list (tab 0, 1 or 2), slid in, with the given gold.
	private static GameHost list(int gold, int tab) throws IOException {
		GameHost h = Play.map();
		h.canvas.gameState.addGold(gold);
		Play.tapButton(h, 1);
		Play.until(h, () -> h.canvas.common.nScene == 1 && !h.canvas.movingPopup.bWork, 300);
		if (tab > 0) Play.tapButton(h, tab);
		return h;
	}

	// Taps list row i, then lets a popup pop in. A tap fires in the last frame it runs, so one more
	// frame registers the buttons of the screen it led to.
	private static void row(GameHost h, int i) {
		h.frames(1);
		Play.tapButton(h, 5 + i);
		h.frames(15);
	}
}
