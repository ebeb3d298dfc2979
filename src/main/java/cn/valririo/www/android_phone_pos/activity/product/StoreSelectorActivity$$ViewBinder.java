/*
 * Connects a StoreSelectorActivity to its layout. bind finds each view by id in source and stores
 * eight of them in the activity's fields. It also sends clicks on the remark and commit texts to
 * the activity's onViewClicked, which tells them apart by id. unbind nulls the same eight fields,
 * while the click listeners stay on the views.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class StoreSelectorActivity$$ViewBinder<T extends StoreSelectorActivity> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
		target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
		view = finder.findRequiredView(source, R.id.close_ib, "field 'closeIb'");
		target.closeIb = finder.castView(view, R.id.close_ib, "field 'closeIb'");
		view = finder.findRequiredView(source, R.id.store_ls, "field 'storeLs'");
		target.storeLs = finder.castView(view, R.id.store_ls, "field 'storeLs'");
		view = finder.findRequiredView(source, R.id.null_tv, "field 'nullTv'");
		target.nullTv = finder.castView(view, R.id.null_tv, "field 'nullTv'");
		view = finder.findRequiredView(source, R.id.null_ll, "field 'nullLl'");
		target.nullLl = finder.castView(view, R.id.null_ll, "field 'nullLl'");
		// The remark and commit views are both stored in a field and given a click listener, so
		// each is looked up once and used for both.
		view = finder.findRequiredView(source, R.id.tv_add_remark, "field 'tvAddRemark' and method 'onViewClicked'");
		target.tvAddRemark = finder.castView(view, R.id.tv_add_remark, "field 'tvAddRemark'");
		// DebouncingOnClickListener ignores a rapid repeat tap, so a double tap is handled as one
		// click.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(android.view.View v) {
				target.onViewClicked(v);
			}
		});
		view = finder.findRequiredView(source, R.id.tv_commit, "field 'tvCommit' and method 'onViewClicked'");
		target.tvCommit = finder.castView(view, R.id.tv_commit, "field 'tvCommit'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(android.view.View v) {
				target.onViewClicked(v);
			}
		});
		// keywordEt must be bound before onCreate calls setupSearch, which attaches the text
		// watcher to it.
		view = finder.findRequiredView(source, R.id.keyword_et, "field 'keywordEt'");
		target.keywordEt = finder.castView(view, R.id.keyword_et, "field 'keywordEt'");
	}

	@Override
	public void unbind(T target) {
		target.titleTv = null;
		target.closeIb = null;
		target.storeLs = null;
		target.nullTv = null;
		target.nullLl = null;
		target.tvAddRemark = null;
		target.tvCommit = null;
		target.keywordEt = null;
	}
}
