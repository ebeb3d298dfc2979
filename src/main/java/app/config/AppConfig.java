package app.config;

/**
 * The running app's configuration: the edition and device model it was built for, and the
 * feature switches the screens read. Screens and settings write the switches while the app runs;
 * the stored values live in AppSettings.
 */
public class AppConfig {

    /** The edition this build is made for; screens branch on it. */
    public static String deviceModel = "warehouseJob";
    /** App type: 0 retail ... 4 and 6 name other trades. */
    public static int appType = 0;
    /** Industry: 2 is clothing (products by style, colour and size). */
    public static int industryType = 0;
    /** The item code of the scale's barcodes has 5 digits (BarcodeParser); false: 7. */
    public static boolean fiveDigitPlu = true;

    public static boolean usesFiveDigitPlu() {
        return fiveDigitPlu;
    }
    /** Terminal (fixed counter) builds use the system language and fixed defaults. */
    public static boolean isTerminalMode = false;
    public static int displayMode = 0;

    public static boolean disableTakeOutOrders = false;
    public static boolean useBrandNoRule = false;
    public static boolean canSell = true;
    public static boolean guiderEnabled = false;
    public static boolean altKeyboardEnabled = false;
    public static boolean customerUseM1Card = false;
    /** How many decimals amounts are typed and shown with. */
    public static int decimalDigits = 2;

    // scales and serial ports
    public static int scaleModel = 0;
    public static String defaultScaleType = "0";
    public static String defaultSerialScalePort = "/dev/ttyS1";
    public static String defaultSerialPrinterPort = "/dev/ttyS1";
    public static String defaultSerialLabelPort = "/dev/ttyS1";
    public static String defaultSerialLedPort = "/dev/ttyS1";
    public static String defaultSelfRetailIdentificationBoxPort = "/dev/ttyS1";
    public static String defaultSelfSaleIdentificationBoxPort = "/dev/ttyS1";
    public static int replenishTicketType = 0;
    /** The text printed at the foot of each price label; empty for none. */
    public static String labelTail = "";

    // stocktaking
    /** 1: a scan adds one to the counted quantity; 0: a scan asks for the quantity. */
    public static int checkAddMode = 0;
    /** 0: a scan opens the quantity input. */
    public static int scanCheckMode = 0;
    public static int scanAddMode = 0;
    public static boolean batchEnabled = false;
    public static boolean batchCheckEnabled = false;
    /** Store-area edition: the stock-taking home offers only the store-area (or stall) check. */
    public static boolean storeAreaMode = false;
    /** The stock-taking home syncs the RFID tag bindings when the last sync is 10 minutes old. */
    public static boolean autoSyncRfidBinding = false;

    // RFID
    public static boolean rfidUseUid = false;
    public static boolean rfidOutputTagId = false;
    public static boolean epcBindingEnabled = false;
    public static boolean productEpcEnabled = false;

    // camera and AI recognition
    public static boolean cameraChecked = false;
    public static int cameraUseType = 0;
    public static int aiShowCount = 5;
    public static String foodBakeConfig = "";

    // settings screens: general options and the receipt printer
    public static boolean guiderNoticeEnabled = false;
    public static boolean customerNeedGuider = false;
    public static boolean fillTraceCodeEnabled = false;
    public static boolean standardPriceEnabled = false;
    public static boolean receiptPrinterEnabled = true;
    public static boolean printAsImage = false;
    public static boolean forcePrintAsImage = false;
    public static boolean closeInnerPrinter = false;
    public static boolean disablePing = false;
    public static boolean printLogo = true;
    /** Index into R.array.receipt_main_languages. */
    public static int mainLanguageIndex = 0;
    /** Copies printed minus one (the print-times setting's index). */
    public static int printTimes = 0;
    public static String ticketTemplate = "";

    /** Lite builds have a fixed version and fewer defaults. */
    public static boolean isLite() {
        return false;
    }

    /** Kiosk builds are self-service machines. */
    public static boolean isKioskMode() {
        return deviceModel.toLowerCase().contains("self");
    }

    /** Whether the sale quantity field takes typed input (the select screen). */
    public static boolean qtyEditable = true;
    /** Whether the sale quantity may be changed with the add and subtract buttons. */
    public static boolean splitMode = true;
    /** Whether products stopped from selling (newlyState 3) are refused. */
    public static boolean stopSellCheck = false;

    // stock flows
    /** Supplier mode: each product belongs to a supplier and stock-in goes by supplier. */
    public static boolean supplierMode = false;
    /** 1: a scan on the stock-in screen adds the product at once; 0: its quantity is asked for. */
    public static int autoAddMode = 1;
    /** Whether RFID tags are bound to products one by one (their EPCs travel with stock flows). */
    public static boolean rfidSync = false;
    /** Whether the shop keeps stock by product area. */
    public static boolean productAreaEnabled = false;

    public static boolean isAreaEnabled() {
        return productAreaEnabled;
    }

    /** Whether the settings screen's auto-adjust option is on (AppSettings.isWkAutoAdjust). */
    public static boolean autoAdjust = false;

    /** Drops what the session holds in memory from the account's data. */
    public static void clearCaches() {
        UserSession.payMethods.clear();
        UserSession.customerPayWhitelist.clear();
        UserSession.productUnitMap.clear();
        UserSession.categoryOptionMap.clear();
        UserSession.categoryOptions.clear();
        UserSession.subcategoryOptions.clear();
    }

    /** Reads the switches kept in AppSettings again. */
    public static void reloadConfig() {
        autoAdjust = app.settings.AppSettings.isWkAutoAdjust();
        waitEnabled = app.settings.AppSettings.isHangWait();
        inputCustomerCount = app.settings.AppSettings.isInputCustomerCount();
        guiderEnabled = app.settings.AppSettings.isUseGuider();
    }

    /**
     * Throws away the account's local data (the database is made empty again) and reports it done
     * on the bus with InitEvent type 6.
     */
    public static void clearAccountData() {
        app.repo.CursorUtils.restoreDatabase();
        cn.valririo.www.otto.BusProvider.getInstance().post(new cn.valririo.www.otto.InitEvent(6, 0));
    }

    /** Picking asks for the trace codes of products that need them (off: none asked). */
    public static boolean traceabilityEnabled = false;
    /** The working mode chosen in the functions list: 0 host, 1 client, 4 member payment, 6 restaurant. */
    public static int funMode = 0;
    /** The functions list offers the newer mode names (fun_new_items). */
    public static boolean newFunItemsEnabled = false;
    public static boolean altNewFunItemsEnabled = false;

    // ---- the sale screen (MainActivity)

    /** Whether a barcode no product has may be added as a new product. */
    public static boolean allowAddProduct = true;
    /** Whether a product may be opened for editing (from the new-product screen's warnings). */
    public static boolean canEditProduct = true;
    /** The sale screen's layout: 0 standard, 1 hang before checkout, 4 with the add animation. */
    public static int appMode = 0;
    /** 0 retail; 6 Chinese restaurant (its own order view); others restaurant kinds. */
    public static Integer businessType = 0;
    /** How a table's order moves to another table (0: the whole order). */
    public static int exchangeTableType = 0;
    public static boolean cashPayEnabled = true;
    /** In a stock count, 0 opens the count editor for a product, 1 counts one more at once. */
    public static int checkInputMode = 0;
    /** Whether a product stopped from selling (newlyState 3) is refused. */
    public static boolean checkStoppedSelling = true;
    /** Set while the sale screen is in its checkout mode. */
    public static boolean checkoutActive = false;
    public static boolean checkoutEnabled = true;
    /** Whether an order whose production is delayed may still be checked out. */
    public static boolean delayCheckoutEnabled = false;
    /** Table service: when the returned dishes' slip prints (0, 1: on the return; above 1: not here). */
    public static int refundPrintMode = 0;
    /** Table service: voiding an order asks for the reason. */
    public static boolean needInvalidReason = false;
    /** Table service: how orders go to the host (0 held orders, 1 the table's order, 2 the table's order in short). */
    public static int orderMode = 0;
    /** Table service: checkout goes on though dishes still wait to be weighed. */
    public static boolean skipWaitWeighCheck = false;
    /** Whether the item count bar is shown. */
    public static boolean countEnabled = false;
    /** Whether checkout opens straight from the cart (appMode 1 holds the order first otherwise). */
    public static boolean directCheckout = true;
    /** In a flow: 0 opens the add editor for a product, 1 adds one at once. */
    public static int flowAddMode = 0;
    /** Stock requests: 1 direct, 2 from a template, 0 the cashier picks. */
    public static int flowRequestMode = 0;
    public static boolean handoverSupported = true;
    public static boolean hangAllowed = true;
    /** 1: the hang button holds the order (with hangAllowed). */
    public static int hangMode = 0;
    /** Whether a client till (appMode not 0) may combine held tables for one checkout. */
    public static boolean combineAllowed = true;
    /** Whether customers' self-service table orders are taken (the self-order service: off). */
    public static boolean selfOrderEnabled = false;
    public static boolean hideMessageEntry = false;
    /** How codes are entered: 0 scanner, 1 camera. */
    public static int inputMode = 0;
    /** The label settings and template products are printed with. */
    public static int[] labelPrintOptions = new int[0];
    public static String labelPrintTemplate = "";
    /** 4: the alternative main mode. */
    public static int mainMode = 0;
    /** Whether stock requests go to the parent store (checked against its VIP service). */
    public static boolean parentFlowRequest = false;
    /** The till kind: 0 standard, 4 check-list only. */
    public static int posType = 0;
    public static int rfidMode = 0;
    /** The default cargo type of each logistics platform (-1 none: the cashier picks) and the types it offers. */
    public static int shunFengCargoType = -1;
    public static cn.valririo.www.vo.DeliverGoodsType shunFengDeliverGoodsType;
    public static int shanSongCargoType = -1;
    public static cn.valririo.www.vo.DeliverGoodsType shanSongDeliverGoodsType;
    /** Whether a barcode with "-" is searched by its first part. */
    public static boolean splitBarcodeSearch = false;
    public static boolean syncCheckDisabled = false;
    /** Whether a price changed at the till is sent to the server. */
    public static boolean uploadChangedPrice = false;

    /** Whether a takeout order handed to a logistics platform asks for its packages (count, weight). */
    public static boolean deliverPackageEnabled = true;

    /** The buy price a product goes out at: 1 its buy price, 2 its sell price, 3 its second price, 4 and 11 the last out price. */
    public static Integer buyPriceType = 1;
    /** Whether products kept by batch take their quantities from their batches. */
    public static boolean enableProductBatch = false;
    /** The screen layout the app runs in; 4 is the full-screen (immersive) layout. */
    public static int layoutMode = 0;
    // ---- hang (parked orders)
    /** Where parked orders are kept: 0 on this device, 1 on the host till, other modes on the host too. */
    /** Waiting for a table is offered when waitType is 1 and waiting is enabled (AppSettings hangWait). */
    public static int waitType = 0;
    public static boolean waitEnabled = false;
    /** A remark must be entered before an order is parked. */
    public static boolean remarkRequired = false;
    /** Whether parking to a table asks for the diner count (AppSettings keeps the choice). */
    public static boolean inputCustomerCount = true;
    /** The signed-in account is a branch (child) store of a chain. */
    public static boolean childStoreFlag = false;
    /** 1 once a cashier has signed in and the main screen opens. */
    public static int startupState = 0;
    /** 3: a cashier works on the sale screens. */
    /** The kind of device (4: the self-service terminals of the elc and tyro models). */
    public static int deviceType = 0;
    /** Stock-in with one supplier per flow: the supplier picker offers only the flow's supplier. */
    public static boolean flowInNewSingleSupplier = false;
    /** Outbound with one supplier per flow: the supplier picker offers only the flow's supplier. */
    public static boolean outboundProductSingleSupplier = false;
    /** Whether the cashier may add product categories. */
    public static boolean hasAuth = false;

    /** The shop's region; 0 the default region (where the card terminal payment is offered). */
    public static int region = 0;
    /** Whether an order left on credit needs the customer's credit (checkout). */
    public static boolean creditCheckEnabled = false;

    // ---- the checkout's settings (CheckoutNewActivity)

    /** A guider may be credited with a sale, and must be when guiderRequired. */
    public static boolean useGuider = true;
    public static boolean guiderRequired = false;
    /** Travellers (customers passing through) may be turned into members at checkout. */
    public static boolean travelCustomerEnabled = false;
    /** An outside pay app is started for the payments (none in this edition). */
    public static boolean payLaunchEnabled = false;
    /** The checkout's settings sent with each ticket. */
    public static String checkoutConfig;
    /** 1: the products of each sale are kept for the quick-pick list. */
    public static int saveProductsMode = 0;
    /** Set while a checkout asks for the pay tip; cleared once it was shown. */
    public static boolean checkoutFlag = true;
    /** Group-buy coupons count at their booked amount only (without their discount). */
    public static boolean couponBookAmountOnly = false;
    /** The checkout opens in single pay (one pay method) rather than combined pay. */
    public static boolean singlePayMode = true;
    public static boolean remarkEnabled = true;
    /** Coupons do not count as a discount of the order. */
    public static boolean disableCouponDiscount = false;
    /** A tip about paying is shown before the first payment. */
    public static boolean payTipEnabled = false;
    /** The pay methods are locked to the ones set up for the till. */
    public static boolean payLockEnabled = false;
    public static boolean hidePreTicketPrint = false;
    /** The member picks a shopping card at checkout. */
    public static boolean shoppingCardSelectEnabled = false;
    /** The Adyen terminal's setting; empty when none is set up. */
    public static String adyenSetting = "";
    /** The cart is kept when the checkout is left without paying. */
    public static boolean keepSellingDataOnExit = false;
    /** Online payments go through the newer pay screen. */
    public static boolean useNewOnlinePay = true;
    /** Pay methods other than cash may be used. */
    public static boolean nonCashPayEnabled = true;
    /** Combined pay is switched off for the till. */
    public static boolean multiPayDisabled = false;
    /** Whether members may be edited on this device (the cashier's authority is checked too). */
    public static boolean allowEditCustomer = true;
    /** Members may be recharged only in the store that created them. */
    public static boolean rechargeOnlyInCreatedStore = false;
    /** Whether members may exchange points in the points mall. */
    public static boolean pointExchangeEnabled = true;
    /** A stocktake sends each count in the unit it was counted in (else in the base unit). */
    public static boolean useBaseUnitStock = false;
    /** Sale adjustments are cleared off the main thread after the sales of a plan are fetched. */
    public static boolean asyncStockRefresh = false;
    /** Whether products the store stopped selling (newly state 3) are refused on the sale screens. */
    public static boolean stopSellingEnabled = false;
    // ---- held orders (HangOrderDetailActivity, PopHangProductOperateActivity)

    /** Where held orders are kept: 0 on this till, 1 on the host till of the shop's network (a client till). */
    public static int mode = 0;
    /** Whether a client till may check out held orders itself. */
    public static boolean clientCheckoutEnabled = false;
    /** Whether held orders of tables are also kept on the service (several tills share the tables). */
    public static boolean multiTableEnabled = false;
    /** How the kitchen is printed to: 1 no kitchen calls from the held order. */
    public static int kitchenPrintType = 0;
    /** Whether kitchen printing goes by the products set up for it (ProductCountDao), not by product attributes. */
    public static boolean printByProductTable = false;

    /** Whether the daily statement may cover a month (31 days) rather than 3 days. */
    public static boolean summaryMonthMode = false;

    /** Whether other stores' stock figures are shown (else only this store's own). */
    public static boolean showAllStock = false;

    /** The table receipt printer's settings while the app runs: 58 mm paper, where it prints (0 receipt printer, 1 its own), copies. */
    public static boolean w58Enabled = false;
    public static int tableUseType = 0;
    public static int printCount = 1;

    /** The receipt paper's width while the app runs, "58mm" or "80mm". */
    public static String paperWidth = "80mm";
    /** Whether the store charges no service fee (the checkout then leaves it out of the non-discountable amount). */
    public static boolean serviceFeeExempt = false;

    /** The quick remark tags the cashier set up for orders (at most 10), as AppSettings keeps them. */
    public static String[] remarkQuickInputTags = new String[0];

    /** Whether discounts are shown as percent off (10) rather than percent paid (90). */
    public static boolean discountShownAsOff = false;
    /** Whether a reversal must give a reason. */
    public static boolean requireReverseReason = false;
    /** Whether a reversal must give a reason. */
    /** Whether discounts are shown as percent off (10) rather than percent paid (90). */
    /** Members' recharges: commission goes to several guiders at once (else one guider). */
    public static boolean saleGuiderMode = false;
    /** Members recharge only by the store's charge rules (no amount keyed in). */
    public static boolean useChargeRuleOnly = false;
    /** Scanned payments go through the unified online pay call. */
    public static boolean useUnifiedPay = false;
    /** Members' recharges are credited to the head account: only pay methods bound to it are taken. */
    public static boolean customerRechargeToTopUser = false;
    /** The recharge's default pay method skips methods not bound to a pay account. */
    public static boolean hideUnboundPayMethods = false;
    // ---- products and label printing

    /** Whether products may be edited on this device (a disabled product found by a search offers its editor). */
    public static boolean productEditEnabled = true;
    /** Whether products may be added on this device (an unknown barcode offers the new-product screen). */
    public static boolean productAddAllowed = true;
    /** The fields an extended product search covers (0: the default fields). */
    public static int productSearchConfig = 0;
    /** Label printing shows the price-label mode (weighed products' labels) rather than plain labels. */
    public static boolean priceLabelMode = false;
    /** Labels print with the new template kind (label type 2) rather than the old one (label type 0). */
    public static boolean useNewLabelTemplate = false;
    /** The template chosen for each kind; null until one is chosen. */
    public static cn.valririo.www.vo.SdkLabelPrintingTemplate newLabelTemplate;
    public static cn.valririo.www.vo.SdkLabelPrintingTemplate oldLabelTemplate;
    /** The blank space between two labels (the value of AppSettings.getLabelSpace()). */
    public static int labelSpaceCount = 2;
    /** The price-label template chosen (price label mode); null until one is chosen. */
    public static cn.valririo.www.vo.SdkLabelPrintingTemplate priceLabelTemplate;
    /** Which of the label contents (array label_content: name, barcode, price, specification) a label shows. */
    public static boolean[] labelContentChecked = {true, true, true, false};
    /** The barcode a product label prints: 0 the product's barcode, 1 a weighed product's with its weight (grams, 5 digits) after it. */
    public static int labelBarcodeType = 0;
    /** How a label's amounts are rounded: the ordinal of checkout.vo.RoundingType (0: not rounded). */
    public static int amountRoundingType = 0;
    /** Weighed products' labels show their weight and price in weightUnitName (0: in the product's own unit). */
    public static int weightUnitType = 0;
    public static String weightUnitName = "kg";
    /** Labels list the member categories' own prices (table productcustomerprice). */
    public static boolean customerCategoryPriceEnabled = false;
    /** Batch products keep their stock by batch: a discard takes it from the chosen batches. */
    public static boolean batchStockEnabled = false;
    /** Case products (attribute9 "5") may be unpacked into their units. */
    public static boolean caseProductEnabled = false;
    public static boolean caseModeEnabled = false;

    /** A shop of one store only (no chain): trace codes may then also be collected for transfers. */
    public static boolean isSingleStoreMode = false;
    // ---- online orders
    /** Weighed lines of online orders are weighed again before checkout. */
    public static boolean fnWeight = false;
    /** A received online order is printed with its combos' lines. */
    public static boolean webOrderPrintComboDetail = false;
    /** Orders for self pickup are accepted on their own too. */
    public static boolean autoAcceptIncludeSelfDelivery = false;
    /** The store may not receive takeout orders (its plan has none). */
    public static boolean takeoutReceiveForbidden = false;

    /** The verification screen offers every kind (coupons too), not only the usual ones. */
    public static boolean allVerificationItems = false;

    /** The receipt printer answered its last check (mark numbers are read again when it did not). */
    public static boolean isPrinterReady = true;

    /** The signed-in cashier may sell (the account's plan allows sales). */
    public static boolean canSale = true;

    // ---- adding members
    /** A new member whose phone another member has already is refused (no "add anyway"). */
    public static boolean forbidSamePhoneAdd = false;
    /** Members' credit is not shown on this till. */
    public static boolean customerCreditHidden = false;
    /** Members' credit may not be granted from this till. */
    public static boolean customerCreditRestricted = false;

    /** A coupon made for a member is taken only with that member on the sale. */
    public static boolean requireCustomerCheck = false;
    /** The card terminal's merchant account; empty when the shop has none. */
    public static String adyenAccount = "";

    // ---- a member's balance pay at checkout (CheckoutBalanceHelper); the store's member settings
    /** The member discount applies only when the balance pays. */
    public static boolean customerDiscountOnlyForBalance;
    /** The amount a member's balance must keep, or null. */
    public static cn.valririo.www.mo.CustomerDepositRule customerDepositRule;
    /** A short balance always offers a recharge (also when the pay was not tapped). */
    public static boolean alwaysPromptRecharge;
    /** When the member's password and an SMS code are asked for; null when not set up. */
    public static cn.valririo.www.mo.CustomerPasswordVerifyConfig customerPasswordVerifyConfig;
    public static cn.valririo.www.mo.CustomerConsumeSmsVerifyConfig customerConsumeSmsVerifyConfig;
    /** The second check (a second password, its SMS code). */
    public static boolean secondPasswordVerify;
    public static cn.valririo.www.mo.CustomerConsumeSmsVerifyConfig secondSmsVerifyConfig;

    /** Shopping cards pay per product (their rules name the products). */
    public static boolean shoppingCardByProduct;

    /** Forgets the signed-in account kept in the settings (account sign-out). */
    public static void clearAccountConfig() {
        app.settings.AppSettings.clearSyncAccount();
    }

    /** Drops the store's data held in memory (account sign-out). */
    public static void clearStoreConfig() {
        clearCaches();
    }

    /** Whether the store's products may be edited on this device. */
    public static boolean editProductEnabled = true;
    /** Whether a branch account's paid services follow its head office's configuration. */
    public static boolean useParentVipConfig = false;
    // ---- the store's top-level configs (OrderServiceClient)
    /** Config 1131: an empty value or "1" enables, any other value disables. */
    public static boolean userConfigEnabled = true;

    // ---- card terminal payments (AdyenPayActivity)
    /** Print the card terminal's pay result after a card payment. */
    public static boolean notifyAdyenPayResult = false;
    /** The card terminal's serial set up for this till; empty when none. */
    public static String adyenTerminalSn = "";
    /** How a ticket gets its mark number: 0 the next number of the till's counter, else the sale's own. */
    public static int markNoMode = 0;
    /** The sale's selling mode the ticket records (0 normal). */
    public static int sellingMode = 0;
    /** The self-service cart may go to payment with no pay method and no coupon set up. */
    public static boolean allowEmptyPayment = false;
    /** Receipts and ticket details leave the tax out (it stays in the discount figure). */
    public static boolean hideTaxFee = false;
    // ---- the product detail screen (ProductDetailActivity)

    /** Weight already counted in the cart is taken off the scale's reading. */
    public static boolean subtractScaleQtySum = false;
    /** How a scale reading is shown: 7 with three decimals. */
    public static int scaleQtyFormat = 0;
    /** A scale reading (in kg) is converted into the product's own weight unit. */
    public static boolean convertScaleUnit = false;

    // ---- the store picker of a transfer (StoreSelectorActivity)

    /** The account is a chain: the stores come from the chain's store list. */
    public static boolean chainStoreMode = false;
    /** A return lists the stores of user type 0 too. */
    public static boolean showZeroTypeStores = false;
    /** Stores of user type 0 are listed (under the 1800 edition's filter). */
    public static boolean allowZeroType = false;
    /** Stock flows between stores: counted quantities may be keyed in (the saved setting syncFlowEdit). */
    public static boolean editCheckQtyOn = false;
    /** Stock flows between stores: the refuse button is hidden. */
    public static boolean hideRefuseBtn = false;
    /** Stock flows between stores are kept on the device (the saved setting enableFlowSync). */
    public static boolean flowSyncEnabled = true;
    /** The account belongs to a group of stores: flows name the group's stores. */
    public static boolean useUserGroups = false;

    /** Stock flows in from another store: a reason may be given for changed quantities. */
    public static boolean flowInRemarkEnabled = false;
    /** Stock flows in from another store: a reason is required for changed quantities. */
    public static boolean flowInReasonRequired = false;
    /** Tables open without asking the number of guests (a store setting, off by default). */
    public static boolean skipPeopleCount = false;

    /** A returned or given dish, and a deleted table order, need a reason (store settings, off by default). */
    public static boolean refundReasonRequired = false;
    public static boolean giftReasonRequired = false;
    /** Whether the cashier is reminded to enter the logistics information before shipping an order with a shipping template. */
    public static boolean shipmentWarnEnabled = true;

    /** Whether this host till prints for its clients: 0 no, 1 the kitchen receipts, 2 every receipt (AppSettings.getUseHostPrinter keeps it). */
    public static int hostPrintType = 0;

    /** What labels print, while the app runs (AppSettings keeps them): barcode, time, shelf life, delivery type, end text, day sequence. */
    public static boolean labelPrintBarcode = false;
    public static boolean labelPrintDatetime = false;
    public static boolean labelPrintShelfLife = false;
    public static boolean labelPrintDeliveryType = false;
    public static boolean labelPrintEnd = false;
    public static boolean labelPrintDaySeq = false;
    /** Labels print upside down (the second label printer follows the first). */
    public static boolean reversePrint = false;
    public static boolean reversePrintSecond = false;
    /** The label printer's kind (index into the label_type array). */
    public static int labelTypeIndex = 0;
    /** The label template the label printer prints with (chosen in its settings or on the print screen); null until one is chosen. */
    public static cn.valririo.www.vo.SdkLabelPrintingTemplate template;

    // ---- a ticket's detail: refund and reverse (HistoryOrderDetailActivity)
    /** The card terminal's settings (none: its payments cannot be given back). */
    public static String adyenConfig;
    /** Whether tickets sold before the last handover may be refunded, or reversed. */
    public static boolean allowRefundBeforeHandover = true;
    public static boolean allowReverseBeforeHandover = true;
    /** 4: the store sells through another business (refunds only on the tyro and self-retail devices). */
    public static int businessMode = 0;
    /** Whether an unknown online payment's state is asked of the pay service before it is completed by hand. */
    public static boolean payStatusQueryEnabled = false;
    /** Whether a ticket completed later prints the customer's receipt. */
    public static boolean printReceiptEnabled = true;
    /** Whether a sale may be refunded only once. */
    public static boolean refundOnceOnly = false;
    /** Whether prices include the tax. */
    public static boolean taxIncluded = false;
    /** Whether web order payments are given back through the order service. */
    public static boolean useOrderServiceRefund = false;
    /** How platform orders may be refunded: "0" refundable (not when paid by code 96), "1" or none not. */
    public static String ziyingPlatformRefundMode;

    /** How a table's invoice is printed: 2 at once on the receipt printer, else as a print job on the bus. */
    public static int printMode = 0;
    // ---- the self-service kiosk (HysMainActivity)
    /** The kiosk is running. */
    public static boolean hysEnabled;
    /** The Adyen terminal the kiosk pays on; empty when none. */
    public static String adyenTerminalId = "";
    /** The payment region of the card terminal ("tyro" for Tyro terminals); empty for none. */
    public static String paymentRegion = "";
    /** A pay method of the shop's own is set up for the kiosk. */
    public static boolean customPayEnabled;
    /** The account may sell. */
    public static boolean saleEnabled = true;
    /** The kiosk asks the service for the stock before it takes payment. */
    public static boolean stockCheckEnabled;
    /** Online payments (pay codes 11, 13, the open pay methods) go through the pay service's own flow
     * (OnlinePayHelper); off, through the unified scan-pay call. */
    public static boolean onlinePayEnabled = false;
    /** How long (ms) the kiosk waits before paying again when the pay service gave no answer in time. */
    public static long onlinePayRetryDelay = 5000;
    /** A member may pay only up to the balance: a sale above it takes no balance. */
    public static boolean customerConsumeLimit;
    /** A WeChat (code 13) or other pay code is first used to find the member it belongs to. */
    public static boolean authCodeToCustomer;
    public static boolean wxCodeToCustomer;
    /** The ticket options the shop set (handed to the ticket as they are). */
    public static String ticketOption;
    /** The kiosk's editions: the full one and the advanced one (their settings show more; the mode is fixed). */
    public static boolean hysFullMode;
    public static boolean hysAdvancedMode;
    /** The kiosk's first order number (the not-used text when none) and whether it skips the table number. */
    public static String hysStartNumValue;
    public static boolean hysNoDwdhEnabled;
    /** What the kiosk asks when no table or mark number is entered (AppSettings.getNoInputIndex). */
    public static int noInputIndex;
    /** Whether the host till prints its client tills' orders (AppSettings.setHostPrintClient). */
    public static boolean hostPrintClient;

    /** Hides, rather than disables, the stocktake's "take off the sold quantity" button once used (off: it stays, disabled). */
    public static boolean hideSubQtyBtn = false;

    /** A traced product's refund counts as many as the trace codes scanned for it. */
    public static boolean traceCodeCountAsQty = false;
    /** The tax on a service fee is added to what is refunded with it. */
    public static boolean serviceFeeTaxable = false;
    /** A refund is checked by the service before it is made. */
    public static boolean validateRefundOnServer = false;
    /** A web order's goods are refunded through the order service. */
    public static boolean refundWebOrderByOrderCenter = false;
    /** A batch product's stock-in quantity fills its batch by itself (one batch of the day). */
    public static boolean batchQtyEnabled = false;
    /** How a stock-in batch is dated: 0 and 3 by today, 1 by a picked date, 2 by a picked production date (expiry from the shelf life). */
    public static int batchNoMode = 0;
    /** How the till runs; in run mode 4 a tap on the refund mode's product list adds nothing. */
    public static int runMode = 0;
    /** A storage area is picked before a receive-material request is received. */
    public static boolean selectProductAreaOnReceive = false;

    /** The scale settings (ScaleSettingActivity), read from AppSettings by loadScaleConfig. */
    public static boolean scaleContinueMode = false;
    public static boolean scaleUnitExchange = false;
    public static int scaleUnitIndex = 0;
    public static int showScaleUnitIndex = 0;
    /** Scale barcodes are read in the formats the cloud sets (SyncDataFormatManager) rather than the one picked on the device. */
    public static boolean useCloudBarcodeFormat = false;
    /** With the cloud formats: whether a scale barcode's check digit is verified, the weighing flag and the piece format. */
    public static boolean weighingBarcodeVerification = false;
    public static String preWeighIdentificationCode;
    public static app.repo.SdkPieceFormat sdkPieceFormat;

    public static void loadScaleConfig() {
        scaleContinueMode = app.settings.AppSettings.isScaleContinueMode();
        scaleUnitExchange = app.settings.AppSettings.isScaleUnitExchange();
        scaleUnitIndex = app.settings.AppSettings.getScaleUnit();
        showScaleUnitIndex = app.settings.AppSettings.getShowScaleUnit();
    }

    /** Forgets the signed-out account and the store's data held in memory (the account logs out). */
    public static void resetLocal() {
        clearAccountConfig();
        clearStoreConfig();
    }

    /** The serial ports offered first: the charging machine's and the serial scale's defaults. */
    public static final String DEFAULT_PORT_1 = "/dev/ttyS0";
    public static final String DEFAULT_PORT_2 = "/dev/ttyS1";

    /** Price-label collecting: 1 a scanned product is added at once, else it is shown first (setting priceLabelCollectProductMode). */
    public static int priceLabelAddMode = 1;

    /** A group-buy coupon is used at most once an order (the second coupon service's search clamps it). */
    public static boolean limitTuangouToOne;

    /** Whether a table opened starts with as many guests as it seats. */
    public static boolean fillPeopleBySeatingQuantity = false;

    /** A coupon made for a member may be used only with that member on the sale (the store's setting). */
    public static boolean checkCouponCustomer = false;

    /** The pay method (by name) a kiosk with a card terminal takes when the customer is not offered a choice; empty for none. */
    public static String defaultPayType = "";

    /** The coupon choice: outer platform (Douyin) coupons taken, a member's coupons of one promotion merged. */
    public static boolean douyinCouponEnabled = false;
    public static boolean mergeCouponEnabled = false;

    /** Whether the account may query the chain's other stores' stock at all. */
    public static boolean hasChainStockAuth = false;

    // ---- the older checkout (CheckoutActivity)
    /** "OK" first asks for the remark and mark number form. */
    public static boolean detailPayEnabled = false;
    /** A member with a password types it before paying, also when the balance does not pay. */
    public static boolean customerPasswordEnabled = false;
    /** The text put before a ticket's mark number. */
    public static String markNoPrefix = "";
    /** Above 0 the checkout offers the mall's membership (an outer customer). */
    public static int outerCustomerMode = 0;
    /** How amounts are keyed at checkout: in modes 3 and 4 the amount received cannot be typed; 0 and 1 check the balance pay. */
    public static int payInputMode = 0;
    /** Whether the checkout prints the receipt (the till's stored choice, AppSettings.isPrintCheckout). */
    public static boolean printEnabled = true;
    /** The sale screen refreshes its cart once the checkout is left by its refresh button. */
    public static boolean refreshOnExit = false;
    /** Whether the checkout shows the mark number (table) entry. */
    public static boolean showNumber = false;
    /** Whether the sale screen keeps the cart's stock up to date (the checkout stops it while open). */
    public static boolean stockFlag = false;

    /** Set while wiping the total is locked (the cashier may not switch it). */
    public static int wipeZeroLock = 0;

    /** The member search at checkout looks a member up by the exact number only. */
    public static boolean useNumberSearch = false;
    /** A member search that finds none offers to add one (unless the search mode is 3 or 4). */
    public static boolean allowAddCustomer = false;
    /** How members are searched (3 and 4 offer no adding). */
    public static int customerSearchMode = 0;

    // ---- AI study (AiStudyActivity)

    /** The recognition mode set in the AI settings (0: none). */
    public static int aiRecognitionMode = 0;
    /** The shop's bakery recognition settings a bakery request is made with; null: none set. */
    public static Object foodBakeParam;

    /** How a scanned product joins the outbound list: 1 one more at once, 0 through its quantity pop-up. */
    public static int scanMode = 0;

    /** An outbound is always a return to a supplier (its type cannot be chosen). */
    public static boolean isFixedOutboundType = false;

    /** A cash income or expense needs at least one photo; expenses may be marked paid in advance. */
    public static boolean requireIncomeExpensePhoto = false;
    public static boolean advancePaymentEnabled = false;

    /** Whether UHF RFID tags (type 9 input) are taken as products' tags; loaded by no code, so off unless set. */
    public static boolean uhfRfidEnabled = false;

    /** Data collecting: each collected line is also printed (barcode and quantity). */
    public static boolean printCollectResult = false;
    /** Tobacco trade / a tobacco store: product specs leave out the second attribute (off unless set). */
    public static boolean tobaccoIndustry = false;
    public static boolean tobaccoStore = false;
    /** Product lists show a product's specification before its packing spec (off unless set). */
    public static boolean showSpecification = false;

    /** How a scanned product joins a stock-in from the scanner screen: 1 one more at once, 0 through its check screen. */
    public static int flowScanMode = 0;
    /** A product takes no more trace codes than its quantity (off unless set). */
    public static boolean traceCodeQtyLimit = false;
    /** Stocktaking of plan type -9990: a count above the product's stock is refused (off unless set). */
    public static boolean checkStockLimit = false;
}
