package elrivex.izv;

import android.app.Activity;

/**
 * Base of the stations list, the info screen and the player.
 */
public class EssenceActivity extends Activity {
}
