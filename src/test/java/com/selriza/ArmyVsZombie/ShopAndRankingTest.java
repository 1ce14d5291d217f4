package com.selriza.ArmyVsZombie;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.example.dungeons.util.Consts;
import com.example.dungeons.util.PurchaseObserver;
import com.example.dungeons.util.ResponseHandler;
import com.selriza.ArmyVsZombie.host.ScoreServer;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The coin shop and the ranking, with its reply parsing.
@RunWith(RobolectricTestRunner.class)
public class ShopAndRankingTest {
	volatile String reply;

	// The coin shop: the billing stand-in answers unpaid, so a pack changes nothing. The test then answers
	// PURCHASED for the store to the observer the game registered: pack 0 adds 5000 gold, saves and
	// reports to IAP.php.
	@Test
	public void coinShopPaysOnlyForAPurchase() throws Exception {
		GameHost h = Play.map();
		Common c = h.canvas.common;
		await(h);
		Play.tapButton(h, 5);
		assertEquals(3, c.nSubScene);
		Play.until(h, () -> !h.canvas.movingCoinShop.bWork, 300);
		Play.tapButton(h, 3);
		assertEquals(2, h.canvas.gameState.nPurchasesType);
		Play.tapButton(h, 1);
		h.frames(5);
		assertEquals(0, h.canvas.gameState.nPurchasesType);
		assertEquals(0, c.userData.getGold());
		assertNull(h.canvas.gameState.thread);	// nothing posted
		Field observer = ResponseHandler.class.getDeclaredField("sPurchaseObserver");
		observer.setAccessible(true);
		((PurchaseObserver) observer.get(null)).onPurchaseStateChange(Consts.PurchaseState.PURCHASED, "com.selriza.armyvszombie.gold00", 1, 0, null);
		await(h);
		assertEquals(5000, c.userData.getGold());
		ScoreServer.Request r = last(h);
		assertEquals("/games/armyvszombie/IAP.php", r.path());
		assertEquals("0", r.form().get("IAP_TYPE"));
		assertEquals("1100", r.form().get("IAP_PRICE"));
		Play.tapButton(h, 0);
		Play.until(h, () -> c.nSubScene == 0, 300);
		assertEquals(5000, Play.title().canvas.common.userData.getGold());
	}

	// The ranking: the server's best five, and the player's rank, name and score: the chapter score sum
	// on the first tab, the kill count on the third.
	@Test
	public void rankingShowsTheServersBestScores() throws Exception {
		GameHost h = Play.map();
		Common c = h.canvas.common;
		post(h, "a", "Alice", 900, 5);
		post(h, "b", "Bob", 500, 40);
		post(h, "c", "Carol", 700, 20);
		c.userData.chapterScore[0] = 300;
		c.userData.chapterScore[1] = 250;
		c.userData.nKillCount = 12;
		await(h);	// the login: a request made while another runs is dropped
		Play.tapButton(h, 6);
		assertEquals(9999, c.nSubScene);
		await(h);
		assertEquals("0", last(h).form().get("RANKTYPE"));
		assertEquals("3//,1/Alice/900,2/Carol/700,3/Tester/550,4/Bob/500,5//", table(h));
		Play.until(h, () -> !h.canvas.movingCoinShop.bWork, 300);
		assertTrue(shown(h, "Alice") && shown(h, "Tester") && shown(h, "550"));
		Play.tapButton(h, 3);
		await(h);
		assertEquals("2", last(h).form().get("RANKTYPE"));
		assertEquals("3//,1/Bob/40,2/Carol/20,3/Tester/12,4/Alice/5,5//", table(h));
		assertTrue(shown(h, "Bob") && shown(h, "40") && shown(h, "12"));
		Play.tapButton(h, 0);
		Play.until(h, () -> c.nSubScene == 0, 300);
	}

	// The reply is a rank line and five "name/score" lines. A shorter reply fills the rows it has,
	// an empty one none, and no row keeps an earlier reply's data.
	@Test
	public void rankingReplyIsParsedIntoTheTable() throws Exception {
		GameHost h = new GameHost();
		h.frames(1);
		await(h);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			byte[] b = reply.getBytes(UTF_8);
			ex.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(b);
			}
		});
		server.start();
		System.setProperty("avz.server", "http://127.0.0.1:" + server.getAddress().getPort());
		try {
			assertEquals("7//,1/A/50,2/B/40,3/C/30,4/D/20,5/E/10", rank(h, "7\nA/50\nB/40\nC/30\nD/20\nE/10\n"));
			assertEquals("2//,1/A/50,//,//,//,//", rank(h, "2\nA/50\n"));
			assertEquals("//,//,//,//,//,//", rank(h, ""));
		} finally {
			server.stop(0);
			System.setProperty("avz.server", h.server.getUrl());
		}
	}

	// A server that takes the request and never answers: the request gives up, and the next one
	// reaches the server again.
	@Test
	public void rankingIsFetchedAgainAfterASilentServer() throws Exception {
		GameHost h = new GameHost();
		h.frames(1);
		await(h);
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			System.setProperty("avz.server", "http://127.0.0.1:" + silent.getLocalPort());
			h.canvas.gameState.netWorkProc(1);
			Thread t = h.canvas.gameState.thread;
			t.join(10000);
			assertFalse(t.isAlive());
		} finally {
			System.setProperty("avz.server", h.server.getUrl());
		}
		post(h, "a", "Alice", 900, 5);
		h.canvas.gameState.netWorkProc(1);
		await(h);
		assertEquals("1/Alice/900", String.join("/", h.canvas.gameState.strRankData[1]));
	}

	// The game's ranking request answered with the given reply, as the table it leaves.
	private String rank(GameHost h, String text) throws InterruptedException {
		reply = text;
		h.canvas.gameState.netWorkProc(1);
		await(h);
		return table(h);
	}

	// Waits for the game's network thread, then runs a frame so that its result is drawn.
	private static void await(GameHost h) throws InterruptedException {
		Thread t = h.canvas.gameState.thread;
		if (t != null) t.join(10000);
		h.frames(1);
	}

	// gameState.strRankData, rows joined by commas and cells by slashes.
	private static String table(GameHost h) {
		StringBuilder s = new StringBuilder();
		for (String[] row : h.canvas.gameState.strRankData) s.append(s.length() > 0 ? "," : "").append(String.join("/", row));
		return s.toString();
	}

	private static ScoreServer.Request last(GameHost h) {
		return h.server.requests.get(h.server.requests.size() - 1);
	}

	// The text was drawn: it is in the text cache at the ranking's font size (0.8, the last set in
	// its frame).
	private static boolean shown(GameHost h, String text) {
		return h.canvas.grp.findTextInfo(text) != -1;
	}

	// Another player's game posting its scores, with the fields netWorkProc sends.
	private static void post(GameHost h, String udid, String name, int score, int kills) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(h.server.getUrl() + "/games/armyvszombie/ranking.php").openConnection();
		con.setDoOutput(true);
		try (OutputStream os = con.getOutputStream()) {
			os.write(("UDID=" + udid + "&USER_ID=" + name + "&SCORE0=" + score + "&SCORE1=" + kills + "&RANKTYPE=0").getBytes(UTF_8));
		}
		assertEquals(200, con.getResponseCode());
	}
}
