/*
 * Screen where the user enters an amount to invest in one bid, optionally attaches a red packet
 * chosen in RedPacketActivity, and on a valid submit posts the order to /app/user/buybid, then
 * opens the returned URL in WebActivity. Intent extras supply the bid id, the remaining and
 * minimum amounts, and the isTYJ mode. verify parses and checks the amount into input, which
 * invest then sends. The red-packet state (redId, minUse, isUserRed) is set from the picker's
 * result and cleared by tapping tvRed again or by coming back from WebActivity.
 */
package com.bradavo.wealth;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradavo.wealth.base.BaseActivity;
import com.bradavo.wealth.constant.Common;
import com.bradavo.wealth.constant.OperationCode;
import com.bradavo.wealth.customview.RingTextView;
import com.bradavo.wealth.data.AppData;
import com.bradavo.wealth.data.UrlData;
import com.bradavo.wealth.http.HttpExtraUtil;
import com.bradavo.wealth.http.HttpUtil;

import java.text.DecimalFormat;
import java.util.HashMap;

public class TouZiActivity extends BaseActivity {

	@Bind(R.id.tvBuy)
	TextView mTvBuy;

	@Bind(R.id.et)
	EditText mEt;

	@Bind(R.id.ringTextView)
	RingTextView mRingTextView;

	@Bind(R.id.tvRed)
	TextView mTvRed;

	/**
	 * Id of the attached red packet, 0 when none. It is sent to the picker so that picking it
	 * again detaches it, and sent as reId when investing.
	 */
	private int redId;
	/**
	 * Smallest investment the attached red packet allows; onClick checks it only after verify has
	 * filled input.
	 */
	private int minUse;

	boolean isUserRed = false;
	/**
	 * Request codes that let onActivityResult tell the picker's result apart from the return from
	 * WebActivity.
	 */
	private final int redCode = 100, investCode = 200;

	private boolean isTYJ;
	private String id;

	/**
	 * Upper bound for input, taken from the RemainAmount extra (0 if absent) and replaced by 1000
	 * in isTYJ mode.
	 */
	int remainAmount;
	int minAmount;
	/**
	 * Last parsed amount, set by verify and read by onClick and invest. It keeps that value even
	 * when a later check in verify fails.
	 */
	int input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_touzi);
		ButterKnife.bind(this);

		// The watcher is attached before any text is set, so the "1" written in isTYJ mode also
		// passes through it and is kept, since it does not start with 0.
		setPricePoint();

		initTitle(R.string.touzi_title);
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		// getBooleanExtra already defaults to false, so without the extra isTYJ simply stays
		// false.
		if (intent.hasExtra("isTYJ")) {
			isTYJ = intent.getBooleanExtra("isTYJ", false);
		}
		remainAmount = intent.getIntExtra("RemainAmount", 0);
		minAmount = intent.getIntExtra("MinAmount", 0);
	
		if (isTYJ) {
			// 如果是体验金, 默认投资1元, 设置不可编辑
			remainAmount = 1000;
			mTvBuy.append("1.00元");
			mEt.setText("1");
			// Removing touch focus and disabling the field keeps the amount fixed at 1.
			mEt.setFocusableInTouchMode(false);
			if (mEt.hasFocus()) {
				mEt.clearFocus();
			}
			mEt.setEnabled(false);

		} else {
			DecimalFormat df = new DecimalFormat("#0.00");
			// Shows the smaller of balance and remainAmount to two decimals. For example, balance
			// 5000 and remainAmount 3000 gives 3000.00元, while balance 800 gives 800.00元.
			if (AppData.userInfo.getOverAmount() > remainAmount) {
				mTvBuy.append(df.format(remainAmount) + "元");
			} else {
				mTvBuy.append(df.format(AppData.userInfo.getOverAmount()) + "元");
			}
		}

		mRingTextView.setYue(AppData.userInfo.getOverAmount());
		
		// The label uses remainAmount, so in isTYJ mode it reads 1000 while the field shows 1.
		mRingTextView.setHuiseString("可投额度\n￥" + remainAmount);
		mRingTextView.invalidate();

	}

	@OnClick({ R.id.btnChongZhi, R.id.btnTouzi, R.id.tvRed })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnChongZhi:
			startActivity(new Intent(mCurrentActivity, ChongZhiActivity.class));
			break;
		case R.id.btnTouzi:
			if (verify()) {
				// For example, minUse 1000 with a verified input of 500 stops here with a toast
				// and sends nothing.
				if (isUserRed && input < minUse) {
					toast("使用该红包至少投资" + minUse + "元");
					return;
				}
				invest();
				HttpExtraUtil.sendExtraData(OperationCode.Investment, id);
			}
			break;
		case R.id.tvRed:
			// While a packet is attached, a tap detaches it and restores the arrow icon. Otherwise
			// the picker opens with the current redId and bid id, and its answer comes back under
			// redCode.
			if (isUserRed) {
				isUserRed = false;
				redId = 0;
				mTvRed.setText("使用红包");
				Drawable right = getResources().getDrawable(
						R.drawable.right_small);
				right.setBounds(0, 0, right.getMinimumWidth(),
						right.getMinimumHeight());
				mTvRed.setCompoundDrawables(null, null, right, null);
			} else {
				Intent intent1 = new Intent(mCurrentActivity,
						RedPacketActivity.class);
				intent1.putExtra(Common.FROM, Common.TouZiActivity);
				intent1.putExtra("redId", redId);
				intent1.putExtra("bid", id);
				startActivityForResult(intent1, redCode);
			}
			break;

		}
	}

	/* 验证输入投资金额合法性 */
	private boolean verify() {
		// Checks run in this order and stop at the first failure with a toast: positive balance,
		// non-empty text, integer parse, input not above balance, then a multiple of 100 outside
		// isTYJ or an attached packet in isTYJ, and finally minAmount <= input <= remainAmount.
		// With balance 5000, minAmount 100 and remainAmount 3000: 250 fails the multiple-of-100
		// rule, 3500 fails the range, and 1200 passes.
		if (AppData.userInfo.getOverAmount() <= 0) {
			toast("余额不足");
			return false;
		}

		String s = mEt.getText().toString().trim();
		if (TextUtils.isEmpty(s)) {
			toast("请输入金额");
			return false;
		} else {
			try {
				// parseInt rejects decimals such as 1.5 and values beyond int range; both give the
				// wrong-amount toast.
				input = Integer.parseInt(s);
			} catch (NumberFormatException e) {
				toast("请输入正确的金额");
				return false;
			}
			if (input > AppData.userInfo.getOverAmount()) {
				toast("余额不足");
				return false;
			}

			if (!isTYJ) {
				if (input % 100 != 0) {
					toast("投资额度必须是100的整数倍");
					return false;
				}
			} else {
				if (!isUserRed) {
					toast("体验金必须要有体验金红包");
					return false;
				}
			}

			if (!(input >= minAmount && input <= remainAmount)) {
				toast("投资金额必须大于起投金额小于最多可投额度");
				return false;
			} else {
				return true;
			}
		}
	}

	/*
	 * 投资--获取url
	 */
	private void invest() {
		// The callbacks show a loading dialog, or toast the error, or open the returned URL in
		// WebActivity under investCode so that onActivityResult resets the packet state on return.
		HttpUtil<UrlData> mHttpUtil = new HttpUtil<UrlData>(UrlData.class,
				"/app/user/buybid") {

			@Override
			protected void onStart() {
				showLoading("加载中...");
			}

			@Override
			protected void onError(String errrMessage) {
				dismissLoading();
				toast(errrMessage);
			}

			@Override
			protected void onSucceed(UrlData data) {
				dismissLoading();
				Intent intent = new Intent(mCurrentActivity, WebActivity.class);
				intent.putExtra("url", data.getUrl());
				startActivityForResult(intent, investCode);
			}
		};

		HashMap<String, String> paramMaps = new HashMap<String, String>();
		paramMaps.put("bidId", id);
		paramMaps.put("userId", String.valueOf(AppData.userInfo.getUserId()));
		paramMaps.put("amount", String.valueOf(input));
		// isUse is 1 and reId is included only when a packet is attached; otherwise isUse is 0 and
		// reId is omitted.
		if (isUserRed) {
			paramMaps.put("isUse", "1");
			paramMaps.put("reId", String.valueOf(redId));
		} else {
			paramMaps.put("isUse", "0");
		}
		paramMaps.put("type", "AND");
		paramMaps.put("appChannel", Common.CHANNEL_NAME);

		// Parameters must be set before sendRequest for them to go out with the request.
		mHttpUtil.setParams(paramMaps);
		mHttpUtil.sendRequest();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == redCode && resultCode == RESULT_OK) {

			// Picking the already attached packet again, with the same redId, detaches it. Any
			// other pick attaches it, shows its amount cut to a whole number in red (for example
			// 8.5 shows as 8 元红包), and swaps the arrow for the claen drawable.
			if (redId == data.getIntExtra("redId", 0)) {
				isUserRed = false;
				redId = 0;
				mTvRed.setText("使用红包");
				Drawable right = getResources().getDrawable(
						R.drawable.right_small);
				right.setBounds(0, 0, right.getMinimumWidth(),
						right.getMinimumHeight());
				mTvRed.setCompoundDrawables(null, null, right, null);
			} else {
				String string = "使用红包"
						+ "\t\t\t\t\t\t\t" + "<font color = '#cc0000'>"
						+ (int) data.getDoubleExtra("amount", 0) + " 元红包"
						+ "</font>";
				mTvRed.setText(Html.fromHtml(string));
				redId = data.getIntExtra("redId", 0);
				minUse = data.getIntExtra("minUse", 0);
				isUserRed = true;
				Drawable right = getResources().getDrawable(R.drawable.claen);
				right.setBounds(0, 0, right.getMinimumWidth(),
						right.getMinimumHeight());
				mTvRed.setCompoundDrawables(null, null, right, null);
			}
		} else if (requestCode == investCode) {
			isUserRed = false;
			redId = 0;
			mTvRed.setText("使用红包");
			Drawable right = getResources().getDrawable(R.drawable.right_small);
			right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
			mTvRed.setCompoundDrawables(null, null, right, null);

			// Five seconds later the ring is redrawn from AppData's balance and loan amount, so
			// from then on its label shows the loan amount instead of remainAmount. The Handler is
			// bound to the main thread's looper, so run executes there.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mRingTextView.setYue(AppData.userInfo.getOverAmount());
					mRingTextView.setHuiseString("信用额度\n￥"
							+ AppData.userInfo.getLoanAmount());
					mRingTextView.invalidate();
				}
			}, 5 * 1000);

		}
	}

	/**
	 * Clears the field whenever its text starts with 0, so 0 or 0100 can't be entered. The setText
	 * call re-enters onTextChanged with empty text, which fails the check and ends the loop.
	 */
	private void setPricePoint() {
		mEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 不允许以0开头
				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 0) {
					mEt.setText("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
}
