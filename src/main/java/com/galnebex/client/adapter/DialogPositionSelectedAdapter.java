/*
 * Backs a two-level expandable list in which each group is a DDAllJobType2 entry and its children
 * are that entry's getLevel3() items, and keeps at most one child highlighted through this
 * adapter. getGroupView sets the header arrow and text colour from the expansion state.
 * getChildView styles each child from the bean's isselect flag and installs a click handler. That
 * handler unflags the previously clicked child, flags the new one, redraws the whole list and
 * reports the child's name and id to the OnSingleClickListener. Selection is stored on the beans
 * of the list passed in, so that list is changed in place, with lastSelectJobType remembering the
 * last bean flagged.
 */
package com.galnebex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.galnebex.client.R;
import com.galnebex.client.bean.DDAllJobType2;
import com.galnebex.client.bean.DDAllJobType3;
import com.galnebex.client.dialog.OnSingleClickListener;
import com.galnebex.client.util.ViewUtils;

import java.util.List;

/**
 * 选择职位(二级列表)适配器
 *
 */
public class DialogPositionSelectedAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    private final List<DDAllJobType2> ddalljobtype2List;
    /**
     * Receives every child click, after the selection flags have been updated and a redraw
     * requested.
     */
    private final OnSingleClickListener onSingleClickListener;
    /**上次选择的item*/
    private DDAllJobType3 lastSelectJobType;

    public DialogPositionSelectedAdapter(Context context,
                                         List<DDAllJobType2> ddalljobtype2List,
                                         OnSingleClickListener onSingleClickListener) {
        this.context = context;
        this.ddalljobtype2List = ddalljobtype2List;
        this.inflater = LayoutInflater.from(context);
        this.onSingleClickListener = onSingleClickListener;
    }

    @Override
    public int getGroupCount() {
        // A null list shows no groups; the other accessors do not check for null and are only
        // reached for positions below the counts returned here.
        return ddalljobtype2List == null ? 0 : ddalljobtype2List.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose getLevel3() is null reports zero children, so getChild is never asked for
        // its items.
        List<DDAllJobType3> ddalljobtype3List = ddalljobtype2List.get(groupPosition).getLevel3();
        return ddalljobtype3List == null ? 0 : ddalljobtype3List.size();
    }

    @Override
    public DDAllJobType2 getGroup(int groupPosition) {
        return ddalljobtype2List.get(groupPosition);
    }

    @Override
    public DDAllJobType3 getChild(int groupPosition, int childPosition) {
        return ddalljobtype2List.get(groupPosition).getLevel3().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds returns false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at 0 in every group, so they are unique only within one group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.dialog_position_selected_group
                    , parent, false);
            TextView tv_groupPositon = (TextView) convertView.findViewById(R.id.tv_groupPositon);
            // The tag holds the TextView itself and acts as the view holder, so recycled rows skip
            // findViewById.
            convertView.setTag(tv_groupPositon);
        }

        // Runs for both new and recycled views, so every field set below must be set in both
        // branches of each condition.
        TextView tv_groupPositon = (TextView) convertView.getTag();
        tv_groupPositon.setText(getGroup(groupPosition).getLevel2_name());
        // Expanded groups show the upward arrow in the primary colour; collapsed groups show the
        // downward arrow in light black.
        if(isExpanded) {
            ViewUtils.setDrawableRight(context, tv_groupPositon, R.drawable.icon_step_arrow_top);
            ViewUtils.setTextColor(context, tv_groupPositon, R.color.colorPrimary);
        }else {
            ViewUtils.setDrawableRight(context, tv_groupPositon, R.drawable.icon_step_arrow_bottom);
            ViewUtils.setTextColor(context, tv_groupPositon, R.color.light_black);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.dialog_position_selected_child
                    , parent, false);
            TextView tv_childPositon = (TextView) convertView.findViewById(R.id.tv_childPositon);
            convertView.setTag(tv_childPositon);
        }

        TextView tv_childPositon = (TextView) convertView.getTag();
        // Declared final so the click handler below captures the bean shown in this row at bind
        // time.
        final DDAllJobType3 allJobType3 = getChild(groupPosition, childPosition);

        tv_childPositon.setText(allJobType3.getLevel3_name());
        // The look depends only on the bean's flag, so a recycled row takes on the state of
        // whatever child it now shows.
        if(allJobType3.isselect()) {
            tv_childPositon.setBackgroundResource(R.drawable.shape_round_green_empty);
            ViewUtils.setTextColor(context, tv_childPositon, R.color.colorPrimary);
        }else {
            tv_childPositon.setBackgroundResource(R.drawable.shape_round_white_fill);
            ViewUtils.setTextColor(context, tv_childPositon, R.color.text_content);
        }

        // The listener is replaced on every bind because a recycled row may now show a different
        // child.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // lastSelectJobType starts null, so the first click has nothing to clear; after
                // that, clearing it keeps only one child flagged through this adapter.
                if (lastSelectJobType != null) {
                    lastSelectJobType.setIsselect(false);
                }

                allJobType3.setIsselect(true);
                lastSelectJobType = allJobType3;
                // Redraws every visible row so the old child loses its highlight and the new one
                // gains it.
                DialogPositionSelectedAdapter.this.notifyDataSetChanged();

                // Passes the child's name and id plus the fixed string "2" as the third argument.
                onSingleClickListener.onClick(allJobType3.getLevel3_name(), allJobType3.getLevel3_id(), "2");
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child reports as selectable.
        return true;
    }
}
