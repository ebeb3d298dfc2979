/*
 * Turns checked stock-flow lines into products and hands them, with a sender-to-receiver title and
 * the sync's remarks, to the StockFlowPrint constructor.
 */
package cn.valririo.www.hardware.printer.oject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.vo.SdkSync;

/**
 * Prints a stock flow between stores as checked: titled with the sending and receiving stores,
 * each line with its counted quantity (what was sent while not counted) and gift.
 */
public class FlowPrintTask extends StockFlowPrint {

    /**
     * The title and product list come from static helpers because no instance method may run
     * before the superclass constructor. The last argument is 1 only for sync type 12 or 35, so
     * type 12 gives 1 and type 5 gives 0.
     */
    public FlowPrintTask(SdkSync sync, List<SdkProductCK> cks) {
        super(title(sync), products(cks), sync.getRemarks(),
                sync.getSyncTypeNumber() == 12 || sync.getSyncTypeNumber() == 35 ? 1 : 0);
    }

    private static String title(SdkSync sync) {
        String from = sync.getFromSdkUser() == null ? null : sync.getFromSdkUser().getCompany();
        String to = sync.getToSdkUser() == null ? null : sync.getToSdkUser().getCompany();
        // A missing user or company leaves that side blank, so no sender and a receiver B give "
        // -> B".
        return (from == null ? "" : from) + " -> " + (to == null ? "" : to);
    }

    private static List<Product> products(List<SdkProductCK> cks) {
        List<Product> products = new ArrayList<>(cks.size());
        for (SdkProductCK ck : cks) {
            // Counted figures win over sent ones: actual null, updateStock 10 and actualGift 2
            // give a printed quantity of 12.
            BigDecimal qty = ck.getActualQuantity() != null ? ck.getActualQuantity() : ck.getUpdateStock();
            BigDecimal gift = ck.getActualGiftQuantity() != null ? ck.getActualGiftQuantity() : ck.getGiftQuantity();
            Product product = new Product(ck.getSdkProduct(), qty.add(gift));
            product.setProductUnitName(ck.getUpdateUnitName());
            products.add(product);
        }
        return products;
    }
}
