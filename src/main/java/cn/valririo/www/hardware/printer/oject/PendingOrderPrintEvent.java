/*
 * Builds a short kitchen slip without any store header: a title, the table with its guest count, a
 * divider, then each dish with its quantity and any remark.
 */
package cn.valririo.www.hardware.printer.oject;

import java.util.ArrayList;
import java.util.List;

import app.printer.PrintUtil;
import app.printer.PrinterDriver;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkRestaurantTable;

/**
 * The kitchen's slip of dishes of a table's order: under its title (dishes returned, unless another is given), the
 * table, its guests, each dish, how many and its remark.
 */
public class PendingOrderPrintEvent extends PrintJob {
    private final List<PendingOrderItem> items;
    private final SdkRestaurantTable table;
    private final int peopleCount;
    private final int titleRes;

    public PendingOrderPrintEvent(List<PendingOrderItem> items, SdkRestaurantTable table, int peopleCount) {
        // The three-argument form defaults the title to the food-returned string; the
        // four-argument form takes any string resource.
        this(items, table, peopleCount, cn.valririo.www.android_phone_pos.warehouseJob.R.string.return_food_success);
    }

    public PendingOrderPrintEvent(List<PendingOrderItem> items, SdkRestaurantTable table, int peopleCount, int titleRes) {
        // The item list is kept, not copied, so changes made to it before printing show on the
        // slip.
        this.items = items;
        this.table = table;
        this.peopleCount = peopleCount;
        this.titleRes = titleRes;
    }

    @Override
    public List<String> toPrintStrings(PrinterDriver printerDriver) {
        printer = printerDriver;
        printUtil = new PrintUtil(printer);
        String nl = printer.newLine;
        List<String> lines = new ArrayList<>();
        lines.add(getResourceString(titleRes) + nl);
        // The guest count follows the table name in brackets, so table A1 with 4 guests prints "A1
        // (4)".
        lines.add(table.getName() + " (" + peopleCount + ")" + nl);
        lines.add(printUtil.getDivider());
        for (PendingOrderItem item : items) {
            lines.add(item.getProductName() + " x" + NumberUtil2.formatNumber(item.getQuantity()) + nl);
            // Only a non-empty remark adds a line, indented two spaces under its dish.
            if (item.getRemark() != null && !item.getRemark().isEmpty()) {
                lines.add("  " + item.getRemark() + nl);
            }
        }
        lines.add(nl + nl + nl);
        return lines;
    }
}
