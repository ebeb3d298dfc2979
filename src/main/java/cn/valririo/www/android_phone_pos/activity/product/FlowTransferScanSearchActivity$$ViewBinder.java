/*
 * Connects FlowTransferScanSearchActivity's seven view fields to its inflated layout. bind looks
 * up each view by resource id in source, casts it to the field's type and stores it on target; the
 * quoted field name appears in the error raised when a required view is missing. unbind sets the
 * same fields back to null, so the activity no longer holds those views. bind must run after
 * setContentView, as the activity's onCreate does, or the lookups find nothing.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

import com.journeyapps.barcodescanner.MLCompoundBarcodeView;

import me.grantland.widget.AutofitTextView;

public class FlowTransferScanSearchActivity$$ViewBinder<T extends FlowTransferScanSearchActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.leftIv = finder.castView((View) finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'"), R.id.left_iv, "field 'leftIv'");
        target.titleTv = finder.castView((View) finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
        target.right_iv = finder.castView((View) finder.findRequiredView(source, R.id.right_iv, "field 'right_iv'"), R.id.right_iv, "field 'right_iv'");
        target.barcodeV = finder.castView((View) finder.findRequiredView(source, R.id.barcode_v, "field 'barcodeV'"), R.id.barcode_v, "field 'barcodeV'");
        target.productRecyclerView = finder.castView((View) finder.findRequiredView(source, R.id.product_recycler, "field 'productRecyclerView'"), R.id.product_recycler, "field 'productRecyclerView'");
        target.light_iv = finder.castView((View) finder.findRequiredView(source, R.id.light_iv, "field 'light_iv'"), R.id.light_iv, "field 'light_iv'");
        target.scan_rect_iv = finder.castView((View) finder.findRequiredView(source, R.id.scan_rect_iv, "field 'scan_rect_iv'"), R.id.scan_rect_iv, "field 'scan_rect_iv'");
    }

    @Override
    public void unbind(T target) {
        target.leftIv = null;
        target.titleTv = null;
        target.right_iv = null;
        target.barcodeV = null;
        target.productRecyclerView = null;
        target.light_iv = null;
        target.scan_rect_iv = null;
    }
}
