import javax.microedition.lcdui.Graphics;

/**
 * A screen of the SceneManager that is drawn and takes keys, with no updates of its own.
 */
public abstract class Page {

	public abstract void paint(Graphics graphics);

	/**
	 * eventType 0 is a press or repeat, 1 a release.
	 */
	public abstract void handleKey(int keyCode, int eventType);

	/**
	 * Called by SceneManager's showNotify while this page is current; does nothing by default.
	 */
	public void onShow() {
	}

	public void onHide() {
	}
}
