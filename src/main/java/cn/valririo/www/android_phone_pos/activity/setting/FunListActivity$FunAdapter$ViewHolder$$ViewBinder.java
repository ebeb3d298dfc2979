/*
 * Binds one list row's views to a FunListActivity.FunAdapter.ViewHolder. bind looks up the name
 * text, the check image and the root layout inside source, which is the inflated row, and casts
 * each of them. unbind sets all three back to null.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class FunListActivity$FunAdapter$ViewHolder$$ViewBinder<T extends FunListActivity.FunAdapter.ViewHolder>
		implements ButterKnife.ViewBinder<T>
{
	public void bind(ButterKnife.Finder finder, T target, Object source)
	{
		target.nameTv = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'"), R.id.name_tv, "field 'nameTv'"));
		target.checkIv = ((ImageView)finder.castView((View)finder.findRequiredView(source, R.id.check_iv, "field 'checkIv'"), R.id.check_iv, "field 'checkIv'"));
		target.rootLl = ((LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.root_ll, "field 'rootLl'"), R.id.root_ll, "field 'rootLl'"));
	}

	public void unbind(T target)
	{
		target.nameTv = null;
		target.checkIv = null;
		target.rootLl = null;
	}
}
