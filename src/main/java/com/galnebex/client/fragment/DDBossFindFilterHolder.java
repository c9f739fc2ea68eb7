/*
 * Drives the boss-side find screen's filter bar: a sort spinner with three options and three
 * tappable filters for salary, education and experience. Each choice first passes
 * remindToReleaseJob, which blocks it with a dialog when no jobs are posted or, for the three
 * filters, when the title shows the stroll-around text. Passing choices recolour the active label
 * through recommendChange. Spinner choices set the fragment's filter type 0 to 2 and reload at
 * once. Filter taps fetch option lists through CommonBusiness, whose replies arrive on
 * HolderHandler and open an ActionSheetDialog; the picked id goes to the fragment as filter type
 * 3, 4 or 5 before netWorkRequests11 reloads.
 */
package com.galnebex.client.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galnebex.client.R;
import com.galnebex.client.activity.DDBossMainActivity;
import com.galnebex.client.adapter.DDFindSelectAdapter;
import com.galnebex.client.bean.DDBossSendJob;
import com.galnebex.client.bean.DDValue;
import com.galnebex.client.business.BusinessResult;
import com.galnebex.client.business.CommonBusiness;
import com.galnebex.client.dialog.ActionSheetDialog;
import com.galnebex.client.dialog.DialogBtnClickListener;
import com.galnebex.client.dialog.DialogRemind;
import com.galnebex.client.util.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

class DDBossFindFilterHolder implements View.OnClickListener {
    private DDBossMainActivity context;
    private View view;
    private Spinner selectSpinner;
    /**
     * Last handled spinner index; onItemSelected ignores callbacks that repeat it, which also
     * swallows the spinner's initial selection event.
     */
    private int oldSpinnerPosition;
    /**
     * Label currently shown in the highlight colour; recommendChange greys it before highlighting
     * the next one.
     */
    private TextView lastFilterTv;
    private DialogRemind remindDialog;
    private TextView titleView;
    /**
     * Jobs posted by the boss; when this is null or empty, remindToReleaseJob blocks every filter.
     */
    private List<DDBossSendJob> jobList;
    private DDMainBossFindFragment fragment;
    private TextView tv_salary;
    private TextView tv_exp;
    private TextView tv_edu;
    /**
     * Options from the last successful fetch; the sheet listener reads this field at click time,
     * so it indexes whichever list was loaded last.
     */
    private List<DDValue> list;
    private ActionSheetDialog dialog;
    /**
     * Which filter the open sheet serves: 0 education, 1 salary, 2 experience. It is set in
     * onClick before the fetch starts.
     */
    private int selectIndex = 0;

    DDBossFindFilterHolder(View view, DDBossMainActivity mainActivity, DDMainBossFindFragment fragment) {
        this.view = view;
        context = mainActivity;
        this.fragment = fragment;
        initView();
    }

    /**
     * Needs the posted jobs before the filters are used, otherwise jobList stays null and each
     * choice shows the post-a-job reminder.
     */
    void setJobList(List<DDBossSendJob> jobList) {
        this.jobList = jobList;
    }

    public void initView() {
        selectSpinner = (Spinner) view.findViewById(R.id.selectSpinner);

        String[] itemArray = context.getResources().getStringArray(R.array.main_find_select);
        List<String> items = Arrays.asList(itemArray);
        final DDFindSelectAdapter findSelectAdapter = new DDFindSelectAdapter(context, items);

        selectSpinner.setAdapter(findSelectAdapter);
        // setSelection runs before the listener is attached; setting oldSpinnerPosition to 2 turns
        // the listener's first callback at that index into a no-op.
        selectSpinner.setSelection(2, true);
        // 默认选中"最新加入", 之后选其他项才会刷新
        oldSpinnerPosition = 2;
        findSelectAdapter.setSelectedIndex(2);
        selectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Inside this listener, view is the selected row's view, not the holder's field,
                // so the mark hidden after the switch is the one in the chosen row, whether or not
                // the choice passed.
                if (oldSpinnerPosition != position) {
                    findSelectAdapter.setSelectedIndex(position);
                    // The position is stored before remindToReleaseJob runs, so a refused choice
                    // still counts as current and choosing it again does not retry.
                    oldSpinnerPosition = parent.getSelectedItemPosition();

                    TextView spinnerText = (TextView) selectSpinner.getSelectedView().findViewById(R.id.titleTextView);

                    // The spinner index equals the filter type passed to setFilter, so index 1
                    // sets filter 1 and reloads behind a progress dialog.
                    switch (position) {
                        case 0:
                            if (remindToReleaseJob(spinnerText, 0)) {
                                fragment.setFilter(0, null);
                                fragment.startProgressDialog();
                                fragment.netWorkRequests11();

                            }
                            break;
                        case 1:
                            if (remindToReleaseJob(spinnerText, 1)) {
                                fragment.setFilter(1, null);
                                fragment.startProgressDialog();
                                fragment.netWorkRequests11();
                            }
                            break;
                        case 2:
                            if (remindToReleaseJob(spinnerText, 2)) {
                                fragment.setFilter(2, null);
                                fragment.startProgressDialog();
                                fragment.netWorkRequests11();
                            }
                            break;
                    }

                    // 去掉最新的标识
                    view.findViewById(R.id.markImageView).setVisibility(View.GONE);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        tv_salary = (TextView) view.findViewById(R.id.monthlySalaryTextView);
        tv_exp = (TextView) view.findViewById(R.id.experienceTextView);
        tv_edu = (TextView) view.findViewById(R.id.tv_edu);

        view.findViewById(R.id.monthlySalaryLayout).setOnClickListener(this);
        view.findViewById(R.id.xueli_layout).setOnClickListener(this);
        view.findViewById(R.id.experienceLayout).setOnClickListener(this);
        titleView = (TextView) view.findViewById(R.id.findTextView);

        /**
         * 默认为推荐变色
         */
        fragment.setFilter(2, null);
        // The spinner's selected view may not exist until it is laid out, so the initial highlight
        // waits one second and is skipped if the view is still null; type 0 colours the label
        // without an arrow.
        fragment.mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                View vs = selectSpinner.getSelectedView();
                if (vs != null) {
                    TextView spinnerText = (TextView) vs.findViewById(R.id.titleTextView);
                    recommendChange(spinnerText, 0);
                }
            }
        }, 1000);
    }

    /**
     * 推荐变色
     */
    private void recommendChange(TextView v, int type) {
        // Greys the previously highlighted label and the spinner's current title, and hides the
        // title's new-item mark, before the highlight is applied to v.
        ViewUtils.setTextColor(view.getContext(), lastFilterTv, R.color.dd_font_tip);
        TextView spinnerText = (TextView) selectSpinner.getSelectedView().findViewById(R.id.titleTextView);
        ImageView markImageView = (ImageView) selectSpinner.getSelectedView().findViewById(R.id.markImageView);
        ViewUtils.setTextColor(context, spinnerText, R.color.dd_font_tip);
        markImageView.setVisibility(View.GONE);

        // On the first call there is no previous label, so the spinner title stands in and gets no
        // arrow change below.
        if (lastFilterTv == null) {
            lastFilterTv = spinnerText;
        }
        // Only the three filter labels carry an arrow; the previous one is reset to the grey down
        // arrow, while a spinner title is left as it is.
        switch (lastFilterTv.getId()) {
            case R.id.tv_edu:
            case R.id.monthlySalaryTextView:
            case R.id.experienceTextView:
                ViewUtils.setDrawableRight(context, lastFilterTv, R.drawable.img_gray_bottom);
                break;
        }

        // Types 3, 4 and 5 are salary, experience and education from onClick, and only they get
        // the green arrow. For example, tapping salary after education turns education's arrow
        // grey and salary's green.
        if (type == 3 || type == 4 || type == 5) {
            ViewUtils.setDrawableRight(context, v, R.drawable.img_green_bottom);
        }
        ViewUtils.setTextColor(context, v, R.color.colorPrimary);
        lastFilterTv = v;
    }

    /**
     * remind to release the job
     *
     * @return true to do something; false to do nothing
     */
    boolean remindToReleaseJob(TextView v, int type) {
        // The page title is compared below with the stroll-around string to decide whether types
        // other than 0 to 2 are allowed.
        String showTitle = titleView.getText().toString();
        // The dialog is created once and reused; each branch sets its title, buttons and
        // left-button state again before showing it.
        if (remindDialog == null) {
            remindDialog = new DialogRemind(context, new DialogBtnClickListener() {

                @Override
                public void rightOnClick(View view) {
                }

                @Override
                public void leftOnClick(View view) {
                    // 去"我的"发布职位
                    context.setTabSelection(3);
                }
            });
        }
        // With no posted job every type is refused: the dialog's left button switches the activity
        // to tab 3, and false stops the caller from filtering or fetching.
        if (jobList == null || jobList.size() == 0) {
            /**
             * 添加跳转出去
             */
            remindDialog.setLeftBtnText("去发布职位");
            remindDialog.setRightBtnText(context.getString(R.string.all_cancel));
            remindDialog.enableLeftBtn(true);
            remindDialog.setTitle("请先发布职位");
            remindDialog.show();
            return false;
        } else {
            // In stroll-around mode the sort types 0 to 2 still pass and highlight, while any
            // other type gets an info dialog with the left button disabled and returns false.
            if (context.getString(R.string.all_strollAround).equals(showTitle)) {
                switch (type) {
                    case 0:
                    case 1:
                    case 2:
                        recommendChange(v, type);
                        break;
                    default:
                        remindDialog.enableLeftBtn(false);
                        remindDialog.setRightBtnText(context.getString(R.string.all_confirm));
                        remindDialog.setTitle( "“逛一逛”不能进行筛选");
                        remindDialog.show();
                        return false;
                }
            } else {
                recommendChange(v, type);
            }

            return true;
        }
    }

    /**
     * The tag is the request tag from onClick (0 education, 1 salary, 3 experience) and only picks
     * the sheet title; any other tag leaves the title empty.
     */
    private void successCallBack(Object baseResult, int tag) {
        fragment.stopProgressDialog();

        String title = "";
        switch (tag) {
            case 0: // 学历筛选
                title = context.getString(R.string.select_title_edu);
                break;
            case 1: // 月薪筛选
                title = context.getString(R.string.select_title_salary);
                break;
            case 3: // 工作经验筛选
                title = context.getString(R.string.select_title_work_experience);
                break;
        }
        // The result object of these fetches is cast unchecked to a list of DDValue.
        list = (List<DDValue>) baseResult;
        // A new sheet is built only when none is showing, so a result that arrives while a sheet
        // is open only replaces list.
        if(dialog == null || !dialog.isShow()){
            dialog = new ActionSheetDialog(context).builder().setTitle(title).setCancelable(false).setCanceledOnTouchOutside(false)
                    .addSheetItem(list, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // which is treated as 1-based, so picking the first row (which 1)
                            // reads list index 0. That id becomes the filter value and the label's
                            // tag, with filter types 5 for education, 3 for salary and 4 for
                            // experience.
                            switch (selectIndex) {
                                case 0:
                                    fragment.setFilter(5, list.get(which - 1).getId());
                                    tv_edu.setTag(list.get(which - 1).getId());
                                    break;
                                case 1:
                                    fragment.setFilter(3, list.get(which - 1).getId());
                                    tv_salary.setTag(list.get(which - 1).getId());
                                    break;
                                case 2:
                                    fragment.setFilter(4, list.get(which - 1).getId());
                                    tv_exp.setTag(list.get(which - 1).getId());
                                    break;
                            }
                            // The reload runs after every pick, whatever selectIndex holds.
                            fragment.netWorkRequests11();
                        }
                    });
            dialog.show();
        }

    }

    /**
     * Any non-zero status ends the progress dialog and shows the server message as a toast; the
     * tag is not used.
     */
    private void failCallBack(String msg, int tag) {
        fragment.stopProgressDialog();
        context.showToast(msg);

    }

    /**
     * Holds the holder weakly so a pending fetch reply does not keep it and its views alive; if
     * the holder has been collected, the message is dropped.
     */
    static class HolderHandler extends Handler {

        WeakReference<DDBossFindFilterHolder> w;

        public HolderHandler(DDBossFindFilterHolder w) {
            this.w = new WeakReference<>(w);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DDBossFindFilterHolder h = w.get();
            if (h != null) {
                // The result travels in the message's data bundle under "RESULT"; a missing result
                // triggers neither callback.
                BusinessResult baseResult = (BusinessResult) msg.getData()
                        .getSerializable("RESULT");
                if (baseResult != null) {
                    // A status of 0 means success; every other value is handled as a failure.
                    if (baseResult.getStatus() == 0) {

                        h.successCallBack(baseResult.getObj(), baseResult.getTag());

                    } else {

                        h.failCallBack(baseResult.getMessage(), baseResult.getTag());
                    }
                }
            }
        }
    }

    /**
     * Field initializers run before the constructor body, so the handler already exists when
     * initView runs and any click can use it.
     */
    protected Handler handler = new HolderHandler(this);

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.monthlySalaryLayout:
                // Each filter checks the reminder first, then sets selectIndex before the async
                // fetch so the sheet knows which filter answered; the request tags 1, 0 and 3 come
                // back to successCallBack.
                if (remindToReleaseJob(tv_salary, 3)) {
                    fragment.startProgressDialog();
                    selectIndex = 1;
                    CommonBusiness.getAllSalary(handler, 1);
                }
                break;
            case R.id.xueli_layout:
                if (remindToReleaseJob(tv_edu, 5)) {
                    fragment.startProgressDialog();
                    selectIndex = 0;
                    CommonBusiness.getAllEducation(handler, 0);
                }

                break;
            case R.id.experienceLayout:
                if (remindToReleaseJob(tv_exp, 4)) {
                    fragment.startProgressDialog();
                    selectIndex = 2;
                    CommonBusiness.getAllExp(handler, 3);
                }
                break;
        }
    }

}
