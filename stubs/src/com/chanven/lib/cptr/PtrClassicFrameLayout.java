/*
 * Stand-in for the pull-to-refresh library's frame (CPTR, not served). It holds the list; there is no
 * pull gesture here. Load-more: when enabled and the list inside is scrolled to its end, the listener
 * loads the next page, at most one at a time; setNoMoreData ends it with nothing more to load,
 * loadMoreComplete(true) with more.
 */
package com.chanven.lib.cptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import footer.LoadMoreFooterView;
import loadmore.OnLoadMoreListener;
import ptr.PtrFrame;
import ptr.PtrHandler;

public class PtrClassicFrameLayout extends PtrFrame {
    private PtrHandler handler;
    private OnLoadMoreListener loadMoreListener;
    private boolean loadMoreEnable;
    private boolean loading;
    private boolean hasMore = true;
    private int loadingMinTime;
    private View footer;

    public PtrClassicFrameLayout(Context context) {
        super(context);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPtrHandler(PtrHandler handler) {
        this.handler = handler;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setLoadMoreEnable(boolean enable) {
        this.loadMoreEnable = enable;
        this.hasMore = true;
    }

    public boolean isLoadMoreEnable() {
        return loadMoreEnable;
    }

    public void setLoadingMinTime(int millis) {
        this.loadingMinTime = millis;
    }

    /** The footer shown while more is loading. */
    public void setFooterView(LoadMoreFooterView footer) {
        this.footer = footer;
    }

    /** Loading is over and nothing more is to come. */
    public void setNoMoreData() {
        loading = false;
        hasMore = false;
    }

    /** Loading is over; hasMore: further pages may follow. */
    public void loadMoreComplete(boolean hasMore) {
        loading = false;
        this.hasMore = hasMore;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0 && getChildAt(0) instanceof AbsListView) {
            ((AbsListView) getChildAt(0)).setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int first, int visible, int total) {
                    if (total > 0 && first + visible >= total) {
                        loadMore();
                    }
                }
            });
        }
    }

    /** Asks the listener for the next page when load-more is on, more may follow and none is loading. */
    public void loadMore() {
        if (loadMoreEnable && hasMore && !loading && loadMoreListener != null) {
            loading = true;
            loadMoreListener.loadMore();
        }
    }

    /** A pull-refresh is over. */
    public void refreshComplete() {
    }

    /** Whether a pull refreshes (off: the frame only loads more); there is no pull gesture here. */
    public void setPullToRefresh(boolean pullToRefresh) {
    }
}
