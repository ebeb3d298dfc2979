/*
 * Stand-in for the AI vendor's bean (com.pospalai.bean.response.FoodBakeAiResponse): the boxes a
 * bakery recognition found.
 */
package com.pospalai.bean.response;

import com.pospalai.bean.RecBox;

import java.util.ArrayList;

public class FoodBakeAiResponse extends BaseAiResponse {

    private ArrayList<RecBox> recBoxes;

    public ArrayList<RecBox> getRecBoxes() {
        return recBoxes;
    }

    public void setRecBoxes(ArrayList<RecBox> recBoxes) {
        this.recBoxes = recBoxes;
    }
}
