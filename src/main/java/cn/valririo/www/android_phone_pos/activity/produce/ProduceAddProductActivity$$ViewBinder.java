/*
 * Binds the title, the category and product lists, and the search box and its clear icon for the
 * add-product screen. Clicks on the clear icon and on the search box go to the activity's
 * onViewClicked. All five views are required ids in the layout, and unbind nulls exactly the
 * fields that bind set.
 */
package cn.valririo.www.android_phone_pos.activity.produce;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

import me.grantland.widget.AutofitTextView;

public class ProduceAddProductActivity$$ViewBinder<T extends ProduceAddProductActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        // The title is cast to AutofitTextView from the autofit widget library, so the layout must
        // use that view class for title_tv.
        target.titleTv = (AutofitTextView) finder.castView((View) finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
        target.productCtgLv = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.product_ctg_lv, "field 'productCtgLv'"), R.id.product_ctg_lv, "field 'productCtgLv'");
        target.productLv = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.product_lv, "field 'productLv'"), R.id.product_lv, "field 'productLv'");
        // The clear icon is held in a local so that the same view is cast into its field and given
        // a listener.
        View search_close_iv = (View) finder.findRequiredView(source, R.id.search_close_iv, "field 'searchCloseIv' and method 'onViewClicked'");
        target.searchCloseIv = (ImageView) finder.castView(search_close_iv, R.id.search_close_iv, "field 'searchCloseIv'");
        // Debouncing stops a fast double tap from calling onViewClicked twice before the first
        // click is handled.
        search_close_iv.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        // The search box also forwards clicks; onViewClicked compares view ids, so a tap on the
        // box itself leaves its text alone.
        View search_et = (View) finder.findRequiredView(source, R.id.search_et, "field 'searchEt' and method 'onViewClicked'");
        target.searchEt = (EditText) finder.castView(search_et, R.id.search_et, "field 'searchEt'");
        search_et.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
    }

    @Override
    public void unbind(T target) {

        // Clearing the fields after teardown stops the activity from holding on to the old views.
        target.titleTv = null;
        target.productCtgLv = null;
        target.productLv = null;
        target.searchCloseIv = null;
        target.searchEt = null;
    }

}
