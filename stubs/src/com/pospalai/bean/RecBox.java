/*
 * Stand-in for the AI vendor's bean (com.pospalai.bean.RecBox): one detected box,
 * [left, top, right, bottom], with its candidate categories and their scores (0..1).
 */
package com.pospalai.bean;

public class RecBox {

    private float[] box;
    private String[] categories;
    private float[] scores;

    public float[] getBox() {
        return box;
    }

    public void setBox(float[] box) {
        this.box = box;
    }

    public String[] getCategories() {
        return categories;
    }

    public void setCategories(String[] categories) {
        this.categories = categories;
    }

    public float[] getScores() {
        return scores;
    }

    public void setScores(float[] scores) {
        this.scores = scores;
    }
}
