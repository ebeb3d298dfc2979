/*
 * Lists the items of one sale ticket, lets the cashier choose how much of each to place on
 * deposit, sends that deposit to the server and records it locally. On first window focus it loads
 * the ticket, its items and any refund tickets raised against it, and totals the refunded
 * quantities per line. What can still be deposited on a line is its sold quantity minus the
 * refunded amount minus what is already deposited. The plus and minus buttons and the typed
 * quantity screen change pending amounts in depositQuantityMap, and the list redraws after each
 * change. The deposit button collects lines with a positive pending amount and asks for a remark
 * before the request is posted. When the event bus delivers a successful response with the
 * matching tag, the activity updates the stored quantities, posts print data and finishes with
 * RESULT_OK.
 */
package cn.valririo.www.android_phone_pos.activity.customer.deposit

import android.content.Intent
import android.os.Bundle
import android.util.LongSparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.api.CustomerApi
import app.config.EventBusHolder
import app.config.UserSession
import app.repo.OrderItemDao
import app.repo.ProductDao
import app.repo.TicketItemTable
import app.ui.ResourceUtil
import cn.valririo.www.android_phone_pos.activity.comm.CommInputDialog
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.hardware.printer.oject.DepositPrintData
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.SdkProductDeposit
import cn.valririo.www.mo.SdkProductDepositItem
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.Ticket
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkTicketItem
import deadline.statebutton.StateButton
import com.squareup.otto.Subscribe
import app.ids.ViewIds
import java.math.BigDecimal

class CustomerHistoryOrderForDepositDetailActivity : BaseActivity(), View.OnClickListener {
    /**
     * Fast repeat clicks are ignored. depositItems is rebuilt on every press, so lines from an
     * earlier press do not carry over. If no line has a positive pending amount, no dialog opens
     * and nothing is sent.
     */
    override fun onClick(view: View?) { if (ClickUtil.isFastClick()) return; when (view?.id) { R.id.deposit_btn -> { if (depositItems == null) { depositItems = ArrayList() } else { depositItems!!.clear() }; for (sti in ticketItems) { if (getDepositQuantity(sti.uid).compareTo(BigDecimal.ZERO) > 0) { depositItems!!.add(sti) } }; if (depositItems!!.isNotEmpty()) { showRemarkDialog() } } } }

    /**
     * The row shows what can still be deposited, floored at zero. For example, sold 5, refunded 2
     * and deposited 1 gives "x 2". The pending amount is drawn in gray01 when positive and in
     * gray04 otherwise. Both icons store their row position and direction in view tags, so one
     * shared listener can find the item and the action.
     */
    private inner class Holder(private val rootView: View) { private val addType = 1; private val subtractType = -1; private val clickListener = View.OnClickListener { onItemClick(it) }; private fun onItemClick(view: View) { val position = view.getTag(R.id.tag_position) as Int; val type = view.getTag(R.id.tag_type) as Int; val st = ticketItems[position]; if (type == addType) { increaseDepositQuantity(st) } else if (type == subtractType) { decreaseDepositQuantity(st) } }; fun bind(sti: SdkTicketItem, position: Int) { val sdkProduct = sti.sdkProduct; if (sdkProduct != null) { rootView.findViewById<AppCompatTextView>(ViewIds.product_name_tv).text = sdkProduct.name } else { rootView.findViewById<AppCompatTextView>(ViewIds.product_name_tv).text = sti.name }; var refundQuantity = refundTicketItemMap?.get(sti.uid); if (refundQuantity == null) { refundQuantity = refundTicketItemMap?.get(sti.sdkProduct?.uid ?: 0L) }; var quantity = sti.quantity; if (refundQuantity != null) { quantity = quantity.subtract(refundQuantity) }; if (sti.depositQuantity != null) { quantity = quantity.subtract(sti.depositQuantity) }; if (quantity < BigDecimal.ZERO) quantity = BigDecimal.ZERO; if (getDepositQuantity(sti.uid).compareTo(BigDecimal.ZERO) > 0) { rootView.findViewById<AppCompatTextView>(ViewIds.deposit_qty_tv).setTextColor(ResourceUtil.resolveAttrColor(activeActivity, R.attr.gray01)) } else { rootView.findViewById<AppCompatTextView>(ViewIds.deposit_qty_tv).setTextColor(ResourceUtil.resolveAttrColor(activeActivity, R.attr.gray04)) }; rootView.findViewById<AppCompatTextView>(ViewIds.deposit_qty_tv).text = NumberUtil2.formatNumber(getDepositQuantity(sti.uid)); rootView.findViewById<AppCompatTextView>(ViewIds.qty_tv).text = "x " + NumberUtil2.formatNumber(quantity); rootView.findViewById<AppCompatImageView>(ViewIds.subtract_iv).setTag(R.id.tag_position, position); rootView.findViewById<AppCompatImageView>(ViewIds.subtract_iv).setTag(R.id.tag_type, subtractType); rootView.findViewById<AppCompatImageView>(ViewIds.subtract_iv).setOnClickListener(clickListener); rootView.findViewById<AppCompatImageView>(ViewIds.add_iv).setTag(R.id.tag_position, position); rootView.findViewById<AppCompatImageView>(ViewIds.add_iv).setTag(R.id.tag_type, addType); rootView.findViewById<AppCompatImageView>(ViewIds.add_iv).setOnClickListener(clickListener); rootView.findViewById<AppCompatTextView>(ViewIds.deposit_qty_tv).setOnClickListener { openQtyInput(sti) } } }
    /**
     * Rows are recycled through convertView, with the Holder kept in the view's tag. Each row is
     * inflated without a parent and rebound on every call.
     */
    inner class ProductAdapter : BaseAdapter() { override fun getCount() = ticketItems.size; override fun getItem(position: Int) = ticketItems[position]; override fun getItemId(position: Int) = position.toLong(); override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View { val holder: Holder; val view: View; if (convertView == null) { view = View.inflate(activeActivity, R.layout.adapter_customer_history_order_for_deposit_product, null); holder = Holder(view); view.tag = holder } else { view = convertView; holder = convertView.tag as Holder }; holder.bind(ticketItems[position], position); return view } }

    private val tableTicket = OrderItemDao.getInstance()
    private val tableTicketItem = TicketItemTable.getInstance()
    private lateinit var ticket: Ticket
    private lateinit var ticketItems: List<SdkTicketItem>
    private lateinit var refundTickets: List<Ticket>
    /**
     * Stays null when the ticket has no refunds. Lookups use safe calls, so a null map means
     * nothing was refunded.
     */
    private var refundTicketItemMap: LongSparseArray<BigDecimal>? = null
    private lateinit var productAdapter: ProductAdapter
    private var deposit: SdkProductDeposit? = null
    /**
     * The lines in the current request. onClick fills it, addDeposit and saveDepositResult read
     * it, and it is cleared after a successful save.
     */
    private var depositItems: MutableList<SdkTicketItem>? = null
    /**
     * Pending amounts keyed by ticket item uid. A missing entry counts as zero, and the map is
     * created on first change.
     */
    private var depositQuantityMap: LongSparseArray<BigDecimal>? = null

    /**
     * The typed remark gets the ticket number label and sn appended before the deposit is built.
     * Cancelling or dismissing the dialog sends nothing.
     */
    private fun showRemarkDialog() { val dialog = CommInputDialog(); dialog.setTitle(getString(R.string.deposit_remark)); dialog.setCallback(object : BaseDialogFragment.DialogCallback { override fun onResult(data: Intent?) { data?.let { intent -> addDeposit(intent.getStringExtra("input_result") + "  " + getString(R.string.ticket_uid_signal) + ": " + ticket.sdkTicket.sn) } }; override fun onCancel() {}; override fun onDismiss() {} }); dialog.show(activeActivity) }
    /**
     * Lowers the pending amount by one, never below zero. When it is already zero, nothing changes
     * and the list is not redrawn.
     */
    private fun decreaseDepositQuantity(st: SdkTicketItem) { if (depositQuantityMap == null) { depositQuantityMap = LongSparseArray() }; var dq = depositQuantityMap!![st.uid] ?: BigDecimal.ZERO; if (dq.compareTo(BigDecimal.ZERO) > 0) { dq = dq.subtract(BigDecimal.ONE).max(BigDecimal.ZERO); depositQuantityMap!!.put(st.uid, dq); productAdapter.notifyDataSetChanged() } }
    /**
     * Raises the pending amount by one, capped at what can still be deposited. For example, with
     * 2.5 remaining and 2 pending, min(3, 2.5) gives 2.5. With 2 remaining and 2 pending, the
     * check fails and nothing changes.
     */
    private fun increaseDepositQuantity(st: SdkTicketItem) { var refundQuantity = refundTicketItemMap?.get(st.uid); if (refundQuantity == null) { refundQuantity = refundTicketItemMap?.get(st.sdkProduct?.uid ?: 0) }; var quantity = st.quantity; if (refundQuantity != null) { quantity -= refundQuantity }; if (st.depositQuantity != null) { quantity -= st.depositQuantity }; if (depositQuantityMap == null) { depositQuantityMap = LongSparseArray() }; var dq = depositQuantityMap!![st.uid] ?: BigDecimal.ZERO; if (dq < quantity) { dq = dq.add(BigDecimal.ONE).min(quantity); depositQuantityMap!!.put(st.uid, dq); productAdapter.notifyDataSetChanged() } }
    /**
     * Builds the header with a new uid, the logged-in cashier, the current time and the remark.
     * The customer uid is 0 when the ticket has no customer. Each item carries the product, its
     * unit (uid 0 when there is none), the same remark and the pending amount. The request tag is
     * registered so that onHttpRespond accepts the reply, and loading stays shown until then.
     */
    private fun addDeposit(remarkStr: String) { deposit = SdkProductDeposit(); val depositItems2 = ArrayList<SdkProductDepositItem>(); val sdkDeposit = deposit!!; sdkDeposit.cashierUid = UserSession.cashierData.loginCashier.uid; sdkDeposit.customerUid = ticket.sdkTicket.sdkCustomer?.uid ?: 0; sdkDeposit.depositTime = DateUtil2.getDateTimeStr(); sdkDeposit.uid = NumberUtil2.generateUid(); sdkDeposit.remark = remarkStr; sdkDeposit.ticketUid = ticket.sdkTicket.uid; sdkDeposit.items = depositItems2; depositItems?.forEach { ti -> val di = SdkProductDepositItem(); di.productUid = ti.sdkProduct.uid; di.productUnitUid = CustomerApi.getProductUnit(ti.sdkProduct)?.uid ?: 0; di.remark = remarkStr; di.depositQuantity = getDepositQuantity(ti.uid); di.productName = ti.name; depositItems2.add(di) }; val tagStr = logTag + "addDeposit"; CustomerApi.addDeposit(deposit, tagStr); addRequestTag(tagStr); showLoading() }
    /**
     * Runs only after the server reports success. Each item's stored depositQuantity and the
     * product's deposit stock both grow by the pending amount. Both loops read depositQuantityMap,
     * so the two clear calls must stay after them. The print data carries the deposit and the
     * ticket's customer.
     */
    private fun saveDepositResult() { showToastById(R.string.deposit_success); depositItems?.forEach { ti -> val deposited = (ti.depositQuantity ?: BigDecimal.ZERO) + (depositQuantityMap!![ti.uid] ?: BigDecimal.ZERO); ti.depositQuantity = deposited }; tableTicketItem.updateDepositQuantities(depositItems); depositItems?.forEach { ti -> val quantity = ProductDao.getInstance().getDepositStock(ti.sdkProduct.uid) + getDepositQuantity(ti.uid); ProductDao.getInstance().saveDepositStock(ti.sdkProduct.uid, quantity) }; depositItems?.clear(); depositQuantityMap?.clear(); val d = DepositPrintData(deposit, ticket.sdkTicket.sdkCustomer, 1); EventBusHolder.eventBus.post(d); setResult(RESULT_OK); finish() }
    /** The line whose quantity to deposit is being typed (request 403). */
    private var qtyInputItem: SdkTicketItem? = null
    /**
     * The input screen starts from the current pending amount. The item is remembered because the
     * typed result arrives later in onActivityResult.
     */
    private fun openQtyInput(st: SdkTicketItem) { qtyInputItem = st; val intent = Intent(this, PopCustomerProductQtyInputActivity::class.java); intent.putExtra("product", Product(st.sdkProduct, getDepositQuantity(st.uid))); intent.putExtra("type", 1); startActivityForResult(intent, 403) }
    /**
     * The typed quantity replaces the line's pending one, taken a step at a time so it stays within what can
     * still be deposited.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) { super.onActivityResult(requestCode, resultCode, data); val st = qtyInputItem; if (requestCode == 403 && resultCode == RESULT_OK && st != null) { depositQuantityMap?.put(st.uid, BigDecimal.ZERO); repeat(BigDecimal(data!!.getStringExtra("num")).toInt()) { increaseDepositQuantity(st) }; productAdapter.notifyDataSetChanged() } }
    /**
     * Returns zero when the map does not exist yet or has no entry for the uid.
     */
    private fun getDepositQuantity(sti: Long): BigDecimal = if (depositQuantityMap == null) BigDecimal.ZERO else depositQuantityMap!![sti] ?: BigDecimal.ZERO
    /**
     * Responses whose tag this activity did not register are ignored. On success only the
     * addDeposit tag is acted on. On failure a network error gives a fixed warning, and any other
     * failure shows the server's message.
     */
    @Subscribe fun onHttpRespond(data: ApiRespondData<*>) { val tag = data.tag; if (!requestTags.contains(tag)) return; if (data.isSuccess) { val tagStr = logTag + "addDeposit"; if (tag == tagStr) { dismissLoading(); saveDepositResult() } } else { dismissLoading(); data.volleyError?.let { showToastById(R.string.net_error_warning) } ?: let { showToast(data.allErrorMessage) } } }
    /**
     * Must run after ticketItems is loaded, since the adapter reads it for its count and rows.
     */
    private fun initProductList() { productAdapter = ProductAdapter(); findViewById<ListView>(ViewIds.product_lv).adapter = productAdapter }
    // Refunded quantities are keyed by the original ticket item uid, or by the product uid when that is missing
    override fun onFirstWindowFocus(): Boolean { val ticketUid = intent.getLongExtra("ticket", 0); ticket = tableTicket.queryTickets("uid=?", arrayOf("$ticketUid"))[0]; findViewById<AppCompatTextView>(ViewIds.ticket_sn_tv).text = getString(R.string.ticket_sn_str, ticket.sdkTicket.sn); findViewById<AppCompatTextView>(ViewIds.datetime_tv).text = getString(R.string.ticket_datetime_str, ticket.sdkTicket.datetime); ticketItems = tableTicketItem.queryItems("ticketUid=?", arrayOf("${ticket.sdkTicket.uid}")); refundTickets = tableTicket.queryTickets("sellTicketUid=?", arrayOf("${ticket.sdkTicket.uid}")); if (refundTickets.isNotEmpty()) { refundTicketItemMap = LongSparseArray(); refundTickets.forEach { refundTicket -> tableTicketItem.queryItems("ticketUid=?", arrayOf("${refundTicket.sdkTicket.uid}")).forEach { refundTicketItem -> val ticketItemUId = if (refundTicketItem.originalTicketItemUid == 0L) refundTicketItem.sdkProduct.uid else refundTicketItem.originalTicketItemUid; if (refundTicketItemMap!![ticketItemUId] == null) { refundTicketItemMap!!.put(ticketItemUId, refundTicketItem.quantity) } else { var quantity = refundTicketItemMap!![ticketItemUId]; quantity += refundTicketItem.quantity; refundTicketItemMap!!.put(ticketItemUId, quantity) } } } }; initProductList(); return super.onFirstWindowFocus() }
    companion object { }
    /**
     * The bus is registered here so that onHttpRespond can receive replies. Loading the ticket
     * data waits until the first window focus.
     */
    override fun onCreate(savedInstanceState: Bundle?) { super.onCreate(savedInstanceState); registerBus(); setContentView(R.layout.activity_customer_history_order_for_deposit_detail); findViewById<StateButton>(ViewIds.deposit_btn).setOnClickListener(this) }
}
