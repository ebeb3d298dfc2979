/*
 * Lets the user open, book or split a restaurant table, revoke an open one, and edit an open
 * table's diners, remark, guiders, booker, customer and wait-call flag. onCreate reads the table
 * and mode from intent extras, registers on the bus and fills the views; button clicks and
 * sub-screen results then send requests to HostDataClient tagged with this activity's tag. The
 * host answers asynchronously with PendingOrderNotifyEvent, which handlePendingOrderNotify matches
 * by tag and action type before calling a success handler that sets the result and finishes.
 * Moving on to ordering goes through bookOrUpdateTable and submitTableStatus, which write the
 * shared UserSession selling state before starting the order screen. Sync notices from other
 * devices about this table show a warning that closes the screen.
 */
package cn.valririo.www.android_phone_pos.activity.evvoVel

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.customer.CustomerDetailActivityNew
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hostclient.communication.common.NotifyType
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.hostclient.objects.dtos.ChangeTableStatusAndPendingOrderSimpleDto
import cn.valririo.www.hostclient.objects.request.CheTaiRequest
import cn.valririo.www.hostclient.objects.request.KaiTaiRequest
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SdkSaleGuider
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.otto.PendingOrderNotifyEvent
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.JsonUtil2
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkRestaurantTable
import com.google.gson.reflect.TypeToken
import deadline.statebutton.StateButton
import app.settings.AppSettings
import app.settings.NetworkUtil
import app.config.AppConfig
import app.config.UserSession
import cache.CouponCache
import cn.valririo.www.util.JsonUtil2 as GsonHolder
import app.api.CustomerApi
import me.grantland.widget.AutofitTextView
import app.repo.CashierDao
import staffdao.SyncEmployeeDao
import dao.OrderDao
import tabledao.TableStatusDao
import applog.AppLogger
import log.Logger
import host.HostConnection
import app.ui.ActivityNavigator
import host.HostDataClient
import service.TableStatusService
import app.guider.GuiderConverter
import java.math.BigDecimal
import java.util.concurrent.atomic.AtomicInteger
import com.squareup.otto.Subscribe

/**
 * 餐桌开台、拆台、撤台及修改开台信息
 */
class EvvoVelTableBookActivity : EvvoVelBaseActivity(), View.OnClickListener {

    /**
     * Assigned only by requestCustomerInfo; onHttpResponse's network-error branch dismisses it, so
     * that branch relies on a lookup having been started first.
     */
    private lateinit var loadingDialog: LoadingDialog
    /**
     * Read from the "argu_table" extra in onCreate. A null tableStatus means the table is not
     * open, and most branches below test exactly that. Success handlers change it and send it back
     * to the caller.
     */
    private lateinit var table: SdkRestaurantTable
    /**
     * Starts from "argu_sync_time" and is replaced by the status's sysDateTime after a successful
     * sync.
     */
    private var syncTime: String? = null
    /**
     * Only echoed back in the result extras so the caller can find which table was changed.
     */
    private var tablePosition = 0
    /**
     * Holds the request object returned by splitTable or openTable for the latest submit.
     */
    private var openTableRequest: KaiTaiRequest? = null
    /**
     * Filled by the customer lookup in onHttpResponse or by the customer picker result.
     */
    private var customer: SdkCustomer? = null
    /**
     * Booker cashier; null and 0 both mean none, and submitBooking and validateAndBook refuse to
     * continue when staffRequired is set.
     */
    private var cashierUid: Long? = null
    /**
     * From "argu_table_type", default 0: 1 splits the table, 2 shows the booking layout, any other
     * value opens or manages the table. Returned as "argu_table_type" after a book or split.
     */
    private var tableType = 0
    /**
     * Set by validateAndBook. When true, onBookSuccess goes on to ordering instead of finishing,
     * and exitActivity returns RESULT_OK once a status exists.
     */
    private var isBookingPending = false
    private val logTag = "EvvoVelMainView"
    private var guiders: MutableList<SdkGuider> = ArrayList()
    /**
     * Read once when the activity is built, so a settings change takes effect only on the next
     * screen.
     */
    private var staffRequired = AppSettings.isEvvoVelTableBookerRequired()
    /**
     * The current status uid, or a fresh uid for an unopened table. openTable gets it, and
     * onBookSuccess and bookOrUpdateTable look the new status up by it.
     */
    private var tableStatusUid = 0L
    /**
     * Generated once per screen and passed to splitTable as the uid for the split.
     */
    private var splitTableUid = 0L
    /**
     * A cloned status holding a new diner count until the host confirms it. Action 1005 success
     * applies it and failure discards it, so an unconfirmed count never reaches table.
     */
    private var pendingPeopleStatus: TableStatus? = null

    /**
     * 0 means free and 1 means a submitTableStatus call is in flight. compareAndSet lets only one
     * caller take it, and the status service callback releases it.
     */
    private val submitLock = AtomicInteger(0)

    // 线程安全的延迟初始化
    private val bookingServiceLazy = lazy { HostDataClient() }
    /**
     * Both are built on first use through getBookingService and getStatusService, so creating the
     * activity constructs neither client.
     */
    private val statusServiceLazy = lazy { TableStatusService() }

    /**
     * 撤台成功处理
     */
    private fun onRevokeSuccess() {
        // Runs on host action 1002 success after revokeCombinedTable.
        showToastById(R.string.chinese_food_table_revoke_success)
        // With no status, the table sent back reads as not opened.
        table.tableStatus = null
        // Drops this table's cached strings from the shared selling state; the safe call does
        // nothing when there is no entry.
        UserSession.sellingManager.state.tableStringsByUid[table.uid]?.clear()

        // Inside apply, putExtra and the `this` passed to setResult refer to the Intent, while
        // setResult and finish resolve to the activity.
        Intent().apply {
            putExtra("argu_table", table)
            putExtra("argu_table_position", tablePosition)
            setResult(Activity.RESULT_OK, this)
            finish()
        }
    }

    /**
     * 请求客户信息
     */
    private fun requestCustomerInfo(customerUid: Long) {
        // The "customerGet" suffix is how onHttpResponse and onLoadingEvent recognise this lookup.
        val requestTag = tag + "customerGet"
        loadingDialog = LoadingDialog.newInstance(requestTag, getString(R.string.search_customer_info))
        loadingDialog.show(this)
        CustomerApi.requestCustomerFullInfo(customerUid.toString(), requestTag)
        // onHttpResponse ignores any tag not in requestTags, so the tag must be added for the
        // answer to be handled.
        addRequestTag(requestTag)
    }

    /**
     * 撤台
     */
    private fun revokeCombinedTable() {
        // Does nothing for an unopened table.
        if (table.tableStatus != null) {
            val combinedTableName = getCombinedTableName()
            // A status whose markNo links other tables is refused; showWarningDialog then closes
            // the screen when confirmed.
            if (!combinedTableName.isNullOrEmpty()) {
                showWarningDialog(getString(R.string.revoke_combine_table_bill_warn, combinedTableName))
                return
            }
            showLoadingById(R.string.chinese_food_table_revoking)
            // Sends the status's uid, rowVersion and markNo; the answer comes back as action 1002
            // and ends in onRevokeSuccess.
            getBookingService().revokeTable(
                tag,
                table.tableStatus.uid,
                table.tableStatus.rowVersion,
                table.tableStatus.markNo,
                table.uid,
                table.tableStatus,
                false
            )
        }
    }

    /**
     * 提交开台预订
     */
    private fun submitBooking() {
        // Checks the host connection before anything else; isNetworkAvailable shows its own
        // dialog.
        if (!isNetworkAvailable()) return

        if (findViewById<TextView>(R.id.people_cnt_tv).text.isNullOrEmpty()) {
            showToastById(R.string.chinese_food_enter_people_cnt)
            // Target 1 makes handlePeopleCountResult call submitBooking again once a number is
            // entered.
            showPeopleCountInput(1)
            return
        }

        if (staffRequired && (cashierUid == null || cashierUid == 0L)) {
            showToastById(R.string.please_select_the_table_setup_staff_first)
            return
        }

        // 服务员信息
        val guiderJson = if (ListUtil.isNotEmpty(guiders)) {
            val sdkGuiders = GuiderConverter.toSaleGuiders(guiders)
            JsonUtil2.getGson().toJson(sdkGuiders)
        } else null

        val people = findViewById<TextView>(R.id.people_cnt_tv).text.toString().toInt()
        val remark = findViewById<TextView>(R.id.remark_tv).text.toString()

        // 根据类型执行不同的开台逻辑
        if (tableType == 1) {
            showLoadingById(R.string.chinese_food_table_spliting)
            openTableRequest = getBookingService().splitTable(
                tag, splitTableUid, table, people, guiderJson, remark,
                findViewById<CheckBox>(R.id.order_call_cb).isChecked
            )
        } else {
            showLoadingById(R.string.chinese_food_table_booking)
            openTableRequest = getBookingService().openTable(
                tag, table, tableStatusUid, people, guiderJson, remark,
                findViewById<CheckBox>(R.id.order_call_cb).isChecked, cashierUid
            )
        }
    }

    /**
     * 验证并执行预订
     */
    private fun validateAndBook() {
        // Makes the same checks as submitBooking but in a different order and with number-input
        // target 2, which resumes here. submitBooking repeats them.
        if (findViewById<TextView>(R.id.people_cnt_tv).text.isNullOrEmpty()) {
            showToastById(R.string.chinese_food_enter_people_cnt)
            showPeopleCountInput(2)
            return
        }

        if (staffRequired && (cashierUid == null || cashierUid == 0L)) {
            showToastById(R.string.please_select_the_table_setup_staff_first)
            return
        }

        if (!isNetworkAvailable()) return

        // Must be set before submitting, so that onBookSuccess continues into ordering instead of
        // finishing.
        isBookingPending = true
        submitBooking()
    }

    /**
     * 会员详情
     */
    private fun openCustomerDetail() {
        // With no customer in the shared state it opens search; otherwise it opens detail with
        // that customer as the "sdkCustomer" extra.
        if (UserSession.sellingManager.state.sdkCustomer == null) {
            ActivityNavigator.goToCustomerSearch(this)
        } else {
            val intent = Intent(this, CustomerDetailActivityNew::class.java)
            intent.putExtra("sdkCustomer", UserSession.sellingManager.state.sdkCustomer)
            ActivityNavigator.goToCustomerDetail(this, intent)
        }
    }

    /**
     * 用餐人数输入
     */
    private fun showPeopleCountInput(target: Int) {
        val peopleCountText = findViewById<TextView>(R.id.people_cnt_tv).text
        // An empty field opens the input at 0. Otherwise the text is parsed, so it must hold an
        // integer.
        val peopleCount = if (peopleCountText.isNullOrEmpty()) 0 else peopleCountText.toString().toInt()
        // handlePeopleCountResult reads a "target" extra from the result: 1 resumes submitBooking,
        // 2 validateAndBook, and anything else only updates the count.
        ActivityNavigator.goToNumberInput(activeActivity, 0, peopleCount, getString(R.string.input_people_cnt), target)
    }

    /**
     * 初始化UI
     */
    private fun initViews() {
        findViewById<ImageView>(R.id.right_iv).visibility = View.GONE
        findViewById<LinearLayout>(R.id.booker_ll).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.customer_ll).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.order_call_ll).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.order_remark_ll).setOnClickListener(this)
        findViewById<StateButton>(R.id.book_btn).setOnClickListener(this)
        findViewById<StateButton>(R.id.book_order_btn).setOnClickListener(this)
        findViewById<StateButton>(R.id.revoke_btn).setOnClickListener(this)
        findViewById<StateButton>(R.id.take_order_btn).setOnClickListener(this)
        findViewById<TextView>(R.id.people_cnt_tv).setOnClickListener(this)
        findViewById<ImageView>(R.id.order_call_iv).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.refresh_btn).setOnClickListener(this)
        findViewById<StateButton>(R.id.scanning_code_order_btn).setOnClickListener(this)

        // 处理桌台图片
        if (AppSettings.isTableImageEnabled()) {
            findViewById<LinearLayout>(R.id.table_image_ll).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.table_image_ll).setOnClickListener(this)
        } else {
            findViewById<LinearLayout>(R.id.table_image_ll).visibility = View.GONE
        }

        if (AppSettings.isOrderCallEnabled()) {
            findViewById<LinearLayout>(R.id.order_call_ll).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.order_call_ll).visibility = View.GONE
        }

        findViewById<TextView>(R.id.table_info_tv).text = table.tableFullName

        // 设置座位费信息
        if (table.seatingFee != null) {
            if (table.seatingFee.compareTo(BigDecimal.ZERO) != 0) {
                if (!table.areaSeatingFeeName.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.seat_fee_name_tv).text = table.areaSeatingFeeName
                }
            } else {
                findViewById<LinearLayout>(R.id.seat_fee_ll).visibility = View.GONE
                findViewById<View>(R.id.seat_fee_dv).visibility = View.GONE
            }
        } else {
            findViewById<LinearLayout>(R.id.seat_fee_ll).visibility = View.GONE
            findViewById<View>(R.id.seat_fee_dv).visibility = View.GONE
        }

        // 根据tableType更改操作的一些效果
        when (tableType) {
            1 -> {
                // 拆台
                findViewById<AutofitTextView>(R.id.title_tv).text = getString(R.string.chinese_food_table_split)
                findViewById<StateButton>(R.id.revoke_btn).visibility = View.GONE
                findViewById<StateButton>(R.id.take_order_btn).visibility = View.GONE
                findViewById<StateButton>(R.id.book_btn).visibility = View.VISIBLE
                findViewById<StateButton>(R.id.book_order_btn).visibility = View.GONE
                findViewById<StateButton>(R.id.book_btn).text = getString(R.string.chinese_food_table_split)
            }
            2 -> {
                findViewById<AutofitTextView>(R.id.title_tv).text = getString(R.string.chinese_food_table_book)
                findViewById<StateButton>(R.id.revoke_btn).visibility = View.GONE
                findViewById<StateButton>(R.id.take_order_btn).visibility = View.GONE
                findViewById<StateButton>(R.id.book_btn).visibility = View.VISIBLE
                findViewById<StateButton>(R.id.book_order_btn).visibility = View.GONE
                findViewById<StateButton>(R.id.book_btn).text = getString(R.string.chinese_food_table_book)
            }
            else -> {
                // 默认：未开台或已开台
                findViewById<AutofitTextView>(R.id.title_tv).text = getString(R.string.chinese_food_table_book)
                if (table.tableStatus != null) {
                    // 已开台
                    findViewById<StateButton>(R.id.revoke_btn).visibility = View.VISIBLE
                    findViewById<StateButton>(R.id.take_order_btn).visibility = View.VISIBLE
                    findViewById<StateButton>(R.id.scanning_code_order_btn).visibility = View.VISIBLE
                    findViewById<StateButton>(R.id.book_btn).visibility = View.GONE
                    findViewById<StateButton>(R.id.book_order_btn).visibility = View.GONE

                    val orderCallCb = findViewById<CheckBox>(R.id.order_call_cb)
                    // The checkbox is set before its listener is attached, so loading the saved
                    // isPrepare value does not send a modification to the host.
                    orderCallCb.isChecked = table.tableStatus.isPrepare
                    orderCallCb.setOnCheckedChangeListener { buttonView, isChecked ->
                        setPrepareStatus(buttonView, isChecked)
                    }
                    // Only an open table shows the sync row.
                    showSyncTime(syncTime)
                } else {
                    // 未开台
                    findViewById<StateButton>(R.id.revoke_btn).visibility = View.GONE
                    findViewById<StateButton>(R.id.take_order_btn).visibility = View.GONE
                    findViewById<StateButton>(R.id.scanning_code_order_btn).visibility = View.GONE
                    findViewById<StateButton>(R.id.book_btn).visibility = View.VISIBLE
                    findViewById<StateButton>(R.id.book_order_btn).visibility = View.VISIBLE
                }
            }
        }

        if (staffRequired) {
            findViewById<AppCompatImageView>(R.id.required_iv).visibility = View.VISIBLE
        }

        // Pre-fills diners from seatingQuantity when it is above 0. The seat-fee row's visibility,
        // set earlier in this method, decides whether the fee is shown: a fee of 5.00 with 4 seats
        // shows 20.00.
        if (AppConfig.fillPeopleBySeatingQuantity) {
            if (table.seatingQuantity != null && table.seatingQuantity.toInt() > 0) {
                findViewById<TextView>(R.id.people_cnt_tv).text = table.seatingQuantity.toString()
                if (findViewById<LinearLayout>(R.id.seat_fee_ll).visibility == View.VISIBLE) {
                    findViewById<TextView>(R.id.seat_fee_tv).text =
                        NumberUtil2.formatAmount(table.seatingFee.multiply(BigDecimal(table.seatingQuantity.toInt())))
                }
            }
        }
    }

    /**
     * 修改订单等叫状态
     */
    private fun setPrepareStatus(buttonView: CompoundButton, isChecked: Boolean) {
        // Works on a clone, so the held status is not changed here. The memo string records the
        // new wait-call state for the host.
        showToastById(R.string.modifying_order_wait_call)
        val tableStatus = table.tableStatus.clone()
        tableStatus.isPrepare = isChecked
        getBookingService().modifyTableStatus(tag, tableStatus, "订单变更为${if (isChecked) "等叫" else "不等叫"}")
    }

    /**
     * 开台成功处理
     */
    private fun onBookSuccess() {
        // After a pending "book and order", the new status is read back by tableStatusUid, taking
        // the first row, before moving on to ordering.
        if (isBookingPending) {
            // 开台并点单
            table.tableStatus = OrderDao.getInstance().query("uid=?", arrayOf(tableStatusUid.toString()))[0]
            bookOrUpdateTable()
            return
        }

        Intent().apply {
            // A split only shows a toast. An open also adds "data"=true. Both return the table
            // type and finish.
            if (tableType == 1) {
                // 拆台
                showToastById(R.string.chinese_food_table_split_success)
            } else {
                // 开台
                showToastById(R.string.chinese_food_table_book_success)
                putExtra("data", true)
            }

            putExtra("argu_table_type", tableType)
            setResult(Activity.RESULT_OK, this)
            finish()
        }
    }

    /**
     * 更改用餐人数成功回调
     */
    private fun onHangHandlerSuccess() {
        // Runs on action 1005 success and swaps in the confirmed clone before returning the table
        // and its position.
        showToastById(R.string.hang_handler_ok)
        pendingPeopleStatus?.let { table.tableStatus = it }
        pendingPeopleStatus = null
        Intent().apply {
            putExtra("argu_table", table)
            putExtra("argu_table_position", tablePosition)
            setResult(Activity.RESULT_OK, this)
            finish()
        }
    }

    /**
     * 处理用餐人数输入结果
     */
    private fun handlePeopleCountResult(number: Int, data: Intent) {
        // For an open table outside split mode, the count goes to the host on a clone, and
        // onHangHandlerSuccess applies it on success.
        if (table.tableStatus != null && tableType != 1) {
            showLoadingById(R.string.modifying_the_number_of_diners)
            // Like the remark, guider, prepare and customer edits, this works on a clone; the held
            // status becomes the clone only after the host confirms it.
            val tableStatus = table.tableStatus.clone()
            tableStatus.peopleCount = number
            pendingPeopleStatus = tableStatus
            getBookingService().modifyTableStatus(tag, tableStatus, "用餐人数变更为$number")
        } else {
            // Otherwise the count stays local: it updates the field and, when the fee row is
            // shown, the seat fee. For example, 3 diners at 8.00 shows 24.00. The target then
            // picks which submit step resumes.
            val peopleCountTv = findViewById<TextView>(R.id.people_cnt_tv)
            peopleCountTv.text = "$number"

            if (findViewById<LinearLayout>(R.id.seat_fee_ll).visibility == View.VISIBLE) {
                findViewById<TextView>(R.id.seat_fee_tv).text =
                    NumberUtil2.formatAmount(table.seatingFee.multiply(BigDecimal(number)))
            }

            when (data.getIntExtra("target", 0)) {
                1 -> submitBooking()
                2 -> validateAndBook()
            }
        }
    }

    /**
     * 处理挂单通知事件
     */
    private fun handlePendingOrderNotify(event: PendingOrderNotifyEvent) {
        val notifyInformation = event.notifyInformation
        when (notifyInformation.notifyType) {
            NotifyType.NOTIFY_ACTION -> {
                val actionCallbackData = notifyInformation.callbackData
                // Action results for other screens' tags are ignored. Loading is dismissed before
                // dispatch, so every answered action clears it.
                if (actionCallbackData.actionTag == tag) {
                    dismissLoading()
                    val actionType = actionCallbackData.actionType
                    if (notifyInformation.code == 0) {
                        when (actionType) {
                            // 6001 answers refresh_btn's sync. 1001 and 1006 answer open and
                            // split, 1002 answers revoke, and 1005 answers a diner-count change.
                            // Other action types succeed without any handler.
                            6001 -> onSyncTableDataSuccess()
                            1001, 1006 -> onBookSuccess()
                            1002 -> onRevokeSuccess()
                            1005 -> onHangHandlerSuccess()
                        }
                    } else {
                        // A message from the host takes priority; without one, each action falls
                        // back to its own failure text.
                        val errorMsg = notifyInformation.msg ?: when (actionType) {
                            1002 -> getString(R.string.chinese_food_table_revoke_fail)
                            1006 -> getString(R.string.chinese_food_table_split_fail)
                            1001 -> getString(R.string.chinese_food_table_book_fail)
                            1005 -> getString(R.string.failed_to_modify_the_number_of_diners)
                            else -> notifyInformation.msg
                        }
                        // Discarding the clone on failure keeps a rejected count out of any later
                        // success.
                        if (actionType == 1005) pendingPeopleStatus = null
                        // No callback is set on this dialog, so unlike showWarningDialog it does
                        // not call exitActivity.
                        val fragment = WarningDialogFragment.newInstance(errorMsg)
                        fragment.setOnlyConfirm(true)
                        fragment.show(this)
                    }
                }
            }

            // Sync notices come from other devices and are not filtered by tag; only those
            // touching this table cause a warning.
            NotifyType.NOTIFY_SYNC -> {
                if (notifyInformation.code == 0 && notifyInformation.actionItem != null) {
                    val actionItem = notifyInformation.actionItem
                    when (actionItem.actionType) {
                        1002 -> {
                            if (table.tableStatus != null) {
                                val cheTaiRequest = JsonUtil2.getGson().fromJson(
                                    actionItem.actionData, CheTaiRequest::class.java
                                )
                                // A revoke of the status shown here means this screen's data is
                                // stale.
                                if (table.tableStatus.uid == cheTaiRequest.tableStatusUid) {
                                    showWarningDialog(getString(R.string.table_have_been_canceled_by_other_extensions))
                                }
                            }
                        }
                        6004 -> {
                            val changeTableStatusAndPendingOrderDto =
                                JsonUtil2.getGson().fromJson(
                                    actionItem.actionData,
                                    ChangeTableStatusAndPendingOrderSimpleDto::class.java
                                )

                            if (!changeTableStatusAndPendingOrderDto.tableStatuses.isNullOrEmpty()) {
                                // There is no break, so each matching entry raises its own
                                // warning.
                                for (tableStatus in changeTableStatusAndPendingOrderDto.tableStatuses) {
                                    if (tableStatus.tableUid == table.uid) {
                                        showWarningDialog(getString(R.string.other_extension_has_modified_warning))
                                    }
                                }
                            }

                            // Deletion of the current status is checked separately, so one notice
                            // can raise both warnings.
                            if (!changeTableStatusAndPendingOrderDto.deleteTableStatusUIds.isNullOrEmpty() &&
                                table.tableStatus != null &&
                                changeTableStatusAndPendingOrderDto.deleteTableStatusUIds.contains(table.tableStatus.uid)
                            ) {
                                showWarningDialog(getString(R.string.other_extension_has_invalidate_warning))
                            }
                        }
                    }
                }
            }

            else -> {}
        }
    }

    /**
     * 开台并点单动作
     */
    private fun bookOrUpdateTable() {
        // If the status is already stored locally, it is submitted straight away.
        val tableStatuses = TableStatusDao.instance.query("tableStatusUid=?", arrayOf(tableStatusUid.toString()))
        if (tableStatuses.isNotEmpty()) {
            submitTableStatus(null)
            return
        }

        // Otherwise createOpenTable decides between starting table ordering with the diner count
        // and wait-call flag, and submitting the status.
        if (checkTableAvailability()) {
            val peopleCount = findViewById<TextView>(R.id.people_cnt_tv).text.toString().toInt()
            ActivityNavigator.goToTableOrder(
                activeActivity,
                peopleCount,
                findViewById<CheckBox>(R.id.order_call_cb).isChecked
            )
        } else {
            submitTableStatus(null)
        }
    }

    /**
     * 填充订单数据到单据
     */
    private fun fillOrderData() {
        // Replaces the shared table list with this table alone; the ordering screens read the rest
        // of this state.
        UserSession.sellingManager.state.sdkRestaurantTables = arrayListOf(table)

        val peopleCount = findViewById<TextView>(R.id.people_cnt_tv).text.toString().toInt()
        UserSession.sellingManager.state.peopleCnt = peopleCount

        if (ListUtil.isNotEmpty(guiders)) {
            // Only the first guider is carried into the selling state.
            UserSession.sellingManager.state.sdkGuider = guiders[0]
        }

        UserSession.sellingManager.state.remark = findViewById<TextView>(R.id.remark_tv).text.toString()
        UserSession.sellingManager.state.isPrepare = findViewById<CheckBox>(R.id.order_call_cb).isChecked
    }

    /**
     * 加载开台人和开台员工
     */
    private fun loadBookerAndGuider() {
        // For an open table the booker comes from its openTableCashierUid and the guider from its
        // saved JSON. Only the first parsed guider is kept, and only if it converts.
        if (table.tableStatus != null) {
            val cashiers = CashierDao.getInstance().query("uid=?", arrayOf(table.tableStatus.openTableCashierUid.toString()))
            if (!cashiers.isNullOrEmpty()) {
                cashierUid = cashiers[0].uid
                findViewById<TextView>(R.id.booker_tv).text = "${cashiers[0].name} ${cashiers[0].jobNumber}"
            }

            if (table.tableStatus.guiders != null) {
                val sdkGuiderType = object : TypeToken<ArrayList<SdkSaleGuider>>() {}.type
                val sdkGuiders =
                    GsonHolder.getGson().fromJson<ArrayList<SdkSaleGuider>>(table.tableStatus.guiders, sdkGuiderType)
                if (!sdkGuiders.isNullOrEmpty()) {
                    val guider = GuiderConverter.toSdkGuider(sdkGuiders[0])
                    if (guider != null) {
                        guiders = arrayListOf(guider)
                    }
                }
            }
        } else {
            // For a new table the logged-in cashier is the default booker. When guiders are tied
            // to employees, the first enabled sync employee of that cashier picks the one matching
            // guider.
            cashierUid = UserSession.getCashierUid()
            table.tableStatus?.openTableCashierUid = cashierUid!!
            findViewById<TextView>(R.id.booker_tv).text =
                "${UserSession.getCashierName()} ${UserSession.cashierData.loginCashier.jobNumber}"
            if (AppSettings.isGuiderBoundToEmployee()) {
                val syncEmployees =
                    SyncEmployeeDao.getInstance().query("cashierUid=? AND enable=?", arrayOf("${UserSession.getCashierUid()}", "1"))
                if (syncEmployees.isNotEmpty()) {
                    for (guider in UserSession.sdkGuiders) {
                        if (guider.uid == syncEmployees[0].guiderUid) {
                            guiders.add(guider)
                            break
                        }
                    }
                }
            }
        }
    }

    /**
     * 显示同步时间
     */
    private fun showSyncTime(syncTime: String?) {
        // The row is shown whenever this runs; only the time text hides when syncTime is null or
        // empty.
        findViewById<LinearLayout>(R.id.sync_ll).visibility = View.VISIBLE
        if (!syncTime.isNullOrEmpty()) {
            findViewById<AppCompatTextView>(R.id.sync_time_tv).text =
                "${getString(R.string.data_sync_time)} $syncTime"
            findViewById<AppCompatTextView>(R.id.sync_time_tv).visibility = View.VISIBLE
        } else {
            findViewById<AppCompatTextView>(R.id.sync_time_tv).visibility = View.GONE
        }
    }

    /**
     * 提交桌台状态
     */
    private fun submitTableStatus(products: List<Product>?) {
        // A second call while one is in flight is logged and dropped.
        if (!submitLock.compareAndSet(0, 1)) {
            AppLogger.getInstance().log(tag, "-重复7001加锁")
            return
        }

        showLoading()
        val tableStatus: TableStatus
        // It reuses the held status, or builds a new one with tableStatusUid, this table's uid and
        // rowVersion 0.
        if (table.tableStatus != null) {
            tableStatus = table.tableStatus
        } else {
            tableStatus = TableStatus()
            tableStatus.uid = tableStatusUid
            tableStatus.tableUid = table.uid
            tableStatus.rowVersion = 0L
        }

        getStatusService().submitTableStatus(tableStatus) { status: Int, msg: String ->
            dismissLoading()
            // The result is ignored if the screen is no longer active. The lock is still released,
            // because set(0) runs on every callback path.
            if (isActive) {
                if (status == 0) {
                    fillOrderData()
                    if (products != null) {
                        UserSession.sellingManager.state.products = products
                    }
                    // On success the shared selling state is filled before the order screen
                    // starts, with the status uid and the host message.
                    ActivityNavigator.startTableOrder(activeActivity, table, tableStatus.uid, null, msg, 0L, true)
                } else {
                    val fragment = WarningDialogFragment.newInstance(msg)
                    fragment.setOnlyConfirm(true)
                    fragment.show(this)
                }
            }
            submitLock.set(0)
        }
    }

    /**
     * 显示警告对话框
     */
    private fun showWarningDialog(msg: String) {
        val fragment = WarningDialogFragment.newInstance(msg)
        fragment.setOnlyConfirm(true)
        // The dialog can't be dismissed by tapping outside, and both confirm and cancel call
        // exitActivity, so each of these warnings ends the screen.
        fragment.setCancelable(false)
        fragment.setCallback(object : BaseDialogFragment.DialogCallback {
            override fun onCancel() {
                exitActivity()
            }

            override fun onDismiss() {}

            override fun onConfirm(data: Intent?) {
                exitActivity()
            }
        })
        fragment.show(this)
    }

    /**
     * 同步桌台数据成功
     */
    private fun onSyncTableDataSuccess() {
        showToastById(R.string.sync_table_data_success)

        // The status is reloaded by its uid when known, otherwise by table uid, and the first row
        // is taken. With no row, the held status and sync time stay as they were.
        val tableStatuses =
            if (table.tableStatus != null) {
                OrderDao.getInstance().query("uid=?", arrayOf(table.tableStatus.uid.toString()))
            } else {
                OrderDao.getInstance().query("tableUid=?", arrayOf(table.uid.toString()))
            }

        if (tableStatuses.isNotEmpty()) {
            table.tableStatus = tableStatuses[0]
            syncTime = table.tableStatus.sysDateTime
            showSyncTime(syncTime)
        }

        // 发送刷新事件
        val refreshEvent = RefreshEvent()
        refreshEvent.type = 54
        BusProvider.getInstance().post(refreshEvent)
    }

    /**
     * 获取并台名称字符串
     * @return 并台名称字符串
     */
    private fun getCombinedTableName(): String? {
        val sb = StringBuilder()
        // Expects an open table: the only caller checks tableStatus first.
        val markNo = table.tableStatus.markNo
        if (!markNo.isNullOrEmpty()) {
            val combineTableStatuses: List<SdkRestaurantTable> = OrderDao.getInstance().queryTablesByMarkNo(markNo)
            if (combineTableStatuses.isNotEmpty()) {
                for (t in combineTableStatuses) {
                    sb.append(t.name).append(",")
                }
                // Names are joined with a trailing comma, which is then cut, so tables A and B
                // give "A,B". No markNo or no matching tables gives null.
                return sb.substring(0, sb.length - 1)
            }
        }
        return null
    }

    /**
     * 检查主机连接是否可用
     * @return 主机连接是否可用
     */
    private fun isNetworkAvailable(): Boolean {
        // Tests the host connection only. When it is down, the warning dialog is shown on
        // activeActivity and false is returned.
        if (!HostConnection.getInstance().isConnected()) {
            val fragment = WarningDialogFragment.newInstance(NetworkUtil.getHostUnavailableMessage())
            fragment.setOnlyConfirm(true)
            fragment.show(activeActivity)
            return false
        }
        return true
    }

    /**
     * 检查桌台可用性
     * @return 桌台是否可用
     */
    private fun checkTableAvailability(): Boolean {
        // createOpenTable returns a Triple from the table, the diner text and the wait-call flag.
        val triple = getBookingService().createOpenTable(
            table,
            findViewById<TextView>(R.id.people_cnt_tv).text.toString(),
            findViewById<CheckBox>(R.id.order_call_cb).isChecked
        )

        // The first value goes to CouponCache and a non-empty third value is shown as a toast. The
        // second value decides which way bookOrUpdateTable goes.
        CouponCache.setOpenTable(triple.first)
        if (!triple.third.isNullOrEmpty()) {
            showToast(triple.third)
        }
        return triple.second
    }

    // 处理活动结果
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            // The remark always updates the local field. For an open table it also goes to the
            // host on a clone.
            42 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val remark = data?.getStringExtra("remark")
                    findViewById<TextView>(R.id.remark_tv).text = remark
                    if (table.tableStatus != null) {
                        showToastById(R.string.modifying_the_notes)
                        val tableStatus = table.tableStatus.clone()
                        tableStatus.remark = remark
                        getBookingService().modifyTableStatus(tag, tableStatus, "备注变更为$remark")
                    }
                }
            }

            // The returned list replaces guiders, and booker_tv shows the first guider's name and
            // job number. An empty list or a first uid of 0 stores null guiders, which clears them
            // on the host.
            41 -> {
                if (resultCode == Activity.RESULT_OK) {
                    guiders = (data?.getSerializableExtra("sdkGuiders") as? MutableList<SdkGuider>)!!
                    if (ListUtil.isNotEmpty(guiders)) {
                        val guider = guiders[0]
                        findViewById<TextView>(R.id.booker_tv).text = "${guider.name} ${guider.jobNumber}"
                    }

                    if (table.tableStatus != null) {
                        showToastById(R.string.modifying_the_table_setup_staff)
                        val tableStatus = table.tableStatus.clone()
                        if (guiders.isNotEmpty() && guiders[0].uid != 0L) {
                            val sdkGuiders = GuiderConverter.toSaleGuiders(guiders)
                            tableStatus.guiders = JsonUtil2.getGson().toJson(sdkGuiders)
                        } else {
                            tableStatus.guiders = null
                        }
                        getBookingService().modifyTableStatus(tag, tableStatus, "开台员修改为${tableStatus.guiders}")
                    }
                }
            }

            // A missing or 0 "sdkCashierUid" clears the booker; otherwise it is written to the
            // status and its name is shown.
            394 -> {
                if (resultCode == Activity.RESULT_OK) {
                    cashierUid = data?.getLongExtra("sdkCashierUid", 0)
                    if (cashierUid != null && cashierUid != 0L) {
                        if (table.tableStatus != null) {
                            table.tableStatus.openTableCashierUid = cashierUid!!
                        }

                        val cashiers = CashierDao.getInstance().query("uid=?", arrayOf(cashierUid.toString()))
                        if (!cashiers.isNullOrEmpty()) {
                            findViewById<TextView>(R.id.booker_tv).text =
                                "${cashiers[0].name} ${cashiers[0].jobNumber}"
                        }
                    } else {
                        findViewById<TextView>(R.id.booker_tv).text = ""
                        cashierUid = 0L
                        table.tableStatus?.openTableCashierUid = 0L
                    }

                    // Unlike the other edits, this sends table.tableStatus itself, which already
                    // holds the new booker before the host answers. The memo embeds the cashier as
                    // JSON, or an empty string when none is found.
                    if (table.tableStatus != null) {
                        showToastById(R.string.modifying_the_table_setup_staff)
                        table.tableStatus.openTableCashierUid = cashierUid!!
                        val cashiers = CashierDao.getInstance().query("uid=?", arrayOf(cashierUid.toString()))
                        getBookingService().modifyTableStatus(
                            tag,
                            table.tableStatus,
                            "开台员修改为${JsonUtil2.getGson().toJson(if (cashiers!!.isNotEmpty()) cashiers[0] else "")}"
                        )
                    }
                }
            }

            // The customer line reads as the name plus the phone number when one exists. For an
            // open table the uid and category go to the host, set to 0 when the customer is
            // cleared.
            27, ActivityNavigator.CUSTOMER_DETAIL_REQUEST_CODE -> {
                if (resultCode == Activity.RESULT_OK) {
                    val selectedCustomer = UserSession.sellingManager.state.sdkCustomer
                    if (selectedCustomer != null) {
                        val customer = StringBuilder(selectedCustomer.name)
                        if (selectedCustomer.tel != null) {
                            customer.append(" ").append(selectedCustomer.tel)
                        }
                        findViewById<TextView>(R.id.customer_tv).text = customer.toString()
                        this.customer = selectedCustomer
                    } else {
                        findViewById<TextView>(R.id.customer_tv).text = ""
                        this.customer = null
                    }

                    if (table.tableStatus != null) {
                        showToast("正在修改会员")
                        val tableStatus = table.tableStatus.clone()
                        tableStatus.customerUid = if (customer != null) customer!!.uid else 0L
                        tableStatus.customerCategoryUid =
                            if (customer != null) customer!!.customerCategoryUid else 0L
                        val memo = if (customer == null) "取消会员"
                        else "会员修改为${customer!!.number}"
                        getBookingService().modifyTableStatus(tag, tableStatus, memo)
                    }
                }
            }

            // An OK result returns RESULT_OK. A "data" value of 2016 sends no extras; otherwise
            // flow mode 1 adds "data"=true. Anything other than OK goes through exitActivity.
            248 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val dataType = data?.getIntExtra("data", -1)
                    if (dataType == 2016) {
                        setResult(Activity.RESULT_OK)
                    } else {
                        if (AppSettings.getTableFlowMode() == 1) {
                            val intent = Intent()
                            intent.putExtra("data", true)
                            setResult(Activity.RESULT_OK, intent)
                        } else {
                            setResult(Activity.RESULT_OK)
                        }
                    }
                    finish()
                } else {
                    exitActivity()
                }
            }

            264 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val number = data.getIntExtra("number", 0)
                    // Posting to the main handler runs the handling after onActivityResult
                    // returns, not during it.
                    ManagerApp.getInstance().mainHandler.post {
                        handlePeopleCountResult(number, data)
                    }
                }
            }

            // This submits whatever the result code is.
            273 -> submitTableStatus(null)

            383 -> {
                if (resultCode == Activity.RESULT_OK) {
                    if (AppSettings.getTableFlowMode() == 1) {
                        val intent = Intent()
                        intent.putExtra("data", true)
                        setResult(Activity.RESULT_OK, intent)
                    } else {
                        setResult(Activity.RESULT_OK)
                    }
                    finish()
                }
            }
        }
    }

    // 处理点击
    override fun onClick(v: View?) {
        // Rapid repeat clicks are dropped before any branch runs.
        if (ClickUtil.isFastClick()) return

        when (v?.id) {
            R.id.booker_ll -> {
                val sdkCashierUid = cashierUid ?: 0L
                // The current booker, or 0 when there is none, is passed to the cashier picker.
                ActivityNavigator.goToCashierSelect(this, sdkCashierUid)
            }

            R.id.customer_ll -> openCustomerDetail()
            R.id.order_call_ll -> Logger.log(logTag, " ==订单等叫")
            R.id.order_remark_ll -> ActivityNavigator.openRemark(
                this,
                findViewById<TextView>(R.id.remark_tv).text.toString(),
                12
            )

            // With no pending flag set, a successful book or split just returns to the caller.
            R.id.book_btn -> submitBooking()
            R.id.book_order_btn -> {
                if (ListUtil.isNotEmpty(guiders)) {
                    UserSession.sellingManager.state.sdkGuider = guiders[0]
                }
                // The guider and booker are stored in the shared state before validateAndBook,
                // which goes on to ordering after a successful open.
                UserSession.sellingManager.state.openTableCashierUid = cashierUid ?: 0L
                validateAndBook()
            }

            R.id.revoke_btn -> revokeCombinedTable()
            R.id.take_order_btn -> {
                // Only shown for open tables; it checks the host and then goes to ordering through
                // bookOrUpdateTable.
                if (!isNetworkAvailable()) return
                if (ListUtil.isNotEmpty(guiders)) {
                    UserSession.sellingManager.state.sdkGuider = guiders[0]
                }
                bookOrUpdateTable()
            }

            // Target 0 only updates the count, or sends it to the host for an open table.
            R.id.people_cnt_tv -> showPeopleCountInput(0)
            R.id.order_call_iv -> showToastById(R.string.only_applies_to_the_first_order)
            R.id.refresh_btn -> {
                showLoadingById(R.string.sync_host_table_data_ing)
                // The host answers as action 6001.
                getBookingService().syncTableData(tag, table.uid)
            }

            R.id.scanning_code_order_btn -> {
                // A table linked to others by markNo can't use scan ordering.
                if (table.tableStatus != null && !table.tableStatus.markNo.isNullOrEmpty()) {
                    showToastById(R.string.combined_table_not_support_scanning_order)
                    return
                }
                fillOrderData()
                ActivityNavigator.startScanOrder(activeActivity, table)
            }

            R.id.table_image_ll -> {
                val images = table.tableImage
                if (images.isNullOrEmpty()) {
                    WarningDialogFragment.newInstance(R.string.table_has_not_table_image).show(this)
                    return
                }
                // The table's single image is wrapped in a list for the preview.
                ActivityNavigator.openImagePreview(this, arrayListOf(images))
            }
        }
    }

    // 初始化视图
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The bus is registered before any request is sent, so host and HTTP answers reach the
        // subscribers below.
        registerBus()
        setContentView(R.layout.activity_chinese_food_table_book)

        table = intent.getSerializableExtra("argu_table") as SdkRestaurantTable
        syncTime = intent.getStringExtra("argu_sync_time")
        tablePosition = intent.getIntExtra("argu_table_position", 0)
        tableType = intent.getIntExtra("argu_table_type", 0)
        // An unopened table gets a generated uid here, which becomes the uid of the status that
        // openTable creates.
        tableStatusUid =
            if (table.tableStatus != null) table.tableStatus.uid
            else NumberUtil2.generateUid()
        splitTableUid = NumberUtil2.generateUid()

        // initViews runs before loadBookerAndGuider and before the direct-open block, and that
        // block then overwrites the booker and diner count.
        initViews()
        loadBookerAndGuider()

        // Direct open applies only to unopened tables. It fills the diner count from
        // seatingQuantity, or "0", which is not empty and so passes the check. Mode 1 then splits;
        // other modes book and continue to ordering.
        if (AppSettings.isDirectOpenTable()) {
            // 直接开台
            if (table.tableStatus == null) {
                cashierUid = UserSession.cashierData.loginCashier.uid
                findViewById<TextView>(R.id.people_cnt_tv).text =
                    if (table.seatingQuantity == null) "0"
                    else "${table.seatingQuantity}"

                if (tableType == 1) {
                    submitBooking()
                } else {
                    validateAndBook()
                }
            }
        }
    }

    // 销毁视图
    override fun onDestroy() {
        // Clears the shared customer so it does not carry over to the next screen.
        UserSession.sellingManager.state.sdkCustomer = null
        super.onDestroy()
    }

    // ==================== 事件处理 ====================

    @Subscribe
    fun onHttpResponse(httpResponse: ApiRespondData<*>) {
        val respondTag = httpResponse.tag
        // Only tags this screen registered are handled.
        if (requestTags.contains(respondTag)) {
            if (httpResponse.isSuccess) {
                // A non-empty raw body is needed. A result that is not an SdkCustomer posts status
                // 2 with a "no customers" message; a customer is kept and posts status 1.
                if (respondTag.contains("customerGet")) {
                    if (!httpResponse.raw.isNullOrEmpty()) {
                        val sdkCustomer = httpResponse.result as? SdkCustomer
                        if (sdkCustomer == null) {
                            val loadingEvent = LoadingEvent()
                            loadingEvent.tag = respondTag
                            loadingEvent.status = 2
                            loadingEvent.type = 0
                            loadingEvent.msg = getString(R.string.search_no_customers)
                            BusProvider.getInstance().post(loadingEvent)
                        } else {
                            customer = sdkCustomer
                            val loadingEvent = LoadingEvent()
                            loadingEvent.tag = respondTag
                            loadingEvent.status = 1
                            loadingEvent.type = 0
                            loadingEvent.msg = getString(R.string.membership_inquiry_successful)
                            BusProvider.getInstance().post(loadingEvent)
                        }
                    }
                }
            } else {
                if (respondTag.contains("customerGet")) {
                    // Without a network error, the server's error text goes out as status 2. A
                    // network error closes the dialog and shows the network warning if the screen
                    // is still active.
                    if (httpResponse.volleyError == null) {
                        val loadingEvent = LoadingEvent()
                        loadingEvent.tag = respondTag
                        loadingEvent.status = 2
                        loadingEvent.type = 0
                        loadingEvent.msg = httpResponse.allErrorMessage
                        BusProvider.getInstance().post(loadingEvent)
                    } else {
                        loadingDialog.dismissAllowingStateLoss()
                        if (isActive) {
                            NetWarningDialogFragment.newInstance().show(this)
                        }
                    }
                }
            }
        }
    }

    @Subscribe
    fun onLoadingEvent(loadingEvent: LoadingEvent) {
        if (loadingEvent.tag == tag + "customerGet") {
            // Only callBackCode 1 for this screen's lookup tag shows the customer and copies it
            // into the shared state.
            if (loadingEvent.callBackCode == 1) {
                if (customer != null) {
                    val customerInfo = StringBuilder(customer!!.name)
                    if (customer!!.tel != null) {
                        customerInfo.append(" ").append(customer!!.tel)
                    }
                    findViewById<TextView>(R.id.customer_tv).text = customerInfo.toString()
                    UserSession.sellingManager.state.sdkCustomer = customer
                }
            }
        }
    }

    @Subscribe
    fun onPendingOrderNotifyEvent(event: PendingOrderNotifyEvent) {
        Logger.log("开台页面onPendingOrderNotifyEvent")
        // Handling always runs on the UI thread because it touches views; runOnUiThread runs at
        // once when already there.
        runOnUiThread {
            handlePendingOrderNotify(event)
        }
    }

    // 焦点处理
    override fun onFirstWindowFocus(): Boolean {
        // For an open table outside split mode, it fills diners, a positive seat fee (6.00 for 2
        // diners shows 12.00), the remark and a customer lookup from the held status.
        if (tableType != 1 && table.tableStatus != null) {
            findViewById<TextView>(R.id.people_cnt_tv).text = "${table.tableStatus.peopleCount}"

            if (table.seatingFee != null && table.seatingFee.compareTo(BigDecimal.ZERO) > 0) {
                findViewById<TextView>(R.id.seat_fee_tv).text =
                    NumberUtil2.formatAmount(table.seatingFee.multiply(BigDecimal(table.tableStatus.peopleCount)))
                if (!table.areaSeatingFeeName.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.seat_fee_name_tv).text = table.areaSeatingFeeName
                }
            }

            // A customerUid of 0 means no customer, so no lookup is made.
            if (table.tableStatus.customerUid != 0L) {
                requestCustomerInfo(table.tableStatus.customerUid)
            }

            if (table.tableStatus.remark != null) {
                findViewById<TextView>(R.id.remark_tv).text = table.tableStatus.remark
            }
        }

        return super.onFirstWindowFocus()
    }

    override fun exitActivity() {
        // With a booking pending and a status present, it returns RESULT_OK and finishes instead
        // of using the base exit.
        if (isBookingPending && table.tableStatus != null) {
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            super.exitActivity()
        }
    }

    // 懒加载访问
    private fun getBookingService(): HostDataClient = bookingServiceLazy.value
    private fun getStatusService(): TableStatusService = statusServiceLazy.value

    companion object
}
