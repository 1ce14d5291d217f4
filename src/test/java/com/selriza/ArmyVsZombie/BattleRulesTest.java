package com.selriza.ArmyVsZombie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Battle's rules called directly: HP changes, target choice, stage rewards.
@RunWith(RobolectricTestRunner.class)
public class BattleRulesTest {
	@Test
	public void addHPStaysWithinZeroAndMaxAndTheShellTakesHeroDamage() throws Exception {
		GameHost h = Play.title();
		Battle b = h.canvas.battle;
		CommonHeader.PLAYERINFO unit = h.canvas.common.player[5];
		unit.nMaxHP = 100;
		unit.nHP = 90;
		b.addHP(5, 25);
		assertEquals(100, unit.nHP);
		b.addHP(5, -40);
		assertEquals(60, unit.nHP);
		b.addHP(5, -70);
		assertEquals(0, unit.nHP);
		// the hero's protect shell soaks hits until it breaks; heals go through it
		CommonHeader.PLAYERINFO hero = h.canvas.common.player[0];
		hero.nMaxHP = 100;
		hero.nHP = 80;
		b.skillProtectShell.bWork = true;
		b.skillProtectShell.nNum = 30;
		b.addHP(0, 5);
		assertEquals(85, hero.nHP);
		b.addHP(0, -50);
		assertEquals(85, hero.nHP);
		assertEquals(2, b.skillProtectShell.scene);
		b.addHP(0, -10);
		assertEquals(75, hero.nHP);
		hero.nMotion = 40;
		b.addHP(0, -30);
		assertEquals(75, hero.nHP);
	}

	static void put(Common c, int i, int type, boolean myTeam, float x) {
		CommonHeader.PLAYERINFO p = c.player[i];
		p.nType = type;
		p.nAniIdx = type;
		p.bMyTeam = myTeam;
		p.nRealX = x;
		p.nMotion = 1;
	}

	@Test
	public void fightersPickTheNearestLiveEnemyAheadWithinReach() throws Exception {
		GameHost h = Play.battle();
		Common c = h.canvas.common;
		Battle b = h.canvas.battle;
		// Unit 0 reaches about 100 ahead (right); zombies (type 13) reach to their left.
		put(c, 60, 0, true, 500);
		put(c, 61, 13, false, 530);
		put(c, 62, 13, false, 560);
		put(c, 63, 13, false, 480);
		put(c, 64, 0, true, 510);
		assertEquals(61, b.findPlayer(60));
		assertEquals(64, b.findPlayer(62));
		c.player[61].nMotion = 3;
		assertEquals(62, b.findPlayer(60));
		c.player[62].nRealX = 900;
		assertEquals(-1, b.findPlayer(60));
		assertTrue(b.canAttack(60, 62, true));
		assertFalse(b.canAttack(60, 63, true));
		assertTrue(b.canAttack(62, 60, false));
		assertFalse(b.canAttack(63, 60, false));
		assertFalse(b.canAttack(60, 60, true));
		assertFalse(b.canAttack(60, -1, true));
		c.player[62].nType = -1;
		assertFalse(b.canAttack(60, 62, true));
	}

	@Test
	public void winningPaysByClearTimeDifficultyAndFirstClear() throws Exception {
		GameHost h = Play.title();
		Common c = h.canvas.common;
		Battle b = h.canvas.battle;
		// Stage 1: Gold {70, 46, 23} below ClearTime {4560, 6840, 9120}, CLEAR_BONUS_GOLD 120.
		b.loadStageData(1);
		b.nNowStage = 1;
		c.stageData.CLEAR_BONUS_ITEM = 2;
		b.nAddGold = 30;
		int gold = c.userData.getGold();
		// first clear on easy: full bonus x0.7, clear gold and item, stage 2 opens
		c.nStageDifficult = 0;
		b.nBattleTic = 100;
		b.gameWonProc(null);
		assertEquals(gold += 30 + 49 + 120, c.userData.getGold());
		assertEquals(1, c.userData.getItemCount(2));
		assertEquals(2, c.userData.stageStatus[1]);
		assertEquals(1, c.userData.stageStatus[2]);
		assertTrue(c.userData.stageClear[1][0]);
		// replay on normal: coins and a tenth of the second bonus, no clear gold or item
		c.nStageDifficult = 1;
		b.nBattleTic = 5000;
		b.gameWonProc(null);
		assertEquals(gold += 30 + 4, c.userData.getGold());
		assertEquals(1, c.userData.getItemCount(2));
		assertTrue(c.userData.stageClear[1][1]);
		// replay on hard: the whole bonus x1.5, and nothing past the last clear time
		c.nStageDifficult = 2;
		b.nBattleTic = 100;
		b.gameWonProc(null);
		assertEquals(gold += 30 + 105, c.userData.getGold());
		b.nBattleTic = 9120;
		b.gameWonProc(null);
		assertEquals(gold + 30, c.userData.getGold());
	}

	@Test
	public void clearingStage76ClearsTheWholeGame() throws Exception {
		GameHost h = Play.battle();
		Common c = h.canvas.common;
		Battle b = h.canvas.battle;
		BattleTest.hud(h);
		c.userData.setStage(75);
		c.nScene = 0;
		b.drawSceneGameWON(GameHost.GL);
		assertEquals(1, c.nScene);
		assertFalse(c.userData.stageAllClear);
		// the result screen's first frame waits for the HUD to slide out; this one need not
		b.gameUIHeaderPopup.bWork = b.gameUIFooterPopup.bWork = false;
		c.userData.setStage(76);
		c.nScene = 0;
		b.drawSceneGameWON(GameHost.GL);
		assertTrue(c.userData.stageAllClear);
	}
}
