// Stand-in for the refresh library's layout (not served by any registry): wraps one scrolling
// child; a pull down past a threshold while the child is at its top calls the refresh listener, and
// reaching the child's end calls the load-more listener, each once until it is finished.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.c.b_2;
import com.scwang.smartrefresh.layout.c.d_2;

public class SmartRefreshLayout extends FrameLayout implements j {
    private d_2 refreshListener;
    private b_2 loadMoreListener;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;
    private final int touchSlop;
    private final float threshold;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = 60 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setOnScrollChangeListener(new OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int x, int y, int oldX, int oldY) {
                if (!v.canScrollVertically(1) && v.canScrollVertically(-1) && !loadingMore && !refreshing
                        && loadMoreListener != null) {
                    loadingMore = true;
                    loadMoreListener.a(SmartRefreshLayout.this);
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getY() - downY > touchSlop
                && getChildCount() > 0 && !getChildAt(0).canScrollVertically(-1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float pulled = ev.getY() - downY;
        View child = getChildAt(0);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Only the child moves, by half the pull; no header is drawn, unlike the public
                // layout, which shows a refresh header above the content.
                child.setTranslationY(Math.max(0, pulled / 2));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                child.setTranslationY(0);
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && pulled > threshold) {
                    h();
                }
                return true;
        }
        return true;
    }

    @Override
    public j a(d_2 listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public j a(b_2 listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public boolean h() {
        if (refreshing || refreshListener == null) {
            return false;
        }
        refreshing = true;
        refreshListener.b(this);
        return true;
    }

    @Override
    public j c() {
        refreshing = false;
        return this;
    }

    @Override
    public j d() {
        loadingMore = false;
        return this;
    }
}
