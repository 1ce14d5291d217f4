package com.selriza.ArmyVsZombie;

import static org.junit.Assert.assertTrue;

import com.cyvotec.LibOpenGL.LibGraphics;

import java.io.IOException;
import java.util.function.BooleanSupplier;

// Walks the game to where a player's task starts, tapping what a player taps, through GameHost.
class Play {
	// Runs frames until cond holds, at most max of them.
	static void until(GameHost h, BooleanSupplier cond, int max) {
		for (int i = 0; i < max && !cond.getAsBoolean(); i++) h.frames(1);
		assertTrue("not reached: " + h.status(), cond.getAsBoolean());
	}

	// Taps the centre of the k-th button registered in the last frame.
	static void tapButton(GameHost h, int k) {
		assertTrue("no button " + k + ": " + h.status(), k < h.canvas.grp.nTotalButton);
		LibGraphics.BUTTON b = h.canvas.grp.button[k];
		h.tap(b.x + b.w / 2, b.y + b.h / 2);
	}

	// A fresh start up to the title's menu or the nickname dialog, whichever comes first.
	static GameHost start() throws IOException {
		GameHost h = new GameHost();
		Common c = h.canvas.common;
		until(h, () -> nickname(h) || c.nGameState == 1 && c.nScene == 1 && h.canvas.grp.nTotalButton > 0, 2000);
		return h;
	}

	// A fresh start up to the title's menu, naming the player on the first run.
	static GameHost title() throws IOException {
		GameHost h = start();
		Common c = h.canvas.common;
		if (nickname(h)) {
			h.answer(true, "Tester");
			until(h, () -> c.nGameState == 1 && c.nScene == 1 && h.canvas.grp.nTotalButton > 0, 1000);
		}
		return h;
	}

	// The nickname dialog is open (the loading dialog is an AlertDialog too).
	static boolean nickname(GameHost h) {
		return h.dialog() != null && h.dialog().findViewById(R.id.EmoticonEditText) != null;
	}

	// The title's start button, up to the world map.
	static GameHost map() throws IOException {
		GameHost h = title();
		tapButton(h, 0);
		Common c = h.canvas.common;
		until(h, () -> c.nGameState == 2 && c.nScene == 0 && c.nSubScene == 0 && h.canvas.grp.nTotalButton > 0, 1000);
		return h;
	}

	// From the map: stage 1 on normal difficulty, unit 0 in the squad, no items, no skills, START.
	static GameHost battle() throws IOException {
		return battle(-1, false);
	}

	// The same with item `item` (2 of them in the save, as if bought) and/or hero skill 1 as well.
	static GameHost battle(int item, boolean skill) throws IOException {
		GameHost h = map();
		if (item >= 0) h.canvas.common.userData.setItemCount(item, 2);
		float[] p = h.stage(1);
		h.tap(p[0], p[1]);
		squad(h, item, skill);
		return h;
	}

	// From the open difficulty popup: normal difficulty, unit 0, item `item` and/or hero skill 1
	// tapped into the squad, START, up to the battle.
	static void squad(GameHost h, int item, boolean skill) {
		squad(h, 2, item, skill);
	}

	// The same on the difficulty of popup button `level` (1 the first, 2 normal).
	static void squad(GameHost h, int level, int item, boolean skill) {
		Common c = h.canvas.common;
		until(h, () -> c.nSubScene == 10 && c.menuTicker[18].nTic > 12 && h.canvas.grp.nTotalButton > 1, 200);
		tapButton(h, level);
		until(h, () -> c.nSubScene == 1 && h.canvas.grp.nTotalButton > 12, 200);
		if (c.slotData[0].nType == -1) tapButton(h, 2);
		tapButton(h, 1);
		until(h, () -> c.nSubScene == 2 && h.canvas.grp.nTotalButton > 1, 200);
		// each panel slides in before its grid can be hit
		h.frames(40);
		if (item >= 0) tapButton(h, 2);
		tapButton(h, 1);
		until(h, () -> c.nSubScene == 4 && h.canvas.grp.nTotalButton > 1, 200);
		h.frames(40);
		if (skill) tapButton(h, 2);
		tapButton(h, 1);
		until(h, () -> c.nGameState == 4 && h.canvas.grp.nTotalButton > 0, 1000);
	}
}
