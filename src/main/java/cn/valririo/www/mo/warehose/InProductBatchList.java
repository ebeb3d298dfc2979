package cn.valririo.www.mo.warehose;

import java.io.Serializable;
import java.util.List;

/**
 * The batches a product has been received in (a batch-managed line's batch choices).
 */
public class InProductBatchList implements Serializable {
    private List<ReceiveMaterialItemBatch.BatchRange> inProductBatchLists;

    public List<ReceiveMaterialItemBatch.BatchRange> getInProductBatchLists() {
        return inProductBatchLists;
    }
}
