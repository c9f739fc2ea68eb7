/*
 * Shows the work-experience voice entry. It adds one DDTwesumeVoiceItemView with the "工作经历" title,
 * which selects that section's record file, upload endpoint and delete type, and it switches
 * between the voice content and a panel of speaking tips. setData must be called before
 * onCreateView for the stored bean to show; without it the item shows its empty hint.
 */
package com.galnebex.client.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnebex.client.R;
import com.galnebex.client.bean.DDTwesumeVoiceBean;

public class DDTwesumeVoiceWorkFragment extends BaseFragment {
    private LinearLayout ll_voiceContent, ll_disknowTalkContent;
    private TextView tv_disknowTalkTitle, tv_disknowTalkText;
    private Button btn_diknowTalkClose;
    private DDTwesumeVoiceBean workBean;

    public void setData(DDTwesumeVoiceBean bean) {
        workBean = bean;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.twesume_voice_adv_fragment, container, false);
        ll_voiceContent = view.findViewById(R.id.ll_voiceContent);
        // Cleared so the container holds only the item added below.
        ll_voiceContent.removeAllViews();
        ll_disknowTalkContent = view.findViewById(R.id.ll_disknowTalkContent);
        ll_disknowTalkContent.setVisibility(View.GONE);
        tv_disknowTalkTitle = view.findViewById(R.id.tv_disknowTalkTitle);
        tv_disknowTalkText = view.findViewById(R.id.tv_disknowTalkText);
        btn_diknowTalkClose = view.findViewById(R.id.btn_diknowTalkClose);
        DDTwesumeVoiceItemView itemView = new DDTwesumeVoiceItemView();
        ll_voiceContent.addView(itemView.initView(workBean, mActivity, "工作经历"));
        // Tapping the item's tips link hides the voice content and fills the tips panel with a
        // sample description for this section.
        itemView.setDisKnowOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 显示不会说下的介绍
                ll_voiceContent.setVisibility(View.GONE);
                ll_disknowTalkContent.setVisibility(View.VISIBLE);
                tv_disknowTalkTitle.setText("工作经历");
                tv_disknowTalkText.setText("你可以介绍说: '我什么时间到什么时间在哪个公司的什么部门担任什么职位, 期间主要负责哪些工作。' 具体工作职责可以分条说清楚, 如果有多个工作经历, 可以挑其中比较重要的两个或多个, 并逐个描述清楚。");
            }
        });
        // Closing the tips panel restores the voice content.
        btn_diknowTalkClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_voiceContent.setVisibility(View.VISIBLE);
                ll_disknowTalkContent.setVisibility(View.GONE);
            }
        });
        return view;
    }

}
