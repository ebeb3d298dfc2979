/*
 * Sorts scanned UHF RFID tags into per-item lists of a picking order. Each input event is parsed
 * into a binding, and tags with product uid -1 or a card status other than 1 are dropped before
 * the item is looked up by product uid in the supplied map. An accepted tag goes into the all-tags
 * list and then into exactly one of three lists: expired, earliest expiry, or not the earliest.
 * The comparison is against the item's bound tags once expired bindings are removed, and listeners
 * are notified after each accepted tag.
 */
package rfid

import cn.garravan.valririo.sync.entity.SyncUhfRfidProductBinding
import cn.valririo.www.mo.warehose.PickingOrderItem
import cn.valririo.www.otto.InputEvent
import app.config.AppConfig
import app.ui.BarcodeParser
import input.InputEventHandler
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.LinkedHashSet

/**
 * RFID 输入事件处理器
 *
 * 处理 RFID 扫描事件，更新订单项的 RFID 列表。
 */
class RfidInputHandler(
    private val itemsProductUidMap: HashMap<Long, PickingOrderItem>
) : InputEventHandler<String>() {

    /**
     * Dates are compared as yyyy-MM-dd strings, whose string order is the same as date order.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd")

    override fun onInputEvent(event: InputEvent) {
        if (!AppConfig.uhfRfidEnabled) return

        val rfid = BarcodeParser.parseRfidBinding(event)
        if (rfid.productUid == -1L) return
        if (rfid.rfidCardStatus != 1) return

        // Tags for products not in the order are ignored and listeners are not notified.
        val orderItem = itemsProductUidMap[rfid.productUid] ?: return
        val today = dateFormat.format(Date())

        // 将 RFID 添加到全部列表
        if (orderItem.getRfidListAll() == null) {
            orderItem.setRfidListAll(LinkedHashSet())
        }
        // The LinkedHashSet keeps scan order, and adding a binding equal to one already present
        // leaves the set unchanged.
        orderItem.getRfidListAll()!!.add(rfid)

        if (orderItem.getRfidListNo() == null) {
            orderItem.setRfidListNo(LinkedHashSet())
        }
        if (orderItem.getRfidListNotShortest() == null) {
            orderItem.setRfidListNotShortest(LinkedHashSet())
        }
        if (orderItem.getRfidListYes() == null) {
            orderItem.setRfidListYes(LinkedHashSet())
        }

        // 获取该商品已绑定的 RFID 列表
        if (orderItem.getRfidList() == null) {
            // The bound tags are loaded once per item and cached on it; later scans reuse and trim
            // the same list.
            orderItem.setRfidList(BarcodeParser.getRfidBindings(orderItem.productUid))
        }

        // 移除过期的 RFID 标签
        val iterator = orderItem.getRfidList().iterator()
        while (iterator.hasNext()) {
            val binding = iterator.next()
            // Parse then format drops any time part, so a binding expiring today is kept and only
            // dates before today are removed.
            val expiryDate = dateFormat.format(dateFormat.parse(binding.getPeriodDate()))
            if (expiryDate.compareTo(today) < 0) {
                iterator.remove()
            }
        }

        // 找到有效期最早的 RFID
        var earliestRfid: SyncUhfRfidProductBinding? = null
        for (binding in orderItem.getRfidList()) {
            if (earliestRfid == null || binding.getPeriodDate().compareTo(earliestRfid.getPeriodDate()) < 0) {
                earliestRfid = binding
            }
        }

        // 判断新 RFID 的有效期
        val newExpiryDate = dateFormat.format(dateFormat.parse(rfid.periodDate))
        // A scanned tag that is already expired goes to the expired list whatever the bound tags
        // are.
        if (newExpiryDate.compareTo(today) < 0) {
            // 已过期的 RFID
            orderItem.getRfidListNo()!!.add(rfid)
        } else if (earliestRfid == null) {
            // 没有已绑定的有效 RFID
            orderItem.getRfidListYes()!!.add(rfid)
        } else {
            val earliestExpiry = dateFormat.format(dateFormat.parse(earliestRfid.getPeriodDate()))
            // An expiry equal to the earliest bound expiry still counts as earliest because of <=,
            // so it goes to the yes list; a later expiry goes to the not-shortest list.
            if (newExpiryDate.compareTo(earliestExpiry) <= 0) {
                orderItem.getRfidListYes()!!.add(rfid)
            } else {
                orderItem.getRfidListNotShortest()!!.add(rfid)
            }
        }

        notifyDataChanged()
    }
}
