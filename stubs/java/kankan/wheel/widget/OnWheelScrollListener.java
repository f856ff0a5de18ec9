// Stand-in for android-wheel (not served here): hears a wheel's scrolling start and finish.
package kankan.wheel.widget;

public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
