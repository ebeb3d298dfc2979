/*
 * Connects BuyPassProductActivity to its layout: bind looks up six views by id through the finder,
 * casts them into the activity's fields, and routes ok_buy_tv clicks to target.onClick. unbind
 * nulls the same six fields.
 */
package cn.valririo.www.android_phone_pos.activity.customer.pass_product;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

import me.grantland.widget.AutofitTextView;

public class BuyPassProductActivity$$ViewBinder<T extends BuyPassProductActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Each lookup uses findRequiredView, and the quoted text names the field that the finder
        // reports if the id or cast fails.
        target.passProductLs = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.pass_product_ls, "field 'passProductLs'"), R.id.pass_product_ls, "field 'passProductLs'");
        target.leftIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'"), R.id.left_iv, "field 'leftIv'");
        target.titleTv = (AutofitTextView) finder.castView((View) finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
        target.rightTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.right_tv, "field 'rightTv'"), R.id.right_tv, "field 'rightTv'");
        View view;
        // The buy button is looked up only once because that one view both fills okBuyTv and
        // carries the click listener.
        view = (View) finder.findRequiredView(source, R.id.ok_buy_tv, "field 'okBuyTv' and method 'onClick'");
        target.okBuyTv = (TextView) finder.castView(view, R.id.ok_buy_tv, "field 'okBuyTv'");
        // The debouncing wrapper drops repeated taps arriving in quick succession before they
        // reach onClick, on top of the activity's own fast-click check.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick();
            }
        });
        target.okBackTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.ok_back_tv, "field 'okBackTv'"), R.id.ok_back_tv, "field 'okBackTv'");
    }

    @Override
    public void unbind(T target) {
        target.passProductLs = null;
        target.leftIv = null;
        target.titleTv = null;
        target.rightTv = null;
        target.okBuyTv = null;
        target.okBackTv = null;
    }
}
