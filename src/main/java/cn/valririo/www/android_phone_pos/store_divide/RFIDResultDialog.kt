/*
 * Shows the RFID recognition result for a picking order's items as a full-width dialog, listing
 * for each item its recognised tags and its tags flagged as expired or not of the shortest period.
 * The confirm button folds each item's recognised tags into its final tag set and recomputes its
 * allocation quantity. The submit button posts the flagged tags to the server, and the response
 * comes back through the @Subscribe handler, which matches it by the request tag string. On
 * success that handler folds every item's full tag list into the final set in the same way. Both
 * paths mutate the shared item list in place, then dismiss and ask the activity to refresh.
 */
package cn.valririo.www.android_phone_pos.store_divide

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import api.ApiConfig
import api.ApiRequest
import cn.garravan.valririo.sync.entity.SyncUhfRfidProductBinding
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.databinding.DialogRfidResultBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.warehose.EpcItem
import cn.valririo.www.mo.warehose.EpcItems
import cn.valririo.www.mo.warehose.PickingOrder
import cn.valririo.www.mo.warehose.PickingOrderItem
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import java.math.BigDecimal
import com.squareup.otto.Subscribe

/**
 * Holds the activity and the item list it was given, so changes made here are seen by the activity
 * when it refreshes.
 */
class RFIDResultDialog(
  private val activity: SowPickingActivity,
  private val pickingOrder: PickingOrder,
  private val pickingOrderItems: List<PickingOrderItem>
) : BaseDialogFragment() {

  lateinit var binding: DialogRfidResultBinding
  /**
   * The adapter is built in initList.
   */
  lateinit var adapter: CommonRecyclerViewAdapter<PickingOrderItem>

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val dialog = super.onCreateDialog(savedInstanceState)
    binding = DialogRfidResultBinding.inflate(layoutInflater, null, false)
    // Anchors the window to the bottom, full width, with its height sized to content until
    // onResume resizes it.
    dialog.window!!.apply {
      setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
      val params = this.attributes
      params.width = ViewGroup.LayoutParams.MATCH_PARENT
      params.height = ViewGroup.LayoutParams.WRAP_CONTENT
      this.attributes = params
    }
    dialog.setContentView(binding.root)
    // Views are set up before the event bus registration, so a response cannot arrive before the
    // bindings exist.
    initView()
    registerEventBus()

    binding.titleBar.setTitleName(R.string.recognition_result)
    binding.titleBar.findViewById<View>(R.id.close_ib).setOnClickListener {
      dismissClick(it)
    }
    binding.confirmBtn.setOnClickListener { confirmClick(it) }
    binding.submitBtn.setOnClickListener {
      submitClick(it)
    }
    initList()
    return dialog
  }

  @Subscribe
  fun onHttpRespond(data: ApiRespondData<*>) {
    // Only responses carrying the same tag string that submitAbnormalEpc gives its request are
    // handled here.
    if ("/pos/v1/ChainStoreSupplyWarehouse/SubmitRfidAbnormalEpcData" == data.tag) {
      dismissLoading()
      if (data.isSuccess) {
        toast(R.string.commit_success)
        // On success every item is updated, not only the submitted ones, and all of its tags count
        // toward the final set.
        for (item in pickingOrderItems) {
          if (item.rfidListFinal == null) {
            item.rfidListFinal = mutableSetOf()
          }
          item.rfidListFinal!!.addAll(item.rfidListAll)
          item.allocationQuantity = BigDecimal.ZERO
          for (rfid in item.rfidListFinal!!) {
            // A tag with zero weight counts as one unit, otherwise its weight is added; tags
            // weighing 0 and 2.5 give a quantity of 3.5.
            item.allocationQuantity += if (rfid.weight.compareTo(BigDecimal.ZERO) == 0) BigDecimal.ONE else rfid.weight
          }
        }
        // Dismissing before the refresh means the activity redraws with the updated quantities
        // already in place.
        dismiss()
        activity.refreshList(false)
      } else {
        showErrorMessage(data.allErrorMessage)
      }
    }
  }

  private fun dismissClick(v: View) {
    dismiss()
  }

  private fun confirmClick(v: View) {
    // Repeated taps within the fast-click window are ignored, so the tags are not merged twice in
    // one burst.
    if (ClickUtil.isFastClick()) return
    // Only items with at least one recognised tag are touched; the rest keep their current final
    // set and quantity.
    for (item in getSelectedItems(true)) {
      if (item.rfidListFinal == null) {
        item.rfidListFinal = mutableSetOf()
      }
      item.rfidListFinal!!.addAll(item.rfidListYes)
      // The quantity is rebuilt from the whole final set, not just the newly added tags, so
      // earlier tags are counted again.
      item.allocationQuantity = BigDecimal.ZERO
      for (rfid in item.rfidListFinal!!) {
        item.allocationQuantity += if (rfid.weight.compareTo(BigDecimal.ZERO) == 0) BigDecimal.ONE else rfid.weight
      }
    }
    dismiss()
    activity.refreshList(false)
  }

  private fun submitClick(v: View) {
    if (ClickUtil.isFastClick()) return
    submitAbnormalEpc()
  }

  private fun submitAbnormalEpc() {
    showLoading(R.string.commit_ing)
    val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "/pos/v1/ChainStoreSupplyWarehouse/SubmitRfidAbnormalEpcData")
    // The common parameters are copied into a new map, so adding order and product fields does not
    // change the shared map.
    val params: MutableMap<String, Any> = HashMap(ApiConfig.commonParams)
    val productItems: MutableList<EpcItems> = ArrayList()
    // Each selected item becomes one barcode entry, and its not-shortest tags are added before its
    // "no" tags.
    val items = getSelectedItems(false)
    for (item in items) {
      val epcItems = EpcItems()
      epcItems.barcode = item.barcode
      productItems.add(epcItems)
      item.rfidListNotShortest?.let {
        it.forEach { rfid ->
          val epcItem = EpcItem()
          epcItem.rfidCardEpc = rfid.rfidCardEpc
          epcItem.weight = rfid.weight
          epcItem.productionDate = rfid.createDatetime
          epcItem.expiryDate = rfid.periodDate
          epcItems.productEpcItems.add(epcItem)
        }
      }
      item.rfidListNo?.let {
        it.forEach { rfid ->
          val epcItem = EpcItem()
          epcItem.rfidCardEpc = rfid.rfidCardEpc
          epcItem.weight = rfid.weight
          epcItem.productionDate = rfid.createDatetime
          epcItem.expiryDate = rfid.periodDate
          epcItems.productEpcItems.add(epcItem)
        }
      }
    }
    // The server gets the order's allocation plan number with the per-barcode tag list; the result
    // is delivered to onHttpRespond.
    params["allocationPlanOrderNo"] = pickingOrder.allocatePlanOrderNo
    params["productItems"] = productItems
    val request =
      ApiRequest<Any>(url, params, null, "/pos/v1/ChainStoreSupplyWarehouse/SubmitRfidAbnormalEpcData")
    // The request is queued asynchronously, and the loading indicator stays up until the response
    // handler dismisses it.
    ManagerApp.getRequestQueue().add(request)
  }

  // yes: items with recognised tags; otherwise items that have both "no" and "not shortest" tags
  fun getSelectedItems(yes: Boolean): List<PickingOrderItem> {
    val selectItems: MutableList<PickingOrderItem> = ArrayList()
    for (item in pickingOrderItems) {
      if (yes) {
        if (item.rfidListYes != null && item.rfidListYes!!.isNotEmpty()) {
          selectItems.add(item)
        }
      } else {
        if (item.rfidListNo != null && item.rfidListNo.isNotEmpty() &&
          (item.rfidListNotShortest != null && item.rfidListNotShortest.isNotEmpty())
        ) {
          selectItems.add(item)
        }
      }
    }
    return selectItems
  }

  /**
   * The list is bound straight to the item list passed in, so it shows the same objects that the
   * buttons modify.
   */
  private fun initList() {
    binding.recyclerView.layoutManager = LinearLayoutManager(context)
    adapter = object :
      CommonRecyclerViewAdapter<PickingOrderItem>(
        context,
        pickingOrderItems,
        R.layout.adapter_rfid_product_item
      ) {
      // A row shows the name, plus attribute6 in brackets when that is not empty, then category,
      // barcode, unit and the two tag groups.
      override fun convert(viewHolder: ViewHolder, item: PickingOrderItem, position: Int) {
        val attribute = if (!TextUtils.isEmpty(item.attribute6)) " (" + item.attribute6 + ")" else ""
        viewHolder.setText(R.id.name_tv, item.productName + attribute)
        viewHolder.setText(R.id.category_tv, item.categoryName)
        viewHolder.setText(R.id.barcode_tv, item.barcode)
        viewHolder.setText(
          R.id.unit_tv,
          getString(R.string.warehouse_product_unit, item.showUnitName)
        )

        // The "no" count joins expired and not-shortest tags; for example, 2 and 1 show as 3.
        val noCount = (item.rfidListNo?.size ?: 0) + (item.rfidListNotShortest?.size ?: 0)
        viewHolder.setText(R.id.no_count_tv, noCount.toString())
        val yesCount = if (item.rfidListYes != null) item.rfidListYes.size else 0
        viewHolder.setText(R.id.yes_count_tv, yesCount.toString())

        // A group header is hidden when its count is zero, so its tags cannot be expanded.
        viewHolder.setVisible(R.id.no_ll, if (noCount == 0) View.GONE else View.VISIBLE)
        viewHolder.setVisible(R.id.yes_ll, if (yesCount == 0) View.GONE else View.VISIBLE)

        val noExpandLl: LinearLayout = viewHolder.getView(R.id.no_expand_ll)
        val yesExpandLl: LinearLayout = viewHolder.getView(R.id.yes_expand_ll)
        val arrowIvNo: ImageView = viewHolder.getView(R.id.arrow_iv_no)
        val arrowIvYes: ImageView = viewHolder.getView(R.id.arrow_iv_yes)

        // The arrow is set from the panel's current visibility, and each tap flips the panel and
        // turns the arrow 180 degrees while it is open.
        arrowIvNo.rotation = if (noExpandLl.visibility == View.VISIBLE) 180f else 0f
        viewHolder.setOnClickListener(
          R.id.no_ll
        ) {
          noExpandLl.visibility =
            if (noExpandLl.visibility == View.VISIBLE) View.GONE else View.VISIBLE
          arrowIvNo.rotation = if (noExpandLl.visibility == View.VISIBLE) 180f else 0f
        }
        arrowIvYes.rotation = if (yesExpandLl.visibility == View.VISIBLE) 180f else 0f
        viewHolder.setOnClickListener(
          R.id.yes_ll
        ) {
          yesExpandLl.visibility =
            if (yesExpandLl.visibility == View.VISIBLE) View.GONE else View.VISIBLE
          arrowIvYes.rotation = if (yesExpandLl.visibility == View.VISIBLE) 180f else 0f
        }

        // The panels are cleared before tags are added, so a reused row does not keep the previous
        // item's tags.
        noExpandLl.removeAllViews()
        yesExpandLl.removeAllViews()
        if (item.rfidListNo != null && item.rfidListNo.isNotEmpty()) {
          for (rfid in item.rfidListNo) {
            noExpandLl.addView(createRfidView(rfid, false, false))
          }
        }
        if (item.rfidListNotShortest != null && item.rfidListNotShortest.isNotEmpty()) {
          for (rfid in item.rfidListNotShortest) {
            noExpandLl.addView(createRfidView(rfid, false, true))
          }
        }
        if (item.rfidListYes != null && item.rfidListYes.isNotEmpty()) {
          for (rfid in item.rfidListYes) {
            yesExpandLl.addView(createRfidView(rfid, true, false))
          }
        }
      }

      // Builds one tag row: recognised tags are a bare EPC text, and flagged tags get a yellow
      // label beside them.
      fun createRfidView(r: SyncUhfRfidProductBinding, yes: Boolean, notShortest: Boolean): View {
        val textView = TextView(this@RFIDResultDialog.context)
        textView.setTextColor(resources.getColor(R.color.gray03))
        textView.text = r.rfidCardEpc
        if (yes) return textView
        val layout = LinearLayout(this@RFIDResultDialog.context)
        layout.orientation = LinearLayout.HORIZONTAL
        // With zero width and weight 1, the EPC takes the space left over, which keeps the label
        // at the right edge.
        val left = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT)
        left.weight = 1f
        layout.addView(textView, left)
        val tv1 = TextView(this@RFIDResultDialog.context)
        layout.addView(
          tv1, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
          )
        )
        tv1.setTextColor(resources.getColor(R.color.yellow))
        // The label tells which kind of flagged tag it is: "not shortest period" for not-shortest
        // tags, otherwise "expired".
        tv1.text = getString(if (notShortest) R.string.not_shortest_periodDate else R.string.expired)
        return layout
      }

      // Row ids follow list positions.
      override fun getItemId(position: Int): Long {
        return position.toLong()
      }
    }
    binding.recyclerView.adapter = adapter
  }

  /**
   * Once resumed, the window fills the screen in both directions, which replaces the content-sized
   * height set in onCreateDialog.
   */
  override fun onResume() {
    super.onResume()
    dialog!!.window!!.setLayout(
      ViewGroup.LayoutParams.MATCH_PARENT,
      ViewGroup.LayoutParams.MATCH_PARENT
    )
  }

}
