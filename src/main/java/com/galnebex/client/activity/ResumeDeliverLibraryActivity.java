/*
 * Shows a paged, pull-to-refresh list of the jobs the user has sent a résumé to, loaded from the
 * server one page number at a time. onResume and a pull-down ask for page 0 and replace the list,
 * while a pull-up moves to the next page and adds its rows to the end. The request callback parses
 * the JSON reply, turns loading more on or off from the reply's hasNextPage flag, and moves the
 * page counter back when a pull-up fails. The adapter holds the same list object as the activity,
 * so changing that list and calling notifyDataSetChanged redraws the rows, and tapping a row opens
 * a job detail screen for that row's job id.
 */
package com.galnebex.client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.pullrefresh_library.PullToRefreshBase;
import com.app.pullrefresh_library.PullToRefreshListView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.galnebex.client.R;
import com.galnebex.client.bean.gson.DDBaseBean;
import com.galnebex.client.bean.gson.DDJobFinderQueryResume;
import com.galnebex.client.bean.gson.DDJobFinderQueryResumeData;
import com.galnebex.client.bean.gson.DDJobFinderQueryResumeDataResume;
import com.galnebex.client.util.DDDateUtils;
import com.galnebex.client.util.DDLog;
import com.galnebex.client.util.DDStringUtils;
import com.galnebex.client.util.DDUtils;
import com.galnebex.client.util.ImageLoaderUtil;
import com.galnebex.client.util.ViewUtils;
import com.galnebex.client.util.http.OkHttpUtils;
import com.galnebex.client.util.http.cache.Strategy;
import com.galnebex.client.util.http.callback.OkHttpCallback;
import com.galnebex.client.view.RoundImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

/**
 * 投递的简历库
 *
 */
public class ResumeDeliverLibraryActivity extends BaseActivity {
    private static final String TAG = "ResumeDeliverLibraryActivity";

    /**
     * Zero-based page index sent to the server; pull-up increments it, onResume and pull-down
     * reset it to 0, and a failed pull-up decrements it again.
     */
    private int currentPage;
    /**
     * Set to true just before a pull-triggered request and cleared in both ok and error, so a
     * second pull while a request is in flight only shows a toast.
     */
    private boolean isRefresh;// 下拉刷新
    /**
     * Read by the callbacks: 0 means a good page replaces the list, 1 means it is appended and a
     * failure rolls currentPage back.
     */
    private int pullDirect;// 拉动的方向 0:下拉 1:上拉
    private PullToRefreshListView pullToRefreshListView;
    /**
     * This same instance is given to the adapter, so it must be changed in place, never
     * reassigned, for the rows to update.
     */
    private List<DDJobFinderQueryResumeDataResume> resumes;
    private ResumeLibraryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume_deliver_library);
        initView();
    }

    /**
     * Reloads the first page whenever the screen comes back to the foreground; because pullDirect
     * is 0 here, the reply replaces whatever rows were shown.
     */
    public void onResume() {
        super.onResume();
        currentPage = 0;
        pullDirect = 0;
        requestResumeLib(currentPage);
    }

    private void initView() {
        getTopView();
        mCenter.setText("投递的企业");

        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listView);
        // Pull-up and scroll loading start off, leaving only pull-down; scroll loading is switched
        // on later only when a reply reports a next page.
        pullToRefreshListView.setPullLoadEnabled(false);
        pullToRefreshListView.setPullRefreshEnabled(true);
        pullToRefreshListView.setScrollLoadEnabled(false);
        pullToRefreshListView.setHasMoreData(false);
        pullToRefreshListView.setLastUpdatedLabel(DDDateUtils.getRefreshDate());
        pullToRefreshListView.setVerticalScrollBarEnabled(true);

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A request is still in flight, so the gesture is ignored apart from the toast.
                if (isRefresh) {
                    showToast("刷新中，请稍后...");
                } else {
                    isRefresh = true;
                    pullDirect = 0;
                    currentPage = 0;
                    requestResumeLib(currentPage);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (isRefresh) {
                    showToast("刷新中，请稍后...");
                } else {
                    isRefresh = true;
                    pullDirect = 1;
                    // The page is advanced before the request is sent; on failure the callbacks
                    // subtract it back, so at page 2 a pull-up asks for page 3 and an error
                    // returns currentPage to 2, making the next pull retry page 3.
                    currentPage++;
                    requestResumeLib(currentPage);
                }
            }
        });
        // initView runs from onCreate, before onResume issues the first request, so the list and
        // adapter already exist when the first reply arrives.
        resumes = new LinkedList<>();
        adapter = new ResumeLibraryAdapter(this, resumes);
        ListView listView = pullToRefreshListView.getRefreshableView();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ResumeDeliverLibraryActivity.this, DDFindTouristJobInfoActivity.class);
                // The tapped row's job id is looked up in the shared list by position and passed
                // under the "job_id" extra.
                intent.putExtra("job_id", resumes.get(position).getJob_id()  );
                startActivity(intent);
            }
        });

        // A transparent divider whose height is the module padding gives the rows spacing without
        // a visible line.
        listView.setDivider(getMyDrawable(R.color.transparent));
        listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.module_padding));
        listView.setVerticalScrollBarEnabled(false);
    }

    /**
     * 请求投递的简历列表
     */
    private void requestResumeLib(int page) {
        // Starts from the common POST parameters supplied by OkHttpUtils and adds the requested
        // page as a string.
        Map<String, String> params = OkHttpUtils.getPostParam();
        params.put("page", String.valueOf(page));
        // The cache callback below is empty, so the screen changes only through ok and error.
        OkHttpUtils.post("jobfinder_query_resume.php", params, Strategy.NET, 0L,
                new OkHttpCallback() {
                    @Override
                    public void ok(Call call, String data) {
                        // The in-flight flag and the pull indicator are reset before parsing, so
                        // the next gesture works whatever the reply contains.
                        isRefresh = false;
                        setListPullGone(pullToRefreshListView);
                        DDLog.i(TAG, data);
                        if (TextUtils.isEmpty(data)) {
                            showToast("服务端返回数据为空");
                        } else {
                            try {
                                Gson gson = new Gson();
                                // The reply is parsed twice: first as the base bean to read code,
                                // where 0 means failure and msg is shown, and then, only on
                                // success, as the full typed result.
                                DDBaseBean baseBean = gson.fromJson(data, DDBaseBean.class);
                                // 获取数据失败
                                if (baseBean.getCode() == 0) {
                                    showToast(baseBean.getMsg());
                                    // A failed pull-up rolls the page back so the same page is
                                    // asked for again; the check on currentPage > 0 keeps it from
                                    // going below zero.
                                    if (pullDirect == 1 && currentPage > 0) {// 上拉失败，回退页数
                                        currentPage = currentPage - 1;
                                    }
                                }
                                // 获取数据成功
                                else {
                                    DDJobFinderQueryResume item = gson.fromJson(data,
                                            DDJobFinderQueryResume.class);
                                    DDJobFinderQueryResumeData itemDatas = item.getData();
                                    List<DDJobFinderQueryResumeDataResume> resumesArray = itemDatas.getResumesArray();

                                    // A non-zero hasNextPage turns on scroll loading and the
                                    // more-data state; 0 turns both off.
                                    int hasNextPage = itemDatas.getHasNextPage();
                                    // 有下一页时才允许滚动加载
                                    pullToRefreshListView.setScrollLoadEnabled(hasNextPage != 0);
                                    // true:还有更多数据 false:没有更多数据
                                    pullToRefreshListView.setHasMoreData(hasNextPage == 0 ? false : true);
                                    // An empty page only shows a toast and leaves the list
                                    // untouched, so rows already shown stay on screen even after a
                                    // pull-down.
                                    if (resumesArray.size() == 0) {
                                        Toast.makeText(mContext, "暂时没有数据", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // A pull-down or resume clears the old rows first; a
                                        // pull-up keeps them and appends the new page.
                                        if (pullDirect == 0) {
                                            resumes.clear();
                                        }
                                        resumes.addAll(resumesArray);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            } catch (JsonSyntaxException e) {
                                // A reply that is not valid JSON shows an error string and rolls a
                                // pull-up page back, the same way a server-reported failure does.
                                showToast(R.string.service_response_is_not_json);
                                e.printStackTrace();
                                if (pullDirect == 1 && currentPage > 0) {// 上拉失败，回退页数
                                    currentPage = currentPage - 1;
                                }
                            }
                        }
                    }

                    @Override
                    public void cache(String data) {
                    }

                    @Override
                    public void error(Call call, Exception e) {
                        // A network failure gets the same cleanup: the flag is cleared, the
                        // indicator hidden, the exception message shown and logged, and a pull-up
                        // page rolled back.
                        isRefresh = false;
                        setListPullGone(pullToRefreshListView);
                        showToast(e.getMessage());
                        DDLog.e(TAG, getString(R.string.netRequestError), e);
                        if (pullDirect == 1 && currentPage > 0) {// 上拉失败，回退页数
                            currentPage = currentPage - 1;
                        }
                    }
                });
    }

    /**
     * Builds one row per résumé entry from the list it is given, which is the activity's own
     * resumes list.
     */
    private class ResumeLibraryAdapter extends BaseAdapter {
        private final Context context;
        private final List<DDJobFinderQueryResumeDataResume> list;

        ResumeLibraryAdapter(Context context, List<DDJobFinderQueryResumeDataResume> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return this.list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position itself is used as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewholder;
            // Recycling rows: a new view is inflated and its children are looked up once into a
            // ViewHolder stored as the view's tag, and a reused view gets its holder back from
            // that tag. Because a reused row still holds the previous item's content, every shown
            // field is set again below.
            if (convertView == null) {
                viewholder = new ViewHolder();
                convertView = LayoutInflater.from(this.context).inflate(R.layout.item_jobfinder_library,
                        parent, false);
                viewholder.mWorkpositionTv = (TextView) convertView.findViewById(R.id.workposition_tv);
                viewholder.mMonthlypayTv = (TextView) convertView.findViewById(R.id.monthlypay_tv);
                viewholder.address_tv = (TextView) convertView.findViewById(R.id.address_tv);
                viewholder.workyear_tv = (TextView) convertView.findViewById(R.id.workyear_tv);
                viewholder.education_tv = (TextView) convertView.findViewById(R.id.education_tv);
                viewholder.user_photo = (RoundImageView) convertView.findViewById(R.id.user_photo);
                viewholder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
                viewholder.gongsi_tv = (TextView) convertView.findViewById(R.id.gongsi_tv);
                viewholder.skill_tv = (TextView) convertView.findViewById(R.id.skill_tv);
                viewholder.height_tv = (TextView) convertView.findViewById(R.id.height_tv);
                viewholder.zhiwei_tv = (TextView) convertView.findViewById(R.id.zhiwei_tv);
                viewholder.item_layout = (LinearLayout) convertView.findViewById(R.id.item_layout);
                viewholder.clickStateTextView = (TextView) convertView.findViewById(R.id.clickStateTextView);
                viewholder.timeTextView = (TextView) convertView.findViewById(R.id.timeTextView);

                convertView.setTag(viewholder);
            } else {
                viewholder = (ViewHolder) convertView.getTag();
            }

            DDJobFinderQueryResumeDataResume data = list.get(position);
            // 任职名称
            String jobtitle = data.getJob_title();
            ViewUtils.setText(viewholder.mWorkpositionTv, jobtitle);

            // 月薪
            String salary = data.getExpectsalary();
            ViewUtils.setText(viewholder.mMonthlypayTv, salary);

            // 地址
            String city = data.getCity_name();
            ViewUtils.setText(viewholder.address_tv, city);

            // 工作年限
            String experience = data.getExperience_text();
            ViewUtils.setText(viewholder.workyear_tv, experience);

            // 学历
            String edu = data.getEdu_text();
            ViewUtils.setText(viewholder.education_tv, edu);

            // 企业logo
            ImageLoaderUtil.displayImage(
                    DDUtils.getLogoImgUrl(data.getLogo()),
                    viewholder.user_photo,
                    DDUtils.userIDToAvatar("", 1));

            // 用工公司名称
            String employername = data.getName();
            ViewUtils.setText(viewholder.name_tv, employername);

            // 公司的简写
            String companyshortname = data.getCompany_shortname();
            ViewUtils.setText(viewholder.gongsi_tv, companyshortname);

            // 公司的大小
            String companysize = data.getCompanysize_text();
            // A company size reported as null by DDStringUtils is replaced with an empty string
            // before display.
            if (DDStringUtils.isNull(companysize)) {
                companysize = "";
            }
            ViewUtils.setText(viewholder.skill_tv, companysize);

            // 职位名称，为空时显示自定义职位
            String position_name = data.getPosition_name();
            // When position_name is empty, the job's custom position text is shown instead.
            if (TextUtils.isEmpty(position_name)) {
                ViewUtils.setText(viewholder.zhiwei_tv, data.getPosition_customized_text());
            } else {
                ViewUtils.setText(viewholder.zhiwei_tv, position_name);
            }

            //boss是否已经浏览
            String is_view = data.getIs_view();
            //0是没有浏览
            if ("1".equals(is_view)) {
                viewholder.clickStateTextView.setText(R.string.resume_deliver_library_boss_looked);
                viewholder.clickStateTextView.setTextColor(getMyColor(R.color.dd_font_tip));
            } else {
                viewholder.clickStateTextView.setText(R.string.resume_deliver_library_boss_not_looked);
                viewholder.clickStateTextView.setTextColor(getMyColor(R.color.colorPrimary));
            }

            // post_time is read as seconds since the epoch and multiplied by 1000 to get the
            // milliseconds Date expects, so "60" becomes 60000 ms. A null or non-numeric value
            // makes Long.parseLong throw NumberFormatException, which leaves the "未填写" text in
            // place.
            String post_time = data.getPost_time();
            String timeStr = "未填写";
            try {
                long time = Long.parseLong(post_time);
                Date date = new Date(time*1000);
                // SimpleDateFormat treats only ASCII letters as pattern letters, so the Chinese
                // characters and the label are copied as written. The time is formatted in the
                // device's default time zone.
                timeStr = new SimpleDateFormat("投递时间: yyyy年MM月dd日 HH:mm:ss", Locale.CHINA).format(date);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            viewholder.timeTextView.setText(timeStr);

            return convertView;
        }

        /**
         * Holds the row's child views, found once when the row is inflated, so that binding a
         * reused row does not repeat the findViewById lookups.
         */
        class ViewHolder {
            private TextView mWorkpositionTv, mMonthlypayTv, address_tv, workyear_tv, education_tv, name_tv,
                    gongsi_tv, skill_tv, height_tv, zhiwei_tv,
                    clickStateTextView,timeTextView;
            private RoundImageView user_photo;
            LinearLayout item_layout ;
        }
    }
}
