/*
 * Stand-in for the AI vendor's bean (com.pospalai.bean.AiFreshTwoResult): one fresh-produce
 * recognition candidate, its label and score.
 */
package com.pospalai.bean;

public class AiFreshTwoResult {

    private String name;
    private float score;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }
}
