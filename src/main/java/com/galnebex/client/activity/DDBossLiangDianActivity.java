/*
 * Lets an employer choose up to eight team-highlight tags and saves the choice on the server. It
 * reads the previous selection from the transfer cache, fetches all available tags, and marks
 * those whose ids match the previous selection. The tags are drawn as chips in a FlowLayout, and
 * tapping a chip toggles it. Two pieces of state are kept in step: each DDValue's isselect flag in
 * listTag and the tagIds list. Submitting requires at least one tag and posts the ids. On success
 * the chosen DDValues go back into the transfer cache and the screen returns RESULT_OK.
 */
package com.galnebex.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.base.app.http.BaseJSONArray;
import com.base.app.http.util.ResponseData;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.galnebex.client.R;
import com.galnebex.client.bean.DDValue;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.netcatch.CatchUtils;
import com.galnebex.client.util.DDUtils;
import com.galnebex.client.util.ViewUtils;
import com.galnebex.client.view.FlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DDBossLiangDianActivity extends BaseActivity {
    private TextView       mErrorTv;
    private FlowLayout     flowLayout;
    private List<DDValue>   listTag;
    private List<DDValue>   selectlist;
    /**
     * Holds the ids of the currently selected tags; its size is what the 1-to-8 limits check.
     */
    private List<String> tagIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd_activity_bossliangdian);
        initView();
    }

    private void initView() {
        getTopView();
        mCenter.setText("团队亮点");
        // The cache may hold nothing under this key, so a null result falls back to an empty list
        // below.
        selectlist = (List<DDValue>) DDUtils.getTransferCache("intent_ddexpectindustry_info");
        flowLayout = (FlowLayout) findViewById(R.id.flowLayout);
        // The entry is removed right after it is read, so it is consumed once.
        DDUtils.removeTransferCache("intent_ddexpectindustry_info");
        if (selectlist == null) {
            selectlist = new ArrayList<>();
        }

        findViewById(R.id.submit_btn).setOnClickListener(this);
        tagIds = new ArrayList<>() ;
        listTag = new ArrayList<>();
        mErrorTv = (TextView) findViewById(R.id.error_textview);
        getUserTag();
    }

    private void getUserTag() {
        boolean isNet = DDUtils.isNetworkAvailable();
        if (isNet) {
            startProgressDialog();
            RequestParams params = new RequestParams();
            DDHttpUtils.postHttp("query_employer_teamhighlight_tags.php", params, 0, this);
        } else {
            statu(false, getString(R.string.e_no_network));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.topRightLayout:
            case R.id.filter_textView:
                // Opens a dialog editor titled for adding a team highlight, with tag 3 as an extra
                // and 3 as the request code.
                Intent intent = new Intent(this, DDDialogEditActivity.class);
                intent.putExtra("intent_title", "添加团队亮点");
                intent.putExtra("tag", 3);
                startActivityForResult(intent, 3);
                break;
            case R.id.submit_btn:
                if (tagIds.size() == 0) {
                    showToast("至少选择一个标签");
                } else {
                    // selectlist is rebuilt from the chips' isselect flags, so it matches what the
                    // user sees when it is returned.
                    selectlist.clear();
                    for (DDValue ddValue : listTag) {
                        if (ddValue.isselect()) {
                            selectlist.add(ddValue);
                        }
                    }
                    try {
                        Gson gson = new Gson();
                        // Gson turns the id list into a JSON array string, and that string is
                        // parsed into an org.json JSONArray so it can be nested in the JSONObject;
                        // for example, ids "3" and "7" give {"tagsNum":2,"tagsIDs":["3","7"]}.
                        String jsonlist = gson.toJson(tagIds);
                        JSONArray jsonarray = new JSONArray(jsonlist);
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("tagsNum", tagIds.size());
                        jsonObject.put("tagsIDs", jsonarray);
                        RequestParams params = new RequestParams();
                        params.put("tags", jsonObject);
                        DDHttpUtils.postHttp("employer_set_teamhighlight_tags.php", params, 2, this);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                break;
            case R.id.error_textview:
                getUserTag();
                break;
            default:
                break;
        }
    }

    @Override
    public void callback(ResponseData result, int actionId) {
        super.callback(result, actionId);
        if (result.isErrorCaught()) {
            // An error from either request, including submit, hides the chips and shows the
            // message in the error view.
            statu(false, result.getErrorMessage());
        } else {
            switch (actionId) {
                case 0:
                    // Both lists are reset, so a retry rebuilds the selection from selectlist and
                    // does not stack entries.
                    listTag.clear();
                    tagIds.clear();
                    BaseJSONArray array = result.getJsonResult().optBaseJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        DDValue ddValue = new DDValue(5, array.getJSONObject(i), false);
                        // Each fetched tag is compared by id against every previous choice; a
                        // match is shown selected and its id is added to tagIds, so it counts
                        // toward the eight-tag limit.
                        for (int j = 0; j < selectlist.size(); j++) {
                            if (ddValue.getId().equals(selectlist.get(j).getId())) {
                                ddValue.setIsselect(true);
                                tagIds.add(ddValue.getId()) ;
                            }
                        }
                        listTag.add(ddValue);
                    }
                    // An empty tag list shows the no-data message, which can be tapped to retry.
                    if (listTag.size() == 0) {
                        statu(false, getString(R.string.e_no_data));
                    } else {
                        statu(true, "");
                    }
                    // Chips are redrawn even when empty, so chips from an earlier load are
                    // removed.
                    loadFlowlaout();
                    break;
                case 2:
                    // The cached response stored under the profile endpoint name is deleted after
                    // the tags change.
                    CatchUtils.deleteCatch("employer_query_profile.php");
                    DDUtils.saveTransferCache("intent_ddexpectindustry_info", selectlist);
                    setResult(RESULT_OK);
                    finish();
                    break;
                default:
                    break;

            }
        }
    }

    public void loadFlowlaout() {
        flowLayout.removeAllViews();
        int i = 0;
        for (DDValue item : listTag) {
            View v = View.inflate(flowLayout.getContext(), R.layout.company_job_item, null);
            TextView textView = (TextView) v.findViewById(R.id.tv_flexItem);
            textView.setText(item.getValue());
            // Each chip's view tag holds its index in listTag, which the click listener reads back
            // to find its DDValue.
            textView.setTag(i++);
            if (item.isselect()) {
                textView.setBackgroundResource(R.drawable.active_round_corner_bg_normal);
                ViewUtils.setTextColor(DDBossLiangDianActivity.this, textView, R.color.white);
            } else {
                textView.setBackgroundResource(R.drawable.shape_round_light_gray_fill);
                ViewUtils.setTextColor(DDBossLiangDianActivity.this, textView, R.color.light_black);
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int i = (int) v.getTag();
                    String id = listTag.get(i).getId() ;
                    // A selected chip is always deselected; an unselected one is selected only
                    // while fewer than 8 are chosen, so with 8 chosen, tapping a ninth chip shows
                    // a toast and leaves it gray.
                    if (tagIds.contains(id)){
                        tagIds.remove(id) ;
                        listTag.get(i).setIsselect(false);
                        v.setBackgroundResource(R.drawable.shape_round_light_gray_fill);
                        ViewUtils.setTextColor(DDBossLiangDianActivity.this, v, R.color.light_black);
                    }else {
                        if (tagIds.size() >= 8) {
                            showToast("最多只能选择8个");
                        } else {
                            listTag.get(i).setIsselect(true);
                            tagIds.add(id);
                            v.setBackgroundResource(R.drawable.active_round_corner_bg_normal);
                            ViewUtils.setTextColor(DDBossLiangDianActivity.this, v, R.color.white);
                        }
                    }
                }
            });
            flowLayout.addView(v);
        }

    }

    /**
     * ischeck true shows the chips; false shows info in the error view and makes that view
     * clickable, which routes to getUserTag through onClick.
     */
    private void statu(boolean ischeck, String info) {

        if (ischeck) {
            flowLayout.setVisibility(View.VISIBLE);
            mErrorTv.setVisibility(View.GONE) ;
        } else {
            flowLayout.setVisibility(View.GONE);
            mErrorTv.setVisibility(View.VISIBLE);
            mErrorTv.setText(info);
            mErrorTv.setOnClickListener(this);
        }
    }
}
