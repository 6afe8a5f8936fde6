import javax.microedition.lcdui.Image;

/**
 * The images that the screens share. Nothing loads backgroundImage, so the menus draw their own
 * background.
 */
public final class Resources {
	public static Image backgroundImage;
	/**
	 * Assets.load tests only this image before loading all three.
	 */
	public static Image logoImage;
	public static Image loadingImage;
	public static Image bottomBarImage;
	public static Image arrowsImage;
}
