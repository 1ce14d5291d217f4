package com.selriza.ArmyVsZombie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TitleTest {
	@Test
	public void launchCreatesTheSaveAndLogsIn() throws Exception {
		GameHost h = Play.title();
		assertTrue(h.activity.getFileStreamPath("data.plist").exists());
		Play.until(h, () -> !h.server.requests.isEmpty(), 500);
		assertEquals("/games/armyvszombie/login.php", h.server.requests.get(0).path());
		assertEquals("Tester", h.canvas.common.userData.strPlayerName);
	}

	@Test
	public void battleStarts() throws Exception {
		GameHost h = Play.battle();
		assertEquals(1, h.canvas.common.userData.getStage());
	}
}
