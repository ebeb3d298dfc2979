/*
 * Shows a read-only summary of the stock-taking plan passed in the "plan" extra: its name, creator
 * and creation time. Depending on the plan type, it also shows either a product-range row or a
 * progress row for child plans. Range text is built from category options, brands or an area rule,
 * taken from StockTakingManager and AreaRuleManager. Progress counts come from
 * StockTakingManager.getChildPlanProgress. Only a type 2 plan makes the progress row clickable; a
 * tap opens the check screen for the plan and closes this popup.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import area.AreaRuleManager
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.ListUtil
import me.grantland.widget.AutofitTextView
import app.repo.CashierDao
import app.ids.ViewIds
import app.stocktaking.StockTakingManager
import app.ui.ActivityNavigator
import app.ui.ResourceUtil

class PopCheckInfo : PopBaseActivity() {

    /**
     * Set in onCreate from the intent, and read later by the click handler on the progress row.
     */
    lateinit var plan : SyncStockTakingPlan

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.pop_check_detail)

        // The extra must be present and must be a SyncStockTakingPlan, or the cast throws.
        plan = intent.getSerializableExtra("plan") as SyncStockTakingPlan
        (findViewById<View>(ViewIds.name_tv) as TextView).text = plan.planName

        // createCashierUid must be non-null, or !! throws. If no cashier matches, the creator text
        // keeps its value from the layout.
        val cashiers = CashierDao.getInstance().query("uid=?", arrayOf(plan.createCashierUid!!.toString() + ""))
        if (ListUtil.isNotEmpty(cashiers)) {
            (findViewById<View>(ViewIds.creator_tv) as TextView).text = cashiers[0].name + "(" + cashiers[0].jobNumber + ")"
        }

        (findViewById<View>(ViewIds.create_time_tv) as TextView).text = DateUtil2.format(plan.createTime, DateUtil2.DATE_TIME_PATTERN)

        // Plan types not listed here match no branch, so both rows keep the visibility set in the
        // layout.
        when (plan.planType) {
            -9999, -9998, -9997, -9991, -9989 -> {
                val productRange: String
                // For -9999 and -9998, the range lists every entry that StockTakingManager holds,
                // not only the entries in plan.scopes.
                when (plan.planType) {
                    -9999 -> {
                        val builder = StringBuilder(256)
                        for (categoryOption in StockTakingManager.categoryOptions) {
                            builder.append(categoryOption.geteShopDisplayName()).append(", ")
                        }

                        // Removes the trailing ", " that the loop leaves: "A, B, " becomes "A, B".
                        // An empty builder is skipped so the two deletes cannot fail.
                        if (builder.isNotEmpty()) {
                            builder.deleteCharAt(builder.length - 1)
                            builder.deleteCharAt(builder.length - 1)
                        }

                        productRange = builder.toString()
                    }

                    -9998 -> {
                        val builder = StringBuilder(256)
                        for (brand in StockTakingManager.brands) {
                            builder.append(brand.name).append(", ")
                        }

                        if (builder.isNotEmpty()) {
                            builder.deleteCharAt(builder.length - 1)
                            builder.deleteCharAt(builder.length - 1)
                        }

                        productRange = builder.toString()
                    }

                    else -> {
                        // For -9997 and -9991, the area rule is looked up by the first scope's
                        // key, so scopes must not be empty. For -9989 there is no rule.
                        val rule = if (plan.planType != -9989) {
                            AreaRuleManager.instance.getRule(plan.scopes[0].entityKey)
                        } else {
                            null
                        }

                        // The range is empty when no rule is found and always for -9989.
                        productRange = rule?.name ?: ""
                    }
                }

                (findViewById<View>(ViewIds.range_tv) as TextView).text = productRange

                // Range types show the range row and hide the progress row.
                findViewById<View>(ViewIds.progress_dv)?.visibility = View.GONE
                (findViewById<View>(ViewIds.progress_ll) as LinearLayout).visibility = View.GONE
                findViewById<View>(ViewIds.range_dv)?.visibility = View.VISIBLE
                (findViewById<View>(ViewIds.range_ll) as LinearLayout).visibility = View.VISIBLE
            }

            // Type 1 hides both rows, leaving only name, creator and time.
            1 -> {
                findViewById<View>(ViewIds.progress_dv)?.visibility = View.GONE
                (findViewById<View>(ViewIds.progress_ll) as LinearLayout).visibility = View.GONE
                findViewById<View>(ViewIds.range_dv)?.visibility = View.GONE
                (findViewById<View>(ViewIds.range_ll) as LinearLayout).visibility = View.GONE
            }

            2 -> {
                val progressCounts = StockTakingManager.getChildPlanProgress(plan)
                // "All finished" shows only when at least one child plan is completed and none is
                // in progress or pending. Counts of 3, 0, 0 show it, while 0, 0, 0 fall back to
                // the formatted counts text.
                if (progressCounts.completedCount > 0 && progressCounts.inProgressCount == 0 && progressCounts.pendingCount == 0) {
                    (findViewById<View>(ViewIds.progress_tv) as AutofitTextView).setText(R.string.all_check_finish)
                } else
                    (findViewById<View>(ViewIds.progress_tv) as AutofitTextView).text =
                        ResourceUtil.getString(R.string.ctg_check_info_new, progressCounts.completedCount, progressCounts.inProgressCount, progressCounts.pendingCount)

                findViewById<View>(ViewIds.progress_dv)?.visibility = View.VISIBLE
                (findViewById<View>(ViewIds.progress_ll) as LinearLayout).visibility = View.VISIBLE

                findViewById<View>(ViewIds.range_dv)?.visibility = View.GONE
                (findViewById<View>(ViewIds.range_ll) as LinearLayout).visibility = View.GONE
            }

            3 -> {
                val categoryOptionBuilder = StringBuilder(256)
                if (ListUtil.isNotEmpty(plan.scopes)) {
                    // Each scope key is matched against the uid of every category option. A key
                    // with no match adds nothing, and a key that matches several options adds each
                    // of them.
                    for (scope in plan.scopes) {
                        val categoryUId = scope.entityKey
                        for (categoryOption in StockTakingManager.categoryOptions) {
                            if (categoryOption.sdkCategory.uid == categoryUId) {
                                categoryOptionBuilder.append(categoryOption.geteShopDisplayName()).append(", ")
                            }
                        }
                    }
                } else {
                    // A plan with no scopes covers all categories, so the all-category label is
                    // shown. The ", " is appended so the trim below can remove it the same way as
                    // in the loop.
                    categoryOptionBuilder.append(ResourceUtil.getString(R.string.all_category)).append(", ")
                }

                if (categoryOptionBuilder.isNotEmpty()) {
                    categoryOptionBuilder.deleteCharAt(categoryOptionBuilder.length - 1)
                    categoryOptionBuilder.deleteCharAt(categoryOptionBuilder.length - 1)
                }

                (findViewById<View>(ViewIds.range_tv) as TextView).text = categoryOptionBuilder.toString()

                findViewById<View>(ViewIds.progress_dv)?.visibility = View.GONE
                (findViewById<View>(ViewIds.progress_ll) as LinearLayout).visibility = View.GONE
                findViewById<View>(ViewIds.range_dv)?.visibility = View.VISIBLE
                (findViewById<View>(ViewIds.range_ll) as LinearLayout).visibility = View.VISIBLE
            }
        }

        // Only type 2 plans get the clickable background and arrow. Other types clear the
        // background with 0 and hide the arrow.
        if (plan.planType == 2) {
            (findViewById<View>(ViewIds.progress_ll) as LinearLayout).setBackgroundResource(R.drawable.transparent_clickable)
            (findViewById<View>(ViewIds.progress_arrow_iv) as ImageView).visibility = View.VISIBLE

            (findViewById<View>(ViewIds.progress_ll) as LinearLayout).setOnClickListener{
                // Opens the check screen for this plan, then finishes so the popup does not stay
                // in the back stack.
                ActivityNavigator.goCheck(this@PopCheckInfo, plan)
                finish()
            }
        } else {
            (findViewById<View>(ViewIds.progress_ll) as LinearLayout).setBackgroundResource(0)
            (findViewById<View>(ViewIds.progress_arrow_iv) as ImageView).visibility = View.GONE
        }
    }

    companion object
}
