package com.quaviza.android.doubang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quaviza.android.doubang.R;

/**
 * Holds one content child (normally a {@link Pullable}) with a head above and a foot below it.
 * Pulling the content down past the head's height and letting go calls onRefresh; pulling it up
 * past the foot's height calls onLoadMore. The head or foot stays out until refreshFinish.
 */
public class PullToRefreshLayout extends FrameLayout {
    /** Finger travel per pixel of pull. */
    private static final float RATIO = 2f;
    /** How long the result stays on the head or foot after refreshFinish. */
    private static final long RESULT_SHOWN_MS = 500;

    private OnRefreshListener listener;
    private View content;
    private TextView head;
    private TextView foot;
    /** Pull needed to refresh or load: the height of the head (and of the foot). */
    private int triggerDist;
    private float lastY;
    /** Offset of the content: positive when pulled down, negative when pulled up. */
    private float pullY;
    private boolean pulled;
    private boolean refreshing;
    private boolean loading;

    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            pullY = 0;
            head.setText("下拉刷新");
            foot.setText("上拉加载更多");
            requestLayout();
        }
    };

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * Ends the refresh or load-more under way. 0 means it succeeded; any other value that it
     * failed. The result shows briefly, then the head or foot goes back.
     */
    public void refreshFinish(int refreshResult) {
        head.setText(refreshResult == 0 ? "刷新成功" : "刷新失败");
        foot.setText(refreshResult == 0 ? "加载成功" : "加载失败");
        refreshing = false;
        loading = false;
        removeCallbacks(hide);
        postDelayed(hide, RESULT_SHOWN_MS);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildCount() > 0 ? getChildAt(0) : null;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        head = (TextView) inflater.inflate(R.layout.pull_to_refresh_head, this, false);
        foot = (TextView) inflater.inflate(R.layout.pull_to_refresh_foot, this, false);
        addView(head);
        addView(foot);
        triggerDist = head.getLayoutParams().height;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                pulled = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = (ev.getY() - lastY) / RATIO;
                lastY = ev.getY();
                if (refreshing || loading) {
                    break;
                }
                if (pullY > 0 || (pullY == 0 && dy > 0 && canPull(true))) {
                    pullY = Math.max(0, pullY + dy);
                    head.setText(pullY >= triggerDist ? "释放立即刷新" : "下拉刷新");
                } else if (pullY < 0 || (dy < 0 && canPull(false))) {
                    pullY = Math.min(0, pullY + dy);
                    foot.setText(-pullY >= triggerDist ? "释放立即加载" : "上拉加载更多");
                } else {
                    break;
                }
                removeCallbacks(hide);
                pulled = true;
                requestLayout();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (refreshing || loading || !pulled) {
                    break;
                }
                if (pullY >= triggerDist) {
                    refreshing = true;
                    pullY = triggerDist;
                    head.setText("正在刷新...");
                } else if (-pullY >= triggerDist) {
                    loading = true;
                    pullY = -triggerDist;
                    foot.setText("正在加载...");
                } else {
                    pullY = 0;
                }
                requestLayout();
                if (listener != null && refreshing) {
                    listener.onRefresh(this);
                } else if (listener != null && loading) {
                    listener.onLoadMore(this);
                }
                break;
        }
        if (!pulled) {
            return super.dispatchTouchEvent(ev);
        }
        // While pulling, the content gets a cancel instead, so it neither scrolls nor clicks.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
        return true;
    }

    private boolean canPull(boolean down) {
        if (content instanceof Pullable) {
            return down ? ((Pullable) content).canPullDown() : ((Pullable) content).canPullUp();
        }
        return content != null && !content.canScrollVertically(down ? -1 : 1);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int offset = (int) pullY;
        head.layout(0, offset - head.getMeasuredHeight(), width, offset);
        int contentBottom = offset;
        if (content != null) {
            contentBottom += content.getMeasuredHeight();
            content.layout(0, offset, width, contentBottom);
        }
        foot.layout(0, contentBottom, width, contentBottom + foot.getMeasuredHeight());
    }
}
