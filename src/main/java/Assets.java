import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Loads the images and the team data that every screen shares, each only once.
 */
public final class Assets {

	public static void load() {
		// Only the logo is tested; a failed load leaves it null, so the next call reloads all
		// three images.
		if (Resources.logoImage == null) {
			Resources.logoImage = ImageLoader.load("/logo.png");
			Resources.arrowsImage = ImageLoader.load("/arrows.png");
			Resources.bottomBarImage = ImageLoader.load("/bottombar.png");
		}
		if (GameEngine.teamData == null) {
			// One team a line: its name, then its players' ratings; "L7" gives a player level 7.
			Vector lines = readLines("/teams.txt");
			GameEngine.teamData = new String[lines.size()][];
			for (int i = 0; i < lines.size(); i++) {
				Vector fields = new Vector();
				String line = (String)lines.elementAt(i);
				int start = 0;
				// Every comma splits, so "A,,B" gives an empty middle field; "X,55,L7" gives "X",
				// "55" and "L7".
				for (int end = line.indexOf(','); end >= 0; end = line.indexOf(',', start)) {
					fields.addElement(line.substring(start, end));
					start = end + 1;
				}
				// The text after the last comma, or the whole line when it has none.
				fields.addElement(line.substring(start));
				GameEngine.teamData[i] = new String[fields.size()];
				fields.copyInto(GameEngine.teamData[i]);
			}
		}
		if (GameEngine.match == null) {
			GameEngine.match = new Match();
		}
	}

	public static byte[] readResource(String path) {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		try {
			InputStream input = Assets.class.getResourceAsStream(path);
			int value;
			while ((value = input.read()) >= 0) {
				data.write(value);
			}
			input.close();
		} catch (IOException readException) {
			readException.printStackTrace();
		}
		return data.toByteArray();
	}

	/**
	 * The lines of a text resource, each ended by a newline.
	 */
	public static Vector readLines(String path) {
		byte[] data = readResource(path);
		Vector lines = new Vector();
		StringBuffer line = new StringBuffer();
		// Bytes after the last newline never form a line, and a carriage return before a newline
		// stays in the line.
		for (int i = 0; i < data.length; i++) {
			if (data[i] == '\n') {
				lines.addElement(line.toString());
				line.setLength(0);
			} else {
				// Latin-1: one byte is one character, as the fonts index them.
				line.append((char)(data[i] & 0xFF));
			}
		}
		return lines;
	}
}
