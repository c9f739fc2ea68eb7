/*
 * Builds and runs one voice entry of a résumé. It inflates a row that shows either an empty hint
 * or the saved recording, records an MP3 while the speak button is held, asks before uploading it,
 * and plays, pauses or deletes the recording. The title picks the cache file and upload endpoint
 * in onTouch, and the delete type in showDeleteRemind. Uploads use request tag 0 and deletes use
 * tag 1, so callback can tell the two replies apart, update bean and call bindView to refresh.
 * initView must run first, because every other method uses the views, context and title it stores.
 */
package com.galnebex.client.fragment;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.app.http.BaseJSONObject;
import com.base.app.http.util.IRequestCallback;
import com.base.app.http.util.ResponseData;
import com.czt.mp3recorder.MP3Recorder;
import com.loopj.android.http.RequestParams;
import com.galnebex.client.R;
import com.galnebex.client.bean.DDTwesumeVoiceBean;
import com.galnebex.client.dialog.DDProgressDialog;
import com.galnebex.client.dialog.DialogBtnClickListener;
import com.galnebex.client.dialog.DialogRemind;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.util.AnimUtil;
import com.galnebex.client.util.DDLog;
import com.galnebex.client.util.DDUtils;
import com.galnebex.client.util.MediaUtil;
import com.galnebex.client.util.PreferencesUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 简历中的语音item布局， 容器为 LinearLayout， 类似RecyclerView的用法，
 * 此类持有一个DDTwesumeVoiceBean的值（如果bean值为空，默认还是显示空布局，即什么都没有）， 当调用bindView（）时，显示对应的值
 */

public class DDTwesumeVoiceItemView implements View.OnClickListener, View.OnTouchListener, View.OnLongClickListener, IRequestCallback {
    private TextView tv_date, tv_voiceLength, tv_title, tv_noBrigthVoice;
    private LinearLayout ll_layout, ll_disknowTalk;
    private Context mContext;
    private ImageView iv_voice, iv_voiceAnim;
    private Button btn_delete;
    private Button tv_speak;
    /**
     * May be null when the entry has no recording yet; callback creates one after the first
     * successful upload.
     */
    private DDTwesumeVoiceBean bean;
    private boolean isPlayVoice;// 录音是否处于暂停状态
    /**
     * Kept from touch-down to touch-up so stopRecord can stop the same recorder that startRecord
     * started.
     */
    private MP3Recorder mp3Recorder;
    /**
     * Values sent as the "type" parameter of the delete request; showDeleteRemind picks one by
     * comparing the title with the four section labels.
     */
    private final String RECORD_TYPE_BRIGHT_SPOT = "highlights",// 我的亮点
            RECORD_TYPE_ADVANTAGE = "mystrengths",// 我的优势
            RECORD_TYPE_WORK_EXPERIENCE = "workexperience",// 工作经历
            RECORD_TYPE_EDUCATION_EXPERIENCE = "eduexperience";// 教育经历

    /**
     * Shown as the heading and also used as a key: it must equal one of the four Chinese labels
     * compared in onTouch and showDeleteRemind, otherwise none of those branches run.
     */
    private String title;
    private DDProgressDialog mPostingdialog;
    private String TAG = "VOICE";

    /**
     * Stores bean, context and title, inflates the row, finds and wires every view, then calls
     * bindView so the first state matches bean.
     */
    public View initView(DDTwesumeVoiceBean bean, Context context, String title) {
        this.bean = bean;
        mContext = context;
        this.title = title;
        View view = View.inflate(context, R.layout.dd_microresume_yy_item, null);
        tv_title = view.findViewById(R.id.titleTextView);
        tv_title.setText(title);
        tv_date = view.findViewById(R.id.updateTimeTextView);
        ll_layout = view.findViewById(R.id.voiceContentLayout);
        iv_voice = view.findViewById(R.id.iv_voice);
        iv_voiceAnim = view.findViewById(R.id.voiceMarkImageView);
        // onClick receives only the clicked iv_voice, so the animation view travels as its tag;
        // that view's own tag later holds the voice URL set in bindView.
        iv_voice.setTag(iv_voiceAnim);
        iv_voice.setOnClickListener(this);
        iv_voice.setOnLongClickListener(this);
        tv_voiceLength = view.findViewById(R.id.duringTextView);
        btn_delete = view.findViewById(R.id.deleteButton);
        btn_delete.setOnClickListener(this);
        tv_noBrigthVoice = view.findViewById(R.id.voiceContentHintTextView);
        tv_speak = view.findViewById(R.id.speakButton);
        tv_speak.setOnTouchListener(this);
        ll_disknowTalk = view.findViewById(R.id.ll_disknowTalk);
        bindView();
        return view;
    }

    /**
     * Chooses between two layouts: the empty hint when bean is null or its set status is 0,
     * otherwise the content row with date, URL and duration. It is called again after each upload
     * or delete to refresh the row.
     */
    public void bindView() {
        if (bean == null || bean.getSetStatus() == 0) {
            ll_layout.setVisibility(View.GONE);
            tv_noBrigthVoice.setVisibility(View.VISIBLE);
            // With no recording, the date line shows the current local time in yyyy-MM-dd HH:mm
            // form instead of a stored date.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            String sds = sdf.format(new Date());
            tv_date.setText(sds);
        } else {
            tv_noBrigthVoice.setVisibility(View.GONE);
            tv_date.setText(bean.getUpdateDate());
            ll_layout.setVisibility(View.VISIBLE);
            iv_voiceAnim.setTag(bean.getVoiceUrl());
            // The count gets a trailing double quote, so a count of 12 displays as 12".
            tv_voiceLength.setText(bean.getVoiceTimeCount() + "\"");
        }

    }

    private DialogRemind deleteRecordDialog;

    /**
     * 显示删除语音的提示框
     */
    private void showDeleteRemind() {
        // Built once and reused; the listener reads title, which does not change after initView,
        // so the cached dialog stays correct.
        if (deleteRecordDialog == null) {
            deleteRecordDialog = new DialogRemind(mContext, new DialogBtnClickListener() {
                @Override
                public void leftOnClick(View view) {
                    // The left button carries the delete text, so this branch sends the delete
                    // request with the type for this section; a title outside the four labels
                    // sends nothing.
                    if ("我的亮点".equals(title)) {
                        requestDeleteRecord(RECORD_TYPE_BRIGHT_SPOT);
                    } else if ("我的优势".equals(title)) {
                        requestDeleteRecord(RECORD_TYPE_ADVANTAGE);
                    } else if ("工作经历".equals(title)) {
                        requestDeleteRecord(RECORD_TYPE_WORK_EXPERIENCE);
                    } else if ("教育经历".equals(title)) {
                        requestDeleteRecord(RECORD_TYPE_EDUCATION_EXPERIENCE);
                    }
                }

                @Override
                public void rightOnClick(View view) {
                }
            });
            deleteRecordDialog.setTitle("是否删除该录音");
            deleteRecordDialog.setLeftBtnText(mContext.getString(R.string.all_delete));
            deleteRecordDialog.setRightBtnText(mContext.getString(R.string.all_cancel));
        }
        deleteRecordDialog.show();
    }

    public void setDisKnowOnclickListener(View.OnClickListener onclickListener) {
        ll_disknowTalk.setOnClickListener(onclickListener);
    }

    @Override
    public void onClick(View v) {
        // Handles two views: the play icon and the delete button.
        switch (v.getId()) {
            case R.id.iv_voice: {

                ImageView imgAnim = (ImageView) v.getTag();
                AnimationDrawable animationDrawable = (AnimationDrawable) imgAnim.getBackground();
                // Three cases: if paused, resume; if MediaUtil reports this view id as playing,
                // pause; otherwise start a new playback from the URL stored in the animation
                // view's tag. MediaUtil tracks the player by view id.
                if (isPlayVoice) {
                    // 处于暂停状态时继续播放
                    MediaUtil.resumeMediaPlayer(v.getId());
                    isPlayVoice = false;
                    animationDrawable.start();
                } else {
                    if (MediaUtil.isPlayingRecord(v.getId())) {
                        MediaUtil.pauseMediaPlayer(v.getId());
                        isPlayVoice = true;
                        animationDrawable.stop();
                    } else {
                        playRecord(v, animationDrawable, (String) imgAnim.getTag());
                    }
                }
            }
            break;
            case R.id.deleteButton:
                // The button hides itself before the confirm dialog opens and stays hidden until
                // the next long press shows it again.
                v.setVisibility(View.INVISIBLE);
                showDeleteRemind();
                break;
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // A long press on the play icon reveals the delete button; returning false leaves the long
        // press unconsumed.
        btn_delete.setVisibility(View.VISIBLE);
        return false;
    }

    /**
     * 重置录音的播放状态
     */
    public void resetRecordPauseStatus() {
        // Called before each new playback so a leftover paused flag does not make the next tap
        // resume the old player instead of starting the new one.
        isPlayVoice = false;
        AnimUtil.resetAnimImageView(iv_voiceAnim); // 重置录音图片
    }

    /**
     * Set on every touch of the speak button and read again in callback, which takes the duration
     * and path of the uploaded recording from this file.
     */
    File recordFile = null;
    private DialogRemind uploadRecordDialog;
    /**
     * Chosen in onTouch from the title and read only later, when the upload dialog's left button
     * calls requestUploadFile.
     */
    private String uploadVoiceUrl;

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        Button speakTextView = (Button) view;
        // Each section uses one fixed file name in the cache directory, so a new recording
        // overwrites the previous one for that section.
        File cacheDir = mContext.getExternalCacheDir();
        if ("我的亮点".equals(title)) {
            recordFile = new File(cacheDir, "dd_record_brightSpot.mp3");
            uploadVoiceUrl = "jobfinder_upload_audio_highlights.php";
        } else if ("我的优势".equals(title)) {
            recordFile = new File(cacheDir, "dd_record_advantage.mp3");
            uploadVoiceUrl = "jobfinder_upload_audio_mystrengths.php";
        } else if ("工作经历".equals(title)) {
            recordFile = new File(cacheDir, "dd_record_workExperience.mp3");
            uploadVoiceUrl = "jobfinder_upload_audio_workexperience.php";
        } else if ("教育经历".equals(title)) {
            recordFile = new File(cacheDir, "dd_record_educationExperience.mp3");
            uploadVoiceUrl = "jobfinder_upload_audio_eduexperience.php";
        }
        // Pressing starts recording; releasing or cancelling stops it and leads to the upload
        // prompt. Other actions, such as moves, only update the file and endpoint fields above.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // 按下

                speakTextView.setText("松开结束");
                speakTextView.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                startRecord(recordFile);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // 抬起或取消, 停止录音
                speakTextView.setText("按住说话");
                speakTextView.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                stopRecord(recordFile);

                break;
            }
        }
        // Returning false does not consume the event, so the button's own touch handling still
        // runs.
        return false;
    }


    /**
     * Shared reply handler for both requests. It dismisses the progress dialog first in every
     * case. A code of 0 (also the default when "code" is missing) means failure; any other value
     * means success.
     */
    @Override
    public void callback(ResponseData responseData, int tag) {
        stopProgressDialog();
        if (responseData.isErrorCaught()) {
            showToast(responseData.getErrorMessage());
        } else {
            BaseJSONObject responseJSON = responseData.getJsonResult();
            int code = responseJSON.optInt("code", 0);
            String msg = responseJSON.optString("msg", "未知错误");
            switch (tag) {
                case 0: {
                    // Tag 0 is the upload reply.
                    if (code == 0) {
                        showToast(msg);
                        DDLog.i(TAG, "callback: 上传文件失败 " + msg);
                    } else {
                        if (bean == null) {
                            // A bean is created when none was passed in, then marked as set so
                            // bindView shows the content row.
                            bean = new DDTwesumeVoiceBean(0, null, null, 0);
                        }
                        bean.setSetStatus(1);
                        try {
                            // If reading the duration fails, the bean keeps its previous count.
                            bean.setVoiceTimeCount(MediaUtil.getRecordDuring(recordFile));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // The local file path becomes the voice URL, so later taps play the local
                        // file.
                        bean.setVoiceUrl(recordFile.getPath());
                        bindView();
                        // 文件上传成功
                        msg = "文件上传成功";
                        showToast(msg);
                        DDLog.i(TAG, "callback: " + msg);
                        break;
                    }
                    break;
                }
                // Tag 1 is the delete reply; on success the status returns to 0 and bindView shows
                // the empty hint again.
                case 1:
                    if (code == 0) {
                        DDLog.i(TAG, "callback: 请求删除语音简历 错误 " + msg);
                        showToast(msg);
                    } else {
                        bean.setSetStatus(0);
                        bindView();
                        DDLog.i(TAG, "callback: 请求删除语音简历成功 json = " + responseJSON.toString());
                        showToast("语音删除成功");
                        break;
                    }


                default:
                    break;
            }
        }
    }

    /**
     * Resets the pause state, then asks MediaUtil to load the recording under this view's id.
     * Playback and the animation start only when the player reports it is prepared, and the
     * animation stops on completion. A load failure shows a toast.
     */
    public void playRecord(View v, final AnimationDrawable animationDrawable, String recordFileUrl) {
        resetRecordPauseStatus();
        MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                DDLog.e(TAG, "onPrepared: 录音已准备好, 可以播放");
                mediaPlayer.start();
                // Guard so an animation that is already running is not restarted.
                if (!animationDrawable.isRunning()) {
                    animationDrawable.start();
                }
            }
        };
        MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                DDLog.e(TAG, "onCompletion: 录音已播放完毕");
                AnimUtil.stopAnim(animationDrawable);
            }
        };
        try {
            MediaUtil.playRecord(recordFileUrl, v.getId(), preparedListener, completionListener);
        } catch (IOException e) {
            showToast("播放录音失败");
        }
    }


    /**
     * 开始录音
     */
    private void startRecord(File recordFile) {
        try {
            // Stops any earlier recorder first, so two recorders never write to the same file.
            if (mp3Recorder != null) {
                mp3Recorder.stop();
            }
            mp3Recorder = new MP3Recorder(recordFile);
            mp3Recorder.start();
            DDLog.e(TAG, "onClick: 录音开始");
        } catch (Exception e) {
            DDLog.e(TAG, "onClick: 录音失败", e);
        }
    }

    /**
     * 停止录音
     */
    private void stopRecord(File recordFile) {
        if (mp3Recorder != null) {
            mp3Recorder.stop();

            DDLog.e(TAG, "onClick: 停止录音");

            // The duration is measured only after stop, once the file is complete.
            prepareUploadRecordDialog(recordFile);
        } else {
            DDLog.e(TAG, "onClick: 录音器没有准备好");
        }
    }

    /**
     * 准备上传录音到服务器的提示框
     */
    private void prepareUploadRecordDialog(File recordFile) {
        try {
            int during = MediaUtil.getRecordDuring(recordFile);
            final int min = 5;
            // The limit is inclusive: a 5-second recording is rejected and a 6-second one goes on
            // to the upload prompt.
            if (during <= min) {
                showToast(String.format("录音时间过短, 至少%s秒", min));
            } else {
                showUploadRecordDialog(recordFile, during);
            }
        } catch (IOException e) {
            showToast("获取录音时间失败, 请重新录音");
            DDLog.e(TAG, "获取录音时间失败", e);
        }
    }

    public void showToast(String str) {
        DDUtils.showToast(mContext, str);
    }

    /**
     * 显示提交录音到服务器的提示框
     */
    private void showUploadRecordDialog(final File recordFile, final int during) {
        // A new dialog is built each time so its listener captures this recording's file and
        // duration.
        uploadRecordDialog = new DialogRemind(mContext, new DialogBtnClickListener() {
            @Override
            public void leftOnClick(View view) {
                requestUploadFile(uploadVoiceUrl, recordFile, during);
            }

            @Override
            public void rightOnClick(View view) {
            }
        });
        uploadRecordDialog.setTitle("录音成功, 是否上传该录音");
        uploadRecordDialog.setLeftBtnText("上传");
        uploadRecordDialog.setRightBtnText(mContext.getString(R.string.all_cancel));
        uploadRecordDialog.show();
    }

    /**
     * 准备上传文件,
     * 上传成功:
     * 更新录音时间, 更新语音状态为已设置录音
     * 上传失败:
     * 显示文件上传失败, 保留之前显示状态
     */
    private void requestUploadFile(String url, File recordFile, int during) {
        // The progress dialog opens before the request; callback dismisses it when the reply
        // arrives.
        startProgressDialog();
        try {
            RequestParams params = new RequestParams();
            params.put("mobile", PreferencesUtils.getMobilePhone());
            params.put("duration", during);
            params.put("file", recordFile);
            // Tag 0 sends the reply to the upload branch of callback.
            DDHttpUtils.postHttp(url, params, 0, this);
        } catch (FileNotFoundException e) {
            DDLog.e(TAG, "prepareUploadFile: 文件不存在 : " + recordFile.getName(), e);
        }


    }

    /**
     * 开启进度条
     */
    public void startProgressDialog() {
        // Created lazily; stopProgressDialog drops the instance, so the next call builds a new
        // one.
        if (mPostingdialog == null) {
            mPostingdialog = new DDProgressDialog(mContext, "加载中···");
        }

        if (!mPostingdialog.isShowing()) {
            mPostingdialog.show();
        }
    }

    /**
     * 停止进度条
     */
    public void stopProgressDialog() {
        if (mPostingdialog != null) {
            if (mPostingdialog.isShowing()) {
                mPostingdialog.dismiss();
                // Cleared only when the dialog was showing, so a dialog that was never shown is
                // kept for reuse.
                mPostingdialog = null;
            }
        }
    }

    /**
     * 请求删除语音简历，type分别为：highlights(我的亮点) ,mystrengths(我的优势) ,
     * workexperience(工作经历) ,
     * eduexperience(教育经历)
     *
     * @param type 需要删除的类型
     */
    private void requestDeleteRecord(String type) {
        DDLog.e(TAG,
                String.format("requestResumeInfo: 请求删除语音 url = %s, type = %s",
                        "jobfinder_delete_audio_resume.php", type));
        startProgressDialog();
        String url = "jobfinder_delete_audio_resume.php";
        RequestParams params = new RequestParams();
        params.put("type", type);
        // Tag 1 sends the reply to the delete branch of callback.
        DDHttpUtils.postHttp(url, params, 1, this);
    }
}
