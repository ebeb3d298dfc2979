/*
 * Stand-in for the AI vendor's bean (com.pospalai.bean.response.CountAiResponse): what a counting
 * found, one box ([xmin, ymin, xmax, ymax]) per item with, for several products, its class (the
 * product's barcode) at the same index.
 */
package com.pospalai.bean.response;

import java.util.ArrayList;
import java.util.List;

public class CountAiResponse extends BaseAiResponse {
    private int countType;
    private List<float[]> rcmList = new ArrayList<>();
    private List<String> recClsList = new ArrayList<>();

    public int getCountType() {
        return countType;
    }

    public void setCountType(int countType) {
        this.countType = countType;
    }

    public List<float[]> getRcmList() {
        return rcmList;
    }

    public void setRcmList(List<float[]> rcmList) {
        this.rcmList = rcmList;
    }

    public List<String> getRecClsList() {
        return recClsList;
    }

    public void setRecClsList(List<String> recClsList) {
        this.recClsList = recClsList;
    }
}
