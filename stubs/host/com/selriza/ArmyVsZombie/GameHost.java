// Stands in for what a device gives the game and Robolectric does not: the GL thread that calls
// the renderer, the GPU behind the GL11 it is handed (a proxy that answers defaults), and the
// touch screen. It builds the real ArmyVsZombie activity and drives its own GameCanvas and
// ArmyVsZombieView, with the score-server stand-in behind it. Used by GameLauncher and by the
// tests; it must run inside Robolectric.
package com.selriza.ArmyVsZombie;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.selriza.ArmyVsZombie.host.ScoreServer;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.time.Duration;

import javax.microedition.khronos.opengles.GL11;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class GameHost {
	// The GPU: every call answers its return type's default (0, false or null).
	public static final GL11 GL = (GL11) Proxy.newProxyInstance(GL11.class.getClassLoader(), new Class<?>[] { GL11.class },
			(proxy, method, args) -> {
				Class<?> t = method.getReturnType();
				if (t == boolean.class) return false;
				if (t == int.class) return 0;
				if (t == float.class) return 0f;
				return null;
			});

	public final ArmyVsZombie activity;
	public final GameCanvas canvas;
	public final ScoreServer server;

	public GameHost() throws IOException {
		// The score server is the stand-in on this machine, never the address in the code.
		server = new ScoreServer();
		System.setProperty("avz.server", server.getUrl());
		// Robolectric's MediaPlayer asks the host what each data source holds: an hour-long clip
		// (each time a looping clip ends, its queued completions double).
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		activity = Robolectric.buildActivity(ArmyVsZombie.class).setup().get();
		canvas = activity.view.canvas;
		// The GL surface is the portrait display; the game turns it to landscape.
		canvas.onSurfaceCreated(GL, null);
		canvas.onSurfaceChanged(GL, canvas.grp.lcdH, canvas.grp.lcdW);
	}

	// One tick of the device: a frame, then 10 ms of the main looper (posted messages, dialogs).
	public void frames(int n) {
		for (int i = 0; i < n; i++) {
			canvas.onDrawFrame(GL);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
	}

	// Sends a touch at game point (x, y): game x is the event's y, game y is lcdH minus its x.
	public void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, canvas.grp.lcdH - y, x, 0);
		activity.view.onTouchEvent(e);
		e.recycle();
	}

	// A press and release at (x, y); a button fires on the second frame after its release.
	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		frames(1);
		touch(MotionEvent.ACTION_UP, x, y);
		frames(2);
	}

	public void drag(float x1, float y1, float x2, float y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		frames(1);
		for (int i = 1; i <= 10; i++) {
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
			frames(1);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
		frames(2);
	}

	public void back() {
		activity.onBackPressed();
		frames(1);
	}

	// The open Android dialog, or null.
	public AlertDialog dialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d != null && d.isShowing() ? d : null;
	}

	// Answers the open dialog, first typing text into its field when it has one.
	public void answer(boolean ok, String text) {
		AlertDialog d = dialog();
		EditText edit = d.findViewById(R.id.EmoticonEditText);
		if (text != null && edit != null) edit.setText(text);
		d.getButton(ok ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
		frames(1);
	}

	// Where stage i's icon is on the map screen now.
	public float[] stage(int i) {
		Common c = canvas.common;
		return new float[] { canvas.mapPos.x + c.stagePosData[i].x * c.nMapScale, canvas.mapPos.y - c.stagePosData[i].y * c.nMapScale };
	}

	// What the game shows: state, scene, battle, gold, stage, the buttons of the last frame, the dialog.
	public String status() {
		Common c = canvas.common;
		StringBuilder s = new StringBuilder();
		s.append("state=").append(c.nGameState).append(" scene=").append(c.nScene).append(" sub=").append(c.nSubScene)
				.append(" battle=").append(c.nGameSubState).append(" gold=").append(c.userData.getGold())
				.append(" stage=").append(c.userData.getStage());
		if (c.nGameState == 4) {
			int allies = 0, enemies = 0;
			for (CommonHeader.PLAYERINFO p : c.player)
				if (p != null && p.nType != -1) {
					if (p.bMyTeam) allies++;
					else enemies++;
				}
			s.append(" heroHP=").append(c.player[0].nHP).append(" allies=").append(allies).append(" enemies=").append(enemies);
		}
		s.append(" buttons:");
		for (int i = 0; i < canvas.grp.nTotalButton; i++) {
			com.cyvotec.LibOpenGL.LibGraphics.BUTTON b = canvas.grp.button[i];
			s.append(String.format(" #%d(%.0f,%.0f %.0fx%.0f)", i, b.x, b.y, b.w, b.h));
		}
		if (c.nGameState == 2 && c.nScene == 0 && c.nSubScene == 0) {
			// Open stages on the map are tapped by their centre, as GameCanvas.touchGameMenu tests them.
			s.append(" stages:");
			for (int i = 1; i < 77; i++) {
				float[] p = stage(i);
				if (c.userData.stageStatus[i] != 0 && p[0] >= 0 && p[1] >= 0 && p[0] < canvas.grp.lcdW && p[1] < canvas.grp.lcdH)
					s.append(String.format(" %d(%.0f,%.0f)", i, p[0], p[1]));
			}
		}
		AlertDialog d = dialog();
		if (d != null) s.append(" dialog=\"").append(shadowOf(d).getTitle()).append('"');
		return s.toString();
	}
}
