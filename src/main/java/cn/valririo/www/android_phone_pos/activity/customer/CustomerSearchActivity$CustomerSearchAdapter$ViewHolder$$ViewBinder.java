/*
 * Binds a search-result row's three views to the adapter's ViewHolder: the name text, the value
 * text stored as telTv, and the root layout. Each is required and cast by id. unbind clears them,
 * and the holder's constructor starts the bind through ButterKnife.bind.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class CustomerSearchActivity$CustomerSearchAdapter$ViewHolder$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.customer.CustomerSearchActivity.CustomerSearchAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
    // The value_tv id fills the telTv field, and bindCustomer writes the customer's phone number
    // into it.
    view = finder.findRequiredView(source, R.id.value_tv, "field 'telTv'");
    target.telTv = finder.castView(view, R.id.value_tv, "field 'telTv'");
    view = finder.findRequiredView(source, R.id.root_ll, "field 'rootLl'");
    target.rootLl = finder.castView(view, R.id.root_ll, "field 'rootLl'");
  }

  @Override
  public void unbind(T target) {
    target.nameTv = null;
    target.telTv = null;
    target.rootLl = null;
  }
}
