/*
 * A pop-up screen that lists login choices, or shows only a pay title, and turns a chosen login
 * into a selected customer. onCreate reads the intentType and deliveryType extras, fills
 * chooseTypes only for "login", and inflates one clickable row per choice into includeLl. A click
 * routes through handleChooseType: face login (id 4) stays here, and the other ids go to
 * LoginNavigator. Face login stores its result and looks up the customer by openid. A miss
 * launches the mini app, and a later type-10 InputEvent on the bus drives findOrAddCustomer. Both
 * paths end in searchCustomer, then selectCustomer, which updates the shared selling state and
 * finishes with RESULT_OK; the processing flag keeps the event path from running twice at once.
 */
package cn.valririo.www.android_phone_pos.newHys;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.activity.wxfacelogin.WmpfApiHelper;
import cn.valririo.www.android_phone_pos.activity.wxfacelogin.WxFaceLoginCallBack;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.HysChooseType;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.mo.WxFaceLoginResult;
import cn.valririo.www.mo.WxFaceMiniAppResult;
import cn.valririo.www.otto.CallActivityFinishEvent;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerSearch;
import cn.valririo.www.vo.SdkTicketDeliveryType;

import app.settings.AppSettings;

import app.config.UserSession;

import app.api.CustomerApi;

import com.squareup.otto.Subscribe;

import ui.LoginNavigator;

import adapter.CategoryCache;

import java.util.ArrayList;
import java.util.List;

import json.JsonParser;

import logging.ErrorLogger;

import debug.DebugLogger;

import callback.ApiCallback;

public class HysPopChooseActivity extends PopBaseActivity {
    /**
     * These three fields are set by ButterKnife.bind in onCreate and are null before that call and
     * after unbind.
     */
    @Bind(R.id.title_tv)
    TextView titleTv;
    @Bind(R.id.include_ll)
    LinearLayout includeLl;
    @Bind(R.id.close_iv)
    ImageView closeIv;

    /**
     * Only buildLoginTypes fills this list, so for any intentType other than "login" it stays
     * empty and no rows are shown.
     */
    private List<HysChooseType> chooseTypes = new ArrayList<>();

    /**
     * onCreate overwrites this initial value with the deliveryType extra, which is null when the
     * extra is absent; selectCustomer treats null the same as CURRENT.
     */
    private SdkTicketDeliveryType deliveryType = SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType();
    /**
     * Set by the face login callback and later handed to findOrAddCustomer; it is still null if a
     * type-10 event arrives before any face login in this activity.
     */
    private WxFaceLoginResult wxFaceLoginResult;
    /**
     * Re-entry guard for the event-driven lookup. It is set when a type-10 event is accepted and
     * cleared on every ending branch: a bad parse, a findOrAddCustomer error or empty result, and
     * each searchCustomer outcome.
     */
    private boolean processing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hys_pop_choose);
        // Registration is what lets the @Subscribe methods below receive events while this screen
        // is open.
        registerBus();

        ButterKnife.bind(this);
        initPopWindow();
        // getExtras() is dereferenced directly, so the activity must be started with extras;
        // "login" selects the login list, and any other value, including null, gets the pay title.
        String intentType = getIntent().getExtras().getString("intentType");
        deliveryType = (SdkTicketDeliveryType) getIntent().getExtras().getSerializable("deliveryType");
        if ("login".equals(intentType)) {
            titleTv.setText(getString(R.string.hys_login_type));
            buildLoginTypes();
        } else {
            titleTv.setText(getString(R.string.hys_pay_type));
        }

        if (ListUtil.isNotEmpty(chooseTypes)) {
            for (final HysChooseType type : chooseTypes) {
                // Each row is built from its HysChooseType's icon, name and sub-name, and the
                // final loop variable lets the click handler use that row's own id.
                LinearLayout scaleItem = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.hys_pop_choose_item, null);
                ImageView iconIv = (ImageView) scaleItem.findViewById(R.id.icon_iv);
                TextView nameTv = (TextView) scaleItem.findViewById(R.id.name_tv);
                TextView subNameTv = (TextView) scaleItem.findViewById(R.id.usb_name_tv);
                iconIv.setBackground(getResources().getDrawable(type.getIcon()));
                nameTv.setText(type.getName());
                subNameTv.setText(type.getSubName());

                scaleItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Taps that ClickUtil judges too close to the previous one are ignored, so
                        // a double tap does not start the chosen login twice.
                        if (ClickUtil.isFastClick()) {
                            return;
                        }
                        handleChooseType(type.getId());
                    }
                });
                includeLl.addView(scaleItem);
            }
        }
    }

    @Subscribe
    public void onKeyboardEvent(final InputEvent inputEvent) {
        final String data = inputEvent.getData();
        if (inputEvent.getType() == 10 && StringUtil.isNotEmpty(data)) {
            WmpfApiHelper.closeWxApp();
            DebugLogger.log("tmn---->接收到开卡成功回调 data = " + data);

            if (processing) {
                return;
            }
            processing = true;

            // Parsing, the loading view and the network call all run inside this Runnable posted
            // with runOnUiThread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WxFaceMiniAppResult wxFaceMiniAppResult = JsonParser.fromJson(data, WxFaceMiniAppResult.class);
                    // A null parse or a status other than "success" just releases the guard, and
                    // the user sees no message.
                    if (wxFaceMiniAppResult == null || !"success".equals(wxFaceMiniAppResult.getStatus())) {
                        processing = false;
                        return;
                    }
                    showLoadingById(R.string.hys_add_customer);
                    DebugLogger.log("tmn---->wxFaceMiniAppResult = " + wxFaceMiniAppResult.toString());
                    // The stored face login result and the mini app data go together to
                    // findOrAddCustomer.
                    WmpfApiHelper.findOrAddCustomer(HysPopChooseActivity.this, wxFaceLoginResult, wxFaceMiniAppResult, new ApiCallback() {
                        @Override
                        public void error(ApiRespondData apiRespondData) {
                            processing = false;
                            hideLoading();
                            ErrorLogger.getInstance().log(getTag(), "WmpfApiHelper.findOrAddCustomer失败222 ", apiRespondData.getVolleyErrorMessage());
                            showToast("pos/v1_02/Kiosk/FindOrAddCustomer " + apiRespondData.getVolleyErrorMessage());
                            DebugLogger.log("tmn---->findOrAddCustomer error " + apiRespondData.getRaw());
                        }

                        @Override
                        public void success(ApiRespondData apiRespondData) {
                            DebugLogger.log("tmn---->findOrAddCustomer success" + apiRespondData.getRaw());
                            // Reads the "result" array from the raw response; only the first
                            // customer is used, and its phone number is searched again through
                            // searchCustomer.
                            List<SdkCustomer> sdkCustomers = JsonParser.parseList(apiRespondData.getRaw(), "result", SdkCustomer.class);
                            if (sdkCustomers != null && ListUtil.isNotEmpty(sdkCustomers)) {
                                //查询客户信息
                                searchCustomer(sdkCustomers.get(0));
                            } else {
                                // An empty list with a successful response shows nothing, and only
                                // a failed response shows its error text; both paths hide loading
                                // and release the guard.
                                if (!apiRespondData.isSuccess()) {
                                    ErrorLogger.getInstance().log(getTag(), "WmpfApiHelper.findOrAddCustomer失败111 ", apiRespondData.getVolleyErrorMessage());
                                    showToast(apiRespondData.getAllErrorMessage());
                                }
                                hideLoading();
                                processing = false;
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // initPopWindow runs again on every resume, in addition to the call in onCreate.
        initPopWindow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Subscribe
    public void callActivityFinishEvent(CallActivityFinishEvent callActivityFinishEvent) {
        // Only a finish event of type "HysCustomerPayActivity" closes this chooser; other types
        // are ignored.
        if ("HysCustomerPayActivity".equals(callActivityFinishEvent.getType())) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result for request 2015 with RESULT_OK is passed on to the caller as RESULT_OK;
        // any other result leaves this chooser open.
        if (requestCode == 2015 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();

        }
    }

    /**
     * Rebuilds the list in display order: face login (id 4), phone number (1) and card (2), each
     * only when its setting is on, then member code (3) always last. For example, with all three
     * settings off the list holds just the member code entry.
     */
    private void buildLoginTypes() {
        chooseTypes.clear();

        //开启人脸登录后，才显示
        if (AppSettings.isWxFaceLoginEnabled()) {
            // The runtime is preloaded only when face login is offered, before the user has tapped
            // it.
            WmpfApiHelper.preloadRuntime();
            chooseTypes.add(new HysChooseType(4, R.drawable.hys_ic_wxface, getString(R.string.hys_login_wxface), getString(R.string.hys_login_wxface_notice)));
        }

        //开启手机号验证后，才显示
        if (AppSettings.isPhoneNumberLoginEnabled()) {
            chooseTypes.add(new HysChooseType(1, R.drawable.hys_ic_phone_number, getString(R.string.hys_login_phone_number), getString(R.string.hys_login_phone_number_notice)));
        }

        //开启会员卡验证后，才显示
        if (AppSettings.isCardLoginEnabled()) {
            chooseTypes.add(new HysChooseType(2, R.drawable.hys_ic_card, getString(R.string.hys_login_card), getString(R.string.hys_login_card_notice)));
        }

        //默认显示会员码登录
        chooseTypes.add(new HysChooseType(3, R.drawable.hys_ic_membercode, getString(R.string.hys_login_member_code), getString(R.string.hys_login_member_code_notice)));
    }

    @OnClick(R.id.close_iv)
    public void onViewClicked() {
        finish();
    }

    /**
     * Id 4 is handled here as face login; ids 1, 2, 3 and any other value go to LoginNavigator
     * with the current delivery type.
     */
    private void handleChooseType(int type) {
        switch (type) {
            case 4:
                startWxFaceLogin();
                break;
            default:
                LoginNavigator.startLogin(this, type, deliveryType);
                break;
        }
    }

    /**
     * Without a face config this only shows a toast. Otherwise a successful face login is stored
     * and used to look up customers by openid. A match goes to searchCustomer, and no match
     * launches the mini app. That launch's brushFaceSuccess is empty, so the flow continues only
     * through onKeyboardEvent.
     */
    private void startWxFaceLogin() {
        if(UserSession.getWxFaceConfig() == null) {
            showToastById(R.string.hys_not_configured_wxface);
            return;
        }
        //获取小程序 openId
        WmpfApiHelper.wxFaceLogin(UserSession.getWxFaceConfig(), new WxFaceLoginCallBack() {
            @Override
            public void brushFaceSuccess(WxFaceLoginResult result) {
                wxFaceLoginResult = result;
                DebugLogger.log("tmn---->wxFaceLoginResult = " + wxFaceLoginResult.toString());

                // The loading view and the openid lookup are posted to the UI thread from inside
                // the face login callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLoading();

                        //通过openid查询客户
                        WmpfApiHelper.findCustomerByOpenId(HysPopChooseActivity.this, wxFaceLoginResult.getOpenid(), new ApiCallback() {
                            @Override
                            public void success(ApiRespondData apiRespondData) {
                                hideLoading();

                                DebugLogger.log("tmn---->findCustomerByOpenId = " + apiRespondData.getRaw());
                                List<SdkCustomer> sdkCustomers = JsonParser.parseList(apiRespondData.getRaw(),
                                        "result", SdkCustomer.class);
                                if (ListUtil.isNotEmpty(sdkCustomers)) {
                                    searchCustomer(sdkCustomers.get(0));
                                } else {
                                    // From here on this path neither calls searchCustomer nor sets
                                    // processing; it only toasts a launch failure.
                                    WmpfApiHelper.launchWxApp(new WxFaceLoginCallBack() {
                                        @Override
                                        public void brushFaceSuccess(WxFaceLoginResult result) {

                                        }

                                        @Override
                                        public void onFail(String msg) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    showToast(msg);
                                                }
                                            });
                                        }
                                    });
                                }
                            }

                            @Override
                            public void error(ApiRespondData apiRespondData) {
                                ErrorLogger.getInstance().log(getTag(), "WmpfApiHelper.findCustomerByOpenId 失败：", apiRespondData.getVolleyErrorMessage());
                                hideLoading();

                                showToast(apiRespondData.getVolleyErrorMessage());

                                DebugLogger.log("tmn---->findCustomerByOpenId = " + apiRespondData.getRaw());
                            }
                        });
                    }
                });
            }

            @Override
            public void onFail(String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        // Empty messages and messages containing USER_CANCEL are dropped silently,
                        // while hideLoading still runs.
                        if (StringUtil.isNotEmpty(msg) && !msg.contains("USER_CANCEL")) {
                            showToast(msg);
                        }
                    }
                });
            }
        });
    }

    /**
     * Lists several matching customers in a fixed-width popup offset from the anchor's screen
     * position. For example, an anchor at (300, 100) places the popup's corner at (220, 170).
     * Tapping a row dismisses the popup and selects that customer.
     */
    private void showCustomerPopup(final List<SdkCustomer> customers, View anchorView) {
        View customerPopLayout = LayoutInflater.from(this).inflate(R.layout.hys_customer_choose_popwindow, null);
        float popwindowWidth = getResources().getDimension(R.dimen.hys_customer_pop_window_width);
        final PopupWindow customerPw = new PopupWindow(customerPopLayout, (int) popwindowWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        ListView customerList = (ListView) customerPopLayout.findViewById(R.id.pop_customer_ls);
        customerList.setItemsCanFocus(false);
        CategoryCache categoryCache = new CategoryCache(this, customers);
        customerList.setAdapter(categoryCache);
        customerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The popup is dismissed before selectCustomer, because selectCustomer finishes
                // the activity.
                if (customerPw != null && customerPw.isShowing()) {
                    customerPw.dismiss();
                }
                SdkCustomer customer = customers.get(position);
                selectCustomer(customer);
            }
        });

        customerPw.setTouchable(true);
        customerPw.setOutsideTouchable(true);
        customerPw.update();

        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        customerPw.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY,
                location[0] - 80, location[1] + 70);
    }

    /**
     * Stores the customer in the shared selling state and applies its discount before
     * recalculating. The recalculation is delayed when deliveryType is null or CURRENT and
     * immediate otherwise. It then reports RESULT_OK and closes.
     */
    private void selectCustomer(SdkCustomer sdkCustomer) {
        UserSession.sellingManager.state.customer = sdkCustomer;
        UserSession.sellingManager.applyCustomerDiscountNow();

        if (deliveryType == null || deliveryType.equals(SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType())) {
            UserSession.sellingManager.recalculateDelayed();
        } else {
            UserSession.sellingManager.recalculate();
        }

        showToastById(R.string.hys_login_success);

        setResult(RESULT_OK);
        finish();
    }

    /**
     * Searches by the given customer's phone number. More than one hit opens the popup under
     * titleTv, exactly one is selected directly, and none shows a not-exist toast; a failed
     * response shows its error. Every outcome hides loading and clears processing.
     */
    private void searchCustomer(SdkCustomer sdkCustomer) {
        CustomerApi.searchCustomer(this, sdkCustomer.getTel(), new ApiCallback() {
            @Override
            public void error(ApiRespondData apiRespondData) {
                processing = false;
                hideLoading();
                ErrorLogger.getInstance().log(getTag(), "CustomerComm.searchCustomer 失败222：", apiRespondData.getVolleyErrorMessage());
                showToast(apiRespondData.getVolleyErrorMessage());
            }

            @Override
            public void success(ApiRespondData apiRespondData) {
                hideLoading();
                if (apiRespondData.isSuccess()) {
                    // The result is cast to SdkCustomerSearch, so a successful search response
                    // must carry that type.
                    SdkCustomerSearch sdkCustomer = (SdkCustomerSearch) apiRespondData.getResult();
                    if (sdkCustomer != null && ListUtil.isNotEmpty(sdkCustomer.getSdkCustomers())) {
                        List<SdkCustomer> sdkCustomers = sdkCustomer.getSdkCustomers();
                        if (sdkCustomers.size() > 1) {
                            showCustomerPopup(sdkCustomers, titleTv);
                        } else {
                            selectCustomer(sdkCustomers.get(0));
                        }
                    } else {
                        //无此会员
                        showToastById(R.string.hys_customer_not_exist);
                    }
                } else {
                    ErrorLogger.getInstance().log(getTag(), "CustomerComm.searchCustomer 失败111：", apiRespondData.getVolleyErrorMessage());
                    showToast(apiRespondData.getVolleyErrorMessage());
                }
                processing = false;
            }
        });
    }
}
