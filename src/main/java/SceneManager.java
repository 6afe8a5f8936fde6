import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The game's one Displayable. It keeps the screens (Page or Scene objects) in a history with a
 * current position, as a browser does, and runs the loop that updates the current Scene and
 * repaints every 50 ms.
 */
public final class SceneManager extends Canvas implements Runnable {
	private static SceneManager instance;
	private Vector history;
	private int position;
	private boolean paused;
	private boolean suspended;

	private SceneManager() {
		this.history = new Vector();
		// -1 while the history is empty; getCurrent then returns null.
		this.position = -1;
		// Full screen, so the soft keys arrive as -6 and -7.
		this.setFullScreenMode(true);
	}

	/**
	 * Synchronized, so concurrent first calls make one manager and one loop thread.
	 */
	public static synchronized SceneManager getInstance() {
		if (instance == null) {
			instance = new SceneManager();
			new Thread(instance).start();
		}
		return instance;
	}

	public final Object getCurrent() {
		return this.position < 0 ? null : this.history.elementAt(this.position);
	}

	/**
	 * Drops every screen after the current one, then appends the screen and makes it current.
	 */
	public final void show(Object screen) {
		// History [A, B, C] at position 0: show(D) leaves [A, D] at position 1. Dropped Scenes are
		// destroyed, Pages only removed.
		while (this.history.size() > this.position + 1) {
			Object dropped = this.history.lastElement();
			this.history.removeElementAt(this.history.size() - 1);
			if (dropped instanceof Scene) {
				((Scene)dropped).destroy();
			}
		}
		this.history.addElement(screen);
		this.position++;
	}

	public final void back() {
		// Never below the first screen, so once a screen is shown there is always a current one.
		if (this.position > 0) {
			this.position--;
		}
	}

	public final void forward() {
		if (this.position < this.history.size() - 1) {
			this.position++;
		}
	}

	public final void home() {
		if (this.position > 0) {
			this.position = 0;
		}
	}

	/**
	 * Stops the updates; repaints go on.
	 */
	public final void pause() {
		this.paused = true;
	}

	/**
	 * Stops the updates and the repaints.
	 */
	public final void suspend() {
		this.suspended = true;
	}

	public final void resume() {
		this.paused = false;
		this.suspended = false;
	}

	public final void run() {
		while (true) {
			Object screen = this.getCurrent();
			// Only a current Scene is updated; a Page gets repaints only.
			if (!this.paused && !this.suspended && screen instanceof Scene) {
				((Scene)screen).onUpdate();
			}
			if (!this.suspended) {
				this.repaint();
			}
			try {
				// The sleep follows the work, so there are at most 20 updates a second.
				Thread.sleep(50);
			} catch (InterruptedException sleepException) {
			}
		}
	}

	protected final void paint(Graphics graphics) {
		Object screen = this.getCurrent();
		if (screen instanceof Page) {
			((Page)screen).paint(graphics);
		} else if (screen instanceof Scene) {
			((Scene)screen).paint(graphics, this.getWidth(), this.getHeight());
		}
	}

	private void handleKey(int keyCode, int eventType) {
		Object screen = this.getCurrent();
		if (screen instanceof Page) {
			((Page)screen).handleKey(keyCode, eventType);
		} else if (screen instanceof Scene) {
			// A press of -7 goes to onBack, not handleKey; its release still reaches handleKey.
			if (keyCode == -7 && eventType == 0) {
				((Scene)screen).onBack();
			} else {
				((Scene)screen).handleKey(keyCode, eventType);
			}
		}
	}

	protected final void keyPressed(int keyCode) {
		this.handleKey(keyCode, 0);
	}

	protected final void keyRepeated(int keyCode) {
		// Repeats count as presses.
		this.handleKey(keyCode, 0);
	}

	protected final void keyReleased(int keyCode) {
		this.handleKey(keyCode, 1);
	}

	protected final void showNotify() {
		Object screen = this.getCurrent();
		if (screen instanceof Page) {
			((Page)screen).onShow();
		} else if (screen instanceof Scene) {
			((Scene)screen).onResume();
		}
	}

	protected final void hideNotify() {
		Object screen = this.getCurrent();
		if (screen instanceof Page) {
			((Page)screen).onHide();
		} else if (screen instanceof Scene) {
			((Scene)screen).onPause();
		}
	}
}
