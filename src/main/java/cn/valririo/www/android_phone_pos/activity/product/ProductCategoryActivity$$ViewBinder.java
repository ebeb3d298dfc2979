/*
 * Connects ProductCategoryActivity's annotated fields to its layout. bind looks up the title bar's
 * left icon, the title text, the right icon and the category list by id, stores them on the
 * activity, and routes right-icon taps to onViewClicked. unbind clears those same four fields.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

import me.grantland.widget.AutofitTextView;

public class ProductCategoryActivity$$ViewBinder<T extends ProductCategoryActivity>
  implements ButterKnife.ViewBinder<T>
{
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source)
  {
    target.leftIv = ((ImageView)finder.castView((View)finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'"), R.id.left_iv, "field 'leftIv'"));
    target.titleTv = ((AutofitTextView)finder.castView((View)finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'"));
    // This view serves both as the field and as the click target, so the lookup description names
    // both uses.
    View view = (View)finder.findRequiredView(source, R.id.right_iv, "field 'rightIv' and method 'onViewClicked'");
    target.rightIv = ((ImageView)finder.castView(view, R.id.right_iv, "field 'rightIv'"));
    // The debouncing listener passes a tap on to onViewClicked and drops any further taps until
    // the main thread has processed the first one.
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clickedView)
      {
        target.onViewClicked(clickedView);
      }
    });
    target.ctgLs = ((ListView)finder.castView((View)finder.findRequiredView(source, R.id.ctg_ls, "field 'ctgLs'"), R.id.ctg_ls, "field 'ctgLs'"));
  }
  
  @Override
  public void unbind(T target)
  {
    target.leftIv = null;
    target.titleTv = null;
    target.rightIv = null;
    target.ctgLs = null;
  }
}
