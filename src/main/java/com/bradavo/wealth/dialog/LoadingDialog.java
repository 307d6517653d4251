/*
 * Undismissable-by-outside-touch dialog showing a message in its R.id.message TextView.
 */
package com.bradavo.wealth.dialog;

import android.content.Context;
import android.widget.TextView;

import com.bradavo.wealth.R;

public class LoadingDialog extends CustomDialog {

    /**
     * Field initializers run after super returns, so the lookup sees the inflated layout before
     * setText runs.
     */
    public TextView textView = (TextView) findViewById(R.id.message);

    public LoadingDialog(Context context, String message) {
        super(context, R.layout.dialog_loading);
        textView.setText(message);
        setCanceledOnTouchOutside(false);
    }
}
