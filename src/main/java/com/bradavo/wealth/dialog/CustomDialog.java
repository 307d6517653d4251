/*
 * No-title dialog in the app's dialog style, whose content view is set as soon as it is built.
 */
package com.bradavo.wealth.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.bradavo.wealth.R;

/**
 * 应用样式的无标题对话框，内容为传入的布局，构造后即可findViewById
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int layout) {
        super(context, R.style.dialog);
        // The title feature has to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layout);
    }
}
