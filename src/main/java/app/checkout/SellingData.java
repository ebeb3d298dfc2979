package app.checkout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.mo.Product;
import cn.valririo.www.util.NumberUtil2;

/**
 * The cart of the current sale: the lines as added, the lines as last calculated, and the totals
 * the calculation gave. SellingManager fills it; the sale screens read it.
 */
public class SellingData {

    /** The cart lines as added, one line per product (and unit). */
    public List<Product> products = new ArrayList<>();
    /** The lines with their amounts, as the last calculation gave them. */
    public List<Product> calculatedProducts = new ArrayList<>();
    /** The lines the sale screens list; refilled with calculatedProducts. */
    public final List<Product> sellingProducts = new ArrayList<>();
    /** The lines as they were when a held order was taken back into the cart. */
    public final List<Product> originalProducts = new ArrayList<>();

    /** The amount to pay, after line and whole-cart discounts. */
    public BigDecimal amount = BigDecimal.ZERO;
    /** How many items the cart holds (the sum of the line quantities). */
    public BigDecimal qty = BigDecimal.ZERO;
    /** The whole-cart discount in percent; 100 is none. */
    public BigDecimal discount = NumberUtil2.DISCOUNT_BASE;
    /** Set when the whole-cart discount was changed since the last calculation. */
    public boolean discountChanged;

    /** The cart line picked on the screen, or null. */
    public Object selectedObject;
    public int selectedIndex = -1;
    /** An amount added on top of the lines (service and the like). */
    public BigDecimal extraAmount = BigDecimal.ZERO;
    /** The held order's mark (table number ...) and note. */
    public String markNo;
    public String remark;
    /** Set to skip the next check of the cart after a held order came back. */
    public boolean skipNextCheck;

    /** Empties the cart and puts the totals and the discount back to their starting values. */
    public void reset() {
        products.clear();
        calculatedProducts.clear();
        sellingProducts.clear();
        originalProducts.clear();
        amount = BigDecimal.ZERO;
        qty = BigDecimal.ZERO;
        discount = NumberUtil2.DISCOUNT_BASE;
        discountChanged = false;
        expectedRule = null;
        discountResult = null;
        selectedObject = null;
        selectedIndex = -1;
        extraAmount = BigDecimal.ZERO;
        markNo = null;
        remark = null;
        skipNextCheck = false;
        hangOrder = null;
        sdkGuider = null;
        peopleCnt = 0;
        tempReturnList.clear();
        tempExchangeList.clear();
    }

    /** Whether the cart holds a line of this product. */
    public boolean containsProduct(Product product) {
        return products.contains(product);
    }

    // ---- held orders, tables, combos and the customer (the sale screen)

    /** The member the sale is for, or null. */
    public cn.valririo.www.vo.SdkCustomer customer;
    public cn.valririo.www.vo.SdkGuider sdkGuider;
    /** The combo picked before its products are chosen. */
    public cn.valririo.www.vo.SdkPromotionComboGroup comboGroup;
    /** The discount rules that apply to the cart. */
    public List<Object> discountRules = new ArrayList<>();
    /** -1 the customer declined to exchange points, 0 not asked yet, 1 exchanging. */
    public int exProductUse;
    /** The held order the cart came from (its number, people and tables), or null. */
    public cn.valririo.www.mo.HangReceipt currentHang;
    /** A held order the cart adds to, or null. */
    public cn.valririo.www.mo.HangReceipt hangOrder;
    /** A self-service order being held, or null. */
    public cn.valririo.www.mo.HangReceipt selfOrderHang;
    /** The lines of the held orders merged into the cart. */
    public List<Product> hangItems = new ArrayList<>();
    /** How many held orders were merged into the cart. */
    public int hangOrderCount;
    /** The tables of the sale, and those of the merged held orders. */
    public List<cn.valririo.www.vo.SdkRestaurantTable> tables = new ArrayList<>();
    public List<cn.valririo.www.vo.SdkRestaurantTable> sdkRestaurantTables = new ArrayList<>();
    /** The products a scanned code matched when it matched several (one is picked). */
    public final List<Product> multiMatchProducts = new ArrayList<>();
    /** The parked order this cart was taken back from (its people count ...), or null. */
    /** The guider credited with the sale, or null. */
    /** How many diners the order is for (a table order). */
    public int peopleCnt;

    // ---- checkout (CheckoutNewActivity)

    /** What the member's balance and points pay of this sale. */
    public BigDecimal balanceAmount = BigDecimal.ZERO;
    public BigDecimal pointAmount = BigDecimal.ZERO;
    // ---- the chosen member's data (the member detail fills it when the member is chosen)

    /** The sale's member (the same as customer). */
    public cn.valririo.www.vo.SdkCustomer getSdkCustomer() {
        return customer;
    }

    public void setSdkCustomer(cn.valririo.www.vo.SdkCustomer sdkCustomer) {
        customer = sdkCustomer;
    }

    public cn.valririo.www.vo.SdkCustomer selectedCustomer;
    public List<cn.valririo.www.mo.CheckedPassProduct> passProducts;
    public List<cn.valririo.www.vo.SdkShoppingCard> shoppingCards;
    public List<cn.valririo.www.mo.CustomerCoupon> customerCoupons;
    public List<cn.valririo.www.mo.CustomerTagMapping> customerTagMappings;
    public Object customerCache;
    public Object customerExtra;
    public int pointMode;
    /** Points pay a part of this sale (the point pop-up turns it on). */
    public boolean pointEnabled;
    public int discountMode;
    public BigDecimal discountAmount = BigDecimal.ZERO;
    public int priceMode;
    public cn.valririo.www.mo.customerDiscountTime.CustomerDiscountTimeDto customerDiscountTimeDto;
    public cn.valririo.www.mo.UsePromotionRuleDiscountTime[] usePromotionRuleDiscountTimes;
    // ---- combos (ComboSelectActivity)

    /** The items of the combo being picked. */
    public List<cn.valririo.www.vo.SdkPromotionCombo> promotionCombos = new ArrayList<>();
    /** The lines a combo screen is putting together, not in the cart yet. */
    public final List<Product> cartProducts = new ArrayList<>();
    /** The lines picked on a combo screen; they join the sale with its next delayed calculation (recalculateDelayed). */
    public final List<Product> pendingProducts = new ArrayList<>();
    /** The customer's pass products checked for this sale. */
    public List<cn.valririo.www.mo.CheckedPassProduct> checkedPassProducts = new ArrayList<>();
    /** Set while products are added in batch (their lines get flag 5). */
    public boolean batchMode;
    // ---- checkout (CheckoutNewActivity)

    // ---- a held order's detail (HangOrderDetailActivity)

    /** How many diners the held order is for. */
    public int cnt;
    /** The table(s) the held order is on, as shown ("T1", or the combined label). */
    public String tableName;
    /** The promotion rules (uids) the held orders expect. */
    public List<Long> expectPromotions = new ArrayList<>();
    /** The member's choices: points paid, point exchange, pass products, promotion coupons. */
    public BigDecimal payPoint;
    public int usePointEx;
    public int usePassProductOption;
    public List<Long> expectedCustomerPassProductUids;
    public List<cn.valririo.www.vo.CustomerPromotionCoupon> promotionCoupons;
    /** What the checkout engine gave at the last calculation (the lines' discounts; tax, service fee, rounding), or null. */
    /** What the checkout engine gave at the last calculation (the lines' discounts; tax, service fee and rounding), or null. */
    public cn.garravan.valririo.checkout.discount.DiscountResult discountResult;
    // ---- checkout (CheckoutPaymentHelper)

    /** The service charge of the sale, or null. */
    public ServiceCharge serviceCharge;

    /** The cart's total, as last calculated (the same as amount). */
    public BigDecimal getTotalAmount() {
        return amount;
    }

    // ---- members on the sale (CustomerAddActivity, CustomerCouponActivity)
    /** The member signed in on the sale. */
    public cn.valririo.www.vo.SdkCustomer loginCustomer;
    /** The discounts worked out for the member. */
    public List<Object> discountResults = new ArrayList<>();
    /** The member's pass products. */
    public List<Object> customerPassProducts = new ArrayList<>();
    /** The coupons already used on the sale. */
    public List<cn.valririo.www.mo.CustomerCoupon> usedCoupons = new ArrayList<>();
    /** The member's promotion coupons loaded at checkout (the one chosen for the sale), or null. */
    public List<cn.valririo.www.vo.CustomerPromotionCoupon> customerPromotionCoupons;
    // ---- the whole-order discount (PopCheckoutDiscount)

    /** Lines being returned, and taken in exchange, in an exchange sale. */
    public final List<Product> tempReturnList = new ArrayList<>();
    public final List<Product> tempExchangeList = new ArrayList<>();
    /** The amount the whole order is to come to (the cashier typed it), or null. */
    public BigDecimal amountAfterDiscount;
    /** A whole-order discount given as money. */
    public BigDecimal discountMoney = BigDecimal.ZERO;
    /** The engine's result for the returned lines of an exchange. */
    public cn.garravan.valririo.checkout.discount.DiscountResult returnDiscountResult;

    // ---- the checkout's pay state (app.checkout.payment)

    /** Points the customer spends on this sale, and the money they stand for. */
    public int usePoint;
    public BigDecimal usePointMoney = BigDecimal.ZERO;
    /** An amount adjustment made at checkout, on top of the lines' amounts. */
    public BigDecimal extraAdjustAmount = BigDecimal.ZERO;

    /** The lines with their amounts after the last calculation. */
    public List<Product> getResultPlus() {
        return calculatedProducts;
    }
    /** What the member's balance pays in this sale. */
    public BigDecimal balancePayAmount = BigDecimal.ZERO;

    /** The sale's member as the checkout's balance pay names it (the same as customer). */
    public cn.valririo.www.vo.SdkCustomer getLoginMember() {
        return customer;
    }

    public void setLoginMember(cn.valririo.www.vo.SdkCustomer member) {
        customer = member;
    }

    /** The shopping card chosen to pay with, or null. */
    public cn.valririo.www.vo.ShoppingCardCost selectedShoppingCardCost;
    /** Set when the member's balance pays (the member discount may hang on it). */
    public boolean useBalance;

    // ---- the checkout screen (CheckoutNewActivity)

    /** The pay methods chosen for the engine's calculation, and the same as first chosen. */
    public final List<cn.garravan.valririo.checkout.vo.Paymethod> payments = new ArrayList<>();
    public final List<cn.garravan.valririo.checkout.vo.Paymethod> originalPayments = new ArrayList<>();
    /** The prepared coupons of the first and the second coupon service, or null. */
    public List<cn.valririo.www.mo.couponPaySwitch.UsePrepareCoupon> usePrepareCoupons;
    public List<cn.valririo.www.mo.couponPaySwitch.V2.UsePrepareCouponV2> usePrepareCouponsV2;
    /** The scanned coupon waiting to be prepared once the cart holds what it pays for, or null. */
    public cn.valririo.www.mo.outerCoupon.ThirdCouponSuitableDetail prepareCoupon;
    /** The codes of the coupons picked, or null. */
    public List<String> couponCodes;
    /** A payment set before checkout opens (it is taken in first), or null. */
    public cn.valririo.www.vo.SdkTicketPayment presetPayment;
    /** The chosen pay method's surcharge, and what coupons take off. */
    public BigDecimal surcharge = BigDecimal.ZERO;
    public BigDecimal couponDiscount = BigDecimal.ZERO;
    /** The price the whole order was set to (a held order's), or null. */
    public BigDecimal entirePrice;
    /** The guide chosen for the sale, or null. */
    public cn.valririo.www.vo.SdkGuider selectedGuider;
    /** Set once the payment was sent. */
    public boolean paySubmitted;
    /** The order's note. */
    public String orderNote;

    /** The sale's member (the same as customer). */
    public cn.valririo.www.vo.SdkCustomer getLoginCustomer() {
        return customer;
    }

    /** The last weight the scale read for the line being edited. */
    public java.math.BigDecimal scaleWeight;

    /** The products the pass products used on the list screen deduct (PassProductActivity). */
    public final List<Product> passProductDeductProducts = new ArrayList<>();

    // ---- the checkout's state (CheckoutNewActivity)

    /** The cart lines the checkout pays for (the lines as added). */
    public List<Product> getItems() {
        return products;
    }

    /** The lines the member's shopping card may pay (the lines with their amounts). */
    public List<Product> getSaleItems() {
        return calculatedProducts;
    }

    /** A recharge or pass-product sale's items (a recharge checkout pays these, not products). */
    public final List<Object> rechargeItems = new ArrayList<>();
    public final List<Object> passProductItems = new ArrayList<>();
    /** Set when the member's balance pays the whole sale (pay method 10). */
    public boolean payByBalance;
    /** The shopping card paying, as "uid:name:amount", and what it pays. */
    public String shoppingCardInfo;
    public cn.valririo.www.vo.ShoppingCardCost shoppingCard;
    public BigDecimal shoppingCardAmount = BigDecimal.ZERO;
    public final List<Object> shoppingCardUsages = new ArrayList<>();
    /** The Taiwan invoice numbers booked for this till, as the invoice service answered. */
    public cn.valririo.www.vo.TaiwanReplyResult.BookeInvNumberResult bookeInvNumberResult;
    public cn.valririo.www.vo.TaiwanReplyResult.BookeInvNumberResult bookingResult;
    /** The tag the sale's analytics events carry. */
    public String eventTag;
    /** The order shown on the customer display. */
    public long orderUid;
    /** A discount picked from the list, and one typed by hand, or null; the lines they touch. */
    public Object selectedDiscount;
    public Object manualDiscount;
    public final List<Object> discountItems = new ArrayList<>();
    /** A deduction (a member's deduction rule) applied to the sale. */
    public boolean deductionApplied;
    public BigDecimal deductionAmount = BigDecimal.ZERO;
    public int deductionCount;
    /** The orders held on the host for this sale's table. */
    public List<cn.valririo.www.hostclient.objects.PendingOrder> pendingOrders = new ArrayList<>();
    /** The ticket the payments are attached to. */
    public Object ticket;
    /** What the member pays of this sale. */
    public BigDecimal customerAmount = BigDecimal.ZERO;
    /** The member earns points by the shop's point rule, and the points this sale earns. */
    public boolean pointRuleEnabled;
    public BigDecimal rewardPoint;
    /** The sale is a prepayment (deposit). */
    public boolean prepaid;
    /** The whole order's amount before any whole-order discount. */
    public BigDecimal expectedEntireTotalAmount;
    /** The sale settles a booked appointment. */
    public boolean hasAppointment;
    /** The coupon used on the sale, or null. */
    public Object usedCoupon;
    /** The money the member's points pay, as the engine applied it. */
    public BigDecimal appliedMoneyFromCustomerPoint = BigDecimal.ZERO;
    /** The whole-order discount and the rule that gave it, or null. */
    public BigDecimal entireDiscount = NumberUtil2.DISCOUNT_BASE;
    public Object entireDiscountRule;
    /** The promotion coupons used on the sale. */
    public List<cn.valririo.www.vo.CustomerPromotionCoupon> usedPromotionCoupons = new ArrayList<>();
    /** Points spent and the money they pay. */
    public BigDecimal pointsMoney = BigDecimal.ZERO;
    public BigDecimal pointsDeductMoney = BigDecimal.ZERO;
    public int usedPoints;
    /** The point-exchange products were checked. */
    public boolean isSpuHasBeenCheck;
    /** How the sale is paid: 0 at the till, 1 by the customer's own scan. */
    public int payMode;
    // ---- table service: the table's guests, guiders and the dishes already ordered
    public int peopleCount;
    public List<cn.valririo.www.vo.SdkGuider> saleGuiders = new ArrayList<>();
    /** The member's pets, babies and privilege cards as the table's order detail took them from the member's data. */
    public List<Object> customerPets;
    public List<Object> customerBabies;
    public List<Object> privilegeCards;
    /** The table's dishes wait to be called before they are made. */
    public boolean prepare;
    public List<Product> orderedProducts = new ArrayList<>();
    /** Pass products in the sale: 0 not asked yet, 1 the customer uses them, -1 declined. */
    public int passProductState;
    public BigDecimal passProductAmount = BigDecimal.ZERO;
    /** What the member pays from the balance and the points. */
    public BigDecimal usedMoney = BigDecimal.ZERO;
    public BigDecimal usedPoint = BigDecimal.ZERO;
    /** The member's cards, level, id, guider and points as the table's customer pop-up clears them with the member. */
    public Object customerCards;
    public Object customerLevel;
    public Object customerId;
    public Object guiderInfo;
    public Object pointInfo;

    /** What the refund's lines paid with a member's pass products come to. */
    public BigDecimal passProductPaymentAmount = BigDecimal.ZERO;
    /** The refund ticket waiting for the pay equipment to give the money back, or null. */
    public CheckoutPresenter.Ticket pendingTicket;
    /** The products of the combo being picked again from the cart screen. */
    public List<?> comboProducts;

    // ---- the refund mode's lists (RefundModeFragment, RefundExchangeListActivity)

    /** How many items are returned, and what they come to. */
    public BigDecimal getTempReturnQty() { return sumOf(tempReturnList, true); }
    public BigDecimal getTempReturnAmount() { return sumOf(tempReturnList, false); }
    /** How many items are taken in exchange, and what they come to. */
    public BigDecimal getTempExchangeQty() { return sumOf(tempExchangeList, true); }
    public BigDecimal getTempExchangeAmount() { return sumOf(tempExchangeList, false); }
    /** The returned and the exchanged lines as the list shows them (a combo's lines as one row). */
    public List<cn.valririo.www.mo.GroupProduct> getTempReturnGroupList() { return rowsOf(tempReturnList); }
    public List<cn.valririo.www.mo.GroupProduct> getTempExchangeGroupList() { return rowsOf(tempExchangeList); }
    /** Every line of the refund mode, returned or exchanged. */
    public List<Product> getSalingPlus() {
        List<Product> lines = new ArrayList<>(tempReturnList);
        lines.addAll(tempExchangeList);
        return lines;
    }

    private static BigDecimal sumOf(List<Product> lines, boolean qty) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Product line : lines) {
            BigDecimal value = qty ? line.getQty() : line.getAmount();
            sum = sum.add(value == null ? BigDecimal.ZERO : value);
        }
        return sum;
    }

    /** One row a line; lines picked together into a combo (the same groupBatchUId) make one row. */
    public static List<cn.valririo.www.mo.GroupProduct> rowsOf(List<Product> lines) {
        List<cn.valririo.www.mo.GroupProduct> rows = new ArrayList<>();
        java.util.Map<Long, cn.valririo.www.mo.GroupProduct> groups = new java.util.HashMap<>();
        for (Product line : lines) {
            cn.valririo.www.mo.GroupProduct row = line.getGroupBatchUId() == 0 ? null : groups.get(line.getGroupBatchUId());
            if (row == null) {
                row = new cn.valririo.www.mo.GroupProduct();
                row.setGroupProducts(new ArrayList<>());
                rows.add(row);
                if (line.getGroupBatchUId() == 0) {
                    row.setMainProduct(line);
                } else {
                    groups.put(line.getGroupBatchUId(), row);
                    row.setGroupType("PROMOTION_COMBO");
                    row.setGroupUid(line.getGroupUid());
                    row.setGroupName(line.getTicketItemPackage() != null ? line.getTicketItemPackage().getName() : line.getSdkProduct().getName());
                    row.setGroupQty(line.getTicketItemPackage() != null ? line.getTicketItemPackage().getQty() : BigDecimal.ONE);
                }
            }
            row.getGroupProducts().add(line);
        }
        return rows;
    }

    // ---- a points mall exchange (BasePointExchangeActivity): the cart holds the product exchanged under the rule (and item)

    public int isExchange;
    public boolean pointExchange;
    public long exchangeRuleUid;
    public long exchangeRuleItemUid;

    /** The member's points the last calculation applied (zero before one). */
    public BigDecimal getAppliedCustomerPoint() {
        return discountResult == null ? BigDecimal.ZERO
                : discountResult.getDiscountOptimization().getApplyingCustomerPoint().getAppliedCustomerPoint();
    }

    /** The cashier's optional promotion plan for this sale (PopDiscountRulesSelectActivity), or null. */
    public cn.garravan.valririo.checkout.vo.ExpectedMatchingRule expectedRule;

    /** The table's order waits to be called before the kitchen makes it. */
    public boolean isPrepare;
    /** The cashier who opened the sale's table. */
    public long openTableCashierUid;
    /** The lines shown on each table of the map, by the table's uid. */
    public final java.util.Map<Long, List<String>> tableStringsByUid = new java.util.HashMap<>();

    /** The combos of the combo group being made up. */
    public List<?> comboList;

    /** The outer platforms' coupon look-ups of the sale (CustomerCouponSelectActivity). */
    public List<cn.valririo.www.mo.FindCouponResult> findCouponResults;

    /** The points the member spends on the sale and the points they take off (the older checkout's point exchange). */
    public BigDecimal pointValue = BigDecimal.ZERO;
    public BigDecimal pointDeduction = BigDecimal.ZERO;
    /** The member's discount the sale gets (100 none) and whether the member may owe, as the checkout's pay choice sets them. */
    public BigDecimal ticketDiscountRate = NumberUtil2.DISCOUNT_BASE;
    public boolean creditFlag;

    // ---- the member search at checkout (CustomerSearchNewActivity)

    /** How the member came on the sale (1: by a pass product's code). */
    public int customerType;
    /** The member signed in on the last sale (offered for the next search), or null. */
    public cn.valririo.www.vo.SdkCustomer recentCustomer;

    // ---- the whole-order discount input (PopCheckoutDiscountInput)

    /** The service fee rate (percent) the sale pays on top; 0 none. */
    public BigDecimal serviceFeeRate = BigDecimal.ZERO;
    /** How the whole-order discount was given (0: a rate or an amount typed at checkout). */
    public int discountType;

    // ---- wholesale billing (BillingActivity, WholeSaleActivity)

    /** The warehouse a wholesale order taken back from a ticket ships from: its name and user id. */
    public String warehouseCompany;
    public int warehouseUserId;
    /** The discount of the points exchanged and the exchange type. */
    public BigDecimal pointDiscount = BigDecimal.ZERO;
    public int pointType;

    // ---- paying with a shopping card (ShoppingCardPayActivity)

    /** The kind of sale (1: products paid with a shopping card). */
    public int type;
    /** The shopping card that pays the sale, or null. */
    public cn.garravan.valririo.checkout.vo.ShoppingCard useShoppingCard;

    // ---- an appointment's sale (BakeAppointmentAddActivity, BakeAppointmentDetailActivity)

    /** The member's discount applies to the sale (useCustomerDiscount) at customerDiscount (100: none). */
    public boolean useCustomerDiscount;
    public BigDecimal customerDiscount = cn.valririo.www.util.NumberUtil2.DEFAULT_DISCOUNT;
    /** The appointment taken to the checkout: what is still to pay of it, and its discount. */
    public cn.valririo.www.mo.Appointment appointment;
    public BigDecimal restAmount = BigDecimal.ZERO;
    public BigDecimal appointDiscount = BigDecimal.ZERO;
    /** How often the member has used each promotion rule's limited discount, or null (not asked yet). */
    public cn.valririo.www.mo.UsePromotionRuleDiscountTime[] promotionTimes;
    /** The lines as they were handed to the checkout, to put back when it is left. */
    public final List<Product> sellProductsBackup = new ArrayList<>();
}
