/*
 * Builds the print lines for a customer service record: a title, the print time, the next visit
 * time if set, the project title, and the remark if set. Each item with content then adds its type
 * name and content. The driver and a PrintUtil are stored on the inherited fields first, so
 * getTitleLines and newLine use the given driver.
 */
package cn.valririo.www.hardware.printer.oject;

import app.printer.PrinterDriver;
import res.AppStrings;
import cn.valririo.www.util.DateUtils;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.ServiceProject;
import cn.valririo.www.vo.ServiceProjectItem;

import java.util.ArrayList;
import java.util.List;

public class ServiceRecordPrint extends PrintJob {
    private ServiceProject serviceProject;

    public ServiceRecordPrint(ServiceProject serviceProject) {
        this.serviceProject = serviceProject;
    }

    @Override
    public List<String> toPrintStrings(PrinterDriver printerDriver) {
        printer = printerDriver;
        printUtil = new app.printer.PrintUtil(printer);

        //打印内容
        ArrayList<String> printList = new ArrayList<>();
        printList.addAll(printUtil.getTitleLines(getResourceString(AppStrings.customer_serve_record)));
        String nowStr = DateUtils.getNowStr();
        printList.add(getResourceString(AppStrings.print_time) + ": " + nowStr + printer.newLine);

        String nextConsTime = serviceProject.getNextconsumptiontime();
        String remark = serviceProject.getRemark();

        // Null fields are skipped, but an empty string still prints its label.
        if (nextConsTime != null) {
            printList.add(getResourceString(AppStrings.time_of_next_return_visit) + ": " + nextConsTime + printer.newLine);
        }

        String title = serviceProject.getTitle();
        // The label and the title are added as two entries, with the line break only after the
        // title.
        printList.add(getResourceString(AppStrings.nursing_project) + ": ");
        printList.add(title + printer.newLine);

        if (remark != null) {
            printList.add(getResourceString(AppStrings.remark) + ": " + printer.newLine);
            printList.add(remark + printer.newLine);
        }

        /**
         * 护理内容
         * */
        List<ServiceProjectItem> serviceProjectItems = serviceProject.getItems();
        if (ListUtil.isNotEmpty(serviceProjectItems)) {
            for (ServiceProjectItem serviceProjectItem : serviceProjectItems) {
                // Items without content are skipped entirely, including their type name.
                if (serviceProjectItem.getServiceContent() != null) {
                    printList.add(serviceProjectItem.getServiceProjectTypeName() + ":" + printer.newLine);
                    printList.add(serviceProjectItem.getServiceContent() + printer.newLine);
                }
            }
        }

        return printList;
    }
}
