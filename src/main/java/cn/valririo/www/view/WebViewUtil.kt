@file:JvmName("WebViewUtilKt")

package cn.valririo.www.view

import com.tencent.smtt.sdk.WebView

/**
 * Removes the script interfaces older web views add on their own, through which a page could
 * reach Java objects.
 */
fun removeUnsafeInterfaces(webView: WebView) {
    webView.removeJavascriptInterface("searchBoxJavaBridge_")
    webView.removeJavascriptInterface("accessibility")
    webView.removeJavascriptInterface("accessibilityTraversal")
}

/**
 * Loads the url with isGoToCloud=false added (unless it names isGoToCloud already), so the page
 * stays inside the app's frame.
 */
fun loadUrlAppendGoToCloud(webView: WebView, url: String?) {
    if (url == null) return
    webView.loadUrl(if (url.contains("isGoToCloud")) url else url + (if (url.contains("?")) "&" else "?") + "isGoToCloud=false")
}
