/*
 * Binds the sixteen views of one product row in the refund product list to that row's view holder,
 * and nulls them all on unbind. bind finds each id under the row view, casts it to the field's
 * type and stores it on the holder. No listener is attached here, so the binder only locates
 * views. A missing id or a wrong view class throws at bind time, naming the quoted field.
 */
package cn.valririo.www.android_phone_pos.activity.history;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.view.NonScrollListView;
import com.android.volley.toolbox.NetworkImageView;

public class RefundProductActivity$ProductAdapter$ViewHolder$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.history.RefundProductActivity.ProductAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
    target.nameTv = (TextView) finder.castView(view, R.id.name_tv, "field 'nameTv'");
    view = finder.findRequiredView(source, R.id.qty_tv, "field 'qtyTv'");
    target.qtyTv = (TextView) finder.castView(view, R.id.qty_tv, "field 'qtyTv'");
    view = finder.findRequiredView(source, R.id.attrs_tv, "field 'attrsTv'");
    target.attrsTv = (TextView) finder.castView(view, R.id.attrs_tv, "field 'attrsTv'");
    view = finder.findRequiredView(source, R.id.price_tv, "field 'priceTv'");
    target.priceTv = (TextView) finder.castView(view, R.id.price_tv, "field 'priceTv'");
    // subtractIv, qtyEt and addIv are bound side by side, but this binder sets no click or text
    // listeners on them, nor on traceScanBtn. Any tap or edit handling for these views has to be
    // added after bind.
    view = finder.findRequiredView(source, R.id.subtract_iv, "field 'subtractIv'");
    target.subtractIv = (ImageView) finder.castView(view, R.id.subtract_iv, "field 'subtractIv'");
    view = finder.findRequiredView(source, R.id.qty_et, "field 'qtyEt'");
    target.qtyEt = (EditText) finder.castView(view, R.id.qty_et, "field 'qtyEt'");
    view = finder.findRequiredView(source, R.id.add_iv, "field 'addIv'");
    target.addIv = (ImageView) finder.castView(view, R.id.add_iv, "field 'addIv'");
    view = finder.findRequiredView(source, R.id.discount_tv, "field 'discountTv'");
    target.discountTv = (TextView) finder.castView(view, R.id.discount_tv, "field 'discountTv'");
    view = finder.findRequiredView(source, R.id.ext_ll, "field 'extLl'");
    target.extLl = (LinearLayout) finder.castView(view, R.id.ext_ll, "field 'extLl'");
    // The cast needs a NonScrollListView under group_product_ls; a plain ListView in the layout
    // would fail here.
    view = finder.findRequiredView(source, R.id.group_product_ls, "field 'groupProductLs'");
    target.groupProductLs = (NonScrollListView) finder.castView(view, R.id.group_product_ls, "field 'groupProductLs'");
    // img must be a Volley NetworkImageView in the layout; a plain ImageView fails the cast.
    view = finder.findRequiredView(source, R.id.img, "field 'img'");
    target.img = (NetworkImageView) finder.castView(view, R.id.img, "field 'img'");
    // The trace views and qtyLl are bound unconditionally. The row layout must contain all of
    // them, whether a given row shows them or not.
    view = finder.findRequiredView(source, R.id.trace_tv, "field 'traceTv'");
    target.traceTv = (TextView) finder.castView(view, R.id.trace_tv, "field 'traceTv'");
    view = finder.findRequiredView(source, R.id.trace_qty_ll, "field 'traceQtyLl'");
    target.traceQtyLl = (LinearLayout) finder.castView(view, R.id.trace_qty_ll, "field 'traceQtyLl'");
    view = finder.findRequiredView(source, R.id.trace_code_ll, "field 'traceCodeLl'");
    target.traceCodeLl = (LinearLayout) finder.castView(view, R.id.trace_code_ll, "field 'traceCodeLl'");
    view = finder.findRequiredView(source, R.id.trace_scan_btn, "field 'traceScanBtn'");
    target.traceScanBtn = (TextView) finder.castView(view, R.id.trace_scan_btn, "field 'traceScanBtn'");
    view = finder.findRequiredView(source, R.id.qty_ll, "field 'qtyLl'");
    target.qtyLl = (LinearLayout) finder.castView(view, R.id.qty_ll, "field 'qtyLl'");
  }

  @Override
  public void unbind(T target) {
    // Nulls all sixteen fields set in bind, so a recycled holder keeps no views once unbound.
    target.nameTv = null;
    target.qtyTv = null;
    target.attrsTv = null;
    target.priceTv = null;
    target.subtractIv = null;
    target.qtyEt = null;
    target.addIv = null;
    target.discountTv = null;
    target.extLl = null;
    target.groupProductLs = null;
    target.img = null;
    target.traceTv = null;
    target.traceQtyLl = null;
    target.traceCodeLl = null;
    target.traceScanBtn = null;
    target.qtyLl = null;
  }
}
