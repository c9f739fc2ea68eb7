/*
 * Lists job summaries from HomepageJob beans, showing each job's title, salary and a detail line.
 * Rows are recycled through a Holder created once for each inflated view. setData swaps the
 * backing list but does not refresh, so the caller must call notifyDataSetChanged afterwards.
 */
package com.galnebex.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnebex.client.R;
import com.galnebex.client.bean.HomepageJob;

import java.util.List;

/**
 * 微职位适配器
 *
 */
public class TinyHomepageJobAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Not final, because setData replaces it.
     */
    private List<HomepageJob> dataList;

    public TinyHomepageJobAdapter(Context context, List<HomepageJob> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    /**
     * Only swaps the reference; the list redraws once the caller calls notifyDataSetChanged.
     */
    public void setData(List<HomepageJob> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list, from the constructor or from setData, shows as empty.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public HomepageJob getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HomepageJob homePage = getItem(position);
        if (convertView == null) {
            // Inflated without a parent, so the root's layout parameters from the XML are not
            // applied here.
            convertView = View.inflate(context, R.layout.dd_layout_wzyjob, null);
            Holder holeder = new Holder(convertView);
            // The Holder is created only for newly inflated views; recycled views reuse the one in
            // their tag.
            convertView.setTag(holeder);
        }
        Holder holeder = (Holder) convertView.getTag();

        holeder.tv_jobTitle.setText(homePage.getJobtitle());
        // The salary is placed into the salary_with_mark string resource as its format argument.
        holeder.tv_jobMoney.setText(context.getString(R.string.salary_with_mark, homePage.getSalary()));
        // Joins city, experience and education with " | "; for values A, B and C the line reads "A
        // | B | C".
        holeder.tv_jobDetail.setText(homePage.getCity() + " | " + homePage.getExperience()
                + " | " + homePage.getEdu());

        return convertView;
    }

    private class Holder {
        final TextView tv_jobTitle;
        final TextView tv_jobMoney;
        final TextView tv_jobDetail;
        final TextView tv_jobType;

        Holder(View view) {
            tv_jobTitle = (TextView) view.findViewById(R.id.tv_jobTitle);
            tv_jobMoney = (TextView) view.findViewById(R.id.tv_jobMoney);
            tv_jobDetail = (TextView) view.findViewById(R.id.tv_jobDetial);
            tv_jobType = (TextView) view.findViewById(R.id.tv_jobType);
        }
    }
}
