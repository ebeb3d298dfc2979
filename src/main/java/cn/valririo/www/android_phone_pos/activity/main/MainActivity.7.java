package cn.valririo.www.android_phone_pos.activity.main;

import android.content.Intent;
import android.database.Cursor;
import android.media.SoundPool;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.Bind;
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.CartHelper;
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.activity.comm.ProductRequests;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerDetailActivityNew;
import cn.valririo.www.android_phone_pos.activity.hang.HangTableActivity;
import cn.valririo.www.android_phone_pos.activity.loginout.CashierLoginActivity;
import cn.valririo.www.android_phone_pos.activity.loginout.WelcomeActivity;
import cn.valririo.www.android_phone_pos.activity.main.refund.RefundModeFragment;
import cn.valririo.www.android_phone_pos.activity.product.CheckProductCursorAdapter;
import cn.valririo.www.android_phone_pos.activity.product.ChooseProductCategoryActivity;
import cn.valririo.www.android_phone_pos.activity.product.FlowOutTypeSelectActivity;
import cn.valririo.www.android_phone_pos.activity.product.FlowProductCursorAdapter;
import cn.valririo.www.android_phone_pos.activity.product.PopFlowRequestModeSelectDialog;
import cn.valririo.www.android_phone_pos.activity.product.ProductResultHelper;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.PrintJob;
import cn.valririo.www.hardware.printer.oject.ProductPrintJob;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ScaleBarcodeSearchResult;
import cn.valririo.www.otto.PrintEvent;
import cn.valririo.www.service.push.GeTuiPushService;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.PriceUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkCurrentPrice;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.VipUserQuery;

import app.config.AppConfig;
import config.PrintManager;
import app.config.UserSession;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import adapter.ProductCursorAdapter;
import extBarcodeMap.ProductItemHandler;
import adapter.ProductItemListener;
import extBarcodeMap.ProductModeHandler;

import config.LoginUtil;
import app.api.VipTerminalBinding;

import api.ApiConfig;
import api.ApiRequest;
import api.HttpClient;

import log.Logger;

import me.grantland.widget.AutofitTextView;
import app.repo.ProductDao;

import mode.SaleMode;

import scan.ScanProductHandler;

import app.checkout.SellingManager;

import cart.ShoppingCarFunExt;

import app.ui.ActivityNavigator;
import app.ui.ResourceUtil;

import evvovel.EvvoVelMainView;

/**
 * Main sale screen. The active behaviour lives in currentMode, and onActivityResult routes every
 * child-screen result by request code. Most branches return once they match. Codes 15, 91, 1065
 * and 92 do not return, but no later test matches them.
 */
public class MainActivity extends BaseActivity {

    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.hang_get_iv)
    ImageView hangGetIv;
    @Bind(R.id.product_ls)
    ListView productLs;
    @Bind(R.id.serving_ll)
    RelativeLayout servingLl;
    @Bind(R.id.serving_qty_tv)
    TextView servingQtyTv;
    @Bind(R.id.ctg_ll)
    LinearLayout ctgLl;

    /**
     * Modes are switched by calling canExit() on the old mode, assigning the new one, then calling
     * enterMode(). A few branches below assign without canExit(), or skip it when the mode is not
     * changing.
     */
    public SaleMode currentMode;
    private BaseSaleMode normalMode;
    private CheckoutMainMode checkoutMode;
    private RefundMode hangPanel;
    private HangTableMode hangTableMode;
    private CheckProductMode categoryMode;
    private AlternativeMainMode alternativeMainMode;
    private HangAddMode hangAddMode;
    private DiscardMode discardMode;
    private FlowOutMode checkPage;
    private CheckSelectMode orderMode;
    AppointmentSelectMode appointmentMode;

    private CartHelper cartAdder;
    private ProductModeHandler productModeHandler;
    private ProductItemHandler productItemHandler;

    private CategoryAdapter categoryAdapter;
    private ProductCursorAdapter mainProductCursorAdapter;
    private CheckProductCursorAdapter checkProductAdapter;
    private FlowProductCursorAdapter flowProductAdapter;
    private DiscardProductCursorAdapter discardProductAdapter;
    private ProductItemListener productItemListener;

    private Cursor productCursor;
    private SdkCategoryOption currentCategory;
    private ScaleBarcodeSearchResult scaleBarcodeSearchResult;

    private LoadingDialog loadingDialog;
    long currentCategoryUid;
    private boolean returnToNormalMode = false;
    private boolean needsRefresh;
    private boolean requestConfirmed;
    private boolean hasCheckoutHint;

    ProductDao productDao;

    private TextView hintTv;
    private EvvoVelMainView evvoVelMainView;
    private int selectedTabIndex;
    private boolean requestCameraPermission;
    private int adDelay;
    private int currentProductUid;

    private boolean pendingCheckoutDialog;
    private boolean pendingRefreshProfile;

    private ShoppingCarFunExt checkoutController;

    private Timer timer;
    private TimerTask timerTask;

    private SoundPool soundPool;
    private int soundId;

    /**
     * Mode for picking appointment products. It uses sell type 13 and hides the hang, serving and
     * hang-bar controls.
     */
    class AppointmentSelectMode extends BaseSaleMode {

        AppointmentSelectMode() {
            super();
        }

        @Override
        public void enterMode() {
            super.enterMode();
            // These run after super.enterMode(), so the back icon, title and visibility set here
            // replace whatever the base setup chose.
            leftIv.setImageResource(R.drawable.ic_page_back);
            UserSession.sellingManager.sellType = 13;
            // Clears the selected index to -1 and the extra amount to zero before any appointment
            // product is picked.
            UserSession.sellingManager.state.selectedIndex = -1;
            UserSession.sellingManager.state.extraAmount = BigDecimal.ZERO;
            titleTv.setText(R.string.select_appointment_product);
            hangGetIv.setVisibility(View.GONE);
            servingLl.setVisibility(View.GONE);
            hang_rl.setVisibility(View.GONE);
            checkoutTv.setText(R.string.product_selected);
        }

        @Override
        public void confirm() {
            super.confirm();
        }

    }

    /**
     * Mode for building a discard list in sellingManager.tempProducts under sell type 7.
     */
    class DiscardMode extends ProductHandlerMode {

        DiscardMode() {
            super();
        }

        /**
         * If the product is already listed, the edit screen gets the listed object instead of the
         * incoming one. Matching uses SdkProduct.equals and stops at the first hit. An unlisted
         * product is passed through unchanged.
         */
        @Override
        public void addProduct(Product p) {
            // 已在列表中的商品用列表里的对象
            for (Product temp : UserSession.sellingManager.tempProducts) {
                if (temp.getSdkProduct().equals(p.getSdkProduct())) {
                    p = temp;
                    break;
                }
            }

            ActivityNavigator.toDiscardProductEdit(MainActivity.this, p);
        }

        /**
         * Set before super.enterMode(), so the base setup that runs afterwards can use this mode's
         * strings and sell type 7.
         */
        @Override
        public void enterMode() {
            titleRes = R.string.menu_discard;
            listRes = R.string.discard_list;
            deleteWarningRes = R.string.discard_delete_warning;
            exitRes = R.string.check_discard_exit;
            UserSession.sellingManager.sellType = 7;

            super.enterMode();
        }
    }


    /**
     * Shows "<name> +1" only for adds flagged as barcode-handled. It clears the flag so the next
     * add that is not from a barcode stays silent.
     */
    private class ProductAddListener extends ScanProductHandler {
        @Override
        public void onProductAdded(Product p) {
            super.onProductAdded(p);
            if (barcodeHandled) {
                showToast(p.getSdkProduct().getName() + " +1");
                barcodeHandled = false;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The checkout controller sees every result first, including codes that are handled
        // further down.
        checkoutController.onActivityResult(requestCode, resultCode, data);
        // Result 402 is forwarded only while the scan fragment is the current fragment.
        if (currentFragment != null && currentFragment instanceof MainScanFragment && requestCode == 402) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }

        // This tab reset to 0 happens for any request code on a tablet in sell type 1 outside
        // checkout mode, before the per-code handling.
        if (currentMode != checkoutMode && DeviceUtil.isTablet() && UserSession.sellingManager.sellType == 1) {
            setTabPosition(0);
            if (evvoVelMainView != null) {
                evvoVelMainView.onActivityResult(requestCode, resultCode, data);
            }
        }

        Logger.info("requestCode = " + requestCode + ", resultCode = " + resultCode + ", data = " + data);

        // A product was chosen. needsRefresh is set whatever the result code is.
        if (requestCode == 8) {
            needsRefresh = true;

            if (resultCode == RESULT_OK) {
                SdkProduct sdkProduct = (SdkProduct) data.getSerializableExtra("chooseProduct");
                int sellingType = UserSession.sellingManager.sellType;
                // Sell types 3 and 8 always add quantity 1. Other sell types use the per-product
                // default quantity.
                if (sellingType == 3 || sellingType == 8) {
                    Product product = new Product(sdkProduct, BigDecimal.ONE);
                    currentMode.addProduct(product);
                } else {
                    Product product = new Product(sdkProduct, UserSession.getDefaultQty(sdkProduct));
                    if (scaleBarcodeSearchResult != null) {
                        Product scaleProduct = PriceUtil.getScaleProduct(scaleBarcodeSearchResult, product.getSdkProduct());
                        // Cleared before the null check, so a scale barcode that fails to match is
                        // not applied to the next chosen product.
                        scaleBarcodeSearchResult = null;
                        if (scaleProduct != null) {
                            cartAdder.addProduct(scaleProduct);
                        }
                        // Returns even when no scale product was built, so the chosen product is
                        // not also added the normal way.
                        return;
                    }
                    int target = data.getIntExtra("target", 0);
                    // Target 0 or 3 adds straight to the current mode. Any other target opens the
                    // product detail screen.
                    if (target != 0 && target != 3) {
                        Intent intent = new Intent();
                        intent.setClass(this, ProductDetailActivity.class);
                        intent.putExtra("product", product);
                        ActivityNavigator.toProductDetail(this, intent);
                    } else {
                        currentMode.addProduct(product);
                    }
                }
            }
            return;
        }

        if (requestCode == 7) {
            if (resultCode == RESULT_OK) {
                // -1 means no menu item. Every id except 12 first switches to tab 8.
                int menuId = data.getIntExtra("menu", -1);

                if (menuId > -1) {
                    if (menuId != 12) {
                        setTabPosition(8);
                    }

                    switch (menuId) {
                        case 0:
                            reLogin(UserSession.cashierData.getLoginCashier());
                            break;
                        case 2:
                            // The refund fragment path leaves currentMode unchanged. Only the
                            // other path switches to hangPanel.
                            if (DeviceUtil.useRefundFragment()) {
                                refreshPanel();
                                addFragment(RefundModeFragment.newInstance());
                                break;
                            }
                            currentMode.canExit();
                            currentMode = hangPanel;
                            currentMode.enterMode();
                            break;
                        case 3:
                            ActivityNavigator.toSaleTypeToggle(this);
                            break;
                        case 4:
                            ActivityNavigator.toCoupon(this);
                            break;
                        case 5:
                            ActivityNavigator.toSales(this, null);
                            break;
                        case 6: {
                            // A cashier who already holds this permission goes straight to stock.
                            // Otherwise the same permission id is checked through the auth dialog.
                            if (UserSession.hasAuth(1393235705915497972L)) {
                                ActivityNavigator.toProductStock(this);
                                break;
                            }
                            AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1393235705915497972L);
                            authDialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                                @Override
                                public void onAuthSuccess(SdkCashier sdkCashier) {
                                    ActivityNavigator.toProductStock(MainActivity.this);
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                            authDialogFragment.show(this);
                            break;
                        }
                        case 7:
                            currentMode.canExit();
                            currentMode = hangAddMode;
                            currentMode.enterMode();
                            break;
                        case 9:
                            startActivityForResult(new Intent(activeActivity, FlowOutTypeSelectActivity.class), 2);
                            break;
                        case 10:
                            ActivityNavigator.toHandover(this);
                            break;
                        case 11:
                            currentMode.canExit();
                            currentMode = discardMode;
                            currentMode.enterMode();
                            break;
                        case 12: {
                            // A login cashier with auth backend 1 skips the dialog. Everyone else
                            // must pass auth with id 222220.
                            if (UserSession.cashierData.getLoginCashier().getAuthBackend() == 1) {
                                ActivityNavigator.toVipCardManager(this);
                                break;
                            }
                            AuthDialogFragment authDialogFragment1 = AuthDialogFragment.newInstance(222220L);
                            authDialogFragment1.setCallback(new AuthDialogFragment.AuthCallback() {
                                @Override
                                public void onAuthSuccess(SdkCashier sdkCashier) {
                                    ActivityNavigator.toVipCardManager(MainActivity.this);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                            authDialogFragment1.show(this);
                            break;
                        }
                        case 13:
                            ActivityNavigator.toSettlement(this);
                            break;
                        case 14:
                            ActivityNavigator.toChatList(this);
                            break;
                        case 16:
                            ActivityNavigator.launch(this, new Intent(this, HangTableActivity.class));
                            break;
                        case 17:
                            ActivityNavigator.toDeliver(this);
                            break;
                        case 18:
                            ActivityNavigator.toProductReport(this);
                            break;
                        case 19: {
                            // Three routes. With parentFlowRequest set, a parent-user query is
                            // sent and its response is handled by tag. Flow-request mode 1 opens
                            // the screen directly, and mode 2 fetches a token. Any other mode lets
                            // the user pick.
                            if (AppConfig.parentFlowRequest) {
                                showLoading();
                                String tag1 = logTag + "verifyParentNewFlowRequest";
                                String url = ApiConfig.buildUrl(ApiConfig.host, "pos/v1/user/queryParentUserType1800VipUser");
                                HashMap<String, String> paramsMap = new HashMap<>(ApiConfig.commonParams);
                                ApiRequest<VipUserQuery> request = new ApiRequest<>(url, paramsMap, VipUserQuery.class, tag1);
                                ManagerApp.getRequestQueue().add(request);
                                addRequestTag(tag1);
                                break;
                            }
                            if (DeviceUtil.supportsFlowRequestMode() && !VipTerminalBinding.isVip1800Valid()) {
                                int flowRequestMode = AppConfig.flowRequestMode;
                                if (flowRequestMode == 1) {
                                    ActivityNavigator.toFlowRequest(activeActivity);
                                    break;
                                }
                                if (flowRequestMode == 2) {
                                    showLoading();
                                    // Mode 2 and the dialog's confirm use the same tag, so both
                                    // reach the same token-response handling.
                                    String requestBDLSTokenTag = logTag + "template-flow-request-oauth-token";
                                    HttpClient.requestOauthToken(requestBDLSTokenTag);
                                    addRequestTag(requestBDLSTokenTag);
                                    break;
                                }
                                BaseDialogFragment dialog = new PopFlowRequestModeSelectDialog();
                                dialog.show(this);
                                dialog.setDialogCallback(new BaseDialogFragment.DialogCallback() {
                                    @Override
                                    public void onConfirm(@Nullable Intent data) {
                                        showLoading();
                                        String tag = logTag + "template-flow-request-oauth-token";
                                        HttpClient.requestOauthToken(tag);
                                        addRequestTag(tag);
                                    }

                                    @Override
                                    public void onCancel() {
                                    }

                                    @Override
                                    public void onSecondary() {
                                        ActivityNavigator.toFlowRequest(activeActivity);
                                    }
                                });
                                break;
                            }
                            // Reached when the device lacks flow-request mode support or the 1800
                            // VIP binding is valid.
                            ActivityNavigator.toFlowRequest(activeActivity);
                            break;
                        }
                        case 20:
                            ActivityNavigator.toPendingReceipts(this);
                            break;
                        case 22:
                            ActivityNavigator.toLocalOrders(this);
                            break;
                        case 25:
                            ActivityNavigator.toInventory(this, false);
                            break;
                        case 26:
                            ActivityNavigator.toWholesale(this, null);
                            break;
                        case 27:
                            ActivityNavigator.toLabelPrint(this);
                            break;
                        case 28:
                            ActivityNavigator.toInventory(this, true);
                            break;
                        case 29: {
                            // Sell type 16 is set before the chooser opens. The 10086 branch sets
                            // it back to 1 whatever the result.
                            UserSession.sellingManager.sellType = 16;
                            Intent intent = new Intent(this, ChooseProductCategoryActivity.class);
                            intent.putExtra("target", 2);
                            startActivityForResult(intent, 10086);
                            break;
                        }
                        case 31:
                            ActivityNavigator.toRePrint(this);
                            break;
                        case 32:
                            ActivityNavigator.toSettings(this);
                            break;
                        case 33:
                            currentMode.canExit();
                            currentMode = orderMode;
                            currentMode.enterMode();
                            break;
                        case 34: {
                            showLoading();
                            String tag = logTag + "acceptance-notice-oauth-token";
                            HttpClient.requestOauthToken(tag);
                            addRequestTag(tag);
                            break;
                        }
                        case 35:
                            ActivityNavigator.toShiftHandover(activeActivity);
                            break;
                        case 36: {
                            if (UserSession.hasAuth(1635845133418500281L)) {
                                showLoading();
                                String listTag = logTag + "partner-oauth-token";
                                HttpClient.requestOauthToken(listTag);
                                addRequestTag(listTag);
                                break;
                            }
                            AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1635845133418500281L);
                            authDialogFragment.show(activeActivity);
                            authDialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                                @Override
                                public void onAuthSuccess(SdkCashier sdkCashier) {
                                    showLoading();
                                    String tag = logTag + "partner-oauth-token";
                                    HttpClient.requestOauthToken(tag);
                                    addRequestTag(tag);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                            break;
                        }
                        case 37:
                            ActivityNavigator.toExceptionDelay(this);
                            break;
                        case 38:
                            ActivityNavigator.toCustomerExtendedInfo(this);
                            break;
                        case 39:
                            // View.post queues the call, so it runs after this onActivityResult
                            // has returned.
                            productLs.post(() -> saveMyShopToken());
                            break;
                        case 40:
                            ActivityNavigator.toAddProductBarcode(this);
                            break;
                        case 41:
                            productLs.post(() -> saveEnterpriseManagerToken());
                            break;
                        case 43:
                            ActivityNavigator.toShiftOption(this);
                            break;
                        case 45:
                            ActivityNavigator.toCancelLastProduct(this);
                            break;
                        case 46:
                            ActivityNavigator.toProductCouponQuery(this);
                            break;
                        case 48:
                            ActivityNavigator.toSelfCollection(this);
                            break;
                        case 49:
                            // canExit() is skipped if checkout is already active, but enterMode()
                            // still runs again.
                            if (currentMode != checkoutMode) {
                                currentMode.canExit();
                            }
                            currentMode = checkoutMode;
                            currentMode.enterMode();
                            break;
                        default:
                            break;
                    }
                }
            }
            return;
        }

        // On OK, main mode 4 selects the alternative mode and any other value selects the normal
        // mode. canExit() is called only when the mode actually changes.
        if (requestCode == 59 || requestCode == 403) {
            if (resultCode == RESULT_OK) {
                if (AppConfig.mainMode == 4) {
                    if (currentMode != alternativeMainMode) {
                        currentMode.canExit();
                    }
                    currentMode = alternativeMainMode;
                    currentMode.enterMode();
                } else {
                    if (currentMode != normalMode) {
                        currentMode.canExit();
                    }
                    currentMode = normalMode;
                    currentMode.enterMode();
                }
                int mainMode = AppConfig.mainMode;
                // Only main modes 0 and 1 change the serving bar. Other values leave its
                // visibility as it was.
                if (mainMode == 0) {
                    servingLl.setVisibility(View.GONE);
                } else if (mainMode == 1) {
                    servingLl.setVisibility(View.VISIBLE);
                }
            } else if (requestCode == 59 && resultCode == 1) {
                // Timers are cancelled before the session is cleared and the activity finishes, so
                // no scheduled task outlives the logout.
                if (timer != null) {
                    timer.cancel();
                }
                if (timerTask != null) {
                    timerTask.cancel();
                }
                ManagerApp.session.clear();
                finish();
                Intent i = new Intent(this, WelcomeActivity.class);
                i.putExtra("relogin", true);
                startActivity(i);
            }
            return;
        }

        if (requestCode == 27) {
            if (resultCode == RESULT_OK) {
                refreshCustomerDiscount();
            }
            return;
        }

        // Checked after the literal codes above. If its value matched one of them, the earlier
        // branch would take the result.
        if (requestCode == CustomerDetailActivityNew.companion.getRequestCode()) {
            if (resultCode == RESULT_OK) {
                refreshCustomerDiscount();
            }
            return;
        }

        if (requestCode == 15) {
            // No return here, so the remaining tests still run, but none of them match 15.
            handleBackResult(resultCode);
        }

        if (requestCode == 91 && (resultCode == 1 || resultCode == RESULT_OK)) {
            checkoutController.refresh();
        }

        if (requestCode == 1065) {
            if (resultCode == RESULT_OK) {
                showToastById(R.string.customer_pay_success);
                checkoutController.refresh();
            } else if (resultCode == 0) {
                showToastById(R.string.pay_fail);
            }
        }

        if (requestCode == 11) {
            if (resultCode == RESULT_OK) {
                Product product = (Product) data.getSerializableExtra("sdkProduct");
                BigDecimal currentPrice = (BigDecimal) data.getSerializableExtra("currentPrice");
                Logger.info("XXXXXXXX currentPrice = " + currentPrice);
                SdkProduct sdkProduct = product.getSdkProduct();
                // Read before setSellPrice so the price record below keeps the value it had before
                // the change.
                BigDecimal oldPrice = sdkProduct.getSellPrice();
                if (DeviceUtil.isTablet() && AppConfig.uploadChangedPrice && currentPrice != null
                        && currentPrice.compareTo(sdkProduct.getSellPrice()) != 0) {
                    sdkProduct.setSellPrice(currentPrice);
                    ProductRequests.companion.updateProductPrice(sdkProduct);
                } else {
                    sdkProduct.setSellPrice(currentPrice);
                }
                // The local row is updated on every path, whether or not the price was uploaded.
                ProductDao.getInstance().update(sdkProduct, 0);

                SdkCurrentPrice sdkCurrentPrice = new SdkCurrentPrice();
                sdkCurrentPrice.setProductUid(sdkProduct.getUid());
                sdkCurrentPrice.setProductBarcode(sdkProduct.getBarcode());
                sdkCurrentPrice.setOldPrice(oldPrice);
                sdkCurrentPrice.setCurrentPrice(currentPrice);

                // Every change appends a new record. Changing a price from 10.00 to 8.50 records
                // old 10.00 and current 8.50.
                UserSession.sellingManager.currentPrices.add(sdkCurrentPrice);

                cartAdder.addProduct(product);
            }
            return;
        }

        if (requestCode == 6) {
            if (resultCode == RESULT_OK) {
                // OK goes back to cashier login with "from" 1 and marks the cashier logged out.
                // Result 1 clears the session and restarts from the welcome screen.
                Intent localIntent = new Intent(this, CashierLoginActivity.class);
                localIntent.putExtra("from", 1);
                startActivity(localIntent);
                finish();
                UserSession.cashierLoggedIn = false;
            } else if (resultCode == 1) {
                ManagerApp.session.clear();
                finish();
                Intent i = new Intent(this, WelcomeActivity.class);
                i.putExtra("relogin", true);
                startActivity(i);
            } else if (hasCheckoutHint) {
                ActivityNavigator.toCheckout(this);
            }
            return;
        }

        if (requestCode == 9 || requestCode == 295) {
            needsRefresh = true;
            if (resultCode == RESULT_OK) {
                // A colour/size batch adds every returned product and returns, so no gift product
                // is added on that path.
                if (data.getBooleanExtra("colorSizeBatchSelect", false)) {
                    for (Product product : (List<Product>) data.getSerializableExtra("colorSizeBatchProducts")) {
                        cartAdder.addProduct(product);
                    }
                    return;
                }
                int position = data.getIntExtra("position", -1);
                Product product = (Product) data.getSerializableExtra("product");
                Product giftProduct = (Product) data.getSerializableExtra("giftProduct");
                // Position -1 means the product is new. Otherwise the first cart line with the
                // same SdkProduct is found, and -1 means none matched.
                if (position != -1) {
                    // 在购物车中找到同一商品的位置
                    int index = 0;
                    while (true) {
                        if (index >= UserSession.sellingManager.state.products.size()) {
                            index = -1;
                            break;
                        }
                        if (UserSession.sellingManager.state.products.get(index).getSdkProduct().equals(product.getSdkProduct())) {
                            break;
                        }
                        index++;
                    }
                    if (index == -1) {
                        cartAdder.addProduct(product);
                    } else if (product.getQty().compareTo(BigDecimal.ZERO) > 0) {
                        UserSession.sellingManager.state.products.remove(index);
                        UserSession.sellingManager.addProduct(product);
                    } else {
                        UserSession.sellingManager.removeProduct(index);
                    }
                } else {
                    cartAdder.addProduct(product);
                }
                UserSession.sellingManager.addGiftProduct(giftProduct);
                return;
            }
            // data can be null when the screen was cancelled, hence the check before reading the
            // image flag.
            if (mainProductCursorAdapter != null && SellingManager.showProductImage() && data != null
                    && data.getBooleanExtra("hasEditedImage", false)) {
                Logger.info("mainProductCursorAdapter \u4fee\u6539\u56fe\u7247");
                mainProductCursorAdapter.notifyDataSetChanged();
            }
            return;
        }

        if (requestCode == 14) {
            if (resultCode == RESULT_OK) {
                Product product = (Product) data.getSerializableExtra("product");
                cartAdder.addProduct(product);
            }
            return;
        }

        if (requestCode == 21) {
            if (resultCode == RESULT_OK) {
                SdkCategoryOption categoryOption = (SdkCategoryOption) data.getSerializableExtra("category");
                currentCategoryUid = categoryOption.getSdkCategory().getUid();
                Logger.info("categoryUid = " + currentCategoryUid);
                // Target 0 switches to categoryMode without calling canExit(). enterMode() then
                // runs on whichever mode is current.
                if (data.getIntExtra("target", 0) == 0) {
                    currentMode = categoryMode;
                }
                currentMode.enterMode();
                // Category uid -999 shows the category list instead of one category's products.
                // clearCheckHistory uses the same value further down.
                if (currentCategoryUid == -999L) {
                    ctgLl.setVisibility(View.VISIBLE);
                    showCategoryList();
                } else {
                    ctgLl.setVisibility(View.GONE);
                    currentCategory = categoryOption;
                    titleTv.setText(categoryOption.geteShopDisplayName());
                    clearProductList();
                    refreshProductList();
                    // Sell type 3 replaces the list adapter with a check adapter bound to the
                    // cursor just refreshed.
                    if (UserSession.sellingManager.sellType == 3) {
                        checkProductAdapter = new CheckProductCursorAdapter(this, productCursor, false);
                        checkProductAdapter.setProductItemListener(productItemListener);
                        productLs.setAdapter(checkProductAdapter);
                    }
                }
                if (currentMode == categoryMode) {
                    loadCategoryProducts(currentCategoryUid);
                }
            } else {
                // When the chooser is cancelled during category mode, the screen falls back to the
                // normal mode.
                if (currentMode == categoryMode) {
                    currentMode.canExit();
                    currentMode = normalMode;
                    currentMode.enterMode();
                }
                if (hasCheckoutHint) {
                    ActivityNavigator.toCheckout(this);
                }
            }
            return;
        }

        if (requestCode == 22) {
            if (resultCode == RESULT_OK) {
                Product product = (Product) data.getSerializableExtra("product");
                int sellType = UserSession.sellingManager.sellType;
                // Sell types 4 and 9 edit tempProducts. Any other sell type replaces the cart
                // line, with a separate replace for hang-add mode.
                if (sellType != 4 && sellType != 9) {
                    if (currentMode == hangAddMode) {
                        UserSession.sellingManager.replaceHangAddProduct(product);
                    } else {
                        UserSession.sellingManager.replaceProduct(product);
                    }
                    onCaculateEvent(null);
                } else {
                    BigDecimal qty = product.getQty();
                    // indexOf uses Product.equals. Quantity above zero overwrites or appends. Zero
                    // or less removes the item only if it is present.
                    int index = UserSession.sellingManager.tempProducts.indexOf(product);
                    if (qty.compareTo(BigDecimal.ZERO) > 0) {
                        if (index > -1) {
                            UserSession.sellingManager.tempProducts.set(index, product);
                        } else {
                            UserSession.sellingManager.tempProducts.add(product);
                        }
                        showToastById(R.string.flow_out_add_success);
                    } else if (index > -1) {
                        UserSession.sellingManager.tempProducts.remove(index);
                    }
                    onCaculateEvent(null);
                }
            }
            return;
        }

        if (requestCode == 23) {
            if (resultCode == RESULT_OK) {
                // A visible category list means the whole list (-999) is cleared. Otherwise only
                // the current category's history is cleared, which needs currentCategory to be
                // set.
                if (ctgLl.getVisibility() == View.VISIBLE) {
                    clearCheckHistory(-999L);
                } else {
                    clearCheckHistory(currentCategory.getSdkCategory().getUid());
                }
                currentMode.canExit();
                currentMode = normalMode;
                currentMode.enterMode();
            }
            return;
        }

        if (requestCode == 92) {
            if (resultCode == RESULT_OK) {
                onCheckConfirmed();
            } else if (resultCode == 1) {
                clearCheckHistory(-999L);
                currentMode.enterMode();
            }
        }

        if (requestCode == 18 || requestCode == 19) {
            // Result 1 confirms the current mode. OK adds or edits the returned product.
            if (resultCode == 1) {
                currentMode.confirm();
            } else if (resultCode == RESULT_OK) {
                if (UserSession.sellingManager.sellType == 4) {
                    // Sell type 4 loads products asynchronously and adds them in the callback, so
                    // this returns at once.
                    ProductResultHelper.loadProducts(this, data, new Function1<List<Product>, Unit>() {
                        @Override
                        public Unit invoke(List<Product> products) {
                            addProductsToCheck(products);
                            return null;
                        }
                    });
                    return;
                }
                Product simpleProduct = (Product) data.getSerializableExtra("product");
                int sellType = UserSession.sellingManager.sellType;
                if (sellType != 7 && sellType != 12) {
                    if (sellType != 5 && sellType != 9) {
                        addSdkProduct(simpleProduct.getSdkProduct());
                    } else {
                        openAddProduct(simpleProduct);
                    }
                } else if (simpleProduct != null) {
                    // For sell types 7 and 12, an already-listed item is edited in place. Once
                    // substituted, indexOf below finds it.
                    for (Product p : UserSession.sellingManager.tempProducts) {
                        if (p.getSdkProduct().equals(simpleProduct.getSdkProduct())) {
                            simpleProduct = p;
                            break;
                        }
                    }

                    if (UserSession.sellingManager.sellType == 12) {
                        int index = UserSession.sellingManager.tempProducts.indexOf(simpleProduct);
                        if (index > -1) {
                            ActivityNavigator.toStockProductEdit(this, UserSession.sellingManager.tempProducts.get(index));
                            return;
                        }
                        // A product not yet in the list opens the stock edit screen with quantity
                        // zero.
                        simpleProduct.setQty(BigDecimal.ZERO);
                        ActivityNavigator.toStockProductEdit(this, simpleProduct);
                        return;
                    }
                    ActivityNavigator.toDiscardProductEdit(this, simpleProduct);
                    return;
                }
            }
            return;
        }

        if (requestCode == 50 || requestCode == 51) {
            // Result 441 is ignored.
            if (resultCode != 441) {
                if (resultCode == 440) {
                    // Switches to hangTableMode without canExit(). The receipt and customer are
                    // set before enterMode() so the mode sees them.
                    currentMode = hangTableMode;
                    checkoutController.refresh();
                    UserSession.sellingManager.hangReceipt = (HangReceipt) data.getSerializableExtra("hangTable");
                    // The receipt's customer replaces the current one only if the receipt has one.
                    // Otherwise the existing customer is kept.
                    if (UserSession.sellingManager.hangReceipt.getSdkCustomer() != null) {
                        UserSession.sellingManager.state.customer = UserSession.sellingManager.hangReceipt.getSdkCustomer();
                    }
                    currentMode.enterMode();
                } else if (resultCode == 443) {
                    checkoutController.refresh();
                } else if (resultCode == 0) {
                    checkoutController.refresh();
                } else if (resultCode == 9875) {
                    SdkCustomer customer = (SdkCustomer) data.getSerializableExtra("args_customer");
                    if (customer != null) {
                        UserSession.sellingManager.state.customer = customer;
                        refreshCustomerDiscount();
                        handleHangReceipts();
                    }
                }
            }
            return;
        }

        if (requestCode == 244) {
            if (resultCode == RESULT_OK) {
                SdkCustomer customer = (SdkCustomer) data.getSerializableExtra("args_customer");
                if (customer != null) {
                    UserSession.sellingManager.state.customer = customer;
                    refreshCustomerDiscount();
                    handleHangReceipts();
                }
            }
            return;
        }

        if (requestCode == 12) {
            if (resultCode == RESULT_OK) {
                Product product = (Product) data.getSerializableExtra("product");
                // Added through sellingManager directly, not through cartAdder.
                UserSession.sellingManager.addProduct(product);
            }
            return;
        }

        if (requestCode == 55) {
            if (resultCode == RESULT_OK) {
                int size = GeTuiPushService.servingOrders.size();
                // The badge is hidden at zero serving orders and otherwise shows the count.
                if (size == 0) {
                    servingQtyTv.setVisibility(View.GONE);
                } else {
                    servingQtyTv.setText("" + size);
                    servingQtyTv.setVisibility(View.VISIBLE);
                }
            }
            return;
        }

        if (requestCode == 84) {
            if (resultCode == RESULT_OK) {
                Product product = (Product) data.getSerializableExtra("product");
                List<Product> another = new ArrayList<>(1);
                another.add(product);
                // The job gets a clone of the label options and its own String copy of the
                // template.
                PrintJob printJob = new ProductPrintJob(another, AppConfig.labelPrintOptions.clone(), new String(AppConfig.labelPrintTemplate));
                printJob.setHaveToTrace(true);
                PrintManager.instance.addJob(printJob);

                PrintEvent printEvent = new PrintEvent();
                printEvent.setUid(product.getSdkProduct().getUid());
                printEvent.setClazz(ProductPrintJob.class);
                printEvent.setQty(product.getQty().intValue());
                printEvent.setIndex(0);
                printEvent.setStatus(0);
            }
            return;
        }

        if (requestCode == 94) {
            if (resultCode == RESULT_OK) {
                BigDecimal userInputAmount = (BigDecimal) data.getSerializableExtra("amount");
                Logger.debug("dev", "amount == " + userInputAmount);
                String tag = logTag + "handover";
                // The tag is registered before the dialog is shown and the request is sent, so
                // both share it.
                addRequestTag(tag);
                loadingDialog = LoadingDialog.newInstance(tag, ResourceUtil.getString(R.string.handover_ing));
                loadingDialog.show(this);
                LoginUtil.handover(this, String.valueOf(userInputAmount), tag);
            }
            return;
        }

        if (requestCode == 108) {
            if (resultCode == RESULT_OK) {
                Product p = (Product) data.getSerializableExtra("product");
                BigDecimal qty = p.getQty();
                // Same list rule as code 22. Both adapters and the discard total are refreshed
                // afterwards, so they must already exist.
                int index = UserSession.sellingManager.tempProducts.indexOf(p);
                if (qty.compareTo(BigDecimal.ZERO) > 0) {
                    if (index > -1) {
                        UserSession.sellingManager.tempProducts.set(index, p);
                    } else {
                        UserSession.sellingManager.tempProducts.add(p);
                    }
                } else if (index > -1) {
                    UserSession.sellingManager.tempProducts.remove(index);
                }
                categoryAdapter.notifyDataSetChanged();
                discardProductAdapter.notifyDataSetChanged();
                recalculateDiscard();
            }
            return;
        }

        if (requestCode == 109) {
            // 0 is RESULT_CANCELED and -1 is RESULT_OK. OK discards the whole list and leaves
            // discard mode.
            if (resultCode == 0) {
                categoryAdapter.notifyDataSetChanged();
                discardProductAdapter.notifyDataSetChanged();
                recalculateDiscard();
            } else if (resultCode == -1) {
                UserSession.sellingManager.tempProducts.clear();
                exitDiscardMode();
            }
            return;
        }

        if (requestCode == 110) {
            if (resultCode == 0) {
                onCaculateEvent(null);
                recalculateDiscard();
            } else if (resultCode == -1) {
                resetToInitialState();
            }
            return;
        }

        if (requestCode == 29 || requestCode == 56 || requestCode == 20 || requestCode == 118
                || requestCode == 228 || requestCode == 93 || requestCode == 87 || requestCode == 105
                || requestCode == 147 || requestCode == 157 || requestCode == 158 || requestCode == 163
                || requestCode == 194 || requestCode == 271) {
            if (requestCode == 194) {
                // For code 194, OK only sets requestConfirmed. Any other result returns to sell
                // type 1 with an empty sale, plus tab 0 on tablets.
                if (resultCode == RESULT_OK) {
                    requestConfirmed = true;
                } else {
                    UserSession.sellingManager.sellType = 1;
                    UserSession.sellingManager.reset();
                    if (DeviceUtil.isTablet()) {
                        setTabPosition(0);
                    }
                }
            }
            // A pending checkout hint wins over the return to normal mode below.
            if (hasCheckoutHint) {
                ActivityNavigator.toCheckout(this);
                return;
            }
            if (requestCode == 20 && returnToNormalMode) {
                // One-shot flag, cleared before the mode switch so it acts once.
                returnToNormalMode = false;
                currentMode.canExit();
                currentMode = normalMode;
                currentMode.enterMode();
                resumeNormalSale();
            }
            return;
        }

        if (requestCode == 142) {
            checkoutController.refresh();
            return;
        }

        if (requestCode == 170) {
            if (resultCode == RESULT_OK) {
                int choosePosition = data.getIntExtra("choosePosition", -1);
                if (choosePosition > -1) {
                    // The chosen product is read before the match list is cleared.
                    Product p = UserSession.sellingManager.state.multiMatchProducts.get(choosePosition);
                    UserSession.sellingManager.state.multiMatchProducts.clear();
                    UserSession.sellingManager.addChosenProduct(p);
                }
            }
            return;
        }

        if (requestCode == 176) {
            // Result 176 replays a tap on the hang button. ClickUtil is reset first. Any other
            // result is handled as a back result.
            if (resultCode == 176) {
                ClickUtil.reset();
                onClick(hangGetIv);
                return;
            }
            handleBackResult(resultCode);
            return;
        }

        if (requestCode == 10086) {
            UserSession.sellingManager.sellType = 1;
            // Tablets only switch to tab 0. Phones also reset the sale and may reopen checkout.
            if (DeviceUtil.isTablet()) {
                setTabPosition(0);
            } else {
                UserSession.sellingManager.reset();
                if (hasCheckoutHint) {
                    ActivityNavigator.toCheckout(this);
                }
            }
            return;
        }

        if (requestCode == 206) {
            onCaculateEvent(null);
            return;
        }

        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                // Result of the flow-out type picker started from menu 9. It moves to tab 8 and
                // the flow-out mode.
                setTabPosition(8);
                currentMode.canExit();
                currentMode = checkPage;
                currentMode.enterMode();
            }
            return;
        }

        if (requestCode == 290) {
            if (resultCode == 1) {
                if (DeviceUtil.useHangPanel()) {
                    // Posted, so registerCallbacks() runs after this method has returned.
                    hangGetIv.post(() -> registerCallbacks());
                } else {
                    currentMode.canExit();
                    currentMode = appointmentMode;
                    currentMode.enterMode();
                }
            }
            return;
        }

        if (requestCode == 311) {
            if (resultCode == RESULT_OK) {
                Product product = (Product) data.getSerializableExtra("product");
                // Overwrites or appends only. Unlike codes 22 and 108, a zero quantity does not
                // remove the item here.
                int position = UserSession.sellingManager.tempProducts.indexOf(product);
                if (position > -1) {
                    UserSession.sellingManager.tempProducts.set(position, product);
                } else {
                    UserSession.sellingManager.tempProducts.add(product);
                }
                onCaculateEvent(null);
            }
            return;
        }

        if (requestCode == 306) {
            handleTemporaryResult();
            return;
        }

        if (requestCode == 354 && resultCode == RESULT_OK) {
            List products = (List) data.getSerializableExtra("product");
            if (ListUtils.isNotEmpty(products)) {
                for (Product product : (List<Product>) products) {
                    cartAdder.addProduct(product);
                }
            }
        }
    }
}
