/*
 * Renders restaurant tables as RecyclerView cells, each showing its name, status label, colours,
 * up to two info lines, an amount, a selection tick and a service-bell count. Binding runs from
 * onBindViewHolder into TableViewHolder.bind, which calls setShowInfo, setTableStatus,
 * setTableCheck, setAmount and setServiceBell on the same recycled item view. Because views are
 * reused, each helper first resets or overwrites every view it touches. The fields mode,
 * displaySettings and selectedTables are shared by every row. setMode refreshes all rows itself,
 * but after setDisplaySettings or setSelectedTables the caller must trigger a rebind. Amounts are
 * read from the DAOs and HostDataClient during binding, on whatever thread binds the rows.
 */
package cn.valririo.www.android_phone_pos.activity.evvoVel.adapter

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.repo.CustomerCategoryDao
import app.config.CurrencyConfig
import app.ui.ResourceUtil

import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.hostclient.objects.DishesStatus
import cn.valririo.www.hostclient.objects.TableDishesStatus
import cn.valririo.www.hostclient.objects.TableInStatus
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.StringUtil
import cn.valririo.www.vo.SdkRestaurantTable

import dao.PendingOrderDao
import dao.PendingPaymentDao

import cn.valririo.www.util.JsonUtil2

import host.HostDataClient

import evvovel.TableInfoField
import evvovel.TableOperationMode

import java.math.BigDecimal

/**
 * Adapter positions index straight into tables, so getItemCount, onBindViewHolder and the click
 * position all refer to this list.
 */
class EvvoVelTableAdapter(
    private var tables: List<SdkRestaurantTable>,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Starts as Normal. It decides whether the tick and lock views appear, and whether
     * isTableSelected matches tables that have no status.
     */
    private var mode: TableOperationMode = TableOperationMode.Normal
    /**
     * Null means no optional info lines are shown. Entries are compared against
     * TableInfoField.value strings.
     */
    private var displaySettings: List<String>? = null
    /**
     * Null means row clicks are ignored.
     */
    private var itemClickListener: OnItemClickListener? = null
    /**
     * Null or empty means no row is ticked. Entries are matched by uid in isTableSelected, not by
     * identity.
     */
    private var selectedTables: List<SdkRestaurantTable>? = null
    /**
     * Created lazily on the first setAmount call that needs a group paid amount. Rows without a
     * combined or to-be-cleared status never create it.
     */
    private val calcService by lazy { HostDataClient() }

    fun setItemClickListener(itemClickListener: OnItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    /**
     * No notifyDataSetChanged here, so ticks change only when rows are next rebound.
     */
    fun setSelectedTables(selectTable: List<SdkRestaurantTable>) {
        this.selectedTables = selectTable
    }

    /**
     * Only TableViewHolder rows are bound. The click lambda reports the position this row was
     * bound with, which indexes into tables.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TableViewHolder) {
            holder.bind(tables[position])
            holder.itemView.setOnClickListener {
                itemClickListener?.onItemClick(position = position)
            }
        }
    }

    /**
     * Every row uses the same layout whatever the viewType, so all rows are TableViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.adapter_chinese_food_table, parent, false)
        return TableViewHolder(itemView)
    }

    /**
     * Rebinds every row, because mode changes tick visibility, the lock view and the selection
     * rule.
     */
    fun setMode(mode: TableOperationMode) {
        this.mode = mode
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return tables.size
    }

    fun setDisplaySettings(setting: List<String>) {
        this.displaySettings = setting
    }

    /**
     * 判断附加信息中是否已打印预结单
     */
    private fun isPrintPreOrderTicket(additionalInfo: String?): Boolean {
        // A null or empty string returns false before any parsing happens.
        if (additionalInfo.isNullOrEmpty()) {
            return false
        }

        // Gson parses the string into TableStatusAdditionalInfo. A malformed JSON string throws
        // out of this call and, through it, out of bind.
        val additionalInfoObj = JsonUtil2.getGson().fromJson(additionalInfo, TableStatus.TableStatusAdditionalInfo::class.java)
        return additionalInfoObj.isPrintPreOrderTicket
    }

    /**
     * Builds a new drawable on each call, so recycled rows never share one mutable background. The
     * Normal and else branches both get the light stroke and normal fill. Paid and PartialPaid
     * share the paid fill.
     */
    private fun getTableBackground(tableInStatus: TableInStatus, preTicketStatus: Boolean): GradientDrawable {
        val shape = GradientDrawable().apply {
            setShape(GradientDrawable.RECTANGLE)
            cornerRadius = ResourceUtil.dp2px(2.0f)
        }

        when (tableInStatus) {
            // 空闲
            TableInStatus.Normal -> {
                shape.apply {
                    val strokeColor = ResourceUtil.getColor(R.color.mainColorLight2)
                    setStroke(ResourceUtil.dp2px(1.0f).toInt(), strokeColor)
                    setColor(ResourceUtil.getColor(R.color.evvoVelTableItemNormal))
                }
            }

            // 留座
            TableInStatus.BookedUp -> {
                shape.apply {
                    setColor(ResourceUtil.getColor(R.color.evvoVelTableItemBookedUp))
                }
            }

            // 点单
            TableInStatus.Ordered -> {
                // preTicketStatus is true only when setTableStatus found a printed pre-order
                // ticket while in its Ordered branch.
                if (preTicketStatus) {
                    shape.apply {
                        setColor(ResourceUtil.getColor(R.color.evvoVelTableItemPreOrder))
                    }
                } else {
                    shape.apply {
                        setColor(ResourceUtil.getColor(R.color.evvoVelTableItemOrdered))
                    }
                }
            }

            // 已结账
            TableInStatus.Paid -> {
                shape.apply {
                    setColor(ResourceUtil.getColor(R.color.evvoVelTableItemPaid))
                }
            }

            TableInStatus.PartialPaid -> {
                shape.apply {
                    setColor(ResourceUtil.getColor(R.color.evvoVelTableItemPaid))
                }
            }

            // LocalPaid and ToBeCleared share a grey stroke and the to-be-cleared fill, matching
            // the grey text that setTableStatus sets for them.
            TableInStatus.LocalPaid, TableInStatus.ToBeCleared-> {
                // 灰框-待清枱
                shape.apply {
                    val strokeColor = ResourceUtil.getColor(R.color.gray05)
                    setStroke(ResourceUtil.dp2px(1.0f).toInt(), strokeColor)
                    setColor(ResourceUtil.getColor(R.color.evvoVelTableItemToBeCleared))
                }
            }

            else -> {
                shape.apply {
                    val strokeColor = ResourceUtil.getColor(R.color.mainColorLight2)
                    setStroke(ResourceUtil.dp2px(1.0f).toInt(), strokeColor)
                    setColor(ResourceUtil.getColor(R.color.evvoVelTableItemNormal))
                }
            }
        }
        return shape
    }

    /**
     * Matches a table on uid first. If both sides carry a tableStatus, the status uids must also
     * match, so table uid 5 with status 9 is not ticked by a selected entry uid 5 with status 10.
     * If either side lacks a status, the uid match counts only in TableSelect mode.
     */
    private fun isTableSelected(table: SdkRestaurantTable): Boolean {
        if (ListUtil.isNotEmpty(selectedTables)) {
            selectedTables?.forEach { _table ->
                if (table.uid == _table.uid) {
                    if (table.tableStatus != null && _table.tableStatus != null) {
                        if (table.tableStatus.uid == _table.tableStatus.uid) {
                            return true
                        }
                    } else if (mode == TableOperationMode.TableSelect) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Shows the badge only when the dishes status is ServeOfFood. Otherwise the badge is hidden,
     * which also clears a badge left over from a recycled row.
     */
    private fun setServedStatus(servedStatusTv: TextView, tableDishesStatus: TableDishesStatus?) {
        if (tableDishesStatus == null || tableDishesStatus.dishesStatus != DishesStatus.ServeOfFood) {
            servedStatusTv.setVisibility(View.GONE)
            return
        }

        // The pill shape (20dp radius, paid colour) is built in the first apply and attached as
        // the badge background in the second.
        GradientDrawable().apply {
            setShape(GradientDrawable.RECTANGLE)
            cornerRadius = ResourceUtil.dp2px(20.0f)
            setColor(ResourceUtil.getColor(R.color.evvoVelTableItemPaid))
        }.apply {
            servedStatusTv.setBackground(this)
        }
        servedStatusTv.setVisibility(View.VISIBLE)
    }

    /**
     * The tick view shows only in ExchangeTable, CombineTable and TableSelect modes. Its activated
     * state follows the selection so that state-based styling can react to it.
     */
    private fun setTableCheck(tableCheckIv: ImageView, restaurantTable: SdkRestaurantTable) {
        val tableOperationMode = mode

        if (tableOperationMode == TableOperationMode.ExchangeTable
            || tableOperationMode == TableOperationMode.CombineTable
            || tableOperationMode == TableOperationMode.TableSelect) {
            tableCheckIv.setVisibility(View.VISIBLE)
            if (isTableSelected(restaurantTable)) {
                tableCheckIv.setImageResource(R.drawable.ic_tick_gray)
                tableCheckIv.setActivated(true)
            } else {
                // The transparent image keeps the tick area visible but empty for unselected
                // tables.
                tableCheckIv.setImageResource(R.drawable.transparent_bg)
                tableCheckIv.setActivated(false)
            }
        } else {
            tableCheckIv.setVisibility(View.GONE)
        }
    }

    private fun setServiceBell(table: SdkRestaurantTable, serviceBellLl: LinearLayout, serviceBellCntTv: TextView) {
        // The badge count is the number of service-bell entries. Null and empty lists both hide
        // it.
        if (table.serviceBells.isNullOrEmpty()) {
            serviceBellLl.setVisibility(View.GONE)
        } else {
            serviceBellLl.setVisibility(View.VISIBLE)
            serviceBellCntTv.setText(table.serviceBells.size.toString())
        }
    }

    /**
     * Fills two text slots in a fixed order: book time, people count, served quantity, customer
     * level. Each field takes slot 1 if it is still hidden, otherwise slot 2. With book time,
     * people count and customer level all enabled, time lands in slot 1, people in slot 2, and the
     * level then writes over slot 2. Everything is reset first because the views are recycled.
     */
    private fun setShowInfo(table: SdkRestaurantTable, tableStatus: TableStatus?, showInfo1Tv: TextView, showInfo2Tv: TextView) {
        showInfo1Tv.setText("")
        showInfo2Tv.setText("")
        showInfo1Tv.setVisibility(View.GONE)
        showInfo2Tv.setVisibility(View.GONE)
        showInfo1Tv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        showInfo2Tv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)

        // Elapsed minutes are counted from createdDateTime and shown only for tables whose status
        // exists and is not Normal.
        if (displaySettings?.contains(TableInfoField.TableBookTime.value) == true && tableStatus != null && tableStatus.status != TableInStatus.Normal) {
            showInfo1Tv.setVisibility(View.VISIBLE)
            val createdTime = DateUtil2.getElapsedMinutes(tableStatus.createdDateTime)
            showInfo1Tv.setText("${createdTime}分钟")
        }

        if (displaySettings?.contains(TableInfoField.PeopleCnt.value) == true) {
            val peopleCntInfo = StringBuilder()
            val peopleQuantityUnit = ResourceUtil.getString(R.string.people_quantity_unit)

            // With a status, the text is "people<unit>/seats<unit>", for example 3 people at a
            // 6-seat table gives 3<unit>/6<unit>. The seat part is left out when seatingQuantity
            // is null or not above zero.
            if (tableStatus != null) {
                peopleCntInfo.append(tableStatus.peopleCount.toString()+ peopleQuantityUnit)
                if (table.seatingQuantity != null && table.seatingQuantity.toInt() > 0) {
                    peopleCntInfo.append("/"+table.seatingQuantity.toString()+peopleQuantityUnit)
                }
            } else {
                // Without a status, only an appointment contributes: its people count, plus seats
                // when positive, or just the seat count when the appointment has zero people. With
                // no appointment the text stays empty.
                if (table.appointmentTableStatus != null) {
                    if (table.appointmentTableStatus.numberOfPeople > 0) {
                        peopleCntInfo.append(table.appointmentTableStatus.numberOfPeople.toString()+peopleQuantityUnit)
                        if (table.seatingQuantity != null && table.seatingQuantity.toInt() > 0) {
                            peopleCntInfo.append("/" + table.seatingQuantity.toString() + peopleQuantityUnit)
                        }
                    } else {
                        if (table.seatingQuantity != null && table.seatingQuantity.toInt() > 0) {
                            peopleCntInfo.append(table.seatingQuantity.toString()+peopleQuantityUnit)
                        }
                    }
                }
            }

            // The slot is made visible even when peopleCntInfo is empty, so an empty people field
            // still takes up a slot.
            if (showInfo1Tv.visibility == View.GONE) {
                showInfo1Tv.setText(peopleCntInfo.toString())
                showInfo1Tv.visibility = View.VISIBLE
            } else {
                showInfo2Tv.setText(peopleCntInfo.toString())
                showInfo2Tv.visibility = View.VISIBLE
            }
        }

        if (displaySettings?.contains(TableInfoField.ServedQty.value) == true) {
            val statusText = StringBuilder()
            // A missing tableDishesStatus or dishedTotalQty counts as zero, which leaves the text
            // empty.
            val dishesMaxQty = table.tableDishesStatus?.dishedTotalQty ?: BigDecimal.ZERO

            if (dishesMaxQty.compareTo(BigDecimal.ZERO) > 0) {
                // Reaching here needs a total above zero, which in turn needs tableDishesStatus to
                // be non-null. Served 2 of 5 gives the served label followed by 2/5.
                statusText.append(ResourceUtil.getString(R.string.served)+NumberUtil2.formatNumber(table.tableDishesStatus.dishedServedQty)+"/"+NumberUtil2.formatNumber(dishesMaxQty))
            }

            // Like the people field, this slot becomes visible even when the served text is empty.
            if (showInfo1Tv.visibility == View.GONE) {
                showInfo1Tv.setText(statusText.toString())
                showInfo1Tv.visibility = View.VISIBLE
            } else {
                showInfo2Tv.setText(statusText.toString())
                showInfo2Tv.visibility = View.VISIBLE
            }
        }

        // The level name comes from the first CustomerCategoryDao row whose uid equals the
        // status's customerCategoryUid. Tables without a status get an empty name.
        if (displaySettings?.contains(TableInfoField.CustomerLevel.value) == true) {
            var isLighting = false
            val categoryInfo = StringBuilder()
            if (tableStatus != null) {
                val categoryList = CustomerCategoryDao.getInstance().query("uid=?", arrayOf(tableStatus.customerCategoryUid.toString()))
                if (categoryList.isNotEmpty()) {
                    categoryInfo.append(categoryList[0].name)
                }
                // LocalPaid and ToBeCleared tables get the grey level icon, matching their grey
                // text colours.
                if (tableStatus.status == TableInStatus.LocalPaid || tableStatus.status == TableInStatus.ToBeCleared) {
                    isLighting = true
                }
            }

            // 已结账待清枱的桌台显示灰色等级图标
            if (showInfo1Tv.visibility == View.GONE) {
                showInfo1Tv.setText(categoryInfo.toString())
                // Unlike the earlier fields, the slot is shown only when a name was found. The
                // icon is still set on the hidden view.
                showInfo1Tv.setVisibility(if (StringUtil.isNotEmpty(categoryInfo.toString())) View.VISIBLE else View.GONE)
                val checkIcon = if (isLighting) R.drawable.icon_customer_level_gray02 else R.drawable.icon_customer_level
                showInfo1Tv.setCompoundDrawablesRelativeWithIntrinsicBounds(checkIcon, 0, 0, 0)
            } else {
                showInfo2Tv.setText(categoryInfo.toString())
                showInfo2Tv.setVisibility(if (StringUtil.isNotEmpty(categoryInfo.toString())) View.VISIBLE else View.GONE)
                val checkIcon = if (isLighting) R.drawable.icon_customer_level_gray02 else R.drawable.icon_customer_level
                showInfo2Tv.setCompoundDrawablesRelativeWithIntrinsicBounds(checkIcon, 0, 0, 0)
            }
        }
    }

    /**
     * An UrgentProduction dishes status overrides the status colouring for any tableInStatus,
     * including idle tables that have no status, because bind passes tableDishesStatus in both
     * cases. Otherwise each status sets its text colours, divider, label and background through
     * getTableBackground. setServedStatus runs first in both paths.
     */
    private fun setTableStatus(tableDishesStatus: TableDishesStatus?, itemView: View, tableInStatus: TableInStatus, additionalInfo: String?) {
        setServedStatus(itemView.findViewById(R.id.served_status_tv), tableDishesStatus)

        if (tableDishesStatus != null && tableDishesStatus.dishesStatus == DishesStatus.UrgentProduction) {
            itemView.findViewById<TextView>(R.id.table_name_tv).setTextColor(ResourceUtil.getColor(R.color.white))
            itemView.findViewById<TextView>(R.id.show_info_1_tv).setTextColor(ResourceUtil.getColor(R.color.white))
            itemView.findViewById<TextView>(R.id.show_info_2_tv).setTextColor(ResourceUtil.getColor(R.color.white))
            itemView.findViewById<TextView>(R.id.table_status_tv).setTextColor(ResourceUtil.getColor(R.color.white))
            itemView.findViewById<TextView>(R.id.total_amount_tv).setTextColor(ResourceUtil.getColor(R.color.white))
            itemView.findViewById<View>(R.id.table_dv).setBackgroundColor(ResourceUtil.getColor(R.color.evvoVelTableItemWhiteDv))
            itemView.findViewById<TextView>(R.id.table_status_tv).setText(ResourceUtil.getString(R.string.urgent_production))

            val shape = GradientDrawable().apply {
                setShape(GradientDrawable.RECTANGLE)
                cornerRadius = ResourceUtil.dp2px(2.0f)
            }

            // In the urgent path a printed pre-order ticket is checked whatever the table status.
            // It replaces both the urgent fill and the urgent label.
            val preTicketStatus = isPrintPreOrderTicket(additionalInfo)
            if (preTicketStatus) {
                shape.setColor(ResourceUtil.getColor(R.color.evvoVelTableItemPreOrder))
                itemView.findViewById<TextView>(R.id.table_status_tv).setText(ResourceUtil.getString(R.string.chinese_food_table_status_pre_settlement))
            } else {
                shape.setColor(ResourceUtil.getColor(R.color.evvoVelDishesUrgentProduction))
            }

            itemView.setBackground(shape)
        } else {
            // Stays false except in the Ordered branch, so only Ordered tables can get the
            // pre-order fill from getTableBackground.
            var preTicketStatus = false
            when (tableInStatus) {
                // 空闲
                TableInStatus.Normal -> {
                    itemView.findViewById<TextView>(R.id.table_name_tv).setTextColor(ResourceUtil.getColor(R.color.gray02))
                    itemView.findViewById<TextView>(R.id.show_info_1_tv).setTextColor(ResourceUtil.getColor(R.color.gray02))
                    itemView.findViewById<TextView>(R.id.show_info_2_tv).setTextColor(ResourceUtil.getColor(R.color.gray02))
                    itemView.findViewById<TextView>(R.id.table_status_tv).setTextColor(ResourceUtil.getColor(R.color.mainColor))
                    itemView.findViewById<TextView>(R.id.total_amount_tv).setTextColor(ResourceUtil.getColor(R.color.white))
                    itemView.findViewById<View>(R.id.table_dv).setBackgroundColor(ResourceUtil.getColor(R.color.evvoVelTableItemBlueDv))
                    itemView.findViewById<TextView>(R.id.table_status_tv).setText(ResourceUtil.getString(R.string.chinese_food_table_status_leisure))
                }

                // 留座
                TableInStatus.BookedUp -> {
                    itemView.findViewById<TextView>(R.id.table_name_tv).setTextColor(ResourceUtil.getColor(R.color.white))
                    itemView.findViewById<TextView>(R.id.show_info_1_tv).setTextColor(ResourceUtil.getColor(R.color.white))
                    itemView.findViewById<TextView>(R.id.show_info_2_tv).setTextColor(ResourceUtil.getColor(R.color.white))
                    itemView.findViewById<TextView>(R.id.table_status_tv).setTextColor(ResourceUtil.getColor(R.color.white))
                    itemView.findViewById<TextView>(R.id.total_amount_tv).setTextColor(ResourceUtil.getColor(R.color.white))
                    itemView.findViewById<View>(R.id.table_dv).setBackgroundColor(ResourceUtil.getColor(R.color.evvoVelTableItemWhiteDv))
                    itemView.findViewById<TextView>(R.id.table_status_tv).setText(ResourceUtil.getString(R.string.chinese_food_table_status_not_order))
                }

                // 点单
                TableInStatus.Ordered -> {
                    itemView.findViewById<TextView>(R.id.table_name_tv).setTextColor(ResourceUtil.getColor(R.color.white))
                    itemView.findViewById<TextView>(R.id.show_info_1_tv).setTextColor(ResourceUtil.getColor(R.color.white))
                    itemView.findViewById<TextView>(R.id.show_info_2_tv).setTextColor(ResourceUtil.getColor(R.color.white))
                    itemView.findViewById<TextView>(R.id.table_status_tv).setTextColor(ResourceUtil.getColor(R.color.white))
                    itemView.findViewById<TextView>(R.id.total_amount_tv).setTextColor(ResourceUtil.getColor(R.color.white))
                    itemView.findViewById<View>(R.id.table_dv).setBackgroundColor(ResourceUtil.getColor(R.color.evvoVelTableItemWhiteDv))

                    preTicketStatus = isPrintPreOrderTicket(additionalInfo)
                    if (preTicketStatus) {
                        itemView.findViewById<TextView>(R.id.table_status_tv)
                            .setText(ResourceUtil.getString(R.string.chinese_food_table_status_pre_settlement))
                    } else {
                        itemView.findViewById<TextView>(R.id.table_status_tv)
                            .setText(ResourceUtil.getString(R.string.chinese_food_table_status_ordered))
                    }
                }

                // 已结账
                TableInStatus.Paid -> {
                    itemView.findViewById<TextView>(R.id.table_name_tv).setTextColor(ResourceUtil.getColor(R.color.white))
                    itemView.findViewById<TextView>(R.id.show_info_1_tv).setTextColor(ResourceUtil.getColor(R.color.white))
                    itemView.findViewById<TextView>(R.id.show_info_2_tv).setTextColor(ResourceUtil.getColor(R.color.white))
                    itemView.findViewById<TextView>(R.id.table_status_tv).setTextColor(ResourceUtil.getColor(R.color.white))
                    itemView.findViewById<TextView>(R.id.total_amount_tv).setTextColor(ResourceUtil.getColor(R.color.white))
                    itemView.findViewById<View>(R.id.table_dv).setBackgroundColor(ResourceUtil.getColor(R.color.evvoVelTableItemWhiteDv))
                    itemView.findViewById<TextView>(R.id.table_status_tv).setText(ResourceUtil.getString(R.string.chinese_food_table_status_paid))
                }

                TableInStatus.PartialPaid -> {
                    itemView.findViewById<TextView>(R.id.table_name_tv).setTextColor(ResourceUtil.getColor(R.color.white))
                    itemView.findViewById<TextView>(R.id.show_info_1_tv).setTextColor(ResourceUtil.getColor(R.color.white))
                    itemView.findViewById<TextView>(R.id.show_info_2_tv).setTextColor(ResourceUtil.getColor(R.color.white))
                    itemView.findViewById<TextView>(R.id.table_status_tv).setTextColor(ResourceUtil.getColor(R.color.white))
                    itemView.findViewById<TextView>(R.id.total_amount_tv).setTextColor(ResourceUtil.getColor(R.color.white))
                    itemView.findViewById<View>(R.id.table_dv).setBackgroundColor(ResourceUtil.getColor(R.color.evvoVelTableItemWhiteDv))
                    itemView.findViewById<TextView>(R.id.table_status_tv).setText(ResourceUtil.getString(R.string.chinese_food_table_status_partial_paid))
                }

                // LocalPaid and ToBeCleared render the same: grey texts, grey divider and the
                // to-be-cleared label.
                TableInStatus.LocalPaid, TableInStatus.ToBeCleared-> {
                    itemView.findViewById<TextView>(R.id.table_name_tv).setTextColor(ResourceUtil.getColor(R.color.gray02))
                    itemView.findViewById<TextView>(R.id.show_info_1_tv).setTextColor(ResourceUtil.getColor(R.color.gray02))
                    itemView.findViewById<TextView>(R.id.show_info_2_tv).setTextColor(ResourceUtil.getColor(R.color.gray02))
                    itemView.findViewById<TextView>(R.id.table_status_tv).setTextColor(ResourceUtil.getColor(R.color.gray02))
                    itemView.findViewById<TextView>(R.id.total_amount_tv).setTextColor(ResourceUtil.getColor(R.color.gray02))
                    itemView.findViewById<View>(R.id.table_dv).setBackgroundColor(ResourceUtil.getColor(R.color.evvoVelTableItemGrayDv))
                    itemView.findViewById<TextView>(R.id.table_status_tv).setText(ResourceUtil.getString(R.string.chinese_food_table_status_tobecleared))
                }

                else -> {
                    // Shows the same idle label as Normal, but the amount text is mainColor here
                    // rather than white.
                    itemView.findViewById<TextView>(R.id.table_name_tv).setTextColor(ResourceUtil.getColor(R.color.gray02))
                    itemView.findViewById<TextView>(R.id.show_info_1_tv).setTextColor(ResourceUtil.getColor(R.color.gray02))
                    itemView.findViewById<TextView>(R.id.show_info_2_tv).setTextColor(ResourceUtil.getColor(R.color.gray02))
                    itemView.findViewById<TextView>(R.id.table_status_tv).setTextColor(ResourceUtil.getColor(R.color.mainColor))
                    itemView.findViewById<TextView>(R.id.total_amount_tv).setTextColor(ResourceUtil.getColor(R.color.mainColor))
                    itemView.findViewById<View>(R.id.table_dv).setBackgroundColor(ResourceUtil.getColor(R.color.evvoVelTableItemBlueDv))
                    itemView.findViewById<TextView>(R.id.table_status_tv).setText(ResourceUtil.getString(R.string.chinese_food_table_status_leisure))
                }
            }

            val shape = getTableBackground(tableInStatus, preTicketStatus)
            itemView.setBackground(shape)
        }

    }

    /**
     * Combined tables sum across members. Paid = the group paid amount from the host plus payments
     * recorded on Paid members. Unpaid = totals of Ordered members plus any shortfall on Paid
     * members. For example, host 0, an Ordered member of 80, and a Paid member of 100 with 60 paid
     * give paid 60, unpaid 120, total 180. Members with a non-positive pendingOrderUid or another
     * status are skipped.
     */
    private fun setAmount(totalAmountTv: TextView, unPaidAmountTv: TextView, tableStatus: TableStatus) {
        // Hidden first because only the combined-table branch below can show the unpaid line on a
        // recycled view.
        unPaidAmountTv.setVisibility(View.GONE)
        // 并台
        if (ListUtil.isNotEmpty(tableStatus.groupTableStatuses)) {
            var paidAmount = calcService.getGroupPaidAmount(tableStatus.groupUid)
            var unPaidAmount = BigDecimal.ZERO
            val unFinishedUids = ArrayList<Long>()
            val paidUids = ArrayList<Long>()
            for (groupTableStatus in tableStatus.groupTableStatuses) {
                if (groupTableStatus.pendingOrderUid > 0 && groupTableStatus.status == TableInStatus.Ordered) {
                    unFinishedUids.add(groupTableStatus.pendingOrderUid)
                } else if (groupTableStatus.pendingOrderUid > 0 && groupTableStatus.status == TableInStatus.Paid) {
                    paidUids.add(groupTableStatus.pendingOrderUid)
                }
            }

            if (unFinishedUids.isNotEmpty()) {
                unPaidAmount = PendingOrderDao.getInstance().sumTotalAmount(unFinishedUids)
            }

            if (paidUids.isNotEmpty()) {
                val paidAll = PendingOrderDao.getInstance().sumTotalAmount(paidUids)
                val paidOk = PendingPaymentDao.getInstance().sumPayAmount(paidUids)
                paidAmount = paidAmount.add(paidOk)

                // BigDecimal comparison operators use compareTo, so equal values with different
                // scales count as equal here.
                if (paidAll > paidOk) {
                    unPaidAmount = unPaidAmount.add(paidAll.subtract(paidOk))
                }
            }

            val totalAmount = paidAmount.add(unPaidAmount)
            // The unpaid line appears only when it is positive and not the whole total. When
            // nothing is paid, only the total shows. A total of zero or less hides both views.
            if (totalAmount > BigDecimal.ZERO) {
                if (unPaidAmount > BigDecimal.ZERO && unPaidAmount.compareTo(totalAmount) != 0) {
                    val content = "${ResourceUtil.getString(R.string.awaiting_payment_amount)}${CurrencyConfig.symbol}${NumberUtil2.formatNumber(unPaidAmount)}"
                    unPaidAmountTv.setText(content)
                    unPaidAmountTv.setVisibility(View.VISIBLE)
                    totalAmountTv.setText("${CurrencyConfig.symbol}${NumberUtil2.formatNumber(totalAmount)}")
                } else {
                    unPaidAmountTv.setVisibility(View.GONE)
                    totalAmountTv.setText("${CurrencyConfig.symbol}${NumberUtil2.formatNumber(totalAmount)}")
                }

                totalAmountTv.setVisibility(View.VISIBLE)
            } else {
                totalAmountTv.setVisibility(View.GONE)
                unPaidAmountTv.setVisibility(View.GONE)
            }
        } else if (tableStatus.status == TableInStatus.ToBeCleared) { // 待清枱
            val amount = calcService.getGroupPaidAmount(tableStatus.groupUid)
            if (amount > BigDecimal.ZERO) {
                totalAmountTv.setText("${CurrencyConfig.symbol}${NumberUtil2.formatAmount(amount)}")
                totalAmountTv.setVisibility(View.VISIBLE)
            } else {
                totalAmountTv.setVisibility(View.GONE)
            }
        } else if (tableStatus.pendingOrderUid > 0) {
            val pendingOrders = PendingOrderDao.getInstance().query("uid=?", arrayOf(tableStatus.pendingOrderUid.toString()))
            if (pendingOrders.size > 0) {
                totalAmountTv.setText("${CurrencyConfig.symbol}${NumberUtil2.formatAmount(pendingOrders[0].totalAmount)}")
                totalAmountTv.setVisibility(View.VISIBLE)
            } else {
                totalAmountTv.setVisibility(View.GONE)
            }
        } else {
            totalAmountTv.setVisibility(View.GONE)
        }
    }

    /**
     * Holds no view references, so each bind looks its views up again with findViewById.
     */
    inner class TableViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(restaurantTable: SdkRestaurantTable) {
            // The name becomes name-splitName when a split name exists. A combined suffix follows,
            // carrying the lianTaiConfig title or, when only markNo is set, just the combined
            // label.
            val builder = StringBuilder(restaurantTable.name)
            if (restaurantTable.splitName != null) {
                builder.append("-")
                builder.append(restaurantTable.splitName)
            }

            val tableStatus = restaurantTable.tableStatus
            // Reset for recycled rows. The lock is shown only in Normal mode for a table whose
            // status has lockTaiStatus set.
            itemView.findViewById<LinearLayout>(R.id.con_lock).setVisibility(View.GONE)
            if (tableStatus != null) {
                itemView.findViewById<LinearLayout>(R.id.con_lock).setVisibility(if (mode == TableOperationMode.Normal && tableStatus.lockTaiStatus) View.VISIBLE else View.GONE)
                if (tableStatus.lianTaiConfig != null) {
                    builder.append(" (").append(ResourceUtil.getString(R.string.combined_str)).append(tableStatus.lianTaiConfig.title ?: "").append(" )")
                }else if (StringUtil.isNotEmpty(tableStatus.markNo)) {
                    builder.append(" (").append(ResourceUtil.getString(R.string.combined_str)).append(" )")
                }

                setShowInfo(restaurantTable, tableStatus, itemView.findViewById<TextView>(R.id.show_info_1_tv), itemView.findViewById<TextView>(R.id.show_info_2_tv))
                setTableStatus(restaurantTable.tableDishesStatus, itemView, tableStatus.status, tableStatus.additionalInfo)
                setTableCheck(itemView.findViewById(R.id.table_check_iv), restaurantTable)
                setAmount(itemView.findViewById(R.id.total_amount_tv), itemView.findViewById(R.id.unPaid_amount_tv), tableStatus)
            } else {
                // A table with no status is coloured as Normal. Its amount and unpaid views are
                // hidden directly instead of going through setAmount.
                setShowInfo(restaurantTable, null, itemView.findViewById<TextView>(R.id.show_info_1_tv), itemView.findViewById<TextView>(R.id.show_info_2_tv))
                itemView.findViewById<TextView>(R.id.total_amount_tv).setVisibility(View.GONE)
                setTableStatus(restaurantTable.tableDishesStatus, itemView, TableInStatus.Normal, null)
                setTableCheck(itemView.findViewById(R.id.table_check_iv), restaurantTable)
                if (restaurantTable.appointmentTableStatus != null) {
                    // This must stay after setTableStatus, which writes the idle label that the
                    // appointment time then replaces.
                    itemView.findViewById<TextView>(R.id.table_status_tv).setText(DateUtil2.formatTime(restaurantTable.appointmentTableStatus.appointmentTime) + " 预订")
                }
                itemView.findViewById<TextView>(R.id.unPaid_amount_tv).setVisibility(View.GONE)
            }
            // Bell count and name are set for every table, after either branch, so no earlier
            // helper can overwrite the name.
            setServiceBell(restaurantTable, itemView.findViewById(R.id.service_bell_ll), itemView.findViewById(R.id.service_bell_cnt_tv))
            itemView.findViewById<TextView>(R.id.table_name_tv).setText(builder.toString())
        }
    }

    /**
     * Declared as a fun interface so callers can pass a lambda. It receives only the adapter
     * position, never the table object.
     */
    fun interface OnItemClickListener {
        /**
         * @param position 列表的位置
         * */
        fun onItemClick(position: Int)
    }
}
