/*
 * Collects a free-text reason for the operation type passed in the "type" extra, prefilled from
 * the "msg" extra. The text can be typed or built by tapping enabled preset reasons of that type,
 * which are loaded from the local store. Tapping OK checks the settings that make a reason
 * required. It then returns the type and the text with RESULT_OK.
 */
package cn.valririo.www.android_phone_pos.activity.evvoVel

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater

import androidx.appcompat.widget.AppCompatTextView

import cn.valririo.www.android_phone_pos.warehouseJob.R

import app.config.AppConfig
import repo.UserOperationReasonDao

import cn.valririo.www.vo.SdkUserOperationReason

import kotlinx.android.synthetic.main.activity_chinese_food_gift_reason.*

/**
 * 原因输入页面.
 *
 */
class EvvoVelReasonInputActivity : EvvoVelBaseActivity() {
    private var reasonText = ""

    private var reasonType = 0

    private lateinit var userOperationReasons: List<SdkUserOperationReason>
    private lateinit var selectUserOperationReasons: MutableList<SdkUserOperationReason>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_chinese_food_gift_reason)

        // A missing "msg" becomes an empty string, and a missing "type" becomes 0.
        reasonText = intent.getStringExtra("msg") ?: ""

        reasonType = intent.getIntExtra("type", 0)


        if (reasonText.isNotEmpty()) {
            reason_et.setText(reasonText)
            et_statistic_tv.text = "${reasonText.length}/60"
        }

        // Hint and title are set here only for types 0 and 1; other types keep the layout's
        // defaults.
        if (reasonType == 0) {
            reason_et.setHint(R.string.input_dishes_refund_reason)
            title_tv.text = getString(R.string.hang_product_del_reason)
        }
        if (reasonType == 1) {
            reason_et.setHint(R.string.str_delete_order_reason_input)
            title_tv.text = getString(R.string.str_delete_order_reason)
        }

        reason_et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Keeps the counter, shown as length/60, and reasonText in step with every edit,
            // including text inserted by tapping a preset reason.
            override fun afterTextChanged(s: Editable?) {
                et_statistic_tv.text = "${s?.length ?: 0}/60"
                reasonText = s.toString()
            }
        })
        ok_btn.setOnClickListener {
            //等于0，菜品退菜 AppConfig.refundReasonRequired 为 true 时必填原因
            if (reasonText.isEmpty()) {
                if (reasonType == 0 && AppConfig.refundReasonRequired) {
                    showToast(R.string.dishes_refund_reason_required)
                    return@setOnClickListener
                }
                if (reasonType == 2 && AppConfig.giftReasonRequired) {
                    showToast(R.string.dishes_gift_reason_required)
                    return@setOnClickListener
                }
                if (reasonType == 1 && AppConfig.refundReasonRequired){
                    showToast(R.string.str_delete_order_reason_tip)
                    return@setOnClickListener
                }
            }
            val intent = Intent()
            intent.putExtra("type", reasonType)
            intent.putExtra("msg", reasonText)
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    // Queries the enabled reasons of the current type and adds one view per reason. The selection
    // list is reset just before, so every view starts not activated.
    override fun loadReasons(): Boolean {
        selectUserOperationReasons = arrayListOf()
        userOperationReasons = UserOperationReasonDao.instance.query(
            "type=? AND enable=?",
            arrayOf(reasonType.toString(), 1.toString())
        );
        if (userOperationReasons.isNotEmpty()) {
            reason_pl.removeAllViews()
            for (reason in userOperationReasons) {
                var contentView = LayoutInflater.from(context)
                    .inflate(R.layout.adapter_disher_gift_reason, null)
                contentView.findViewById<AppCompatTextView>(R.id.reason_tv).text =
                    reason.detail
                contentView.findViewById<AppCompatTextView>(R.id.reason_tv).isActivated =
                    selectUserOperationReasons.contains(reason)
                // Each tap appends a space and the reason's detail to the current text. Tapping
                // "A" then "B" on empty input gives " A B", and the text watcher updates
                // reasonText.
                contentView.setOnClickListener {
                    var input = reason_et.text.toString()
                    selectUserOperationReasons.add(reason)
                    input += " ${reason.detail}"
                    reason_et.setText(input)
                }
                reason_pl.addView(contentView)
            }

        }

        // Adds no result of its own; the parent's return value is passed through.
        return super.loadReasons()
    }
}
