/*
 * Lets the user pick order-line groups either to mark as manual gifts or to cancel existing manual
 * gifts, then returns rebuilt item lists to the caller. onCreate splits the incoming groups into a
 * giveable list and a cancellable list. Each list has its own selection map from groupKey to
 * selected quantity, and the radio group swaps which list and map the adapter shows. Item clicks
 * and the select-all icon edit the current map, and onSelectChangeListener then refreshes the
 * subtotal and the select-all icon. Confirming a gift opens the reason screen, whose result leads
 * to finishWithGiftResult; confirming a cancel shows a warning dialog that leads to
 * finishWithCancelledGifts, and both build cloned items and set the result before finishing.
 */
package cn.valririo.www.android_phone_pos.activity.evvoVel

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.LongSparseArray
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.ActivityNavigator
import app.ui.ResourceUtil
import cn.valririo.www.android_phone_pos.activity.evvoVel.adapter.EvvoVelDishOperationItemAdapter
import cn.valririo.www.android_phone_pos.activity.evvoVel.adapter.EvvoVelGroupOrderItem
import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.databinding.ActivityEvvoVelDishGiftBinding
import cn.valririo.www.android_phone_pos.view.RecyclerViewItemDecoration
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.NumberUtil2
import app.ids.ViewIds
import java.math.BigDecimal

class EvvoVelDishGiftActivity : EvvoVelBaseActivity() {
    private lateinit var binding: ActivityEvvoVelDishGiftBinding
    private lateinit var adapter: EvvoVelDishOperationItemAdapter
    /**
     * Every group passed in through the "argu_data" extra, including skipped ones; both finish
     * methods walk this list so the result keeps its order.
     */
    private lateinit var groupOrderItems: ArrayList<EvvoVelGroupOrderItem>

    // 可赠送的数据
    private lateinit var giveableItems: ArrayList<EvvoVelGroupOrderItem>

    // 可取消赠送的数据
    private lateinit var cancellableItems: ArrayList<EvvoVelGroupOrderItem>

    // 可赠送
    private lateinit var giveableItemSelectedQtyMap: LongSparseArray<BigDecimal>

    // 可取消
    private lateinit var cancellableItemSelectedQtyMap: LongSparseArray<BigDecimal>

    /**
     * Reason text from the reason screen; it is passed back to openGiveReason and copied into
     * every gifted clone.
     */
    private var giveReason = ""

    /**
     * Zero means no dish was preselected; otherwise this is the pendingOrderItem uid that onCreate
     * selects at full quantity.
     */
    private var singleGiftDishUid: Long = 0

    /**
     * True only when the preselected dish's quantity compares equal to 1 (compareTo, so 1.00 also
     * counts); onCreate then skips the list and goes straight to confirmation.
     */
    private var isSingleQuantityOne = false

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a RESULT_OK reply for request code 294 whose "type" extra is 2 finishes the screen,
        // with the returned "msg" as the gift reason.
        if (requestCode == 294 && resultCode == RESULT_OK) {
            val type = data!!.getIntExtra("type", 0)
            val msg = data.getStringExtra("msg")!!

            if (type == 2) {
                giveReason = msg
                finishWithGiftResult()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityEvvoVelDishGiftBinding.inflate(layoutInflater)
        setContentView(binding.root)

        groupOrderItems = intent.getSerializableExtra("argu_data") as ArrayList<EvvoVelGroupOrderItem>
        singleGiftDishUid = intent.getLongExtra("argu_single_gift_dish_uid", 0)

        // Both maps start empty; a key present means that group is selected, and its value is the
        // quantity that will be gifted or un-gifted.
        giveableItemSelectedQtyMap = LongSparseArray()
        cancellableItemSelectedQtyMap = LongSparseArray()
        giveableItems = arrayListOf()
        cancellableItems = arrayListOf()

        // 分组并设置默认选中
        groupOrderItems.forEach { gItem ->
            val pendingOrderItem = gItem.pendingOrderItem
            // Groups with no single pendingOrderItem are never listed or selectable; both finish
            // methods pass their pendingOrderItems through unchanged.
            if (pendingOrderItem != null) {
                if (pendingOrderItem.productUid == 999912388869479999L || pendingOrderItem.productUid == 88881238886947888L) {
                    // 这两个固定uid的特殊商品不参与交互
                    return@forEach
                }

                // 区分可赠送和已赠送
                if (pendingOrderItem.isManualGift) {
                    // Items already marked as manual gifts can only be un-gifted, and all others
                    // can only be gifted, so each item lands in exactly one list.
                    cancellableItems.add(gItem)
                } else {
                    giveableItems.add(gItem)
                }

                // 指定的单个菜品
                if (pendingOrderItem.uid == singleGiftDishUid) {
                    // 判断菜品数量是否是1
                    isSingleQuantityOne = pendingOrderItem.quantity.compareTo(BigDecimal.ONE) == 0

                    // 默认选中
                    if (pendingOrderItem.isManualGift) {
                        // The preselected dish goes into the map matching its gift state, at its
                        // whole quantity.
                        cancellableItemSelectedQtyMap.put(gItem.groupKey, pendingOrderItem.quantity)
                    } else {
                        giveableItemSelectedQtyMap.put(gItem.groupKey, pendingOrderItem.quantity)
                    }

                    // 更新小计
                    onSelectChangeListener()
                }
            }
        }

        binding.dishesRv.layoutManager = LinearLayoutManager(this)
        binding.dishesRv.addItemDecoration(RecyclerViewItemDecoration(1, 0))
        // The adapter gets the map itself, so changes made in onItemClickListener and by
        // select-all show on the next rebind.
        adapter = EvvoVelDishOperationItemAdapter(this_, giveableItems, false)
        adapter.singleGiftDishUid = singleGiftDishUid
        adapter.selectedQtyMap = giveableItemSelectedQtyMap
        adapter.onSelectChangeListener = ::onSelectChangeListener
        adapter.onItemClickListener = ::onItemClickListener
        binding.dishesRv.adapter = adapter
        binding.confirmBtn.text = getString(R.string.gift_dish)
        // Each switch builds a fresh adapter over the other list and map; neither map is cleared,
        // so selections in each mode survive switching back and forth.
        binding.giftTypeRg.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == binding.giveGiftDishRb.id) {
                adapter = EvvoVelDishOperationItemAdapter(this_, giveableItems, false)
                adapter.singleGiftDishUid = singleGiftDishUid
                adapter.selectedQtyMap = giveableItemSelectedQtyMap
                adapter.onSelectChangeListener = ::onSelectChangeListener
                adapter.onItemClickListener = ::onItemClickListener
                binding.dishesRv.adapter = adapter
                binding.confirmBtn.text = getString(R.string.gift_dish)
                onSelectChangeListener()
            } else {
                adapter = EvvoVelDishOperationItemAdapter(this_, cancellableItems, false)
                adapter.singleGiftDishUid = singleGiftDishUid
                adapter.selectedQtyMap = cancellableItemSelectedQtyMap
                adapter.onSelectChangeListener = ::onSelectChangeListener
                adapter.onItemClickListener = ::onItemClickListener
                binding.dishesRv.adapter = adapter
                binding.confirmBtn.text = getString(R.string.cancel_gift_dish)
                onSelectChangeListener()
            }
        }
        ResourceUtil.applyStyle(binding.giveGiftDishRb)
        ResourceUtil.applyStyle(binding.giftLabel)
        binding.confirmBtn.setOnClickListener {
            // Rapid repeat taps are ignored so the reason screen or dialog is not opened twice.
            if (ClickUtil.isFastClick()) {
                return@setOnClickListener
            }

            if (binding.giveGiftDishRb.isChecked) {
                if (giveableItemSelectedQtyMap.size() > 0) {
                    // Gifting finishes only later, in onActivityResult, once the reason screen
                    // returns.
                    ActivityNavigator.openGiveReason(this_, giveReason, 2)
                } else {
                    showToastById(R.string.select_dish_first)
                }
            } else {
                if (cancellableItemSelectedQtyMap.size() > 0) {
                    val dialog = SimpleWarningDialogFragment.newInstance(getString(R.string.cancel_dish_gift_warn))
                    // Only the onConfirm overload that takes an Intent leads to
                    // finishWithCancelledGifts; the other callbacks do nothing.
                    dialog.callback = object : BaseDialogFragment.DialogCallback {
                        override fun onCancel() {}
                        override fun onConfirm() {}
                        override fun onConfirm(result: Intent?) {
                            finishWithCancelledGifts()
                        }

                    }
                    dialog.show(this)
                } else {
                    showToastById(R.string.select_dish_first)
                }
            }
        }

        // Single-dish mode hides the mode switch and shows a plain title instead.
        if (singleGiftDishUid != 0L) {
            findViewById<RadioGroup>(ViewIds.select_rg).visibility = View.GONE
            findViewById<TextView>(ViewIds.title_tv).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.title_tv).text = ResourceUtil.getString(R.string.gift_dish)

            if (cancellableItemSelectedQtyMap.size() > 0) {
                // Checking the cancel button fires the radio group listener above, which swaps the
                // adapter to the cancellable list and map.
                findViewById<RadioButton>(ViewIds.cancel_gift_dish_rb).isChecked = true
                findViewById<TextView>(ViewIds.title_tv).text = ResourceUtil.getString(R.string.cancel_gift_dish)
            }

            // With a quantity of one there is nothing to adjust, so the confirmation step starts
            // right away.
            if (isSingleQuantityOne) {
                if (giveableItemSelectedQtyMap.size() > 0) {
                    ActivityNavigator.openGiveReason(this_, giveReason, 2)
                } else if (cancellableItemSelectedQtyMap.size() > 0) {
                    val dialog = SimpleWarningDialogFragment.newInstance(getString(R.string.cancel_dish_gift_warn))
                    dialog.callback = object : BaseDialogFragment.DialogCallback {
                        override fun onCancel() {}
                        override fun onConfirm() {}
                        override fun onConfirm(result: Intent?) {
                            finishWithCancelledGifts()
                        }

                    }
                    // The dialog is shown after a 100 ms delay on the main looper instead of
                    // directly inside onCreate.
                    Handler(Looper.getMainLooper()).postDelayed({
                        dialog.show(this)
                    }, 100)
                }
            }
        }

        binding.allCheckIv.setOnClickListener {
            // The activated state is flipped first, and the branch below acts on the new state.
            binding.allCheckIv.isActivated = !binding.allCheckIv.isActivated

            if (binding.allCheckIv.isActivated) {
                // 全选
                var isAllGift = true
                // Walks groupOrderItems rather than the shown list, applying the same null and
                // fixed-productUid filters as onCreate.
                groupOrderItems.forEach { gItem ->
                    val pendingOrderItem = gItem.pendingOrderItem
                    if (pendingOrderItem == null) {
                        return@forEach
                    }

                    if (pendingOrderItem.productUid == 999912388869479999L || pendingOrderItem.productUid == 88881238886947888L) {
                        // 这两个固定uid的特殊商品不参与交互
                        return@forEach
                    }

                    // 判断是否已赠送
                    if (pendingOrderItem.isManualGift) {
                        if (findViewById<RadioButton>(ViewIds.cancel_gift_dish_rb).isChecked) {
                            cancellableItemSelectedQtyMap.put(gItem.groupKey, pendingOrderItem.quantity)
                        }
                    } else if (findViewById<RadioButton>(ViewIds.cancel_gift_dish_rb).isChecked) {
                        // 取消赠送模式下跳过未赠送的菜品
                    } else {
                        // In give mode only items flagged isGift are selected. For example, if 3
                        // giveable items include one without isGift, 2 are selected and a toast
                        // reports the rest.
                        if (pendingOrderItem.isGift) {
                            giveableItemSelectedQtyMap.put(gItem.groupKey, pendingOrderItem.quantity)
                        } else {
                            isAllGift = false
                        }
                    }
                }

                if (!isAllGift) {
                    showToastById(R.string.some_product_disable_gift)
                }
            } else {
                // 全不选
                if (findViewById<RadioButton>(ViewIds.cancel_gift_dish_rb).isChecked) {
                    cancellableItemSelectedQtyMap.clear()
                } else {
                    giveableItemSelectedQtyMap.clear()
                }
            }

            // A full rebind because any number of rows may have changed.
            adapter.notifyDataSetChanged()
            onSelectChangeListener()
        }
    }

    /**
     * Toggles a whole group at its full quantity in the current mode's map; items without isGift
     * only get a toast, in either mode.
     */
    private fun onItemClickListener(position: Int, groupOrderItem: EvvoVelGroupOrderItem) {
        val map = if (binding.giveGiftDishRb.isChecked) {
            giveableItemSelectedQtyMap
        } else {
            cancellableItemSelectedQtyMap
        }

        val pendingOrderItem = groupOrderItem.pendingOrderItem!!
        if (pendingOrderItem.isGift) {
            val key = groupOrderItem.groupKey

            // A missing key means the group is not selected yet.
            if (map[key] == null) {
                // 没有该菜品，则选中
                map.put(key, pendingOrderItem.quantity)
            } else {
                // 有该菜品，则取消选中
                map.remove(key)
            }

            adapter.notifyItemChanged(position)
            onSelectChangeListener()
        } else {
            showToastById(R.string.cannot_be_gift)
        }
    }

    /**
     * Shows the number of selected groups and the sum of their quantities. For example, selections
     * of 2 and 1.5 give a count of 2 and a total of 3.5, formatted by DecimalUtil.formatQty.
     */
    private fun onSelectChangeListener() {
        val selectedQtyMap = if (binding.giveGiftDishRb.isChecked) {
            giveableItemSelectedQtyMap
        } else {
            cancellableItemSelectedQtyMap
        }

        if (selectedQtyMap.size() == 0) {
            findViewById<AppCompatTextView>(ViewIds.dishes_subtotal_tv).text = getString(R.string.select_none)
        } else {
            var total = BigDecimal.ZERO
            for (i in 0 until selectedQtyMap.size()) {
                total = total.add(selectedQtyMap.valueAt(i))
            }
            findViewById<AppCompatTextView>(ViewIds.dishes_subtotal_tv).text = getString(R.string.dishes_cnt, selectedQtyMap.size().toString(), DecimalUtil.formatQty(total))
        }

        updateAllCheckState()
    }

    private fun updateAllCheckState() {
        val isCancel = findViewById<RadioButton>(ViewIds.cancel_gift_dish_rb).isChecked
        // This local binding is the select-all image view and shadows the class field.
        val binding = findViewById<AppCompatImageView>(ViewIds.all_check_iv)

        if (isCancel) {
            binding.isActivated = cancellableItemSelectedQtyMap.size() > 0 && cancellableItemSelectedQtyMap.size() == cancellableItems.size
        } else {
            // In give mode the target count is only the giveable items flagged isGift, so the icon
            // can be active even when some items were never selectable.
            binding.isActivated = giveableItemSelectedQtyMap.size() > 0 && giveableItemSelectedQtyMap.size() == giveableItems.count {
                it.pendingOrderItem!!.isGift
            }
        }
    }

    /**
     * Builds one list in groupOrderItems order where the selected quantities are no longer manual
     * gifts.
     */
    private fun finishWithCancelledGifts() {
        val cancelledGifProductList = ArrayList<PendingOrderItem>()
        groupOrderItems.forEach { gItem ->
            val pendingOrderItem = gItem.pendingOrderItem
            if (pendingOrderItem == null) {
                // Groups without a single item contribute all their pendingOrderItems as they are.
                cancelledGifProductList.addAll(gItem.pendingOrderItems!!)
                return@forEach
            }

            val quantity = cancellableItemSelectedQtyMap[gItem.groupKey]
            if (quantity != null) {
                // 只修改克隆对象，不修改原pendingOrderItem
                val clone = pendingOrderItem.clone()

                // A full-quantity cancel keeps the uid, resets both discounts and drops the
                // reason.
                if (quantity == pendingOrderItem.quantity) {
                    clone.manualDiscount = NumberUtil2.NO_DISCOUNT
                    clone.promotionDiscount = NumberUtil2.NO_DISCOUNT
                    clone.giveReason = null
                } else {
                    // A partial cancel splits the item. For example, quantity 3 with 1 selected
                    // gives a clone of quantity 1 with a new uid that is no longer a gift, and a
                    // remainder of quantity 2 that keeps the original uid and gift state and is
                    // added first.
                    clone.quantity = quantity
                    clone.manualDiscount = NumberUtil2.NO_DISCOUNT
                    clone.promotionDiscount = NumberUtil2.NO_DISCOUNT
                    clone.giveReason = null
                    clone.uid = NumberUtil2.generateUid()

                    val remainingItem = pendingOrderItem.clone()
                    remainingItem.quantity = pendingOrderItem.quantity.subtract(quantity)
                    cancelledGifProductList.add(remainingItem)
                }

                // Both cases clear the manual-gift flag and discountDetails on the clone.
                clone.isManualGift = false
                clone.discountDetails = null
                cancelledGifProductList.add(clone)
            } else {
                // Unselected items go back as the original objects, not clones.
                cancelledGifProductList.add(pendingOrderItem)
            }
        }

        val data = Intent()
        data.putExtra("argu_remain_data", cancelledGifProductList)
        // Type 1 marks this result as a cancel; "argu_remain_data" carries the whole rebuilt list.
        data.putExtra("argu_tpye", 1)
        setResult(RESULT_OK, data)
        finish()
    }


    /**
     * Mirrors finishWithCancelledGifts but marks the selected quantities as manual gifts and
     * collects the gifted clones separately.
     */
    private fun finishWithGiftResult() {
        val giftProductList = ArrayList<PendingOrderItem>()
        val cancelledGifProductList = ArrayList<PendingOrderItem>()

        groupOrderItems.forEach { gItem ->
            val pendingOrderItem = gItem.pendingOrderItem
            if (pendingOrderItem == null) {
                giftProductList.addAll(gItem.pendingOrderItems!!)
                return@forEach
            }

            val quantity = giveableItemSelectedQtyMap[gItem.groupKey]
            if (quantity != null) {
                // 只修改克隆对象，不修改原pendingOrderItem
                val clone = pendingOrderItem.clone()

                // A full-quantity gift zeroes the subtotal and promotion discount and sets the
                // reason; unlike the cancel path, manualDiscount is left unchanged.
                if (quantity == pendingOrderItem.quantity) {
                    clone.promotionDiscount = BigDecimal.ZERO
                    clone.subTotal = BigDecimal.ZERO
                    clone.giveReason = giveReason
                } else {
                    // For example, quantity 5 with 2 selected gives a gifted clone of quantity 2
                    // with a new uid, and a remainder of quantity 3 that keeps the original uid
                    // and is added to the full list before the clone.
                    clone.quantity = quantity
                    clone.promotionDiscount = BigDecimal.ZERO
                    clone.subTotal = BigDecimal.ZERO
                    clone.giveReason = giveReason
                    clone.uid = NumberUtil2.generateUid()

                    val remainingItem = pendingOrderItem.clone()
                    remainingItem.quantity = pendingOrderItem.quantity.subtract(quantity)
                    giftProductList.add(remainingItem)
                }

                // Each gifted clone goes into both lists, so cancelledGifProductList ends up
                // holding only the newly gifted clones.
                clone.isManualGift = true
                cancelledGifProductList.add(clone)
                giftProductList.add(clone)
            } else {
                giftProductList.add(pendingOrderItem)
            }
        }

        val data = Intent()
        // "argu_select_data" carries the gifted clones, "argu_remain_data" the whole rebuilt list,
        // and type 0 marks a gift result.
        data.putExtra("argu_select_data", cancelledGifProductList)
        data.putExtra("argu_remain_data", giftProductList)
        data.putExtra("argu_tpye", 0)
        setResult(RESULT_OK, data)
        finish()
    }

    companion object {
    }
}
