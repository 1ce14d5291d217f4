package com.selriza.ArmyVsZombie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The save file and the data rules the title screen rests on (GameState).
@RunWith(RobolectricTestRunner.class)
public class GameStateTest {
	GameHost h;
	Common c;
	GameState gs;

	// Past the launch (S0) and the save check (S9): the tables are loaded and a save exists.
	@Before
	public void start() throws Exception {
		h = new GameHost();
		h.frames(2);
		c = h.canvas.common;
		gs = h.canvas.gameState;
	}

	@Test
	public void saveLoadsBackUnderItsCrc() throws Exception {
		gs.addGold(1234);
		c.userData.setHeroLevel(25, 3);
		c.userData.setItemCount(12, 4);
		c.userData.strPlayerName = "Tester";
		gs.saveBaseData();
		// Saving re-keys the stored values to a new rnd; they must still read the same.
		assertEquals(1234, c.userData.getGold());

		gs.resetBaseData();
		assertEquals(1, gs.loadBaseData());
		assertEquals(1234, c.userData.getGold());
		assertEquals(3, c.userData.getHeroLevel(25));
		assertEquals(4, c.userData.getItemCount(12));
		assertEquals("Tester", c.userData.strPlayerName);

		// One changed byte fails the CRC, and nothing is loaded.
		File save = h.activity.getFileStreamPath("data.plist");
		byte[] b = Files.readAllBytes(save.toPath());
		b[20] ^= 1;
		Files.write(save.toPath(), b);
		gs.resetBaseData();
		assertEquals(2, gs.loadBaseData());
		assertEquals(0, c.userData.getGold());

		save.delete();
		h.canvas.bNewGame = false;
		assertEquals(0, gs.loadBaseData());
		assertTrue(h.canvas.bNewGame);
	}

	// Hero unlocks come from the saved stage, not the saved flags; a cleared stage opens its hero and first unit.
	@Test
	public void loadRebuildsUnlocks() {
		assertEquals(2, c.heroData[2].UNLOCK_STAGE);
		assertEquals(6, c.heroData[3].UNLOCK_STAGE);
		assertEquals(5, c.unitData[2].UNLOCK_STAGE);
		c.userData.setStage(2);
		c.userData.setHeroOpen(2, false);
		c.userData.setHeroOpen(3, true);
		gs.saveBaseData();
		assertEquals(1, gs.loadBaseData());
		assertTrue(c.userData.getHeroOpen(2));
		assertFalse(c.userData.getHeroOpen(3));

		c.userData.stageClear[5][1] = true;
		c.userData.stageClear[6][0] = true;
		gs.saveBaseData();
		assertEquals(1, gs.loadBaseData());
		assertTrue(c.userData.getUnitOpen(2));
		assertTrue(c.userData.getHeroOpen(3));
	}

	@Test
	public void spendingRefusesToGoBelowZero() {
		c.userData.setGold(100);
		assertFalse(gs.addGold(-101));
		assertEquals(100, c.userData.getGold());
		assertTrue(gs.addGold(-100));
		assertEquals(0, c.userData.getGold());
		assertTrue(gs.addGold(50));
		assertEquals(50, c.userData.getGold());

		c.userData.gem = 10;
		assertFalse(gs.addGem(-11));
		assertEquals(10, c.userData.gem);
	}

	// What a progress reset and a first start rest on.
	@Test
	public void resetStartsANewGame() {
		c.userData.setGold(500);
		c.userData.setStage(7);
		c.userData.stageStatus[5] = 2;
		c.userData.strPlayerName = "Tester";
		c.slotData[3].nType = 4;
		c.skillSlotData[0].nType = 1;
		gs.resetBaseData();

		CommonHeader.USERDATA u = c.userData;
		assertEquals(0, u.getGold());
		assertEquals(10, u.gem);
		assertEquals(0, u.getStage());
		assertEquals(2, u.stageStatus[0]);
		assertEquals(1, u.stageStatus[1]);
		assertEquals(0, u.stageStatus[5]);
		assertNull(u.strPlayerName);
		assertEquals(0, c.slotData[0].nType);
		assertEquals(-1, c.slotData[3].nType);
		assertEquals(-1, c.skillSlotData[0].nType);
		for (int i = 0; i < 28; i++)
			assertEquals("hero " + i, c.heroData[i].UNLOCK_STAGE == -1, u.getHeroOpen(i));
		assertTrue(u.getUnitOpen(0));
		assertFalse(u.getUnitOpen(1));
	}
}
