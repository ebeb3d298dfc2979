/*
 * Stand-in for the AI vendor's bean (com.pospalai.bean.request.FreshAiRequest): a fresh-produce
 * recognition request and how many candidates to return.
 */
package com.pospalai.bean.request;

public class FreshAiRequest extends BaseAiRequest {

    private int showCount;

    public int getShowCount() {
        return showCount;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }
}
