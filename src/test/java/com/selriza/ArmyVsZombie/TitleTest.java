package com.selriza.ArmyVsZombie;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;

import com.cyvotec.LibOpenGL.LibMedia;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

// The launch, the title screen and its options, and the Back key.
@RunWith(RobolectricTestRunner.class)
public class TitleTest {
	static boolean title(GameHost h, int scene, int buttons) {
		Common c = h.canvas.common;
		return c.nGameState == 1 && c.nScene == scene && h.canvas.grp.nTotalButton == buttons;
	}

	// btn#1 opens the options panel; it is usable once it has slid in (scene 3, 7 buttons).
	static void options(GameHost h) {
		Play.tapButton(h, 1);
		Play.until(h, () -> title(h, 3, 7), 100);
	}

	// A title popup (scene 4 or 9999) once its opening animation has settled.
	static void popup(GameHost h, int scene, int buttons) {
		Play.until(h, () -> title(h, scene, buttons) && h.canvas.common.menuTicker[18].nTic > 12, 100);
	}

	static MediaPlayer music(GameHost h) throws Exception {
		Field f = LibMedia.class.getDeclaredField("bgPlayer");
		f.setAccessible(true);
		return (MediaPlayer) f.get(h.canvas.sound);
	}

	// The first start names the player and creates the save; the next reads it back.
	@Test
	public void launchCreatesTheSaveAndLogsIn() throws Exception {
		GameHost h = Play.title();
		assertTrue(h.activity.getFileStreamPath("data.plist").exists());
		Play.until(h, () -> !h.server.requests.isEmpty(), 500);
		assertEquals("/games/armyvszombie/login.php", h.server.requests.get(0).path());

		GameHost h2 = Play.start();
		assertFalse(Play.nickname(h2));
		assertEquals("Tester", h2.canvas.common.userData.strPlayerName);
		Play.until(h2, () -> !h2.server.requests.isEmpty(), 500);
		assertEquals("Tester", h2.server.requests.get(0).form().get("USER_ID"));
	}

	// The nickname with a mistake: OK on an empty name goes on to the title, and the next start asks again.
	@Test
	public void emptyNicknameIsAskedAgain() throws Exception {
		GameHost h = Play.start();
		assertTrue(Play.nickname(h));
		h.answer(true, "");
		Play.until(h, () -> title(h, 1, 4), 100);
		assertEquals("", h.canvas.common.userData.strPlayerName);

		GameHost h2 = Play.start();
		assertTrue(Play.nickname(h2));
		h2.answer(false, null);
		Play.until(h2, () -> title(h2, 1, 4), 100);
	}

	// A damaged save shows the popup; its button leads to the title menu with the data reset and saved.
	@Test
	public void corruptSaveIsResetAfterThePopup() throws Exception {
		GameHost h = Play.title();
		File save = h.activity.getFileStreamPath("data.plist");
		byte[] b = Files.readAllBytes(save.toPath());
		b[b.length - 1] ^= 1;
		Files.write(save.toPath(), b);

		GameHost h2 = new GameHost();
		popup(h2, 9999, 1);
		Play.tapButton(h2, 0);
		Play.until(h2, () -> title(h2, 1, 4), 10);
		assertNull(h2.canvas.common.userData.strPlayerName);
		assertEquals(1, h2.canvas.gameState.loadBaseData());
		// It hands on to the title as the intro does, which starts the billing service.
		Field billing = ArmyVsZombie.class.getDeclaredField("mBillingService");
		billing.setAccessible(true);
		assertNotNull(billing.get(h2.activity));
	}

	// The start button loads the world map at zoom 1.4, with the menu music.
	@Test
	public void startOpensTheWorldMap() throws Exception {
		GameHost h = Play.map();
		assertEquals(1.4f, h.canvas.common.nMapScale, 0);
		assertEquals(R.raw.mp3_main, h.canvas.sound.nResIdx);
		assertTrue(music(h).isPlaying());
	}

	// The music stops while the app is away; resumed behind the lock screen, it comes back once
	// the screen is unlocked.
	@Test
	public void musicComesBackWhenTheScreenIsUnlocked() throws Exception {
		GameHost h = Play.map();
		KeyguardManager km = (KeyguardManager) h.activity.getSystemService(Context.KEYGUARD_SERVICE);
		h.activity.onPause();
		assertNull(music(h));
		shadowOf(km).setinRestrictedInputMode(true);
		h.activity.onResume();
		assertNull(music(h));
		shadowOf(km).setinRestrictedInputMode(false);
		h.activity.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		h.frames(1);
		assertEquals(R.raw.mp3_main, h.canvas.sound.nResIdx);
		assertTrue(music(h).isPlaying());
	}

	// btn#1 slides the options panel in (scene 2, then 3) and closes it again.
	@Test
	public void optionsPanelOpensAndCloses() throws Exception {
		GameHost h = Play.title();
		Play.tapButton(h, 1);
		assertEquals(2, h.canvas.common.nScene);
		Play.until(h, () -> title(h, 3, 7), 100);
		Play.tapButton(h, 1);
		Play.until(h, () -> title(h, 1, 4), 10);
	}

	// The sound button sets the volumes, starts or stops the title music and is kept for the next start.
	@Test
	public void soundToggles() throws Exception {
		GameHost h = Play.title();
		LibMedia s = h.canvas.sound;
		options(h);
		Play.tapButton(h, 4);
		assertFalse(s.bSound);
		assertEquals(0, s.musicVolume + s.fxVolume, 0);
		Play.tapButton(h, 4);
		assertTrue(s.bSound);
		assertEquals(0.5f, s.musicVolume, 0);
		assertEquals(1f, s.fxVolume, 0);
		assertEquals(R.raw.mp3_title, s.nResIdx);
		MediaPlayer m = music(h);
		assertTrue(m.isPlaying());
		Play.tapButton(h, 4);
		assertFalse(m.isPlaying());

		assertFalse(new GameHost().canvas.sound.bSound);
	}

	// The FX button flips bFX and keeps it for the next start.
	@Test
	public void fxToggles() throws Exception {
		GameHost h = Play.title();
		options(h);
		Play.tapButton(h, 6);
		assertFalse(h.canvas.sound.bFX);
		assertFalse(new GameHost().canvas.sound.bFX);
	}

	// btn#2 and btn#3 open the Facebook page and the trailer.
	@Test
	public void linksOpenTheBrowser() throws Exception {
		GameHost h = Play.title();
		Play.tapButton(h, 2);
		Intent i = shadowOf(h.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("http://m.facebook.com/examplestudio", i.getDataString());
		Play.tapButton(h, 3);
		assertEquals("http://youtu.be/exampleVideo", shadowOf(h.activity).getNextStartedActivity().getDataString());
	}

	// The reset popup's cancel keeps the progress, its confirm resets and saves it.
	@Test
	public void resetAllProgress() throws Exception {
		GameHost h = Play.title();
		Common c = h.canvas.common;
		c.userData.setGold(500);
		options(h);
		Play.tapButton(h, 5);
		popup(h, 4, 2);
		Play.tapButton(h, 0);
		Play.until(h, () -> title(h, 3, 7), 10);
		assertEquals(500, c.userData.getGold());

		Play.tapButton(h, 5);
		popup(h, 4, 2);
		Play.tapButton(h, 1);
		Play.until(h, () -> title(h, 3, 7), 10);
		assertEquals(0, c.userData.getGold());
		assertEquals(10, c.userData.gem);
		// The name is reset too, so the next start asks for it again.
		assertTrue(Play.nickname(Play.start()));
	}

	// Back asks first; NO keeps the game running, YES frees the sound, finishes and kills the process.
	@Test
	public void backAsksBeforeQuitting() throws Exception {
		GameHost h = Play.map();
		byte[] save = Files.readAllBytes(h.activity.getFileStreamPath("data.plist").toPath());
		h.back();
		assertNotNull(h.dialog());
		h.answer(false, null);
		assertNull(h.dialog());
		int tic = h.canvas.common.nTic;
		h.frames(5);
		assertEquals(tic + 5, h.canvas.common.nTic);
		assertFalse(h.activity.isFinishing());

		h.back();
		h.answer(true, null);
		assertTrue(h.activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertNull(music(h));
		assertArrayEquals(save, Files.readAllBytes(h.activity.getFileStreamPath("data.plist").toPath()));
	}
}
