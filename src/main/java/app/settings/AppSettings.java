/*
 * Keeps the app's device, printer, sale and account settings as strings in LocationRecorder's
 * key-value store, and offers typed static getters and setters over them. Most getters read one
 * key with a default and convert it: flags are stored as "1"/"0" and tested with equals or
 * Integer.parseInt, numbers go through parseInt, parseLong, Float or BigDecimal, and objects or
 * lists are kept as Gson JSON through the shared gson field or JsonUtil2. Many defaults are worked
 * out on each read from AppConfig's device model and modes, CurrencyConfig checks, Android
 * resources, the brand number rules in BrandNoRuleRepo or UserSession, so an unset key can read
 * differently on different devices. A few members also change in-memory state (AppConfig,
 * AdSettings, the caches cleared by clearLoginCashier) or the database. Some helpers call others
 * in a fixed order, as saveSyncAccount and addLookingHistory do.
 */
package app.settings;

import android.content.res.Resources;
import android.hardware.Camera;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.garravan.valririo.sync.entity.SyncStockTakingPlan;
import cn.garravan.valririo.sync.entity.SyncUserBrandNoRule;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hostclient.objects.ComboShowType;
import cn.valririo.www.mo.AreaDomainConfig;
import cn.valririo.www.mo.BelongerResponseModel;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.ClientSystemSettingOptionValueJson;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.mo.ValririoTocken;
import cn.valririo.www.mo.SalesModelHeader;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.mo.appointment.SaveAppointmentNoData;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.JsonUtil2;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.KdsBakeResult;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkConfiguration;
import cn.valririo.www.vo.SdkProductTagGroup;
import cn.valririo.www.vo.SdkUser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.ad.AdSettings;
import app.api.VipTerminalBinding;
import app.config.AppConfig;
import app.config.CurrencyConfig;
import app.config.UserSession;
import app.crypto.PasswordCipher;
import app.face.FaceEngine;
import app.json.JsonListUtil;
import log.Logger;
import app.repo.BrandNoRuleRepo;
import app.repo.CashierDataCache;
import repo.CustomerCache;
import app.repo.DatabaseHelper;
import app.repo.OrderItemDao;
import app.repo.ProductCache;
import app.repo.ShoppingCartCache;
import app.repo.TableStore;
import app.repo.WebOrderStore;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import aimodel.ModelBase;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AppSettings {


    /**
     * Shared Gson from JsonUtil2; most JSON settings here are written and read through it, so both
     * sides of a pair use the same configuration. Some methods call JsonUtil2.getGson() directly
     * instead, and the dispatch-config pair builds a plain new Gson of its own.
     */
    protected static final Gson gson = JsonUtil2.getGson();

    /**
     * app当前版本号
     */
    public final static String version = AppConfig.isLite() ? "3.0.2" : "0.00";

    /** Verify an online order or reservation as soon as its code finds it. */
    /** Appointments are paid in full when they are made ("fullPrepay" 1), not only delivered ones. */
    public static boolean isFullPrepay() {
        return LocationRecorder.getString("fullPrepay", "0").equals("1");
    }

    /**
     * Key autoVerification, off unless set; any stored text other than exactly "1" reads as off,
     * so this getter does not parse the value.
     */
    public static boolean isAutoVerification() {
        return LocationRecorder.getString("autoVerification", "0").equals("1");
    }

    /**
     * Written by setAutoGetOnlyHangReceipt as "1"/"0"; reads as off until that setter has run.
     */
    public static boolean isAutoGetOnlyHangReceipt() {
        return LocationRecorder.getString("autoGetOnlyHangReceipt", "0").equals("1");
    }

    public static final boolean isClientCheckout() {
        // Unlike the equals("1") getters, this parses the value, so stored text that is not an
        // integer throws NumberFormatException; setClientCheckout only writes "1" or "0". A number
        // other than 1, such as 2, reads as off.
        return Integer.parseInt(LocationRecorder.getString("client_checkout", "0")) == 1;
    }

    public static boolean isFlowBarcodeSearchAccurately() {
        // Defaults to on; setFlowBarcodeSearchAccurately writes this same key, so a saved "0" is
        // the only way to turn it off.
        return LocationRecorder.getString("flowBarcodeSearchAccurately", "1").equals("1");
    }

    public static final boolean isHysShowDetail() {
        // Parsed as an integer with default 1; setHysShowDetail writes "1"/"0", and non-numeric
        // text here would throw NumberFormatException.
        return Integer.parseInt(LocationRecorder.getString("hysShowDetail", "1")) == 1;
    }

    /**
     * 用户设置是否打印标签结束后打印提示
     *
     * @return
     */
    public static boolean isLablePrintEndMsg() {
        // On by default; setLablePrintEndMsg writes the same lable_print_end_msg key.
        return LocationRecorder.getString("lable_print_end_msg", "1").equals("1");
    }

    public static boolean isOpenTableWithoutChooseStation() {
        // Written by setOpenTableWithoutChooseStation; any value other than "1" reads as off.
        return LocationRecorder.getString("OpenTableWithoutChooseStation", "0").equals("1");
    }

    public static boolean isPrintSeparateProduct() {
        // setPrintSeparateProduct writes this key; off unless it has stored "1".
        return LocationRecorder.getString("printSeparateProduct", "0").equals("1");
    }


    public static int getScaleType() {
        // Starts from the build-wide default and lets the device checks below replace it; a stored
        // scale_type, when present, wins over all of them.
        String defaultType = AppConfig.defaultScaleType;
        if (CurrencyConfig.isZhiqi()) {
            defaultType = "11";
        }
        // Checked after the isZhiqi test, so a device for which both CurrencyConfig checks are
        // true ends with this second default.
        if (CurrencyConfig.isLandi()) {
            defaultType = "28";
        }
        // Both the stored value and the default are parsed, so non-numeric text throws
        // NumberFormatException; setScaleType always writes a decimal int.
        return Integer.parseInt(LocationRecorder.getString("scale_type", defaultType));
    }

    /**
     * 获取所选智能标签模板
     *
     * @return
     */
    public static long getSmartLabelTemplateUid() {
        // Parsed as a long, 0 until setSmartLabelTemplateUid stores a uid; non-numeric text would
        // throw NumberFormatException.
        return Long.parseLong(LocationRecorder.getString("SmartLabelTemplateUid", "0"));
    }

    /**
     * 是否使用小票备注
     *
     * @return true：已启用     false：未启用
     */
    public static boolean isUseReceiptRemarks() {
        // Reads the same useReceiptRemarks key as getUseReceiptRemarks but parses it, so text such
        // as "01" counts as on here and non-numbers throw, while that getter only accepts exactly
        // "1".
        return Integer.parseInt(LocationRecorder.getString("useReceiptRemarks", "0")) == 1;
    }

    public static void setAlipayTouchSn(String alipayTouchSn) {
        // The serial number is stored as given, with no check for null or empty text.
        LocationRecorder.putString("AlipayTouchSn", alipayTouchSn);
    }

    public static void setEvvoVelTableShowInfoSetting(String isTurnDishPrint) {
        LocationRecorder.putString("EvvoVelTableShowInfoSetting", isTurnDishPrint);
    }

    public static void setFlowAccurateCheck(boolean isFlowAccurateCheck) {
        // Key isFlowAccurateCheck, read back by isFlowAccurateCheck with default off.
        LocationRecorder.putString("isFlowAccurateCheck", isFlowAccurateCheck ? "1" : "0");
    }

    public static void setShowEatingNumber(boolean isShow) {
        // Key IsShowEatingNumber, read by isShowEatingNumber, which defaults to on when nothing is
        // stored.
        LocationRecorder.putString("IsShowEatingNumber", isShow ? "1" : "0");
    }

    /**
     * 设置是否打印结账单
     *
     * @param isPrint true：打印   false：不打印
     */
    public static void setPrintCheckout(boolean isPrint) {
        // isPrintCheckout reads this key with Integer.parseInt and default 1, so only "1" and "0"
        // from here are expected.
        LocationRecorder.putString("printCheckout", isPrint ? "1" : "0");
    }

    public static void setSecondDspShowWeightInfo(boolean isUseWeight) {
        // isSecondDspShowWeightInfo parses this key as an integer with default 0.
        LocationRecorder.putString("SecondDsp_show_weight_info", isUseWeight ? "1" : "0");
    }


    /**
     * 保存sync token 信息
     *
     * @param valririoTocken
     */
    public static void saveSyncToken(ValririoTocken valririoTocken) {
        // A null token leaves all three stored values as they were; nothing is cleared.
        if (valririoTocken != null) {
            // The expiry is written whenever a token is given, even when its access or refresh
            // token is null, so it can end up paired with tokens kept from an earlier save.
            LocationRecorder.putString("sync_accessTokenExpiresAt", valririoTocken.getAccessTokenExpiresAt());
            if (valririoTocken.getAccessToken() != null) {
                Logger.verbose("chl", "encrypt accesstoken saved");
                // The access token is stored only when present; a null one keeps the previously
                // stored access token.
                LocationRecorder.putString("sync_accessToken", valririoTocken.getAccessToken());
            }
            if (valririoTocken.getRefreshToken() != null) {
                // A null refresh token keeps the previous one; loadSyncToken needs both tokens
                // non-empty to return a token at all.
                LocationRecorder.putString("sync_refreshToken", valririoTocken.getRefreshToken());
            }
        }
    }

    public static void setWeightAutoAddProductBarcode(String barcode) {
        LocationRecorder.putString("weightAutoAddProductBarcode", barcode);
    }

    public static String getAutoLoginJobNumber() {
        // Uses the one-argument getString, so an unset key gives whatever LocationRecorder returns
        // without a default; setAutoLoginJobNumber writes it.
        return LocationRecorder.getString("autoLoginJobNumber");
    }

    public static long getClientLastUploadCurrencyInfoDate() {
        // Parsed as a long; setClientLastUploadCurrencyInfoDate writes its long as decimal text,
        // so this reads 0 before the first write.
        return Long.parseLong(LocationRecorder.getString("ClientLastUploadCurrencyInfoDate", "0"));
    }

    public static boolean isFlowInCategory() {
        // Stock-in flag, off unless "1" is stored; the text is compared, not parsed.
        return LocationRecorder.getString("flowInCategory", "0").equals("1");
    }

    /**
     * 起始编号：未手动配置时取品牌编号规则中的前缀
     */
    public static final String getHysStartNum() {
        // The manually stored prefix, or "" when none; the brand rule branches below may replace
        // it.
        String value = LocationRecorder.getString("hysStartNum", "");
        // When not manually configured and the build uses brand number rules, the primary rule's
        // prefix replaces the stored value even when that value is non-empty.
        if (!isManualConfigStartNum() && AppConfig.useBrandNoRule) {
            SyncUserBrandNoRule syncUserBrandNoRule = BrandNoRuleRepo.instance().getPrimaryRule();
            if (syncUserBrandNoRule != null) {
                // prefixType 1 selects the rule's POS prefix; any other type uses the general
                // prefix. With no primary rule the stored value is kept.
                if (syncUserBrandNoRule.getPrefixType() == 1) {
                    value = syncUserBrandNoRule.getPosPrefix();
                } else {
                    value = syncUserBrandNoRule.getPrefix();
                }
            }
        }else if(!isManualConfigStartNum() && TextUtils.isEmpty(value)){
            SyncUserBrandNoRule syncUserBrandNoRule = BrandNoRuleRepo.instance().getFallbackRule();
            if(syncUserBrandNoRule != null&&syncUserBrandNoRule.getPrefixStatus()==1)
            {
                value = syncUserBrandNoRule.getPrefix();
            }
        }
        // With isManualConfigStartNum on, both branches are skipped, so setHysStartNum's value
        // comes back exactly as stored.
        return value;
    }

    public static boolean isLablePrintShelfLife() {
        // Off unless setLablePrintShelfLife stored "1".
        return LocationRecorder.getString("lable_print_shelf_life", "0").equals("1");
    }

    public static boolean isOrderCurrent() {
        // On by default; a stored "0" or any other text turns it off.
        return LocationRecorder.getString("orderCurrent", "1").equals("1");
    }

    /**
     * 打印零的商品
     *
     * @return
     */
    public static boolean isPrintZeroProduct() {
        // On by default, so zero-priced products are printed until this is set to "0".
        return LocationRecorder.getString("print_zero_product", "1").equals("1");
    }

    public static int getScaleUnit() {
        // Parsed as an integer; setScaleUnit writes its int as decimal text, 0 until then.
        return Integer.parseInt(LocationRecorder.getString("scaleUnit", "0"));
    }

    public static String getSplashEndTime() {
        // Returned as text, "0" when unset; setSplashEndTime stores a long as decimal text, so
        // callers parse it themselves.
        return LocationRecorder.getString("splashEndTime", "0");
    }

    public static boolean isRevolving() {
        // Only "1" reads as on; setRevolving writes "" for off, which reads as off here just like
        // "0".
        return LocationRecorder.getString("revolving", "0").equals("1");
    }

    public static void setAllowSwitchWholeSaleMode(boolean isAllow) {
        LocationRecorder.putString("allowSwitchWholeSaleMode", isAllow ? "1" : "0");
    }

    public static void setEvvoVelTurnDishPrintKitchen(boolean isShow) {
        LocationRecorder.putString("EvvoVelTurnDishPrintKitchen", isShow ? "1" : "0");
    }

    public static void setFlowBarcodeSearchAccurately(boolean flowBarcodeDefaultSearch) {
        LocationRecorder.putString("flowBarcodeSearchAccurately", flowBarcodeDefaultSearch ? "1" : "0");
    }

    public static void setShowPickTime(boolean isShow) {
        // Key IsShowPickTime; isShowPickTime defaults to on, so writing false is the only way to
        // hide it.
        LocationRecorder.putString("IsShowPickTime", isShow ? "1" : "0");
    }

    public static void setMaxMarkNo(String maxMarkNo) {
        // The text is parsed later by getMaxMarkNo; an empty string makes that getter fall back to
        // the brand rule and then 9999, and non-numeric text makes it throw.
        LocationRecorder.putString("maxMarkNo", maxMarkNo);
    }

    public static void setPrintDayNo(String printDayNo) {
        // The text is stored as given; getPrintDayNo returns it, with "0-1" before anything is
        // stored.
        LocationRecorder.putString("PrintDayNo", printDayNo);
    }

    public static void setSelectWeighingProductShowKeyboard(boolean selectWeighingProductShowKeyboard) {
        // isSelectWeighingProductShowKeyboard defaults to on, so only a stored "0" hides the
        // keyboard.
        LocationRecorder.putString("selectWeighingProductShowKeyboard", selectWeighingProductShowKeyboard ? "1" : "0");
    }

    public static void setTablePrinterIpInfo3(String ipinfo3) {
        // getTablePrinterIpInfo3 returns this text, "" when unset.
        LocationRecorder.putString("table_printer_ip_info3", ipinfo3);
    }

    public static void setWholeOrderGuideDefaultLoginJob(boolean isWholeOrderGuideDefaultLoginJob) {
        // Read by isWholeOrderGuideDefaultLoginJob, off by default.
        LocationRecorder.putString("WholeOrderGuideDefaultLoginJob", isWholeOrderGuideDefaultLoginJob ? "1" : "0");
    }

    public static boolean isBakeAppointmentGuiderMandatory() {
        // On by default; only a stored value other than "1" turns the requirement off.
        return LocationRecorder.getString("BakeAppointmentGuiderMandatory", "1").equals("1");
    }

    /**
     * 是否关闭内置打印机
     *
     * @return
     */
    public static boolean isCloseInnerPrinter() {
        // setCloseInnerPrinter writes this key; the inner printer counts as open until then.
        return LocationRecorder.getString("close_inner_printer", "0").equals("1");
    }

    public static boolean isFlowInChooseSupplier() {
        // Off unless "1" is stored; no parsing is done.
        return LocationRecorder.getString("flowInChooseSupplier", "0").equals("1");
    }

    public static final int getHysStartPort() {
        // Parsed as an integer with default 0; setHysStartPort stores its int as decimal text.
        return Integer.parseInt(LocationRecorder.getString("hysStartPort", "0"));
    }

    /**
     * 标签打印底部
     *
     * @return
     */
    public static String getLabelPrintTail() {
        // Free text for the label's bottom line, "" when unset; setLabelPrintTail stores it as
        // given.
        return LocationRecorder.getString("labelPrintTail", "");
    }

    public static boolean isOrderPageSettingSingleGuide() {
        return LocationRecorder.getString("OrderPageSettingSingleGuide", "0").equals("1") ? true : false;
    }

    public static String getPrinterModel() {
        // The default model name comes from string resources; isZhiqi is checked before isSunmi in
        // an else-if, so it takes precedence when both are true.
        String defalutModel = ManagerApp.getContext().getString(R.string.printer_model_tspl);
        if (CurrencyConfig.isZhiqi()) {
            defalutModel = ManagerApp.getContext().getString(R.string.printer_model_zhiqi);
        } else if (CurrencyConfig.isSunmi()) {
            defalutModel = ManagerApp.getContext().getString(R.string.printer_model_sunmi);
        }
        // A stored PrinterModel replaces the device default entirely.
        return LocationRecorder.getString("PrinterModel", defalutModel);
    }

    /**
     * 称重商品选择数量弹窗是否显示 公斤 <=> 份
     */
    public static boolean isScaleUnitExchange() {
        // The default is on for tablets and handhelds or when the configured model is exactly
        // "selfRetail"; a value written by setScaleUnitExchange overrides it.
        String defaultValue = (DeviceUtil.isTablet() || DeviceUtil.isHandheld() || "selfRetail".equals(AppConfig.deviceModel)) ? "1" : "0";
        return "1".equals(LocationRecorder.getString("scaleUnitExchange", defaultValue));
    }

    public static String getSplashStartTime() {
        // Returned as text, "0" when unset; setSplashStartTime stores a long as decimal text.
        return LocationRecorder.getString("splashStartTime", "0");
    }

    public static boolean isUseVideo() {
        // Parsed as an integer with default 0, so only integer text is accepted; setUseVideo
        // writes "1"/"0". adUseVideo is a separate key.
        return (Integer.parseInt(LocationRecorder.getString("use_video", "0"))) == 1;
    }

    /**
     * app ota 升级是否下载成功
     *
     * @param success true:下载成功  false:下载失败
     */
    public static void setApkDownloadSuccess(boolean success) {
        // isApkDownloadSuccess reads this key with default on, so it counts as successful until
        // "0" is written.
        LocationRecorder.putString("ApkDownloadSuccess", success ? "1" : "0");
    }

    public static void setChineseStyleBaking(boolean show) {
        // isChineseStyleBaking reads this key, off by default.
        LocationRecorder.putString("ChineseStyleBaking", show ? "1" : "0");
    }

    public static void setFlowInCodeLength(String length) {
        // Stored as given; getFlowInCodeLength returns the text with "2" as its default, so
        // callers parse it themselves.
        LocationRecorder.putString("FlowInCodeLength", length);
    }

    public static void setShowWatingNumber(boolean isShow) {
        // Key IsShowWatingNumber; isShowWatingNumber defaults to on.
        LocationRecorder.putString("IsShowWatingNumber", isShow ? "1" : "0");
    }

    /**
     * 设置QuerySyncByEntityByKeysSize最大值
     *
     * @param maxValue 最大值
     */
    public static void setMaxSizeOfQuerySyncByEntityKeys(int maxValue) {
        // Stored as decimal text; getMaxSizeOfQuerySyncByEntityKeys parses it back with default 1.
        LocationRecorder.putString("MaxSizeOfQuerySyncByEntityKeys", Integer.toString(maxValue));
    }

    public static void setPrintLabelTurnEscPictures(boolean isTurnEscPictures) {
        LocationRecorder.putString("printLabelTurnEscPictures", isTurnEscPictures ? "1" : "0");
    }

    public static void setSelfHelpH5JobNumber(String jobNumber) {
        // The job number is stored as given, with no check for null or empty text.
        LocationRecorder.putString("selfHelpH5JobNumber", jobNumber);
    }

    public static void setWholeSaleMode(boolean isWholeSaleMode) {
        // Key isWholeSaleMode, read by isWholeSaleMode with default off.
        LocationRecorder.putString("isWholeSaleMode", isWholeSaleMode ? "1" : "0");
    }

    public static int getBakeAppointmentPrintCnt() {
        // Parsed as an integer, one copy until a value is stored.
        return Integer.parseInt(LocationRecorder.getString("BakeAppointmentPrintCnt", "1"));
    }

    public static boolean isCloseMyStoreAd() {
        // Key closeMyStoreAd, written by setCloseMyStoreAd; the comparison is written with "1"
        // first, so a null result reads as off.
        return "1".equals(LocationRecorder.getString("closeMyStoreAd", "0"));
    }

    public static String getFlowInCodeLength() {
        // Returned as text with default "2"; callers must parse it themselves.
        return LocationRecorder.getString("FlowInCodeLength", "2");
    }

    public static int getLablePrintType() {
        // lable_print_type is written by setLablePrintType as decimal text.
        return Integer.parseInt(LocationRecorder.getString("lable_print_type", "0"));
    }

    public static boolean isOrderSend() {
        // On by default; only a stored value other than "1" turns it off.
        return LocationRecorder.getString("orderSend", "1").equals("1");
    }

    /**
     * 获取打印份数配置
     *
     * @return
     */
    public static int getPrinterNumInfo() {
        // Parsed from printer_num_info, written by setPrinterNumInfo; printTimes is a separate key
        // with its own getter.
        return Integer.parseInt(LocationRecorder.getString("printer_num_info", "0"));
    }

    public static boolean isScanCouponOrderSelectQuantity() {
        // Key ScanCouponOrderSelectQuantity is separate from couponQtySelect, read by
        // isCouponQtySelectEnabled; the two flags are stored independently.
        return LocationRecorder.getString("ScanCouponOrderSelectQuantity", "0").equals("1") ? true : false;
    }

    public static String getSplashUrl() {
        // Splash link text, "" when unset; setSplashUrl stores it as given.
        return LocationRecorder.getString("splashUrl", "");
    }

    public static boolean isUseVoice() {
        // Parsed as an integer with default 1, so voice is on until setUseVoice writes "0".
        return (Integer.parseInt(LocationRecorder.getString("use_voice", "1"))) == 1;
    }

    public static void setAppendProductMergePrint(boolean isMerge) {
        // isAppendProductMergePrint reads this key with default off.
        LocationRecorder.putString("AppendProductMergePrint", isMerge ? "1" : "0");
    }

    public static void setFlowInColorJson(String attachmentJsonStr) {
        // The JSON text is stored as given; getFlowInColorJson returns it unparsed, "" when unset.
        LocationRecorder.putString("FlowInColorJson", attachmentJsonStr);
    }

    public static void setTvMode(boolean isTvMode) {
        LocationRecorder.putString("isTvMode", isTvMode ? "1" : "0");
    }

    public static void setPrintLogo(boolean isPrint) {
        // isPrintLogo defaults to on, so a logo prints until false is written here.
        LocationRecorder.putString("printLogo", isPrint ? "1" : "0");
    }

    public static void setSelfOrderAutoHang(boolean selfOrderAutoHang) {
        // Read by isSelfOrderAutoHang, off by default.
        LocationRecorder.putString("selfOrderAutoHang", selfOrderAutoHang ? "1" : "0");
    }

    public static void setWholesaleJobNumber(String jobNumber) {
        // Stored as given; getWholesaleJobNumber reads it back without a default.
        LocationRecorder.putString("wholesaleJobNumber", jobNumber);
    }

    public static int getAnkValue() {
        // Parsed as an integer with default 0; setAnkValue writes it.
        return Integer.parseInt(LocationRecorder.getString("ankValue", "0"));
    }

    public static int getCloudBoxPrintCnt() {
        // Key cloudBoxPrintCnt, default 1, written by setCloudBoxPrintCnt; cloudBoxPageNumber
        // behind getPageNumber is a separate key.
        return Integer.parseInt(LocationRecorder.getString("cloudBoxPrintCnt", "1"));
    }

    public static String getFlowInColorJson() {
        // Raw JSON text as saved by setFlowInColorJson, "" when unset; parsing is left to the
        // caller.
        return LocationRecorder.getString("FlowInColorJson", "");
    }

    public static String getHysTakeOutCost() {
        // Returned as text with default "0"; setHysTakeOutCost stores it as given.
        return LocationRecorder.getString("HysTakeOutCost", "0");
    }

    public static String getLabelPrinterIpInfo() {
        return LocationRecorder.getString("label_printer_ip_info", "");
    }

    public static boolean isOrderTake() {
        return LocationRecorder.getString("orderTake", "1").equals("1");
    }

    public static int getPrinterPageSizePosition() {
        return Integer.parseInt(LocationRecorder.getString("printerPageSizePosition", "0"));
    }

    public static int getScanType() {
        return Integer.parseInt(LocationRecorder.getString("scan_type", "0"));
    }

    public static String getSplashWebUrl() {
        return LocationRecorder.getString("splashWebUrl", "");
    }

    public static boolean isUserAgreedPrivacy() {
        return LocationRecorder.getString("user_agreed_privacy", "0").equals("1");
    }

    public static void setClearShoppingCarLockScreenPwd(String pwd) {
        // The password is stored as given.
        LocationRecorder.putString("ClearShoppingCarLockScreenPwd", pwd);
    }

    public static void setMinMarkNo(String minMarkNo) {
        LocationRecorder.putString("minMarkNo", minMarkNo);
    }

    public static void setPrintSeparateProduct(boolean isSeparate) {
        // Key printSeparateProduct, read by isPrintSeparateProduct.
        LocationRecorder.putString("printSeparateProduct", isSeparate ? "1" : "0");
    }

    public static void setSelfOrderAutoHangAdd(boolean selfOrderAutoHangAdd) {
        LocationRecorder.putString("selfOrderAutoHangAdd", selfOrderAutoHangAdd ? "1" : "0");
    }


    public static void setAutoCheckOut(boolean Level) {
        // autoCheckOut is read by isAutoCheckOut with Integer.parseInt, so it expects the "1"/"0"
        // written here.
        LocationRecorder.putString("autoCheckOut", Level ? "1" : "0");
    }

    public static void setWholesaleJobPassWord(String pwdWholesale) {
        // Stored as given and read back by getWholesaleJobPassWord without a default.
        LocationRecorder.putString("wholesaleJobPassWord", pwdWholesale);
    }

    /**
     * 安卓收银机的串口波特率
     *
     * @return
     */
    public static int getBaudrate() {
        // The default is recomputed on every call by getDefaultBaudRate, which reads a resource
        // and checks the device model; a value saved by setBaudrate replaces it.
        String defaultBaudrate = getDefaultBaudRate();

        Logger.debug("defaultBaudrate defaultBaudrate = " + defaultBaudrate);
        // Stored or default text that is not an integer throws NumberFormatException.
        return Integer.parseInt(LocationRecorder.getString("baudrate", defaultBaudrate));
    }

    public static boolean isCombineAliPayAndWxPay() {
        return LocationRecorder.getString("combineAliPayAndWxPay", "0").equals("1");
    }

    public static boolean isFlowInExpiry() {
        return LocationRecorder.getString("flowInExpiry", "0").equals("1");
    }

    public static boolean isHysUseCustomer() {
        return LocationRecorder.getString("hysUseCustomer", "1").equals("1");
    }

    public static long getLabelPrintingTemplateUid() {
        return Long.parseLong(LocationRecorder.getString("labelPrintingTemplateUid", "0"));
    }

    public static boolean isOrderingPageShowPayment() {
        return LocationRecorder.getString("OrderingPageShowPayment", "0").equals("1");
    }

    public static int getPrinterSpeedPosition() {
        return Integer.parseInt(LocationRecorder.getString("printerSpeedPosition", "2"));
    }

    /**
     * 获取设置的扫码类型
     *
     * @return
     */
    public static int getScannerType() {
        return Integer.parseInt(LocationRecorder.getString("ScannerType", "0"));
    }

    public static boolean isStandardPrice() {
        // Off unless setStandardPrice stored "1".
        return LocationRecorder.getString("standardPrice", "0").equals("1");
    }

    /**
     * 获取设置的同步ID值
     *
     * @return
     */
    public static int getSyncUserId() {
        // Parsed from sync_userId; setSyncUserId only stores positive ids, so this reads 0 until a
        // positive id is saved, and clearSyncAccount writes null to the key.
        return Integer.parseInt(LocationRecorder.getString("sync_userId", "0"));
    }

    public static void setAppointmentOrderManualCb(boolean isAppointmentOrderManualCb) {
        // isAppointmentOrderManualCb parses this key as an integer with default 0.
        LocationRecorder.putString("appointment_order_manual_cb", isAppointmentOrderManualCb ? "1" : "0");
    }

    public static void setFlowInQtyLimit(boolean isFlowInQtyLimit) {
        // isFlowInQtyLimit defaults to on, so the limit applies until false is written.
        LocationRecorder.putString("flowInQtyLimit", isFlowInQtyLimit ? "1" : "0");
    }

    public static void setKdsSelectProcessTypeNeed(boolean useKds) {
        // Also switched on by setFirstCashierLogin(true).
        LocationRecorder.putString("KdsSelectProcessTypeNeed", useKds ? "1" : "0");
    }

    public static void setSelfOrderCleanDirtyData(boolean isClean) {
        // Read by isSelfOrderCleanDirtyData, off by default.
        LocationRecorder.putString("selfOrderCleanDirtyData", isClean ? "1" : "0");
    }


    public static void setAutoDelivery(boolean autoDelivery) {
        // isAutoDelivery parses this key as an integer, so it relies on the "1"/"0" written here.
        LocationRecorder.putString("autoDelivery", autoDelivery ? "1" : "0");
    }

    public static void setWkAutoAdjust(boolean autoAdjust) {
        // isWkAutoAdjust reads this key with default off.
        LocationRecorder.putString("WkAutoAdjust", autoAdjust ? "1" : "0");
    }

    public static boolean isBeepVoice() {
        return LocationRecorder.getString("BeepVoice", "0").equals("1");
    }


    public static boolean isCombinePayChange() {
        return LocationRecorder.getString("combinePayChange", "0").equals("1");
    }

    public static boolean isFlowInGiftQty() {
        return LocationRecorder.getString("flowInGiftQty", "0").equals("1");
    }

    public static boolean isHysUseDelivery() {
        return LocationRecorder.getString("hysUseDelivery", "0").equals("1");
    }

    /**
     * 是否使标签反向打印
     */
    public static boolean isLabelReversePrint() {
        // The default comes from a boolean resource, so it can differ between builds and device
        // configurations; setLabelReversePrint stores an explicit choice that wins.
        boolean defaultReversePrint = ManagerApp.getContext().getResources().getBoolean(R.bool.label_reverse_print);
        return LocationRecorder.getString("label_reverse_print", defaultReversePrint ? "1" : "0").equals("1");
    }

    public static boolean isProductAddPrintLabel() {
        // Parsed as an integer with default 0; setProductAddPrintLabel writes it. autoPrintLabel,
        // read by isAutoPrintLabel, is a separate key.
        return (Integer.parseInt(LocationRecorder.getString("ProductAddPrintLabel", "0"))) == 1;
    }

    /**
     * Key ScanningCouponOrder is separate from scanningCodeOrder, read by isScanningCodeOrder.
     */
    public static boolean isScanningCouponOrder() {
        return LocationRecorder.getString("ScanningCouponOrder", "0").equals("1") ? true : false;
    }

    public static String getStoreWebSizeFullDomain() {
        // Null default, so callers get null until setStoreWebSizeFullDomain stores a domain.
        return LocationRecorder.getString("storeWebSizeFullDomain", null);
    }


    public static boolean isV4UseGpu() {
        // GPU availability from ModelBase.gpuSupport is checked on each call and only decides the
        // default; a stored V4UseGpu value wins even when the GPU is not available.
        boolean useGpu = ModelBase.gpuSupport.isAvailable();
        return LocationRecorder.getString("V4UseGpu", useGpu ? "1" : "0").equals("1");
    }

    public static void setAppointmentRemarkRequire(boolean isAppointmentRemarkRequire) {
        LocationRecorder.putString("appointmentRemarkRequire", isAppointmentRemarkRequire ? "1" : "0");
    }

    public static void setClearShoppingCarWarnNotification(boolean isShowWarn) {
        LocationRecorder.putString("ClearShoppingCarWarnNotification", isShowWarn ? "1" : "0");
    }

    public static void setFlowInSizeJson(String attachmentJsonStr) {
        // The JSON text is stored as given; getFlowInSizeJson returns it unparsed.
        LocationRecorder.putString("FlowInSizeJson", attachmentJsonStr);
    }

    public static void setKitchenPrintDelayProduction(boolean isPrintDelay) {
        // isKitchenPrintDelayProduction defaults to on.
        LocationRecorder.putString("KitchenPrintDelayProduction", isPrintDelay ? "1" : "0");
    }

    public static void setNeedTableCnt(boolean isNeedTableCnt) {
        // isNeedTableCnt defaults to on, so only false here turns the count off.
        LocationRecorder.putString("need_table_cnt", isNeedTableCnt ? "1" : "0");
    }

    public static void setProduceOrderByMode(int mode) {
        // The mode is stored as decimal text.
        LocationRecorder.putString("ProduceOrderByMode", String.valueOf(mode));
    }

    public static void setSelfOrderReceiveSwitch(boolean autoReceive) {
        // isSelfOrderReceiveSwitch uses this key, with a default computed by
        // getDefaultSelfOrderReceive.
        LocationRecorder.putString("selfOrderReceiveSwitch", autoReceive ? "1" : "0");
    }

    public static void setAutoKDS(boolean autoKDS) {
        // isAutoKds parses this key as an integer, so it relies on the "1"/"0" written here.
        LocationRecorder.putString("autoKDS", autoKDS ? "1" : "0");
    }

    public static void setWxInvokeToken(String wxInvokeToken) {
        // Stored as given; getWxInvokeToken returns "0" until this runs.
        LocationRecorder.putString("WxInvokeToken", wxInvokeToken);
    }

    @Nullable
    public static BelongerResponseModel getBelonger() {
        // Null default, so an unset key returns null below.
        String beloggerStr = LocationRecorder.getString("belonger", null);
        // Empty text is handled like an unset key; only non-empty text is parsed, and malformed
        // JSON would make Gson throw JsonSyntaxException.
        if (StringUtil.isNotEmpty(beloggerStr)) {
            return gson.fromJson(beloggerStr, BelongerResponseModel.class);
        }
        return null;
    }

    /**
     * 是否显示套餐图片
     *
     * @return
     */
    public static boolean isComboShowPicture() {
        // On by default; setComboShowPicture writes the key.
        return LocationRecorder.getString("comboShowPicture", "1").equals("1") ? true : false;
    }

    public static boolean isFlowInGoodsNumbers() {
        return LocationRecorder.getString("flowInGoodsNumbers", "0").equals("1");
    }

    public static boolean isHysUseFoodCard() {
        return LocationRecorder.getString("hysUseFoodCard", "1").equals("1");
    }

    public static int getLableTextSpace() {
        // Parsed with default 28; setLableTextSpace writes it.
        return Integer.parseInt(LocationRecorder.getString("lable_text_space", "28"));
    }

    public static int getPackageLabelIndex() {
        // Parsed with default -1 until setPackageLabelIndex stores an index.
        return Integer.parseInt(LocationRecorder.getString("packageLabelIndex", "-1"));
    }

    /**
     * 手部扫码相机数据翻转类型，SUNMI 与 iMin 设备默认为 1
     */
    public static int getProductCameraDataFlipType() {
        // The brand is compared exactly and case-sensitively, so only the two spellings checked
        // get the flipped default 1; every other brand defaults to 0.
        String brand = android.os.Build.BRAND;
        String productCameraDataFlipType = "0";
        if (brand != null && (brand.equals("SUNMI") || brand.equals("iMin"))) {
            productCameraDataFlipType = "1";
        }
        // A stored ProductCameraDataFlipType always overrides the brand default; non-numeric text
        // throws NumberFormatException.
        return Integer.parseInt(LocationRecorder.getString("ProductCameraDataFlipType", productCameraDataFlipType));
    }

    /**
     * 获取sdkUser
     */
    public static SdkUser getSdkUser() {
        // Null default; saveSdkUser writes JSON or null to this key.
        String sdkUserString = LocationRecorder.getString("sdkUser", null);
        // Only null is tested, but an empty string also gives null because Gson returns null for
        // empty input.
        if (sdkUserString != null) {
            return gson.fromJson(sdkUserString, SdkUser.class);
        }

        return null;
    }

    public static final boolean isHysSupportCustomerPay() {
        // Parsed as an integer with default 0; setHysSupportCustomerPay writes "1"/"0".
        return Integer.parseInt(LocationRecorder.getString("hysSupportCustomerPay", "0")) == 1;
    }


    public static int getVerficationMode() {
        // Parsed with default 0; setVerficationMode writes it.
        return Integer.parseInt(LocationRecorder.getString("VerficationMode", "0"));
    }

    public static void setClearTable(boolean clearTable) {
        // isClearTable reads this key, off by default.
        LocationRecorder.putString("clearTable", clearTable ? "1" : "0");
    }

    public static void setProductAddPrintLabel(boolean isPrint) {
        // isProductAddPrintLabel parses this key as an integer.
        LocationRecorder.putString("ProductAddPrintLabel", isPrint ? "1" : "0");
    }

    public static void setSelfRetailSunmiPay(boolean isSunmiPay) {
        LocationRecorder.putString("SelfRetailSunmiPay", isSunmiPay ? "1" : "0");
    }

    /**
     * 设置自动接单
     *
     * @param autoReceive true:开启  false:不开启
     */
    public static void setAutoReceive(boolean autoReceive) {
        // isAutoReceive parses this key as an integer with default 0; webOrderAutoReceive is a
        // separate key.
        LocationRecorder.putString("autoReceive", autoReceive ? "1" : "0");
    }

    public static void setWxPayChannelPayMethodCode(Integer payMethodCode) {
        // Calls toString on the argument, so payMethodCode must not be null;
        // getWxPayChannelPayMethodCode reads -1 until this runs.
        LocationRecorder.putString("wxPayChannelPayMethodCode", payMethodCode.toString());
    }

    public static String getBluetoothScaleAddress() {
        // Bluetooth address text, "" when unset.
        return LocationRecorder.getString("BluetoothScaleAddress", "");
    }

    public static boolean isFlowInLastPrice() {
        return LocationRecorder.getString("flowInLastPrice", "0").equals("1");
    }

    public static boolean isHysWeeBoPay() {
        return LocationRecorder.getString("hysWeeBoPay", "0").equals("1");
    }

    public static int getLableHeight() {
        // Key lable_height with default 30, written by setLableHeight; labelHeight, read by
        // getLabelHeight, is separate.
        return Integer.parseInt(LocationRecorder.getString("lable_height", "30"));
    }

    public static int getPackageScaleType() {
        // Parsed with default 2 when nothing is stored.
        return Integer.parseInt(LocationRecorder.getString("packageScaleType", "2"));
    }

    public static String getProductCameraDevice() {
        return LocationRecorder.getString("ProductCameraDevice", "");
    }

    public static boolean isSecondDspShowWeightInfo() {
        // Parsed as an integer; setSecondDspShowWeightInfo writes "1"/"0".
        return Integer.parseInt(LocationRecorder.getString("SecondDsp_show_weight_info", "0")) == 1;
    }

    /**
     * 获取sync 账号
     *
     * @return
     */
    public static ValririoAccount loadSyncAccount() {
        // A fresh account is built from the separate sync_* keys on each call; nothing is cached.
        ValririoAccount valririoAccount = new ValririoAccount();
        // Null when no account was saved or after clearSyncAccount.
        valririoAccount.setAccount(LocationRecorder.getString("sync_account", null));
        String password = LocationRecorder.getString("sync_password", null);
        // Only non-empty passwords are decrypted; null or "" is passed through unchanged.
        if (password != null && !password.equals("")) {
            try {
                password = PasswordCipher.decrypt(password);
            } catch (Exception e) {
                // If decryption throws, the stored text is kept as the password, which is also how
                // a password saved by saveSyncAccount's plain fallback reads back.
                Logger.error(e);
            }
        }
        valririoAccount.setPassword(password);
        String isMaster = LocationRecorder.getString("sync_isMaster", null);
        // saveSyncAccount stores the flag as text such as "true"; Boolean.valueOf gives true only
        // for "true" ignoring case, and a missing or empty value means not master.
        if (isMaster != null && !isMaster.equals("")) {
            valririoAccount.setIsMaster(Boolean.valueOf(isMaster));
        } else {
            valririoAccount.setIsMaster(false);
        }
        // The user id comes from getSyncUserId (0 when unset) and the token from loadSyncToken,
        // which may be null when either token is missing.
        valririoAccount.setUserId(getSyncUserId());
        valririoAccount.setValririoTocken(loadSyncToken());
        return valririoAccount;
    }

    public static String getVersionTwoThreshold() {
        // Returned as text with default "0.7"; callers parse it themselves.
        return LocationRecorder.getString("VersionTwoThreshold", "0.7");
    }

    public static void setAppointmentUploadPicture(boolean isUpload) {
        LocationRecorder.putString("appointmentUploadPicture", isUpload ? "1" : "0");
    }

    public static void setClickProductPlaySound(boolean isPlaySound) {
        Logger.info("chlll, saveClickProductPlaySound==", isPlaySound);
        LocationRecorder.putString("clickProductPlaySound", isPlaySound ? "1" : "0");
    }

    public static void setFlowOutQtyLimit(boolean isFlowOutQtyLimit) {
        LocationRecorder.putString("flowOutQtyLimit", isFlowOutQtyLimit ? "1" : "0");
    }

    public static void setKitchenPrinterIpInfo(String ipinfo) {
        // getKitchenPrinterIpInfo returns this text, "" when unset.
        LocationRecorder.putString("kitchen_printer_ip_info", ipinfo);
    }

    public static void setProductAutoPeeling(boolean isProductAutoPeeling) {
        // Key isProductAutoPeeling, read by isProductAutoPeeling with default off.
        LocationRecorder.putString("isProductAutoPeeling", isProductAutoPeeling ? "1" : "0");
    }

    public static void setSelfSaleIdentificationBoxIp(String address) {
        // getSelfSaleIdentificationBoxIp reads this address, "" when unset.
        LocationRecorder.putString("SelfSaleIdentificationBoxIp", address);
    }

    public static void setAutoSetting(boolean check) {
        // isAutoSetting parses this key as an integer.
        LocationRecorder.putString("autoSetting", check ? "1" : "0");
    }

    public static void setWxfaceLogin(boolean isPay) {
        // Key WxfaceLogin is separate from wxFaceLoginEnabled, read by isWxFaceLoginEnabled.
        LocationRecorder.putString("WxfaceLogin", isPay ? "1" : "0");
    }

    public static String getBrightTvIpInfo() {
        return LocationRecorder.getString("bright_tv_ip_info", "");
    }

    public static final boolean isCouponLottery() {
        return LocationRecorder.getString("couponLottery", "0").equals("1");
    }

    public static boolean isFlowInMfd() {
        return LocationRecorder.getString("flowInMfd", "0").equals("1");
    }

    public static boolean isHysWeeBoPayAliPayEnable() {
        return LocationRecorder.getString("hysWeeBoPayAliPayEnable", "1").equals("1");
    }

    /**
     * @return 打印标签 左边距
     */
    public static int getLableLeftMargin() {
        // Parsed with default 0; setLableLeftMargin writes it.
        return Integer.parseInt(LocationRecorder.getString("lable_left_margin", "0"));
    }

    public static long getPackageLabelTemplateUid() {
        // Parsed as a long, 0 until setPackageLabelTemplateUid stores a uid.
        return Long.parseLong(LocationRecorder.getString("PackageLabelTemplateUid", "0"));
    }

    public static int getProductCameraRotation() {
        return Integer.parseInt(LocationRecorder.getString("ProductCameraRotation", "0"));
    }

    public static final String getSerialLabelPrinterPort() {
        // The default comes from AppConfig.defaultSerialLabelPort at call time;
        // setSerialLabelPrinterPort stores an override.
        return LocationRecorder.getString("serialLabelPrinterPort", AppConfig.defaultSerialLabelPort);
    }

    public static boolean isSyncDataSuccess() {
        // On by default; setSyncDataSuccess and clearSyncData write this key.
        return LocationRecorder.getString("SyncDataSuccess", "1").equals("1");
    }

    public static boolean isW58Delivery() {
        return LocationRecorder.getString("w58_delivery", "0").equals("1");
    }

    public static void setAutoAcceptIncludeSelfDelivery(boolean autoAcceptIncludeSelfDelivery) {
        // isAutoAcceptIncludeSelfDelivery reads this key, off by default.
        LocationRecorder.putString("AutoAcceptIncludeSelfDelivery", autoAcceptIncludeSelfDelivery ? "1" : "0");
    }

    public static final void setClientCheckout(boolean checkout) {
        // isClientCheckout parses this key with Integer.parseInt.
        LocationRecorder.putString("client_checkout", checkout ? "1" : "0");
    }

    public static void setFlowPrintLabelCheck(boolean isPrintLabel) {
        // Key isFlowPrintLabelCheck, read by isFlowPrintLabelCheck with default off.
        LocationRecorder.putString("isFlowPrintLabelCheck", isPrintLabel ? "1" : "0");
    }

    public static void setKitchenPrinterIpInfo1(String ipinfo) {
        LocationRecorder.putString("kitchen_printer_ip_info1", ipinfo);
    }

    public static void setNewWsHost(String url) {
        // getNewWsHost reads this key without a default.
        LocationRecorder.putString("newWsHost", url);
    }

    public static void setProductSpeech(boolean ptodict) {
        LocationRecorder.putString("productSpeech", ptodict ? "1" : "0");
    }

    public static void setTakeOutOrderPrintReceipt(boolean isPrintReceipt) {
        LocationRecorder.putString("takeOutOrderPrintReceipt", isPrintReceipt ? "1" : "0");
    }

    public static void setXmsmkWhiteListUpdateTime(String dateTime) {
        LocationRecorder.putString("XmsmkWhiteListUpdateTime", dateTime);
    }

    public static boolean isBrushFace() {
        return LocationRecorder.getString("BrushFace", "0").equals("1");
    }

    public static final int getCouponLotteryProbability() {
        // Parsed with default 100; setCouponLotteryProbability stores an int.
        return Integer.parseInt(LocationRecorder.getString("couponLotteryProbability", "100"));
    }

    public static boolean isHysWeeBoPayEzlinkEnable() {
        return LocationRecorder.getString("hysWeeBoPayEzlinkEnable", "1").equals("1");
    }

    public static int getLableTopMargin() {
        return Integer.parseInt(LocationRecorder.getString("lable_top_margin", "0"));
    }

    public static boolean isPayOnMain() {
        return LocationRecorder.getString("payOnMain", "0").equals("1");
    }

    public static Integer getProductSellScopeType() {
        // Read without a default; an unset or empty value gives null instead of a number, so
        // callers must handle the boxed null.
        String temp = LocationRecorder.getString("ProductSellScopeType");
        // Non-empty text that is not an integer throws NumberFormatException.
        return !TextUtils.isEmpty(temp) ? Integer.parseInt(temp) : null;
    }


    public static final String getSerialPrinterPort() {
        return LocationRecorder.getString("serialPrinterPort", AppConfig.defaultSerialPrinterPort);
    }

    public static boolean isSyncFlowEdit() {
        return LocationRecorder.getString("syncFlowEdit", "0").equals("1");
    }

    public static boolean isW58Kitchen() {
        return LocationRecorder.getString("w58_kitchen", "0").equals("1");
    }

    public static void setAutoFinishHangMarkNumDialog(boolean isAutoFinish) {
        LocationRecorder.putString("autoFinishHangMarkNumDialog", isAutoFinish ? "1" : "0");
    }

    public static void setFlowReadOnlyCheck(boolean isReadOnly) {
        // isFlowReadOnlyCheck defaults to on, so only false here turns it off.
        LocationRecorder.putString("isFlowReadOnlyCheck", isReadOnly ? "1" : "0");
    }

    public static void setKitchenPrinterIpInfo2(String ipinfo) {
        LocationRecorder.putString("kitchen_printer_ip_info2", ipinfo);
    }

    public static void setSerialChargingMachinePort(String port) {
        LocationRecorder.putString("serial_charging_machine_port", port);
    }

    public static void setWebOrderPrompt(boolean isPrompt) {
        // isWebOrderPrompt parses this key as an integer with default 1.
        LocationRecorder.putString("webOrderPrompt", isPrompt ? "1" : "0");
    }

    public static void setQuickOrderBeforeBackTable(boolean isBeforeBackTable) {
        // isQuickOrderBeforeBackTable reads this key with default off.
        LocationRecorder.putString("QuickOrderBeforeBackTable", isBeforeBackTable ? "1" : "0");
    }

    public static String getBtAddr() {
        return LocationRecorder.getString("bt_addr", "");
    }

    public static final int getCurrencySymbolPosition() {
        return Integer.parseInt(LocationRecorder.getString("currency_symbol_position", "0"));
    }

    public static boolean isFlowInPrint() {
        return LocationRecorder.getString("flowInPrint", "1").equals("1");
    }

    public static boolean isHysWeeBoPayGrabPayEnable() {
        return LocationRecorder.getString("hysWeeBoPayGrabPayEnable", "1").equals("1");
    }

    /**
     * @return 打印标签 宽度
     */
    public static int getLableWidth() {
        return Integer.parseInt(LocationRecorder.getString("lable_width", "40"));
    }

    public static boolean isProductSpeech() {
        return LocationRecorder.getString("productSpeech", "0").equals("1");
    }

    public static boolean isSelectWeighingProductShowKeyboard() {
        return LocationRecorder.getString("selectWeighingProductShowKeyboard", "1").equals("1") ? true : false;
    }

    /**
     * 读取sync token 信息
     *
     * @return
     */
    public static ValririoTocken loadSyncToken() {
        // A new token object is built on each call; it is returned only when both tokens are
        // stored.
        ValririoTocken valririoTocken = new ValririoTocken();
        valririoTocken.setAccessTokenExpiresAt(LocationRecorder.getString("sync_accessTokenExpiresAt"));
        String accessToken = LocationRecorder.getString("sync_accessToken");
        String refreshToken = LocationRecorder.getString("sync_refreshToken");
        // The user id comes from sync_userId, not from the token keys, so it reflects
        // setSyncUserId.
        valririoTocken.setUserId(getSyncUserId());
        // Either token null or empty makes the method return null even when an expiry is stored,
        // e.g. after a first save whose refresh token was null.
        if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(refreshToken)) {
            valririoTocken.setAccessToken(accessToken);
            valririoTocken.setRefreshToken(refreshToken);
            return valririoTocken;
        }
        return null;
    }

    public static boolean isW58Table() {
        return LocationRecorder.getString("w58_table", "0").equals("1");
    }

    public static void setAutoGetOnlyHangReceipt(boolean set) {
        LocationRecorder.putString("autoGetOnlyHangReceipt", set ? "1" : "0");
    }

    /**
     * close_inner_printer
     */
    public static void setCloseInnerPrinter(boolean isClose) {
        // isCloseInnerPrinter reads this key with default off.
        LocationRecorder.putString("close_inner_printer", isClose ? "1" : "0");
    }

    public static void setFlowScanCheck(boolean isCheck) {
        // Key isFlowScanCheck, read by isFlowScanCheck with default off.
        LocationRecorder.putString("isFlowScanCheck", isCheck ? "1" : "0");
    }

    public static void setKitchenPrinterIpInfo3(String ipinfo) {
        LocationRecorder.putString("kitchen_printer_ip_info3", ipinfo);
    }

    public static void setNextQueryStartTime(String startTime) {
        LocationRecorder.putString("nextQueryStartTime", startTime);
    }

    public static void setPurchaseDefaultQty(String DefaultQty) {
        // Stored as given; getPurchaseDefaultQty returns "" until then. purchaseQtyDefault is a
        // separate key.
        LocationRecorder.putString("PurchaseDefaultQty", DefaultQty);
    }

    public static final void setSerialLabelPrinterPort(String port) {
        LocationRecorder.putString("serialLabelPrinterPort", port);
    }

    public static void setTempDishSwitch(boolean tempDishSwitch) {
        // isTempDishSwitch reads this key with default off.
        LocationRecorder.putString("TempDishSwitch", tempDishSwitch ? "1" : "0");
    }

    public static void setRfidAdjust(boolean rfidAdjust) {
        // isRfidAdjust defaults to on, so only false here turns it off.
        LocationRecorder.putString("rfidAdjust", rfidAdjust ? "1" : "0");
    }

    /**
     * 蓝牙打印开关
     *
     * @return
     */
    public static boolean isBtEnable() {
        // Key bt_enable, written by setBtEnable; bluetoothEnabled, written by setBluetoothEnabled,
        // is a separate key.
        return LocationRecorder.getString("bt_enable", "0").equals("1");
    }

    /**
     * 得到客户端系统设置的对应系统设置方案uid
     *
     * @return 方案
     */
    public static long getCurrentClientSystemSettingPlanUid() {
        // Parsed as a long, 0 until setCurrentClientSystemSettingPlanUid stores a uid.
        return Long.parseLong(LocationRecorder.getString("CurrentClientSystemSettingPlanUid", "0"));
    }

    public static boolean isFlowInQtyLimit() {
        // On by default; setFlowInQtyLimit writes it.
        return LocationRecorder.getString("flowInQtyLimit", "1").equals("1");
    }

    public static boolean isHysWeeBoPayMasterEnable() {
        return LocationRecorder.getString("hysWeeBoPayMasterEnable", "1").equals("1");
    }

    public static boolean isLandiQueryConfirm() {
        return LocationRecorder.getString("landiQueryConfirm", "1").equals("1");
    }

    public static boolean isPaymentNeedMarkNoPop() {
        // Parsed as an integer; setPaymentNeedMarkNoPop writes "1"/"0".
        return Integer.parseInt(LocationRecorder.getString("paymentNeedMarkNoPop", "0")) == 1;
    }

    public static long getProductTemplateUid() {
        return Long.parseLong(LocationRecorder.getString("productTemplateUid", "0"));
    }

    public static boolean isSelfOrderAutoHang() {
        return LocationRecorder.getString("selfOrderAutoHang", "0").equals("1");
    }

    public static String getTablePrinterIpInfo3() {
        return LocationRecorder.getString("table_printer_ip_info3", "");
    }

    public static int getWaitTime() {
        // Parsed with default 5; setWaitTime writes it.
        return Integer.parseInt(LocationRecorder.getString("wait_time", "5"));
    }

    public static void setAutoLoginJobNumber(String username) {
        // Stored as given; getAutoLoginJobNumber reads it back without a default.
        LocationRecorder.putString("autoLoginJobNumber", username);
    }

    public static void setCloseMyStoreAd(boolean isSetSet) {
        LocationRecorder.putString("closeMyStoreAd", isSetSet ? "1" : "0");
    }

    public static final void setSerialLedPort(String port) {
        // getSerialLedPort uses this value instead of AppConfig.defaultSerialLedPort.
        LocationRecorder.putString("serialLedPort", port);
    }

    public static void setTicketNoPoint(boolean ticketNoPoint) {
        // isTicketNoPoint reads this key, off by default.
        LocationRecorder.putString("ticketNoPoint", ticketNoPoint ? "1" : "0");
    }

    public static void setHysWeeBoPayAliPayEnable(boolean on) {
        LocationRecorder.putString("hysWeeBoPayAliPayEnable", on ? "1" : "0");
    }

    public static int getBysMarkNo() {
        // setBysMarkNo stores UserSession.markNoSeed here; the default is 1 and non-numeric text
        // throws.
        int bysMarkNo = Integer.parseInt(LocationRecorder.getString("bysMarkNo", "1"));
        // e.g. a stored 1000 reads as 1 while 999 reads as 999; zero and negative values pass
        // through unchanged.
        return bysMarkNo > 999 ? 1 : bysMarkNo; //不能得到越过999的号码
    }

    public static boolean isCustomQuickMode() {
        return LocationRecorder.getString("CustomQuickMode", "0").equals("1") ? true : false;
    }

    public static boolean isFlowInShelfLife() {
        return LocationRecorder.getString("flowInShelfLife", "0").equals("1");
    }

    public static boolean isHysWeeBoPayNetsFlashEnable() {
        return LocationRecorder.getString("hysWeeBoPayNetsFlashEnable", "1").equals("1");
    }

    public static String getLastAutoBackUpTime() {
        return LocationRecorder.getString("lastAutoBackUpTime", "");
    }

    public static boolean isPinPrintCustomerPoint() {
        return LocationRecorder.getString("PinPrintCustomerPoint", "1").equals("1");
    }

    /**
     * 获取采购调拨盘搜自动添加的商品默认进货数量
     *
     * @return
     */
    public static String getPurchaseDefaultQty() {
        return LocationRecorder.getString("PurchaseDefaultQty", "");
    }

    public static boolean isSelfOrderAutoHangAdd() {
        return LocationRecorder.getString("selfOrderAutoHangAdd", "0").equals("1");
    }

    public static int getTablePrinterNumInfo() {
        // Key table_printer_num_info, written by setTablePrinterNumInfo and setTablePrintCount.
        return Integer.parseInt(LocationRecorder.getString("table_printer_num_info", "0"));
    }

    /**
     * 获取仓库管理盘点打印方式下拉框位置
     *
     * @return
     */
    public static int getWareHousePrintTypeIndex() {
        return Integer.parseInt(LocationRecorder.getString("wareHousePrintTypeIndex", "0"));
    }

    public static void setFnNeedWeight(boolean needPrint) {
        // Key fnNeedWeight is separate from fnWeight, which isFnWeight reads.
        LocationRecorder.putString("fnNeedWeight", needPrint ? "1" : "0");
    }

    /**
     * 设置标签打印的蓝牙地址
     *
     * @param addr 蓝牙地址
     */
    public static void setLabelBtAddr(String addr) {
        LocationRecorder.putString("label_bt_addr", addr);
    }

    /**
     * 保存老版本信息，精简版保存当前版本号
     */
    public static final void setOldVersion(String oldVersion) {
        // In lite builds the argument is ignored and the running app version is saved, or the
        // class constant version when UserSession.appVersion is null; other builds store the
        // argument as given.
        if (AppConfig.isLite()) {
            String appVersion = UserSession.appVersion;
            LocationRecorder.putString("oldVersion", appVersion == null ? version : appVersion);
        } else {
            LocationRecorder.putString("oldVersion", oldVersion);
        }
    }

    public static void setQueryUhfRfidBindingDatetime(String times) {
        // getQueryUhfRfidBindingDatetime reads this key, with a fixed earliest time as its
        // default.
        LocationRecorder.putString("query_syncUhfRfidBinding_datetime", times);
    }

    /**
     * serialPrinterPort
     */
    public static final void setSerialPrinterPort(String port) {
        // getSerialPrinterPort uses this value instead of AppConfig.defaultSerialPrinterPort.
        LocationRecorder.putString("serialPrinterPort", port);
    }

    public static void setHysWeeBoPayEzlinkEnable(boolean on) {
        LocationRecorder.putString("hysWeeBoPayEzlinkEnable", on ? "1" : "0");
    }

    public static boolean isCSVersionUpdate() {
        // On ("1") until setCSVersionUpdate writes "0".
        String show = LocationRecorder.getString("CSVersionUpdate", "1");
        return "1".equals(show);
    }

    /**
     * 客户余额不足提醒
     *
     * @return false不提示
     */
    public static boolean isCustomerBalanceNotEnoughWarning() {
        // applyClientSystemSetting stores this key with 1 and 0 swapped, so a server value of "0"
        // reads here as true; setCustomerBalanceNotEnoughWarning writes it directly.
        return LocationRecorder.getString("customerBalanceNotEnoughWarning", "1").equals("1");
    }

    public static String getFlowInSizeJson() {
        return LocationRecorder.getString("FlowInSizeJson", "");
    }

    public static boolean isHysWeeBoPaySingtelDashEnable() {
        return LocationRecorder.getString("hysWeeBoPaySingtelDashEnable", "1").equals("1");
    }

    /**
     * 获取最后挂单的日期
     *
     * @return
     */
    @Nullable
    public static String getLastHangDate() {
        // saveLastHangDate writes this key; null before the first save.
        return LocationRecorder.getString("lastHangDate", null);
    }

    public static String getPinInstructions() {
        // Read without a default; setPinInstructions stores the text.
        return LocationRecorder.getString("PinInstructions");
    }

    public static boolean isSelfOrderCleanDirtyData() {
        return LocationRecorder.getString("selfOrderCleanDirtyData", "0").equals("1");
    }

    public static int getTablePrinterUseType() {
        return Integer.parseInt(LocationRecorder.getString("table_printer_use_type", "0"));
    }

    public static boolean isWebOrderAppointmentSpeech() {
        return LocationRecorder.getString("webOrderAppointmentSpeech", "0").equals("1");
    }

    public static void setCollectingReadOnlyCheck(boolean isCheck) {
        // isCollectingReadOnlyCheck defaults to on.
        LocationRecorder.putString("isCollectingReadOnlyCheck", isCheck ? "1" : "0");
    }

    public static void setForcePrintAsImage(boolean isForcePrintAsImage) {
        LocationRecorder.putString("ForcePrintAsImage", isForcePrintAsImage ? "1" : "0");
    }

    /**
     * 设置标签打印的蓝牙开关
     */
    public static void setLabelBtEnable(boolean set) {
        LocationRecorder.putString("label_bt_enable", set ? "1" : "0");
    }

    public static void setOneByOneKitchen(boolean one) {
        LocationRecorder.putString("one_by_one_kitchen", one ? "1" : "0");
    }

    public static void setQuickReceiptRemarks(boolean isQuickReceiptRemarks) {
        LocationRecorder.putString("quickReceiptRemarks", isQuickReceiptRemarks ? "1" : "0");
    }

    /**
     * scalePort
     */
    public static final void setSerialScalePort(String port) {
        // getSerialScalePort uses this value in place of every device default.
        LocationRecorder.putString("serialScalePort", port);
    }

    public static void setTicketTempInfo(String type) {
        // getTicketTempInfo returns this text, with getDefaultTicketWidth as its default.
        LocationRecorder.putString("tickettemp_info", type);
    }

    public static void setHysWeeBoPayGrabPayEnable(boolean on) {
        LocationRecorder.putString("hysWeeBoPayGrabPayEnable", on ? "1" : "0");
    }

    public static int getCameraFlowScanCheck() {
        // The isCameraFlowScanCheck key holds an int, default 1; setIsCameraFlowScanCheck writes
        // it.
        return Integer.parseInt(LocationRecorder.getString("isCameraFlowScanCheck", "1"));
    }

    public static boolean isCustomerGoToPay() {
        return LocationRecorder.getString("customerGoToPay", "1").equals("1");
    }

    public static boolean isFlowInSubtotal() {
        return LocationRecorder.getString("flowInSubtotal", "0").equals("1");
    }

    public static boolean isHysWeeBoPayWechatPayEnable() {
        return LocationRecorder.getString("hysWeeBoPayWechatPayEnable", "1").equals("1");
    }

    public static String getLastHostRegisterResponse() {
        return LocationRecorder.getString("LastHostRegisterResponse");
    }

    public static boolean isPinPrintBarcode() {
        return LocationRecorder.getString("PinPrintBarcode", "0").equals("1");
    }

    /**
     * 上一次获取rfid信息的时间
     *
     * @return 时间
     */
    public static String getQueryUhfRfidBindingDatetime() {
        // The fixed default time is used until setQueryUhfRfidBindingDatetime stores one.
        return LocationRecorder.getString("query_syncUhfRfidBinding_datetime", "1970-01-01 00:00:00");
    }

    public static boolean isSelfOrderReceiveSwitch() {
        // The default comes from getDefaultSelfOrderReceive on each call: on unless the app runs
        // in terminal or kiosk mode.
        return LocationRecorder.getString("selfOrderReceiveSwitch", getDefaultSelfOrderReceive()).equals("1");
    }

    public static boolean isAutoCheckOut() {
        // Parsed as an integer; setAutoCheckOut writes "1"/"0".
        return Integer.parseInt(LocationRecorder.getString("autoCheckOut", "0")) == 1;
    }

    public static int getWebOrderAppointmentSpeechTimes() {
        return Integer.parseInt(LocationRecorder.getString("webOrderAppointmentSpeechTimes", "1"));
    }

    public static void setBluetoothScaleAddress(String address) {
        LocationRecorder.putString("BluetoothScaleAddress", address);
    }

    public static void setCombineAliPayAndWxPay(boolean isAcode) {
        LocationRecorder.putString("combineAliPayAndWxPay", isAcode ? "1" : "0");
    }

    public static void setFreshShowCount(String count) {
        LocationRecorder.putString("FreshShowCount", count);
    }

    public static void setOneByOneKitchen0(boolean b) {
        LocationRecorder.putString("one_by_one_kitchen_0", b ? "1" : "0");
    }

    /**
     * 使用rfid标签
     *
     * @param useRfid
     */
    public static void setRfidMode(boolean useRfid) {
        // Key RFIDMode, read by isRfidMode with default off.
        LocationRecorder.putString("RFIDMode", useRfid ? "1" : "0");
    }

    public static void setServerIpInfo(String ipinfo) {
        LocationRecorder.putString("server_ip_info", ipinfo);
    }

    /**
     * 保存服务端下发的系统设置项，部分键的值需转换后再存
     *
     * @param systemSettingOptionValueJson
     */
    public static void applyClientSystemSetting(ClientSystemSettingOptionValueJson systemSettingOptionValueJson) {
        // Starts from the server's value; only the keys tested below change it before the write. A
        // null key throws NullPointerException at the first equals.
        String value = systemSettingOptionValueJson.getValue();
        // shelfLifeWarnDay and customerBirthdayRange are stored one less than sent, e.g. "7"
        // becomes "6"; a non-numeric value throws NumberFormatException before anything is stored.
        if (systemSettingOptionValueJson.getKey().equals("shelfLifeWarnDay") || systemSettingOptionValueJson.getKey().equals("customerBirthdayRange")) {
            value = String.valueOf(Integer.valueOf(value) - 1);
        } else if (systemSettingOptionValueJson.getKey().equals("customerBalanceNotEnoughWarning") || systemSettingOptionValueJson.getKey().equals("IsReadCardId")) {
            if ("1".equals(value)) {
                value = "0";
            } else if ("0".equals(value)) {
                value = "1";
            }
        } else if (systemSettingOptionValueJson.getKey().equals("PrintReceiveReceiptsTimeDeliver")) {
            value = String.valueOf(Integer.valueOf(value) + 1);
        }
        // Every other key is stored under the server's own key name with its value unchanged, so a
        // server key can overwrite any setting of this class that uses the same name.
        LocationRecorder.putString(systemSettingOptionValueJson.getKey(), value);
    }

    public static void setHysWeeBoPayMasterEnable(boolean on) {
        LocationRecorder.putString("hysWeeBoPayMasterEnable", on ? "1" : "0");
    }

    public static int getCameraFocusPosition() {
        return Integer.parseInt(LocationRecorder.getString("CameraFocusPosition", "0"));
    }

    public static boolean isCustomerLoginByFaceIdentify() {
        return LocationRecorder.getString("customerLoginByFaceIdentify", "0").equals("1");
    }

    public static boolean isFlowInSupplier() {
        return LocationRecorder.getString("flowInSupplier", "0").equals("1");
    }

    public static String getIdentifyAreaParam() {
        return LocationRecorder.getString("IdentifyAreaParam", "");
    }

    public static String getPushDatetime() {
        // The fixed default time is returned until setPushDatetime stores one.
        return LocationRecorder.getString("push_datetime", "3099-01-01 00:00:00");
    }

    public static boolean isPinPrintCashier() {
        return LocationRecorder.getString("PinPrintCashier", "1").equals("1");
    }

    /**
     * 设置快速点餐进入页面是先点餐还是先选择桌台/站位
     *
     * @return true:先点餐   false:先选择桌台
     */
    public static boolean isQuickOrderBeforeBackTable() {
        return LocationRecorder.getString("QuickOrderBeforeBackTable", "0").equals("1");
    }

    public static String getSelfRetailIdentificationBoxPort() {
        // The default comes from AppConfig.defaultSelfRetailIdentificationBoxPort at call time.
        return LocationRecorder.getString("SelfRetailIdentificationBoxPort", AppConfig.defaultSelfRetailIdentificationBoxPort);
    }

    public static boolean isAutoDelivery() {
        // Parsed as an integer; setAutoDelivery writes "1"/"0".
        return Integer.parseInt(LocationRecorder.getString("autoDelivery", "0")) == 1;
    }

    public static boolean isWebOrderPrintComboDetail() {
        return LocationRecorder.getString("webOrderPrintComboDetail", "0").equals("1");
    }

    public static void setBrightTvIpInfo(String brightTvIpInfo) {
        LocationRecorder.putString("bright_tv_ip_info", brightTvIpInfo);
    }

    public static void setCombinePayChange(boolean payChange) {
        LocationRecorder.putString("combinePayChange", payChange ? "1" : "0");
    }

    public static void setLablePrintBarcode(boolean isPrint) {
        // isLablePrintBarcode reads this key, off by default.
        LocationRecorder.putString("lable_print_barcode", isPrint ? "1" : "0");
    }

    public static void setOpenTableWithoutChooseStation(boolean isOpenTableWithoutChooseStation) {
        LocationRecorder.putString("OpenTableWithoutChooseStation", isOpenTableWithoutChooseStation ? "1" : "0");
    }

    public static final void setReceiptFeedback(boolean receiptFeedback) {
        // isReceiptFeedback parses this key as an integer.
        LocationRecorder.putString("receiptFeedback", receiptFeedback ? "1" : "0");
    }

    public static void setServerPortInfo(String portinfo) {
        LocationRecorder.putString("server_port_info", portinfo);
    }

    public static void setTodayMenuValue(String todayMenuValue) {
        LocationRecorder.putString("TodayMenuValue", todayMenuValue);
    }

    public static void setHysWeeBoPayNetsFlashEnable(boolean on) {
        LocationRecorder.putString("hysWeeBoPayNetsFlashEnable", on ? "1" : "0");
    }

    public static boolean isCameraIdentifyBarcodes() {
        return LocationRecorder.getString("CameraIdentifyBarcodes", "0").equals("1");
    }

    /**
     * 是否使用M1卡，N910 设备默认使用
     */
    public static boolean isCustomerUseM1Card() {
        // The default is "1" only when ClickUtil.getModel() equals one model name ignoring case;
        // setCustomerUseM1Card overrides, and the value is parsed, so non-numbers throw.
        return ((Integer.parseInt(LocationRecorder.getString("customerUseM1Card",
                ClickUtil.getModel().equalsIgnoreCase("N910") ? "1" : "0"))) == 1);
    }

    public static boolean isFlowInUnit() {
        return LocationRecorder.getString("flowInUnit", "0").equals("1") ? true : false;
    }

    public static int getIdentifySensingMode() {
        return Integer.parseInt(LocationRecorder.getString("IdentifySensingMode", "0"));
    }

    public static String getClerkLast() {
        return LocationRecorder.getString("clerk_last", "");
    }

    public static boolean isPinPrintCustomerAddress() {
        return LocationRecorder.getString("PinPrintCustomerAddress", "1").equals("1");
    }

    public static boolean isQuickReceiptRemarks() {
        // Parsed as an integer; setQuickReceiptRemarks writes "1"/"0".
        return Integer.parseInt(LocationRecorder.getString("quickReceiptRemarks", "0")) == 1;
    }

    public static boolean isSelfRetailPrintWebOrder() {
        return LocationRecorder.getString("SelfRetailPrintWebOrder", "0").equals("1");
    }

    /**
     * 是否自动KDS
     */
    public static boolean isAutoKds() {
        // Parsed, so only integer text is accepted; setAutoKDS writes "1"/"0". The result is
        // logged at info level on every call.
        boolean autoKds = Integer.parseInt(LocationRecorder.getString("autoKDS", "0")) == 1;
        Logger.info("chllll autoKds=", autoKds);
        return autoKds;
    }

    public static String getTakeOutPrintComboSources() {
        return LocationRecorder.getString("takeOutPrintComboSources", "");
    }

    public static void setBtAddr(String btAddr) {
        // getBtAddr returns this address, "" when unset.
        LocationRecorder.putString("bt_addr", btAddr);
    }

    public static void setComboShowPicture(boolean isShowPic) {
        LocationRecorder.putString("comboShowPicture", isShowPic ? "1" : "0");
    }

    public static void setOrderPageSettingSingleGuide(boolean isSingleGuide) {
        LocationRecorder.putString("OrderPageSettingSingleGuide", isSingleGuide ? "1" : "0");
    }

    public static void setServingTimeOutSetting(boolean isShowTimeOut) {
        LocationRecorder.putString("ServingTimeOutSetting", isShowTimeOut ? "1" : "0");
    }

    public static void setIntegrateReceipt(boolean isIntegrateReceipt) {
        LocationRecorder.putString("IntegrateReceipt", isIntegrateReceipt ? "1" : "0");
    }

    public static void setHysWeeBoPaySingtelDashEnable(boolean on) {
        LocationRecorder.putString("hysWeeBoPaySingtelDashEnable", on ? "1" : "0");
    }

    public static int getCameraTargetHeight(String defaultHeight) {
        // The caller supplies the default as text, so it must be an integer string;
        // setCameraTargetHeight stores an explicit int, and getPreviewHeight delegates here.
        return Integer.parseInt(LocationRecorder.getString("CameraTargetHeight", defaultHeight));
    }

    /**
     *是否使用暗黑模式
     */
    public static boolean isDarkMode() {
        return LocationRecorder.getString("DarkMode", "0").equals("1");
    }

    public static boolean isFlowInWeightProductRepeat() {
        return LocationRecorder.getString("flowInWeightProductRepeat", "0").equals("1");
    }

    /**
     * 图像识别模式剩余次数
     *
     * @return
     */
    public static long getImageRecognitionRemainingTimes() {
        // Parsed as a long with default 1; setImageRecognitionRemainingTimes writes it.
        return Long.parseLong(LocationRecorder.getString("ImageRecognitionRemainingTimes", "1"));
    }

    public static boolean isPinPrintCustomerArrearage() {
        return LocationRecorder.getString("PinPrintCustomerArrearage", "1").equals("1");
    }

    /**
     * 开启 rfid 模式
     *
     * @return
     */
    public static boolean isRfidMode() {
        return LocationRecorder.getString("RFIDMode", "0").equals("1");
    }

    /**
     * Whether continuous RFID reading was left on in the stocktaking adjust screen.
     */
    public static boolean isRfidReadMode() {
        return LocationRecorder.getString("RfidReadMode", "0").equals("1");
    }

    public static void setRfidReadMode(boolean readMode) {
        LocationRecorder.putString("RfidReadMode", readMode ? "1" : "0");
    }

    public static int getSelfRetailRfidMode() {
        return Integer.parseInt(LocationRecorder.getString("SelfRetailRFIDMode", "0"));
    }

    /**
     * 是否自动接单 默认不接单
     *
     * @return true 接单   false：不接单
     */
    public static boolean isAutoReceive() {
        return (Integer.parseInt(LocationRecorder.getString("autoReceive", "0")) == 1);
    }

    public static boolean isWeborderAutoVerification() {
        return (Integer.parseInt(LocationRecorder.getString("WeborderAutoVerification", "0")) == 1);
    }

    public static void setBtEnable(boolean enable) {
        LocationRecorder.putString("bt_enable", enable ? "1" : "0");
    }

    /**
     * set sdk config
     *
     * @param sdkConfiguration sdk config
     */
    public static void saveSdkConfiguration(SdkConfiguration sdkConfiguration) {
        // Non-null configs are stored as JSON through the shared gson; null passes null to
        // putString instead of JSON.
        if (sdkConfiguration != null) {
            LocationRecorder.putString("sdkConfiguration", gson.toJson(sdkConfiguration));
        } else {
            LocationRecorder.putString("sdkConfiguration", null);
        }
    }

    public static void setGuiderNotice(boolean get) {
        LocationRecorder.putString("guider_notice", get ? "1" : "0");
    }

    public static void setLablePrintDatetime(boolean isPrint) {
        LocationRecorder.putString("lable_print_datetime", isPrint ? "1" : "0");
    }

    public static void setOrderingPageShowPayment(boolean on) {
        LocationRecorder.putString("OrderingPageShowPayment", on ? "1" : "0");
    }

    public static void setPrinterIpInfo(String ipinfo) {
        // getPrinterIpInfo returns this text; receiptIp, used by getReceiptIp, is a separate key.
        LocationRecorder.putString("printer_ip_info", ipinfo);
    }

    /**
     * Tyro的小票，是否打印持卡人联(默认关闭)
     *
     * @param print true：打印   false：不打印
     */
    public static void setTyroPrintCustomerCopy(boolean print) {
        LocationRecorder.putString("TyroPrintCustomerCopy", print ? "1" : "0");
    }

    public static void setHysWeeBoPayWechatPayEnable(boolean on) {
        LocationRecorder.putString("hysWeeBoPayWechatPayEnable", on ? "1" : "0");
    }

    public static int getCameraTargetWidth(String defaultWidth) {
        // Same as getCameraTargetHeight for the width: the caller's default must be integer text,
        // and getPreviewWidth delegates here.
        return Integer.parseInt(LocationRecorder.getString("CameraTargetWidth", defaultWidth));
    }

    public static String getDefaultBaudRate() {
        Resources resources = ManagerApp.getContext().getResources();
        // The base default is the printer_baud_rate string resource; the device-model checks below
        // replace it.
        String defaultBaudrate = resources.getString(R.string.printer_baud_rate);
        // deviceModel is compared with equals, so AppConfig.deviceModel must be non-null; the two
        // models are matched exactly and each gets its own value.
        if (AppConfig.deviceModel.equals("HaoShun2")) {
            defaultBaudrate = "3";
        }

        if (AppConfig.deviceModel.equals("chinazbc")) {
            defaultBaudrate = "4";
        }
        // Returned as text because getBaudrate passes it as the getString default and parses the
        // result.
        return defaultBaudrate;
    }

    public static boolean isInStoreOrderPrintReceipt() {
        // The default follows isTakeOutOrderPrintReceipt, so until inStoreOrderPrintReceipt is set
        // this mirrors the take-out choice (itself on by default).
        return "1".equals(LocationRecorder.getString("inStoreOrderPrintReceipt", isTakeOutOrderPrintReceipt() ? "1" : "0"));
    }

    /**
     * 获取上一次系统设置获取方案时间
     *
     * @return
     */
    public static String getLastSystemSettingPlanTime() {
        return LocationRecorder.getString("LastSystemSettingPlanTime", "");
    }

    public static boolean isPinPrintCustomerName() {
        return LocationRecorder.getString("PinPrintCustomerName", "1").equals("1");
    }

    public static final boolean isReceiptFeedback() {
        // Parsed as an integer; setReceiptFeedback writes "1"/"0".
        return Integer.parseInt((LocationRecorder.getString("receiptFeedback", "0"))) == 1;
    }

    public static boolean isSelfRetailSunmiPay() {
        return LocationRecorder.getString("SelfRetailSunmiPay", "0").equals("1");
    }

    public static boolean isAutoSetting() {
        // Parsed as an integer; setAutoSetting writes "1"/"0".
        return (Integer.parseInt(LocationRecorder.getString("autoSetting", "0")) == 1);
    }

    public static boolean isWeeBoPayDbsMaxPayNow() {
        return LocationRecorder.getString("weeBoPayDbsMaxPayNow", "1").equals("1");
    }

    public static final void setCouponLottery(boolean isCouponLottery) {
        LocationRecorder.putString("couponLottery", isCouponLottery ? "1" : "0");
    }

    public static void setHangGenerateMarkNo(boolean isAutoMarkNo) {
        // isHangGenerateMarkNo defaults to on.
        LocationRecorder.putString("hangGenerateMarkNo", isAutoMarkNo ? "1" : "0");
    }

    public static void setLablePrintDaySeq(boolean isPrint) {
        LocationRecorder.putString("lable_print_day_seq", isPrint ? "1" : "0");
    }

    public static void setReceiptWaitKitchenPrintItem(boolean isWait) {
        LocationRecorder.putString("ReceiptWaitKitchenPrintItem", isWait ? "1" : "0");
    }

    public static void setShelfLifeWarnNotification(boolean isNotify) {
        LocationRecorder.putString("shelfLifeWarnNotification", isNotify ? "1" : "0");
    }

    public static void setTyroShowCustomerPay(boolean isShow) {
        LocationRecorder.putString("tyroShowCustomerPay", isShow ? "1" : "0");
    }

    public static void setWeeBoPayDbsMaxPayNow(boolean on) {
        LocationRecorder.putString("weeBoPayDbsMaxPayNow", on ? "1" : "0");
    }

    public static int getCardBlock() {
        return Integer.parseInt(LocationRecorder.getString("CardBlock", "0"));
    }

    public static int getDefaultHangMarkNo() {
        // setDefaultHangMarkNo copies UserSession.hangMarkNo into this key.
        return Integer.parseInt(LocationRecorder.getString("defaultHangMarkNo", "0"));
    }

    public static boolean isFlowOutQtyLimit() {
        return LocationRecorder.getString("flowOutQtyLimit", "1").equals("1");
    }

    public static String getInductiveWeight() {
        // Returned as text with default "10"; callers parse it.
        return LocationRecorder.getString("InductiveWeight", "10");
    }

    public static int getLineShowProductNum() {
        return Integer.parseInt(LocationRecorder.getString("LineShowProductNum", "1"));
    }

    public static boolean isPinPrintCustomerPhone() {
        return LocationRecorder.getString("PinPrintCustomerPhone", "1").equals("1");
    }

    public static int getReceiptMainLanguage() {
        // Parsed with default 0; setReceiptMainLanguage writes it. mainLanguageIndex is a separate
        // key.
        return Integer.parseInt(LocationRecorder.getString("ReceiptMainLanguage", "0"));
    }

    public static String getSelfSaleIdentificationBoxIp() {
        return LocationRecorder.getString("SelfSaleIdentificationBoxIp", "");
    }

    public static boolean isTakeOutOrderPrintReceipt() {
        // On by default; also used as the default of isInStoreOrderPrintReceipt.
        return "1".equals(LocationRecorder.getString("takeOutOrderPrintReceipt", "1"));
    }

    public static boolean isWeeBoPayOCBCPayNow() {
        return LocationRecorder.getString("weeBoPayOCBCPayNow", "0").equals("1");
    }

    public static void setCSVersionUpdate(boolean update) {
        // isCSVersionUpdate defaults to on.
        LocationRecorder.putString("CSVersionUpdate", update ? "1" : "0");
    }

    public static final void setCouponLotteryProbability(int probability) {
        // getCouponLotteryProbability parses this back with default 100.
        LocationRecorder.putString("couponLotteryProbability", Integer.toString(probability));
    }

    public static void setHangKitchenPrint(boolean hangKitchenPrint) {
        // isHangKitchenPrint defaults to on.
        LocationRecorder.putString("HangKitchenPrint", hangKitchenPrint ? "1" : "0");
    }

    public static void setLablePrintDeliveryType(boolean isPrint) {
        LocationRecorder.putString("lable_printDeliveryType", isPrint ? "1" : "0");
    }

    public static void setPackageLabelIndex(int index) {
        // getPackageLabelIndex parses this back with default -1.
        LocationRecorder.putString("packageLabelIndex", String.valueOf(index));
    }

    public static void setReceiptWakeUpKitchenPrintItem(boolean isWakeUp) {
        LocationRecorder.putString("ReceiptWakeUpKitchenPrintItem", isWakeUp ? "1" : "0");
    }

    public static void setTyroSimulatorConfiguration(boolean isSimulator) {
        LocationRecorder.putString("tyroSimulatorConfiguration", isSimulator ? "1" : "0");
    }

    public static void setWeeBoPayOCBCPayNow(boolean on) {
        LocationRecorder.putString("weeBoPayOCBCPayNow", on ? "1" : "0");
    }

    public static int getCardDataType() {
        // The default is "1" only for two device models and "0" for all others; setCardDataType
        // stores an explicit int.
        return Integer.parseInt(LocationRecorder.getString("CardDataType",
                !AppConfig.deviceModel.equals("restaurantQuickCashForCyx") && !AppConfig.deviceModel.equals("landiA8") ? "0" : "1"));
    }

    public static String getDefaultMaternalSupplyMenuMode() {
        // Self-checkout devices get "0"; others get "1" unless they run in retail mode on a large
        // screen. E.g. retail mode on a small screen gives "1", retail on a large screen "0".
        return !DeviceUtil.isSelfCheckoutDevice() && (!DeviceUtil.isRetailMode() || !DeviceUtil.isLargeScreen()) ? "1" : "0";
    }

    public static boolean isFlowOutWeightProductRepeat() {
        return LocationRecorder.getString("flowOutWeightProductRepeat", "0").equals("1");
    }

    public static int getIndustryCode() {
        // Parsed with default -1; setIndustryCode writes it.
        return Integer.parseInt(LocationRecorder.getString("industryCode", "-1"));
    }

    public static final String getLocalDeviceUid() {
        return LocationRecorder.getString("LocalDeviceUid");
    }

    public static boolean isPinPrintRemain() {
        return LocationRecorder.getString("PinPrintRemain", "1").equals("1");
    }

    public static String getPrinterIpInfo() {
        return LocationRecorder.getString("printer_ip_info", "");
    }

    public static String getSelfSaleIdentificationBoxPort() {
        // Models whose Build.MODEL contains the checked text overwrite the global AppConfig
        // default port on each call, so other code reading that default afterwards sees the new
        // path too.
        if (Build.MODEL.contains("rk3399")) {
            AppConfig.defaultSelfSaleIdentificationBoxPort = "/dev/ttyXRUSB2";
        }
        // A stored SelfSaleIdentificationBoxPort still wins over the default.
        return LocationRecorder.getString("SelfSaleIdentificationBoxPort", AppConfig.defaultSelfSaleIdentificationBoxPort);
    }

    public static boolean isWebOrderPrompt() {
        // Parsed as an integer with default 1; setWebOrderPrompt writes it.
        return Integer.parseInt(LocationRecorder.getString("webOrderPrompt", "1")) == 1;
    }

    public static boolean isWeightProductAddCartDefault() {
        return LocationRecorder.getString("WeightProductAddCartDefault", "0").equals("1");
    }

    public static void setCallNumberSuffix(String suffix) {
        LocationRecorder.putString("CallNumberSuffix", suffix);
    }

    public static void setHangTablePrint(boolean hangTablePrint) {
        LocationRecorder.putString("HangTablePrint", hangTablePrint ? "1" : "0");
    }

    public static void setLablePrintEndMsg(boolean isPrint) {
        LocationRecorder.putString("lable_print_end_msg", isPrint ? "1" : "0");
    }

    public static void setReceiveDouyinHourOrder(boolean isReceive) {
        // Written to receiveDouyinHourOrder, which isReceiveDouyinHourOrder reads;
        // receiveDouyinHour is a separate key.
        LocationRecorder.putString("receiveDouyinHourOrder", isReceive ? "1" : "0");
    }

    public static void setShopName(String shopName) {
        LocationRecorder.putString("ShopName", shopName);
    }

    public static void setTyroSurchargeAmountEnable(boolean enable) {
        LocationRecorder.putString("tyroSurchargeAmountEnable", enable ? "1" : "0");
    }

    public static int getCardEnd() {
        return Integer.parseInt(LocationRecorder.getString("CardEnd", "0"));
    }

    public static boolean isDefaultMarkNo() {
        // On by default; setDefaultMarkNo writes it.
        return LocationRecorder.getString("default_markno", "1").equals("1");
    }

    public static int getFlowQueryPrice() {
        return Integer.parseInt(LocationRecorder.getString("FlowQueryPrice", "0"));
    }

    public static boolean isInputOnlinePayCodeManual() {
        return LocationRecorder.getString("InputOnlinePayCodeManual", "0").equals("1");
    }

    /**
     * 根据系统语言得到默认语言，终端模式（自助零售除外）直接使用系统语言
     */
    public static String getLocalLanguage() {
        Locale locale;
        // On Android N and later the first entry of the user's locale list is used; earlier
        // versions use the JVM default locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        // The fallback code is language plus country with no separator, "zh" + "CN" giving "zhCN";
        // only the recognised languages below replace it.
        String language = Locale.SIMPLIFIED_CHINESE.getLanguage() + Locale.SIMPLIFIED_CHINESE.getCountry();
        // Chinese is treated as traditional only for country TW, giving "zhTW"; zh with any other
        // country keeps the simplified default.
        if ("zh".equalsIgnoreCase(locale.getLanguage()) && "TW".equalsIgnoreCase(locale.getCountry())) {
            language = Locale.TRADITIONAL_CHINESE.getLanguage() + Locale.TRADITIONAL_CHINESE.getCountry();
        } else if ("en".equalsIgnoreCase(locale.getLanguage())) {
            Locale english = Locale.ENGLISH;
            language = english.getLanguage() + english.getCountry();
        } else if ("RU".equalsIgnoreCase(locale.getLanguage())) {
            Locale russian = CurrencyConfig.RUSSIAN;
            language = russian.getLanguage() + russian.getCountry();
        } else if ("pt".equalsIgnoreCase(locale.getLanguage())) {
            Locale portuguese = CurrencyConfig.PORTUGUESE;
            language = portuguese.getLanguage() + portuguese.getCountry();
        }
        // Terminal-mode devices other than self-retail ones always get the system-derived code and
        // ignore any stored LocalLanguage; both sides are lower-cased, so the model check ignores
        // case.
        if (AppConfig.isTerminalMode && !AppConfig.deviceModel.toLowerCase().contains("selfRetail".toLowerCase())) {
            return language;
        }
        // Other devices return the stored choice, with the system-derived code as default.
        return LocationRecorder.getString("LocalLanguage", language);
    }

    public static boolean isPinPrintStoreAddress() {
        return LocationRecorder.getString("PinPrintStoreAddress", "1").equals("1");
    }

    public static boolean isReceiptWaitKitchenPrintItem() {
        return LocationRecorder.getString("ReceiptWaitKitchenPrintItem", "1").equals("1");
    }

    public static boolean isSelfSaleIdentificationIgnoreUpload() {
        return LocationRecorder.getString("SelfSaleIdentificationIgnoreUpload", "0").equals("1");
    }

    /** Whether the dish cart offers its settings (stored setting "SettingEnabled", off by default). */
    public static boolean isSettingEnabled() {
        return LocationRecorder.getString("SettingEnabled", "0").equals("1");
    }

    public static boolean isTempDishSwitch() {
        return LocationRecorder.getString("TempDishSwitch", "0").equals("1");
    }

    public static boolean isWholeOrderGuideDefaultLoginJob() {
        return LocationRecorder.getString("WholeOrderGuideDefaultLoginJob", "0").equals("1");
    }

    public static void setCallNumberTimes(int times) {
        // The count is stored as decimal text.
        LocationRecorder.putString("CallNumberTimes", String.valueOf(times));
    }

    public static void setHangWait(boolean hangWait) {
        LocationRecorder.putString("hangWait", hangWait ? "1" : "0");
    }

    public static void setLabelPrintTail(String tail) {
        // getLabelPrintTail returns this text.
        LocationRecorder.putString("labelPrintTail", tail);
    }

    public static void setPayOnMain(boolean payOnMain) {
        // Key payOnMain is separate from retailPayOnMain, written by setRetailPayOnMain.
        LocationRecorder.putString("payOnMain", payOnMain ? "1" : "0");
    }

    public static void setReceiveEleOrder(boolean isReceive) {
        // Key receiveEleOrder, read by isReceiveEleOrder and through it isReceiveEle.
        LocationRecorder.putString("receiveEleOrder", isReceive ? "1" : "0");
    }

    public static void setShopRemark(String remark) {
        LocationRecorder.putString("ShopRemark", remark);
    }

    public static void setUnPayChannelPayMethodCode(Integer payMethodCode) {
        // Calls toString on the argument, so payMethodCode must not be null.
        LocationRecorder.putString("unPayChannelPayMethodCode", payMethodCode.toString());
    }

    public static String getCardEndSymbel() {
        return LocationRecorder.getString("CardEndSymbel", "");
    }

    public static int getFlowSyncProductOrder() {
        return Integer.parseInt(LocationRecorder.getString("flowSyncProductOrder", "0"));
    }

    public static final boolean isChildStore() {
        return LocationRecorder.getString("isChildStore", "0").equals("1");
    }

    public static final int getRoundingTypePosition() {
        return Integer.parseInt(LocationRecorder.getString("rounding_type_position", "0"));
    }

    public static boolean isPinPrintUnit() {
        return LocationRecorder.getString("PinPrintUnit", "0").equals("1");
    }

    public static boolean isReceiptWakeUpKitchenPrintItem() {
        return LocationRecorder.getString("ReceiptWakeUpKitchenPrintItem", "1").equals("1");
    }

    public static int getSelfSaleRecognitionMode() {
        return Integer.parseInt(LocationRecorder.getString("SelfSaleRecognitionMode", "0"));
    }

    public static int getThemeColor() {
        // The default is 1 only when a ticket store is loaded in UserSession and
        // VipTerminalBinding reports a bound terminal, 0 otherwise; a stored ThemeColor overrides.
        return Integer.parseInt(LocationRecorder.getString("ThemeColor",
                String.valueOf(UserSession.ticketStore != null && VipTerminalBinding.isBound() ? 1 : 0)));
    }

    public static String getWholesaleJobNumber() {
        return LocationRecorder.getString("wholesaleJobNumber");
    }

    public static void setCustomerBalanceNotEnoughWarning(boolean isWarn) {
        LocationRecorder.putString("customerBalanceNotEnoughWarning", isWarn ? "1" : "0");
    }

    public static final void setHelpYourselfInitiative(boolean initiative) {
        LocationRecorder.putString("helpYourselfInitiative", initiative ? "1" : "0");
    }

    public static void setReceiveJingdongOrder(boolean isReceive) {
        // isReceiveJingdongOrder reads this key; receiveJingdong is a separate key.
        LocationRecorder.putString("receiveJingdongOrder", isReceive ? "1" : "0");
    }

    public static void setShopTel(String tel) {
        LocationRecorder.putString("ShopTel", tel);
    }

    public static void setUniqueBarcode(String barcode) {
        LocationRecorder.putString("uniqueBarcode", barcode);
    }

    public static int getCardKeyType() {
        return Integer.parseInt(LocationRecorder.getString("CardKeyType", "0"));
    }

    private static String getDefaultTicketWidth() {
        // The device config supplies the usual width; it is logged before the model check.
        String defaultWidth = ManagerApp.deviceConfig.getTicketWidth();
        Logger.debug("defaultW = " + defaultWidth);
        // One device model whose ClickUtil model name contains "C7" is forced to "58mm"; every
        // other device keeps the config width. getTicketTempInfo uses this as its default.
        return AppConfig.deviceModel.equals("landi") && ClickUtil.getModel().contains("C7") ? "58mm" : defaultWidth;
    }

    public static boolean isFnNeedWeight() {
        return LocationRecorder.getString("fnNeedWeight", "0").equals("1");
    }

    public static boolean isNewVersion() {
        return LocationRecorder.getString("isNewVersion", "0").equals("1");
    }

    public static SyncStockTakingPlan getLocalStockTakingPlan() {
        // Read without a default; saveLocalStockTakingPlan writes JSON or "" for none, and empty
        // text returns null here.
        String json = LocationRecorder.getString("localStockTakingPlan");
        if (StringUtil.isNotEmpty(json)) {
            return gson.fromJson(json, SyncStockTakingPlan.class);
        }
        return null;
    }

    public static boolean isReturnExchangeInstructions() {
        return LocationRecorder.getString("ReturnExchangeInstructions", "0").equals("1");
    }

    public static boolean isReceiveDouyinHourOrder() {
        // AppConfig.disableTakeOutOrders overrides the stored choice, so this returns false even
        // when the store holds "1"; the other take-out receive getters ending in Order use the
        // same guard.
        if (AppConfig.disableTakeOutOrders) {
            return false;
        }
        return LocationRecorder.getString("receiveDouyinHourOrder", "1").equals("1");
    }

    public static List<SdkCategoryOption> getSellCategoryList() {
        String json = LocationRecorder.getString("sellCategoryList", "");
        List<SdkCategoryOption> list;
        if (!TextUtils.isEmpty(json)) {
            // A TypeToken lets Gson build a List of SdkCategoryOption rather than a list of raw
            // maps.
            list = JsonUtil2.getGson().fromJson(json, new TypeToken<List<SdkCategoryOption>>() {}.getType());
        } else {
            list = null;
        }
        // Never returns null: an unset key, empty text or JSON "null" all give a new empty
        // ArrayList, which callers may change.
        return list == null ? new ArrayList<>() : list;
    }

    public static boolean isTicketNoPoint() {
        return LocationRecorder.getString("ticketNoPoint", "0").equals("1");
    }

    public static String getWholesaleJobPassWord() {
        return LocationRecorder.getString("wholesaleJobPassWord");
    }

    public static void setCustomerBirthdayNotification(boolean isNotify) {
        LocationRecorder.putString("customerBirthdayNotification", isNotify ? "1" : "0");
    }

    public static void setHostClientSyncTimeStamp(String timeStamp) {
        // getHostClientSyncTimeStamp reads this key with a null default.
        LocationRecorder.putString("HostClientSyncTimeStamp", timeStamp);
    }

    public static void setLabelPrinterIpInfo(String ipinfo) {
        LocationRecorder.putString("label_printer_ip_info", ipinfo);
    }

    public static void setPaymentNeedMarkNoPop(boolean need) {
        LocationRecorder.putString("paymentNeedMarkNoPop", need ? "1" : "0");
    }

    public static void setReceiveKoubeiOrder(boolean isReceive) {
        LocationRecorder.putString("receiveKoubeiOrder", isReceive ? "1" : "0");
    }

    public static void setUpdatePos(boolean update) {
        LocationRecorder.putString("UpdatePos", update ? "1" : "0");
    }

    public static String getCardPassword() {
        // The default depends on the device model, with its own value for each of two models and a
        // third for all others; setCardPassword stores an explicit value that overrides it on
        // every model.
        return LocationRecorder.getString("CardPassword",
                AppConfig.deviceModel.equals("restaurantQuickCashForCyx") ? "CARD_KEY_PLACEHOLDER_1"
                : AppConfig.deviceModel.equals("landiA8") ? "CARD_KEY_PLACEHOLDER_2" : "FFFFFFFFFFFF");
    }

    public static final int getDeliverGoodsType() {
        // Parsed with default -1 when nothing is stored.
        return Integer.parseInt(LocationRecorder.getString("deliverGoodsType", "-1"));
    }

    public static boolean isForcePrintAsImage() {
        return LocationRecorder.getString("ForcePrintAsImage", "0").equals("1");
    }

    public static boolean isPrintQrcode() {
        return LocationRecorder.getString("isPrintQrcode", "1").equals("1");
    }

    public static int getLockTimePosition() {
        return Integer.parseInt(LocationRecorder.getString("lockTimePosition", "0"));
    }

    public static boolean isPlayPayVoice() {
        return LocationRecorder.getString("playPayVoice", "0").equals("1");
    }

    public static boolean isReceiveDouyinOrder() {
        if (AppConfig.disableTakeOutOrders) {
            return false;
        }
        return LocationRecorder.getString("receiveDouyinOrder", "1").equals("1");
    }

    public static List<SdkProductTagGroup> getSellScopeProductTagGroupList() {
        // Same as getSellCategoryList but through the shared gson; the result is never null.
        String json = LocationRecorder.getString("SellScopeProductTagGroupList", "");
        List<SdkProductTagGroup> list;
        if (!TextUtils.isEmpty(json)) {
            list = gson.fromJson(json, new TypeToken<List<SdkProductTagGroup>>() {}.getType());
        } else {
            list = null;
        }
        return list == null ? new ArrayList<>() : list;
    }

    public static int getTicketSaveTimeValue() {
        return Integer.parseInt(LocationRecorder.getString("ticketSaveTimeValue", "0"));
    }

    public static boolean isWkAutoAdjust() {
        return LocationRecorder.getString("WkAutoAdjust", "0").equals("1");
    }

    public static void setHostPortInfo(String portinfo) {
        LocationRecorder.putString("host_port_info", portinfo);
    }

    public static void setPinPrintBarcode(boolean isPrint) {
        // isPinPrintBarcode reads this key with default off.
        LocationRecorder.putString("PinPrintBarcode", isPrint ? "1" : "0");
    }

    public static void setReceiveMeituanOrder(boolean isReceive) {
        LocationRecorder.putString("receiveMeituanOrder", isReceive ? "1" : "0");
    }

    public static void setShoppingCartShowUnit(boolean isShow) {
        LocationRecorder.putString("shoppingCartShowUnit", isShow ? "1" : "0");
    }

    public static void setUpdateStorePassword(boolean update) {
        LocationRecorder.putString("updateStorePassword", update ? "1" : "0");
    }

    /**
     * 退出当前收银员登录，并清理相关缓存数据
     */
    public static void clearLoginCashier() {
        // Nothing happens when no cashier data is loaded; the whole clean-up below runs only
        // inside this check.
        CashierData cashierData = UserSession.cashierData;
        if (cashierData != null) {
            // The cache entry is removed by the login cashier's uid before the login cashier is
            // cleared, since the uid is read from it.
            if (cashierData.getLoginCashier() != null) {
                CashierDataCache.getInstance().removeCashier(UserSession.cashierData.getLoginCashier().getUid());
            }
            // Clearing the login cashier and then saving the cashier data makes the signed-out
            // state last past this process.
            UserSession.cashierData.setLoginCashier(null);
            CashierData.saveCashierData();
            // The sale product history table is dropped outright rather than emptied; IF EXISTS
            // keeps a repeated call from failing.
            DatabaseHelper.getDatabase().execSQL("DROP TABLE IF EXISTS saleProductHistory");
            // The in-memory stores for customers, order items, products, the cart, tables and
            // online orders are then cleared, so the next cashier starts with none of the previous
            // cashier's data.
            CustomerCache.getInstance().clear();
            OrderItemDao.getInstance().clear();
            ProductCache.getInstance().clear();
            ShoppingCartCache.getInstance().clear();
            TableStore.getInstance().clear();
            WebOrderStore.INSTANCE.clearAll();
        }
    }

    public static String getCardRuleNewData() {
        // The value is logged at debug level on each read; "" when unset.
        String cardRule = LocationRecorder.getString("CardRuleNewData", "");
        Logger.debug("jcs---->CardRuleNewData get = " + cardRule);
        return cardRule;
    }

    public static String getDeliveryPrinterIpInfo() {
        return LocationRecorder.getString("delivery_printer_ip_info", "");
    }

    public static boolean isFreshAutoJump() {
        return LocationRecorder.getString("FreshAutoJump", "1").equals("1");
    }

    public static boolean isReadCardId() {
        // One device model defaults to off, every other model to on. applyClientSystemSetting
        // stores this key inverted, while setIsReadCardId writes it directly.
        if (AppConfig.deviceModel.equals("restaurantQuickCashForCyx")) {
            return "1".equals(LocationRecorder.getString("IsReadCardId", "0"));
        }
        return "1".equals(LocationRecorder.getString("IsReadCardId", "1"));
    }

    public static List<Long> getLookingHistory() {
        // A new list is returned on each call, so callers such as addLookingHistory can change it
        // without touching the stored JSON.
        List<Long> list = new ArrayList<>();
        List<Long> saved = JsonListUtil.parseList(LocationRecorder.getString("lookingHistory", ""), Long.class);
        // A null or empty parse result leaves the list empty.
        if (ListUtil.isNotEmpty(saved)) {
            list.addAll(saved);
        }
        return list;
    }

    public static boolean isPlayRetailVoice() {
        // The default is on when the lower-cased device model contains "self", e.g. "selfRetail";
        // setPlayRetailVoice stores an explicit choice.
        return LocationRecorder.getString("playRetailVoice", AppConfig.deviceModel.toLowerCase().contains("self") ? "1" : "0").equals("1");
    }

    public static boolean isReceiveEleBeOrder() {
        if (AppConfig.disableTakeOutOrders) {
            return false;
        }
        return LocationRecorder.getString("receiveEleBeOrder", "1").equals("1");
    }

    public static String getSerialChargingMachinePort() {
        return LocationRecorder.getString("serial_charging_machine_port", "/dev/COM1");
    }

    public static String getTicketTempInfo() {
        // The default ticket width comes from getDefaultTicketWidth, computed on every call;
        // setTicketTempInfo stores an explicit one.
        return LocationRecorder.getString("tickettemp_info", getDefaultTicketWidth());
    }

    public static String getWxInvokeToken() {
        return LocationRecorder.getString("WxInvokeToken", "0");
    }

    public static void setCustomerLoginByFaceIdentify(boolean isFaceLogin) {
        LocationRecorder.putString("customerLoginByFaceIdentify", isFaceLogin ? "1" : "0");
    }

    public static final void setHostPrintClientHangTableReceipt(boolean isPrint) {
        LocationRecorder.putString("hostPrintClientHangTableReceipt", isPrint ? "1" : "0");
    }

    public static void setLabelReversePrint(boolean isReverse) {
        LocationRecorder.putString("label_reverse_print", isReverse ? "1" : "0");
    }

    public static void setPinPrintCustomerPoint(boolean isPrint) {
        LocationRecorder.putString("PinPrintCustomerPoint", isPrint ? "1" : "0");
    }

    public static void setReceiverTakeOut(boolean isReceive) {
        // isReceiverTakeOut parses this key as an integer and is also forced off by
        // disableTakeOutOrders.
        LocationRecorder.putString("receiverTakeOut", isReceive ? "1" : "0");
    }

    public static void setShowAiAd(boolean isShow) {
        // The in-memory AdSettings.showAiAd is updated before the store, so running code sees the
        // change without rereading the setting.
        AdSettings.showAiAd = isShow;
        LocationRecorder.putString("ShowAiAd", isShow ? "1" : "0");
    }

    public static void setUploadTaiwanInvoice(boolean upload) {
        LocationRecorder.putString("uploadTaiwanInvoice", upload ? "1" : "0");
    }

    public static void clearDispatchConfigs() {
        // Writes an empty string, which getDispatchConfigs then turns into null because Gson
        // returns null for empty input.
        LocationRecorder.putString("dispatch_configs", "");
    }

    public static int getCardSector() {
        // The default sector depends on the model, with its own value for each of two models and 0
        // for the rest; setCardSector stores an explicit one.
        return Integer.parseInt(LocationRecorder.getString("CardSector",
                AppConfig.deviceModel.equals("restaurantQuickCashForCyx") ? "7" : AppConfig.deviceModel.equals("landiA8") ? "2" : "0"));
    }

    public static String getDemoAccount() {
        // Null until setDemoAccount stores an account.
        return LocationRecorder.getString("demoAccount", null);
    }

    public static String getFreshShowCount() {
        // Returned as text with default "5"; setFreshShowCount stores it as given.
        return LocationRecorder.getString("FreshShowCount", "5");
    }

    public static boolean isShowEatingNumber() {
        return LocationRecorder.getString("IsShowEatingNumber", "1").equals("1");
    }

    public static int getMainInterfaceStyle() {
        return Integer.parseInt(LocationRecorder.getString("mainInterfaceStyle", "0"));
    }

    public static boolean isPopCustomerCoupon() {
        return LocationRecorder.getString("popCustomerCoupon", "0").equals("1");
    }

    public static boolean isReceiveEleOrder() {
        if (AppConfig.disableTakeOutOrders) {
            return false;
        }
        return LocationRecorder.getString("receiveEleOrder", "1").equals("1");
    }

    public static final String getSerialLedPort() {
        return LocationRecorder.getString("serialLedPort", AppConfig.defaultSerialLedPort);
    }

    public static String getTodayMenuValue() {
        return LocationRecorder.getString("TodayMenuValue", "");
    }

    public static int getWxPayChannelPayMethodCode() {
        return Integer.parseInt(LocationRecorder.getString("wxPayChannelPayMethodCode", "-1"));
    }

    public static void setVerifoneIpInfo(String ipinfo) {
        LocationRecorder.putString("verifone_ip_info", ipinfo);
    }

    public static void setCustomerUseM1Card(boolean useM1Card) {
        // isCustomerUseM1Card parses this key, so it relies on the "1"/"0" written here.
        LocationRecorder.putString("customerUseM1Card", useM1Card ? "1" : "0");
    }

    public static final void setBootAutoLogin(boolean autoLogin) {
        // isBootAutoLogin parses this key with default 1.
        LocationRecorder.putString("boot_auto_login", autoLogin ? "1" : "0");
    }

    public static void setLablePrintShelfLife(boolean isPrint) {
        LocationRecorder.putString("lable_print_shelf_life", isPrint ? "1" : "0");
    }

    public static void setPinInstructions(String instructions) {
        LocationRecorder.putString("PinInstructions", instructions);
    }

    public static void setReceiveUberOrder(boolean isReceive) {
        LocationRecorder.putString("receiveUberOrder", isReceive ? "1" : "0");
    }

    public static void setShowCameraView(boolean isShow) {
        LocationRecorder.putString("ShowCameraView", isShow ? "1" : "0");
    }

    public static void setSdkUsbInfo(SdkUsbInfo sdkUsbInfo) {
        if (sdkUsbInfo == null) {
            // Null is stored as "", which getSdkUsbInfo reads back as null; saveSdkUsbInfo writes
            // the same key in the same way.
            LocationRecorder.putString("sdkUsbInfo", "");
        } else {
            LocationRecorder.putString("sdkUsbInfo", JsonUtil2.getGson().toJson(sdkUsbInfo));
        }
    }

    public static void clearSyncAccount() {
        // Only the four account keys are cleared; the stored tokens and their expiry stay, so
        // loadSyncToken can still return a token afterwards.
        LocationRecorder.putString("sync_account", null);
        LocationRecorder.putString("sync_password", null);
        LocationRecorder.putString("sync_isMaster", null);
        LocationRecorder.putString("sync_userId", null);
    }

    public static int getCardStart() {
        return Integer.parseInt(LocationRecorder.getString("CardStart", "0"));
    }

    public static String getDeviceName() {
        return LocationRecorder.getString("deviceName");
    }

    public static float getFreshThresholdValue() {
        // Parsed as a float with default 0.7; non-numeric text throws NumberFormatException.
        return Float.parseFloat(LocationRecorder.getString("FreshThresholdValue", "0.7"));
    }

    public static boolean isShowPickTime() {
        return LocationRecorder.getString("IsShowPickTime", "1").equals("1");
    }

    public static boolean isMaternalSupplyMenuMode() {
        // The default comes from getDefaultMaternalSupplyMenuMode on each call;
        // removeMaternalSupplyMenuMode deletes the key so this default applies again.
        return LocationRecorder.getString("isMaternalSupplyMenuMode", getDefaultMaternalSupplyMenuMode()).equals("1");
    }

    public static String getPosTernimalConnectionAddress() {
        return LocationRecorder.getString("PosTernimalConnectionAddress", "");
    }

    public static boolean isReceiveJingdongOrder() {
        if (AppConfig.disableTakeOutOrders) {
            return false;
        }
        return LocationRecorder.getString("receiveJingdongOrder", "1").equals("1");
    }

    public static final String getSerialScalePort() {
        String defaultPort = AppConfig.defaultSerialScalePort;
        // Devices for which CurrencyConfig.isZhiqi() or isLandi() is true default to /dev/ttyS4,
        // others to AppConfig.defaultSerialScalePort.
        String port = CurrencyConfig.isZhiqi() || CurrencyConfig.isLandi() ? "/dev/ttyS4" : defaultPort;
        // One specific device model also defaults to /dev/ttyS4 whatever the checks above gave; a
        // stored serialScalePort overrides both.
        return LocationRecorder.getString("serialScalePort", !"giLongAiWeighing".equals(AppConfig.deviceModel) ? port : "/dev/ttyS4");
    }

    public static String getTodayNotSell() {
        return LocationRecorder.getString("TodayNotSell", "");
    }

    public static boolean isWxfaceLogin() {
        return LocationRecorder.getString("WxfaceLogin", "0").equals("1");
    }

    public static void setVerifonePortInfo(String portinfo) {
        LocationRecorder.putString("verifone_port_info", portinfo);
    }

    public static void setDarkMode(boolean isDarkMode) {
        LocationRecorder.putString("DarkMode", isDarkMode ? "1" : "0");
    }

    public static void setHysDiscountPay(boolean on) {
        LocationRecorder.putString("hysDiscountPay", on ? "1" : "0");
    }

    public static void setPinPrintCashier(boolean isPrint) {
        LocationRecorder.putString("PinPrintCashier", isPrint ? "1" : "0");
    }

    public static void setReceiveZiyingOrder(boolean isReceive) {
        LocationRecorder.putString("receiveZiyingOrder", isReceive ? "1" : "0");
    }

    public static void setShowCheckHintTimes(int times) {
        LocationRecorder.putString("ShowCheckHintTimes", Integer.toString(times));
    }

    public static void setUseDelivery(boolean useDelivery) {
        LocationRecorder.putString("useDelivery", useDelivery ? "1" : "0");
    }

    public static void removeMaternalSupplyMenuMode() {
        // Removes the key rather than writing a value, so isMaternalSupplyMenuMode returns to its
        // computed default.
        LocationRecorder.remove("isMaternalSupplyMenuMode");
    }

    public static String getCardStartSymbel() {
        return LocationRecorder.getString("CardStartSymbel", "");
    }

    public static String getDeviceNameValue() {
        return LocationRecorder.getString("DeviceNameValue", "");
    }

    public static int getFrushTime() {
        return Integer.parseInt(LocationRecorder.getString("frush_time", "0"));
    }

    public static boolean isShowWatingNumber() {
        return LocationRecorder.getString("IsShowWatingNumber", "1").equals("1");
    }

    public static int getMainProductSelectType() {
        return Integer.parseInt(LocationRecorder.getString("mainProductSelectType", "0"));
    }

    public static boolean isValririoFaceUseGpu() {
        // The default follows FaceEngine.instance.isGpuSupported() at call time; a stored choice
        // wins.
        return LocationRecorder.getString("ValririoFaceUseGpu", FaceEngine.instance.isGpuSupported() ? "1" : "0").equals("1");
    }

    public static boolean isReceiveKoubeiOrder() {
        if (AppConfig.disableTakeOutOrders) {
            return false;
        }
        return LocationRecorder.getString("receiveKoubeiOrder", "1").equals("1");
    }

    public static String getServerIpInfo() {
        return LocationRecorder.getString("server_ip_info", "");
    }

    public static String getTvPrepareNumberStayMinutes() {
        return LocationRecorder.getString("tv_prepare_number_stay_minutes", "120");
    }

    public static boolean isAllowSwitchWholeSaleMode() {
        return LocationRecorder.getString("allowSwitchWholeSaleMode", "0").equals("1");
    }

    public static void setCardBlock(int block) {
        // getCardBlock parses this back with default 0.
        LocationRecorder.putString("CardBlock", String.valueOf(block));
    }

    public static void setDatabaseCorrupted(boolean corrupted) {
        // The flag is stored as "1"/"0".
        LocationRecorder.putString("DatabaseCorrupted", corrupted ? "1" : "0");
    }

    public static final void setHysExitStillPlayMusic(boolean play) {
        LocationRecorder.putString("hysExitStillPlayMusic", play ? "1" : "0");
    }

    public static void setPinPrintCustomerAddress(boolean isPrint) {
        LocationRecorder.putString("PinPrintCustomerAddress", isPrint ? "1" : "0");
    }

    public static void setRecognitionModeValue(String mode) {
        LocationRecorder.putString("recognitionModeValue", mode);
    }

    public static void setShowCustomerSet(boolean isShow) {
        LocationRecorder.putString("showCustomerSet", isShow ? "1" : "0");
    }

    public static void setUseExternalScan(boolean useExternalScan) {
        LocationRecorder.putString("useExternalScan", useExternalScan ? "1" : "0");
    }

    public static final void removeScaleDigitType() {
        // Removing the key restores getScaleDigitType's default, which depends on
        // AppConfig.scaleModel.
        LocationRecorder.remove("scaleDigitType");
    }

    public static int getCardType() {
        return Integer.parseInt(LocationRecorder.getString("CardType", "0"));
    }

    public static boolean isDiscardProductByTraceCode() {
        return LocationRecorder.getString("DiscardProductByTraceCode", "0").equals("1");
    }

    public static int getFunInfo() {
        return Integer.parseInt(LocationRecorder.getString("fun_info", "0"));
    }

    public static KdsBakeResult getKdsBakeResult() {
        // Read without a default; empty text gives null, and saveKdsBakeResult writes the JSON.
        String json = LocationRecorder.getString("kdsBake");
        if (!TextUtils.isEmpty(json)) {
            return JsonUtil2.getGson().fromJson(json, KdsBakeResult.class);
        }
        return null;
    }

    public static int getMainProductShowType() {
        return Integer.parseInt(LocationRecorder.getString("mainProductShowType", "1"));
    }

    public static String getPostBackKey() {
        return LocationRecorder.getString("PostBackKey");
    }

    public static boolean isReceiveMeituanOrder() {
        if (AppConfig.disableTakeOutOrders) {
            return false;
        }
        return LocationRecorder.getString("receiveMeituanOrder", "1").equals("1");
    }

    public static String getServerPortInfo() {
        return LocationRecorder.getString("server_port_info", "9315");
    }

    public static String getTvWaitGetNumberStayMinutes() {
        return LocationRecorder.getString("tv_wait_get_number_stay_minutes", "30");
    }

    public static boolean isCheckingReadOnlyCheck() {
        return LocationRecorder.getString("isCheckingReadOnlyCheck", "1").equals("1");
    }

    public static void setCardDataType(int type) {
        LocationRecorder.putString("CardDataType", String.valueOf(type));
    }

    public static void setHysNetsCreditPay(boolean on) {
        LocationRecorder.putString("hysNetsCreditPay", on ? "1" : "0");
    }

    public static void setPinPrintCustomerArrearage(boolean isPrint) {
        LocationRecorder.putString("PinPrintCustomerArrearage", isPrint ? "1" : "0");
    }

    public static void setShowGuider(boolean isShow) {
        // isShowGuider defaults to on.
        LocationRecorder.putString("show_guider", isShow ? "1" : "0");
    }

    public static void setUseGuider(boolean useGuider) {
        // isUseGuider reads this key; saveSdkUser may also set it on self-order devices.
        LocationRecorder.putString("use_guider", useGuider ? "1" : "0");
    }

    public static void removeUseGuider() {
        // After removal, the next saveSdkUser on a self-order device turns the guider on again,
        // since that method only acts on an empty value.
        LocationRecorder.remove("use_guider");
    }

    public static String getCheckDataCollectingMode() {
        return LocationRecorder.getString("CheckDataCollectingMode", "");
    }

    public static boolean isDishRefundPrintReceipt() {
        return LocationRecorder.getString("DishRefundPrintReceipt", "1").equals("1");
    }

    public static boolean isGuiderNotice() {
        return LocationRecorder.getString("guider_notice", "0").equals("1");
    }

    public static boolean isKitchenBeep() {
        return LocationRecorder.getString("kitchen_beep", "1").equals("1");
    }

    public static final boolean isMainScanEnable() {
        return LocationRecorder.getString("mainScanEnable", "0").equals("1");
    }

    public static boolean isPrepayTotalAmount() {
        return LocationRecorder.getString("prepayTotalAmount", "1").equals("1");
    }

    public static boolean isReceiverTakeOut() {
        if (AppConfig.disableTakeOutOrders) {
            return false;
        }
        return Integer.parseInt(LocationRecorder.getString("receiverTakeOut", "1")) == 1;
    }

    public static boolean isServingTimeOutSetting() {
        return LocationRecorder.getString("ServingTimeOutSetting", "1").equals("1");
    }

    public static boolean isIntegrateReceipt() {
        return LocationRecorder.getString("IntegrateReceipt", "1").equals("1");
    }

    public static boolean isEvvoVelReadOnly() {
        return LocationRecorder.getString("isEvvoVelReadOnly", "1").equals("1");
    }

    public static void setCardEnd(String cardEnd) {
        // Null or empty input is stored as "0", so getCardEnd's parse never gets empty text from
        // here.
        LocationRecorder.putString("CardEnd", TextUtils.isEmpty(cardEnd) ? "0" : cardEnd);
    }

    public static void setDefaultMarkNo(boolean isDefault) {
        LocationRecorder.putString("default_markno", isDefault ? "1" : "0");
    }

    public static void setHysNetsPay(boolean on) {
        LocationRecorder.putString("hysNetsPay", on ? "1" : "0");
    }

    public static void setPinPrintCustomerName(boolean isPrint) {
        LocationRecorder.putString("PinPrintCustomerName", isPrint ? "1" : "0");
    }

    public static void setRemarkQuickInputTags(String[] tags) {
        // A null array removes the key, so getRemarkQuickInputTags falls back to "[]" and returns
        // an empty array.
        if (tags != null) {
            LocationRecorder.putString("remarkQuickInputTags", gson.toJson(tags));
        } else {
            LocationRecorder.remove("remarkQuickInputTags");
        }
    }

    public static void setShowLastTicketInfo(boolean isShow) {
        LocationRecorder.putString("show_last_ticket_info", isShow ? "1" : "0");
    }

    public static boolean isAdAtSelling() {
        // Parsed as an integer; setAdAtSelling writes "1"/"0".
        return Integer.parseInt(LocationRecorder.getString("ad_at_selling", "0")) == 1;
    }

    public static boolean isCheckDataCollectingMoreTip() {
        return LocationRecorder.getString("checkDataCollectingMoreTip", "1").equals("1");
    }

    public static List<AreaDomainConfig> getDispatchConfigs() {
        // A plain new Gson is used, matching saveDispatchConfigs, rather than the shared instance.
        Gson dispatchGson = new Gson();
        Type type = new TypeToken<List<AreaDomainConfig>>() {}.getType();
        // An unset or cleared key gives "" and so null; callers must allow for a null list.
        return dispatchGson.fromJson(LocationRecorder.getString("dispatch_configs", ""), type);
    }

    public static boolean isHangAddMerge() {
        return LocationRecorder.getString("hang_add_merge", "0").equals("1");
    }

    public static boolean isKitchenPrintAgain() {
        // kitchenPrintAgain wins when stored; otherwise reverse_kitchen_print's value (from
        // setReverseKitchenPrint) is used, and "0" when neither is stored.
        return LocationRecorder.getString("kitchenPrintAgain", LocationRecorder.getString("reverse_kitchen_print", "0")).equals("1");
    }

    public static final boolean isManualConfigStartNum() {
        // Parsed as an integer; it decides which branch getHysStartNum takes.
        return Integer.parseInt(LocationRecorder.getString("ManualConfigStartNum", "0")) == 1;
    }

    public static boolean isPriceLabelBline() {
        // The default comes from the default_label_bline boolean resource; setPriceLabelBline
        // overrides it.
        return LocationRecorder.getString("PriceLabelBline",
                ManagerApp.getContext().getResources().getBoolean(R.bool.default_label_bline) ? "1" : "0").equals("1");
    }

    public static boolean isReceiveUberOrder() {
        if (AppConfig.disableTakeOutOrders) {
            return false;
        }
        return LocationRecorder.getString("receiveUberOrder", "1").equals("1");
    }

    public static int getServingTimeOutTime() {
        return Integer.parseInt(LocationRecorder.getString("ServingTimeOutTime", "20"));
    }

    public static boolean isTyroPrintCustomerCopy() {
        return LocationRecorder.getString("TyroPrintCustomerCopy", "0").equals("1");
    }

    public static boolean isCollectingReadOnlyCheck() {
        return LocationRecorder.getString("isCollectingReadOnlyCheck", "1").equals("1");
    }

    public static void setCardPassword(String password) {
        // Overrides the model-based default of getCardPassword on every model.
        LocationRecorder.putString("CardPassword", password);
    }

    public static void setDemoAccount(String account) {
        LocationRecorder.putString("demoAccount", account);
    }

    public static void setPinPrintCustomerPhone(boolean isPrint) {
        LocationRecorder.putString("PinPrintCustomerPhone", isPrint ? "1" : "0");
    }

    public static final void setImmersiveMode(boolean immersive) {
        LocationRecorder.putString("immersive_mode", immersive ? "1" : "0");
    }

    public static boolean isAccurateBarcodeSearch() {
        return LocationRecorder.getString("accurate_barcode_search", "0").equals("1");
    }

    public static String getDisplayerIpInfo() {
        return LocationRecorder.getString("displayer_ip_info", "");
    }

    public static boolean isBeautyReceipts() {
        return LocationRecorder.getString("beautyReceipts", "0").equals("1");
    }

    public static boolean isKitchenPrintDelayProduction() {
        return LocationRecorder.getString("KitchenPrintDelayProduction", "1").equals("1");
    }

    public static int getPriceLabelBlineHeight() {
        return Integer.parseInt(LocationRecorder.getString("PriceLabelBlineHeight", "2"));
    }

    public static boolean isReceiveZiyingOrder() {
        if (AppConfig.disableTakeOutOrders) {
            return false;
        }
        return LocationRecorder.getString("receiveZiyingOrder", "1").equals("1");
    }

    public static final int getShanSongDeliverGoodsType() {
        return Integer.parseInt(LocationRecorder.getString("shanSongDeliverGoodsType", "-1"));
    }

    public static boolean isTyroShowCustomerPay() {
        return LocationRecorder.getString("tyroShowCustomerPay", "1").equals("1");
    }

    public static boolean isFlowAccurateCheck() {
        return LocationRecorder.getString("isFlowAccurateCheck", "0").equals("1");
    }

    public static void setCardSector(int sector) {
        LocationRecorder.putString("CardSector", String.valueOf(sector));
    }

    public static void setDeviceName(String deviceName) {
        LocationRecorder.putString("deviceName", deviceName);
    }

    public static final void setHysNoDWDH(boolean on) {
        LocationRecorder.putString("HysNoDWDH", on ? "1" : "0");
    }

    public static void setLandiQueryConfirm(boolean confirm) {
        LocationRecorder.putString("landiQueryConfirm", confirm ? "1" : "0");
    }

    public static void setPinPrintRemain(boolean isPrint) {
        LocationRecorder.putString("PinPrintRemain", isPrint ? "1" : "0");
    }

    public static void setRetailModelVersion(String modelVersion) {
        LocationRecorder.putString("RetailModelVersion", modelVersion);
    }

    public static void setShowRemark(boolean isShow) {
        LocationRecorder.putString("show_remark", isShow ? "1" : "0");
    }

    public static void setUseMode(boolean useMode) {
        LocationRecorder.putString("useMode", useMode ? "1" : "0");
    }

    public static boolean isAddCustomerNeedGuider() {
        return LocationRecorder.getString("addCustomerNeedGuider", "0").equals("1");
    }

    public static final boolean isCheckNetPrinterByCmd() {
        // The default comes from getDefaultNetPrinterCmd, which always gives "1";
        // setCheckNetPrinterByCmd stores an explicit choice.
        return Integer.parseInt(LocationRecorder.getString("checkNetPrinterByCmd", getDefaultNetPrinterCmd())) == 1;
    }

    public static String getDisplayerPortInfo() {
        return LocationRecorder.getString("displayer_port_info", "9602");
    }

    public static boolean isHangGenerateMarkNo() {
        return LocationRecorder.getString("hangGenerateMarkNo", "1").equals("1");
    }

    /**
     * 最大挂单号，未设置时取品牌编号规则，默认 9999
     */
    public static int getMaxMarkNo() {
        // Read without a default; only an empty or missing value goes on to the brand number
        // rules.
        String value = LocationRecorder.getString("maxMarkNo");
        if (TextUtils.isEmpty(value)) {
            // Builds that use brand number rules take the primary rule's end number, others the
            // fallback rule's; with no rule the value stays empty.
            if (AppConfig.useBrandNoRule) {
                SyncUserBrandNoRule syncUserBrandNoRule = BrandNoRuleRepo.instance().getPrimaryRule();
                if (syncUserBrandNoRule != null) {
                    value = syncUserBrandNoRule.getEndBrandNo();
                }
            } else {
                SyncUserBrandNoRule syncUserBrandNoRule = BrandNoRuleRepo.instance().getFallbackRule();
                if (syncUserBrandNoRule != null) {
                    value = syncUserBrandNoRule.getEndBrandNo();
                }
            }
        }
        // An empty result falls back to 9999; non-numeric text from the store or a rule throws
        // NumberFormatException here, while getMinMarkNo catches it.
        return Integer.parseInt(TextUtils.isEmpty(value) ? "9999" : value);
    }

    public static int getPriceLabelBlineMargin() {
        return Integer.parseInt(LocationRecorder.getString("PriceLabelBlineMargin", "2"));
    }

    public static String getRecognitionModeValue() {
        // The default is a string resource id picked by exact device model: two models each get
        // their own mode and all others the close mode.
        int defaultModeRes = R.string.recognition_mode_close;
        if ("productionScales".equals(AppConfig.deviceModel)) {
            defaultModeRes = R.string.recognition_mode_calculate_rods_2;
        } else if ("aiDiningCar".equals(AppConfig.deviceModel)) {
            defaultModeRes = R.string.recognition_mode_check_v4;
        }
        // The resource becomes text in the current language only when it is used as the default; a
        // stored value is returned as setRecognitionModeValue saved it.
        return LocationRecorder.getString("recognitionModeValue", ManagerApp.getContext().getString(defaultModeRes));
    }

    public static String getShopName() {
        // A fixed default name is returned until setShopName stores one.
        return LocationRecorder.getString("ShopName", "\u793a\u4f8b\u5546\u5e97");
    }

    public static boolean isTyroSimulatorConfiguration() {
        return LocationRecorder.getString("tyroSimulatorConfiguration", "0").equals("1");
    }

    public static boolean isFlowPrintLabelCheck() {
        return LocationRecorder.getString("isFlowPrintLabelCheck", "0").equals("1");
    }

    public static void setCardStart(String cardStart) {
        // Null or empty input is stored as "0", so getCardStart can always parse it.
        LocationRecorder.putString("CardStart", TextUtils.isEmpty(cardStart) ? "0" : cardStart);
    }

    public static void setDeviceNameValue(String deviceNameValue) {
        LocationRecorder.putString("DeviceNameValue", deviceNameValue);
    }

    public static void setHysShengsidaPay(boolean on) {
        LocationRecorder.putString("hysShengsidaPay", on ? "1" : "0");
    }

    public static void setLastAutoBackUpTime(String time) {
        LocationRecorder.putString("lastAutoBackUpTime", time);
    }

    public static void setReturnExchangeInstructions(boolean isShow) {
        LocationRecorder.putString("ReturnExchangeInstructions", isShow ? "1" : "0");
    }

    public static void setRetailPayOnMain(boolean payOnMain) {
        LocationRecorder.putString("retailPayOnMain", payOnMain ? "1" : "0");
    }

    public static void setShowReturnVisit(boolean isShow) {
        LocationRecorder.putString("showReturnVisit", isShow ? "1" : "0");
    }

    public static final void setUseNetKitchenPrinter(boolean useNet) {
        LocationRecorder.putString("useNetKitchenPrinter", useNet ? "1" : "0");
    }

    public static boolean isAdyenPrintCustomerCopy() {
        return LocationRecorder.getString("AdyenPrintCustomerCopy", "0").equals("1");
    }

    public static String getDivideDefaultQty() {
        return LocationRecorder.getString("DivideDefaultQty", "");
    }

    public static boolean isHangKitchenPrint() {
        return LocationRecorder.getString("HangKitchenPrint", "1").equals("1");
    }

    public static String getKitchenPrinterIpInfo() {
        return LocationRecorder.getString("kitchen_printer_ip_info", "");
    }

    public static int getMaxSizeOfQuerySyncByEntityKeys() {
        return Integer.parseInt(LocationRecorder.getString("MaxSizeOfQuerySyncByEntityKeys", "1"));
    }

    public static int getPriceLabelCollectProductMode() {
        return Integer.parseInt(LocationRecorder.getString("priceLabelCollectProductMode", "1"));
    }

    public static int getRecognitionSpeedValue() {
        return Integer.parseInt(LocationRecorder.getString("RecognitionSpeedValue", "1"));
    }

    public static String getShopRemark() {
        return LocationRecorder.getString("ShopRemark");
    }

    public static boolean isTyroSurchargeAmountEnable() {
        return LocationRecorder.getString("tyroSurchargeAmountEnable", "1").equals("1");
    }

    public static boolean isFlowReadOnlyCheck() {
        return LocationRecorder.getString("isFlowReadOnlyCheck", "1").equals("1");
    }

    public static void setCheckDataCollectingMode(String mode) {
        LocationRecorder.putString("CheckDataCollectingMode", mode);
    }

    public static void setDiscardProductByTraceCode(boolean discard) {
        LocationRecorder.putString("DiscardProductByTraceCode", discard ? "1" : "0");
    }

    public static void setLastSdkCashier(SdkCashier sdkCashier) {
        if (sdkCashier == null) {
            // Null is stored as "" rather than JSON.
            LocationRecorder.putString("last_sdkcashier", "");
        } else {
            LocationRecorder.putString("last_sdkcashier", gson.toJson(sdkCashier));
        }
    }

    public static void setPinPrintStoreAddress(boolean isPrint) {
        LocationRecorder.putString("PinPrintStoreAddress", isPrint ? "1" : "0");
    }

    public static final void setRetailUseKitchen(boolean useKitchen) {
        LocationRecorder.putString("retailUseKitchen", useKitchen ? "1" : "0");
    }

    public static void setSmsRechargeWarningDialog(boolean isShow) {
        LocationRecorder.putString("SMSRechargeWarningDialog", isShow ? "1" : "0");
    }

    public static void setUseNum(boolean useNum) {
        LocationRecorder.putString("use_num", useNum ? "1" : "0");
    }

    public static String getAdyenTerminalSn() {
        return LocationRecorder.getString("adyenTerminalSn", "");
    }

    public static boolean isCheckOutInMain() {
        return LocationRecorder.getString("CheckOutInMain", "1").equals("1");
    }

    public static String getDivideSortMethod() {
        return LocationRecorder.getString("DivideSortMethod", "");
    }

    public static boolean isHangTablePrint() {
        return LocationRecorder.getString("HangTablePrint", "1").equals("1");
    }

    public static String getKitchenPrinterIpInfo1() {
        return LocationRecorder.getString("kitchen_printer_ip_info1", "");
    }

    /**
     * 最小挂单号，未设置时取品牌编号规则，默认 1
     */
    public static int getMinMarkNo() {
        // Same lookup as getMaxMarkNo, but with each rule's start number.
        String value = LocationRecorder.getString("minMarkNo");
        if (TextUtils.isEmpty(value)) {
            if (AppConfig.useBrandNoRule) {
                SyncUserBrandNoRule syncUserBrandNoRule = BrandNoRuleRepo.instance().getPrimaryRule();
                if (syncUserBrandNoRule != null) {
                    value = syncUserBrandNoRule.getStartBrandNo();
                }
            } else {
                SyncUserBrandNoRule syncUserBrandNoRule = BrandNoRuleRepo.instance().getFallbackRule();
                if (syncUserBrandNoRule != null) {
                    value = syncUserBrandNoRule.getStartBrandNo();
                }
            }
        }
        // An empty result falls back to "1".
        String minMarkNo = TextUtils.isEmpty(value) ? "1" : value;
        try {
            return Integer.parseInt(minMarkNo);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 1;
        }
    }

    public static int getPriceLabelConversionUnit() {
        return Integer.parseInt(LocationRecorder.getString("PriceLabelConversionUnit", "0"));
    }

    public static String[] getRemarkQuickInputTags() {
        // The default "[]" gives an empty array; a JSON array saved by setRemarkQuickInputTags is
        // parsed back to String[].
        String json = LocationRecorder.getString("remarkQuickInputTags", "[]");
        return gson.fromJson(json, String[].class);
    }

    public static String getShopTel() {
        return LocationRecorder.getString("ShopTel", "xxxx-xxxx");
    }

    public static int getUnPayChannelPayMethodCode() {
        return Integer.parseInt(LocationRecorder.getString("unPayChannelPayMethodCode", "-1"));
    }

    public static boolean isFlowScanCheck() {
        return LocationRecorder.getString("isFlowScanCheck", "0").equals("1");
    }

    public static void setCheckDataCollectingMoreTip(boolean isTip) {
        LocationRecorder.putString("checkDataCollectingMoreTip", isTip ? "1" : "0");
    }

    public static void setDishRefundPrintReceipt(boolean isPrint) {
        LocationRecorder.putString("DishRefundPrintReceipt", isPrint ? "1" : "0");
    }

    public static final void setHysShowDetail(boolean isShow) {
        LocationRecorder.putString("hysShowDetail", isShow ? "1" : "0");
    }

    public static void saveLastHangDate() {
        // Stamps the current time from DateUtil2.getCurrentDateTime(); getLastHangDate returns it.
        LocationRecorder.putString("lastHangDate", DateUtil2.getCurrentDateTime());
    }

    public static void setPinPrintUnit(boolean isPrint) {
        LocationRecorder.putString("PinPrintUnit", isPrint ? "1" : "0");
    }

    public static void setShowScaleUnit(int unit) {
        LocationRecorder.putString("showScaleUnit", String.valueOf(unit));
    }

    public static void setUsePayment(boolean usePayment) {
        LocationRecorder.putString("usePayment", usePayment ? "1" : "0");
    }

    public static boolean isAiBarcodeDetect() {
        return LocationRecorder.getString("AiBarcodeDetect", "1").equals("1");
    }

    public static boolean isCheckTableOccopyStatus() {
        return LocationRecorder.getString("checkTableOccopyStatus", "0").equals("1");
    }

    public static String getDomain() {
        // Null until setDomain stores a domain.
        return LocationRecorder.getString("domain", null);
    }

    public static boolean isHangWait() {
        return LocationRecorder.getString("hangWait", "0").equals("1");
    }

    public static String getKitchenPrinterIpInfo2() {
        return LocationRecorder.getString("kitchen_printer_ip_info2", "");
    }

    public static int getModelType() {
        return Integer.parseInt(LocationRecorder.getString("ModelType", "0"));
    }

    public static int getPriceLabelGap() {
        return Integer.parseInt(LocationRecorder.getString("PriceLabelGap", "2"));
    }

    /**
     * 仅返回最近 7 天内保存的补单日期
     */
    public static String getReplenishTicketDateValue() {
        String value = LocationRecorder.getString("replenishTicketDateValue");
        // All three checks must hold: a value is stored, AppConfig.replenishTicketType is 0, and
        // the value is not older than seven days before now. The age test compares strings, so it
        // relies on the stored text sharing DateUtil2's sortable layout; a value exactly seven
        // days old passes because of >=.
        if (!TextUtils.isEmpty(value) && AppConfig.replenishTicketType == 0
                && value.compareTo(DateUtil2.addDays(DateUtil2.getCurrentDateTime(), -7)) >= 0) {
            return value;
        }
        // Any failing check gives null; the stored value itself is left in place.
        return null;
    }

    public static int getShoppingCardStyle() {
        return Integer.parseInt(LocationRecorder.getString("shoppingCardStyle", "0"));
    }

    public static String getUniqueBarcode() {
        return LocationRecorder.getString("uniqueBarcode", "");
    }

    public static boolean isMainShowScaleModule() {
        // The default is on only when AppConfig.scaleModel is 7; a stored mainShowScaleModule
        // overrides it.
        return LocationRecorder.getString("mainShowScaleModule", AppConfig.scaleModel == 7 ? "1" : "0").equals("1");
    }

    public static void saveDispatchConfigs(List<AreaDomainConfig> configs) {
        // The explicit list type keeps the output a JSON array of AreaDomainConfig that
        // getDispatchConfigs reads back with the same TypeToken.
        LocationRecorder.putString("dispatch_configs", new Gson().toJson(configs, new TypeToken<List<AreaDomainConfig>>() {}.getType()));
    }

    public static final void setHysStartNum(String startNum) {
        // Used by getHysStartNum only when it is manually configured or no brand rule branch
        // replaces it.
        LocationRecorder.putString("hysStartNum", startNum);
    }

    public static void setLastHostRegisterResponse(String response) {
        LocationRecorder.putString("LastHostRegisterResponse", response);
    }

    public static void setPlayPayVoice(boolean play) {
        LocationRecorder.putString("playPayVoice", play ? "1" : "0");
    }

    public static void setReverseKitchenPrint(boolean reverse) {
        // Also acts as the fallback for isKitchenPrintAgain when kitchenPrintAgain is unset.
        LocationRecorder.putString("reverse_kitchen_print", reverse ? "1" : "0");
    }

    public static void setShowSideCustomerConf(boolean isShow) {
        LocationRecorder.putString("showSideCustomerConf", isShow ? "1" : "0");
    }

    public static void setUsePicture(boolean usePicture) {
        LocationRecorder.putString("use_picture", usePicture ? "1" : "0");
    }

    public static boolean isAiManagementCloud() {
        return LocationRecorder.getString("AiManagementCloud", "0").equals("1");
    }

    public static boolean isCheckoutCustomerCardDirectPay() {
        String deviceModel = AppConfig.deviceModel;
        return LocationRecorder.getString("checkoutCustomerCardDirectPay", "selfSale" != deviceModel && "zspotSelfSale" != deviceModel ? "0" : "1").equals("1");
    }

    public static boolean isEatInPrintLabel() {
        return LocationRecorder.getString("eatInPrintLabel", "1").equals("1");
    }

    public static final boolean isHelpYourselfInitiative() {
        return Integer.parseInt(LocationRecorder.getString("helpYourselfInitiative", "1")) == 1;
    }

    public static String getKitchenPrinterIpInfo3() {
        return LocationRecorder.getString("kitchen_printer_ip_info3", "");
    }

    public static long getMultiProductOneLabelTemplateUid() {
        return Long.parseLong(LocationRecorder.getString("MultiProductOneLabelTemplateUid", "0"));
    }

    public static String getPriceLabelPrinterIpInfo() {
        return LocationRecorder.getString("price_label_printer_ip_info", "");
    }

    public static boolean isRetailFeatureLocal() {
        return LocationRecorder.getString("RetailFeatureLocal", "0").equals("1");
    }

    public static boolean isShoppingCartShowUnit() {
        return "1".equals(LocationRecorder.getString("shoppingCartShowUnit", "0"));
    }

    public static boolean isUpdatePos() {
        return LocationRecorder.getString("UpdatePos", "0").equals("1");
    }

    public static boolean isMulSortingModel() {
        return LocationRecorder.getString("MulSortingModel", "0").equals("1");
    }

    public static final void setCheckNetPrinterByCmd(boolean byCmd) {
        LocationRecorder.putString("checkNetPrinterByCmd", byCmd ? "1" : "0");
    }

    public static void setDisplayerIpInfo(String ipinfo) {
        LocationRecorder.putString("displayer_ip_info", ipinfo);
    }

    public static void setPushDatetime(String datetime) {
        LocationRecorder.putString("push_datetime", datetime);
    }

    public static void setPlayRetailVoice(boolean play) {
        LocationRecorder.putString("playRetailVoice", play ? "1" : "0");
    }

    public static void setShowSubProductPic(boolean isShow) {
        LocationRecorder.putString("showSubProductPic", isShow ? "1" : "0");
    }

    public static void setUseReceiptRemarks(boolean useRemarks) {
        // Read by both isUseReceiptRemarks, which parses it, and getUseReceiptRemarks, which
        // compares it.
        LocationRecorder.putString("useReceiptRemarks", useRemarks ? "1" : "0");
    }

    public static int getAliPayChannelPayMethodCode() {
        return Integer.parseInt(LocationRecorder.getString("aliPayChannelPayMethodCode", "-1"));
    }

    public static boolean isEnableFlowInGift() {
        return LocationRecorder.getString("enableFlowInGift", "0").equals("1");
    }

    public static String getHostClientSyncTimeStamp() {
        return LocationRecorder.getString("HostClientSyncTimeStamp", null);
    }

    public static int getKitchenPrinterUseType() {
        return Integer.parseInt(LocationRecorder.getString("kitchen_printer_use_type", "1"));
    }

    public static boolean isNeedTableCnt() {
        return LocationRecorder.getString("need_table_cnt", "1").equals("1");
    }

    public static boolean isPriceLabelReversePrint() {
        return LocationRecorder.getString("price_label_reverse_print", "1").equals("1");
    }

    public static String getRetailModelVersion() {
        return LocationRecorder.getString("RetailModelVersion", "");
    }

    public static boolean isShowCameraView() {
        return LocationRecorder.getString("ShowCameraView", "1").equals("1");
    }

    public static boolean isUpdateStorePassword() {
        return LocationRecorder.getString("updateStorePassword", "0").equals("1");
    }

    public static boolean isProductAutoPeeling() {
        return LocationRecorder.getString("isProductAutoPeeling", "0").equals("1");
    }

    public static void setCheckOutInMain(boolean inMain) {
        LocationRecorder.putString("CheckOutInMain", inMain ? "1" : "0");
    }

    public static void setDisplayerPortInfo(String portinfo) {
        LocationRecorder.putString("displayer_port_info", portinfo);
    }

    public static void setLastSystemSettingPlanTime(String time) {
        LocationRecorder.putString("LastSystemSettingPlanTime", time);
    }

    public static void setPosTernimalConnectionAddress(String address) {
        LocationRecorder.putString("PosTernimalConnectionAddress", address);
    }

    public static void setShowTableSunCodeImage(boolean isShow) {
        LocationRecorder.putString("ShowTableSunCodeImage", isShow ? "1" : "0");
    }

    public static void setRevolving(boolean revolving) {
        // Off is stored as an empty string rather than "0"; isRevolving treats both as off.
        LocationRecorder.putString("revolving", revolving ? "1" : "");
    }

    public static boolean isApkDownloadSuccess() {
        return LocationRecorder.getString("ApkDownloadSuccess", "1").equals("1");
    }

    public static boolean isCheckoutMustFillTraceCode() {
        return LocationRecorder.getString("checkoutMustFillTraceCode", "0").equals("1");
    }

    public static boolean isEnableFlowSync() {
        return LocationRecorder.getString("enableFlowSync", "1").equals("1");
    }

    public static String getHostPortInfo() {
        return LocationRecorder.getString("host_port_info", "9315");
    }

    public static int getLableBaudrate() {
        Logger.debug("defaultBaudrate defaultBaudrate = " + "2");
        return Integer.parseInt(LocationRecorder.getString("lableBaudrate", "2"));
    }

    public static boolean isNetPrinterDisablePing() {
        return Integer.parseInt(LocationRecorder.getString("net_printer_disable_ping", "0")) == 1;
    }

    public static void setNetPrinterDisablePing(boolean disablePing) {
        LocationRecorder.putString("net_printer_disable_ping", disablePing ? "1" : "0");
    }

    public static long getPriceLabelTemplateUid() {
        return Long.parseLong(LocationRecorder.getString("priceLabelTemplateUid", "0"));
    }

    public static boolean isRetailPayOnMain() {
        return LocationRecorder.getString("retailPayOnMain", "0").equals("1");
    }

    public static int getShowCheckHintTimes() {
        return Integer.parseInt(LocationRecorder.getString("ShowCheckHintTimes", "0"));
    }

    public static boolean isUploadTaiwanInvoice() {
        return LocationRecorder.getString("uploadTaiwanInvoice", "0").equals("1");
    }

    public static boolean isWholeSaleMode() {
        return LocationRecorder.getString("isWholeSaleMode", "0").equals("1");
    }

    public static void setCheckTableOccopyStatus(boolean check) {
        LocationRecorder.putString("checkTableOccopyStatus", check ? "1" : "0");
    }

    public static void setDivideDefaultQty(String qty) {
        LocationRecorder.putString("DivideDefaultQty", qty);
    }

    public static void setHysTakeOutCost(String cost) {
        LocationRecorder.putString("HysTakeOutCost", cost);
    }

    public static void setPostBackKey(String key) {
        LocationRecorder.putString("PostBackKey", key);
    }

    public static void setSaleListCombine(boolean combine) {
        LocationRecorder.putString("sale_list_combine", combine ? "1" : "0");
    }

    public static void setUseVideo(boolean useVideo) {
        LocationRecorder.putString("use_video", useVideo ? "1" : "0");
    }

    public static boolean isAppendProductMergePrint() {
        return LocationRecorder.getString("AppendProductMergePrint", "0").equals("1");
    }

    public static boolean isCheckoutNewVersion() {
        return LocationRecorder.getString("checkoutNewVersion", "1").equals("1");
    }

    public static boolean isEnableShowInventory() {
        return LocationRecorder.getString("enableShowInventory", "0").equals("1");
    }

    public static final boolean isHostPrintClientHangTableReceipt() {
        return Integer.parseInt(LocationRecorder.getString("hostPrintClientHangTableReceipt", "1")) == 1;
    }

    public static String getLabelBtAddr() {
        return LocationRecorder.getString("label_bt_addr", "");
    }

    public static final int getNetType() {
        return Integer.parseInt(LocationRecorder.getString("netType", "0"));
    }

    public static boolean isPrintAfterCheck() {
        return LocationRecorder.getString("print_after_check", "1").equals("1");
    }

    public static final boolean isRetailUseKitchen() {
        return LocationRecorder.getString("retailUseKitchen", "0").equals("1");
    }

    public static boolean isShowCustomerSet() {
        return LocationRecorder.getString("showCustomerSet", "1").equals("1");
    }

    public static SdkUsbInfo getSdkUsbInfo() {
        String json = LocationRecorder.getString("sdkUsbInfo", "");
        // An empty string means none was saved; setSdkUsbInfo and saveSdkUsbInfo both store "" for
        // null.
        if (json.equals("")) {
            return null;
        }
        return JsonUtil2.getGson().fromJson(json, SdkUsbInfo.class);
    }

    public static void resetLabelPrintContentSetting() {
        // Writes eleven flags, the first four on and the rest off, the same text
        // getLabelPrintContentSetting uses as its default.
        LocationRecorder.putString("labelPrintContentSetting", "[true,true,true,true,false,false,false,false,false,false,false]");
    }

    public static void setCheckingReadOnlyCheck(boolean isCheck) {
        LocationRecorder.putString("isCheckingReadOnlyCheck", isCheck ? "1" : "0");
    }

    public static void setDivideSortMethod(String method) {
        LocationRecorder.putString("DivideSortMethod", method);
    }

    public static void setHysUseCustomer(boolean on) {
        LocationRecorder.putString("hysUseCustomer", on ? "1" : "0");
    }

    public static final void setLocalDeviceUid(String uid) {
        LocationRecorder.putString("LocalDeviceUid", uid);
    }

    public static void setPrepayTotalAmount(boolean prepay) {
        LocationRecorder.putString("prepayTotalAmount", prepay ? "1" : "0");
    }

    public static void setSalesModelHeader(@Nullable List<SalesModelHeader> headers) {
        // Null or empty header lists are stored as "" rather than "[]".
        if (ListUtil.isNotEmpty(headers)) {
            LocationRecorder.putString("salesModelHeader", JsonUtil2.getGson().toJson(headers, new TypeToken<List<SalesModelHeader>>() {}.getType()));
        } else {
            LocationRecorder.putString("salesModelHeader", "");
        }
    }

    public static void setSplashEndTime(long endTime) {
        LocationRecorder.putString("splashEndTime", String.valueOf(endTime));
    }

    public static void setUseVoice(boolean useVoice) {
        LocationRecorder.putString("use_voice", useVoice ? "1" : "0");
    }

    public static SaveAppointmentNoData getSaveAppointmentNo() {
        String json = LocationRecorder.getString("saveAppointmentNo");
        if (!TextUtils.isEmpty(json)) {
            return JsonUtil2.getGson().fromJson(json, SaveAppointmentNoData.class);
        }
        return null;
    }

    public static ComboShowType getComboShowType() {
        // The default -1 is passed as is to ComboShowType.getComboShowType; setComboShowType
        // stores a type's getType() number.
        return ComboShowType.getComboShowType(Integer.parseInt(LocationRecorder.getString("EvvoVelComboShowType", "-1")));
    }

    public static boolean isEnableShowPrice() {
        return LocationRecorder.getString("enableShowPrice", "0").equals("1");
    }

    public static final boolean isBootAutoLogin() {
        return Integer.parseInt(LocationRecorder.getString("boot_auto_login", "1")) == 1;
    }

    public static boolean isLabelBtEnable() {
        return LocationRecorder.getString("label_bt_enable", "0").equals("1");
    }

    public static boolean isNewProductRemind() {
        return LocationRecorder.getString("newProductRemind", "0").equals("1");
    }

    public static boolean isPrintAsImage() {
        return LocationRecorder.getString("PrintAsImage", "0").equals("1");
    }

    public static int getReturnToTableListOrTableDetails() {
        return Integer.parseInt(LocationRecorder.getString("ReturnToTableListOrTableDetails", "0"));
    }

    public static boolean isShowCustomerUseM1Card() {
        return Integer.parseInt(LocationRecorder.getString("showCustomerUseM1Card", "1")) == 1;
    }

    public static String getUsbRfidProductName() {
        return LocationRecorder.getString("UsbRfidProductName", "");
    }

    public static void initW58() {
        // Worked out from the run mode, not from an argument: terminal mode on any model other
        // than the one excluded gives "1", everything else "0". The result is stored each time
        // this runs.
        LocationRecorder.putString("w58", AppConfig.isTerminalMode && !AppConfig.deviceModel.equals("Valririo") ? "1" : "0");
    }

    public static void setCheckoutCustomerCardDirectPay(boolean directPay) {
        LocationRecorder.putString("checkoutCustomerCardDirectPay", directPay ? "1" : "0");
    }

    public static void setDomain(String domain) {
        LocationRecorder.putString("domain", domain);
    }

    public static void setHysUseDelivery(boolean on) {
        LocationRecorder.putString("hysUseDelivery", on ? "1" : "0");
    }

    public static void setLocalPortInfo(String portinfo) {
        LocationRecorder.putString("local_port_info", portinfo);
    }

    public static void setPriceLabelBline(boolean bline) {
        LocationRecorder.putString("PriceLabelBline", bline ? "1" : "0");
    }

    public static void setBarcodeAccurateSearch(boolean accurate) {
        // Key barcode_accurate_search, read by isBarcodeAccurateSearch; accurate_barcode_search,
        // used by setAccurateBarcodeSearch, is a separate key.
        LocationRecorder.putString("barcode_accurate_search", accurate ? "1" : "0");
    }

    public static void setSplashStartTime(long startTime) {
        LocationRecorder.putString("splashStartTime", String.valueOf(startTime));
    }

    public static void setUserAgreedPrivacy(boolean agreed) {
        LocationRecorder.putString("user_agreed_privacy", agreed ? "1" : "0");
    }

    public static boolean isAppointmentOrderManualCb() {
        return Integer.parseInt(LocationRecorder.getString("appointment_order_manual_cb", "0")) == 1;
    }

    /**
     * Same key as getOrderDetailShowInfoSetting, but with default "0" instead of "".
     */
    public static String getEvvoVelOrderDetailShowInfoSetting() {
        return LocationRecorder.getString("EvvoVelOrderDetailShowInfoSetting", "0");
    }

    public static boolean isExchangeTablePrintDetail() {
        return LocationRecorder.getString("ExchangeTablePrintDetail", "0").equals("1");
    }

    public static boolean isHysDiscountPay() {
        return LocationRecorder.getString("hysDiscountPay", "0").equals("1");
    }

    public static int getLableGap() {
        return Integer.parseInt(LocationRecorder.getString("lable_gap", "2"));
    }

    public static String getNewWsHost() {
        return LocationRecorder.getString("newWsHost");
    }

    public static boolean isHysPrintBasedClound() {
        return LocationRecorder.getString("hysPrintBasedClound", "0").equals("1");
    }

    /**
     * 是否使用 反向打印厨房单
     *
     * @return true ：   反向打印厨房单
     */
    public static boolean isReverseKitchenPrint() {
        return LocationRecorder.getString("reverse_kitchen_print", "0").equals("1");
    }

    public static boolean isShowGuider() {
        return LocationRecorder.getString("show_guider", "1").equals("1");
    }

    public static boolean isUseDelivery() {
        return LocationRecorder.getString("useDelivery", "0").equals("1");
    }

    public static void setAdAtSelling(boolean adAtSelling) {
        LocationRecorder.putString("ad_at_selling", adAtSelling ? "1" : "0");
    }

    public static void setEatInPrintLabel(boolean isPrint) {
        LocationRecorder.putString("eatInPrintLabel", isPrint ? "1" : "0");
    }

    public static void setHysUseFoodCard(boolean on) {
        LocationRecorder.putString("hysUseFoodCard", on ? "1" : "0");
    }

    public static void setSplashUrl(String url) {
        LocationRecorder.putString("splashUrl", url);
    }

    public static String getSplashImageUrl() {
        return LocationRecorder.getString("splashImageUrl", "");
    }

    public static void setSplashImageUrl(String url) {
        LocationRecorder.putString("splashImageUrl", url);
    }

    /** false when the local database cannot be opened or fails SQLite's integrity check. */
    public static boolean isDatabaseReady() {
        try {
            return DatabaseHelper.getDatabase().isDatabaseIntegrityOk();
        } catch (Exception e) {
            Logger.error(e);
            return false;
        }
    }

    public static boolean isAppointmentRemarkRequire() {
        return LocationRecorder.getString("appointmentRemarkRequire", "0").equals("1");
    }

    public static boolean isEvvoVelOrderWaitCallSetting() {
        return LocationRecorder.getString("EvvoVelOrderWaitCallSetting", "1").equals("1");
    }

    public static int getFaceCameraTargetHeight(String defaultHeight) {
        return Integer.parseInt(LocationRecorder.getString("FaceCameraTargetHeight", defaultHeight));
    }

    public static final boolean isHysExitStillPlayMusic() {
        return Integer.parseInt(LocationRecorder.getString("hysExitStillPlayMusic", "1")) == 1;
    }

    public static boolean isLablePrintBarcode() {
        return LocationRecorder.getString("lable_print_barcode", "0").equals("1");
    }

    public static int getNewWsPort() {
        return Integer.parseInt(LocationRecorder.getString("newWsPort", "9606"));
    }

    public static boolean isPrintCheckout() {
        return Integer.parseInt(LocationRecorder.getString("printCheckout", "1")) == 1;
    }

    public static boolean isRfidAdjust() {
        return LocationRecorder.getString("rfidAdjust", "1").equals("1");
    }

    public static boolean isShowLastTicketInfo() {
        return LocationRecorder.getString("show_last_ticket_info", "0").equals("1");
    }

    public static boolean isUseGuider() {
        return LocationRecorder.getString("use_guider", "0").equals("1");
    }

    /** Keeps the dispatch's host tag for the next start (0: none). */
    public static void saveDnsTag(long dnsTag) {
        LocationRecorder.putString("dnsTag", String.valueOf(dnsTag));
    }

    /** Whether an account has signed in and its data is on this device. */
    public static void setLoggedIn(boolean loggedIn) {
        LocationRecorder.putString("loggedIn", loggedIn ? "1" : "0");
    }

    public static void saveAccountLoginTime() {
        Date date = new Date();
        // Stores the current time to the minute, formatted with the default locale;
        // saveSyncAccount calls this after every account save.
        LocationRecorder.putString("account_login_time", new SimpleDateFormat("yyyy/MM/dd HH:mm").format(date));
    }

    public static void setCheckoutMustFillTraceCode(boolean mustFill) {
        LocationRecorder.putString("checkoutMustFillTraceCode", mustFill ? "1" : "0");
    }

    public static void setEnableFlowInGift(boolean enable) {
        LocationRecorder.putString("enableFlowInGift", enable ? "1" : "0");
    }

    public static void setHysWeeBoPay(boolean on) {
        LocationRecorder.putString("hysWeeBoPay", on ? "1" : "0");
    }

    public static void saveLocalStockTakingPlan(@Nullable SyncStockTakingPlan plan) {
        if (plan != null) {
            // Null is stored as "", which getLocalStockTakingPlan reads as no plan.
            LocationRecorder.putString("localStockTakingPlan", gson.toJson(plan));
        } else {
            LocationRecorder.putString("localStockTakingPlan", "");
        }
    }

    public static void setScaleContinueMode(boolean continueMode) {
        LocationRecorder.putString("ScaleContinueMode", continueMode ? "1" : "0");
    }

    public static void setSplashWebUrl(String url) {
        LocationRecorder.putString("splashWebUrl", url);
    }

    public static int getAppointmentTimeOutTime() {
        return Integer.parseInt(LocationRecorder.getString("AppointmentTimeOutTime", "30"));
    }

    public static boolean isEvvoVelTableBookerRequired() {
        return LocationRecorder.getString("EvvoVelTableBookerRequired", "0").equals("1");
    }

    public static int getFaceCameraTargetWidth(String defaultWidth) {
        return Integer.parseInt(LocationRecorder.getString("FaceCameraTargetWidth", defaultWidth));
    }

    public static boolean isHysNetsCreditPay() {
        return LocationRecorder.getString("hysNetsCreditPay", "0").equals("1");
    }

    public static boolean isLabelPrintBarcodeUseCmd() {
        // The default comes from getDefaultLabelPrintBarcodeUseCmd on each call.
        return LocationRecorder.getString("labelPrintBarcodeUseCmd", getDefaultLabelPrintBarcodeUseCmd()).equals("1");
    }

    public static String getNextQueryStartTime() {
        return LocationRecorder.getString("nextQueryStartTime");
    }

    public static String getPrintDayNo() {
        // Returned as text with default "0-1", as setPrintDayNo saved it.
        return LocationRecorder.getString("PrintDayNo", "0-1");
    }

    public static int getRfidPowerValuer() {
        return Integer.parseInt(LocationRecorder.getString("RfidPowerValuer", "0"));
    }

    public static boolean isShowRemark() {
        return LocationRecorder.getString("show_remark", "1").equals("1");
    }

    public static int getUseHostPrinter() {
        return Integer.parseInt(LocationRecorder.getString("UseHostPrinter", "0"));
    }

    public static void setAccurateBarcodeSearch(boolean accurate) {
        // Read by isAccurateBarcodeSearch, not by isBarcodeAccurateSearch.
        LocationRecorder.putString("accurate_barcode_search", accurate ? "1" : "0");
    }

    public static void setCheckoutNewVersion(boolean newVersion) {
        LocationRecorder.putString("checkoutNewVersion", newVersion ? "1" : "0");
    }

    public static void setEnableFlowSync(boolean enable) {
        LocationRecorder.putString("enableFlowSync", enable ? "1" : "0");
    }

    public static void setImageRecognitionRemainingTimes(long times) {
        LocationRecorder.putString("ImageRecognitionRemainingTimes", String.valueOf(times));
    }

    public static void setStandardPrice(boolean standardPrice) {
        LocationRecorder.putString("standardPrice", standardPrice ? "1" : "0");
    }

    public static void setW58Kitchen(boolean w58Kitchen) {
        LocationRecorder.putString("w58_kitchen", w58Kitchen ? "1" : "0");
    }

    public static boolean isAppointmentUploadPicture() {
        return LocationRecorder.getString("appointmentUploadPicture", "1").equals("1");
    }

    public static String getEvvoVelTableShowInfoSetting() {
        // A comma-separated list, "0,1" when unset; setEvvoVelTableShowInfoSetting stores it as
        // given.
        return LocationRecorder.getString("EvvoVelTableShowInfoSetting", "0,1");
    }

    public static int getFaceIdentifyValue() {
        return Integer.parseInt(LocationRecorder.getString("faceIdentifyValue", "1"));
    }

    public static boolean isHysNetsPay() {
        return LocationRecorder.getString("hysNetsPay", "0").equals("1");
    }

    public static int getNotifyIntervalValue() {
        return Integer.parseInt(LocationRecorder.getString("notifyIntervalValue", "0"));
    }

    public static int getPrintReceiveReceiptsTimeDeliver() {
        // Default 1; values arriving through applyClientSystemSetting are stored one higher than
        // sent.
        return Integer.parseInt(LocationRecorder.getString("PrintReceiveReceiptsTimeDeliver", "1"));
    }

    public static boolean isSaleListCombine() {
        return LocationRecorder.getString("sale_list_combine", "1").equals("1");
    }

    public static boolean isShowReturnVisit() {
        return LocationRecorder.getString("showReturnVisit", "0").equals("1");
    }

    public static final boolean isImmersiveMode() {
        return Integer.parseInt(LocationRecorder.getString("immersive_mode", "1")) == 1;
    }

    public static void setAddCustomerNeedGuider(boolean need) {
        LocationRecorder.putString("addCustomerNeedGuider", need ? "1" : "0");
    }

    public static void setEnableShowInventory(boolean enable) {
        LocationRecorder.putString("enableShowInventory", enable ? "1" : "0");
    }

    public static void setInStoreOrderPrintReceipt(boolean isPrint) {
        LocationRecorder.putString("inStoreOrderPrintReceipt", isPrint ? "1" : "0");
    }

    /**
     * 浏览记录：最新的放在最前，去重，最多保留 5 条
     */
    public static void addLookingHistory(long productUid) {
        // Builds a new list from the current history; the product moves to the front, its earlier
        // entry is removed and the list is cut to five before the whole list is written back.
        List<Long> list = new ArrayList<>();
        List<Long> history = getLookingHistory();
        if (ListUtil.isEmpty(history)) {
            list.add(Long.valueOf(productUid));
        } else {
            list.addAll(history);
            // contains boxes the long, and remove is given a Long so the element is removed by
            // value, not taken as an index.
            if (list.contains(productUid)) {
                list.remove(Long.valueOf(productUid));
            }
            // e.g. history [3,7,9,1,4] plus 9 becomes [9,3,7,1,4]; plus 5 instead gives
            // [5,3,7,9,1,4], which is trimmed below.
            list.add(0, Long.valueOf(productUid));
            if (list.size() > 5) {
                // subList keeps indexes 0 to 4, dropping the oldest entries; the view is only
                // serialized afterwards.
                list = list.subList(0, 5);
            }
        }
        // The list is stored as JSON through JsonUtil2; getLookingHistory parses it back with
        // JsonListUtil.
        LocationRecorder.putString("lookingHistory", JsonUtil2.getGson().toJson(list));
    }

    public static void setPriceLabelConversionUnit(int unit) {
        LocationRecorder.putString("PriceLabelConversionUnit", String.valueOf(unit));
    }

    public static void setScaleUnit(int unit) {
        LocationRecorder.putString("scaleUnit", String.valueOf(unit));
    }

    public static void setStoreWebSizeFullDomain(String domain) {
        LocationRecorder.putString("storeWebSizeFullDomain", domain);
    }

    public static void setW58Table(boolean w58Table) {
        LocationRecorder.putString("w58_table", w58Table ? "1" : "0");
    }

    public static boolean isAutoAcceptIncludeSelfDelivery() {
        return LocationRecorder.getString("AutoAcceptIncludeSelfDelivery", "0").equals("1");
    }

    public static Boolean isEvvoVelTurnDishPrintKitchen() {
        // Returns a boxed Boolean, though the value is never null.
        return LocationRecorder.getString("EvvoVelTurnDishPrintKitchen", "1").equals("1");
    }

    public static String getFaceWidthPercentage() {
        return LocationRecorder.getString("FaceWidthPercentage", "20%");
    }

    public static final String getNetsSerial() {
        return LocationRecorder.getString("netsSerial", "/dev/ttyUSB0");
    }

    public static boolean isLabelPrintBarcodeUseEAN13() {
        return LocationRecorder.getString("labelPrintBarcodeUseEAN13", "1").equals("1");
    }

    public static final String getOldVersion() {
        // The class constant version is the default when no old version is stored.
        return LocationRecorder.getString("oldVersion", version);
    }

    public static boolean isPrintImageUseNewCmd() {
        return LocationRecorder.getString("PrintImageUseNewCmd", "1").equals("1");
    }

    public static boolean isBarcodeAccurateSearch() {
        return LocationRecorder.getString("barcode_accurate_search", "1").equals("1");
    }

    public static int getShowScaleUnit() {
        return Integer.parseInt(LocationRecorder.getString("showScaleUnit", "0"));
    }

    public static boolean isUseMode() {
        return LocationRecorder.getString("useMode", "0").equals("1");
    }

    public static void setAdyenPrintCustomerCopy(boolean isPrint) {
        LocationRecorder.putString("AdyenPrintCustomerCopy", isPrint ? "1" : "0");
    }

    public static void setEvvoVelOrderDetailShowInfoSetting(String setting) {
        LocationRecorder.putString("EvvoVelOrderDetailShowInfoSetting", setting);
    }

    public static void setEnableShowPrice(boolean enable) {
        LocationRecorder.putString("enableShowPrice", enable ? "1" : "0");
    }

    public static void setPriceLabelPrinterIpInfo(String ipinfo) {
        LocationRecorder.putString("price_label_printer_ip_info", ipinfo);
    }

    public static void setScaleUnitExchange(boolean exchange) {
        LocationRecorder.putString("scaleUnitExchange", exchange ? "1" : "0");
    }

    public static final void setHysSupportCustomerPay(boolean support) {
        LocationRecorder.putString("hysSupportCustomerPay", support ? "1" : "0");
    }

    public static final boolean isAutoAddProduct() {
        return LocationRecorder.getString("autoAddProduct", "1").equals("1");
    }

    public static boolean isChineseStyleBaking() {
        return LocationRecorder.getString("ChineseStyleBaking", "0").equals("1");
    }

    public static boolean isFirstCashierLogin() {
        return LocationRecorder.getString("firstCashierLogin", "1").equals("1");
    }

    public static final boolean isHysNoDWDH() {
        return Integer.parseInt(LocationRecorder.getString("HysNoDWDH", "1")) == 1;
    }

    /**
     * 读取标签打印内容设置，结果固定为 11 项
     */
    public static boolean[] getLabelPrintContentSetting() {
        String json = LocationRecorder.getString("labelPrintContentSetting", "[true,true,true,true,false,false,false,false,false,false,false]");
        // A null from getString is replaced by the same eleven-flag default.
        String value = json != null ? json : "[true,true,true,true,false,false,false,false,false,false,false]";
        boolean[] saved = gson.fromJson(value, boolean[].class);
        // The result always has eleven entries; a shorter saved array fills the first entries and
        // leaves the rest false, e.g. a saved [true,false] gives true followed by ten false
        // values.
        boolean[] result = new boolean[11];
        for (int i = 0; i < saved.length; i++) {
            result[i] = saved[i];
        }
        return result;
    }

    public static boolean isOneByOneKitchen() {
        return LocationRecorder.getString("one_by_one_kitchen", "0").equals("1");
    }

    public static boolean isPrintLabelTurnEscPictures() {
        return LocationRecorder.getString("printLabelTurnEscPictures", "0").equals("1");
    }

    public static int getScaleBarcodeType() {
        // Lite builds default to 0 and others to 1; setScaleBarcodeType stores an explicit type.
        return Integer.parseInt(LocationRecorder.getString("scaleBarcodeType", AppConfig.isLite() ? "0" : "1"));
    }

    public static boolean isShowSideCustomerConf() {
        // The default is off in the China region and on elsewhere, per
        // CurrencyConfig.isChinaRegion().
        return LocationRecorder.getString("showSideCustomerConf", CurrencyConfig.isChinaRegion() ? "0" : "1").equals("1");
    }

    public static final boolean isUseNetKitchenPrinter() {
        return Integer.parseInt(LocationRecorder.getString("useNetKitchenPrinter", "0")) == 1;
    }

    public static void setAdyenTerminalSn(String sn) {
        LocationRecorder.putString("adyenTerminalSn", sn);
    }

    public static void setEvvoVelOrderLockData(String lockData) {
        LocationRecorder.putString("EvvoVelOrderLockData", lockData);
    }

    public static void setFirstCashierLogin(boolean isFirst) {
        LocationRecorder.putString("firstCashierLogin", isFirst ? "1" : "0");
        // Marking a first login also switches KdsSelectProcessTypeNeed on; clearing the flag
        // leaves that setting as it is.
        if (isFirst) {
            setKdsSelectProcessTypeNeed(true);
        }
    }

    public static final void setMainScanCall(boolean scanCall) {
        LocationRecorder.putString("mainScanCall", scanCall ? "1" : "0");
    }

    public static void setPriceLabelReversePrint(boolean reverse) {
        LocationRecorder.putString("price_label_reverse_print", reverse ? "1" : "0");
    }

    public static void setScanCouponOrderSelectQuantity(boolean select) {
        LocationRecorder.putString("ScanCouponOrderSelectQuantity", select ? "1" : "0");
    }

    /**
     * 保存sync 账号，密码加密后保存
     */
    public static void saveSyncAccount(ValririoAccount valririoAccount) {
        // Each part is written under its own key in this order, ending with the token and the
        // login time; loadSyncAccount reads the same keys back.
        LocationRecorder.putString("sync_account", valririoAccount.getAccount());
        try {
            // The password is encrypted before storage; if encryption throws, the error is logged
            // and the password is stored as given, which loadSyncAccount then returns after its
            // own decryption attempt fails.
            String encrypted = PasswordCipher.encrypt(valririoAccount.getPassword());
            LocationRecorder.putString("sync_password", encrypted == null ? PasswordCipher.encrypt(valririoAccount.getPassword()) : encrypted);
        } catch (Exception e) {
            Logger.error(e);
            LocationRecorder.putString("sync_password", valririoAccount.getPassword());
        }
        // String concatenation stores the master flag as its text, e.g. "true", matching
        // Boolean.valueOf in loadSyncAccount.
        LocationRecorder.putString("sync_isMaster", "" + valririoAccount.getIsMaster());
        // setSyncUserId ignores ids of 0 or below, so an earlier stored id survives such a save.
        setSyncUserId(valririoAccount.getUserId());
        // saveSyncToken ignores a null token, so the earlier token stays in place.
        saveSyncToken(valririoAccount.getValririoTocken());
        saveAccountLoginTime();
    }

    public static final boolean isAutoAddTuangou() {
        return LocationRecorder.getString("autoAddTuangou", "0").equals("1");
    }

    public static int getClearShoppingCarCurTimes() {
        return Integer.parseInt(LocationRecorder.getString("ClearShoppingCarCurTimes", "0"));
    }

    public static boolean isFirstFlowInScanSearch() {
        return LocationRecorder.getString("firstFlowInScanSearch", "1").equals("1");
    }

    public static final boolean isHysNoInput() {
        // Parsed as an integer; it also decides getHysTableNoType's default.
        return Integer.parseInt(LocationRecorder.getString("hysNoInput", "0")) == 1;
    }

    public static boolean isLablePrintDatetime() {
        return LocationRecorder.getString("lable_print_datetime", "0").equals("1");
    }

    public static boolean isOneByOneKitchen0() {
        return LocationRecorder.getString("one_by_one_kitchen_0", "0").equals("1");
    }

    public static boolean isPrintLogo() {
        return LocationRecorder.getString("printLogo", "1").equals("1");
    }

    public static boolean isScaleContinueMode() {
        return LocationRecorder.getString("ScaleContinueMode", "0").equals("1");
    }

    public static boolean isShowSubProductPic() {
        return LocationRecorder.getString("showSubProductPic", "1").equals("1");
    }

    public static boolean isUseNum() {
        return LocationRecorder.getString("use_num", "0").equals("1");
    }

    public static void setAiBarcodeDetect(boolean detect) {
        LocationRecorder.putString("AiBarcodeDetect", detect ? "1" : "0");
    }

    public static void setEvvoVelOrderWaitCallSetting(boolean waitCall) {
        LocationRecorder.putString("EvvoVelOrderWaitCallSetting", waitCall ? "1" : "0");
    }

    public static void setFirstEnterSetting(boolean isFirst) {
        LocationRecorder.putString("firstEnterSetting", isFirst ? "1" : "0");
    }

    public static void setInputOnlinePayCodeManual(boolean manual) {
        LocationRecorder.putString("InputOnlinePayCodeManual", manual ? "1" : "0");
    }

    public static final void setMainScanEnable(boolean enable) {
        LocationRecorder.putString("mainScanEnable", enable ? "1" : "0");
    }

    public static void setSyncDataSuccess(boolean success) {
        LocationRecorder.putString("SyncDataSuccess", success ? "1" : "0");
    }

    public static void setWebOrderPrintComboDetail(boolean isPrint) {
        LocationRecorder.putString("webOrderPrintComboDetail", isPrint ? "1" : "0");
    }

    public static boolean isAutoDetect() {
        return LocationRecorder.getString("AutoDetect", "1").equals("1");
    }

    public static boolean isClearTable() {
        return LocationRecorder.getString("clearTable", "0").equals("1");
    }

    @Nullable
    public static String getFirstLanguage() {
        // Null until a first language is stored.
        return LocationRecorder.getString("firstLanguage", null);
    }

    public static boolean isHysShengsidaPay() {
        return LocationRecorder.getString("hysShengsidaPay", "0").equals("1");
    }

    /**
     * 是否加标签日期序号
     *
     * @return
     */
    public static boolean isLablePrintDaySeq() {
        return LocationRecorder.getString("lable_print_day_seq", "0").equals("1");
    }

    public static int getOnlinePayScanType() {
        if (!AppConfig.cameraChecked) {
            Camera.getNumberOfCameras();
        }
        return Integer.parseInt(LocationRecorder.getString("online_pay_scan_type", "1"));
    }

    /**
     * 设置 是否打印收货单 默认：否
     *
     * @return 是否打印收货单
     */
    public static boolean isPrintReceiveReceipts() {
        return LocationRecorder.getString("PrintReceiveReceipts", "0").equals("1");
    }

    public static final int getScaleDigitType() {
        // The default is 1 when AppConfig.scaleModel is 7 and 0 otherwise; removeScaleDigitType
        // restores this default.
        return Integer.parseInt(LocationRecorder.getString("scaleDigitType", AppConfig.scaleModel == 7 ? "1" : "0"));
    }

    public static boolean isShowTableSunCodeImage() {
        return LocationRecorder.getString("ShowTableSunCodeImage", "0").equals("1");
    }

    public static boolean isUsePayment() {
        return LocationRecorder.getString("usePayment", "0").equals("1");
    }

    public static void setAiManagementCloud(boolean isAiManagementCloud) {
        LocationRecorder.putString("AiManagementCloud", isAiManagementCloud ? "1" : "0");
    }

    /**
     * 设置中餐是否为只读模式
     *
     * @param needReadOnly
     */
    public static void setEvvoVelReadOnly(boolean needReadOnly) {
        LocationRecorder.putString("isEvvoVelReadOnly", needReadOnly ? "1" : "0");
    }

    public static void setFirstFlowInScanSearch(boolean isFirstFlowInScanSearch) {
        LocationRecorder.putString("firstFlowInScanSearch", isFirstFlowInScanSearch ? "1" : "0");
    }

    public static final void setChildStore(boolean isChildStore) {
        LocationRecorder.putString("isChildStore", isChildStore ? "1" : "0");
    }

    public static final void setManualConfigStartNum(boolean isManualConfigStartNum) {
        LocationRecorder.putString("ManualConfigStartNum", isManualConfigStartNum ? "1" : "0");
    }

    /**
     * 设置标签打印是否使用图片打印
     *
     * @param isPrint
     */
    public static void setPrintAsImage(boolean isPrint) {
        LocationRecorder.putString("PrintAsImage", isPrint ? "1" : "0");
    }

    public static void setScanningCouponOrder(boolean isScanningCouponOrder) {
        LocationRecorder.putString("ScanningCouponOrder", isScanningCouponOrder ? "1" : "0");
    }

    public static void setSyncDatetime(final String saveSyncDatetime) {
        LocationRecorder.putString("sync_datetime", saveSyncDatetime);
    }

    public static void setTakeOutPrintComboSources(String takeOutPrintComboSources) {
        LocationRecorder.putString("takeOutPrintComboSources", takeOutPrintComboSources);
    }

    public static boolean isAutoFinishHangMarkNumDialog() {
        return LocationRecorder.getString("autoFinishHangMarkNumDialog", "0").equals("1");
    }

    /**
     * 点击产品是否播放声音
     *
     * @return true 播放声音
     */
    public static boolean isClickProductPlaySound() {
        boolean isPlaySound = LocationRecorder.getString("clickProductPlaySound", "1").equals("1");
        Logger.info("chlll, saveClickProductPlaySound==", isPlaySound);
        return isPlaySound;
    }

    public static boolean isFixedPriceFreeDiscount() {
        return LocationRecorder.getString("fixedPriceFreeDiscount", "0").equals("1");
    }

    public static final String getShengsidaPort() {
        return LocationRecorder.getString("shengsidaPort", "/dev/ttyUSB0");
    }

    public static boolean isLablePrintDeliveryType() {
        return LocationRecorder.getString("lable_printDeliveryType", "0").equals("1");
    }

    public static boolean isOnlyPrintTaiwanInvoice() {
        return LocationRecorder.getString("onlyPrintTaiwanInvoice", "0").equals("1");
    }

    public static int getPrintReceiveReceiptsTime() {
        return Integer.parseInt(LocationRecorder.getString("PrintReceiveReceiptsTime", "1"));
    }

    public static int getScaleHotKeySetting() {
        return Integer.parseInt(LocationRecorder.getString("ScaleHotKeySetting", "0"));
    }

    public static int getSimilarNum() {
        // The default is 4 in the China region and 6 elsewhere.
        return Integer.parseInt(LocationRecorder.getString("SimilarNum", CurrencyConfig.isChinaRegion() ? "4" : "6"));
    }

    public static boolean isUsePicture() {
        return (Integer.parseInt(LocationRecorder.getString("use_picture", "1"))) == 1;
    }

    public static void setAliPayChannelPayMethodCode(Integer payMethodCode) {
        // Calls toString on the argument, so payMethodCode must not be null.
        LocationRecorder.putString("aliPayChannelPayMethodCode", payMethodCode.toString());
    }

    /**
     * 设置中餐预约点餐界面是否必须选择服务员
     *
     * @param needGuider 必须选择服务员
     */
    public static void setEvvoVelTableBookerRequired(boolean needGuider) {
        LocationRecorder.putString("EvvoVelTableBookerRequired", needGuider ? "1" : "0");
    }

    public static void setFixedPriceFreeDiscount(boolean isFixedPriceFreeDiscount) {
        LocationRecorder.putString("fixedPriceFreeDiscount", isFixedPriceFreeDiscount ? "1" : "0");
    }

    public static void setIsReadCardId(boolean isImei) {
        // Written directly as "1"/"0", without the inversion applyClientSystemSetting applies to
        // this key.
        LocationRecorder.putString("IsReadCardId", isImei ? "1" : "0");
    }

    /**
     * 保存所选商品推荐算法
     */
    public static void setMatchingAlgorithm(String MatchingAlgorithm) {
        LocationRecorder.putString("MatchingAlgorithm", MatchingAlgorithm);
    }

    public static void setHysPrintBasedClound(boolean on) {
        LocationRecorder.putString("hysPrintBasedClound", on ? "1" : "0");
    }

    /**
     * set sdkUser
     *
     * @param sdkUser sdkUser
     */
    public static void saveSdkUser(SdkUser sdkUser) {
        if (sdkUser != null) {
            // The user is stored as JSON through the shared gson; getSdkUser reads it back.
            LocationRecorder.putString("sdkUser", gson.toJson(sdkUser));
            // Only self-order devices get the guider default below.
            if (DeviceUtil.isSelfOrderDevice()) { //自助下单
                // use_guider is turned on only when it has never been set or was removed with
                // removeUseGuider, so a saved off stays off.
                if (TextUtils.isEmpty(LocationRecorder.getString("use_guider"))) {
                    setUseGuider(true);
                    // AppConfig.guiderEnabled is refreshed from the store so the running app
                    // follows the new setting at once.
                    AppConfig.guiderEnabled = isUseGuider();
                }
            }
        } else {
            // Null clears the stored user by writing null.
            LocationRecorder.putString("sdkUser", null);
        }
    }

    public static void setSyncFlowEdit(boolean syncFlowEdit) {
        LocationRecorder.putString("syncFlowEdit", syncFlowEdit ? "1" : "0");
    }

    public static void setWeborderAutoVerification(boolean isVerification) {
        LocationRecorder.putString("WeborderAutoVerification", isVerification ? "1" : "0");
    }

    public static void setMaxMarkNo(int maxMarkNo) {
        // Int overload of setMaxMarkNo writing the same maxMarkNo key as the String version.
        LocationRecorder.putString("maxMarkNo", "" + maxMarkNo);
    }

    public static void setTablePrinterNumInfo(int tablePrinterNumInfo) {
        LocationRecorder.putString("table_printer_num_info", "" + tablePrinterNumInfo);
    }

    public static final int getHysTableNoType() {
        // The default is 1 when isHysNoInput() is on and 0 otherwise; setHysTableNoType overrides
        // it.
        return Integer.parseInt(LocationRecorder.getString("HysTableNoType", isHysNoInput() ? "1" : "0"));
    }

    public static void setClearShoppingCarCurTimes(int clearShoppingCarCurTimes) {
        LocationRecorder.putString("ClearShoppingCarCurTimes", "" + clearShoppingCarCurTimes);
    }

    public static void setMinMarkNo(int minMarkNo) {
        LocationRecorder.putString("minMarkNo", "" + minMarkNo);
    }

    public static void setTablePrinterUseType(int tablePrinterUseType) {
        LocationRecorder.putString("table_printer_use_type", "" + tablePrinterUseType);
    }

    public static void saveSaveAppointmentNo(SaveAppointmentNoData saveAppointmentNoData) {
        // Serialized even when null, since Gson writes the text "null", which getSaveAppointmentNo
        // parses back to null.
        LocationRecorder.putString("saveAppointmentNo", JsonUtil2.getGson().toJson(saveAppointmentNoData));
    }

    public static void setRetailFlowInMode(int mode) {
        LocationRecorder.putString("retailFlowInMode", "" + mode);
    }

    public static void saveKdsBakeResult(KdsBakeResult kdsBakeResult) {
        // As with saveSaveAppointmentNo, a null result is written as the text "null" and reads
        // back as null.
        LocationRecorder.putString("kdsBake", JsonUtil2.getGson().toJson(kdsBakeResult));
    }

    public static void setClearShoppingCarMaxTimes(int clearShoppingCarMaxTimes) {
        LocationRecorder.putString("ClearShoppingCarMaxTimes", "" + clearShoppingCarMaxTimes);
    }

    public static void setMultiProductOneLabelTemplateUid(long multiProductOneLabelTemplateUid) {
        LocationRecorder.putString("MultiProductOneLabelTemplateUid", "" + multiProductOneLabelTemplateUid);
    }

    public static void setPrinterNumInfo(int printerNumInfo) {
        LocationRecorder.putString("printer_num_info", "" + printerNumInfo);
    }

    public static final int getOutboundMode() {
        // The default is UserSession.defaultMode at call time; setOutboundMode stores an explicit
        // index.
        return Integer.parseInt(LocationRecorder.getString("outboundMode", "" + UserSession.defaultMode));
    }

    public static void setAppointmentTimeOutTime(int appointmentTimeOutTime) {
        LocationRecorder.putString("AppointmentTimeOutTime", "" + appointmentTimeOutTime);
    }

    public static final void setFlowOutMode(int flowOutModeIndex) {
        LocationRecorder.putString("FlowOutMode", "" + flowOutModeIndex);
    }

    public static void setKitchenPrinterDeviceType(long printerId, int type) {
        // One key per printer id, e.g. id 12 uses kitchen_printer_device_type_12;
        // getKitchenPrinterDeviceType reads it with default 0.
        LocationRecorder.putString("kitchen_printer_device_type_" + printerId, "" + type);
    }

    public static final void setNeedSyncVersion(long needSyncVersion) {
        LocationRecorder.putString("needSyncVersion", "" + needSyncVersion);
    }

    /**
     * get sdk config
     *
     * @return sdk config
     */
    public static SdkConfiguration getSdkConfiguration() {
        // The default "" makes Gson return null, so callers get null until saveSdkConfiguration
        // stores a config.
        return gson.fromJson(LocationRecorder.getString("sdkConfiguration", ""), SdkConfiguration.class);
    }

    /**
     * 设置记录当前网络状态
     *
     * @param netType
     */
    public static final void setNetType(int netType) {
        LocationRecorder.putString("netType", "" + netType);
    }

    public static void setSelfSaleRecognitionMode(int imageReceipt) {
        LocationRecorder.putString("SelfSaleRecognitionMode", "" + imageReceipt);
    }

    public static int getRetailFlowInMode() {
        return Integer.parseInt((LocationRecorder.getString("retailFlowInMode", "" + UserSession.defaultMode)));
    }

    public static void setClientLastUploadCurrencyInfoDate(long lastUploadCurrencyInfoDate) {
        LocationRecorder.putString("ClientLastUploadCurrencyInfoDate", "" + lastUploadCurrencyInfoDate);
    }

    public static void setNewWsPort(int newWsPort) {
        LocationRecorder.putString("newWsPort", "" + newWsPort);
    }

    public static void setProductTemplateUid(long productTemplateUid) {
        LocationRecorder.putString("productTemplateUid", "" + productTemplateUid);
    }

    public static int getPayVoiceType() {
        // The default follows the older playPayVoice flag: 1 when it is on, 0 otherwise;
        // setPayVoiceType stores an explicit type.
        return Integer.parseInt(LocationRecorder.getString("payVoiceType", isPlayPayVoice() ? "1" : "0"));
    }

    public static void setFlowSyncProductOrder(int flowSyncIndex) {
        LocationRecorder.putString("flowSyncProductOrder", "" + flowSyncIndex);
    }

    /**
     * 厨房打印设置类型
     *
     * @param type 厨房打印设置类型
     */
    public static void setKitchenPrinterUseType(int type) {
        LocationRecorder.putString("kitchen_printer_use_type", "" + type);
    }

    public static void setNotifyIntervalValue(int notifyInterval) {
        LocationRecorder.putString("notifyIntervalValue", "" + notifyInterval);
    }

    /**
     * 储存查询单据索引（用于查询单据页面返回时保留查询索引页面)
     */
    public static void setQueryOrderIndex(int index) {
        // The key joins the store account and UserSession.currentStoreKey(), so each account and
        // store keeps its own index; UserSession.ticketStore must be loaded or this throws
        // NullPointerException.
        LocationRecorder.putString("QueryOrderIndex" + UserSession.ticketStore.getAccount() + UserSession.currentStoreKey(), "" + index);
    }

    public static void setAnkValue(int AnkValue) {
        LocationRecorder.putString("ankValue", "" + AnkValue);
    }

    public static void setCloudBoxPrintCnt(int cloudBoxPrintCnt) {
        LocationRecorder.putString("cloudBoxPrintCnt", "" + cloudBoxPrintCnt);
    }

    public static void setTicketSaveTimeValue(int ticketSaveTimeValue) {
        LocationRecorder.putString("ticketSaveTimeValue", "" + ticketSaveTimeValue);
    }

    /**
     * 获取保存的查询单据索引（用于查询单据页面返回时保留查询索引页面)
     *
     * @return index
     */
    public static int getQueryOrderIndex() {
        // Reads the per-account, per-store key written by setQueryOrderIndex, with the same need
        // for a loaded ticket store.
        return Integer.parseInt(LocationRecorder.getString("QueryOrderIndex" + UserSession.ticketStore.getAccount() + UserSession.currentStoreKey(), "0"));
    }

    /**
     * 打印机串口波特率设置
     *
     * @param baudrate 波特率
     */
    public static void setBaudrate(int baudrate) {
        LocationRecorder.putString("baudrate", "" + baudrate);
    }


    public static void setLableGap(int gap) {
        LocationRecorder.putString("lable_gap", "" + gap);
    }

    public static void setFrushTime(int frushTime) {
        LocationRecorder.putString("frush_time", "" + frushTime);
    }

    public static void setFunInfo(int funInfo) {
        LocationRecorder.putString("fun_info", "" + funInfo);
    }

    /**
     * 存储标签打印内容
     *
     * @param isCheckedArray 各项是否打印
     */
    public static void saveLabelPrintContentSetting(boolean[] isCheckedArray) {
        if (isCheckedArray != null) {
            // A null array is ignored, so the previous setting stays.
            LocationRecorder.putString("labelPrintContentSetting", gson.toJson(isCheckedArray));
        }
    }

    /**
     * 设置打印机的首选语言
     *
     * @param mainLanguage
     */
    public static void setReceiptMainLanguage(int mainLanguage) {
        LocationRecorder.putString("ReceiptMainLanguage", "" + mainLanguage);
    }

    public static BigDecimal getClerkRevolving() {
        // Parsed as BigDecimal with default -1; non-numeric text throws NumberFormatException.
        return new BigDecimal(LocationRecorder.getString("clerk_revolving", "-1"));
    }

    public static void setServingTimeOutTime(int servingTimeOutTime) {
        LocationRecorder.putString("ServingTimeOutTime", "" + servingTimeOutTime);
    }

    public static final int getFlowOutMode() {
        return Integer.parseInt(LocationRecorder.getString("FlowOutMode", "" + UserSession.defaultMode));
    }

    public static void setBysMarkNo() {
        // Copies the current UserSession.markNoSeed; getBysMarkNo reads it back and turns values
        // above 999 into 1.
        LocationRecorder.putString("bysMarkNo", "" + UserSession.markNoSeed);
    }

    public static final void setOutboundMode(int outboundModeIndex) {
        LocationRecorder.putString("outboundMode", "" + outboundModeIndex);
    }

    public static void setShelfLifeWarnDay(int shelfLifeWarnDay) {
        // Stored as given, unlike values arriving through applyClientSystemSetting, which are
        // lowered by one.
        LocationRecorder.putString("shelfLifeWarnDay", "" + shelfLifeWarnDay);
    }

    /**
     * 设置款台界面价格前显示符号位置
     */
    public static final void setCurrencySymbolPosition(int currencySymbolPosition) {
        LocationRecorder.putString("currency_symbol_position", "" + currencySymbolPosition);
    }

    public static void setPackageLabelTemplateUid(long packageLabelTemplateUid) {
        LocationRecorder.putString("PackageLabelTemplateUid", "" + packageLabelTemplateUid);
    }

    /**
     * 存储当前系统设置方案uid
     *
     * @param currentClientSystemSettingPlanUid 当前系统设置方案uid
     */
    public static void setCurrentClientSystemSettingPlanUid(long currentClientSystemSettingPlanUid) {
        LocationRecorder.putString("CurrentClientSystemSettingPlanUid", "" + currentClientSystemSettingPlanUid);
    }

    /**
     * 得到自助下单的是否接单默认值
     */
    private static String getDefaultSelfOrderReceive() {
        // On ("1") unless the app is in terminal or kiosk mode.
        return (!AppConfig.isTerminalMode && !AppConfig.isKioskMode()) ? "1" : "0";
    }

    public static void setIsCameraFlowScanCheck(int index) {
        LocationRecorder.putString("isCameraFlowScanCheck", "" + index);
    }

    public static void setLablePrintType(int type) {
        LocationRecorder.putString("lable_print_type", "" + type);
    }

    /**
     * 设置支付通知声类型
     *
     * @param payVoice 支付通知声
     */
    public static void setPayVoiceType(int payVoice) {
        LocationRecorder.putString("payVoiceType", "" + payVoice);
    }

    public static void setCameraFocusPosition(int focusPixel) {
        LocationRecorder.putString("CameraFocusPosition", "" + focusPixel);
    }

    public static void setShoppingCardStyle(int shoppingCardStyle) {
        LocationRecorder.putString("shoppingCardStyle", "" + shoppingCardStyle);
    }

    public static void setCameraTargetHeight(int cameraTargetHeight) {
        LocationRecorder.putString("CameraTargetHeight", "" + cameraTargetHeight);
    }

    public static void setCustomerBirthdayRange(int customerBirthdayRange) {
        // Stored as given, unlike values arriving through applyClientSystemSetting, which are
        // lowered by one.
        LocationRecorder.putString("customerBirthdayRange", "" + customerBirthdayRange);
    }

    public static void setLabelPrintingTemplateUid(long labelPrintingTemplateUid) {
        LocationRecorder.putString("labelPrintingTemplateUid", "" + labelPrintingTemplateUid);
    }

    public static void setCameraTargetWidth(int cameraTargetWidth) {
        LocationRecorder.putString("CameraTargetWidth", "" + cameraTargetWidth);
    }

    public static void setLableTextSpace(int space) {
        LocationRecorder.putString("lable_text_space", "" + space);
    }

    public static void setLableHeight(int height) {
        LocationRecorder.putString("lable_height", "" + height);
    }

    public static void setDefaultHangMarkNo() {
        // Copies the current UserSession.hangMarkNo; getDefaultHangMarkNo parses it back.
        LocationRecorder.putString("defaultHangMarkNo", "" + UserSession.hangMarkNo);
    }

    /**
     * 设置标签左边距
     *
     * @param margin
     */
    public static void setLableLeftMargin(int margin) {
        LocationRecorder.putString("lable_left_margin", "" + margin);
    }

    public static void setRecognitionSpeedValue(int speedValue) {
        LocationRecorder.putString("RecognitionSpeedValue", "" + speedValue);
    }

    /**
     * 设置标签上边距
     *
     * @param margin
     */
    public static void setLableTopMargin(int margin) {
        LocationRecorder.putString("lable_top_margin", "" + margin);
    }

    public static void setUseHostPrinter(int useHostPrinter) {
        LocationRecorder.putString("UseHostPrinter", "" + useHostPrinter);
    }

    /**
     * nets刷卡机串口
     *
     * @param serial
     */
    public static final void setNetsSerial(String serial) {
        // String concatenation turns a null serial into the text "null".
        LocationRecorder.putString("netsSerial", "" + serial);
    }

    /**
     * 设置标签宽度
     *
     * @param width
     */
    public static void setLableWidth(int width) {
        LocationRecorder.putString("lable_width", "" + width);
    }

    public static void setReplenishTicketDateValue(String dateValue) {
        // String concatenation turns a null date into the text "null", which
        // getReplenishTicketDateValue would compare like any other text.
        LocationRecorder.putString("replenishTicketDateValue", "" + dateValue);
    }

    public static void setShowNewFunctionTip(String key, boolean data) {
        // One key per feature name, so each new-function tip keeps its own flag.
        LocationRecorder.putString("ShowNewFunctionTip" + key, data ? "1" : "0");
    }

    public static final int getCheckMode() {
        return Integer.parseInt(LocationRecorder.getString("checkMode", "" + UserSession.defaultMode));
    }

    public static String getMatchingAlgorithm() {
        // The default is the third algorithm's string resource in the current language;
        // setMatchingAlgorithm stores the choice.
        String DEFAULTS_MATCHING_ALGORITHM = ManagerApp.getContext().getString(R.string.matching_algorithm_three);
        return LocationRecorder.getString("MatchingAlgorithm", DEFAULTS_MATCHING_ALGORITHM);
    }

    /**
     * 获取厨房打印机设备类型
     *
     * @param printerId 打印机id
     */
    public static int getKitchenPrinterDeviceType(long printerId) {
        // Reads the per-printer key written by setKitchenPrinterDeviceType; non-numeric text
        // throws NumberFormatException.
        return Integer.parseInt(LocationRecorder.getString("kitchen_printer_device_type_" + printerId, "0"));
    }

    private static String getDefaultNetPrinterCmd() {
        // Always "1"; isCheckNetPrinterByCmd uses it as its default.
        String defaultCmd = "1";

        return defaultCmd;
    }

    public static final void setShengsidaPort(String port) {
        // String concatenation turns a null port into the text "null".
        LocationRecorder.putString("shengsidaPort", "" + port);
    }

    public static void setReturnToTableListOrTableDetails(int number) {
        LocationRecorder.putString("ReturnToTableListOrTableDetails", "" + number);
    }

    public static final void setCheckMode(int checkMode) {
        LocationRecorder.putString("checkMode", "" + checkMode);
    }

    public static final void setHysStartPort(int startNum) {
        LocationRecorder.putString("hysStartPort", "" + startNum);
    }

    public static void setRfidBarcodeLength(int number) {
        LocationRecorder.putString("RfidBarcodeLength", "" + number);
    }

    public static int getCheckoutGuideCnt() {
        // The key is built from UserSession.currentUserKey(), so each user keeps a separate count.
        return Integer.parseInt(LocationRecorder.getString("checkoutGuideCnt_" + UserSession.currentUserKey(), "0"));
    }

    public static final void setHysTableNoType(int type) {
        LocationRecorder.putString("HysTableNoType", "" + type);
    }

    public static void setRfidEpcBarcodePosition(int barcodePosition) {
        LocationRecorder.putString("rfidEpcBarcodePosition", "" + barcodePosition);
    }

    /**
     * @param lineShowProductNum 设置一行显示几个商品
     */
    public static void setLineShowProductNum(int lineShowProductNum) {
        LocationRecorder.putString("LineShowProductNum", "" + lineShowProductNum);
    }

    public static void setSmartLabelTemplateUid(long uid) {
        LocationRecorder.putString("SmartLabelTemplateUid", "" + uid);
    }

    public static void setCheckoutGuideCnt(int checkoutGuide) {
        LocationRecorder.putString("checkoutGuideCnt_" + UserSession.currentUserKey(), "" + checkoutGuide);
    }

    public static final void setRoundingTypePosition(int position) {
        LocationRecorder.putString("rounding_type_position", "" + position);
    }

    public static void setPriceLabelBlineHeight(int height) {
        LocationRecorder.putString("PriceLabelBlineHeight", "" + height);
    }

    public static void setScaleBarcodeType(int type) {
        LocationRecorder.putString("scaleBarcodeType", "" + type);
    }

    /**
     * 存储同步用户ID值
     *
     * @param userId
     */
    public static void setSyncUserId(int userId) {
        // Zero and negative ids are ignored, so this cannot clear a stored id; clearSyncAccount
        // removes it instead.
        if (userId > 0) {
            LocationRecorder.putString("sync_userId", "" + userId);
        }
    }

    public static void setPriceLabelBlineMargin(int margin) {
        LocationRecorder.putString("PriceLabelBlineMargin", "" + margin);
    }

    public static void setVerficationMode(int mode) {
        LocationRecorder.putString("VerficationMode", "" + mode);
    }

    public static void setLockTimePosition(int lockTimePosition) {
        LocationRecorder.putString("lockTimePosition", "" + lockTimePosition);
    }

    public static void setPriceLabelCollectProductMode(int type) {
        LocationRecorder.putString("priceLabelCollectProductMode", "" + type);
    }

    public static void setScaleType(int type) {
        LocationRecorder.putString("scale_type", "" + type);
    }

    public static String getDefaultLabelPrintBarcodeUseCmd() {
        // One device model in terminal mode defaults to "0"; every other combination to "1".
        return (AppConfig.isTerminalMode && AppConfig.deviceModel.equals("sunmi")) ? "0" : "1";
    }

    /**
     * 存储中餐套餐展示类型
     *
     * @param type 展示方式
     */
    public static void setComboShowType(ComboShowType type) {
        // type must not be null; its getType() number is stored and getComboShowType turns it back
        // into a ComboShowType.
        LocationRecorder.putString("EvvoVelComboShowType", "" + type.getType());
    }

    public static void setIndustryCode(int code) {
        LocationRecorder.putString("industryCode", "" + code);
    }

    public static void setMainProductSelectType(int type) {
        LocationRecorder.putString("mainProductSelectType", "" + type);
    }

    public static void setWaitTime(int time) {
        LocationRecorder.putString("wait_time", "" + time);
    }

    public static void setInnerPrinterType(int type) {
        LocationRecorder.putString("inner_printer_type", "" + type);
    }

    public static void setWareHousePrintTypeIndex(int index) {
        LocationRecorder.putString("wareHousePrintTypeIndex", "" + index);
    }

    public static void setPriceLabelTemplateUid(long uid) {
        LocationRecorder.putString("priceLabelTemplateUid", "" + uid);
    }

    public static void setScanType(int type) {
        LocationRecorder.putString("scan_type", "" + type);
    }


    // ---- settings screens: general options and the receipt printer

    public static int getCheckModeIndex() {
        // Key checkModeIndex is separate from checkMode, used by getCheckMode and setCheckMode.
        return Integer.parseInt(LocationRecorder.getString("checkModeIndex", "0"));
    }

    public static void setCheckModeIndex(int value) {
        LocationRecorder.putString("checkModeIndex", "" + value);
    }

    public static int getCurrencySymbolIndex() {
        // Same key as getCurrencySymbolPosition and setCurrencySymbolPosition, so both pairs read
        // and write one setting.
        return Integer.parseInt(LocationRecorder.getString("currency_symbol_position", "0"));
    }

    public static void setCurrencySymbolIndex(int value) {
        LocationRecorder.putString("currency_symbol_position", "" + value);
    }

    public static int getNotifyIntervalIndex() {
        // Key notifyIntervalIndex is separate from notifyIntervalValue, used by
        // getNotifyIntervalValue.
        return Integer.parseInt(LocationRecorder.getString("notifyIntervalIndex", "0"));
    }

    public static void setNotifyIntervalIndex(int value) {
        LocationRecorder.putString("notifyIntervalIndex", "" + value);
    }

    public static int getTicketSaveTimeIndex() {
        // Key ticketSaveTimeIndex is separate from ticketSaveTimeValue, used by
        // getTicketSaveTimeValue.
        return Integer.parseInt(LocationRecorder.getString("ticketSaveTimeIndex", "0"));
    }

    public static void setTicketSaveTimeIndex(int value) {
        LocationRecorder.putString("ticketSaveTimeIndex", "" + value);
    }

    public static int getDefaultRfidPower() {
        // Key defaultRfidPower is separate from RfidPowerValuer, read by getRfidPowerValuer.
        return Integer.parseInt(LocationRecorder.getString("defaultRfidPower", "0"));
    }

    public static void setDefaultRfidPower(int value) {
        LocationRecorder.putString("defaultRfidPower", "" + value);
    }

    public static String getReplenishTicketModel() {
        return LocationRecorder.getString("replenishTicketModel", "");
    }

    public static void setReplenishTicketModel(String value) {
        LocationRecorder.putString("replenishTicketModel", value);
    }

    public static boolean isCombineEnabled() {
        return LocationRecorder.getString("combineEnabled", "0").equals("1");
    }

    public static void setCombineEnabled(boolean value) {
        LocationRecorder.putString("combineEnabled", value ? "1" : "0");
    }

    public static boolean isPayVoice() {
        return LocationRecorder.getString("payVoice", "1").equals("1");
    }

    public static void setPayVoice(boolean value) {
        LocationRecorder.putString("payVoice", value ? "1" : "0");
    }

    public static boolean isQuickOrder() {
        return LocationRecorder.getString("quickOrder", "0").equals("1");
    }

    public static void setQuickOrder(boolean value) {
        LocationRecorder.putString("quickOrder", value ? "1" : "0");
    }

    /** Whether scan ordering asks how many uses of a coupon to take (else all it allows are taken). */
    public static boolean isCouponQtySelectEnabled() {
        // Key couponQtySelect is separate from ScanCouponOrderSelectQuantity, read by
        // isScanCouponOrderSelectQuantity.
        return LocationRecorder.getString("couponQtySelect", "0").equals("1");
    }

    public static boolean isScanningCodeOrder() {
        // Key scanningCodeOrder is separate from ScanningCouponOrder, read by
        // isScanningCouponOrder.
        return LocationRecorder.getString("scanningCodeOrder", "0").equals("1");
    }

    public static void setScanningCodeOrder(boolean value) {
        LocationRecorder.putString("scanningCodeOrder", value ? "1" : "0");
    }

    public static boolean getUseReceiptRemarks() {
        // Same key as isUseReceiptRemarks but tested with equals, so non-numeric text reads as off
        // here while that getter throws.
        return LocationRecorder.getString("useReceiptRemarks", "0").equals("1");
    }

    /** Whether this device has an M1 card reader the customer cards can be read with. */
    public static boolean isM1CardSupported() {
        return LocationRecorder.getString("m1CardSupported", "0").equals("1");
    }

    public static void setBarcodeLengthCheck(int length) {
        LocationRecorder.putString("barcodeLengthCheck", "" + length);
    }

    public static void setCustomerNeedGuider(boolean value) {
        LocationRecorder.putString("customerNeedGuider", value ? "1" : "0");
    }

    public static void setFillTraceCode(boolean value) {
        LocationRecorder.putString("fillTraceCode", value ? "1" : "0");
    }

    public static void setBluetoothEnabled(boolean value) {
        // Key bluetoothEnabled is separate from bt_enable, which isBtEnable reads.
        LocationRecorder.putString("bluetoothEnabled", value ? "1" : "0");
    }

    public static String getReceiptIp() {
        // Key receiptIp is separate from printer_ip_info, which getPrinterIpInfo reads.
        return LocationRecorder.getString("receiptIp", "");
    }

    public static void setReceiptIp(String value) {
        LocationRecorder.putString("receiptIp", value);
    }

    public static String getReceiptPrinterName() {
        return LocationRecorder.getString("receiptPrinterName", "");
    }

    public static void setReceiptPrinterName(String value) {
        LocationRecorder.putString("receiptPrinterName", value);
    }

    public static int getPrintTimes() {
        // Key printTimes is separate from printer_num_info, read by getPrinterNumInfo.
        return Integer.parseInt(LocationRecorder.getString("printTimes", "0"));
    }

    public static void setPrintTimes(int value) {
        LocationRecorder.putString("printTimes", "" + value);
    }

    public static int getPrintMode() {
        return Integer.parseInt(LocationRecorder.getString("printMode", "1"));
    }

    public static void setPrintMode(int value) {
        LocationRecorder.putString("printMode", "" + value);
    }

    public static int getMainLanguageIndex() {
        // Key mainLanguageIndex is separate from ReceiptMainLanguage, read by
        // getReceiptMainLanguage.
        return Integer.parseInt(LocationRecorder.getString("mainLanguageIndex", "0"));
    }

    public static void setMainLanguageIndex(int value) {
        LocationRecorder.putString("mainLanguageIndex", "" + value);
    }

    /** The receipt template in use; the first template of the phone list until one is chosen. */
    public static String getTicketTemplate() {
        // The default is the first entry of the ticket_temp2 array resource, looked up on each
        // call through ManagerApp.getInstance().
        return LocationRecorder.getString("ticketTemplate",
                ManagerApp.getInstance().getResources().getStringArray(R.array.ticket_temp2)[0]);
    }

    public static void setTicketTemplate(String template) {
        LocationRecorder.putString("ticketTemplate", template);
    }

    public static void setReceiptPrinterEnabled(boolean value) {
        LocationRecorder.putString("receiptPrinterEnabled", value ? "1" : "0");
    }

    // ---- combo details shown on the sale screen

    public static boolean isShowComboSubProductPic() {
        // Key showComboSubProductPic is separate from showSubProductPic, read by
        // isShowSubProductPic.
        return LocationRecorder.getString("showComboSubProductPic", "0").equals("1");
    }

    public static void setShowComboSubProductPic(boolean value) {
        LocationRecorder.putString("showComboSubProductPic", value ? "1" : "0");
    }

    /** Sub-products shown on one line of a combo (1..). */
    public static int getComboLineProductNum() {
        return Integer.parseInt(LocationRecorder.getString("comboLineProductNum", "1"));
    }

    public static void setComboLineProductNum(int value) {
        LocationRecorder.putString("comboLineProductNum", "" + value);
    }

    public static boolean isShowComboGuider() {
        return LocationRecorder.getString("showComboGuider", "0").equals("1");
    }

    public static void setShowComboGuider(boolean value) {
        LocationRecorder.putString("showComboGuider", value ? "1" : "0");
    }

    public static boolean isShowComboRemark() {
        return LocationRecorder.getString("showComboRemark", "0").equals("1");
    }

    public static void setShowComboRemark(boolean value) {
        LocationRecorder.putString("showComboRemark", value ? "1" : "0");
    }

    /**
     * Whether the AI check screen also reads barcodes from the camera frames; off unless set.
     */
    public static boolean getAiCheckUseBarcodeScan() {
        return LocationRecorder.getString("aiCheckUseBarcodeScan", "0").equals("1");
    }

    /** Whether the colour-size block offers the batch query button; off unless set. */
    public static boolean isBatchQueryEnabled() {
        return LocationRecorder.getString("batchQueryEnabled", "0").equals("1");
    }

    /** The name of the connected scale; empty when none is set up. */
    public static String getScaleName() {
        return LocationRecorder.getString("scaleName", "");
    }

    // stock in (the stock-in screen's settings menu)

    /** 1: a scanned product is added at once; 0: its quantity is asked for first. Auto add unless set. */
    public static int getAutoAddMode() {
        return Integer.parseInt(LocationRecorder.getString("autoAddMode", "1"));
    }

    public static void setAutoAddMode(int mode) {
        LocationRecorder.putString("autoAddMode", String.valueOf(mode));
    }

    /** Whether stock-in lines take a gift quantity; off unless set. */
    public static boolean isFlowInGiftEnabled() {
        // Key flowInGiftEnabled is separate from enableFlowInGift, read by isEnableFlowInGift.
        return LocationRecorder.getString("flowInGiftEnabled", "0").equals("1");
    }

    public static void setFlowInGiftEnabled(boolean value) {
        LocationRecorder.putString("flowInGiftEnabled", value ? "1" : "0");
    }

    /** Whether stock-in lines show the product's stock; on unless set. */
    public static boolean getShowInventory() {
        // Key flowShowInventory is separate from enableShowInventory and flowInventoryNumShown, so
        // the three flags are set independently.
        return LocationRecorder.getString("flowShowInventory", "1").equals("1");
    }

    public static void setShowInventory(boolean value) {
        LocationRecorder.putString("flowShowInventory", value ? "1" : "0");
    }

    /** Whether stock-in lines show the product's prices; on unless set. */
    public static boolean getShowPrice() {
        // Key flowShowPrice is separate from enableShowPrice and flowSalesPriceShown.
        return LocationRecorder.getString("flowShowPrice", "1").equals("1");
    }

    public static void setShowPrice(boolean value) {
        LocationRecorder.putString("flowShowPrice", value ? "1" : "0");
    }

    /** The device's last known position (LocationRecorder.record). */
    public static void setLastLocation(double latitude, double longitude) {
        // Both coordinates are stored as decimal text from String.valueOf under separate keys.
        LocationRecorder.putString("lastLatitude", String.valueOf(latitude));
        LocationRecorder.putString("lastLongitude", String.valueOf(longitude));
    }

    /** Whether the automatic data sync may run (off while a sync the screen started runs). */
    public static boolean isSyncEnabled() {
        // On by default; setSyncEnabled writes the key, which is separate from SyncDataSuccess.
        return LocationRecorder.getString("syncEnabled", "1").equals("1");
    }

    public static void setSyncEnabled(boolean enabled) {
        LocationRecorder.putString("syncEnabled", enabled ? "1" : "0");
    }

    /** When the stock-taking home last synced the RFID tag bindings (yyyy-MM-dd HH:mm:ss); empty: never. */
    public static String getLastSyncTime() {
        // Key lastSyncTime is separate from sync_datetime, which setSyncDatetime writes.
        return LocationRecorder.getString("lastSyncTime", "");
    }

    public static void setLastSyncTime(String dateTime) {
        LocationRecorder.putString("lastSyncTime", dateTime);
    }

    /** How many times the stock-taking help has opened by itself. */
    public static int getHelpShowCount() {
        return Integer.parseInt(LocationRecorder.getString("helpShowCount", "0"));
    }

    public static void setHelpShowCount(int count) {
        LocationRecorder.putString("helpShowCount", String.valueOf(count));
    }

    /** The card read type: card type 0 reads the card number without a password, 1 with the sector password. */
    public static boolean isCardReadNoPassword() {
        // Derived from the CardType setting: only 0 counts as reading without a password, every
        // other card type as reading with it.
        return getCardType() == 0;
    }

    public static void setCardReadNoPassword(boolean noPassword) {
        // Writes the shared CardType key, so getCardType then reads 0 or 1.
        LocationRecorder.putString("CardType", noPassword ? "0" : "1");
    }

    /** Label size in mm and the gap between labels (LabelPrinterFormatActivity). */
    public static int getLabelWidth() {
        // labelWidth, labelHeight and labelGap are separate keys from lable_width, lable_height
        // and lable_gap, read by getLableWidth, getLableHeight and getLableGap.
        return Integer.parseInt(LocationRecorder.getString("labelWidth", "40"));
    }

    public static void setLabelWidth(int width) {
        LocationRecorder.putString("labelWidth", String.valueOf(width));
    }

    public static int getLabelHeight() {
        return Integer.parseInt(LocationRecorder.getString("labelHeight", "30"));
    }

    public static void setLabelHeight(int height) {
        LocationRecorder.putString("labelHeight", String.valueOf(height));
    }

    public static int getLabelGap() {
        return Integer.parseInt(LocationRecorder.getString("labelGap", "2"));
    }

    public static void setLabelGap(int gap) {
        LocationRecorder.putString("labelGap", String.valueOf(gap));
    }

    /** Whether pin printing prints the return and exchange instructions, and their text. */
    public static boolean isPinPrintReturnExchangeInstructions() {
        return LocationRecorder.getString("pinPrintReturnExchangeInstructions", "0").equals("1");
    }

    public static void setPinPrintReturnExchangeInstructions(boolean print) {
        LocationRecorder.putString("pinPrintReturnExchangeInstructions", print ? "1" : "0");
    }

    public static String getPinPrintReturnExchangeRemark() {
        return LocationRecorder.getString("pinPrintReturnExchangeRemark", "");
    }

    public static void setPinPrintReturnExchangeRemark(String remark) {
        // Null is stored as "", matching the getter's default.
        LocationRecorder.putString("pinPrintReturnExchangeRemark", remark == null ? "" : remark);
    }

    // ---- the sale screen (MainActivity)

    /** The replenishment batch being filled, or "" when none. */
    public static String getCurrentBatch() {
        return LocationRecorder.getString("currentBatch", "");
    }

    /** How often data syncs: 0 never, 1 one minute ... 5 ten minutes. */
    public static int getSyncInterval() {
        return Integer.parseInt(LocationRecorder.getString("syncInterval", "0"));
    }

    public static boolean isLowIncomeEnabled() {
        return LocationRecorder.getString("lowIncomeOrder", "0").equals("1");
    }

    /** Whether a low-income order is told to the cashier with a sound and a notice. */
    public static boolean showLowIncomeReminder() {
        return LocationRecorder.getString("lowIncomeReminder", "1").equals("1");
    }

    public static boolean isQuickOrderPay() {
        return LocationRecorder.getString("quickOrderPay", "0").equals("1");
    }

    /** Whether the scan button offers its menu (camera or typed code). */
    public static boolean isScanMenuEnabled() {
        return LocationRecorder.getString("scanMenu", "1").equals("1");
    }

    public static boolean isSelfOrderLocked() {
        return LocationRecorder.getString("selfOrderLocked", "0").equals("1");
    }

    public static boolean isSelfOrderNoticeEnabled() {
        return LocationRecorder.getString("selfOrderNotice", "0").equals("1");
    }

    public static boolean isTakeawayEnabled() {
        return LocationRecorder.getString("takeaway", "0").equals("1");
    }

    public static boolean isTakeoutSyncEnabled() {
        return LocationRecorder.getString("takeoutSync", "0").equals("1");
    }

    /** How codes are entered: 0 scanner, 1 camera. */
    public static void setInputMode(int mode) {
        LocationRecorder.putString("inputMode", String.valueOf(mode));
    }

    /** The day (yyyy-MM-dd) the hang mark numbers were last counted from, or null. */
    public static String getLastMarkDate() {
        return LocationRecorder.getString("lastMarkDate", null);
    }

    /** Marks today as the day the hang mark numbers count from. */
    public static void resetLastMarkDate() {
        // Uses DateUtils.getTodayString(), so getLastMarkDate returns today's day text afterwards.
        LocationRecorder.putString("lastMarkDate", cn.valririo.www.util.DateUtils.getTodayString());
    }

    /** Whether parking to a table asks for the diner count. */
    public static boolean isInputCustomerCount() {
        return LocationRecorder.getString("inputCustomerCount", "1").equals("1");
    }

    public static void setInputCustomerCount(boolean input) {
        LocationRecorder.putString("inputCustomerCount", input ? "1" : "0");
    }

    /** The cashier's job number, kept for the pay-code terminal's own sign-in. */
    public static void setSavedJobNumber(String jobNumber) {
        LocationRecorder.putString("savedJobNumber", jobNumber);
    }

    /** The cashier's password, kept for the pay-code terminal's own sign-in. */
    public static void setSavedPassword(String password) {
        LocationRecorder.putString("savedPassword", password);
    }

    // ---- checkout (CheckoutNewActivity)

    /** Whether the checkout still asks for the pay tip ("true"/"false"). */
    public static void saveCheckoutFlag(boolean flag) {
        // Stores "true" or "false" rather than "1"/"0", so a reader must compare with that text.
        LocationRecorder.putString("checkoutFlag", String.valueOf(flag));
    }

    public static void setPayTipEnabled(boolean enabled) {
        // Stored as "true"/"false" text, like saveCheckoutFlag.
        LocationRecorder.putString("payTipEnabled", String.valueOf(enabled));
    }

    /** How many times the checkout prompt was shown. */
    public static int getCheckoutPromptCount() {
        try {
            // Non-numeric text reads as 0 instead of throwing.
            return Integer.parseInt(LocationRecorder.getString("checkoutPromptCount", "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void setCheckoutPromptCount(int count) {
        LocationRecorder.putString("checkoutPromptCount", String.valueOf(count));
    }

    /** The checkout's look: 0 a pop-up over the sale, 1 a full screen (the default). */
    public static int getCheckoutStyle() {
        try {
            // Non-numeric text reads as the full-screen default 1 instead of throwing.
            return Integer.parseInt(LocationRecorder.getString("checkoutStyle", "1"));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /** Order settings: whether orders take a table number and a delivery type. */
    public static boolean isTableNoEnabled() {
        return LocationRecorder.getString("tableNoEnabled", "0").equals("1");
    }

    public static void setTableNoEnabled(boolean enabled) {
        LocationRecorder.putString("tableNoEnabled", enabled ? "1" : "0");
    }

    public static boolean isDeliveryTypeEnabled() {
        return LocationRecorder.getString("deliveryTypeEnabled", "0").equals("1");
    }

    public static void setDeliveryTypeEnabled(boolean enabled) {
        LocationRecorder.putString("deliveryTypeEnabled", enabled ? "1" : "0");
    }

    /** The number order marks start from; empty: not used. */
    public static String getMarkNoStartNum() {
        // Key markNoStartNum is separate from hysStartNum, which getHysStartNum reads.
        return LocationRecorder.getString("markNoStartNum", "");
    }

    public static void setMarkNoStartNum(String startNum) {
        LocationRecorder.putString("markNoStartNum", startNum == null ? "" : startNum);
    }

    public static boolean isMarkNoStartNumChanged() {
        return LocationRecorder.getString("markNoStartNumChanged", "0").equals("1");
    }

    public static void setMarkNoStartNumChanged(boolean changed) {
        LocationRecorder.putString("markNoStartNumChanged", changed ? "1" : "0");
    }

    /** The RFID cashier mode (0 off) and the address of the RFID cashier it works with. */
    public static int getRfidCashierMode() {
        return Integer.parseInt(LocationRecorder.getString("rfidCashierMode", "0"));
    }

    public static void setRfidCashierMode(int mode) {
        LocationRecorder.putString("rfidCashierMode", String.valueOf(mode));
    }

    public static String getRfidCashierModeIp() {
        return LocationRecorder.getString("rfidCashierModeIp", "");
    }

    public static void setRfidCashierModeIp(String ip) {
        // Null is stored as "", matching the getter's default.
        LocationRecorder.putString("rfidCashierModeIp", ip == null ? "" : ip);
    }

    /** The row of bank_values chosen in the order settings. */
    public static int getBankIndex() {
        return Integer.parseInt(LocationRecorder.getString("bankIndex", "0"));
    }

    public static void setBankIndex(int index) {
        LocationRecorder.putString("bankIndex", String.valueOf(index));
    }

    // The table (order) receipt printer's settings, as its screen names them.

    /** The table receipt printer's address; "" for none. */
    public static String getTableReceiptIp() {
        // Key table_receipt_ip is separate from table_printer_ip_info3, read by
        // getTablePrinterIpInfo3.
        return LocationRecorder.getString("table_receipt_ip", "");
    }

    public static void setTableReceiptIp(String ip) {
        LocationRecorder.putString("table_receipt_ip", ip);
    }

    /** How many copies beyond the first the table receipt prints (the table printer's number setting). */
    public static int getTablePrintCount() {
        // Delegates to getTablePrinterNumInfo, so both names read table_printer_num_info.
        return getTablePrinterNumInfo();
    }

    public static void setTablePrintCount(int count) {
        // Delegates to setTablePrinterNumInfo, writing the same key.
        setTablePrinterNumInfo(count);
    }

    /** Whether the table receipt is printed on 58 mm paper (the table printer's 58 mm setting). */
    public static boolean isW58Default() {
        // Delegates to isW58Table, so both names read w58_table.
        return isW58Table();
    }

    public static void setW58Enabled(boolean enabled) {
        setW58Table(enabled);
    }

    /** 0: table receipts on the receipt printer; 1: on their own printer. */
    public static void setTableUseType(int type) {
        // Delegates to setTablePrinterUseType, writing table_printer_use_type.
        setTablePrinterUseType(type);
    }

    /** The pay method every sale is paid with (its code), or "" when the cashier picks one. */
    public static String getFixedPayMethod() {
        return LocationRecorder.getString("fixedPayMethod", "");
    }

    /** The blank space between two printed labels (stored "labelSpace", 2 by default). */
    public static int getLabelSpace() {
        try {
            // Non-numeric text falls back to 2 instead of throwing.
            return Integer.parseInt(LocationRecorder.getString("labelSpace", "2"));
        } catch (NumberFormatException e) {
            return 2;
        }
    }

    public static void setLabelSpace(int labelSpace) {
        LocationRecorder.putString("labelSpace", String.valueOf(labelSpace));
    }

    /** Whether discard history is kept (the discard type choice then offers its second option). */
    public static boolean isDiscardHistoryEnabled() {
        return LocationRecorder.getString("discardHistoryEnabled", "0").equals("1");
    }

    // ---- online orders: each flag stored as "1"/"0"

    /** Whether online orders are handled on their own (the steps below). */
    public static boolean isWebOrderAuto() {
        return "1".equals(LocationRecorder.getString("webOrderAuto", "0"));
    }

    public static void setWebOrderAuto(boolean on) {
        LocationRecorder.putString("webOrderAuto", on ? "1" : "0");
    }

    /** Whether accepted. */
    public static boolean isWebOrderAutoReceive() {
        // Key webOrderAutoReceive is separate from autoReceive, read by isAutoReceive.
        return "1".equals(LocationRecorder.getString("webOrderAutoReceive", "0"));
    }

    public static void setWebOrderAutoReceive(boolean on) {
        LocationRecorder.putString("webOrderAutoReceive", on ? "1" : "0");
    }

    /** Whether sent to the kitchen. */
    public static boolean isWebOrderAutoKds() {
        // Key webOrderAutoKds is separate from autoKDS, read by isAutoKds.
        return "1".equals(LocationRecorder.getString("webOrderAutoKds", "0"));
    }

    public static void setWebOrderAutoKds(boolean on) {
        LocationRecorder.putString("webOrderAutoKds", on ? "1" : "0");
    }

    /** Whether delivered. */
    public static boolean isWebOrderAutoDelivery() {
        // Key webOrderAutoDelivery is separate from autoDelivery, read by isAutoDelivery.
        return "1".equals(LocationRecorder.getString("webOrderAutoDelivery", "0"));
    }

    public static void setWebOrderAutoDelivery(boolean on) {
        LocationRecorder.putString("webOrderAutoDelivery", on ? "1" : "0");
    }

    /** Whether checked out. */
    public static boolean isWebOrderAutoCheckout() {
        // Key webOrderAutoCheckout is separate from autoCheckOut, read by isAutoCheckOut.
        return "1".equals(LocationRecorder.getString("webOrderAutoCheckout", "0"));
    }

    public static void setWebOrderAutoCheckout(boolean on) {
        LocationRecorder.putString("webOrderAutoCheckout", on ? "1" : "0");
    }

    /** Whether reservations are accepted by hand. */
    public static boolean isAppointmentManual() {
        // Key appointmentManual is separate from appointment_order_manual_cb, read by
        // isAppointmentOrderManualCb.
        return "1".equals(LocationRecorder.getString("appointmentManual", "0"));
    }

    public static void setAppointmentManual(boolean on) {
        LocationRecorder.putString("appointmentManual", on ? "1" : "0");
    }

    /** Whether online orders are received at all. */
    public static boolean isReceiveWebOrder() {
        return "1".equals(LocationRecorder.getString("receiveWebOrder", "0"));
    }

    public static void setReceiveWebOrder(boolean on) {
        LocationRecorder.putString("receiveWebOrder", on ? "1" : "0");
    }

    /** Whether a received online order is printed. */
    public static boolean isWebOrderPrintReceipt() {
        return "1".equals(LocationRecorder.getString("webOrderPrintReceipt", "1"));
    }

    public static void setWebOrderPrintReceipt(boolean on) {
        LocationRecorder.putString("webOrderPrintReceipt", on ? "1" : "0");
    }

    /** Whether an in-store order is printed. */
    public static boolean isInstorePrintReceipt() {
        // Key instorePrintReceipt differs in case from inStoreOrderPrintReceipt, read by
        // isInStoreOrderPrintReceipt, so the two are separate settings.
        return "1".equals(LocationRecorder.getString("instorePrintReceipt", "0"));
    }

    public static void setInstorePrintReceipt(boolean on) {
        LocationRecorder.putString("instorePrintReceipt", on ? "1" : "0");
    }

    /** Whether orders of Eleme are received. */
    public static boolean isReceiveEle() {
        // Delegates to isReceiveEleOrder, so it reads receiveEleOrder (on by default) and obeys
        // disableTakeOutOrders, unlike the other receive getters in this group, which read their
        // own keys with default off.
        return isReceiveEleOrder();
    }

    public static void setReceiveEle(boolean on) {
        setReceiveEleOrder(on);
    }

    /** Whether orders of Meituan are received. */
    public static boolean isReceiveMeituan() {
        // Key receiveMeituan is separate from receiveMeituanOrder, read by isReceiveMeituanOrder,
        // and this getter ignores disableTakeOutOrders.
        return "1".equals(LocationRecorder.getString("receiveMeituan", "0"));
    }

    public static void setReceiveMeituan(boolean on) {
        LocationRecorder.putString("receiveMeituan", on ? "1" : "0");
    }

    /** Whether orders of Koubei are received. */
    public static boolean isReceiveKoubei() {
        return "1".equals(LocationRecorder.getString("receiveKoubei", "0"));
    }

    public static void setReceiveKoubei(boolean on) {
        LocationRecorder.putString("receiveKoubei", on ? "1" : "0");
    }

    /** Whether orders of the own store are received. */
    public static boolean isReceiveZiying() {
        return "1".equals(LocationRecorder.getString("receiveZiying", "0"));
    }

    public static void setReceiveZiying(boolean on) {
        LocationRecorder.putString("receiveZiying", on ? "1" : "0");
    }

    /** Whether orders of Jingdong are received. */
    public static boolean isReceiveJingdong() {
        return "1".equals(LocationRecorder.getString("receiveJingdong", "0"));
    }

    public static void setReceiveJingdong(boolean on) {
        LocationRecorder.putString("receiveJingdong", on ? "1" : "0");
    }

    /** Whether orders of Douyin are received. */
    public static boolean isReceiveDouyin() {
        return "1".equals(LocationRecorder.getString("receiveDouyin", "0"));
    }

    public static void setReceiveDouyin(boolean on) {
        LocationRecorder.putString("receiveDouyin", on ? "1" : "0");
    }

    /** Whether hour-delivery orders of Douyin are received. */
    public static boolean isReceiveDouyinHour() {
        return "1".equals(LocationRecorder.getString("receiveDouyinHour", "0"));
    }

    public static void setReceiveDouyinHour(boolean on) {
        LocationRecorder.putString("receiveDouyinHour", on ? "1" : "0");
    }

    /** Whether orders of Uber are received. */
    public static boolean isReceiveUber() {
        return "1".equals(LocationRecorder.getString("receiveUber", "0"));
    }

    public static void setReceiveUber(boolean on) {
        LocationRecorder.putString("receiveUber", on ? "1" : "0");
    }

    /** Whether weighed lines of online orders are weighed again. */
    public static boolean isFnWeight() {
        // Key fnWeight is separate from fnNeedWeight, read by isFnNeedWeight.
        return "1".equals(LocationRecorder.getString("fnWeight", "0"));
    }

    public static void setFnWeight(boolean on) {
        LocationRecorder.putString("fnWeight", on ? "1" : "0");
    }

    /** The verification kind selected last on the scan screen (its index). */
    public static int getVerificationItemIndex() {
        return Integer.parseInt(LocationRecorder.getString("verificationItemIndex", "0"));
    }

    public static void setVerificationItemIndex(int index) {
        LocationRecorder.putString("verificationItemIndex", String.valueOf(index));
    }

    /** Web orders for home delivery are verified only when delivered (not by their code at the counter). */
    public static boolean isDeliveryVerifyEnabled() {
        return "1".equals(LocationRecorder.getString("deliveryVerifyEnabled", "0"));
    }

    /** Whether the device's position is sent (the warehouse settings' "update position" box); off unless set. */
    public static boolean isLocationEnabled() {
        return "1".equals(LocationRecorder.getString("updatePosEnabled", "0"));
    }

    /** The address of the device's last known position (location.LocationRecorder.record). */
    public static void setLastAddress(String address) {
        LocationRecorder.putString("lastAddress", address);
    }

    /** The warehouse settings' "update position" box; the same setting as isLocationEnabled. */
    public static boolean isUpdatePosEnabled() {
        // Delegates to isLocationEnabled; both read updatePosEnabled, which setUpdatePosEnabled
        // writes.
        return isLocationEnabled();
    }

    public static void setUpdatePosEnabled(boolean enabled) {
        LocationRecorder.putString("updatePosEnabled", enabled ? "1" : "0");
    }

    /** Which price store returns take: 0 the order's price, otherwise the dispatch price; 0 unless set. */
    public static int getStorePriceMode() {
        return Integer.parseInt(LocationRecorder.getString("storePriceMode", "0"));
    }

    public static void setStorePriceMode(int mode) {
        LocationRecorder.putString("storePriceMode", String.valueOf(mode));
    }

    /** The index of the job whose new orders are announced (warehouse settings); 0 unless set. */
    public static int getNewOrderTipsIndex() {
        return Integer.parseInt(LocationRecorder.getString("newOrderTipsIndex", "0"));
    }

    public static void setNewOrderTipsIndex(int index) {
        LocationRecorder.putString("newOrderTipsIndex", String.valueOf(index));
    }

    /** The option chosen as the store-divide quantity default (its text); empty: the requested quantity. */
    public static String getDivideQtyDefault() {
        // Key divideQtyDefault is separate from DivideDefaultQty, read by getDivideDefaultQty.
        return LocationRecorder.getString("divideQtyDefault", "");
    }

    public static void setDivideQtyDefault(String value) {
        LocationRecorder.putString("divideQtyDefault", value);
    }

    /** The option chosen as the purchase quantity default (its text); empty: 0. */
    public static String getPurchaseQtyDefault() {
        // Key purchaseQtyDefault is separate from PurchaseDefaultQty, read by
        // getPurchaseDefaultQty.
        return LocationRecorder.getString("purchaseQtyDefault", "");
    }

    public static void setPurchaseQtyDefault(String value) {
        LocationRecorder.putString("purchaseQtyDefault", value);
    }

    /** An RFID count of a stock flow starts again by itself after it stops. */
    public static boolean isRfidAutoRestart() {
        return LocationRecorder.getString("rfidAutoRestart", "0").equals("1");
    }

    /** Whether a product just added goes on to label printing (the add screen's print check box). */
    public static boolean isAutoPrintLabel() {
        // Key autoPrintLabel is separate from ProductAddPrintLabel, read by
        // isProductAddPrintLabel.
        return LocationRecorder.getString("autoPrintLabel", "0").equals("1");
    }

    public static void setAutoPrintLabel(boolean autoPrint) {
        LocationRecorder.putString("autoPrintLabel", autoPrint ? "1" : "0");
    }

    /** The new-order tips setting as the waybill page reads it (7: the waybills' tips, the alternate refresh timing). */
    public static int getDisplayMode() {
        // Delegates to getNewOrderTipsIndex, so both names read newOrderTipsIndex.
        return getNewOrderTipsIndex();
    }

    /** Forgets the data sync's state, so the next cashier's sign-in syncs again. */
    public static void clearSyncData() {
        setSyncDataSuccess(false);
        // The success flag is stored as "0" and null is passed as the sync date-time.
        setSyncDatetime(null);
    }

    /** Whether an unconfirmed terminal payment may be completed by hand (stored setting, off by default). */
    public static boolean isForceCompleteEnabled() {
        return "1".equals(LocationRecorder.getString("forceCompleteEnabled", "0"));
    }
    /** The USB printer last chosen in the printer settings (null: none). */
    public static void saveSdkUsbInfo(cn.valririo.www.mo.SdkUsbInfo sdkUsbInfo) {
        // Writes the same sdkUsbInfo key as setSdkUsbInfo, with "" for null, but serializes
        // through the shared gson.
        LocationRecorder.putString("sdkUsbInfo", sdkUsbInfo == null ? "" : gson.toJson(sdkUsbInfo));
    }
    /** Whether the stock-flow quantity pop-up shows the product's sale price (stored setting, off by default). */
    public static boolean isSalesPriceEnabled() {
        // Key flowSalesPriceShown is separate from flowShowPrice, read by getShowPrice.
        return LocationRecorder.getString("flowSalesPriceShown", "0").equals("1");
    }
    /** Whether the stock-flow quantity pop-up shows the product's stock (stored setting, off by default). */
    public static boolean isInventoryNumEnabled() {
        // Key flowInventoryNumShown is separate from flowShowInventory, read by getShowInventory.
        return LocationRecorder.getString("flowInventoryNumShown", "0").equals("1");
    }
    // ---- the self-service kiosk's pay choices and grid
    public static boolean isBalancePayEnabled() {
        // Kiosk pay choices are stored under hys-prefixed keys, each off unless "1" is stored.
        return LocationRecorder.getString("hysBalancePay", "0").equals("1");
    }
    public static boolean isMultiPayEnabled() {
        return LocationRecorder.getString("hysMultiPay", "0").equals("1");
    }
    public static boolean isQrTerminalEnabled() {
        return LocationRecorder.getString("hysQrTerminal", "0").equals("1");
    }
    public static boolean isTwoColumnGrid() {
        return LocationRecorder.getString("hysTwoColumnGrid", "0").equals("1");
    }
    /** The kiosk takes the order only; it is paid at the counter (the kiosk's mode box, FunActivity). */
    public static boolean isOrderOnlyMode() {
        // Delegates to isUseMode, so both names read useMode.
        return isUseMode();
    }
    public static String getTyroTerminalId() {
        return LocationRecorder.getString("tyroTerminalId", "");
    }

    /** The serial port the NETS terminal is on (FunActivity sets it). */
    public static String getSerialPortName() {
        // Key netsSerialPort is separate from netsSerial, read by getNetsSerial.
        return LocationRecorder.getString("netsSerialPort", "");
    }

    public static void setNetsSerialPort(String port) {
        LocationRecorder.putString("netsSerialPort", port == null ? "" : port);
    }
    // ---- the functions screen (FunActivity): the host a client till links to, the kiosk's devices and input
    /** The address of the host till a client till links to ("" before one is set). */
    public static String getHostIp() {
        return LocationRecorder.getString("hostIp", "");
    }
    public static void setHostIp(String ip) {
        LocationRecorder.putString("hostIp", ip);
    }
    /** Whether the host till prints the orders its client tills send; the running config follows it. */
    public static void setHostPrintClient(boolean print) {
        // The running AppConfig.hostPrintClient is set first so the change applies without
        // rereading the store.
        AppConfig.hostPrintClient = print;
        LocationRecorder.putString("hostPrintClient", print ? "1" : "0");
    }
    public static boolean isHostPrintClient() {
        return "1".equals(LocationRecorder.getString("hostPrintClient", "0"));
    }
    /** The serial port of the customer display, an index into the serial port names. */
    public static int getSerialPortIndex() {
        return Integer.parseInt(LocationRecorder.getString("serialPortIndex", "0"));
    }
    public static void setSerialPortIndex(int index) {
        LocationRecorder.putString("serialPortIndex", String.valueOf(index));
    }
    /** What the kiosk asks when a buyer enters no table or mark number, an index into its choices. */
    public static int getNoInputIndex() {
        return Integer.parseInt(LocationRecorder.getString("noInputIndex", "0"));
    }
    public static void setNoInputIndex(int index) {
        LocationRecorder.putString("noInputIndex", String.valueOf(index));
    }
    /** Whether the kiosk asks the buyer to pick the payment type first. */
    public static boolean isPaymentTypeEnabled() {
        return "1".equals(LocationRecorder.getString("hysPaymentType", "0"));
    }
    public static void setPaymentTypeEnabled(boolean on) {
        LocationRecorder.putString("hysPaymentType", on ? "1" : "0");
    }
    /** Whether orders are parked (pending) before they are paid. */
    public static boolean isPendingFlag() {
        return "1".equals(LocationRecorder.getString("pendingFlag", "0"));
    }

    /** Whether the signed-in flag (setLoggedIn) is set: the first data load after a sign-in is still to finish. */
    public static boolean shouldResetLoading() {
        // Reads the loggedIn key written by setLoggedIn; off until setLoggedIn(true) runs.
        return LocationRecorder.getString("loggedIn", "0").equals("1");
    }
    /** How many copies the cloud box printer prints of each page (at least 1). */
    public static int getPageNumber() {
        // Key cloudBoxPageNumber is separate from cloudBoxPrintCnt, read by getCloudBoxPrintCnt.
        return Integer.parseInt(LocationRecorder.getString("cloudBoxPageNumber", "1"));
    }
    public static void setPageNumber(int pageNumber) {
        LocationRecorder.putString("cloudBoxPageNumber", "" + pageNumber);
    }
    /** The scale barcode format picked on the scale settings screen (an index of CurrencyConfig.scaleBarcodeOptions). */
    public static int getScaleBarcodeFormatIndex() {
        return Integer.parseInt(LocationRecorder.getString("scaleBarcodeFormatIndex", "0"));
    }
    public static void setScaleBarcodeFormatIndex(int index) {
        LocationRecorder.putString("scaleBarcodeFormatIndex", String.valueOf(index));
    }
    /** Whether a scanned scale barcode is searched as a whole barcode too (cloud barcode formats). */
    public static boolean isScaleBarcodeSearchEnabled() {
        return "1".equals(LocationRecorder.getString("scaleBarcodeSearch", "0"));
    }
    public static void setScaleBarcodeSearchEnabled(boolean enabled) {
        LocationRecorder.putString("scaleBarcodeSearch", enabled ? "1" : "0");
    }

    /** The POS terminal's address (the device settings screen). */
    public static String getPosTerminalAddress() {
        // Key posTerminalAddress is separate from PosTernimalConnectionAddress, read by
        // getPosTernimalConnectionAddress.
        return LocationRecorder.getString("posTerminalAddress", "");
    }
    public static void setPosTerminalAddress(String address) {
        LocationRecorder.putString("posTerminalAddress", address);
    }
    /** Whether a member card is read by its chip id rather than the number stored on it. */
    public static boolean isCardReadTypeId() {
        return "1".equals(LocationRecorder.getString("cardReadTypeId", "0"));
    }

    /** Which ways a kiosk member may sign in besides the member code: face, phone number, member card. */
    public static boolean isWxFaceLoginEnabled() {
        // Key wxFaceLoginEnabled is separate from WxfaceLogin, read by isWxfaceLogin.
        return LocationRecorder.getString("wxFaceLoginEnabled", "0").equals("1");
    }

    public static boolean isPhoneNumberLoginEnabled() {
        return LocationRecorder.getString("phoneNumberLoginEnabled", "0").equals("1");
    }

    public static boolean isCardLoginEnabled() {
        return LocationRecorder.getString("cardLoginEnabled", "0").equals("1");
    }

    // The ad display (AdActivity): the idle wait and picture interval (indexes of their choice lists) and what it plays.
    public static int getAdWaitTimeIndex() {
        return Integer.parseInt(LocationRecorder.getString("adWaitTimeIndex", "0"));
    }

    public static void setAdWaitTimeIndex(int index) {
        LocationRecorder.putString("adWaitTimeIndex", String.valueOf(index));
    }

    public static int getAdRefreshTimeIndex() {
        return Integer.parseInt(LocationRecorder.getString("adRefreshTimeIndex", "0"));
    }

    public static void setAdRefreshTimeIndex(int index) {
        LocationRecorder.putString("adRefreshTimeIndex", String.valueOf(index));
    }

    public static boolean isAdUseVideo() {
        // Key adUseVideo is separate from use_video, read by isUseVideo.
        return LocationRecorder.getString("adUseVideo", "0").equals("1");
    }

    public static void setAdUseVideo(boolean use) {
        LocationRecorder.putString("adUseVideo", use ? "1" : "0");
    }

    public static boolean isAdUsePicture() {
        return LocationRecorder.getString("adUsePicture", "0").equals("1");
    }

    public static void setAdUsePicture(boolean use) {
        LocationRecorder.putString("adUsePicture", use ? "1" : "0");
    }

    public static boolean isAdUseVoice() {
        return LocationRecorder.getString("adUseVoice", "0").equals("1");
    }

    public static void setAdUseVoice(boolean use) {
        LocationRecorder.putString("adUseVoice", use ? "1" : "0");
    }

    public static boolean isAdPlaybackFlag() {
        return LocationRecorder.getString("adPlaybackFlag", "0").equals("1");
    }

    public static void setAdPlaybackFlag(boolean flag) {
        LocationRecorder.putString("adPlaybackFlag", flag ? "1" : "0");
    }

    /** Whether the music goes on while the ad plays its own voice. */
    public static boolean isAdStillPlayMusic() {
        // Key adStillPlayMusic is separate from hysExitStillPlayMusic, read by
        // isHysExitStillPlayMusic.
        return LocationRecorder.getString("adStillPlayMusic", "0").equals("1");
    }

    public static void setAdStillPlayMusic(boolean play) {
        LocationRecorder.putString("adStillPlayMusic", play ? "1" : "0");
    }

    // ---- opening a table (EvvoVelTableBookActivity)
    /** Whether a table's code picture is offered. */
    public static boolean isTableImageEnabled() {
        // Key EvvoVelTableImageEnabled is separate from tableCodeImage and ShowTableSunCodeImage,
        // so the three flags are stored independently.
        return LocationRecorder.getString("EvvoVelTableImageEnabled", "0").equals("1");
    }

    /** Whether an order may wait to be called before the kitchen makes it. */
    public static boolean isOrderCallEnabled() {
        // Key EvvoVelOrderCallEnabled is separate from EvvoVelOrderWaitCallSetting, read by
        // isEvvoVelOrderWaitCallSetting.
        return LocationRecorder.getString("EvvoVelOrderCallEnabled", "0").equals("1");
    }

    /** Whether the cashier who opens a table is its guider too (the employee bound to the cashier). */
    public static boolean isGuiderBoundToEmployee() {
        return LocationRecorder.getString("EvvoVelGuiderBoundToEmployee", "0").equals("1");
    }

    /** What follows a table's order: 0 back to the table map, 1 the map told the table changed. */
    public static int getTableFlowMode() {
        return Integer.parseInt(LocationRecorder.getString("EvvoVelTableFlowMode", "0"));
    }

    /** Whether a free table is opened at once, with the cashier and its seats. */
    public static boolean isDirectOpenTable() {
        return LocationRecorder.getString("EvvoVelDirectOpenTable", "0").equals("1");
    }

    /** The warning when the balance pay is picked without a member (on until the cashier turns it off). */
    public static boolean shouldShowHangWarning() {
        return LocationRecorder.getString("hangWarning", "1").equals("1");
    }

    public static void setHangWarningShown(boolean show) {
        LocationRecorder.putString("hangWarning", show ? "1" : "0");
    }

    /** The sale screen is to refresh its cart once the checkout closes. */
    public static void setCheckoutRefresh(boolean refresh) {
        LocationRecorder.putString("checkoutRefresh", refresh ? "1" : "0");
    }

    // ---- AI study and counting (AiStudyActivity, CountMainActivity)

    /** The camera preview's width asked for (as getCameraTargetWidth). */
    public static int getPreviewWidth(String defaultWidth) {
        return getCameraTargetWidth(defaultWidth);
    }

    /** The camera preview's height asked for (as getCameraTargetHeight). */
    public static int getPreviewHeight(String defaultHeight) {
        return getCameraTargetHeight(defaultHeight);
    }

    /** The data-collecting screen's add mode (AppConfig.scanAddMode: 1 one more at once, 0 its quantity asked) as last chosen. */
    public static void setScanMode(int scanAddMode) {
        // Writes collectScanAddMode, a different key from getScanMode's outboundScanMode.
        LocationRecorder.putString("collectScanAddMode", String.valueOf(scanAddMode));
    }

    /** The outbound screen's scan mode (AppConfig.scanMode) as last chosen. */
    public static int getScanMode() {
        // Parsed with default 0; saveScanMode writes the same key.
        return Integer.parseInt(LocationRecorder.getString("outboundScanMode", "0"));
    }

    public static void saveScanMode(int scanMode) {
        LocationRecorder.putString("outboundScanMode", String.valueOf(scanMode));
    }

    /** The flag (last change) of the settings plan the device applied (SettingPlanItemRepo.getPlanFlag). */
    public static String getPlanFlag() {
        return LocationRecorder.getString("settingPlanFlag", "");
    }

    public static void setPlanFlag(String flag) {
        LocationRecorder.putString("settingPlanFlag", flag);
    }

    /** Keeps where held orders are kept (AppConfig.mode). */
    public static void saveMode(int mode) {
        LocationRecorder.putString("mode", String.valueOf(mode));
    }

    /** Whether the scanner screen still shows its tip on the manual search (once). */
    public static boolean isShowSearchManualTip() {
        return LocationRecorder.getString("showSearchManualTip", "1").equals("1");
    }

    public static void setShowSearchManualTip(boolean show) {
        LocationRecorder.putString("showSearchManualTip", show ? "1" : "0");
    }

    /** How deep combos nest on the table orders (0: no nesting; the order detail then closes after an order is placed). */
    public static int getMaxComboLevel() {
        return Integer.parseInt(LocationRecorder.getString("maxComboLevel", "0"));
    }

    /** The fields the table order detail shows, comma-separated (OrderDisplayField values; none by default). */
    public static String getOrderDetailShowInfoSetting() {
        // Same key as getEvvoVelOrderDetailShowInfoSetting, but defaults to "" instead of "0".
        return LocationRecorder.getString("EvvoVelOrderDetailShowInfoSetting", "");
    }

    /** Whether the table order's menu offers changing each dish's guider. */
    public static boolean isModifyGuiderEnabled() {
        return LocationRecorder.getString("modifyGuider", "0").equals("1");
    }

    /** Whether the table order's menu offers the table's code picture. */
    public static boolean isTableCodeImageEnabled() {
        // Key tableCodeImage is separate from EvvoVelTableImageEnabled, read by
        // isTableImageEnabled.
        return LocationRecorder.getString("tableCodeImage", "0").equals("1");
    }

    /** Whether a table's order is settled line by line from the sale's products (product-item mode). */
    public static boolean isProductItemMode() {
        return LocationRecorder.getString("productItemMode", "0").equals("1");
    }

    /** Whether a slip is printed for dishes returned from a table's order. */
    public static boolean isRefundDishPrintEnabled() {
        // Key refundDishPrint is separate from DishRefundPrintReceipt, read by
        // isDishRefundPrintReceipt; both are on by default.
        return LocationRecorder.getString("refundDishPrint", "1").equals("1");
    }

    /** The kiosk lets a signed-in member pay with points. */
    public static boolean isCustomerPointPay() {
        // Key hysCustomerPointPay follows the other kiosk pay flags: off unless "1" is stored.
        return LocationRecorder.getString("hysCustomerPointPay", "0").equals("1");
    }
}
