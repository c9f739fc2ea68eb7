/*
 * Shows an employer-side list of submitted resumes, fetched page by page from the server, and
 * opens a resume detail screen when a row is tapped. Resuming the screen and pulling down both
 * reset to page 0 and replace the list, while pulling up advances currentPage and appends.
 * requestResumeLib posts the page number and parses the JSON reply with Gson into the shared
 * resumes list, which the inner adapter reads directly. isRefresh keeps pulls from overlapping,
 * and pullDirect tells the callback whether to clear or append and whether to roll the page back
 * when a request fails.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.pullrefresh_library.PullToRefreshBase;
import com.app.pullrefresh_library.PullToRefreshListView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.galnebex.client.R;
import com.galnebex.client.bean.gson.DDBaseBean;
import com.galnebex.client.bean.gson.DDEmployerQueryResume;
import com.galnebex.client.bean.gson.DDEmployerQueryResumeData;
import com.galnebex.client.bean.gson.DDEmployerQueryResumeDataJobFinder;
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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

public class ResumeLibraryActivity extends BaseActivity {
    private static final String TAG = "ResumeLibraryActivity";
    private PullToRefreshListView pullToRefreshListView;
    /**
     * Zero-based page index sent as "page". Pull-up raises it before the request is sent, and a
     * failed pull-up lowers it again.
     */
    private int currentPage;
    /**
     * 0 means reload from the first page (clear, then add); 1 means load the next page (append,
     * and roll the page back on failure).
     */
    private int pullDirect;
    /**
     * Set true by the pull handlers and cleared at the start of both the ok and error callbacks;
     * while it is true, a further pull only shows a toast.
     */
    private boolean isRefresh;
    private ResumeLibraryAdapter adapter;
    /**
     * The one list instance shared with the adapter and the row click handler. It is mutated in
     * place and followed by notifyDataSetChanged, so assigning a new list here would detach the
     * adapter.
     */
    private List<DDEmployerQueryResumeDataJobFinder> resumes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume_deliver_library);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the first page every time the activity becomes visible, including right after
        // onCreate, so the initial load happens here rather than in onCreate.
        pullDirect = 0;
        currentPage = 0;
        requestResumeLib(currentPage);
    }

    private void initView() {
        getTopView();
        mCenter.setText("简历库");

        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listView);
        // Pull-up and scroll loading start disabled; the hasNextPage value in a successful reply
        // turns scroll loading on later.
        pullToRefreshListView.setPullLoadEnabled(false);
        pullToRefreshListView.setPullRefreshEnabled(true);
        pullToRefreshListView.setScrollLoadEnabled(false);
        pullToRefreshListView.setHasMoreData(false);
        pullToRefreshListView.setLastUpdatedLabel(DDDateUtils.getRefreshDate());
        pullToRefreshListView.setVerticalScrollBarEnabled(true);

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Ignores a pull while a request is still in flight, so two responses cannot
                // interleave their clear and append steps.
                if (isRefresh) {
                    showToast("刷新中，请稍后...");
                    return;
                }
                isRefresh = true;
                pullDirect = 0;
                currentPage = 0;
                requestResumeLib(currentPage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (isRefresh) {
                    showToast("刷新中，请稍后...");
                    return;
                }
                isRefresh = true;
                pullDirect = 1;
                // The page is advanced before the request, e.g. from 2 to 3; if the request fails,
                // the callback sets it back to 2 so the next pull-up asks for page 3 again.
                currentPage++;
                requestResumeLib(currentPage);
            }
        });

        // Created before the adapter so that the adapter and the click listener hold the same
        // instance.
        resumes = new LinkedList<>();
        adapter = new ResumeLibraryAdapter(this, resumes);
        ListView listView = pullToRefreshListView.getRefreshableView();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ResumeLibraryActivity.this, DDTouristCattleInfoActivity.class);
                // The row position indexes straight into resumes. The user id is sent under both
                // the intent_jobfinder_id and USER_ID keys.
                intent.putExtra("intent_jobfinder_id", resumes.get(position).getUser_id());
                intent.putExtra("intent_jobfinder_name", resumes.get(position).getName());
                intent.putExtra("IS_READ_RESUME",true);
                intent.putExtra("JOB_ID",resumes.get(position).getJob_id());
                intent.putExtra("USER_ID",resumes.get(position).getUser_id());
                intent.putExtra("COME_FROM_CHAT",false);
                startActivity(intent);
            }
        });
        listView.setDivider(getMyDrawable(R.color.transparent));
        // With a transparent divider, the divider height acts purely as a module_padding gap
        // between cards.
        listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.module_padding));
        listView.setVerticalScrollBarEnabled(false);
    }

    private void requestResumeLib(int page) {
        Map<String,String> params = OkHttpUtils.getPostParam();
        params.put("page", String.valueOf(page));
        // Uses the NET strategy; the cache callback below is empty, so only ok and error change
        // the screen.
        OkHttpUtils.post("employer_query_resume.php", params, Strategy.NET, 0L, new OkHttpCallback() {
            @Override
            public void ok(Call call, String result) {
                // Cleared first so that every outcome, including an empty body or a parse failure,
                // lets the next pull through.
                isRefresh = false;
                setListPullGone(pullToRefreshListView);
                DDLog.i(TAG, result);
                if (TextUtils.isEmpty(result)){
                    showToast("服务端返回数据为空");
                    return;
                }
                try {
                    Gson gson = new Gson();
                    //校验数据
                    DDBaseBean baseBean = gson.fromJson(result, DDBaseBean.class);
                    // A code of 0 marks a server-side failure: its message is shown and, for a
                    // pull-up, the page goes back one. The currentPage > 0 check keeps it from
                    // going below 0.
                    if (baseBean.getCode() == 0){
                        showToast(baseBean.getMsg());
                        if (pullDirect == 1 && currentPage > 0) {// 上拉失败，回退页数
                            currentPage = currentPage - 1;
                        }
                    }else {
                        // The reply is parsed twice: first as the base bean to read code and msg,
                        // then as the full resume type.
                        DDEmployerQueryResume item = gson.fromJson(result, DDEmployerQueryResume.class);
                        DDEmployerQueryResumeData itemDatas = item.getData();
                        List<DDEmployerQueryResumeDataJobFinder> resumesArray = itemDatas.getResumesArray();
                        int hasNextPage = itemDatas.getHasNextPage();
                        // A nonzero hasNextPage enables both scroll loading and the more-data
                        // state; 0 disables both.
                        pullToRefreshListView.setScrollLoadEnabled(hasNextPage != 0);
                        pullToRefreshListView.setHasMoreData(hasNextPage != 0);

                        // An empty page only shows a toast and leaves the current rows, so a
                        // pull-down that returns nothing keeps the old list.
                        if (resumesArray.size() == 0) {
                            Toast.makeText(mContext, "暂时没有数据", Toast.LENGTH_SHORT).show();
                        } else {
                            // A pull-down clears the list so the first page replaces it; a pull-up
                            // keeps the rows and appends.
                            if (pullDirect == 0) {
                                resumes.clear();
                            }
                            resumes.addAll(resumesArray);
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JsonSyntaxException e) {
                    // A malformed body is handled like a code-0 reply, including the page rollback
                    // for a pull-up.
                    showToast(R.string.service_response_is_not_json);
                    e.printStackTrace();
                    if (pullDirect == 1 && currentPage > 0) {// 上拉失败，回退页数
                        currentPage = currentPage - 1;
                    }
                }

            }

            @Override
            public void cache(String result) {

            }

            @Override
            public void error(Call call, Exception e) {
                // Network failures clear the in-flight flag, show the exception message and roll
                // back a pull-up page, the same as a parse failure.
                isRefresh = false;
                setListPullGone(pullToRefreshListView);
                showToast((e).getMessage());
                DDLog.e(TAG, getString(R.string.netRequestError) ,e);
                if (pullDirect == 1 && currentPage > 0) {// 上拉失败，回退页数
                    currentPage = currentPage - 1;
                }
            }
        });
    }

    /**
     * Renders each resume as a card. getItemId returns the position, so ids are not stable across
     * reloads.
     */
    private class ResumeLibraryAdapter extends BaseAdapter {
        private final Context context;
        private final List<DDEmployerQueryResumeDataJobFinder> list;

        ResumeLibraryAdapter(Context context, List<DDEmployerQueryResumeDataJobFinder> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewholder;
            // The first use of a row inflates the layout and caches its view lookups in a
            // ViewHolder stored as the tag; recycled rows read the holder back instead of
            // searching again.
            if (convertView == null) {
                viewholder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_employer_library, parent, false);
                viewholder.mWorkpositionTv = (TextView)convertView.findViewById(R.id.workposition_tv);
                viewholder.mMonthlypayTv = (TextView)convertView.findViewById(R.id.monthlypay_tv);
                viewholder.address_tv = (TextView)convertView.findViewById(R.id.address_tv);
                viewholder.workyear_tv = (TextView) convertView.findViewById(R.id.workyear_tv);
                viewholder.education_tv = (TextView) convertView.findViewById(R.id.education_tv);
                viewholder.user_photo = (RoundImageView) convertView.findViewById(R.id.user_photo);
                viewholder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
                viewholder.sex_tv = (TextView) convertView.findViewById(R.id.sex_tv);
                viewholder.skill_tv= (TextView) convertView.findViewById(R.id.skill_tv);
                viewholder.mile_tv = (TextView) convertView.findViewById(R.id.mile_tv);
                viewholder.describe_tv = (TextView) convertView.findViewById(R.id.describe_tv);
                viewholder.type_tv=(TextView) convertView.findViewById(R.id.type_tv);
                viewholder.clickStateTextView=(TextView)convertView.findViewById(R.id.clickStateTextView);
                viewholder.timeTextView=(TextView)convertView.findViewById(R.id.timeTextView);

                convertView.setTag(viewholder);
            } else {
                viewholder = (ViewHolder)convertView.getTag();
            }
            // Reads from the outer resumes field, which is the same instance the constructor
            // stored in list.
            DDEmployerQueryResumeDataJobFinder resume = resumes.get(position);
            // The type label is hidden for every row in this list.
            viewholder.type_tv.setVisibility(View.GONE);
            //职位
            ViewUtils.setText(viewholder.mWorkpositionTv,resume.getExpectjobcategory(),"未填写");
            // A filled salary gets a currency prefix, e.g. "5000" is shown as "¥5000"; otherwise
            // the not-filled text is shown.
            if (DDStringUtils.isNull(resume.getExpectsalary())){
                ViewUtils.setText(viewholder.mMonthlypayTv,"未填写");
            }else {
                //薪水
                ViewUtils.setText(viewholder.mMonthlypayTv,"¥" + resume.getExpectsalary());
            }
            //地址
            ViewUtils.setText(viewholder.address_tv,resume.getExpectcity(),"未填写");
            //工作经验
            ViewUtils.setText(viewholder.workyear_tv,resume.getExperience(),"未填写");
            //教育背景
            ViewUtils.setText(viewholder.education_tv,resume.getEdu(),"未填写");
            //姓名
            ViewUtils.setText(viewholder.name_tv,resume.getName(),"未填写");
            //性别
            ViewUtils.setText(viewholder.sex_tv,resume.getSex(),"未填写");
            //本人优势
            ViewUtils.setText(viewholder.skill_tv,resume.getStatus(),"未填写");
            //头像
            int resId = DDUtils.userIDToAvatar(resume.getSex(), 0);
            // The sex-based default avatar resource is passed as the fallback image for the logo
            // URL.
            ImageLoaderUtil.displayImage(DDUtils.getLogoImgUrl(resume.getLogo()), viewholder.user_photo, resId);

            //点击状态
            String is_view = resume.getIs_view();
            // Only the exact string "1" counts as viewed; any other value, including null, shows
            // the not-viewed label in the primary color.
            if ("1".equals(is_view)) {
                viewholder.clickStateTextView.setText("已查看");
                viewholder.clickStateTextView.setTextColor(getMyColor(R.color.dd_font_tip));
            } else {
                viewholder.clickStateTextView.setText("未查看");
                viewholder.clickStateTextView.setTextColor(getMyColor(R.color.colorPrimary));
            }

            //时间戳转时间
            String post_time  = resume.getPost_time();
            String timeStr = "未填写";
            try {
                // post_time is in seconds since the epoch and is multiplied by 1000 for Date, e.g.
                // "60" becomes 60000 ms. A null or non-numeric value throws NumberFormatException,
                // which leaves the not-filled text.
                long time = Long.parseLong(post_time);
                Date date = new Date(time * 1000);

                // The literal label is part of the pattern. SimpleDateFormat formats in the
                // device's default time zone.
                DateFormat df = new SimpleDateFormat("投递时间: yyyy年MM月dd日 HH:mm:ss", Locale.CHINA);
                timeStr = df.format(date);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            viewholder.timeTextView.setText(timeStr);
            return convertView;
        }

        class ViewHolder {
            TextView mWorkpositionTv;//职位
            TextView mMonthlypayTv;//工资
            TextView address_tv;//地址
            TextView workyear_tv;//工作经验
            TextView education_tv;//教育程度
            RoundImageView user_photo;//头像
            TextView name_tv;//名字
            TextView sex_tv;//性别
            TextView skill_tv;//技能
            TextView mile_tv;//里程
            TextView describe_tv;
            TextView type_tv;
            TextView clickStateTextView;//-点击状态
            TextView timeTextView;//时间
        }
    }
}
