/*
 * Copies the five views that QrCodeActivity's scan layout declares into the activity's fields, and
 * clears them again on unbind. Each lookup goes through the ButterKnife Finder. It passes the view
 * id and a field description, which names the field if the view cannot be found or cast.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

import com.journeyapps.barcodescanner.MLCompoundBarcodeView;

import me.grantland.widget.AutofitTextView;

public class QrCodeActivity$$ViewBinder<T extends QrCodeActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // Every view is required. The five lookups write separate fields, so their order does not
        // matter.
        target.barcodeV = (MLCompoundBarcodeView) finder.castView((View) finder.findRequiredView(source, R.id.barcode_v, "field 'barcodeV'"), R.id.barcode_v, "field 'barcodeV'");
        target.zxingStatusView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.zxing_status_view, "field 'zxingStatusView'"), R.id.zxing_status_view, "field 'zxingStatusView'");
        target.leftIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'"), R.id.left_iv, "field 'leftIv'");
        target.titleTv = (AutofitTextView) finder.castView((View) finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
        target.rightIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.right_iv, "field 'rightIv'"), R.id.right_iv, "field 'rightIv'");
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields means the activity holds no views after it is unbound.
        target.barcodeV = null;
        target.zxingStatusView = null;
        target.leftIv = null;
        target.titleTv = null;
        target.rightIv = null;
    }
}
