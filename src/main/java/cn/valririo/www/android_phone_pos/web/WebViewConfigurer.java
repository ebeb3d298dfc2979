/*
 * Applies a fixed set of WebSettings to a WebView and creates the FileChooserChromeClient that the
 * activity installs. It keeps that client so forwardActivityResult can pass activity results on to
 * it. Forwarding does nothing until createChromeClient has been called, and each later call
 * replaces the kept client.
 */
package cn.valririo.www.android_phone_pos.web;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import debug.DebugConfig;

public class WebViewConfigurer {

    private Activity activity;

    private FileChooserChromeClient chromeClient;

    public WebViewConfigurer(Activity activity) {
        this.activity = activity;
    }

    // 返回WebView供Activity使用
    public WebView configure(WebView webView) {
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = webView.getSettings();
        // 添加自定义UserAgent，方便识别
        String ua = webSettings.getUserAgentString();
        // The marker is appended with no separator, so it sits directly at the end of the default
        // user agent string.
        webSettings.setUserAgentString(ua.concat("android-phone-pos"));

        webSettings.setDatabaseEnabled(true);

        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        //启动JavaScript
        webSettings.setJavaScriptEnabled(true);

        //开启js可以打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);


        webSettings.setAllowFileAccess(true);
        // 支持缩放
        webSettings.setSupportZoom(true);
        // 不显示缩放按钮
        webSettings.setDisplayZoomControls(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAppCacheEnabled(true);
        webSettings.setUseWideViewPort(true);
        // The app cache size is left unbounded.
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        //5.0以上以兼容模式加载http和https混合的页面(5.0以下默认允许，5.0+默认禁止)
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        //绑定调试支持
        WebView.setWebContentsDebuggingEnabled(DebugConfig.debugEnabled);
        // Returns the instance it was given; the content-debugging switch above is static, so it
        // applies to every WebView in the process.
        return webView;
    }

    // 供Activity调用的处理结果方法
    public void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        // Does nothing until createChromeClient has run.
        if (chromeClient != null) {
            chromeClient.handleActivityResult(requestCode, resultCode, data);
        }
    }

    public WebChromeClient createChromeClient() {
        // Each call builds a new client, and only the latest one receives forwarded results.
        chromeClient = new FileChooserChromeClient(activity);
        return chromeClient;
    }
}
