/*
 * Shows an editable list of service fees in which the first row is a total built from the incoming
 * items and the other rows are the items added through deepCopy. Tapping a row's amount area
 * selects that row and attaches the custom number keyboard to its edit text. Each keyboard input
 * writes the parsed amount into the selected row, then either spreads a new total over the items
 * or re-sums the items into the total, and redraws the list. The keyboard's "OK" action returns
 * only the item rows under "argu_data", while the close button cancels.
 */
package cn.valririo.www.android_phone_pos.activity.evvoVel

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment
import cn.valririo.www.android_phone_pos.databinding.ActivityPopEvvoVelServiceFeeEditBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.hostclient.objects.ServiceFeeInfo
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.view.CommonAdapter.CommonAdapter
import cn.valririo.www.view.CommonAdapter.ViewHolder
import java.math.BigDecimal
import java.util.ArrayList

/**
 * 修改服务费弹窗
 */
class PopEvvoVelServiceFeeEditActivity : EvvoVelPopBaseActivity() {

    companion object

    /**
     * Index 0 is the total row and the rest are the item rows; stays null when the intent carries
     * no items.
     */
    private var showServiceFeeInfos: ArrayList<ServiceFeeInfo>? = null
    /**
     * Assigned just before bindKeyboardToInput runs, so it is set whenever the input listener
     * fires.
     */
    private var selectedInfo: ServiceFeeInfo? = null
    private lateinit var binding: ActivityPopEvvoVelServiceFeeEditBinding
    private lateinit var keyboardFragment: NumberKeyboardFragment
    private lateinit var adapter: CommonAdapter<ServiceFeeInfo>

    private fun finishWithCancel(view: View) {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    /**
     * Only the "OK" action finishes; any other action string is ignored. Filtering on
     * ServiceFeeUid == 0 drops the total row, and if the list is null or the cast gives null,
     * RESULT_OK is sent with no extra.
     */
    private fun finishWithResult(s: String) {
        return when (s) {
            "OK" -> {
                val intent = Intent()
                (showServiceFeeInfos
                    ?.filter { it.ServiceFeeUid != 0L } as? ArrayList<ServiceFeeInfo>)
                    ?.let { intent.putExtra("argu_data", it) }
                setResult(Activity.RESULT_OK, intent)
                finish()
            }

            else -> {}
        }
    }

    private fun bindKeyboardToInput(inputEt: AppCompatEditText) {
        keyboardFragment.setInputView(inputEt)
        keyboardFragment.setInputListener { s: String ->
            val inputAmount: BigDecimal = DecimalUtil.parse(inputEt.text.toString())
            selectedInfo!!.ServiceFee = inputAmount
            distributeServiceFee(selectedInfo!!)
            adapter.notifyDataSetChanged()

            return@setInputListener true
        }
    }

    /**
     * The subList is a view over the shared list, so fees set on it change the same objects the
     * adapter shows.
     */
    private fun distributeServiceFee(serviceFeeInfo: ServiceFeeInfo) {
        val otherServiceFeeInfos = showServiceFeeInfos!!.subList(1, showServiceFeeInfos!!.size)
        // 修改总服务费时按原价比例分摊到各项，最后一项取剩余金额；修改单项时重新汇总总服务费
        if (serviceFeeInfo.ServiceFeeUid == 0L) {
            // r is the ratio of the new total to the original total. Example: original items 60
            // and 40 with a new total of 50 give r = 0.5, so the first item gets 30 and the last
            // item gets 50 - 30 = 20.
            val r = NumberUtil2.divide(serviceFeeInfo.ServiceFee, serviceFeeInfo.OriServiceFee)
            var lastServiceFee: BigDecimal = serviceFeeInfo.ServiceFee
            otherServiceFeeInfos.forEachIndexed { i, _ ->
                if (i == otherServiceFeeInfos.size - 1) {
                    otherServiceFeeInfos[i].ServiceFee = lastServiceFee
                } else {
                    val t = otherServiceFeeInfos[i].OriServiceFee.multiply(r)
                    otherServiceFeeInfos[i].ServiceFee = t
                    lastServiceFee = lastServiceFee.subtract(otherServiceFeeInfos[i].ServiceFee)
                }
            }
        } else {
            // Only the total's ServiceFee is recomputed. Its OriServiceFee keeps the sum of the
            // original fees, so the strike-through original still shows.
            val totalServiceFee = otherServiceFeeInfos.fold(BigDecimal.ZERO) { acc, item -> acc.add(item.ServiceFee) }
            showServiceFeeInfos!![0].ServiceFee = totalServiceFee
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPopEvvoVelServiceFeeEditBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 获取传递过来的服务费数据
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val serviceFeeInfos = intent?.getSerializableExtra("argu_data") as? ArrayList<ServiceFeeInfo>
        var totalOriginalFee = BigDecimal.ZERO
        var totalFee = BigDecimal.ZERO

        if (!serviceFeeInfos.isNullOrEmpty()) {
            // 创建新的数据源
            showServiceFeeInfos = ArrayList<ServiceFeeInfo>().apply {
                // 第一个元素为总服务费
                serviceFeeInfos.forEach {
                    totalOriginalFee = totalOriginalFee.add(it.OriServiceFee)
                    totalFee = totalFee.add(it.ServiceFee)
                    // Totals are summed from the incoming values before the copies are added.
                    add(it.deepCopy())
                }
                // 计算是否有手动修改过的服务费
                val isManual = if (totalOriginalFee != totalFee) 1 else 0
                // The total row is later recognised by ServiceFeeUid == 0, which both
                // distributeServiceFee and finishWithResult rely on.
                val totalFeeInfo = ServiceFeeInfo(
                    isManual,
                    totalOriginalFee,
                    totalFee,
                    0,
                    getString(R.string.total_service_fee)
                )
                // 将第一个元素插入到列表中
                add(0, totalFeeInfo)
            }
        }

        binding.closeButton.setOnClickListener { view -> finishWithCancel(view) }

        adapter = object : CommonAdapter<ServiceFeeInfo>(this, showServiceFeeInfos, R.layout.adapter_chinese_food_service_fee) {
            @SuppressLint("ClickableViewAccessibility")
            override fun convert(helper: ViewHolder, item: ServiceFeeInfo, position: Int) {
                val serviceFeeInfo: ServiceFeeInfo = showServiceFeeInfos!![position]
                helper.setText(R.id.name_tv, serviceFeeInfo.ServiceFeeName)
                helper.setText(R.id.original_amount_tv, DecimalUtil.toPlain(serviceFeeInfo.OriServiceFee))
                helper.setText(R.id.amount_et, DecimalUtil.toPlain(serviceFeeInfo.ServiceFee))
                val originalFeeTv = helper.getView<View>(R.id.original_amount_tv) as TextView
                // BigDecimal == also compares scale, so 10 and 10.00 count as changed and still
                // show the original. INVISIBLE keeps the column's space so rows stay aligned.
                if (serviceFeeInfo.OriServiceFee == serviceFeeInfo.ServiceFee) {
                    originalFeeTv.visibility = View.INVISIBLE
                } else {
                    originalFeeTv.visibility = View.VISIBLE
                    // 添加原价的删除线
                    originalFeeTv.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                    originalFeeTv.paint.isAntiAlias = true
                }
                val amountEt = helper.getView<View>(R.id.amount_et) as AppCompatEditText
                // 禁用软键盘，使用自定义键盘
                amountEt.inputType = InputType.TYPE_NULL
                // The click is taken on amount_v, not on the edit text, and this is what sets
                // which row the keyboard edits.
                helper.getView<View>(R.id.amount_v).setOnClickListener { view ->
                    selectedInfo = serviceFeeInfo
                    bindKeyboardToInput(amountEt)
                }
            }
        }
        binding.serviceFeeList.adapter = adapter
        keyboardFragment = NumberKeyboardFragment.newInstance()
        keyboardFragment.setLayoutStyle(1)
        keyboardFragment.setInputType(0)
        // Keyboard action keys reach finishWithResult, so confirming happens from the keyboard and
        // not from a separate button.
        keyboardFragment.setActionListener { s: String -> finishWithResult(s) }
        addFragment(keyboardFragment, R.id.keyboard_fl, false)
    }
}
