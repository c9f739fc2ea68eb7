/*
 * Lets the user pick up to three expected industries from a server list. It starts from the
 * selection a caller left in the transfer cache under "intent_ddexpectindustry_info". callback
 * marks the preselected entries and records their ids in tagIds, then loadFlowlaout draws one
 * tappable chip per entry. Tapping a chip keeps its item's select flag and tagIds in step. Submit
 * writes the selected items back under the same cache key and returns RESULT_OK without a data
 * intent.
 */
package com.galnebex.client.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.base.app.http.BaseJSONArray;
import com.base.app.http.util.ResponseData;
import com.loopj.android.http.RequestParams;
import com.galnebex.client.R;
import com.galnebex.client.bean.DDValue;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.util.DDUtils;
import com.galnebex.client.util.ViewUtils;
import com.galnebex.client.view.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class DDExpectIndustryActivity extends BaseActivity {
    private FlowLayout flowLayout;
    /**
     * All industries from the last response, in server order; the chip tags index into this list.
     */
    private List<DDValue> listTag;
    /**
     * Selection handed in by the caller, refilled from listTag on submit.
     */
    private List<DDValue> selectlist;
    /**
     * Ids of the selected industries. Its size drives the three-item cap and the empty-submit
     * check.
     */
    private List<String> tagIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd_activity_expectindustry);
        initView();
    }

    private void initView() {
        getTopView();
        mCenter.setText("期望行业");
        findViewById(R.id.submit_btn).setOnClickListener(this);
        flowLayout = (FlowLayout) findViewById(R.id.flowLayout);

        selectlist = (List<DDValue>) DDUtils.getTransferCache("intent_ddexpectindustry_info");
        // The cache entry is removed once read; submit later stores a new one under the same key.
        DDUtils.removeTransferCache("intent_ddexpectindustry_info");
        if (selectlist == null)
            selectlist = new ArrayList<>();
        tagIds = new ArrayList<>();
        listTag = new ArrayList<>();
        getUserTag();
    }

    private void getUserTag() {
        startProgressDialog();
        RequestParams params = new RequestParams();
        DDHttpUtils.postHttp("query_industries.php", params, 0, this);
    }

    @Override
    public void callback(ResponseData data, int tag) {
        super.callback(data, tag);
        if (data.isErrorCaught()) {
            showToast(data.getErrorMessage());
        } else {
            switch (tag) {
                case 0:
                    // Both lists are cleared so a repeated load keeps no entries from an earlier
                    // response.
                    listTag.clear();
                    tagIds.clear();
                    BaseJSONArray jsonArray = data.getJsonResult().optBaseJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        DDValue ddValue = new DDValue(4, jsonArray.getJSONObject(i), false);
                        for (int j = 0; j < selectlist.size(); j++) {
                            // Matching is by id only, and the fresh server objects take the place
                            // of the preselected ones. The three-item cap is not applied at this
                            // point.
                            if (ddValue.getId().equals(selectlist.get(j).getId())) {
                                ddValue.setIsselect(true);
                                tagIds.add(ddValue.getId());
                            }
                        }
                        listTag.add(ddValue);
                    }
                    // An empty response leaves the flow layout untouched.
                    if (listTag.size() > 0) {
                        loadFlowlaout();
                    }
                    break;
            }
        }
    }

    public void loadFlowlaout() {
        flowLayout.removeAllViews();
        int index = 0;
        for (DDValue item : listTag) {
            View v = View.inflate(flowLayout.getContext(), R.layout.company_job_item, null);
            TextView tv = (TextView) v.findViewById(R.id.tv_flexItem);
            tv.setText(item.getValue());
            // The chip's index in listTag is stored as its view tag and read back in the click
            // handler.
            tv.setTag(index);

            if (item.isselect()) {
                tv.setBackgroundResource(R.drawable.active_round_corner_bg_normal);
                ViewUtils.setTextColor(this, tv, R.color.white);
            } else {
                tv.setBackgroundResource(R.drawable.shape_round_light_gray_fill);
                ViewUtils.setTextColor(this, tv, R.color.light_black);
            }
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    String tagId = listTag.get(position).getId();
                    if (tagIds.contains(tagId)) {
                        tagIds.remove(tagId);
                        listTag.get(position).setIsselect(false);

                        v.setBackgroundResource(R.drawable.shape_round_light_gray_fill);
                        ViewUtils.setTextColor(DDExpectIndustryActivity.this, v, R.color.light_black);
                    } else {
                        // The cap is checked only when adding. With three ids held, tapping a
                        // fourth chip shows the toast. Tapping a selected chip first drops the
                        // count to two and frees a slot.
                        if (tagIds.size() >= 3) {
                            showToast("最多只能选择3个");
                        } else {
                            listTag.get(position).setIsselect(true);
                            tagIds.add(tagId);

                            v.setBackgroundResource(R.drawable.active_round_corner_bg_normal);
                            ViewUtils.setTextColor(DDExpectIndustryActivity.this, v, R.color.white);
                        }
                    }
                }
            });
            flowLayout.addView(v);
            index++;
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.error_textview:
                getUserTag();
                break;
            case R.id.submit_btn:
                if (tagIds.size() == 0) {
                    showToast("至少选择一个标签");
                } else {
                    // selectlist is rebuilt from the select flags, so its order follows the server
                    // list, not the order of taps.
                    selectlist.clear();
                    for (DDValue item : listTag) {
                        if (item.isselect())
                            selectlist.add(item);
                    }
                    DDUtils.saveTransferCache("intent_ddexpectindustry_info", selectlist);
                    // No data intent is attached; the result is passed only through the transfer
                    // cache entry saved just above.
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }
}
