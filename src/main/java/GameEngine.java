import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Plays and draws the match. The pitch is WIDTH x HEIGHT units, a unit a pixel at full size. The
 * first team defends the bottom goal and the second the top one; a goal mouth is the middle third
 * of its end line.
 */
public final class GameEngine {
	public static final int WIDTH = 120;
	public static final int HEIGHT = 140;
	// A player touches the ball or another player when both distances are below this.
	private static final int TOUCH = 5;
	private static final int STEP = 4;
	/**
	 * The speed a kick gives the ball: negative for the user, toward the top goal, positive for
	 * the opponent.
	 */
	private static final int KICK = 8;
	public static Match match;
	public static String[][] teamData;
	private static boolean running;
	// The full-size pitch, drawn once and kept between frames.
	private static Image pitchImage;
	private GameLoader loader;
	private int[] teams;
	public int[] goals;
	public int ballX;
	public int ballY;
	// Along y, up when negative; a free ball slows by one every second tick.
	private int ballSpeed;
	private int rollTicks;
	// The index of the player with the ball, -1 when it is free.
	public int carrier;
	private int quarter;
	private int messageTicks;

	public GameEngine(GameLoader loader) {
		this.loader = loader;
		this.teams = new int[2];
		this.goals = new int[2];
	}

	/**
	 * Index 0 is the first team, 1 the second.
	 */
	public final void setValue(int index, int team) {
		this.teams[index] = team;
	}

	public final void prepare() {
		match.setTeams(this.teams[0], this.teams[1], teamData);
		this.goals[0] = 0;
		this.goals[1] = 0;
		this.quarter = 1;
		this.kickOff();
		this.loader.markReady();
	}

	public static void setRunning(boolean running) {
		GameEngine.running = running;
	}

	public static void release() {
		pitchImage = null;
	}

	// Players back at their starts, the ball free at the centre.
	private void kickOff() {
		for (int i = 0; i < match.players.length; i++) {
			match.players[i].setPosition(match.players[i].startX, match.players[i].startY);
		}
		this.ballX = WIDTH / 2;
		this.ballY = HEIGHT / 2;
		this.ballSpeed = 0;
		this.carrier = -1;
	}

	// The index of the player nearest the ball in the team whose players start at index first.
	private int nearest(int first) {
		// A tie keeps the lower index, as the test is strict.
		int best = first;
		int bestDistance = Integer.MAX_VALUE;
		for (int i = first; i < first + Match.TEAM_SIZE; i++) {
			int dx = match.players[i].x - this.ballX;
			int dy = match.players[i].y - this.ballY;
			if (dx * dx + dy * dy < bestDistance) {
				best = i;
				bestDistance = dx * dx + dy * dy;
			}
		}
		return best;
	}

	private static void move(Player player, int dx, int dy) {
		// Positions stay within 0 to WIDTH and 0 to HEIGHT, both ends included.
		player.setPosition(Math.max(0, Math.min(WIDTH, player.x + dx)),
				Math.max(0, Math.min(HEIGHT, player.y + dy)));
	}

	// At most step units along each axis toward (x, y).
	private static void runTo(Player player, int x, int y, int step) {
		// With step 2, a player at x 10 moves to 12 toward 15 and to 11 toward 11.
		move(player, Math.max(-step, Math.min(step, x - player.x)), Math.max(-step, Math.min(step, y - player.y)));
	}

	private void kick(int speed) {
		this.carrier = -1;
		this.ballSpeed = speed;
		// Reset so the first slowdown comes two ticks after the kick.
		this.rollTicks = 0;
	}

	private void goal(int team) {
		this.goals[team]++;
		this.messageTicks = 40;
		this.kickOff();
	}

	/**
	 * One tick of play: the user's action, the opponent, the ball, then who has it.
	 */
	public final void update() {
		if (!running) {
			return;
		}
		int action = this.loader.takeAction();
		// Checked after takeAction, so an action pending when the match ends is dropped.
		if (this.loader.isOver()) {
			running = false;
			football.showResult(this.goals[0], this.goals[1]);
			return;
		}
		// The loader's clock moved to a new quarter, so everyone goes back to the kick-off.
		if (this.quarter != this.loader.quarter) {
			this.quarter = this.loader.quarter;
			this.kickOff();
		}
		if (this.messageTicks > 0) {
			this.messageTicks--;
		}
		// The user plays the first team's player nearest the ball.
		int user = this.nearest(0);
		// Actions 1 to 4 move up, down, left and right; 9 kicks only while the user's player holds
		// the ball.
		if (action >= 1 && action <= 4) {
			move(match.players[user], action == 3 ? -STEP : action == 4 ? STEP : 0,
					action == 1 ? -STEP : action == 2 ? STEP : 0);
		} else if (action == 9 && this.carrier == user) {
			this.kick(-KICK);
		}
		int chaser = this.nearest(Match.TEAM_SIZE);
		Player player = match.players[chaser];
		// Rating 79 gives step 1, 80 gives 2 and 160 gives 3.
		int step = 1 + player.rating / 80;
		if (this.carrier != chaser) {
			runTo(player, this.ballX, this.ballY, step);
		} else if (HEIGHT - player.y > 30) {
			runTo(player, WIDTH / 2, HEIGHT, step);
		} else {
			this.kick(KICK);
		}
		if (this.carrier >= 0) {
			this.ballX = match.players[this.carrier].x;
			this.ballY = match.players[this.carrier].y;
		} else if (this.ballSpeed != 0) {
			this.ballY += this.ballSpeed;
			// Past the top line the first team scores, past the bottom the second; x must lie
			// strictly between 40 and 80, so x 40 bounces.
			if (this.ballY < 0 || this.ballY > HEIGHT) {
				if (this.ballX > WIDTH / 3 && this.ballX < 2 * WIDTH / 3) {
					this.goal(this.ballY < 0 ? 0 : 1);
					return;
				}
				// Reflected off the end line: y -3 becomes 3, y 145 becomes 135.
				this.ballY = this.ballY < 0 ? -this.ballY : 2 * HEIGHT - this.ballY;
				this.ballSpeed = -this.ballSpeed;
			}
			// Speed drops every second tick, so a kick at 8 rolls 8, 8, 7, 7 ... 1, 1: 72 units in
			// all.
			if ((++this.rollTicks & 1) == 0) {
				this.ballSpeed -= this.ballSpeed > 0 ? 1 : -1;
			}
		}
		// A free ball goes to the first player touching it, a carried one to a better-rated opponent.
		for (int i = 0; i < match.players.length; i++) {
			player = match.players[i];
			if (Math.abs(player.x - this.ballX) < TOUCH && Math.abs(player.y - this.ballY) < TOUCH
					&& (this.carrier < 0 || (i < Match.TEAM_SIZE) != (this.carrier < Match.TEAM_SIZE)
							&& player.rating > match.players[this.carrier].rating)) {
				// The loop goes on, so a later player who is touching the ball, plays for the
				// other team and is better rated takes it in the same tick.
				this.carrier = i;
			}
		}
	}

	public final void paint(Graphics graphics, int width, int height) {
		graphics.setColor(0);
		graphics.fillRect(0, 0, width, height);
		int left = (width - WIDTH) / 2;
		int top = height - HEIGHT - 2;
		drawMatch(graphics, left, top, 0, true, true);
		Player user = match.players[this.nearest(0)];
		graphics.setColor(16768768);
		graphics.drawRect(left + user.x - 4, top + user.y - 4, 8, 8);
		graphics.setColor(16777215);
		graphics.fillRect(left + this.ballX - 1, top + this.ballY - 1, 3, 3);
		BitmapFont.drawText(this.goals[0] + "-" + this.goals[1], graphics, 2, 0, 2);
		// Seconds left in the quarter: length 10 at tick 45 shows 8.
		BitmapFont.drawTextRight("Q" + this.loader.quarter + " " + (this.loader.quarterLength - this.loader.ticks / 20),
				graphics, width - 2, 1, 0);
		if (this.messageTicks > 0) {
			drawMessage(graphics, Strings.get(6), width, height, true);
		}
	}

	/**
	 * The pitch at half size in the lower half of the area, with each team's mean rating beside it.
	 */
	public static void drawPreview(Graphics graphics, short width, short height, boolean first, boolean second) {
		int left = (width - WIDTH / 2) / 2;
		// Height 160 gives top 85, so the 70-unit half pitch ends at 155.
		int top = height / 2 + (height - HEIGHT) / 4;
		drawMatch(graphics, left, top, 1, first, second);
		for (int team = 0; team < 2; team++) {
			if (team == 0 ? first : second) {
				int sum = 0;
				for (int i = team * Match.TEAM_SIZE; i < (team + 1) * Match.TEAM_SIZE; i++) {
					sum += match.players[i].rating;
				}
				BitmapFont.drawTextRight(String.valueOf(sum / Match.TEAM_SIZE), graphics, left - 3,
						top + (team == 0 ? HEIGHT / 2 - 20 : 6), 0);
			}
		}
	}

	// The pitch and the chosen teams' players at 1 / (1 << shift) of full size.
	private static void drawMatch(Graphics graphics, int left, int top, int shift, boolean first, boolean second) {
		// Half size is redrawn on each call; full size comes from pitchImage, rebuilt after
		// release clears it.
		if (shift != 0) {
			drawPitch(graphics, left, top, shift);
		} else {
			if (pitchImage == null) {
				// One larger than the pitch, as drawRect of width w covers w + 1 pixels.
				pitchImage = Image.createImage(WIDTH + 1, HEIGHT + 1);
				drawPitch(pitchImage.getGraphics(), 0, 0, 0);
			}
			graphics.drawImage(pitchImage, left, top, Graphics.TOP | Graphics.LEFT);
		}
		int size = 6 >> shift;
		for (int i = 0; i < match.players.length; i++) {
			if (i < Match.TEAM_SIZE ? first : second) {
				graphics.setColor(CelebrationMenu.palette[i < Match.TEAM_SIZE ? 0 : 2]);
				graphics.fillRect(left + (match.players[i].x >> shift) - size / 2,
						top + (match.players[i].y >> shift) - size / 2, size, size);
			}
		}
	}

	private static void drawPitch(Graphics graphics, int left, int top, int shift) {
		int width = WIDTH >> shift;
		int height = HEIGHT >> shift;
		int radius = 12 >> shift;
		graphics.setColor(2984467);
		graphics.fillRect(left, top, width + 1, height + 1);
		graphics.setColor(16777215);
		graphics.drawRect(left, top, width, height);
		graphics.drawLine(left, top + height / 2, left + width, top + height / 2);
		graphics.drawArc(left + width / 2 - radius, top + height / 2 - radius, 2 * radius, 2 * radius, 0, 360);
		// The goal mouths, 2 pixels deep along the top and bottom lines.
		graphics.fillRect(left + width / 3, top, width / 3 + 1, 2);
		graphics.fillRect(left + width / 3, top + height - 1, width / 3 + 1, 2);
	}

	/**
	 * The text in the large font, centred in the area, on a filled box when box is true.
	 */
	public static void drawMessage(Graphics graphics, String text, int width, int height, boolean box) {
		int textWidth = BitmapFont.getTextWidth(text, 2);
		int x = (width - textWidth) / 2;
		int y = (height - 15) / 2;
		if (box) {
			graphics.setColor(1144326);
			// The box is 21 high: the 15-pixel text plus 3 above and 3 below.
			graphics.fillRect(x - 4, y - 3, textWidth + 8, 21);
			graphics.setColor(16768768);
			graphics.drawRect(x - 4, y - 3, textWidth + 8, 21);
		}
		BitmapFont.drawText(text, graphics, x, y, 2);
	}
}
