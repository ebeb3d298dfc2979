/*
 * Scans for nearby Bluetooth devices and lets the user save one as a printer for the target given
 * in the launching intent. onCreate reads the intent extras, requests any missing permissions,
 * then passes 30 to the helper's scan. The scan callbacks sort named devices into a BLE list and a
 * classic list, and the radio group switches which list the adapter shows. Tapping a device runs
 * connectDevice, which cancels the scan, applies the duplicate rule and requires bonding for
 * classic devices. addPrinter then stores the device, returns it as the activity result and
 * finishes.
 */
package cn.valririo.www.android_phone_pos.activity.setting

import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View

import androidx.core.app.ActivityCompat

import bluetooth.BluetoothHelper
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.BleDeviceExt
import cn.valririo.www.mo.BluetoothDevice.BluetoothDeviceEnum
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.SettingEvent
import cn.valririo.www.util.missingPermissions
import cn.valririo.www.util.setTextChecked

import com.clj.fastble.data.BleDevice

import app.config.UserSession

import java.util.Locale

import kotlinx.android.synthetic.main.activity_setting_ble.*

import log.Logger

import app.repo.ListUtils

import scan.ScanCallback

class BluetoothFinderActivityNew : BaseSettingActivity() {
    /**
     * Both lists are shared with the adapter by reference, so items added here appear after
     * notifyDataSetChanged. The capacities are only initial sizes.
     */
    private val bleDevices = ArrayList<BleDevice>(32)
    private val classicDevices = ArrayList<BleDevice>(16)
    private lateinit var bluetoothHelper: BluetoothHelper
    /**
     * Replaced on every showDevices call. It must exist before any scan callback runs, because
     * those callbacks call notifyDataSetChanged on it.
     */
    private lateinit var adapterBle: AdapterBle
    private var deviceType: BluetoothDeviceEnum? = null
    private var deviceName: String? = null
    /**
     * Falls back to 0 when the intent has no uid extra.
     */
    private var targetUid = 0L
    /**
     * Passed to the adapter and to each saved BleDeviceExt, and never reassigned in this class.
     */
    private var deviceKind = 0
    private var selectedDeviceExt: BleDeviceExt? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_ble)
        deviceType = intent.getSerializableExtra("type") as BluetoothDeviceEnum?
        targetUid = intent.getLongExtra("uid", 0L)
        deviceName = intent.getStringExtra("name")
        Logger.log("BluetoothFinderActivityNew onCreate deviceName = $deviceName deviceUid = $targetUid")
        selectedDeviceExt = UserSession.bleDevices.firstOrNull {
            it.getTargetUid() == targetUid
        }
        bluetoothHelper = BluetoothHelper.getInstance(this)
        // Runs before any startScan call so that adapterBle is initialised when the scan callbacks
        // fire.
        showDevices(bleDevices)
        deviceName?.let {
            title_tv.text = it
        }

        // The progress bar's visibility serves as the scanning flag: onScanStarted sets it VISIBLE
        // and onScanFinished sets it GONE.
        scan_ll.setOnClickListener { view ->
            if (progress_bar.visibility == View.GONE) {
                startScan()
            } else {
                showToastById(R.string.under_scan)
            }
        }
        Logger.log("BluetoothFinderActivityNew onCreate")

        // When permissions are missing, the first scan is deferred until
        // onRequestPermissionsResult.
        val missingPermissions = missingPermissions(this)
        if (missingPermissions.isNotEmpty()) {
            ActivityCompat.requestPermissions(this, missingPermissions.toTypedArray(), PERMISSION_REQUEST_CODE)
        } else {
            startScan()
        }

        // Each switch rebuilds the adapter, so the adapter sees the updated ble_rb state and the
        // matching list.
        type_rg.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                ble_rb.id -> {
                    classic_rb.setTextChecked(false)
                    ble_rb.setTextChecked(true)
                    showDevices(bleDevices)
                }

                classic_rb.id -> {
                    ble_rb.setTextChecked(false)
                    classic_rb.setTextChecked(true)
                    showDevices(classicDevices)
                }
            }
        }
    }

    override fun onDestroy() {
        bluetoothHelper.release()
        bluetoothHelper.cancelScan()
        super.onDestroy()
    }

    override fun onPause() {
        val settingEvent = SettingEvent()
        // This event is posted on every pause, including the pause that follows finish in
        // addPrinter.
        settingEvent.setType(41)
        BusProvider.getInstance().post(settingEvent)
        super.onPause()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.isNotEmpty()) {
                // Scans only if every permission was granted. After any denial the list stays
                // empty until the user taps scan.
                if (grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                    startScan()
                }
            }
        }
    }

    private fun startScan() {
        bluetoothHelper.scan(30, object : ScanCallback {
            override fun onScanStarted(success: Boolean) {
                Logger.log("bleManager onScanStarted")
                progress_bar.visibility = View.VISIBLE
                scan_tv.setText(R.string.scan_ing)
                // Both lists are emptied at each scan start, so a rescan never keeps devices from
                // an earlier run.
                bleDevices.clear()
                classicDevices.clear()
                adapterBle.notifyDataSetChanged()
            }

            override fun onScanning(device: BleDevice) {
                Logger.log("bleManager onScanning bleDevice = " + device.name + ", rssi = " + device.rssi)
                // Devices without a name are ignored entirely.
                if (device.name.isNullOrEmpty()) return
                when (device.device.type) {
                    // Dual-mode devices go into both lists, so they show up under either tab.
                    BluetoothDevice.DEVICE_TYPE_DUAL -> {
                        addToBleList(device)
                        addToClassicList(device)
                    }

                    BluetoothDevice.DEVICE_TYPE_CLASSIC -> {
                        addToClassicList(device)
                    }

                    BluetoothDevice.DEVICE_TYPE_LE -> {
                        addToBleList(device)
                    }

                    else -> {
                        // For an unknown type, only a device named innerprinter (any case) is
                        // kept, and it goes to the classic list.
                        val name = device.name
                        if ("innerprinter" == name.lowercase(Locale.ROOT)) {
                            addToClassicList(device)
                        }
                    }
                }
            }

            override fun onScanFinished(scanResultList: List<BleDevice>) {
                Logger.log("bleManager onScanFinished")
                // Skips the UI update when the view lookup returns null.
                if (progress_bar != null) {
                    progress_bar.visibility = View.GONE
                    scan_tv.setText(R.string.rescan)
                }
            }
        })
    }

    /** 是否是重复添加打印机 */
    private fun isDuplicatePrinter(device: BleDevice): Boolean {
        // In BLE mode, only names starting with InnerPrinter (ignoring case) are checked; in
        // classic mode every device is checked. The device is blocked if any stored row belongs to
        // another targetUid and has isVersion3=1. For example, in classic mode with such a row
        // stored for uid 5 while targetUid is 7, the toast names that row and true is returned.
        if (classic_rb.isChecked.not()) {
            val name = device.name
            if (name.startsWith("InnerPrinter", true).not()) {
                return false
            }
        }
        val exitingDevices = ListUtils.instance.query("targetUid<>$targetUid AND isVersion3=1", null)
        if (exitingDevices.isNotEmpty()) {
            val hint = getString(R.string.bt_hint_only_one_3_ph, exitingDevices[0].getName())
            showToast(hint)
            return true
        }
        return false
    }

    private fun connectDevice(device: BleDevice) {
        Logger.log("BluetoothFinderFragment connectDevice: $device")
        // The scan is cancelled first, so even a rejected tap stops scanning.
        bluetoothHelper.cancelScan()
        if (isDuplicatePrinter(device)) {
            return  // 已经连接提示过了
        }
        if (classic_rb.isChecked) {
            // An unbonded classic device only starts bonding and is not saved, so the user has to
            // tap it again once pairing is done.
            if (device.device.bondState == BluetoothDevice.BOND_NONE) {
                showToast("请先配对")
                device.device.createBond()
            } else {
                addPrinter(device)
            }
        } else {
            addPrinter(device)
        }
    }

    private fun showDevices(bleDevices: ArrayList<BleDevice>) {
        // The adapter captures ble_rb.isChecked at the moment it is built.
        adapterBle = AdapterBle(this, bleDevices, deviceType, ble_rb.isChecked, deviceKind)
        adapterBle.setConnectListener { connectDevice(it) }
        lv.adapter = adapterBle
    }

    private fun addToBleList(bleDevice: BleDevice) {
        // Duplicates are detected by BluetoothDevice equality, which compares hardware addresses.
        val alreadyAdd = bleDevices.any {
            it.device == bleDevice.device
        }
        if (alreadyAdd.not()) {
            bleDevices.add(bleDevice)
            // Refreshes the view only when the BLE list is the one currently shown.
            if (ble_rb.isChecked) {
                adapterBle.notifyDataSetChanged()
            }
        }
    }

    private fun addToClassicList(bleDevice: BleDevice) {
        val alreadyAdd = classicDevices.any {
            it.device == bleDevice.device
        }
        if (alreadyAdd.not()) {
            classicDevices.add(bleDevice)
            if (classic_rb.isChecked) {
                adapterBle.notifyDataSetChanged()
            }
        }
    }

    private fun addPrinter(device: BleDevice) {
        val deviceName = device.name
        val macAddress = device.mac
        // If the name is null or the MAC is null or empty, nothing happens and the activity stays
        // open.
        if (deviceName != null && !macAddress.isNullOrEmpty()) {
            val bleDeviceExt = BleDeviceExt(deviceName, macAddress, deviceKind, targetUid, classic_rb.isChecked)
            // The device is saved to both the store and the session list before the result is set.
            ListUtils.instance.insert(bleDeviceExt)
            UserSession.bleDevices.add(bleDeviceExt)
            val data = Intent()
            data.putExtra("BleDeviceExt", bleDeviceExt)
            setResult(RESULT_OK, data)
            finish()
            Logger.log("BluetoothFinderActivityNew addPrinter")
        }
    }

    companion object {
        /**
         * This code is matched in onRequestPermissionsResult to pick out this activity's request.
         */
        private const val PERMISSION_REQUEST_CODE = 10001
    }
}
