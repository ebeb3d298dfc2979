/*
 * Stand-in for the pull-to-refresh library's load-more listener (CPTR, not served): loadMore loads the next page.
 */
package loadmore;

public interface OnLoadMoreListener {
    void loadMore();
}
