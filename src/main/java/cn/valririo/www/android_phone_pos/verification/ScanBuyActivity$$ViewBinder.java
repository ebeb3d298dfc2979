/*
 * Generated ButterKnife binder that connects the five views of ScanBuyActivity from the layout to
 * the activity's fields. bind looks up each view by id with findRequiredView and casts it with
 * castView. Both report the field name when the id is missing or the view has the wrong type.
 * unbind sets the same fields back to null so the activity no longer holds the views.
 */
package cn.valririo.www.android_phone_pos.verification;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

import com.journeyapps.barcodescanner.MLCompoundBarcodeView;

public class ScanBuyActivity$$ViewBinder<T extends cn.valririo.www.android_phone_pos.verification.ScanBuyActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.barcode_v, "field 'barcodeV'");
    target.barcodeV = (MLCompoundBarcodeView) finder.castView(view, R.id.barcode_v, "field 'barcodeV'");
    view = finder.findRequiredView(source, R.id.scan_iv, "field 'scanIv'");
    target.scanIv = (ImageView) finder.castView(view, R.id.scan_iv, "field 'scanIv'");
    view = finder.findRequiredView(source, R.id.camera_rl, "field 'cameraRl'");
    target.cameraRl = (RelativeLayout) finder.castView(view, R.id.camera_rl, "field 'cameraRl'");
    view = finder.findRequiredView(source, R.id.scan_ll, "field 'scanLl'");
    target.scanLl = (LinearLayout) finder.castView(view, R.id.scan_ll, "field 'scanLl'");
    view = finder.findRequiredView(source, R.id.keyword_et, "field 'keywordEt'");
    target.keywordEt = (EditText) finder.castView(view, R.id.keyword_et, "field 'keywordEt'");
  }

  @Override
  public void unbind(T target) {
    // Fields are cleared in the same order they were bound; any field added to bind must also be
    // cleared here.
    target.barcodeV = null;
    target.scanIv = null;
    target.cameraRl = null;
    target.scanLl = null;
    target.keywordEt = null;
  }
}
