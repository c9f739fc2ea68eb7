/*
 * Shows the second and third levels of a job category read from the transfer cache under
 * "intent_ddalljobtype_info". The level-2 names form a list, and the level-3 entries of the
 * selected one appear as tappable chips in a FlowLayout. The first level-2 entry starts selected;
 * tapping another moves the flag, updates the title kept for the result and rebuilds the chips.
 * Tapping a chip stores that title, the selected level-2 entry and the tapped level-3 entry in the
 * transfer cache and finishes with RESULT_OK.
 */
package com.galnebex.client.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnebex.client.R;
import com.galnebex.client.adapter.DDSelectJobAdapter;
import com.galnebex.client.bean.DDAllJobType;
import com.galnebex.client.bean.DDAllJobType2;
import com.galnebex.client.bean.DDAllJobType3;
import com.galnebex.client.util.DDUtils;
import com.galnebex.client.util.ViewUtils;
import com.galnebex.client.view.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择职位
 */
public class DDSelectJobPositionActivity extends BaseActivity {
    private DDSelectJobAdapter ddselectjobadapter;
    private ListView jobTitleListView;
    private FlowLayout flowLayout;
    private List<DDAllJobType2> ddalljobtype2List;
    private List<DDAllJobType3> ddalljobtype3List;
    DDAllJobType ddAllJobType;
    private DDAllJobType2 ddalljobtype2;

    /**
     * Starts as the level-1 name and becomes the level-2 name after a list tap; whichever it holds
     * when a chip is tapped is the one returned.
     */
    private String jobTitle = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd_activity_selectjobposition);
        // initView reads this right away, so the caller must store the category under this key
        // before starting the screen.
        ddAllJobType = (DDAllJobType) DDUtils.getTransferCache("intent_ddalljobtype_info");
        initView();
    }

    private void initView() {
        getTopView();
        jobTitleListView = (ListView) findViewById(R.id.jobTitleListView);
        flowLayout = (FlowLayout) findViewById(R.id.flowLayout);

        jobTitleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears every flag and then marks the tapped row, so exactly one level-2 entry is
                // selected.
                for (int i = 0; i < ddalljobtype2List.size(); i++) {
                    ddalljobtype2List.get(i).setIsselect(false);
                }
                ddalljobtype2List.get(position).setIsselect(true);

                ddselectjobadapter.initData(ddalljobtype2List);

                ddalljobtype2 = ddalljobtype2List.get(position);
                // Only the returned title changes here; the screen title set in initView keeps the
                // level-1 name.
                jobTitle = ddalljobtype2List.get(position).getLevel2_name();

                ddalljobtype3List = ddalljobtype2List.get(position).getLevel3();
                loadFlowlaout(ddalljobtype3List);
            }
        });

        // If the user never taps a level-2 row, the level-1 name is what gets returned with the
        // chip.
        jobTitle = ddAllJobType.getLevel1_name();
        mCenter.setText(jobTitle);

        ddalljobtype2List = ddAllJobType.getLevel2();
        // The first level-2 entry must exist; it is preselected so the list and the chips agree
        // before any tap.
        ddalljobtype2List.get(0).setIsselect(true);
        ddalljobtype2 = ddalljobtype2List.get(0);
        ddselectjobadapter = new DDSelectJobAdapter(this, ddalljobtype2List);
        jobTitleListView.setAdapter(ddselectjobadapter);

        //填充第三级
        ddalljobtype3List = new ArrayList<>();
        ddalljobtype3List = ddalljobtype2List.get(0).getLevel3();
        loadFlowlaout(ddalljobtype3List);
    }

    /**
     * 填充FlowLayout
     */
    public void loadFlowlaout(List<DDAllJobType3> ddalljobtype3List) {
        // Cleared first, so switching level-2 entries replaces the chips rather than adding to
        // them.
        flowLayout.removeAllViews();
        int i=0;
        for (DDAllJobType3 item : ddalljobtype3List) {
            View v = View.inflate(flowLayout.getContext(), R.layout.company_job_item, null);
            TextView tv = (TextView) v.findViewById(R.id.tv_flexItem);
           tv.setText(item.getLevel3_name());
            // The tag holds the chip's index in the passed list, e.g. the third chip gets 2, and
            // the click handler uses it to fetch that entry.
            tv.setTag(i);
            // Colors follow each level-3 entry's own selection flag; nothing on this screen
            // changes those flags.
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
                    DDUtils.saveTransferCache("intent_ddjobtitle_info",jobTitle);
                    DDUtils.saveTransferCache("intent_ddalljobtype2_info",ddalljobtype2);
                    // Indexes the field rather than the parameter; both refer to the same list
                    // because each call passes the field.
                    DDUtils.saveTransferCache("intent_ddalljobtype3_info",ddalljobtype3List.get(position));
                    setResult(RESULT_OK);
                    finish();
                }
            });
            flowLayout.addView(v);
            i++;
        }
    }
}
