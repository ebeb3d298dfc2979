/*
 * Lets the user pick quantities from grouped pending order items and hands the caller two lists:
 * the picked part and the part that stays. onCreate reads the groups and the dish type from the
 * intent and creates the LongSparseArray that becomes the adapter's selectedQtyMap, so this screen
 * and the adapter read and write one map keyed by group key. Each selection change calls
 * onSelectChangeListener, which refreshes the count label and the select-all icon. Confirm either
 * submits at once (dish type 1) or opens the reason screen first, and a result with request code
 * 294 stores the message and then submits. submitSelection splits the groups and finishes with
 * RESULT_OK.
 */
package cn.valririo.www.android_phone_pos.activity.evvoVel

import android.content.Intent
import android.os.Bundle
import android.util.LongSparseArray
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cn.valririo.www.android_phone_pos.activity.evvoVel.adapter.EvvoVelDishOperationItemAdapter
import cn.valririo.www.android_phone_pos.activity.evvoVel.adapter.EvvoVelGroupOrderItem
import cn.valririo.www.android_phone_pos.databinding.ActivityEvvoVelDishOperationBinding
import cn.valririo.www.android_phone_pos.view.RecyclerViewItemDecoration
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.hostclient.objects.DishesStatus
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.JsonUtil2
import cn.valririo.www.vo.TicketItemStandardPackage
import java.math.BigDecimal
import app.ui.ActivityNavigator

class EvvoVelDishOperationActivity : EvvoVelBaseActivity() {

    private lateinit var binding: ActivityEvvoVelDishOperationBinding
    private lateinit var adapter: EvvoVelDishOperationItemAdapter
    /**
     * Maps a group key to its selected quantity. Its size is the number of groups with an entry,
     * and that size drives the label, the select-all state and whether confirm does anything.
     */
    private lateinit var pendingOrderItemSelectedQtyMap: LongSparseArray<BigDecimal>
    /**
     * Only 1 takes the direct-submit path and shows select-all. Any other value goes through the
     * reason screen, and the adapter's flag is true only for 0.
     */
    private var dishType = 0
    /**
     * Stays empty on the direct path. Otherwise it holds the reason returned under "msg" and is
     * returned under the same key.
     */
    private var message: String = ""

    private fun onSelectAllClick(activity: EvvoVelDishOperationActivity, view: View) {
        // Flips the icon first, then passes its new state to the adapter, so the icon decides
        // between selecting all and clearing all.
        binding.allSelectIv.isActivated = !binding.allSelectIv.isActivated
        adapter.selectAll(binding.allSelectIv.isActivated)
    }

    private fun onSelectChangeListener() {
        if (pendingOrderItemSelectedQtyMap.size() == 0) {
            binding.selectedCntTv.text = getString(R.string.select_none)
        } else {
            // Adds up every selected quantity. For example, entries of 1 and 2.5 give a count of 2
            // and a total of 3.5 for the label.
            var total = BigDecimal.ZERO
            for (i in 0 until pendingOrderItemSelectedQtyMap.size()) {
                total = total.add(pendingOrderItemSelectedQtyMap.valueAt(i))
            }
            binding.selectedCntTv.text = getString(
                R.string.dishes_cnt,
                pendingOrderItemSelectedQtyMap.size().toString(),
                DecimalUtil.format(total)
            )
        }
        // Active only when every group has an entry, judged by comparing sizes.
        binding.allSelectIv.isActivated = groupOrderItems.size == pendingOrderItemSelectedQtyMap.size()
    }

    private fun onConfirmClick(activity: EvvoVelDishOperationActivity, view: View) {
        if (ClickUtil.isFastClick()) return
        // An empty selection makes confirm a no-op.
        if (pendingOrderItemSelectedQtyMap.size() > 0) {
            if (dishType == 1) {
                submitSelection()
            } else {
                // Submission does not happen here; it is left to onActivityResult.
                ActivityNavigator.openGiveReason(activity, message, 0)
            }
        }
    }

    // Splits every group into the selected part and the part that stays behind
    private fun submitSelection() {
        val remainItems = ArrayList<PendingOrderItem>()
        val selectedItems = ArrayList<PendingOrderItem>()
        for (item in groupOrderItems) {
            val selectedQty = pendingOrderItemSelectedQtyMap.get(item.groupKey)
            // A missing entry or a quantity of zero or less sends the whole group to the remaining
            // list in the else branch.
            if (selectedQty != null && selectedQty.compareTo(BigDecimal.ZERO) > 0) {
                if (item.pendingOrderItem != null) {
                    // compareTo treats 2 and 2.00 as equal. A full selection moves the item
                    // unchanged, with its history quantity recording the current quantity.
                    if (selectedQty.compareTo(item.pendingOrderItem.getQuantity()) == 0) {
                        item.pendingOrderItem.setHistoryQuantity(item.pendingOrderItem.getQuantity())
                        selectedItems.add(item.pendingOrderItem)
                    } else {
                        // Partial single item: the clone keeps the full quantity as history and
                        // takes the selected quantity, and the original keeps the rest. For
                        // example, quantity 5 with 2 selected gives a split of 2 (history 5) and a
                        // remainder of 3.
                        val split = item.pendingOrderItem.clone()
                        split.setHistoryQuantity(split.getQuantity())
                        split.setQuantity(selectedQty)
                        selectedItems.add(split)
                        val remain = item.pendingOrderItem
                        remain.setQuantity(remain.getQuantity().subtract(selectedQty))
                        remainItems.add(remain)
                    }
                } else {
                    // A multi-item group takes its group quantity from the first member only: the
                    // standard package's qty when that JSON is present, otherwise the promotion
                    // combo group quantity.
                    val firstItem = item.pendingOrderItems!![0]
                    val isSingleDish = firstItem.getStandardPackage().isNullOrEmpty()
                    val combinedQty = if (!isSingleDish) {
                        JsonUtil2.getGson().fromJson(
                            firstItem.getStandardPackage(),
                            TicketItemStandardPackage::class.java
                        ).getQty()
                    } else {
                        firstItem.getPromotionComboGroupQuantity()
                    }
                    if (selectedQty.compareTo(combinedQty) == 0) {
                        for (standardItem in item.pendingOrderItems) {
                            standardItem.setHistoryQuantity(standardItem.getQuantity())
                        }
                        selectedItems.addAll(item.pendingOrderItems)
                    } else {
                        // Partial group: each member is scaled by its per-group share. For
                        // example, a member with quantity 6 and group quantity 3, with 1 selected,
                        // gives a split of 6/3*1 = 2 with group quantity 1. The original becomes
                        // quantity 4 with group quantity 2, so the two halves add up to the
                        // original.
                        for (combItem in item.pendingOrderItems) {
                            val split = combItem.clone()
                            split.setHistoryQuantity(split.getQuantity())
                            split.setQuantity(
                                split.getQuantity().divide(split.getPromotionComboGroupQuantity())
                                    .multiply(selectedQty)
                            )
                            split.setPromotionComboGroupQuantity(selectedQty)
                            selectedItems.add(split)
                            combItem.setPromotionComboGroupQuantity(
                                combItem.getPromotionComboGroupQuantity().subtract(selectedQty)
                            )
                            combItem.setQuantity(
                                combItem.getQuantity().subtract(split.getQuantity())
                            )
                            remainItems.add(combItem)
                        }
                    }
                }
            } else {
                // Unselected groups pass through whole, whether single or multi-item.
                if (item.pendingOrderItem != null) {
                    remainItems.add(item.pendingOrderItem)
                } else {
                    remainItems.addAll(item.pendingOrderItems!!)
                }
            }
        }
        // Both lists, the message and the dish type go back to the caller with RESULT_OK, and the
        // screen closes.
        val intent = Intent()
        intent.putExtra("argu_select_data", selectedItems)
        intent.putExtra("argu_remain_data", remainItems)
        intent.putExtra("msg", message)
        intent.putExtra("argu_dish_type", dishType)
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result with request code 294 continues. A missing "msg" becomes an
        // empty string before submitting.
        if (requestCode == 294 && resultCode == RESULT_OK) {
            message = data!!.getStringExtra("msg") ?: ""
            submitSelection()
        }
    }

    private lateinit var groupOrderItems: ArrayList<EvvoVelGroupOrderItem>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerBus()
        binding = ActivityEvvoVelDishOperationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        groupOrderItems = intent.getSerializableExtra("argu_data") as ArrayList<EvvoVelGroupOrderItem>
        dishType = intent.getIntExtra("argu_dish_type", 0)
        pendingOrderItemSelectedQtyMap = LongSparseArray()
        // Items already served get refundDishIsPrint set to false. In a multi-item group, only the
        // first member is checked and changed.
        for (item in groupOrderItems) {
            if (item.pendingOrderItem != null) {
                if (item.pendingOrderItem.getDishesStatus() == DishesStatus.ServeOfFood) {
                    item.pendingOrderItem.setRefundDishIsPrint(false)
                }
            } else {
                if (item.pendingOrderItems!![0].getDishesStatus() == DishesStatus.ServeOfFood) {
                    item.pendingOrderItems[0].setRefundDishIsPrint(false)
                }
            }
        }
        binding.dishRv.layoutManager = LinearLayoutManager(this)
        binding.dishRv.addItemDecoration(RecyclerViewItemDecoration(1, 0))
        adapter = EvvoVelDishOperationItemAdapter(
            this_,
            groupOrderItems,
            dishType == 0
        )
        // Both lines must run before the adapter is attached, so the adapter writes into this map
        // and reports changes back to the label and icon.
        adapter.selectedQtyMap = pendingOrderItemSelectedQtyMap
        adapter.onSelectChangeListener = ::onSelectChangeListener
        binding.dishRv.adapter = adapter
        binding.okBtn.setOnClickListener { view -> onConfirmClick(this, view) }
        // Dish type 1 relabels the title and button and turns on select-all. Other types keep the
        // layout defaults, with select-all neither shown nor wired here.
        if (dishType == 1) {
            binding.titleBar.setTitleName(R.string.turn_dish)
            binding.okBtn.text = getString(R.string.turn_dish)
            binding.allSelectIv.visibility = View.VISIBLE
            binding.allSelectIv.setOnClickListener { view -> onSelectAllClick(this, view) }
        }
    }

    companion object
}
