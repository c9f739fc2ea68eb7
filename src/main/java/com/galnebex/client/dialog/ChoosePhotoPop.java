/*
 * Bottom popup for picking an avatar: take a photo, pick from the gallery, or choose a built-in
 * default icon. The camera path creates a MediaStore entry and passes its URI as the capture
 * output; camera and gallery results both arrive in the host activity's onActivityResult, with
 * codes 50 and 100. The camera URI is held only in this instance, so the static getUri, saveUri
 * and restoreUri helpers let the activity keep it across recreation. The default-icon grid opens
 * in a second popup, and its taps go to the listener given to the constructor.
 */
package com.galnebex.client.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.galnebex.client.R;
import com.galnebex.client.constant.IDDConstants;
import com.galnebex.client.util.DisplayUtil;

/**
 * 选择头像：拍照 / 从相册中选取 / 设置默认头像
 * 拍照与相册的结果由所在activity的onActivityResult处理：
 * 拍照 requestCode = 50（图片在getUri()），相册 requestCode = 100（图片在data.getData()）
 */
public class ChoosePhotoPop extends BasePopupWindow implements View.OnClickListener {
    /** 拍照请求码 */
    private static final int REQUEST_CAMERA = 50;
    /** 相册请求码 */
    private static final int REQUEST_ALBUM = 100;
    /** 界面重建时保存拍照图片Uri的键 */
    private static final String CAMERA_URI = "camera_uri";

    /** 0 牛人，1 老板：决定默认头像用哪一组 */
    private int versionForClient;
    private View tv_defaultIcon;
    private View parentView;
    /** 默认头像选择框 */
    private PopupWindow defaultIconPop;
    /** 拍照图片的保存位置 */
    private Uri uri;

    /**
     * The item listener is stored before initPopupWindow runs; versionForClient is read later,
     * when the default-icon popup is first built.
     */
    public ChoosePhotoPop(Activity mContext, int versionForClient, AdapterView.OnItemClickListener defaultIconItemListener) {
        super(mContext);
        this.versionForClient = versionForClient;
        setOnItemClickListener(defaultIconItemListener);
        initPopupWindow();
    }

    /**
     * 初始化pop的view
     */
    @Override
    protected void initPopupWindow() {
        super.initPopupWindow();
        // Inflates the layout only if mView is still null after the base initialisation.
        if (mView == null) {
            mView = View.inflate(mContext, R.layout.choose_photo_pop, null);
        }
        mView.findViewById(R.id.tv_camera).setOnClickListener(this);
        mView.findViewById(R.id.tv_album).setOnClickListener(this);
        mView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        tv_defaultIcon = mView.findViewById(R.id.tv_defaultIcon);
        tv_defaultIcon.setOnClickListener(this);

        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        popupWindow.setContentView(mView);
    }

    /**
     * @param showDefaultIcon 是否显示“设置默认头像”
     */
    public void showAtLocation(View parent, int gravity, int x, int y, boolean showDefaultIcon) {
        // Kept because the default-icon popup is later shown on this same parent after this popup
        // is dismissed; only this overload sets it.
        this.parentView = parent;
        tv_defaultIcon.setVisibility(showDefaultIcon ? View.VISIBLE : View.GONE);
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * 拍照后图片的Uri
     */
    public Uri getUri() {
        // Null until the camera option has been chosen on this instance.
        return uri;
    }

    /**
     * 拍照后图片的Uri；界面重建过（相机打开时）弹窗已不在，取重建前保存的 restored
     */
    public static Uri getUri(ChoosePhotoPop pop, Uri restored) {
        // Example: after recreation the activity's pop is null, so the URI restored from the
        // bundle is returned. With a live pop, its own URI is returned, even if it is null.
        return pop != null ? pop.getUri() : restored;
    }

    /**
     * 界面重建前（onSaveInstanceState）保存拍照图片的Uri
     */
    public static void saveUri(Bundle outState, ChoosePhotoPop pop, Uri restored) {
        Uri uri = getUri(pop, restored);
        // Nothing is written when there is no URI, so restoreUri later returns null.
        if (uri != null) {
            outState.putParcelable(CAMERA_URI, uri);
        }
    }

    /**
     * 重建后（onCreate）取回保存的拍照图片Uri，没有时为 null
     */
    public static Uri restoreUri(Bundle savedInstanceState) {
        return savedInstanceState == null ? null : (Uri) savedInstanceState.getParcelable(CAMERA_URI);
    }

    /**
     * 默认头像选择框，选中后由调用者关闭
     */
    public PopupWindow getDefaultIconPop() {
        // Built once and reused. versionForClient 1 selects DEFAULT_ICON_BOSS, and any other value
        // selects DEFAULT_ICON_CATTLE.
        if (defaultIconPop == null) {
            View view = View.inflate(mContext, R.layout.choose_photo_pop_default_icon, null);
            GridView gv_defaultIcon = (GridView) view.findViewById(R.id.gv_defaultIcon);
            gv_defaultIcon.setAdapter(new DefaultIconAdapter(versionForClient == 1 ? IDDConstants.DEFAULT_ICON_BOSS : IDDConstants.DEFAULT_ICON_CATTLE));
            gv_defaultIcon.setOnItemClickListener(onItemClickListener);

            // Focusable popup 4/5 of the screen width, e.g. 864 px on a 1080 px display, dismissed
            // by touches outside it.
            defaultIconPop = new PopupWindow(view, DisplayUtil.getDisplayPxWidth(mContext) * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            defaultIconPop.setBackgroundDrawable(new ColorDrawable(0x00000000));
            defaultIconPop.setOutsideTouchable(true);
        }
        return defaultIconPop;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_camera:
                // Each option dismisses this popup first. The camera option then creates the
                // output URI before building the intent, so the URI can be passed as EXTRA_OUTPUT
                // and later read by getUri.
                dismiss();
                uri = createImagePathUri();
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startForResult(cameraIntent, REQUEST_CAMERA);
                break;
            case R.id.tv_album:
                dismiss();
                Intent albumIntent = new Intent(Intent.ACTION_PICK);
                albumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startForResult(albumIntent, REQUEST_ALBUM);
                break;
            case R.id.tv_defaultIcon:
                dismiss();
                // Anchored on the parentView saved in showAtLocation.
                getDefaultIconPop().showAtLocation(parentView, Gravity.CENTER, 0, 0);
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }

    /**
     * When no app can handle the intent, a short toast is shown instead of crashing.
     */
    private void startForResult(Intent intent, int requestCode) {
        try {
            mContext.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mContext, "没有可用的应用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 在媒体库中创建一条图片记录，作为相机的输出位置
     */
    private Uri createImagePathUri() {
        long time = System.currentTimeMillis();
        ContentValues values = new ContentValues(3);
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, "IMG_" + time);
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, time);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        // Uses the external image collection when storage is mounted, otherwise the internal one;
        // the returned row URI becomes the photo's destination.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {// 判断是否有存储卡
            return mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            return mContext.getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, values);
        }
    }

    /**
     * 默认头像宫格
     */
    private class DefaultIconAdapter extends BaseAdapter {
        /**
         * Drawable resource ids; getItem returns them boxed.
         */
        private final int[] icons;

        DefaultIconAdapter(int[] icons) {
            this.icons = icons;
        }

        @Override
        public int getCount() {
            return icons.length;
        }

        @Override
        public Integer getItem(int position) {
            return icons[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled ImageView and sizes only a new one: full cell width, 56 dp tall,
            // with the image fitted inside.
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(mContext);
                int size = DisplayUtil.dpToPx(mContext, 56);
                imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            imageView.setImageResource(icons[position]);
            return imageView;
        }
    }
}
