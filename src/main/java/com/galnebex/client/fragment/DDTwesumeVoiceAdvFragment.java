/*
 * Shows two voice items, one built from the bright-point bean and one from the advantage bean, in
 * a single container, with a hidden tip panel below them. Each item's listener from
 * setDisKnowOnclickListener hides the item container and fills the shared tip panel with that
 * item's title and sample answer. The close button swaps the two back. setData must be called
 * before onCreateView, because both beans are read while the view is built.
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

public class DDTwesumeVoiceAdvFragment extends BaseFragment {
    private DDTwesumeVoiceBean brightBean;//亮点的bean
    private DDTwesumeVoiceBean advBean;//优势的bean

    private LinearLayout ll_voiceContent, ll_disknowTalkContent;
    private TextView tv_disknowTalkTitle, tv_disknowTalkText;
    private Button btn_diknowTalkClose;

    public void setData(DDTwesumeVoiceBean brightBean, DDTwesumeVoiceBean advBean) {
        this.brightBean = brightBean;
        this.advBean = advBean;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.twesume_voice_adv_fragment, container, false);
        ll_voiceContent = view.findViewById(R.id.ll_voiceContent);
        // Clearing first means the container holds only the item views added below.
        ll_voiceContent.removeAllViews();
        ll_disknowTalkContent = view.findViewById(R.id.ll_disknowTalkContent);
        // The tip panel starts hidden; each handler below shows exactly one of the two containers.
        ll_disknowTalkContent.setVisibility(View.GONE);
        tv_disknowTalkTitle = view.findViewById(R.id.tv_disknowTalkTitle);
        tv_disknowTalkText = view.findViewById(R.id.tv_disknowTalkText);

        btn_diknowTalkClose = view.findViewById(R.id.btn_diknowTalkClose);


        DDTwesumeVoiceItemView voiceItemView = new DDTwesumeVoiceItemView();
        // mActivity and the title string are passed with the bean to build the item's view, which
        // is added above the second item.
        ll_voiceContent.addView(voiceItemView.initView(brightBean, mActivity, "我的亮点"));//亮点
        voiceItemView.setDisKnowOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both tips share one panel, so the title and text are overwritten for the chosen
                // item before it is shown.
                ll_voiceContent.setVisibility(View.GONE);
                ll_disknowTalkContent.setVisibility(View.VISIBLE);
                tv_disknowTalkTitle.setText("我的亮点");
                tv_disknowTalkText.setText("你可以介绍说: '我是运营九段, 产品疯子, 从不揍程序猿, 聪明绝顶, 独当一面, 用户需求癖, 路子野。' 等结合自己的亮点标签来提升自己的竞争力。");
            }
        });
        DDTwesumeVoiceItemView voiceItemView1 = new DDTwesumeVoiceItemView();
        ll_voiceContent.addView(voiceItemView1.initView(advBean, mActivity, "我的优势"));//优势
        voiceItemView1.setDisKnowOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_voiceContent.setVisibility(View.GONE);
                ll_disknowTalkContent.setVisibility(View.VISIBLE);
                tv_disknowTalkTitle.setText("我的优势");
                tv_disknowTalkText.setText("你可以介绍说: '我的优势是学习能力超强, 注重细节, 做走心产品。' 等优势来提升自己的竞争力。");
            }
        });
        // One close button serves both tips and brings the item container back.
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
