package cn.valririo.www.android_phone_pos.activity.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

import me.grantland.widget.AutofitTextView;

/**
 * Fills the six view fields of the activity by id. findRequiredView fails with the quoted field
 * name when an id is missing, and castView converts each view to its field's type.
 */
public class PopPromotionHideChooseActivity$$ViewBinder<T extends PopPromotionHideChooseActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.leftIv = finder.castView((View) finder.findRequiredView(source, R.ViewIds2.left_iv, "field 'leftIv'"), R.ViewIds2.left_iv, "field 'leftIv'");
        target.titleTv = finder.castView((View) finder.findRequiredView(source, R.ViewIds2.title_tv, "field 'titleTv'"), R.ViewIds2.title_tv, "field 'titleTv'");
        target.rightIv = finder.castView((View) finder.findRequiredView(source, R.ViewIds2.right_iv, "field 'rightIv'"), R.ViewIds2.right_iv, "field 'rightIv'");
        target.itemLs = finder.castView((View) finder.findRequiredView(source, R.ViewIds2.item_ls, "field 'itemLs'"), R.ViewIds2.item_ls, "field 'itemLs'");
        target.promotionNullTv = finder.castView((View) finder.findRequiredView(source, R.ViewIds2.promotion_null_tv, "field 'promotionNullTv'"), R.ViewIds2.promotion_null_tv, "field 'promotionNullTv'");
        target.noticeTv = finder.castView((View) finder.findRequiredView(source, R.ViewIds2.notice_tv, "field 'noticeTv'"), R.ViewIds2.notice_tv, "field 'noticeTv'");
    }

    /**
     * Drops all six view references when the activity is unbound.
     */
    @Override
    public void unbind(T target) {
        target.leftIv = null;
        target.titleTv = null;
        target.rightIv = null;
        target.itemLs = null;
        target.promotionNullTv = null;
        target.noticeTv = null;
    }
}
