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

import com.cyvotec.LibOpenGL.LibGraphics;
import com.cyvotec.LibOpenGL.TextTextures;
import com.selriza.ArmyVsZombie.host.ScoreServer;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL11;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class GameHost {
	// Texture names handed out so far, the texture bound now, and the one that each draw of the
	// current frame used (0 for a draw with none bound since the last draw).
	static int textures, bound;
	static final List<Integer> drawn = new ArrayList<>();

	// The GPU: it hands out texture names and notes the texture of each draw; every other call
	// answers its return type's default (0, false or null).
	public static final GL11 GL = (GL11) Proxy.newProxyInstance(GL11.class.getClassLoader(), new Class<?>[] { GL11.class },
			(proxy, method, args) -> {
				switch (method.getName()) {
				case "glGenTextures":
					if (args[1] instanceof int[]) for (int i = 0; i < (int) args[0]; i++) ((int[]) args[1])[(int) args[2] + i] = ++textures;
					break;
				case "glBindTexture": bound = (int) args[1]; break;
				case "glDrawArrays": drawn.add(bound); bound = 0; break;
				}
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
			drawn.clear();
			canvas.onDrawFrame(GL);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
	}

	// Sends a touch at game point (x, y): game x is the event's y, game y is lcdH minus its x.
	public void touch(int action, float x, float y) {
		touch(action, 1, x, y, 0);
	}

	// Sends an event of one or two fingers, centred on game point (x, y) and apart along game x
	// (pointer ids 0 and 1, the first on the left).
	public void touch(int action, int fingers, float x, float y, float apart) {
		long now = SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[fingers];
		MotionEvent.PointerCoords[] xy = new MotionEvent.PointerCoords[fingers];
		for (int i = 0; i < fingers; i++) {
			p[i] = new MotionEvent.PointerProperties();
			p[i].id = i;
			p[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			xy[i] = new MotionEvent.PointerCoords();
			xy[i].x = canvas.grp.lcdH - y;
			xy[i].y = x + (i == 0 ? -apart : apart) / 2;
		}
		MotionEvent e = MotionEvent.obtain(now, now, action, fingers, p, xy, 0, 0, 1, 1, 0, 0, 0, 0);
		activity.view.onTouchEvent(e);
		e.recycle();
	}

	// Two fingers on (x, y), from apart, moving until to apart, then both lifted, as a device sends it.
	public void pinch(float x, float y, float from, float to) {
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		touch(MotionEvent.ACTION_DOWN, 1, x, y, from);
		frames(1);
		touch(MotionEvent.ACTION_POINTER_DOWN | second, 2, x, y, from);
		frames(1);
		for (int i = 1; i <= 10; i++) {
			touch(MotionEvent.ACTION_MOVE, 2, x, y, from + (to - from) * i / 10);
			frames(1);
		}
		touch(MotionEvent.ACTION_POINTER_UP | second, 2, x, y, to);
		touch(MotionEvent.ACTION_UP, 1, x, y, to);
		frames(2);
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
			hud(s);
		}
		s.append(" buttons:");
		for (int i = 0; i < canvas.grp.nTotalButton; i++) {
			LibGraphics.BUTTON b = canvas.grp.button[i];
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
			// GameCanvas keeps the pinch zoom between 0.6 and 1.4.
			s.append(String.format(" zoom=%.2f", c.nMapScale)).append(c.nMapScale >= 1.4f ? " (largest)" : c.nMapScale <= 0.6f ? " (smallest)" : "");
		}
		s.append(" text:");
		for (int name : drawn) {
			String t = TextTextures.of(canvas.grp, name);
			if (t != null) s.append(" \"").append(t).append('"');
		}
		AlertDialog d = dialog();
		if (d != null) s.append(" dialog=\"").append(shadowOf(d).getTitle()).append('"');
		return s.toString();
	}

	// The battle's HUD: oil, gold picked up, skill and item slots, the war machine, drops on the field.
	void hud(StringBuilder s) {
		Common c = canvas.common;
		Battle b = canvas.battle;
		s.append(" oil=").append(b.nNowOilTank).append('/').append(b.nMaxOilTank).append(" goldPicked=").append(b.nAddGold);
		for (int i = 0; i < 2; i++) {
			int t = c.skillSlotData[i].nType, tic = c.skillSlotData[i].nTic;
			if (t == -1) continue;
			int cool = c.heroData[t].COOL_TIME;
			s.append(" skill").append(i).append("=hero").append(t).append(tic == cool ? " ready" : " cooling " + tic + "/" + cool);
		}
		for (int i = 0; i < 3; i++) {
			int t = c.itemSlotData[i].nType;
			if (t != -1) s.append(" item").append(i).append('=').append(t).append(" x").append(c.userData.getItemCount(t)).append(b.itemUse[t].bWork ? " in use" : "");
		}
		s.append(" ride=").append(b.nHeroType != 0 ? "yes" : "no");
		if (b.bShowHeroMachine && b.nHeroType == 0 && b.nHeroMachineScene == 2 && b.bShowRideMessage) {
			// The ride prompt's area as Battle.touchPressEvent tests it.
			LibGraphics.ANIMATIONINFO a = b.ANI_PLAYER[12];
			float x = b.heroMachine.nRealX + b.grp.getAreaX(a, 18, 0, 0) - b.nMapMaxW + b.nGameScreenW + b.nMapScreenPosX;
			float y = b.heroMachine.nRealY + b.grp.getAreaY(a, 18, 0, 0);
			s.append(String.format(" board=(%.0f,%.0f)", x + b.grp.getAreaW(a, 18, 0, 0) / 2, y + b.grp.getAreaH(a, 18, 0, 0) / 2));
		}
		s.append(" drops(heroX=").append(Math.round(c.player[0].nRealX - b.nMapTempPos)).append("):");
		for (Battle.COINDATA d : b.coinPool)
			if (d.nType == 0 || d.nType == 1 || d.nType == 2) s.append(d.nType == 0 ? " gold@" : " oil@").append(Math.round(d.nRealX - b.nMapTempPos));
	}
}
