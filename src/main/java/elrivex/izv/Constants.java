package elrivex.izv;

/**
 * Flags shared by the screens.
 */
public class Constants {

	/**
	 * True while the leaving-favourite ad runs, so the player opened behind it closes at once.
	 */
	public static boolean IS_ADS_FROM_FAVORITE = false;
}
