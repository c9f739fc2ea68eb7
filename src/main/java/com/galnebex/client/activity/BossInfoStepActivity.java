/*
 * Collects an employer's avatar, name, position and company on one registration step, copying
 * every edit into a BossStepUserBean and re-running checkInput after each change. checkInput reads
 * only the bean, sets the completion ticks and the next button's background, and gates the submit
 * in onClick. The avatar is either a cropped image path (localUrl, with defaultPosition -1) or a
 * built-in icon index (localUrl null). Submission is chained through callback: a logo upload (tag
 * 0) triggers uploadInfo, and a saved profile (tag 1) opens DDBossMainActivity and finishes this
 * screen.
 */
package com.galnebex.client.activity;

import android.app.Activity;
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

import com.base.app.http.util.ResponseData;
import com.loopj.android.http.RequestParams;
import com.galnebex.client.R;
import com.galnebex.client.application.DDApplication;
import com.galnebex.client.bean.BossStepUserBean;
import com.galnebex.client.dialog.ChoosePhotoPop;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.screenshot.ClipImageActivity;
import com.galnebex.client.util.DDDateUtils;
import com.galnebex.client.util.DDImageUtils;
import com.galnebex.client.util.DDStringUtils;
import com.galnebex.client.util.DDUtils;
import com.galnebex.client.util.ImageLoaderUtil;
import com.galnebex.client.util.PreferencesUtils;
import com.galnebex.client.view.RoundImageView;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * BOSS信息填写
 */
public class BossInfoStepActivity extends BaseActivity {
    private RoundImageView riv_userPhoto;
    private TextView tv_userPhotoEdit;
    private ImageView iv_userPhotoComplete;
    private EditText et_userName;
    private ImageView iv_userNameComplete;
    private EditText et_userPosition;
    private ImageView iv_tv_userPositionComplete;
    private EditText et_companyName;
    private ImageView iv_companyComplete;
    private TextView tv_stepNext;
    private ChoosePhotoPop choosePhotoPop;
    /**
     * Restored in onCreate and saved in onSaveInstanceState through ChoosePhotoPop, then handed
     * with the pop to getUri when the camera result (request 50) arrives, so the photo can still
     * be found after the activity is recreated.
     */
    private Uri cameraUri;
    /**传递过来的bean*/
    private BossStepUserBean userBean;
	 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boss_info_step);
        cameraUri = ChoosePhotoPop.restoreUri(savedInstanceState);
        // Falls back to an empty bean when the USER_INFO extra is absent, so the watchers and
        // checkInput below never dereference a null bean.
        userBean = getIntent().getSerializableExtra("USER_INFO")==null?new BossStepUserBean():(BossStepUserBean)getIntent().getSerializableExtra("USER_INFO");
        riv_userPhoto = (RoundImageView) findViewById(R.id.riv_userPhoto);
        tv_userPhotoEdit = (TextView) findViewById(R.id.tv_userPhotoEdit);
        iv_userPhotoComplete = (ImageView) findViewById(R.id.iv_userPhotoComplete);
        et_userName = (EditText) findViewById(R.id.et_userName);
        iv_userNameComplete = (ImageView) findViewById(R.id.iv_userNameComplete);
        et_userPosition = (EditText) findViewById(R.id.et_userPosition);
        iv_tv_userPositionComplete = (ImageView) findViewById(R.id.iv_tv_userPositionComplete);
        et_companyName = (EditText) findViewById(R.id.et_companyName);
        iv_companyComplete = (ImageView) findViewById(R.id.iv_companyComplete);
        tv_stepNext = (TextView) findViewById(R.id.tv_stepNext);
        riv_userPhoto.setOnClickListener(this);
        tv_stepNext.setOnClickListener(this);
        // Each watcher writes the trimmed text into the bean before validating, so checkInput,
        // which looks only at the bean, sees the current field contents.
        et_userName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				userBean.setName(et_userName.getText().toString().trim());
				checkInput();
			}
		});
        et_userPosition.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				userBean.setPosition_customized_text(et_userPosition.getText().toString().trim());
				checkInput();
			}
		});
        et_companyName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				userBean.setCompany_fullname(et_companyName.getText().toString().trim());
				checkInput();
			}
		});
        // Runs after the watchers are attached, so each prefilled setText fires its watcher, which
        // writes the same value back into the bean and re-validates.
        bindView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persists the camera target URI so the result for request 50 can still be resolved if the
        // activity is destroyed while the camera is open.
        ChoosePhotoPop.saveUri(outState, choosePhotoPop, cameraUri);
    }

	private void bindView() {
		// Only non-empty bean values are pushed into the views; a missing logo leaves the layout's
		// default image in place.
		if(!DDStringUtils.isNull(userBean.getLogo())){
			ImageLoaderUtil.displayImage(DDUtils.getLogoImgUrl(userBean.getLogo()), riv_userPhoto,
					R.drawable.default_icon_default);
		}
		if (!DDStringUtils.isNull(userBean.getName())){
		        et_userName.setText(userBean.getName());
		}
	    if (!DDStringUtils.isNull(userBean.getPosition_customized_text())){
	            et_userPosition.setText(userBean.getPosition_customized_text());
	    }
	    if (!DDStringUtils.isNull(userBean.getCompany_fullname())){
	           et_companyName.setText(userBean.getCompany_fullname());
	    }
		// Needed when no field was prefilled: no watcher fires in that case, and this call sets
		// the initial tick and button state.
		checkInput();
	}

	/**
	 * 检查头像、姓名、职位、公司是否都已填写
	 */
	private boolean checkInput() {
		boolean isEnableClick = true;
		// The avatar counts as done if any one of three sources is set: a cropped local file, a
		// chosen default icon (position other than -1), or an existing server logo.
		if(DDStringUtils.isNull(userBean.getLocalUrl()) && userBean.getDefaultPosition()==-1 && DDStringUtils.isNull(userBean.getLogo())){
			tv_userPhotoEdit.setVisibility(View.VISIBLE);
			iv_userPhotoComplete.setVisibility(View.GONE);
			isEnableClick = false;
		}else{
			tv_userPhotoEdit.setVisibility(View.GONE);
			iv_userPhotoComplete.setVisibility(View.VISIBLE);
		}
		// Text-field ticks use INVISIBLE, keeping their space, while the photo indicators switch
		// with GONE.
		if(DDStringUtils.isNull(userBean.getName())){
			isEnableClick = false;
			iv_userNameComplete.setVisibility(View.INVISIBLE);
		}else{
			iv_userNameComplete.setVisibility(View.VISIBLE);
		}
		if(DDStringUtils.isNull(userBean.getPosition_customized_text())){
			isEnableClick = false;
			iv_tv_userPositionComplete.setVisibility(View.INVISIBLE);
		}else{
			iv_tv_userPositionComplete.setVisibility(View.VISIBLE);
		}
		if(DDStringUtils.isNull(userBean.getCompany_fullname())){
			isEnableClick = false;
			iv_companyComplete.setVisibility(View.INVISIBLE);
		}else{
			iv_companyComplete.setVisibility(View.VISIBLE);
		}
		// Only the background changes here; the button stays clickable, which is why onClick calls
		// checkInput again before submitting.
		if(isEnableClick){
			tv_stepNext.setBackgroundResource(R.drawable.shape_round_green_fill);
		}else{
			tv_stepNext.setBackgroundResource(R.drawable.shape_round_gray_fill1);
		}
		return isEnableClick;
	}
	
	@Override
	public void callback(ResponseData data, int tag) {
		super.callback(data, tag);
		if(data.isErrorCaught()){
			showToast(data.getErrorMessage());
		}else{
			switch (tag) {
				// The profile is posted only after the logo upload succeeds, so a failed logo
				// upload toasts and never reaches uploadInfo.
				case 0://上传logo回调
					uploadInfo();
					break;
				case 1:
					startActivity(new Intent(mContext, DDBossMainActivity.class));
					finish();
					break;
			
				default:
					break;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.riv_userPhoto:
				// When isRequireCheck is false the app settings screen opens instead of the photo
				// picker.
				if(isRequireCheck ){
					// Created once and reused, and it holds the defaultIconItemListener for picks
					// from the default icon list.
					if(choosePhotoPop == null){
						choosePhotoPop = new ChoosePhotoPop(this, PreferencesUtils.getVersionForClient(), defaultIconItemListener);
					}
					choosePhotoPop.showAtLocation(riv_userPhoto, Gravity.BOTTOM, 0, 0, true);
				}else{
					startAppSettings();
				}
				break;
			case R.id.tv_stepNext:
				if(checkInput()){
					String picturUrl = userBean.getLocalUrl();
					int position = userBean.getDefaultPosition();
					startProgressDialog();
					// An existing server logo with no new pick gives localUrl null and position
					// -1, so only the profile is posted; picking icon 3 gives uploadLogo(null, 3);
					// a cropped photo gives uploadLogo(path, -1).
					if(DDStringUtils.isNull(picturUrl) && position == -1 ){
						uploadInfo();
					}else{
						uploadLogo(picturUrl,position);
					}
				}
				break;
		
			default:
				break;
		}
	}
	
	/**	上传用户信息(注册信息) */
    private void uploadInfo(){
    	RequestParams params = new RequestParams();
    	params.put("company_fullname", userBean.getCompany_fullname());
    	params.put("name", userBean.getName());
    	params.put("position_name", userBean.getPosition_customized_text());
		params.put("hashedpassword", PreferencesUtils.getHashedPassword());
		params.put("mobile", PreferencesUtils.getMobilePhone());
    	DDHttpUtils.postHttp("employer_create_self_info.php", params, 1, this);
    }
    
    /**上传用户头像 */
    private void uploadLogo(String url,int position){
    	try {
			RequestParams params = new RequestParams();
			// Position -1 means upload the cropped file under a name built from the current
			// date-time; any other value sends the built-in icon bytes for that index as
			// user_icon.png.
			if(position == -1){
				params.put("file", DDImageUtils.getUploadFile(DDApplication.getInstance(), url, DDDateUtils.getDateTime() + ".png"));
			}else{
				byte[] bossIcon = DDUtils.isBossOrNiuRenIcon(true, position);
				ByteArrayInputStream stream = new ByteArrayInputStream(bossIcon);
				params.put("file", stream, "user_icon.png");	
			}
			// Tag 0 routes the success response to callback, which then calls uploadInfo.
			DDHttpUtils.postHttp("employer_upload_logo.php", params, 0, this);
		} catch (Exception e) {
			e.printStackTrace();
			stopProgressDialog();
			showToast("获取图片失败");
		}
    }
    
    /**选中一个默认的图标*/
    private final AdapterView.OnItemClickListener defaultIconItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The icon list is dismissed before decoding, so it closes even if reading the icon
			// fails.
			choosePhotoPop.getDefaultIconPop().dismiss();
			try {
				byte[] bossIcon = DDUtils.isBossOrNiuRenIcon(true,position);
				riv_userPhoto.setImageBitmap(BitmapFactory.decodeByteArray(bossIcon, 0, bossIcon.length));
				// Clearing the file path and storing the index keeps only one avatar source in the
				// bean, so a later onClick sends the icon rather than an older cropped photo.
				userBean.setLocalUrl(null);
				userBean.setDefaultPosition(position);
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
		// Cancelled or failed results are ignored for every request code.
		if (resultCode != Activity.RESULT_OK)return;
			switch (requestCode) {
				// Camera (50) and gallery (100) results both go to ClipImageActivity with request
				// 150; the crop result comes back with the saved file path in the "image" extra.
				case 50:
					ClipImageActivity.startActivity(this, ChoosePhotoPop.getUri(choosePhotoPop, cameraUri), 150);
					break;
				case 100:
					if (data != null){
						ClipImageActivity.startActivity(this, data.getData(), 150);
					}
					break;
				case 150:
					if (data != null){
						userBean.setLocalUrl(data.getStringExtra("image"));
						// Resetting the index to -1 makes uploadLogo send this cropped file
						// instead of a previously chosen default icon.
						userBean.setDefaultPosition(-1);
						riv_userPhoto.setImageBitmap(BitmapFactory.decodeFile(userBean.getLocalUrl()));
						iv_userNameComplete.setVisibility(View.VISIBLE);
						checkInput();
					}else{
						showToast("获取图片失败");
					}
					break;
				default:
					break;
		}
	}
}
