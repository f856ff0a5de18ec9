/*
 * Builds a small ad-testing control bar. It has two numeric fields, one for a page and one for a
 * position, and a button. Pressing the button parses both fields and passes them, with the
 * caller's listener and activity, to AdsManager.testAds. If either value is missing or zero, it
 * reports an error through the listener instead. The view stays empty until initializationView
 * runs, and that method can be called again because it first removes all children.
 */
package com.fentalia.ads.test;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fentalia.ads.InterstitialAdsListener;
import com.fentalia.ads.R;
import com.fentalia.ads.manager.AdsManager;

public class TestLayout extends LinearLayout {
    public TestLayout(Context context) {
        super(context);
    }

    public TestLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TestLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument LinearLayout constructor exists only from API 21, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TestLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @SuppressLint("SetTextI18n")
    public void initializationView(final InterstitialAdsListener interstitialAdsListener, final Activity activity) {
        // Clearing first means a repeated call rebuilds the bar instead of appending a second pair
        // of fields and a second button.
        this.removeAllViews();
        this.setOrientation(HORIZONTAL);
        // Both fields take weight 1 with zero width, so with a sum of 2 they split evenly whatever
        // width the wrap-content button leaves over.
        this.setWeightSum(2f);
        this.setBackgroundColor(Color.BLACK);

        final EditText editTextPage = new EditText(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1f);
        editTextPage.setTextColor(Color.WHITE);
        params.gravity = Gravity.CENTER_VERTICAL;

        // setTextAlignment exists only from API 17; on older devices only the gravity set below
        // positions the text.
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.JELLY_BEAN_MR1){
            editTextPage.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        }
        editTextPage.setGravity(Gravity.CENTER_VERTICAL);

        editTextPage.setMaxLines(1);
        // Requests a numeric keyboard so the text normally holds digits that Integer.parseInt in
        // the click handler can read.
        editTextPage.setInputType(InputType.TYPE_CLASS_NUMBER);
        editTextPage.setHint("PAGE");
        // getDimension already returns pixels, so the size is applied in px units to avoid scaling
        // it a second time.
        editTextPage.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textSize));
        editTextPage.setTextColor(Color.GREEN);
        editTextPage.setHintTextColor(Color.YELLOW);
        editTextPage.setBackgroundColor(Color.BLACK);
        this.addView(editTextPage, params);
        editTextPage.invalidate();

        // Second field, set up the same way as the page field, supplies the maxPosition value.
        final EditText editTextPosition = new EditText(getContext());
        LinearLayout.LayoutParams paramsPosition = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1f);
        paramsPosition.gravity = Gravity.CENTER_VERTICAL;

        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.JELLY_BEAN_MR1){
            editTextPosition.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        }
        editTextPosition.setGravity(Gravity.CENTER_VERTICAL);

        editTextPosition.setMaxLines(1);
        editTextPosition.setInputType(InputType.TYPE_CLASS_NUMBER);
        editTextPosition.setHint("POSITION");
        editTextPosition.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textSize));
        editTextPosition.setTextColor(Color.GREEN);
        editTextPosition.setHintTextColor(Color.YELLOW);
        editTextPosition.setBackgroundColor(Color.BLACK);
        this.addView(editTextPosition, paramsPosition);
        editTextPosition.invalidate();

        Button button = new Button(getContext());
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        button.setText("TestAds");
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textSize));
        button.setBackgroundColor(Color.BLACK);
        button.setTextColor(Color.GREEN);
        this.addView(button, params2);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int page = 0;
                int maxPosition = 0;

                // An empty field, or a digit string beyond int range, leaves the value at 0, which
                // sends it to the error branch below.
                try {
                // Both parses share one try block. With page "99999999999" the first parse throws,
                // the position field is never read, and both values stay 0. With page "3" and
                // position "99999999999", page keeps 3 but maxPosition stays 0.
                if(!editTextPage.getText().toString().equals("")) {
                    page = Integer.parseInt(editTextPage.getText().toString());
                }
                if(!editTextPosition.getText().toString().equals("")) {
                    maxPosition = Integer.parseInt(editTextPosition.getText().toString());
                }
                } catch (NumberFormatException tooLong) {
                }

                // The test request goes out only when both values are nonzero. For example, page 3
                // and position 5 call testAds(3, 5, ...), while page 3 with an empty position
                // reports the error through the listener instead.
                if(page!=0 && maxPosition!=0){
                    AdsManager.testAds(page,maxPosition,interstitialAdsListener,activity);
                } else {
                    interstitialAdsListener.onAdsError("AdsManager-Test", "Parameters page " +
                            "and position mast be enter add greater then 0!");
                }
            }
        });
    }
}
