/*
 * Shows a list of education entries in a ListView that always ends in a null row, which the
 * adapter draws as an add button instead of an entry. setData has to be called before onCreateView
 * if entries should appear. onCreateView then appends the null row once. Tapping an entry's edit
 * text puts that entry in the transfer cache and opens DD_EducationExpActivity with request code
 * 22, while the add button opens it with code 11. Any RESULT_OK return posts to the resume
 * endpoint with tag 0, and callback refills the list from the response and re-adds the null row.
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
import com.galnebex.client.activity.DD_EducationExpActivity;
import com.galnebex.client.bean.DDEduExperience;
import com.galnebex.client.bean.DDTouristWjlInfo;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.util.DDUtils;

import java.util.ArrayList;

public class DDTwesumeTextEduFragment extends BaseFragment {

    private TwesumeTextWorkAdapter adapter;
    private ListView lv_workExp;
    /**
     * Backing list for the adapter, which reads it on every getCount and getItem call. While the
     * view exists, its last element is the null add-button row.
     */
    private ArrayList<DDEduExperience> eduexperienceArray;

    /**
     * Keeps the caller's list object itself, so the null row added in onCreateView is also
     * appended to the caller's list.
     */
    public void setData(ArrayList<DDEduExperience> eduexperienceArray) {
        this.eduexperienceArray = eduexperienceArray;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.twesume_text_work_fragment, container, false);
        lv_workExp = view.findViewById(R.id.lv_workExp);
        // With no data set, an empty list is used so that the add row still shows.
        if (eduexperienceArray == null) {
            eduexperienceArray = new ArrayList<DDEduExperience>();
        }
        // trailing null entry renders the "add" button row
        if (eduexperienceArray.isEmpty() || eduexperienceArray.get(eduexperienceArray.size() - 1) != null) {
            // The guard stops a second null being stacked when the view is created again for the
            // same fragment. For example, [] becomes [null], a list of 2 entries becomes 3 with
            // index 2 null, and [a, null] stays unchanged.
            eduexperienceArray.add(null);
        }
        // The adapter holds no state of its own, so a new one can be set whenever the view is
        // built.
        adapter = new TwesumeTextWorkAdapter();
        lv_workExp.setAdapter(adapter);

        return view;
    }

    /**
     * Handles both row controls; getView registers this fragment as their click listener.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_edit:
                // getView tags the edit text with its row's entry, so this cast returns the entry
                // shown in the tapped row.
                DDEduExperience ddEduExperience = (DDEduExperience) v.getTag();
                // The entry reaches the editing activity through the transfer cache under "data",
                // not through the Intent extras.
                DDUtils.saveTransferCache("data",ddEduExperience);
                startActivityForResult(new Intent(getContext(), DD_EducationExpActivity.class), 22);
                break;
            case R.id.btn_addEduExp:
                startActivityForResult(new Intent(getContext(), DD_EducationExpActivity.class), 11);
                break;
        }
    }

    @Override
    public void callback(ResponseData data, int tag) {
        super.callback(data, tag);
        // On error, only a toast appears and the current list stays on screen.
        if (data.isErrorCaught()) {
            showToast(data.getErrorMessage());
            return;
        }
        switch (tag) {
            // Tag 0 matches the post made in onActivityResult.
            case 0:
                Log.e("JJY","CALLBACK");
                BaseJSONObject dataJson = data.getJsonResult().optBaseJSONObject("data");
                DDTouristWjlInfo ddtouristcattleinfo = new DDTouristWjlInfo(dataJson);
                if (eduexperienceArray != null) {
                    // The list is cleared in place, so the same list object is emptied and then
                    // refilled.
                    eduexperienceArray.clear();
                }
                eduexperienceArray.addAll(ddtouristcattleinfo.getEduexperienceArray());
                // Puts the add row back after the server entries; for example, 2 entries give a
                // count of 3 with the button last.
                eduexperienceArray.add(null);
                // A new adapter makes the ListView reload all rows from the refilled list.
                adapter = new TwesumeTextWorkAdapter();
                lv_workExp.setAdapter(adapter);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked, so both edit (22) and add (11) returns reload the resume the
        // same way; any other result code sends no request.
        if (resultCode == Activity.RESULT_OK) {
            RequestParams requestParams = new RequestParams();
            // Posts with empty params and tag 0, and the reply is handled by this fragment's
            // callback.
            DDHttpUtils.postHttp("jobfinder_view_myself_resume_v2.php", requestParams, 0, false, this);
        }
    }

    /**
     * Looks up a row's views once per inflated row. The row layout holds both the entry block and
     * the add button, and getView shows one of them.
     */
    class Holder {
        TextView tv_eduDate;
        TextView tv_eduName;
        TextView tv_eduCertificate;
        TextView tv_edit;

        View v_topSpace;
        Button btn_addEduExp;
        RelativeLayout rl_eduExp;

        public Holder(View view) {
            rl_eduExp = view.findViewById(R.id.rl_eduExp);
            v_topSpace = view.findViewById(R.id.v_topSpace);
            tv_eduDate = view.findViewById(R.id.tv_eduDate);
            tv_eduName = view.findViewById(R.id.tv_eduName);
            tv_eduCertificate = view.findViewById(R.id.tv_eduCertificate);
            tv_edit = view.findViewById(R.id.tv_edit);
            btn_addEduExp = view.findViewById(R.id.btn_addEduExp);
        }

    }

    /**
     * getItemId returns the position, since entries carry no id used here.
     */
    class TwesumeTextWorkAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return eduexperienceArray.size();
        }

        @Override
        public DDEduExperience getItem(int position) {
            return eduexperienceArray.get(position);
        }

        @Override
        public long getItemId(int id) {
            return id;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            Holder holder;
            // A row is inflated only when the ListView has no view to recycle; a recycled view
            // already carries its Holder as its tag.
            if (view == null) {
                view = View.inflate(getContext(), R.layout.twesume_text_edu_fragment_item, null);
                holder = new Holder(view);
                view.setTag(holder);
            }
            holder = (Holder) view.getTag();
            DDEduExperience eduExp = (DDEduExperience) getItem(position);
            if (eduExp != null) {
                holder.rl_eduExp.setVisibility(View.VISIBLE);
                holder.btn_addEduExp.setVisibility(View.GONE);

                // Start and end dates are joined by a dash; for example, 2015.09 and 2019.06 give
                // "2015.09—2019.06".
                holder.tv_eduDate.setText(eduExp.getStartdate() + "—" + eduExp.getEnddate());
                holder.tv_eduName.setText(eduExp.getInstitutename());
                holder.tv_eduCertificate.setText(eduExp.getMajortitle() + " | " + eduExp.getEdu());
                // Tagging the edit text with the entry is what lets onClick find which entry to
                // edit.
                holder.tv_edit.setTag(eduExp);
                holder.tv_edit.setOnClickListener(DDTwesumeTextEduFragment.this);
            } else {
                // The null row hides the entry block and shows only the add button.
                holder.rl_eduExp.setVisibility(View.GONE);
                holder.btn_addEduExp.setVisibility(View.VISIBLE);
                holder.btn_addEduExp.setOnClickListener(DDTwesumeTextEduFragment.this);
            }

            // The top spacer shows only when the first row is a real entry. If the list holds only
            // the null row, the spacer is hidden. Every later row hides it explicitly because
            // recycled rows keep their earlier visibility.
            if (position == 0) {
                if (eduExp != null) {
                  holder.v_topSpace.setVisibility(View.VISIBLE);
                } else {
                    holder.v_topSpace.setVisibility(View.GONE);
                }
            } else {
                holder.v_topSpace.setVisibility(View.GONE);
            }
            return view;
        }
    }
}
