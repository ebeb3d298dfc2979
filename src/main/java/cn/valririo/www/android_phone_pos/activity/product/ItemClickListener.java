/*
 * Holds one row's index, product, productCk and flag, fixed at construction, and on click passes
 * them with the clicked view to the ProductAdapter's openCheckDialog, so each row's listener
 * reports the values captured when it was built.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;

import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.vo.SdkProduct;

public final class ItemClickListener implements View.OnClickListener {
    public final FlowSyncDetialActivity.ProductAdapter listener;
    public final int index;
    public final SdkProduct product;
    public final SdkProductCK productCk;
    public final boolean flag;

    public ItemClickListener(FlowSyncDetialActivity.ProductAdapter listener, int index, SdkProduct product, SdkProductCK productCk, boolean flag) {
        this.listener = listener;
        this.index = index;
        this.product = product;
        this.productCk = productCk;
        this.flag = flag;
    }

    @Override
    public final void onClick(View view) {
        this.listener.openCheckDialog(this.index, this.product, this.productCk, this.flag, view);
    }
}
