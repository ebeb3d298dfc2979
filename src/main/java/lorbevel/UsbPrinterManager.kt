/*
 * Tracks USB printers as they are attached and detached and turns each one into a registered
 * printer driver. onUsbDeviceEvent filters an attached printer through exclusion lists, known
 * device lists and a remembered type choice, then calls checkPrinterPermission. That call either
 * requests permission or registers a driver chosen from the matching SdkUsbInfo's extra and
 * protocol types. Detaches are delayed 2 s through a shared Handler before removeDetachedPrinter
 * drops the driver, and a new attach or detach in that window runs the pending removal first.
 * Results reach the UI as DeviceEvents saved in UserSession and posted on the bus.
 */
@file:JvmName("UsbPrinterManager")

package lorbevel

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Handler
import android.os.SystemClock
import app.config.EventBusHolder
import app.config.UserSession
import app.repo.UsbPrinterSelector
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.SdkUsbInfo
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.DeviceEvent
import cn.valririo.www.otto.ToastEvent
import cn.valririo.www.util.ListUtil
import setting.PrinterSupportConfig
import app.printer.PrinterDriver
import driver.UsbCpclPrinter
import driver.UsbEscPrinter
import driver.UsbLabelPrinter
import driver.UsbTscPrinter
import res.AppStrings
import usb.UsbDeviceFilter
import log.Logger

/*
 * USB 打印机管理
 *
 * 管理 USB 打印机的插入、拔出、权限检查和注册。
 */

private var handler: Handler? = null
/**
 * Devices listed here are skipped on attach; removeDetachedPrinter takes a device out when it is
 * detached, and getIgnoredDevices exposes the list.
 */
private val ignoredDevices = mutableListOf<UsbDevice>()
/**
 * Holds the delayed removal for the most recently detached printer so that a later attach or
 * detach can cancel it and run it at once.
 */
private var pendingCheckRunnable: Runnable? = null
private var detachPending = false // 拔出后是否正在等待延迟删除

/**
 * 检查 USB 设备的权限
 */
@Synchronized
fun checkPrinterPermission(insertDevice: UsbDevice): Boolean {
    debug.DebugLogger.log("usb打印机 checkOutUsbPrinterPermission insertDevice = $insertDevice")
    val usbManager = ManagerApp.getInstance().getSystemService(Context.USB_SERVICE) as UsbManager

    // Without permission this asks the system and returns false; the answer arrives later as the
    // USB_PERMISSION broadcast handled by UsbPermissionReceiver. With permission it registers the
    // driver and returns true.
    return if (!usbManager.hasPermission(insertDevice)) {
        Logger.log("usb打印机未授权：pid=${insertDevice.productId},vid = ${insertDevice.vendorId}")
        debug.DebugLogger.log("usb打印机 usbManager.hasPermission = false")
        SystemClock.sleep(50L)
        requestUsbPermission(insertDevice)

        // 发送未授权事件
        findPrinterInfo(insertDevice)?.let { printerInfo ->
            val printerName = getPrinterDriverName(printerInfo)
            Logger.log("usb打印机未授权：printerName=$printerName")
            // The unauthorised event is sent only when the device matches an entry in
            // UserSession.usbInfos, because the driver name comes from that entry.
            sendDeviceEvent(printerName, insertDevice, 4)
        }
        false
    } else {
        Logger.log("usb打印机已获得权限：pid=${insertDevice.productId},vid = ${insertDevice.vendorId}")
        val ctx = ManagerApp.getInstance()
        // Registration needs a matching SdkUsbInfo; if none is found registerInsertPrinter only
        // logs, and this still returns true.
        registerInsertPrinter(ctx, insertDevice)
        true
    }
}

/**
 * USB 设备事件处理
 */
@Synchronized
fun onUsbDeviceEvent(usbDevice: UsbDevice?, type: Int) {
    // Only devices with a printer-class interface take the attach and detach path; any other
    // device, including null, falls to the UsbDeviceFilter branch.
    if (usbDevice != null && usbDevice.hasPrinterInterface()) {
        // Created lazily on the first printer event with the no-argument constructor, so it uses
        // the calling thread's looper and delayed removals run on that thread.
        if (handler == null) {
            handler = Handler()
        }

        if (type == 11) { // 插入
            Logger.log("usb打印机 插入：$usbDevice")

            // 拔出后的延迟处理期间又插入，先完成拔出的删除，再按插入处理
            if (detachPending) {
                // Running the runnable directly performs the pending removal now instead of after
                // the delay; removeDetachedPrinter also clears detachPending itself.
                pendingCheckRunnable?.let { handler?.removeCallbacks(it); it.run() }
                detachPending = false
                Logger.log("usb打印机拔出后迅速插入，先处理拔出")
            }

            debug.DebugLogger.log("usbusb checkInsertUsb")

            // 检查是否在排除列表中
            val valririoInitExclude = ManagerApp.valririoIniter.excludePrinters
            // Attach checks run in this order: exclusion list, ignored devices, known usbInfos,
            // supported outer devices, remembered type choice. The first hit decides and later
            // checks are skipped.
            if (valririoInitExclude.any { it.isSameDeviceWithoutSerial(usbDevice) }) {
                debug.DebugLogger.log("usbusb excludePrinters")
                Logger.log("排除在外的usb打印机 ManagerApp.valririoIniter.excludePrinters")
                return
            }

            // 检查是否被忽略
            if (ignoredDevices.contains(usbDevice)) {
                Logger.log("排除在外的usb打印机 ignoreUsbDevices")
                debug.DebugLogger.log("usbusb ignoreUsbDevices")
                return
            }

            // 检查是否在已知设备列表中
            if (UserSession.usbInfos?.any { it != null && it.isSameDeviceWithoutSerial(usbDevice) } == true) {
                // A device already in usbInfos goes straight to the permission check.
                checkPrinterPermission(usbDevice)
                return
            }

            // 检查是否在支持的外接 USB 设备列表中
            val outerInfos = PrinterSupportConfig.supportOuterUsbInfos
            outerInfos?.let { infos ->
                for (info in infos) {
                    if (info?.isSameDeviceWithoutSerial(usbDevice) == true) {
                        // The supported entry is stored in the selector and in usbInfos before the
                        // permission check, so findPrinterInfo can match it when the driver is
                        // registered.
                        UsbPrinterSelector.getInstance().insert(info)
                        UserSession.usbInfos.add(info)
                        checkPrinterPermission(usbDevice)
                        return
                    }
                }
            }

            // 检查是否已经选择过类型
            val selectedType = UsbPrinterSelector.getInstance().queryByDevice(usbDevice)
            if (selectedType != null) {
                Logger.log("已经选择过打印机类型不再弹窗提示")
                // The contains check stops a repeat attach of the same printer from adding its
                // remembered entry to usbInfos a second time.
                if (!UserSession.usbInfos.contains(selectedType)) {
                    UserSession.usbInfos.add(selectedType)
                }
                checkPrinterPermission(usbDevice)
            } else {
                // 需要用户选择类型
                Logger.log("由界面弹窗确认打印机类型并添加")
                // With no known type, a type 10 event asks the UI to choose one, and nothing is
                // registered until then.
                sendDeviceEvent(null, usbDevice, 10)
            }

        } else if (type == 12) { // 拔出
            Logger.log("usb打印机 拔出：$usbDevice")

            // 延迟删除
            if (detachPending) pendingCheckRunnable?.let { handler?.removeCallbacks(it); it.run() }
            // Only one removal can be pending. A second detach within 2 s completes the first
            // device's removal at once.
            pendingCheckRunnable = Runnable { removeDetachedPrinter(usbDevice) }
            // Example: a detach at t=0 schedules removal for t=2 s; an attach at t=1 s cancels
            // that callback, runs the removal at once, then handles the attach as a fresh device.
            handler?.postDelayed(pendingCheckRunnable!!, 2000L)
            detachPending = true
        }
    } else {
        if (UsbDeviceFilter.matches(usbDevice)) {
            val deviceEvent = DeviceEvent()
            deviceEvent.setType(14)
            // Status is 0 for type 11 and 1 for any other type.
            deviceEvent.setStatus(if (type == 11) 0 else 1)
            BusProvider.getInstance().post(deviceEvent)
        }
    }
}

/**
 * 延迟检查后删除拔出的设备
 */
private fun removeDetachedPrinter(device: UsbDevice) {
    Logger.log("删除拔出的打印机")
    // The flag is cleared first, so the result is the same whether the Handler runs this or it is
    // run early.
    detachPending = false
    debug.DebugLogger.log("checkPullUsb")

    ignoredDevices.remove(device)

    // 查找并移除打印机
    for (info in UserSession.usbInfos) {
        // Only the first usbInfos entry that matches is handled: a disconnect toast, removal of
        // its driver, and a type 4 event carrying the driver name.
        if (matchesPrinter(device, info)) {
            // 显示断开通知
            BusProvider.getInstance().post(
                ToastEvent(ManagerApp.getInstance().getString(AppStrings.usb_printer_disconnect))
            )
            debug.DebugLogger.log("pullDevice = $info")
            EventBusHolder.eventBus.removeUsbPrinter(info)
            sendDeviceEvent(getPrinterDriverName(info), device, 4)
            break
        }
    }
}

/**
 * 获取打印机驱动名称
 */
private fun getPrinterDriverName(printer: SdkUsbInfo): String {
    // extraType 0 chooses between ESC and CPCL, any other value between label and TSC, and
    // protocolType 0 picks the first of each pair. Example: extraType 1 with protocolType 2 gives
    // UsbTscPrinter.NAME. This mapping matches the one registerInsertPrinter uses to build
    // drivers.
    return if (printer.getExtraType() == 0) {
        if (printer.getProtocolType() == 0) {
            UsbEscPrinter.NAME
        } else {
            UsbCpclPrinter.NAME
        }
    } else {
        if (printer.getProtocolType() == 0) {
            UsbLabelPrinter.NAME
        } else {
            UsbTscPrinter.NAME
        }
    }
}

/**
 * 从已知列表中查找打印机信息
 */
fun findPrinterInfo(usbDevice: UsbDevice): SdkUsbInfo? {
    // Returns null when usbInfos is empty or no entry matches; otherwise the first match in list
    // order wins.
    return if (ListUtil.isNotEmpty(UserSession.usbInfos)) {
        UserSession.usbInfos.firstOrNull { matchesPrinter(usbDevice, it) }
    } else null
}

/**
 * 检查设备是否有打印机接口
 */
fun UsbDevice.hasPrinterInterface(): Boolean {
    for (i in 0 until interfaceCount) {
        // Class 7 is the USB printer class, and a single such interface anywhere on the device is
        // enough.
        if (getInterface(i).interfaceClass == 7) { // USB_CLASS_PRINTER
            return true
        }
    }
    return false
}

/**
 * 匹配打印机信息
 */
fun matchesPrinter(insertDevice: UsbDevice, printer: SdkUsbInfo): Boolean {
    // Vendor and product ids must be equal; a null vendor or product name in the stored info
    // matches any name. Example: an info with vid 1, pid 2 and no names matches every device
    // reporting vid 1 and pid 2.
    return printer.getVendorId() == insertDevice.vendorId &&
            printer.getProductId() == insertDevice.productId &&
            (printer.getVendorName() == null || printer.getVendorName() == insertDevice.manufacturerName) &&
            (printer.getProductName() == null || printer.getProductName() == insertDevice.productName)
}

/**
 * 注册打印机
 */
fun registerInsertPrinter(context: Context, usbDevice: UsbDevice) {
    val printerInfo = findPrinterInfo(usbDevice)
    if (printerInfo != null) {
        // Same extraType and protocolType mapping as getPrinterDriverName, here building the
        // driver for the device.
        val printer: PrinterDriver = if (printerInfo.getExtraType() == 0) {
            if (printerInfo.getProtocolType() == 0) {
                UsbEscPrinter(context, usbDevice)
            } else {
                UsbCpclPrinter(context, usbDevice)
            }
        } else {
            if (printerInfo.getProtocolType() == 0) {
                UsbLabelPrinter(context, usbDevice)
            } else {
                UsbTscPrinter(context, usbDevice)
            }
        }

        debug.DebugLogger.log("usb打印机 registerInsertPrinter = $printer")
        // The driver is removed before it is added, and a type 1 event then reports the driver's
        // name.
        EventBusHolder.eventBus.removePrinter(printer, true)
        EventBusHolder.eventBus.addPrinter(printer)
        sendDeviceEvent(printer.getName(), usbDevice, 1)
    } else {
        Logger.log("usb打印机 注册失败，不在打印机列表：RamStatic.printers")
    }
}

/**
 * 请求 USB 权限
 */
fun requestUsbPermission(usbDevice: UsbDevice) {
    debug.DebugLogger.log("requestUsbPermission = $usbDevice")
    try {
        // The implicit intent's action is the one UsbPermissionReceiver handles; the system
        // broadcasts it with EXTRA_DEVICE and EXTRA_PERMISSION_GRANTED once the user answers.
        val intent = PendingIntent.getBroadcast(
            ManagerApp.getInstance(), 0,
            Intent("cn.valririo.www.action.USB_PERMISSION"), 0
        )
        val usbManager = ManagerApp.getInstance().getSystemService(Context.USB_SERVICE) as UsbManager
        usbManager.requestPermission(usbDevice, intent)
    } catch (e: Exception) {
        // A failure is only printed, so the caller gets no signal that the request was not made.
        e.printStackTrace()
    }
}

/**
 * 发送设备事件
 */
fun sendDeviceEvent(printerName: String?, usbDevice: UsbDevice?, typeDisable: Int) {
    // The name is used as both device name and show name and may be null; a non-null device
    // travels in an Intent extra under "myUsbDevice", and the event is saved in UserSession before
    // it is posted.
    DeviceEvent().apply {
        setDevice(0)
        setType(typeDisable)
        setDeviceName(printerName)
        setShowName(printerName)
    }.let { event ->
        usbDevice?.let {
            val data = Intent()
            data.putExtra("myUsbDevice", it)
            event.setData(data)
        }
        UserSession.saveDeviceEvent(event)
        BusProvider.getInstance().post(event)
    }
}

/**
 * 获取忽略的设备列表
 */
fun getIgnoredDevices(): List<UsbDevice> = ignoredDevices
