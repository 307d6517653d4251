// Stand-in for the Android support library's android.support.v4.app.FragmentActivity: an Activity
// whose support FragmentManager hands on to the platform's.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

    /**
     * Wraps a new manager on each call; the support library returns the same one every time.
     */
    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }
}
