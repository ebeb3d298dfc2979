package app.repo

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import cn.valririo.www.app.ManagerApp

/**
 * The app's local database. The data sync fills the synced tables under the names used here;
 * the stock-taking tables hold what the cashier counts until it is submitted.
 */
object DatabaseHelper {
    const val DATABASE_NAME = "pos.db"
    const val DATABASE_VERSION = 1

    /**
     * Every table the code reads or writes, with the columns it uses.
     */
    @JvmField
    val SCHEMA: List<String> = listOf(
        "CREATE TABLE IF NOT EXISTS product (uid INTEGER PRIMARY KEY, categoryUid INTEGER DEFAULT 0, name VARCHAR, barcode VARCHAR, " +
            "sellPrice DECIMAL(16,4), buyPrice DECIMAL(16,4), stock DECIMAL(16,4), enable INTEGER DEFAULT 1, noStock INTEGER DEFAULT 0, " +
            "isCaseProduct INTEGER DEFAULT 0, pinyin VARCHAR, attribute1 VARCHAR, attribute2 VARCHAR, attribute4 VARCHAR, attribute5 VARCHAR, attribute8 VARCHAR, updatedDatetime DATETIME, isGift INTEGER DEFAULT 0)",
        // Case (package) products: how many of which item one case holds; extra barcodes of products.
        "CREATE TABLE IF NOT EXISTS caseproductitem (uid INTEGER PRIMARY KEY, caseProductUid INTEGER NOT NULL, caseItemProductUid INTEGER NOT NULL, " +
            "caseItemProductQuantity DECIMAL(16,4))",
        "CREATE TABLE IF NOT EXISTS productextbarcodes (uid INTEGER PRIMARY KEY, productUid INTEGER NOT NULL, extBarcode VARCHAR)",
        // Quantities a warehouse screen keeps for an order until it is submitted (PurchaseOrderItemHoldDao reads by column index).
        "CREATE TABLE IF NOT EXISTS purchaseOrderItemHold (id INTEGER PRIMARY KEY AUTOINCREMENT,purchaseOrderId INTEGER,barcode VARCHAR,quantity DECIMAL(10,5),giftQuantity DECIMAL(10,5))",
        "CREATE TABLE IF NOT EXISTS category (uid INTEGER PRIMARY KEY, parentUid INTEGER DEFAULT 0, name VARCHAR, enable INTEGER DEFAULT 1)",
        "CREATE TABLE IF NOT EXISTS productcommonattribute (productUid INTEGER PRIMARY KEY, brandUid INTEGER DEFAULT 0, enableBatch INTEGER DEFAULT 0, " +
            "specProductOrder INTEGER, enableSN INTEGER DEFAULT 0, limitMinSellPrice DECIMAL(16,4), weight DECIMAL(16,4), enableTraceCode INTEGER DEFAULT 0, stockPosition VARCHAR, userId INTEGER, " +
            "pluCode VARCHAR, isBarcodeScale INTEGER)",
        "CREATE TABLE IF NOT EXISTS productbrand (uid INTEGER PRIMARY KEY, name VARCHAR, enable INTEGER DEFAULT 1)",
        "CREATE TABLE IF NOT EXISTS producttag (uid INTEGER PRIMARY KEY, groupUid INTEGER DEFAULT 0, name VARCHAR, enable INTEGER DEFAULT 1)",
        // Product tag groups (groupType 0: several tags may be chosen); a new product's defaults by category; where a product is
        // offered (hidden from the online shop, the kiosk); clothing label facts.
        "CREATE TABLE IF NOT EXISTS producttaggroup (uid INTEGER PRIMARY KEY, userId INTEGER, name VARCHAR, groupType INTEGER)",
        "CREATE TABLE IF NOT EXISTS categorydefaultsetting (categoryUid INTEGER PRIMARY KEY, userId INTEGER, isFixedProduct INTEGER DEFAULT 0, " +
            "isNeedWeighing INTEGER DEFAULT 0, isPriceNow INTEGER DEFAULT 0, isNoStock INTEGER DEFAULT 0, isHideInPos INTEGER DEFAULT 0, " +
            "isHideInSelfServiceKiosk INTEGER DEFAULT 0, isGiftProduct INTEGER DEFAULT 0)",
        "CREATE TABLE IF NOT EXISTS productoption (productUid INTEGER PRIMARY KEY, userId INTEGER, hideFromEShop INTEGER, hideFromSelfService INTEGER)",
        "CREATE TABLE IF NOT EXISTS productattributeforclothing (productUid INTEGER PRIMARY KEY, userId INTEGER, material VARCHAR, originalPlace VARCHAR, " +
            "performStandard VARCHAR, stc VARCHAR)",
        "CREATE TABLE IF NOT EXISTS producttagmapping (productUid INTEGER NOT NULL, productTagUid INTEGER NOT NULL, UNIQUE(productUid, productTagUid))",
        "CREATE TABLE IF NOT EXISTS productimage (uid INTEGER PRIMARY KEY, productUid INTEGER, barcode VARCHAR, path VARCHAR, isCover INTEGER DEFAULT 0)",
        "CREATE TABLE IF NOT EXISTS productstock (productUid INTEGER PRIMARY KEY, stock DECIMAL(16,4), planUid INTEGER DEFAULT 0)",
        "CREATE TABLE IF NOT EXISTS productBatch (uid INTEGER PRIMARY KEY, productUid INTEGER NOT NULL, batchNo VARCHAR, currentStock DECIMAL(16,4), enabled INTEGER DEFAULT 1, productionDate VARCHAR, expiryDate VARCHAR, supplierUid INTEGER DEFAULT 0)",
        "CREATE TABLE IF NOT EXISTS productunit (uid INTEGER PRIMARY KEY, name VARCHAR, enable INTEGER DEFAULT 1)",
        "CREATE TABLE IF NOT EXISTS productunitexchange (uid INTEGER PRIMARY KEY, productUid INTEGER, productUnitUid INTEGER, exchangeQuantity DECIMAL(16,4))",
        "CREATE TABLE IF NOT EXISTS productarearule (uid INTEGER PRIMARY KEY, name VARCHAR)",
        "CREATE TABLE IF NOT EXISTS ProductAreaStock (productUid INTEGER NOT NULL, areaUid INTEGER NOT NULL, stock DECIMAL(16,4), UNIQUE(productUid, areaUid))",
        "CREATE TABLE IF NOT EXISTS StallCheckTaskProduct (productUid INTEGER PRIMARY KEY)",
        "CREATE TABLE IF NOT EXISTS userbrandnorule (uid INTEGER PRIMARY KEY, prefixType INTEGER DEFAULT 0, prefix VARCHAR, posPrefix VARCHAR, " +
            "prefixStatus INTEGER DEFAULT 0, startBrandNo VARCHAR, endBrandNo VARCHAR, enable INTEGER DEFAULT 1)",
        "CREATE TABLE IF NOT EXISTS stocktakingtemplate (uid INTEGER PRIMARY KEY, name VARCHAR, execTimeType INTEGER, weekDayOptions VARCHAR, " +
            "hourMinuteBegin VARCHAR, hourMinuteEnd VARCHAR, isNoFinishSfAllowTaking INTEGER, productOrderBy VARCHAR)",
        "CREATE TABLE IF NOT EXISTS stocktakingtemplateselectionruleitem (uid INTEGER PRIMARY KEY, templateUid INTEGER NOT NULL, entityType VARCHAR, " +
            "entityKey INTEGER, includeType INTEGER DEFAULT 1, productUnitUid INTEGER)",
        "CREATE TABLE IF NOT EXISTS stocktakingitem (uid INTEGER PRIMARY KEY, stockTakingUid INTEGER, productUid INTEGER NOT NULL, newStock DECIMAL(16,4), takingStockUnitUid INTEGER)",
        "CREATE TABLE IF NOT EXISTS StockTakingProductBatchItem (uid INTEGER PRIMARY KEY, stockTakingUid INTEGER, productUid INTEGER NOT NULL, productBatchNo VARCHAR, newStock DECIMAL(16,4))",
        // Rows the cashier counts in the running plan (one per plan, participant and product), and the lines of
        // the stock flows between stores (by syncUid; data holds the whole line as JSON).
        "CREATE TABLE IF NOT EXISTS productCK (id INTEGER PRIMARY KEY AUTOINCREMENT, planUid INTEGER NOT NULL, participantUid INTEGER NOT NULL, " +
            "uid INTEGER NOT NULL, syncUid INTEGER DEFAULT 0, updateStock DECIMAL(16,4), productUnitUid INTEGER, productUnitName VARCHAR, " +
            "adjustType INTEGER DEFAULT 0, rfidCardEpcs TEXT, updateTime DATETIME, stockFlowOrderNo VARCHAR, data TEXT)",
        // The screens that only read the counted rows name the same table product_check.
        "CREATE VIEW IF NOT EXISTS product_check AS SELECT * FROM productCK",
        "CREATE TABLE IF NOT EXISTS stocktakingplanproductbatchstockitem (id INTEGER PRIMARY KEY AUTOINCREMENT, stockTakingPlanUid INTEGER NOT NULL, " +
            "participantUid INTEGER NOT NULL, productUid INTEGER NOT NULL, productBatchNo VARCHAR, takingStock DECIMAL(16,4), takingStockUnitUid INTEGER, " +
            "baseUnitStock DECIMAL(16,4), oldStock DECIMAL(16,4), adjustType INTEGER DEFAULT 0)",
        "CREATE TABLE IF NOT EXISTS productselladjust (id INTEGER PRIMARY KEY AUTOINCREMENT, productUid INTEGER NOT NULL, subQty DECIMAL(16,4), " +
            "adjustQty DECIMAL(16,4), hasSub INTEGER DEFAULT 0, productUnitUid INTEGER, productUnitName VARCHAR, batchNo VARCHAR, datetime DATETIME, " +
            "auto INTEGER DEFAULT 0)",
        // Counts per unit and batch (0: none) in the running plan.
        "CREATE TABLE IF NOT EXISTS productcheckext (id INTEGER PRIMARY KEY AUTOINCREMENT, planUid INTEGER NOT NULL, participantUid INTEGER NOT NULL, " +
            "productUid INTEGER NOT NULL, unitStock DECIMAL(16,4), unitUid INTEGER DEFAULT 0, batchUid INTEGER DEFAULT 0, " +
            "UNIQUE(planUid, participantUid, productUid, unitUid, batchUid))",
        "CREATE TABLE IF NOT EXISTS categoryoption (uid INTEGER PRIMARY KEY, categoryUid INTEGER NOT NULL)",
        // Sales fetched for a stock-taking: product sale history, and what sold within the plan's time range.
        "CREATE TABLE IF NOT EXISTS saleProductHistory (id INTEGER PRIMARY KEY AUTOINCREMENT, productUid INTEGER NOT NULL, qty DECIMAL(16,4), datetime DATETIME, " +
            "sn VARCHAR, batchNo VARCHAR)",
        "CREATE TABLE IF NOT EXISTS planSaleProduct (productUid INTEGER PRIMARY KEY, sellQty DECIMAL(16,4))",
        "CREATE TABLE IF NOT EXISTS planSaleBatch (productUid INTEGER NOT NULL, batchNo VARCHAR, sellQty DECIMAL(16,4), UNIQUE(productUid, batchNo))",
        // Till: ticket lines sold on this device, shifts, appointments, coupons, subsidies.
        "CREATE TABLE IF NOT EXISTS orderitem (id INTEGER PRIMARY KEY AUTOINCREMENT, orderId INTEGER NOT NULL, customerFormOrderId INTEGER DEFAULT 0, " +
            "cashierUid INTEGER, datetime DATETIME, productUid INTEGER, qty DECIMAL(16,4), amount DECIMAL(16,4), promotionRuleUid INTEGER DEFAULT 0, " +
            "promotionName VARCHAR, discountAmount DECIMAL(16,4))",
        "CREATE TABLE IF NOT EXISTS cashier (uid INTEGER PRIMARY KEY, name VARCHAR, jobNumber VARCHAR, password VARCHAR, enable INTEGER DEFAULT 1, data TEXT)",
        "CREATE TABLE IF NOT EXISTS handover (id INTEGER PRIMARY KEY AUTOINCREMENT, cashierUid INTEGER DEFAULT 0, action INTEGER DEFAULT 0, " +
            "startDatetime DATETIME, endDatetime DATETIME, status INTEGER DEFAULT 0, data TEXT, updateTime DATETIME)",
        "CREATE TABLE IF NOT EXISTS appointment (uid INTEGER PRIMARY KEY, orderId INTEGER, payments TEXT, status INTEGER DEFAULT 0)",
        "CREATE TABLE IF NOT EXISTS promotionCoupon (uid INTEGER PRIMARY KEY, name VARCHAR, payMethodCode INTEGER, enable INTEGER DEFAULT 1, " +
            "userId INTEGER, startDate VARCHAR, endDate VARCHAR, avaliableBeginTime VARCHAR, avaliableEndTime VARCHAR, description VARCHAR, " +
            "enableCustomCode INTEGER DEFAULT 0, customCode VARCHAR, customCodeCategoryUid INTEGER, assignCashier INTEGER DEFAULT 0, assignCashierUids VARCHAR)",
        "CREATE TABLE IF NOT EXISTS promotioncouponcustomcodecategory (uid INTEGER PRIMARY KEY, userId INTEGER, name VARCHAR)",
        "CREATE TABLE IF NOT EXISTS subsidyrule (uid INTEGER PRIMARY KEY, name VARCHAR, enable INTEGER DEFAULT 1)",
        // Session stores, emptied when the cashier signs out.
        "CREATE TABLE IF NOT EXISTS customer (uid INTEGER PRIMARY KEY, data TEXT)",
        "CREATE TABLE IF NOT EXISTS shoppingcart (id INTEGER PRIMARY KEY AUTOINCREMENT, productUid INTEGER, qty DECIMAL(16,4), data TEXT)",
        "CREATE TABLE IF NOT EXISTS restauranttable (uid INTEGER PRIMARY KEY, name VARCHAR, status INTEGER DEFAULT 0, data TEXT)",
        "CREATE TABLE IF NOT EXISTS ticketadd (uid INTEGER PRIMARY KEY, customerUid INTEGER DEFAULT 0, data TEXT)",
        "CREATE TABLE IF NOT EXISTS ticketadditem (id INTEGER PRIMARY KEY AUTOINCREMENT, ticketUid INTEGER NOT NULL, datetime VARCHAR, data TEXT)",
        "CREATE TABLE IF NOT EXISTS weborder (uid INTEGER PRIMARY KEY, orderNo VARCHAR, webOrderNo VARCHAR, state INTEGER DEFAULT 0, daySeq VARCHAR, logisticsOrderUid INTEGER DEFAULT 0, data TEXT)",
        // Each product's last buy price; colour (type 1) and size (type 2) names in their display order.
        "CREATE TABLE IF NOT EXISTS productprice (productUid INTEGER PRIMARY KEY, lastBuyPrice DECIMAL(16,4))",
        "CREATE TABLE IF NOT EXISTS productcolorsize (uid INTEGER PRIMARY KEY, userId INTEGER, type INTEGER NOT NULL, name VARCHAR, pinyin VARCHAR, number INTEGER DEFAULT 0, groupUid INTEGER)",
        "CREATE TABLE IF NOT EXISTS productcolorsizegroup (uid INTEGER PRIMARY KEY, userId INTEGER, type INTEGER NOT NULL, groupName VARCHAR)",
        // Members: tags, guiders and archive attribute names (synced), a member's pass products and their items.
        "CREATE TABLE IF NOT EXISTS customertag (uid INTEGER PRIMARY KEY, userId INTEGER, groupUid INTEGER, name VARCHAR)",
        "CREATE TABLE IF NOT EXISTS customertaggroup (uid INTEGER PRIMARY KEY, userId INTEGER, name VARCHAR, isRequired INTEGER DEFAULT 0, groupType INTEGER DEFAULT 0)",
        "CREATE TABLE IF NOT EXISTS guider (uid INTEGER PRIMARY KEY, name VARCHAR, jobNumber VARCHAR)",
        "CREATE TABLE IF NOT EXISTS usercustomerattribute (attributeKey VARCHAR PRIMARY KEY, attributeValue VARCHAR, isRequire INTEGER DEFAULT 0)",
        "CREATE TABLE IF NOT EXISTS customerpassproduct (uid INTEGER PRIMARY KEY, customerUid INTEGER, data TEXT)",
        "CREATE TABLE IF NOT EXISTS customerpassproductitem (uid INTEGER PRIMARY KEY, customerPassProductUid INTEGER, productUid INTEGER, availableTimes DECIMAL(16,4))",
        // The RFID tags bound to products.
        "CREATE TABLE IF NOT EXISTS uhfrfidproductbinding (id INTEGER PRIMARY KEY AUTOINCREMENT, userId INT(10) NOT NULL, productUid BIGINT(19) NOT NULL, " +
            "rfidCardEpc VARCHAR DEFAULT NULL, rfidCardStatus INT(10) NOT NULL, createDatetime DATETIME NOT NULL, updateDateTime DATETIME NOT NULL, " +
            "productionPlanItemUid BIGINT(19) DEFAULT NULL, weight DECIMAL(16,2), periodDate DATETIME NULL DEFAULT NULL, UNIQUE(rfidCardEpc, userId))",
        // Settings: the cloud printers set up for the printer slots (uid 1 receipt, 2 table receipt, 3 label ...).
        // Stock flows: the suppliers goods are bought from.
        "CREATE TABLE IF NOT EXISTS supplier (uid INTEGER PRIMARY KEY, name VARCHAR, enable INTEGER DEFAULT 1)",
        "CREATE TABLE IF NOT EXISTS cashierhandhelddevicelimit (uid INTEGER PRIMARY KEY, cashierUid INTEGER, limitLoginScope INTEGER DEFAULT 0, loginScopeRadii INTEGER)",
        "CREATE TABLE IF NOT EXISTS userlocation (uid INTEGER PRIMARY KEY, latitude DOUBLE, longitude DOUBLE)",
        "CREATE TABLE IF NOT EXISTS productsupplierrange (uid INTEGER PRIMARY KEY, productUid INTEGER NOT NULL, supplierUid INTEGER DEFAULT 0, " +
            "isDefault INTEGER DEFAULT 0, sourceType INTEGER DEFAULT 1)",
        "CREATE TABLE IF NOT EXISTS cloudPrinter (id INTEGER PRIMARY KEY AUTOINCREMENT, uid INTEGER, serverName VARCHAR, serverId VARCHAR, " +
            "serverSecretKey VARCHAR, brand INTEGER DEFAULT 1, cardNo VARCHAR, printType INTEGER DEFAULT 1, bindStatus INTEGER DEFAULT 0, model VARCHAR, printerPort INTEGER DEFAULT 1)",
        // Settings: the Bluetooth devices set up (printers by target uid 1 receipt, 3 and 6 label).
        "CREATE TABLE IF NOT EXISTS bleDeviceExt (id INTEGER PRIMARY KEY AUTOINCREMENT, name VARCHAR, macAddress VARCHAR, " +
            "deviceType INTEGER, targetUid INTEGER, classic INTEGER DEFAULT 0, isVersion3 INTEGER DEFAULT 0)",

        // Serial numbers of products: state 1 in stock, 2 sold.
        "CREATE TABLE IF NOT EXISTS productsn (uid INTEGER PRIMARY KEY, productUid INTEGER NOT NULL, sn VARCHAR, state INTEGER DEFAULT 1)",
        // Hang: orders parked on this device (each receipt whole in data; tableUids ",1,2,").
        "CREATE TABLE IF NOT EXISTS hangreceipt (uid INTEGER PRIMARY KEY, sameId INTEGER DEFAULT 0, orderNo VARCHAR, markNo VARCHAR, tableUids VARCHAR, " +
            "datetime DATETIME, data TEXT)",
        // The store's dining areas (synced), each with its tables as JSON.
        "CREATE TABLE IF NOT EXISTS restaurantarea (uid INTEGER PRIMARY KEY, name VARCHAR, areaType VARCHAR, seatingFeeName VARCHAR, sdkRestaurantTables TEXT)",
        // The products the kitchen prints (kitchen printing by product).
        "CREATE TABLE IF NOT EXISTS productcount (productUid INTEGER PRIMARY KEY, sellState INTEGER DEFAULT 0, printerUids VARCHAR)",
        // The shop's promotions (synced) and their products' promotion prices: the checkout engine reads them.
        "CREATE TABLE IF NOT EXISTS promotionrule (uid INTEGER PRIMARY KEY, name VARCHAR, enable INTEGER DEFAULT 1, forRShop INTEGER DEFAULT 1, " +
            "promotionCouponUid INTEGER DEFAULT 0, startDateTime DATETIME, endDateTime DATETIME, cronExpression VARCHAR)",
        "CREATE TABLE IF NOT EXISTS promotionitem (uid INTEGER PRIMARY KEY, promotionRuleUid INTEGER, productUid INTEGER, promotionPrice DECIMAL(16,4))",
        // Paid services of the store users (VIP types) and their bindings to this device.
        "CREATE TABLE IF NOT EXISTS sdkvipuser (id INTEGER PRIMARY KEY AUTOINCREMENT, userId INTEGER, vipTypeNumber INTEGER, " +
            "startDatetime VARCHAR, endDatetime VARCHAR)",
        // Members: the store's recharge rules (by member category), their mixed gifts, shopping card rules, pay methods.
        "CREATE TABLE IF NOT EXISTS chargerule (uid INTEGER PRIMARY KEY, userId INTEGER, requireAmount DECIMAL(16,2), giftAmount DECIMAL(16,2), " +
            "giftType INTEGER DEFAULT 0, giftShoppingCardRuleName VARCHAR, paymethods VARCHAR, cronExpression VARCHAR, customerCategoryUid INTEGER DEFAULT 0, " +
            "startDate VARCHAR, expiredDate VARCHAR, enable INTEGER DEFAULT 1, chargeType INTEGER)",
        "CREATE TABLE IF NOT EXISTS chargerulecustomercategory (uid INTEGER PRIMARY KEY, userId INTEGER, ruleUid INTEGER NOT NULL, customerCategoryUid INTEGER NOT NULL)",
        "CREATE TABLE IF NOT EXISTS invoiceusersetting (uid INTEGER PRIMARY KEY, userId INTEGER, invoiceEnable INTEGER, placeOrderPrintType INTEGER)",
        "CREATE TABLE IF NOT EXISTS chargerulegiftitem (uid INTEGER PRIMARY KEY, userId INTEGER, chargeRuleUid INTEGER NOT NULL, giftType INTEGER DEFAULT 0, giftAmount DECIMAL(16,2))",
        "CREATE TABLE IF NOT EXISTS shoppingcardrule (uid INTEGER PRIMARY KEY, userId INTEGER, name VARCHAR, enable INTEGER DEFAULT 1, productSelectionRule TEXT)",
        "CREATE TABLE IF NOT EXISTS customerpaymethod (code INTEGER PRIMARY KEY, userId INTEGER, name VARCHAR, apiName VARCHAR, showName VARCHAR, enable INTEGER DEFAULT 1)",
        "CREATE TABLE IF NOT EXISTS customercategory (uid INTEGER PRIMARY KEY, name VARCHAR, discount DECIMAL(16,2), enable INTEGER DEFAULT 1)",
        "CREATE TABLE IF NOT EXISTS customermanagement (uid INTEGER PRIMARY KEY, defaultCategoryUidForClient INTEGER)",
        // A product's price for the members of a category (per product unit; 0: the base unit).
        "CREATE TABLE IF NOT EXISTS productcustomerprice (uid INTEGER PRIMARY KEY, productUid INTEGER NOT NULL, customerCategoryUid INTEGER NOT NULL, " +
            "productUnitUid INTEGER DEFAULT 0, price DECIMAL(16,2))",
        // Label printing: the shop's label templates (synced; labelType 0 old kind, 2 new kind).
        "CREATE TABLE IF NOT EXISTS labelprintingtemplate (uid INTEGER PRIMARY KEY, title VARCHAR, labelType INTEGER DEFAULT 0, templateJson TEXT)",
        // A paid service type's binding to this device (TerminalDeviceRepository), one row a type; the store's top-level configs (UserConfigDao).
        "CREATE TABLE IF NOT EXISTS viptypeterminaldevice (vipType VARCHAR PRIMARY KEY, clientDeviceNo VARCHAR, deviceKey VARCHAR, expiredDateTime VARCHAR)",
        "CREATE TABLE IF NOT EXISTS userconfig (configTypeNumber INTEGER PRIMARY KEY, configValue VARCHAR)",
        // Payments local card terminals made (LocalDb), one row a ticket's payment.
        "CREATE TABLE IF NOT EXISTS unionpayresult (id INTEGER PRIMARY KEY AUTOINCREMENT, userId INTEGER, ticketUid INTEGER, amount DECIMAL(16,2))",
        // The products of the shop's combos (by combo group and promotion rule), each kept as JSON with its combo group (synced).
        "CREATE TABLE IF NOT EXISTS promotioncombo (uid INTEGER PRIMARY KEY, promotionComboGroupUid INTEGER, promotionRuleUid INTEGER, data TEXT)",
        // The shop's gift packages (synced; their items kept as JSON).
        "CREATE TABLE IF NOT EXISTS giftpackage (uid INTEGER PRIMARY KEY, userId INTEGER, name VARCHAR, sellPrice DECIMAL(16,2), enable INTEGER DEFAULT 1, giftPackageItems TEXT)",
        // Stock flows between stores waiting on this device (SdkSync as JSON in data; hasSent 0 until
        // the decision is sent) and their lines (SdkProductCK).
        "CREATE TABLE IF NOT EXISTS sync (uid INTEGER PRIMARY KEY, syncTypeNumber INTEGER, confirmed INTEGER DEFAULT 0, hasSent INTEGER DEFAULT 0, " +
            "datetime VARCHAR, fromCompany VARCHAR, toCompany VARCHAR, data TEXT)",
        // Cases to unpack for an operation (a stock flow being accepted), and the ready-made reasons of stock flows.
        "CREATE TABLE IF NOT EXISTS caseproductrequest (unPackUid INTEGER PRIMARY KEY, caseItemProductUid INTEGER, caseProductItemRuleUId INTEGER, " +
            "atLeastNeedCaseItemProductStock DECIMAL(16,4), operateType VARCHAR, operateUid INTEGER)",
        "CREATE TABLE IF NOT EXISTS stockflowremarksoption (uid INTEGER PRIMARY KEY, userId INTEGER, content VARCHAR)",
        // Sales history: the tickets sold on this device (sentState 0/2/4 uploaded, 15 payment unknown;
        // refund 1/3 a return), their lines, the member each sn was for; the print jobs kept for the
        // print history (printState 2 printed).
        "CREATE TABLE IF NOT EXISTS ticket (uid INTEGER PRIMARY KEY, sn VARCHAR, datetime VARCHAR, totalAmount DECIMAL(16,4), markNo VARCHAR, " +
            "tables TEXT, sentState INTEGER DEFAULT 0, refund INTEGER DEFAULT 0, reversed INTEGER DEFAULT 0, customerNumber VARCHAR, " +
            "saleGuiderList TEXT, data TEXT, sellTicketUid INTEGER DEFAULT 0)",
        "CREATE TABLE IF NOT EXISTS ticketitem (id INTEGER PRIMARY KEY AUTOINCREMENT, ticketUid INTEGER NOT NULL, quantity DECIMAL(16,4), data TEXT)",
        "CREATE TABLE IF NOT EXISTS ticketcustomer (sn VARCHAR PRIMARY KEY, data TEXT)",
        // Table service: the store's reasons for returning or giving a dish and deleting an order (synced).
        "CREATE TABLE IF NOT EXISTS useroperationreason (uid INTEGER PRIMARY KEY, type INTEGER DEFAULT 0, detail VARCHAR, enable INTEGER DEFAULT 1)",
        // The shop's discard reasons (synced) and the cashier's own (enable 0), as DiscardReasonDao keeps them.
        "CREATE TABLE IF NOT EXISTS discardreason (uid INTEGER PRIMARY KEY, userId INTEGER, detail VARCHAR, enable INTEGER)",
        // The shop's pass products on sale (synced): the product or combo (promotion rule) a card is for, its times and price.
        "CREATE TABLE IF NOT EXISTS passproduct (uid INTEGER PRIMARY KEY, productUid INTEGER DEFAULT 0, promotionRuleUid INTEGER, productName VARCHAR, " +
            "description VARCHAR, times INTEGER DEFAULT 0, price DECIMAL(16,2), enable INTEGER DEFAULT 1, showInRshop INTEGER, limitEndDateTime VARCHAR, " +
            "usageLimitType INTEGER DEFAULT 0, usageLimitTimes INTEGER DEFAULT 0)",
        // The kinds of prepaid card the shop sells (synced): name, face value; enable -1 withdrawn.
        "CREATE TABLE IF NOT EXISTS prepaidcardrule (uid INTEGER PRIMARY KEY, userId INTEGER, name VARCHAR, cardAmount DECIMAL(16,2), enable INTEGER DEFAULT 1, beginDateTime VARCHAR, endDateTime VARCHAR, sellPrice DECIMAL(16,2))",
        "CREATE TABLE IF NOT EXISTS printtask (uid INTEGER PRIMARY KEY, deviceType INTEGER DEFAULT 1, printState INTEGER DEFAULT 0, time VARCHAR, " +
            "printAbstract VARCHAR, printerJson TEXT, content TEXT, resultMsg VARCHAR)",
        // A ticket's detail: the outside platforms' coupons used on tickets (state 1 used, 2 cancelled), the third-party
        // payments of tickets by their sn.
        "CREATE TABLE IF NOT EXISTS useoutercoupon (uid INTEGER PRIMARY KEY, ticketUid INTEGER, code VARCHAR, state INTEGER DEFAULT 1)",
        "CREATE TABLE IF NOT EXISTS thirdpartypayment (id INTEGER PRIMARY KEY AUTOINCREMENT, sn VARCHAR, data TEXT)",
        // Table service: the state of each table on this till (a TableStatus as JSON); the print templates (type 6 a table's invoice).
        "CREATE TABLE IF NOT EXISTS tablestatus (uid INTEGER PRIMARY KEY, tableUid INTEGER, groupUid INTEGER DEFAULT 0, pendingOrderUid INTEGER DEFAULT 0, status INTEGER DEFAULT 0, markNo VARCHAR, data TEXT)",
        "CREATE TABLE IF NOT EXISTS printtemplate (uid INTEGER PRIMARY KEY, templateType INTEGER, enable INTEGER DEFAULT 1, jsonData TEXT)",
        // The USB printers set up on this device (type 2 receipt printers; protocolType 0 ESC, 1 CPCL; extraType 1 label).
        "CREATE TABLE IF NOT EXISTS usbprinter (id INTEGER PRIMARY KEY AUTOINCREMENT, vendorId INTEGER, productId INTEGER, deviceName VARCHAR, " +
            "productName VARCHAR, vendorName VARCHAR, serialNumber VARCHAR, type INTEGER DEFAULT 0, protocolType INTEGER DEFAULT 0, extraType INTEGER DEFAULT 0)",
        // The store's stock positions (shelf places) a product can be given.
        "CREATE TABLE IF NOT EXISTS productstockpositionrule (uid INTEGER PRIMARY KEY, parameterName VARCHAR)",
        // The stock positions typed on this device, offered again (the time each was last used).
        "CREATE TABLE IF NOT EXISTS stockpositionhistory (position VARCHAR PRIMARY KEY, usedAt INTEGER)",
        // The quantity of each product the store holds in deposit for members.
        "CREATE TABLE IF NOT EXISTS productdepositstock (productUid INTEGER PRIMARY KEY, quantity DECIMAL(16,4))",
        // What a data-collecting task collected per batch of a product.
        "CREATE TABLE IF NOT EXISTS stocktakingschemetaskresultofbatch (schemetaskUid INTEGER NOT NULL, productUid INTEGER NOT NULL, " +
            "productBatchNo VARCHAR, quantity DECIMAL(16,4), UNIQUE(schemetaskUid, productUid, productBatchNo))",
        // The package lines of the web orders (by order number and package uid).
        "CREATE TABLE IF NOT EXISTS productorderpackage (id INTEGER PRIMARY KEY AUTOINCREMENT, orderNo VARCHAR, packageUid INTEGER, data TEXT)",
        // The tables each cashier is in charge of (the table whole in data).
        "CREATE TABLE IF NOT EXISTS cashiertable (cashierUid INTEGER NOT NULL, tableUid INTEGER NOT NULL, data TEXT, UNIQUE(cashierUid, tableUid))",
        // The tables' pending orders (the order whole in data) and what was paid on them (pendingOrderUid 0: paid on the
        // group of joined tables as a whole).
        "CREATE TABLE IF NOT EXISTS pendingorder (uid INTEGER PRIMARY KEY, totalAmount DECIMAL(16,4) DEFAULT 0, data TEXT)",
        "CREATE TABLE IF NOT EXISTS pendingpayment (uid INTEGER PRIMARY KEY, pendingOrderUid INTEGER DEFAULT 0, groupUid INTEGER DEFAULT 0, " +
            "payAmount DECIMAL(16,4) DEFAULT 0)",
        // The points mall's exchange rules (synced by the mall; giftType 0 a product, 1 a coupon) and their items.
        "CREATE TABLE IF NOT EXISTS customerpointexchangerule (uid INTEGER PRIMARY KEY, userId INTEGER, name VARCHAR, giftType INTEGER, " +
            "giftUid INTEGER, pointToExchange DECIMAL(16,2), amountToExchange DECIMAL(16,2), startDate VARCHAR, endDate VARCHAR, " +
            "cronExpression VARCHAR, excludeDateTime VARCHAR, maxQuantity INTEGER DEFAULT 0, exchangedQuantity INTEGER DEFAULT 0, " +
            "exchangePersonLimit INTEGER DEFAULT 0, enable INTEGER DEFAULT 1)",
        "CREATE TABLE IF NOT EXISTS customerpointexchangeruleitem (uid INTEGER PRIMARY KEY, userId INTEGER, customerPointExchangeRuleUid INTEGER, " +
            "giftQuantity DECIMAL(16,4), amountToExchange DECIMAL(16,2), pointToExchange DECIMAL(16,2))",
        // The tables' order drafts (the cart as a pending order in JSON), by the table state the order was opened on.
        "CREATE TABLE IF NOT EXISTS pendingordertemporary (uid INTEGER PRIMARY KEY, tableStatusUid INTEGER, userId INTEGER, detail TEXT, " +
            "createdDatetime VARCHAR, modifiedDatetime VARCHAR)",
        // The dish lines of the tables' pending orders (each line as JSON in data).
        "CREATE TABLE IF NOT EXISTS pendingorderitem (uid INTEGER PRIMARY KEY, pendingOrderUid INTEGER, productUid INTEGER, data TEXT)",
        // The dishes returned from the tables' pending orders (each as JSON in data); the tables' locks (the cashier holding
        // the table's group); which pending orders stand on a table's state.
        "CREATE TABLE IF NOT EXISTS pendingorderrefunditem (uid INTEGER PRIMARY KEY, pendingOrderUid INTEGER, productUid INTEGER, data TEXT)",
        "CREATE TABLE IF NOT EXISTS tablestatuslock (tableStatusUid INTEGER PRIMARY KEY, cashierUid INTEGER, createdDateTime VARCHAR)",
        "CREATE TABLE IF NOT EXISTS servicebell (uid INTEGER PRIMARY KEY, tableStatusUid INTEGER, data TEXT)",
        "CREATE TABLE IF NOT EXISTS tableorderrelation (tableStatusUid INTEGER NOT NULL, pendingOrderUid INTEGER NOT NULL, UNIQUE(tableStatusUid, pendingOrderUid))",
        // The store's employees: each one's cashier account and the guider they are.
        "CREATE TABLE IF NOT EXISTS employee (uid INTEGER PRIMARY KEY, cashierUid INTEGER, guiderUid INTEGER, enable INTEGER DEFAULT 1)",
        // Product tags (synced): the tags with the price they add, the groups they are offered in, each product's tags.
        "CREATE TABLE IF NOT EXISTS productattribute (uid INTEGER PRIMARY KEY, userId INTEGER, packageUid INTEGER, attributeGroup VARCHAR, " +
            "attributeName VARCHAR, attributeValue VARCHAR, sortValue INTEGER DEFAULT 0, enable INTEGER DEFAULT 1)",
        "CREATE TABLE IF NOT EXISTS productattributepackage (uid INTEGER PRIMARY KEY, userId INTEGER, packageName VARCHAR, " +
            "packageType INTEGER DEFAULT 1, sortValue VARCHAR, enable INTEGER DEFAULT 1)",
        "CREATE TABLE IF NOT EXISTS productattributemapping (productUid INTEGER NOT NULL, productAttributeUid INTEGER NOT NULL, userId INTEGER, " +
            "UNIQUE(productUid, productAttributeUid))",
        "CREATE TABLE IF NOT EXISTS incomeexpensestyle (uid INTEGER PRIMARY KEY, userId INTEGER, content VARCHAR, enable INTEGER DEFAULT 1)",
        "CREATE TABLE IF NOT EXISTS cashincomeexpense (id INTEGER PRIMARY KEY AUTOINCREMENT, cashierUid INTEGER, amount DECIMAL(16,4), " +
            "status INTEGER, orderNo VARCHAR, remark VARCHAR, typeUid INTEGER, datetime DATETIME)",
        "CREATE TABLE IF NOT EXISTS clientsystemsettingplan (uid INTEGER PRIMARY KEY, userId INTEGER, planName VARCHAR, settingTypeUid INTEGER)",
        "CREATE TABLE IF NOT EXISTS clientsystemsettingplanitem (uid INTEGER PRIMARY KEY, userId INTEGER, planUid INTEGER, " +
            "optionValueJson TEXT, updatedDatetime DATETIME)",
        // RFID tags (card ids) bound to a product, as the table-service binding screen keeps them (synced table rfidproductbinding).
        "CREATE TABLE IF NOT EXISTS rfidproductbinding (productUid INTEGER NOT NULL, rfidCardId VARCHAR NOT NULL, userId INTEGER, " +
            "UNIQUE(productUid, rfidCardId))",
        // What a data-collecting task collected (uid: the product), kept until the task is submitted; the store's
        // shelves a collecting scheme may cover (synced).
        "CREATE TABLE IF NOT EXISTS stocktakingschemetaskresult (schemeUid INTEGER NOT NULL, schemeTaskUid INTEGER NOT NULL, uid INTEGER NOT NULL, " +
            "quantity DECIMAL(16,4), createDatetime DATETIME, sysUpdateDatetime DATETIME, rfidCardEpc VARCHAR, UNIQUE(schemeTaskUid, uid))",
        "CREATE TABLE IF NOT EXISTS stocktakingshelvessetting (uid INTEGER PRIMARY KEY, userId INTEGER, name VARCHAR, number VARCHAR, enable INTEGER DEFAULT 1)",
        // What an opened table must order (synced): the rules and the dishes each offers.
        "CREATE TABLE IF NOT EXISTS restaurantopentablerule (uid INTEGER PRIMARY KEY, userId INTEGER, name VARCHAR, ruleType INTEGER, " +
            "openTableType INTEGER, enable INTEGER DEFAULT 1)",
        "CREATE TABLE IF NOT EXISTS restaurantopentableruleitem (uid INTEGER PRIMARY KEY, userId INTEGER, ruleUid INTEGER, productUid INTEGER)",
        // Multi check: the products added to a committed plan's scope while it ran (fetched); a participant's counts
        // (types 1-3: one participant's, shown by name) and the summary's adjustment counts (type 5), each a product's
        // quantity and its amount at the sell price, by category.
        "CREATE TABLE IF NOT EXISTS tempProduct (uid INTEGER PRIMARY KEY, categoryUid INTEGER, name VARCHAR, barcode VARCHAR, stock DECIMAL(16,4))",
        "CREATE TABLE IF NOT EXISTS tempParticipantStockTaking (productUid INTEGER PRIMARY KEY, categoryUid INTEGER, qty DECIMAL(16,4), amount DECIMAL(16,4))",
        "CREATE TABLE IF NOT EXISTS tempSummaryStockTakingAdjust (productUid INTEGER PRIMARY KEY, categoryUid INTEGER, qty DECIMAL(16,4), amount DECIMAL(16,4))",
    )

    private var helper: SQLiteOpenHelper? = null

    private class OpenHelper : SQLiteOpenHelper(ManagerApp.getInstance(), DATABASE_NAME, null, DATABASE_VERSION) {
        override fun onCreate(db: SQLiteDatabase) {
            createTables(db)
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            createTables(db)
        }
    }

    @JvmStatic
    fun createTables(db: SQLiteDatabase) {
        for (sql in SCHEMA) {
            db.execSQL(sql)
        }
    }

    @JvmStatic
    @Synchronized
    fun getDatabase(): SQLiteDatabase {
        var h = helper
        if (h == null) {
            h = OpenHelper()
            helper = h
        }
        return h.writableDatabase
    }

    /**
     * Closes the database and deletes its file; the next getDatabase builds empty tables.
     */
    @JvmStatic
    @Synchronized
    fun deleteDatabase() {
        helper?.close()
        helper = null
        ManagerApp.getInstance().deleteDatabase(DATABASE_NAME)
    }
}
