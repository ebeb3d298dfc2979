/*
 * Stand-in for the AI vendor's bean (com.pospalai.bean.response.BaseAiResponse): the common
 * type of recognition answers.
 */
package com.pospalai.bean.response;

public class BaseAiResponse {
}
