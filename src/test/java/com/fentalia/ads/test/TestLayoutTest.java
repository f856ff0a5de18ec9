/*
 * Robolectric tests of TestLayout, the view that takes a page and a position and runs
 * AdsManager.testAds when its button is clicked. The first test initialises the manager, fills the
 * two fields and clicks. The second checks the text size of all three children on an xhdpi screen.
 */
package com.fentalia.ads.test;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.fentalia.ads.InitialisationAdsListener;
import com.fentalia.ads.manager.AdsManager;
import com.fentalia.ads.manager.AdsManagerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TestLayoutTest {

    @Test
    public void testAdsButtonRunsTheChosenSourceAndRefusesAnEmptyOrZeroField() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdsManager.InitialisationAds(activity, "cross", new InitialisationAdsListener() {
            public void onInitalisationFinish() {
            }

            public void onInitialisationError(String errorCode, String errorMessage) {
            }
        });
        List<String> heard = new ArrayList<String>();
        TestLayout layout = new TestLayout(activity);
        activity.setContentView(layout);
        layout.initializationView(AdsManagerTest.recorder(heard), activity);
        // Children are taken by index: 0 is the page field, 1 the position field and 2 the button.
        EditText page = (EditText) layout.getChildAt(0);
        EditText position = (EditText) layout.getChildAt(1);

        page.setText("1");
        // Page 1 with an empty position is refused, and so is position 0; page 1 with position 5
        // runs and records start and end.
        layout.getChildAt(2).performClick();
        position.setText("0");
        layout.getChildAt(2).performClick();
        position.setText("5");
        layout.getChildAt(2).performClick();

        String refused = "AdsManager-Test: Parameters page and position mast be enter add greater then 0!";
        assertEquals("[" + refused + ", " + refused + ", start, end]", heard.toString());
    }

    @Test
    @Config(qualifiers = "+xhdpi")
    public void fieldsAndButtonShowTheTextSizeScaledOnceOnADenseScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestLayout layout = new TestLayout(activity);
        layout.initializationView(AdsManagerTest.recorder(new ArrayList<String>()), activity);

        // getDimension already returns pixels for xhdpi, a density factor of 2, so equal sizes
        // mean the layout applied the density once; scaling twice would double them.
        float size = activity.getResources().getDimension(com.fentalia.ads.R.dimen.textSize);
        for (int i = 0; i < 3; i++) {
            assertEquals(size, ((TextView) layout.getChildAt(i)).getTextSize(), 0.01f);
        }
    }
}
