/*
 * Lets the user view, add and delete company showcase images in a grid. initView turns the list
 * handed over through the transfer cache into DDCompanyShow items and appends a placeholder "add"
 * item when there are fewer than five. Adding opens a popup offering camera or gallery; both
 * results go through ClipImageActivity (request 150), and the clipped file is uploaded with tag 1.
 * Deleting asks for confirmation and then posts the show id with tag 0. callback edits the shared
 * companyshow list and hands it back to the adapter, while position carries the chosen index from
 * deleteImg to the confirm button.
 */
package com.galnebex.client.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.base.app.http.BaseJSONObject;
import com.base.app.http.util.ResponseData;
import com.loopj.android.http.RequestParams;
import com.galnebex.client.R;
import com.galnebex.client.adapter.DDGongsiShowAdapter;
import com.galnebex.client.application.DDApplication;
import com.galnebex.client.bean.DDCompanyShow;
import com.galnebex.client.bean.gson.DDEmployerQueryCompanyInfoDataCompanyShow;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.netcatch.CatchUtils;
import com.galnebex.client.screenshot.ClipImageActivity;
import com.galnebex.client.util.DDDateUtils;
import com.galnebex.client.util.DDImageUtils;
import com.galnebex.client.util.DDUtils;

import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/***
 * 公司风彩表征
 */
public class DDGongsiImageShowActivity extends BaseActivity implements DDGongsiShowAdapter.SelectOnClickInterface {
    private GridView mGridView;
    private DDGongsiShowAdapter adapter;

    /**
     * Real images, plus at most one trailing placeholder whose isShow() is false and whose id and
     * logo are empty; the adapter is re-fed this same list after every change.
     */
    private List<DDCompanyShow> companyshow;
    private PopupWindow mCameraPop;

    /**
     * Index of the item waiting for deletion, written by deleteImg and read only when the confirm
     * button is pressed.
     */
    private int position = 0;
    /**
     * MediaStore uri the camera writes into; it is kept as a field because the camera result
     * (request 50) is handled without reading its Intent, so onActivityResult passes this uri on
     * to the clipper.
     */
    private Uri uri;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd_activity_gongsishow);
        initView();
    }

    // 初始化View
    private void initView() {
        getTopView();
        mCenter.setText("公司风采");

        mGridView = (GridView) findViewById(R.id.imageview_gv);

        // Unchecked cast of whatever was stored under this key; a null entry simply leaves the
        // grid with only the placeholder.
        List<DDEmployerQueryCompanyInfoDataCompanyShow> employerQueryCompanyInfoDataCompanyShows
                = (List<DDEmployerQueryCompanyInfoDataCompanyShow>) DDUtils.getTransferCache("intent_gongsifengcai");
        companyshow = new ArrayList<>();
        if (employerQueryCompanyInfoDataCompanyShows != null) {
            for (DDEmployerQueryCompanyInfoDataCompanyShow data : employerQueryCompanyInfoDataCompanyShows) {
                // The third argument true marks a real image, as opposed to the add placeholder.
                companyshow.add(new DDCompanyShow(data.getShow_id(), data.getShow_logo(), true));
            }
        }
        // The entry is removed right after reading, so a later opening cannot pick up a stale
        // list.
        DDUtils.removeTransferCache("intent_gongsifengcai");

        // 不足5张时追加一个添加图片的占位项
        if (companyshow.size() < 5) {
            companyshow.add(new DDCompanyShow("", "", false));
        }

        adapter = new DDGongsiShowAdapter(this, companyshow);
        adapter.setSelectOnClickInterface(this);
        mGridView.setAdapter(adapter);


    }


    /**
     * 点击返回
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.arrow_tv:
            case R.id.arrowLayout:
                // Both the back arrow and the hardware back key finish with RESULT_OK, whether or
                // not anything changed.
                setResult(RESULT_OK);
                DDUtils.hideKeyBoard(this);
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
            DDUtils.hideKeyBoard(this);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void selectAddImg() {
        // Uses the isRequireCheck flag inherited from BaseActivity: when it is set the picker
        // popup is shown, otherwise the app's settings screen is opened.
        if (isRequireCheck) {
            // cameraWindow builds a new PopupWindow on every call and replaces mCameraPop, so it
            // must run before showAtLocation.
            cameraWindow();
            mCameraPop.showAtLocation(mGridView, Gravity.BOTTOM, 0, 0);
        } else {
            startAppSettings();
        }
    }

    @Override
    public void deleteImg(int index) {
        position = index;
        showDialog("提示", "确定删除该图片吗？");
    }

    @Override
    public void selectCheckPositiveButton() {
        super.selectCheckPositiveButton();

        RequestParams params = new RequestParams();
        // Uses the index stored by deleteImg; tag 0 tells callback this was a delete.
        params.put("show_id", companyshow.get(position).getShow_id());
        DDHttpUtils.postHttp("employer_delete_companyshow.php", params, 0, this);
    }

    @Override
    public void callback(ResponseData response, int tag) {
        super.callback(response, tag);
        // On an error only a toast is shown and the list is left as it was.
        if (response.isErrorCaught()) {
            showToast(response.getErrorMessage());
        } else {
            switch (tag) {
                case 0: //删除公司风采
                    // Example: with five images and no placeholder, deleting index 2 leaves four,
                    // the last is a real image, so a placeholder is appended and the grid shows 4
                    // + add.
                    companyshow.remove(position);
                    if (companyshow.size() > 1 && companyshow.get(companyshow.size()-1).isShow()){
                        companyshow.add(new DDCompanyShow("", "", false));
                    }
                    adapter.initData(companyshow);
                    break;
                case 1://上传公司风采
                    // Clears the stored employer_query_companyinfo.php response through CatchUtils
                    // once an upload succeeds.
                    CatchUtils.deleteCatch("employer_query_companyinfo.php");
                    BaseJSONObject json = response.getJsonResult().optBaseJSONObject("data");
                    // The last item is taken to be the placeholder the user tapped; it is replaced
                    // by the uploaded image built from the response's show_id and show_logo.
                    companyshow.remove(companyshow.size() - 1);
                    companyshow.add(new DDCompanyShow(json.optString("show_id"),json.optString("show_logo"), true));
                    // Example: 2 images + add becomes 3 images, size 3 ≤ 4 and the last is real,
                    // so add is appended again; with 4 images + add the result is 5 images, and no
                    // placeholder is added because 5 > 4.
                    if (companyshow.size() <= 4){
                        if (companyshow.size() > 1){
                            if (companyshow.get(companyshow.size()-1).isShow()){
                                companyshow.add(new DDCompanyShow("", "", false));
                            }
                        }else {
                            // A single item here is the new image alone, so the placeholder is
                            // added without checking isShow.
                            companyshow.add(new DDCompanyShow("", "", false));
                        }
                    }

                    adapter.initData(companyshow);
                    break;
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 50 is the camera, 100 the gallery and 150 the clipper; results other than
        // RESULT_OK are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 50:
                    ClipImageActivity.startActivity(this, uri, 150);
                    break;
                case 100:
                    if(data != null){
                        // Gallery results carry the picked content uri in data, unlike the camera
                        // result.
                        ClipImageActivity.startActivity(this, data.getData(), 150);
                    }
                    break;
                case 150:
                    if (data != null) {
                        // The clipper returns the path of the clipped image under the "image"
                        // extra.
                        String imFile = data.getStringExtra("image");
                        try {
                            startProgressDialog();
                            RequestParams params = new RequestParams();
                            // The upload file name is DDDateUtils.getDateTime() followed by
                            // ".png".
                            params.put("file", DDImageUtils.getUploadFile(DDApplication.getInstance(), imFile, DDDateUtils.getDateTime() + ".png"));
                            DDHttpUtils.postHttp("employer_upload_company_show.php", params, 1, this);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            // The progress dialog started above is closed here, because no
                            // callback will arrive to close it.
                            stopProgressDialog();
                            showToast("上传图片失败");
                        }
                    }
                    break;
            }
        }
    }



    /* 拍照图像选择框事件 */
    private void cameraWindow() {
        View view = View.inflate(this, R.layout.dd_camera_window, null);
        TextView tv_camera = (TextView) view.findViewById(R.id.dd_tv_camera); //拍照
        TextView tv_camera_album = (TextView) view.findViewById(R.id.dd_tv_camera_album);//从相册中选取
        TextView tv_setting_photo = (TextView) view.findViewById(R.id.dd_tv_setting_photo);//设置默认头像
        TextView tv_clean = (TextView) view.findViewById(R.id.tv_clean); // 取消
        // The default-avatar option is hidden; its listener further down only dismisses the popup.
        tv_setting_photo.setVisibility(View.GONE);
        tv_clean.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mCameraPop.dismiss();
            }
        });
        tv_camera.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A MediaStore row is created first, so that the camera writes its full-size image
                // to that uri through EXTRA_OUTPUT.
                uri = createImagePathUri(DDGongsiImageShowActivity.this);
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent, 50);
                mCameraPop.dismiss();
            }
        });
        tv_camera_album.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT); // "android.intent.action.GET_CONTENT"
                innerIntent.setType("image/*");
                Intent wrapperIntent = Intent.createChooser(innerIntent, null);

                startActivityForResult(wrapperIntent, 100);

                mCameraPop.dismiss();
            }
        });
        tv_setting_photo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mCameraPop.dismiss();
            }
        });
        // The true argument makes the popup focusable, which lets touches outside it and the back
        // key dismiss it.
        mCameraPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mCameraPop.setTouchable(true);
        mCameraPop.setAnimationStyle(R.style.popwin_anim_style);
        // 窗口变为半透明
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        mCameraPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mCameraPop.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        // 要为popWindow设置一个背景才有效
        mCameraPop.setBackgroundDrawable(new BitmapDrawable());
        mCameraPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // 在dismiss中恢复透明度
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    // 创建一个以当前时间为名称的文件
    private static Uri createImagePathUri(Context context) {
        // Inserts an image row whose display name is the current time formatted as
        // yyyyMMdd_HHmmss, with DATE_TAKEN and a JPEG MIME type. It uses the external image
        // collection when storage is mounted and the internal one otherwise, and returns whatever
        // insert returns, which can be null.
        Uri imageFilePath;
        String status = Environment.getExternalStorageState();
        SimpleDateFormat timeFormatter = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
        long time = System.currentTimeMillis();
        String imageName = timeFormatter.format(new Date(time));
        // ContentValues是我们希望这条记录被创建时包含的数据信息
        ContentValues values = new ContentValues(3);
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, imageName);
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, time);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        if (status.equals(Environment.MEDIA_MOUNTED)) {// 判断是否有存储卡
            imageFilePath = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            imageFilePath = context.getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, values);
        }
        return imageFilePath;
    }


}
