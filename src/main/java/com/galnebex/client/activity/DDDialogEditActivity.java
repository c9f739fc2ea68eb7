/*
 * Shows a translucent one-field input dialog whose title and mode come from the launching intent's
 * "intent_title" and "tag" extras. On confirm, non-empty text either goes straight back to the
 * caller as the "content" result extra (modes 1 and 4) or is first posted to the server (mode 2).
 * In mode 2, callback returns the text only after a successful response. Any other mode makes
 * confirm do nothing, and the back key is consumed.
 */
package com.galnebex.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.app.http.util.ResponseData;
import com.loopj.android.http.RequestParams;
import com.galnebex.client.R;
import com.galnebex.client.http.DDHttpUtils;

public class DDDialogEditActivity extends BaseActivity {

    private String contentStr;
    private EditText mContextEt;
    /**
     * Dialog mode from the "tag" extra. It is 0 when the extra is absent, which matches no confirm
     * branch.
     */
    private int tag = 0;
    /**
     * Last confirmed text. It is kept in a field because mode 2 returns it later from callback,
     * after the request completes.
     */
    private String contentInput = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd_activity_dialog);
        // getExtras() is dereferenced directly, so the launching intent must carry at least one
        // extra.
        contentStr=getIntent().getExtras().getString("intent_title", "");
        tag=getIntent().getExtras().getInt("tag", 0);
        initView();
    }

    private void initView() {
        TextView mTitleTv= (TextView) findViewById(R.id.title_tv);
        mTitleTv.setText(contentStr);
        mContextEt= (EditText) findViewById(R.id.showcontnt_et);
        RelativeLayout pageLayout = (RelativeLayout) findViewById(R.id.layout_dialog);
        // An alpha of 160 out of 255 makes the page background partly see-through.
        pageLayout.getBackground().setAlpha(160);
        TextView mConfrimBtn= (TextView) findViewById(R.id.btn_confrim);
        TextView mCancelBtn= (TextView) findViewById(R.id.btn_cancel);
        mConfrimBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_confrim:
                contentInput=mContextEt.getText().toString();
                if(TextUtils.isEmpty(contentInput)){
                    showToast("请输入要添加的内容");
                }else{
                    switch (tag) {
                        case 4:// 自定义个人亮点，同样交回输入的内容
                        case 1:
                            Intent intent = new Intent(DDDialogEditActivity.this, DDBPersonInfoActivity.class);
                            intent.putExtra("content", contentInput);
                            setResult(RESULT_OK, intent);
                            finish();
                            break;
                        case 2:
                            startProgressDialog();
                            RequestParams params = new RequestParams();
                            params.put("position_customized", contentInput);
                            // Request tag 0 is the value callback switches on; it has nothing to
                            // do with the dialog mode field.
                            DDHttpUtils.postHttp("employer_set_position_customized.php", params, 0,DDDialogEditActivity.this);
                            break;
                    }
                }
                break;
        }

    }


    @Override
    public void callback(ResponseData data, int tag) {
        super.callback(data, tag);
        if (data.isErrorCaught()) {
            showToast(data.getErrorMessage());
        } else {
            switch (tag) {
                case 0:
                    Intent intent = new Intent(this, DDSelectAdministorsActivity.class);
                    intent.putExtra("content", contentInput);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back, so the dialog closes only through cancel, a modes 1/4
        // confirm, or a mode 2 server success.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }


    @Override
    public void finish() {
        super.finish();
        // Zero animation resources turn off the exit transition on every finish path.
        overridePendingTransition(0, 0);
    }

}
