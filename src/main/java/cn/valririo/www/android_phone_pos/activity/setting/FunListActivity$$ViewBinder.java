/*
 * Connects FunListActivity to its layout: bind finds the four required views by id, casts each one
 * to its widget type and stores it on the target, and unbind clears them again. No listeners are
 * attached here, because the activity sets up the list's item clicks itself.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

import me.grantland.widget.AutofitTextView;

public class FunListActivity$$ViewBinder<T extends FunListActivity>
		implements ButterKnife.ViewBinder<T>
{
	public void bind(ButterKnife.Finder finder, final T target, Object source)
	{
		target.leftIv = ((ImageView)finder.castView((View)finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'"), R.id.left_iv, "field 'leftIv'"));
		target.titleTv = ((AutofitTextView)finder.castView((View)finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'"));
		target.rightIv = ((ImageView)finder.castView((View)finder.findRequiredView(source, R.id.right_iv, "field 'rightIv'"), R.id.right_iv, "field 'rightIv'"));
		target.funLs = ((ListView)finder.castView((View)finder.findRequiredView(source, R.id.fun_ls, "field 'funLs'"), R.id.fun_ls, "field 'funLs'"));
	}

	public void unbind(T target)
	{
		target.leftIv = null;
		target.titleTv = null;
		target.rightIv = null;
		target.funLs = null;
	}
}
