/*
 * Uploads photos one at a time behind a ShotDialog and reports progress to a caller. shot picks
 * the photos that still need uploading, opens the dialog and starts a chain. In that chain,
 * shotNext posts one file; on a parsed success it stores the returned url on the UI thread and
 * calls itself for the next index. The dialog and uploadedCount live on the single shared
 * instance, so shot returns early while a dialog is showing. A failure shows a toast and dismisses
 * the dialog through forceDone, which ends the chain.
 */
package com.oblerel.app.uploadphoto;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.oblerel.app.net.HttpClientUtil;
import com.oblerel.app.net.JsonResponse;
import com.oblerel.app.photo.PhotoInfo;
import com.oblerel.app.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class UploadPhotoHelper {

    private static UploadPhotoHelper instance;

    public static UploadPhotoHelper getInstance() {
        if (instance == null) {
            instance = new UploadPhotoHelper();
        }
        return instance;
    }

    /**
     * Number of photos that shot skips because they already have a url or are flagged add; it
     * offsets the positions passed to the caller.
     */
    private int uploadedCount = 0;

    /**
     * 上传相册
     *
     * @param activity
     * @param photoInfos
     * @param listener
     */
    public void shot(String title, Activity activity, List<PhotoInfo> photoInfos, OnShotListener listener) {
        uploadedCount = 0;
        List<PhotoInfo> temp = new ArrayList<>();
        for (PhotoInfo photoInfo : photoInfos) {
            // Only photos with no url that are not flagged add get uploaded. For example, of 5
            // photos where 2 have urls, temp holds 3 and uploadedCount is 2.
            if (TextUtils.isEmpty(photoInfo.url) && !photoInfo.add) {
                temp.add(photoInfo);
            } else {
                uploadedCount++;
                Log.i("zze", "shot==>" + uploadedCount);
            }
        }
        if (temp.isEmpty()) {
            // 没有需要上传的图片
            listener.onUpgrade(photoInfos.size() - 1);
            return;
        }
        if (mShotDialog != null && mShotDialog.isShowing()) {
            // 当前有正在上传的图片，请等待上传完毕
            return;
        }
        mShotDialog = new ShotDialog(activity, "正在上传" + title + "图片");
        mShotDialog.init(temp.size());
        mShotDialog.show();
        shotNext(activity, temp, 0, position -> {
            mShotDialog.setProgress(position + 1);
            // Maps the batch index back to the full list: with uploadedCount 2 and 3 uploads, the
            // caller sees 2, 3 and 4. The last of these equals photoInfos.size() - 1, the same
            // value reported when there is nothing to upload.
            listener.onUpgrade(uploadedCount + position);
        });
    }

    private void shotNext(Activity activity, List<PhotoInfo> photoInfos, int position, OnShotListener listener) {
        try {
            PhotoInfo photoInfo = photoInfos.get(position);
            HttpClientUtil.postPhotoMsg(photoInfo.localPath, new JsonResponse() {
                @Override
                public void success(String data) {
                    activity.runOnUiThread(() -> {
                        UploadFile uploadFile = null;
                        try {
                            uploadFile = UploadFile.parse(data);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (uploadFile == null || TextUtils.isEmpty(uploadFile.data)) {
                            ToastUtil.show("图片上传失败");
                            forceDone();
                            return;
                        }
                        photoInfo.url = uploadFile.data;
                        listener.onUpgrade(position);
                        if (position < photoInfos.size() - 1) {
                            shotNext(activity, photoInfos, position + 1, listener);
                        }
                    });
                }

                @Override
                public void fail(String error) {
                    activity.runOnUiThread(() -> {
                        ToastUtil.show("图片上传失败，" + error);
                        forceDone();
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ShotDialog mShotDialog;

    public void forceDone() {
        if (mShotDialog != null) {
            mShotDialog.dismiss();
        }
    }

    public interface OnShotListener {
        void onUpgrade(int position);
    }


}
