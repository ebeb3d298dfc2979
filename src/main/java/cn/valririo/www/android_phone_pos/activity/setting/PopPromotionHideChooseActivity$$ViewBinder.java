/*
 * Binds the six views of the promotion hide screen into the activity's fields: back icon, title,
 * right icon, list, empty-list message and notice. Unbind sets the same six fields back to null.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

import me.grantland.widget.AutofitTextView;

public class PopPromotionHideChooseActivity$$ViewBinder<T extends PopPromotionHideChooseActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // Each required lookup fails immediately if its id is missing from the layout. This covers
        // promotionNullTv and noticeTv, even though the activity shows only one state at a time.
        target.leftIv = finder.castView((View) finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'"), R.id.left_iv, "field 'leftIv'");
        target.titleTv = finder.castView((View) finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
        target.rightIv = finder.castView((View) finder.findRequiredView(source, R.id.right_iv, "field 'rightIv'"), R.id.right_iv, "field 'rightIv'");
        target.itemLs = finder.castView((View) finder.findRequiredView(source, R.id.item_ls, "field 'itemLs'"), R.id.item_ls, "field 'itemLs'");
        target.promotionNullTv = finder.castView((View) finder.findRequiredView(source, R.id.promotion_null_tv, "field 'promotionNullTv'"), R.id.promotion_null_tv, "field 'promotionNullTv'");
        target.noticeTv = finder.castView((View) finder.findRequiredView(source, R.id.notice_tv, "field 'noticeTv'"), R.id.notice_tv, "field 'noticeTv'");
    }

    @Override
    public void unbind(T target) {
        // Clearing every field drops the activity's references to its views.
        target.leftIv = null;
        target.titleTv = null;
        target.rightIv = null;
        target.itemLs = null;
        target.promotionNullTv = null;
        target.noticeTv = null;
    }
}
