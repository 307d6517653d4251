// Stand-in for the Android support library's android.support.v7.app.AlertDialog: its Builder hands
// on to android.app.AlertDialog.Builder.
package android.support.v7.app;

import android.content.Context;

public class AlertDialog {

    /**
     * create() gives the platform dialog, not the support one.
     */
    public static class Builder extends android.app.AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
