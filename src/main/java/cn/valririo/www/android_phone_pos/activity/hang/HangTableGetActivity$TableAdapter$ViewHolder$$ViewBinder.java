/*
 * Fills the five TextView fields of a table row's ViewHolder from the row view; each lookup fails
 * at bind time if its id is missing from that view. unbind clears them again. Neither method
 * touches the holder's table field, which bindTable in the adapter sets.
 */
package cn.valririo.www.android_phone_pos.activity.hang;

import android.view.View;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class HangTableGetActivity$TableAdapter$ViewHolder$$ViewBinder<T extends HangTableGetActivity.TableAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.table_tv, "field 'tableTv'");
        target.tableTv = finder.castView(view, R.id.table_tv, "field 'tableTv'");
        view = finder.findRequiredView(source, R.id.cnt_tv, "field 'cntTv'");
        target.cntTv = finder.castView(view, R.id.cnt_tv, "field 'cntTv'");
        view = finder.findRequiredView(source, R.id.info_1_tv, "field 'info1Tv'");
        target.info1Tv = finder.castView(view, R.id.info_1_tv, "field 'info1Tv'");
        view = finder.findRequiredView(source, R.id.info_2_tv, "field 'info2Tv'");
        target.info2Tv = finder.castView(view, R.id.info_2_tv, "field 'info2Tv'");
        view = finder.findRequiredView(source, R.id.empty_tv, "field 'emptyTv'");
        target.emptyTv = finder.castView(view, R.id.empty_tv, "field 'emptyTv'");
    }

    /**
     * Only the view fields are nulled; the holder keeps its table reference and its tag on the row
     * view.
     */
    @Override
    public void unbind(T target) {
        target.tableTv = null;
        target.cntTv = null;
        target.info1Tv = null;
        target.info2Tv = null;
        target.emptyTv = null;
    }
}
