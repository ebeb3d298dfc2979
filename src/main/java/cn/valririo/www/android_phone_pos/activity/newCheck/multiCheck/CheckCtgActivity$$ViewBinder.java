/*
 * Binds the seven view fields of CheckCtgActivity to views in the inflated layout and clears them
 * again. bind looks up each id in source through the finder. The finder requires the view to
 * exist, and the quoted field name labels the failure if it does not. The found view is then cast
 * to the field's type. unbind sets the same fields back to null, so the activity keeps no view
 * references after teardown.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.multiCheck;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class CheckCtgActivity$$ViewBinder<T extends CheckCtgActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // Each lookup goes through findRequiredView and then castView, so the target field
        // receives the view already converted to its declared type.
        target.leftIv = finder.castView(finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'"), R.id.left_iv, "field 'leftIv'");
        target.titleTv = finder.castView(finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
        target.rightIv = finder.castView(finder.findRequiredView(source, R.id.right_iv, "field 'rightIv'"), R.id.right_iv, "field 'rightIv'");
        target.lv = finder.castView(finder.findRequiredView(source, R.id.lv, "field 'lv'"), R.id.lv, "field 'lv'");
        target.nameTv = finder.castView(finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'"), R.id.name_tv, "field 'nameTv'");
        target.checkProgressTv = finder.castView(finder.findRequiredView(source, R.id.check_progress_tv, "field 'checkProgressTv'"), R.id.check_progress_tv, "field 'checkProgressTv'");
        target.arrowIv = finder.castView(finder.findRequiredView(source, R.id.arrow_iv, "field 'arrowIv'"), R.id.arrow_iv, "field 'arrowIv'");
    }

    @Override
    public void unbind(T target) {
        // These are the same fields that bind assigns, so a later bind call starts from a clean
        // state.
        target.leftIv = null;
        target.titleTv = null;
        target.rightIv = null;
        target.lv = null;
        target.nameTv = null;
        target.checkProgressTv = null;
        target.arrowIv = null;
    }
}
