/*
 * Lets the user view and edit scale settings. Values are loaded once from AppSettings/AppConfig
 * into fields, shown in the views, changed through checkboxes and child selection screens, and
 * written back when setResultOk runs. The barcode area has two layouts chosen by
 * AppConfig.useCloudBarcodeFormat: a read-only list of synced formats, or a local format picker. A
 * bus RefreshEvent of type 58 rebuilds that area on the main thread. Unit pickers share one
 * request code, so pendingUnitTarget routes the returned index, and onResume refreshes the
 * Bluetooth scale label.
 */
package cn.valririo.www.android_phone_pos.activity.setting

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import app.config.AppConfig
import app.config.CurrencyConfig
import app.repo.SyncDataFormatManager
import app.settings.AppSettings
import app.ui.ActivityNavigator
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.BluetoothDevice.BluetoothDeviceEnum
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.StringUtil
import com.squareup.otto.Subscribe
import app.ids.ViewIds
import log.Logger

/**
 * Edits are held in the fields below and only persisted by setResultOk, except the barcode search
 * checkbox, which saves as soon as it changes.
 */
class ScaleSettingActivity : BaseSettingActivity(), View.OnClickListener {
    /**
     * Both arrays are filled in onCreate from resources and indexed by scaleUnitIndex and
     * showScaleUnitIndex, so neither may be read before onCreate.
     */
    private lateinit var scaleUnits: Array<String>
    private lateinit var showScaleUnits: Array<String>

    /**
     * Initialised when the activity object is built, from the stored values, so each screen starts
     * from the last saved state rather than from unsaved edits.
     */
    private var barcodeFormatIndex = AppSettings.getScaleBarcodeFormatIndex()
    private var continueModeEnabled = AppConfig.scaleContinueMode
    private var unitExchangeEnabled = AppConfig.scaleUnitExchange
    private var scaleUnitIndex = AppConfig.scaleUnitIndex
    private var showScaleUnitIndex = AppConfig.showScaleUnitIndex

    // Which unit list the value selection result belongs to: 0 = scale unit, 1 = shown scale unit
    private var pendingUnitTarget = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scale_setting)
        // Registration is what lets onRefreshEvent receive bus events.
        registerBus()

        findViewById<me.grantland.widget.AutofitTextView>(ViewIds.title_tv).setText(R.string.menu_scale_setting)
        scaleUnits = resources.getStringArray(R.array.scale_units)
        showScaleUnits = resources.getStringArray(R.array.show_scale_units)

        // The stored index is used directly as an array position, so it must lie within
        // scaleBarcodeOptions.
        findViewById<TextView>(ViewIds.scale_barcode_tv).text = CurrencyConfig.scaleBarcodeOptions[barcodeFormatIndex]
        findViewById<CheckBox>(ViewIds.scale_continue_mode_cb).isChecked = continueModeEnabled
        findViewById<CheckBox>(ViewIds.scale_unit_exchange_cb).isChecked = unitExchangeEnabled
        findViewById<TextView>(ViewIds.scale_unit_tv).text = scaleUnits[scaleUnitIndex]
        findViewById<TextView>(ViewIds.show_scale_unit_tv).text = showScaleUnits[showScaleUnitIndex]
        // The saved state is applied before the listener is attached, so this initial assignment
        // does not write back through onBarcodeSearchChanged.
        findViewById<CheckBox>(ViewIds.scale_barcode_search_cb).isChecked = AppSettings.isScaleBarcodeSearchEnabled()
        findViewById<CheckBox>(ViewIds.scale_barcode_search_cb)
            .setOnCheckedChangeListener { b, enable -> onBarcodeSearchChanged(b, enable) }

        // Decides which barcode rows are shown, based on whether cloud barcode formats are in use.
        refreshBarcodeSettingView()

        // With no scale, all four scale rows are hidden. On the selfRetail model only the exchange
        // and continue rows are hidden, and the unit rows still follow unitExchangeEnabled.
        if (DeviceUtil.isScaleEnabled()) {

            findViewById<LinearLayout>(ViewIds.scale_unit_exchange_ll).visibility =
                if ("selfRetail" == AppConfig.deviceModel) View.GONE else View.VISIBLE
            findViewById<LinearLayout>(ViewIds.scale_continue_mode_ll).visibility =
                if ("selfRetail" == AppConfig.deviceModel) View.GONE else View.VISIBLE

            if (unitExchangeEnabled) {
                findViewById<LinearLayout>(ViewIds.scale_unit_ll).visibility = View.VISIBLE
                findViewById<LinearLayout>(ViewIds.show_scale_unit_ll).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(ViewIds.scale_unit_ll).visibility = View.GONE
                findViewById<LinearLayout>(ViewIds.show_scale_unit_ll).visibility = View.GONE
            }
        } else {
            findViewById<LinearLayout>(ViewIds.scale_unit_exchange_ll).visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.scale_continue_mode_ll).visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.scale_unit_ll).visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.show_scale_unit_ll).visibility = View.GONE
        }

        // These listeners are attached after the checkboxes receive their initial state, so
        // loading does not fire them.
        findViewById<CheckBox>(ViewIds.scale_continue_mode_cb)
            .setOnCheckedChangeListener { b, enable ->
                onContinueModeChanged(b, enable)
            }
        findViewById<CheckBox>(ViewIds.scale_unit_exchange_cb).setOnCheckedChangeListener { b, enable ->
            onUnitExchangeChanged(b, enable)
        }

        findViewById<LinearLayout>(ViewIds.scale_barcode_set_ll).setOnClickListener(this)
        findViewById<LinearLayout>(ViewIds.scale_unit_ll).setOnClickListener(this)
        findViewById<LinearLayout>(ViewIds.show_scale_unit_ll).setOnClickListener(this)
        findViewById<LinearLayout>(ViewIds.bluetooth_scale_add_ll).setOnClickListener(this)

        // In the cloud layout these two rows are display-only; clicking them just shows the
        // cloud-format notice in onClick.
        findViewById<LinearLayout>(ViewIds.barcode_setting_content_ll).setOnClickListener(this)
        findViewById<LinearLayout>(ViewIds.weighing_barcode_verification_ll).setOnClickListener(this)

    }

    /**
     * Persists immediately, unlike the other options, which wait for setResultOk.
     */
    private fun onBarcodeSearchChanged(buttonView: CompoundButton, enable: Boolean) {
        AppSettings.setScaleBarcodeSearchEnabled(enable)
    }

    /**
     * Rebuilds the barcode area each time it is called. In the cloud branch the previous rows are
     * cleared first, so repeated refreshes do not stack duplicates.
     */
    private fun refreshBarcodeSettingView() {
        Logger.debug("xyz----->addBrcodeSettingView = ${AppConfig.useCloudBarcodeFormat}")

        if (AppConfig.useCloudBarcodeFormat) {
            findViewById<CheckBox>(ViewIds.scale_barcode_search_cb).isChecked = AppSettings.isScaleBarcodeSearchEnabled()
            findViewById<LinearLayout>(ViewIds.scale_barcode_search_ll).visibility = View.VISIBLE
            findViewById<LinearLayout>(ViewIds.scale_barcode_set_ll).visibility = View.GONE

            findViewById<LinearLayout>(ViewIds.weighing_barcode_verification_ll).visibility =
                View.VISIBLE
            findViewById<CheckBox>(ViewIds.weighing_barcode_verification_cb).isChecked =
                AppConfig.weighingBarcodeVerification
            // The verification checkbox only mirrors AppConfig here and cannot be toggled.
            findViewById<CheckBox>(ViewIds.weighing_barcode_verification_cb).isEnabled =
                false


            findViewById<LinearLayout>(ViewIds.barcode_setting_content_ll).visibility = View.VISIBLE

            // Each item becomes one label/value row in barcode_setting_content_ll, in the order
            // added.
            val list = arrayListOf<WeighCodeShowItem>()

            // Shows a "not set" text when no weigh identification code is configured, including
            // when it is an empty string.
            var weighCode: String? = getString(R.string.weight_code_is_not_set)
            if (!TextUtils.isEmpty(AppConfig.preWeighIdentificationCode)) {
                weighCode = AppConfig.preWeighIdentificationCode
            }
            list.add(WeighCodeShowItem(getString(R.string.weight_code), weighCode))

            val sdkPieceFormat = AppConfig.sdkPieceFormat
            // Falls back to the literal "01000" when there is no SDK piece format object or its
            // pieceFormat is empty.
            val pieceFormat = if (sdkPieceFormat != null && StringUtil.isNotNullOrEmpty(sdkPieceFormat.pieceFormat)) {
                sdkPieceFormat.pieceFormat
            } else {
                "01000"
            }

            list.add(WeighCodeShowItem(getString(R.string.weighing_count_format), pieceFormat))


            // Format key "1" supplies the rows labelled for 13-digit codes. Its code-format row is
            // added even when the lookup returns null, and then its value is null.
            val format0 =  SyncDataFormatManager.instance.getBarcodeDataFormat("1")
            list.add(WeighCodeShowItem(getString(R.string.weight_code_format_, 13)
                , format0?.codeFormat))

            if (format0 != null) {
                // Only these two exact code strings add an accuracy row. Any other code, or a null
                // format, adds none.
                when (format0.codeFormat) {
                    "FFWWWWWEEEEEC" -> {
                        list.add(
                            WeighCodeShowItem(
                                getString(R.string.amount_accuracy, 13),
                                getString(R.string.decimal_places, format0.amountAccuracy)
                            )
                        )
                    }
                    "FFWWWWWNNNNNC" -> {
                        list.add(
                            WeighCodeShowItem(
                                getString(R.string.weight_accuracy, 13),
                                getString(R.string.decimal_places, format0.weightAccuracy)
                            )
                        )
                    }
                }
            }

            // Format key "2" feeds the 18-digit rows. Unlike the 13-digit case, both accuracy rows
            // are always added, whatever the code format.
            val format1 =  SyncDataFormatManager.instance.getBarcodeDataFormat("2")
            list.add(WeighCodeShowItem(getString(R.string.weight_code_format_, 18)
                , format1?.codeFormat))

            list.add(WeighCodeShowItem(getString(R.string.weight_accuracy, 18)
                , getString(R.string.decimal_places,format1?.weightAccuracy)))

            list.add(WeighCodeShowItem(getString(R.string.amount_accuracy, 18)
                , getString(R.string.decimal_places,format1?.amountAccuracy)))

            // Clears old rows before inflating, because this method runs again on every type-58
            // event.
            findViewById<LinearLayout>(ViewIds.barcode_setting_content_ll).removeAllViews()

            for (item in list) {
                val itemView = LayoutInflater.from(this).inflate(R.layout.setting_show_item, null)
                itemView.findViewById<TextView>(ViewIds.start_tv).text = item.startTv
                itemView.findViewById<TextView>(ViewIds.end_tv).text = item.endTv
                findViewById<LinearLayout>(ViewIds.barcode_setting_content_ll).addView(itemView)
            }

        } else {
            findViewById<LinearLayout>(ViewIds.scale_barcode_search_ll).visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.scale_barcode_set_ll).visibility = View.VISIBLE

            findViewById<LinearLayout>(ViewIds.weighing_barcode_verification_ll).visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.barcode_setting_content_ll).visibility = View.GONE
        }
    }


    /**
     * Only event type 58 is acted on. The rebuild is posted with runOnUiThread, so it runs on the
     * main thread whichever thread delivered the event.
     */
    @Subscribe
    fun onRefreshEvent(event: RefreshEvent) {
        when (event.type) {
            58 -> {
                runOnUiThread { onBarcodeSettingRefresh() }
            }
        }
    }

    private fun onBarcodeSettingRefresh() {
        refreshBarcodeSettingView()
    }

    /**
     * Only updates the field; the value reaches storage in setResultOk.
     */
    private fun onContinueModeChanged(buttonView: CompoundButton, enable: Boolean) {
        continueModeEnabled = enable
    }

    /**
     * Showing or hiding the unit rows here keeps them in step with the checkbox without reopening
     * the screen.
     */
    private fun onUnitExchangeChanged(buttonView: CompoundButton, enable: Boolean) {
        unitExchangeEnabled = enable
        if (enable) {
            findViewById<LinearLayout>(ViewIds.scale_unit_ll).visibility = View.VISIBLE
            findViewById<LinearLayout>(ViewIds.show_scale_unit_ll).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(ViewIds.scale_unit_ll).visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.show_scale_unit_ll).visibility = View.GONE
        }
    }

    /**
     * Runs on every return to the screen, so a scale picked in BluetoothFinderActivity shows its
     * name once the user comes back.
     */
    override fun onResume() {
        super.onResume()
        refreshBluetoothScaleName()
    }

    /**
     * The default "add" label is set first and replaced only when an address is stored, an adapter
     * exists, and Bluetooth is enabled. Otherwise the label stays as the default.
     */
    private fun refreshBluetoothScaleName() {
        findViewById<LinearLayout>(ViewIds.bluetooth_scale_add_ll).visibility = View.VISIBLE
        findViewById<TextView>(ViewIds.bluetooth_scale_add_tv).setText(R.string.bluetooth_scale_add)
        val address = AppSettings.getBluetoothScaleAddress()
        if (!TextUtils.isEmpty(address)) {
            val adapter = BluetoothAdapter.getDefaultAdapter()
            if (adapter != null && adapter.isEnabled) {
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)?.let {
                    findViewById<TextView>(ViewIds.bluetooth_scale_add_tv).text = it.name
                }
            }
        }
    }

    /**
     * Each edited value goes to AppSettings. The `also` blocks copy the same value into AppConfig,
     * except barcodeFormatIndex, which is only written to AppSettings. This happens before the
     * base class finishes the result.
     */
    override fun setResultOk() {
        AppSettings.setScaleBarcodeFormatIndex(barcodeFormatIndex)
        AppSettings.setScaleContinueMode(continueModeEnabled.also { AppConfig.scaleContinueMode = it })
        AppSettings.setScaleUnitExchange(unitExchangeEnabled.also { AppConfig.scaleUnitExchange = it })
        AppSettings.setScaleUnit(scaleUnitIndex.also { AppConfig.scaleUnitIndex = it })
        AppSettings.setShowScaleUnit(showScaleUnitIndex.also { AppConfig.showScaleUnitIndex = it })
        super.setResultOk()
    }


    /**
     * A cancelled result or missing data leaves every field unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // result of the unit value selection
            82 -> {
                // Both unit pickers return with request code 82, so pendingUnitTarget picks the
                // field. For example, with target 1 and a returned defaultPosition of 2,
                // showScaleUnitIndex becomes 2 and the label shows showScaleUnits[2]. If the extra
                // is absent, the current index is kept.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    when (pendingUnitTarget) {
                        0 -> {
                            scaleUnitIndex = data.getIntExtra("defaultPosition", scaleUnitIndex)
                            findViewById<TextView>(ViewIds.scale_unit_tv).text = scaleUnits[scaleUnitIndex]
                        }
                        1 -> {
                            showScaleUnitIndex = data.getIntExtra("defaultPosition", showScaleUnitIndex)
                            findViewById<TextView>(ViewIds.show_scale_unit_tv).text = showScaleUnits[showScaleUnitIndex]
                        }
                    }
                }
            }
            // result of the scale barcode format selection
            155 -> {
                // The format picker reports its choice in "selectedPosition"; if the extra is
                // missing, the previous index is kept.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    barcodeFormatIndex = data.getIntExtra("selectedPosition", barcodeFormatIndex)
                    findViewById<TextView>(ViewIds.scale_barcode_tv).text = CurrencyConfig.scaleBarcodeOptions[barcodeFormatIndex]
                }
            }
        }
    }

    /**
     * The unit pickers are blocked while cloud barcode formats are in use, and the notice is shown
     * instead.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.scale_barcode_set_ll -> {
                ActivityNavigator.startScaleBarcodeFormatSelect(this, barcodeFormatIndex)
            }
            R.id.scale_unit_ll -> {
                if (AppConfig.useCloudBarcodeFormat) {
                    WarningDialogFragment.newInstance(getString(R.string.cloud_barcode_format_used_notice)).show(this)
                } else {
                    // Set before launching, so the shared result code 82 is routed to the
                    // scale-unit field.
                    pendingUnitTarget = 0
                    ActivityNavigator.toValueSelect(this, ValueSelectActivity.createIntent(this, getString(R.string.scale_unit), scaleUnits, scaleUnitIndex))
                }
            }
            R.id.show_scale_unit_ll -> {
                if (AppConfig.useCloudBarcodeFormat) {
                    WarningDialogFragment.newInstance(getString(R.string.cloud_barcode_format_used_notice)).show(this)
                } else {
                    // Routes the coming result to the shown-unit field instead.
                    pendingUnitTarget = 1
                    ActivityNavigator.toValueSelect(this, ValueSelectActivity.createIntent(this, getString(R.string.scale_show_unit), showScaleUnits, showScaleUnitIndex))
                }
            }
            // Opens the Bluetooth finder for an electronic scale without awaiting a result;
            // onResume picks up any new device.
            R.id.bluetooth_scale_add_ll -> startActivity(
                Intent(activeActivity, BluetoothFinderActivity::class.java)
                    .putExtra("bluetooth_Device_Enum", BluetoothDeviceEnum.ELE_SCALE)
            )
            R.id.barcode_setting_content_ll,R.id.weighing_barcode_verification_ll ->{
                WarningDialogFragment.newInstance(getString(R.string.cloud_barcode_format_used_notice)).show(this)
            }
        }
    }

    /**
     * One label/value row of the barcode display. The value is nullable because synced format
     * fields may be absent.
     */
    data class WeighCodeShowItem(val startTv: String, val endTv: String?)
}
