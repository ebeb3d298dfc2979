package webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The web screen's page client: the page's links open in the same web view. */
public class PageWebViewClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
