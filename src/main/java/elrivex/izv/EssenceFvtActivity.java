package elrivex.izv;

import android.app.Activity;

/**
 * Base of the favourites list.
 */
public class EssenceFvtActivity extends Activity {
}
