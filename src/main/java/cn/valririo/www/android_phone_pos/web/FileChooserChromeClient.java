/*
 * Connects a WebView to its host activity for file picking, capture permissions and page title and
 * progress events. A file request from the page stores the WebView's callback and opens an
 * image-only GET_CONTENT chooser with request code 17. The activity must then pass its result into
 * handleActivityResult, which returns the picked Uri and clears the stored callback. Title and
 * progress go to a ChromeCallback listener when one is set. Capture requests are granted only for
 * https origins and only for camera and microphone resources.
 */
package cn.valririo.www.android_phone_pos.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

public class FileChooserChromeClient extends WebChromeClient {

    /**
     * Pending callbacks for the single-Uri and Uri-array forms; openChooser sets the pair for each
     * request, and each field is cleared once answered.
     */
    private ValueCallback<Uri> uploadCallback;
    private ValueCallback<Uri[]> uploadCallbackArray;
    private Activity activity;

    public interface ChromeCallback {
        void onReceivedTitle(WebView view, String title);

        void onProgressChanged(WebView view, int newProgress);
    }

    /**
     * Nothing in this class assigns it, so while it stays null, title and progress events are
     * dropped.
     */
    private ChromeCallback listener;

    public FileChooserChromeClient(Activity activity) {
        this.activity = activity;
    }

    // 在Activity的onActivityResult中调用
    public void handleActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only request code 17, the one openChooser uses, delivers a picked Uri; a result with no
        // intent or no data gives null, which the array form passes as a null array rather than an
        // empty one. A cancel clears pending callbacks whatever the request code, so a canceled
        // result started for any other purpose also ends a pending file request with null.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 17) {
                if (uploadCallback != null) {
                    Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
                    uploadCallback.onReceiveValue(result);
                    uploadCallback = null;
                }
                if (uploadCallbackArray != null) {
                    Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
                    uploadCallbackArray.onReceiveValue(result == null ? null : new Uri[]{result});
                    uploadCallbackArray = null;
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (uploadCallback != null) {
                uploadCallback.onReceiveValue(null);
                uploadCallback = null;
            }
            if (uploadCallbackArray != null) {
                uploadCallbackArray.onReceiveValue(null);
                uploadCallbackArray = null;
            }
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (listener != null) {
            listener.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (listener != null) {
            listener.onReceivedTitle(view, title);
        }
    }

    /**
     * Single-Uri entry points called by the page; acceptType and capture are ignored, so every
     * variant opens the same image chooser.
     */
    public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType) {
        openChooser(filePathCallback, null);
    }

    public void openFileChooser(ValueCallback<Uri> filePathCallback) {
        openChooser(filePathCallback, null);
    }

    public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
        openChooser(filePathCallback, null);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Returning true tells the WebView this client will answer filePathCallback; returning
        // false while the activity is missing or finishing leaves the request to the WebView's
        // default handling.
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        openChooser(null, filePathCallback);
        return true;
    }

    // 统一处理文件选择
    private void openChooser(ValueCallback<Uri> callback, ValueCallback<Uri[]> callbackArray) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Both fields are overwritten, so a callback still pending from an earlier request is
        // replaced without being answered.
        this.uploadCallback = callback;
        this.uploadCallbackArray = callbackArray;

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*"); // 根据需要设置类型，*/* 表示所有类型
        // Request code 17 must match the check in handleActivityResult, which the activity reaches
        // through WebViewConfigurer.forwardActivityResult.
        activity.startActivityForResult(Intent.createChooser(intent, "请选择"), 17);
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        // Origins that are missing or not https are refused before any resource is examined.
        Uri origin = request.getOrigin();
        if (origin == null || !"https".equalsIgnoreCase(origin.getScheme())) {
            request.deny();
            return;
        }
        List<String> granted = new ArrayList<>();
        // Keeps only camera and microphone resources; a request for video capture plus protected
        // media ID is granted video capture alone, and one for protected media ID alone is denied.
        for (String resource : request.getResources()) {
            if (PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resource)
                    || PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(resource)) {
                granted.add(resource);
            }
        }
        if (granted.isEmpty()) {
            request.deny();
        } else {
            request.grant(granted.toArray(new String[0]));
        }
    }

    @Override
    public void onPermissionRequestCanceled(PermissionRequest request) {
        super.onPermissionRequestCanceled(request);
        // 可选：处理权限请求被取消的情况，例如显示提示
    }
}
