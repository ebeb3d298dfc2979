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
     * Puts the parked order back into the cart: its lines, mark number, remark, guider and customer;
     * the cart keeps the receipt as its hang order. With remove the receipt leaves this device.
     */
    public static void loadToSelling(HangReceipt hangReceipt, SellingData sellingData, boolean remove) {
        sellingData.products.addAll(hangReceipt.getProducts());
        sellingData.originalProducts.addAll(hangReceipt.getProducts());
        sellingData.markNo = hangReceipt.getMarkNO();
        sellingData.remark = hangReceipt.getRemark();
        sellingData.sdkGuider = hangReceipt.getSdkGuider();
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
}
