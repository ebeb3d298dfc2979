/*
 * Binds the date-time label and the check icon of one handover-history row into a Holder, and
 * clears both fields again on unbind. The Holder constructor reaches this binder through
 * ButterKnife.bind(this, itemView), so both lookups search only that row's view.
 */
package cn.valririo.www.android_phone_pos.activity.loginout;

import android.view.View;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class HandoverHistoryActivity$HandoverHistoryAdapter$Holder$$ViewBinder<T extends HandoverHistoryActivity.HandoverHistoryAdapter.Holder> implements ButterKnife.ViewBinder<T> {

	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// The lookup is required: a row layout without this id makes bind fail instead of leaving
		// the field null.
		view = finder.findRequiredView(source, R.id.datetime_tv, "field 'datetimeTv'");
		target.datetimeTv = finder.castView(view, R.id.datetime_tv, "field 'datetimeTv'");
		view = finder.findRequiredView(source, R.id.check_iv, "field 'checkIv'");
		target.checkIv = finder.castView(view, R.id.check_iv, "field 'checkIv'");
	}

	@Override
	public void unbind(T target) {
		target.datetimeTv = null;
		target.checkIv = null;
	}

}
