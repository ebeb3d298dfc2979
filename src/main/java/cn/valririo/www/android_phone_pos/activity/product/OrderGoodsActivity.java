/*
 * Shows an ordering web page and links it to the device's barcode scanning. With type 1 it loads
 * the URL passed in the intent; otherwise it asks HttpClient for an OAuth token and builds the
 * page URL when the reply arrives on the event bus in onHttpRespond. The page starts a scan
 * through the JSToAndroid bridge; the result comes back through onActivityResult, or as a hardware
 * InputEvent, and is passed to the page's PdaScanCodeApp.onBarcodeGeted. A swipe to the right
 * moves the whole window and closes the screen when it goes far enough.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.view.ValririoTitleBar;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.view.WebViewUtilKt;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.api.VipTerminalBinding;

import com.squareup.otto.Subscribe;

import api.HttpClient;

import app.config.AppConfig;

import app.config.UserSession;

import app.ui.ScanLauncher;

import log.Logger;

public class OrderGoodsActivity extends BaseActivity {

    private String title;
    private String url;
    /**
     * Only 1 changes behaviour: the "url" extra is loaded and the token request is skipped.
     */
    private int type = 0;  //1，加载传入的url
    /**
     * The window's root view, shifted sideways while the user swipes right.
     */
    View decorView;
    /**
     * Screen width in pixels, used both as the close threshold (one third of it) and as the end
     * point of the closing animation.
     */
    int screenWidth;
    /**
     * Touch coordinates for the swipe, measured from the last ACTION_DOWN; deltaY is kept as an
     * absolute value.
     */
    float downX,moveX,downY,moveY,deltaX,deltaY;

    @Bind(R.id.order_goods_webview)
    WebView orderGoodsWebview;
    @Bind(R.id.Rl_loading)
    RelativeLayout RlLoading;
    @Bind(R.id.bar)
    ValririoTitleBar bar;
    @Bind(R.id.title_tv)
    TextView titleTv;

    @JavascriptInterface
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_goods);
        ButterKnife.bind(this);
        // The bus must be registered before the token request so that onHttpRespond and
        // onInputEvent get their events.
        registerBus();
        type = getIntent().getIntExtra("type", 0);
        title = getIntent().getStringExtra("title");
        if(type == 1){
            url = getIntent().getStringExtra("url");
        }

        bar.setVisibility(View.VISIBLE);
        titleTv.setText(title);

        // The root view and screen width are captured here because dispatchTouchEvent uses them on
        // every swipe.
        decorView = getWindow().getDecorView();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;

        WebViewUtilKt.removeUnsafeInterfaces(orderGoodsWebview);

        WebSettings webSettings = orderGoodsWebview.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);//腾讯内核开启dom存储
        // 打开js的总开关
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        //参数1，JS插入到页面中的名字；参数2 JS到app的方法，其中的某个方法
        orderGoodsWebview.addJavascriptInterface(new ScanJsInterface(), "JSToAndroid");
        // Appends "android-phone-pos" to the WebView's existing user agent string.
        orderGoodsWebview.getSettings().setUserAgentString(orderGoodsWebview.getSettings().getUserAgentString().concat("android-phone-pos"));

        orderGoodsWebview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The loading overlay is hidden after each finished page load.
                RlLoading.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.info("url..." + url);
                // Only logs the URL; the default return leaves navigation unchanged.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        // 允许混合内容
        webSettings.setMixedContentMode(0);

        // An external URL is loaded at once, and the method returns before scanning is enabled and
        // before the token request.
        if(type == 1){//外部url链接进来的
            WebViewUtilKt.loadUrlAppendGoToCloud(orderGoodsWebview, url);
            return;
        }

        // Scanning through the base activity is turned on only when the Vip1800 check passes and
        // the device model is "newland".
        if (VipTerminalBinding.isVip1800Valid() && AppConfig.deviceModel.equals("newland")) {
            scannerEnabled = true;
        }

        // The tag is built from logTag so onHttpRespond can tell the token reply apart from other
        // replies.
        String tag = logTag + "oauth-token";
        HttpClient.requestOauthToken(tag);
        addRequestTag(tag);
    }

    @Override
    protected void onDestroy() {
        if (orderGoodsWebview != null) {
            if (orderGoodsWebview.getParent() instanceof ViewGroup) {
                ((ViewGroup) orderGoodsWebview.getParent()).removeView(orderGoodsWebview);
            }
            orderGoodsWebview.destroy();
        }
        super.onDestroy();
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        // Only a successful token reply is handled; other successful replies are ignored, and any
        // failure shows a toast.
        String reqTag = apiRespondData.getTag();
        if (apiRespondData.isSuccess()) {
            if (reqTag.equals(logTag + "oauth-token")) {
                String token = (String) apiRespondData.getResult();
                String oauthUrl;
                // With Vip1800 valid, HttpClient builds the URL from the token and the order-mode
                // path; otherwise the URL is built from the store account, the cashier's job
                // number and the token.
                if (VipTerminalBinding.isVip1800Valid()) {
                    oauthUrl = HttpClient.buildOauthUrl(token, "/ChainStoreSupplyH5/Order/OrderMode");
                } else {
                    oauthUrl = "https://service.shop.example/app/buyer/" + UserSession.ticketStore.getAccount() + "?cashier=" + UserSession.cashierData.getLoginCashier().getJobNumber() + "&token=" + token;
                    // The token is replaced by *** before the URL is logged.
                    Logger.info("debug---->loadUrl := " + maskToken(oauthUrl, token));
                }
                Logger.info("debug--->oauthUrl ===== " + maskToken(oauthUrl, token));
                WebViewUtilKt.loadUrlAppendGoToCloud(orderGoodsWebview, oauthUrl);
                return;
            }
        } else {
            if (apiRespondData.getVolleyError() == null) {
                // With no network error the server's error message is shown; a network error shows
                // the general network warning.
                showToast(apiRespondData.getAllErrorMessage());
            } else {
                showToastById(R.string.net_error_warning);
            }
        }
    }

    // 日志中隐藏令牌
    private static String maskToken(String text, String token) {
        // Returns text unchanged when it is null or the token is empty; otherwise every copy of
        // the token becomes ***, e.g. "a?token=xyz" with token "xyz" gives "a?token=***".
        if (text == null || TextUtils.isEmpty(token)) {
            return text;
        }
        return text.replace(token, "***");
    }

    // 转义后放入JS单引号字符串
    private static String escapeJsString(String value) {
        // Backslashes are doubled first, so the backslashes added later for quotes and line breaks
        // are not doubled again; e.g. it's becomes it\'s.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    class ScanJsInterface {
        @JavascriptInterface
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        public void startScanCode(){
            // Called from page JavaScript; it starts the scanner from activeActivity, and the
            // result comes back through onActivityResult.
            ScanLauncher.launch(activeActivity);
        }
    }

    @Subscribe
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void onInputEvent(InputEvent event) {
        // Only acts while the screen is active and the event type is 0; a non-empty code goes to
        // the page with 1 as the second argument.
        if (active && event.getType() == 0) {
            String qrCode = event.getData();
            if (!TextUtils.isEmpty(qrCode)) {
                orderGoodsWebview.evaluateJavascript("javascript:PdaScanCodeApp.onBarcodeGeted('" + escapeJsString(qrCode) + "',1)", null);
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-empty scan result goes to the page with 0 as the second argument, so the page can
        // tell it apart from hardware scanner input.
        if (requestCode == 58) { // 扫码返回
            if (resultCode == RESULT_OK) {
                String code = data.getStringExtra("qrCode");
                if (!TextUtils.isEmpty(code)) {
                    orderGoodsWebview.evaluateJavascript("javascript:PdaScanCodeApp.onBarcodeGeted('" + escapeJsString(code) + "',0)", null);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves through the web page's history while it can go back and the WebView is
        // visible; only then does the key close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && orderGoodsWebview != null && orderGoodsWebview.canGoBack()
                && (orderGoodsWebview.getVisibility() == View.VISIBLE)) {
            orderGoodsWebview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch passes through here before the views get it, so the swipe gesture works over
        // the WebView.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = event.getX();
                moveY = event.getY();
                deltaX = moveX - downX;
                deltaY = Math.abs(moveY - downY);
                // The window follows the finger only while the drag goes right and is more
                // horizontal than vertical.
                if (moveX - downX > 0 && deltaY < deltaX) {
                    decorView.setX(deltaX);
                }
                break;
            case MotionEvent.ACTION_UP:
                moveX = event.getX();
                moveY = event.getY();
                deltaX = moveX - downX;
                deltaY = Math.abs(moveY - downY);
                // With a width of 1080 the threshold is 360: a 400 px right drag with 50 px
                // vertical drift closes the screen, while a 200 px drag slides back.
                if (moveX - downX > 0 && deltaY < deltaX && deltaX > screenWidth / 3) {
                    slideBackFinally(deltaX);
                } else if (moveX - downX > 0 && deltaY < deltaX) {
                    slideBack(deltaX);
                } else {
                    // Any other release puts the window back at 0 at once.
                    decorView.setX(0);
                }
                break;
        }
        // Events are always passed on, so the page still gets touches during a swipe.
        return super.dispatchTouchEvent(event);
    }

    private void slideBackFinally(float descX){
        // Animates the window from the release point to the full screen width over 300 ms, and the
        // end listener then closes the activity.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(descX, screenWidth);
        valueAnimator.setDuration(300);
        valueAnimator.start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                decorView.setX((Float) animation.getAnimatedValue());
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void slideBack(float descX){
        // Animates the window's X from the release point back to 0 over 300 ms without closing.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(decorView, "X", descX, 0);
        objectAnimator.setDuration(300);
        objectAnimator.start();
    }
}
