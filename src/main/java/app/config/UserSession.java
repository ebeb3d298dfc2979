package app.config;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.checkout.SellingManager;
import app.settings.AppSettings;
import app.settings.LocationRecorder;
import cn.garravan.valririo.sync.entity.SyncProductUnit;
import cn.garravan.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkUser;
import device.DeviceHandle;
import rfid.RfidReader;

/**
 * What the signed-in session holds in memory: the account, the store user, the cashier on duty,
 * the store's pay methods, units and categories, and the devices in use. Settings that outlive
 * the process are kept by AppSettings.
 */
public class UserSession {

    /** The one session; its methods drive the session's RFID reader. */
    public static final UserSession instance = new UserSession();

    /** The account signed in on this device (account name, password, token). */
    public static ValririoAccount ticketStore;
    /** The store user of the signed-in account. */
    public static SdkUser loginAccount;
    public static SdkUser currentUser;
    /** The store user signed in (userType 2: a store-area user). */
    public static SdkUser loginUser;
    /** Whether a cashier is signed in on the till. */
    public static boolean loggedIn;
    public static SdkUser account;
    public static SyncUserOption userOption = new SyncUserOption();

    /** The cashier on duty and the shift's takings. */
    public static CashierData cashierData;
    public static List<SdkCustomerPayMethod> payMethods = new ArrayList<>();
    /** Pay method codes the store allows for customers. */
    public static List<Integer> customerPayWhitelist = new ArrayList<>();
    public static Map<Long, SyncProductUnit> productUnitMap = new HashMap<>();
    /** The colours picked for each size while a product's sizes are set (the colour-size settings' size picking); null when none. */
    public static java.util.HashMap<cn.valririo.www.vo.SdkProductColorSize, java.util.ArrayList<cn.valririo.www.vo.SdkProductColorSize>> groupSizeMap;
    /** Child category options by parent category uid. */
    public static Map<Long, List<SdkCategoryOption>> categoryOptionMap = new HashMap<>();
    public static Map<Long, List<SdkCategoryOption>> groupedCategoryOptions;
    /** The top-level category options the sale screen lists (SellingManager.loadCategories). */
    public static List<SdkCategoryOption> categoryOptions = new ArrayList<>();
    /** Subcategory options by parent category uid (SellingManager.loadCategories). */
    public static Map<Long, List<SdkCategoryOption>> subcategoryOptions = new HashMap<>();

    public static ConfigHolder configHolder = new ConfigHolder();
    public static ConfigHolder appConfigHolder = configHolder;
    public static SellingManager sellingManager = SellingManager.instance;
    public static SellingManager current = SellingManager.instance;

    /** The mode new flows start in. */
    public static int defaultMode = 0;
    public static int markNoSeed = 0;
    public static int hangMarkNo = 0;
    /** Index into the app's languages; -1 follows the system. */
    public static int languageIndex = -1;
    public static String appVersion;
    public static boolean appStarted;

    public static List<SdkUsbInfo> usbInfos = new ArrayList<>();

    // devices
    public static DeviceHandle deviceHandle;
    public static DeviceHandle scanKeyHandler;
    public static RfidReader rfidDevice = RfidReader.Companion.getInstance();
    public static RfidReader rfidReader = rfidDevice;
    public static RfidReader rfidManager = rfidDevice;
    public static RfidReader rfidStore = rfidDevice;

    /** The RFID module's maker (e.g. "SEUIC"), null when the device has none. */
    public static String rfidModel;
    /** The RFID module's read power (1..33), 0 while unset. */
    private static int powerValue = 0;

    private UserSession() {
    }

    public static String getRfidModel() {
        return rfidModel;
    }

    public static int getPowerValue() {
        return powerValue;
    }

    /** Sets the RFID module's read power; false when the device has no RFID module to take it. */
    public static boolean setPowerValue(int power) {
        if (rfidModel == null) {
            return false;
        }
        powerValue = power;
        return true;
    }

    public static boolean hasScanKeyHandler() {
        return scanKeyHandler != null;
    }

    /** Whether the cashier on duty holds the authority with this id. */
    public static boolean hasAuth(long authId) {
        SdkCashier cashier = cashierData == null ? null : cashierData.getLoginCashier();
        return cashier != null && cashier.hasAuth(authId);
    }

    public static long getCashierUid() {
        SdkCashier cashier = cashierData == null ? null : cashierData.getLoginCashier();
        return cashier == null ? 0 : cashier.getUid();
    }

    public static String getCashierName() {
        SdkCashier cashier = cashierData == null ? null : cashierData.getLoginCashier();
        return cashier == null ? "" : cashier.getName();
    }

    /** True when no cashier is signed in any more. */
    public static boolean needsRelogin() {
        return cashierData == null || cashierData.getLoginCashier() == null;
    }

    /** Key part naming the signed-in account, for settings kept per store. */
    public static String currentStoreKey() {
        return ticketStore == null ? "" : String.valueOf(ticketStore.getAccount());
    }

    /** Key part naming the account and the cashier, for settings kept per cashier. */
    public static String currentUserKey() {
        return currentStoreKey() + "_" + getCashierUid();
    }

    /** The search type the user chose for keyword search, or the given default. */
    public static int getSearchInputType(int defaultType) {
        return Integer.parseInt(LocationRecorder.getString("searchInputType", String.valueOf(defaultType)));
    }

    /** Whether the scanner (not the camera) is the default input. */
    public static boolean isScannerDefault() {
        return LocationRecorder.getString("scannerDefault", "1").equals("1");
    }

    /** The locale of the stored language setting ("zhCN", "en", ...). */
    public static Locale getLocaleSetting() {
        String language = AppSettings.getLocalLanguage();
        if (language == null || language.length() < 2) {
            return Locale.getDefault();
        }
        return language.length() >= 4
                ? new Locale(language.substring(0, 2), language.substring(2))
                : new Locale(language);
    }

    // the session's RFID reader

    public void setRfidLooking(boolean looking) {
        rfidDevice.setLooking(looking);
    }

    public void setMatchCode(String code) {
        rfidDevice.setMatchCode(code);
    }

    public void startRead() {
        rfidDevice.startRead();
    }

    public void stopRead() {
        rfidDevice.stopRead();
    }

    public void unregister() {
        rfidDevice.setMatchCode(null);
    }

    public void destroy() {
        rfidDevice.release();
    }

    public void release() {
        rfidDevice.release();
    }

    /** How much the add and subtract buttons change a product's sale quantity: one. */
    public static BigDecimal getQtyStep(SdkProduct sdkProduct) {
        return BigDecimal.ONE;
    }

    /** The product area stock goes to when a line names none; null when areas are not used. */
    public static cn.garravan.valririo.sync.entity.SyncProductAreaRule defaultArea;
    /** Entries the session caches while the account is signed in. */
    public static Map<String, Object> cachedEntries = new HashMap<>();
    /** The store record loaded for the signed-in account. */
    public static SdkUser storeData;

    /** Forgets the signed-in account, its store and the cashier on duty. */
    public static void reset() {
        ticketStore = null;
        loginAccount = null;
        storeData = null;
        cashierData = null;
        cachedEntries.clear();
    }

    /** The Bluetooth devices set up on this device (printers by target uid). */
    public static List<cn.valririo.www.mo.BleDeviceExt> bleDevices = new ArrayList<>();

    /** The shop's guiders (sales assistants) a sale can be credited to, as the pickers list them. */
    public static List<cn.valririo.www.vo.SdkGuider> sdkGuiders = new ArrayList<>();
    /** Set by the device model's config: 1 on terminals with a built-in scan engine. */
    public static int deviceType = 0;
    public static int deviceMode = 0;
    public static location.LocationRecorder locationRecorder;

    // ---- the sale screen (MainActivity)

    /** Set once the sale screen has started (and while it lives). */
    public static boolean initialized;
    public static boolean mainActivityAlive;
    /** Whether a cashier is on duty; false after a sign-out. */
    public static boolean cashierLoggedIn;
    /** Set by the sign-in until the sale screen has done its first start. */
    public static boolean loginFlag;
    /** When each category was last checked. */
    public static List<cn.valririo.www.mo.SdkProductCheckHistory> checkHistories = new ArrayList<>();
    /** The store's own pay methods (besides the built-in ones). */
    public static List<SdkCustomerPayMethod> customPayMethods = new ArrayList<>();
    /** The latest state of each device (printers, network ...). */
    public static List<cn.valririo.www.otto.DeviceEvent> deviceEvents = new ArrayList<>();
    /** The store a flow out goes to, and the products already sent in this flow (null when not kept). */
    public static cn.garravan.valririo.sync.entity.SyncUser targetUser;
    public static cn.garravan.valririo.sync.entity.SyncUser flowOutTarget;
    public static android.util.LongSparseArray<cn.valririo.www.mo.Product> flowOutCache;
    /** Cashiers waiting to take over. */
    public static List<SdkCashier> handoverCashiers = new ArrayList<>();
    /** The held orders of the device. */
    public static List<cn.valririo.www.mo.HangReceipt> hangReceipts = new ArrayList<>();
    /** The KDS bake lists the store can send orders to (entry 0: none). */
    public static List<cn.valririo.www.vo.KdsBakeResult> kdsBakeList = new ArrayList<>();

    public static boolean hasAuthority(long authId) {
        return hasAuth(authId);
    }

    /** The quantity a product goes into the cart with. */
    public static BigDecimal getDefaultQty(SdkProduct sdkProduct) {
        return app.RamStatic.getDefaultQty(sdkProduct);
    }

    public static BigDecimal getSaleQty(SdkProduct sdkProduct) {
        return getDefaultQty(sdkProduct);
    }

    public static BigDecimal buildProductInfo(SdkProduct sdkProduct) {
        return getDefaultQty(sdkProduct);
    }

    /** How many held orders the device keeps. */
    public static int getHangCount() {
        return hangUids.size();
    }

    /** What a scanned code is searched as (the search input type setting, else the given type). */
    public static int getBarcodeOptionType(int defaultType) {
        return getSearchInputType(defaultType);
    }

    /** Whether the device has a camera. */
    public static boolean hasCamera() {
        return cn.valririo.www.app.ManagerApp.getContext().getPackageManager()
                .hasSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA_ANY);
    }

    /** The last out price of products (by uid) as the flow history gave it. */
    public static Map<Long, BigDecimal> flowOutPriceCache = new HashMap<>();
    /** The store's dining areas with their tables, as the hang screens show them. */
    public static List<cn.valririo.www.vo.SdkRestaurantArea> restaurantAreas = new ArrayList<>();
    /** The shift of the cashier on duty (open until handed over). */
    public static cn.valririo.www.mo.SdkHandover currentHandover;
    /**
     * The user information the service gave (currentUser) is the signed-in account's; the trade it is
     * registered in (the names the screens compare) sets the sale screens' mode: a restaurant's sale
     * screen shows its tables (businessType 6), clothing keeps products by style, colour and size.
     */
    public static void refreshUserData() {
        if (currentUser != null) {
            loginAccount = currentUser;
            loginUser = currentUser;
            account = currentUser;
            AppConfig.businessType = "餐饮行业".equals(currentUser.getIndustry()) ? 6 : 0;
            AppConfig.industryType = "服装鞋帽".equals(currentUser.getIndustry()) ? 2 : 0;
        }
    }
    /** When the stock screens last dropped the cached data (ms); they refresh after five minutes. */
    public static long lastRefreshTime = 0L;
    /** The store area (stall) picked for the stock flow being made; null when none was picked. */
    public static cn.garravan.valririo.sync.entity.SyncProductAreaRule selectedAreaRule;
    /** The id of the signed-in account's store user, 0 when none is signed in. */
    public static int getUserId() {
        return ticketStore == null ? 0 : ticketStore.getUserId();
    }
    /** The name of the product unit with this uid, or null when the store has no such unit. */
    public static String getUnitName(Long unitUid) {
        SyncProductUnit unit = unitUid == null ? null : productUnitMap.get(unitUid);
        return unit == null ? null : unit.getName();
    }

    /** The id of the signed-in account's user (the store a member is moved to), 0 when none. */
    public static long getAccountId() {
        return loginUser == null ? 0L : loginUser.getId();
    }

    /**
     * Drops what a member's detail put into the sale's state while no member is chosen for the
     * sale (pass products, cards, coupons, tags); a chosen member's data stays.
     */
    public static void resetCustomerState() {
        app.checkout.SellingData state = sellingManager.state;
        if (state.getSdkCustomer() == null) {
            state.passProducts = null;
            state.shoppingCards = null;
            state.customerCoupons = null;
            state.customerTagMappings = null;
            state.customerCache = null;
        }
    }

    /** The pass products of the member on screen, as last written to the local database. */
    public static List<cn.garravan.valririo.sync.entity.SyncCustomerPassProduct> customerPassProducts = new ArrayList<>();

    /** Reads the member's pass products again from the local database. */
    public static void refreshPassProducts() {
        customerPassProducts = app.repo.PassProductDao.getInstance().queryAll();
    }

    /** Whether the store keeps members' deposited products (set from the account's settings; off by default). */
    public static boolean depositProductEnabled = false;

    public static boolean hasDepositProduct() {
        return depositProductEnabled;
    }

    /** The store's rule for members' points (exchange limits); null when the store has none. */
    public static cn.garravan.valririo.checkout.domain.CustomerPointRule customerPointRule;
    /** The smallest order mark number in use (the order settings' minimum). */
    public static int minMarkNo = 1;
    /** Whether the checkout screen is open. */
    public static boolean checkoutActive;
    /** The uid of the last ticket checked out on this till. */
    public static long lastTicketUid;

    /** The ticket tags of the shop and their groups. */
    public static List<cn.garravan.valririo.sync.entity.SyncUserTicketTag> userTicketTags = new ArrayList<>();
    public static List<cn.garravan.valririo.sync.entity.SyncUserTicketTagGroup> userTicketTagGroups = new ArrayList<>();
    /** Pay method codes that pay from the member's account (balance, points, cards). */
    public static List<Integer> customerPayCodes = new ArrayList<>();
    /** The products points may be exchanged for. */
    public static List<Object> pointExchangeItems = new ArrayList<>();
    /** Whether invoices need the buyer's details (Taiwan). */
    public static boolean needBuyerInput;

    /** Keeps the user option the checkout works with (it may change it while open). */
    public static void saveOption(SyncUserOption option) {
        userOption = option;
    }

    /** Puts the user option back (on leaving the checkout). */
    public static void applyUserOption(SyncUserOption option) {
        userOption = option;
    }

    /**
     * The pay methods the checkout offers: all the shop's, or in a restricted order only those
     * paying from the member's account.
     */
    public static List<SdkCustomerPayMethod> getExistPayMethods(boolean totalEnough, boolean restricted) {
        List<SdkCustomerPayMethod> list = new ArrayList<>();
        for (SdkCustomerPayMethod m : payMethods) {
            if (!restricted || customerPayCodes.contains(m.getCode())) {
                list.add(m);
            }
        }
        return list;
    }

    // ---- held (hang) orders, as OrderTempDeleter.cleanUp indexes them

    /** The held orders' party uids (a receipt's sameId), oldest first. */
    public static java.util.List<Long> hangUids = new java.util.LinkedList<>();
    /** The receipts of each party (by sameId). */
    public static java.util.Map<Long, List<cn.valririo.www.mo.HangReceipt>> hangReceiptsByUid = new java.util.LinkedHashMap<>();
    /** The parties held on each table (by table uid), oldest first. */
    public static java.util.Map<Long, List<Long>> tableReceiptUids = new java.util.HashMap<>();

    /**
     * Reads the store's dining areas (synced, table restaurantarea) into restaurantAreas, each
     * table knowing its area, and shows on the tables the orders held on this device.
     */
    public static void reloadRestaurantAreas() {
        List<cn.valririo.www.vo.SdkRestaurantArea> areas = new ArrayList<>();
        try (android.database.Cursor cursor = app.repo.DatabaseHelper.getDatabase().query("restaurantarea",
                new String[]{"uid", "name", "seatingFeeName", "sdkRestaurantTables"}, null, null, null, null, "uid")) {
            while (cursor.moveToNext()) {
                cn.valririo.www.vo.SdkRestaurantArea area = new cn.valririo.www.vo.SdkRestaurantArea();
                area.setUid(cursor.getLong(0));
                area.setName(cursor.getString(1));
                area.setSeatingFeeName(cursor.getString(2));
                List<cn.valririo.www.vo.SdkRestaurantTable> tables = new ArrayList<>();
                String json = cursor.getString(3);
                if (json != null) {
                    tables.addAll(java.util.Arrays.asList(cn.valririo.www.util.JsonUtil2.getGson()
                            .fromJson(json, cn.valririo.www.vo.SdkRestaurantTable[].class)));
                }
                for (cn.valririo.www.vo.SdkRestaurantTable table : tables) {
                    table.setRestaurantAreaUid(area.getUid());
                    table.setRestaurantAreaName(area.getName());
                    table.setAreaSeatingFeeName(area.getSeatingFeeName());
                }
                area.setSdkRestaurantTables(tables);
                areas.add(area);
            }
        }
        restaurantAreas.clear();
        restaurantAreas.addAll(areas);
        app.settings.OrderTempDeleter.cleanUp();
    }

    /** The store's rule for members' points (exchange limits); null when the store has none. */
    /** Whether the cashier on duty holds the authority (permission) with this id. */
    public static boolean isEnabled(long authId) {
        return hasAuth(authId);
    }
    // ---- held orders (HangOrderDetailActivity)

    /** Every held order kept on this device (OrderTempDeleter.cleanUp fills it). */
    public static List<cn.valririo.www.mo.HangReceipt> localHangReceipts = new ArrayList<>();

    /** Whether the cashier on duty may check out (else another cashier authorizes, AuthDialogFragment 222221). */
    public static boolean hasCheckoutAuth() {
        return hasAuth(222221L);
    }


    /** The message centre's unread counts (the sale screen's badge counts and the message kinds). */
    public static final config.SaleDataHolder.MessageCounts messageCounts = config.SaleDataHolder.counters;
    // ---- checkout (CheckoutPaymentHelper)

    /** The cash-register session: its mode (2: orders are kept on the host) and order sequence. */
    public static final SessionInfo sessionInfo = new SessionInfo();

    public static class SessionInfo {
        public int mode;
        public long orderSeq;
    }

    /** The socket of the Bluetooth device (printer) connected, or null. */
    public static android.bluetooth.BluetoothSocket bluetoothSocket;
    // ---- members' payments (recharges, cards, pass products)

    /**
     * The pay methods a member's purchase or recharge may be paid with: the shop's enabled ones,
     * without those paying from the member's own account (customerPayCodes) when withoutMemberPay.
     */
    public static void fillPayMethods(BigDecimal amount, List<SdkCustomerPayMethod> out, boolean withoutMemberPay) {
        for (SdkCustomerPayMethod m : payMethods) {
            if (m.getEnable() != 1) {
                continue;
            }
            if (withoutMemberPay && customerPayCodes.contains(m.getCode())) {
                continue;
            }
            out.add(m);
        }
    }

    /** As fillPayMethods; the caller narrows the list to the codes it names. */
    public static void loadCustomerPayMethods(BigDecimal amount, List<SdkCustomerPayMethod> out, boolean withoutMemberPay, String payMethodCodes) {
        fillPayMethods(amount, out, withoutMemberPay);
    }

    /** Loads the shop's pay methods from the synced table customerpaymethod, by code. */
    public static void reloadPayMethods() {
        payMethods.clear();
        qrPayMethods.clear();
        android.database.Cursor c = app.repo.DatabaseHelper.getDatabase().query("customerpaymethod",
                new String[]{"code", "name", "apiName", "showName", "enable"}, null, null, null, null, "code");
        try {
            while (c.moveToNext()) {
                SdkCustomerPayMethod m = new SdkCustomerPayMethod();
                m.setCode(c.getInt(0));
                m.setName(c.getString(1));
                m.setApiName(c.getString(2));
                m.setShowName(c.getString(3));
                m.setEnable(c.getInt(4));
                payMethods.add(m);
                if (m.isOldOnlinePay() || m.isPosScanClient()) {
                    qrPayMethods.add(m);
                }
            }
        } finally {
            c.close();
        }
    }

    /** The pay methods paid by scanning the code the customer shows (the online services), filled with payMethods. */
    public static List<SdkCustomerPayMethod> qrPayMethods = new ArrayList<>();

    /** The shop's coupon pay methods (codes -5000 to -5999: group-buy and third-party coupons). */
    public static List<SdkCustomerPayMethod> getCouponPayMethods() {
        List<SdkCustomerPayMethod> list = new ArrayList<>();
        for (SdkCustomerPayMethod method : payMethods) {
            if (method.getCode() != null && method.getCode() <= -5000 && method.getCode() > -6000) {
                list.add(method);
            }
        }
        return list;
    }

    /** The face-pay methods of the shop (WeChat or Alipay face pay). */
    public static List<SdkCustomerPayMethod> getFacePayMethods() {
        List<SdkCustomerPayMethod> list = new ArrayList<>();
        for (SdkCustomerPayMethod m : payMethods) {
            if (m.isWxFacePay() || m.isAlipayFacePay()) {
                list.add(m);
            }
        }
        return list;
    }

    /** The pay app a scanned pay code belongs to: "alipay", "wxpay", "unionpay" (62...), else "other". */
    public static String getPayChannel(String code) {
        if (app.api.OnlinePayHelper.isAlipayCode(code)) {
            return "alipay";
        }
        if (app.api.OnlinePayHelper.isWxPayCode(code)) {
            return "wxpay";
        }
        if (code != null && code.matches("62\\d{14,17}")) {
            return "unionpay";
        }
        return "other";
    }

    /** The name of the shop's pay method the pay service names by its code (or api name), or null when the shop has none such. */
    public static String getPayMethodName(String payMethod) {
        for (SdkCustomerPayMethod m : payMethods) {
            if (payMethod != null && (payMethod.equals(String.valueOf(m.getCode())) || payMethod.equalsIgnoreCase(m.getApiName()))) {
                return m.getName();
            }
        }
        return null;
    }

    /** The scan pay method of the channel, or null. */
    public static SdkCustomerPayMethod findPayMethod(String channel) {
        for (SdkCustomerPayMethod m : qrPayMethods) {
            if (channel.equals(m.getPayChannel())) {
                return m;
            }
        }
        return null;
    }

    /** For a code of no known pay app: the scan pay method of its channel, else the shop's general scan method, else null. */
    public static SdkCustomerPayMethod findPayMethodFallback(String channel) {
        SdkCustomerPayMethod m = findPayMethod(channel);
        if (m != null) {
            return m;
        }
        for (SdkCustomerPayMethod p : qrPayMethods) {
            if (p.isPosScanClient()) {
                return p;
            }
        }
        return null;
    }

    /** Whether the cashier on duty needs another's authorization for this authority (lacks it). */
    public static boolean isAuthRequired(long authId) {
        return !hasAuth(authId);
    }
    // ---- product search (ProductSearchActivity)

    /** The sale the search screens add to: the same as sellingManager. */
    public static SellingManager sellingData = SellingManager.instance;

    /** The products the search screens list with a current price applied (kept while the app runs). */
    public static final List<cn.valririo.www.mo.Product> cachedProducts = new ArrayList<>();

    /** The search type a keyword is looked up by (stored setting "searchCondition"; 0: barcode, name or pinyin). */
    public static int getSearchCondition() {
        try {
            return Integer.parseInt(app.settings.LocationRecorder.getString("searchCondition", "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The products picked for label printing, passed from the pickers to the template and printing screens. */
    public static final class AppConfigHolder {
        public static final List<cn.valririo.www.mo.Product> selectedProducts = new ArrayList<>();
        /** The products of the order being made (serial numbers already taken in them are not free). */
        public static final List<cn.valririo.www.mo.Product> products = new ArrayList<>();
        /** The group-buy coupons' limit: what their uses may book at most, the order's amount left to pay. */
        public static final ThirdPartyCoupon thirdPartyCoupon = new ThirdPartyCoupon();

        public static final class ThirdPartyCoupon {
            public java.math.BigDecimal getMaxBookAmount() {
                return maxPayMoney();
            }
        }

        /** The most the coupons may pay of the order: what it leaves to pay. */
        public static java.math.BigDecimal maxPayMoney() {
            return SellingManager.getRestPayAmount();
        }

        // ---- the refund mode's lists (RefundExchangeListActivity)

        /** The current sale (the lists of lines returned and taken in exchange). */
        public static app.checkout.SellingData sellingData = SellingManager.instance.state;
        /** The search mode the product look-ups read: 17 while the product lookup screen is open, 1 otherwise. */
        public static int lookupMode = 1;
        /** The table's order handed to the checkout (the order, its lines). */
        public static cn.valririo.www.hostclient.objects.PendingOrderExtend tableOrder;
        /** 1: taking a line off (or lowering it) asks for the permission when the cashier lacks it. */
        public static int authMode = 1;

        /** The sale changed (its promotion plan ...): it is worked out again and the screens told. */
        public static void notifySellingDataChanged() {
            SellingManager.instance.calculate();
        }

        /** The line of a row of the list (its position among the rows) takes the edited line. */
        public static void updateProduct(List<cn.valririo.www.mo.Product> lines, cn.valririo.www.mo.Product product, int index) {
            lines.set(indexOf(lines, app.checkout.SellingData.rowsOf(lines).get(index).getMainProduct()), product);
        }

        /** The line of a row of the list is taken off. */
        public static void removeProduct(List<cn.valririo.www.mo.Product> lines, int index) {
            lines.remove(indexOf(lines, app.checkout.SellingData.rowsOf(lines).get(index).getMainProduct()));
        }

        /** Every line of a combo row of the list is taken off. */
        public static void removeGroup(List<cn.valririo.www.mo.Product> lines, int index) {
            for (cn.valririo.www.mo.Product line : app.checkout.SellingData.rowsOf(lines).get(index).getGroupProducts()) {
                lines.remove(indexOf(lines, line));
            }
        }

        public static void addProducts(List<cn.valririo.www.mo.Product> lines, List<cn.valririo.www.mo.Product> products) {
            lines.addAll(products);
        }

        /** Whether the stock holds the product's quantity on top of what the cart already holds of it. */
        public static boolean hasEnoughStock(cn.valririo.www.mo.Product product) {
            return sellingManager.isStockOk(product);
        }

        /** The product goes into the cart (merged with a line of the same product); the cart is worked out again. */
        public static void addProduct(cn.valririo.www.mo.Product product) {
            sellingManager.addProduct(product);
            app.checkout.payment.CartUtils.recalculate(false);
        }

        /** Whether the stock holds the quantity. */
        public static boolean hasEnoughStock(cn.valririo.www.vo.SdkProduct sdkProduct, java.math.BigDecimal qty) {
            return sellingManager.isStockEnough(sdkProduct, qty);
        }

        /** Whether the stock holds what the lines taken in exchange already hold of the product and the quantity more. */
        public static cn.valririo.www.vo.ProductStockCheckResult checkStockResult(cn.valririo.www.vo.SdkProduct sdkProduct, java.math.BigDecimal qty) {
            for (cn.valririo.www.mo.Product line : sellingData.tempExchangeList) {
                if (line.getSdkProduct().equals(sdkProduct)) {
                    qty = qty.add(line.getQty());
                }
            }
            return new cn.valririo.www.vo.ProductStockCheckResult(hasEnoughStock(sdkProduct, qty));
        }

        private static int indexOf(List<cn.valririo.www.mo.Product> lines, cn.valririo.www.mo.Product line) {
            for (int i = 0; i < lines.size(); i++) {
                if (lines.get(i) == line) {
                    return i;
                }
            }
            return -1;
        }

        /** Works the current sale's amounts out again (its coupons changed). */
        public static void recalculate() {
            SellingManager.instance.recalculate();
        }

        // ---- the dish cart's rows (EvvoVelPopShoppingCarAdapter): one row a line, a combo's lines as one row

        /** The current sale's rows as the cart lists them, read afresh from its lines. */
        public static final List<cn.valririo.www.mo.GroupProduct> groupProducts = new java.util.AbstractList<cn.valririo.www.mo.GroupProduct>() {
            @Override
            public cn.valririo.www.mo.GroupProduct get(int index) {
                return app.checkout.SellingData.rowsOf(sellingData.products).get(index);
            }

            @Override
            public int size() {
                return app.checkout.SellingData.rowsOf(sellingData.products).size();
            }
        };

        /** The line of the row at this position takes the edited line; the cart is worked out again. */
        public static void updateProduct(cn.valririo.www.mo.Product product, int index) {
            updateProduct(sellingData.products, product, index);
            app.checkout.payment.CartUtils.recalculate(false);
        }

        /** The row at this position is taken off the cart. */
        public static void removeProduct(int index) {
            removeProduct(sellingData.products, index);
            app.checkout.payment.CartUtils.recalculate(false);
        }

        /** The combo row at this position is taken off with its lines; worked out again when asked. */
        public static void removeGroupProduct(int index, boolean calculate) {
            removeGroup(sellingData.products, index);
            if (calculate) {
                app.checkout.payment.CartUtils.recalculate(false);
            }
        }

        /** The line at position of the combo row at groupPosition takes the edited line. */
        public static void updateGroupProduct(cn.valririo.www.mo.Product product, int groupPosition, int position) {
            List<cn.valririo.www.mo.Product> lines = sellingData.products;
            lines.set(indexOf(lines, groupProducts.get(groupPosition).getGroupProducts().get(position)), product);
            app.checkout.payment.CartUtils.recalculate(false);
        }

        /** The line at position of the combo row at groupPosition is taken off. */
        public static void removeGroupProduct(int groupPosition, int position) {
            List<cn.valririo.www.mo.Product> lines = sellingData.products;
            lines.remove(indexOf(lines, groupProducts.get(groupPosition).getGroupProducts().get(position)));
            app.checkout.payment.CartUtils.recalculate(false);
        }

        /** Each product goes into the cart as a line of its own. */
        public static void addProducts(List<cn.valririo.www.mo.Product> products) {
            addProducts(sellingData.products, products);
            app.checkout.payment.CartUtils.recalculate(false);
        }

        /** The current sale's line of the product with this uid (the first), or null when the sale has none. */
        public static cn.valririo.www.mo.Product findProductById(long productUid) {
            for (cn.valririo.www.mo.Product line : SellingManager.instance.state.products) {
                if (line.getSdkProduct() != null && line.getSdkProduct().getUid() == productUid) {
                    return line;
                }
            }
            return null;
        }
    }
    /** The shop's discard reasons (as the data sync leaves them). */
    public static java.util.List<cn.garravan.valririo.sync.entity.SyncDiscardReason> discardReasons = new java.util.ArrayList<>();
    /** Stock checking for what is added to the cart (screens may turn it off while they are open). */
    public static cn.valririo.www.android_phone_pos.activity.comm.StockChecker stockChecker =
            new cn.valririo.www.android_phone_pos.activity.comm.StockChecker(null, null);

    /** The store's business types (the first is its main one). */
    public static List<cn.valririo.www.vo.StoreType> storeTypes = new ArrayList<>();

    /** The alliances the store hands out partner coupons for (the kiosk offers them after paying). */
    public static List<cn.valririo.www.vo.AllianceDistributeInfo> allianceDistributeInfos = new ArrayList<>();

    /** The store's configuration under the name the sale screens use (the same holder). */
    public static ConfigHolder appConfig = configHolder;

    /** The store's working configuration and the current sale (configHolder under its other name). */
    public static ConfigHolder data = configHolder;
    /** The store's promotion coupons (synced); a member's coupon counts only when its promotion is here. */
    public static List<cn.valririo.www.vo.SdkPromotionCoupon> sdkPromotionCoupons = new ArrayList<>();
    /** Set when the sale's member was found by swiping the member card (not typed in). */
    public static boolean fromCard;
    /** The signed-in cashier's options as synced, or null. */
    public static cn.garravan.valririo.sync.entity.SyncUserOption syncUserOption;

    /** Whether the signed-in session's data is gone (the app was restarted under a screen): no cashier. */
    public static boolean isDataLost() {
        return cashierData == null;
    }

    /** How much the + and - buttons change a line of the product by: one piece. */
    public static java.math.BigDecimal getStepQty(cn.valririo.www.vo.SdkProduct sdkProduct) {
        return java.math.BigDecimal.ONE;
    }

    /** How many products each category holds (by category uid; -999: all), as the category picker counted them. */
    public static Map<Long, Long> categoryCounts = new HashMap<>();
    /** When the store areas (stalls) were last synced for a stock-flow confirmation (ms). */
    public static long lastAreaSyncTime;

    /**
     * The second list of stock-flow check modes (without the third mode) applies: the saved
     * setting scanModeTwo.
     */
    public static boolean isScanModeTwo() {
        return "1".equals(app.settings.LocationRecorder.getString("scanModeTwo", "0"));
    }

    /** The scanning camera outside the screens' own preview; null or a NoopCameraSource when there is none. */
    public static camera.CameraSource cameraSource;

    /** Turns read RFID tags into the EPC lists stock flows send. */
    public static final rfid.RfidEpcHelper rfidResolver = new rfid.RfidEpcHelper();

    /** The store area (stall) a stock flow in being checked goes to, or null. */
    public static cn.garravan.valririo.sync.entity.SyncProductAreaRule areaRule;
    /** The cashiers the session has looked up (by uid), dropped when the cashier signs out. */
    public static Map<Long, SdkCashier> cashierCache = new HashMap<>();
    /** Whether the signed-in account's data has been loaded. */
    public static boolean accountLoaded;

    /** Forgets the store users and the cashier of the session (the account sign-out). */
    public static void clearSession() {
        reset();
        currentUser = null;
        loginUser = null;
        account = null;
        loggedIn = false;
        cashierCache.clear();
    }

    // ---- a ticket's detail (HistoryOrderDetailActivity)

    /** Reverses tickets kept on the device and tells the service. */
    public static final app.history.TicketOperator ticketOperator = new app.history.TicketOperator();

    /** Whether the store has switched the pay method off (it may not be given back here). */
    public static boolean isPayMethodBlocked(Integer code) {
        SdkCustomerPayMethod method = SdkCustomerPayMethod.getSdkCustomerPayMethodWithCode(code);
        return method != null && method.getEnable() == 0;
    }
    /** Keeps the device's latest state in deviceEvents (one event a device). */
    public static void saveDeviceEvent(cn.valririo.www.otto.DeviceEvent event) {
        deviceEvents.remove(event);
        deviceEvents.add(event);
    }
    // ---- the self-service kiosk
    /** The products of the category the kiosk shows (SellingManager.loadProducts). */
    public static final List<cn.valririo.www.mo.Product> products = new ArrayList<>();
    /** The pay methods the kiosk offers the customer to choose from. */
    public static List<SdkCustomerPayMethod> customerPayMethods = new ArrayList<>();
    /** The kiosk home is open. */
    public static boolean hysActive;
    /** The advertisements of the customer screen. */
    public static List<cn.garravan.valririo.sync.entity.SyncSecondScreenAD> secondScreenAds = new ArrayList<>();
    /** The pay methods the terminal offers (the shop's pay methods). */
    public static List<SdkCustomerPayMethod> getSelectedPayMethods() {
        return payMethods;
    }
    /** The shop's pass products on sale (table passproduct, as the data sync leaves it). */
    public static List<cn.garravan.valririo.checkout.domain.PassProduct> productList = new ArrayList<>();
    public static void reloadPassProducts() {
        productList.clear();
        android.database.Cursor c = app.repo.DatabaseHelper.getDatabase().query("passproduct",
                new String[]{"uid", "productUid", "promotionRuleUid", "productName", "description", "times", "price",
                        "enable", "showInRshop", "limitEndDateTime", "usageLimitType", "usageLimitTimes"},
                null, null, null, null, "uid");
        try {
            while (c.moveToNext()) {
                cn.garravan.valririo.checkout.domain.PassProduct p = new cn.garravan.valririo.checkout.domain.PassProduct();
                p.setUid(c.getLong(0));
                p.setProductUid(c.getLong(1));
                p.setPromotionRuleUid(c.isNull(2) ? null : c.getLong(2));
                p.setProductName(c.getString(3));
                p.setDescription(c.getString(4));
                p.setTimes(c.getInt(5));
                p.setAvailableTimes(c.getInt(5));
                p.setPrice(new java.math.BigDecimal(c.getString(6) == null ? "0" : c.getString(6)));
                p.setEnable(c.getInt(7));
                p.setShowInRshop(c.isNull(8) ? null : c.getInt(8));
                p.setLimitEndDateTime(c.isNull(9) ? null : java.sql.Timestamp.valueOf(c.getString(9)));
                p.setUsageLimitType(c.getInt(10));
                p.setUsageLimitTimes(c.getInt(11));
                productList.add(p);
            }
        } finally {
            c.close();
        }
    }

    /** The WeChat face sign-in the store set up (a sign-in service this device has not: none). */
    public static Object wxFaceConfig;

    public static Object getWxFaceConfig() {
        return wxFaceConfig;
    }

    /** How a refund shares the sale's rounding: 1 gives the refunded share of it back, 0 keeps it. */
    public static int shareRoundingMode = 0;

    /** The sale a screen started: each name the code reads the current sale under points at it. */
    public static void follow(SellingManager manager) {
        sellingManager = manager;
        current = manager;
        selling = manager;
        sellingData = manager;
        configHolder.sellingData = manager.state;
        AppConfigHolder.sellingData = manager.state;
        sellingState = manager;
    }

    /** The child options of a category as grouped at sign-in (withHidden: hidden ones too; none are kept apart). */
    public List<SdkCategoryOption> getChildCategoryOptions(long categoryUid, boolean withHidden) {
        return groupedCategoryOptions == null ? null : groupedCategoryOptions.get(categoryUid);
    }

    /** The session's settings and sale (the same holder as configHolder). */
    public static ConfigHolder session = configHolder;

    /** The current sale (the selling manager's state). */
    public final app.checkout.SellingData state = SellingManager.instance.state;

    /** The cashier signed in, or null. */
    public static SdkCashier getLoginCashier() {
        return cashierData == null ? null : cashierData.getLoginCashier();
    }

    /** The products on the production list, with their quantities to produce. */
    public static List<cn.valririo.www.vo.ProduceProductVo> produceProductList = new ArrayList<>();

    /** The colour-size variants of the product being edited; the batch edit pop-up writes into them. */
    public static List<cn.valririo.www.mo.Product> colorSizeProducts = new ArrayList<>();

    /** The pay methods the older checkout lists: the shop's enabled ones (the same for a refund and a takeout). */
    public static List<SdkCustomerPayMethod> getPayMethods(boolean refund, boolean takeout) {
        List<SdkCustomerPayMethod> list = new ArrayList<>();
        fillPayMethods(null, list, false);
        return list;
    }

    // ---- the whole-order discount input (PopCheckoutDiscountInput)

    /** The current sale, as the discount input reads its mode, cart and manual wipe. */
    public static SellingManager sellingState = SellingManager.instance;
    /** The rounding the sale's total gets now (the cashier may switch it at checkout). */
    public static cn.garravan.valririo.checkout.vo.RoundingType roundingType = cn.garravan.valririo.checkout.vo.RoundingType.NONE;
    /** The shop's extended options (the manual wipe modes), or null. */
    public static cn.valririo.www.vo.SdkUserOptionExt sdkUserOptionExt;

    /** The rounding the shop set up (none without an option). */
    public static cn.garravan.valririo.checkout.vo.RoundingType cloudRoundingType(SyncUserOption option) {
        cn.garravan.valririo.checkout.vo.RoundingType[] types = cn.garravan.valririo.checkout.vo.RoundingType.values();
        int type = option == null ? 0 : option.getRoundingType();
        return type > 0 && type < types.length ? types[type] : cn.garravan.valririo.checkout.vo.RoundingType.NONE;
    }

    /** Puts the sale's rounding back to the one the shop set up. */
    public static void resetRoundingType(SyncUserOption option) {
        roundingType = cloudRoundingType(option);
    }

    /** Whether the shop rounds totals at all. */
    public static boolean isRoundingEnabled() {
        return cloudRoundingType(userOption) != cn.garravan.valririo.checkout.vo.RoundingType.NONE;
    }

    /** Set while input comes in faster than typing (a scanner or card reader). */
    public static boolean fastInput;

    // ---- wholesale billing (BillingActivity, WholeSaleActivity)

    /** The current sale (the same selling manager as sellingManager). */
    public static SellingManager selling = SellingManager.instance;

    /** The quantity a product goes into the cart with (as getDefaultQty). */
    public static BigDecimal calcProductQty(SdkProduct sdkProduct) {
        return getDefaultQty(sdkProduct);
    }

    /** Whether the product may be sold now: not when the store may not sell (the cashier is told). */
    public static boolean canSellProduct(cn.valririo.www.mo.Product product) {
        return !sellingManager.checkCanSell();
    }

    // ---- AI study (AiStudyActivity)

    /** The session's settings (the same holder as configHolder). */
    public static ConfigHolder sessionData = configHolder;

    /** The materials of each product on the production list (by product uid), for its quantity. */
    public static java.util.HashMap<Long, ArrayList<cn.valririo.www.vo.StockCost>> stockCostCache = new java.util.HashMap<>();

    /** The products the store may produce, as the production screen last loaded them. */
    public static List<cn.garravan.valririo.sync.entity.SyncSemiFinishedProduct> semiFinishedProductList = new ArrayList<>();

    /** The suppliers the outbound screens last loaded (auth/suppliers/get), or null before. */
    public static cn.valririo.www.vo.SdkSupplier[] supplierData;

    /** Tracking (the trace screen): the reader looks for the tags the screen names while it is open. */
    public static void setTracking(boolean tracking) {
        rfidDevice.setLooking(tracking);
    }

    /** The reader reads for the trace (RFID switched on there). */
    public static void startTracking() {
        rfidDevice.startRead();
    }

    public static void stopTracking() {
        rfidDevice.stopRead();
    }

    /** A copy of the store's own pay methods (customPayMethods), for a screen to narrow. */
    public static List<SdkCustomerPayMethod> getCustomerPayMethods() {
        return new ArrayList<>(customPayMethods);
    }

    /** The session's stock-taking settings; zeroCheckMode: a check commits as a zero-stock clearing (off unless set). */
    public static final CheckSettings settings = new CheckSettings();

    public static class CheckSettings {
        public boolean zeroCheckMode;
    }
}
