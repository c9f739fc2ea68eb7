/*
 * Reuses the advantage screen's layout but builds a single voice item from the education bean,
 * with the same hidden tip panel. The item's listener from setDisKnowOnclickListener hides the
 * item container and shows the panel with a title and a sample answer for education history. The
 * close button swaps them back. setData must run before onCreateView, because the bean is read
 * while the view is built.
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

public class DDTwesumeVoiceEduFragment extends BaseFragment {
    private DDTwesumeVoiceBean eduBean;
    private LinearLayout ll_voiceContent, ll_disknowTalkContent;
    private TextView tv_disknowTalkTitle, tv_disknowTalkText;
    private Button btn_diknowTalkClose;

    public void setData(DDTwesumeVoiceBean eduBean) {
        this.eduBean = eduBean;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.twesume_voice_adv_fragment, container, false);
        ll_voiceContent = view.findViewById(R.id.ll_voiceContent);
        // Cleared so that the container holds only the one item view added below.
        ll_voiceContent.removeAllViews();
        ll_disknowTalkContent = view.findViewById(R.id.ll_disknowTalkContent);
        // The tip panel starts hidden and is shown only in place of the item container.
        ll_disknowTalkContent.setVisibility(View.GONE);
        tv_disknowTalkTitle = view.findViewById(R.id.tv_disknowTalkTitle);
        tv_disknowTalkText = view.findViewById(R.id.tv_disknowTalkText);

        btn_diknowTalkClose = view.findViewById(R.id.btn_diknowTalkClose);


        DDTwesumeVoiceItemView voiceItemView = new DDTwesumeVoiceItemView();
        ll_voiceContent.addView(voiceItemView.initView(eduBean, mActivity, "教育经历"));//教育经历
        voiceItemView.setDisKnowOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the item so that the tip panel replaces it instead of appearing beside it.
                ll_voiceContent.setVisibility(View.GONE);
                ll_disknowTalkContent.setVisibility(View.VISIBLE);
                tv_disknowTalkTitle.setText("教育经历");
                tv_disknowTalkText.setText("你可以介绍说: '我什么时间到什么时间在某大学学的什么专业, 期间主要学了什么', 如果有多个教育经历, 请逐个描述清楚。");
            }
        });
        // Closing hides the tip and shows the item container again.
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
