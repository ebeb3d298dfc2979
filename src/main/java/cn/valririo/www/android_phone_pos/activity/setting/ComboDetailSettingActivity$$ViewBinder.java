/*
 * Connects a ComboDetailSettingActivity to its layout. bind looks up each required view by id in
 * source, casts it to the field's widget type and stores it on the target. It also attaches
 * debouncing click listeners to the product-number label and the confirm button, and both forward
 * to target.onClick. unbind sets the same six fields back to null, so the target stops holding the
 * views. bind must run before the activity reads any of these fields.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

import me.grantland.widget.AutofitTextView;

public class ComboDetailSettingActivity$$ViewBinder<T extends ComboDetailSettingActivity>
		implements ButterKnife.ViewBinder<T>
{
	public void bind(ButterKnife.Finder finder, final T target, Object source)
	{
		target.titleTv = ((AutofitTextView)finder.castView((View)finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'"));
		target.combo_sub_product_pic_cb = ((CheckBox)finder.castView((View)finder.findRequiredView(source, R.id.combo_sub_product_pic_cb, "field 'combo_sub_product_pic_cb'"), R.id.combo_sub_product_pic_cb, "field 'combo_sub_product_pic_cb'"));
		// The view is kept in a local so the same instance can both be cast into the field and
		// receive the click listener. The description names both uses, so a missing-id error
		// points at each of them.
		View view = (View)finder.findRequiredView(source, R.id.line_show_product_num_tv, "field 'line_show_product_num_tv' and method 'onClick'");
		target.line_show_product_num_tv = ((TextView)finder.castView(view, R.id.line_show_product_num_tv, "field 'line_show_product_num_tv'"));
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			public void doClick(View clickedView)
			{
				target.onClick(clickedView);
			}
		});
		target.show_guider_cb = ((CheckBox)finder.castView((View)finder.findRequiredView(source, R.id.show_guider_cb, "field 'show_guider_cb'"), R.id.show_guider_cb, "field 'show_guider_cb'"));
		target.show_remark_cb = ((CheckBox)finder.castView((View)finder.findRequiredView(source, R.id.show_remark_cb, "field 'show_remark_cb'"), R.id.show_remark_cb, "field 'show_remark_cb'"));
		// source is reused to hold the confirm button, which works only because no lookup after
		// this line needs the original source.
		source = (View)finder.findRequiredView(source, R.id.comfirm_btn, "field 'comfirm_btn' and method 'onClick'");
		target.comfirm_btn = ((Button)finder.castView((View)source, R.id.comfirm_btn, "field 'comfirm_btn'"));
		((View)source).setOnClickListener(new DebouncingOnClickListener()
		{
			public void doClick(View clickedView)
			{
				target.onClick(clickedView);
			}
		});
	}

	public void unbind(T target)
	{
		target.titleTv = null;
		target.combo_sub_product_pic_cb = null;
		target.line_show_product_num_tv = null;
		target.show_guider_cb = null;
		target.show_remark_cb = null;
		target.comfirm_btn = null;
	}
}
