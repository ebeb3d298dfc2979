package app.checkout.payment;

/**
 * The checkout's payment state as the sale screen reads it.
 */
public class CartUtils {
    private static boolean paying;

    /** Whether the checkout is taking a payment now. */
    public static boolean isPaying() {
        return paying;
    }

    public static void setPaying(boolean value) {
        paying = value;
    }

    /** Forgets the payment state of the last checkout. */
    public static void reset() {
        paying = false;
    }

    /**
     * Works the cart out again (the checkout engine) and tells the screens the promotions were
     * rerun (RefreshEvent 19). hasReturns: the sale has returned lines (their result is kept apart).
     */
    public static void recalculate(boolean hasReturns) {
        app.checkout.SellingManager.instance.calculate();
        if (hasReturns) {
            keepReturnAmounts();
        }
        cn.valririo.www.otto.RefreshEvent event = new cn.valririo.www.otto.RefreshEvent();
        event.setType(19);
        cn.valririo.www.otto.BusProvider.getInstance().post(event);
    }

    private static boolean markNoMode;

    /** Whether the order is saved under a mark number asked for at checkout (switched off once used). */
    public static boolean isMarkNoMode() {
        return markNoMode;
    }

    public static void setMarkNoMode(boolean value) {
        markNoMode = value;
    }

    // ---- the checkout screen (CheckoutNewActivity)

    private static android.app.Activity boundActivity;
    private static boolean rechargeMode;
    /** A cap on what a sale may come to (a return above it turns the sale into a return); null: none. */
    private static java.math.BigDecimal limitAmount;
    private static java.math.BigDecimal totalAmount = java.math.BigDecimal.ZERO;

    /** The checkout screen opened: it is the screen the cart's state is shown on. */
    public static void init(android.app.Activity activity) {
        boundActivity = activity;
        app.checkout.SellingManager.bindActivity(activity);
    }

    /** Reads the cart's total as the checkout opens. */
    public static void load() {
        totalAmount = app.checkout.SellingManager.getSellingData().amount;
    }

    public static boolean isEnabled() {
        return limitAmount != null;
    }

    public static java.math.BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public static java.math.BigDecimal getLimitAmount() {
        return limitAmount == null ? java.math.BigDecimal.ZERO : limitAmount;
    }

    /** The checkout's amounts changed: the total is read again. */
    public static void update(android.app.Activity activity) {
        load();
    }

    /** A recharge (or pass-product) sale is checked out, not the cart's products. */
    public static boolean isRechargeMode() {
        return rechargeMode;
    }

    public static void setRechargeMode(boolean value) {
        rechargeMode = value;
    }

    /** Whether a payment is being taken (what is paid is compared with what is due). */
    public static boolean isActive() {
        return paying;
    }

    public static java.math.BigDecimal getPaidAmount() {
        return app.checkout.SellingManager.paidAmount;
    }

    public static java.math.BigDecimal getDueAmount() {
        return app.checkout.SellingManager.needPayAmount;
    }

    /** The lines the payments pay for: the sale's lines. */
    public static java.util.List<cn.valririo.www.mo.Product> getProductsFromPayments(android.app.Activity activity,
            java.util.List<cn.valririo.www.vo.SdkTicketPayment> payments) {
        return new java.util.ArrayList<>(app.checkout.SellingManager.getSellingData().products);
    }

    /** The lines the sale screens list become the lines as last calculated. */
    public static void refreshCart() {
        app.checkout.SellingData data = app.checkout.SellingManager.getSellingData();
        data.sellingProducts.clear();
        data.sellingProducts.addAll(data.calculatedProducts);
        load();
    }

    public static void refreshCart(android.app.Activity activity) {
        refreshCart();
    }

    /** A ticket is about to be built: the payment is being taken. */
    public static void prepare(android.app.Activity activity) {
        paying = true;
    }

    /** The tag the saved order carries: the sale's ticket uid. */
    public static String getCartTag() {
        return String.valueOf(app.checkout.SellingManager.instance.ticketUid);
    }

    /** The order saved under a mark number: its selling mode. */
    public static void applySession(app.checkout.CheckoutPresenter session, int sellingMode) {
        session.setSellingMode(sellingMode);
    }

    /** The checkout screen closed. */
    public static void release() {
        reset();
        boundActivity = null;
    }

    // ---- the refund mode's lists (RefundModeFragment, RefundExchangeListActivity)

    /** Works the refund mode's lists out again: recalculate(boolean) over them. */
    public static void recalculate() {
        refresh(!app.checkout.SellingManager.getSellingData().tempReturnList.isEmpty());
    }

    /**
     * The refund mode's lists changed: the sale's lines become the lines taken in exchange, then
     * each returned line below zero, and they are worked out again (RefreshEvent 19).
     */
    public static void refresh(boolean isRefund) {
        app.checkout.SellingData data = app.checkout.SellingManager.getSellingData();
        data.products.clear();
        data.products.addAll(data.tempExchangeList);
        for (cn.valririo.www.mo.Product line : data.tempReturnList) {
            cn.valririo.www.mo.Product back = line.deepCopy();
            back.setQty(line.getQty().negate());
            data.products.add(back);
        }
        recalculate(!data.tempReturnList.isEmpty());
    }

    /** Each returned line takes what its sale line (after the exchanged ones) came to, above zero. */
    private static void keepReturnAmounts() {
        app.checkout.SellingData data = app.checkout.SellingManager.getSellingData();
        int first = data.tempExchangeList.size();
        if (data.products.size() != first + data.tempReturnList.size()) {
            return;
        }
        for (int i = 0; i < data.tempReturnList.size(); i++) {
            data.tempReturnList.get(i).setAmount(data.products.get(first + i).getAmount().negate());
        }
    }
}
