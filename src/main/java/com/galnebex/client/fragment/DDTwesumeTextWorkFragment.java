/*
 * Shows work experience entries in a ListView that ends in a null row, which the adapter draws as
 * an add button. Each entry row also shows a grid of strength labels. setData must run before
 * onCreateView, which appends the null row once. The edit text caches the tapped entry and opens
 * DD_WorkExpActivity with code 22, and the add button opens it with code 11. On RESULT_OK the
 * resume is posted for again with tag 0, and callback refills the list and re-adds the null row.
 */
package com.galnebex.client.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.app.http.BaseJSONObject;
import com.base.app.http.util.ResponseData;
import com.loopj.android.http.RequestParams;
import com.galnebex.client.R;
import com.galnebex.client.activity.DD_WorkExpActivity;
import com.galnebex.client.adapter.DDLabelAdapter;
import com.galnebex.client.bean.DDTouristWjlInfo;
import com.galnebex.client.bean.DDValue;
import com.galnebex.client.bean.DDWorkExperienceWJL;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.util.DDUtils;
import com.galnebex.client.view.DDGridViewForScrollView;

import java.util.ArrayList;
import java.util.List;

public class DDTwesumeTextWorkFragment extends BaseFragment {

    private TwesumeTextWorkAdapter adapter;
    private ListView lv_workExp;
    /**
     * Read live by the adapter; while the view exists, its last element is null and stands for the
     * add row.
     */
    private ArrayList<DDWorkExperienceWJL> workexperienceArray;

    /**
     * Keeps the caller's list object itself, so onCreateView's null row is also appended to that
     * list.
     */
    public void setData(ArrayList<DDWorkExperienceWJL> workexperienceArray) {
        this.workexperienceArray = workexperienceArray;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.twesume_text_work_fragment, container, false);
        lv_workExp = view.findViewById(R.id.lv_workExp);
        // With no data set, an empty list is used so that the add row still shows.
        if (workexperienceArray == null) {
            workexperienceArray = new ArrayList<DDWorkExperienceWJL>();
        }
        // trailing null entry renders the "add" button row
        if (workexperienceArray.isEmpty() || workexperienceArray.get(workexperienceArray.size() - 1) != null) {
            // The guard avoids a second trailing null when the view is rebuilt; for example, [a,
            // b] becomes [a, b, null], and [a, null] is left as is.
            workexperienceArray.add(null);
        }
        adapter = new TwesumeTextWorkAdapter();
        lv_workExp.setAdapter(adapter);

        return view;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_edit:
                // getView set this tag to the row's entry, so the cast gets the entry to edit.
                DDWorkExperienceWJL ddWorkExperienceWJL = (DDWorkExperienceWJL) v.getTag();
                // The entry is passed to the editing activity through the transfer cache under
                // "data", not through the Intent.
                DDUtils.saveTransferCache("data",ddWorkExperienceWJL);
                startActivityForResult(new Intent(getContext(), DD_WorkExpActivity.class), 22);
                break;
            case R.id.btn_addWorkExp:
                startActivityForResult(new Intent(getContext(), DD_WorkExpActivity.class), 11);
                break;
        }
    }

    @Override
    public void callback(ResponseData data, int tag) {
        super.callback(data, tag);
        // Errors only raise a toast, and the list on screen stays as it was.
        if (data.isErrorCaught()) {
            showToast(data.getErrorMessage());
            return;
        }
        switch (tag) {
            // Tag 0 is the tag used by the post in onActivityResult.
            case 0:
                Log.e("JJY","CALLBACK");
                BaseJSONObject dataJson = data.getJsonResult().optBaseJSONObject("data");
                DDTouristWjlInfo ddtouristcattleinfo = new DDTouristWjlInfo(dataJson);
                if (workexperienceArray != null) {
                    // Cleared in place, so the same list object is emptied and refilled.
                    workexperienceArray.clear();
                }
                workexperienceArray.addAll(ddtouristcattleinfo.getWorkexperienceArray());
                // Puts the add row back last; for example, 3 server entries give 4 rows.
                workexperienceArray.add(null);
                // A new adapter forces the ListView to reload every row from the refilled list.
                adapter = new TwesumeTextWorkAdapter();
                lv_workExp.setAdapter(adapter);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is ignored, so an edit (22) and an add (11) both reload the full resume;
        // other result codes send nothing.
        if (resultCode == Activity.RESULT_OK) {
            RequestParams requestParams = new RequestParams();
            DDHttpUtils.postHttp("jobfinder_view_myself_resume_v2.php", requestParams, 0, false, this);
        }
    }

    /**
     * Looks up a row's views once per inflated row. The layout holds both the entry block and the
     * add button.
     */
    class Holder {
        TextView tv_workDate;
        TextView tv_companyNameAndType;
        TextView tv_jobNameAndDepartment;
        DDGridViewForScrollView gv_skill;
        TextView tv_jobDuty;
        TextView tv_edit;

        View v_topSpace;
        Button btn_addWorkExp;
        RelativeLayout rl_workExp;

        public Holder(View view) {
            rl_workExp = view.findViewById(R.id.rl_workExp);
            v_topSpace = view.findViewById(R.id.v_topSpace);
            tv_workDate = view.findViewById(R.id.tv_workDate);
            tv_companyNameAndType = view.findViewById(R.id.tv_companyNameAndType);
            tv_jobNameAndDepartment = view.findViewById(R.id.tv_jobNameAndDepartment);
            gv_skill = view.findViewById(R.id.gv_skill);
            tv_jobDuty = view.findViewById(R.id.tv_jobDuty);
            tv_edit = view.findViewById(R.id.tv_edit);
            btn_addWorkExp = view.findViewById(R.id.btn_addWorkExp);
        }

    }

    /**
     * getItemId returns the position; rows have no other id here.
     */
    class TwesumeTextWorkAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return workexperienceArray.size();
        }

        @Override
        public DDWorkExperienceWJL getItem(int position) {
            return workexperienceArray.get(position);
        }

        @Override
        public long getItemId(int id) {
            return id;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            Holder holder;
            // Inflates only when there is no recycled view; recycled rows already hold their
            // Holder as a tag.
            if (view == null) {
                view = View.inflate(getContext(), R.layout.twesume_text_work_fragment_item, null);
                holder = new Holder(view);
                view.setTag(holder);
            }
            holder = (Holder) view.getTag();
            DDWorkExperienceWJL workExp = (DDWorkExperienceWJL) getItem(position);
            if (workExp != null) {
                holder.rl_workExp.setVisibility(View.VISIBLE);
                holder.btn_addWorkExp.setVisibility(View.GONE);

                holder.tv_workDate.setText(workExp.getStartdate() + "—" + workExp.getEnddate());
                // The company name and industry name are joined with " | ", for example "Acme |
                // Retail".
                holder.tv_companyNameAndType.setText(workExp.getCompanyname() + " | " + workExp.getIndustryname());
                holder.tv_jobNameAndDepartment.setText(workExp.getJobtitle() + " | " + workExp.getDepartment());
                // getJobstrenths must return a list rather than null, because its size is read
                // directly below.
                List<DDValue> jobstrenths = workExp.getJobstrenths();
                List<String> labelList = new ArrayList<>();
                // Copies each strength's value string in order; for example, two strength values
                // give a two-label list for the grid.
                for (int j = 0; j < jobstrenths.size(); j++) {
                    labelList.add(jobstrenths.get(j).getValue());
                }
                // A new label adapter for each bound row replaces the labels a recycled row showed
                // for an earlier entry.
                DDLabelAdapter adapter = new DDLabelAdapter(getContext(), labelList);
                holder.gv_skill.setAdapter(adapter);
                holder.tv_jobDuty.setText(workExp.getJobdesc());
                // This tag is what onClick reads to know which entry to edit.
                holder.tv_edit.setTag(workExp);
                holder.tv_edit.setOnClickListener(DDTwesumeTextWorkFragment.this);
            } else {
                // The null add row hides the entry block and shows only the add button.
                holder.rl_workExp.setVisibility(View.GONE);
                holder.btn_addWorkExp.setVisibility(View.VISIBLE);
                holder.btn_addWorkExp.setOnClickListener(DDTwesumeTextWorkFragment.this);
            }

            // A real entry at position 0 shows the top spacer, and every later position hides it,
            // which resets recycled rows.
            if (position == 0) {
                if (workExp != null) {
                  holder.v_topSpace.setVisibility(View.VISIBLE);
                }
            } else {
                holder.v_topSpace.setVisibility(View.GONE);
            }
            return view;
        }
    }
}
