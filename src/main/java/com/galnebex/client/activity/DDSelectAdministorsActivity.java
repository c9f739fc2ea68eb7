/*
 * Lets the user edit a free-text position label and submit it to the server; the field is
 * prefilled from the launching intent's "positionCustomized" extra. Typing updates a length
 * counter. Tapping the top-right layout or its image posts the text under tag 1. A successful
 * reply clears a cached profile response and returns the submitted text to the caller with
 * RESULT_OK, while an error reply only shows a toast and keeps the screen open.
 */
package com.galnebex.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.base.app.http.util.ResponseData;
import com.loopj.android.http.RequestParams;
import com.galnebex.client.R;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.netcatch.CatchUtils;

/**
 * 身份选择
 */
public class DDSelectAdministorsActivity extends BaseActivity {

    private EditText et_value;
    private TextView tv_name_hint;
    /**
     * Holds the prefilled value until submit, then the exact text that was posted; the success
     * callback returns this field, so it is set before the request goes out.
     */
    private String positionCustomized;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd_activity_administors);
        initView();

        // getExtras() must be non-null, so the launcher has to pass at least one extra; a missing
        // key falls back to the empty string.
        positionCustomized = getIntent().getExtras().getString("positionCustomized","");
        // Set before the watcher is attached, so the counter is not updated for the prefilled text
        // and keeps its layout default until the first edit.
        et_value.setText(positionCustomized);
        et_value.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length against 8, for example "3/8" after typing three
                // characters; nothing here cuts the text to 8.
                tv_name_hint.setText(s.length() + "/8");
            }
        });
    }

    private void initView() {
        getTopView();
        mCenter.setText("身份选择");
        mRightLayout.setVisibility(View.VISIBLE);
        mRightLayout.setOnClickListener(this);
        mRightImg.setImageResource(R.drawable.commit);
        mFilterTv.setText("提交");
        mRightImg.setVisibility(View.VISIBLE);
        mRightImg.setOnClickListener(this);

        et_value = (EditText)findViewById(R.id.et_value);
        tv_name_hint = (TextView)findViewById(R.id.tv_name_hint);
    }


    @Override
    public void callback(ResponseData response, int tag) {
        super.callback(response, tag);
        if (response.isErrorCaught()) {
            showToast(response.getErrorMessage());
        } else {
            switch (tag) {
                case 1://设置个性化标签
                    // Removes the cached profile response so the next profile load goes to the
                    // server and picks up the new label.
                    CatchUtils.deleteCatch("employer_query_profile.php");
                    Intent intent = getIntent();
                    // Reuses the launching intent as the result, so the caller reads the new value
                    // under the same "positionCustomized" key it passed in.
                    intent.putExtra("positionCustomized", positionCustomized);
                    setResult(RESULT_OK, intent);
                    finish();
                   break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Both the layout and the image inside it are wired to this activity, so either tap
            // submits.
            case R.id.topRightLayout:
            case R.id.searchImageView:
                startProgressDialog();
                RequestParams params = new RequestParams();
                // Read at submit time, so the value posted and later returned is whatever the
                // field holds now, an empty string included.
                positionCustomized = et_value.getText().toString();
                params.put("position_customized", positionCustomized);
                DDHttpUtils.postHttp("employer_set_position_customized.php", params, 1, this);
                break;
            default:
                break;
        }
    }


}
