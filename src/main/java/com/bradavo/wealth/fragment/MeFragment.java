/*
 * Shows the user's account screen from the shared AppData.userInfo record. onCreateView binds the
 * views, reports the PersonalCenter operation, sets up the title bar and draws the cached record
 * through changeUIByData. A pull refresh fetches "/app/user/account", replaces AppData.userInfo
 * and redraws it, and a receiver for the "refresh" action redraws while logged in. The receiver is
 * registered in onCreateView and unregistered in onDestroyView before the fields are cleared.
 * onClick opens the other screens, and the header tap starts a picture flow that ends in
 * onActivityResult with a crop, display and upload.
 */
package com.bradavo.wealth.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradavo.wealth.CardManageActivity;
import com.bradavo.wealth.ChongZhiActivity;
import com.bradavo.wealth.MyMessageActivity;
import com.bradavo.wealth.R;
import com.bradavo.wealth.RecordDealActivity;
import com.bradavo.wealth.RecordTouZiActivity;
import com.bradavo.wealth.RedPacketActivity;
import com.bradavo.wealth.RepaymentPlanActivity;
import com.bradavo.wealth.SettingActivity;
import com.bradavo.wealth.TiXianActivity;
import com.bradavo.wealth.WebActivity;
import com.bradavo.wealth.base.BaseFragment;
import com.bradavo.wealth.constant.OperationCode;
import com.bradavo.wealth.constant.Url;
import com.bradavo.wealth.data.AppData;
import com.bradavo.wealth.data.ShareData;
import com.bradavo.wealth.data.UserInfo;
import com.bradavo.wealth.helper.UploadPicHelper;
import com.bradavo.wealth.http.Base64Util;
import com.bradavo.wealth.http.HttpExtraUtil;
import com.bradavo.wealth.http.HttpUtil;
import com.bradavo.wealth.http.ImageLoader;
import com.bradavo.wealth.util.BitmapUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * 我的界面
 */
public class MeFragment extends BaseFragment {

    /**
     * ButterKnife.bind in onCreateView fills these and ButterKnife.unbind in onDestroyView sets
     * them to null, so they are null whenever no view exists.
     */
    @Bind(R.id.username) TextView mUsername;
    @Bind(R.id.tvLeiji) TextView mTvLeiji;
    @Bind(R.id.tvKeyong) TextView mTvKeyong;
    @Bind(R.id.tvDongjie) TextView mTvDongjie;
    @Bind(R.id.tvLicai) TextView mTvLicai;
    @Bind(R.id.jieKuan) TextView mJieKuan;
    @Bind(R.id.ivHeaderPic) ImageView mIvHeaderPic;
    @Bind(R.id.myMessage) TextView mMyMessage;


    /**
     * Holds the last account name written by changeUIByData; only that method writes it.
     */
    private String mUserName;
    /**
     * Kept so onDestroyView can unregister the same receiver instance that onCreateView
     * registered.
     */
    private BroadcastReceiver mRefreshReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView=inflater.inflate(R.layout.fragment_me,container,false);
        ButterKnife.bind(this,contentView);
        // Sent on every view creation, with the PersonalCenter code and an empty second argument.
        HttpExtraUtil.sendExtraData(OperationCode.PersonalCenter,"");
        // 设置标题
        findView(contentView,R.id.top_left).setVisibility(View.GONE);
        TextView mTitle= findView(contentView,R.id.top_title);
        mTitle.setText(R.string.me_title);
        ImageView mTopRight= findView(contentView,R.id.top_right);
        mTopRight.setVisibility(View.VISIBLE);
        mTopRight.setImageResource(R.drawable.top_setting);

        //下拉刷新
        final SwipeRefreshLayout refreshView= findView(contentView,R.id.refreshView);
        // Each pull sends a fresh account request. The spinner is stopped in both onError and
        // onSucceed, so a failed request still ends the refresh gesture.
        refreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                HashMap<String, String> params = new HashMap<String, String>();
                // Reads AppData.userInfo, so the pull refresh assumes a user record is already
                // loaded.
                params.put("userId", String.valueOf(AppData.userInfo.getUserId()));
                HttpUtil<UserInfo> httpUtil = new HttpUtil<UserInfo>(UserInfo.class, "/app/user/account") {

                    @Override
                    protected void onError(String errMessage) {
                        toast(errMessage);
                        refreshView.setRefreshing(false);
                    }

                    @Override
                    protected void onSucceed(UserInfo data) {
                        // The reply replaces the shared record before the redraw, so any code
                        // reading AppData.userInfo sees it, even when this view is gone.
                        AppData.userInfo=data;
                        // The views are gone once the user has left the screen.
                        if (mUsername != null) {
                            changeUIByData(AppData.userInfo);
                        }
                        refreshView.setRefreshing(false);
                    }
                };
                httpUtil.setParams(params);
                httpUtil.sendRequest();
            }
        });
        refreshView.setColorSchemeResources(R.color.mainColor);

        // The bundled header picture is shown rounded first. changeUIByData, called a few lines
        // later, replaces it with the unrounded resource and then asks ImageLoader for the user's
        // own picture.
        Bitmap bitmap= BitmapFactory.decodeResource(getResources(), R.drawable.user_header);
        bitmap= BitmapUtil.toRoundBitmap(bitmap);
        mIvHeaderPic.setImageBitmap(bitmap);
        // These read the same ids ButterKnife.bind has just filled, so the fields hold the views
        // from contentView either way.
        mUsername= findView(contentView,R.id.username);
        mTvLeiji= findView(contentView,R.id.tvLeiji);
        mTvKeyong= findView(contentView,R.id.tvKeyong);
        mTvDongjie= findView(contentView,R.id.tvDongjie);
        mTvLicai= findView(contentView,R.id.tvLicai);

        // Draws the cached AppData.userInfo at once, before any refresh, so it must not be null
        // here.
        changeUIByData(AppData.userInfo);

        //接收刷信息的广播，onDestroyView 注销
        getActivity().registerReceiver(mRefreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The broadcast carries no data. The view redraws only while logged in and shows
                // whatever AppData.userInfo holds at that moment.
                if(AppData.isLogin){
                    changeUIByData(AppData.userInfo);
                }
            }
        }, new IntentFilter("refresh"));


        //获取分享的内容
        getShareData();
        return contentView;
    }

    /**
     * ButterKnife's generated binder gives each of these twelve ids a listener that calls this
     * method. An id listed here with no case below does nothing when tapped.
     */
    @OnClick({R.id.ivHeaderPic,R.id.tv1,R.id.tv2,R.id.tv3,R.id.tv4,R.id.tv5,R.id.top_right,R.id.myMessage,R.id.huanKuan,
            R.id.caiFu,R.id.youHui,R.id.inviteFriends})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.ivHeaderPic:
                // The picture dialog's results come back through onActivityResult under request
                // codes 100, 101 and 102.
                UploadPicHelper.showPicDialog(MeFragment.this);
                break;
            case R.id.tv1:
                //充值
                startActivity(new Intent(getActivity(), ChongZhiActivity.class));
                break;
            case R.id.tv2:
                //提现
                startActivity(new Intent(getActivity(),TiXianActivity.class));
                break;
            case R.id.tv3:
                //投资记录
                startActivity(new Intent(getActivity(), RecordTouZiActivity.class));
                break;
            case R.id.tv4:
                //交易记录
                startActivity(new Intent(getActivity(), RecordDealActivity.class));
                break;
            case R.id.tv5:
                //还款计划
                startActivity(new Intent(getActivity(), RepaymentPlanActivity.class));
                break;
            case R.id.huanKuan:
                //还款记录
                Intent intent = new Intent(getActivity(), WebActivity.class);
                // WebActivity loads both web pages from Url.BASE_URL plus a path with query st=0.
                // Only the invite page also passes a title extra.
                intent.putExtra("url", Url.BASE_URL + "/h5/user/applyRecord?st=0");
                startActivity(intent);
                break;
            case R.id.caiFu:
                //财富管理
                startActivity(new Intent(getActivity(), CardManageActivity.class));
                break;
            case R.id.youHui:
                //优惠项目
                startActivity(new Intent(getActivity(), RedPacketActivity.class));
                break;
            case R.id.inviteFriends:
                //邀请好友
                Intent intent2 = new Intent(getActivity(), WebActivity.class);
                intent2.putExtra("url", Url.BASE_URL + "/h5/user/inviteFriend?st=0");
                intent2.putExtra("title", "邀请好友");
                startActivity(intent2);
                break;
            case R.id.myMessage:
                startActivity(new Intent(getActivity(), MyMessageActivity.class));
                break;
            case R.id.top_right:
                //设置界面
                startActivity(new Intent(getActivity(),SettingActivity.class));
                break;

        }
    }

    /**
     * 获取分享链接
     */
    private void getShareData() {
        // Fetches the share content once per view creation with an empty parameter map. Failures
        // are ignored, and success only stores the result in AppData.sShareData.
        HttpUtil<ShareData> httpUtil = new HttpUtil<ShareData>(ShareData.class, "/app/index/getShareUrl") {

            @Override
            protected void onError(String errMessage) {
            }

            @Override
            protected void onSucceed(ShareData data) {
                AppData.sShareData = data;
            }
        };
        HashMap<String, String> params = new HashMap<String, String>();
        httpUtil.setParams(params);
        httpUtil.sendRequest();
    }

    /**
     * 根据获取的数据,发生给相应的UI
     */
    private void changeUIByData(UserInfo data) {
        // Resets to the default picture so it shows until ImageLoader delivers the one at the URL
        // from getUserPic.
        mIvHeaderPic.setImageResource(R.drawable.user_header);
        // The picture and the letter count come from AppData.userInfo while the other values come
        // from data. Every caller here passes AppData.userInfo, so both agree.
        ImageLoader.getInstance().loadImage(mIvHeaderPic, AppData.userInfo.getUserPic());

        mUserName=data.getUserName();
        String html1="<font color='#444444'>财富账户:</font><br>"+mUserName;
        mUsername.setText(Html.fromHtml(html1));

        // Each amount is formatted with format and wrapped in Html, so the label and the coloured
        // value sit on two lines of one TextView. For example, 1234.5 shows as 1234.50.
        String html2="累计收益（元）<br><font color='#cc0000'>"+format.format(data.getMerelyAmount())+"</font>";
        mTvLeiji.setText(Html.fromHtml(html2));

        String html3="可用余额（元）<br><font color='#cc0000'>"+format.format(data.getOverAmount())+"</font>";
        mTvKeyong.setText(Html.fromHtml(html3));

        String html4="理财资产（元）<br><font color='#333333'>"+format.format(data.getFreezeAmount())+"</font>";
        mTvDongjie.setText(Html.fromHtml(html4));

        String html5="总计资产（元）<br><font color='#333333'>"+format.format(data.getTotalAmount())+"</font>";
        mTvLicai.setText(Html.fromHtml(html5));
        // Plain text with two tab characters between label and amount, not Html.
        mJieKuan.setText("当前借款额度\t\t"+format.format(data.getLoanAmount())+"元");

        // The message label shows the count when it is positive and the plain label otherwise.
        if(AppData.userInfo.getLetterCount()>0){
            String html="我的消息 "+"<font color='#ff4d4d'>"+AppData.userInfo.getLetterCount()+"</font>";
            mMyMessage.setText(Html.fromHtml(html));
        }else{
            mMyMessage.setText(R.string.me_xinxi);
        }
    }

    /**
     * Always two decimals and at least one integer digit, with no grouping: 0 shows as 0.00 and
     * 1234.5 as 1234.50. It is set at construction, before onCreateView can call changeUIByData.
     */
    DecimalFormat format=new DecimalFormat("#0.00");





    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    // Request code 100 is handled only with RESULT_OK. The picture is then read
                    // from the file path UploadPicHelper kept and passed on to be cropped.
                    File takePicFile = new File(UploadPicHelper.takePicturePath);
                    UploadPicHelper.startPhotoZoom(Uri.fromFile(takePicFile), this);
                }
                break;
            // Request code 101 checks only that data is present, then crops the Uri it carries.
            case 101:
                if (data != null) {
                    UploadPicHelper.startPhotoZoom(data.getData(), this);
                }
                break;
            // Request code 102 delivers the cropped bitmap in the "data" extra, which is then
            // saved, shown and uploaded.
            case 102:
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Bitmap photo = extras.getParcelable("data");
                        String path=null;
                        // Use external storage when it is mounted, otherwise the app's own files
                        // folder.
                        if ("mounted".equals(Environment.getExternalStorageState())) {
                            path = Environment.getExternalStorageDirectory().getPath() + "/idacf/images/";
                        }else {
                            path = getActivity().getFilesDir().getPath() + "/idacf/images/";
                        }
                        // The folder is handed to saveMyBitmap together with the unrounded photo.
                        File file = new File(path);

                        //保存bitmap到本地
                        UploadPicHelper.saveMyBitmap(photo, file, getActivity());

                        // The round copy is for display only; the upload below uses the original
                        // photo.
                        Bitmap bitmap=BitmapUtil.toRoundBitmap(photo);
                        mIvHeaderPic.setImageBitmap(bitmap);


                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // JPEG quality 10 on the 0 to 100 scale keeps the upload small at the cost
                        // of image detail.
                        photo.compress(Bitmap.CompressFormat.JPEG, 10, stream);
                        byte[] bt = stream.toByteArray();
                        try {
                            stream.flush();
                            stream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // The compressed bytes reach UploadPicHelper.upPic as a Base64 string.
                        String imgStr = new String(Base64Util.encode(bt));
                        UploadPicHelper.upPic(imgStr);
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This clears the bound fields. Views from the old layout are not kept, nor is the
        // receiver that draws on them.
        getActivity().unregisterReceiver(mRefreshReceiver);
        ButterKnife.unbind(this);
    }
}
