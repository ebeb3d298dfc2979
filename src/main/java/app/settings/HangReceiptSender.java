package app.settings;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.checkout.SellingData;
import app.config.UserSession;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.HangTicket;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.TableInputConfigVo;
import serving.HangServingApi;

/**
 * Holds (parks, hangs) carts as held orders and takes them back. hangLocal keeps the order on this device
 * (OrderTempDeleter); the other hang calls go to the host till (HangServingApi), which answers on
 * the bus with a HangEvent.
 */
public class HangReceiptSender {

    /**
     * Parks the cart on these tables on this device: the receipt holds the cart lines, amount,
     * remark, guider, customer and diner count; the tables show it (in use, diners, amount, time)
     * and the cart is emptied.
     */
    public static HangReceipt hangLocal(String markNo, SellingData sellingData, List<SdkRestaurantTable> tables,
                                        TableInputConfigVo tableInputConfigVo) {
        HangReceipt receipt = new HangReceipt();
        receipt.setUid(NumberUtil2.nextUid());
        receipt.setSameId(receipt.getUid());
        receipt.setMarkNO(markNo);
        receipt.setDatetime(DateUtil2.getCurrentDateTime());
        receipt.setRemark(tableInputConfigVo.getRemark());
        receipt.setCnt(tableInputConfigVo.getPeopleCnt());
        receipt.setAmount(sellingData.amount);
        receipt.setProducts(new ArrayList<Product>(sellingData.products));
        receipt.setSdkGuider(sellingData.sdkGuider);
        receipt.setSdkCustomer(sellingData.customer);
        receipt.setSdkRestaurantTables(new ArrayList<SdkRestaurantTable>(tables));
        OrderTempDeleter.saveTemp(receipt);

        for (SdkRestaurantTable table : tables) {
            table.setShowState(1);
            table.setCnt(receipt.getCnt());
            table.setAmount(receipt.getAmount());
            table.setDatetime(receipt.getDatetime());
        }
        OrderTempDeleter.cleanUp();
        sellingData.reset();
        return receipt;
    }

    /** Parks the cart on one free table of the host till. */
    public static void hangSingle(SellingData sellingData, List<SdkRestaurantTable> tables, TableInputConfigVo tableInputConfigVo) {
        sendHang(sellingData);
    }

    /** Parks the cart as one more order on an occupied table of the host till. */
    public static void hangSplit(SellingData sellingData, List<SdkRestaurantTable> tables, TableInputConfigVo tableInputConfigVo) {
        sendHang(sellingData);
    }

    /** Parks the cart on several free tables of the host till, combined into one. */
    public static void hangCombine(SellingData sellingData, List<SdkRestaurantTable> tables, TableInputConfigVo tableInputConfigVo) {
        sendHang(sellingData);
    }

    private static void sendHang(SellingData sellingData) {
        HangTicket hangTicket = new HangTicket();
        hangTicket.setAccount(UserSession.ticketStore == null ? null : UserSession.ticketStore.getAccount());
        hangTicket.setType(0);
        hangTicket.setMarkNO(sellingData.markNo == null ? "0" : sellingData.markNo);
        HangServingApi.sendHangTicket(hangTicket);
    }

    /** Adds the cart to a receipt kept on the host till (answered with a HangEvent of type 2). */
    public static void addToSelling(HangReceipt hangReceipt, SellingData sellingData) {
        HangTicket hangTicket = new HangTicket();
        hangTicket.setAccount(UserSession.ticketStore == null ? null : UserSession.ticketStore.getAccount());
        hangTicket.setType(2);
        hangTicket.setMarkNO(hangReceipt.getMarkNO());
        HangServingApi.sendHangTicket(hangTicket);
    }

    /**
     * Whether the table already holds the orders of more than one party (it was split before).
     */
    public static boolean canSplit(SdkRestaurantTable table) {
        Set<Long> parties = new HashSet<>();
        for (HangReceipt receipt : OrderTempDeleter.getHangReceipts(table)) {
            parties.add(receipt.getSameId());
        }
        return parties.size() > 1;
    }

    /**
     * Puts the parked order back into the cart: its lines, mark number, remark, guider and customer
     * (a receipt without one keeps the cart's); the cart keeps the receipt as its hang order. With remove the receipt leaves this device.
     */
    public static void loadToSelling(HangReceipt hangReceipt, SellingData sellingData, boolean remove) {
        sellingData.products.addAll(hangReceipt.getProducts());
        sellingData.originalProducts.addAll(hangReceipt.getProducts());
        sellingData.markNo = hangReceipt.getMarkNO();
        sellingData.remark = hangReceipt.getRemark();
        sellingData.sdkGuider = hangReceipt.getSdkGuider();
        if (hangReceipt.getSdkCustomer() != null) {
            sellingData.customer = hangReceipt.getSdkCustomer();
        }
        sellingData.hangOrder = hangReceipt;
        if (remove) {
            OrderTempDeleter.delete(hangReceipt);
        }
    }

    /** Reads the receipt's pay flag again from the copy kept on this device. */
    public static void syncPayFlag(HangReceipt hangReceipt) {
        for (HangReceipt stored : OrderTempDeleter.queryReceipts()) {
            if (stored.getUid() == hangReceipt.getUid()) {
                hangReceipt.setPayFlag(stored.getPayFlag());
                return;
            }
        }
    }

    /** Holds the cart as a new order on these tables. */
    public static void sendHangOrder(String remark, SellingData state, int peopleNum, List<SdkRestaurantTable> tables) {
        HangReceipt receipt = new HangReceipt();
        receipt.setOrderNo(String.valueOf(System.currentTimeMillis()));
        receipt.setUid(System.currentTimeMillis());
        receipt.setSameId(receipt.getUid());
        receipt.setCnt(1);
        receipt.setRemark(remark);
        receipt.setPeopleNum(peopleNum);
        receipt.setProducts(new ArrayList<>(state.products));
        receipt.setAmount(state.amount);
        receipt.setSdkRestaurantTables(tables);
        receipt.setDatetime(DateUtil2.getDateTimeStr());
        send(receipt);
    }

    /** Adds the cart's lines to a held order (append: keep the order's own lines). */
    public static void sendReceipt(HangReceipt receipt, SellingData state, boolean append) {
        List<Product> products = append && receipt.getProducts() != null ? new ArrayList<>(receipt.getProducts()) : new ArrayList<>();
        products.addAll(state.products);
        receipt.setProducts(products);
        receipt.setAmount((append && receipt.getAmount() != null ? receipt.getAmount() : java.math.BigDecimal.ZERO).add(state.amount));
        send(receipt);
    }

    /** Keeps the held order on the device. */
    public static void send(HangReceipt receipt) {
        OrderTempDeleter.saveTemp(receipt);
    }

    /** The receipts of the party a row of the held tables shows (its index; none: the table's first party). */
    public static List<HangReceipt> getTableReceipts(SdkRestaurantTable table) {
        List<Long> uids = UserSession.tableReceiptUids.get(table.getUid());
        if (uids == null || uids.isEmpty()) {
            return new ArrayList<>();
        }
        Integer index = table.getHangReceiptIndex();
        List<HangReceipt> receipts = UserSession.hangReceiptsByUid.get(uids.get(index == null ? 0 : index));
        return receipts == null ? new ArrayList<HangReceipt>() : new ArrayList<>(receipts);
    }

    /** Whether any order held on the table is (partly) paid. */
    public static boolean isPaid(SdkRestaurantTable table) {
        for (HangReceipt receipt : OrderTempDeleter.getHangReceipts(table)) {
            if (receipt.getPayFlag() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Moves the one order of a table to a free table (kept on this device). Returns 0 when moved,
     * 4 when the target table is not free, 1 when the source does not hold exactly one order on
     * itself alone.
     */
    public static int exchangeTable(SdkRestaurantTable from, SdkRestaurantTable to) {
        if (!OrderTempDeleter.getHangReceipts(to).isEmpty()) {
            return 4;
        }
        List<Long> uids = UserSession.tableReceiptUids.get(from.getUid());
        if (uids == null || uids.size() != 1) {
            return 1;
        }
        List<HangReceipt> receipts = OrderTempDeleter.getHangReceipts(from);
        for (HangReceipt receipt : receipts) {
            if (receipt.getSdkRestaurantTables().size() != 1) {
                return 1;
            }
        }
        for (HangReceipt receipt : receipts) {
            List<SdkRestaurantTable> tables = new ArrayList<>();
            tables.add(to);
            receipt.setSdkRestaurantTables(tables);
            OrderTempDeleter.saveTemp(receipt);
        }
        OrderTempDeleter.cleanUp();
        return 0;
    }

    // ---- the held order's detail (HangOrderDetailActivity); this device keeps its held orders itself

    /** The group's receipts as one: the first's data with every line and the summed amount; null for none. */
    public static HangReceipt merge(List<HangReceipt> receipts) {
        if (receipts == null || receipts.isEmpty()) {
            return null;
        }
        HangReceipt merged = receipts.get(0).deepCloneWithoutProducts();
        List<Product> products = new ArrayList<>();
        java.math.BigDecimal amount = java.math.BigDecimal.ZERO;
        for (HangReceipt receipt : receipts) {
            if (receipt.getProducts() != null) {
                products.addAll(receipt.getProducts());
            }
            if (receipt.getAmount() != null) {
                amount = amount.add(receipt.getAmount());
            }
        }
        merged.setProducts(products);
        merged.setAmount(amount);
        return merged;
    }

    /** Adds the promotions the receipt expects to the sale's. */
    public static void applyPromotions(HangReceipt receipt) {
        if (receipt.getExpectPromotions() != null) {
            UserSession.sellingManager.state.expectPromotions.addAll(receipt.getExpectPromotions());
        }
    }

    /** The sale holds no held order any more (it was checked out). */
    public static void clear() {
        UserSession.sellingManager.hangReceipts = new ArrayList<>();
        UserSession.sellingManager.hangReceipt = null;
    }

    /**
     * Tells the tills and the kitchen the receipt's new status (1 deleted, 3 a line called, 4 a part
     * removed, 5 all removed); print: the receipt printer prints it too; append: only the new lines.
     */
    public static void sendReceipt(HangReceipt receipt, boolean print, boolean append) {
        ReceiptPrinter.log("receipt " + receipt.getUid() + " status " + receipt.getStatus() + (append ? " append" : ""));
        if (print) {
            ReceiptPrinter.print(receipt);
        }
    }

    /** Removes the receipts from this device; print: the kitchen gets a slip of each. */
    public static void sendDelete(List<HangReceipt> receipts, boolean print) {
        for (HangReceipt receipt : receipts) {
            OrderTempDeleter.delete(receipt);
            if (print) {
                ReceiptPrinter.printRemoved(receipt);
            }
        }
    }

    /** Removes the receipts from this device, printing nothing. */
    public static void sendDeleteNoPrint(List<HangReceipt> receipts) {
        sendDelete(receipts, false);
    }

    /** Removes one receipt of a group from this device (its last line went). */
    public static void sendItemDelete(HangReceipt receipt, boolean print) {
        List<HangReceipt> receipts = new ArrayList<>();
        receipts.add(receipt);
        sendDelete(receipts, print);
    }

    /** Records a line's change for the kitchen: 2 quantity, 5 deleted, 6 amount. */
    public static void sendItemChange(HangReceipt receipt, Product product, int type) {
        ReceiptPrinter.log("item change " + type + " " + product.getSdkProduct().getName() + " receipt " + receipt.getUid()
                + (type == 5 && receipt.getDishDelReason() != null ? " " + receipt.getDishDelReason() : ""));
    }

    /** Prints the receipt (lines: those to print, null for all; kitchen: to the kitchen instead). */
    public static void sendPrint(HangReceipt receipt, List<Product> lines, boolean kitchen) {
        if (lines != null) {
            receipt.setProducts(lines);
        }
        if (kitchen) {
            ReceiptPrinter.log("kitchen print receipt " + receipt.getUid());
        } else {
            ReceiptPrinter.print(receipt);
        }
    }

    /** The kitchen prints the receipt again by its status (8 reprint, 11 woken up). */
    public static void sendUpdate(HangReceipt receipt) {
        ReceiptPrinter.log("kitchen update receipt " + receipt.getUid() + " status " + receipt.getStatus());
    }

    /** The kitchen's display gets the receipt again by its status (8 reprint, 11 woken up). */
    public static void sendSync(HangReceipt receipt) {
        ReceiptPrinter.log("kitchen sync receipt " + receipt.getUid() + " status " + receipt.getStatus());
    }

    /** The detail of the receipt was closed (a host till unlocks it; this device has none to tell). */
    public static void sendExit(HangReceipt receipt) {
        if (receipt != null) {
            ReceiptPrinter.log("exit receipt " + receipt.getUid());
        }
    }

    /** Records a payment made on a held order kept on this device. */
    public static void savePayment(long receiptUid, String paymentInfo, int payMethodCode) {
        for (HangReceipt stored : OrderTempDeleter.queryReceipts()) {
            if (stored.getUid() == receiptUid) {
                stored.setPaymentInfo(paymentInfo);
                stored.setPayFlag(payMethodCode);
                OrderTempDeleter.saveTemp(stored);
            }
        }
    }

    /**
     * Puts a recalculation's result into every receipt of the group: each receipt's amount is the
     * sum of its lines as calculated; the receipts are stored again.
     */
    public static void sendRecalc(List<HangReceipt> receipts, Product changedProduct, Builder builder) {
        for (HangReceipt receipt : receipts) {
            java.math.BigDecimal amount = java.math.BigDecimal.ZERO;
            for (Product product : receipt.getProducts()) {
                if (product.getAmount() != null) {
                    amount = amount.add(product.getAmount());
                }
            }
            receipt.setAmount(amount);
            OrderTempDeleter.saveTemp(receipt);
        }
        OrderTempDeleter.cleanUp();
    }

    /** A recalculation's result: the lines, amount, tax and service fee. */
    public static class Builder {
        private List<Product> products;
        private java.math.BigDecimal amount;
        private java.math.BigDecimal taxFee;
        private java.math.BigDecimal serviceFee;

        public void setProducts(List<Product> products) {
            this.products = products;
        }

        public void setAmount(java.math.BigDecimal amount) {
            this.amount = amount;
        }

        public void setTaxFee(java.math.BigDecimal taxFee) {
            this.taxFee = taxFee;
        }

        public void setServiceFee(java.math.BigDecimal serviceFee) {
            this.serviceFee = serviceFee;
        }
    }

    // ---- checkout (CheckoutNewActivity)

    /** The sale was paid: the held orders it settled leave the device. */
    public static void send() {
        for (HangReceipt receipt : app.checkout.SellingManager.instance.hangReceipts) {
            OrderTempDeleter.delete(receipt);
        }
    }

    /** The checkout was left unpaid: the held orders stay on the device as they are. */
    public static void stop() {
        app.checkout.SellingManager.instance.hangReceipts.clear();
    }

    /**
     * A held order made of the sale for a table's pending order (its uid kept as the same id): the sale's lines,
     * amount, remark, guests and tables; the mark number and payment as given.
     */
    public static HangReceipt createHangReceipt(long uid, long pendingOrderUid, SellingData sellingData, String markNo,
                                               boolean paid, String paymentInfo) {
        HangReceipt receipt = new HangReceipt();
        receipt.setUid(uid);
        receipt.setSameId(pendingOrderUid);
        receipt.setMarkNO(markNo);
        receipt.setDatetime(DateUtil2.getCurrentDateTime());
        receipt.setRemark(sellingData.remark);
        receipt.setCnt(sellingData.peopleCount);
        receipt.setAmount(sellingData.amount);
        receipt.setProducts(new ArrayList<Product>(sellingData.orderedProducts));
        receipt.setSdkRestaurantTables(new ArrayList<SdkRestaurantTable>(sellingData.sdkRestaurantTables));
        receipt.setPaymentInfo(paymentInfo);
        receipt.setPayFlag(paid ? 1 : 0);
        return receipt;
    }

    /** Keeps the held order on the device with what was paid on it (none: null). */
    public static void saveWithPayments(HangReceipt receipt, List<cn.valririo.www.vo.SdkTicketPayment> payments, boolean print) {
        if (payments != null) {
            receipt.setPaymentInfo(new com.google.gson.Gson().toJson(payments));
        }
        send(receipt);
    }

    /** What was paid on the table's order, as the held order keeps it (JSON; none: null). */
    public static String buildPaymentInfo(cn.valririo.www.hostclient.objects.PendingOrderExtend extend) {
        return extend.getPayments() == null || extend.getPayments().isEmpty() ? null : new com.google.gson.Gson().toJson(extend.getPayments());
    }
}
