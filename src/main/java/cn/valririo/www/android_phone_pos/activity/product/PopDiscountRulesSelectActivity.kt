/*
 * Lets the user toggle optional discount rules for the current checkout and sees their effect
 * before confirming. Only when a discount context exists does onCreate post loadRules, so that
 * RuleLoadTask fetches the enabled rules in the background and fills expectedRuleItems. Each tap
 * flips an item's selected flag, writes the rule into the shared discount context and runs
 * DiscountService again, so the context changes while the dialog is open. Cancel puts back the
 * rule saved before loading. OK copies matchingRule into the session's selling data and notifies
 * listeners. Restore clears every selection.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView

import cn.garravan.valririo.checkout.discount.DiscountService
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRule
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.view.ValririoDialogTitleBar
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.util.AsyncTaskRunner
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.view.CommonAdapter.CommonAdapter
import cn.valririo.www.view.CommonAdapter.ViewHolder

import app.checkout.DiscountContextHolder
import app.ids.ViewIds
import app.config.UserSession

class PopDiscountRulesSelectActivity : PopBaseActivity(), View.OnClickListener {
    /**
     * The list handed to ruleAdapter. RuleLoadTask fills it in place with only the displayed
     * items.
     */
    internal lateinit var expectedRuleItems: MutableList<ExpectedMatchingRuleItem>
    internal lateinit var ruleAdapter: CommonAdapter<ExpectedMatchingRuleItem>
    internal lateinit var matchingRule: ExpectedMatchingRule
    /**
     * RuleLoadTask sets this to the context's expectedRule before fetching, so cancel can restore
     * it.
     */
    internal lateinit var lastMatchingRule: ExpectedMatchingRule

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_discount_rules_select)
        initViews()
        initPopWindow()
        if (DiscountContextHolder.getInstance().discountContext != null) {
            // Posting runs loadRules after onCreate returns, once initViews has built the adapter
            // and list that RuleLoadTask later fills.
            findViewById<LinearLayout>(ViewIds.root_view).post { loadRules() }
        }
    }

    private fun initViews() {
        findViewById<Button>(ViewIds.restore_btn).setOnClickListener(this)
        findViewById<Button>(ViewIds.cancel_btn).setOnClickListener(this)
        findViewById<Button>(ViewIds.ok_btn).setOnClickListener(this)

        expectedRuleItems = ArrayList()
        createRuleAdapter()
        findViewById<ListView>(ViewIds.rules_ls).onItemClickListener = AdapterView.OnItemClickListener { 
            parent, view, position, id ->
            val selectItem = matchingRule.expectedRuleItems[position]
            selectItem.selected = !selectItem.selected
            applySelectedRuleItem(selectItem)
        }
        findViewById<ListView>(ViewIds.rules_ls).adapter = ruleAdapter
    }

    private fun applySelectedRuleItem(selectItem: ExpectedMatchingRuleItem?) {
        val rule = matchingRule
        // Records the toggled item on the rule before the rule goes into the context; restore
        // passes null here.
        rule.operateExpectedRuleItem = selectItem

        val discountContext = DiscountContextHolder.getInstance().discountContext
        discountContext.expectedRule = rule
        // Discount rules are computed again with the context now carrying this rule, before hidden
        // items are removed and the list is redrawn.
        DiscountService.getInstance().setEffectDiscountRules(DiscountContextHolder.getInstance().discountContext)

        // Remove hidden rules
        val iterator = rule.expectedRuleItems.iterator()
        while (iterator.hasNext()) {
            if (!iterator.next().display) {
                iterator.remove()
            }
        }

        // A new adapter over expectedRuleItems makes the list redraw every row with the current
        // effect and selected flags.
        createRuleAdapter()
        findViewById<ListView>(ViewIds.rules_ls).adapter = ruleAdapter
        refreshTitle()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.cancel_btn -> {
                if (DiscountContextHolder.getInstance().discountContext != null) {
                    DiscountContextHolder.getInstance().discountContext.expectedRule = lastMatchingRule
                    DiscountService.getInstance().setEffectDiscountRules(DiscountContextHolder.getInstance().discountContext)
                }
                finish()
            }
            R.id.restore_btn -> {
                if (expectedRuleItems.isNotEmpty()) {
                    expectedRuleItems.forEach { it.selected = false }
                    applySelectedRuleItem(null)
                }
            }
            R.id.ok_btn -> {
                // If the rules never loaded, for example because there was no discount context, OK
                // just closes and leaves the selling data untouched.
                if (::matchingRule.isInitialized) {
                    UserSession.AppConfigHolder.sellingData.expectedRule = matchingRule
                    UserSession.AppConfigHolder.notifySellingDataChanged()
                }
                finish()
            }
        }
    }

    private fun loadRules() {
        showLoading()
        AsyncTaskRunner.execute(RuleLoadTask(this))
    }

    internal fun refreshTitle() {
        val titleBar = findViewById<ValririoDialogTitleBar>(ViewIds.title_bar)
        // This reads matchingRule, so it may only be called after the rules have loaded.
        titleBar.setTitleName("${getString(R.string.optional_promotion_plan)}(${getString(R.string.amount)}: ${NumberUtil2.formatMoney(matchingRule.totalAmount)})")
    }

    private fun createRuleAdapter() {
        ruleAdapter = object : CommonAdapter<ExpectedMatchingRuleItem>(
            this, expectedRuleItems, R.layout.adapter_discount_rule_selector
        ) {
            override fun convert(holder: ViewHolder?, ruleItem: ExpectedMatchingRuleItem, position: Int) {
                // Effect and selection are drawn separately: effect activates the name and styles
                // its text, while selected activates the check image.
                if (ruleItem.effect) {
                    holder?.setActivated(R.id.rule_name_tv, true)
                    holder?.setTextStyle(R.id.rule_name_tv, true)
                } else {
                    holder?.setActivated(R.id.rule_name_tv, false)
                    holder?.setTextStyle(R.id.rule_name_tv, false)
                }
                if (ruleItem.selected) {
                    holder?.setActivated(R.id.select_iv, true)
                } else {
                    holder?.setActivated(R.id.select_iv, false)
                }
                holder?.setText(R.id.rule_name_tv, ruleItem.ruleName)
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }
}
