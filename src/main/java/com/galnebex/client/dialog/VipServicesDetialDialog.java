/*
 * Builds a dialog describing one VIP service from a VipServicesBean. It chooses the count texts,
 * which rows are visible and the button label from the bean's title, service count and remaining
 * count. The button's tag records its action: 0 only closes the dialog, 1 switches the boss main
 * activity to tab 3, and 2 or 3 open a RongIM customer-service chat. The host Activity is cast to
 * DDBossMainActivity, so any other activity throws ClassCastException in the constructor.
 */
package com.galnebex.client.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnebex.client.R;
import com.galnebex.client.activity.DDBossMainActivity;
import com.galnebex.client.bean.VipServicesBean;
import com.galnebex.client.util.DisplayUtil;
import com.galnebex.client.util.ViewUtils;

import io.rong.imkit.RongIM;

/**
 * Description: 自定义对话框  服务详情对话框
 * 
 */
public class VipServicesDetialDialog implements View.OnClickListener {
    private Dialog dialog;
    private Context context;
    private View view;
    private TextView tv_serviceTitle;
    private TextView tv_serviceDetial;
    private TextView tv_serviceCount;
    private TextView tv_surplusCount;
    private TextView tv_serviceBtn;
    private TextView  tv_upWay;

    VipServicesBean vipServicesBean;

    //老板主界面
    private  DDBossMainActivity activity;
    public VipServicesDetialDialog(Activity context,VipServicesBean vipServicesBean){
        dialog = new Dialog(context, R.style.PositionSelectDialog);
        dialog.setCanceledOnTouchOutside(true);
        this.context=context;
        this.vipServicesBean=vipServicesBean;
        activity=(DDBossMainActivity)context;
        initDialog();
    }

    public void initDialog(){
        view= View.inflate(context, R.layout.vip_service_detial_dialog,null);
        // Uses seven tenths of the screen width, dividing first: 1080/10*7 = 756.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.getDisplayPxWidth(context)/10*7,LinearLayout.LayoutParams.WRAP_CONTENT);
        ImageView iv_close=(ImageView)view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VipServicesDetialDialog.this.dismiss();
            }
        });
        tv_serviceTitle= (TextView) view.findViewById(R.id.tv_serviceTitle);
        tv_serviceDetial= (TextView) view.findViewById(R.id.tv_serviceDetial);
        tv_serviceCount= (TextView) view.findViewById(R.id.tv_serviceCount);
        tv_surplusCount= (TextView) view.findViewById(R.id.tv_surplusCount);
        tv_upWay= (TextView) view.findViewById(R.id.tv_upWay);
        tv_serviceBtn= (TextView) view.findViewById(R.id.tv_serviceBtn);

        tv_serviceTitle.setText(vipServicesBean.getTitle());
        tv_serviceDetial.setText(vipServicesBean.getServiceDetial());
        tv_serviceBtn.setOnClickListener(this);
        // Chooses the layout by exact match on the title text. Any title that matches neither
        // literal falls through to the generic count layout.
        if ("主动沟通".equals(vipServicesBean.getTitle())){
            // A service count of -1 is shown as unlimited and hides the other two rows. The button
            // then depends only on the remaining count: 0 gives tag 2, anything else gives tag 0.
            if (vipServicesBean.getServiceCount()==-1){
                String countTxt="<font color='#30aead'>无限制</font>";
                tv_serviceCount.setText(ViewUtils.fromHtml(countTxt));
                tv_surplusCount.setVisibility(View.GONE);
                tv_upWay.setVisibility(View.GONE);
                if (vipServicesBean.getSurplusCount()==0){
                    tv_serviceBtn.setText("咨询购买");
                    tv_serviceBtn.setTag(2);
                }else{
                    tv_serviceBtn.setText("知道了");
                    tv_serviceBtn.setTag(0);
                }
            }else{
                // Limited case: shows today's remaining count and an upgrade line, and the
                // button's tag 1 leads to the tab switch.
                String countTxt="今日剩余:&nbsp;&nbsp;&nbsp;&nbsp;<font color='#F97474'>"+vipServicesBean.getSurplusCount()+"次 </font>";
                tv_serviceCount.setText(ViewUtils.fromHtml(countTxt));
                 countTxt="购买会员:&nbsp;&nbsp;&nbsp;&nbsp;无限制</font>";
                tv_surplusCount.setText(ViewUtils.fromHtml(countTxt));
                tv_upWay.setVisibility(View.VISIBLE);
                tv_upWay.setText("50活跃度后,每提升10点\n增加一次沟通次数");
                tv_serviceBtn.setText("去提升");
                tv_serviceBtn.setTag(1);
            }
        }else if("在线面试".equals(vipServicesBean.getTitle())){
            // Only a service count of -2 can show the enabled state, and only when the remaining
            // count is nonzero. Every other combination here shows the upgrade prompt with tag 2.
            if (vipServicesBean.getServiceCount()==-2){
                if (vipServicesBean.getSurplusCount()==0){
                    String countTxt="<font color='#F97474'>升级会员立即享受</font>";
                    tv_serviceCount.setText(ViewUtils.fromHtml(countTxt));
                    tv_serviceBtn.setText("咨询购买");
                    tv_serviceBtn.setTag(2);
                }else{
                    String countTxt="<font color='#30aead'>已开启</font>";
                    tv_serviceCount.setText(ViewUtils.fromHtml(countTxt));
                    tv_serviceBtn.setText("知道了");
                    tv_serviceBtn.setTag(0);
                }
            }else{
                String countTxt="<font color='#F97474'>升级会员立即享受</font>";
                tv_serviceCount.setText(ViewUtils.fromHtml(countTxt));
                tv_serviceBtn.setText("咨询购买");
                tv_serviceBtn.setTag(2);
            }
            tv_surplusCount.setVisibility(View.GONE);
            tv_upWay.setVisibility(View.GONE);

        }else{
            // Generic services: a nonzero service count shows the total and remaining counts, with
            // tag 3 while any remain and tag 2 at zero or below. A zero count shows the
            // not-enabled text with tag 2. tv_upWay keeps its layout default in this branch.
            if (vipServicesBean.getServiceCount()!=0){
                String countTxt="会员服务:&nbsp;&nbsp;&nbsp;&nbsp;<font color='#F97474'>"+vipServicesBean.getServiceCount()+" </font>次";
                tv_serviceCount.setText(ViewUtils.fromHtml(countTxt));
                countTxt="剩余次数:&nbsp;&nbsp;&nbsp;&nbsp;<font color='#F97474'>"+vipServicesBean.getSurplusCount()+" </font>次";
                tv_surplusCount.setText(ViewUtils.fromHtml(countTxt));
                if (vipServicesBean.getSurplusCount()>0){
                    tv_serviceBtn.setText("立即使用");
                    tv_serviceBtn.setTag(3);
                }else{
                    tv_serviceBtn.setText("咨询购买");
                    tv_serviceBtn.setTag(2);
                }
            }else{
                String countTxt="<font color='#F97474'>未开启</font>";
                tv_serviceCount.setText(ViewUtils.fromHtml(countTxt));
                tv_surplusCount.setVisibility(View.GONE);
                tv_serviceBtn.setText("咨询购买");
                tv_serviceBtn.setTag(2);
            }
        }




        dialog.setContentView(view,params);
    }


    public void show(){
        dialog.show();
    }
    public void dismiss(){
        if(dialog!=null) dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Every branch above sets an Integer tag, so unboxing here has a value. Tag 0 matches no
        // case and only dismisses.
        int type=(int)v.getTag();
        dismiss();
        switch (type){
            case 1:
               // Tab index 3 is passed as is to DDBossMainActivity.
               activity.setTabSelection(3);
                break;
            case 2:
            // Tags 2 and 3 share one action: both open the same customer-service chat under a
            // fixed display name.
            case 3:
                String name = "官方客服";
                RongIM.getInstance().startCustomerServiceChat(context, "KEFU150001059796166", name, null);
                break;
        }
    }
}
