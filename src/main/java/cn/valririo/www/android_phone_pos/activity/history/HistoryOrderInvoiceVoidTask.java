package cn.valririo.www.android_phone_pos.activity.history;

import java.util.HashMap;
import java.util.Map;

import api.ApiConfig;
import api.ApiRequest;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.TicketExt;

/**
 * Voids the uploaded invoice of a ticket being reversed (off the main thread): the service is told,
 * the invoice is kept as voided (upload state 2), and the reverse goes on on the main thread.
 */
class HistoryOrderInvoiceVoidTask implements Runnable {
    private final HistoryOrderDetailActivity activity;
    private final boolean reuse;

    HistoryOrderInvoiceVoidTask(HistoryOrderDetailActivity activity, boolean reuse) {
        this.activity = activity;
        this.reuse = reuse;
    }

    @Override
    public void run() {
        TicketExt ext = activity.ticket.getTicketExt();
        Map<String, Object> body = new HashMap<>(ApiConfig.commonParams);
        body.put("ticketSn", activity.ticket.getSdkTicket().getSn());
        body.put("invoiceNo", ext.getTwInvoiceNo());
        ApiRequest<Object> request = new ApiRequest<>(ApiConfig.buildUrl("pos/v1/invoice/void"), body, null, "invoiceVoid");
        request.setListener(data -> {
            activity.dismissLoading();
            if (data.isSuccess()) {
                ext.setTwInvoiceUploadSuccess(2);
                activity.reuseMode = reuse;
                activity.continueReverse();
            } else {
                activity.showToast(data.getAllErrorMessage());
            }
        });
        request.setErrorListener(error -> {
            activity.dismissLoading();
            activity.showToast(error.getMessage());
        });
        ManagerApp.getRequestQueue().add(request);
    }
}
