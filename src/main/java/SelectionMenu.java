/*
 * A one-line menu row that steps through named items with left and right, shown as its title
 * followed by the current item. Two rows can share a MenuGroup; a move that lands on the item the
 * other row has selected steps once more. When imageMode is 1 or 2, every paint writes the
 * selection into GameEngine.match as the first or second team, resets each player's position and
 * rating, and draws the match preview, so the preview follows the selection.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SelectionMenu extends MenuBase {
	private static Font font;
	private String title;
	private Vector items; /* item names */
	public Vector itemImages; /* item images */
	public int selectedIndex; /* index of the selected item */
	public byte imageMode;
	public byte showPreview;
	public boolean active;
	private MenuGroup group;
	
	static {
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
	}
	
	public final void draw(Graphics graphics, int y){
	}
	
	public final boolean isSelectable() {
		return true;
	}
	
	public final void setActive(boolean active) {
		this.active = active;
	}
	
	public final boolean getActive() {
		return this.active;
	}
	
	public SelectionMenu(String title, MenuGroup group) {
		this.items = new Vector();
		this.itemImages = new Vector();
		this.selectedIndex = 0;
		this.imageMode = 0;
		this.showPreview = 0;
		this.active = false;
		this.title = title;
		this.group = group;
	}
	
	public final void addItem(String name, Image image) {
		this.items.addElement(name);
		this.itemImages.addElement(image);
	}
	
	/**
	 * The index is applied only when apply is true, and no range check is made.
	 */
	public final void setSelectedIndex(int index, boolean apply) {
		if (apply) {
			this.selectedIndex = index;
		}
	}
	
	// true when the other menu of the group has the same item selected
	private boolean sameAsOther() {
		// Expects the group to hold this row and one other SelectionMenu at positions 0 and 1:
		// item 0 compares itself with item 1, and any other row compares itself with item 0.
		if (this.group != null) 
		{
			int otherIndex = 0;
			if (this.equals(this.group.getItem(0))) {
				otherIndex = 1;
			}
			if (this.selectedIndex == ((SelectionMenu)this.group.getItem(otherIndex)).selectedIndex) {
				return true;
			}
			return false;
		}
		return false;
	}
	
	/**
	 * Action 3 steps back and action 4 steps forward, both wrapping; other actions are ignored. If
	 * the new index equals the other row's, it steps once more: with 4 items, this row at 3 and
	 * the other at 0, action 4 goes 3 to 0 to 1. Always returns false.
	 */
	public final boolean moveSelection(int action) {
		switch (action) {
			case 3:
				this.selectedIndex--;
				if (this.selectedIndex < 0) {
					this.selectedIndex = this.items.size() - 1;
				}

				if (this.sameAsOther()) {
					this.selectedIndex--;
					if (this.selectedIndex < 0) {
						this.selectedIndex = this.items.size() - 1;
					}
				}
				break;
			case 4:
				this.selectedIndex++;
				if (this.selectedIndex >= this.items.size()) {
					this.selectedIndex = 0;
				}

				if (this.sameAsOther()) {
					this.selectedIndex++;
					if (this.selectedIndex >= this.items.size()) {
						this.selectedIndex = 0;
					}
				}

				break;
		}

		return false;
	}
	
	public final void paint(Graphics graphics, int width,int height,int x,int y) {
		graphics.setColor(0);
		graphics.setFont(font);
		graphics.setClip(0, 0, 128, 160);
		if (this.active) {
			MenuBase.drawItemBar(graphics, y, true);
		} else {
			MenuBase.drawItemBar(graphics, y, false);
		}

		String title = new StringBuffer().append(this.title).append(" ")
				.append((String)this.items.elementAt(this.selectedIndex))
				.toString();
		// Titles wider than the screen are drawn from x=0; narrower ones are centred.
		if (BitmapFont.getTextWidth(title, 0) > 128) {
			BitmapFont.drawText(title, graphics, 0, y + 1,0);
		} else {
			BitmapFont.drawText(title, graphics, (128 - BitmapFont.getTextWidth(title, 0)) / 2, y + 1, 0);
		}

		if (this.imageMode >= 1 && this.imageMode <= 2) {
			if (this.imageMode == 1) {
				// imageMode 1 sets the first team and imageMode 2 the second, keeping the other
				// team's index.
				GameEngine.match.firstTeamIndex = this.selectedIndex;
				GameEngine.match.setTeams(this.selectedIndex, GameEngine.match.secondTeamIndex, GameEngine.teamData);
			} else {
				GameEngine.match.secondTeamIndex = this.selectedIndex;
				GameEngine.match.setTeams(GameEngine.match.firstTeamIndex, this.selectedIndex, GameEngine.teamData);
			}

			for (byte playerIndex = 0; playerIndex < GameEngine.match.players.length; playerIndex++) {
				GameEngine.match.players[playerIndex].setPosition(GameEngine.match.players[playerIndex].startX, GameEngine.match.players[playerIndex].startY);
				// Players without useLevel get their base rating; the others get 10 per level,
				// e.g. level 7 gives 70.
				if (!GameEngine.match.players[playerIndex].useLevel) {
					GameEngine.match.players[playerIndex].rating = GameEngine.match.players[playerIndex].baseRating;
				} else {
					GameEngine.match.players[playerIndex].rating = 10 * GameEngine.match.players[playerIndex].level;
				}
			}

			GameEngine.drawPreview(graphics, (short)width, (short)height, true, true);
		}

		Image preview;
		if (this.items.size() > 1) {
			// arrowsImage holds four equal frames side by side. Clipping to one frame width shows
			// the first frame at the left edge and the second at the right, centred vertically in
			// a 14-pixel row.
			int arrowHeight = Resources.arrowsImage.getHeight();
			int arrowWidth = Resources.arrowsImage.getWidth() / 4;
			graphics.setClip(1, y + (14 - Resources.arrowsImage.getHeight()) / 2, arrowWidth,
					arrowHeight);
			graphics.drawImage(Resources.arrowsImage, 1, y + (14 - Resources.arrowsImage.getHeight())
					/ 2, 0);
			graphics.setClip(width - arrowWidth, y + (14 - Resources.arrowsImage.getHeight()) / 2, arrowWidth, arrowHeight);
			graphics.drawImage(Resources.arrowsImage, width - arrowWidth - arrowWidth, y
					+ (14 - Resources.arrowsImage.getHeight()) / 2, 0);
			graphics.setClip(0, 0, 128, 160);
		}

		// When showPreview is 1 and the item has an image, it is drawn at the left edge, 5 pixels
		// above the row.
		if (this.showPreview == 1) {
			preview = (Image)this.itemImages.elementAt(this.selectedIndex);
			if (preview != null) {
				graphics.drawImage(preview, 0, y - 5, 0);
			}
		}

	}
	
	public final int getHeight() {
		return 18;
	}
}
