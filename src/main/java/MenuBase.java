import javax.microedition.lcdui.Graphics;

/**
 * A row of a MenuGroup.
 */
public abstract class MenuBase {

	public abstract void paint(Graphics graphics, int width, int height, int x, int y);

	/**
	 * Action 3 is left and 4 is right.
	 */
	public abstract boolean moveSelection(int action);

	public abstract void setActive(boolean active);

	public abstract int getHeight();

	/**
	 * A full-width bar, 14 pixels high, behind a row's text.
	 */
	public static void drawItemBar(Graphics graphics, int y, boolean selected) {
		graphics.setColor(selected ? 1144326 : 4210752);
		graphics.fillRect(0, y, 128, 14);
		graphics.setColor(selected ? 16768768 : 8421504);
		// From x -1 and 129 wide, so the side edges fall off a 128-pixel screen; height 13 spans
		// 14 rows.
		graphics.drawRect(-1, y, 129, 13);
	}
}
