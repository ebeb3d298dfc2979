// Stand-in for the cloud-print client library's factory (package cloudprint, not served): the client
// of a printer's brand (1: Feie, 2: Yilianyun, 3: CS); null for another brand.
package cloudprint;

import cn.valririo.www.mo.SdkCloudPrinter;

public class PrinterClientFactory {
    public static PrinterClient getClient(SdkCloudPrinter printer) {
        switch (printer.getBrand()) {
            case 1:
                return new PrinterClient("feie");
            case 2:
                return new PrinterClient("yly");
            case 3:
                return new PrinterClient("chase");
            default:
                return null;
        }
    }
}
