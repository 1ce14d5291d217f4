/*
 * Stand-in for the data pipeline the game was made with. It writes every dat_* raw resource (the
 * unit, hero, item, stage and wave tables and the string tables, in the typed-cell layout that
 * Table below writes) and pins them to raw entries 0x00-0x12 in res/values/public_dat.xml.
 * Run it from the project root: java stubs/tools/MakeData.java (JDK only).
 *
 * Times are in battle ticks (about 30 a second). Enemies get stronger with the stage's
 * Unit_Level; units and heroes with the levels bought in the menu.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;

public class MakeData {
	static final String RAW = "src/main/res/raw/";
	static final List<String> written = new ArrayList<>();

	// A table: s32 row count, s32 column count, then every value as a tag byte (0 int, 1 string)
	// and a big-endian int, or a big-endian length and UTF-8 bytes. The string tables use the
	// same layout with rows of (index, text).
	static class Table {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int rows, cols;
		Table(int cols) { this.cols = cols; }
		void i32(int v) { for (int k = 24; k >= 0; k -= 8) b.write(v >>> k); }
		Table row() { rows++; return this; }
		Table i(int... v) { for (int x : v) { b.write(0); i32(x); } return this; }
		Table s(String v) { byte[] t = v.getBytes(StandardCharsets.UTF_8); b.write(1); i32(t.length); b.write(t, 0, t.length); return this; }
		void write(String name) throws IOException {
			ByteArrayOutputStream f = new ByteArrayOutputStream();
			for (int v : new int[] { rows, cols }) for (int k = 24; k >= 0; k -= 8) f.write(v >>> k);
			b.writeTo(f);
			Files.write(Paths.get(RAW + name), f.toByteArray());
			written.add(name);
		}
	}

	// a string table and its two neighbours (id+2 is read under any locale but Korean)
	static void strings(String name, String[] s) throws IOException {
		Table t = new Table(2);
		for (int n = 0; n < s.length; n++) t.row().i(n).s(s[n] == null ? "" : s[n]);
		for (String suffix : new String[] { "", "_1", "_2" }) t.write(name + suffix);
	}

	// ---------------- army units (dat_a_unit), unitData 0..10 ----------------
	// name, HP_Upgrade1/2, Atk_Upgrade1/2/3, armor, attack type, oil cost, CoolTime, U_coin_a,
	// UNLOCK_STAGE (-1 = open from the start), KNOCKBACK_RATE, own KNOCKBACK (0 pushed, 1 stunned)
	static final Object[][] ARMY = {
		{ "Rifleman", 80, 8, 6, 1, 2, 0, 0, 20, 60, 30, -1, 0, 0 },
		{ "Grenadier", 90, 9, 10, 2, 3, 0, 1, 35, 120, 40, 2, 20, 0 },
		{ "Flamer", 120, 12, 9, 2, 2, 1, 2, 45, 150, 45, 5, 0, 0 },
		{ "Sniper", 60, 6, 18, 3, 5, 0, 0, 50, 180, 50, 9, 0, 0 },
		{ "Medic", 70, 7, 8, 1, 2, 0, 3, 40, 240, 40, 13, 0, 0 },
		{ "Bazooka", 100, 10, 22, 3, 5, 1, 1, 60, 210, 55, 17, 30, 0 },
		{ "Tank", 600, 50, 25, 4, 6, 2, 1, 90, 600, 80, 22, 30, 1 },
		{ "Machine Gunner", 150, 14, 10, 2, 3, 1, 0, 55, 180, 60, 28, 0, 0 },
		{ "Heavy Trooper", 220, 20, 15, 2, 4, 2, 3, 70, 240, 70, 35, 10, 0 },
		{ "Gunship", 500, 40, 32, 5, 8, 2, 1, 100, 900, 90, 44, 20, 1 },
		{ "Base", 1000, 100, 0, 0, 0, 1, 0, 0, 0, 0, -1, 0, 1 },
	};

	// ---------------- zombies (dat_e_unit), unitData 13..29 ----------------
	// name, HP_Upgrade1/2, Atk_Upgrade1/2/3, armor, attack type, Drop_rate %, Drop_gold,
	// Drop_resource (oil), KNOCKBACK_RATE, own KNOCKBACK. Row 11 is the zombie nest (type 24);
	// rows 12..16 appear only in hero mode.
	static final Object[][] ZOMBIE = {
		{ "Zombie", 40, 6, 4, 1, 2, 0, 0, 30, 5, 10, 0, 0 },
		{ "Runner", 30, 5, 3, 1, 1, 0, 0, 30, 5, 10, 0, 0 },
		{ "Brute", 120, 14, 8, 2, 2, 1, 3, 40, 10, 15, 10, 0 },
		{ "Zombie Medic", 50, 6, 5, 1, 1, 0, 0, 40, 10, 15, 0, 0 },
		{ "Boomer", 40, 5, 30, 4, 5, 0, 1, 50, 10, 20, 30, 0 },
		{ "Spitter", 50, 6, 8, 1, 2, 0, 2, 40, 10, 15, 0, 0 },
		{ "Armored Zombie", 200, 20, 10, 2, 3, 2, 0, 50, 15, 20, 0, 1 },
		{ "Crawler", 70, 8, 9, 2, 2, 0, 0, 40, 10, 15, 0, 0 },
		{ "Giant", 600, 60, 25, 4, 6, 2, 3, 100, 50, 40, 30, 1 },
		{ "Screamer", 400, 40, 20, 3, 5, 1, 2, 100, 50, 40, 20, 1 },
		{ "Abomination", 1000, 80, 35, 5, 8, 2, 3, 100, 80, 50, 40, 1 },
		{ "Zombie Nest", 1200, 50, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1 },
		{ "Larva", 30, 4, 4, 1, 1, 0, 0, 20, 3, 5, 0, 0 },
		{ "Flyer", 60, 7, 10, 2, 2, 0, 0, 40, 10, 15, 0, 0 },
		{ "Hulk", 300, 30, 20, 3, 4, 2, 3, 60, 20, 25, 20, 1 },
		{ "Mutant", 150, 15, 15, 2, 3, 1, 2, 50, 15, 20, 0, 0 },
		{ "Stalker", 90, 10, 12, 2, 3, 0, 0, 40, 10, 15, 0, 0 },
	};

	// ---------------- heroes (dat_hero), heroData 0..27 ----------------
	// name, HP_UPGRADE[2], ATK1_UPGRADE[3], ATK2_UPGRADE[3], U_COIN_A, COOL_TIME, USE_TIME,
	// MAX_LEVEL, UNLOCK_STAGE (-1 open, 127 never), RECOVER_HP, RECOVER_TIME.
	// 0 is the hero on foot, 1 the war machine; 1..5 are the skills, 6..7 the machine's weapons,
	// 8..13 upgrades (8 heals RECOVER_HP every RECOVER_TIME, 12's RECOVER_TIME paces the oil
	// pump, 13 is our base's HP level); 14..18 belong to hero mode; 19..27 are the bosses.
	static final Object[][] HERO = {
		{ "Commander", 300, 30, 10, 2, 5, 18, 3, 5, 150, 0, 0, 50, -1, 60, 30 },
		{ "War Machine", 600, 40, 25, 3, 5, 40, 4, 5, 200, 1800, 0, 50, -1, 60, 30 },
		{ "Power Shot", 100, 10, 60, 6, 10, 0, 0, 0, 120, 600, 0, 30, 2, 30, 30 },
		{ "Shield", 200, 20, 0, 0, 0, 0, 0, 0, 120, 900, 450, 30, 6, 30, 30 },
		{ "Land Mine", 100, 10, 80, 8, 10, 0, 0, 0, 120, 600, 0, 30, 10, 30, 30 },
		{ "Air Strike", 100, 10, 100, 10, 10, 0, 0, 0, 150, 1200, 0, 30, 16, 30, 30 },
		{ "Machine Gun", 100, 10, 15, 2, 5, 0, 0, 0, 120, 300, 0, 30, 20, 30, 30 },
		{ "Homing Missile", 100, 10, 40, 4, 5, 0, 0, 0, 120, 300, 0, 30, 26, 30, 30 },
		{ "First Aid", 100, 10, 0, 0, 0, 0, 0, 0, 150, 300, 0, 20, 3, 2, 30 },
		{ "Power Up", 100, 10, 0, 0, 0, 0, 0, 0, 200, 300, 0, 20, 7, 30, 30 },
		{ "Max HP Up", 100, 10, 0, 0, 0, 0, 0, 0, 150, 300, 0, 20, 11, 30, 30 },
		{ "Oil Tank", 100, 10, 0, 0, 0, 0, 0, 0, 250, 300, 0, 10, 4, 30, 30 },
		{ "Oil Pump", 100, 10, 0, 0, 0, 0, 0, 0, 300, 300, 0, 9, 8, 30, 4 },
		{ "Base Armor", 100, 10, 0, 0, 0, 0, 0, 0, 150, 300, 0, 30, 12, 30, 30 },
		{ "Recharge", 100, 10, 20, 2, 5, 0, 0, 0, 120, 600, 0, 30, 127, 30, 30 },
		{ "Heal", 100, 10, 50, 5, 5, 0, 0, 0, 120, 600, 0, 30, 127, 30, 30 },
		{ "Blast", 100, 10, 40, 4, 5, 0, 0, 0, 120, 600, 0, 30, 127, 30, 30 },
		{ "Slam", 100, 10, 60, 6, 5, 0, 0, 0, 120, 600, 0, 30, 127, 30, 30 },
		{ "Final Blast", 100, 10, 80, 8, 5, 0, 0, 0, 120, 600, 0, 30, 127, 30, 30 },
	};
	static final String[] BOSS = { "Brute Boss", "Hive Boss", "Acid Boss", "Tank Boss", "Winged Boss",
		"Giant Boss", "Mutant Boss", "Crusher Boss", "Titan Boss" };

	// ---------------- items (dat_item), itemData 0..12 ----------------
	// name, nStat, nTime, nPrice, nMax, PRICE_GEM, description. 0 drops an oil barrel worth nStat,
	// 1 heals nStat % of the hero's HP, 2 and 3 show a timer for nTime, 4 repairs the base by
	// nStat, 5 stuns every zombie; 6..12 are hero-mode items (7..9 HP %, 10..12 energy %).
	static final Object[][] ITEM = {
		{ "Oil Drop", 100, 0, 150, 5, 1, "A plane drops 100 oil." },
		{ "Med Kit", 30, 0, 200, 5, 1, "Heals 30% of the hero's HP." },
		{ "Signal Flare", 0, 900, 100, 5, 1, "A red flare that burns 30 s." },
		{ "Smoke Flare", 0, 900, 100, 5, 1, "A smoke cloud that lasts 30 s." },
		{ "Repair Kit", 300, 0, 200, 5, 1, "Repairs 300 HP of your base." },
		{ "Stun Bomb", 0, 0, 400, 3, 2, "Stuns every zombie on the field." },
		{ "Supply Box", 0, 0, 300, 5, 3, "A box of supplies." },
		{ "Small Heal", 20, 0, 100, 9, 1, "Heals 20% HP." },
		{ "Heal", 40, 0, 200, 9, 2, "Heals 40% HP." },
		{ "Big Heal", 60, 0, 300, 9, 3, "Heals 60% HP." },
		{ "Small Energy", 20, 0, 100, 9, 1, "Restores 20% energy." },
		{ "Energy", 40, 0, 200, 9, 2, "Restores 40% energy." },
		{ "Big Energy", 60, 0, 300, 9, 3, "Restores 60% energy." },
	};

	// ---------------- stages ----------------
	// the stage each zombie row first appears on, and the spawn group of each row
	// (calGameAI rolls group g every Production[g] ticks; the weights are % chances)
	static final int[] INTRO = { 1, 1, 4, 8, 12, 16, 22, 28, 34, 44, 56 };
	static final int[] GROUP = { 0, 0, 1, 1, 2, 2, 2, 3, 3, 4, 4 };
	static final int[] GROUP_CHANCE = { 100, 80, 70, 60, 50 };
	static final int[] PERIOD = { 2, 3, 4, 6, 8 };	// in half steps of the base period

	static int chapter(int s) { return s == 0 ? 0 : (s - 1) * 6 / 76; }
	// the last stage of each chapter has a boss: 13, 26, 38, 51, 64, 76
	static int boss(int s) { return s > 0 && (s == 76 || chapter(s + 1) != chapter(s)) ? chapter(s) : -1; }

	static final String[] HERO_DESC = { null, "Calls the war machine to ride.", "Hits every zombie in front.",
		"A shield takes the hits.", "Lays a mine that blows up zombies.", "Bombs hit every zombie.",
		"The war machine's gun.", "The war machine fires missiles.", "The hero heals over time.",
		"Raises the hero's attack.", "Raises the hero's max HP.", "The tank holds more oil.",
		"Oil fills faster.", "Raises your base's HP." };

	public static void main(String[] a) throws IOException {
		Files.createDirectories(Paths.get(RAW));

		Table t = new Table(31);
		for (int n = 0; n < ARMY.length; n++) {
			int[] v = ints(ARMY[n]);
			// HP, A_power1/2, armor, A_type, N_Resource, N_Resource_1, KNOCKBACK, CoolTime, Coin,
			// Level, HP_Upgrade1/2, Atk_Upgrade1/2/3, U_coin_a, Effect_lo, Effect_index (-1 = own hit)
			t.row().i(n).s((String) ARMY[n][0]).i(v[1], v[3], v[3] + v[5], v[6], v[7], v[8], v[8], v[13], v[9], 0, 1,
				v[1], v[2], v[3], v[4], v[5], v[10], 0, -1)
				// UNLOCK_STAGE, KNOCKBACK_ATTACK (0 = may knock back), KNOCKBACK_RATE, STUN_TIME,
				// DAMAGE (menu shows attack * DAMAGE / 10), DEF_DEFAULT/UPGRADE, 2 unused, NEED_SP
				.i(v[11], v[12] > 0 ? 0 : 1, v[12], 20, 10, v[6] * 10, 1, 0, 0, v[8] / 2);
		}
		t.write("dat_a_unit");

		t = new Table(36);
		for (int n = 0; n < ZOMBIE.length; n++) {
			int[] v = ints(ZOMBIE[n]);
			t.row().i(n).s((String) ZOMBIE[n][0]).i(v[1], v[3], v[3] + v[5], v[6], v[7], 0, 0, v[12], 0, 0, 1,
				v[1], v[2], v[3], v[4], v[5], 0, 0, -1)
				// Drop_rate, Drop_resource, Drop_gold, KNOCKBACK_ATTACK, KNOCKBACK_RATE, STUN_TIME,
				// DEF_DEFAULT/UPGRADE, 2 unused, EXP_DEFAULT, GET_EXP, unused, DROP_GEM_RATE/PART_RATE
				.i(v[8], v[10], v[9], v[11] > 0 ? 0 : 1, v[11], 20, v[6] * 10, 1, 0, 0, 10 + v[1] / 10, 2, 0, 1, 5);
		}
		t.write("dat_e_unit");

		t = new Table(57);
		for (int n = 0; n < 28; n++) {
			int k = n - 19;
			int[] v = n < 19 ? ints(HERO[n]) : new int[] { 0, 2000 + 800 * k, 50 + 10 * k, 20 + 5 * k, 1, 5,
				35 + 8 * k, 2, 5, 0, 300, 0, 99, 127, 30, 30 };
			// HP, SP, A1_POWER[2], A2_POWER[2], HERO_ARMOR, A1_TYPE, A2_TYPE, CRITICAL, COIN, LEVEL
			t.row().i(n).s(n < 19 ? (String) HERO[n][0] : BOSS[k]).i(v[1], 100, v[3], v[3] + v[5], v[6], v[6] + v[8], 0, 0, 0, 5, v[9], 1)
				.i(v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10], v[11])
				// RECOVER_SP, RECOVER_HP, POWER_UP, MAX_HP_UP, OIL_TANK, OIL_PUMP, RECOVER_TIME,
				// MAX_LEVEL, ATK1/ATK2 effect lo and index, DAMAGE[2], UNLOCK_STAGE, NEED_SP, EN
				.i(30, v[14], 5, 50, 120, 1, v[15], v[12], 0, -1, 0, -1, 10, 10, v[13], 10, 0)
				// DEF_DEFAULT/UPGRADE, DEF, DEF_RATE, DODGE_DEFAULT/UPGRADE, DODGE, CRITICAL_DEFAULT,
				// CRITICL_UPGRADE, CRITICAL2, RATE (divides the dodge and critical upgrades),
				// EXP_DEFAULT, NEED_EXP, EXP, GET_EXP
				.i(10, 2, 0, 0, 5, 1, 0, 5, 1, 0, 10, 100, 20, 0, 10);
		}
		t.write("dat_hero");

		t = new Table(8);
		for (int n = 0; n < ITEM.length; n++) {
			int[] v = ints(ITEM[n]);
			t.row().i(n).s((String) ITEM[n][0]).i(n, v[1], v[2], v[3], v[4], v[5]);
		}
		t.write("dat_item");

		// 77 stages on a winding path of 11 columns and 7 rows over the 1920x1280 world map.
		// Positions are from the map centre, y up, in half map pixels (the loader doubles them).
		t = new Table(7);
		for (int s = 0; s < 77; s++) {
			int r = s / 11, c = r % 2 == 0 ? s % 11 : 10 - s % 11;
			// x, y, OpenStageData (stage value+1 opens; -1 none), boss (-1 none), chapter
			t.row().i(s).i(-430 + 86 * c, -270 + 90 * r + 16 * (c % 2), s < 76 ? s : -1, -1, boss(s), chapter(s));
		}
		t.write("dat_stage_xy");

		t = new Table(41);
		for (int s = 0; s < 77; s++) {
			int p = Math.max(60, 150 - s * 3 / 2), b = boss(s), gold = 60 + 10 * s, time = 30 * (150 + 2 * s);
			int[] unit = new int[11], inGroup = new int[5];
			for (int r = 0; r < 11; r++) if (Math.max(s, 1) >= INTRO[r]) inGroup[GROUP[r]]++;
			for (int r = 0; r < 11; r++) if (Math.max(s, 1) >= INTRO[r]) unit[r] = GROUP_CHANCE[GROUP[r]] / inGroup[GROUP[r]];
			// Stage, Production[5], Unit_Level, Unit[11], Boss[6], Background
			t.row().i(s, s);
			for (int g = 0; g < 5; g++) t.i(p * PERIOD[g] / 2);
			t.i(1 + s * 3 / 4).i(unit);
			for (int k = 0; k < 6; k++) t.i(b == k ? 1 : 0);
			t.i(chapter(s));
			// (Gold, ClearTime) x 3: the first ClearTime the battle beats pays its Gold
			for (int k = 0; k < 3; k++) t.i(gold * (3 - k) / 3, time * (2 + k) / 2);
			// every fifth stage but a boss stage gives an item instead of gold
			boolean item = s > 0 && s % 5 == 0 && b < 0;
			int msg = 116;
			for (int r = 2; r < 11; r++) if (INTRO[r] == s) msg = 117 + r;
			// CLEAR_BONUS_ITEM, CLEAR_BONUS_GOLD, MapLength, HP0, COUNT0, HP1, COUNT1 (zombies sent
			// when the nest falls below HP % once), warMachineTic (-1: no free war machine),
			// nStageClearMessage (a mainmenu string)
			t.i(item ? s / 5 % 6 : -1, item ? -1 : (100 + 20 * s) * (b < 0 ? 1 : 3), 1200 + 12 * s + (b < 0 ? 0 : 200),
				60, 2 + s / 15, 25, 3 + s / 10, s < 3 ? -1 : 900 + 15 * s, b < 0 ? msg : 128 + b);
		}
		t.write("dat_stagedata");

		// hero-mode waves: 96 records with no index column
		t = new Table(60);
		for (int n = 0; n < 96; n++) {
			// STAGE, BACKGROUND, GROUND_RANGE, BONUS_TIME (x30), BONUS_GOLD, LEVEL, Total_wave, BOSS0..2
			t.row().i(n, n / 16 % 6, 1600, 60 + n / 2, 50 + 5 * n, 1 + n / 2, 5, n % 10 == 9 ? n / 10 % 9 : -1, -1, -1);
			for (int w = 0; w < 5; w++) {
				for (int j = 0; j < 3; j++) {
					int e = (n + 3 * w + 5 * j) % 17, count = j == 0 ? 3 + w + n / 8 : j == 1 ? 1 + w / 2 + n / 16 : w < 3 ? 0 : 1 + n / 24;
					// ENEMY_IDX (never the nest, row 11), COUNT, GEN_TIME
					t.i(count == 0 ? -1 : e == 11 ? 12 : e, count, 60 + 30 * j);
				}
				t.i(300 + 150 * w);	// TIME
			}
		}
		t.write("dat_update_stage");

		strings("dat_string_common", new String[] { "Reset all progress?", "Hero mode is not open yet.",
			"Enter hero mode?", "", "Save data was damaged and reset." });

		String[] m = new String[134];
		for (int n = 0; n < 10; n++) m[n] = (String) ARMY[n][0];
		for (int n = 0; n < 13; n++) m[43 + n] = (String) ITEM[n][6];
		for (int n = 0; n < 6; n++) m[22 + n] = (String) ITEM[n][0];	// 28.. are labels
		String[] label = { "Clear stage", " to unlock", "Lv", "Level", "HP", "Attack", "Gun", "Melee",
			"HP per sec", "Attack +", "Max HP", "Oil tank", "Oil pump", "Heal" };
		System.arraycopy(label, 0, m, 28, label.length);
		m[61] = "Owned";
		m[62] = "Shield";
		m[86] = "Already cleared";
		for (int n = 0; n < 14; n++) m[87 + n] = (String) HERO[n][0];
		for (int n = 1; n < 14; n++) m[100 + n] = HERO_DESC[n];
		m[115] = "All stages cleared. Well done!";
		m[116] = "Destroy the zombie nest!";
		for (int r = 0; r < 11; r++) m[117 + r] = "New enemy: " + ZOMBIE[r][0];
		for (int k = 0; k < 6; k++) m[128 + k] = "Boss: " + BOSS[k];
		strings("dat_string_mainmenu", m);

		strings("dat_string_tutorial", new String[] { "This is your base. Keep it safe!", "Touch left to walk back.",
			"Touch right to walk ahead.", "Walk up to a zombie to shoot it.", "Tap a unit to send it. It costs oil.",
			"Tap a skill when it is ready.", "Destroy the zombie nest to win!", "Good luck!",
			"Tap a stage to play it.", "Upgrade heroes and units here." });

		// hero mode: 2..11 and 126..135 name and describe the items it sells, 19+t and 35+t the
		// level-up cards (t = 0..16, each a hero or unit), 125 the level label
		String[] u = new String[158];
		u[0] = "Pick a card to level up.";
		u[1] = "Stop the reels to win an item.";
		int[] shop = { 2, 3, 5, 6, 7, 8, 9, 10, 11, 12 };
		for (int n = 0; n < 10; n++) { u[2 + n] = (String) ITEM[shop[n]][0]; u[126 + n] = (String) ITEM[shop[n]][6]; }
		for (int n = 12; n < 19; n++) u[n] = "Bonus item";
		int[][] card = { { 0, 0 }, { 0, 1 }, { 5, 1 }, { 6, 1 }, { 3, 0 }, { 4, 0 }, { 5, 0 }, { 2, 0 }, { 1, 0 }, { 3, 1 },
			{ 8, 1 }, { 15, 0 }, { 6, 0 }, { 7, 0 }, { 16, 0 }, { 17, 0 }, { 18, 0 } };
		for (int n = 0; n < 17; n++) {
			String name = (String) (card[n][1] == 0 ? HERO : ARMY)[card[n][0]][0];
			if (n < 16) u[19 + n] = name;
			u[35 + n] = "Level up: " + name;
		}
		for (int n = 52; n < 125; n++) u[n] = "Power part " + (n - 51);
		u[125] = "Lv";
		String[] tip = { "Touch left or right to walk.", "Tap a slot to use it.", "Slots cost energy.",
			"Clear every wave to go on.", "Pick cards to level up.", "Good luck!", "No prize this time.",
			"Tap to go on." };
		System.arraycopy(tip, 0, u, 150, tip.length);
		strings("dat_string_update", u);

		// pin the ids: raw entries 0x00.. in name order (entries 0x24 and up belong to the art)
		Collections.sort(written);
		StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- written by stubs/tools/MakeData.java -->\n<resources>\n");
		for (int n = 0; n < written.size(); n++)
			x.append(String.format("    <public type=\"raw\" name=\"%s\" id=\"0x7f04%04x\"/>%n", written.get(n), n));
		Files.write(Paths.get("src/main/res/values/public_dat.xml"), x.append("</resources>\n").toString().getBytes(StandardCharsets.UTF_8));
	}

	static int[] ints(Object[] row) {
		int[] v = new int[row.length];
		for (int n = 1; n < row.length; n++) if (row[n] instanceof Integer) v[n] = (Integer) row[n];
		return v;
	}
}
