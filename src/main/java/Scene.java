import javax.microedition.lcdui.Graphics;

/**
 * A screen of the SceneManager that is updated 20 times a second. It keeps the match settings,
 * the match clock and the action pending for the engine's next update.
 */
public abstract class Scene {
	public int screenWidth;
	public int screenHeight;
	public int mode;
	public int quarters;
	public int quarterLength;
	public int quarter;
	public int ticks;
	private int action;

	public Scene(int screenWidth, int screenHeight) {
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
	}

	public final void setQuarters(int quarters) {
		this.quarters = quarters;
	}

	/**
	 * The length in seconds.
	 */
	public final void setQuarterLength(int seconds) {
		this.quarterLength = seconds;
	}

	public final void startMatch() {
		this.quarter = 1;
		GameEngine.setRunning(true);
	}

	public final boolean isOver() {
		// With quarters 0, a started match is over at once.
		return this.quarter > this.quarters;
	}

	public final void onAction(int action) {
		this.action = action;
	}

	/**
	 * The pending action, 0 when none; it is taken once.
	 */
	public final int takeAction() {
		int pending = this.action;
		this.action = 0;
		return pending;
	}

	/**
	 * Resets the scene passed in; quarter 0 stops the clock until startMatch.
	 */
	public final void setup(Scene scene) {
		scene.quarter = 0;
		scene.ticks = 0;
		scene.action = 0;
	}

	public void onPause() {
		// Suspends the whole manager, so repaints stop as well as updates.
		SceneManager.getInstance().suspend();
	}

	public void onResume() {
		SceneManager.getInstance().resume();
	}

	/**
	 * One tick of the clock while the match runs; a quarter lasts quarterLength * 20 ticks.
	 */
	public void onUpdate() {
		// Length 10 gives 200 ticks a quarter; past the last quarter isOver holds and the clock
		// stops.
		if (this.quarter > 0 && !this.isOver() && ++this.ticks >= this.quarterLength * 20) {
			this.ticks = 0;
			this.quarter++;
		}
	}

	/**
	 * Called when the SceneManager drops this scene: its clock stops.
	 */
	public void destroy() {
		this.setup(this);
	}

	public abstract void paint(Graphics graphics, int screenWidth, int screenHeight);

	public abstract boolean handleKey(int keyCode, int eventType);

	public abstract void onBack();
}
