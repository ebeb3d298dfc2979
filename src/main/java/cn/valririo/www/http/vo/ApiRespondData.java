package cn.valririo.www.http.vo;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

import java.util.List;

/**
 * One answer of the cloud service, as the screens see it: the request's tag, whether it
 * succeeded, the parsed result, the raw body, and the service's or the network's error.
 * The service answers {"status":"success"|"error","messages":[...],"errorCode":n,"result":...}.
 */
public class ApiRespondData<T> {

    private String tag;
    private boolean success;
    private T result;
    private String raw;
    private List<String> messages;
    private int errorCode;
    private transient VolleyError volleyError;

    public ApiRespondData() {
    }

    public ApiRespondData(String tag, boolean success, T result, String raw) {
        this.tag = tag;
        this.success = success;
        this.result = result;
        this.raw = raw;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    /** The whole body the service sent. */
    public String getRaw() {
        return raw;
    }

    public void setRaw(String raw) {
        this.raw = raw;
    }

    public List<String> getMessages() {
        return messages;
    }

    public void setMessages(List<String> messages) {
        this.messages = messages;
    }

    /** The service's (first) message, or null when it sent none (a network failure sends none). */
    public String getMessage() {
        return messages == null || messages.isEmpty() ? null : messages.get(0);
    }

    /** The service's messages joined by new lines, the network error's text, or null. */
    public String getAllErrorMessage() {
        if (messages != null && !messages.isEmpty()) {
            return String.join("\n", messages);
        }
        return volleyError == null ? null : getVolleyErrorMessage();
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public VolleyError getVolleyError() {
        return volleyError;
    }

    public void setVolleyError(VolleyError volleyError) {
        this.volleyError = volleyError;
    }

    /** What went wrong on the network: the error's message, else its HTTP status, else its kind; without one, the service's message. */
    public String getVolleyErrorMessage() {
        if (volleyError == null) {
            return getMessage();
        }
        if (volleyError.getMessage() != null) {
            return volleyError.getMessage();
        }
        NetworkResponse response = volleyError.networkResponse;
        if (response != null) {
            return "HTTP " + response.statusCode;
        }
        return volleyError.getClass().getSimpleName();
    }

    /** The number the caller gave its call (ApiClient), so one callback can tell its calls apart. */
    private int requestType;

    public Integer getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    /** What went wrong on the network, for a toast (see getVolleyErrorMessage). */
    public static String getVolleyErrorString(VolleyError error) {
        ApiRespondData<Object> data = new ApiRespondData<>();
        data.setVolleyError(error);
        return data.getVolleyErrorMessage();
    }

    /** The parameters the request was sent with (as the app built them). */
    private java.util.Map<String, Object> requestMap;

    public java.util.Map<String, Object> getRequestMap() {
        return requestMap;
    }

    public void setRequestMap(java.util.Map<String, Object> requestMap) {
        this.requestMap = requestMap;
    }

    /** What the request sent that its answer is matched by (an upload: the file's path). */
    private String requestJsonStr;

    public String getRequestJsonStr() {
        return requestJsonStr;
    }

    public void setRequestJsonStr(String requestJsonStr) {
        this.requestJsonStr = requestJsonStr;
    }

    private String status;

    /** The answer's status ("success"); cleared (null) when the answer is taken as not done. */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /** Puts this message in place of the service's messages. */
    public void setMessage(String message) {
        this.messages = message == null ? null : java.util.Collections.singletonList(message);
    }

    /** The raw answer as JSON. */
    public org.json.JSONObject getRawJson() throws org.json.JSONException {
        return new org.json.JSONObject(raw == null ? "{}" : raw);
    }
}
