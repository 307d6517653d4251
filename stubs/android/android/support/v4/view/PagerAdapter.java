// Stand-in for the Android support library's android.support.v4.view.PagerAdapter: the platform's
// own copy, com.android.internal.widget.PagerAdapter, has the same API.
package android.support.v4.view;

public abstract class PagerAdapter extends com.android.internal.widget.PagerAdapter {
}
