/*
 * Connects ProductUnitActivity's annotated fields to its layout. bind finds the left icon, the
 * title, the right icon, the unit list and the empty-list notice by id, stores them on the
 * activity, and routes right-icon taps to onViewClicked. unbind clears all five fields.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

import me.grantland.widget.AutofitTextView;

public class ProductUnitActivity$$ViewBinder<T extends ProductUnitActivity>
  implements ButterKnife.ViewBinder<T>
{
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source)
  {
    target.leftIv = ((ImageView)finder.castView((View)finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'"), R.id.left_iv, "field 'leftIv'"));
    target.titleTv = ((AutofitTextView)finder.castView((View)finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'"));
    // This view is used both for the field and for the click listener, so the lookup description
    // names both uses.
    View view = (View)finder.findRequiredView(source, R.id.right_iv, "field 'rightIv' and method 'onViewClicked'");
    target.rightIv = ((ImageView)finder.castView(view, R.id.right_iv, "field 'rightIv'"));
    // Debounced, so a burst of repeated taps reaches onViewClicked only once before the main
    // thread re-enables clicks.
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clickedView)
      {
        target.onViewClicked(clickedView);
      }
    });
    target.unitLs = ((ListView)finder.castView((View)finder.findRequiredView(source, R.id.unit_ls, "field 'unitLs'"), R.id.unit_ls, "field 'unitLs'"));
    target.unitNullNotice = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.unit_null_notice, "field 'unitNullNotice'"), R.id.unit_null_notice, "field 'unitNullNotice'"));
  }
  
  @Override
  public void unbind(T target)
  {
    target.leftIv = null;
    target.titleTv = null;
    target.rightIv = null;
    target.unitLs = null;
    target.unitNullNotice = null;
  }
}
