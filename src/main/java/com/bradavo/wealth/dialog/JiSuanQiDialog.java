/*
 * Dialog that sends an entered amount to the gainCalculator endpoint and shows the returned total
 * and interest. When the user presses the keyboard's done action or Enter, the trimmed text is
 * sent with the user id from AppData.userInfo and the bid id given to the constructor. An empty
 * entry skips the request and shows 0.0 in both views. Results come back through the HttpUtil
 * callbacks, which write into the two TextViews. Errors appear as a short toast.
 */
package com.bradavo.wealth.dialog;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bradavo.wealth.R;
import com.bradavo.wealth.data.AppData;
import com.bradavo.wealth.http.HttpUtil;

import java.util.HashMap;

public class JiSuanQiDialog extends CustomDialog {

    private EditText mEditText;
    private TextView mTvTotall;
    private TextView mTvBottom;
    String bid;

    public JiSuanQiDialog(Context context,String id) {
        super(context, R.layout.dialog_ji_suan_qi);
        bid = id;
        mEditText = (EditText) findViewById(R.id.et);
        mTvTotall = (TextView)findViewById(R.id.totallMoney);
        mTvBottom = (TextView)findViewById(R.id.tvLeft);

        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME actions can pass a null event while a hardware Enter passes a real one, so
                // the null check must come before getKeyCode.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String s = mEditText.getText().toString().trim();
                    if (!TextUtils.isEmpty(s)){
                        getData(s);
                    }else {
                        mTvTotall.setText(String.valueOf(0.0));
                        // Concatenation gives "0.0" followed by a line break and a twice-shrunk
                        // label, and fromHtml turns those tags into styled text.
                        String html = 0.0+"<br><small><small>利息共收入（元）</small></small>";
                        mTvBottom.setText(Html.fromHtml(html));
                    }
                    // True marks the action as handled; any other action returns false and gets
                    // default handling.
                    return true;
                }
                return false;
            }
        });
    }

    private void getData(String s) {
        // Data.class and the endpoint path go to HttpUtil, and onSucceed receives a Data instance.
        HttpUtil<Data> httpUtil = new HttpUtil<Data>(Data.class,"/app/index/gainCalculator") {
            @Override
            protected void onError(String errMessage) {
                Toast.makeText(getContext(), errMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onSucceed(Data data) {
                // sumAmt fills the large total view, and profitAmt goes above the interest label
                // below.
                mTvTotall.setText(String.valueOf(data.getSumAmt()));
                String html = data.getProfitAmt()+"<br><small><small>利息共收入（元）</small></small>";
                mTvBottom.setText(Html.fromHtml(html));
            }
        };
        HashMap<String, String> params = new HashMap<>();
        // AppData.userInfo must be set before this runs, because getUserId is called on it
        // directly.
        params.put("userId", String.valueOf( AppData.userInfo.getUserId()));
        params.put("bid", bid);
        // The raw trimmed text is sent as the amount, with no numeric check here.
        params.put("amount", s);
        httpUtil.setParams(params);
        httpUtil.sendRequest();
    }

    private class Data {

        private double profitAmt;
        private double sumAmt;

        public double getProfitAmt() {
            return profitAmt;
        }

        public void setProfitAmt(double profitAmt) {
            this.profitAmt = profitAmt;
        }

        public double getSumAmt() {
            return sumAmt;
        }

        public void setSumAmt(double sumAmt) {
            this.sumAmt = sumAmt;
        }
    }
}
