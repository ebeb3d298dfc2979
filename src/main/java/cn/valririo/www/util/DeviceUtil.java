package cn.valririo.www.util;

import app.settings.AppSettings;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import app.config.AppConfig;
import app.settings.LocationRecorder;
import cn.valririo.www.app.ManagerApp;

/**
 * What kind of device the app runs on and which device-level switches are on: read from the
 * edition the build names (AppConfig.deviceModel, appType), the screen size, and the stored settings.
 */
public class DeviceUtil {

    private static Configuration configuration() {
        return ManagerApp.getContext().getResources().getConfiguration();
    }

    /** A tablet: the shorter screen side is at least 600 dp. */
    public static boolean isTablet() {
        return configuration().smallestScreenWidthDp >= 600;
    }

    /** A large screen (counter terminals, big tablets): the shorter side is at least 720 dp. */
    public static boolean isLargeScreen() {
        return configuration().smallestScreenWidthDp >= 720;
    }

    /** A small landscape display (the shorter side under 400 dp, wider than high). */
    public static boolean isCompactScreen() {
        DisplayMetrics metrics = ManagerApp.getContext().getResources().getDisplayMetrics();
        return metrics.widthPixels > metrics.heightPixels && configuration().smallestScreenWidthDp < 400;
    }

    /** A device held in the hand: a phone-size screen that is not a fixed counter terminal. */
    public static boolean isHandheld() {
        return !isTablet() && !AppConfig.isTerminalMode;
    }

    /** A PDA (handheld with a built-in scanner): the PDA model and the warehouse-job edition. */
    public static boolean isPdaDevice() {
        return "PDA".equals(AppConfig.deviceModel) || "warehouseJob".equals(AppConfig.deviceModel);
    }

    /**
     * Searches for a scanned code in the local product tables, trying the other code types in turn,
     * as PDAs do.
     */
    public static boolean useLocalSearch() {
        return isPdaDevice();
    }

    /** Retail trade (app type 0). */
    public static boolean isRetailMode() {
        return AppConfig.appType == 0;
    }

    /** A self-checkout machine (the self-retail editions). */
    public static boolean isSelfCheckoutDevice() {
        return AppConfig.deviceModel.toLowerCase().endsWith("selfretail");
    }

    /** A self-order machine (the self-help H5 edition). */
    public static boolean isSelfOrderDevice() {
        return "selfhelpH5".equals(AppConfig.deviceModel);
    }

    /** Customer-facing machines (self-checkout) hide a dialog's cancel button: the customer is led to the main action. */
    public static boolean isCancelHidden() {
        return isSelfCheckoutDevice();
    }

    /** Whether pop-up hints are switched off on this device (stored setting, off by default). */
    public static boolean isPopupBlocked() {
        return "1".equals(LocationRecorder.getString("popupBlocked", "0"));
    }

    /** Whether the device switch of this number is on (stored setting, off by default). */
    public static boolean isEnabled(int flag) {
        return "1".equals(LocationRecorder.getString("deviceFlag" + flag, "0"));
    }

    /** Whether products show their art number (attribute 5, else 4) instead of the barcode. */
    public static boolean isArtNoEnabled() {
        return "1".equals(LocationRecorder.getString("artNoEnabled", "0"));
    }

    /** Guiders (sales assistants) are recorded on sales in the retail trade. */
    public static boolean isGuiderSupported() {
        return AppConfig.appType == 0;
    }

    /** Product trace codes (drug and food tracing) are kept by the pharmacy trade (app type 4). */
    public static boolean isTraceSupported() {
        return AppConfig.appType == 4;
    }

    /** Trace codes of discarded products are kept where trace codes are. */
    public static boolean isDiscardTraceSupported() {
        return isTraceSupported();
    }

    /** A scale is set up (a scale type other than 0, none). */
    public static boolean isScaleEnabled() {
        return AppSettings.getScaleType() != 0;
    }

    /** Whether the AI recognition features (AI check, AI learning) are on (stored setting, off by default). */
    public static boolean isAiEnabled() {
        return "1".equals(LocationRecorder.getString("aiEnabled", "0"));
    }

    /** Whether the new-product screen shows its banner row (stored setting, off by default). */
    public static boolean isBannerEnabled() {
        return "1".equals(LocationRecorder.getString("bannerEnabled", "0"));
    }

    /** Whether products may carry serial numbers (SN) that are recorded on stock flows and sales. */
    public static boolean isSnEnabled() {
        return "1".equals(LocationRecorder.getString("snEnabled", "0"));
    }

    /** Whether a product search tries the exact code first, then the keyword (stored setting, off by default). */
    public static boolean isExactSearchFirst() {
        return "1".equals(LocationRecorder.getString("exactSearchFirst", "0"));
    }

    /** Devices whose stock-in lists always offer merging lines of one style (art number). */
    public static boolean supportsMerge() {
        return AppConfig.industryType == 2;
    }

    /** Whether merging lines of one style (art number) is switched on (stored setting, off by default). */
    public static boolean isMergeEnabled() {
        return "1".equals(LocationRecorder.getString("mergeEnabled", "0"));
    }

    /** Simple mode: a stock-in is committed from its list at once, with no confirm screen. */
    public static boolean isSimpleMode() {
        return isPdaDevice();
    }

    /** Whether product names show their brand and colour (attributes 1 and 2) (stored setting, off by default). */
    public static boolean showProductAttributes() {
        return "1".equals(LocationRecorder.getString("showProductAttributes", "0"));
    }

    /** Stall check tasks on the stock-taking home (stored setting, off by default). */
    public static boolean isStallCheckEnabled() {
        return "1".equals(LocationRecorder.getString("stallCheckEnabled", "0"));
    }

    /** The third to fifth cards of the stock-taking home's important checks (stored settings, on by default). */
    public static boolean isThirdImportantCheckEnabled() {
        return "1".equals(LocationRecorder.getString("importantCheck3", "1"));
    }

    public static boolean isFourthImportantCheckEnabled() {
        return "1".equals(LocationRecorder.getString("importantCheck4", "1"));
    }

    public static boolean isFifthImportantCheckEnabled() {
        return "1".equals(LocationRecorder.getString("importantCheck5", "1"));
    }

    /** The category menu mode opens first on the data-collecting screen (stored setting, off by default). */
    public static boolean isCtgEnabled() {
        return "1".equals(LocationRecorder.getString("ctgCollectEnabled", "0"));
    }

    /** The data collecting check on the stock-taking home (stored setting, off by default). */
    public static boolean isCollectCheckEnabled() {
        return "1".equals(LocationRecorder.getString("collectCheckEnabled", "0"));
    }

    /** Whether products show their colour and size (apparel lines; stored setting, off by default). */
    public static boolean isColorSizeEnabled() {
        return "1".equals(LocationRecorder.getString("colorSizeEnabled", "0"));
    }

    // ---- the sale screen (MainActivity)

    /** Whether the device shows the checkout guide beside the sale (a second screen; none here). */
    public static boolean hasCheckoutHint() {
        return false;
    }

    public static boolean isBigScreen() {
        return isLargeScreen();
    }

    public static boolean isPrintErrorNotifyEnabled() {
        return "1".equals(app.settings.LocationRecorder.getString("printErrorNotify", "1"));
    }

    /** Whether a search also finds the sub products of a product. */
    public static boolean isSubProductSearchEnabled() {
        return "1".equals(app.settings.LocationRecorder.getString("subProductSearch", "0"));
    }

    public static boolean isTraceCodeEnabled() {
        return isTraceSupported();
    }

    /** Whether stock requests can be made from a template. */
    public static boolean supportsFlowRequestMode() {
        return true;
    }

    /** Whether weighed products are weighed on this device. */
    public static boolean supportsWeighing() {
        return isScaleEnabled();
    }

    /** Tablets keep held orders in a panel and refunds in a fragment of the sale screen. */
    public static boolean useHangPanel() {
        return isTablet();
    }

    public static boolean useRefundFragment() {
        return isTablet();
    }

    /** The warehouse-job edition. */
    public static boolean isWarehouseMode() {
        return "warehouseJob".equals(AppConfig.deviceModel);
    }

    /** A point-of-sale edition: neither the warehouse-job edition nor a self-service device. */
    public static boolean isPosMode() {
        return !isWarehouseMode() && !isSelfCheckoutDevice() && !isSelfOrderDevice();
    }

    /** Cashiers' sign-in limits (cashierhandhelddevicelimit) apply on handheld devices. */
    public static boolean isLimitEnabled() {
        return isHandheld();
    }

    /** A device working by store area (stall): stock flows name the area (stored setting, off by default). */
    public static boolean isAreaDevice() {
        return "1".equals(LocationRecorder.getString("areaDevice", "0"));
    }

    // ---- checkout (CheckoutNewActivity)

    /** Whether a receipt printer is set up (a network printer or one added). */
    public static boolean hasPrinter() {
        return config.PrintManager.instance.getReceiptPrinter() != null;
    }

    /** Whether a customer display is attached (a setting of the till). */
    public static boolean hasCustomerDisplay() {
        return "true".equals(app.settings.LocationRecorder.getString("customerDisplay", "false"));
    }

    /** Whether the checkout shows the amount each pay method takes (not on self-order machines). */
    public static boolean canShowPayAmount() {
        return !isSelfOrderDevice();
    }

    /** Whether the member picks a shopping card on this device (tablets). */
    public static boolean supportsShoppingCardSelect() {
        return isTablet();
    }

    /** The quick-order edition of the restaurant app. */
    public static boolean isEvvoVelQuickOrder() {
        return "evvoVelQuickOrder".equals(AppConfig.deviceModel);
    }

    /** Whether the member detail shows the amount a credit member owes (stored setting, on by default). */
    public static boolean showCustomerArrears() {
        return "1".equals(LocationRecorder.getString("showCustomerArrears", "1"));
    }

    /** Whether the partner (distributor) pages are offered (stored setting, off by default). */
    public static boolean isPartnerEnabled() {
        return "1".equals(LocationRecorder.getString("partnerEnabled", "0"));
    }

    /*
     * Product attributes, tag mappings and extra barcodes a product upload covers: settings kept on
     * the device ("productUpload.*"), off unless set.
     */
    private static boolean uploadSetting(String name) {
        return "1".equals(LocationRecorder.getString("productUpload." + name, "0"));
    }

    public static boolean needsTagMapping() {
        return uploadSetting("tagMapping");
    }

    public static boolean needsTagMappingSync() {
        return uploadSetting("tagMappingSync");
    }

    public static boolean needsTagMappingUpload() {
        return uploadSetting("tagMappingUpload");
    }

    public static boolean needsAttributes() {
        return uploadSetting("attributes");
    }

    public static boolean needsAttributeSync() {
        return uploadSetting("attributeSync");
    }

    public static boolean needsAttributeUpload() {
        return uploadSetting("attributeUpload");
    }

    public static boolean alwaysCoverExtBarcode() {
        return uploadSetting("alwaysCoverExtBarcode");
    }

    /** Every device can scan an item's unique barcode (a scanner or the camera). */
    public static boolean isUniqueBarcodeSupported() {
        return true;
    }

    /** Whether a product search first tries a short search of at most 11 rows. */
    public static boolean isPrioritySearch() {
        return "1".equals(app.settings.LocationRecorder.getString("prioritySearch", "0"));
    }

    /** Whether a product search covers the search scope the cashier set. */
    public static boolean useExtendedSearch() {
        return "1".equals(app.settings.LocationRecorder.getString("extendedSearch", "0"));
    }

    /** Whether customers' self-service table orders are taken on this till. */
    public static boolean isSelfOrderEnabled() {
        return app.config.AppConfig.selfOrderEnabled;
    }

    /** Clothing industry (products by style, colour and size). */
    public static boolean isClothingMode() {
        return app.config.AppConfig.industryType == 2;
    }

    // The trades whose cashiers may change a price (PopProductSelectActivityNew: app types 0, 1, 6);
    // a product's lowest sell price is checked in the same three (PopHangProductOperateActivity).

    /** The retail edition (app type 0). */
    public static boolean isRetailVersion() {
        return AppConfig.appType == 0;
    }

    /** The baking edition (app type 1). */
    public static boolean isBakingVersion() {
        return AppConfig.appType == 1;
    }

    /** The food edition (app type 6). */
    public static boolean isFoodVersion() {
        return AppConfig.appType == 6;
    }

    /** Whether the device has a code scanner (a scan engine handing codes in as key input). */
    public static boolean supportsScan() {
        return app.config.UserSession.hasScanKeyHandler();
    }

    /** Whether the cashiers' permissions are checked on this device (the "authCheck" setting, on unless turned off). */
    public static boolean isAuthCheckEnabled() {
        return !"0".equals(app.settings.LocationRecorder.getString("authCheck", "1"));
    }

    /** Whether this shop keeps its stock in several warehouses (the setting "multiWarehouse"). */
    public static boolean isMultiWarehouse() {
        return "1".equals(app.settings.LocationRecorder.getString("multiWarehouse", "0"));
    }

    /** Set while the discount amounts are not to be worked out again (a payment is going on). */
    public static boolean discountCalcSuspended;

    public static boolean isDiscountCalcSuspended() {
        return discountCalcSuspended;
    }

    /** Whether refunds and reversals offer the store's reasons (the setting "reasonEnabled"). */
    public static boolean isReasonEnabled() {
        return "1".equals(app.settings.LocationRecorder.getString("reasonEnabled", "1"));
    }

    /** Whether refunds and reversals need a cashier holding the authority (the setting "authEnabled"). */
    public static boolean isAuthEnabled() {
        return "1".equals(app.settings.LocationRecorder.getString("authEnabled", "1"));
    }

    // ---- product search and label printing

    /** Whether the device's own (system) keyboard is used instead of the app's number keyboard (stored setting, off by default). */
    public static boolean useSystemKeyboard() {
        return "1".equals(LocationRecorder.getString("systemKeyboard", "0"));
    }

    /** Convenience-store search: a keyword is first looked up by its own search type (stored setting, off by default). */
    public static boolean isConvenienceStore() {
        return "1".equals(LocationRecorder.getString("convenienceStore", "0"));
    }

    /** Whether a product with variants (attribute 5) opens the variant choice when picked (stored setting, off by default). */
    public static boolean isAttributeSelectEnabled() {
        return "1".equals(LocationRecorder.getString("attributeSelect", "0"));
    }

    /** Whether a weighed product may go into the cart before it is weighed (stored setting, off by default). */
    public static boolean isWaitWeighEnabled() {
        return "1".equals(LocationRecorder.getString("waitWeigh", "0"));
    }

    /** Whether label printing offers printing the collected products (stored setting, off by default). */
    public static boolean isCollectPrintEnabled() {
        return "1".equals(LocationRecorder.getString("collectPrint", "0"));
    }

    /** The lite edition (fewer delivery and order-state choices). */
    public static boolean isLiteMode() {
        return app.config.AppConfig.isLite();
    }

    /** A phone: a hand-held, phone-size screen (not a tablet). */
    public static boolean isPhone() {
        return !isTablet();
    }

    /** Members' credit is not shown at all on this till (stored setting, off by default). */
    public static boolean isCreditHidden() {
        return AppConfig.customerCreditHidden;
    }

    /** Members' credit may not be granted from this till (stored setting, off by default). */
    public static boolean isCreditRestricted() {
        return AppConfig.customerCreditRestricted;
    }

    /** Whether the member's password and SMS checks are set apart for a swiped card and a typed-in member (stored setting, off by default). */
    public static boolean isSeparateVerifyMode() {
        return "1".equals(LocationRecorder.getString("separateVerifyMode", "0"));
    }

    /** Whether shopping cards pay line by line, their costs worked out per product (stored setting, off by default). */
    public static boolean useShoppingCardCost() {
        return "1".equals(LocationRecorder.getString("shoppingCardCost", "0"));
    }

    /** An APOS terminal (the device model the system reports). */
    public static boolean isApos() {
        return android.os.Build.MODEL != null && android.os.Build.MODEL.startsWith("APOS");
    }

    /** A handheld device with an RFID module. */
    public static boolean isRfidHandheld() {
        return app.config.UserSession.rfidModel != null && isHandheld();
    }

    /** A counter terminal with an RFID module. */
    public static boolean isRfidTerminal() {
        return app.config.UserSession.rfidModel != null && !isHandheld();
    }

    /** A restaurant trade (business type other than 0, retail). */
    public static boolean isCateringMode() {
        return AppConfig.businessType != 0;
    }

    /** Whether the whole-store ticket search asks the service's newer query (stored setting, off by default). */
    public static boolean useNewApi() {
        return "1".equals(LocationRecorder.getString("useNewTicketApi", "0"));
    }

    /** Whether this till can print for its clients: it works as the host (the functions list's mode 0). */
    public static boolean isHostPrinterSupported() {
        return app.config.AppConfig.funMode == 0;
    }

    /** Whether the bakery kitchen display can be chosen as a kitchen device: a kitchen display is set up. */
    public static boolean supportKdsBake() {
        return app.api.ItemAttributeUtils.isKdsAvailable();
    }

    /**
     * Whether the member's pass product list ticks cards for the sale and uses them one after another
     * (stored setting, off by default: a card is used one at a time).
     */
    public static boolean isSelectPassProductMode() {
        return "1".equals(LocationRecorder.getString("selectPassProductMode", "0"));
    }

    /** Zero checks stop the products' sale (sell state) instead of counting them (stored setting, off by default). */
    public static boolean isSellStateMode() {
        return "1".equals(app.settings.LocationRecorder.getString("sellStateMode", "0"));
    }

    /** A client till of a restaurant: its tables and pending orders are kept by the host till (working mode 1). */
    public static boolean isHostClient() {
        return AppConfig.funMode == 1;
    }
    /** Whether "recover" on a stock-flow quantity takes the product's stock (else zero) (stored setting, off by default). */
    public static boolean isRecoverStock() {
        return "1".equals(app.settings.LocationRecorder.getString("recoverStock", "0"));
    }
    /** Whether product lists show each product's stock position (stored setting, off by default). */
    public static boolean supportsStockPosition() {
        return "1".equals(app.settings.LocationRecorder.getString("stockPosition", "0"));
    }
    /** Whether product lists show each product's stock (stored setting, off by default). */
    public static boolean supportsStockDisplay() {
        return "1".equals(app.settings.LocationRecorder.getString("stockDisplay", "0"));
    }
    /** Whether the cart's checkout button reads "settle accounts" (stored setting, off by default). */
    public static boolean isSettleAccountsMode() {
        return "1".equals(app.settings.LocationRecorder.getString("settleAccountsMode", "0"));
    }
    /** Whether prepaid cards taking a deposit pay at most what it leaves (stored setting, off by default). */
    public static boolean isDepositLimitEnabled() {
        return "1".equals(app.settings.LocationRecorder.getString("depositLimitEnabled", "0"));
    }

    /** Whether this till is the host of a restaurant's client tills (the functions list's mode 0). */
    public static boolean isHostDevice() {
        return app.config.AppConfig.funMode == 0;
    }

    /** Whether coupons assigned to cashiers are checked against the cashier taking them (stored setting, off by default). */
    public static boolean needCheckCashierCoupon() {
        return "1".equals(app.settings.LocationRecorder.getString("checkCashierCoupon", "0"));
    }

    /** Whether products are told apart by goods number (attribute5): label printing then offers it as a tab (stored setting, off by default). */
    public static boolean isGoodsNoEnabled() {
        return "1".equals(app.settings.LocationRecorder.getString("goodsNoEnabled", "0"));
    }

    /** Whether leaving the checkout always undoes the sale's discounts (stored setting, off by default). */
    public static boolean isAutoClear() {
        return "1".equals(app.settings.LocationRecorder.getString("autoClear", "0"));
    }

    /** The device kinds that take payments at a till: a counter POS terminal, a tablet, a cash box, a phone (not a PDA). */
    public static boolean isPosModel() {
        return AppConfig.isTerminalMode;
    }

    public static boolean isPadModel() {
        return isTablet();
    }

    public static boolean isBoxModel() {
        return AppConfig.deviceModel.toLowerCase().contains("box");
    }

    public static boolean isPhoneModel() {
        return isHandheld() && !isPdaDevice();
    }

    public static boolean isTerminalModel() {
        return AppConfig.isTerminalMode && !isTablet();
    }

    /** Tobacco trade (AppConfig.tobaccoIndustry). */
    public static boolean isTobaccoIndustry() {
        return app.config.AppConfig.tobaccoIndustry;
    }

    /** A tobacco store (AppConfig.tobaccoStore). */
    public static boolean isTobaccoStore() {
        return app.config.AppConfig.tobaccoStore;
    }

    // Trades of the product's extended fields (ProductAddExtMsgFragment), by AppConfig.industryType beside clothing (2).

    /** Fresh-food trade (industry type 3). */
    public static boolean isFreshIndustry() {
        return AppConfig.industryType == 3;
    }

    /** Beverage (tea and coffee) trade (industry type 4). */
    public static boolean isBeverageIndustry() {
        return AppConfig.industryType == 4;
    }

    /** Weighed-goods trade (industry type 5). */
    public static boolean isWeighingIndustry() {
        return AppConfig.industryType == 5;
    }

    /** Whether products carry a production date and shelf life (stored setting, off by default). */
    public static boolean isProductionDateEnabled() {
        return "1".equals(LocationRecorder.getString("productionDateEnabled", "0"));
    }

    /** Whether products may carry extra barcodes (stored setting, off by default). */
    public static boolean isExtBarcodeEnabled() {
        return "1".equals(LocationRecorder.getString("extBarcodeEnabled", "0"));
    }
}
