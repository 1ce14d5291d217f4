/*
 * Stand-in for the art and sound pipeline the game was made with. It writes plain placeholders
 * for every gap_, gid_, pdd_ and mp3_ raw resource (solid shapes with a word, GB7 image groups of
 * PNGs, PDD1 particles with an embedded PNG, a few frames of silent MPEG-1 Layer III), pins them
 * to their raw entry ids in res/values/public.xml and copies DejaVu Sans as the game font.
 * Run it from the project root: java stubs/tools/MakeArt.java (JDK only). The build only uses
 * the files it wrote; it does not run on every build.
 *
 * Layout units are those of the 640-pixel-high design screen; the loaders scale them.
 */
import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.List;
import javax.imageio.ImageIO;

public class MakeArt {
	static final String RAW = "src/main/res/raw/";
	static final String FONT = "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf";
	static Font font;

	// colour letter -> ARGB: backgrounds, panels, buttons (N normal, D pressed, R close, T idle
	// tab, S selected tab), our army A / zombies Z / bosses X / hero H, effects, coins, bars
	static final Map<Character, Integer> COL = new HashMap<>();
	static {
		String s = "B1b2838 P2a2d3e N2f6db5 Df0a030 Rb03030 T4a4f5c S2f6db5 Ge8b923 g707070 A3a9a4a "
			+ "Z8e44ad Xc0392b H1abc9c M16a085 Eff7f27 Cffd700 Wf0f0f0 Yffe14d O2060c0 Q7b241c "
			+ "V4e7a3a Ia0703a F40d040 U3070e0 Jff9a1a n1a1a1a r34495e p5d6d7e";
		for (String t : s.split(" ")) COL.put(t.charAt(0), 0xff000000 | Integer.parseInt(t.substring(1), 16));
		COL.put('K', 0x99000000);	// lock overlay
		COL.put('L', 0x80cc0000);	// blood on the screen
	}

	// ---------------- image groups (GB7, one PNG per image) ----------------
	static class Gid { List<byte[]> png = new ArrayList<>(); List<int[]> wh = new ArrayList<>(); Map<String, Integer> idx = new HashMap<>(); }
	static final Map<String, Gid> gids = new TreeMap<>();

	static Gid gid(String name) { return gids.computeIfAbsent(name, k -> new Gid()); }

	// glyph: label only on a clear ground (digits); otherwise a solid box with the label on it
	static int image(String gidName, int w, int h, int argb, String label, boolean glyph) throws IOException {
		Gid g = gid(gidName);
		String key = w + "x" + h + ":" + argb + ":" + label + ":" + glyph;
		Integer i = g.idx.get(key);
		if (i != null) return i;
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D gr = img.createGraphics();
		gr.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		int rgb = argb & 0xffffff;
		if (!glyph) {
			gr.setColor(new Color(argb, true));
			gr.fillRect(0, 0, w, h);
		}
		if (label != null && !label.isEmpty()) {
			boolean spread = label.startsWith("=");
			String[] lines = (spread ? label.substring(1) : label).split("/");
			float size = h * (glyph ? 0.95f : 0.6f) / lines.length;
			gr.setFont(font.deriveFont(size));
			for (String l : lines) while (gr.getFontMetrics().stringWidth(l) > w - 2 && size > 4)
				gr.setFont(font.deriveFont(size -= 0.5f));
			FontMetrics fm = gr.getFontMetrics();
			int luma = ((rgb >> 16) * 3 + ((rgb >> 8) & 0xff) * 6 + (rgb & 0xff)) / 10;
			Color ink = glyph ? new Color(rgb) : luma > 140 ? Color.BLACK : Color.WHITE;
			for (int n = 0; n < lines.length; n++) {
				int y = (int) (h * (n + 0.5f) / lines.length) + (fm.getAscent() - fm.getDescent()) / 2;
				String[] words = spread ? lines[n].split(" ") : new String[] { lines[n] };
				for (int k = 0; k < words.length; k++) {
					int x = (int) (w * (k + 0.5f) / words.length) - fm.stringWidth(words[k]) / 2;
					if (glyph) {
						gr.setColor(Color.BLACK);
						for (int d = 0; d < 4; d++) gr.drawString(words[k], x + (d % 2 * 2 - 1), y + (d / 2 * 2 - 1));
					}
					gr.setColor(ink);
					gr.drawString(words[k], x, y);
				}
			}
		}
		gr.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		g.png.add(out.toByteArray());
		g.wh.add(new int[] { w, h });
		g.idx.put(key, g.png.size() - 1);
		return g.png.size() - 1;
	}

	static void writeGid(String name, Gid g) throws IOException {
		if (g.png.isEmpty()) image(name, 16, 16, COL.get('g'), null, false);
		LE o = new LE();
		o.b('G'); o.b('B'); o.b('7'); o.s(g.png.size());
		int off = 5 + 4 * g.png.size();
		for (byte[] p : g.png) { o.i(off); off += 20 + p.length; }
		for (int i = 0; i < g.png.size(); i++) {
			int w = g.wh.get(i)[0], h = g.wh.get(i)[1];
			o.s(w); o.s(h); o.s(0); o.s(0); o.s(0); o.s(w / 2); o.s(h / 2); o.s(0); o.s(0); o.b(0); o.b(0);
			o.write(g.png.get(i));
		}
		o.save(name);
	}

	// ---------------- animations (GAP version 0x32) ----------------
	static class Frame { List<int[]> obj = new ArrayList<>(); int[] opt = new int[10]; int[][] area = new int[4][]; }
	static class Gap {
		String name, gid; int slot; Frame[][] ani;
		Gap(String name, String gid, int slot, int nAni, int nFrame) {
			this.name = name; this.gid = gid; this.slot = slot;
			ani = new Frame[nAni][nFrame];
			for (Frame[] a : ani) for (int f = 0; f < nFrame; f++) a[f] = new Frame();
		}
	}

	// Puts one solid shape, the box x1,y1-x2,y2 (centre = drawn point + offset), as the frame's
	// only object and makes the box all four areas. Big boxes use a small image scaled up.
	static void shape(Gap g, int a, int f, int x1, int y1, int x2, int y2, char c, String label, boolean glyph) throws IOException {
		int w = x2 - x1, h = y2 - y1;
		double s = label == null ? Math.min(Math.max(w, h) / 32.0, Math.min(w, h) / 8.0)
			: Math.min(Math.max(w / 128.0, h / 48.0), h / 12.0);
		int st = (int) Math.round(Math.max(1, s) * 10);
		int img = image(g.gid, Math.max(8, w * 10 / st), Math.max(8, h * 10 / st), COL.get(c), label, glyph);
		Frame fr = g.ani[a][f];
		fr.obj.clear();
		fr.obj.add(new int[] { (x1 + x2) / 2, (y1 + y2) / 2, g.slot, img, 255, st });
		for (int k = 0; k < 4; k++) fr.area[k] = new int[] { x1, y1, x2, y2 };
	}

	static void writeGap(Gap g) throws IOException {
		LE o = new LE();
		o.b('G'); o.b('A'); o.b('P'); o.b(0x32); o.b(g.ani.length);
		for (Frame[] a : g.ani) {
			o.b(0); o.b(a.length);
			for (Frame f : a) {
				o.b(f.obj.size());
				for (int[] b : f.obj) {
					o.s(b[0]); o.s(b[1]); o.s(b[2]); o.s(b[3]); o.b(b[4]); o.s(0);
					o.b(255); o.b(255); o.b(255); o.s(0); o.s(b[5]); o.s(0); o.b(0); o.b(0);
				}
				for (int k = 0; k < 10; k++) o.b(f.opt[k]);
				o.b(4);
				for (int[] r : f.area) { o.s(r[0]); o.s(r[1]); o.s(r[2]); o.s(r[3]); o.b(0); }
			}
		}
		o.s(0);	// no drawInfo
		o.save(g.name);
	}

	// A UI gap: every frame starts as a small shape at the drawn point; then each table line
	// "ani frames x1 y1 x2 y2 colour [label]" overrides frames. frames: * | a-b[:step] | a,b,..
	// colour b = button pair (frame N, next frame D), x = close pair, t = tab (selected, idle),
	// d = digits 0..9 drawn as glyphs. In labels # is the ordinal + 1, | picks by ordinal and
	// / breaks a line.
	static Gap ui(String name, String gidName, int nAni, int nFrame, char col, String table) throws IOException {
		Gap g = new Gap(name, gidName, 0, nAni, nFrame);
		for (int a = 0; a < nAni; a++) for (int f = 0; f < nFrame; f++) shape(g, a, f, -20, -20, 20, 20, col, null, false);
		for (String line : table.strip().split("\n")) {
			String[] t = line.trim().split("\\s+", 8);
			int a = Integer.parseInt(t[0]);
			int x1 = Integer.parseInt(t[2]), y1 = Integer.parseInt(t[3]), x2 = Integer.parseInt(t[4]), y2 = Integer.parseInt(t[5]);
			char c = t[6].charAt(0);
			String label = t.length > 7 ? t[7] : null;
			List<Integer> fr = frames(t[1].equals("d") ? "0-9" : t[1], nFrame);
			for (int n = 0; n < fr.size(); n++) {
				String l = label;
				if (l != null && l.contains("|")) l = l.split("\\|")[n % l.split("\\|").length];
				if (l != null) l = l.replace("#", "" + (n + 1));
				if (t[1].equals("d")) { shape(g, a, n, x1, y1, x2, y2, c, "" + n, true); continue; }
				int f = fr.get(n);
				if (c == 'b' || c == 'x' || c == 't') {
					shape(g, a, f, x1, y1, x2, y2, c == 'b' ? 'N' : c == 'x' ? 'R' : 'S', l, false);
					shape(g, a, f + 1, x1, y1, x2, y2, c == 't' ? 'T' : 'D', l, false);
				} else shape(g, a, f, x1, y1, x2, y2, c, l, false);
			}
		}
		return g;
	}

	static List<Integer> frames(String s, int nFrame) {
		List<Integer> r = new ArrayList<>();
		if (s.equals("*")) { for (int f = 0; f < nFrame; f++) r.add(f); return r; }
		for (String p : s.split(",")) {
			String[] st = p.split(":");
			String[] ab = st[0].split("-");
			int a = Integer.parseInt(ab[0]), b = Integer.parseInt(ab[ab.length - 1]);
			for (int f = a; f <= b; f += st.length > 1 ? Integer.parseInt(st[1]) : 1) r.add(f);
		}
		return r;
	}

	// ---------------- units, bases, heroes and bosses ----------------
	// Units stand on the drawn point. Areas: 0 = hit box (on animation 2 the attack reach),
	// 1 = body the others aim at, 2 = body, 3 = enemy HP bar. opt[0] is the walk step on
	// animation 0 (allies +, zombies and bosses -), opt[3] = 1 marks the damage frame and opt[9]
	// holds each frame for 3 calls.
	static final int UF = 8;

	static Gap unit(String name, String gidName, int slot, int nAni, char c, String label, int w, int h, int step, int reach) throws IOException {
		Gap g = new Gap(name, gidName, slot, nAni, UF);
		for (int a = 0; a < nAni; a++)
			for (int f = 0; f < UF; f++) {
				shape(g, a, f, -w / 2, -h, w / 2, 0, a == 4 ? 'g' : c, label, false);
				Frame fr = g.ani[a][f];
				fr.area[3] = new int[] { -w / 2, -h - 12, w / 2, -h - 4 };
				fr.opt[9] = 2;
				if (a == 0) fr.opt[0] = step;
			}
		attack(g, 2, step > 0 ? 0 : -reach, -h, step > 0 ? reach : 0, 0);
		return g;
	}

	// sets the reach (area 0) of every frame of animation a and the damage frame
	static void attack(Gap g, int a, int x1, int y1, int x2, int y2) {
		for (Frame f : g.ani[a]) f.area[0] = new int[] { x1, y1, x2, y2 };
		g.ani[a][UF / 2].opt[3] = 1;
	}

	static void effect(Gap g, int a, char c, int w, int h) throws IOException {
		for (int f = 0; f < UF; f++) {
			int[][] keep = g.ani[a][f].area.clone();
			shape(g, a, f, -w / 2, -h, w / 2, 0, c, null, false);
			g.ani[a][f].area = keep;
		}
	}

	// our base (army 10) and the enemy base (zombie 11): animations 1/3/5 are the body by
	// damage state, 0/2/4 the flag drawn over the units, 6 and 8 the blast, 7 and 9 the ruin
	static Gap base(String name, String gidName, int slot, char c, int x1, int x2) throws IOException {
		Gap g = new Gap(name, gidName, slot, 11, UF);
		char[] body = { c, c, 'J', 'J', 'R', 'R' };
		int m = (x1 + x2) / 2;
		for (int a = 0; a < 11; a++)
			for (int f = 0; f < UF; f++) {
				if (a < 6 && a % 2 == 0) shape(g, a, f, m - 15, -160, m + 15, -120, 'Y', null, false);
				else if (a == 6 || a == 8) shape(g, a, f, m - 60, -100, m + 60, 40, 'E', null, false);
				else if (a == 7 || a == 9) shape(g, a, f, x1, 20, x2, 70, 'n', null, false);
				else shape(g, a, f, x1, -120, x2, 70, a < 6 ? body[a] : c, "BASE", false);
				Frame fr = g.ani[a][f];
				for (int k = 0; k < 3; k++) fr.area[k] = new int[] { x1, -120, x2, 70 };
				fr.area[3] = new int[] { x1, -132, x2, -124 };
				fr.opt[9] = 2;
			}
		return g;
	}

	// ---------------- particles, sounds ----------------
	static void pdd(String name, int[] v, int tw, int th, int argb) throws IOException {
		// 48 big-endian fields; v = speed, speedVar, life, angle, angleVar, startSize, finishSize,
		// maxParticles, posVarX, posVarY, red, green, blue (all as stored)
		int[] f = new int[48];
		f[0] = v[0]; f[1] = v[1]; f[2] = v[2]; f[3] = v[2] / 4; f[5] = v[5]; f[6] = v[6];
		f[22] = v[3]; f[23] = v[4]; f[26] = v[7]; f[27] = -100;
		f[28] = v[10]; f[29] = v[11]; f[30] = v[12]; f[31] = 100;
		f[36] = v[10]; f[37] = v[11]; f[38] = v[12]; f[39] = 20;
		f[44] = v[8]; f[45] = v[9];
		DataOutputStream o = new DataOutputStream(new FileOutputStream(RAW + name));
		o.writeBytes("PDD1");
		for (int x : f) o.writeInt(x);
		o.writeInt(0);	// oneShot
		o.writeInt(1);	// addTexture
		BufferedImage img = new BufferedImage(tw, th, BufferedImage.TYPE_INT_ARGB);
		Graphics2D gr = img.createGraphics();
		gr.setColor(new Color(argb, true));
		gr.fillOval(0, 0, tw, th);
		gr.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(img, "png", png);
		o.writeInt(png.size());
		o.write(png.toByteArray());
		o.close();
	}

	// eight frames of silent MPEG-1 Layer III, 32 kbit/s, 44.1 kHz, mono (104 bytes each)
	static void mp3(String name) throws IOException {
		byte[] b = new byte[8 * 104];
		for (int i = 0; i < b.length; i += 104) { b[i] = (byte) 0xff; b[i + 1] = (byte) 0xfb; b[i + 2] = 0x10; b[i + 3] = (byte) 0xc0; }
		Files.write(Paths.get(RAW + name), b);
	}

	static class LE extends ByteArrayOutputStream {
		void b(int v) { write(v); }
		void s(int v) { write(v); write(v >> 8); }
		void i(int v) { s(v); s(v >> 16); }
		void save(String name) throws IOException { Files.write(Paths.get(RAW + name), toByteArray()); }
	}

	// ---------------- the resources ----------------
	static final String TITLE = """
		9 0 -480 -300 480 300 B
		0 * -300 -250 400 -90 X
		11 0 -540 -320 540 -300 g
		8 0 -300 -100 300 100 W
		1 1 -110 130 110 200 b START
		1 3 -400 210 -250 270 b OPTION
		1 5 250 210 400 270 b WEB
		1 7 250 140 400 200 b VIDEO
		3 0 -1000 -200 -750 60 P
		3 1-2 -400 -200 -150 60 P
		4 * -380 -185 -170 -120 N SOUND ON
		5 * -380 -185 -170 -120 T SOUND OFF
		13 * -380 -105 -170 -40 N FX ON
		14 * -380 -105 -170 -40 T FX OFF
		6 0 -380 -25 -170 40 b RESET
		7 0 -320 -130 320 160 P
		7 1 -280 70 -40 140 b NO
		7 3 40 70 280 140 b YES
		7 5 -120 70 120 140 b OK
		""";
	static final String ENDING = """
		0 * -540 -330 540 330 B
		1 0 -220 40 220 120 Y THE END
		1 1 -220 -360 220 -280 Y THE END
		""";
	static final String LOADING = """
		0 1 -540 -330 540 330 B
		0 2 -275 40 275 70 J
		0 3 -130 -60 130 -10 P LOADING
		1 1 -540 -330 540 330 B
		1 2 -275 40 275 70 J
		1 3 -130 -60 130 -10 P LOADING
		""";
	static final String COMMON = """
		0 * -35 -35 35 35 Y TAP
		3 1 -14 -12 14 12 R
		4 d -4 -5 4 5 W
		8 d -18 -20 18 20 Y
		8 10 -18 -20 18 20 Y G
		9 d -9 -18 9 18 J
		6 0 -35 -35 35 35 b II
		6 2 300 -35 560 35 b RESUME
		6 4 300 55 560 125 b RESTART
		6 6 300 145 560 215 b SOUND
		6 8 300 235 560 305 b QUIT
		6 10 300 55 560 125 b RESTART
		7 * 280 -55 580 325 P
		""";
	static final String MAINMENU = """
		0 0 -960 -640 960 640 V
		5 0 -38 -38 38 38 n
		6 0 -38 -38 38 38 n
		2 * -28 -28 28 28 A
		3 * -28 -28 28 28 J
		48 * -48 -48 48 48 X
		49 * -34 -34 34 34 Y
		50 * -34 -34 34 34 W
		59 0-2 -36 24 36 52 Y *|**|***
		7 0 170 -328 275 -284 G GOLD
		42 d -13 -17 13 17 Y
		8 0 -500 -312 -360 -252 b BACK
		9 0 20 -322 150 -270 b SHOP
		10 * -500 228 -320 298 N UPGRADE
		11 * -500 228 -320 298 D UPGRADE
		12 0 -250 240 -100 295 b MAP 1
		12 2 -80 240 70 295 b MAP 2
		12 4 90 240 240 295 b MAP 3
		70 0 320 228 500 298 b RANK
		16 0 -320 -240 450 290 P
		17 0 -500 -220 -330 -150 t HERO
		18 0 -500 -130 -330 -60 t UNIT
		19 0 -500 -40 -330 30 t ITEM
		20 0 -380 -65 370 65 r
		20 1 -380 -65 370 65 p
		21 0 -380 -65 370 65 r
		21 1 -380 -65 370 65 p
		23 0 -380 -65 370 65 K
		24 0 230 -60 370 -20 F UPGRADE
		24 1 230 -60 370 -20 R LOCKED
		24 2 230 -60 370 -20 F BUY
		24 4 230 -60 370 -20 g MAX
		24 6 230 -60 370 -20 g MAX
		34 * -10 -30 10 30 W
		35 0-13 -45 -45 45 45 H H#
		36 0-8 -12 -12 12 12 Y
		44 0-10 -40 -40 40 40 A U#
		45 0-12 -40 -40 40 40 I I#
		39 0 -330 -200 330 230 P
		40 0 -300 140 -60 210 b UPGRADE
		40 2 -300 140 -60 210 b BUY
		33 0 260 -195 325 -135 x X
		51 0 -330 -200 330 210 P
		63 0 -330 -200 330 210 P
		52 0 255 -195 320 -135 x X
		54 0 -300 70 -110 140 b EASY
		54 2 -95 70 95 140 b NORMAL
		54 4 110 70 300 140 b HARD
		54 6 110 70 300 140 g LOCKED
		55 0 -300 145 -110 175 F CLEAR
		55 1 -95 145 95 175 F CLEAR
		55 2 110 145 300 175 F CLEAR
		64 0 -540 312 540 320 n
		13 0 -300 -225 300 280 P
		13 1 -260 70 260 102 T =LV HP ATK COST
		13 2 -260 70 260 102 T =LV HP HEAL COST
		37 0 -300 -225 300 280 P
		60 0 -300 -225 300 280 P
		14 0 290 140 440 220 b GO
		14 2 -42 -42 42 42 r
		14 3 -42 -42 42 42 p
		15 0 -160 183 -138 205 R x
		26 0 -480 -200 480 200 P
		27 0 400 -195 470 -130 x X
		28 0-8:2 -85 -110 85 150 b 5000/GOLD|12500/GOLD|30000/GOLD|100000/GOLD|300000/GOLD
		29 * -200 -190 200 -140 G COIN SHOP
		67 0 -470 -300 470 270 P
		67 1 -420 -210 -170 -155 b SCORE
		67 3 -125 -210 125 -155 b TOTAL
		67 5 170 -210 420 -155 b KILLS
		68 0 395 -295 460 -235 x X
		69 0 -420 -154 -170 -146 Y
		69 1 -125 -154 125 -146 Y
		69 2 170 -154 420 -146 Y
		""";
	static final String GAMEUI = """
		0 0 -37 -37 37 37 n
		0 1 -37 30 37 50 n
		1 * -37 -37 37 -29 F
		2 1 -395 -28 395 30 P
		2 2 -388 -12 -138 4 F
		2 4 134 -12 384 4 X
		2 6 -50 12 60 22 U
		2 7 -4 8 4 26 W
		2 8 -388 -12 -138 4 H
		24 * -132 -24 -62 4 H YOU
		25 * 62 -24 130 4 X ENEMY
		3 0 -40 -42 142 42 P
		3 1 -37 -37 37 37 n
		4 * -37 -37 37 -29 F
		6 0 -32 -32 32 32 n
		8 d -7 -9 7 9 Y
		8 10 -7 -9 7 9 Y /
		9 d -5 -6 5 6 Y
		12 0 -47 5 112 28 n
		12 1 -45 8 110 25 J
		14 0-20:2 -34 -34 34 34 A U#
		14 1-21:2 -34 -34 34 34 g U#
		15 0-8:2 -34 -34 34 34 H MECH|SKILL|SHELL|MINE|BOMB
		15 1-9:2 -34 -34 34 34 g MECH|SKILL|SHELL|MINE|BOMB
		21 0-36:3 -30 -30 30 30 I I#
		21 1-37:3 -30 -30 30 30 D I#
		21 2-38:3 -30 -30 30 30 g I#
		23 d -18 -20 18 20 J
		23 10 -28 -20 28 20 J OIL
		27 * -12 -24 12 0 C
		28 * -12 -24 12 0 C
		29 * -12 -24 12 0 C
		""";
	static final String FCOM = """
		0 1 -200 -300 200 -220 Y STAGE CLEAR
		1 0 -300 -150 300 165 P
		1 1 -290 -135 -50 65 T TIME/GOLD/BONUS/TOTAL
		21 * -60 -190 60 -152 Y WIN
		7 d -14 -22 14 22 Y
		2 0 -250 95 -30 150 b REPLAY
		2 2 30 95 250 150 b CONTINUE
		10 1 -260 -40 260 100 P
		11 1 -260 -40 260 100 P
		12 1 -260 -40 260 100 P
		13 1 -260 -40 260 100 P
		14 1 -260 -40 260 100 P
		15 1 -260 -40 260 100 P
		16 1 -170 5 60 55 Y STAGE
		17 d -28 0 28 60 Y
		18 * -80 -80 80 80 L
		19 * -80 -80 80 80 L
		20 * -80 -80 80 80 L
		""";

	public static void main(String[] args) throws Exception {
		font = Font.createFont(Font.TRUETYPE_FONT, new File(FONT));
		Files.createDirectories(Paths.get(RAW));
		Files.createDirectories(Paths.get("src/main/assets"));
		Files.copy(Paths.get(FONT), Paths.get("src/main/assets/nanumgothic.otf.mp3"), StandardCopyOption.REPLACE_EXISTING);

		List<Gap> gaps = new ArrayList<>();
		gaps.add(ui("gap_title", "gid_title", 15, 9, 'g', TITLE));
		gaps.add(ui("gap_ending", "gid_ending", 2, 2, 'g', ENDING));
		gaps.add(ui("gap_loading", "gid_loading", 2, 4, 'g', LOADING));
		gaps.add(ui("gap_common", "gid_common", 11, 13, 'g', COMMON));
		gaps.add(ui("gap_mainmenu", "gid_menu", 71, 40, 'g', MAINMENU));
		Gap gameUi = ui("gap_game_ui", "gid_game_ui", 33, 40, 'g', GAMEUI);
		// ani 26 frame 0 object 0 gives the coin texture (getImage): image 0 of gid_icon, slot 1
		for (Frame f : gameUi.ani[26]) { f.obj.clear(); f.obj.add(new int[] { 0, 0, 1, image("gid_icon", 16, 16, COL.get('C'), null, false), 255, 10 }); }
		gaps.add(gameUi);
		gaps.add(ui("gap_f_com", "gid_f_com", 22, 27, 'g', FCOM));
		Gap hit = ui("gap_hit_effect", "gid_hit_effect", 10, 6, 'E', "9 * -12 -12 12 12 Y");
		for (Frame f : hit.ani[9]) f.area[2] = new int[] { -15, 0, 15, -80 };	// star sits its height above
		for (Frame[] a : hit.ani) for (Frame f : a) f.opt[9] = 1;
		gaps.add(hit);

		String[] sky = { "8aa4b8", "a9d4f5", "5fa8a0", "e0925a", "c8ccd0", "3d2b56" };
		String[] ground = { "7a5a3a", "e8eef2", "4f8a3a", "c9a86a", "8a8a8a", "2b2b2b" };
		for (int b = 0; b < 6; b++) {
			Gap g = new Gap("gap_bg" + b, "gid_bg" + b, 0, 2, 3);
			COL.put('s', 0xff000000 | Integer.parseInt(sky[b], 16));
			COL.put('e', 0xff000000 | Integer.parseInt(ground[b], 16));
			shape(g, 0, 0, -480, -320, 480, 320, 's', null, false);
			shape(g, 0, 1, -479, 20, 479, 320, 'e', null, false);
			shape(g, 0, 2, -479, 250, 479, 320, 'n', null, false);
			for (int f = 0; f < 3; f++) shape(g, 1, f, -100, -250, 100, -200, 'W', null, false);
			gaps.add(g);
		}

		for (int t = 0; t < 10; t++) {
			Gap g = unit(String.format("gap_army_%02d", t), String.format("gid_army_%02d", t), t == 6 ? 0 : 1, 11, 'A', "A" + (t + 1), 40, 64, 1, 90 + 30 * t);
			effect(g, 6, 'E', 20, 40);
			gaps.add(g);
		}
		gaps.add(base("gap_army_10", "gid_army_10", 1, 'O', -10, 130));
		for (int n = 0; n < 17; n++) {
			String name = String.format("gap_zombie%02d", n), gidName = String.format("gid_zombie%02d", n);
			if (n == 11) { gaps.add(base(name, gidName, 0, 'Q', -70, 70)); continue; }
			Gap g = unit(name, gidName, 0, 11, 'Z', "Z" + (n + 1), 40, 64, -1, 60 + 15 * (n % 6));
			effect(g, 6, 'E', 20, 40);
			gaps.add(g);
		}
		for (int k = 0; k < 9; k++) {
			Gap g = unit("gap_boss" + k, k == 6 ? "gid_zombie14" : "gid_boss" + k, 0, 22, 'X', "BOSS", 110, 150, -1, 130);
			attack(g, 3, -420, -150, 0, 0);
			attack(g, 5, -260, -150, 0, 0);
			attack(g, 6, -130, -150, 0, 0);
			attack(g, 12, -60, -80, 60, 0);
			for (int a : new int[] { 3, 5, 6 }) for (Frame f : g.ani[a]) f.area[1] = new int[] { -80, -100, 80, 0 };
			for (int a : new int[] { 10, 11, 12, 13, 15, 16, 17, 19, 21 }) effect(g, a, 'E', 80, 80);
			for (Frame f : g.ani[15]) f.area[0] = new int[] { -60, -80, 60, 0 };
			gaps.add(g);
		}
		// heroes: walk on animations 0 and 1, damage frames on 3, 6, 9 (and 14, 30 of hero_01),
		// reach on 3 (far), 6 (near), 9 (shell); hero_00 also holds the coins dropped on the
		// ground, hero_01 the war machine (ride box = animation 18 area 0)
		for (int h = 0; h < 2; h++) {
			Gap g = unit("gap_hero_0" + h, "gid_hero_0" + h, h, 50, 'H', "HERO", 44, 72, 2, 350);
			for (Frame f : g.ani[1]) f.opt[0] = 2;
			for (Frame f : g.ani[2]) { f.opt[3] = 0; f.area[0] = f.area[1].clone(); }
			// the lead-ins to the shot and the strike (2 and 5) last 8 x 14 = 112 ticks: the
			// stage-1 tutorial's zombie may rise within reach, and step 3 waits for a lead-in
			// that ends at least 100 ticks after it appears
			for (int a : new int[] { 2, 5 }) for (Frame f : g.ani[a]) f.opt[9] = 13;
			attack(g, 3, 0, -72, 350, 0);
			attack(g, 6, 0, -72, 90, 0);
			attack(g, 9, 0, -72, 400, 0);
			for (Frame f : g.ani[9]) f.obj.get(0)[0] = 20;	// the shell leaves from in front
			if (h == 0) {
				for (int a : new int[] { 22, 28, 29, 31, 32, 35, 36, 46, 47 }) {
					for (int f = 0; f < UF; f++) {
						shape(g, a, f, -14, -28, 14, 0, 'C', "$", false);
						g.ani[a][f].area[0] = g.ani[a][f].area[1] = new int[] { -45, -90, 45, 20 };
					}
				}
				for (int a : new int[] { 12, 14, 19, 20, 21, 23, 24, 25, 26, 27, 30, 33, 43 }) effect(g, a, 'E', 50, 50);
			} else {
				for (int a : new int[] { 14, 15, 16, 17, 18, 19, 23 })
					for (int f = 0; f < UF; f++) shape(g, a, f, -60, -110, 60, 0, 'M', "MECH", false);
				attack(g, 14, 0, -110, 300, 0);
				attack(g, 30, 0, -72, 300, 0);
				for (int a : new int[] { 11, 12, 20, 21, 22, 24, 25, 26, 31, 32, 33, 34, 35, 36, 37 }) effect(g, a, 'E', 50, 50);
				for (int a : new int[] { 31, 32 }) for (Frame f : g.ani[a]) f.area[0] = new int[] { 0, -80, 300, 0 };
				// The ride box reaches down to the hero, who stands 20 below the machine.
				for (Frame f : g.ani[18]) f.area[0] = new int[] { -60, -110, 60, 40 };
			}
			gaps.add(g);
		}
		for (Gap g : gaps) writeGap(g);

		// every image group the code loads; those no animation draws from hold one image
		for (String n : ("army_effect boss5_effect boss5_effect1 boss5_effect2 boss7_effect common2 common_infinity "
			+ "common_menu deck etc feul_boom fire flag font fx game_ui_1 goldshop_infi hit_effect2 icon_infi "
			+ "icon_parts menuicon money pop wolrdmap zom_effect1 zom_effect2 zom_effect3 zom_effect4 zom_effect5 "
			+ "zom_effect6 zom_effect7 zombie_11_1").split(" ")) gid("gid_" + n);
		for (int t = 0; t < 11; t++) gid(String.format("gid_army_%02d", t));
		for (int n = 0; n < 17; n++) gid(String.format("gid_zombie%02d", n));
		for (int k = 0; k < 9; k++) if (k != 6) gid("gid_boss" + k);
		for (Map.Entry<String, Gid> e : gids.entrySet()) writeGid(e.getKey(), e.getValue());

		// rain (0, 3, 5) from the right, snow (1, 2, 4) from the top, then effect bursts
		for (int b = 0; b < 6; b++) {
			boolean rain = b == 0 || b == 3 || b == 5;
			pdd("pdd_bg" + b, rain ? new int[] { 15000, 3000, 400, 45, 10, 5000, 5000, 50, 80000, 30000, 70, 80, 100 }
				: new int[] { 4000, 1500, 1200, 90, 20, 5000, 3000, 50, 50000, 0, 100, 100, 100 },
				rain ? 3 : 8, rain ? 16 : 8, rain ? 0xffc0d8ff : 0xffffffff);
		}
		pdd("pdd_sky_bomb", new int[] { 20000, 5000, 200, 90, 15, 5000, 2500, 20, 40000, 0, 100, 60, 20 }, 12, 12, 0xffffa040);
		String[] burst = { "pdd_antizombie:60c0ff", "pdd_attack0:ffd700", "pdd_damage_number:ff4040", "pdd_missile:ffa040", "pdd_shell:80ffff" };
		for (String p : burst) {
			int c = Integer.parseInt(p.split(":")[1], 16);
			pdd(p.split(":")[0], new int[] { 6000, 3000, 60, 90, 180, 5000, 1000, 30, 1000, 1000, (c >> 16) * 100 / 255, (c >> 8 & 255) * 100 / 255, (c & 255) * 100 / 255 }, 16, 16, 0xff000000 | c);
		}

		// raw entries: the numeric ids of the code fix 36+, 48+, 54+, 80+, 97+, 109+, 115+, 177+,
		// 195+, 205..246 and 251+; named ones fill the free entries in name order (0..35 = dat_*)
		TreeMap<Integer, String> ids = new TreeMap<>();
		for (int t = 0; t < 11; t++) { ids.put(36 + t, String.format("gap_army_%02d", t)); ids.put(97 + t, String.format("gid_army_%02d", t)); }
		ids.put(108, "gid_army_effect");
		for (int b = 0; b < 6; b++) { ids.put(48 + b, "gap_bg" + b); ids.put(109 + b, "gid_bg" + b); ids.put(195 + b, "mp3_bg" + b); ids.put(251 + b, "pdd_bg" + b); }
		for (int k = 0; k < 9; k++) { ids.put(54 + k, "gap_boss" + k); if (k != 6) ids.put(115 + k, "gid_boss" + k); }
		for (int n = 0; n < 17; n++) { ids.put(80 + n, String.format("gap_zombie%02d", n)); ids.put(177 + n, String.format("gid_zombie%02d", n)); }
		ids.put(194, "gid_zombie_11_1");
		for (int s = 0; s <= 40; s++) ids.put(205 + s, String.format("mp3_sfx_%02d", s));
		put(ids, 63, "gap_common gap_ending gap_f_com gap_game_ui gap_hero_00 gap_hero_01 gap_hit_effect gap_loading gap_mainmenu gap_title");
		put(ids, 124, String.join(" ", gids.keySet()));
		put(ids, 201, "mp3_boss mp3_infinity mp3_main mp3_sfx_0");
		put(ids, 246, "mp3_sfx_button mp3_title pdd_antizombie pdd_attack0");
		put(ids, 257, "pdd_damage_number pdd_missile pdd_shell pdd_sky_bomb");
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- written by stubs/tools/MakeArt.java -->\n<resources>\n");
		for (Map.Entry<Integer, String> e : ids.entrySet()) {
			if (e.getValue().startsWith("mp3_")) mp3(e.getValue());
			xml.append(String.format("    <public type=\"raw\" name=\"%s\" id=\"0x7f04%04x\"/>\n", e.getValue(), e.getKey()));
		}
		Files.writeString(Paths.get("src/main/res/values/public.xml"), xml.append("</resources>\n").toString());
	}

	// names not placed yet go to the free entries from 'from' on
	static void put(TreeMap<Integer, String> ids, int from, String names) {
		for (String n : names.split(" ")) {
			if (ids.containsValue(n)) continue;
			while (ids.containsKey(from)) from++;
			ids.put(from, n);
		}
	}
}
