package record;

import java.util.List;

import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;

/** Notes in the operation log that a ticket's receipt was issued (the print itself is kept by the print history). */
public class PrintRecords {

    public static void save(Ticket ticket, List<Product> products, int printType, int copies, Object extra) {
        LogRecorder.getInstance().record("PrintRecords", "receipt of ticket " + ticket.getSdkTicket().getSn()
                + ", type " + printType + ", lines " + products.size());
    }
}
