package app.settings;

import java.util.ArrayList;
import java.util.List;

import app.checkout.SellingData;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.vo.SdkRestaurantTable;

/**
 * Holds carts as held (hang) orders.
 */
public class HangReceiptSender {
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
        OrderTempDeleter.receipts.put(receipt.getOrderNo(), receipt);
    }
}
