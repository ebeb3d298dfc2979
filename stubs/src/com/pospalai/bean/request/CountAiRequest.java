/*
 * Stand-in for the AI vendor's bean (com.pospalai.bean.request.CountAiRequest): a counting
 * request of a counting type, over the whole picture or a region of it ([xmin, ymin, xmax, ymax];
 * all -1: the whole picture).
 */
package com.pospalai.bean.request;

public class CountAiRequest extends BaseAiRequest {
    private final int countType;
    private int[] recRegion;

    public CountAiRequest(int countType) {
        this.countType = countType;
    }

    public int getCountType() {
        return countType;
    }

    public int[] getRecRegion() {
        return recRegion;
    }

    public void setRecRegion(int[] recRegion) {
        this.recRegion = recRegion;
    }
}
