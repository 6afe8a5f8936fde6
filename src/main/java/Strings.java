import java.util.Vector;

/**
 * The game's texts: line id of /strings.txt.
 */
public final class Strings {
	private static Vector texts;

	/**
	 * id is the zero-based line; the file is read on the first call.
	 */
	public static String get(int id) {
		if (texts == null) {
			texts = Assets.readLines("/strings.txt");
		}
		return (String)texts.elementAt(id);
	}
}
