/*
 * Binds a unit row's name text and state icon into its ViewHolder, finding each by id inside the
 * row view given as source. unbind sets both back to null.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class ProductUnitActivity$UnitAdapter$ViewHolder$$ViewBinder<T extends ProductUnitActivity.UnitAdapter.ViewHolder>
  implements ButterKnife.ViewBinder<T>
{
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source)
  {
    // findRequiredView throws when the row layout has no view with the id, so the row layout must
    // contain name_tv and state_iv.
    target.nameTv = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'"), R.id.name_tv, "field 'nameTv'"));
    target.stateIv = ((ImageView)finder.castView((View)finder.findRequiredView(source, R.id.state_iv, "field 'stateIv'"), R.id.state_iv, "field 'stateIv'"));
  }
  
  @Override
  public void unbind(T target)
  {
    target.nameTv = null;
    target.stateIv = null;
  }
}
