/*
 * Connects a SelectDateTimeActivity to its layout. bind looks up each view by id in source and
 * stores four of them in the activity's fields. It also routes clicks on the start-date row, the
 * end-date row and the OK button to the activity's single onClick, which tells them apart by view
 * id. unbind clears the same four fields but leaves the click listeners on the views.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class SelectDateTimeActivity$$ViewBinder<T extends SelectDateTimeActivity> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// findRequiredView fails with the quoted description if the id is absent from the layout,
		// so every id here must exist in the bound layout.
		view = finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'");
		target.leftIv = finder.castView(view, R.id.left_iv, "field 'leftIv'");
		view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
		target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
		view = finder.findRequiredView(source, R.id.start_date_tv, "field 'startDateTv'");
		target.startDateTv = finder.castView(view, R.id.start_date_tv, "field 'startDateTv'");
		view = finder.findRequiredView(source, R.id.end_date_tv, "field 'endDateTv'");
		target.endDateTv = finder.castView(view, R.id.end_date_tv, "field 'endDateTv'");
		view = finder.findRequiredView(source, R.id.start_date_ll, "method 'onClick'");
		// DebouncingOnClickListener drops a rapid repeat tap, so a double tap on a row is handled
		// as one click.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(android.view.View v) {
				target.onClick(v);
			}
		});
		view = finder.findRequiredView(source, R.id.end_date_ll, "method 'onClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(android.view.View v) {
				target.onClick(v);
			}
		});
		view = finder.findRequiredView(source, R.id.ok_btn, "method 'onClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(android.view.View v) {
				target.onClick(v);
			}
		});
	}

	@Override
	public void unbind(T target) {
		target.leftIv = null;
		target.titleTv = null;
		target.startDateTv = null;
		target.endDateTv = null;
	}
}
