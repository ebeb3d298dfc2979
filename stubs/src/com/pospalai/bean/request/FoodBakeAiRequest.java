/*
 * Stand-in for the AI vendor's bean (com.pospalai.bean.request.FoodBakeAiRequest): a bakery
 * recognition request, made with the shop's bakery recognition settings.
 */
package com.pospalai.bean.request;

public class FoodBakeAiRequest extends BaseAiRequest {

    private Object config;

    public FoodBakeAiRequest(Object config) {
        this.config = config;
    }

    public Object getConfig() {
        return config;
    }
}
