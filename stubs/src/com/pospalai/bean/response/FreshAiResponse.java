/*
 * Stand-in for the AI vendor's bean (com.pospalai.bean.response.FreshAiResponse): the candidates
 * of a fresh-produce recognition.
 */
package com.pospalai.bean.response;

import com.pospalai.bean.AiFreshTwoResult;

import java.util.List;

public class FreshAiResponse extends BaseAiResponse {

    private List<AiFreshTwoResult> results;

    public List<AiFreshTwoResult> getResults() {
        return results;
    }

    public void setResults(List<AiFreshTwoResult> results) {
        this.results = results;
    }
}
