/*
 * Lists job categories fetched from the server and forwards the user's pick to the next step of
 * job selection. initView builds the ListView over mList and starts the first fetch, and callback
 * refills that same list when the reply arrives. Tapping a row puts the chosen category in the
 * transfer cache and opens DDSelectJobPositionActivity with request code 101. If that screen
 * returns RESULT_OK, this screen also returns RESULT_OK and finishes, passing the success back to
 * its own caller. The error TextView replaces the list on failure and acts as a retry button.
 */
package com.galnebex.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.app.http.BaseJSONArray;
import com.base.app.http.util.ResponseData;
import com.loopj.android.http.RequestParams;
import com.galnebex.client.R;
import com.galnebex.client.adapter.DDAllJobTypeAdapter;
import com.galnebex.client.bean.DDAllJobType;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.util.DDUtils;

import java.util.ArrayList;
import java.util.List;

public class DDAllJobTypeActivity extends BaseActivity {

    private ListView mListView;
    private DDAllJobTypeAdapter ddalljobtypeadapter;
    private TextView mErrorTv;
    private List<DDAllJobType> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd_activity_alljobtype);
        initView();
    }

    private void initView() {
        getTopView();
        mCenter.setText("选择职位");
        mListView = (ListView) findViewById(R.id.listview);
        mErrorTv = (TextView) findViewById(R.id.errorTextView);
        mErrorTv.setOnClickListener(this);
        mList = new ArrayList<>();
        // The adapter is given the same mList instance that callback clears and refills, so both
        // always see the same rows.
        ddalljobtypeadapter = new DDAllJobTypeAdapter(DDAllJobTypeActivity.this, mList);
        mListView.setAdapter(ddalljobtypeadapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The category is passed through the transfer cache under this key, not as an
                // Intent extra.
                DDUtils.saveTransferCache("intent_ddalljobtype_info", mList.get(position));
                Intent intent = new Intent(DDAllJobTypeActivity.this, DDSelectJobPositionActivity.class);
                // Request code 101 is the only code onActivityResult acts on.
                startActivityForResult(intent, 101);

            }
        });

        getHttpData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.errorTextView:
                getHttpData();
                break;

            default:
                break;
        }
    }

    private void getHttpData() {
        // When there is no network, no request is sent and the list is replaced by the no-network
        // message, which the user can tap to retry.
        boolean isNetwork = DDUtils.isNetworkAvailable(this, true);
        if (!isNetwork) {
            setStatus(true, getString(R.string.e_no_network));
        } else {
            startProgressDialog();
            // Action id 0 is what callback switches on to handle this reply.
            DDHttpUtils.postHttp("query_job_categories.php", new RequestParams(),
                    0, this);
        }
    }

    @Override
    public void callback(ResponseData result, int actionId) {
        super.callback(result, actionId);
        // A failed request hides the list and shows the server's error text in its place.
        if (result.isErrorCaught()) {
            setStatus(true, result.getErrorMessage());
        } else {
            switch (actionId) {
                case 0:
                    // every response of this request is applied to the list
                    BaseJSONArray array = result.getJsonResult().optBaseJSONArray("data");
                    // Clearing first means a retry replaces the rows instead of appending
                    // duplicates.
                    mList.clear();
                    for (int i = 0; i < array.length(); i++) {
                        DDAllJobType job = new DDAllJobType(array.getJSONObject(i));
                        mList.add(job);
                    }
                    ddalljobtypeadapter.initData(mList);
                    setStatus(false, "");
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * isError true hides the list and shows errorStr; false shows the list and hides the error
     * view, leaving its text unchanged.
     */
    private void setStatus(boolean isError, String errorStr) {

        if (isError) {
            mListView.setVisibility(View.GONE);
            mErrorTv.setVisibility(View.VISIBLE);
            mErrorTv.setText(errorStr);

        } else {
            mListView.setVisibility(View.VISIBLE);
            mErrorTv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request 101 closes this screen; a cancelled child returns the user to
        // this list.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 101:
                    setResult(RESULT_OK);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }
}
