/*
 * Binds the four view fields of a CtgCollectFragment (the category list, its container, the
 * product-list header and the product list) to the views with matching ids under the given source,
 * and nulls them again on unbind. Each lookup is a required one. The quoted field description is
 * what ButterKnife reports when an id is missing or has the wrong type.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.collect;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class CtgCollectFragment$$ViewBinder<T extends CtgCollectFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    target.ctgLs = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.ctg_ls, "field 'ctgLs'"), R.id.ctg_ls, "field 'ctgLs'");
    view = (View) finder.findRequiredView(source, R.id.ctg_ll, "field 'ctgLl'");
    target.ctgLl = (LinearLayout) finder.castView(view, R.id.ctg_ll, "field 'ctgLl'");
    view = (View) finder.findRequiredView(source, R.id.product_ls_header_tv, "field 'productLsHeaderTv'");
    target.productLsHeaderTv = (TextView) finder.castView(view, R.id.product_ls_header_tv, "field 'productLsHeaderTv'");
    target.productLs = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.product_ls, "field 'productLs'"), R.id.product_ls, "field 'productLs'");
  }

  /**
   * Clears every field set in bind. The fragment tests productLs for null to notice that its views
   * are gone.
   */
  @Override
  public void unbind(T target) {
    target.ctgLs = null;
    target.ctgLl = null;
    target.productLsHeaderTv = null;
    target.productLs = null;
  }
}
