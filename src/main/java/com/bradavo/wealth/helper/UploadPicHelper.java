/*
 * Drives the avatar flow for a Fragment. showPicDialog starts either the camera, which writes to
 * takePicturePath, or the gallery picker. Results come back to the fragment's onActivityResult
 * under those request codes. startPhotoZoom, saveMyBitmap and upPic handle the later steps, and
 * the helper keeps no state beyond the fixed capture path.
 */
package com.bradavo.wealth.helper;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.bradavo.wealth.constant.Url;
import com.bradavo.wealth.data.AppData;
import com.bradavo.wealth.data.BaseData;
import com.bradavo.wealth.http.HttpUtil;
import com.bradavo.wealth.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

/**
 * 头像：拍照(100)或相册(101)选图，裁剪(102)，保存并上传
 */
public class UploadPicHelper {

    /** 拍照保存的位置 */
    public static String takePicturePath = Environment.getExternalStorageDirectory().getPath() + "/idacf/images/take_pic.jpg";

    public static void showPicDialog(final Fragment fragment) {
        new AlertDialog.Builder(fragment.getActivity())
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            File file = new File(takePicturePath);
                            // Parent directories are created first so the capture has a folder to
                            // land in; mkdirs does nothing when they already exist.
                            file.getParentFile().mkdirs();
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // With EXTRA_OUTPUT set, the photo is written to takePicturePath, so
                            // the result may carry no image data and the file is the source.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                            fragment.startActivityForResult(intent, 100);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            fragment.startActivityForResult(intent, 101);
                        }
                    }
                }).show();
    }

    /**
     * 裁剪成正方形，结果以Bitmap放在extra "data"中返回
     */
    public static void startPhotoZoom(Uri uri, Fragment fragment) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // A 150 by 150 output keeps small the Bitmap that return-data puts into the result Intent.
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        fragment.startActivityForResult(intent, 102);
    }

    /**
     * 保存为folder下的header.jpg
     */
    public static void saveMyBitmap(Bitmap bitmap, File folder, Context context) {
        try {
            folder.mkdirs();
            // Each save overwrites the same header.jpg in the folder.
            FileOutputStream out = new FileOutputStream(new File(folder, "header.jpg"));
            // JPEG at quality 100 favours fidelity over size; any failure, such as an unwritable
            // folder, is only printed, so the caller gets no signal.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传头像：参数userId和userImg（Base64的JPEG）
     */
    public static void upPic(String base64) {
        // Success is ignored and errors are only logged, so the caller never learns the outcome.
        HttpUtil<BaseData> httpUtil = new HttpUtil<BaseData>(BaseData.class, Url.picUpload) {
            @Override
            protected void onError(String msg) {
                LogUtil.e("upPic:" + msg);
            }

            @Override
            protected void onSucceed(BaseData data) {
            }
        };
        HashMap<String, String> params = new HashMap<>();
        // Needs a logged-in user: with AppData.userInfo null this throws NullPointerException.
        params.put("userId", String.valueOf(AppData.userInfo.getUserId()));
        params.put("userImg", base64);
        httpUtil.setParams(params);
        httpUtil.sendRequest();
    }
}
