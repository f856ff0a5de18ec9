// Stand-in for android-wheel (not served here): a wheel built on android.widget.NumberPicker, which does
// the scrolling; its listeners hear the user's scrolling start and finish.
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * android-wheel's WheelView is a plain View that draws and scrolls its own items; here,
 * NumberPicker's own drag and fling handling decides when the value steps.
 */
public class WheelView extends NumberPicker implements NumberPicker.OnScrollListener {

    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(adapter.getItemsCount() - 1);
        setDisplayedValues(adapter.getItemTexts());
    }

    public void setCurrentItem(int index) {
        setValue(index);
    }

    public int getCurrentItem() {
        return getValue();
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    @Override
    public void onScrollStateChange(NumberPicker view, int scrollState) {
        for (OnWheelScrollListener listener : scrollingListeners) {
            if (scrollState == SCROLL_STATE_IDLE) {
                listener.onScrollingFinished(this);
            } else if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                listener.onScrollingStarted(this);
            }
        }
    }
}
