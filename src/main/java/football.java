import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: the team page, a match between the chosen teams, then its result, all shown in the
 * SceneManager.
 */
public class football extends MIDlet implements CommandListener {
	// Nothing sets it, so the result page resumes the manager when it is shown again.
	public static boolean exitToBrowser = false;
	private static football instance;
	private MenuGroup teamPage;

	protected void startApp() {
		SceneManager manager = SceneManager.getInstance();
		// startApp runs again after a pause; the set-up runs only once, so the history and choices
		// stay.
		if (this.teamPage == null) {
			// Kept so the static showResult can set the listener.
			instance = this;
			Assets.load();
			BitmapFont.loadFonts();
			this.teamPage = new MenuGroup(Strings.get(0));
			// Row 1 chooses the first team and starts on the first; row 2 the second.
			for (int row = 1; row <= 2; row++) {
				SelectionMenu menu = new SelectionMenu(Strings.get(row), this.teamPage);
				// Each row lists every team in teamData's order, so a row's index is a teamData
				// index.
				for (int team = 0; team < GameEngine.teamData.length; team++) {
					menu.addItem(GameEngine.teamData[team][0], null);
				}
				menu.imageMode = (byte)row;
				menu.setSelectedIndex(row - 1, true);
				this.teamPage.addItem(menu);
			}
			this.teamPage.setListener(this);
			manager.show(this.teamPage);
		}
		Display.getDisplay(this).setCurrent(manager);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	/**
	 * OK on the team page starts a match; OK on the result page goes back to the team page.
	 */
	public void commandAction(Command command, Displayable displayable) {
		SceneManager manager = SceneManager.getInstance();
		// Any command while the team page is current starts a match; from any other screen it goes
		// home.
		if (manager.getCurrent() == this.teamPage) {
			GameLoader loader = new GameLoader(manager.getWidth(), manager.getHeight());
			loader.setFirstValue(((SelectionMenu)this.teamPage.getItem(0)).selectedIndex);
			loader.setSecondValue(((SelectionMenu)this.teamPage.getItem(1)).selectedIndex);
			// Shown first: showing drops the old match, whose destroy stops the engine.
			manager.show(loader);
			loader.startLoading();
		} else {
			// Leaving the result page ends the pause of its celebration.
			manager.resume();
			GameLoader.goHome();
		}
	}

	/**
	 * Shows the result page; the celebration plays only when the first team won.
	 */
	public static void showResult(int firstGoals, int secondGoals) {
		String[] texts = new String[] {
				GameEngine.teamData[GameEngine.match.firstTeamIndex][0] + " " + firstGoals,
				GameEngine.teamData[GameEngine.match.secondTeamIndex][0] + " " + secondGoals };
		CelebrationMenu result = new CelebrationMenu(
				Strings.get(firstGoals > secondGoals ? 3 : firstGoals < secondGoals ? 4 : 5), texts, null);
		result.setListener(instance);
		if (firstGoals > secondGoals) {
			result.start();
		}
		SceneManager.getInstance().show(result);
	}
}
