/*
 * Builds the game engine on a background thread while showing a loading screen, then forwards
 * updates, painting and keys to the engine. startLoading sets the loading flag and starts run,
 * which calls loadGame and clears the flag afterwards. While the flag is set, updates are skipped,
 * pause and resume skip the superclass, setFirstValue and setSecondValue are ignored, and keys are
 * swallowed. loadGame either restores from savedState or reads match settings from BitReader in a
 * fixed order of 2, 2, 4 and 3 bits. The two stored values are handed to the engine when it is
 * built.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameLoader extends Scene implements Runnable {
	private Scene screen;
	private boolean loading;
	private boolean pendingShow;
	/**
	 * Values saved before loading begins; storeValue ignores writes once loading is set.
	 */
	private int[] pendingValues;
	public GameEngine engine;
	public static boolean loadingActive = false;
	public boolean ready;
	private int dotFrame;
	public byte[] savedState;

	public GameLoader(int screenWidth, int screenHeight) {
		super(screenWidth, screenHeight);
		this.screen = this;
		this.loading = false;
		this.pendingShow = true;
		this.pendingValues = new int[2];
		this.ready = false;
		this.dotFrame = 0;
		this.savedState = null;
	}

	public final void setFirstValue(int value) {
		this.storeValue(0, value);
	}

	public final void setSecondValue(int value) {
		this.storeValue(1, value);
	}

	private void storeValue(int index, int value) {
		if (this.loading) {
			return;
		} else {
			this.pendingValues[index] = value;
		}
	}

	/**
	 * While loading, pausing only clears pendingShow, which makes onBack do nothing; the
	 * superclass pause is skipped.
	 */
	public final void onPause() {
		if (this.loading) {
			this.pendingShow = false;
		} else {
			super.onPause();
		}
	}

	public final void onResume() {
		this.pendingShow = true;
		if (this.loading) {
			return;
		} else {
			super.onResume();
		}
	}

	/**
	 * Calls made while a load is running do nothing, so this instance starts at most one loader
	 * thread at a time.
	 */
	public final void startLoading() {
		if (this.loading) {
			return;
		} else {
			this.loading = true;
			loadingActive = true;
			new Thread(this).start();
		}
	}

	private void loadGame() {
		try {
			this.engine = new GameEngine(this);
			this.engine.setValue(0, this.pendingValues[0]);
			this.engine.setValue(1, this.pendingValues[1]);
			this.ready = false;
			// With saved state, the scene is set up before the assets load and the engine is
			// prepared, and savedState is cleared so it is used only once. The storeValue calls
			// run while loading is still set, so they leave pendingValues unchanged.
			if (this.savedState != null) {
				super.setup(this);
				this.savedState = null;
				this.storeValue(0, this.pendingValues[0]);
				this.storeValue(1, this.pendingValues[1]);
				Assets.load();
				this.engine.prepare();
			} else {
				// The first 2-bit read sets mode, which the next 2-bit read then replaces; the
				// reads must stay in this order because each one consumes bits from the shared
				// reader.
				BitReader bitReader = BitReader.getInstance();
				this.screen.mode = bitReader.read(2);

				int mode;
				switch (bitReader.read(2)) {
					case 0:
						mode = 0;
						break;
					case 1:
						mode = 1;
						break;
					case 2:
						mode = 2;
						break;
					default:
						mode = 3;
				}
				this.screen.mode = mode;

				int numQuarters;
				// Codes 0-6 give that many quarters; codes 7-15 fall back to 3.
				switch (bitReader.read(4)) {
					case 0:
						numQuarters = 0;
						break;
					case 1:
						numQuarters = 1;
						break;
					case 2:
						numQuarters = 2;
						break;
					case 3:
						numQuarters = 3;
						break;
					case 4:
						numQuarters = 4;
						break;
					case 5:
						numQuarters = 5;
						break;
					case 6:
						numQuarters = 6;
						break;
					default:
						numQuarters = 3;
						break;
				}
				this.screen.setQuarters(numQuarters);

				int quarterSeconds;
				// Code 0 gives 3, code 1 gives 5, code 2 gives 10, and any other code gives 3.
				switch (bitReader.read(3)) {
					case 0:
						quarterSeconds = 3;
						break;
					case 1:
						quarterSeconds = 5;
						break;
					case 2:
						quarterSeconds = 10;
						break;
					default:
						quarterSeconds = 3;
						break;
				}
				this.screen.setQuarterLength(quarterSeconds);
				// On this path the engine is prepared before the scene is set up and the match is
				// started.
				this.engine.prepare();
				super.setup(this);
				this.screen.startMatch();
			}
		} catch (Exception loadingException) {
			// Any failure is printed and swallowed, and run still clears both loading flags
			// afterwards.
			System.out.println("102+" + loadingException);
			loadingException.printStackTrace();
		}
	}

	public final void onUpdate() {
		if (this.loading) {
			return;
		} else {
			super.onUpdate();
			this.engine.update();
		}
	}

	public final void paint(Graphics graphics, int screenWidth, int screenHeight) {
		try {
			if (this.loading) {
				// The loading image is created on the first loading frame and released on the
				// first frame after loading, so it takes up memory only during loading.
				if (Resources.loadingImage == null) {
					System.gc();
					Resources.loadingImage = Image.createImage("/load.png");
					System.err.println("lolad make++++");
				}
				if (Resources.loadingImage != null) {
					graphics.drawImage(Resources.loadingImage, 0, 0, Graphics.TOP | Graphics.LEFT);
				}
				graphics.drawImage(Resources.bottomBarImage, 0, screenHeight,
						Graphics.LEFT | Graphics.BOTTOM);
				graphics.setColor(7829367);
				this.dotFrame++;
				String loadingText = Strings.get(26);
				// dotFrame>>1 advances the dots every second frame and cycles from 0 to 9 dots;
				// frame 7 shows 3. The text is centred vertically in the bottom bar at
				// screenHeight - (barHeight+14)/2.
				int dots = (this.dotFrame >> 1) % "..........".length();
				BitmapFont.drawText(new StringBuffer().append(loadingText)
						.append("..........".substring(0, dots)).toString(),
						graphics, 2, screenHeight
								- (Resources.bottomBarImage.getHeight() + 14) / 2,
						0);
			} else {
				if (Resources.loadingImage != null) {
					Resources.loadingImage = null;
					System.gc();
					System.err.println("lolad kill++++");
				}

				this.engine.paint(graphics, screenWidth, screenHeight);
			}

		} catch (Exception paintException) {
			System.out.println("1+" + paintException);
			paintException.printStackTrace();
		}
	}

	/**
	 * Always reports the key as handled. 5 or -5 gives action 9, 0 gives 10, * gives 11, up gives
	 * 1, down 2, left 3 and right 4; any other key does nothing.
	 */
	public final boolean handleKey(int input, int status) {
		if (this.loading) {
			return true;
		} else {
			if (status != 0) {
				return true;
			} else {
				if (input != -5 && input != Canvas.KEY_NUM5) {
					if (input == Canvas.KEY_NUM0) {
						this.screen.onAction(10);
					} else if (input == Canvas.KEY_STAR) {
						this.screen.onAction(11);
					} else if (input != -1 && input != Canvas.KEY_NUM2) {
						if (input != -2 && input != Canvas.KEY_NUM8) {
							if (input != -3 && input != Canvas.KEY_NUM4) {
								if (input == -4 || input == Canvas.KEY_NUM6) {
									this.screen.onAction(4);
								}
							} else {
								this.screen.onAction(3);
							}
						} else {
							this.screen.onAction(2);
						}
					} else {
						this.screen.onAction(1);
					}
				} else {
					this.screen.onAction(9);
				}

				return true;
			}
		}
	}

	/**
	 * Releases the engine's static resources and stops it before dropping the reference.
	 */
	public final void destroy() {
		super.destroy();
		GameEngine.release();
		GameEngine.setRunning(false);
		this.engine = null;
		System.gc();
	}

	public final void markReady() {
		this.ready = true;
	}

	public final void run() {
		this.loadGame();
		this.loading = false;
		loadingActive = false;
	}

	/**
	 * Back navigation is ignored while pendingShow is cleared, that is, after a pause during
	 * loading and before the next resume.
	 */
	public final void onBack() {
		if (this.pendingShow) {
			SceneManager.getInstance().back();
		}

	}

	public static void goForward() {
		SceneManager.getInstance().forward();
	}

	public static void goHome() {
		SceneManager.getInstance().home();
	}
}
