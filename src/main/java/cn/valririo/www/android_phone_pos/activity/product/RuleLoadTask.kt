/*
 * Runs the rule fetch as an AsyncTaskRunner callback bound to PopDiscountRulesSelectActivity and
 * writes the results straight into that activity's internal fields. doInBackground first saves the
 * context's current expectedRule as lastMatchingRule for cancel, then asks DiscountService for the
 * enabled rules. onSuccess and onError both hide the loading indicator that loadRules showed.
 */
package cn.valririo.www.android_phone_pos.activity.product

import cn.garravan.valririo.checkout.discount.DiscountService
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRule
import cn.valririo.www.util.AsyncTaskRunner

import app.checkout.DiscountContextHolder

// Loads the rules that can be applied to the current discount context, then fills the activity's list.
class RuleLoadTask(private val activity: PopDiscountRulesSelectActivity) : 
    AsyncTaskRunner.AsyncTaskCallback<ExpectedMatchingRule> {

    override fun doInBackground(): ExpectedMatchingRule {
        val lastRule = DiscountContextHolder.getInstance().discountContext.expectedRule
        activity.lastMatchingRule = lastRule
        return DiscountService.getInstance().getEnableDiscountRules(DiscountContextHolder.getInstance().discountContext)
    }

    override fun onSuccess(result: ExpectedMatchingRule) {
        activity.hideLoading()
        activity.matchingRule = result

        val rule = activity.matchingRule
        // Hidden items are dropped; for example, 5 items with 2 not displayed leave 3 rows.
        val iterator = rule.expectedRuleItems.iterator()
        while (iterator.hasNext()) {
            if (!iterator.next().display) {
                iterator.remove()
            }
        }

        // The list is cleared and refilled in place, keeping the same object that was passed to
        // the adapter.
        activity.expectedRuleItems.clear()
        activity.ruleAdapter.notifyDataSetChanged()
        activity.expectedRuleItems.addAll(activity.matchingRule.expectedRuleItems)
        activity.ruleAdapter.notifyDataSetChanged()
        activity.refreshTitle()
    }

    override fun onError(t: Throwable?) {
        activity.hideLoading()
    }
}
