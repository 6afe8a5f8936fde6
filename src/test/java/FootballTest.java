/*
 * Starts the MIDlet once in a headless MicroEmulator and drives it through the shared
 * SceneManager. Each test begins resumed and back on the team page; menu tests send raw key codes
 * through keyPressed, while match tests either wait for the manager's own loop or suspend it and
 * call onUpdate themselves so each tick is under the test's control. Polling with waitFor covers
 * the work done on the loop and loading threads.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.microemu.app.Headless;

/**
 * Runs the real MIDlet in MicroEmulator without a display and plays it through SceneManager.
 */
public class FootballTest {
	private static SceneManager manager;

	@Before
	public void startGame() throws Exception {
		if (manager == null) {
			// The emulator and the manager are kept in static state, so this runs for the first
			// test only.
			Headless.main(new String[] { "--usesystemclassloader", "football" });
			manager = SceneManager.getInstance();
			waitFor(() -> manager.getCurrent() != null);
		}
		// Clears any suspend left by loadedMatch or the pause of a celebration before the next
		// test.
		manager.resume();
		GameLoader.goHome();
	}

	interface Condition {
		boolean holds();
	}

	private static void waitFor(Condition condition) throws InterruptedException {
		// Polls up to 200 times 50 ms, about ten seconds, then asserts, so a timeout fails the
		// test.
		for (int i = 0; i < 200 && !condition.holds(); i++) {
			Thread.sleep(50);
		}
		assertTrue(condition.holds());
	}

	private static SelectionMenu row(int index) {
		return (SelectionMenu)((MenuGroup)manager.getCurrent()).getItem(index);
	}

	private static void paint() {
		// Draws the current screen into an off-screen 128 x 160 image; the team test relies on
		// this paint to set the match to the chosen teams.
		manager.paint(Image.createImage(128, 160).getGraphics());
	}

	// A match between teams 0 and 1, loaded as OK loads it but not shown, so only the test updates it.
	private static GameLoader loadedMatch() throws InterruptedException {
		// Suspending stops the loop's updates before the loader exists, so no tick runs except the
		// test's own.
		manager.suspend();
		GameLoader loader = new GameLoader(128, 160);
		loader.setSecondValue(1);
		loader.startLoading();
		waitFor(() -> !GameLoader.loadingActive);
		return loader;
	}

	/**
	 * Puts the player and the ball on the same spot with the player as carrier, as update leaves a
	 * carried ball.
	 */
	private static void giveBall(GameEngine engine, int player, int x, int y) {
		GameEngine.match.players[player].setPosition(x, y);
		engine.carrier = player;
		engine.ballX = x;
		engine.ballY = y;
	}

	@Test
	public void startShowsTeamPage() {
		assertTrue(manager.getCurrent() instanceof MenuGroup);
		assertEquals(1, row(0).imageMode);
		assertEquals(2, row(1).imageMode);
	}

	@Test
	public void managerNavigatesLikeABrowser() {
		Object teamPage = manager.getCurrent();
		GameLoader dropped = new GameLoader(128, 160);
		// A non-zero quarter shows later whether dropping this scene ran destroy, which sets it
		// back to 0.
		dropped.quarter = 3;
		manager.show(dropped);
		CelebrationMenu page = new CelebrationMenu("", new String[0], null);
		manager.show(page);
		manager.back();
		assertEquals(dropped, manager.getCurrent());
		manager.forward();
		assertEquals(page, manager.getCurrent());
		manager.home();
		assertEquals(teamPage, manager.getCurrent());
		CelebrationMenu other = new CelebrationMenu("", new String[0], null);
		// History is team page, loader, page with position 0, so showing drops the page and the
		// loader and leaves team page, other; forward then has nowhere to go.
		manager.show(other);
		assertEquals(0, dropped.quarter);
		manager.forward();
		assertEquals(other, manager.getCurrent());
		manager.back();
		assertEquals(teamPage, manager.getCurrent());
	}

	@Test
	public void suspendedManagerStopsUpdatesUntilResumed() throws Exception {
		int[] updates = new int[1];
		manager.show(new Scene(128, 160) {
			public void onUpdate() {
				updates[0]++;
			}

			public void paint(Graphics graphics, int width, int height) {
			}

			public boolean handleKey(int keyCode, int eventType) {
				return true;
			}

			public void onBack() {
			}
		});
		manager.suspend();
		// The first sleep lets a loop pass already under way finish before the count is taken.
		Thread.sleep(100);
		int count = updates[0];
		Thread.sleep(300);
		assertEquals(count, updates[0]);
		manager.resume();
		waitFor(() -> updates[0] > count);
	}

	/**
	 * True when any pixel of rows 16 to 29 differs from the white a new mutable image starts with,
	 * so wrapped text reached a second line.
	 */
	private static boolean drawsSecondLine(String text) {
		Image image = Image.createImage(128, 30);
		BitmapFont.drawTextWrapped(text, image.getGraphics(), 0, 2);
		int[] pixels = new int[128 * 14];
		image.getRGB(pixels, 0, 128, 0, 16, 128, 14);
		for (int i = 0; i < pixels.length; i++) {
			if (pixels[i] != 0xFFFFFFFF) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void largeFontIsUpperCaseAndWrapsOnlyWideText() {
		BitmapFont.loadFonts();
		assertEquals(BitmapFont.getTextWidth("AB", 2), BitmapFont.getTextWidth("ab", 2));
		assertNotEquals(BitmapFont.getTextWidth("AB", 0), BitmapFont.getTextWidth("ab", 0));
		assertTrue(!drawsSecondLine("AB\u00a4CD"));
		assertTrue(drawsSecondLine("ABCDEFGHIJ\u00a4KLMNOPQRST"));
		String longText = new String(new char[130]).replace('\0', 'A');
		// 130 characters are summed in full, with no cap on the width.
		assertEquals(130 * BitmapFont.getTextWidth("A", 0), BitmapFont.getTextWidth(longText, 0));
	}

	@Test
	public void teamRowsWrapSkipTheOtherRowAndSetTheMatch() {
		row(0).selectedIndex = 0;
		row(1).selectedIndex = 1;
		// Row 1 holds team 1, so right from 0 lands on 2; left again from 0 wraps to the last
		// team, 5.
		manager.keyPressed(-4);
		assertEquals(2, row(0).selectedIndex);
		manager.keyPressed(-3);
		assertEquals(0, row(0).selectedIndex);
		manager.keyPressed(-3);
		assertEquals(5, row(0).selectedIndex);
		// Down moves to row 1, right steps it from 1 to 2, and up returns to row 0.
		manager.keyPressed(-2);
		manager.keyPressed(-4);
		manager.keyPressed(-1);
		assertEquals(2, row(1).selectedIndex);
		paint();
		assertEquals(5, GameEngine.match.firstTeamIndex);
		assertEquals(2, GameEngine.match.secondTeamIndex);
		// Player 0 is slot 0 of team 5 and player 8 slot 3 of team 2.
		assertEquals(54, GameEngine.match.players[0].rating);
		assertEquals(50, GameEngine.match.players[8].rating);
	}

	@Test
	public void okPlaysTheChosenTeamsAndBackReturns() throws Exception {
		Object teamPage = manager.getCurrent();
		int first = row(0).selectedIndex;
		int second = row(1).selectedIndex;
		manager.keyPressed(-5);
		GameLoader loader = (GameLoader)manager.getCurrent();
		waitFor(() -> loader.ready && !GameLoader.loadingActive);
		assertEquals(4, loader.quarters);
		assertEquals(10, loader.quarterLength);
		assertEquals(first, GameEngine.match.firstTeamIndex);
		assertEquals(second, GameEngine.match.secondTeamIndex);
		Player[] players = GameEngine.match.players;
		int startSum = 0;
		for (int i = 0; i < Match.TEAM_SIZE; i++) {
			startSum += players[i].y;
		}
		// Up becomes action 1, which moves the user's player STEP = 4 units, so the team's y sum
		// falls by exactly 4.
		manager.keyPressed(-1);
		int movedSum = startSum - 4;
		waitFor(() -> players[0].y + players[1].y + players[2].y + players[3].y + players[4].y == movedSum);
		// The right soft key goes to the scene's onBack instead of its handleKey.
		manager.keyPressed(-7);
		assertEquals(teamPage, manager.getCurrent());
	}

	@Test
	public void kickIntoTheGoalMouthScoresAndBesideItBounces() throws Exception {
		GameLoader loader = loadedMatch();
		// Action 9 kicks the ball up at speed 8; x = 50 lies inside the goal mouth, 40 < x < 80,
		// so it scores for the first team.
		giveBall(loader.engine, 3, 50, 30);
		loader.onAction(9);
		for (int i = 0; i < 20; i++) {
			loader.onUpdate();
		}
		assertEquals(1, loader.engine.goals[0]);
		// At x = 20 the ball meets the end line outside the mouth and bounces, so neither score
		// changes.
		giveBall(loader.engine, 3, 20, 30);
		loader.onAction(9);
		for (int i = 0; i < 20; i++) {
			loader.onUpdate();
		}
		assertEquals(1, loader.engine.goals[0]);
		assertEquals(0, loader.engine.goals[1]);
	}

	@Test
	public void onlyABetterRatedOpponentTakesTheBall() throws Exception {
		GameLoader loader = loadedMatch();
		Player[] players = GameEngine.match.players;
		assertEquals(70, players[6].rating);
		giveBall(loader.engine, 3, 60, 100);
		players[8].setPosition(62, 100);
		// A touching opponent rated 60 loses to the carrier's 70; at 80 it takes the ball.
		players[3].rating = 70;
		players[8].rating = 60;
		loader.onUpdate();
		assertEquals(3, loader.engine.carrier);
		players[8].rating = 80;
		loader.onUpdate();
		assertEquals(8, loader.engine.carrier);
	}

	@Test
	public void aNewQuarterPutsPlayersBackAtTheirStarts() throws Exception {
		GameLoader loader = loadedMatch();
		Player keeper = GameEngine.match.players[0];
		keeper.setPosition(10, 10);
		// One tick short of the quarter's end, so a single update moves to quarter 2 and kicks off
		// again.
		loader.ticks = loader.quarterLength * 20 - 1;
		loader.onUpdate();
		assertEquals(2, loader.quarter);
		assertEquals(keeper.startX, keeper.x);
		assertEquals(keeper.startY, keeper.y);
	}

	@Test
	public void aWonMatchCelebratesThenListsAndOkGoesHome() throws Exception {
		Object teamPage = manager.getCurrent();
		manager.keyPressed(-5);
		GameLoader loader = (GameLoader)manager.getCurrent();
		waitFor(() -> loader.ready && !GameLoader.loadingActive);
		loader.engine.goals[0] = 1;
		loader.quarter = loader.quarters;
		// Last quarter, two ticks from its end, with a 1-0 lead, so the clock runs out on the loop
		// and the first team wins.
		loader.ticks = loader.quarterLength * 20 - 2;
		waitFor(() -> manager.getCurrent() instanceof CelebrationMenu);
		long shown = System.currentTimeMillis();
		CelebrationMenu result = (CelebrationMenu)manager.getCurrent();
		assertEquals(2, result.state);
		waitFor(() -> {
			paint();
			return result.state == 1;
		});
		// The state changes only after about four seconds of repaints.
		assertTrue(System.currentTimeMillis() - shown > 3900);
		manager.keyPressed(-5);
		assertEquals(teamPage, manager.getCurrent());
		manager.keyPressed(-5);
		GameLoader next = (GameLoader)manager.getCurrent();
		// A new match whose clock advances shows that OK on the result page resumed the manager.
		waitFor(() -> next.ticks > 0);
	}

	@Test
	public void aLostMatchListsAtOnceAndItsKeysWrap() {
		football.showResult(0, 2);
		CelebrationMenu result = (CelebrationMenu)manager.getCurrent();
		assertEquals(0, result.state);
		// Up from row 0 wraps to row 1 of the two result lines.
		manager.keyPressed(-1);
		assertEquals(1, result.selectedIndex);
		manager.keyPressed(-2);
		assertEquals(0, result.selectedIndex);
		// The right soft key leaves the result page in place.
		manager.keyPressed(-7);
		assertEquals(result, manager.getCurrent());
	}
}
