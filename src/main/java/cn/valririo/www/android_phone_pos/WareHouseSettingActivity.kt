/*
 * Settings screen for warehouse work. Once the window first gains focus, it loads the current
 * values from AppSettings into checkboxes and text rows, then wires up the click and check
 * listeners. Checkbox rows save straight to AppSettings through their change listeners.
 * List-valued rows open a shared selection screen through ListActivityLauncher, and the chosen
 * value comes back through onActivityResult, where it is shown and saved. The options field must
 * be filled in onFirstWindowFocus before the new-order tips row is clicked, because both the
 * picker launch and the result handler index into it. On pause, the position-update checkbox
 * decides whether MapNavigator location updates start or stop.
 */
package cn.valririo.www.android_phone_pos

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import app.navigation.ListActivityLauncher
import app.navigation.MapNavigator
import app.settings.AppSettings
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityWareHouseSettingBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.WarehouseJobEvent

/**
 * 仓库作业 —— 设置界面
 */
class WareHouseSettingActivity : BaseActivity(), View.OnClickListener {

    private lateinit var binding: ActivityWareHouseSettingBinding
    /**
     * Choices for the new-order tips picker, filled in onFirstWindowFocus. The saved setting is a
     * position in this list, so the order of the adds there fixes what each stored index means.
     */
    private val options = ArrayList<String>()

    /**
     * Handles the picker's answer. The branch is chosen by comparing the returned title extra with
     * the same string resources passed as titles in onClick, and only the first entry of the
     * select_data list is used. A missing select_data extra ends the method without changing
     * anything.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 选择列表界面的返回结果
        if (requestCode != 6661 || resultCode != RESULT_OK) return

        val title = data?.getStringExtra("title")

        when (title) {
            getString(R.string.store_returns_price_setting) -> {
                val selected = data?.getSerializableExtra("select_data") ?: return
                val list = selected as ArrayList<*>
                val newPrice = list[0] as CharSequence
                binding.storePriceTv.text = newPrice
                // Saves 0 only when the chosen text equals the order-price string, otherwise 1.
                // For example, picking store_returns_price_dispatch saves 1. onClick and
                // onFirstWindowFocus read 0 back as the order-price text.
                AppSettings.setStorePriceMode(
                    if (newPrice.toString() == getString(R.string.store_returns_price_order)) 0 else 1
                )
            }
            getString(R.string.setting_update_new_order_tips) -> {
                val selected = data?.getSerializableExtra("select_data") ?: return
                val list = selected as ArrayList<*>
                val newTips = list[0] as String
                binding.orderTv.text = newTips

                // The setting is saved as a position in options, not as text. A value not found in
                // the list updates the label but leaves the stored index unchanged and posts no
                // event.
                val idx = options.indexOf(newTips)
                if (idx == -1) return

                AppSettings.setNewOrderTipsIndex(idx)
                // 通知新单提示设置已变更
                BusProvider.getInstance().post(WarehouseJobEvent().apply {
                    type = -917
                })
            }
            getString(R.string.divide_qty_default) -> {
                val selected = data?.getSerializableExtra("select_data") ?: return
                val list = selected as ArrayList<*>
                val newVal = list[0] as String
                binding.divideQtyTv.text = newVal
                // Saved as the chosen text itself, which onFirstWindowFocus and the next picker
                // launch show and preselect as is.
                AppSettings.setDivideQtyDefault(newVal)
            }
            getString(R.string.setting_purchase_default_qty) -> {
                val selected = data?.getSerializableExtra("select_data") ?: return
                val list = selected as ArrayList<*>
                val newVal = list[0] as String
                binding.purchaseQtyTv.text = newVal
                AppSettings.setPurchaseQtyDefault(newVal)
            }
        }
    }

    /**
     * Frame rows flip their checkbox, which fires the change listener set in onFirstWindowFocus
     * and so saves the new state. The other rows build an option list and the current selection,
     * then open the picker, whose answer arrives in onActivityResult.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back_iv -> {
                finish()
            }
            R.id.flow_in_fl -> {
                binding.flowInCb.isChecked = !binding.flowInCb.isChecked
            }
            R.id.flow_out_fl -> {
                binding.flowOutCb.isChecked = !binding.flowOutCb.isChecked
            }
            R.id.update_pos_fl -> {
                binding.updatePosCb.isChecked = !binding.updatePosCb.isChecked
            }
            R.id.store_price_fl -> {
                // This local list shadows the options field. Its order is dispatch price first,
                // then order price, so mode 0 preselects index 1, the order-price entry.
                val options = ArrayList<String>(2)
                options.add(getString(R.string.store_returns_price_dispatch))
                options.add(getString(R.string.store_returns_price_order))

                val selected = ArrayList<String>(1)
                if (AppSettings.getStorePriceMode() == 0) {
                    selected.add(options[1])
                } else {
                    selected.add(options[0])
                }
                ListActivityLauncher.startSelectCommon(
                    activeActivity,
                    getString(R.string.store_returns_price_setting),
                    options,
                    selected,
                    true,
                    false,
                )
            }
            R.id.update_new_order_tips_fl -> {
                val selected = ArrayList<String>(1)
                // Indexes the options field directly with the stored value, so this relies on
                // onFirstWindowFocus having already filled the list.
                selected.add(options[AppSettings.getNewOrderTipsIndex()])
                ListActivityLauncher.startSelectCommon(
                    activeActivity,
                    getString(R.string.setting_update_new_order_tips),
                    options,
                    selected,
                    true,
                    false,
                )
            }
            R.id.divide_qty_fl -> {
                val selected = ArrayList<String>(1)
                val current = AppSettings.getDivideQtyDefault()
                // An empty stored value preselects the request choice, matching the default label
                // set in onFirstWindowFocus.
                if (TextUtils.isEmpty(current)) {
                    selected.add(getString(R.string.divide_qty_default_request))
                } else {
                    selected.add(current)
                }
                val options = ArrayList<String>(2)
                options.add(getString(R.string.divide_qty_default_request))
                options.add(getString(R.string.divide_qty_default_0))
                ListActivityLauncher.startSelectCommon(
                    activeActivity,
                    getString(R.string.divide_qty_default),
                    options,
                    selected,
                    true,
                    false,
                )
            }
            R.id.purchase_qty_fl -> {
                val selected = ArrayList<String>(1)
                val current = AppSettings.getPurchaseQtyDefault()
                // An empty stored value preselects the zero choice, the same default that
                // onFirstWindowFocus shows on the label.
                if (TextUtils.isEmpty(current)) {
                    selected.add(getString(R.string.divide_qty_default_0))
                } else {
                    selected.add(current)
                }
                val options = ArrayList<String>(2)
                options.add(getString(R.string.purchase_default_qty_order))
                options.add(getString(R.string.divide_qty_default_0))
                ListActivityLauncher.startSelectCommon(
                    activeActivity,
                    getString(R.string.setting_purchase_default_qty),
                    options,
                    selected,
                    true,
                    false,
                )
            }
        }
    }

    /**
     * Only inflates the layout and sets the title. Saved values and listeners are applied later,
     * in onFirstWindowFocus.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWareHouseSettingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val titleTv = findViewById<TextView>(R.id.title_tv)
        titleTv.text = getString(R.string.settings)
    }

    /**
     * Applies the position-update choice when leaving the screen: a checked box starts location
     * through MapNavigator, and an unchecked one stops updates.
     */
    override fun onPause() {
        super.onPause()
        if (binding.updatePosCb.isChecked) {
            MapNavigator.getInstance().startLocation()
        } else {
            MapNavigator.getInstance().stopLocationUpdates()
        }
    }

    /**
     * Order matters here. The checkboxes are set from AppSettings before their change listeners
     * are attached, so loading the saved values does not fire the listeners and write the values
     * back.
     */
    override fun onFirstWindowFocus(): Boolean {
        findViewById<View>(R.id.back_iv).setOnClickListener(this)
        binding.flowInFl.setOnClickListener(this)
        binding.updatePosFl.setOnClickListener(this)
        binding.flowOutFl.setOnClickListener(this)
        binding.storePriceFl.setOnClickListener(this)
        binding.updateNewOrderTipsFl.setOnClickListener(this)
        binding.divideQtyFl.setOnClickListener(this)
        binding.purchaseQtyFl.setOnClickListener(this)

        binding.flowInCb.isChecked = AppSettings.isFlowInQtyLimit()
        binding.flowOutCb.isChecked = AppSettings.isFlowOutQtyLimit()
        binding.updatePosCb.isChecked = AppSettings.isUpdatePosEnabled()

        // Mode 0 shows the order-price text and any other mode shows the dispatch-price text,
        // mirroring how onActivityResult saves the choice.
        if (AppSettings.getStorePriceMode() == 0) {
            binding.storePriceTv.text = getString(R.string.store_returns_price_order)
        } else {
            binding.storePriceTv.text = getString(R.string.store_returns_price_dispatch)
        }

        val divideQty = AppSettings.getDivideQtyDefault()
        binding.divideQtyTv.text = if (TextUtils.isEmpty(divideQty))
            getString(R.string.divide_qty_default_request) else divideQty

        // 请货数量默认值
        val purchaseQty = AppSettings.getPurchaseQtyDefault()
        binding.purchaseQtyTv.text = if (TextUtils.isEmpty(purchaseQty))
            getString(R.string.divide_qty_default_0) else purchaseQty

        binding.flowInCb.setOnCheckedChangeListener { button, checked ->
            onFlowInToggled(button, checked)
        }
        binding.flowOutCb.setOnCheckedChangeListener { button, checked ->
            onFlowOutToggled(button, checked)
        }
        binding.updatePosCb.setOnCheckedChangeListener { button, checked ->
            onPosUpdateToggled(button, checked)
        }

        // 新单提示可选的功能
        options.add(getString(R.string.fun_purchase))
        // Each entry's position here becomes the index stored by setNewOrderTipsIndex, so
        // inserting or reordering entries changes what earlier saved values point to.
        options.add(getString(R.string.fun_pick_fruits))
        options.add(getString(R.string.fun_sales_returns))
        options.add(getString(R.string.fun_sales_order))
        options.add(getString(R.string.fun_pick_seed))
        options.add(getString(R.string.receive_material_request))
        options.add(getString(R.string.returns_material_request))
        options.add(getString(R.string.flow_waybill))

        return super.onFirstWindowFocus()
    }

    // ── 事件处理 ────────────────────────────────────

    private fun onFlowInToggled(button: CompoundButton, checked: Boolean) {
        // Each toggle handler writes the new checked state straight to AppSettings, so a change
        // takes effect as soon as the box flips.
        AppSettings.setFlowInQtyLimit(checked)
    }

    private fun onFlowOutToggled(button: CompoundButton, checked: Boolean) {
        AppSettings.setFlowOutQtyLimit(checked)
    }

    private fun onPosUpdateToggled(button: CompoundButton, checked: Boolean) {
        AppSettings.setUpdatePosEnabled(checked)
    }
}
