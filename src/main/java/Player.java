/**
 * A player of the match, at pitch position (x, y).
 */
public final class Player {
	public int x;
	public int y;
	public int startX;
	public int startY;
	/**
	 * The rating play uses: baseRating, or 10 times level when useLevel is set.
	 */
	public int rating;
	public int baseRating;
	public int level;
	public boolean useLevel;

	public final void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
