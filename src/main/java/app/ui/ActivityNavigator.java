package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.config.AppConfig;
import app.repo.ProductDao;
import app.stocktaking.StockTakingManager;
import cart.ShoppingCarFunExt;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan;
import cn.garravan.valririo.sync.entity.SyncProductBatch;
import cn.garravan.valririo.sync.entity.SyncStockTakingTemplateSelectionRuleItem;
import cn.valririo.www.android_phone_pos.activity.comm.CommWebActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck.lackCheck.PopProductHasChecked;
import cn.valririo.www.android_phone_pos.activity.newCheck.multiCheck.PopMultiCheckActivityNew;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkSupplier;

import cn.valririo.www.android_phone_pos.PopDatePicker;
import cn.valririo.www.android_phone_pos.activity.appointment.PopAppointmentStartEndDatePicker;
import cn.valririo.www.android_phone_pos.activity.appointment.PopStatusSelectorActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.AdyenPayActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.PopOuterCustomerActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.PopPointExMoneyActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.ShoppingCarActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutCodeInputActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutGuideActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutNewActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutScannerActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.PopAmountInputActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.PopCashierChooseActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.PopCheckoutDiscount;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.PopPayInputActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.PopPointExMoneyActivityNew;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.PopRemarkQuickInputEdit;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.PopShoppingCardChooseActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.PrePaidActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.RemarkQuickInputActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.tuangou.PopTuangouCouponSearch;
import cn.valririo.www.android_phone_pos.activity.checkout.payment.PayActivity;
import cn.valririo.www.android_phone_pos.activity.comm.PopTopRemark;
import cn.valririo.www.android_phone_pos.activity.customer.BuyShoppingCardActivity;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerEditActivity;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerHistoryOrderDetailNewActivity;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerRechargeActivity;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerTagEditActivity;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerUpgradeActivity;
import cn.valririo.www.android_phone_pos.activity.customer.PopCustomerConsumeVerifyActivity;
import cn.valririo.www.android_phone_pos.activity.customer.deposit.CustomerDepositHistoryListActivity;
import cn.valririo.www.android_phone_pos.activity.customer.gift_bag.BuyGiftPackageActivity;
import cn.valririo.www.android_phone_pos.activity.customer.pass_product.BuyPassProductActivity;
import cn.valririo.www.android_phone_pos.activity.customer.point_mall.PointCouponActivity;
import cn.valririo.www.android_phone_pos.activity.customer.point_mall.PointMallMainActivity;
import cn.valririo.www.android_phone_pos.activity.customer.point_mall.PointSearchActivity;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerAddActivity;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerCouponActivity;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerCouponSelectActivity;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerDetailActivityNew;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerHistoryOrderListActivity;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerSearchActivity;
import cn.valririo.www.android_phone_pos.activity.customer.GuiderChooseActivity;
import cn.valririo.www.android_phone_pos.activity.customer.PayTypeChooseActivity;
import cn.valririo.www.android_phone_pos.activity.customer.PopCouponDetailActivity;
import cn.valririo.www.android_phone_pos.activity.customer.PopCustomerPasswordActivity;
import cn.valririo.www.android_phone_pos.activity.customer.PopPayInfoActivity;
import cn.valririo.www.android_phone_pos.activity.customer.PopPictureSourceSelectActivity;
import cn.valririo.www.android_phone_pos.activity.customer.PopRemarkAndMarkNoActivity;
import cn.valririo.www.android_phone_pos.activity.customer.ShoppingCardActivity;
import cn.valririo.www.android_phone_pos.activity.customer.ShoppingCardPayActivity;
import cn.valririo.www.android_phone_pos.activity.customer.UsePassProductActivity;
import cn.valririo.www.android_phone_pos.activity.customer.gift_bag.PopGiftPackageDetailActivity;
import cn.valririo.www.android_phone_pos.activity.customer.pass_product.BackPassProductActivity;
import cn.valririo.www.android_phone_pos.activity.customer.pass_product.PopPassProductInputActivity;
import cn.valririo.www.android_phone_pos.activity.customer.pass_product.PopServicePassProductActivity;
import cn.valririo.www.android_phone_pos.activity.evvoVel.EvvoVelOpenTableActivity;
import cn.valririo.www.android_phone_pos.activity.evvoVel.EvvoVelReasonInputActivity;
import cn.valririo.www.android_phone_pos.activity.evvoVel.PopEvvoVelCombinedProductEditActivity;
import cn.valririo.www.android_phone_pos.activity.evvoVel.PopNumInputActivity;
import cn.valririo.www.android_phone_pos.activity.hang.HangTableActivity;
import cn.valririo.www.android_phone_pos.activity.hang.HangTableGetActivity;
import cn.valririo.www.android_phone_pos.activity.hang.HangTableSearchActivity;
import cn.valririo.www.android_phone_pos.activity.hang.PopHangProductOperateActivity;
import cn.valririo.www.android_phone_pos.activity.history.HistoryOrderDetailActivity;
import cn.valririo.www.android_phone_pos.activity.history.HistoryOrderSearchActivity;
import cn.valririo.www.android_phone_pos.activity.history.RefundProductActivity;
import cn.valririo.www.android_phone_pos.activity.loginout.AccountLoginActivity;
import cn.valririo.www.android_phone_pos.activity.loginout.AccountLoginQuickActivity;
import cn.valririo.www.android_phone_pos.activity.loginout.IndustryActivity;
import cn.valririo.www.android_phone_pos.activity.loginout.Regist1Activity;
import cn.valririo.www.android_phone_pos.activity.loginout.Regist2Activity;
import cn.valririo.www.android_phone_pos.activity.main.AcquiringDetailActivity;
import cn.valririo.www.android_phone_pos.activity.main.ComboSelectActivity;
import cn.valririo.www.android_phone_pos.activity.main.MainActivity;
import cn.valririo.www.android_phone_pos.activity.main.MenuActivity;
import cn.valririo.www.android_phone_pos.activity.main.PictureCropRotateActivity;
import cn.valririo.www.android_phone_pos.activity.main.PopNetWarning;
import cn.valririo.www.android_phone_pos.activity.main.PopProductDiscountActivity;
import cn.valririo.www.android_phone_pos.activity.main.PopProductGiftNewActivity;
import cn.valririo.www.android_phone_pos.activity.main.PopProductSelectActivity;
import cn.valririo.www.android_phone_pos.activity.main.PopProductSnSelectActivity;
import cn.valririo.www.android_phone_pos.activity.main.PopRefundModeActivity;
import cn.valririo.www.android_phone_pos.activity.main.PopValueMultiSelectActivity;
import cn.valririo.www.android_phone_pos.activity.main.ProductDetailActivity;
import cn.valririo.www.android_phone_pos.activity.main.ProductScanSearchActivity;
import cn.valririo.www.android_phone_pos.activity.main.StockPositionAcquiringActivity;
import cn.valririo.www.android_phone_pos.activity.main.UploadPictureActivity;
import cn.valririo.www.android_phone_pos.activity.main.refund.RefundExchangeListActivity;
import cn.valririo.www.android_phone_pos.activity.message.MessageCenterActivity;
import cn.valririo.www.android_phone_pos.activity.message.PrintHistoryActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.PopAdjustSaleProductActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.batch.PopBatchCheckActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.batch.PopBatchCheckSelectorActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.batch.PopBatchEditSelectorActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.collect.CheckDataCollectActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.collect.CheckDataCollectHistoryActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck.CheckSaleProductHistoryActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck.CheckSaleProductInfoActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck.CtgCheckCtgRangeActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck.CtgCheckSummaryProductActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.main.MainMenuActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.main.WkHelpActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.main.WkMainActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.main.WkSettingActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.multiCheck.CheckCtgProductActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.multiCheck.PopMultiCheckActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.multiCheck.PopMultiCheckDataCollectActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.multiCheck.PopMultiCheckSubCategoryActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.CheckProductSearchActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.PopCheckAdjustAffirm;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.PopCheckCommit;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.PopCheckExit;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.PopCheckInfo;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.ProjectCreateActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.brandCheck.BrandCheckCreateConfirmActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.brandCheck.BrandSelectActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.checkMode.CheckingModeActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.ctgCheck.CtgCheckCreateConfirmActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.ctgCheck.CtgSelectActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.groupCheck.GroupProjectCreateConfirmActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.progress.ProgressActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.rfid.ProductCheckActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.rfid.RfidCtgSelectActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.stall.StallCheckTaskListActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.stall.StallCheckTaskReceiveActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.storeAreaCheck.AreaCheckCreateConfirmActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.storeAreaCheck.AreaSelectActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.tagCheck.ProductTagSelectActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.tagCheck.TagCheckCreateConfirmActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.templateCheck.TemplateCheckActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.templateCheck.TemplateSelectActivity;
import cn.valririo.www.android_phone_pos.activity.prepaidCard.PrepaidCardBatchBuyActivity;
import cn.valririo.www.android_phone_pos.activity.prepaidCard.PrepaidCardDetailActivity;
import cn.valririo.www.android_phone_pos.activity.produce.PopProduceQtyActivityNew;
import cn.valririo.www.android_phone_pos.activity.produce.ProduceAddProductActivity;
import cn.valririo.www.android_phone_pos.activity.product.CategoryFlowInActivity;
import cn.valririo.www.android_phone_pos.activity.product.CheckProductListActivity;
import cn.valririo.www.android_phone_pos.activity.product.CheckZeroProductListActivity;
import cn.valririo.www.android_phone_pos.activity.product.EditProductSelectActivity;
import cn.valririo.www.android_phone_pos.activity.product.DiscardProductListActivity;
import cn.valririo.www.android_phone_pos.activity.product.FlowInHistoryActivity;
import cn.valririo.www.android_phone_pos.activity.product.FlowOutDiffCheckActivity;
import cn.valririo.www.android_phone_pos.activity.product.FlowOutListWithRfidActivity;
import cn.valririo.www.android_phone_pos.activity.product.FlowOutSnSelectActivity;
import cn.valririo.www.android_phone_pos.activity.product.FlowScanSearchActivity;
import cn.valririo.www.android_phone_pos.activity.product.FlowSyncDetialActivity;
import cn.valririo.www.android_phone_pos.activity.product.FlowSyncListActivity;
import cn.valririo.www.android_phone_pos.activity.product.LabelPrintMainActivity;
import cn.valririo.www.android_phone_pos.activity.product.LabelPrintProductSelectActivity;
import cn.valririo.www.android_phone_pos.activity.product.LabelPrintTemplateSelectActivity;
import cn.valririo.www.android_phone_pos.activity.product.LabelPrintingActivity;
import cn.valririo.www.android_phone_pos.activity.product.OrderGoodsActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopAdvanceCheckActivity;
import cn.valririo.www.android_phone_pos.activity.product.ProductColorSizeSettingActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopBatchNoInputActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopCategorySelectActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopCollectProductCommitActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopCollectProductDetailActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopColorRemoveActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopColorSelector;
import cn.valririo.www.android_phone_pos.activity.product.PopDiscountRulesSelectActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopFlowSearchActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopFlowSupplierSelectActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopIsCaseProduct;
import cn.valririo.www.android_phone_pos.activity.product.PopProductAdjustPriceActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopProductBatchActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopProductBatchAddDatetimePicker;
import cn.valririo.www.android_phone_pos.activity.product.PopProductCheckActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopProductDiscardActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopProductGiftActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopUnitSelectActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopupLabelTemplateSelectActivity;
import cn.valririo.www.android_phone_pos.activity.product.ProductAddActivity;
import cn.valririo.www.android_phone_pos.activity.product.ProductSearchActivity;
import cn.valririo.www.android_phone_pos.activity.product.SingleProductSubStoreActivity;
import cn.valririo.www.android_phone_pos.activity.product.StoreSelectorActivity;
import cn.valririo.www.android_phone_pos.activity.productTrace.ProductTraceCodeCollectActivity;
import cn.valririo.www.android_phone_pos.activity.productTrace.ProductTraceCodeCollectListActivity;
import cn.valririo.www.android_phone_pos.activity.productTrace.ProductTraceCodeScanActivity;
import cn.valririo.www.android_phone_pos.activity.service.ServingActivity;
import cn.valririo.www.android_phone_pos.activity.setting.BluetoothFinderActivityNew;
import cn.valririo.www.android_phone_pos.activity.setting.CardReadTypeActivity;
import cn.valririo.www.android_phone_pos.activity.setting.FunActivity;
import cn.valririo.www.android_phone_pos.activity.setting.FunListActivity;
import cn.valririo.www.android_phone_pos.activity.setting.GeneralActivity;
import cn.valririo.www.android_phone_pos.activity.setting.IpInputActivity;
import cn.valririo.www.android_phone_pos.activity.setting.KitchenIpInputActivity;
import cn.valririo.www.android_phone_pos.activity.setting.LabelPrinterActivity;
import cn.valririo.www.android_phone_pos.activity.setting.LabelPrinterFormatActivity;
import cn.valririo.www.android_phone_pos.activity.setting.PinPrintSettingActivity;
import cn.valririo.www.android_phone_pos.activity.setting.PopPromotionHideChooseActivity;
import cn.valririo.www.android_phone_pos.activity.setting.ReceiptPrinterActivity;
import cn.valririo.www.android_phone_pos.activity.setting.SettingActivity;
import cn.valririo.www.android_phone_pos.activity.setting.cloud_printer.CloudPrinterActivity;
import cn.valririo.www.android_phone_pos.activity.storedaily.StoreDailyDateTimePicker;
import cn.valririo.www.android_phone_pos.activity.loginout.HandoverActivity;
import cn.valririo.www.android_phone_pos.ai.count.CountMainActivity;
import cn.valririo.www.android_phone_pos.activity.history.LocalOrderActivity;
import cn.valririo.www.android_phone_pos.activity.history.PendingReceiptActivity;
import cn.valririo.www.android_phone_pos.activity.product.ProductReportActivity;
import cn.valririo.www.android_phone_pos.activity.storedaily.StoreDailyActivity;
import cn.valririo.www.android_phone_pos.activity.loginout.ShiftOptionActivity;
import cn.valririo.www.android_phone_pos.activity.weborder.DeliverDetailActivity;
import cn.valririo.www.android_phone_pos.activity.weborder.TakeOutActivity;
import cn.valririo.www.android_phone_pos.activity.weborder.TakeOutDetailActivity;
import cn.valririo.www.android_phone_pos.activity.weborder.TakeOutSelectorActivity;
import cn.valririo.www.android_phone_pos.activity.weborder.TakeOutSettingActivity;
import cn.valririo.www.android_phone_pos.activity.weborder.WebOrderScanSearchActivity;
import cn.valririo.www.android_phone_pos.activity.wholesale.BillingActivity;
import cn.valririo.www.android_phone_pos.activity.wholesale.BrotherStockListActivity;
import cn.valririo.www.android_phone_pos.activity.wholesale.PopProductStockPosition;
import cn.valririo.www.android_phone_pos.activity.wholesale.WholeSaleActivity;
import cn.valririo.www.android_phone_pos.activity.wholesale.WholeSaleStockSearchActivity;
import cn.valririo.www.android_phone_pos.ai.AiStudyActivity;
import cn.valririo.www.android_phone_pos.ai.AiStudyListActivity;
import cn.valririo.www.android_phone_pos.verification.ReserveVerificationActivity;
import cn.valririo.www.android_phone_pos.verification.ScanBuyActivity;
import cn.valririo.www.android_phone_pos.verification.ScanBuySuccessActivity;
import cn.valririo.www.android_phone_pos.verification.VerificationActivity;
import cn.valririo.www.android_phone_pos.verification.WebOrderVerificationActivity;

/**
 * Opens the app's screens with the extras they read. Screens that answer with a result are
 * started for result under the request code their caller's onActivityResult handles. Screens
 * that are not built yet are named by class name.
 */
public class ActivityNavigator {

    private static final String PKG = "cn.valririo.www.android_phone_pos.";

    public static Intent intentFor(Context context, String className) {
        return new Intent().setClassName(context, PKG + className);
    }

    /** The intent starting the screen of this class. */
    public static Intent intentFor(Context context, Class<?> screen) {
        return new Intent(context, screen);
    }

    public static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    // ---- online orders and verification

    /**
     * Verifies a reservation: codeType 0 means the code is an order number, else a customer number.
     * The scan screen reopens its input when this screen answers.
     */
    public static void goReserveVerification(Activity activity, String code, int codeType) {
        Intent intent = intentFor(activity, ReserveVerificationActivity.class);
        intent.putExtra("code", code);
        intent.putExtra("codeType", codeType);
        activity.startActivityForResult(intent, 1);
    }

    // ---- start, sign-in, home

    /** Shows a web page in the app's web screen. */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(context, CommWebActivity.class);
        intent.putExtra("args_url", url);
        start(context, intent);
    }

    /** The home screen: the warehouse-job menu in that edition, else the sale screen. */
    public static void startMain(Context context) {
        if (app.config.UserSession.needsRelogin()) {
            // The main screens work for the cashier on duty: with none signed in yet (after the
            // account's sign-in, or a new start) the cashier signs in first, then enters them.
            start(context, intentFor(context, AccountLoginQuickActivity.class));
        } else if (context instanceof MainActivity) {
            // The sale screen's main-menu button: its menu answers with the entry under request 7.
            ((Activity) context).startActivityForResult(intentFor(context, MenuActivity.class), 7);
        } else if ("warehouseJob".equals(AppConfig.deviceModel)) {
            start(context, intentFor(context, MainMenuActivity.class));
        } else {
            start(context, intentFor(context, MainActivity.class));
        }
    }

    /** The account sign-in screen. */
    public static void startLogin(Context context) {
        start(context, intentFor(context, AccountLoginActivity.class));
    }

    /** Sign-in for the warehouse-job edition: its accounts sign in on the account sign-in screen. */
    public static void startWarehouseLogin(Context context) {
        startLogin(context);
    }

    /** Sign-in with a cashier's job number and a password or an SMS code. */
    public static void toQuickLogin(Activity activity) {
        start(activity, intentFor(activity, AccountLoginQuickActivity.class));
    }

    /** From the cashier sign-in back to the account sign-in. */
    public static void toNormalLogin(Activity activity) {
        startLogin(activity);
    }

    /** Registers a shop; answers under request 3 with the new "account" and "password". */
    public static void toRegister(Activity activity) {
        activity.startActivityForResult(intentFor(activity, Regist1Activity.class), 3);
    }

    /** The shop's registration web page; answers under request 135 with "account" and "password". */
    public static void toWeb(Activity activity, Intent intent) {
        activity.startActivityForResult(intent, 135);
    }

    /** Picks a demo account by industry; answers under request 227 with "account" and "password". */
    public static void toTrial(Activity activity) {
        activity.startActivityForResult(intentFor(activity, IndustryActivity.class), 227);
    }

    /** The warehouse-job check screen; the menu re-shows itself on its result (request 194). */
    public static void toCheck(Activity activity) {
        activity.startActivityForResult(intentFor(activity, WkMainActivity.class), 194);
    }

    /** The warehouse-job settings; result 1 (request 59) means the account was cleared. */
    public static void toSetting(Activity activity) {
        activity.startActivityForResult(intentFor(activity, WkSettingActivity.class), 59);
    }

    // ---- stocktaking

    /**
     * The quantity input for a product being counted; answers under request 103 with
     * "product", "position" and "productBatchUid".
     *
     * @param checkMode     sent as "from": 1 reads the stock recorded by earlier stocktaking
     * @param ruleItem      the plan's selection rule for the product, or null
     * @param useNewScreen  the current quantity input, else the older one
     */
    public static void toCheckProductEdit(Activity activity, Product product, int position, SyncProductBatch batch,
                                          int checkMode, SyncStockTakingTemplateSelectionRuleItem ruleItem,
                                          boolean useNewScreen) {
        Intent intent = useNewScreen ? new Intent(activity, PopMultiCheckActivityNew.class)
                : intentFor(activity, PopMultiCheckActivity.class);
        intent.putExtra("product", product);
        intent.putExtra("position", position);
        intent.putExtra("productBatchUid", batch);
        intent.putExtra("from", checkMode);
        intent.putExtra("ruleItem", ruleItem);
        activity.startActivityForResult(intent, 103);
    }

    /** The quantity input for one batch of a product; answers like toCheckProductEdit (103). */
    public static void openProductBatch(Activity activity, Product product, int position, SyncProductBatch batch,
                                        int checkMode) {
        Intent intent = intentFor(activity, PopBatchCheckActivity.class);
        intent.putExtra("product", product);
        intent.putExtra("position", position);
        intent.putExtra("productBatchUid", batch);
        intent.putExtra("from", checkMode);
        activity.startActivityForResult(intent, 103);
    }

    /**
     * The batches of a product, each count typed in; answers under request 238 with "sdkProduct"
     * and "hasModified".
     */
    public static void toBatchCheck(Activity activity, SdkProduct sdkProduct, int checkMode, boolean hideZeroStock) {
        Intent intent = intentFor(activity, PopBatchEditSelectorActivity.class);
        intent.putExtra("sdkProduct", sdkProduct);
        intent.putExtra("from", checkMode);
        intent.putExtra("hideZeroStock", hideZeroStock);
        activity.startActivityForResult(intent, 238);
    }

    /** The batches of a product, counted by scanning; answers under request 239. */
    public static void toBatchScanCheck(Activity activity, SdkProduct sdkProduct, int checkMode, boolean hideZeroStock) {
        Intent intent = intentFor(activity, PopBatchCheckSelectorActivity.class);
        intent.putExtra("sdkProduct", sdkProduct);
        intent.putExtra("from", checkMode);
        intent.putExtra("hideZeroStock", hideZeroStock);
        activity.startActivityForResult(intent, 239);
    }

    /** The batches of the product with this uid (nothing opens for an unknown uid). */
    public static void open(Activity activity, long productUid, int checkMode) {
        SdkProduct sdkProduct = ProductDao.getInstance().findProductByUid(productUid);
        if (sdkProduct == null) {
            return;
        }
        Intent intent = intentFor(activity, PopBatchCheckSelectorActivity.class);
        intent.putExtra("sdkProduct", sdkProduct);
        intent.putExtra("from", checkMode);
        activity.startActivity(intent);
    }

    /** A product already counted: shows its stock, answers under request 137 with "product". */
    public static void toMiniCheck(Activity activity, Product product) {
        Intent intent = new Intent(activity, PopProductHasChecked.class);
        intent.putExtra("product", product);
        activity.startActivityForResult(intent, 137);
    }

    /** Lists the case products of a product. */
    public static void openCaseProductCheck(Context context, Product product) {
        Intent intent = intentFor(context, PopIsCaseProduct.class);
        intent.putExtra("product", product);
        start(context, intent);
    }

    /** Tells the user the product is not in the running stocktaking plan. */
    public static void startProductNotInPlan(Context context, Product product, int planType) {
        ManagerApp.getInstance().showToast(ManagerApp.getInstance().getString(
                R.string.product_not_in_plan, product.getSdkProduct().getName()));
    }

    /** The camera collect (CollectProductScanActivity); its products come back in the sale's tempProducts under request 323. */
    public static void openCollectScanner(Activity activity) {
        activity.startActivityForResult(intentFor(activity, cn.valririo.www.android_phone_pos.activity.product.CollectProductScanActivity.class), 323);
    }

    /** A collected product's quantity (PopCollectProductCheckActivity); answers under request 324 with "product", "position". */
    public static void startProductEdit(Activity activity, Product product, int position) {
        Intent intent = new Intent(activity, cn.valririo.www.android_phone_pos.activity.product.PopCollectProductCheckActivity.class);
        intent.putExtra("product", product);
        intent.putExtra("position", position);
        activity.startActivityForResult(intent, 324);
    }

    /** The product picker the intent names; answers under request 8 with "chooseProduct". */
    public static void startPopProductSelect(Activity activity, Intent intent) {
        activity.startActivityForResult(intent, 8);
    }

    /**
     * The price and quantity input of a product for flow-in or outbound (PopProductCheckActivity
     * unless the intent names another, e.g. the batch input); the intent carries its extras
     * ("product", "tag_from", "typeSupplier" ...). Answers under request 22 with "product".
     */
    public static void openProductCheck(Activity activity, Intent intent) {
        if (intent.getComponent() == null) {
            intent.setClassName(activity, PKG + "activity.product.PopProductCheckActivity");
        }
        activity.startActivityForResult(intent, 22);
    }

    /** The product picker by attribute; answers under request 295 with "product". */
    public static void startPopProductSelectNew(Activity activity, Intent intent) {
        activity.startActivityForResult(intent, 295);
    }

    /** The new-product screen with the unknown barcode filled in. */
    public static void startAddProduct(Context context, String barcode) {
        Intent intent = intentFor(context, ProductAddActivity.class);
        intent.putExtra("barcode", barcode);
        start(context, intent);
    }

    /** The AI recognition study screen. */
    public static void startAiStudy(Context context) {
        start(context, intentFor(context, AiStudyActivity.class));
    }

    /** Asks how to leave the stocktaking; answers under request 193. */
    public static void startCheckExit(Activity activity) {
        activity.startActivityForResult(intentFor(activity, PopCheckExit.class), 193);
    }

    /** Asks what becomes of a recount's adjustment: commit it, skip it for the next step, or count on; answers under request 196. */
    public static void startCheckAdjustAffirm(Activity activity) {
        activity.startActivityForResult(intentFor(activity, PopCheckAdjustAffirm.class), 196);
    }

    /** A sub plan of a group plan, its summary (SubCommittedProjectActivity). */
    public static void openSubPlan(Activity activity, SyncStockTakingPlan plan) {
        start(activity, intentFor(activity, cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.groupCheck.SubCommittedProjectActivity.class).putExtra("projectPlan", plan));
    }

    /**
     * Searches the plan's products; the caller refreshes under request 198.
     *
     * @param from 1 opened from the scanner page, 2 from the camera page, 0 elsewhere
     */
    public static void startCheckSearch(Activity activity, int from) {
        Intent intent = intentFor(activity, CheckProductSearchActivity.class);
        intent.putExtra("from", from);
        activity.startActivityForResult(intent, 198);
    }

    /**
     * Asks to confirm the commit of a stocktake (message as HTML); answers under request 195 with
     * "type" 2 and "checked" (print the list).
     */
    public static void startCommitConfirm(Activity activity, String msg) {
        Intent intent = intentFor(activity, PopCheckCommit.class);
        intent.putExtra("msg", msg);
        intent.putExtra("type", 2);
        activity.startActivityForResult(intent, 195);
    }

    // ---- settings

    /** The settings menu. */
    public static void toSettings(Context context) {
        start(context, new Intent(context, cn.valririo.www.android_phone_pos.activity.setting.SettingActivity.class));
    }

    /** The about screen of the settings. */
    public static void toAbout(Context context) {
        start(context, intentFor(context, cn.valririo.www.android_phone_pos.activity.setting.AboutActivity.class));
    }

    /** The Bluetooth devices of the kind, to pick the one serving the target (uid). */
    public static void openBluetoothDeviceList(Activity activity, java.io.Serializable type, long uid, String name) {
        Intent intent = intentFor(activity, BluetoothFinderActivityNew.class);
        intent.putExtra("type", type);
        intent.putExtra("uid", uid);
        intent.putExtra("name", name);
        activity.startActivityForResult(intent, 356);
    }

    /** The pin receipt's print settings. */
    public static void openPinPrintSettings(Context context) {
        start(context, intentFor(context, PinPrintSettingActivity.class));
    }

    /** The receipt printer settings. */
    public static void toPrinterSetting(Context context) {
        start(context, intentFor(context, ReceiptPrinterActivity.class));
    }

    /** Starts the intent for a result under request 82 (the settings value choices). */
    public static void openForResult(Activity activity, Intent intent) {
        activity.startActivityForResult(intent, 82);
    }

    /** A single choice from the items; answers under request 75 with "title" and "defaultPosition". */
    public static void showChoiceDialog(Activity activity, String title, String[] items, int defaultPosition) {
        Intent intent = cn.valririo.www.android_phone_pos.activity.setting.ValueSelectActivity
                .createIntent(activity, title, items, defaultPosition);
        activity.startActivityForResult(intent, 75);
    }

    /** A single choice from the items; answers under request 75 (see showChoiceDialog). */
    public static void openSingleChoice(Activity activity, String title, String[] items, int defaultPosition) {
        showChoiceDialog(activity, title, items, defaultPosition);
    }

    /**
     * The printer address input for printer slot uid; answers under request 65 with "ip" and "uid".
     *
     * @param deviceType 0 receipt printer, 1 kitchen printer, 3 other devices
     */
    public static void openIpInput(Activity activity, long uid, String ip, String name, int deviceType) {
        Intent intent = intentFor(activity, IpInputActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("ip", ip);
        intent.putExtra("name", name);
        intent.putExtra("deviceType", deviceType);
        activity.startActivityForResult(intent, 65);
    }

    /** The cloud printer of printer slot uid; answers under request 281. */
    public static void toCloudPrinterSetting(Activity activity, long uid, boolean kitchen) {
        Intent intent = intentFor(activity, CloudPrinterActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("deviceType", kitchen ? 1 : 0);
        activity.startActivityForResult(intent, 281);
    }

    /** A single choice from the items; answers under request 75 (see showChoiceDialog). */
    public static void startSingleSelectActivity(Activity activity, String title, String[] items, int defaultPosition) {
        showChoiceDialog(activity, title, items, defaultPosition);
    }

    /** The manual discount of a product; answers under request 13 with the "product". */
    public static void openDiscount(Activity activity, Product product) {
        Intent intent = intentFor(activity, PopProductDiscountActivity.class);
        intent.putExtra("product", product);
        activity.startActivityForResult(intent, 13);
    }

    /** The remark input; answers under request 42 with the "remark". */
    public static void openRemark(Activity activity, String remark) {
        Intent intent = intentFor(activity, PopTopRemark.class);
        intent.putExtra("remark", remark);
        activity.startActivityForResult(intent, 42);
    }

    /** The product's data screen; RESULT_OK under request 184 means the product was saved. */
    public static void openProductEdit(Activity activity, Product product, boolean fromSelect) {
        Intent intent = intentFor(activity, ProductAddActivity.class);
        intent.putExtra("product", product);
        intent.putExtra("barcode", product.getSdkProduct().getBarcode());
        activity.startActivityForResult(intent, 184);
    }

    /** The supplier picker; answers under request 169 with the "supplier". */
    public static void openSupplier(Activity activity, SdkSupplier supplier) {
        Intent intent = intentFor(activity, PopFlowSupplierSelectActivity.class);
        intent.putExtra("supplier", supplier);
        activity.startActivityForResult(intent, 169);
    }

    // ---- stocktake home (WkMainActivity, CheckDataGetActivity)

    /** Starts a screen the caller has built. */
    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }

    /** The list of stock flows not yet uploaded. */
    public static void goUnsyncedData(Activity activity) {
        activity.startActivity(intentFor(activity, FlowSyncListActivity.class));
    }

    /** The stocktake settings; answers 1 (sign in again) or 2 (cashier sign-in) under request 204. */
    public static void goSetting(Activity activity) {
        activity.startActivityForResult(intentFor(activity, WkSettingActivity.class), 204);
    }

    public static void goHelp(Activity activity) {
        activity.startActivity(intentFor(activity, WkHelpActivity.class));
    }

    /** New plan of the given type; RESULT_OK (the plan is StockTakingManager.currentPlan) under request 185. */
    public static void goCreateCheck(Activity activity, int planType) {
        Intent intent = intentFor(activity, ProjectCreateActivity.class);
        intent.putExtra("planType", planType);
        activity.startActivityForResult(intent, 185);
    }

    /** A new plan, when no plan is left unfinished. */
    public static void startNewPlan(Activity activity) {
        activity.startActivity(intentFor(activity, ProjectCreateActivity.class));
    }

    /** Template choice for a template plan; RESULT_OK under request 284. */
    public static void goTemplateSelect(Activity activity) {
        activity.startActivityForResult(intentFor(activity, TemplateSelectActivity.class), 284);
    }

    /** Counting by template for StockTakingManager.currentPlan (request 285). */
    public static void goTemplateCheck(Activity activity) {
        activity.startActivityForResult(intentFor(activity, TemplateCheckActivity.class), 285);
    }

    /** The plan's progress screen, where its counting starts (request 188). */
    public static void goCheck(Activity activity, SyncStockTakingPlan plan) {
        goPlanCheck(activity, plan, false, 0);
    }

    /** As goCheck; checkAfterJoin opens counting right after joining. */
    public static void goPlanCheck(Activity activity, SyncStockTakingPlan plan, boolean checkAfterJoin, int from) {
        Intent intent = intentFor(activity, ProgressActivity.class);
        intent.putExtra("plan", plan);
        intent.putExtra("CHECK_AFTER_JOIN", checkAfterJoin);
        intent.putExtra("from", from);
        activity.startActivityForResult(intent, 188);
    }

    /** The plan's details before joining it (request 189). */
    public static void goJoinPlan(Activity activity, SyncStockTakingPlan plan) {
        Intent intent = intentFor(activity, PopCheckInfo.class);
        intent.putExtra("plan", plan);
        activity.startActivityForResult(intent, 189);
    }

    /** The group plan StockTakingManager.currentPlan, whose child plans are joined from its progress screen (request 191). */
    public static void goParentPlanJoin(Activity activity) {
        Intent intent = intentFor(activity, ProgressActivity.class);
        intent.putExtra("plan", StockTakingManager.currentPlan);
        activity.startActivityForResult(intent, 191);
    }

    /** The records of data-collecting checks (request 379): the home has no tasks of a scheme to hand on ("args"). */
    public static void goCheckRecords(Activity activity) {
        activity.startActivityForResult(intentFor(activity, CheckDataCollectHistoryActivity.class).putExtra("args", "[]"), 379);
    }

    /** Stall check tasks (request 379). */
    public static void goStallCheck(Activity activity) {
        activity.startActivityForResult(intentFor(activity, StallCheckTaskListActivity.class), 379);
    }

    /** Data collecting mode (request 379). */
    public static void goCollect(Activity activity) {
        activity.startActivityForResult(intentFor(activity, CheckDataCollectActivity.class), 379);
    }

    // ---- customers

    /** Request code of the customer detail; its caller refreshes the sale's customer on RESULT_OK. */
    public static final int CUSTOMER_DETAIL_REQUEST_CODE = 28;

    /** The customer search; RESULT_OK under request 27 means a customer was chosen for the sale. */
    public static void goToCustomerSearch(Activity activity) {
        activity.startActivityForResult(intentFor(activity, CustomerSearchActivity.class), 27);
    }

    /** The member search at checkout (CustomerSearchNewActivity); RESULT_OK under request 27 means a member was chosen for the sale. */
    public static void toCustomerSearch(Activity activity) {
        activity.startActivityForResult(intentFor(activity, cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CustomerSearchNewActivity.class), 27);
    }

    /** The customer detail the intent names ("sdkCustomer", "target"), under CUSTOMER_DETAIL_REQUEST_CODE. */
    public static void goToCustomerDetail(Activity activity, Intent intent) {
        activity.startActivityForResult(intent, CUSTOMER_DETAIL_REQUEST_CODE);
    }

    /** Starts the customer detail the intent names (see goToCustomerDetail). */
    public static void startForResult(Activity activity, Intent intent) {
        goToCustomerDetail(activity, intent);
    }

    // ---- the sale screen (requests as MainActivity's onActivityResult handles them)

    /** A product's detail (request 9: the edited line comes back with its position and gift). */
    public static void openProductDetail(Activity activity, Intent intent) {
        activity.startActivityForResult(intent, 9);
    }


    /** Same as openProductDetail. */
    public static void toProductDetail(Activity activity, Intent intent) {
        openProductDetail(activity, intent);
    }

    /** Picks one of several products a code matched (request 8: "chooseProduct" comes back). */
    public static void openPopSelect(Activity activity, Intent intent) {
        activity.startActivityForResult(intent, 8);
    }

    /** Same as openPopSelect: the scale barcode's product is picked under request 8. */
    public static void startActivity(Activity activity, Intent intent) {
        openPopSelect(activity, intent);
    }

    /** Picks a category (request 21: "category" comes back). */
    public static void openChooseCategory(Activity activity, Intent intent) {
        activity.startActivityForResult(intent, 21);
    }


    /**
     * The product search; "target" says what a picked product does there (1000: added to the
     * cart by the search screen). Request 14: a product handed back is added to the cart.
     */
    public static void toSearch(Activity activity, long categoryUid, int target) {
        Intent intent = intentFor(activity, ProductSearchActivity.class);
        intent.putExtra("categoryUid", categoryUid);
        intent.putExtra("target", target);
        activity.startActivityForResult(intent, 14);
    }

    /** The product search with its default target (request 14). */
    public static void toProductSearch(Activity activity, Intent extras) {
        Intent intent = intentFor(activity, ProductSearchActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivityForResult(intent, 14);
    }


    /** Starts the screen and closes every screen below it (sign-out, restart). */
    public static void startAndFinishAll(Activity activity, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }


    // ---- stock in (FlowListNewActivity)

    /** The stock-in (menu entry 6 of the sale screen): its supplier mode first, which moves on to the stock-in screen. */
    public static void toProductStock(Activity activity) {
        activity.startActivity(new Intent(activity,
                cn.valririo.www.android_phone_pos.activity.product.FlowSupplierSettingActivity.class));
    }

    /** Starts a screen the caller has built, under request 79 (the photo picker answers there). */
    public static void startIntent(Activity activity, Intent intent) {
        activity.startActivityForResult(intent, 79);
    }


    /**
     * The stock-in scanner screen; it adds what it scans to the shared stock-flow lines and answers
     * RESULT_OK under request 165.
     */
    public static void openScanner(Activity activity, int supplierType) {
        Intent intent = intentFor(activity, FlowScanSearchActivity.class);
        intent.putExtra("typeSupplier", supplierType);
        activity.startActivityForResult(intent, 165);
    }

    /** Product search for a flow; answers under request 19 with "product" (or a colour-size batch). */
    public static void openProductSearch(Activity activity, int target, int supplierType) {
        Intent intent = intentFor(activity, ProductSearchActivity.class);
        intent.putExtra("target", target);
        intent.putExtra("typeSupplier", supplierType);
        activity.startActivityForResult(intent, 19);
    }

    /**
     * The stock-in by category menu; it adds to the shared stock-flow lines and answers result 1
     * under request 303.
     */
    public static void openCategoryMenu(Activity activity, int supplierType, SdkSupplier supplier) {
        Intent intent = intentFor(activity, CategoryFlowInActivity.class);
        intent.putExtra("typeSupplier", supplierType);
        intent.putExtra("supplier", supplier);
        activity.startActivityForResult(intent, 303);
    }

    /**
     * The lines of one style (same art number) to edit together; answers under request 295 with
     * "product" or a colour-size batch.
     */
    public static void openProductCheckList(Activity activity, Product product, int target, int supplierType,
                                            java.util.ArrayList<Product> products) {
        Intent intent = new Intent(activity, cn.valririo.www.android_phone_pos.activity.main.PopProductSelectActivityNew.class);
        intent.putExtra("product", product);
        intent.putExtra("product_list", products);
        intent.putExtra("target", target);
        intent.putExtra("typeSupplier", supplierType);
        activity.startActivityForResult(intent, 295);
    }

    /** The new-product screen for an unknown barcode; answers under request 20 with "sdkProduct". */
    public static void openProductFlow(Activity activity, String barcode) {
        Intent intent = intentFor(activity, ProductAddActivity.class);
        intent.putExtra("barcode", barcode);
        activity.startActivityForResult(intent, 20);
    }

    /** The supplier picker for the whole stock-in; answers under request 168 with the "supplier". */
    public static void openSupplierSelect(Activity activity, long supplierUid) {
        Intent intent = intentFor(activity, PopFlowSupplierSelectActivity.class);
        intent.putExtra("supplierUid", supplierUid);
        activity.startActivityForResult(intent, 168);
    }

    /**
     * The stock-in confirm screen (amount paid, remark, photos); commits the shared lines and
     * answers RESULT_OK under request 112.
     */
    public static void openStockInConfirm(Activity activity, boolean confirmationRequired, SdkSupplier supplier,
                                          java.util.ArrayList<String> photoPaths) {
        Intent intent = intentFor(activity, PopAdvanceCheckActivity.class);
        intent.putExtra("confirmationRequired", confirmationRequired);
        intent.putExtra("supplier", supplier);
        intent.putStringArrayListExtra("SELECTED_PHOTOS", photoPaths);
        activity.startActivityForResult(intent, 112);
    }

    /**
     * The categories of a new category plan (planType -9999) or sub plan (3) named planName;
     * RESULT_OK (the plan is made) or 6012 under request 187.
     */
    public static void startCategoryCheckCreate(Activity activity, int planType, String planName) {
        Intent intent = intentFor(activity, CtgSelectActivity.class);
        intent.putExtra("planType", planType);
        intent.putExtra("PLAN_NAME", planName);
        activity.startActivityForResult(intent, 187);
    }

    /** The brands of a new brand plan; RESULT_OK under request 308. */
    public static void startBrandCheckCreate(Activity activity, String planName) {
        Intent intent = intentFor(activity, BrandSelectActivity.class);
        intent.putExtra("PLAN_NAME", planName);
        activity.startActivityForResult(intent, 308);
    }

    /** The tags of a new tag plan; RESULT_OK under request 282. */
    public static void startTagCheckCreate(Activity activity, String planName) {
        Intent intent = intentFor(activity, ProductTagSelectActivity.class);
        intent.putExtra("PLAN_NAME", planName);
        activity.startActivityForResult(intent, 282);
    }

    /** The store areas of a new area (-9997) or stall (-9991, from startTime) plan; RESULT_OK under request 260. */
    public static void startStoreAreaCheckCreate(Activity activity, String planName, int planType, String startTime) {
        Intent intent = intentFor(activity, AreaSelectActivity.class);
        intent.putExtra("PLAN_NAME", planName);
        intent.putExtra("planType", planType);
        intent.putExtra("datetime", startTime);
        activity.startActivityForResult(intent, 260);
    }

    /** The categories of a new RFID plan; RESULT_OK under request 262. */
    public static void startRfidCheckCreate(Activity activity, String planName) {
        Intent intent = intentFor(activity, RfidCtgSelectActivity.class);
        intent.putExtra("args", planName);
        activity.startActivityForResult(intent, 262);
    }

    /** A date and time picker opened at the given time; answers the "calendar" under request 160. */
    public static void startDateTimeSelect(Activity activity, String title, java.util.Date dateTime) {
        Intent intent = intentFor(activity, cn.valririo.www.android_phone_pos.activity.comm.PopDateTimeSelectActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("dateTime", dateTime);
        activity.startActivityForResult(intent, 160);
    }

    /** Renames a plan being made: the plan creation screen answers the new "PLAN_NAME" under request 185. */
    public static void startPlanNameEdit(Activity activity, int planType, String planName) {
        Intent intent = intentFor(activity, ProjectCreateActivity.class);
        intent.putExtra("planType", planType);
        intent.putExtra("PLAN_NAME", planName);
        activity.startActivityForResult(intent, 185);
    }

    /**
     * Confirms a new category plan of this type over CtgCheckCreateConfirmActivity.hasProductCtgs;
     * RESULT_OK under request 186.
     */
    public static void openPlanWithType(Activity activity, int planType, String planName) {
        Intent intent = intentFor(activity, CtgCheckCreateConfirmActivity.class);
        intent.putExtra("planType", planType);
        intent.putExtra("PLAN_NAME", planName);
        activity.startActivityForResult(intent, 186);
    }

    /**
     * Confirms a sub plan over these categories; RESULT_OK, 6012 or 1 (categories taken by
     * another sub plan) under request 186.
     */
    public static void openPlanWithOptions(Activity activity, java.util.List<cn.valririo.www.vo.SdkCategoryOption> options, String planName) {
        Intent intent = intentFor(activity, GroupProjectCreateConfirmActivity.class);
        intent.putExtra("subprojectCategories", new java.util.ArrayList<>(options));
        intent.putExtra("PLAN_NAME", planName);
        activity.startActivityForResult(intent, 186);
    }

    /** A single choice from the items; answers under request 75 with "title" and "defaultPosition". */
    public static void startSingleChoiceActivity(Activity activity, String title, String[] items, int defaultPosition) {
        showChoiceDialog(activity, title, items, defaultPosition);
    }

    /** A single choice from the items; answers under request 75 (see showChoiceDialog). */
    public static void showSingleChoice(Activity activity, String title, String[] items, int defaultPosition) {
        showChoiceDialog(activity, title, items, defaultPosition);
    }

    /** A single choice from the items; answers under request 75 (see showChoiceDialog). */
    public static void showPicker(Activity activity, String title, String[] items, int defaultPosition) {
        showChoiceDialog(activity, title, items, defaultPosition);
    }

    /** The printer address input (see openIpInput); answers under request 65. */
    public static void startIpInput(Activity activity, long uid, String ip, String name, int deviceType) {
        openIpInput(activity, uid, ip, name, deviceType);
    }

    /** The remark input built by the caller (CommRemarkInputActivity); answers under request 107 with "remark". */
    public static void startRemarkInput(Activity activity, Intent intent) {
        activity.startActivityForResult(intent, 107);
    }

    /** The working mode list (FunListActivity); RESULT_OK under request 63 when a mode was chosen. */
    public static void openFunMode(Activity activity) {
        activity.startActivityForResult(intentFor(activity, FunListActivity.class), 63);
    }

    /** The card reader's read type settings. */
    public static void startCardReadTypeSetting(Activity activity) {
        start(activity, intentFor(activity, CardReadTypeActivity.class));
    }

    /** The label size and gap; RESULT_OK under request 70 once they are saved. */
    public static void openSizeSetting(Activity activity) {
        activity.startActivityForResult(intentFor(activity, LabelPrinterFormatActivity.class), 70);
    }

    // ---- the other screens the sale screen opens (MainActivity)

    /** A fragment by class name (its static newInstance()); null while that class is not built. */
    public static cn.valririo.www.android_phone_pos.base.BaseFragment fragmentFor(String className) {
        try {
            return (cn.valririo.www.android_phone_pos.base.BaseFragment) Class.forName(PKG + className).getMethod("newInstance").invoke(null);
        } catch (ReflectiveOperationException | ClassCastException e) {
            return null;
        }
    }

    /** Whether the activity (or fragment) is the screen of this class name. */
    public static boolean isActivity(Object activity, String className) {
        return activity != null && activity.getClass().getName().equals(PKG + className);
    }

    /** The stock count cart (the check list) of this category scope (-999 all). */
    public static void goCheckCart(Activity activity, long categoryUid) {
        Intent intent = intentFor(activity, CheckProductListActivity.class);
        intent.putExtra("categoryUid", categoryUid);
        start(activity, intent);
    }

    /** The checkout of the cart, under ShoppingCarFunExt.REQUEST_CHECKOUT. */
    public static void toCheckout(Activity activity) {
        Intent intent = intentFor(activity, CheckoutNewActivity.class);
        activity.startActivityForResult(intent, ShoppingCarFunExt.REQUEST_CHECKOUT);
    }

    /** A product bound to the cashier. */
    public static void goToBoundProduct(Activity activity, Product product, int entryType) {
        Intent intent = intentFor(activity, cn.valririo.www.android_phone_pos.activity.product.ProductBindingActivity.class);
        intent.putExtra("product", product);
        intent.putExtra("entryType", entryType);
        start(activity, intent);
    }

    /** Sells a product with no barcode (request 11). */
    public static void goToNoCodeProduct(Activity activity) {
        Intent intent = intentFor(activity, cn.valririo.www.android_phone_pos.activity.main.NoCodeProductActivity.class);
        activity.startActivityForResult(intent, 11);
    }

    /** The count editor of a product the intent names (request 12). */
    public static void goToProductCheck(Activity activity, Intent intent0) {
        activity.startActivityForResult(intent0, 12);
    }

    /** Picks one of the products a barcode matches (request 14). */
    public static void goToProductSelect(Activity activity, Product product) {
        Intent intent = intentFor(activity, PopProductSelectActivity.class);
        intent.putExtra("preBarcode", product.getShowBarcode());
        intent.putExtra("searchType", 1);
        activity.startActivityForResult(intent, 14);
    }

    /** The flow's camera scan: what it reads joins the flow's lines (FlowTransferScanSearchActivity; request 402). */
    public static void openCameraScanner(Activity activity) {
        Intent intent = new Intent(activity, cn.valririo.www.android_phone_pos.activity.product.FlowTransferScanSearchActivity.class);
        activity.startActivityForResult(intent, 402);
    }

    /** The cashier handover. */
    public static void toHandover(Activity activity) {
        Intent intent = intentFor(activity, HandoverActivity.class);
        start(activity, intent);
    }

    /** The new-product screen for the unknown code an input device read (request 20, as openProductFlow). */
    public static void openInputResult(Activity activity, String data) {
        openProductFlow(activity, data);
    }

    /** Starts the web page screen the intent names. */
    public static void openWebPage(Activity activity, Intent intent0) {
        start(activity, intent0);
    }


    /** A new stock request: the goods ordering page (OrderGoodsActivity). */
    public static void toFlowRequest(Activity activity) {
        Intent intent = intentFor(activity, OrderGoodsActivity.class);
        start(activity, intent);
    }

    /** A case product met in the check mode: the products it packs (PopIsCaseProduct, as openCaseProductCheck). */
    public static void openProductSale(Activity activity, Product product) {
        Intent intent = intentFor(activity, PopIsCaseProduct.class);
        intent.putExtra("product", product);
        start(activity, intent);
    }

    /** Reads RFID tags. */
    public static void openRfidScanner(Activity activity) {
        Intent intent = intentFor(activity, cn.valririo.www.android_phone_pos.activity.rfid.RfidScanActivity.class);
        start(activity, intent);
    }

    /** The checkout guide shown beside the sale. */
    public static void showCheckoutHint(Activity activity) {
        Intent intent = intentFor(activity, CheckoutGuideActivity.class);
        start(activity, intent);
    }

    /** Adds barcodes to products (ProductAddBarcodeActivity). */
    public static void toAddProductBarcode(Activity activity) {
        Intent intent = intentFor(activity, cn.valririo.www.android_phone_pos.activity.product.ProductAddBarcodeActivity.class);
        start(activity, intent);
    }

    /** Changes the price of a cart line (request 22). */
    public static void toAdjustPrice(Activity activity, Product product) {
        Intent intent = intentFor(activity, PopProductDiscountActivity.class);
        intent.putExtra("product", product);
        activity.startActivityForResult(intent, 22);
    }

    /** Changes the price of a product (request 22). */
    public static void toAdjustPriceProduct(Activity activity, Product product) {
        Intent intent = intentFor(activity, PopProductAdjustPriceActivity.class);
        intent.putExtra("product", product);
        activity.startActivityForResult(intent, 22);
    }

    /** Types a barcode. */
    public static void toBarcodeInput(Activity activity) {
        Intent intent = intentFor(activity, ProductScanSearchActivity.class);
        start(activity, intent);
    }

    /** Cancels the last product sold. */
    public static void toCancelLastProduct(Activity activity) {
        Intent intent = intentFor(activity, cn.valririo.www.android_phone_pos.activity.checkout.CancelLastProductActivity.class);
        start(activity, intent);
    }

    /** The messages. */
    public static void toChatList(Activity activity) {
        Intent intent = intentFor(activity, MessageCenterActivity.class);
        start(activity, intent);
    }

    /** The messages. */
    public static void toMessages(Activity activity) {
        Intent intent = intentFor(activity, MessageCenterActivity.class);
        start(activity, intent);
    }

    /** The zero-stock count cart (the zero-stock check list; its "from" 0: the sale screen). */
    public static void toCheckZeroCart(Activity activity, int type) {
        Intent intent = intentFor(activity, CheckZeroProductListActivity.class);
        intent.putExtra("from", type);
        start(activity, intent);
    }

    /** Counting. */
    public static void toCount(Activity activity, Intent extras, int countType) {
        Intent intent = intentFor(activity, CountMainActivity.class);
        intent.putExtra("countType", countType);
        start(activity, intent);
    }

    /** Coupons: the scan screen that verifies coupons, web orders and reservations by their code. */
    public static void toCoupon(Activity activity) {
        Intent intent = intentFor(activity, VerificationActivity.class);
        start(activity, intent);
    }

    /** Coupons of products. */
    public static void toProductCouponQuery(Activity activity) {
        Intent intent = intentFor(activity, cn.valririo.www.android_phone_pos.activity.main.coupon.ScanningCouponOrderActivity.class);
        start(activity, intent);
    }

    /** Extended info of members. */
    public static void toCustomerExtendedInfo(Activity activity) {
        Intent intent = intentFor(activity, cn.valririo.www.android_phone_pos.activity.customer.CustomerExtendedInfoActivity.class);
        start(activity, intent);
    }

    /** Deliveries: the takeout orders, from whose detail an order is delivered (DeliverDetailActivity). */
    public static void toDeliver(Activity activity) {
        Intent intent = intentFor(activity, TakeOutActivity.class);
        start(activity, intent);
    }

    /** A product to discard; answers as openProductInfo does, under request 108 with the "product". */
    public static void toDiscardProduct(Activity activity, Product product) {
        openProductInfo(activity, product);
    }

    /** Edits a discard line; answers under request 108 with the "product". */
    public static void toDiscardProductEdit(Activity activity, Product product) {
        openProductInfo(activity, product);
    }

    /** The cart's optional promotion plan (PopDiscountRulesSelectActivity). */
    public static void toDiscountRules(Activity activity) {
        Intent intent = intentFor(activity, PopDiscountRulesSelectActivity.class);
        start(activity, intent);
    }

    /** Delayed takeout orders. */
    public static void toExceptionDelay(Activity activity) {
        Intent intent = intentFor(activity, TakeOutActivity.class);
        start(activity, intent);
    }

    /** Takeout orders. */
    public static void toTakeout(Activity activity) {
        Intent intent = intentFor(activity, TakeOutActivity.class);
        start(activity, intent);
    }

    /** The product list of the flow, the stock-out list (FlowOutListWithRfidActivity; request 110: RESULT_OK once committed). */
    public static void toFlowCart(Activity activity) {
        Intent intent = intentFor(activity, FlowOutListWithRfidActivity.class);
        activity.startActivityForResult(intent, 110);
    }

    /** How a flow out is built. */
    public static void toFlowOutHint(Activity activity) {
        Intent intent = intentFor(activity, cn.valririo.www.android_phone_pos.activity.product.FlowOutHintActivity.class);
        start(activity, intent);
    }

    /** Stock flow history. */
    public static void toFlowRecords(Activity activity) {
        Intent intent = intentFor(activity, FlowInHistoryActivity.class);
        start(activity, intent);
    }

    /** Holds the cart (request 290). */
    public static void toHang(Activity activity, Intent extras) {
        Intent intent = intentFor(activity, HangTableActivity.class);
        activity.startActivityForResult(intent, 290);
    }

    /** Takes back a held order (request 51: the sale screen reads the held list's answers under 50 and 51). */
    public static void toHangQuery(Activity activity) {
        Intent intent = intentFor(activity, HangTableGetActivity.class);
        activity.startActivityForResult(intent, 51);
    }

    /** The held orders (request 50). */
    public static void toHangReceipts(Activity activity) {
        Intent intent = intentFor(activity, HangTableGetActivity.class);
        activity.startActivityForResult(intent, 50);
    }

    /** Inventory: the stocktaking home (the app's own pages name stocktaking "Inventory"). */
    public static void toInventory(Activity activity, boolean outbound) {
        Intent intent = intentFor(activity, WkMainActivity.class);
        intent.putExtra("outbound", outbound);
        start(activity, intent);
    }

    /** Label printing. */
    public static void toLabelPrint(Activity activity) {
        Intent intent = intentFor(activity, LabelPrintMainActivity.class);
        start(activity, intent);
    }

    /** Orders of the device. */
    public static void toLocalOrders(Activity activity) {
        Intent intent = intentFor(activity, LocalOrderActivity.class);
        start(activity, intent);
    }

    /** Receipts waiting for upload. */
    public static void toPendingReceipts(Activity activity) {
        Intent intent = intentFor(activity, PendingReceiptActivity.class);
        start(activity, intent);
    }

    /** The network and devices state (PopNetWarning). */
    public static void toNetStatus(Activity activity) {
        Intent intent = intentFor(activity, PopNetWarning.class);
        start(activity, intent);
    }

    /** The list of the discard (sell type 7) or price adjustment (12) lines, to confirm (request 109: RESULT_OK once committed). */
    public static void toProductRecords(Activity activity) {
        Intent intent = intentFor(activity, DiscardProductListActivity.class);
        activity.startActivityForResult(intent, 109);
    }

    /** Product sales report. */
    public static void toProductReport(Activity activity) {
        Intent intent = intentFor(activity, ProductReportActivity.class);
        start(activity, intent);
    }

    /** Picks serial numbers of a line. */
    public static void toProductSn(Activity activity, Product product) {
        Intent intent = intentFor(activity, PopProductSnSelectActivity.class);
        intent.putExtra("product", product);
        start(activity, intent);
    }

    /** Reprints receipts: the print history, where a printed job is sent again. */
    public static void toRePrint(Activity activity) {
        Intent intent = intentFor(activity, PrintHistoryActivity.class);
        start(activity, intent);
    }

    /** Switches the sale type. */
    public static void toSaleTypeToggle(Activity activity) {
        Intent intent = intentFor(activity, PopRefundModeActivity.class);
        start(activity, intent);
    }

    /** Sales history: the ticket search. */
    public static void toSales(Activity activity, Intent extras) {
        Intent intent = intentFor(activity, HistoryOrderSearchActivity.class);
        start(activity, intent);
    }

    /** Self collection orders. */
    public static void toSelfCollection(Activity activity) {
        Intent intent = intentFor(activity, cn.valririo.www.android_phone_pos.activity.weborder.SelfCollectionActivity.class);
        start(activity, intent);
    }

    /** Self-service orders. */
    public static void toSelfOrder(Activity activity, boolean locked) {
        Intent intent = intentFor(activity, cn.valririo.www.android_phone_pos.activity.weborder.SelfOrderActivity.class);
        intent.putExtra("locked", locked);
        start(activity, intent);
    }

    /** Dishes to serve (request 55: the sale screen then shows the orders left to serve). */
    public static void toServing(Activity activity) {
        Intent intent = intentFor(activity, ServingActivity.class);
        activity.startActivityForResult(intent, 55);
    }

    /** Settlement: the store's daily statement (the day's summaries, StoreDailyActivity). */
    public static void toSettlement(Activity activity) {
        Intent intent = intentFor(activity, StoreDailyActivity.class);
        start(activity, intent);
    }

    /** Shift options. */
    public static void toShiftOption(Activity activity) {
        Intent intent = intentFor(activity, ShiftOptionActivity.class);
        start(activity, intent);
    }

    /** The cart (request 176: its clear answers 1, the sale screen clears the sale). */
    public static void toShoppingCar(Activity activity) {
        Intent intent = intentFor(activity, ShoppingCarActivity.class);
        activity.startActivityForResult(intent, 176);
    }

    /** Edits the price of a line of the adjust-price list, sell type 12 (PopProductAdjustPriceActivity; request 22). */
    public static void toStockProductEdit(Activity activity, Product product) {
        Intent intent = intentFor(activity, PopProductAdjustPriceActivity.class);
        intent.putExtra("product", product);
        activity.startActivityForResult(intent, 22);
    }

    /** Stored-value cards. */
    public static void toVipCardManager(Activity activity) {
        goToCustomerSearch(activity);
    }

    /** Wholesale: the billing screen (BillingActivity). */
    public static void toWholesale(Activity activity, Intent extras) {
        Intent intent = intentFor(activity, BillingActivity.class);
        start(activity, intent);
    }

    /** Picks the products of a combo: the combo group the sale screen chose (state.comboGroup). */
    public static void goToComboProducts(Activity activity, String comboName, java.util.List<Product> products, java.math.BigDecimal comboPrice, java.math.BigDecimal comboPriceMax, int position, Product mainProduct) {
        Intent intent = intentFor(activity, ComboSelectActivity.class);
        intent.putExtra("groupName", comboName);
        intent.putExtra("minComboPrice", comboPrice);
        intent.putExtra("maxComboPrice", comboPriceMax);
        intent.putExtra("maxComboPosition", position);
        app.config.UserSession.sellingManager.state.promotionCombos = app.repo.PromotionComboDao.getInstance().query("promotionComboGroupUid=?",
                new String[]{"" + app.config.UserSession.sellingManager.state.comboGroup.getUid()});
        start(activity, intent);
    }

    // ---- a cart line's pop-ups (the product detail and the sale screen)

    /** Same as openDiscount: the line's discount, answered under request 13 with the "product". */
    public static void goProductDiscount(Activity activity, Product product) {
        openDiscount(activity, product);
    }

    /** The gift quantity of a line of the product; answers under request 386 with "INTENT_GIFT_QTY". */
    public static void goGiftQty(Activity activity, Product product, java.math.BigDecimal giftQty) {
        Intent intent = intentFor(activity, PopProductGiftNewActivity.class);
        intent.putExtra("product", product);
        intent.putExtra("INTENT_GIFT_QTY", giftQty);
        activity.startActivityForResult(intent, 386);
    }

    // ---- hang (parked orders)

    /** The guider chooser the intent names; answers under request 41 with the "singleGuider". */
    public static void startGuiderChoose(Activity activity, Intent intent) {
        activity.startActivityForResult(intent, 41);
    }

    /** A held order's detail (the intent names it, with "hangTable"); answers under request 52 (440-443, 0 and 1). */
    public static void startHangOrderDetail(Activity activity, Intent intent) {
        activity.startActivityForResult(intent, 52);
    }

    /** The search over the held tables; it passes the detail's answers on under request 52. */
    public static void startHangSearch(Activity activity) {
        activity.startActivityForResult(intentFor(activity, HangTableSearchActivity.class), 52);
    }

    /**
     * A self-service (web) order held on a table; answers under request 53. The held order's detail is this screen: it
     * shows a hang receipt of a self-service order (its self order number goes to the checkout) and answers 440/441/0.
     */
    public static void startSelfOrderDetail(Activity activity, cn.valririo.www.mo.HangReceipt hangReceipt) {
        Intent intent = intentFor(activity, cn.valririo.www.android_phone_pos.activity.hang.HangOrderDetailActivity.class);
        intent.putExtra("hangTable", hangReceipt);
        activity.startActivityForResult(intent, 53);
    }

    /** The table commit pop-up the intent names ("tables"); answers under request 48. */
    public static void openTableCommit(Activity activity, Intent intent) {
        activity.startActivityForResult(intent, 48);
    }

    // ---- suppliers and categories

    /**
     * The single-supplier choice of the stock-in setting: the supplier list (the app has no
     * separate tip page), which opens the stock-in with the picked supplier.
     */
    public static void showSingleSupplierTip(Activity activity, int fromMain) {
        Intent intent = new Intent(activity, cn.valririo.www.android_phone_pos.activity.product.FlowSupplierSelectActivity.class);
        intent.putExtra("fromMain", fromMain);
        activity.startActivityForResult(intent, 164);
    }

    /** The store area (stall) choice; answers under request 75 with "defaultPosition" (the list closes on a tap). */
    public static void showAreaPicker(Activity activity, String title, String[] areaNames, int defaultPosition, boolean closeOnPick) {
        showChoiceDialog(activity, title, areaNames, defaultPosition);
    }

    /**
     * The stock-in screen in a supplier mode (0 none, 1 single, 2 multi) with the flow's supplier
     * (null: none or chosen per product).
     */
    public static void openProductPage(Activity activity, int supplierMode, SdkSupplier supplier) {
        Intent intent = new Intent(activity, cn.valririo.www.android_phone_pos.activity.product.FlowListNewActivity.class);
        intent.putExtra("typeSupplier", supplierMode);
        if (supplier != null) {
            intent.putExtra("supplier", supplier);
        }
        activity.startActivity(intent);
    }

    /**
     * Adding a category under parentUid (null: top level). This edition of the app has no
     * category editor, so nothing opens.
     */
    public static void startAddCategory(Activity activity, Long parentUid) {
    }

    /** The date range picker; answers under request 313 with "startDate" and "endDate" (yyyy-MM-dd). */
    public static void toDateRangeSelect(Activity activity, String startDate, String endDate) {
        Intent intent = intentFor(activity, PopDatePicker.class);
        intent.putExtra("startDate", startDate);
        intent.putExtra("endDate", endDate);
        activity.startActivityForResult(intent, 313);
    }

    // ---- product data acquiring (AcquiringActivity)

    /** The product search of a category (-999: all); answers under request 19 with the "product". */
    public static void startProductSearch(Activity activity, long categoryUid, int target) {
        Intent intent = intentFor(activity, ProductSearchActivity.class);
        intent.putExtra("categoryUid", categoryUid);
        intent.putExtra("target", target);
        activity.startActivityForResult(intent, 19);
    }

    /**
     * The acquiring of a product's data in the mode (0 pictures, 1 weight, 3 min/max stock);
     * answers under request 357 (result 1: acquire the next product).
     */
    public static void startProductAcquiring(Activity activity, Product product, int mode) {
        Intent intent = intentFor(activity, AcquiringDetailActivity.class);
        intent.putExtra("product", product);
        intent.putExtra("TYPE", mode);
        activity.startActivityForResult(intent, 357);
    }

    /** The acquiring of products' stock positions. */
    public static void startStockPositionAcquiring(Activity activity) {
        activity.startActivity(intentFor(activity, StockPositionAcquiringActivity.class));
    }

    /** A taken table's order (EvvoVelOrderDetailActivity): the table, its status uid, the pending order uid, a message. */
    public static void goToTableStatus(Activity activity, cn.valririo.www.vo.SdkRestaurantTable table, long tableStatusUid,
                                       Long pendingOrderUid, String msg) {
        Intent intent = new Intent(activity, cn.valririo.www.android_phone_pos.activity.evvoVel.EvvoVelOrderDetailActivity.class);
        intent.putExtra("argu_table", table);
        intent.putExtra("tableStatusUid", tableStatusUid);
        intent.putExtra("pendingOrderUid", pendingOrderUid);
        intent.putExtra("msg", msg);
        activity.startActivity(intent);
    }
    /** A value choice built by ValueSelectActivity.createIntent; answers under request 82. */
    public static void toValueSelect(Activity activity, Intent intent) {
        activity.startActivityForResult(intent, 82);
    }

    /** The mark number input built by MarkNoSettingActivity.newIntent; answers under request 83. */
    public static void toMarkNoSetting(Activity activity, Intent intent) {
        activity.startActivityForResult(intent, 83);
    }

    /** The start number of the order marks; answers under request 234 with "markno_start_num_value". */
    public static void toMarkNoStartNumSetting(Activity activity, String startNum) {
        Intent intent = intentFor(activity, cn.valririo.www.android_phone_pos.activity.setting.MarkNoStartNumActivity.class);
        intent.putExtra("markno_start_num_value", startNum);
        activity.startActivityForResult(intent, 234);
    }

    /** The invoice settings of the Taiwan region. */
    public static void toTwInvoiceSetting(Activity activity) {
        start(activity, intentFor(activity, cn.valririo.www.android_phone_pos.activity.setting.TwInvoiceSettingActivity.class));
    }

    // ---- checkout (CheckoutNewActivity)

    private static cn.valririo.www.vo.SdkCustomerPayMethod payMethodOf(int code) {
        for (cn.valririo.www.vo.SdkCustomerPayMethod m : app.config.UserSession.payMethods) {
            if (Integer.valueOf(code).equals(m.getCode())) {
                return m;
            }
        }
        return null;
    }

    /**
     * The group-buy voucher search for the pay method (by code) and the order's sn (request 292); a pay
     * method switched to the second coupon service (CouponApiV2.payMethodSwitches) searches there.
     */
    public static void toTuangouCouponSearch(Activity activity, int payMethodCode, String sn) {
        Intent intent = intentFor(activity, Boolean.TRUE.equals(api.CouponApiV2.payMethodSwitches().get(payMethodCode))
                ? cn.valririo.www.android_phone_pos.activity.checkout.newDesign.tuangou.PopTuangouCouponSearchV2.class
                : PopTuangouCouponSearch.class);
        intent.putExtra("payMethod", payMethodOf(payMethodCode));
        intent.putExtra("sn", sn);
        activity.startActivityForResult(intent, 292);
    }

    /** The code (voucher, trade number ...) a pay method needs, entered or scanned (request 282). */
    public static void inputPayMethodValue(Activity activity, cn.valririo.www.vo.SdkCustomerPayMethod payMethod, String value) {
        Intent intent = intentFor(activity, CheckoutCodeInputActivity.class);
        intent.putExtra("payMethod", payMethod);
        intent.putExtra("value", value);
        activity.startActivityForResult(intent, 282);
    }

    // ---- a member's detail (requests as CustomerDetailActivityNew's onActivityResult handles them)

    private static Intent customerIntent(Activity activity, String className, java.io.Serializable customer) {
        Intent intent = intentFor(activity, className);
        intent.putExtra("sdkCustomer", customer);
        return intent;
    }

    private static Intent customerIntent(Activity activity, Class<?> screen, java.io.Serializable customer) {
        Intent intent = intentFor(activity, screen);
        intent.putExtra("sdkCustomer", customer);
        return intent;
    }

    /** Edits the member (request 30: the edited member comes back). */
    public static void goToCustomerEdit(Activity activity, cn.valririo.www.vo.SdkCustomer customer) {
        activity.startActivityForResult(customerIntent(activity, CustomerEditActivity.class, customer), 30);
    }

    /** Upgrades the member's level (request 30, as an edit: the member comes back). */
    public static void goToCustomerUpgrade(Activity activity, cn.valririo.www.vo.SdkCustomer customer) {
        activity.startActivityForResult(customerIntent(activity, CustomerUpgradeActivity.class, customer), 30);
    }

    /** Recharges the member's balance (request 31: the member, cards and pass products come back). */
    public static void goToCustomerRecharge(Activity activity, cn.valririo.www.vo.SdkCustomer customer,
                                            java.util.List<cn.valririo.www.vo.SdkShoppingCard> shoppingCards) {
        Intent intent = customerIntent(activity, CustomerRechargeActivity.class, customer);
        intent.putExtra("shoppingCard", (java.io.Serializable) shoppingCards);
        activity.startActivityForResult(intent, 31);
    }

    /** A credit member pays back what it owes (the recharge screen with the amount owed; request 31). */
    public static void goToCreditRecharge(Activity activity, cn.valririo.www.vo.SdkCustomer customer, String refundMoney) {
        Intent intent = customerIntent(activity, CustomerRechargeActivity.class, customer);
        intent.putExtra("refundMoney", refundMoney);
        activity.startActivityForResult(intent, 31);
    }

    /** Buys a pass product for the member (request 32: the pass products come back). */
    public static void goToBuyPassProduct(Activity activity, cn.valririo.www.vo.SdkCustomer customer) {
        activity.startActivityForResult(customerIntent(activity, BuyPassProductActivity.class, customer), 32);
    }

    /** The member's pass products (request 33: the list comes back, or result 1 when they are used in the sale). */
    public static void goToPassProduct(Activity activity, Intent intent) {
        activity.startActivityForResult(intent, 33);
    }

    /** Buys a shopping card for the member (request 37). */
    public static void goToBuyShoppingCard(Activity activity, cn.valririo.www.vo.SdkCustomer customer) {
        activity.startActivityForResult(customerIntent(activity, BuyShoppingCardActivity.class, customer), 37);
    }

    /** The member's shopping cards (request 38). */
    public static void goToShoppingCard(Activity activity, cn.valririo.www.vo.SdkCustomer customer,
                                        java.util.List<cn.valririo.www.vo.SdkShoppingCard> shoppingCards) {
        Intent intent = customerIntent(activity, ShoppingCardActivity.class, customer);
        intent.putExtra("shoppingCards", (java.io.Serializable) shoppingCards);
        activity.startActivityForResult(intent, 38);
    }

    /** The member's tags (request 45: the tags come back). */
    public static void goToCustomerTags(Activity activity, cn.valririo.www.vo.SdkCustomer customer,
                                        java.util.List<cn.valririo.www.mo.CustomerTagMapping> customerTags) {
        Intent intent = customerIntent(activity, CustomerTagEditActivity.class, customer);
        intent.putExtra("customerTags", (java.io.Serializable) customerTags);
        activity.startActivityForResult(intent, 45);
    }

    /** The points mall (request 235: the member with its points comes back). */
    public static void goToPointExchange(Activity activity, cn.valririo.www.vo.SdkCustomer customer) {
        activity.startActivityForResult(customerIntent(activity, PointMallMainActivity.class, customer), 235);
    }

    /** The member's coupons; the list screen reads only the coupons (the flag is the caller's: from the detail). */
    public static void goToCouponList(Activity activity, boolean fromDetail, java.util.List<cn.valririo.www.mo.CustomerCoupon> coupons) {
        Intent intent = intentFor(activity, CustomerCouponActivity.class);
        intent.putExtra("customerCoupons", (java.io.Serializable) coupons);
        activity.startActivity(intent);
    }

    /** The member's past orders. */
    public static void goToHistoryOrder(Activity activity, cn.valririo.www.vo.SdkCustomer customer) {
        Intent intent = intentFor(activity, CustomerHistoryOrderListActivity.class);
        intent.putExtra("customer", customer);
        activity.startActivity(intent);
    }

    /** Buys a gift package for the member (request 241: the detail reloads). */
    public static void goToBuyGiftBag(Activity activity, cn.valririo.www.vo.SdkCustomer customer) {
        activity.startActivityForResult(customerIntent(activity, BuyGiftPackageActivity.class, customer), 241);
    }

    /** The member's deposited products (request 255: the detail reloads). */
    public static void goToDepositProduct(Activity activity, cn.valririo.www.vo.SdkCustomer customer) {
        activity.startActivityForResult(customerIntent(activity, CustomerDepositHistoryListActivity.class, customer), 255);
    }

    /** A web page (CommWebActivity with "args_url"). */
    public static void goToWeb(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }

    /** The registration's second step (the shop's details) for the account just made; answers under request 4. */
    public static void startRegistNext(Activity activity, String account, String password, String tel) {
        Intent intent = intentFor(activity, Regist2Activity.class);
        intent.putExtra("account", account);
        intent.putExtra("password", password);
        intent.putExtra("tel", tel);
        activity.startActivityForResult(intent, 4);
    }

    // ---- stocktake progress (ProgressActivity and its pages)

    /**
     * Counting in the current plan (StockTakingManager.currentPlan); answers under request 192.
     *
     * @param checkMode sent as "from": 1 reads the stock recorded by earlier stocktaking
     * @param plan      the plan a child plan (type 4) belongs to, or null
     */
    public static void startCheck(Activity activity, int checkMode, SyncStockTakingPlan plan) {
        Intent intent = intentFor(activity, CheckingModeActivity.class);
        intent.putExtra("from", checkMode);
        if (plan != null) {
            intent.putExtra("plan", plan);
        }
        activity.startActivityForResult(intent, 192);
    }

    /** The plan's details (request 197). */
    public static void openPlanDetail(Activity activity, SyncStockTakingPlan plan) {
        Intent intent = intentFor(activity, PopCheckInfo.class);
        intent.putExtra("plan", plan);
        activity.startActivityForResult(intent, 197);
    }




    /**
     * The counted products of the current plan of one kind (summaryType 990 all counted, 1 more
     * than the stock, 2 less, 3 not counted); the caller reloads under request 131.
     */
    public static void toCheckedProducts(Activity activity, int summaryType) {
        Intent intent = intentFor(activity, CtgCheckSummaryProductActivity.class);
        intent.putExtra("summaryType", summaryType);
        activity.startActivityForResult(intent, 131);
    }

    /** The current plan's products sold while it ran; RESULT_OK under request 277 reloads the caller. */
    public static void toSaleProducts(Activity activity) {
        activity.startActivityForResult(intentFor(activity, CheckSaleProductInfoActivity.class), 277);
    }

    /**
     * Asks the fragment's user to confirm a commit warning (message as HTML, the button's text
     * stringId); answers the fragment under request 195 with "type" and "checked".
     */
    public static void showCommitWarning(androidx.fragment.app.Fragment fragment, String msg, int type, int stringId) {
        Intent intent = intentFor(fragment.requireContext(), PopCheckCommit.class);
        intent.putExtra("msg", msg);
        intent.putExtra("type", type);
        intent.putExtra("stringId", stringId);
        fragment.startActivityForResult(intent, 195);
    }

    /** As startCommitConfirm, answering the fragment (request 195). */
    public static void showCommitConfirm(androidx.fragment.app.Fragment fragment, String msg) {
        Intent intent = intentFor(fragment.requireContext(), PopCheckCommit.class);
        intent.putExtra("msg", msg);
        intent.putExtra("type", 2);
        fragment.startActivityForResult(intent, 195);
    }


    // ---- a held order's detail (HangOrderDetailActivity)

    /** A line of a held order to change or remove; RESULT_OK under request 54 brings "product" (and "remark"). */
    public static void openProductDetail(Activity activity, cn.valririo.www.mo.HangReceipt receipt, cn.valririo.www.mo.Product product) {
        Intent intent = intentFor(activity, PopHangProductOperateActivity.class);
        intent.putExtra("selectReceipt", receipt);
        intent.putExtra("product", product);
        activity.startActivityForResult(intent, 54);
    }

    /** The remark editor for a remark of this type (13: why an order or a line is deleted); answers under request 42. */
    public static void openRemark(Activity activity, String remark, int remarkType) {
        Intent intent = intentFor(activity, PopTopRemark.class);
        intent.putExtra("remark", remark);
        intent.putExtra("remarkType", remarkType);
        activity.startActivityForResult(intent, 42);
    }

    /** Confirms a new brand plan over the chosen brands ("brands"); RESULT_OK under request 261. */
    public static void launchBrandConfirm(Activity activity, java.util.List<? extends java.io.Serializable> brands, String planName) {
        Intent intent = intentFor(activity, BrandCheckCreateConfirmActivity.class);
        intent.putExtra("brands", new java.util.ArrayList<>(brands));
        intent.putExtra("PLAN_NAME", planName);
        activity.startActivityForResult(intent, 261);
    }

    /** Confirms a new tag plan over the chosen tags (extra "brands"); RESULT_OK under request 309. */
    public static void goTagCheck(Activity activity, java.util.List<? extends java.io.Serializable> tags, String planName) {
        Intent intent = intentFor(activity, TagCheckCreateConfirmActivity.class);
        intent.putExtra("brands", new java.util.ArrayList<>(tags));
        intent.putExtra("PLAN_NAME", planName);
        activity.startActivityForResult(intent, 309);
    }

    /** Confirms a new area (-9997) or stall plan over the chosen store area ("area"); RESULT_OK under request 283. */
    public static void goStoreAreaCheck(Activity activity, java.io.Serializable area, String planName, int planType, String datetime) {
        Intent intent = intentFor(activity, AreaCheckCreateConfirmActivity.class);
        intent.putExtra("area", area);
        intent.putExtra("PLAN_NAME", planName);
        intent.putExtra("planType", planType);
        intent.putExtra("datetime", datetime);
        activity.startActivityForResult(intent, 283);
    }

    /** As showCommitWarning, answering the activity (request 195). */
    public static void startCommitWarning(Activity activity, String msg, int type, int stringId) {
        Intent intent = intentFor(activity, PopCheckCommit.class);
        intent.putExtra("msg", msg);
        intent.putExtra("type", type);
        intent.putExtra("stringId", stringId);
        activity.startActivityForResult(intent, 195);
    }

    /** The store daily report's day picker (request 327; the day comes back as "defaultStartDatetime"). */
    public static void startDateSelect(Activity activity, String startDatetime) {
        Intent intent = intentFor(activity, StoreDailyDateTimePicker.class);
        intent.putExtra("defaultStartDatetime", startDatetime);
        intent.putExtra("minDate", "2010-01-01");
        activity.startActivityForResult(intent, 327);
    }

    /** Adds (position -1) or edits a quick remark tag (PopRemarkQuickInputEdit); answers under request 224. */
    public static void startRemarkTagEdit(Activity activity, int position) {
        Intent intent = intentFor(activity, PopRemarkQuickInputEdit.class);
        intent.putExtra("position", position);
        activity.startActivityForResult(intent, 224);
    }

    /** Types the customer's pay code by hand (CheckoutCodeInputActivity); answers "data" under request 222. */
    public static void startManualInput(Activity activity) {
        activity.startActivityForResult(intentFor(activity, CheckoutCodeInputActivity.class), 222);
    }

    /**
     * Changes the amount a pay method takes (PopPayInputActivity, suggested amount and the rest to
     * pay); answers "amount" under request 217.
     */
    public static void startChangeAmount(Activity activity, cn.valririo.www.vo.SdkCustomerPayMethod payMethod, java.math.BigDecimal amount, java.math.BigDecimal restAmount) {
        Intent intent = intentFor(activity, PopPayInputActivity.class);
        intent.putExtra("payMethod", payMethod);
        intent.putExtra("amount", amount);
        intent.putExtra("restAmount", restAmount);
        activity.startActivityForResult(intent, 217);
    }

    /**
     * Waits for the customer's pay code from the scanner (CheckoutScannerActivity): answers "data"
     * (with the pay method and amount) under request 220, or a changed amount with result 1.
     */
    public static void startScanPay(Activity activity, cn.valririo.www.vo.SdkCustomerPayMethod payMethod, java.math.BigDecimal amount, boolean canChange) {
        Intent intent = intentFor(activity, CheckoutScannerActivity.class);
        intent.putExtra("payMethod", payMethod);
        intent.putExtra("amount", amount);
        intent.putExtra("canChange", canChange);
        activity.startActivityForResult(intent, 220);
    }

    /** The whole-order discount (PopCheckoutDiscount), opened with the current one (percent); request 218. */
    public static void inputEntireDiscount(Activity activity, java.math.BigDecimal discount) {
        Intent intent = intentFor(activity, PopCheckoutDiscount.class);
        intent.putExtra("discount", discount);
        activity.startActivityForResult(intent, 218);
    }

    /**
     * The checkout's discount page (PopCheckoutDiscountInput: a rate, the amount after it or the deduction, and the
     * wipe), opened with the sale's rate (percent), which it shows and writes back on a reset; request 218.
     */
    public static void openDiscountPage(Activity activity, java.math.BigDecimal discount) {
        Intent intent = intentFor(activity, cn.valririo.www.android_phone_pos.activity.checkout.newDesign.PopCheckoutDiscountInput.class);
        intent.putExtra("discount", discount);
        activity.startActivityForResult(intent, 218);
    }

    /** Picks the member's shopping card to pay with (PopShoppingCardChooseActivity); answers "shoppingCardSelect" under request 233. */
    public static void toShoppingCardSelect(Activity activity, java.util.List<cn.valririo.www.vo.ShoppingCardCost> cards, cn.valririo.www.vo.ShoppingCardCost selected) {
        Intent intent = intentFor(activity, PopShoppingCardChooseActivity.class);
        intent.putExtra("shoppingCardList", new java.util.ArrayList<>(cards));
        intent.putExtra("shoppingCardSelect", selected);
        activity.startActivityForResult(intent, 233);
    }

    // ---- members' payments (PopPayInfoActivity, PayTypeChooseActivity)

    /**
     * Confirms a member's payment (recharge type 0 ...): pay method, guiders, print, remark; the
     * choice comes back under request 39.
     */
    public static void startPayment(Activity activity, java.math.BigDecimal amount, int type, boolean singleSelect,
                                    java.util.List<cn.valririo.www.vo.SdkGuider> lastGuiders, String payMethodCodes) {
        Intent intent = intentFor(activity, PopPayInfoActivity.class);
        intent.putExtra("amount", amount);
        intent.putExtra("type", type);
        intent.putExtra("singleSelect", singleSelect);
        if (lastGuiders != null) {
            intent.putExtra("lastGuiders", new java.util.ArrayList<>(lastGuiders));
        }
        intent.putExtra("paymethods", payMethodCodes);
        activity.startActivityForResult(intent, 39);
    }

    /** Chooses the pay method of a member's payment (request 40: "payType" comes back). */
    public static void startPayMethod(Activity activity, java.math.BigDecimal amount, cn.valririo.www.vo.SdkCustomerPayMethod payMethod,
                                      int type, String payMethodCodes) {
        Intent intent = intentFor(activity, PayTypeChooseActivity.class);
        intent.putExtra("amount", amount);
        intent.putExtra("payType", payMethod);
        intent.putExtra("type", type);
        intent.putExtra("paymethods", payMethodCodes);
        activity.startActivityForResult(intent, 40);
    }

    /** The code the customer shows for an online payment, scanned or typed (request 220: "data" comes back). */
    public static void showPayMethodDialog(Activity activity, cn.valririo.www.vo.SdkCustomerPayMethod payMethod,
                                           java.math.BigDecimal amount, boolean fromCheckout) {
        Intent intent = intentFor(activity, CheckoutCodeInputActivity.class);
        intent.putExtra("payMethod", payMethod);
        intent.putExtra("amount", amount);
        activity.startActivityForResult(intent, 220);
    }

    /** The member confirms paying from the balance (password or code; request 300: RESULT_OK when confirmed). */
    public static void startAuth(Activity activity, cn.valririo.www.vo.SdkCustomer customer, cn.valririo.www.vo.SdkCashier cashier) {
        Intent intent = customerIntent(activity, PopCustomerConsumeVerifyActivity.class, customer);
        intent.putExtra("cashier", cashier);
        activity.startActivityForResult(intent, 300);
    }

    /** Chooses a member category (request 44: "category" comes back); the current one is marked. */
    public static void openCategoryPicker(Activity activity, cn.valririo.www.vo.SdkCustomerCategory current,
                                          cn.valririo.www.vo.SdkCustomerCategory[] categories) {
        Intent intent = intentFor(activity, cn.valririo.www.android_phone_pos.activity.customer.CustomerCategorySelectActivity.class);
        intent.putExtra("category", current);
        if (categories != null) {
            intent.putExtra("categories", categories);
        }
        activity.startActivityForResult(intent, 44);
    }

    /** A ticket of the member's history in detail. */
    public static void showHistoryOrderDetail(Activity activity, cn.valririo.www.vo.SdkCustomer customer,
                                              cn.valririo.www.vo.CustomerHistoryResult.CustomerHistoryTicket ticket) {
        Intent intent = customerIntent(activity, CustomerHistoryOrderDetailNewActivity.class, customer);
        intent.putExtra("customer", customer);
        intent.putExtra("data", ticket);
        start(activity, intent);
    }

    /** Pays the sale with one of the member's shopping cards (request 120: the card with its new balance comes back). */
    public static void startShoppingCardUse(Activity activity, cn.valririo.www.vo.SdkCustomer customer, String name,
                                            cn.valririo.www.mo.ShoppingCardData data, cn.valririo.www.vo.SdkShoppingCard card) {
        Intent intent = intentFor(activity, ShoppingCardPayActivity.class);
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putSerializable("customer", customer);
        bundle.putString("name", name);
        bundle.putSerializable("shoppingCardData", data);
        bundle.putSerializable("sdkShoppingCard", card);
        intent.putExtra("bundlename", bundle);
        activity.startActivityForResult(intent, 120);
    }

    /** Scans the trace codes of the product (request 402: the codes come back as "data"). */
    public static void toTraceCodeScan(Activity activity, cn.valririo.www.mo.Product product, int type) {
        Intent intent = intentFor(activity, ProductTraceCodeScanActivity.class);
        intent.putExtra("product", product);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, 402);
    }

    /**
     * The trace codes of a line (PopProductTraceCodeSearchActivity: scanned, at most the line's quantity with
     * the quantity limit); the codes come back as "data" with the line's "position" under request 402.
     */
    public static void toTraceCode(Activity activity, cn.valririo.www.mo.Product product, int position) {
        Intent intent = intentFor(activity, cn.valririo.www.android_phone_pos.activity.productTrace.PopProductTraceCodeSearchActivity.class);
        intent.putExtra("product", product);
        intent.putExtra("position", position);
        activity.startActivityForResult(intent, 402);
    }

    // ---- products and label printing

    /**
     * The choice among a product's variants (colours, sizes, units) for the search target; answers
     * under request 295 with "product" or a colour-size batch.
     */
    public static void startProductAttribute(Activity activity, Product product, int target, int supplierType) {
        Intent intent = new Intent(activity, cn.valririo.www.android_phone_pos.activity.main.PopProductSelectActivityNew.class);
        intent.putExtra("product", product);
        intent.putExtra("target", target);
        intent.putExtra("typeSupplier", supplierType);
        activity.startActivityForResult(intent, 295);
    }

    /** The cart lines of the product's style to pick the one to take out (a quantity of 0 removes it); answers under request 295. */
    public static void startRemoveProductSelect(Activity activity, Product product) {
        Intent intent = new Intent(activity, cn.valririo.www.android_phone_pos.activity.main.PopProductSelectActivityNew.class);
        intent.putExtra("product", product);
        intent.putExtra("product_list", new java.util.ArrayList<>(app.config.UserSession.sellingManager.state.products));
        activity.startActivityForResult(intent, 295);
    }

    /** The products kept in sellingManager.tempProducts, checked over together; RESULT_OK under request 162 when done. */
    public static void startTempProducts(Activity activity, boolean editable) {
        Intent intent = new Intent(activity, cn.valririo.www.android_phone_pos.activity.main.PopProductSelectActivityNew.class);
        intent.putExtra("product_list", new java.util.ArrayList<>(app.config.UserSession.sellingManager.tempProducts));
        intent.putExtra("editable", editable);
        activity.startActivityForResult(intent, 162);
    }

    /** A product's label count and contents (PopProductLabelPrintActivity); answers under request 86 with the "product". */
    public static void startLabelPrint(Activity activity, Intent intent) {
        activity.startActivityForResult(intent, 86);
    }

    /** Labels for the products of a stock flow: the flows to pick from. */
    public static void startFlowPrintActivity(Activity activity) {
        start(activity, new Intent(activity, cn.valririo.www.android_phone_pos.activity.product.LabelPrintStockFlowListActivity.class));
    }

    /** Labels by time: the range picked (SelectDateTimeActivity, type 0) opens the products changed in it (intentType 3). */
    public static void startDatePrintActivity(Activity activity) {
        start(activity, intentFor(activity, cn.valririo.www.android_phone_pos.activity.product.SelectDateTimeActivity.class));
    }

    /** Prints the labels of UserSession.AppConfigHolder.selectedProducts (LabelPrintingActivity); RESULT_OK under request 159 when done. */
    public static void startPrint(Activity activity) {
        activity.startActivityForResult(intentFor(activity, LabelPrintingActivity.class), 159);
    }

    /** Picks one of the template names; answers under request 158 with "positionSelected". */
    public static void pickTemplate(Activity activity, java.util.ArrayList<String> names, int selectedPosition) {
        Intent intent = new Intent(activity, cn.valririo.www.android_phone_pos.activity.product.PopupLabelTemplateSelectActivity.class);
        intent.putStringArrayListExtra("templateList", names);
        intent.putExtra("positionSelected", selectedPosition);
        activity.startActivityForResult(intent, 158);
    }

    /** What a product's label shows (PopProductLabelSettingActivity); RESULT_OK under request 85. */
    public static void openLabelSetting(Activity activity) {
        activity.startActivityForResult(new Intent(activity, cn.valririo.www.android_phone_pos.activity.product.PopProductLabelSettingActivity.class), 85);
    }

    /** The text at the foot of each label (PopLabelTailInputActivity); answers under request 86 with the "tail". */
    public static void openTailEditor(Activity activity) {
        activity.startActivityForResult(new Intent(activity, cn.valririo.www.android_phone_pos.activity.product.PopLabelTailInputActivity.class), 86);
    }


    // ---- stock out, discards, transfers

    /** A web page with its title (CommWebActivity with "args_url"). */
    public static void startWebActivity(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, CommWebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("args_url", url);
        activity.startActivity(intent);
    }

    /**
     * The stock-out's receiving side (StoreSelectorActivity; type 0: a store of the group, 1: a
     * return, to a warehouse or store); it sets UserSession.targetUser and answers RESULT_OK under
     * request 111.
     */
    public static void startFlowOutActivity(Activity activity, int type) {
        Intent intent = intentFor(activity, StoreSelectorActivity.class);
        intent.putExtra("isReturnOut", type);
        activity.startActivityForResult(intent, 111);
    }

    /** A discard line to edit (PopProductDiscardActivity); answers under request 108 with the "product". */
    public static void openProductInfo(Activity activity, Product product) {
        Intent intent = new Intent(activity, cn.valririo.www.android_phone_pos.activity.product.PopProductDiscardActivity.class);
        intent.putExtra("product", product);
        activity.startActivityForResult(intent, 108);
    }

    /** A price-adjustment line to edit; answers under request 108 with the "product". */
    public static void openAdjustProduct(Activity activity, Product product) {
        Intent intent = intentFor(activity, PopProductAdjustPriceActivity.class);
        intent.putExtra("product", product);
        activity.startActivityForResult(intent, 108);
    }

    /** The code search the intent names; a found product answers under request 18 with the "product". */
    public static void startCodeSearch(Activity activity, Intent intent) {
        activity.startActivityForResult(intent, 18);
    }

    /** The discard photo preview the intent names; answers under request 325. */
    public static void startPhotoPreview(Activity activity, Intent intent) {
        activity.startActivityForResult(intent, 325);
    }

    /** The batches of a product to pick (PopBatchNoInputActivity; type 0 also adds new ones); answers under request 316 with the "entity". */
    public static void startProductBatchActivity(Activity activity, Product product, int type) {
        Intent intent = intentFor(activity, PopBatchNoInputActivity.class);
        intent.putExtra("entity", product);
        intent.putExtra("TYPE", type);
        activity.startActivityForResult(intent, 316);
    }

    /** The trace-code collection list for what the main trace screen chose ("ProductTraceCodeData"). */
    public static void openTraceResult(Activity activity, cn.valririo.www.vo.ProductTraceCodeData data) {
        Intent intent = intentFor(activity, ProductTraceCodeCollectListActivity.class);
        intent.putExtra("ProductTraceCodeData", data);
        activity.startActivity(intent);
    }

    // ---- takeout orders

    /** The takeout filter: source and state preselected (request 88). */
    public static void openOrderFilter(Activity activity, java.io.Serializable source, java.io.Serializable state) {
        Intent intent = intentFor(activity, TakeOutSelectorActivity.class);
        intent.putExtra("source", source);
        intent.putExtra("state", state);
        activity.startActivityForResult(intent, 88);
    }

    /** A takeout order's detail (request 90; it answers with the order as changed). */
    public static void openOrderDetail(Activity activity, java.io.Serializable order) {
        Intent intent = intentFor(activity, TakeOutDetailActivity.class);
        intent.putExtra("args_order", order);
        activity.startActivityForResult(intent, 90);
    }

    /** Finds a takeout order by a scanned code. */
    public static void openScan(Activity activity) {
        start(activity, intentFor(activity, WebOrderScanSearchActivity.class));
    }

    /** The takeout settings (request 89: it may answer with the orders it synced, "queryOrders"). */
    public static void openSetting(Activity activity) {
        activity.startActivityForResult(intentFor(activity, TakeOutSettingActivity.class), 89);
    }

    /** The scan screen that verifies web orders, coupons and reservations by their code. */
    public static void toVerification(Activity activity) {
        start(activity, intentFor(activity, VerificationActivity.class));
    }

    /** Verifies a web order (or a group-purchase, pre-sale or bargain code) by its code (request 175). */
    public static void goWebOrderVerification(Activity activity, String code) {
        Intent intent = intentFor(activity, WebOrderVerificationActivity.class);
        intent.putExtra("code", code);
        activity.startActivityForResult(intent, 175);
    }

    /** Verifies a coupon code: group-purchase and pre-sale coupons are verified on the web-order screen. */
    public static void goCouponVerification(Activity activity, String code) {
        goWebOrderVerification(activity, code);
    }

    /** Scan-buy: a ticket's code scanned by the customer is checked (request 175); a device with a scanner takes it as key input. */
    public static void goScanBuyVerification(Activity activity) {
        activity.startActivityForResult(intentFor(activity, ScanBuyActivity.class).putExtra("useCamera", !cn.valririo.www.util.DeviceUtil.isPdaDevice()), 175);
    }

    /** The success screen of scan-buy. */
    public static void openScanBuySuccess(Activity activity) {
        start(activity, intentFor(activity, ScanBuySuccessActivity.class));
    }

    /** How verification works (a help page). */
    public static void goVerificationHelp(Activity activity) {
        Intent intent = intentFor(activity, cn.valririo.www.android_phone_pos.web.WebActivity.class);
        app.web.WebParams page = new app.web.WebParams();
        // "?": WebActivity appends "&token=..." to the page's address.
        page.url = "file:///android_asset/help/verification.html?";
        intent.putExtra("WebData", page);
        start(activity, intent);
    }

    /** The logistics of an order (request 376: shipping is asked again on OK). */
    public static void startLogisticsForResult(Activity activity, Intent intent) {
        activity.startActivityForResult(intent, 376);
    }

    // ---- adding members (CustomerAddActivity)

    /** Chooses a member category (request 44: "category" comes back); the current one is marked. */
    public static void startCategorySelect(Activity activity, cn.valririo.www.vo.SdkCustomerCategory current,
                                           cn.valririo.www.vo.SdkCustomerCategory[] categories) {
        openCategoryPicker(activity, current, categories);
    }

    /**
     * Chooses the member's guider (request 41: the "sdkGuiders" list comes back, the first one counts);
     * the given guiders are marked. Not for a member, the checkout's chooser, which hands the type back as "target".
     */
    public static void startGuiderSelect(Activity activity, java.util.ArrayList<cn.valririo.www.vo.SdkGuider> selected,
                                         boolean forCustomer, int type, String payMethodCodes) {
        Intent intent = intentFor(activity, forCustomer ? GuiderChooseActivity.class
                : cn.valririo.www.android_phone_pos.activity.checkout.newDesign.PopGuiderChooseActivity.class);
        intent.putExtra("sdkGuiders", selected);
        intent.putExtra("target", type);
        activity.startActivityForResult(intent, 41);
    }

    /** Camera or gallery for a member's photo (request 382: "sourceType" comes back, 0 the camera). */
    public static void startAvatarSourceSelect(Activity activity) {
        activity.startActivityForResult(intentFor(activity, PopPictureSourceSelectActivity.class), 382);
    }

    /** The supplier of one stock-flow line, the chosen one marked; answers under request 169 with the "supplier". */
    public static void startSupplierSelect(Activity activity, cn.valririo.www.vo.SdkSupplier supplier) {
        Intent intent = intentFor(activity, PopFlowSupplierSelectActivity.class);
        intent.putExtra("supplierUid", supplier == null ? 0L : supplier.getUid());
        activity.startActivityForResult(intent, 169);
    }

    /** The date and time picker opened at the given calendar (now when null); answers the "calendar" under request 160. */
    public static void openDateTimePicker(Activity activity, int type, String title, java.util.Calendar calendar) {
        Intent intent = intentFor(activity, cn.valririo.www.android_phone_pos.activity.comm.PopDateTimeSelectActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        intent.putExtra("dateTime", calendar == null ? null : calendar.getTime());
        activity.startActivityForResult(intent, 160);
    }

    /** The products of a time range (LabelPrintProductSelectActivity, given intentType). */
    public static void openDateRangeResult(Activity activity, int intentType, String startTime, String endTime) {
        Intent intent = intentFor(activity, LabelPrintProductSelectActivity.class);
        intent.putExtra("intentType", intentType);
        intent.putExtra("startTime", startTime);
        intent.putExtra("endTime", endTime);
        start(activity, intent);
    }

    /**
     * Pays the amount on the card terminal (AdyenPayActivity): answers RESULT_OK with "localOrderNo"
     * and "surcharge" under request 2022, or -2022 when the card payment did not go through.
     */
    public static void startAdyenPay(Activity activity, cn.valririo.www.vo.SdkCustomerPayMethod payMethod, java.math.BigDecimal payAmount) {
        Intent intent = intentFor(activity, AdyenPayActivity.class);
        intent.putExtra("payMethod", payMethod);
        intent.putExtra("payAmount", payAmount);
        activity.startActivityForResult(intent, 2022);
    }

    // ---- pass products (count cards) and payments from member screens

    /** The member's password before a payment from the balance or a card (PopCustomerPasswordActivity); RESULT_OK under request 43. */
    public static void openPayAuth(Activity activity, cn.valririo.www.vo.SdkCustomer customer) {
        Intent intent = intentFor(activity, PopCustomerPasswordActivity.class);
        intent.putExtra("sdkCustomer", customer);
        activity.startActivityForResult(intent, 43);
    }

    /** Uses one of the member's pass products (UsePassProductActivity); request 34 ("passProduct", "updatePassProducts" come back). */
    public static void goUsePassProduct(Activity activity, cn.valririo.www.mo.CheckedPassProduct passProduct, cn.valririo.www.vo.SdkCustomer customer) {
        Intent intent = intentFor(activity, UsePassProductActivity.class);
        intent.putExtra("passProduct", passProduct);
        intent.putExtra("sdkCustomer", customer);
        activity.startActivityForResult(intent, 34);
    }

    /** Picks the service products a pass product covers and their quantities (PopServicePassProductActivity); "products" come back under request 259. */
    public static void goSelectPassProductProducts(Activity activity, cn.valririo.www.mo.CheckedPassProduct passProduct) {
        Intent intent = intentFor(activity, PopServicePassProductActivity.class);
        intent.putExtra("passProduct", passProduct);
        activity.startActivityForResult(intent, 259);
    }

    /** Refunds the member's pass products (BackPassProductActivity); request 35. */
    public static void goRefundPassProduct(Activity activity, cn.valririo.www.vo.SdkCustomer customer, java.util.List<cn.valririo.www.mo.CheckedPassProduct> passProducts) {
        Intent intent = intentFor(activity, BackPassProductActivity.class);
        intent.putExtra("sdkCustomer", customer);
        intent.putExtra("passProducts", new java.util.ArrayList<>(passProducts));
        activity.startActivityForResult(intent, 35);
    }

    /** The member's used-up (1) or expired (0) pass products. */
    public static void goHistoryPassProduct(Activity activity, int type) {
        Intent intent = intentFor(activity, cn.valririo.www.android_phone_pos.activity.customer.pass_product.PassProductHistoryActivity.class);
        intent.putExtra("type", type);
        start(activity, intent);
    }

    /** The uses of one pass product (PassProductUseLogActivity); request 232, answered 1 when canUse and the card is to be used. */
    public static void goPassProductUseLog(Activity activity, long customerPassProductUid, boolean canUse) {
        Intent intent = intentFor(activity, cn.valririo.www.android_phone_pos.activity.customer.pass_product.PassProductUseLogActivity.class);
        intent.putExtra("customerPassProductUid", customerPassProductUid);
        intent.putExtra("canUse", canUse);
        activity.startActivityForResult(intent, 232);
    }

    /** The combo's products to use a pass product on (ComboSelectActivity, at most maxQty times); request 10 ("qty"). */
    public static void openComboSelect(Activity activity, String comboName, java.util.List<?> combos, java.math.BigDecimal comboPrice,
                                       java.math.BigDecimal comboPriceMax, int position, int maxQty, Product mainProduct, boolean edit) {
        Intent intent = intentFor(activity, ComboSelectActivity.class);
        intent.putExtra("groupName", comboName);
        intent.putExtra("minComboPrice", comboPrice);
        intent.putExtra("maxComboPrice", comboPriceMax);
        intent.putExtra("maxComboPosition", position);
        intent.putExtra("maxQty", maxQty);
        intent.putExtra("edit", edit);
        app.config.UserSession.sellingManager.state.promotionCombos = (java.util.List) combos;
        activity.startActivityForResult(intent, 10);
    }

    /** A gift package's content (PopGiftPackageDetailActivity). */
    public static void openGiftPackageDetail(Activity activity, cn.valririo.www.vo.SdkGiftPackage giftPackage) {
        Intent intent = intentFor(activity, PopGiftPackageDetailActivity.class);
        intent.putExtra("SdkGiftPackage", giftPackage);
        start(activity, intent);
    }

    /** As startPayment, for the member (whose password a payment from the balance asks for); request 39. */
    public static void openBuyPicker(Activity activity, java.math.BigDecimal amount, int type, boolean singleSelect,
                                     java.util.List<cn.valririo.www.vo.SdkGuider> lastGuiders, cn.valririo.www.vo.SdkCustomer customer) {
        Intent intent = intentFor(activity, PopPayInfoActivity.class);
        intent.putExtra("amount", amount);
        intent.putExtra("type", type);
        intent.putExtra("singleSelect", singleSelect);
        if (lastGuiders != null) {
            intent.putExtra("lastGuiders", new java.util.ArrayList<>(lastGuiders));
        }
        intent.putExtra("sdkCustomer", customer);
        activity.startActivityForResult(intent, 39);
    }

    /** The unit picker (ProductUnitActivity) with the current unit marked; answers under request 145 with "unit". */
    public static void openUnitSelect(Activity activity, cn.garravan.valririo.sync.entity.SyncProductUnit unit) {
        Intent intent = intentFor(activity, cn.valririo.www.android_phone_pos.activity.product.ProductUnitActivity.class);
        intent.putExtra("unit", unit);
        activity.startActivityForResult(intent, 145);
    }

    /** The label count and contents of a product just added (PopProductLabelPrintActivity); answers under request 84 with the "product". */
    public static void openProductLabelPrint(Activity activity, Intent intent) {
        activity.startActivityForResult(intent, 84);
    }

    // ---- the product detail screen (ProductDetailActivity)

    /** The product's pictures to upload or change (UploadPictureActivity, "product": the SdkProduct); request 172. */
    public static void goEditProduct(Activity activity, Intent intent) {
        intent.setComponent(intentFor(activity, UploadPictureActivity.class).getComponent());
        activity.startActivityForResult(intent, 172);
    }

    /** The product's stock in the chain's other stores (BrotherStockListActivity, "product"). */
    public static void goProductStockDetail(Activity activity, Product product) {
        Intent intent = intentFor(activity, BrotherStockListActivity.class);
        intent.putExtra("product", product);
        activity.startActivity(intent);
    }

    /** The product's stock in each store (SingleProductSubStoreActivity). */
    public static void goProductStock(Activity activity, Product product) {
        Intent intent = intentFor(activity, SingleProductSubStoreActivity.class);
        intent.putExtra("product", product);
        activity.startActivity(intent);
    }

    /** The remark of a line (remark type 1); answers under request 342 with the "remark". */
    public static void goProductRemark(Activity activity, String remark, int remarkType) {
        Intent intent = intentFor(activity, PopTopRemark.class);
        intent.putExtra("remark", remark);
        intent.putExtra("remarkType", remarkType);
        activity.startActivityForResult(intent, 342);
    }

    /** The wholesale gift of a product and its quantity (PopProductGiftActivity); answers under request 173 with the "product". */
    public static void goWholesaleGift(Activity activity, Product giftProduct) {
        Intent intent = intentFor(activity, PopProductGiftActivity.class);
        intent.putExtra("product", giftProduct);
        activity.startActivityForResult(intent, 173);
    }

    /** A number typed in (type 3: a weight) starting at number; answers under request 264 with the "number". */
    public static void goNumberInput(Activity activity, int type, String number, String title) {
        Intent intent = intentFor(activity, PopNumInputActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("number", number);
        intent.putExtra("title", title);
        activity.startActivityForResult(intent, 264);
    }

    /** The member's shopping cards that count this product; request 355. */
    public static void goShoppingCardProduct(Activity activity, Product product) {
        Intent intent = intentFor(activity, PopShoppingCardChooseActivity.class);
        intent.putExtra("product", product);
        activity.startActivityForResult(intent, 355);
    }

    /** The product's pictures from the one at position on (UploadPictureActivity); request 172. */
    public static void goProductImages(Activity activity, Product product, Integer position) {
        Intent intent = intentFor(activity, UploadPictureActivity.class);
        intent.putExtra("product", product.getSdkProduct());
        intent.putExtra("position", position);
        activity.startActivityForResult(intent, 172);
    }

    // ---- the category picker (ChooseProductCategoryActivity)

    /** The children of a category to pick from, built by the caller; answers under request 25 with the "defaultPosition". */
    public static void startPopSubCategory(Activity activity, Intent intent) {
        activity.startActivityForResult(intent, 25);
    }

    /** Labels for the products of a category (LabelPrintProductSelectActivity, intentType 1); request 161. */
    public static void startCategoryLabelPrint(Activity activity, int intentType, cn.valririo.www.vo.SdkCategoryOption category) {
        Intent intent = intentFor(activity, LabelPrintProductSelectActivity.class);
        intent.putExtra("intentType", intentType);
        intent.putExtra("productCategory", category);
        activity.startActivityForResult(intent, 0x00A1);
    }

    /** Labels for the products of a stock flow (LabelPrintProductSelectActivity, intentType 2). */
    public static void startStockFlowLabelPrint(Activity activity, int intentType, cn.valririo.www.vo.SdkStockFlowDetail detail) {
        Intent intent = intentFor(activity, LabelPrintProductSelectActivity.class);
        intent.putExtra("intentType", intentType);
        intent.putExtra("stockFlowDetail", detail);
        start(activity, intent);
    }

    /** A category's products (all with uid -999) to pick one to edit (EditProductSelectActivity). */
    public static void startCategoryProducts(Activity activity, cn.valririo.www.vo.SdkCategoryOption category) {
        start(activity, intentFor(activity, EditProductSelectActivity.class).putExtra("productCategory", category));
    }

    /** A product's detail (ProductDetailActivity) for a product found. */
    public static void startProductDetail(Activity activity, Product product) {
        Intent intent = intentFor(activity, ProductDetailActivity.class);
        intent.putExtra("product", product);
        openProductDetail(activity, intent);
    }

    /**
     * The colours a size is set up with, to remove some or the size itself (PopColorRemoveActivity);
     * answers under request 310 with "intentAction" (1: remove the size) and the colours left.
     */
    public static void startSizeColorsActivity(Context context, cn.valririo.www.vo.SdkProductColorSize size,
                                               java.util.List<cn.valririo.www.vo.SdkProductColorSize> colors) {
        Intent intent = intentFor(context, PopColorRemoveActivity.class);
        intent.putExtra("intentCurrentSize", size);
        intent.putExtra("intentColorSelected", new java.util.ArrayList<>(colors));
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 310);
        } else {
            start(context, intent);
        }
    }

    /** A stock flow between stores with its lines (request 106: OK when it was accepted or refused there). */
    public static void openFlowSyncDetail(Activity activity, cn.valririo.www.vo.SdkSync sync) {
        Intent intent = intentFor(activity, FlowSyncDetialActivity.class);
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putSerializable("sdkSync", sync);
        intent.putExtra("mybundle", bundle);
        activity.startActivityForResult(intent, 106);
    }

    /**
     * A single choice from the items (request 75, see showChoiceDialog); hints holds, by position, why
     * an item does not apply on this device.
     */
    public static void pickWithHints(Activity activity, String title, String[] items, int defaultPosition,
                                     boolean closeOnPick, java.util.HashMap<Integer, String> hints) {
        Intent intent = cn.valririo.www.android_phone_pos.activity.setting.ValueSelectActivity
                .createIntent(activity, title, items, defaultPosition);
        intent.putExtra("hints", hints);
        activity.startActivityForResult(intent, 75);
    }

    /** The check of a stock flow's differences before it goes out (request 267). */
    public static void toFlowCheck(Activity activity, cn.valririo.www.vo.SdkSync sync, java.util.HashMap<Long, java.math.BigDecimal> allQtys,
                                   java.util.List<cn.valririo.www.mo.SdkProductCK> productCks) {
        Intent intent = intentFor(activity, FlowOutDiffCheckActivity.class);
        intent.putExtra("sdkSync", sync);
        intent.putExtra("allQtys", allQtys);
        intent.putExtra("sdkProductCks", new java.util.ArrayList<>(productCks));
        activity.startActivityForResult(intent, 267);
    }

    /** Takes one counted unit off a stock flow's line at position (request 217 answers "position"). */
    public static void toCheckReduce(Activity activity, cn.valririo.www.vo.SdkProduct sdkProduct, int position) {
        Intent intent = intentFor(activity, cn.valririo.www.android_phone_pos.activity.product.PopFlowCheckReduceActivity.class);
        intent.putExtra("sdkProduct", sdkProduct);
        intent.putExtra("position", position);
        activity.startActivityForResult(intent, 217);
    }

    /** The confirmation of a stock flow in or out of type (request 390 answers "cbChecked": print it). */
    public static void toFlowConfirm(Activity activity, int type) {
        Intent intent = new Intent(activity, cn.valririo.www.android_phone_pos.activity.product.PopFlowSyncCheckActivity.class);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, 390);
    }

    /** The settings of a stock flow's check and its refusal (request 266 answers the "sdkSync"). */
    public static void toSyncInfo(Activity activity, cn.valririo.www.vo.SdkSync sync) {
        Intent intent = new Intent(activity, cn.valririo.www.android_phone_pos.activity.product.FlowSyncOperateActivity.class);
        intent.putExtra("sdkSync", sync);
        activity.startActivityForResult(intent, 266);
    }

    /** A line's quantity to send, changed (request 268 answers the "product"). */
    public static void navigate(Activity activity, Intent intent) {
        activity.startActivityForResult(intent, 268);
    }

    /** The products of a stock flow, searched (the intent built by the caller; request 22 as a line's check). */
    public static void toFlowProductSearch(Activity activity, Intent intent) {
        activity.startActivityForResult(intent, 22);
    }

    /** The label printer's settings; fromProductLabel: opened from a product's label printing. */
    public static void startLabelPrintSetting(Activity activity, boolean fromProductLabel) {
        Intent intent = intentFor(activity, LabelPrinterActivity.class);
        intent.putExtra("arg_from_product_label", fromProductLabel);
        start(activity, intent);
    }

    /**
     * A ticket's detail (its uid; from: which screen opens it, 0 the sales history); a reversed
     * ticket comes back under request 56 with its "reverse_uid".
     */
    public static void toTicketDetail(Activity activity, long ticketUid, int from) {
        Intent intent = intentFor(activity, HistoryOrderDetailActivity.class);
        intent.putExtra("uid", ticketUid);
        intent.putExtra("from", from);
        activity.startActivityForResult(intent, 56);
    }

    /**
     * How to commit a count with this many products not counted (PopCheckCommitTypeActivity):
     * answers under request 286, RESULT_OK to commit, 1 to commit the rest as zero.
     */
    public static void navigateRemaining(Activity activity, int notCheckedCount) {
        Intent intent = new Intent(activity, cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.PopCheckCommitTypeActivity.class);
        intent.putExtra("notCheckedCnt", notCheckedCount);
        activity.startActivityForResult(intent, 286);
    }

    /** Picks the category a plan's list is narrowed to (request 305), the current one marked. */
    public static void startCategorySelect(Activity activity, int from, long planUid, cn.valririo.www.vo.SdkCategoryOption current) {
        Intent intent = intentFor(activity, PopCategorySelectActivity.class);
        intent.putExtra("categorySelected", current);
        intent.putExtra("addCategory", false);
        activity.startActivityForResult(intent, 305);
    }

    // ---- takeout order detail and deliveries

    /** A single choice among the items (icons are not shown); answers under request 215 with "title" and "defaultPosition". */
    public static void showSingleItemSelect(Activity activity, String title, java.util.ArrayList<cn.valririo.www.vo.SingleItemSelectBean> items,
                                            int defaultPosition, String buttonText) {
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = items.get(i).getName();
        }
        Intent intent = cn.valririo.www.android_phone_pos.activity.setting.ValueSelectActivity
                .createIntent(activity, title, names, defaultPosition);
        activity.startActivityForResult(intent, 215);
    }

    /** The delivery of a takeout order by a logistics platform (it answers with the order as changed). */
    public static void showDeliverDetail(Activity activity, cn.valririo.www.vo.web_order.ProductOrderAndItems order) {
        Intent intent = new Intent(activity, cn.valririo.www.android_phone_pos.activity.weborder.DeliverDetailActivity.class);
        intent.putExtra(cn.valririo.www.android_phone_pos.activity.weborder.DeliverDetailActivity.deliverEntityKey, order);
        activity.startActivityForResult(intent, cn.valririo.www.android_phone_pos.activity.weborder.DeliverDetailActivity.deliverRequestCode);
    }

    /** The serial numbers of an order's lines to choose (request 321, answering with "productSnMap"). */
    public static void showProductSnSelect(Activity activity, java.util.HashMap<?, ?> productSnMap) {
        Intent intent = intentFor(activity, cn.valririo.www.android_phone_pos.activity.weborder.ProductSnSelectActivity.class);
        intent.putExtra("productSnMap", productSnMap);
        activity.startActivityForResult(intent, 321);
    }

    /** A kitchen printer slot's device and address (request 52795: it answers with "uid", "ip", "deviceType", "bakeKds"). */
    public static void startPrinterSetting(Activity activity, Long uid, String ip, int deviceType, String name) {
        Intent intent = intentFor(activity, KitchenIpInputActivity.class);
        intent.putExtra("uid", uid == null ? 0L : uid);
        intent.putExtra("ip", ip);
        intent.putExtra("name", name);
        intent.putExtra("deviceType", deviceType);
        activity.startActivityForResult(intent, 52795);
    }

    /** The label printer's margins and text spacing (request 69; they are saved before it answers). */
    public static void openOffsetSetting(Activity activity) {
        activity.startActivityForResult(intentFor(activity, cn.valririo.www.android_phone_pos.activity.setting.LabelPrinterOffsetActivity.class), 69);
    }

    /** The label template to print with: the synced label templates' titles ("templateList", AppConfig.template's marked); answers under request 156 with "positionSelected". */
    public static void openTemplateSetting(Activity activity) {
        java.util.ArrayList<String> names = new java.util.ArrayList<>();
        int selected = 0;
        for (cn.valririo.www.vo.SdkLabelPrintingTemplate template : app.repo.LabelTemplateDao.getInstance().query(null, null)) {
            if (AppConfig.template != null && template.getUid() == AppConfig.template.getUid()) {
                selected = names.size();
            }
            names.add(template.getTitle());
        }
        Intent intent = intentFor(activity, PopupLabelTemplateSelectActivity.class);
        intent.putStringArrayListExtra("templateList", names);
        intent.putExtra("positionSelected", selected);
        activity.startActivityForResult(intent, 156);
    }

    // ---- the checkout's pop-ups (CheckoutNewActivity; request codes as its onActivityResult reads them)

    /** Pays with prepaid cards (PrePaidActivity): "intent_pre_data", "useAmount", "payMethod" come back under request 275. */
    public static void toPrepaidCardPay(Activity activity, cn.valririo.www.vo.SdkCustomerPayMethod payMethod, String amount,
                                        Object preData, boolean historyOrder) {
        Intent intent = intentFor(activity, PrePaidActivity.class);
        intent.putExtra("payMethod", payMethod);
        intent.putExtra("paid_amount", amount);
        intent.putExtra("isHistoryOrder", historyOrder);
        activity.startActivityForResult(intent, 275);
    }

    /** The sale's remark typed for the member (PopRemarkAndMarkNoActivity, remark type 2); "remark" comes back. */
    public static void navigateToCustomerRemark(Activity activity, String remark, int requestCode) {
        Intent intent = intentFor(activity, PopRemarkAndMarkNoActivity.class);
        intent.putExtra("intent_type", 2);
        intent.putExtra("intent_remark", remark);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Pays the sale's method by card on the card terminal (request 2022, as startAdyenPay). */
    public static void startSwipingCard(Activity activity) {
        startAdyenPay(activity, app.checkout.SellingManager.payMethod, app.checkout.SellingManager.needPayAmount);
    }

    /** Pays through an external pay app (PayActivity); "payResultData" comes back under request 16841. */
    public static void startExternalPay(Activity activity, cn.valririo.www.vo.SdkCustomerPayMethod payMethod, java.math.BigDecimal amount) {
        Intent intent = intentFor(activity, PayActivity.class);
        intent.putExtra("payMethod", payMethod);
        intent.putExtra("amount", amount);
        activity.startActivityForResult(intent, 16841);
    }

    /** The member's detail (CustomerDetailActivityNew), request 27. */
    public static void navigateToCustomer(Activity activity, cn.valririo.www.vo.SdkCustomer customer) {
        Intent intent = intentFor(activity, CustomerDetailActivityNew.class);
        intent.putExtra("sdkCustomer", customer);
        activity.startActivityForResult(intent, 27);
    }

    /** A traveller a pay code names, offered to become a member (PopTravelerToCustomerActivity); "data" comes back under request 405. */
    public static void navigateToCustomer(Activity activity, cn.valririo.www.mo.MutiCodeToCustomer traveler) {
        Intent intent = intentFor(activity, cn.valririo.www.android_phone_pos.activity.checkout.newDesign.PopTravelerToCustomerActivity.class);
        intent.putExtra("traveler", traveler);
        activity.startActivityForResult(intent, 405);
    }

    /** The amount a pay method takes, typed (as startChangeAmount, request 217). */
    public static void navigateToPay(Activity activity, cn.valririo.www.vo.SdkCustomerPayMethod payMethod, java.math.BigDecimal amount, java.math.BigDecimal restAmount) {
        startChangeAmount(activity, payMethod, amount, restAmount);
    }

    /** The member's points paying money (PopPointExMoneyActivityNew); "usePoint" comes back under request 17. */
    public static void goToPointPay(Activity activity, java.math.BigDecimal pointMoney, java.math.BigDecimal memberPoint, java.math.BigDecimal needPayAmount) {
        Intent intent = intentFor(activity, PopPointExMoneyActivityNew.class);
        intent.putExtra("maxPoint", memberPoint);
        intent.putExtra("maxMoney", needPayAmount);
        activity.startActivityForResult(intent, 17);
    }

    /** The points to pay with, typed (as goToPointPay, request 17). */
    public static void showPointsInputDialog(Activity activity, java.math.BigDecimal usablePoint, Object pointRule, java.math.BigDecimal totalAmount) {
        goToPointPay(activity, java.math.BigDecimal.ZERO, usablePoint, totalAmount);
    }

    /** The prepayment's amount typed (PopAmountInputActivity); "curerentAmount" comes back under request 296. */
    public static void goToPrepayAmountInput(Activity activity, java.math.BigDecimal current, java.math.BigDecimal amount, String title) {
        Intent intent = intentFor(activity, PopAmountInputActivity.class);
        intent.putExtra("curerentAmount", current);
        intent.putExtra("amount", amount);
        intent.putExtra("TITLE", title);
        activity.startActivityForResult(intent, 296);
    }

    /** The promotion (discount rule) picked for the sale (PopCheckoutDiscount, request 218). */
    public static void startPromotionSelect(Activity activity, boolean single, Object selected) {
        inputEntireDiscount(activity, app.checkout.SellingManager.getDiscountPercent());
    }

    /** A pay method's amount in combined pay, at most maxAmount (PopPayInputActivity, request 217). */
    public static void inputPayMethodValue(Activity activity, cn.valririo.www.vo.SdkCustomerPayMethod payMethod, java.math.BigDecimal value, java.math.BigDecimal maxAmount) {
        startChangeAmount(activity, payMethod, value, maxAmount);
    }

    /** The member confirms the payment (PopCustomerConsumeVerifyActivity: password or SMS code, as the type says); RESULT_OK under request 300. */
    public static void toCustomerConfirm(Activity activity, cn.valririo.www.vo.SdkCustomer customer, int type) {
        Intent intent = customerIntent(activity, PopCustomerConsumeVerifyActivity.class, customer);
        intent.putExtra("verifyType", type);
        activity.startActivityForResult(intent, 300);
    }

    /** The member's coupons to use (CustomerCouponSelectActivity), request 201. */
    public static void openCouponPage(Activity activity, boolean single, Object selected) {
        Intent intent = intentFor(activity, CustomerCouponSelectActivity.class);
        intent.putExtra("single", single);
        activity.startActivityForResult(intent, 201);
    }

    /** The settings (general: the pay methods among them). */
    public static void startPaySetting(Activity activity) {
        start(activity, intentFor(activity, GeneralActivity.class));
    }

    /** The checkout's guide over the blurred checkout (CheckoutGuideActivity); request 226. */
    public static void openPopupCheckout(Activity activity) {
        activity.startActivityForResult(intentFor(activity, CheckoutGuideActivity.class), 226);
    }

    /** The whole order's extended properties to pick from (PopRemarkQuickInputEdit), under the request given. */
    public static void openExtSelect(Activity activity, java.util.ArrayList<String> properties, int requestCode) {
        Intent intent = intentFor(activity, RemarkQuickInputActivity.class);
        intent.putStringArrayListExtra("extProperties", properties);
        activity.startActivityForResult(intent, requestCode);
    }
    // ---- a ticket's refund
    /**
     * Returns items of a ticket (RefundProductActivity; request 57, RESULT_OK once refunded): the
     * ticket, what its refunds came to so far and what is left to refund.
     */
    public static void openRefund(Activity activity, cn.valririo.www.mo.Ticket ticket, java.math.BigDecimal allRefundedAmount,
                                  java.math.BigDecimal surplus) {
        Intent intent = intentFor(activity, RefundProductActivity.class);
        intent.putExtra("ticket", ticket);
        intent.putExtra("allRefundedAmount", allRefundedAmount);
        intent.putExtra("surplus", surplus);
        activity.startActivityForResult(intent, 57);
    }
    /** The opening's must-order dishes ordered again, offered to be returned (request 392). */
    public static void startReturnMustOrderItems(Activity activity, cn.valririo.www.vo.SdkRestaurantTable table,
                                                 java.util.ArrayList<cn.valririo.www.hostclient.objects.PendingOrderItem> items) {
        Intent intent = intentFor(activity, cn.valririo.www.android_phone_pos.activity.evvoVel.EvvoVelRefundOpenTableProductActivity.class);
        intent.putExtra("table", table);
        intent.putExtra("data", items);
        activity.startActivityForResult(intent, 392);
    }

    /** A free table tapped on the map, to be opened for its guests (EvvoVelTableBookActivity): the table and its place on the map. */
    public static void startTableBook(Activity activity, cn.valririo.www.vo.SdkRestaurantTable table, int position) {
        Intent intent = intentFor(activity, cn.valririo.www.android_phone_pos.activity.evvoVel.EvvoVelTableBookActivity.class);
        intent.putExtra("argu_table", table);
        intent.putExtra("argu_table_position", position);
        start(activity, intent);
    }

    /** Orders a table's dishes by scanning (ScanningCodeTakeOrderActivity) for the table; RESULT_OK under request 383 once ordered. */
    public static void startScanOrder(Activity activity, cn.valririo.www.vo.SdkRestaurantTable table) {
        Intent intent = intentFor(activity, cn.valririo.www.android_phone_pos.activity.evvoVel.ScanningCodeTakeOrderActivity.class);
        intent.putExtra("table", table);
        activity.startActivityForResult(intent, 383);
    }
    /**
     * Orders a table's dishes (EvvoVelTakeOrderActivity): the table, its state's uid, the pending
     * order and booking it continues (none: null), the ticket group and whether it was booked; answers under request 248.
     */
    public static void startTableOrder(Activity activity, cn.valririo.www.vo.SdkRestaurantTable table, long tableStatusUid,
                                       java.io.Serializable pendingOrder, java.io.Serializable booking, long ticketGroupUid,
                                       boolean fromBooking) {
        Intent intent = new Intent(activity, cn.valririo.www.android_phone_pos.activity.evvoVel.EvvoVelTakeOrderActivity.class);
        intent.putExtra("argu_table", table);
        intent.putExtra("tableStatusUid", tableStatusUid);
        intent.putExtra("pendingOrder", pendingOrder);
        intent.putExtra("booking", booking);
        intent.putExtra("ticketGroupUid", ticketGroupUid);
        intent.putExtra("fromBooking", fromBooking);
        activity.startActivityForResult(intent, 248);
    }
    /** Prints the labels of the selected products after a template is picked (LabelPrintTemplateSelectActivity, showing the counts when asked); request 162. */
    public static void toPrintConfirm(Activity activity, boolean showQty) {
        Intent intent = intentFor(activity, LabelPrintTemplateSelectActivity.class);
        intent.putExtra("args_show_qty", showQty);
        activity.startActivityForResult(intent, 162);
    }
    /** Picks one of the products the intent's barcode matches (PopProductSelectActivity); answers under request 8 with the "chooseProduct". */
    public static void startProductSelect(Activity activity, Intent intent) {
        activity.startActivityForResult(intent, 8);
    }
    // ---- stock flows
    /** The serial numbers of a stock-in line the intent carries ("entity", "giftQty"); answers under request 270 with the "entity". */
    public static void startSerialInput(Activity activity, Intent intent) {
        activity.startActivityForResult(intent, 270);
    }
    /** The serial numbers of a stock-out line chosen from the store's (FlowOutSnSelectActivity); answers under request 311 with the "product". */
    public static void openSnInput(Activity activity, Product product) {
        Intent intent = intentFor(activity, FlowOutSnSelectActivity.class);
        intent.putExtra("product", product);
        activity.startActivityForResult(intent, 311);
    }
    /** The supplier of one product's line, narrowed to the product's suppliers; answers under request 169 with the "supplier". */
    public static void openSupplierSelectForResult(Activity activity, SdkSupplier supplier, long productUid, long supplierUid, String tagFrom) {
        Intent intent = intentFor(activity, PopFlowSupplierSelectActivity.class);
        intent.putExtra("supplier", supplier);
        intent.putExtra("productUid", productUid);
        intent.putExtra("supplierUid", supplierUid);
        intent.putExtra("tag_from", tagFrom);
        activity.startActivityForResult(intent, 169);
    }
    // ---- the self-service kiosk's menu (HysMainActivity)
    /** Leaves the kiosk: the cashier signs in again (request 59: 1 signs out to the welcome screen). */
    public static void startExitHys(Activity activity) {
        activity.startActivityForResult(intentFor(activity, AccountLoginQuickActivity.class), 59);
    }
    /** The shop's settings (the kiosk's back office). */
    public static void startBackend(Activity activity) {
        activity.startActivityForResult(intentFor(activity, SettingActivity.class), 5);
    }
    /** The cashier's settings. */
    public static void startCashierSetting(Activity activity, Intent extras) {
        Intent intent = intentFor(activity, SettingActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivityForResult(intent, 5);
    }
    /** Commits the zero-stock check (request 92: -1 done, 1 goes on checking). */
    public static void startCheckCommit(Activity activity, int type) {
        Intent intent = intentFor(activity, PopCheckCommit.class);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, 92);
    }
    /** The more-functions menu. */
    public static void startMoreMenu(Activity activity) {
        start(activity, intentFor(activity, FunActivity.class));
    }
    /** Looks up a product's stock. */
    public static void startStockQuery(Activity activity) {
        start(activity, intentFor(activity, ProductSearchActivity.class));
    }
    /** Looks up the sales made. */
    public static void startTicketQuery(Activity activity) {
        start(activity, intentFor(activity, HistoryOrderSearchActivity.class));
    }
    /**
     * Adjusts the count of a product sold while the plan ran (PopAdjustSaleProductActivity): its
     * counted quantity, what sold, the adjustment already made and whether it was taken off
     * automatically, of this batch number; RESULT_OK with "product" under request 279.
     */
    public static void openCheckProductEdit(Activity activity, Product product, int position, String sellQty,
                                            String adjustQty, boolean hasAutoAdjustStock, String batchNo) {
        Intent intent = intentFor(activity, PopAdjustSaleProductActivity.class);
        intent.putExtra("product", product);
        intent.putExtra("position", position);
        intent.putExtra("sellQty", sellQty);
        intent.putExtra("adjustQty", adjustQty);
        intent.putExtra("hasSUb", hasAutoAdjustStock);
        intent.putExtra("productBatchUid", batchNo);
        activity.startActivityForResult(intent, 279);
    }
    /** The sales of a product while the plan ran, sellQty in all (CheckSaleProductHistoryActivity). */
    public static void openSaleProductHistory(Activity activity, SdkProduct sdkProduct, String sellQty) {
        Intent intent = intentFor(activity, CheckSaleProductHistoryActivity.class);
        intent.putExtra("sdkProduct", sdkProduct);
        intent.putExtra("sellQty", sellQty);
        activity.startActivity(intent);
    }
    /** Refunds part of a pass product: the money and times (at most maxTimes, -1 any) come back under request 231. */
    public static void navigateToRefundByTimes(Activity activity, int maxTimes) {
        Intent intent = intentFor(activity, PopPassProductInputActivity.class);
        intent.putExtra("refundTimes", maxTimes);
        activity.startActivityForResult(intent, 231);
    }
    /**
     * Refunds a pass product whole: the payment confirmation (guider, remark, print) for the refund of the
     * paid price's share of the times left comes back under request 36.
     */
    public static void navigateToRefund(Activity activity, cn.garravan.valririo.checkout.domain.PassProduct passProduct) {
        java.math.BigDecimal refund = passProduct.getActualTotalPrice().multiply(new java.math.BigDecimal(passProduct.getAvailableTimes()))
                .divide(new java.math.BigDecimal(passProduct.getActualTotalTimes()), 2, java.math.BigDecimal.ROUND_HALF_UP);
        Intent intent = intentFor(activity, PopPayInfoActivity.class);
        intent.putExtra("amount", refund.negate());
        intent.putExtra("type", 0);
        intent.putExtra("singleSelect", true);
        activity.startActivityForResult(intent, 36);
    }
    /** The appointments (BakeAppointmentActivity): its create button answers 1 under request 290, the sale screen's appointment mode. */
    public static void toAppointments(Activity activity) {
        activity.startActivityForResult(intentFor(activity, cn.valririo.www.android_phone_pos.activity.appointment.BakeAppointmentActivity.class), 290);
    }
    /** The appointment settings (AppointmentSettingActivity). */
    public static void startAppointmentSetting(Activity activity) {
        start(activity, intentFor(activity, cn.valririo.www.android_phone_pos.activity.appointment.AppointmentSettingActivity.class));
    }
    /** Picks one of the values (PopStatusSelectorActivity); "defaultPosition" comes back under request 288. */
    public static void startStatusSelect(Activity activity, String[] values, int position) {
        Intent intent = intentFor(activity, PopStatusSelectorActivity.class);
        intent.putExtra("values", values);
        intent.putExtra("defaultPosition", position);
        activity.startActivityForResult(intent, 288);
    }
    /**
     * Picks an appointment's date (between minDate and maxDate, "yyyy-MM-dd") and its start and end times ("HH:mm")
     * in PopAppointmentDatetimePicker; "defaultDate", "startTime" and "endTime" come back under request 289.
     */
    public static void openDateTimePicker(Activity activity, String date, String startTime, String endTime, String minDate, String maxDate) {
        Intent intent = intentFor(activity, "activity.appointment.PopAppointmentDatetimePicker");
        intent.putExtra("defaultDate", date);
        intent.putExtra("startTime", startTime);
        intent.putExtra("endTime", endTime);
        intent.putExtra("minDate", minDate);
        intent.putExtra("maxDate", maxDate);
        activity.startActivityForResult(intent, 289);
    }

    /** Picks the time kind and the date range (PopAppointmentStartEndDatePicker); they come back under request 290. */
    public static void startDatetimeSelect(Activity activity, int timeType, String startDate, String endDate) {
        Intent intent = intentFor(activity, PopAppointmentStartEndDatePicker.class);
        intent.putExtra("timeType", timeType);
        intent.putExtra("startDate", startDate);
        intent.putExtra("endDate", endDate);
        activity.startActivityForResult(intent, 290);
    }
    /** An appointment's detail (BakeAppointmentDetailActivity); a change comes back as RESULT_OK under request 291. */
    public static void startAppointmentDetail(Activity activity, cn.valririo.www.mo.Appointment appointment) {
        Intent intent = intentFor(activity, cn.valririo.www.android_phone_pos.activity.appointment.BakeAppointmentDetailActivity.class);
        intent.putExtra("APPOINTMENT", appointment);
        activity.startActivityForResult(intent, 291);
    }
    /** A product's pictures from the position on (ProductImagesActivity). */
    public static void startProductImages(Activity activity, cn.valririo.www.mo.Product product, int position) {
        Intent intent = intentFor(activity, cn.valririo.www.android_phone_pos.activity.product.ProductImagesActivity.class);
        intent.putExtra("product", product);
        intent.putExtra("position", position);
        start(activity, intent);
    }
    /** Picks the product's stock position from the store's list (PopProductCheckActivity); the product comes back under request 388. */
    public static void openStockPosition(Activity activity, cn.valririo.www.mo.Product product) {
        Intent intent = intentFor(activity, PopProductCheckActivity.class);
        intent.putExtra("product", product);
        intent.putExtra("tag_from", "stockPositionAcquiring");
        activity.startActivityForResult(intent, 388);
    }
    /** The photos picked, to look over and crop (PictureEditActivity); the kept "SELECTED_PHOTOS" come back under request 359. */
    public static void openImagePreview(Activity activity, java.util.ArrayList<String> photos) {
        Intent intent = intentFor(activity, cn.valririo.www.android_phone_pos.activity.main.PictureEditActivity.class);
        intent.putExtra("SELECTED_PHOTOS", photos);
        activity.startActivityForResult(intent, 359);
    }
    /** A photo just taken, to turn and crop (PictureCropRotateActivity); its file's "PATH" comes back under request 358. */
    public static void openCameraImage(Activity activity, android.net.Uri imageUri) {
        Intent intent = intentFor(activity, PictureCropRotateActivity.class);
        intent.setData(imageUri);
        intent.putExtra("PATH", imageUri.getPath());
        activity.startActivityForResult(intent, 358);
    }
    /** A photo of the app's files, to turn and crop (PictureCropRotateActivity); its new file's "PATH" comes back under request 358. */
    public static void toPictureCrop(Activity activity, String path) {
        openCameraImage(activity, android.net.Uri.fromFile(new java.io.File(path)));
    }
    /** The promotions the kiosk hides (PopPromotionHideChooseActivity). */
    public static void openPromotion(Activity activity) {
        start(activity, intentFor(activity, PopPromotionHideChooseActivity.class));
    }
    /**
     * The reason for a table's dish operation (EvvoVelReasonInputActivity; type 0 a dish returned,
     * 1 an order deleted, 2 a dish given), the text so far; answers "type" and "msg" under request 294.
     */
    public static void openGiveReason(Activity activity, String msg, int type) {
        Intent intent = intentFor(activity, EvvoVelReasonInputActivity.class);
        intent.putExtra("msg", msg);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, 294);
    }
    /** The batches of the product with this uid, each count typed in (PopBatchEditSelectorActivity, "from" checkMode); RESULT_OK under request 334. */
    public static void openBatchProducts(Activity activity, long productUid, int checkMode) {
        activity.startActivityForResult(intentFor(activity, PopBatchEditSelectorActivity.class)
                .putExtra("sdkProduct", app.repo.ProductDao.getInstance().findProductByUid(productUid)).putExtra("from", checkMode), 334);
    }
    /**
     * Picks the products of one list of the RFID plan (listType 1 not counted, 3 above the stock), as sorted and
     * filtered there, to adjust their counts (rfid.ProductSelectActivity); RESULT_OK under request 336.
     */
    public static void openRfidAdjust(Activity activity, int listType, int sortMode, boolean hideZeroStock) {
        activity.startActivityForResult(intentFor(activity, cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.rfid.ProductSelectActivity.class)
                .putExtra("from", listType).putExtra("orderType", sortMode).putExtra("hideZeroStock", hideZeroStock), 336);
    }

    // ---- a refund's batches
    /** The batches of a ticket line to return (PopProductBatchActivity); answers under request 283 with "product" and "position". */
    public static void openProductBatchCheck(Activity activity, Product product, int position, boolean refund) {
        Intent intent = intentFor(activity, PopProductBatchActivity.class);
        intent.putExtra("product", product);
        intent.putExtra("position", position);
        intent.putExtra("refund", refund);
        activity.startActivityForResult(intent, 283);
    }
    /** A new batch's number and dates (PopProductBatchAddDatetimePicker); answers under request 317. */
    public static void startAddBatch(Activity activity) {
        activity.startActivityForResult(intentFor(activity, PopProductBatchAddDatetimePicker.class), 317);
    }

    /** A product of a category list opened to edit (UploadPictureActivity, "product": the SdkProduct); request 183. */
    public static void goEditProduct(Activity activity, Product product) {
        Intent intent = intentFor(activity, UploadPictureActivity.class);
        intent.putExtra("product", product.getSdkProduct());
        activity.startActivityForResult(intent, 183);
    }
    /** Holds the cart from the cart screen (HangTableActivity, request 290); pickType: what it is held as. */
    public static void startHang(Activity activity, int pickType) {
        Intent intent = intentFor(activity, HangTableActivity.class);
        intent.putExtra("pickType", pickType);
        activity.startActivityForResult(intent, 290);
    }
    /** A cart line's detail from the cart screen (request 9, as openProductDetail). */
    public static void startProductDetail(Activity activity, Intent intent) {
        openProductDetail(activity, intent);
    }
    /** Picks a cart combo's products again (ComboSelectActivity, the sale's row at position); the combo's "qty" comes back under request 10. */
    public static void startComboProductSelect(Activity activity, String comboName, java.util.List<?> combos, java.math.BigDecimal comboPrice,
                                               java.math.BigDecimal comboPriceMax, int position) {
        startComboSelect(activity, comboName, combos, comboPrice, comboPriceMax, position, -1, null, false);
    }

    /** The refund mode's returned and exchanged lines, checked out from there (request 349: done, or 1 cleared). */
    public static void toRefundCheckout(androidx.fragment.app.Fragment fragment) {
        fragment.startActivityForResult(intentFor(fragment.requireActivity(), RefundExchangeListActivity.class), 349);
    }

    /** The RFID check of a plan type under the plan's name (ProductCheckActivity); RESULT_OK (the plan is made) under request 262. */
    public static void startRfidCheck(Activity activity, int planType, String planName) {
        Intent intent = intentFor(activity, ProductCheckActivity.class);
        intent.putExtra("planType", planType);
        intent.putExtra("args", planName);
        activity.startActivityForResult(intent, 262);
    }

    /** A category's children for a sub plan (GroupCheckChildCtgSelectActivity); the "parentCategory" comes back under request 133. */
    public static void startChildCategorySelect(Activity activity, cn.valririo.www.vo.SdkCategoryOption parent,
                                                java.util.List<cn.valririo.www.vo.SdkCategoryOption> children) {
        Intent intent = intentFor(activity, cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.groupCheck.GroupCheckChildCtgSelectActivity.class);
        intent.putExtra("parentCategory", parent);
        intent.putExtra("childCategories", new java.util.ArrayList<>(children));
        activity.startActivityForResult(intent, 133);
    }

    /** The counting statistics of a category's children (CtgCheckCtgStatisticsActivity). */
    public static void startCtgStatisticsActivity(Activity activity, cn.garravan.valririo.sync.entity.SyncCategoryStockTakingStatistics statistics,
                                                  SyncStockTakingPlan plan, int from) {
        Intent intent = intentFor(activity, cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck.CtgCheckCtgStatisticsActivity.class);
        intent.putExtra("statistics", statistics);
        intent.putExtra("plan", plan);
        intent.putExtra("from", from);
        start(activity, intent);
    }

    /** The products of a category of the plan, to count (CheckCtgProductActivity). */
    public static void startCtgProductActivity(Activity activity, int from, cn.valririo.www.vo.SdkCategoryOption option, SyncStockTakingPlan plan) {
        Intent intent = intentFor(activity, CheckCtgProductActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("ctgOption", option);
        intent.putExtra("plan", plan);
        start(activity, intent);
    }
    /** An amount typed, at most max (PopAmountInputActivity, the max shown after hint); "curerentAmount" comes back under request 296. */
    public static void toAmountInput(Activity activity, java.math.BigDecimal current, java.math.BigDecimal max, String title, String hint) {
        Intent intent = intentFor(activity, PopAmountInputActivity.class);
        intent.putExtra("curerentAmount", current);
        intent.putExtra("amount", max);
        intent.putExtra("TITLE", title);
        intent.putExtra("AMOUNT_HINT", hint);
        activity.startActivityForResult(intent, 296);
    }

    /** The scale barcode format choice (CurrencyConfig.scaleBarcodeOptions); answers under request 155 with "selectedPosition". */
    public static void startScaleBarcodeFormatSelect(Activity activity, int selectedPosition) {
        activity.startActivityForResult(cn.valririo.www.android_phone_pos.activity.setting.ValueSelectActivity.createIntent(activity,
                activity.getString(R.string.scale_barcode_format), app.config.CurrencyConfig.scaleBarcodeOptions, selectedPosition), 155);
    }

    /** Asks to confirm a data sync (PopCheckCommit); RESULT_OK under request 213. */
    public static void openSync(Activity activity) {
        Intent intent = intentFor(activity, PopCheckCommit.class);
        intent.putExtra("msg", activity.getString(R.string.data_sync_confirm));
        activity.startActivityForResult(intent, 213);
    }

    /** Searches the points mall's products (productMode) or coupons; an exchange made there comes back like the mall's. */
    public static void openPointSearch(Activity activity, cn.valririo.www.vo.SdkCustomer customer, boolean productMode) {
        Intent intent = customerIntent(activity, PointSearchActivity.class, customer);
        intent.putExtra("productMode", productMode);
        activity.startActivityForResult(intent, 236);
    }

    /** A coupon of the points mall (PointCouponActivity); RESULT_OK under request 254 once it may be exchanged. */
    public static void startCouponExchange(Activity activity, cn.valririo.www.vo.SdkCustomer customer,
            cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeRule rule, cn.valririo.www.vo.SdkPromotionCoupon coupon) {
        Intent intent = customerIntent(activity, PointCouponActivity.class, customer);
        intent.putExtra("syncCustomerPointExchangeRule", rule);
        intent.putExtra("coupon", coupon);
        activity.startActivityForResult(intent, 254);
    }

    /** A product of the points mall to exchange (PointProductActivity); the rule, item and product come back under request 237. */
    public static void startPointExchange(Activity activity, cn.valririo.www.vo.SdkCustomer customer,
            cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeRule rule,
            cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeRuleItem item) {
        Intent intent = customerIntent(activity, "activity.customer.point_mall.PointProductActivity", customer);
        intent.putExtra("syncCustomerPointExchangeRule", rule);
        intent.putExtra("syncCustomerPointExchangeRuleItem", item);
        activity.startActivityForResult(intent, 237);
    }

    /** The checkout of a points exchange that also takes cash (request 16: RESULT_OK paid, 0 cancelled). */
    public static void startPointExchangeFlow(Activity activity, Intent data) {
        Intent intent = intentFor(activity, CheckoutNewActivity.class);
        intent.putExtras(data);
        activity.startActivityForResult(intent, 16);
    }

    /** Picks values of a list (PopValueMultiSelectActivity, request 275): the picked ones come back under "valueSelected". */
    public static void showMultiSelect(Activity activity, java.util.List<cn.valririo.www.mo.SelectValue> values,
                                       java.util.ArrayList<cn.valririo.www.mo.SelectValue> selected, String title) {
        Intent intent = intentFor(activity, PopValueMultiSelectActivity.class);
        intent.putParcelableArrayListExtra("values", new java.util.ArrayList<>(values));
        intent.putParcelableArrayListExtra("valueSelected", selected);
        intent.putExtra("valueTitle", title);
        activity.startActivityForResult(intent, 275);
    }

    // ---- price-label collecting

    /**
     * A collected product's detail (PopCollectProductDetailActivity): type 0 adds it, 1 removes the row at
     * position; the same extras ("data", "position", "TYPE") come back under request 364.
     */
    public static void toLabelProductEdit(Activity activity, cn.valririo.www.mo.Product product, int position, int type) {
        Intent intent = intentFor(activity, PopCollectProductDetailActivity.class);
        intent.putExtra("data", product);
        intent.putExtra("position", position);
        intent.putExtra("TYPE", type);
        activity.startActivityForResult(intent, 364);
    }

    /**
     * The choice among the promotions of a product (PopProductPromotionSelectActivity); the product with
     * the chosen rule comes back as "product" under request 366.
     */
    public static void toPromotionSelect(Activity activity, cn.valririo.www.mo.Product product,
            java.util.ArrayList<cn.valririo.www.vo.ProductPromotionRule> rules) {
        Intent intent = intentFor(activity, cn.valririo.www.android_phone_pos.activity.product.PopProductPromotionSelectActivity.class);
        intent.putExtra("product", product);
        intent.putExtra("promotionRules", rules);
        activity.startActivityForResult(intent, 366);
    }

    /** The commit of collected products for price labels (PopCollectProductCommitActivity); RESULT_OK under request 365. */
    public static void toPriceLabelPrint(Activity activity, java.util.List<cn.valririo.www.mo.Product> products) {
        Intent intent = intentFor(activity, PopCollectProductCommitActivity.class);
        intent.putExtra("product_list", new java.util.ArrayList<>(products));
        activity.startActivityForResult(intent, 365);
    }

    /**
     * The trace-code collecting of a product (ProductTraceCodeCollectActivity; scanMode 0 the camera, 1 the scanner); the
     * product with its codes comes back as "product" under request 302.
     */
    public static void openProductDetail(Activity activity, cn.valririo.www.mo.Product product, int scanMode) {
        Intent intent = intentFor(activity, ProductTraceCodeCollectActivity.class);
        intent.putExtra("product", product);
        intent.putExtra("type", scanMode);
        activity.startActivityForResult(intent, 302);
    }

    /** The edit of the picked lines of a stock-in order together (FlowInOrderBatchEditActivity); "produce" comes back under request 332. */
    public static void startFlowInOrderBatchEdit(Activity activity, Intent intent) {
        activity.startActivityForResult(intent, 332);
    }

    /** The stall check tasks waiting to be received (request 396). */
    public static void openStallTaskReceive(Activity activity) {
        activity.startActivityForResult(intentFor(activity, StallCheckTaskReceiveActivity.class), 396);
    }

    /** Adjusts the RFID plan's counts of the picked products (RfidCheckAdjustActivity; RESULT_OK under request 335). */
    public static void startRfidAdjustActivity(Activity activity, int from, java.util.ArrayList<Long> productUids) {
        activity.startActivityForResult(intentFor(activity, cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.rfid.RfidCheckAdjustActivity.class)
                .putExtra("from", from).putExtra("productUids", productUids), 335);
    }

    /** A number typed in (see goNumberInput) for the screen's target, answered back with it under request 264. */
    public static void goToNumberInput(Activity activity, int type, int number, String title, int target) {
        Intent intent = intentFor(activity, PopNumInputActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("number", String.valueOf(number));
        intent.putExtra("title", title);
        intent.putExtra("target", target);
        activity.startActivityForResult(intent, 264);
    }

    /** The dishes a table's opening requires, for its guests (EvvoVelOpenTableActivity); answers under request 273. */
    public static void goToTableOrder(Activity activity, int peopleCount, boolean dishesPrepare) {
        Intent intent = intentFor(activity, EvvoVelOpenTableActivity.class);
        intent.putExtra("peopleCnt", peopleCount);
        intent.putExtra("dishesPrepare", dishesPrepare);
        activity.startActivityForResult(intent, 273);
    }

    /** The cashier who opens a table picked (PopCashierChooseActivity, the current one marked); answers "sdkCashierUid" under request 394. */
    public static void goToCashierSelect(Activity activity, long sdkCashierUid) {
        Intent intent = intentFor(activity, PopCashierChooseActivity.class);
        intent.putExtra("sdkCashierUid", sdkCashierUid);
        activity.startActivityForResult(intent, 394);
    }

    /**
     * A combo group's products picked (ComboSelectActivity) for groupQty combos, at most maxQty; answers
     * "product_list" under request 10.
     */
    public static void startComboSelect(Activity activity, String groupName, java.util.List combos, java.math.BigDecimal minComboPrice,
                                        java.math.BigDecimal maxComboPrice, int maxComboPosition, int maxQty,
                                        java.math.BigDecimal groupQty, boolean isReturnProducts) {
        Intent intent = intentFor(activity, ComboSelectActivity.class);
        intent.putExtra("groupName", groupName);
        intent.putExtra("minComboPrice", minComboPrice);
        intent.putExtra("maxComboPrice", maxComboPrice);
        intent.putExtra("maxComboPosition", maxComboPosition);
        intent.putExtra("maxQty", maxQty);
        intent.putExtra("groupQty", groupQty);
        intent.putExtra("isReturnProducts", isReturnProducts);
        app.config.UserSession.sellingManager.state.promotionCombos = combos;
        activity.startActivityForResult(intent, 10);
    }

    /** A combo group's dishes picked (ComboSelectActivity) for this many combos; answers "product_list" under request 10. */
    public static void openComboPicker(Activity activity, String comboName, java.util.List<?> combos, java.math.BigDecimal comboPrice,
                                       java.math.BigDecimal comboPriceMax, int position, Product mainProduct, java.math.BigDecimal qty,
                                       boolean edit) {
        Intent intent = intentFor(activity, ComboSelectActivity.class);
        intent.putExtra("groupName", comboName);
        intent.putExtra("minComboPrice", comboPrice);
        intent.putExtra("maxComboPrice", comboPriceMax);
        intent.putExtra("maxComboPosition", position);
        intent.putExtra("groupQty", qty);
        intent.putExtra("edit", edit);
        app.config.UserSession.sellingManager.state.promotionCombos = (java.util.List) combos;
        activity.startActivityForResult(intent, 10);
    }

    /** A prepaid card's detail and uses (PrepaidCardDetailActivity). */
    public static void openDetail(Activity activity) {
        start(activity, intentFor(activity, PrepaidCardDetailActivity.class));
    }

    /** Buying prepaid cards by a range of card numbers (PrepaidCardBatchBuyActivity). */
    public static void startBatchBuy(Activity activity) {
        start(activity, intentFor(activity, PrepaidCardBatchBuyActivity.class));
    }

    /** Registers a new member (CustomerAddActivity); RESULT_OK under request 27. */
    public static void openCustomerRegister(Activity activity) {
        activity.startActivityForResult(intentFor(activity, CustomerAddActivity.class), 27);
    }

    /** A coupon's detail pop-up (PopCouponDetailActivity); taking it answers under request 202 with "args_coupon". */
    public static void toCouponDetail(Activity activity, cn.valririo.www.vo.CustomerPromotionCoupon coupon, cn.valririo.www.mo.CustomerCouponStatus status) {
        Intent intent = intentFor(activity, PopCouponDetailActivity.class);
        intent.putExtra("args_coupon", coupon);
        intent.putExtra("args_coupon_status", status);
        activity.startActivityForResult(intent, 202);
    }

    /** The sale's member's coupons, the ones not usable among them (CustomerCouponActivity). */
    public static void toDisabledCoupons(Activity activity) {
        goToCouponList(activity, false, app.config.UserSession.sellingManager.state.customerCoupons);
    }

    /** The pictures of the colours picked (ColorPictureActivity, the colours under "intentSelected"); the edited colours come back under request 246, same key. */
    public static void startColorSizeSelect(Activity activity, java.util.ArrayList<cn.valririo.www.vo.SdkProductColorSize> colors) {
        Intent intent = intentFor(activity, "activity.product.ColorPictureActivity");
        intent.putExtra("intentSelected", colors);
        activity.startActivityForResult(intent, 246);
    }

    /** Picks colours (type 1) beside the ones given (ProductColorSizeSettingActivity); RESULT_OK under request 178 with "intentType" and "intentSelected". */
    public static void launchColorSizeSelect(Activity activity, int type, java.util.ArrayList<cn.valririo.www.vo.SdkProductColorSize> selected) {
        Intent intent = intentFor(activity, ProductColorSizeSettingActivity.class);
        intent.putExtra("intentType", type);
        intent.putExtra("intentSelected", selected);
        activity.startActivityForResult(intent, 178);
    }

    /** Picks sizes (type 2) beside the ones given, for these colours (ProductColorSizeSettingActivity); answers as launchColorSizeSelect. */
    public static void launchSizeSelect(Activity activity, int type, java.util.ArrayList<cn.valririo.www.vo.SdkProductColorSize> selected,
                                        java.util.ArrayList<cn.valririo.www.vo.SdkProductColorSize> colors) {
        Intent intent = intentFor(activity, ProductColorSizeSettingActivity.class);
        intent.putExtra("intentType", type);
        intent.putExtra("intentSelected", selected);
        intent.putExtra("intentColorSelected", colors);
        activity.startActivityForResult(intent, 178);
    }

    /** Picks a colour (type 1) or size (type 2) of the given ones (PopColorSelector); RESULT_OK under request 181 with "intentSelected". */
    public static void startColorSizeSelect(Activity activity, int type, java.util.ArrayList<cn.valririo.www.vo.SdkProductColorSize> colorSizes, cn.valririo.www.vo.SdkProductColorSize selected) {
        Intent intent = intentFor(activity, PopColorSelector.class);
        intent.putExtra("intentType", type);
        intent.putExtra("data", colorSizes);
        intent.putExtra("intentSelected", selected);
        activity.startActivityForResult(intent, 181);
    }
    /** A product's stock position, looked over (PopProductStockPosition, the "sdkProduct"). */
    public static void goStockPosition(Activity activity, SdkProduct sdkProduct) {
        Intent intent = intentFor(activity, PopProductStockPosition.class);
        intent.putExtra("sdkProduct", sdkProduct);
        start(activity, intent);
    }

    /** A product's picture at full size, by its address, in the device's image viewer. */
    public static void goProductImage(Activity activity, String imgUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(android.net.Uri.parse(imgUrl), "image/*");
        start(activity, intent);
    }

    /** The stock search by keyword, code or stock position (WholeSaleStockSearchActivity). */
    public static void goStockSearch(Activity activity) {
        start(activity, intentFor(activity, WholeSaleStockSearchActivity.class));
    }

    // ---- the older checkout (CheckoutActivity)

    /** The points to pay with (the older PopPointExMoneyActivity); "usePoint" comes back under request 17. */
    public static void openPointExchange(Activity activity, float usePoint, java.math.BigDecimal maxPoint, java.math.BigDecimal maxMoney) {
        Intent intent = intentFor(activity, PopPointExMoneyActivity.class);
        intent.putExtra("usePoint", usePoint);
        intent.putExtra("maxPoint", maxPoint);
        intent.putExtra("maxMoney", maxMoney);
        activity.startActivityForResult(intent, 17);
    }

    /** The sale's delivery type (PopDeliveryChooseActivity); "deliveryType" comes back under request 78. */
    public static void openDeliveryChoose(Activity activity, Intent intent) {
        activity.startActivityForResult(intent, 78);
    }

    /** The mall's member for the sale (PopOuterCustomerActivity); "OUT_CUSTOMER" comes back under request 174. */
    public static void openOuterCustomer(Activity activity, cn.valririo.www.mo.OuterCustomer customer) {
        Intent intent = intentFor(activity, PopOuterCustomerActivity.class);
        intent.putExtra("OUT_CUSTOMER", customer);
        activity.startActivityForResult(intent, 174);
    }

    /** The card swiped to pay ("card_no" under request 141). */
    public static void openSwipeCard(Activity activity) {
        activity.startActivityForResult(intentFor(activity, cn.valririo.www.android_phone_pos.activity.checkout.SwipingCardActivity.class), 141);
    }

    /** Registers a new member (CustomerAddActivity) starting from the keyword a search did not find ("searchKey"). */
    public static void startAddCustomer(Activity activity, String keyword) {
        Intent intent = intentFor(activity, CustomerAddActivity.class);
        intent.putExtra("searchKey", keyword);
        start(activity, intent);
    }

    // ---- wholesale billing (BillingActivity, WholeSaleActivity)

    /** The customer picker of a bill (request 27). */
    public static void startCustomerChoose(Activity activity) {
        goToCustomerSearch(activity);
    }

    /** The detail of the bill's customer the intent names. */
    public static void startCustomerDetail(Activity activity, Intent intent) {
        goToCustomerDetail(activity, intent);
    }

    /** The warehouse picker, at the current warehouse; answers under request 143 with "selected_user". */
    public static void startWarehouseSelect(cn.valririo.www.mo.RepertoryUser warehouse, Activity activity) {
        Intent intent = intentFor(activity, cn.valririo.www.android_phone_pos.activity.wholesale.WarehouseSelectorActivity.class);
        intent.putExtra("selected_user", warehouse);
        activity.startActivityForResult(intent, 143);
    }

    /** A single choice from the items (as showChoiceDialog; request 75). */
    public static void startSingleChoice(Activity activity, String title, String[] items, int defaultPosition) {
        showChoiceDialog(activity, title, items, defaultPosition);
    }

    /**
     * The wholesale order screen (WholeSaleActivity) for a bill: its sale mode as "stockFlowType"
     * (1 normal, 2 picking), guider and refund flag; answers under request 144 (1: the cart cleared).
     */
    public static void startProductAdd(Activity activity, int saleMode, cn.valririo.www.vo.SdkGuider guider, boolean isRefund) {
        Intent intent = intentFor(activity, WholeSaleActivity.class);
        intent.putExtra("stockFlowType", saleMode);
        intent.putExtra("selectedGuider", guider);
        intent.putExtra("isRefund", isRefund);
        activity.startActivityForResult(intent, 144);
    }

    /** A wholesale line's quantity input (PopProductQuantityAddActivity: "product", "position"); answers under request 207. */
    public static void startWholeSaleInput(Activity activity, Intent intent) {
        activity.startActivityForResult(intent, 207);
    }

    /** The placed wholesale order with this number (request 147). */
    public static void openOrderResult(Activity activity, String orderNo) {
        Intent intent = intentFor(activity, cn.valririo.www.android_phone_pos.activity.wholesale.WholeSaleOrderResultActivity.class);
        intent.putExtra("orderNo", orderNo);
        activity.startActivityForResult(intent, 147);
    }

    /** The wholesale order's camera scan (its remarks, sale mode, guider); answers under request 146. */
    public static void openOrderSettings(Activity activity, String remark, String internalRemark, int stockFlowType,
                                         cn.valririo.www.vo.SdkGuider guider, boolean isRefund) {
        Intent intent = new Intent(activity, cn.valririo.www.android_phone_pos.activity.wholesale.WholeSaleScanSeachActivity.class);
        intent.putExtra("remark", remark);
        intent.putExtra("internalRemark", internalRemark);
        intent.putExtra("stockFlowType", stockFlowType);
        intent.putExtra("selectedGuider", guider);
        intent.putExtra("isRefund", isRefund);
        activity.startActivityForResult(intent, 146);
    }

    /** The remark input for an internal remark; answers under request 42 with resultCode and the "remark". */
    public static void openInternalRemark(Activity activity, String remark, int resultCode) {
        Intent intent = intentFor(activity, PopTopRemark.class);
        intent.putExtra("remark", remark);
        intent.putExtra("resultCode", resultCode);
        activity.startActivityForResult(intent, 42);
    }

    // ---- AI study (AiStudyActivity)

    /** The products learnt for recognition. */
    public static void toAiStudyList(Activity activity) {
        start(activity, intentFor(activity, AiStudyListActivity.class));
    }

    // ---- production

    /**
     * The quantity and materials of a production line (PopProduceQtyActivityNew); answers under
     * request 212 with "productUid" and "remark" (result 1: the line was taken off).
     */
    public static void openProductRemark(Activity activity, int position, String remark, boolean resetStockQty) {
        Intent intent = intentFor(activity, PopProduceQtyActivityNew.class);
        intent.putExtra("produceProductPosition", position);
        intent.putExtra("remark", remark);
        intent.putExtra("HAS_RESET_STOCK_QTY", resetStockQty);
        activity.startActivityForResult(intent, 212);
    }

    /** The producer picker (ProducerSelectActivity); answers under request 209 with the "producer". */
    public static void openProducerSelect(Activity activity) {
        activity.startActivityForResult(intentFor(activity, cn.valririo.www.android_phone_pos.activity.produce.ProducerSelectActivity.class), 209);
    }

    /** The products offered for production (ProduceAddProductActivity). */
    public static void openProductSelect(Activity activity) {
        start(activity, intentFor(activity, ProduceAddProductActivity.class));
    }

    /** A category's products offered for production (ProduceCtgProductActivity); RESULT_OK under request 211 when done. */
    public static void openProductList(Activity activity, String categoryName, java.util.List<Long> productUids, long categoryUid) {
        Intent intent = intentFor(activity, cn.valririo.www.android_phone_pos.activity.produce.ProduceCtgProductActivity.class);
        intent.putExtra("categoryName", categoryName);
        intent.putExtra("productUids", new java.util.ArrayList<>(productUids));
        intent.putExtra("categoryUid", categoryUid);
        activity.startActivityForResult(intent, 211);
    }

    /** The remark input (PopTopRemark) answering under the request given; the remark screen offers no reset. */
    public static void startRemarkActivity(Activity activity, String remark, boolean resettable, int requestCode) {
        Intent intent = intentFor(activity, PopTopRemark.class);
        intent.putExtra("remark", remark);
        activity.startActivityForResult(intent, requestCode);
    }

    // ---- outbound

    /** The product search as startProductSearch, its prices those of the price type (PriceType ordinal). */
    public static void startProductSearch(Activity activity, long categoryUid, int target, int priceType) {
        Intent intent = intentFor(activity, ProductSearchActivity.class);
        intent.putExtra("categoryUid", categoryUid);
        intent.putExtra("target", target);
        intent.putExtra("priceType", priceType);
        activity.startActivityForResult(intent, 19);
    }

    /** The remark input for a remark of this type; answers with the "remark" under request 277 (14: an outbound), 342 (2: the dish cart's order). */
    public static void startRemark(Activity activity, String remark, int remarkType) {
        Intent intent = intentFor(activity, PopTopRemark.class);
        intent.putExtra("remark", remark);
        intent.putExtra("remarkType", remarkType);
        activity.startActivityForResult(intent, remarkType == 2 ? 342 : 277);
    }

    /** The choice of a supplier of UserSession.supplierData; answers under request 75 (title "Supplier"). */
    public static void openSupplierPicker(Activity activity, int defaultPosition) {
        cn.valririo.www.vo.SdkSupplier[] suppliers = app.config.UserSession.supplierData;
        String[] names = new String[suppliers.length];
        for (int i = 0; i < suppliers.length; i++) {
            names[i] = suppliers[i].getName();
        }
        showChoiceDialog(activity, activity.getString(R.string.supplier), names, defaultPosition);
    }

    /** A single choice from the items; answers under request 75 (see showChoiceDialog). */
    public static void showPickerDialog(Activity activity, String title, String[] items, int defaultPosition, boolean closeOnPick) {
        showChoiceDialog(activity, title, items, defaultPosition);
    }

    /** Starts the screen the caller has built. */
    public static void launchActivity(Activity activity, Intent intent) {
        start(activity, intent);
    }

    /** The date picker (PopTimePickerActivity) with the caller's extras; "defaultStartDatetime" comes back under request 353. */
    public static void startTimePicker(Activity activity, Intent intent) {
        activity.startActivityForResult(intent, 353);
    }

    /** Chooses the item of a cash income or expense (request 119: "selectedStyle" comes back). */
    public static void startIncomeExpenseStyleChoose(Activity activity, cn.valririo.www.vo.SdkSyncIncomeExpenseStyle selectedStyle, String title) {
        Intent intent = new Intent(activity, cn.valririo.www.android_phone_pos.activity.product.IncomeExpenseStyleSelectActivity.class);
        intent.putExtra("selectedStyle", selectedStyle);
        intent.putExtra("title", title);
        activity.startActivityForResult(intent, 119);
    }

    /** The collected quantity of a product (checkMode "from"); answers under request 103 with "product". */
    public static void showProductQuantityDialog(Activity activity, Product product, int checkMode, boolean canEditQty) {
        Intent intent = intentFor(activity, PopMultiCheckDataCollectActivity.class);
        intent.putExtra("product", product);
        intent.putExtra("from", checkMode);
        intent.putExtra("canEditQty", canEditQty);
        activity.startActivityForResult(intent, 103);
    }

    /** The collecting of the task CollectDataManager holds, the intent's screen (request 350: the shelves reload after it). */
    public static void startCollectingMode(Activity activity, Intent intent) {
        activity.startActivityForResult(intent, 350);
    }

    // ---- multi check (multiCheck/*) and committed sub plans

    /** A committed sub plan's category range (CtgCheckCtgRangeActivity) over the plan's categories; "from" goes on to its product lists. */
    public static void openPlanScope(Activity activity, SyncStockTakingPlan plan, java.util.List<cn.valririo.www.vo.SdkCategoryOption> categories, int from) {
        Intent intent = intentFor(activity, CtgCheckCtgRangeActivity.class);
        intent.putExtra("plan", plan);
        intent.putExtra("subprojectCategories", new java.util.ArrayList<>(categories));
        intent.putExtra("from", from);
        start(activity, intent);
    }

    /** A summary list of the plan (the same summary types as toCheckedProducts). */
    public static void openSummaryProducts(Activity activity, int summaryType) {
        toCheckedProducts(activity, summaryType);
    }

    /** Picks one of these categories (PopMultiCheckSubCategoryActivity); answers under request 104 with "defaultPosition". */
    public static void openCategoryList(Activity activity, java.util.List<cn.valririo.www.vo.SdkCategoryOption> categories, int from) {
        Intent intent = intentFor(activity, PopMultiCheckSubCategoryActivity.class);
        intent.putExtra("categories", new java.util.ArrayList<>(categories));
        intent.putExtra("from", from);
        activity.startActivityForResult(intent, 104);
    }

    /** A category's products to count (CheckCtgProductActivity); RESULT_OK (counts changed) or 1 (plan changed) under request 98. */
    public static void startCheck(Activity activity, int from, cn.valririo.www.vo.SdkCategoryOption option, SyncStockTakingPlan plan) {
        activity.startActivityForResult(intentFor(activity, CheckCtgProductActivity.class)
                .putExtra("from", from).putExtra("ctgOption", option).putExtra("plan", plan), 98);
    }

    /** The quantity input of a product counted from a category's list; answers under request 103 as toCheckProductEdit. */
    public static void openProductCheck(Activity activity, Product product, int position, int from) {
        toCheckProductEdit(activity, product, position, null, from, null, true);
    }

    /** The tag binding of the intent's product (EvvoVelRFIDProductBindingActivity; request 362: its "msg" is shown). */
    public static void startRfidProductBinding(Activity activity, Intent intent) {
        activity.startActivityForResult(intent, 362);
    }

    /** The stock-in line check screen the intent names; answers under request 22 with the "product". */
    public static void startProductCheck(Activity activity, Intent intent) {
        activity.startActivityForResult(intent, 22);
    }

    /** The stock-in's code length for taking codes once (PopFlowInCodeLengthSelectActivity); answers under request 406 with the "value". */
    public static void startFlowInCodeLengthSelect(Activity activity, String[] values, int defaultPosition) {
        Intent intent = intentFor(activity, cn.valririo.www.android_phone_pos.activity.product.PopFlowInCodeLengthSelectActivity.class);
        intent.putExtra("values", values);
        intent.putExtra("defaultPosition", defaultPosition);
        activity.startActivityForResult(intent, 406);
    }

    /** The stock-in scanner's manual input (PopFlowSearchActivity: barcode, quantity, price); answers under request 166 with the "product". */
    public static void startManualSearch(Activity activity, int supplierType) {
        Intent intent = intentFor(activity, PopFlowSearchActivity.class);
        intent.putExtra("typeSupplier", supplierType);
        activity.startActivityForResult(intent, 166);
    }

    /** Scans the trace codes of the product (ProductTraceCodeScanActivity); the codes come back as "data" under request 401. */
    public static void startProductTraceCode(Activity activity, cn.valririo.www.mo.Product product) {
        Intent intent = intentFor(activity, ProductTraceCodeScanActivity.class);
        intent.putExtra("product", product);
        activity.startActivityForResult(intent, 401);
    }

    // ---- the dish cart (EvvoVelPopShoppingCarListActivity)

    /** The dish cart of the table's ordering; answers under request 387 (RESULT_OK: cleared, 99: ordered, 100: a promotion group). */
    public static void startDishCart(Activity activity, cn.valririo.www.vo.SdkRestaurantTable table) {
        Intent intent = intentFor(activity, cn.valririo.www.android_phone_pos.activity.evvoVel.EvvoVelPopShoppingCarListActivity.class);
        intent.putExtra("table", table);
        activity.startActivityForResult(intent, 387);
    }

    /** A promotion group row of the dish cart (EvvoVelPromotionGroupActivity) for the table or area; RESULT_OK under request 299. */
    public static void startPromotionGroup(Activity activity, int position, cn.valririo.www.vo.SdkRestaurantTable table,
                                           java.io.Serializable combinedArea) {
        Intent intent = intentFor(activity, cn.valririo.www.android_phone_pos.activity.evvoVel.EvvoVelPromotionGroupActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("table", table);
        intent.putExtra("combinedAreaItem", combinedArea);
        activity.startActivityForResult(intent, 299);
    }

    /** A dish not on the menu added to the order (EvvoVelAddTempDishActivity: it goes into the cart itself). */
    public static void startAddTempDish(Activity activity) {
        start(activity, intentFor(activity, cn.valririo.www.android_phone_pos.activity.evvoVel.EvvoVelAddTempDishActivity.class));
    }

    /** How many standard packages of the amount are ordered (PopQuantityInputActivity, by its title); answers the "quantity" under request 329. */
    public static void startStandardPackageSetting(Activity activity, java.math.BigDecimal amount, String title, int type, int position) {
        Intent intent = intentFor(activity, cn.valririo.www.android_phone_pos.activity.evvoVel.PopQuantityInputActivity.class);
        intent.putExtra("amount", amount);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        intent.putExtra("position", position);
        activity.startActivityForResult(intent, 329);
    }

    /** A dish of an area ordered together, its shares among the places (PopEvvoVelCombinedProductEditActivity); answers under request 373. */
    public static void openCombinedProductDetail(Activity activity, Product product, int position) {
        Intent intent = intentFor(activity, PopEvvoVelCombinedProductEditActivity.class);
        intent.putExtra("product", product);
        intent.putExtra("position", position);
        activity.startActivityForResult(intent, 373);
    }

    // ---- the table order detail's screens (EvvoVelOrderDetailActivity answers each under its request code)

    /** The order's dishes picked to return (type 0) or to move (type 1) together (EvvoVelDishOperationActivity); request 367. */
    public static void goBatchDishes(Activity activity, java.util.ArrayList<?> groupOrderItems, int type) {
        Intent intent = intentFor(activity, "activity.evvoVel.EvvoVelDishOperationActivity");
        intent.putExtra("argu_data", groupOrderItems);
        intent.putExtra("argu_dish_type", type);
        activity.startActivityForResult(intent, 367);
    }

    /** The order's dishes picked to give away (EvvoVelDishGiftActivity; the dish tapped, 0 for none); request 368. */
    public static void goGiftDishes(Activity activity, java.util.ArrayList<?> groupOrderItems, long singleGiftDishUid) {
        Intent intent = intentFor(activity, "activity.evvoVel.EvvoVelDishGiftActivity");
        intent.putExtra("argu_data", groupOrderItems);
        intent.putExtra("argu_single_gift_dish_uid", singleGiftDishUid);
        activity.startActivityForResult(intent, 368);
    }

    /** What to do with the dish tapped (EvvoVelPopDishesOperationActivity): which entries show, its gift type; "arg_operation" under request 251. */
    public static void goOrderItemOperation(Activity activity, boolean showEdit, boolean showRefund, boolean showTurn, int giftType) {
        Intent intent = intentFor(activity, "activity.evvoVel.EvvoVelPopDishesOperationActivity");
        intent.putExtra("arg_show_edit", showEdit);
        intent.putExtra("arg_show_refund_dishes", showRefund);
        intent.putExtra("arg_show_turn_dishes", showTurn);
        intent.putExtra("arg_gift_type_dishes", giftType);
        activity.startActivityForResult(intent, 251);
    }

    /** A quantity of the dish typed in (PopQuantityInputActivity; action 1 a return, 2 a move; type 1 a weighed dish); request 329. */
    public static void startQuantityInput(Activity activity, java.math.BigDecimal quantity, String title, int action, int type) {
        startQuantityInputWithName(activity, quantity, title, action, type, null, false);
    }

    /** As startQuantityInput, with the dish's name and whether it is served already. */
    public static void startQuantityInputWithName(Activity activity, java.math.BigDecimal quantity, String title, int action, int type,
                                                  String productName, boolean serveOfFood) {
        Intent intent = intentFor(activity, "activity.evvoVel.PopQuantityInputActivity");
        intent.putExtra("quantity", quantity);
        intent.putExtra("title", title);
        intent.putExtra("action", action);
        intent.putExtra("type", type);
        intent.putExtra("product_name", productName);
        intent.putExtra("is_serve_of_food", serveOfFood);
        activity.startActivityForResult(intent, 329);
    }

    /** The order's service fees (PopEvvoVelServiceFeeEditActivity). */
    public static void goServiceFeeInfo(Activity activity, java.util.List<?> serviceFeeInfos) {
        Intent intent = intentFor(activity, "activity.evvoVel.PopEvvoVelServiceFeeEditActivity");
        intent.putExtra("argu_data", serviceFeeInfos == null ? null : new java.util.ArrayList<>(serviceFeeInfos));
        activity.startActivity(intent);
    }

    /** The table's service bell calls to answer (PopServiceBellOperationActivity); RESULT_OK under request 380. */
    public static void openServiceBellList(Activity activity, java.util.ArrayList<?> serviceBells) {
        Intent intent = intentFor(activity, "activity.evvoVel.PopServiceBellOperationActivity");
        intent.putExtra("data", serviceBells);
        activity.startActivityForResult(intent, 380);
    }

    /** The table's code picture (PopTableSunCodeShowActivity). */
    public static void startImagePreview(Activity activity, String image) {
        Intent intent = intentFor(activity, "activity.evvoVel.PopTableSunCodeShowActivity");
        intent.putExtra("data", image);
        activity.startActivity(intent);
    }

    /** The table's member: picked, changed or taken off (EvvoVelPopCustomerOperationActivity); the change comes on the bus. */
    public static void openCustomerPage(Context context, cn.valririo.www.vo.SdkCustomer customer) {
        Intent intent = intentFor(context, "activity.evvoVel.EvvoVelPopCustomerOperationActivity");
        intent.putExtra("arg_current_customer", customer);
        start(context, intent);
    }

    /** The coupons used on the table's orders (EvvoVelCouponUsedDetailActivity); RESULT_OK under request 383. */
    public static void openCouponPage(Context context, cn.valririo.www.vo.SdkRestaurantTable table) {
        Intent intent = new Intent(context, cn.valririo.www.android_phone_pos.activity.evvoVel.EvvoVelCouponUsedDetailActivity.class);
        intent.putExtra("data", table);
        ((Activity) context).startActivityForResult(intent, 383);
    }

    /** The checkout of a table's order (CheckoutNewActivity): the table, its state's uid, the pending order, a message; request 16. */
    public static void openOrderCheckout(Activity activity, cn.valririo.www.vo.SdkRestaurantTable table, long tableStatusUid,
                                         java.io.Serializable pendingOrder, String msg) {
        Intent intent = intentFor(activity, "activity.checkout.newDesign.CheckoutNewActivity");
        intent.putExtra("argu_table", table);
        intent.putExtra("tableStatusUid", tableStatusUid);
        intent.putExtra("pendingOrder", pendingOrder);
        intent.putExtra("msg", msg);
        activity.startActivityForResult(intent, 16);
    }

    // ---- a product's extended fields (ProductAddExtMsgFragment)

    /**
     * Picks values of a list (PopValueMultiSelectActivity) under the given request code: the picked ones come back
     * under "valueSelected". singleSelect and the last flag are not told apart by the picker (it always takes several).
     */
    public static void startValueSelect(Activity activity, java.util.ArrayList<cn.valririo.www.mo.SelectValue> values,
                                        java.util.ArrayList<cn.valririo.www.mo.SelectValue> selected, int requestCode,
                                        boolean singleSelect, String title, String hint, boolean required) {
        Intent intent = intentFor(activity, PopValueMultiSelectActivity.class);
        intent.putParcelableArrayListExtra("values", values);
        intent.putParcelableArrayListExtra("valueSelected", selected);
        intent.putExtra("valueTitle", title);
        activity.startActivityForResult(intent, requestCode);
    }

    /** startValueSelect with no hint, several values allowed. */
    public static void startSimpleValueSelect(Activity activity, java.util.ArrayList<cn.valririo.www.mo.SelectValue> values,
                                              java.util.ArrayList<cn.valririo.www.mo.SelectValue> selected, int requestCode,
                                              String title, boolean required) {
        startValueSelect(activity, values, selected, requestCode, false, title, null, required);
    }

    /** One of the items (ValueSelectActivity); its index comes back under request 75 as "defaultPosition". */
    public static void startItemSelect(Activity activity, String title, String[] items, int defaultPosition) {
        activity.startActivityForResult(cn.valririo.www.android_phone_pos.activity.setting.ValueSelectActivity
                .createIntent(activity, title, items, defaultPosition), 75);
    }

    /** Which tag groups a product shows (TagGroupSelectActivity); the groups come back marked under request 276 as "values". */
    public static void startTagGroupSelect(Activity activity, java.util.ArrayList<cn.valririo.www.vo.SdkProductTagGroup> tagGroups) {
        Intent intent = intentFor(activity, cn.valririo.www.android_phone_pos.activity.product.TagGroupSelectActivity.class);
        intent.putExtra("values", tagGroups);
        activity.startActivityForResult(intent, 276);
    }

    /** A product's extra barcodes (ExtBarcodeEditActivity); the list comes back under request 375 as "extBarcodes". */
    public static void startExtBarcodeEdit(Activity activity, java.util.ArrayList<String> extBarcodes) {
        Intent intent = intentFor(activity, cn.valririo.www.android_phone_pos.activity.product.ExtBarcodeEditActivity.class);
        intent.putExtra("extBarcodes", extBarcodes);
        activity.startActivityForResult(intent, 375);
    }
}
