/*
 * Handles three system broadcasts: the result of a USB permission request, device attach and
 * device detach. For a permission result it reads the device from the intent, shows a toast when
 * the device has a printer interface, optionally registers it, and then hands the device to
 * afterPermissionGot whether permission was granted or denied. Attach and detach broadcasts go to
 * onUsbDeviceEvent with type 11 or 12, and then a DeviceEvent for the same device is saved to
 * UserSession and posted on the bus.
 */
package lorbevel

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Parcelable
import app.config.UserSession
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.DeviceEvent
import res.AppStrings
import log.Logger

/**
 * USB 权限和设备事件接收器
 *
 * 处理 USB 权限请求结果、USB 设备插入/拔出事件。
 */
class UsbPermissionReceiver(
    private val afterPermissionGot: (UsbDevice) -> Unit,
    private val have2Register: Boolean
) : BroadcastReceiver() {
    
    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        Logger.log("收到系统广播：$intent")
        
        when {
            "cn.valririo.www.action.USB_PERMISSION" == action -> {
                // Locks on this receiver so permission results delivered to it are handled one at
                // a time; the attach and detach branches rely on onUsbDeviceEvent being
                // @Synchronized instead.
                synchronized(this) {
                    // The safe cast gives null when the extra is missing or is not a UsbDevice,
                    // and the let below then skips the whole branch, including the callback.
                    val usbDevice = intent.getParcelableExtra<Parcelable>(UsbManager.EXTRA_DEVICE) as? UsbDevice
                    debug.DebugLogger.log("UsbReceiver onReceive usbDevice = $usbDevice")
                    usbDevice?.let { device ->
                        if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                            debug.DebugLogger.log("UsbReceiver usbDevice = ${device}授权成功")
                            if (device.hasPrinterInterface()) {
                                ManagerApp.getInstance().showToast(AppStrings.printer_permise_success)
                                // When have2Register is false nothing is registered here and only
                                // the callback runs.
                                if (have2Register) {
                                    registerInsertPrinter(context, device)
                                }
                            }
                            // The callback runs on both grant and denial, for printer and
                            // non-printer devices alike, so it has to check the grant itself if it
                            // depends on it.
                            afterPermissionGot(device)
                        } else {
                            if (device.hasPrinterInterface()) {
                                ManagerApp.getInstance().showToast(AppStrings.printer_not_found)
                                // A denied printer gets a type 4 event with no name, the same type
                                // the manager sends for unauthorised or removed printers.
                                sendDeviceEvent(null, device, 4)
                            }
                            afterPermissionGot(device)
                        }
                    }
                }
            }
            
            "android.hardware.usb.action.USB_DEVICE_ATTACHED" == action -> {
                val usbDevice = intent.getParcelableExtra<Parcelable>(UsbManager.EXTRA_DEVICE) as? UsbDevice
                usbDevice?.let {
                    Logger.log("productId = ${it.productId},vendorId = ${it.vendorId}")
                    // The manager handles the printer logic first; the generic event below is then
                    // saved and posted for every attached device, printer or not.
                    onUsbDeviceEvent(it, 11)
                    
                    DeviceEvent().apply {
                        setDevice(20)
                        setType(11)
                        setUsbDevice(it)
                    }.let { event ->
                        UserSession.saveDeviceEvent(event)
                        BusProvider.getInstance().post(event)
                    }
                }
            }
            
            "android.hardware.usb.action.USB_DEVICE_DETACHED" == action -> {
                val usbDevice = intent.getParcelableExtra<Parcelable>(UsbManager.EXTRA_DEVICE) as? UsbDevice
                usbDevice?.let {
                    Logger.log("productId = ${it.productId},vendorId = ${it.vendorId}")
                    // Same order as attach: the manager schedules the delayed removal, then the
                    // generic type 12 event is saved and posted.
                    onUsbDeviceEvent(it, 12)
                    
                    DeviceEvent().apply {
                        setDevice(20)
                        setType(12)
                        setUsbDevice(it)
                    }.let { event ->
                        UserSession.saveDeviceEvent(event)
                        BusProvider.getInstance().post(event)
                    }
                }
            }
        }
    }
}
