/*
 * Lists recharge rules and keeps at most one selected. The selection lives in selected and is
 * compared by reference. selectRule toggles it and refresh clears it, and both call
 * notifyDataSetChanged so getView redraws each row's activated state. The gift column picks one of
 * three texts depending on the gift type.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import app.config.CurrencyConfig;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import app.repo.ChargeRuleGiftItemDao;
import cn.valririo.www.mo.ChargeRule;
import cn.valririo.www.util.NumberUtil2;

/**
 * The recharge rules of the recharge screen, one row each (recharge amount and gift); one rule may
 * be selected: selecting the selected one again clears it.
 */
public class RechargeRuleAdapter extends BaseAdapter {
    /**
     * The caller's list is held, not copied, so the caller must notify after changing it.
     */
    private final List<ChargeRule> rules;
    private final ListView listView;
    private final Activity activity;
    /**
     * Compared with ==, so a different object holding the same rule counts as a different rule.
     */
    private ChargeRule selected;

    public RechargeRuleAdapter(List<ChargeRule> rules, ListView listView, Activity activity) {
        this.rules = rules;
        this.listView = listView;
        this.activity = activity;
    }

    /** Selects the rule, or clears it when it was the selected one; true when it is selected now. */
    public boolean selectRule(ChargeRule rule) {
        // Passing null also clears the selection.
        if (rule == null || rule == selected) {
            selected = null;
        } else {
            selected = rule;
        }
        notifyDataSetChanged();
        return selected != null;
    }

    /** Clears the selection (the amount was changed by hand). */
    public void refresh() {
        selected = null;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rules.size();
    }

    @Override
    public Object getItem(int position) {
        return rules.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_recharge_rule, parent, false);
        }
        ChargeRule rule = rules.get(position);
        TextView requireTv = convertView.findViewById(R.id.require_tv);
        TextView giftTv = convertView.findViewById(R.id.gift_tv);
        requireTv.setText(activity.getString(R.string.recharge_rule_require, CurrencyConfig.symbol + NumberUtil2.formatMoney(rule.getRequireAmount())));
        // Type 4 reads its gift amount from ChargeRuleGiftItemDao for the rule's uid instead of
        // the rule's giftAmount.
        if (rule.getGiftType() != null && rule.getGiftType() == 4) {
            giftTv.setText(activity.getString(R.string.recharge_rule_gift, CurrencyConfig.symbol + NumberUtil2.formatMoney(ChargeRuleGiftItemDao.getInstance().giftOf(rule.getUid(), 0))));
        } else if (rule.getGiftType() != null && rule.getGiftType() != 0 && rule.getGiftShoppingCardRuleName() != null) {
            giftTv.setText(activity.getString(R.string.recharge_rule_gift, rule.getGiftShoppingCardRuleName()));
        } else {
            giftTv.setText(activity.getString(R.string.recharge_rule_gift, CurrencyConfig.symbol + NumberUtil2.formatMoney(rule.getGiftAmount())));
        }
        // Set on every bind, including to false, because a recycled row may still show another
        // rule's state.
        convertView.setActivated(rule == selected);
        return convertView;
    }
}
