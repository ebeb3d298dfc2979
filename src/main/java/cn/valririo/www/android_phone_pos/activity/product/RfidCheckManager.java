package cn.valririo.www.android_phone_pos.activity.product;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cn.valririo.www.mo.EPCInfo;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.mo.StockFlowItemRfid;
import cn.valririo.www.otto.EPCInfoEvent;
import cn.valririo.www.vo.SdkCaseProductItemForRetail;
import cn.valririo.www.vo.SdkCheckDelivery;
import cn.valririo.www.vo.SdkProduct;
import input.InputEventHandler;

/**
 * Counts the lines of a stock flow between stores by RFID: each tag read once adds its product's
 * quantity (the tag's weight when it has one, else 1) to the line; a tag that is a delivery
 * slip's number is handed on. The run is finished once every line holds what was sent.
 */
public class RfidCheckManager {

    /** A read product comes as a case of another product (the case rule). */
    public interface CaseItemCallback {
        void onCaseItem(SdkProduct sdkProduct, SdkCaseProductItemForRetail retailCase);
    }

    private List<SdkProductCK> cks = new ArrayList<>();
    private List<StockFlowItemRfid> rfidItems = new ArrayList<>();
    private SdkCheckDelivery[] deliveries;
    private final Set<String> readEpcs = new HashSet<>();
    private InputEventHandler.HandlerCallback<String> callback;
    private CaseItemCallback caseItemCallback;
    private volatile boolean busy;
    private boolean stopped;
    private boolean changed;

    public void setData(List<SdkProductCK> cks, List<StockFlowItemRfid> rfidItems, boolean cameraEnabled, SdkCheckDelivery[] deliveries) {
        this.cks = cks == null ? new ArrayList<>() : cks;
        this.rfidItems = rfidItems == null ? new ArrayList<>() : rfidItems;
        this.deliveries = deliveries;
    }

    public void setCallback(InputEventHandler.HandlerCallback<String> callback) {
        this.callback = callback;
    }

    public void setCaseItemCallback(CaseItemCallback caseItemCallback) {
        this.caseItemCallback = caseItemCallback;
    }

    /** Counts the tags of the read not read before (none once stopped). */
    public void handleEpcEvent(EPCInfoEvent event) {
        if (stopped || event == null || event.getEpcInfoList() == null) {
            return;
        }
        busy = true;
        try {
            for (EPCInfo info : event.getEpcInfoList()) {
                if (info == null || info.EPC == null || !readEpcs.add(info.EPC)) {
                    continue;
                }
                if (deliveries != null) {
                    for (SdkCheckDelivery delivery : deliveries) {
                        if (info.EPC.equals(delivery.getDeliveryNo())) {
                            if (callback != null) {
                                callback.onDelivery(info.EPC, delivery.getDeliveryNo());
                            }
                        }
                    }
                }
                countTag(info.EPC);
            }
        } finally {
            busy = false;
        }
        if (callback != null) {
            callback.onLoaded(readEpcs.size());
            if (isFinished()) {
                callback.close();
            }
        }
    }

    private void countTag(String epc) {
        BigDecimal qty = BigDecimal.ONE;
        long productUid = 0;
        StockFlowItemRfid probe = new StockFlowItemRfid();
        probe.setRfidCardEpc(epc);
        int index = rfidItems.indexOf(probe);
        if (index > -1) {
            StockFlowItemRfid item = rfidItems.get(index);
            productUid = item.getProductUid();
            if (item.getWeight() != null && item.getWeight().signum() > 0) {
                qty = item.getWeight();
            }
        } else {
            cn.valririo.www.otto.InputEvent read = new cn.valririo.www.otto.InputEvent();
            read.setData(epc);
            productUid = app.ui.BarcodeParser.getProductUid(read);
        }
        for (SdkProductCK ck : cks) {
            if (ck.getSdkProduct() != null && ck.getSdkProduct().getUid() == productUid) {
                BigDecimal actual = ck.getActualQuantity() == null ? BigDecimal.ZERO : ck.getActualQuantity();
                ck.setActualQuantity(actual.add(qty));
                changed = true;
                return;
            }
        }
    }

    /** The tags read in this run. */
    public int getCount() {
        return readEpcs.size();
    }

    public boolean isBusy() {
        return busy;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    /** Whether every line holds what was sent (quantity and gift). */
    public boolean isFinished() {
        if (cks.isEmpty()) {
            return false;
        }
        for (SdkProductCK ck : cks) {
            BigDecimal actual = ck.getActualQuantity() == null ? BigDecimal.ZERO : ck.getActualQuantity();
            if (actual.compareTo(ck.getUpdateStock().add(ck.getGiftQuantity())) < 0) {
                return false;
            }
        }
        return true;
    }

    /** Whether a read changed a line's count. */
    public boolean hasChanged() {
        return changed;
    }
}
