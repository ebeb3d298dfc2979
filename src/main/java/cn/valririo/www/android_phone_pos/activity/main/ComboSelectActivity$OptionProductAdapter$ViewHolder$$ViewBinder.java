/*
 * Fills the seven view fields of one option-product row holder from a row view and clears them
 * again in unbind. The holder's constructor calls ButterKnife.bind(this, rootView), which finds
 * this binder by its class name, so each id here must exist in the row layout or findRequiredView
 * fails with the quoted field name.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

import me.grantland.widget.AutofitTextView;

public class ComboSelectActivity$OptionProductAdapter$ViewHolder$$ViewBinder<T extends ComboSelectActivity.OptionProductAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.qty_tv, "field 'qtyTv'");
    target.qtyTv = finder.castView(view, R.id.qty_tv, "field 'qtyTv'");
    view = finder.findRequiredView(source, R.id.qty_rl, "field 'qtyRl'");
    target.qtyRl = finder.castView(view, R.id.qty_rl, "field 'qtyRl'");
    view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
    view = finder.findRequiredView(source, R.id.attrs_tv, "field 'attrsTv'");
    target.attrsTv = finder.castView(view, R.id.attrs_tv, "field 'attrsTv'");
    view = finder.findRequiredView(source, R.id.price_tv, "field 'priceTv'");
    target.priceTv = finder.castView(view, R.id.price_tv, "field 'priceTv'");
    view = finder.findRequiredView(source, R.id.detail_iv, "field 'detailIv'");
    target.detailIv = finder.castView(view, R.id.detail_iv, "field 'detailIv'");
    // The sold_out_iv view is stored in the field named stateIv; the adapter puts either the
    // stop-selling or the sold-out icon on it.
    view = finder.findRequiredView(source, R.id.sold_out_iv, "field 'stateIv'");
    target.stateIv = finder.castView(view, R.id.sold_out_iv, "field 'stateIv'");
  }

  @Override
  public void unbind(T target) {
    target.qtyTv = null;
    target.qtyRl = null;
    target.nameTv = null;
    target.attrsTv = null;
    target.priceTv = null;
    target.detailIv = null;
    target.stateIv = null;
  }
}
