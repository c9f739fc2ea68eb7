/*
 * First step of a multi-step form: collects a photo, a name and a sex choice into a
 * StepUserInfoBean, then sends that bean as the USER_INFO extra to FinderIntoStep2Activity. When
 * the screen opens with an earlier bean in the same extra, bindView copies it into the views;
 * otherwise a fresh bean is made. Every edit writes to the bean first and then calls checkInput,
 * which redraws the completion marks and the next button from the bean alone. The photo comes from
 * a default icon list, or from camera or album through ClipImageActivity, and is handled in
 * onActivityResult.
 */
package com.galnebex.client.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnebex.client.R;
import com.galnebex.client.bean.StepUserInfoBean;
import com.galnebex.client.dialog.ChoosePhotoPop;
import com.galnebex.client.screenshot.ClipImageActivity;
import com.galnebex.client.util.DDStringUtils;
import com.galnebex.client.util.DDUtils;
import com.galnebex.client.util.ImageLoaderUtil;
import com.galnebex.client.util.ViewUtils;
import com.galnebex.client.view.RoundImageView;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 我应聘页面
 */

public class FinderIntoStep1Activity extends BaseActivity {
    //头像
    private RoundImageView riv_userPhoto;
    private TextView tv_userPhotoEdit;
    private ImageView iv_userPhotoComplete;

    //姓名
    private EditText et_userName;
    private ImageView iv_userNameComplete;

    //性别
    private TextView tv_sexMan;
    private TextView tv_sexWoman;
    private ImageView iv_sexComplete;

    //下一步
    private TextView tv_step1Next;

    private StepUserInfoBean userInfo;
    private ChoosePhotoPop choosePhotoPop;
    /**
     * Camera target URI, saved in onSaveInstanceState and restored in onCreate so it is still at
     * hand for getUri when the camera result arrives after the activity was recreated.
     */
    private Uri cameraUri;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ChoosePhotoPop.saveUri(outState, choosePhotoPop, cameraUri);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finder_into_step1);
        cameraUri = ChoosePhotoPop.restoreUri(savedInstanceState);
        userInfo = (StepUserInfoBean) getIntent().getSerializableExtra("USER_INFO");

        riv_userPhoto = (RoundImageView) findViewById(R.id.riv_userPhoto);
        tv_userPhotoEdit = (TextView) findViewById(R.id.tv_userPhotoEdit);
        iv_userPhotoComplete = (ImageView) findViewById(R.id.iv_userPhotoComplete);

        et_userName = (EditText) findViewById(R.id.et_userName);
        iv_userNameComplete = (ImageView) findViewById(R.id.iv_userNameComplete);

        tv_sexMan = (TextView) findViewById(R.id.tv_sexMan);
        tv_sexWoman = (TextView) findViewById(R.id.tv_sexWoman);
        iv_sexComplete = (ImageView) findViewById(R.id.iv_sexComplete);

        tv_step1Next = (TextView) findViewById(R.id.tv_step1Next);

        riv_userPhoto.setOnClickListener(this);
        tv_sexMan.setOnClickListener(this);
        tv_sexWoman.setOnClickListener(this);
        tv_step1Next.setOnClickListener(this);

        // The listener is added before userInfo is null-checked, but it fires only on text
        // changes, and the first such change (from bindView's setText) comes after userInfo is
        // assigned.
        et_userName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so a name of only spaces is stored as an empty string.
                userInfo.setName(et_userName.getText().toString().trim());
                checkInput();

            }
        });

        // Without incoming data a blank bean is used and no views are filled; with data, bindView
        // restores photo, name and sex and runs checkInput.
        if (userInfo == null) {
            userInfo = new StepUserInfoBean();
        } else {
            bindView();
        }
    }

    private void bindView() {
        // Only a server logo is loaded into the photo view here, with default_icon_default as the
        // placeholder.
        if (!DDStringUtils.isNull(userInfo.getLogo())) {
            ImageLoaderUtil.displayImage(DDUtils.getLogoImgUrl(userInfo.getLogo()), riv_userPhoto, R.drawable.default_icon_default);
        }

        if (!DDStringUtils.isNull(userInfo.getName())) {
            et_userName.setText(userInfo.getName());
        }

        // Sex id "1" checks tv_sexMan and "2" checks tv_sexWoman; any other value leaves both
        // drawables as the layout set them.
        if ("1".equals(userInfo.getSex_id())) {
            ViewUtils.setDrawableRight(this, tv_sexMan, R.drawable.icon_sex_checked);
            ViewUtils.setDrawableRight(this, tv_sexWoman, R.drawable.icon_sex_unchecked);

        } else if ("2".equals(userInfo.getSex_id())) {
            ViewUtils.setDrawableRight(this, tv_sexMan, R.drawable.icon_sex_unchecked);
            ViewUtils.setDrawableRight(this, tv_sexWoman, R.drawable.icon_sex_checked);
        }

        checkInput();
    }

    /**
     * Recomputes every completion mark from the bean and returns true only when photo, name and
     * sex are all present; it also paints the next button green when passing and gray otherwise,
     * so it must run after each change to the bean.
     */
    private boolean checkInput() {

        boolean isCheckPass = true;

        // The photo counts as missing only when there is no cropped local file, no default icon
        // (position -1) and no server logo; any one of the three is enough.
        if (DDStringUtils.isNull(userInfo.getLocalUrl()) && userInfo.getDefaultPosition() == -1 && DDStringUtils.isNull(userInfo.getLogo())) {
            tv_userPhotoEdit.setVisibility(View.VISIBLE);
            iv_userPhotoComplete.setVisibility(View.GONE);
            isCheckPass = false;
        } else {
            tv_userPhotoEdit.setVisibility(View.GONE);
            iv_userPhotoComplete.setVisibility(View.VISIBLE);
        }
        if (DDStringUtils.isNull(userInfo.getName())) {
            iv_userNameComplete.setVisibility(View.INVISIBLE);
            isCheckPass = false;
        } else {
            iv_userNameComplete.setVisibility(View.VISIBLE);
        }
        if (DDStringUtils.isNull(userInfo.getSex_id())) {
            isCheckPass = false;
            iv_sexComplete.setVisibility(View.INVISIBLE);
        } else {
            iv_sexComplete.setVisibility(View.VISIBLE);
        }

        if (isCheckPass) {
            tv_step1Next.setBackgroundResource(R.drawable.shape_round_green_fill);
        } else {
            tv_step1Next.setBackgroundResource(R.drawable.shape_round_gray_fill1);
        }
        return isCheckPass;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.riv_userPhoto:
                // The picker opens only when isRequireCheck is true; otherwise startAppSettings is
                // called. The popup is built on first tap and reused.
                if (isRequireCheck) {
                    if (choosePhotoPop == null) {
                        choosePhotoPop = new ChoosePhotoPop(this, DDUtils.getVersionForClient(), defaultIconItemListener);
                    }
                    choosePhotoPop.showAtLocation(riv_userPhoto, Gravity.BOTTOM, 0, 0, true);
                } else {
                    startAppSettings();
                }

                break;

            case R.id.tv_sexMan:

                userInfo.setSex_id("1");
                checkInput();
                ViewUtils.setDrawableRight(this, tv_sexMan, R.drawable.icon_sex_checked);
                ViewUtils.setDrawableRight(this, tv_sexWoman, R.drawable.icon_sex_unchecked);
                break;

            case R.id.tv_sexWoman:
                userInfo.setSex_id("2");
                checkInput();
                ViewUtils.setDrawableRight(this, tv_sexMan, R.drawable.icon_sex_unchecked);
                ViewUtils.setDrawableRight(this, tv_sexWoman, R.drawable.icon_sex_checked);
                break;

            case R.id.tv_step1Next:
                // While incomplete, a tap only refreshes the marks; once complete, the whole bean
                // is sent on as a Serializable extra.
                if (checkInput()) {
                    Intent intent = new Intent(this, FinderIntoStep2Activity.class);
                    intent.putExtra("USER_INFO", userInfo);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * 选择默认头像
     */
    private final AdapterView.OnItemClickListener defaultIconItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // The default icon's bytes come from DDUtils.isBossOrNiuRenIcon(false, position) and
            // are decoded into the photo view; localUrl is cleared so the chosen default icon is
            // what checkInput counts.
            choosePhotoPop.getDefaultIconPop().dismiss();
            try {
                byte[] bytes = DDUtils.isBossOrNiuRenIcon(false, position);
                riv_userPhoto.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                userInfo.setLocalUrl(null);
                userInfo.setDefaultPosition(position);

                checkInput();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                showToast("获取图片失败");
                stopProgressDialog();

            } catch (IOException e) {
                stopProgressDialog();
                showToast("获取图片失败");
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request 50 (camera) and 100 (album) both forward the image to ClipImageActivity with
        // code 150; result 150 carries the cropped file path in the "image" extra. Results that
        // are not RESULT_OK are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 拍照
                case 50:
                    ClipImageActivity.startActivity(this, ChoosePhotoPop.getUri(choosePhotoPop, cameraUri), 150);
                    break;

                // 本地相册
                case 100:
                    if (data != null) {
                        ClipImageActivity.startActivity(this, data.getData(), 150);
                    }

                    break;

                case 150:
                    if (data != null) {
                        userInfo.setLocalUrl(data.getStringExtra("image"));
                        // A cropped photo replaces any default icon by resetting defaultPosition
                        // to -1, the same sentinel checkInput tests.
                        userInfo.setDefaultPosition(-1);
                        riv_userPhoto.setImageBitmap(BitmapFactory.decodeFile(userInfo.getLocalUrl()));
                        iv_userNameComplete.setVisibility(View.VISIBLE);
                        checkInput();
                    } else {
                        showToast("获取图片失败");
                    }

                    break;
            }
        }

    }
}
