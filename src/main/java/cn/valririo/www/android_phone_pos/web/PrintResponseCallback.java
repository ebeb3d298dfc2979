/*
 * Handles the reply to creating a cloud print task, moving both outcomes onto the activity's UI
 * thread. A code of 200 yields a task id, which is handed to WebActivity.submitPrintTask for
 * status polling after the activity's delayMillis. Any other code or a transport error shows a
 * message and finishes the activity.
 */
package cn.valririo.www.android_phone_pos.web;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.valririo.www.mo.SdkCloudPrinter;
import cn.valririo.www.util.JsonUtil2;
import cn.valririo.www.vo.WSYLGetPrinterListResponse;

import com.android.volley.VolleyError;

import org.json.JSONObject;

import log.Logger;

import app.ui.CloudPrinterClient;

class PrintResponseCallback implements CloudPrinterClient.ResponseCallback {
    final PrintJobTask jobTask;

    private void handleCreateTaskResponse(JSONObject jsonObject, String serverId, String serverSecretKey, SdkCloudPrinter cloudPrinter) {
        // Goes through the JSON string so Gson can map it into the response type; a 200 reply is
        // expected to carry data with a task id.
        WSYLGetPrinterListResponse response = JsonUtil2.getGson().fromJson(jsonObject.toString(), WSYLGetPrinterListResponse.class);
        if (response.getCode() == 200) {
            String tag_id = response.getData().getTask_id();
            Logger.info("xxx", "  taskId ==", tag_id);

            // Uses the activity's shared handler, so onDestroy's clearing of that handler also
            // cancels this first query.
            jobTask.activity.handler.postDelayed(() -> queryPrintTask(serverId, serverSecretKey, cloudPrinter, tag_id), jobTask.activity.delayMillis);
        } else {
            String msg = response.getMsg();
            // An empty or null server message is replaced by "!" so the toast is never blank.
            String response1 = TextUtils.isEmpty(msg) ? "!" : msg;
            jobTask.activity.showErrorAndFinish(response1);
        }
    }

    PrintResponseCallback(PrintJobTask jobTask) {
        this.jobTask = jobTask;
    }

    private void showSendError() {
        jobTask.activity.showErrorAndFinish("发送打印失败!");
    }

    private void queryPrintTask(String serverId, String serverSecretKey, SdkCloudPrinter cloudPrinter, String taskId) {
        jobTask.activity.submitPrintTask(serverId, serverSecretKey, cloudPrinter.getPrinterPort(), taskId);
    }

    @Override
    public void onSuccess(@NonNull JSONObject jsonObject) {
        jobTask.activity.runOnUiThread(() -> handleCreateTaskResponse(jsonObject, jobTask.serverId, jobTask.serverSecretKey, jobTask.printer));
    }

    @Override
    public void onErrorResponse(@NonNull VolleyError volleyError) {
        jobTask.activity.runOnUiThread(this::showSendError);
    }
}
