/*
 * Connects a CustomerRechargeActivity to the views of its inflated layout. bind finds each
 * required view in the source by resource id, casts it to the type of the matching field and
 * stores it on the target. The money and gift rows are looked up once and serve both as their
 * field and as the view for a debounced click listener that forwards to the target's onClick.
 * unbind nulls the same fourteen fields, and bind must run before any of them are read.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * The type parameter lets this binding serve the activity or any subclass of it, since every field
 * is written through T.
 */
public class CustomerRechargeActivity$$ViewBinder<T extends CustomerRechargeActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with an error naming the field when the id is absent from the
        // source, so binding stops at the first missing view; the description string only feeds
        // that message.
        target.leftIv = finder.castView((View) finder.findRequiredView(
                source, R.id.left_iv, "field 'leftIv'"), R.id.left_iv, "field 'leftIv'");
        target.titleTv = finder.castView((View) finder.findRequiredView(
                source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
        target.rightTv = finder.castView((View) finder.findRequiredView(
                source, R.id.right_tv, "field 'rightTv'"), R.id.right_tv, "field 'rightTv'");
        target.rechargeSymbolTv = finder.castView((View) finder.findRequiredView(
                source, R.id.recharge_symbol_tv, "field 'rechargeSymbolTv'"), R.id.recharge_symbol_tv, "field 'rechargeSymbolTv'");
        target.moneyTv = finder.castView((View) finder.findRequiredView(
                source, R.id.money_tv, "field 'moneyTv'"), R.id.money_tv, "field 'moneyTv'");
        // One lookup serves both the field and the listener, which is why its description names
        // the field and the onClick method.
        View view = (View) finder.findRequiredView(
                source, R.id.money_ll, "field 'moneyLl' and method 'onClick'");
        target.moneyLl = finder.castView(view, R.id.money_ll, "field 'moneyLl'");
        // DebouncingOnClickListener ignores further clicks until the main thread runs the task it
        // posts after the first one, so a quick double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.giftNameTv = finder.castView((View) finder.findRequiredView(
                source, R.id.gift_name_tv, "field 'giftNameTv'"), R.id.gift_name_tv, "field 'giftNameTv'");
        target.giftSymbolTv = finder.castView((View) finder.findRequiredView(
                source, R.id.gift_symbol_tv, "field 'giftSymbolTv'"), R.id.gift_symbol_tv, "field 'giftSymbolTv'");
        target.giftTv = finder.castView((View) finder.findRequiredView(
                source, R.id.gift_tv, "field 'giftTv'"), R.id.gift_tv, "field 'giftTv'");
        View view2 = (View) finder.findRequiredView(
                source, R.id.gift_ll, "field 'giftLl' and method 'onClick'");
        target.giftLl = finder.castView(view2, R.id.gift_ll, "field 'giftLl'");
        // The gift row gets the same forwarding listener; onClick tells the two rows apart by view
        // id.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.manualRechargeLl = finder.castView((View) finder.findRequiredView(
                source, R.id.manual_recharge_ll, "field 'manualRechargeLl'"), R.id.manual_recharge_ll, "field 'manualRechargeLl'");
        target.ruleLs = finder.castView((View) finder.findRequiredView(
                source, R.id.rule_ls, "field 'ruleLs'"), R.id.rule_ls, "field 'ruleLs'");
        target.keyboardFl = finder.castView((View) finder.findRequiredView(
                source, R.id.keyboard_fl, "field 'keyboardFl'"), R.id.keyboard_fl, "field 'keyboardFl'");
        target.noRechargeRulesTv = finder.castView((View) finder.findRequiredView(
                source, R.id.no_recharge_rules_tv, "field 'noRechargeRulesTv'"), R.id.no_recharge_rules_tv, "field 'noRechargeRulesTv'");
    }

    /**
     * Only the fields are cleared; the click listeners set in bind stay on the views and still
     * reference the target.
     */
    @Override
    public void unbind(T target) {
        target.leftIv = null;
        target.titleTv = null;
        target.rightTv = null;
        target.rechargeSymbolTv = null;
        target.moneyTv = null;
        target.moneyLl = null;
        target.giftNameTv = null;
        target.giftSymbolTv = null;
        target.giftTv = null;
        target.giftLl = null;
        target.manualRechargeLl = null;
        target.ruleLs = null;
        target.keyboardFl = null;
        target.noRechargeRulesTv = null;
    }
}
