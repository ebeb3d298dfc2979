/*
 * Shows the delivery history of one web order passed in the intent, and lets the user dispatch,
 * re-dispatch or cancel its delivery order. onCreate reads the order and queries its delivery
 * detail. DistributionInfoCallback turns the returned status history into a list and sets
 * currentState, which decides what btnCancel does when tapped. Both pickers that btnCancel opens
 * report back through onActivityResult, told apart by the returned title. Every dispatch path ends
 * in submitDeliver, which saves the changed order to WebOrderStore and re-queries the detail; back
 * and title-left return the order to the caller.
 */
package cn.valririo.www.android_phone_pos.activity.weborder

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.DeliverGoodsType
import cn.valririo.www.vo.DeliverOrderCancelReason
import cn.valririo.www.vo.LogisticsOrderDistributionInfo
import cn.valririo.www.vo.SingleItemSelectBean
import cn.valririo.www.vo.TakeoutDeliverOrder
import cn.valririo.www.vo.TakeoutDeliverOrderDetail
import cn.valririo.www.vo.web_order.ProductOrderAndItems
import cn.valririo.www.vo.web_order.Productorder

import app.config.AppConfig
import app.config.UserSession
import app.api.ItemAttributeUtils
import app.repo.WebOrderStore
import app.ui.ActivityNavigator
import app.ui.ResourceUtil

import log.Logger

import callback.ApiCallback

import kotlinx.android.synthetic.main.activity_deliver_detail.*

import java.math.BigDecimal

class DeliverDetailActivity : BaseActivity() {
    /**
     * Assigned in onCreate from the intent extra. Dispatch, cancel and the cargo helpers change
     * this object in place, and returnResult hands it back to the caller.
     */
    private lateinit var productOrder: ProductOrderAndItems
    /**
     * Set only when the history has a status-10 entry. deliverIv dials it, and does nothing while
     * it is null or empty.
     */
    private var phoneNum: String? = null
    /**
     * Filled by requestCancelReasons. onActivityResult indexes it with the picker's returned
     * position, so it must still be the array the picker list was built from.
     */
    private var cancelReasons: Array<DeliverOrderCancelReason>? = arrayOf()
    /**
     * currentState takes one of these five values, and btnCancel's click branches on it. Only
     * DistributionInfoCallback changes it, so the button stays inert until the first detail query
     * returns a non-empty history.
     */
    private var stateNone = 0 //无
    private val stateCancelable = 1 //待取消
    private val stateDeliverable = 2 //可配送
    private val stateCancelingFail = 3 //正在配送,不能取消
    private val stateDeliverBack = 4 //配送取消,不能配送
    private var currentState = stateNone
    /**
     * Starts as the order's stored uid. It is replaced by a fresh uid before each create call, or
     * by the server's uid when a delivery order already exists. Every detail query and the cancel
     * call use it.
     */
    private var logisticsOrderUid: Long = 0
    /**
     * Creates a delivery order for the given platform key under request code 101. On success it
     * links the order to the new delivery, saves it and notifies listeners, then re-queries the
     * detail so the screen refreshes. A failure whose message says a delivery order already exists
     * is not treated as an error: the existing order's detail is loaded instead.
     */
    private fun submitDeliver(platForm: String?) {
        // View.post runs the loading dialog on the UI thread, because this is also reached from
        // non-UI callbacks.
        btnCancel.post { showLoadingById(R.string.deliver_loading) }
        // Each attempt gets a new uid, so the created delivery order and the detail query that
        // follows share the same id.
        logisticsOrderUid = NumberUtil2.generateUid()
        ItemAttributeUtils.createDeliverOrder(productOrder, logisticsOrderUid, platForm, 101, object : ApiCallback {
            override fun success(apiRespondData: ApiRespondData<*>) {
                dismissLoading()
                if (!apiRespondData.isSuccess) {
                    val errorMessage = apiRespondData.allErrorMessage
                    Logger.debug("chl", " error message : $errorMessage")
                    if (!errorMessage.isNullOrEmpty()) {
                        // The server text says the web order already has a delivery order. In that
                        // case the result holds the existing delivery order, and its uid replaces
                        // the generated one so the detail shown belongs to the real order.
                        if (errorMessage.contains("网单存在配送单，不能重复下发配送单。")) {
                            val order = apiRespondData.result as TakeoutDeliverOrder
                            logisticsOrderUid = order.uid.toLong()
                            ItemAttributeUtils.queryDeliverOrderDetail(logisticsOrderUid, 102, DistributionInfoCallback())
                        } else {
                            val f = WarningDialogFragment.newInstance(ResourceUtil.getString(R.string.title_deliver_fail), errorMessage)
                            f.setOnlyConfirm(true)
                            f.show(activeActivity)
                        }
                    }
                } else {
                    val deliverOrder = apiRespondData.result as TakeoutDeliverOrder
                    // The local order is saved before the detail query, so the order returned on
                    // back carries the delivery link even if the query fails.
                    productOrder.state = 101
                    productOrder.logisticsOrderUid = logisticsOrderUid
                    productOrder.logisticsOrderType = 0
                    productOrder.logisticsPlatform = deliverOrder.logisticsPlatform
                    val webOrderStore = WebOrderStore.getInstance()
                    webOrderStore.save(productOrder)
                    ItemAttributeUtils.notifyOrderUpdated(productOrder)
                    ItemAttributeUtils.queryDeliverOrderDetail(logisticsOrderUid, 102, DistributionInfoCallback())
                }
            }

            // Transport-level failure: only the first message is shown, as a toast.
            override fun error(apiRespondData: ApiRespondData<*>) {
                dismissLoading()
                val errorMsgs = apiRespondData.messages!!
                Logger.debug("chl", " error message : $errorMsgs")
                if (errorMsgs.isNotEmpty()) {
                    ManagerApp.getInstance().showToast(errorMsgs[0])
                }
            }
        })
    }

    /**
     * Fetches cancel reasons for the order's platform under request code 103. It builds the picker
     * rows in the same order as the array, so the position the picker returns indexes
     * cancelReasons directly. An empty or missing array shows a toast and opens no picker.
     */
    private fun requestCancelReasons() {
        showLoadingMessage(ResourceUtil.getString(R.string.loading))
        ItemAttributeUtils.queryCancelReasons(103, productOrder.logisticsPlatform, object : ApiCallback {
            override fun success(apiRespondData: ApiRespondData<*>) {
                dismissLoading()
                if (apiRespondData.isSuccess) {
                    cancelReasons = apiRespondData.result as Array<DeliverOrderCancelReason>
                    if (!cancelReasons.isNullOrEmpty()) {
                        val cancelReasonList = ArrayList<SingleItemSelectBean>()
                        for (cancelReason in cancelReasons!!) {
                            cancelReasonList.add(SingleItemSelectBean(cancelReason.reason))
                        }
                        // The selection comes back in onActivityResult, where the title string
                        // identifies it as the cancel-reason picker.
                        deliverLl.post { ActivityNavigator.showSingleItemSelect(activeActivity, getString(R.string.title_cancel_reason), cancelReasonList, -1, getString(R.string.deliver_cancel)) }
                    } else {
                        showToastById(R.string.can_not_get_message)
                    }
                } else {
                    val errorMsgs = apiRespondData.messages!!
                    Logger.debug("chl", " error message : $errorMsgs")
                    if (errorMsgs.isNotEmpty()) {
                        ManagerApp.getInstance().showToast(errorMsgs[0])
                    }
                }
            }

            override fun error(apiRespondData: ApiRespondData<*>) {
                dismissLoading()
                val errorMsgs = apiRespondData.messages!!
                Logger.debug("chl", " error message : $errorMsgs")
                if (errorMsgs.isNotEmpty()) {
                    ManagerApp.getInstance().showToast(errorMsgs[0])
                }
            }
        })
    }

    /**
     * Picker results with request code 215 and RESULT_OK are routed by the returned "title" extra,
     * which equals one of the two titles this activity passes to showSingleItemSelect. Results
     * with any other title are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 215 && resultCode == Activity.RESULT_OK) {
            val title = data!!.getStringExtra("title")
            if (title == getString(R.string.title_cancel_reason)) {
                btnCancel.post { showLoadingById(R.string.deliver_canceling) }
                // The position indexes cancelReasons, and both the reason's id and its text are
                // sent with the cancel request.
                val defaultPosition = data.getIntExtra("defaultPosition", -1)
                ItemAttributeUtils.cancelDeliverOrder(logisticsOrderUid, cancelReasons!![defaultPosition].id, cancelReasons!![defaultPosition].reason, 3, object : ApiCallback {
                    override fun success(apiRespondData: ApiRespondData<*>) {
                        dismissLoading()
                        if (apiRespondData.isSuccess) {
                            // After a successful cancel the order is marked locally and saved. The
                            // re-query then lets DistributionInfoCallback reset the button from
                            // whatever status the server now reports.
                            productOrder.state = -1
                            productOrder.logisticsOrderType = 1
                            val webOrderStore = WebOrderStore.getInstance()
                            webOrderStore.save(productOrder)
                            showToast(ResourceUtil.getString(R.string.cancel_success))
                            ItemAttributeUtils.queryDeliverOrderDetail(logisticsOrderUid, 102, DistributionInfoCallback())
                        } else {
                            val errorMsgs = apiRespondData.messages!!
                            Logger.debug("chl", " error message : $errorMsgs")
                            if (errorMsgs.isNotEmpty()) {
                                val f = WarningDialogFragment.newInstance(ResourceUtil.getString(R.string.title_cancel_deliver_fail), errorMsgs[0])
                                f.setOnlyConfirm(true)
                                f.show(activeActivity)
                            }
                        }
                    }

                    override fun error(apiRespondData: ApiRespondData<*>) {
                        dismissLoading()
                        val errorMsgs = apiRespondData.messages!!
                        Logger.debug("chl", " error message : $errorMsgs")
                        if (errorMsgs.isNotEmpty()) {
                            ManagerApp.getInstance().showToast(errorMsgs[0])
                        }
                    }
                })
            } else if (title == getString(R.string.title_deliver_type)) {
                val position = data.getIntExtra("defaultPosition", -1)
                // The returned position indexes app.RamStatic.deliverBeans. The list must not change
                // between opening the picker and getting the result.
                val typeId = app.RamStatic.deliverBeans[position].typeId
                // Routing by type id. 0 finishes with RESULT_OK without dispatching. 2, 5 and 11
                // first ask for package count and weight. 4 and 8 first need a cargo type. Any
                // other id dispatches directly if ItemAttributeUtils maps it to a platform key,
                // and otherwise shows a toast. For example, typeId 4 goes to
                // checkGoodsTypeAndDeliver(4).
                when (typeId) {
                    0 -> {
                        setResult(Activity.RESULT_OK)
                        finish()
                        return
                    }
                    2, 5, 11 -> {
                        showPackageDialog(typeId)
                        return
                    }
                    4, 8 -> {
                        checkGoodsTypeAndDeliver(typeId)
                        return
                    }
                    else -> {
                        btnCancel.post {
                            val platForm = ItemAttributeUtils.getLogisticsPlatformKey(typeId)
                            if (platForm != null) {
                                submitDeliver(platForm)
                            } else {
                                showToastById(R.string.delivery_platform_not_support)
                            }
                        }
                        return
                    }
                }
            }
        }
    }

    /**
     * The caller must put a ProductOrderAndItems under deliverEntityKey; the cast throws if it is
     * absent. The header is filled from the order's stored platform, and the final line starts the
     * first detail query.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deliver_detail)
        // Paired with unregisterBus in onDestroy.
        registerBus()
        title_tv.setText(R.string.title_deliver_detail)
        productOrder = intent.getSerializableExtra(deliverEntityKey) as ProductOrderAndItems
        logisticsOrderUid = productOrder.logisticsOrderUid
        val deliverTypeName = ItemAttributeUtils.getLogisticsPlatformName(productOrder.logisticsPlatform)
        val deliverLogoResId = ResourceUtil.getDeliverTypeRes(ItemAttributeUtils.getLogisticsTypeId(productOrder.logisticsPlatform))
        deliverTypeTv.setText(deliverTypeName)
        logoIv.setImageResource(deliverLogoResId)
        deliverOrderNo.setText(productOrder.orderNo)
        deliverIv.setOnClickListener {
            if (TextUtils.isEmpty(phoneNum)) {
                return@setOnClickListener
            }
            if (null != phoneNum) {
                callPhone(phoneNum!!)
            }
        }
        // Fast repeated taps are dropped, and the action then depends on currentState.
        // stateDeliverable opens the delivery-type picker, stateCancelable fetches cancel reasons,
        // and the last two states only show a toast.
        btnCancel.setOnClickListener {
            if (ClickUtil.isFastClick()) {
                return@setOnClickListener
            }
            when (currentState) {
                stateNone -> return@setOnClickListener //无
                stateDeliverable -> {
                    // Rows follow the order of app.RamStatic.deliverBeans, so the position
                    // returned in onActivityResult maps back to the same bean.
                    val deliverTypeList = ArrayList<SingleItemSelectBean>()
                    val size = app.RamStatic.deliverBeans.size
                    for (j in 0 until size) {
                        val type = app.RamStatic.deliverBeans[j].type
                        val typeRsId = ResourceUtil.getDeliverTypeRes(app.RamStatic.deliverBeans[j].typeId)
                        deliverTypeList.add(SingleItemSelectBean(typeRsId, type))
                    }
                    ActivityNavigator.showSingleItemSelect(activeActivity, getString(R.string.title_deliver_type), deliverTypeList, -1, getString(R.string.deliver))
                }
                stateCancelable -> requestCancelReasons()
                stateCancelingFail -> {
                    showToastById(R.string.order_delivering_cancel_fail)
                }
                stateDeliverBack -> {
                    showToastById(R.string.deliver_back)
                }
            }
        }
        ItemAttributeUtils.queryDeliverOrderDetail(logisticsOrderUid, 102, DistributionInfoCallback())
    }

    /**
     * Handles every detail query: on open, after a create and after a cancel. globalInfo is the
     * entry that decides the state. It stays the server's first entry when that entry's status is
     * -1, and otherwise becomes the server's last entry. Example: statuses [1, 10] become [10, 1]
     * with globalInfo 10, giving stateCancelingFail. Statuses [-1, 1] keep globalInfo -1, giving
     * stateDeliverable. A failed query or an empty history leaves the screen and currentState
     * unchanged.
     */
    inner class DistributionInfoCallback : ApiCallback {
        override fun success(apiRespondData: ApiRespondData<*>) {
            if (!apiRespondData.isSuccess) {
                val errorMsgs = apiRespondData.messages!!
                Logger.debug("chl", " error message : $errorMsgs")
                if (errorMsgs.isNotEmpty()) {
                    ManagerApp.getInstance().showToast(errorMsgs[0])
                }
                return
            }
            val detail = apiRespondData.result as TakeoutDeliverOrderDetail
            if (detail.distributionInfos == null || detail.distributionInfos.isEmpty()) return
            val infos = detail.distributionInfos
            var globalInfo = infos[0]
            // Reverses the response array in place. The list therefore shows entries in the
            // opposite order from the server, and the adapter keeps this same array.
            infos.reverse()
            if (null == globalInfo.currentStatus || globalInfo.currentStatus != -1) {
                globalInfo = infos[0]
            }
            recyclerview.layoutManager = LinearLayoutManager(activeActivity)
            recyclerview.adapter = DeliverAdapter(infos)
            // Status -1 allows dispatching again. The button becomes re-deliver, and the entry's
            // content, if any, is shown in a dialog.
            if (null != globalInfo.currentStatus && globalInfo.currentStatus == -1) {
                currentState = stateDeliverable
                btnCancel.text = ResourceUtil.getString(R.string.re_deliver)
                btnCancel.setBackgroundResource(R.drawable.blue_round_rectangle_btn_large)
                dividerLine.visibility = View.GONE
                deliverLl.visibility = View.GONE
                //配送已取消
                val content = globalInfo.content
                if (null != content && content.isNotEmpty()) {
                    val f = WarningDialogFragment.newInstance(globalInfo.content)
                    f.setOnlyConfirm(true)
                    f.show(activeActivity)
                }
                return
            }
            // Statuses 1, 2, 5 and 101 allow cancelling. Here infos[0] is globalInfo, so the toast
            // for 101 shows the deciding entry's content.
            val isCancelable = null != globalInfo.currentStatus &&
                    (globalInfo.currentStatus == 1 || globalInfo.currentStatus == 2 || globalInfo.currentStatus == 5
                            || globalInfo.currentStatus == 101)
            if (isCancelable) {
                currentState = stateCancelable
                btnCancel.text = ResourceUtil.getString(R.string.cancel_deliver)
                btnCancel.setBackgroundResource(R.drawable.blue_round_rectangle_btn_large)
                dividerLine.visibility = View.GONE
                deliverLl.visibility = View.GONE
                if (null != globalInfo.currentStatus && globalInfo.currentStatus == 101) {
                    showToast(infos[0].content)
                }
                return
            }
            //已配送
            if (null != globalInfo.currentStatus && globalInfo.currentStatus == 10
                    || null != globalInfo.currentStatus && globalInfo.currentStatus == 100) {
                currentState = stateCancelingFail
                btnCancel.text = ResourceUtil.getString(R.string.cancel_deliver)
                btnCancel.setBackgroundResource(R.drawable.round_rectangle_disable)
                dividerLine.visibility = View.VISIBLE
                deliverLl.visibility = View.VISIBLE
                var str = ""
                for (i in infos) {
                    if (null != i.currentStatus && i.currentStatus == 10) {
                        str = ResourceUtil.getString(R.string.delivering_info, i.deliverName, i.deliverTel)
                        phoneNum = i.deliverTel
                        break
                    }
                }
                deliverTv.text = str
                return
            }
            // Reached for any status not matched above, including a null status. The button looks
            // disabled, and a tap only shows a toast.
            currentState = stateDeliverBack
            btnCancel.text = ResourceUtil.getString(R.string.cancel_deliver)
            btnCancel.setBackgroundResource(R.drawable.round_rectangle_disable)
            dividerLine.visibility = View.GONE
            deliverLl.visibility = View.GONE
        }

        override fun error(apiRespondData: ApiRespondData<*>) {
            val errorMsgs = apiRespondData.messages!!
            Logger.debug("chl", " error message : $errorMsgs")
            if (errorMsgs.isNotEmpty()) {
                ManagerApp.getInstance().showToast(errorMsgs[0])
            }
        }
    }

    /**
     * Binds the reversed history. Row 0 is coloured and bold, and every other row uses the plain
     * colour.
     */
    inner class DeliverAdapter(datas: Array<LogisticsOrderDistributionInfo>) : RecyclerView.Adapter<ViewHolder>() {
        private var infos: Array<LogisticsOrderDistributionInfo> = datas

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_deliver, parent, false)
            return ViewHolder(v)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.typeView.text = infos[position].content
            holder.timeView.text = infos[position].updateTime
            if (position == 0) {
                holder.typeView.setTextColor(ResourceUtil.getColor(R.color.deliver_type_color))
                holder.typeView.paint.isFakeBoldText = true
            } else {
                holder.typeView.setTextColor(ResourceUtil.getColor(R.color.deliver_order_no_color))
                holder.typeView.paint.isFakeBoldText = false
            }
            // The connecting line is hidden only on the last row. A single-entry list therefore
            // gets both the highlight and a hidden line.
            if (position == infos.size - 1) {
                holder.lineView.visibility = View.INVISIBLE
            } else {
                holder.lineView.visibility = View.VISIBLE
            }
        }

        override fun getItemCount(): Int {
            return infos.size
        }
    }

    /**
     * The view ids come from R.layout.item_deliver.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val typeView: TextView = itemView.findViewById(R.id.typeTv)
        val timeView: TextView = itemView.findViewById(R.id.timeTv)
        val lineView: View = itemView.findViewById(R.id.line)
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
     * Exceptions from starting the activity are printed and otherwise ignored.
     */
    fun callPhone(phoneNum: String) {
        val _intent: Intent
        try {
            _intent = Intent(Intent.ACTION_DIAL)
            val data = Uri.parse("tel:$phoneNum")
            _intent.data = data
            startActivity(_intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterBus()
    }

    /**
     * On back, returnResult sets the result and finishes before the default key handling runs.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnResult()
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * RESULT_FIRST_USER carries the order, with any dispatch or cancel changes made on this
     * screen, under deliverEntityKey.
     */
    private fun returnResult() {
        val _intent = Intent()
        _intent.putExtra(deliverEntityKey, productOrder)
        setResult(Activity.RESULT_FIRST_USER, _intent)
        finish()
    }

    override fun onTitleLeftClick(v: View?) {
        returnResult()
    }

    /**
     * Chooses a cargo type for type ids 4 and 8; any other id returns without doing anything. A
     * configured cargo type other than -1 dispatches at once. Otherwise a cached goods type with
     * cargo types opens the picker. Failing both, the goods types are fetched under request code
     * 104, cached in AppConfig and shown.
     */
    private fun checkGoodsTypeAndDeliver(platformId: Int) {
        val delivery: String
        val type: DeliverGoodsType?
        when (platformId) {
            4 -> {
                delivery = Productorder.LogisticsPlatform.ShunFeng.name
                type = AppConfig.shunFengDeliverGoodsType
                if (AppConfig.shunFengCargoType != -1) {
                    setCargoTypeAndDeliver(AppConfig.shunFengCargoType, delivery)
                    return
                } else if (type != null && ListUtil.isNotEmpty(type.cargoTypes)) {
                    showCargoTypeDialog(type, delivery)
                    return
                }
            }
            8 -> {
                delivery = Productorder.LogisticsPlatform.ShanSong.name
                type = AppConfig.shanSongDeliverGoodsType
                if (AppConfig.shanSongCargoType != -1) {
                    setCargoTypeAndDeliver(AppConfig.shanSongCargoType, delivery)
                    return
                } else if (type != null && ListUtil.isNotEmpty(type.cargoTypes)) {
                    showCargoTypeDialog(type, delivery)
                    return
                }
            }
            else -> {
                return
            }
        }
        ItemAttributeUtils.getDeliverGoodsTypes(delivery, 104, object : ApiCallback {
            override fun success(apiRespondData: ApiRespondData<*>) {
                if (apiRespondData.isSuccess) {
                    val goodsType = apiRespondData.result as DeliverGoodsType
                    // A response without cargo types shows a toast and caches nothing, so the next
                    // attempt fetches again.
                    if (ListUtil.isEmpty(goodsType.cargoTypes)) {
                        showToastById(R.string.can_not_get_message)
                        return
                    }
                    // Caching and the dialog run on the UI thread, because the callback's thread
                    // is not guaranteed here.
                    runOnUiThread {
                        if (4 == platformId) {
                            AppConfig.shunFengDeliverGoodsType = goodsType
                        } else if (8 == platformId) {
                            AppConfig.shanSongDeliverGoodsType = goodsType
                        }
                        showCargoTypeDialog(goodsType, delivery)
                    }
                } else {
                    val errorMsgs = apiRespondData.messages!!
                    Logger.debug("chl", " error message : $errorMsgs")
                    if (errorMsgs.isNotEmpty()) {
                        ManagerApp.getInstance().showToast(errorMsgs[0])
                    }
                }
            }

            // A network failure carries no service messages, so the combined error text is used
            // instead.
            override fun error(apiRespondData: ApiRespondData<*>) {
                // A network failure carries no service messages, only the network error.
                val errorMessage = apiRespondData.allErrorMessage
                Logger.debug("chl", " error message : $errorMessage")
                if (!errorMessage.isNullOrEmpty()) {
                    ManagerApp.getInstance().showToast(errorMessage)
                }
            }
        })
    }

    /**
     * Picker rows follow the order of cargoTypes, and CargoTypeResultListener maps the chosen
     * position back to the same list. The callback is attached right after show, before any user
     * choice can arrive.
     */
    private fun showCargoTypeDialog(type: DeliverGoodsType, delivery: String) {
        val types = type.cargoTypes
        val nameList = ArrayList<SingleItemSelectBean>()
        for (bean in types!!) {
            nameList.add(SingleItemSelectBean(bean.typeName))
        }
        val fragment: BaseDialogFragment = SingleItemButtonSelectDialog.newInstance(ResourceUtil.getString(R.string.title_deliver_goods_type), ResourceUtil.getString(R.string.deliver), nameList, -1)
        fragment.show(activeActivity)
        fragment.setCallback(CargoTypeResultListener(types, this@DeliverDetailActivity, delivery))
    }

    /**
     * Keeps the cargo list and platform key from the moment the dialog opened. On confirm it turns
     * the position into a cargo type and continues the dispatch; cancel and dismiss do nothing.
     */
    private class CargoTypeResultListener(
            private val types: List<DeliverGoodsType.CargoTypesBean>,
            private val activity: DeliverDetailActivity,
            private val delivery: String) : BaseDialogFragment.DialogCallback {
        override fun onConfirm(data: Intent?) {
            val position = data!!.getIntExtra("defaultPosition", -1)
            val type = types[position].type
            activity.setCargoTypeAndDeliver(type, delivery)
        }

        override fun onCancel() {}
        override fun onDismiss() {}
    }

    /**
     * Stores the cargo type and weight on the order, then dispatches. For type 32 the weight is
     * the sum of item quantities times NumberUtil2.UNIT_WEIGHT; for example, quantities 2 and 3
     * give 5 × UNIT_WEIGHT. Any other type uses a weight of 1.
     */
    private fun setCargoTypeAndDeliver(type: Int, delivery: String) {
        productOrder.cargoType = type
        if (type == 32) {
            var amount = BigDecimal.ZERO
            for (item in productOrder.orderItems) {
                amount = amount.add(item.productQuantity)
            }
            productOrder.cargoWeight = amount.multiply(NumberUtil2.UNIT_WEIGHT)
        } else {
            productOrder.cargoWeight = BigDecimal.ONE
        }
        submitDeliver(delivery)
    }

    /**
     * Opens the package popup with the order's total quantity and the platform key for this id. On
     * confirm it stores count, weight and the platform-packaging flag (1 or 0) on the order. It
     * then maps ids 2, 11 and 5 to their platform names and calls submitDeliver.
     */
    private fun showPackageDialog(platformId: Int) {
        PopDeliverPackageHelper.showDeliverPackage(this, productOrder.totalQuantity, ItemAttributeUtils.getLogisticsPlatformKey(platformId),
                object : PopDeliverPackageFragment.ConfirmListener {
                    override fun confirm(qty: BigDecimal, weight: BigDecimal, needExtPackage: Boolean) {
                        //UI层参数检验
                        if (qty.compareTo(NumberUtil2.MIN_PACKAGE_COUNT) <= 0) return
                        // Repeated confirms within the fast-click window are dropped, so one tap
                        // creates one delivery request.
                        if (ClickUtil.isFastClickFor("popDeliverPackageFragment")) return

                        Logger.logAll("打包信息：数量=", qty, "，重量=", weight, "，平台打包=", needExtPackage)
                        productOrder.cargoNum = qty
                        productOrder.cargoWeight = weight
                        productOrder.isNeedPackage = if (needExtPackage) 1 else 0
                        var delivery: String? = null
                        when (platformId) {
                            2 -> delivery = Productorder.LogisticsPlatform.FengNiao.name
                            11 -> delivery = Productorder.LogisticsPlatform.FengNiaoKA.name
                            5 -> delivery = Productorder.LogisticsPlatform.FengNiaoPaoTui.name
                        }
                        submitDeliver(delivery)
                    }
                })
    }

    companion object {
        /**
         * The same key is used to read the incoming order and to return it in returnResult.
         */
        @JvmField var deliverEntityKey = "KEY_DELIVER_ENTITY"
        @JvmField var deliverRequestCode = 216
    }
}
