/*
 * Shows the print settings screen, whose rows open the cloud printer settings, the Bluetooth
 * printer list and a chooser for the default warehouse print type. Results come back in
 * onActivityResult, keyed by request code. A returned IP address is stored and applied before the
 * printer service and startup init are restarted. A chosen print type index is saved to the app
 * settings.
 */
package cn.valririo.www.android_phone_pos

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.config.NetworkConfig
import app.printer.PrinterService
import app.settings.AppSettings
import startup.InitHelper
import app.ui.ActivityNavigator
import cn.valririo.www.android_phone_pos.activity.setting.ValueSelectActivity
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityWareHousePrinterSettingBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.BluetoothDevice.BluetoothDeviceEnum

class WareHousePrinterSettingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityWareHousePrinterSettingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.titleRl.titleTv.text = getString(R.string.print_setting)
        binding.titleRl.backIv.setOnClickListener { view: View? -> this.finish() }
        binding.cloudPrinterSettingLl.setOnClickListener { view: View? ->
            startActivity(
                Intent(this, CloudBoxPrinterSettingActivity::class.java)
            )
        }
        binding.bluetoothPrinterSettingLl.setOnClickListener { view: View? ->
            ActivityNavigator.openBluetoothDeviceList(
                this,
                BluetoothDeviceEnum.POS_PRINTER,
                1,
                null
            )
        }
        binding.defaultPrintTypeLl.setOnClickListener { view: View? ->
            val resources = resources
            val types = resources.getStringArray(R.array.ware_house_print_type)
            // The stored index is passed to the chooser together with the type names from the
            // string array.
            val defaultType = AppSettings.getWareHousePrintTypeIndex()
            ActivityNavigator.toValueSelect(
                this,
                ValueSelectActivity.createIntent(this, resources.getString(R.string.default_print_type), types, defaultType)
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The returned IP is written both to persistent settings and to the live network config
        // before the services restart, so they start with the new address.
        if (requestCode == 65 && resultCode == RESULT_OK) {
            val oldIp = data!!.getStringExtra("ip")
            AppSettings.setReceiptIp(oldIp)
            NetworkConfig.ip = oldIp
            PrinterService.getInstance().start()
            InitHelper.start()
        }
        // Request 82 is checked only in the else branch, which is safe because one code cannot be
        // both 356 and 82.
        if (requestCode == 356) {
            if (resultCode == RESULT_OK) {
                PrinterService.getInstance().start()
                InitHelper.start()
            }
        } else {
            if (requestCode == 82) {
                if (resultCode == RESULT_OK && data != null) {
                    // A result without the extra saves index 0, the first print type.
                    AppSettings.setWareHousePrintTypeIndex(data.getIntExtra("defaultPosition", 0))
                }
            }
        }
    }
}
