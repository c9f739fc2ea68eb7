/*
 * Shows four voice-resume sections (highlights, strengths, work experience, education) and lets
 * the user record, upload, play back and delete an MP3 clip for each. Holding a section's speak
 * button records into a fixed file in the external cache; on release the clip's length is checked
 * and a dialog offers to upload it to that section's endpoint. Upload, delete and resume-info
 * requests all report back through callback(), told apart by request tag 0, 1 or 2. A successful
 * upload or delete fetches the resume info again, and that response redraws each section and
 * rebinds its playback listeners with the new online file name. One shared MP3Recorder field and
 * four per-section pause flags are the only state kept across touches.
 */
package com.galnebex.client.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.app.http.BaseJSONObject;
import com.base.app.http.util.ResponseData;
import com.czt.mp3recorder.MP3Recorder;
import com.loopj.android.http.RequestParams;
import com.galnebex.client.R;
import com.galnebex.client.dialog.DialogBtnClickListener;
import com.galnebex.client.dialog.DialogRemind;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.util.AnimUtil;
import com.galnebex.client.util.DDLog;
import com.galnebex.client.util.DDStringUtils;
import com.galnebex.client.util.DDUtils;
import com.galnebex.client.util.MediaUtil;
import com.galnebex.client.util.PreferencesUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONObject;

/**
 * Fragment for the voice resume; each section has the same set of views, so most members come in
 * groups of four that differ only in which section's views they touch.
 */
public class DDMicroresumeYYFragment extends BaseFragment {

    private static final String TAG = "DDMicroresumeYYFragment";
    /**
     * Section titles, written into each item's title view and also passed through the recording
     * code as the label for logs and the upload progress text.
     */
    public static final String MARK_BRIGHT_SPOT = "我的亮点";
    public static final String MARK_ADVANTAGE = "我的优势";
    public static final String MARK_WORK_EXPERIENCE = "工作经历";
    public static final String MARK_EDUCATION_EXPERIENCE = "教育经历";
    /**
     * Section keys sent as the "type" parameter of the delete request and used to pick which
     * delete button a long-press reveals.
     */
    public static final String RECORD_TYPE_BRIGHT_SPOT = "highlights";
    public static final String RECORD_TYPE_ADVANTAGE = "mystrengths";
    public static final String RECORD_TYPE_WORK_EXPERIENCE = "workexperience";
    public static final String RECORD_TYPE_EDUCATION_EXPERIENCE = "eduexperience";

    /**
     * Top-level layouts for switching between the resume list and the help page; only one of
     * resumeLayout and resumeIntroductionLayout is visible at a time.
     */
    RelativeLayout resumeLayout;
    FrameLayout resumeIntroductionLayout;
    LinearLayout brightSpotIntroductionLayout;
    LinearLayout advantageIntroductionLayout;
    LinearLayout workExperienceIntroductionLayout;
    LinearLayout educationExperienceIntroductionLayout;
    Button brightSpotIntroductionCloseButton;
    Button advantageIntroductionCloseButton;
    Button workExperienceIntroductionCloseButton;
    Button educationExperienceIntroductionCloseButton;

    /**
     * Per-section views found inside each item layout in fillView; each group has one entry per
     * section, in the order highlights, strengths, work experience, education.
     */
    private ImageView voiceBrightSpotVoiceMarkImageView;
    private ImageView voiceAdvantageVoiceMarkImageView;
    private ImageView voiceWorkExperienceVoiceMarkImageView;
    private ImageView voiceEducationExperienceVoiceMarkImageView;
    private TextView voiceBrightSpotDuringTextView;
    private TextView voiceAdvantageDuringTextView;
    private TextView voiceWorkExperienceDuringTextView;
    private TextView voiceEducationExperienceDuringTextView;
    private TextView voiceBrightSpotUpdateTimeTextView;
    private TextView voiceAdvantageUpdateTimeTextView;
    private TextView voiceWorkExperienceUpdateTimeTextView;
    private TextView voiceEducationExperienceUpdateTimeTextView;
    private TextView voiceBrightSpotSpeakButton;
    private TextView voiceAdvantageSpeakButton;
    private TextView voiceWorkExperienceSpeakButton;
    private TextView voiceEducationExperienceSpeakButton;
    private LinearLayout voiceBrightSpotRecordLayout;
    private LinearLayout voiceAdvantageRecordLayout;
    private LinearLayout voiceWorkExperienceRecordLayout;
    private LinearLayout voiceEducationExperienceRecordLayout;
    private TextView voiceBrightSpotQuestionMarkTextView;
    private TextView voiceAdvantageQuestionMarkTextView;
    private TextView voiceWorkExperienceQuestionMarkTextView;
    private TextView voiceEducationExperienceQuestionMarkTextView;
    private Button voiceBrightSpotDeleteButton;
    private Button voiceAdvantageDeleteButton;
    private Button voiceWorkExperienceDeleteButton;
    private Button voiceEducationExperienceDeleteButton;
    private LinearLayout voiceBrightSpotVoiceContentLayout;
    private LinearLayout voiceAdvantageVoiceContentLayout;
    private LinearLayout voiceWorkExperienceVoiceContentLayout;
    private LinearLayout voiceEducationExperienceVoiceContentLayout;
    private TextView voiceBrightSpotVoiceContentHintTextView;
    private TextView voiceAdvantageVoiceContentHintTextView;
    private TextView voiceWorkExperienceVoiceContentHintTextView;
    private TextView voiceEducationExperienceVoiceContentHintTextView;

    /**
     * The single recorder shared by all four speak buttons; startRecord stops and replaces it, so
     * only one recording can run at once, and it stays set after stopping.
     */
    private MP3Recorder mp3Recorder;
    /**
     * Server-side file names of the uploaded clips, set from the resume-info response and null
     * when the server says a section has no clip; the record-layout listeners turn them into
     * playback URLs.
     */
    private String educationExperienceRecordOnlineFileName;
    private String workExperienceRecordOnlineFileName;
    private String advantageRecordOnlineFileName;
    private String brightSpotRecordOnlineFileName;
    /**
     * True only while that section's clip has been paused by a tap; a further tap resumes instead
     * of restarting, and playRecord clears all four.
     */
    boolean isEducationExperienceRecordPause = false;
    boolean isWorkExperienceRecordPause = false;
    boolean isAdvantageRecordPause = false;
    boolean isBrightSpotRecordPause = false;
    /**
     * Hold the most recently created dialog of each kind; a new one replaces the reference each
     * time a dialog is shown.
     */
    private DialogRemind deleteRecordDialog;
    private DialogRemind uploadRecordDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated without attaching to the container, as onCreateView requires; the
        // fragment manager adds it.
        View view = inflater.inflate(R.layout.dd_microresume_yy, container, false);
        resumeLayout = (RelativeLayout) view.findViewById(R.id.resumeLayout);
        resumeIntroductionLayout = (FrameLayout) view.findViewById(R.id.resumeIntroductionLayout);
        brightSpotIntroductionLayout = (LinearLayout) view.findViewById(R.id.brightSpotIntroductionLayout);
        advantageIntroductionLayout = (LinearLayout) view.findViewById(R.id.advantageIntroductionLayout);
        workExperienceIntroductionLayout = (LinearLayout) view.findViewById(R.id.workExperienceIntroductionLayout);
        educationExperienceIntroductionLayout = (LinearLayout) view.findViewById(R.id.educationExperienceIntroductionLayout);
        brightSpotIntroductionCloseButton = (Button) view.findViewById(R.id.brightSpotIntroductionCloseButton);
        advantageIntroductionCloseButton = (Button) view.findViewById(R.id.advantageIntroductionCloseButton);
        workExperienceIntroductionCloseButton = (Button) view.findViewById(R.id.workExperienceIntroductionCloseButton);
        educationExperienceIntroductionCloseButton = (Button) view.findViewById(R.id.educationExperienceIntroductionCloseButton);


        // fillView needs the introduction layouts and close buttons found above, because it wires
        // the question-mark and close listeners to them.
        fillView(view);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the shared player through MediaUtil whenever the fragment leaves the
        // foreground, so playback does not continue behind another screen.
        MediaUtil.releaseMediaPlayer();
    }

    /**
     * Every section item in the layout reuses the same child ids, so each lookup is scoped to its
     * item layout; looking them up on the root view would return only the first match.
     */
    public void fillView(View v) {
        LinearLayout voiceBrightSpotItemLayout = (LinearLayout) v.findViewById(R.id.brightSpotItemLayout);
        LinearLayout voiceAdvantageItemLayout = (LinearLayout) v.findViewById(R.id.advantageItemLayout);
        LinearLayout voiceWorkExperienceItemLayout = (LinearLayout) v.findViewById(R.id.workExperienceItemLayout);
        LinearLayout voiceEducationExperienceItemLayout = (LinearLayout) v.findViewById(R.id.educationExperienceItemLayout);

        TextView voiceBrightSpotTitleTextView = (TextView) voiceBrightSpotItemLayout.findViewById(R.id.titleTextView);
        TextView voiceAdvantageTitleTextView = (TextView) voiceAdvantageItemLayout.findViewById(R.id.titleTextView);
        TextView voiceWorkExperienceTitleTextView = (TextView) voiceWorkExperienceItemLayout.findViewById(R.id.titleTextView);
        TextView voiceEducationExperienceTitleTextView = (TextView) voiceEducationExperienceItemLayout.findViewById(R.id.titleTextView);

        voiceBrightSpotTitleTextView.setText(MARK_BRIGHT_SPOT);
        voiceAdvantageTitleTextView.setText(MARK_ADVANTAGE);
        voiceWorkExperienceTitleTextView.setText(MARK_WORK_EXPERIENCE);
        voiceEducationExperienceTitleTextView.setText(MARK_EDUCATION_EXPERIENCE);

        voiceBrightSpotVoiceMarkImageView = (ImageView) voiceBrightSpotItemLayout.findViewById(R.id.voiceMarkImageView);
        voiceAdvantageVoiceMarkImageView = (ImageView) voiceAdvantageItemLayout.findViewById(R.id.voiceMarkImageView);
        voiceWorkExperienceVoiceMarkImageView = (ImageView) voiceWorkExperienceItemLayout.findViewById(R.id.voiceMarkImageView);
        voiceEducationExperienceVoiceMarkImageView = (ImageView) voiceEducationExperienceItemLayout.findViewById(R.id.voiceMarkImageView);
        voiceBrightSpotDuringTextView = (TextView) voiceBrightSpotItemLayout.findViewById(R.id.duringTextView);
        voiceAdvantageDuringTextView = (TextView) voiceAdvantageItemLayout.findViewById(R.id.duringTextView);
        voiceWorkExperienceDuringTextView = (TextView) voiceWorkExperienceItemLayout.findViewById(R.id.duringTextView);
        voiceEducationExperienceDuringTextView = (TextView) voiceEducationExperienceItemLayout.findViewById(R.id.duringTextView);
        voiceBrightSpotUpdateTimeTextView = (TextView) voiceBrightSpotItemLayout.findViewById(R.id.updateTimeTextView);
        voiceAdvantageUpdateTimeTextView = (TextView) voiceAdvantageItemLayout.findViewById(R.id.updateTimeTextView);
        voiceWorkExperienceUpdateTimeTextView = (TextView) voiceWorkExperienceItemLayout.findViewById(R.id.updateTimeTextView);
        voiceEducationExperienceUpdateTimeTextView = (TextView) voiceEducationExperienceItemLayout.findViewById(R.id.updateTimeTextView);
        voiceBrightSpotSpeakButton = (TextView) voiceBrightSpotItemLayout.findViewById(R.id.speakButton);
        voiceAdvantageSpeakButton = (TextView) voiceAdvantageItemLayout.findViewById(R.id.speakButton);
        voiceWorkExperienceSpeakButton = (TextView) voiceWorkExperienceItemLayout.findViewById(R.id.speakButton);
        voiceEducationExperienceSpeakButton = (TextView) voiceEducationExperienceItemLayout.findViewById(R.id.speakButton);
        voiceBrightSpotRecordLayout = (LinearLayout) voiceBrightSpotItemLayout.findViewById(R.id.recordLayout);
        voiceAdvantageRecordLayout = (LinearLayout) voiceAdvantageItemLayout.findViewById(R.id.recordLayout);
        voiceWorkExperienceRecordLayout = (LinearLayout) voiceWorkExperienceItemLayout.findViewById(R.id.recordLayout);
        voiceEducationExperienceRecordLayout = (LinearLayout) voiceEducationExperienceItemLayout.findViewById(R.id.recordLayout);
        voiceBrightSpotQuestionMarkTextView = (TextView) voiceBrightSpotItemLayout.findViewById(R.id.questionMarkTextView);
        voiceAdvantageQuestionMarkTextView = (TextView) voiceAdvantageItemLayout.findViewById(R.id.questionMarkTextView);
        voiceWorkExperienceQuestionMarkTextView = (TextView) voiceWorkExperienceItemLayout.findViewById(R.id.questionMarkTextView);
        voiceEducationExperienceQuestionMarkTextView = (TextView) voiceEducationExperienceItemLayout.findViewById(R.id.questionMarkTextView);
        voiceBrightSpotDeleteButton = (Button) voiceBrightSpotItemLayout.findViewById(R.id.deleteButton);
        voiceAdvantageDeleteButton = (Button) voiceAdvantageItemLayout.findViewById(R.id.deleteButton);
        voiceWorkExperienceDeleteButton = (Button) voiceWorkExperienceItemLayout.findViewById(R.id.deleteButton);
        voiceEducationExperienceDeleteButton = (Button) voiceEducationExperienceItemLayout.findViewById(R.id.deleteButton);
        // Delete buttons start hidden; a long-press on a section's record layout shows the
        // matching one.
        voiceBrightSpotDeleteButton.setVisibility(View.INVISIBLE);
        voiceAdvantageDeleteButton.setVisibility(View.INVISIBLE);
        voiceWorkExperienceDeleteButton.setVisibility(View.INVISIBLE);
        voiceEducationExperienceDeleteButton.setVisibility(View.INVISIBLE);
        // Each delete button gets its own listener carrying its section key, which becomes the
        // "type" of the delete request.
        voiceBrightSpotDeleteButton.setOnClickListener(newRecordDeleteButtonOnClickListener(RECORD_TYPE_BRIGHT_SPOT));
        voiceAdvantageDeleteButton.setOnClickListener(newRecordDeleteButtonOnClickListener(RECORD_TYPE_ADVANTAGE));
        voiceWorkExperienceDeleteButton.setOnClickListener(newRecordDeleteButtonOnClickListener(RECORD_TYPE_WORK_EXPERIENCE));
        voiceEducationExperienceDeleteButton.setOnClickListener(newRecordDeleteButtonOnClickListener(RECORD_TYPE_EDUCATION_EXPERIENCE));

        voiceBrightSpotVoiceContentLayout = (LinearLayout) voiceBrightSpotItemLayout.findViewById(R.id.voiceContentLayout);
        voiceAdvantageVoiceContentLayout = (LinearLayout) voiceAdvantageItemLayout.findViewById(R.id.voiceContentLayout);
        voiceWorkExperienceVoiceContentLayout = (LinearLayout) voiceWorkExperienceItemLayout.findViewById(R.id.voiceContentLayout);
        voiceEducationExperienceVoiceContentLayout = (LinearLayout) voiceEducationExperienceItemLayout.findViewById(R.id.voiceContentLayout);

        voiceBrightSpotVoiceContentHintTextView = (TextView) voiceBrightSpotItemLayout.findViewById(R.id.voiceContentHintTextView);
        voiceAdvantageVoiceContentHintTextView = (TextView) voiceAdvantageItemLayout.findViewById(R.id.voiceContentHintTextView);
        voiceWorkExperienceVoiceContentHintTextView = (TextView) voiceWorkExperienceItemLayout.findViewById(R.id.voiceContentHintTextView);
        voiceEducationExperienceVoiceContentHintTextView = (TextView) voiceEducationExperienceItemLayout.findViewById(R.id.voiceContentHintTextView);


        // Listener setup comes last because the listeners capture the view fields assigned above.
        initAnimImageView();
        setSpeakButtonOnTouchListener();
        setQuestionMarkTextViewOnClickListener();
        setIntroductionCloseButtonOnClickListener();
    }

    /**
     * Builds the delete-button listener for one section key; the button hides itself, and a
     * confirm dialog decides whether the delete request is sent.
     */
    @NonNull
    public View.OnClickListener newRecordDeleteButtonOnClickListener(final String type) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is hidden before the dialog opens, so cancelling also leaves it
                // hidden until the next long-press.
                v.setVisibility(View.INVISIBLE);
                showDeleteRecordDialog();
            }

            public void showDeleteRecordDialog() {
                // The left dialog button confirms deletion; the right one only closes the dialog
                // and sends nothing.
                deleteRecordDialog = new DialogRemind(mActivity, new DialogBtnClickListener() {
                    @Override
                    public void leftOnClick(View v) {
                        // Sends the delete request with this listener's section key; the response
                        // comes back through callback() with tag 1.
                        requestDeleteRecord(type);
                    }

                    @Override
                    public void rightOnClick(View v) {

                    }
                });
                deleteRecordDialog.setTitle("是否删除该录音");
                deleteRecordDialog.setLeftBtnText(getString(R.string.all_delete));
                deleteRecordDialog.setRightBtnText(getString(R.string.all_cancel));
                deleteRecordDialog.show();
            }
        };
    }

    /**
     * Puts every section's mark image back into its idle animation state through AnimUtil; also
     * called each time a new clip starts playing.
     */
    private void initAnimImageView() {
        AnimUtil.resetAnimImageView(voiceBrightSpotVoiceMarkImageView);
        AnimUtil.resetAnimImageView(voiceAdvantageVoiceMarkImageView);
        AnimUtil.resetAnimImageView(voiceWorkExperienceVoiceMarkImageView);
        AnimUtil.resetAnimImageView(voiceEducationExperienceVoiceMarkImageView);
    }

    /**
     * A single listener is shared by the four close buttons, because closing any help page hides
     * all of them.
     */
    private void setIntroductionCloseButtonOnClickListener() {
        // 所有简历介绍页共用的"关闭"按钮
        View.OnClickListener introductionCloseButtonOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideIntroductionView();
            }
        };

        // All four buttons lead to the same reset, so it does not matter which help page was open.
        brightSpotIntroductionCloseButton.setOnClickListener(introductionCloseButtonOnClickListener);
        advantageIntroductionCloseButton.setOnClickListener(introductionCloseButtonOnClickListener);
        workExperienceIntroductionCloseButton.setOnClickListener(introductionCloseButtonOnClickListener);
        educationExperienceIntroductionCloseButton.setOnClickListener(introductionCloseButtonOnClickListener);
    }


    /**
     * Each question mark opens the shared help container and shows only its own section's page
     * inside it.
     */
    private void setQuestionMarkTextViewOnClickListener() {

        // 获取亮点语音的简历介绍页
        voiceBrightSpotQuestionMarkTextView.setOnClickListener(newQuestionMarkTextViewOnClickListener(brightSpotIntroductionLayout));
        // 获取优势语音的简历介绍页
        voiceAdvantageQuestionMarkTextView.setOnClickListener(newQuestionMarkTextViewOnClickListener(advantageIntroductionLayout));
        // 获取工作经历语音的简历介绍页
        voiceWorkExperienceQuestionMarkTextView.setOnClickListener(newQuestionMarkTextViewOnClickListener(workExperienceIntroductionLayout));
        // 获取教育语音的简历介绍页
        voiceEducationExperienceQuestionMarkTextView.setOnClickListener(newQuestionMarkTextViewOnClickListener(educationExperienceIntroductionLayout));

    }

    /**
     * Recording files have a fixed name per section in the app's external cache, so every new
     * recording for a section reuses the same path as the last one.
     */
    private void setSpeakButtonOnTouchListener() {
        final String brightSpotRecordFileName = "dd_record_brightSpot.mp3";
        final String advantageRecordFileName = "dd_record_advantage.mp3";
        final String workExperienceRecordFileName = "dd_record_workExperience.mp3";
        final String educationExperienceRecordFileName = "dd_record_educationExperience.mp3";
        // getActivity() must be non-null here, which holds because this runs from onCreateView
        // through fillView.
        File cacheDir = getActivity().getExternalCacheDir();
        final File brightSpotRecordFile = new File(cacheDir, brightSpotRecordFileName);
        final File advantageRecordFile = new File(cacheDir, advantageRecordFileName);
        final File workExperienceRecordFile = new File(cacheDir, workExperienceRecordFileName);
        final File educationExperienceRecordFile = new File(cacheDir, educationExperienceRecordFileName);

        // 获取亮点语音正在说话按钮
        View.OnTouchListener brightSpotSpeakButtonOnTouchListener = newSpeakButtonOnTouchListener(MARK_BRIGHT_SPOT, brightSpotRecordFile, "jobfinder_upload_audio_highlights.php");
        voiceBrightSpotSpeakButton.setOnTouchListener(brightSpotSpeakButtonOnTouchListener);
        // 获取优势语音正在说话按钮
        View.OnTouchListener advantageSpeakButtonOnTouchListener = newSpeakButtonOnTouchListener(MARK_ADVANTAGE, advantageRecordFile, "jobfinder_upload_audio_mystrengths.php");
        voiceAdvantageSpeakButton.setOnTouchListener(advantageSpeakButtonOnTouchListener);
        // 获取工作经历语音正在说话按钮
        View.OnTouchListener workExperienceSpeakButtonOnTouchListener = newSpeakButtonOnTouchListener(MARK_WORK_EXPERIENCE, workExperienceRecordFile, "jobfinder_upload_audio_workexperience.php");
        voiceWorkExperienceSpeakButton.setOnTouchListener(workExperienceSpeakButtonOnTouchListener);
        // 获取教育经历语音正在说话按钮
        View.OnTouchListener educationExperienceSpeakButtonOnTouchListener = newSpeakButtonOnTouchListener(MARK_EDUCATION_EXPERIENCE, educationExperienceRecordFile, "jobfinder_upload_audio_eduexperience.php");
        voiceEducationExperienceSpeakButton.setOnTouchListener(educationExperienceSpeakButtonOnTouchListener);
    }


    /**
     * Returns a listener that shows the help container and then makes the given section's page
     * visible inside it.
     */
    @NonNull
    private View.OnClickListener newQuestionMarkTextViewOnClickListener(final LinearLayout layout) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The container has to be shown first; the section page is a child of it and stays
                // hidden while the container is gone.
                showIntroductionView();
                layout.setVisibility(View.VISIBLE);
            }
        };
    }

    /**
     * Chooses the delete button for a section key and returns a long-press listener that reveals
     * it.
     */
    @NonNull
    private View.OnLongClickListener newRecordLayoutOnLongClickListener(String type) {
        final Button finalDeleteButton;
        // Any key other than the first three falls through to the education button, so an unknown
        // key still gets a listener.
        if (RECORD_TYPE_BRIGHT_SPOT.equals(type)) {
            finalDeleteButton = voiceBrightSpotDeleteButton;
        } else if (RECORD_TYPE_ADVANTAGE.equals(type)) {
            finalDeleteButton = voiceAdvantageDeleteButton;
        } else if (RECORD_TYPE_WORK_EXPERIENCE.equals(type)) {
            finalDeleteButton = voiceWorkExperienceDeleteButton;
        } else {
            finalDeleteButton = voiceEducationExperienceDeleteButton;
        }
        // Returning true consumes the long-press, so the record layout's click listener does not
        // also fire and start playback when the finger lifts.
        return new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                finalDeleteButton.setVisibility(View.VISIBLE);
                return true;
            }
        };
    }

    /**
     * Installed again on each resume-info response that reports an education clip, replacing the
     * previous listeners so that the URL captured below matches the current online file.
     */
    private void setEducationExperienceRecordLayoutListeners() {
        // The URL is computed once here from the current online file name; later changes to the
        // field reach the listener only when this method runs again.
        final String recordFileUrl = DDUtils.getRecordUrl(educationExperienceRecordOnlineFileName);
        final ImageView animImageView = voiceEducationExperienceVoiceMarkImageView;
        voiceEducationExperienceRecordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mark image's background must be an AnimationDrawable, otherwise this cast
                // throws on the first tap.
                AnimationDrawable animationDrawable = (AnimationDrawable) animImageView.getBackground();
                // A tap moves through three states: paused resumes, playing pauses, and anything
                // else starts playback from the beginning; the pause flag is checked first because
                // a paused clip is not reported as playing.
                if (isEducationExperienceRecordPause) {
                    // 如果录音暂停了
                    MediaUtil.resumeMediaPlayer(v.getId());
                    isEducationExperienceRecordPause = false;
                    animationDrawable.start();
                } else if (MediaUtil.isPlayingRecord(v.getId())) {
                    // 正在播放录音
                    MediaUtil.pauseMediaPlayer(v.getId());
                    isEducationExperienceRecordPause = true;
                    animationDrawable.stop();
                } else {
                    // 未播放录音
                    playRecord(v, animationDrawable, recordFileUrl);
                }
            }
        });
        // Long-press reveals this section's delete button; see newRecordLayoutOnLongClickListener.
        View.OnLongClickListener onLongClickListener = newRecordLayoutOnLongClickListener(RECORD_TYPE_EDUCATION_EXPERIENCE);
        voiceEducationExperienceRecordLayout.setOnLongClickListener(onLongClickListener);
    }

    /**
     * Same three-state tap handling and long-press as the education listeners, bound to the
     * work-experience views, flag and online file name.
     */
    private void setWorkExperienceRecordLayoutListeners() {
        final String recordFileUrl = DDUtils.getRecordUrl(workExperienceRecordOnlineFileName);
        final ImageView animImageView = voiceWorkExperienceVoiceMarkImageView;
        voiceWorkExperienceRecordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnimationDrawable animationDrawable = (AnimationDrawable) animImageView.getBackground();
                if (isWorkExperienceRecordPause) {
                    // 如果录音暂停了
                    MediaUtil.resumeMediaPlayer(v.getId());
                    isWorkExperienceRecordPause = false;
                    animationDrawable.start();
                } else if (MediaUtil.isPlayingRecord(v.getId())) {
                    // 正在播放录音
                    MediaUtil.pauseMediaPlayer(v.getId());
                    isWorkExperienceRecordPause = true;
                    animationDrawable.stop();
                } else {
                    // 未播放录音
                    playRecord(v, animationDrawable, recordFileUrl);
                }
            }
        });
        View.OnLongClickListener onLongClickListener = newRecordLayoutOnLongClickListener(RECORD_TYPE_WORK_EXPERIENCE);
        voiceWorkExperienceRecordLayout.setOnLongClickListener(onLongClickListener);
    }

    /**
     * Same three-state tap handling and long-press as the education listeners, bound to the
     * strengths views, flag and online file name.
     */
    private void setAdvantageRecordLayoutListeners() {
        final String recordFileUrl = DDUtils.getRecordUrl(advantageRecordOnlineFileName);
        final ImageView animImageView = voiceAdvantageVoiceMarkImageView;
        voiceAdvantageRecordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnimationDrawable animationDrawable = (AnimationDrawable) animImageView.getBackground();
                if (isAdvantageRecordPause) {
                    // 如果录音暂停了
                    MediaUtil.resumeMediaPlayer(v.getId());
                    isAdvantageRecordPause = false;
                    animationDrawable.start();
                } else if (MediaUtil.isPlayingRecord(v.getId())) {
                    // 正在播放录音
                    MediaUtil.pauseMediaPlayer(v.getId());
                    isAdvantageRecordPause = true;
                    animationDrawable.stop();
                } else {
                    // 未播放录音
                    playRecord(v, animationDrawable, recordFileUrl);
                }
            }
        });
        View.OnLongClickListener onLongClickListener = newRecordLayoutOnLongClickListener(RECORD_TYPE_ADVANTAGE);
        voiceAdvantageRecordLayout.setOnLongClickListener(onLongClickListener);
    }

    /**
     * Same three-state tap handling and long-press as the education listeners, bound to the
     * highlights views, flag and online file name.
     */
    private void setBrightSpotRecordLayoutListeners() {
        final String recordFileUrl = DDUtils.getRecordUrl(brightSpotRecordOnlineFileName);
        final ImageView animImageView = voiceBrightSpotVoiceMarkImageView;
        voiceBrightSpotRecordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnimationDrawable animationDrawable = (AnimationDrawable) animImageView.getBackground();
                if (isBrightSpotRecordPause) {
                    // 如果录音暂停了
                    MediaUtil.resumeMediaPlayer(v.getId());
                    isBrightSpotRecordPause = false;
                    animationDrawable.start();
                } else if (MediaUtil.isPlayingRecord(v.getId())) {
                    // 正在播放录音
                    MediaUtil.pauseMediaPlayer(v.getId());
                    isBrightSpotRecordPause = true;
                    animationDrawable.stop();
                } else {
                    // 未播放录音
                    playRecord(v, animationDrawable, recordFileUrl);
                }
            }
        });
        View.OnLongClickListener onLongClickListener = newRecordLayoutOnLongClickListener(RECORD_TYPE_BRIGHT_SPOT);
        voiceBrightSpotRecordLayout.setOnLongClickListener(onLongClickListener);
    }

    /**
     * Swaps the resume list out for the help container; hideIntroductionView reverses it.
     */
    private void showIntroductionView() {
        resumeLayout.setVisibility(View.GONE);
        resumeIntroductionLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Also hides every section page so that the next question-mark tap shows only its own page.
     */
    private void hideIntroductionView() {
        resumeLayout.setVisibility(View.VISIBLE);
        resumeIntroductionLayout.setVisibility(View.GONE);
        brightSpotIntroductionLayout.setVisibility(View.GONE);
        advantageIntroductionLayout.setVisibility(View.GONE);
        workExperienceIntroductionLayout.setVisibility(View.GONE);
        educationExperienceIntroductionLayout.setVisibility(View.GONE);
    }

    /**
     * Clears every section's pause flag, so that after a new clip starts no section treats its
     * next tap as a resume.
     */
    public void resetRecordPauseStatus() {
        isBrightSpotRecordPause = false;
        isAdvantageRecordPause = false;
        isWorkExperienceRecordPause = false;
        isEducationExperienceRecordPause = false;
        // Also resets all four mark animations, stopping the animation of whichever section was
        // playing before.
        initAnimImageView();
    }

    /**
     * Starts a clip from the beginning through MediaUtil, keyed by the tapped view's id; that same
     * id is what isPlayingRecord, pauseMediaPlayer and resumeMediaPlayer take in the tap handlers.
     */
    public void playRecord(View v, final AnimationDrawable animationDrawable, String recordFileUrl) {
        // 先重置所有录音播放的状态
        resetRecordPauseStatus();
        // 录音准备好后开始播放
        MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
            // Playback and the animation start only once the player reports it is prepared, not
            // when playRecord returns.
            @Override
            public void onPrepared(MediaPlayer mp) {
                DDLog.i(TAG, "onPrepared: 录音已准备好, 可以播放");
                // The isRunning check below avoids restarting an animation that is already
                // running.
                mp.start();
                // 开始播放的时候开始动画
                if (!animationDrawable.isRunning()) {
                    animationDrawable.start();
                }
            }
        };
        // 录音播放完毕做的动作
        MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                DDLog.i(TAG, "onCompletion: 录音已播放完毕");
                AnimUtil.stopAnim(animationDrawable);
            }
        };
        // Only an IOException from MediaUtil.playRecord is caught; it is shown as a toast and the
        // pause flags stay cleared.
        try {
            MediaUtil.playRecord(recordFileUrl, v.getId(), preparedListener, completionListener);
        } catch (IOException e) {
            showToast("播放录音失败");
        }
    }

    /**
     * Builds the press-to-talk handler for one section: pressing starts recording to recordFile,
     * and releasing or cancelling stops it and checks the clip before offering upload to url.
     */
    @NonNull
    private View.OnTouchListener newSpeakButtonOnTouchListener(final String mark, final File recordFile, final String url) {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, MotionEvent event) {
                // getAction() is compared unmasked, so only the plain single-touch codes match the
                // cases below; anything else is just logged.
                final int action = event.getAction();
                switch (action) {
                    // Press: the button label and color change to the recording look and a new
                    // recording begins.
                    case MotionEvent.ACTION_DOWN:
                        ((Button) v).setText("松开结束");
                        ((Button) v).setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                        // The cast to Button in this case relies on the speak view in the layout
                        // being a Button.
                        startRecord(mark, recordFile);
                        break;
                    // A cancelled gesture is treated like a release, so the recording is stopped
                    // and the upload check still runs.
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        ((Button) v).setText("按住说话");
                        ((Button) v).setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                        stopRecord(mark, recordFile);
                        break;
                    default:
                        DDLog.i(TAG, "onTouch: 按钮事件 -> " + mark + ". event.action = " + action);
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // runs as well.
                return false;
            }

            // Stops the shared recorder and starts the length check; nothing happens if no
            // recording has been started since the fragment was created.
            private void stopRecord(String mark, File recordFile) {
                DDLog.i(TAG, "onTouch: 抬起或取消了按钮 -> " + mark);
                if (mp3Recorder != null) {
                    mp3Recorder.stop();
                    DDLog.i(TAG, "onClick: 停止录音");
                    prepareUploadRecordDialog(mark, recordFile);
                } else {
                    DDLog.i(TAG, "onClick: 录音器没有准备好");
                }
            }

            // Reads the saved clip's length and opens the upload dialog only when it is longer
            // than minDuring; a 5-second clip gets the too-short toast, a 6-second clip gets the
            // dialog.
            private void prepareUploadRecordDialog(String mark, File recordFile) {
                try {
                    // Any IOException while reading the length is shown as a toast and logged, and
                    // no upload is offered.
                    int durationSeconds = MediaUtil.getRecordDuring(recordFile);
                    int minDuring = 5;
                    if (durationSeconds <= minDuring) {
                        showToast(String.format("录音时间过短, 至少%s秒", minDuring));
                    } else {
                        showUploadRecordDialog(mark, recordFile, durationSeconds);
                    }
                } catch (IOException e) {
                    showToast("获取录音时间失败, 请重新录音");
                    DDLog.e(TAG, "获取录音时间失败", e);
                }
            }

            // Left button uploads with the measured duration; right button closes the dialog and
            // leaves the file in the cache.
            private void showUploadRecordDialog(final String mark, final File recordFile, final int durationSeconds) {
                uploadRecordDialog = new DialogRemind(mActivity, new DialogBtnClickListener() {
                    @Override
                    public void leftOnClick(View v) {
                        // url is the endpoint captured by the enclosing listener, so each section
                        // uploads to its own endpoint.
                        requestUploadFile(mark, url, recordFile, durationSeconds);
                    }

                    @Override
                    public void rightOnClick(View v) {

                    }
                });
                uploadRecordDialog.setTitle("录音成功, 是否上传该录音");
                uploadRecordDialog.setLeftBtnText("上传");
                uploadRecordDialog.setRightBtnText(getString(R.string.all_cancel));
                uploadRecordDialog.show();
            }

            // Any recorder still held is stopped before being replaced, so a press on one
            // section's button ends a recording left running by another.
            private void startRecord(String mark, File recordFile) {
                DDLog.i(TAG, "onTouch: 按下了按钮 -> " + mark);
                try {
                    if (mp3Recorder != null) {
                        mp3Recorder.stop();
                    }
                    // A fresh recorder is made for every press, bound to this section's file.
                    mp3Recorder = new MP3Recorder(recordFile);
                    mp3Recorder.start();
                    DDLog.i(TAG, "onClick: 录音开始");
                } catch (Exception e) {
                    DDLog.e(TAG, "onClick: 录音失败", e);
                }
            }
        };
    }


    /**
     * Handles every response from DDHttpUtils.postHttp sent by this fragment; the tag picks the
     * handler: 0 upload, 1 delete, 2 resume info, others are ignored.
     */
    @Override
    public void callback(ResponseData responseData, int tag) {
        super.callback(responseData, tag);
        // A transport-level error is shown as a toast and no handler runs.
        if (responseData.isErrorCaught()) {
            showToast(responseData.getErrorMessage());
        } else {
            switch (tag) {
                case 0:
                    handleUploadFile(responseData);
                    break;
                case 1:
                    handleDeleteRecord(responseData);
                    break;
                case 2:
                    handleResumeInfo(responseData);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A code of 0, including a response with no "code" field, is treated as failure and shows the
     * server message; any other value hands the response to dealRecord.
     */
    public void handleResumeInfo(ResponseData responseData) {
        BaseJSONObject jsonResult = responseData.getJsonResult();
        int code = jsonResult.optInt("code", 0);
        String msg = jsonResult.optString("msg", "未知错误");
        if (code == 0) {
            DDLog.i(TAG, "callback: 请求简历信息 错误 " + msg);
            showToast(msg);
        } else {
            DDLog.i(TAG, "callback: 请求简历信息 json = " + jsonResult.toString());
            dealRecord(jsonResult);
        }
    }

    /**
     * Same code rule as handleResumeInfo; on success the resume info is fetched again so the
     * deleted section shows its empty state.
     */
    public void handleDeleteRecord(ResponseData responseData) {
        BaseJSONObject jsonResult = responseData.getJsonResult();
        int code = jsonResult.optInt("code", 0);
        String msg = jsonResult.optString("msg", "未知错误");
        if (code == 0) {
            DDLog.i(TAG, "callback: 请求删除语音简历 错误 " + msg);
            showToast(msg);
        } else {
            DDLog.i(TAG, "callback: 请求删除语音简历成功 json = " + jsonResult.toString());
            showToast("请求删除语音简历成功");
            // The refresh arrives as tag 2 and redraws all four sections.
            requestResumeInfo();
        }
    }

    /**
     * Same code rule as handleResumeInfo; on failure the server message, or a fallback text, is
     * shown.
     */
    public void handleUploadFile(ResponseData responseData) {
        BaseJSONObject jsonResult = responseData.getJsonResult();
        int code = jsonResult.optInt("code", 0);
        String msg;
        if (code == 0) {
            msg = jsonResult.optString("msg", "未知原因");
            showToast(msg);
            DDLog.i(TAG, "callback: 上传文件失败 " + msg);
        } else {
            msg = "上传文件成功";
            showToast(msg);
            DDLog.i(TAG, "callback: " + msg);
            // Refreshing after an upload is what binds the new clip's online file name to the
            // section's playback listener.
            requestResumeInfo();
        }
    }

    /**
     * Posts the recording as multipart data together with the user's stored mobile number and the
     * duration in seconds; the response comes back with tag 0.
     */
    private void requestUploadFile(String mark, String url, File recordFile, int durationSeconds) {
        startProgressDialog(String.format("请求上传录音文件 (%s) ...", mark));
        try {
            RequestParams params = new RequestParams();
            params.put("mobile", PreferencesUtils.getMobilePhone());
            params.put("duration", durationSeconds);
            // RequestParams.put with a File throws FileNotFoundException when the file does not
            // exist; that case is only logged and no request is sent.
            params.put("file", recordFile);
            DDHttpUtils.postHttp(url, params, 0, this);
        } catch (FileNotFoundException e) {
            DDLog.e(TAG, "prepareUploadFile: 文件不存在 : " + recordFile.getName(), e);
        }
    }

    /**
     * Fetches the whole resume with no parameters; the response comes back with tag 2.
     */
    private void requestResumeInfo() {
        startProgressDialog();
        RequestParams params = new RequestParams();
        DDHttpUtils.postHttp("jobfinder_view_myself_resume_v2.php", params, 2, this);
    }

    /**
     * Expects the response to carry a "data" object; each section method reads its own fields from
     * it directly.
     */
    private void dealRecord(JSONObject jsonResult) {
        JSONObject dataJson = jsonResult.optJSONObject("data");
        dealBrightSpot(dataJson);
        dealAdvantage(dataJson);
        dealWorkExperience(dataJson);
        dealEducationExperience(dataJson);
    }

    /**
     * An "_isset" value of exactly 1 means the section has a clip; any other value, or a missing
     * field, shows the empty hint instead.
     */
    private void dealEducationExperience(JSONObject dataJson) {
        int audioeduexperience_isset = dataJson.optInt("audioeduexperience_isset", 0);
        if (audioeduexperience_isset == 1) {
            showVoiceContentLayout(voiceEducationExperienceVoiceContentLayout, voiceEducationExperienceVoiceContentHintTextView, true);
            // The duration is in seconds as sent by the server and defaults to 0;
            // DDStringUtils.getDurationString formats it for display.
            int audioeduexperience_duration = dataJson.optInt("audioeduexperience_duration", 0);
            String audioeduexperience_updated = dataJson.optString("audioeduexperience_updated", "");
            String audioeduexperience = dataJson.optString("audioeduexperience", "");
            String durationString = DDStringUtils.getDurationString(audioeduexperience_duration);
            voiceEducationExperienceDuringTextView.setText(durationString);
            voiceEducationExperienceUpdateTimeTextView.setText(audioeduexperience_updated);
            // The online file name must be stored before the listeners are installed, because they
            // read it once to build the playback URL.
            educationExperienceRecordOnlineFileName = audioeduexperience;
            setEducationExperienceRecordLayoutListeners();
        } else {
            // With no clip the file name is cleared and the content layout is hidden, but
            // listeners installed by an earlier response stay on the record layout.
            educationExperienceRecordOnlineFileName = null;
            voiceEducationExperienceDuringTextView.setText("0″");
            showVoiceContentLayout(voiceEducationExperienceVoiceContentLayout, voiceEducationExperienceVoiceContentHintTextView, false);
            DDLog.w(TAG, "callback: 语音简历无效 教育经历");
        }
    }

    /**
     * Same handling as dealEducationExperience, reading the "audioworkexperience" fields into the
     * work-experience views.
     */
    private void dealWorkExperience(JSONObject dataJson) {
        int audioworkexperience_isset = dataJson.optInt("audioworkexperience_isset", 0);
        if (audioworkexperience_isset == 1) {
            showVoiceContentLayout(voiceWorkExperienceVoiceContentLayout, voiceWorkExperienceVoiceContentHintTextView, true);
            int audioworkexperience_duration = dataJson.optInt("audioworkexperience_duration", 0);
            String audioworkexperience_updated = dataJson.optString("audioworkexperience_updated", "");
            String audioworkexperience = dataJson.optString("audioworkexperience", "");
            String durationString = DDStringUtils.getDurationString(audioworkexperience_duration);
            voiceWorkExperienceDuringTextView.setText(durationString);
            voiceWorkExperienceUpdateTimeTextView.setText(audioworkexperience_updated);
            workExperienceRecordOnlineFileName = audioworkexperience;
            setWorkExperienceRecordLayoutListeners();
        } else {
            workExperienceRecordOnlineFileName = null;
            voiceWorkExperienceDuringTextView.setText("0″");
            showVoiceContentLayout(voiceWorkExperienceVoiceContentLayout, voiceWorkExperienceVoiceContentHintTextView, false);
            DDLog.w(TAG, "callback: 语音简历无效 工作经历");
        }
    }

    /**
     * Same handling as dealEducationExperience, reading the "audiomystrengths" fields into the
     * strengths views.
     */
    private void dealAdvantage(JSONObject dataJson) {
        int audiomystrengths_isset = dataJson.optInt("audiomystrengths_isset", 0);
        if (audiomystrengths_isset == 1) {
            showVoiceContentLayout(voiceAdvantageVoiceContentLayout, voiceAdvantageVoiceContentHintTextView, true);
            int audiomystrengths_duration = dataJson.optInt("audiomystrengths_duration", 0);
            String audiomystrengths_updated = dataJson.optString("audiomystrengths_updated", "");
            String audiomystrengths = dataJson.optString("audiomystrengths", "");
            String durationString = DDStringUtils.getDurationString(audiomystrengths_duration);
            voiceAdvantageDuringTextView.setText(durationString);
            voiceAdvantageUpdateTimeTextView.setText(audiomystrengths_updated);
            advantageRecordOnlineFileName = audiomystrengths;
            setAdvantageRecordLayoutListeners();
        } else {
            advantageRecordOnlineFileName = null;
            voiceAdvantageDuringTextView.setText("0″");
            showVoiceContentLayout(voiceAdvantageVoiceContentLayout, voiceAdvantageVoiceContentHintTextView, false);
            DDLog.w(TAG, "callback: 语音简历无效 我的优势");
        }
    }

    /**
     * Same handling as dealEducationExperience, reading the "audiohighlights" fields into the
     * highlights views.
     */
    private void dealBrightSpot(JSONObject dataJson) {
        int audiohighlights_isset = dataJson.optInt("audiohighlights_isset", 0);
        if (audiohighlights_isset == 1) {
            showVoiceContentLayout(voiceBrightSpotVoiceContentLayout, voiceBrightSpotVoiceContentHintTextView, true);
            int audiohighlights_duration = dataJson.optInt("audiohighlights_duration", 0);
            String audiohighlights_updated = dataJson.optString("audiohighlights_updated", "");
            String audiohighlights = dataJson.optString("audiohighlights", "");
            String durationString = DDStringUtils.getDurationString(audiohighlights_duration);
            voiceBrightSpotDuringTextView.setText(durationString);
            voiceBrightSpotUpdateTimeTextView.setText(audiohighlights_updated);
            brightSpotRecordOnlineFileName = audiohighlights;
            setBrightSpotRecordLayoutListeners();
        } else {
            brightSpotRecordOnlineFileName = null;
            voiceBrightSpotDuringTextView.setText("0″");
            showVoiceContentLayout(voiceBrightSpotVoiceContentLayout, voiceBrightSpotVoiceContentHintTextView, false);
            DDLog.w(TAG, "callback: 语音简历无效 我的亮点");
        }
    }

    /**
     * Shows exactly one of the two views: the clip row when visible is true, otherwise the
     * empty-section hint.
     */
    private void showVoiceContentLayout(LinearLayout voiceContentLayout, TextView voiceContentHintLayout, boolean visible) {
        voiceContentLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        voiceContentHintLayout.setVisibility(!visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Asks the server to delete one section's clip, identified by its key; the response comes back
     * with tag 1 and triggers a resume refresh on success.
     */
    private void requestDeleteRecord(String type) {
        DDLog.i(TAG, String.format("requestResumeInfo: 请求删除语音 url = %s, type = %s", "jobfinder_delete_audio_resume.php", type));
        startProgressDialog();
        String url = "jobfinder_delete_audio_resume.php";
        RequestParams params = new RequestParams();
        // type is one of the four section keys passed in by the delete buttons' listeners.
        params.put("type", type);
        DDHttpUtils.postHttp(url, params, 1, this);
    }

}
