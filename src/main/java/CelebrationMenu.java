/*
 * Shows a timed celebration picture with a message, then a list of labelled rows with a title and
 * OK/Back soft keys on a 128x160 screen. start loads the picture, pauses the scene manager and
 * sets state 2. paint keeps drawing that picture for four seconds, then frees it, switches to
 * state 1 and resumes the scene manager. In the list state, handleKey moves a wrapping selection
 * and reports OK or Back to the registered CommandListener. onHide suspends the scene manager and
 * marks an exit pending, and the next onShow or key press completes it by resuming the manager
 * unless football.exitToBrowser is set.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CelebrationMenu extends Page {
	
	public static int[] palette = new int[] { -16776961, -2760961, -65536 };
	
	private static Font font = Font.getFont(
			Font.FACE_SYSTEM, Font.STYLE_BOLD,
			Font.SIZE_SMALL);
	private CommandListener listener;
	private String title;
	public byte showImages;
	private Vector images;
	private Vector labels;
	public int selectedIndex;
	private int maxImageWidth;
	private int listTop;
	private int itemSpacing;
	private int itemHeight;
	private int scrollOffset;
	private int animFrame;
	private Image background;
	private long startTime;
	private String message;
	public int state;
	private boolean drawnOnce;
	private boolean exitPending;

	private Command okCommand;
	private Command backCommand;

	static {
		font.getHeight();
	}

	public CelebrationMenu(String title, String[] texts, Image[] pictures) {
		this.showImages = 0;
		this.labels = new Vector();
		this.selectedIndex = 0;
		this.maxImageWidth = 0;
		// List layout values: scrollOffset starts one itemSpacing down, so the first row's bar is
		// drawn at y=30.
		this.listTop = 46;
		this.itemSpacing = 30;
		this.itemHeight = 0;
		this.scrollOffset = this.itemSpacing;
		this.state = 0;
		this.drawnOnce = false;
		this.exitPending = false;
		this.okCommand = new Command(Strings.get(50), Command.SCREEN, 0);
		this.backCommand = null;
		this.images = new Vector();
		this.title = BitmapFont.toUpperText(title);

		for (int i = 0; i < texts.length; ++i) {
			// When pictures is given it must be at least as long as texts; a null array gives
			// every item a null image.
			this.addItem(texts[i], pictures != null ? pictures[i] : null);
		}
	}

	public final void setListener(CommandListener cmdListener) {
		this.listener = cmdListener;
	}

	private void addItem(String label, Image image) {
		this.labels.addElement(label);
		this.images.addElement(image);
		if (image != null && image.getWidth() > this.maxImageWidth) {
			this.maxImageWidth = image.getWidth();
		}

		// Every row is 18 pixels high, whatever the size of its image.
		this.itemHeight = 18;
	}

	public final void removeItem(int index) {
		this.labels.removeElementAt(index);
		this.images.removeElementAt(index);
	}

	public final void setBackCommand(Command cmd) {
		// Only BACK-type commands are kept; otherwise backCommand stays unset and key -7 is
		// ignored.
		if (cmd.getCommandType() == Command.BACK) {
			this.backCommand = cmd;
		}

	}

	/**
	 * State 2 makes paint show the celebration picture, timed from startTime; the list appears
	 * only once that period ends.
	 */
	public final void start() {
		this.background = ImageLoader.load("/Celebration.png");
		this.message = Strings.get(13);
		SceneManager.getInstance().pause();
		this.startTime = System.currentTimeMillis();
		this.state = 2;
	}

	public final void paint(Graphics graphics) {
		graphics.setClip(0, 0, 128, 160);
		if (this.state == 2) {
			// the celebration screen is shown for four seconds
			if (this.startTime + 4000L >= System.currentTimeMillis()) {
				graphics.drawImage(this.background, 0, 0, 0);
				GameEngine.drawMessage(graphics, this.message, graphics.getClipWidth(),
						graphics.getClipHeight(), true);
			} else {
				// The picture and message are dropped before resuming so their memory can be
				// reclaimed. State 1 means this branch runs only once.
				this.background = null;
				this.message = null;
				System.gc();
				this.state = 1;
				SceneManager.getInstance().resume();
			}

		} else {
			drawBackground(graphics);
			graphics.setFont(font);
			++this.animFrame;
			int index;
			// On the first list frame only, this block repeats the background draw; its loop has
			// no body.
			if (!this.drawnOnce) {
				drawBackground(graphics);

				for (index = 0; index < this.labels.size(); ++index) {
				}

				this.drawnOnce = true;
			}

			for (index = 0; index < this.labels.size(); ++index) {
				// Rows are laid out from scrollOffset in itemHeight steps, e.g. item 2 sits at
				// 30+18*2=66. Rows lying entirely above 0 or starting below 160 are not drawn.
				int labelY = this.scrollOffset + this.itemHeight * index;
				if (labelY + this.itemHeight >= 0 && labelY <= 160) {
					String labelText = (String) this.labels.elementAt(index);
					if (index == this.selectedIndex) {
						MenuBase.drawItemBar(graphics, labelY, true);
					} else {
						MenuBase.drawItemBar(graphics, labelY, false);
					}

					BitmapFont.drawTextCentered(labelText, graphics, labelY + 1,
							0);
					// When showImages is 1, each item's image is drawn at the left edge, 5 pixels
					// above its row.
					if (this.showImages == 1) {
						graphics.drawImage((Image) this.images
								.elementAt(index), 0, labelY - 5, 0);
					}
				}
			}

			BitmapFont.drawTextCentered(this.title, graphics, 1, 0);
			if (this.okCommand != null) {
				drawOkKey(graphics);
			}

			if (this.backCommand != null) {
				graphics.setColor(1144326);
				graphics.fillRect(86, 148, 42, 12);
				graphics.setColor(16768768);
				graphics.drawRect(86, 148, 42, 12);
				String backText = Strings.get(46);
				// Labels wider than 16 pixels are right-aligned to the screen edge; shorter ones
				// start at x=108, inside the 42-pixel box at x=86.
				if (BitmapFont.getTextWidth(backText, 0) > 16) {
					BitmapFont.drawText(backText, graphics, 128 - BitmapFont.getTextWidth(backText, 0), 148, 0);
				} else {
					BitmapFont.drawText(backText, graphics, 108, 148, 0);
				}
			}

		}
	}

	/**
	 * Acts only on eventType 0. Up (-1 or 2) and down (-2 or 8) move the selection; -5, -6 or 5
	 * send okCommand, and -7 sends backCommand when one is set. Any other key returns before the
	 * wrap check. The index wraps both ways, e.g. up from 0 with three items lands on 2.
	 */
	public final void handleKey(int keyCode, int eventType) {
		if (eventType != 0) {
			return;
		} else {
			// Completes an exit that onHide marked before the key is handled.
			if (this.exitPending) {
				this.finishExit();
			}

			if (keyCode != -1 && keyCode != Canvas.KEY_NUM2) {
				if (keyCode != -2 && keyCode != Canvas.KEY_NUM8) {
					if (keyCode != -5 && keyCode != -6 && keyCode != Canvas.KEY_NUM5) {
						if (keyCode != -7 || this.backCommand == null) {
							return;
						}
						if (this.listener != null) {
							this.listener.commandAction(this.backCommand, null);
						}
					} else if (this.listener != null) {
						this.listener.commandAction(this.okCommand, null);
					}
				} else {
					this.selectedIndex++;
				}
			} else {
				this.selectedIndex--;
			}

			if (this.selectedIndex < 0) {
				this.selectedIndex = this.labels.size() - 1;
			} else if (this.selectedIndex >= this.labels.size()) {
				this.selectedIndex = 0;
			}

		}
	}

	private void markExitPending() {
		this.exitPending = true;
	}

	private void finishExit() {
		this.exitPending = false;
		if (!football.exitToBrowser) {
			SceneManager.getInstance().resume();
		}

	}

	public final void onShow() {
		if (this.exitPending) {
			this.finishExit();
		}

	}

	public final void onHide() {
		SceneManager.getInstance().suspend();
		this.markExitPending();
	}

	/**
	 * The OK soft key at the bottom left.
	 */
	public static void drawOkKey(Graphics graphics) {
		graphics.setColor(1144326);
		graphics.fillRect(0, 148, 20, 12);
		graphics.setColor(16768768);
		// The border starts at x=-1, so its left side falls off-screen and only the top, right and
		// bottom edges show.
		graphics.drawRect(-1, 148, 21, 12);
		BitmapFont
				.drawText(Strings.get(45), graphics, 1, 148, 0);
	}

	/**
	 * Draws the full background image when there is one. Otherwise, when a logo is loaded, it
	 * paints a ten-band gradient, header stripes and a footer bar with the logo at the bottom.
	 * With neither image, nothing is drawn.
	 */
	public static void drawBackground(Graphics graphics) {
		if (Resources.backgroundImage != null) {
			graphics.drawImage(Resources.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		} else if (Resources.logoImage != null) {
			for (int i = 0; i < 10; ++i) {
				// Each colour component is scaled by i, e.g. i=9 gives (158, 89, 45). Bands are
				// painted bottom-up, so i=0 (black) sits at y=144 and i=9, the brightest, at the
				// top.
				graphics.setColor(17600 * i / 1000, 9900 * i / 1000,
						5000 * i / 1000);
				graphics.fillRect(0, (10 - i - 1) * 16, 128, 16);
			}

			graphics.setColor(2984467);
			graphics.fillRect(0, 0, 128, 14);
			graphics.setColor(15591507);
			graphics.drawLine(0, 12, 128, 12);
			graphics.setColor(11905315);
			graphics.drawLine(0, 13, 128, 13);
			graphics.setColor(15591507);
			graphics.drawLine(0, 14, 128, 14);
			graphics.setColor(15591507);
			graphics.drawLine(0, 132, 128, 132);
			graphics.setColor(1144326);
			graphics.fillRect(0, 133, 128, 28);
			graphics.drawImage(Resources.logoImage, 24, 160 - Resources.logoImage.getHeight(),
					Graphics.TOP | Graphics.LEFT);
		}
	}
}
