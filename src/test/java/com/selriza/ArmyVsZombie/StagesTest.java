package com.selriza.ArmyVsZombie;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StagesTest {
	// Every stage's battle loads its background, zombies and boss and plays, then quits to the map.
	@Test
	public void everyStageLoadsAndPlays() throws Exception {
		GameHost h = Play.map();
		Common c = h.canvas.common;
		for (int s = 1; s <= 76; s++) {
			c.userData.stageStatus[s] = 1;
			// The map's own touch handler picks the stage, also where it lies off the screen.
			float[] p = h.stage(s);
			h.canvas.touchGameMenu(p[0], p[1]);
			Play.squad(h, -1, false);
			assertEquals(s, c.userData.getStage());
			h.frames(200);
			Play.tapButton(h, 3);
			Play.until(h, () -> c.nGameSubState == 3 && h.canvas.battle.pauseMsgInfo.nScene == 1 && h.canvas.grp.nTotalButton > 4, 200);
			Play.tapButton(h, 4);
			Play.until(h, () -> c.nGameState == 2 && c.nScene == 0 && c.nSubScene == 0 && h.canvas.grp.nTotalButton > 0, 1000);
		}
	}
}
