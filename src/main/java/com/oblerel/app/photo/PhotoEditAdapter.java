/*
 * Backs a set of photo tiles from a list of PhotoInfo and offers a camera-or-album chooser that
 * feeds a picture picker. getView reuses rows through a view holder. Each holder binds one entry
 * either as an add tile or as a photo with delete and tap actions, and forwards those actions to
 * listeners held on the adapter. selectDialog builds one dialog on first use, whose buttons route
 * back through onClickChildView; that method dismisses the dialog and launches the picker in
 * single-selection mode. setActivity and setTakePhoto must be called before a camera or album
 * choice, since the picker starts from that activity and reports to that callback.
 */
package com.oblerel.app.photo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.munk.app.R;
import com.oblerel.app.dialog.CustomDialog;
import com.oblerel.app.utils.ImageUtil;

import java.util.List;

import org.devio.takephoto.uitl.GlideEngine;

/**
 * Also acts as the chooser dialog's click handler, registered in selectDialog.
 */
public class PhotoEditAdapter extends BaseAdapter implements CustomDialog.OnClickChildView {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Stored as passed, so edits the caller makes to this list change getCount and getItem
     * directly. Each entry's add flag decides which kind of tile it becomes.
     */
    private List<PhotoInfo> mDatas;
    private OnDeletePhotoListener mOnDeletePhotoListener;
    private OnClickPhotoListener mOnClickPhotoListener;
    private OnAddPhotoListener mOnAddPhotoListener;
    /**
     * Used only to start the picker, and null until setActivity is called.
     */
    private Activity mActivity;
    /**
     * Null until the first selectDialog call, then reused. This is why every dialog branch checks
     * it before dismissing.
     */
    private CustomDialog mCameraDialog;


    /**
     * Receives the picker result for both the camera and the album, and is set through
     * setTakePhoto.
     */
    private  OnResultCallbackListener onResultCallbackListener;

    public PhotoEditAdapter(Context context, List<PhotoInfo> data) {
        mContext = context;
        mDatas = data;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public void setTakePhoto(OnResultCallbackListener onResultCallbackListener) {
        this.onResultCallbackListener = onResultCallbackListener;
    }

    public void setOnPhotoDeleteListener(OnDeletePhotoListener onDeletePhotoListener) {
        mOnDeletePhotoListener = onDeletePhotoListener;
    }

    public void setOnClickPhotoListener(OnClickPhotoListener onClickPhotoListener) {
        mOnClickPhotoListener = onClickPhotoListener;
    }

    public void setOnAddPhotoListener(OnAddPhotoListener onAddPhotoListener) {
        mOnAddPhotoListener = onAddPhotoListener;
    }


    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an entry's id shifts when entries before it are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoViewHolder holder;

        // A new row is inflated without attaching it to the parent, and its holder is stored in
        // the tag so later recycled rows skip the view lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_photo, parent, false);
            holder = new PhotoViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PhotoViewHolder) convertView.getTag();
        }

        // Rebinds on every call, because a recycled row still carries the visibility and click
        // handlers of the entry it showed before.
        holder.setData(mDatas.get(position), position);
        setOnPhotoDeleteListener(mOnDeletePhotoListener);
        setOnClickPhotoListener(mOnClickPhotoListener);
        return convertView;
    }

    public class PhotoViewHolder {
        View mLayoutRoot;
        ImageView mImgAdd;
        ImageView mImgPhoto;
        ImageView mImgDelete;

        /**
         * Looks up the four child views once per inflated row.
         */
        PhotoViewHolder(View view) {
            mLayoutRoot = view.findViewById(R.id.layout_root);
            mImgAdd = (ImageView) view.findViewById(R.id.img_add);
            mImgPhoto = (ImageView) view.findViewById(R.id.img_photo);
            mImgDelete = (ImageView) view.findViewById(R.id.img_delete);
        }

        public void setData(final PhotoInfo photoInfo, int position) {
            // The add tile hides the photo and delete icon, so it can never be deleted or opened.
            if (photoInfo.add) {
                mImgAdd.setVisibility(View.VISIBLE);
                mImgPhoto.setVisibility(View.GONE);
                mImgDelete.setVisibility(View.GONE);
                // The listener field is read at tap time, so a listener set after binding still
                // fires, and a null one makes the tap do nothing.
                mImgAdd.setOnClickListener((view) -> {
                    if (mOnAddPhotoListener != null) {
                        mOnAddPhotoListener.onAdd();
                    }
                });
            } else {
                mImgAdd.setVisibility(View.GONE);
                mImgPhoto.setVisibility(View.VISIBLE);
                mImgDelete.setVisibility(View.VISIBLE);
                // When url is empty or null the local path is loaded instead. An entry with both
                // set shows url.
                if (TextUtils.isEmpty(photoInfo.url)) {
                    ImageUtil.loadNotPlace(mContext,mImgPhoto,photoInfo.localPath);
                } else {
                    ImageUtil.loadNotPlace(mContext,mImgPhoto,photoInfo.url);
                }

                // Passes the PhotoInfo captured at bind time, so the receiver finds the entry by
                // identity rather than position.
                mImgDelete.setOnClickListener((view) -> {
                    if (mOnDeletePhotoListener != null) {
                        mOnDeletePhotoListener.onDelete(photoInfo);
                    }
                });

                // The captured position is refreshed on each rebind, so it matches the row's
                // latest binding.
                mImgPhoto.setOnClickListener((view) -> {
                    if (mOnClickPhotoListener != null) {
                        mOnClickPhotoListener.onClick(position);
                    }
                });
            }
        }
    }

    @Override
    public void onClickChildView(int viewId) {
        // Each of the three buttons dismisses the dialog first. Only camera and album then open
        // the picker, and any other id is ignored.
        switch (viewId) {
            case R.id.tv_camera:
                if (mCameraDialog != null) {
                    mCameraDialog.dismiss();
                }
                getPicByCamera();
                break;
            case R.id.tv_album:
                if (mCameraDialog != null) {
                    mCameraDialog.dismiss();
                }
                getPicByFolder();
                break;
            case R.id.ll_cancel:
                if (mCameraDialog != null) {
                    mCameraDialog.dismiss();
                }
                break;
        }
    }

    public void selectDialog() {
        //选项选择
        if (mCameraDialog == null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_camera, null);
            mCameraDialog = new CustomDialog(mContext, view,
                    new int[]{R.id.tv_camera, R.id.tv_album, R.id.ll_cancel});
            mCameraDialog.setOnClickChildView(this);
        }
        // Guards against a second show call while the dialog is already on screen, for example on
        // a repeated tap.
        if (!mCameraDialog.isShowing()) {
            mCameraDialog.show();
        }
    }

    //相机拍摄图片
    private void getPicByCamera() {
        // Opens the camera for images only, keeps one result, and delivers it to the stored
        // callback. It needs mActivity to be set first.
        PictureSelector.create(mActivity)
                .openCamera(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .selectionMode(PictureConfig.SINGLE)
                .forResult(onResultCallbackListener);
    }


    private void getPicByFolder() {
        // Opens the gallery with the library's all-types filter rather than images only, applies a
        // themed style, and keeps a single pick.
        PictureSelector.create(mActivity)
                .openGallery(PictureMimeType.ofAll())
                .selectionMode(PictureConfig.SINGLE)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .theme(R.style.picture_WeChat_style)
                .forResult(onResultCallbackListener);

    }
}
