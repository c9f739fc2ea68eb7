/*
 * A vertical LinearLayout that stacks an inflated header, a refreshable view supplied by the
 * subclass, and an inflated footer, then hides the header and footer behind negative top and
 * bottom padding equal to their measured heights. onInterceptTouchEvent takes over a vertical drag
 * only when the subclass reports its view at the top or bottom edge. onTouchEvent then turns that
 * drag into scrolling this whole layout: negative scrollY shows the header and positive scrollY
 * shows the footer, with finger movement divided by OFFSET_RADIO. Dragging past the header or
 * footer height sets RELEASE_TO_REFRESH, and letting go there calls startRefreshing or
 * startLoading, which notify the listener after SCROLL_DURATION. The caller must then call
 * onPullDownRefreshComplete or onPullUpRefreshComplete to reset. The header state and the footer
 * state are kept apart in mPullDownState and mPullUpState, and each change redraws the matching
 * views.
 */
package com.app.pullrefresh_library;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的基类：从上到下依次为头部（下拉刷新）、可刷新的 View、底部（上拉加载）。
 * 头部和底部用负的 padding 藏在控件外，拉动时整体滚动露出来。
 *
 * @param <T> 可刷新的 View（ListView、ScrollView 等）
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * 刷新、加载的回调
     */
    public interface OnRefreshListener<V extends View> {
        /** 下拉松手后刷新 */
        void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

        /** 上拉松手或滚动到底部后加载更多 */
        void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
    }

    /**
     * 头部、底部的状态
     */
    protected enum State {
        /** 初始 */
        RESET,
        /** 拉动中，未到可刷新的距离 */
        PULL_TO_REFRESH,
        /** 已到可刷新的距离，松手即刷新 */
        RELEASE_TO_REFRESH,
        /** 正在刷新、加载 */
        REFRESHING,
        /** 没有更多数据 */
        NO_MORE_DATA
    }

    /** 回弹动画时长 */
    private static final int SCROLL_DURATION = 150;
    /** 阻尼：手指移动距离与控件移动距离之比 */
    private static final float OFFSET_RADIO = 2.5f;

    /**
     * Created by the subclass inside init, which runs from the constructor, so subclass overrides
     * run before subclass field initializers do.
     */
    private T mRefreshableView;
    private OnRefreshListener<T> mRefreshListener;

    private View mHeaderLayout;
    private TextView mHeaderHintView;
    private TextView mHeaderTimeLabel;
    private TextView mHeaderTimeView;
    private ImageView mHeaderArrow;
    private ProgressBar mHeaderProgressBar;
    private View mFooterLayout;
    /**
     * Measured once in init; it sets the hiding padding, the pull distance that switches to
     * RELEASE_TO_REFRESH, and the scroll offset where the header rests while refreshing.
     */
    private int mHeaderHeight;
    /**
     * Footer counterpart of mHeaderHeight: it sets the bottom padding, the release threshold and
     * the resting offset while loading.
     */
    private int mFooterHeight;

    private boolean mPullRefreshEnabled = true;
    private boolean mPullLoadEnabled = false;
    private boolean mScrollLoadEnabled = false;
    /**
     * When false, startLoading returns early, and pulling the footer no longer changes its state,
     * so releasing it only springs back.
     */
    private boolean mHasMoreData = true;
    /**
     * Header state; REFRESHING here blocks new refreshes and new loads until
     * onPullDownRefreshComplete.
     */
    private State mPullDownState = State.RESET;
    /**
     * Footer state; it is also mirrored by subclasses that show a second footer.
     */
    private State mPullUpState = State.RESET;

    private int mTouchSlop;
    /**
     * Y of the previous handled event, so each ACTION_MOVE delta is measured from the last move
     * and not from the down point.
     */
    private float mLastMotionY = -1;
    /**
     * True once this layout owns the current gesture; it is cleared on down, up and cancel, and by
     * a move that no longer pulls.
     */
    private boolean mIsHandledTouchEvent = false;
    /**
     * Bounce animation that is currently running, or null; it is kept so a new drag or bounce can
     * cancel it.
     */
    private ValueAnimator mScrollAnimator;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Order matters: the views must exist before their states are applied, and the states must be
     * applied before measuring, so the measured heights match what the user sees at rest.
     */
    private void init(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        mHeaderLayout = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
        mHeaderHintView = (TextView) mHeaderLayout.findViewById(R.id.pull_to_refresh_header_hint_textview);
        mHeaderTimeLabel = (TextView) mHeaderLayout.findViewById(R.id.pull_to_refresh_last_update_time_text);
        mHeaderTimeView = (TextView) mHeaderLayout.findViewById(R.id.pull_to_refresh_header_time);
        mHeaderArrow = (ImageView) mHeaderLayout.findViewById(R.id.pull_to_refresh_header_arrow);
        mHeaderProgressBar = (ProgressBar) mHeaderLayout.findViewById(R.id.pull_to_refresh_header_progressbar);
        // createFooterView is static, so it can be called here before any subclass state is ready.
        mFooterLayout = createFooterView(context);
        mRefreshableView = createRefreshableView(context, attrs);

        addView(mHeaderLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // 可刷新的 View 占满控件自身的高度
        addView(mRefreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        addView(mFooterLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // An empty label makes the time label INVISIBLE, so the header keeps the space it is about
        // to be measured with.
        setLastUpdatedLabel("");
        updateHeaderView(State.RESET);
        updateFooterView(mFooterLayout, State.RESET);

        // 头部、底部藏在控件上下两边之外
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // UNSPECIFIED specs give the natural heights before any layout pass; for example, a 60px
        // header yields a top padding of -60.
        mHeaderLayout.measure(unspecified, unspecified);
        mFooterLayout.measure(unspecified, unspecified);
        mHeaderHeight = mHeaderLayout.getMeasuredHeight();
        mFooterHeight = mFooterLayout.getMeasuredHeight();
        // Negative padding pushes the header above and the footer below the visible area, so
        // scrollY 0 shows only the refreshable view.
        setPadding(getPaddingLeft(), -mHeaderHeight, getPaddingRight(), -mFooterHeight);
    }

    /**
     * 创建可刷新的 View
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * 可刷新的 View 是否已在顶部，可以下拉刷新
     */
    protected abstract boolean isReadyForPullDown();

    /**
     * 可刷新的 View 是否已在底部，可以上拉加载
     */
    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        mRefreshListener = refreshListener;
    }

    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        mPullRefreshEnabled = pullRefreshEnabled;
    }

    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        mPullLoadEnabled = pullLoadEnabled;
    }

    /**
     * 滚动到底部时自动加载更多
     */
    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        mScrollLoadEnabled = scrollLoadEnabled;
    }

    protected boolean isScrollLoadEnabled() {
        return mScrollLoadEnabled;
    }

    /**
     * 是否还有更多数据；没有时不再加载，底部显示“没有更多数据了”
     */
    public void setHasMoreData(boolean hasMoreData) {
        mHasMoreData = hasMoreData;
        // A load in progress ends through onPullUpRefreshComplete, which picks RESET or
        // NO_MORE_DATA from mHasMoreData, so the footer is not changed in the middle of a load.
        if (isPullLoading()) {
            // 加载结束时按是否还有数据设置状态
            return;
        }
        if (!hasMoreData) {
            setFooterState(State.NO_MORE_DATA);
        } else if (mPullUpState == State.NO_MORE_DATA) {
            setFooterState(State.RESET);
        }
    }

    protected boolean hasMoreData() {
        return mHasMoreData;
    }

    /**
     * 设置头部显示的最后更新时间
     */
    public void setLastUpdatedLabel(CharSequence label) {
        // INVISIBLE rather than GONE keeps the header at the height measured in init, which the
        // padding and the thresholds rely on.
        mHeaderTimeLabel.setVisibility(TextUtils.isEmpty(label) ? View.INVISIBLE : View.VISIBLE);
        mHeaderTimeView.setText(label);
    }

    /**
     * 下拉刷新结束，头部收回
     */
    public void onPullDownRefreshComplete() {
        // Does nothing unless a refresh is running, so repeated calls, or a call with no refresh,
        // leave the header alone.
        if (isPullRefreshing()) {
            setHeaderState(State.RESET);
            resetHeaderLayout();
        }
    }

    /**
     * 加载更多结束，底部收回
     */
    public void onPullUpRefreshComplete() {
        if (isPullLoading()) {
            // The footer goes back to RESET, or to NO_MORE_DATA if setHasMoreData(false) was
            // called while loading.
            setFooterState(mHasMoreData ? State.RESET : State.NO_MORE_DATA);
            resetFooterLayout();
        }
    }

    protected boolean isPullRefreshing() {
        return mPullDownState == State.REFRESHING;
    }

    protected boolean isPullLoading() {
        return mPullUpState == State.REFRESHING;
    }

    /**
     * 开始下拉刷新
     */
    protected void startRefreshing() {
        // A second release during a refresh neither notifies the listener again nor changes the
        // header.
        if (isPullRefreshing()) {
            return;
        }
        setHeaderState(State.REFRESHING);
        if (mRefreshListener != null) {
            // The delay lets the 150 ms bounce to -mHeaderHeight finish before the listener starts
            // its work.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRefreshListener.onPullDownToRefresh(PullToRefreshBase.this);
                }
            }, SCROLL_DURATION);
        }
    }

    /**
     * 开始加载更多（上拉松手或滚动到底部）
     */
    protected void startLoading() {
        // Loading is refused during another load, during a header refresh, or when there is no
        // more data; scroll loading relies on this to avoid duplicate requests.
        if (isPullLoading() || isPullRefreshing() || !mHasMoreData) {
            return;
        }
        setFooterState(State.REFRESHING);
        if (mRefreshListener != null) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRefreshListener.onPullUpToRefresh(PullToRefreshBase.this);
                }
            }, SCROLL_DURATION);
        }
    }

    private void setHeaderState(State state) {
        // Pull methods call this on every move event, so skipping unchanged states avoids
        // restarting the arrow rotation each frame.
        if (mPullDownState != state) {
            mPullDownState = state;
            updateHeaderView(state);
        }
    }

    /**
     * 设置底部状态；子类有自己的底部（如 ListView 的 footer）时一并更新
     */
    protected void setFooterState(State state) {
        if (mPullUpState != state) {
            mPullUpState = state;
            updateFooterView(mFooterLayout, state);
        }
    }

    protected State getFooterState() {
        return mPullUpState;
    }

    /**
     * The arrow turns to 180 degrees when the pull is far enough and back to 0 when it is not,
     * each animated over SCROLL_DURATION; RESET and NO_MORE_DATA both fall to the default branch.
     */
    private void updateHeaderView(State state) {
        switch (state) {
            case RELEASE_TO_REFRESH:
                mHeaderArrow.setVisibility(View.VISIBLE);
                mHeaderArrow.animate().rotation(180).setDuration(SCROLL_DURATION).start();
                mHeaderProgressBar.setVisibility(View.INVISIBLE);
                mHeaderHintView.setText(R.string.pull_to_refresh_header_hint_ready);
                break;
            case REFRESHING:
                mHeaderArrow.animate().cancel();
                mHeaderArrow.setVisibility(View.INVISIBLE);
                mHeaderProgressBar.setVisibility(View.VISIBLE);
                mHeaderHintView.setText(R.string.pull_to_refresh_header_hint_loading);
                break;
            case PULL_TO_REFRESH:
                mHeaderArrow.setVisibility(View.VISIBLE);
                mHeaderArrow.animate().rotation(0).setDuration(SCROLL_DURATION).start();
                mHeaderProgressBar.setVisibility(View.INVISIBLE);
                mHeaderHintView.setText(R.string.pull_to_refresh_header_hint_normal);
                break;
            default:
                mHeaderArrow.animate().cancel();
                mHeaderArrow.setRotation(0);
                mHeaderArrow.setVisibility(View.VISIBLE);
                mHeaderProgressBar.setVisibility(View.INVISIBLE);
                mHeaderHintView.setText(R.string.pull_to_refresh_header_hint_normal);
                break;
        }
    }

    /**
     * 加载底部的布局
     */
    protected static View createFooterView(Context context) {
        // With a null parent the root's XML layout params are dropped, so the caller's addView
        // params decide the size.
        return LayoutInflater.from(context).inflate(R.layout.pull_to_load_footer, null);
    }

    /**
     * 按状态更新一个底部布局的进度条和提示文字
     */
    protected static void updateFooterView(View footer, State state) {
        ProgressBar progressBar = (ProgressBar) footer.findViewById(R.id.pull_to_load_footer_progressbar);
        TextView hintView = (TextView) footer.findViewById(R.id.pull_to_load_footer_hint_textview);
        // The progress bar only takes up space while REFRESHING; RESET and PULL_TO_REFRESH share
        // the default hint.
        progressBar.setVisibility(state == State.REFRESHING ? View.VISIBLE : View.GONE);
        switch (state) {
            case RELEASE_TO_REFRESH:
                hintView.setText(R.string.pull_to_refresh_footer_hint_ready);
                break;
            case REFRESHING:
                hintView.setText(R.string.pull_to_refresh_header_hint_loading);
                break;
            case NO_MORE_DATA:
                hintView.setText(R.string.pull_to_refresh_no_more_data);
                break;
            default:
                hintView.setText(R.string.pull_to_refresh_header_hint_normal2);
                break;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With both pulls disabled, touches always go straight to the refreshable view.
        if (!mPullRefreshEnabled && !mPullLoadEnabled) {
            return false;
        }
        int action = event.getAction();
        // Up and cancel end the gesture without intercepting, so the child still receives its own
        // up event.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsHandledTouchEvent = false;
            return false;
        }
        // Once the gesture is owned, every later event is intercepted until it ends.
        if (action != MotionEvent.ACTION_DOWN && mIsHandledTouchEvent) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = event.getY();
                mIsHandledTouchEvent = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = event.getY() - mLastMotionY;
                // Small moves are ignored (for example, a 5px move with an 8px slop) unless a
                // refresh or load is running, in which case any move is checked.
                if (Math.abs(deltaY) > mTouchSlop || isPullRefreshing() || isPullLoading()) {
                    mLastMotionY = event.getY();
                    // The pull-down branch is checked first, so when both edges are ready (as with
                    // an empty list) the header wins.
                    if (mPullRefreshEnabled && isReadyForPullDown()) {
                        // 在顶部向下拉，或头部已露出
                        mIsHandledTouchEvent = getScrollY() < 0 || deltaY > 0.5f;
                    } else if (mPullLoadEnabled && isReadyForPullUp()) {
                        // 在底部向上拉，或底部已露出
                        mIsHandledTouchEvent = getScrollY() > 0 || deltaY < -0.5f;
                    }
                }
                break;
            default:
                break;
        }
        return mIsHandledTouchEvent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = event.getY();
                mIsHandledTouchEvent = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = event.getY() - mLastMotionY;
                mLastMotionY = event.getY();
                // scrollY <= 0 keeps the header branch from running while the footer is already
                // showing.
                if (mPullRefreshEnabled && isReadyForPullDown() && getScrollY() <= 0) {
                    // Damping: a 50px finger move scrolls the layout by 20px.
                    pullHeaderLayout(deltaY / OFFSET_RADIO);
                    mIsHandledTouchEvent = true;
                    handled = true;
                } else if (mPullLoadEnabled && isReadyForPullUp() && getScrollY() >= 0) {
                    pullFooterLayout(deltaY / OFFSET_RADIO);
                    mIsHandledTouchEvent = true;
                    handled = true;
                } else {
                    // Neither edge can be pulled, so the gesture is released and the child handles
                    // later events.
                    mIsHandledTouchEvent = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (mIsHandledTouchEvent) {
                    mIsHandledTouchEvent = false;
                    // The sign of scrollY when the finger is lifted picks the edge: negative means
                    // the header is showing.
                    if (getScrollY() < 0) {
                        if (mPullDownState == State.RELEASE_TO_REFRESH) {
                            // The state must change before resetHeaderLayout, which then stops at
                            // -mHeaderHeight instead of 0.
                            startRefreshing();
                            handled = true;
                        }
                        resetHeaderLayout();
                    } else if (getScrollY() > 0) {
                        if (mPullUpState == State.RELEASE_TO_REFRESH) {
                            startLoading();
                            handled = true;
                        }
                        resetFooterLayout();
                    }
                }
                break;
            default:
                break;
        }
        return handled;
    }

    /**
     * 拉动头部
     */
    private void pullHeaderLayout(float delta) {
        stopScrollAnimation();
        // Pushing back up is clamped at 0, so the drag cannot cross into the footer; for example,
        // scrollY -10 with delta -15 gives 5 >= 0, so the layout scrolls to 0.
        if (delta < 0 && getScrollY() - delta >= 0) {
            scrollTo(0, 0);
            return;
        }
        // Positive delta (finger down) makes scrollY more negative; the int cast drops fractions,
        // so very slow drags of under 1px do not move the layout.
        scrollBy(0, -(int) delta);
        if (!isPullRefreshing()) {
            // With a 60px header, scrollY -61 gives RELEASE_TO_REFRESH and -60 gives
            // PULL_TO_REFRESH; during a refresh the state stays REFRESHING.
            setHeaderState(Math.abs(getScrollY()) > mHeaderHeight
                    ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
        }
    }

    /**
     * 拉动底部
     */
    private void pullFooterLayout(float delta) {
        stopScrollAnimation();
        // Mirror of the header clamp: pulling back down stops at 0 and does not reveal the header.
        if (delta > 0 && getScrollY() - delta <= 0) {
            scrollTo(0, 0);
            return;
        }
        scrollBy(0, -(int) delta);
        // Without more data the footer can still be dragged but keeps NO_MORE_DATA, so releasing
        // it never starts a load.
        if (!isPullLoading() && mHasMoreData) {
            setFooterState(Math.abs(getScrollY()) > mFooterHeight
                    ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
        }
    }

    /**
     * 头部回弹：刷新中停在头部高度，否则收回
     */
    private void resetHeaderLayout() {
        if (getScrollY() < 0) {
            // During a refresh the header stays fully shown; otherwise it scrolls back out of
            // sight.
            smoothScrollTo(isPullRefreshing() ? -mHeaderHeight : 0);
        }
    }

    /**
     * 底部回弹：加载中停在底部高度，否则收回
     */
    private void resetFooterLayout() {
        if (getScrollY() > 0) {
            // During a load the footer stays fully shown; otherwise it scrolls back out of sight.
            smoothScrollTo(isPullLoading() ? mFooterHeight : 0);
        }
    }

    /**
     * Animates this layout's own scrollY with deceleration over SCROLL_DURATION, cancelling any
     * bounce already running; it does nothing if already at the target.
     */
    private void smoothScrollTo(int newScrollY) {
        stopScrollAnimation();
        int oldScrollY = getScrollY();
        if (oldScrollY == newScrollY) {
            return;
        }
        mScrollAnimator = ValueAnimator.ofInt(oldScrollY, newScrollY);
        mScrollAnimator.setDuration(SCROLL_DURATION);
        mScrollAnimator.setInterpolator(new DecelerateInterpolator());
        mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        mScrollAnimator.start();
    }

    /**
     * Cancelled at the start of each drag step so that pending animation frames do not override
     * the finger position.
     */
    private void stopScrollAnimation() {
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
            mScrollAnimator = null;
        }
    }
}
