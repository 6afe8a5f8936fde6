/*
 * Shows a title over a vertical stack of MenuBase rows and turns key presses into row changes.
 * Each paint marks only the row at activeIndex as active, then stacks the rows from y = 20, each
 * below the last by its own height. Key handling moves activeIndex with wraparound, forwards left
 * and right to the active row as actions 3 and 4, and sends the OK command to the listener on
 * fire. Rows must be added before up or down arrives, since the row count is the modulus of the
 * wrap.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

/**
 * A page of rows under a title: up and down choose the active row, left and right change it, and
 * fire sends the OK command to the listener.
 */
public final class MenuGroup extends Page {
	private String title;
	private Vector items;
	private int activeIndex;
	private CommandListener listener;
	private Command okCommand;

	public MenuGroup(String title) {
		this.title = title;
		this.items = new Vector();
		this.activeIndex = 0;
		this.okCommand = new Command(Strings.get(50), Command.OK, 0);
	}

	public final void addItem(MenuBase item) {
		this.items.addElement(item);
	}

	public final MenuBase getItem(int index) {
		return (MenuBase)this.items.elementAt(index);
	}

	public final void setListener(CommandListener listener) {
		this.listener = listener;
	}

	public final void paint(Graphics graphics) {
		CelebrationMenu.drawBackground(graphics);
		BitmapFont.drawTextCentered(this.title, graphics, 1, 0);
		int y = 20;
		for (int i = 0; i < this.items.size(); i++) {
			MenuBase item = this.getItem(i);
			// Every row is told its state on each paint, so a row that was active before is
			// cleared here.
			item.setActive(i == this.activeIndex);
			item.paint(graphics, 128, 160, 0, y);
			y += item.getHeight();
		}
		CelebrationMenu.drawOkKey(graphics);
	}

	public final void handleKey(int keyCode, int eventType) {
		// Releases are ignored; presses and repeats both step the selection.
		if (eventType != 0) {
			return;
		}
		int count = this.items.size();
		if (keyCode == -1 || keyCode == Canvas.KEY_NUM2) {
			// Adding count before subtracting keeps the result non-negative: at row 0 of 3, (0 + 3
			// - 1) % 3 = 2.
			this.activeIndex = (this.activeIndex + count - 1) % count;
		} else if (keyCode == -2 || keyCode == Canvas.KEY_NUM8) {
			this.activeIndex = (this.activeIndex + 1) % count;
		} else if (keyCode == -3 || keyCode == Canvas.KEY_NUM4) {
			this.getItem(this.activeIndex).moveSelection(3);
		} else if (keyCode == -4 || keyCode == Canvas.KEY_NUM6) {
			this.getItem(this.activeIndex).moveSelection(4);
		} else if ((keyCode == -5 || keyCode == -6 || keyCode == Canvas.KEY_NUM5) && this.listener != null) {
			this.listener.commandAction(this.okCommand, null);
		}
	}
}
