/*
 * Turns a production into printable lines: a store header and title, the producer when given, then
 * for each produced product its name and quantity, the materials recorded against it and any
 * remark. Materials and remarks are looked up by the product's uid in the two maps given at
 * construction, and each material's name comes from the product store, with the uid printed when
 * it is not found.
 */
package cn.valririo.www.hardware.printer.oject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config.EventBusHolder;
import app.printer.PrinterDriver;
import app.repo.ProductDao;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.ProduceProductVo;
import cn.valririo.www.vo.SdkProducer;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.StockCost;

/**
 * The printed receipt of a production: the producer, each product produced with its quantity,
 * the materials it used up and its remark.
 */
public class ProduceReceiptData extends PrintJob {
    private final SdkProducer producer;
    private final List<ProduceProductVo> products;
    private final Map<Long, ArrayList<StockCost>> stockCosts;
    private final Map<Long, String> remarks;

    public ProduceReceiptData(SdkProducer producer, List<ProduceProductVo> products,
                              Map<Long, ArrayList<StockCost>> stockCosts, Map<Long, String> remarks) {
        this.producer = producer;
        this.products = products;
        this.stockCosts = stockCosts;
        // Only the remarks map is copied; the product list and the material map are kept as given,
        // so later changes to them show in the next print.
        this.remarks = new HashMap<>(remarks);
    }

    @Override
    public synchronized List<String> toPrintStrings(PrinterDriver printerDriver) {
        printer = printerDriver;
        printUtil = new app.printer.PrintUtil(printer);

        List<String> lines = new ArrayList<>(EventBusHolder.instance.buildStoreHeader(printUtil));
        lines.addAll(printUtil.getTitleLines(getResourceString(R.string.produce_main)));
        if (producer != null) {
            lines.add(getResourceString(R.string.producer_str) + producer.getName() + " " + producer.getNumber() + printer.newLine);
        }
        lines.add(printUtil.getDivider());
        for (ProduceProductVo line : products) {
            lines.add(DecimalUtil.formatText(line.getProduct().getName()) + "  "
                    + DecimalUtil.formatQty(line.getProduceQty()) + printer.newLine);
            // A product with no entry in the material map simply prints without material lines.
            List<StockCost> costs = stockCosts.get(line.getProductUid());
            if (costs != null) {
                for (StockCost cost : costs) {
                    SdkProduct material = ProductDao.getInstance().findProductByUid(cost.getProductUid());
                    // An unknown material prints its uid in place of a name, e.g. "  - 1024 2" for
                    // two units of a product whose uid is 1024.
                    String name = material == null ? String.valueOf(cost.getProductUid()) : material.getName();
                    lines.add("  - " + name + " " + DecimalUtil.formatQty(cost.getProductUnitQuantity()) + printer.newLine);
                }
            }
            String remark = remarks.get(line.getProductUid());
            if (!StringUtil.isNullOrEmpty(remark)) {
                lines.add(getResourceString(R.string.mark_str) + remark + printer.newLine);
            }
        }
        // Three blank lines feed the paper past the cutter.
        lines.add(printer.newLine);
        lines.add(printer.newLine);
        lines.add(printer.newLine);
        return lines;
    }
}
