/*
 * One page of discard history, held as plain fields with getters and setters.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A page of recorded discards: the page (1 first), its size, the count of all, and the page's discards.
 */
public class DiscardHistoryResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private int currPage;
    private int pageSize;
    /**
     * Counts discards across all pages, so it is usually more than the size of result.
     */
    private int totalSize;
    /**
     * Null until set; the setter keeps the caller's list itself.
     */
    private java.util.List<DiscardHistory> result;

    public int getCurrPage() {
        return currPage;
    }

    public void setCurrPage(int currPage) {
        this.currPage = currPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public java.util.List<DiscardHistory> getResult() {
        return result;
    }

    public void setResult(java.util.List<DiscardHistory> result) {
        this.result = result;
    }
}
