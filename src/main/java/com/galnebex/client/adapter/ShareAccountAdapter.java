/*
 * Shows share accounts in an XSlideListView, wrapping each row in a SlideView whose right-hand
 * part holds a delete button. The adapter is also each SlideView's OnSlideListener. onSlide
 * shrinks the previously open row when another one reports, records the row that reports status 2
 * in mLastSlideViewWithStatusOn, and passes every status on to the list. A tap on delete first
 * scrolls any open row shut, then hands the tapped view, tagged with the account id, to the
 * DeleteListener.
 */
package com.galnebex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.slidelistview.libary.SlideView;
import com.slidelistview.libary.XSlideListView;
import com.galnebex.client.R;
import com.galnebex.client.bean.ShareAccountBean;

import java.util.List;

/**
 * 共享账号适配器
 *
 */
public class ShareAccountAdapter extends BaseAdapter implements SlideView.OnSlideListener {
    private final LayoutInflater inflater;
    private final List<ShareAccountBean> shareAccountList;
    private final Context context;
    /**
     * The row that last reported status 2 through onSlide; the delete handler scrolls it back
     * shut.
     */
    private SlideView mLastSlideViewWithStatusOn;
    private final XSlideListView mListView;
    private final DeleteListener deleteListener;

    public ShareAccountAdapter(Context context, List<ShareAccountBean> shareAccountList
            , XSlideListView mListView
            , DeleteListener deleteListener) {

        this.inflater = LayoutInflater.from(context);
        this.shareAccountList = shareAccountList;
        this.context = context;
        this.mListView = mListView;
        this.deleteListener = deleteListener;
    }

    @Override
    public int getCount() {
        return shareAccountList == null ? 0 : shareAccountList.size();
    }

    @Override
    public ShareAccountBean getItem(int position) {
        return shareAccountList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShareAccountBean bean = getItem(position);
        SlideView slideView ;

        if(bean != null) {
            // convertView is ignored, so every call builds a new row and a new SlideView.
            View itemView = inflater.inflate(R.layout.share_account_item, parent, false);
            slideView = new SlideView(context, R.layout.share_account_item_slide, R.id.view_content);
            slideView.setMainContentView(itemView);

            ViewHolder viewHolder = new ViewHolder(slideView);
            // The right-hand part's width comes from the list, so every row uses the same width.
            slideView.setmHolderWidth(mListView.getRightViewWidth(), viewHolder.llRightPart);
            slideView.setOnSlideListener(this);
            // The bean keeps a reference to the SlideView most recently built for it.
            bean.slideView = slideView;

            // New rows start shrunk, so a rebuilt row never appears open.
            bean.slideView.shrink();
            bean.slideView.setCanSlide(true);

            viewHolder.tv_nickName.setText(bean.getRemark());
            viewHolder.tv_mobile.setText(bean.getMobile());
            // The account id travels on the tapped view's tag, which is how the DeleteListener can
            // tell which account was tapped.
            viewHolder.tv_delete.setTag(bean.getId());
            viewHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Scrolls the open row shut and sets the list status to 0 before the listener
                    // runs.
                    if (mLastSlideViewWithStatusOn != null) {
                        mLastSlideViewWithStatusOn.smoothScrollTo(0, 0);
                        mListView.setViewStatus(0);
                    }

                    deleteListener.deleteClick(v);
                }
            });
        }else { //空条目使用另一种布局
            ShareAccountBean bean2 = new ShareAccountBean();

            View itemView = inflater.inflate(R.layout.share_account_item2, parent, false);
            slideView = new SlideView(context, R.layout.share_account_item_slide, R.id.view_content);
            slideView.setMainContentView(itemView);
            // This layout has no ViewHolder, so the right-hand part is looked up directly for the
            // width setup.
            LinearLayout llRightPart = (LinearLayout) slideView.findViewById(R.id.llRightPart);
            slideView.setmHolderWidth(mListView.getRightViewWidth(), llRightPart);
            slideView.setOnSlideListener(this);
            bean2.slideView = slideView;
            bean2.slideView.shrink();
        }

        return slideView;
    }

    /**
     * 侧滑状态变化
     */
    @Override
    public void onSlide(View view, int status) {
        // Only one row stays open: a report from any other view shrinks the remembered one.
        if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
            mLastSlideViewWithStatusOn.shrink();
        }

        // Only status 2 updates the remembered row; other statuses leave it unchanged but are
        // still forwarded to the list.
        if (status == 2) {
            mLastSlideViewWithStatusOn = (SlideView) view;
        }
        mListView.setViewStatus(status);
    }

    /**
     * 删除监听
     */
    public interface DeleteListener {
        /**
         * Receives the tapped delete view, whose tag holds the account id.
         */
        void deleteClick(View view);
    }

    /**
     * Looks up the row's text fields and right-hand part once, from the SlideView that wraps the
     * inflated layout.
     */
    class ViewHolder {
        final TextView tv_nickName;
        final TextView tv_mobile;
        final TextView tv_delete;
        final LinearLayout llRightPart;

        ViewHolder(View view) {
            tv_nickName = (TextView) view.findViewById(R.id.tv_nickName);
            tv_mobile = (TextView) view.findViewById(R.id.tv_mobile);
            tv_delete = (TextView) view.findViewById(R.id.tv_delete);
            llRightPart = (LinearLayout) view.findViewById(R.id.llRightPart);
        }
    }
}
