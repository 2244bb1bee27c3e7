/*
 * Profile editing screen for the signed-in user. onCreate binds the views, wires listeners, then
 * fills the name, company, job title, gender toggle and avatar from the application's current
 * user. Tapping the avatar opens a camera/album dialog; the chosen picture is uploaded at once.
 * The returned URL is kept in url, written into the cached user and shown in the avatar view.
 * btn_save checks the text fields and sends the profile, adding url when an upload has happened.
 * On success it updates the cached "user_info" user and closes the screen. isSelect carries the
 * gender choice from the toggles to the request.
 */
package com.oblerel.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.CacheUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.munk.app.R;
import com.oblerel.app.OblerelApplication;
import com.oblerel.app.base.BaseActivity;
import com.oblerel.app.bean.model.User;
import com.oblerel.app.dialog.CustomDialog;
import com.oblerel.app.net.HttpClientUtil;
import com.oblerel.app.net.JsonResponse;
import com.oblerel.app.uploadphoto.UploadPhotoBaseBean;
import com.oblerel.app.utils.ImageUtil;
import com.oblerel.app.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.permission.InvokeListener;
import org.devio.takephoto.permission.PermissionManager;
import org.devio.takephoto.uitl.GlideEngine;

public class PersonInfoActivity extends BaseActivity implements TakePhoto.TakeResultListener, InvokeListener, CustomDialog.OnClickChildView {

    private ImageView iv_person;
    private TextView tv_name;
    private EditText et_name,et_company,et_job;
    private LinearLayout ll_man,ll_woman;
    private ImageView iv_man,iv_woman;
    /**
     * True means the male option is selected; it starts as male. It drives the icons in initGender
     * and the "sexual" value sent by btn_save.
     */
    private boolean isSelect = true;
    /**
     * Created on the first avatar tap and reused after that.
     */
    private CustomDialog mCameraDialog;
    /**
     * Holds a TakePhoto invocation whose permission check returned WAIT, so
     * onRequestPermissionsResult can pass it on once the user answers.
     */
    private InvokeParam mInvokeParam;
    /**
     * Avatar URL from the most recent successful upload; it stays null until then, which keeps
     * userPic out of the save request.
     */
    private String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info);
        // initView must run first because initEvent and initData use the bound views.
        initView();
        initEvent();
        initData();
    }

    private void initData() {
        // Any exception while filling the views is printed, and the fields not yet filled are left
        // as the layout had them.
        try {
            User user = OblerelApplication.getInstance().getUser_2();
            tv_name.setText(TextUtils.isEmpty(user.getNickName())?"":user.getNickName());
            et_name.setText(!TextUtils.isEmpty(user.getNickName())?user.getNickName():"");
            et_company.setText(user.getCompany());
            et_job.setText(user.getWorkTitle());
            // An empty gender value defaults to male. Otherwise only the exact string "male"
            // selects male, so "female" or "1" both select female.
            isSelect = TextUtils.isEmpty(user.getSexual())?true:user.getSexual().equals("male");
            initGender();
            ImageUtil.loadHead(this,iv_person,user.getAvatar());
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void initEvent() {
        // Tapping the option that is already selected returns early, so the icons are redrawn only
        // when the choice actually changes.
        ll_man.setOnClickListener(view -> {
            if (isSelect){
                return;
            }
            isSelect = true;
            initGender();
        });
        ll_woman.setOnClickListener(view -> {
            if (!isSelect){
                return;
            }
            isSelect = false;
            initGender();
        });
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // The header name follows the field only while the text is non-empty; clearing the
                // field leaves the last name shown.
                if (!TextUtils.isEmpty(editable.toString())){
                    tv_name.setText(editable.toString());
                }
            }
        });
        iv_person.setOnClickListener(view -> selectDialog());
    }

    private void initGender() {
        if (isSelect){
            iv_man.setImageResource(R.mipmap.yy_select);
            iv_woman.setImageResource(R.drawable.cic_frame_white);

        }else {
            iv_woman.setImageResource(R.mipmap.yy_select);
            iv_man.setImageResource(R.drawable.cic_frame_white);
        }
    }

    private void initView() {
        iv_person = findViewById(R.id.iv_person);
        tv_name = findViewById(R.id.tv_name);
        et_name = findViewById(R.id.et_name);
        ll_man = findViewById(R.id.ll_man);
        ll_woman = findViewById(R.id.ll_woman);
        et_company = findViewById(R.id.et_company);
        et_job = findViewById(R.id.et_job);
        iv_man = findViewById(R.id.iv_man);
        iv_woman = findViewById(R.id.iv_woman);
    }

    @Override
    public boolean isDefaultStatusBar() {
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Lengths use String.length, which counts UTF-16 units. A 1-character name fails the 2–18
     * rule, 18 characters pass and 19 fail. Company allows up to 40 characters and job up to 20.
     */
    public void btn_save(View view) {

        String name = et_name.getText().toString().trim();
        String company = et_company.getText().toString().trim();
        String job = et_job.getText().toString().trim();

        if(TextUtils.isEmpty(name)){
            ToastUtil.show("请输入姓名");
            return;
        }
        if (name.length()<2 || name.length()>18){
            ToastUtil.show("请输入2-18位姓名");
            return;
        }

        if(TextUtils.isEmpty(company)){
            ToastUtil.show("请输入公司名称");
            return;
        }
        if (company.length()>40){
            ToastUtil.show("公司名称不能超过40个字符");
            return;
        }
        if(TextUtils.isEmpty(job)){
            ToastUtil.show("请输入公司职位");
            return;
        }
        if (job.length()>20){
            ToastUtil.show("公司职位不能超过20个字符");
            return;
        }

        showWaitDialog();
        Map<String,String> map = new HashMap<>();
        // userPic is sent only when an avatar was uploaded during this visit to the screen.
        if (!TextUtils.isEmpty(url)){
            map.put("userPic",url) ;
        }
        map.put("userId", OblerelApplication.getInstance().getUserId_2());
        map.put("company",company);
        map.put("nickName",name);
        map.put("workTitle",job);
        // The male selection is sent as "0" and the female selection as "1".
        map.put("sexual",isSelect?"0":"1");
        HttpClientUtil.getJSONFromURLWithString("user/updateUserInfo", map, new JsonResponse() {
            @Override
            public void success(String data) {
                runOnUiThread(()->{
                    // The cached user is updated only after the server accepts the change, then
                    // stored again under "user_info". The avatar was already cached at upload
                    // time.
                    User user = OblerelApplication.getInstance().getUser_2();
                    user.setCompany(company);
                    user.setNickName(name);
                    user.setWorkTitle(job);
                    user.setGender(isSelect?"male":"1");
                    CacheUtils.getInstance().put("user_info",user);

                    ToastUtil.show("修改成功");
                    hideWaitDialog();
                    finish();

                });
            }

            @Override
            public void fail(String msg) {
                runOnUiThread(()->{
                    hideWaitDialog();
                    ToastUtil.show(msg);
                });

            }
        });
    }

    public void toBack(View view) {
        finish();
    }

    public void btn_cancel(View view) {
        finish();
    }

    /**
     * The dialog's three child ids are routed to onClickChildView. The isShowing check keeps
     * repeated taps from showing it twice.
     */
    public void selectDialog() {
        if (mCameraDialog == null) {
            View cameraView;
            cameraView = LayoutInflater.from(PersonInfoActivity.this).inflate(R.layout.dialog_camera, null);
            mCameraDialog = new CustomDialog(PersonInfoActivity.this, cameraView, new int[]{R.id.tv_camera, R.id.tv_album, R.id.ll_cancel});
            mCameraDialog.setOnClickChildView(this);
        }
        if (!mCameraDialog.isShowing()) {
            mCameraDialog.show();
        }
    }

    //拍照
    private void getPicByCamera() {

        // Opens the camera for one image. An empty result shows an error toast, and cancelling
        // does nothing.
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .selectionMode(PictureConfig.SINGLE)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        if (result.size() > 0) {
                            photoSuccess(result.get(0));
                        } else {
                            ToastUtil.show("选择图片错误，请重新选择");
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    //相册
    private void getPicByFolder() {

        // Opens the album with ofAll, so any media type may be picked; the first item goes to
        // photoSuccess.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofAll())
                .selectionMode(PictureConfig.SINGLE)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .theme(R.style.picture_WeChat_style)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        if (result.size() > 0) {
                            photoSuccess(result.get(0));
                        } else {
                            ToastUtil.show("选择图片错误，请重新选择");
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    @Override
    public void onClickChildView(int itemId) {
        switch (itemId) {
            case R.id.tv_camera:
                if (null != mCameraDialog) {
                    mCameraDialog.dismiss();
                }
                getPicByCamera();
                break;
            case R.id.tv_album:
                if (null != mCameraDialog) {
                    mCameraDialog.dismiss();
                }
                getPicByFolder();
                break;
            case R.id.ll_cancel:
                if (null != mCameraDialog) {
                    mCameraDialog.dismiss();
                }
                break;

            default:
                break;
        }

    }

    @Override
    public void takeSuccess(TResult result) {
        // In the TakePhoto path, each returned image is uploaded by its compressed path, one
        // request and wait dialog per image.
        for (TImage i : result.getImages()) {
            uploadImage(i.getCompressPath());
        }

    }

    /**
     * 上传选中的图片
     */
    public void photoSuccess(LocalMedia media) {

        // In the PictureSelector path, the selected item's real path is uploaded.
        uploadImage(media.getRealPath());
    }

    /**
     * Posts the file with the current user's id. On success it parses the reply, and the URL comes
     * from getData().getUserInfo(). It stores that URL in url and in the cached user's avatar,
     * then reloads iv_person. On failure it prefixes the server message in the toast.
     */
    private void uploadImage(String path) {
        showWaitDialog();
        HttpClientUtil.postPhotoMsgUserPhoto("user/uploadPhoto",
                OblerelApplication.getInstance().getUser_2().getId(),
                path, new JsonResponse() {
                    @Override
                    public void success(String data) {
                        runOnUiThread(() -> {
                            hideWaitDialog();
                            UploadPhotoBaseBean baseBean = UploadPhotoBaseBean.parse(data);
                            url = baseBean.getData().getUserInfo();
                            User user = OblerelApplication.getInstance().getUser_2();
                            user.setAvatar(url);
                            CacheUtils.getInstance().put("user_info",user);
                            ImageUtil.loadHead(PersonInfoActivity.this,iv_person,url);
                            ToastUtil.show("图片上传成功");
                        });
                    }

                    @Override
                    public void fail(String msg) {
                        runOnUiThread(() -> {
                            hideWaitDialog();
                            ToastUtil.show("图片上传失败，" + msg);
                        });
                    }
                });
    }

    /**
     * Failure and cancel from TakePhoto only write a debug log.
     */
    @Override
    public void takeFail(TResult result, String msg) {
        Log.d("", "as");
    }

    @Override
    public void takeCancel() {
        Log.d("", "as");
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.mInvokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Turns the permission answer into a type and passes it, with the param saved in invoke,
        // to PermissionManager.handlePermissionsResult.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, mInvokeParam, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards to the superclass; picker results arrive through the
        // OnResultCallbackListener callbacks instead.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
