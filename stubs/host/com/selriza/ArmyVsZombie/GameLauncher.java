// Stands in for the device that runs the game: plays the real ArmyVsZombie activity under
// Robolectric through GameHost (which points the game at the score-server stand-in), one command
// a line from a file (-Dplay=FILE) or standard input. After each command it prints what the game
// shows, and each page the game opened. The app's files (the save and the sound options) are kept
// in -Dsave.dir between runs; once the game has quit, the session ends.
//   frames N | tap X Y | drag X1 Y1 X2 Y2 | pinch X Y FROM TO | press X Y | release | back
//   | dialog ok|cancel [text] | quit
// X and Y are game coordinates on the 800x480 landscape screen.
package com.selriza.ArmyVsZombie;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

public class GameLauncher {
	public static void main(String[] args) {
		Result r = JUnitCore.runClasses(PlaySession.class);
		r.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class PlaySession {
		@Test
		public void play() throws IOException {
			String play = System.getProperty("play", "");
			File save = new File(System.getProperty("save.dir", "play-save"));
			Context app = RuntimeEnvironment.getApplication();
			File data = app.getFilesDir().getParentFile();
			copy(save, data);
			GameHost host = new GameHost();
			System.out.println(host.status());
			BufferedReader in = new BufferedReader(play.isEmpty() ? new InputStreamReader(System.in) : new FileReader(play));
			float x = 0, y = 0;
			for (String line; (line = in.readLine()) != null;) {
				String[] w = line.trim().split("\\s+");
				if (w[0].equals("quit")) break;
				try {
					switch (w[0]) {
					case "frames": host.frames(Integer.parseInt(w[1])); break;
					case "tap": host.tap(Float.parseFloat(w[1]), Float.parseFloat(w[2])); break;
					case "drag": host.drag(Float.parseFloat(w[1]), Float.parseFloat(w[2]), Float.parseFloat(w[3]), Float.parseFloat(w[4])); break;
					case "pinch": host.pinch(Float.parseFloat(w[1]), Float.parseFloat(w[2]), Float.parseFloat(w[3]), Float.parseFloat(w[4])); break;
					case "press": host.touch(MotionEvent.ACTION_DOWN, x = Float.parseFloat(w[1]), y = Float.parseFloat(w[2])); host.frames(1); break;
					case "release": host.touch(MotionEvent.ACTION_UP, x, y); host.frames(1); break;
					case "back": host.back(); break;
					case "dialog": host.answer(w[1].equals("ok"), w.length > 2 ? line.trim().split("\\s+", 3)[2] : null); break;
					case "": continue;
					default: System.out.println("? " + line); continue;
					}
				} catch (RuntimeException e) {
					System.out.println("! " + e);
				}
				System.out.println("> " + line.trim() + "\n" + host.status());
				for (Intent i; (i = shadowOf(host.activity).getNextStartedActivity()) != null;)
					System.out.println("opened " + i.getAction() + " " + i.getDataString());
				if (host.activity.isFinishing()) {
					System.out.println("the game quit");
					break;
				}
				copy(data, save);
			}
			copy(data, save);
		}

		// Copies the app's files and shared preferences from one data folder to the other.
		static void copy(File from, File to) throws IOException {
			for (String dir : new String[] { "files", "shared_prefs" }) {
				File[] list = new File(from, dir).listFiles();
				if (list == null) continue;
				new File(to, dir).mkdirs();
				for (File f : list)
					Files.copy(f.toPath(), new File(new File(to, dir), f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}
}
