/*
 * Second step of the same form: takes the StepUserInfoBean from step 1 as USER_INFO, fixes the
 * work city to 深圳 and lets the user pick work experience from a dropdown, then forwards the bean
 * to FinderIntoStep3Activity. The first tap on experience calls getSelectData(21); getDDValueList
 * handles type 21 by building and showing a SpinnerPopuwindow, which later taps reuse. A selection
 * writes text and id into the bean, and checkInput redraws the marks and the next button.
 */
package com.galnebex.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnebex.client.R;
import com.galnebex.client.bean.DDValue;
import com.galnebex.client.bean.StepUserInfoBean;
import com.galnebex.client.dialog.OnSingleClickListener;
import com.galnebex.client.dialog.SpinnerPopuwindow;
import com.galnebex.client.util.DDStringUtils;
import com.galnebex.client.util.DisplayUtil;

import java.util.List;

public class FinderIntoStep2Activity extends BaseActivity {
    private StepUserInfoBean userInfo;

    //工作城市
    private TextView tv_expectCityVal;
    private ImageView iv_expectCityComplete;

    //工作经验
    private TextView tv_workYearValue;
    private ImageView iv_workYearComplete;
    private View v_lineWorkYear;



    //下一步
    private TextView tv_step2Next;

    private SpinnerPopuwindow spinerPopuwindow;
    /**
     * Its measured width becomes the popup width; it is read in the data callback, after layout
     * has run.
     */
    private View view_width;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finder_into_step2);

        userInfo = (StepUserInfoBean) getIntent().getSerializableExtra("USER_INFO");

        view_width = findViewById(R.id.view_width);

        tv_expectCityVal = (TextView) findViewById(R.id.tv_expectCityVal);
        iv_expectCityComplete = (ImageView) findViewById(R.id.iv_expectCityComplete);

        tv_workYearValue = (TextView) findViewById(R.id.tv_workYearValue);
        iv_workYearComplete = (ImageView) findViewById(R.id.iv_workYearComplete);
        v_lineWorkYear = findViewById(R.id.v_lineWorkYear);

        tv_step2Next = (TextView) findViewById(R.id.tv_step2Next);

        tv_expectCityVal.setOnClickListener(this);
        tv_workYearValue.setOnClickListener(this);
        tv_step2Next.setOnClickListener(this);

        bindView();
        // Set after bindView, so each pass through this screen leaves 深圳 with id 121 in the bean,
        // whatever it held before.
        tv_expectCityVal.setText("深圳");
        userInfo.setCity_name("深圳");
        userInfo.setExpect_city_id("121");
    }

    private void bindView() {
        if (!DDStringUtils.isNull(userInfo.getCity_name())) {
            tv_expectCityVal.setText(userInfo.getCity_name());
        }
        if (!DDStringUtils.isNull(userInfo.getExperience_text())) {
            tv_workYearValue.setText(userInfo.getExperience_text());
        }
        checkInput();
    }

    private boolean checkInput() {
        boolean isCheckPass = true;

        if (DDStringUtils.isNull(userInfo.getCity_name())) {
            isCheckPass = false;
            iv_expectCityComplete.setVisibility(View.INVISIBLE);
        } else {
            iv_expectCityComplete.setVisibility(View.VISIBLE);
        }
        // The experience icon doubles as the dropdown arrow: bottom arrow while empty, complete
        // icon once chosen; opening the popup switches it to the top arrow until the next
        // checkInput.
        if (DDStringUtils.isNull(userInfo.getExperience_text())) {
            isCheckPass = false;
            iv_workYearComplete.setImageResource(R.drawable.icon_step_arrow_bottom);

        } else {
            tv_workYearValue.setTextColor(getMyColor(R.color.colorPrimary));
            iv_workYearComplete.setImageResource(R.drawable.icon_step_complete);
        }
        if (isCheckPass) {
            tv_step2Next.setBackgroundResource(R.drawable.shape_round_green_fill);
        } else {
            tv_step2Next.setBackgroundResource(R.drawable.shape_round_gray_fill1);
        }
        return isCheckPass;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_expectCityVal:
                showToast("工作城市只能为深圳");
                return;

            case R.id.tv_workYearValue:
                if (spinerPopuwindow == null) {
                    // 工作经验选项
                    getSelectData(21);
                } else {
                    spinerPopuwindow.showAsDropDown(v_lineWorkYear, 0, 0);
                    iv_workYearComplete.setImageResource(R.drawable.icon_step_arrow_top);
                }
                break;

            case R.id.tv_step2Next:
                if (checkInput()) {
                    // The incoming intent is reused with its class changed, so all of its extras,
                    // not only USER_INFO, reach step 3.
                    Intent intent = getIntent();
                    intent.setClass(this, FinderIntoStep3Activity.class);
                    intent.putExtra("USER_INFO", userInfo);
                    startActivity(intent);
                }

                break;
        }
    }

    @Override
    public void getDDValueList(int type, List<DDValue> ddValueList) {
        super.getDDValueList(type, ddValueList);
        int width = view_width.getWidth();
        int[] viewLocation = new int[2];
        switch (type) {
            case 21:
                tv_workYearValue.getLocationOnScreen(viewLocation);
                // The popup height is the display height minus the field's height, its top y and
                // 70; e.g. 1920 − 100 − 800 − 70 = 950.
                int heightWorkYear = DisplayUtil.getDisplayPxHeight(this) - tv_workYearValue.getHeight() - viewLocation[1] - 70;
                spinerPopuwindow = new SpinnerPopuwindow(this, ddValueList, onSingleClickListener, width, heightWorkYear);
                spinerPopuwindow.showAsDropDown(v_lineWorkYear, 0, 0);
                iv_workYearComplete.setImageResource(R.drawable.icon_step_arrow_top);
                break;
        }
    }

    //单击
    private final OnSingleClickListener onSingleClickListener = new OnSingleClickListener() {
        @Override
        public void onClick(String... ids) {
            // ids[0] is the option text and ids[1] its id; an empty text leaves the bean alone,
            // but checkInput still runs and swaps the arrow icon back from the top arrow.
            if (!DDStringUtils.isNull(ids[0])) {
                userInfo.setExperience_text(ids[0]);
                userInfo.setExperience_id(ids[1]);

                tv_workYearValue.setText(userInfo.getExperience_text());
            }
            checkInput();
        }
    };
}
