import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ImageLoader {

	/**
	 * The image, or null when it cannot be read.
	 */
	public static Image load(String path) {
		// Only an IOException is caught; any other failure reaches the caller.
		try {
			return Image.createImage(path);
		} catch (IOException imageException) {
			imageException.printStackTrace();
			return null;
		}
	}
}
