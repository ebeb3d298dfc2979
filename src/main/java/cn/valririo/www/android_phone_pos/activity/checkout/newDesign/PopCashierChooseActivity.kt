/*
 * A popup listing every cashier from CashierDao, where one cashier or none can be picked. The
 * cashier whose uid arrives in "sdkCashierUid" starts out selected. Tapping a row toggles the
 * selection, and the adapter marks the selected row as activated. OK returns the chosen uid with
 * RESULT_OK, and close returns RESULT_CANCELED.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.repo.CashierDao
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.vo.SdkCashier
import kotlinx.android.synthetic.main.pop_cashier_select_new.*
import log.Logger

class PopCashierChooseActivity : PopBaseActivity(), View.OnClickListener {
    private var title: String? = null
    private lateinit var cashiers: MutableList<SdkCashier>
    private var cashierAdapter: CashierAdapter? = null
    private var selectedCashier: SdkCashier? = null


    override fun onClick(v: View) {
        when (v.id) {
            R.id.close_ib -> {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
            R.id.ok_tv -> {
                val intent = Intent()
                // When nothing is selected, the uid put here is null.
                intent.putExtra("sdkCashierUid", selectedCashier?.uid)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pop_cashier_select_new)

        // A missing extra defaults to 0L. If no cashier matches that uid, the query comes back
        // empty and nothing is preselected.
        var sdkCashierUid = intent?.getLongExtra("sdkCashierUid", 0L)

        val selectedCashierList = CashierDao.getInstance().query("uid=?", arrayOf( sdkCashierUid.toString()))
        if (!selectedCashierList.isNullOrEmpty()) {
            selectedCashier = selectedCashierList[0]
        }

        // Falls back to the string resource whenever title is null or empty.
        if (title.isNullOrEmpty()) {
            title_tv.setText(R.string.chinese_food_select_booker)
        } else {
            title_tv.text = title
        }

        close_ib.setOnClickListener(this)
        ok_tv.setOnClickListener(this)

        cashiers = CashierDao.getInstance().queryAll()
        cashierAdapter = CashierAdapter(cashiers)
        item_ls.adapter = cashierAdapter
        // Tapping the selected row clears the selection, and tapping any other row selects it
        // instead. For example, with uid 7 selected, tapping uid 7 leaves none, and tapping uid 9
        // selects 9.
        item_ls.setOnItemClickListener { parent, view, position, id ->
            if (selectedCashier != null) {
                if (selectedCashier!!.uid == cashiers.get(position).uid) {
                    selectedCashier = null
                } else {
                    selectedCashier = cashiers.get(position)
                }
            } else {
                selectedCashier = cashiers.get(position)
            }
            // Redraws every row so the activated mark moves from the old row to the new one.
            cashierAdapter?.notifyDataSetChanged()
        }
    }


    inner class CashierAdapter(private val cashiers: MutableList<SdkCashier>) : BaseAdapter() {
        override fun getCount(): Int = cashiers.size

        override fun getItem(position: Int): Any = cashiers[position]

        /**
         * The item id is simply the position.
         */
        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Reuses the recycled row view when the list offers one, and inflates a new row
            // otherwise.
            val contentView = convertView ?: View.inflate(parent.context, R.layout.adapter_guider_box, null)
            var holder = contentView.tag as Holder?
            // 缓存 holder 提升效率
            if (holder == null) {
                holder = Holder(contentView)
            }
            // Text is rebound only when the recycled holder last showed a different position.
            if (holder.position != position) {
                holder.bind(position)
                contentView.tag = holder
            }
            Logger.log("position = ${position}")
            val item = cashiers[position]
            // Set on every call, because the selection can change while a row keeps its position.
            holder.rootView.isActivated = selectedCashier != null && selectedCashier!!.uid == item.uid
            return contentView
        }

        inner class Holder(view: View) {
            val rootView = view
            private val rootLayout = view.findViewById<View>(R.id.root_ll) as RelativeLayout
            private val numberView = view.findViewById<View>(R.id.num_tv) as TextView
            private val nameView = view.findViewById<View>(R.id.name_tv) as TextView
            private val checkView = view.findViewById<View>(R.id.check_iv) as ImageView

            /**
             * Starts at -1 so the first getView call always binds.
             */
            var position = -1
                private set

            fun bind(pos: Int) {
                Logger.log("bindView position = ${pos}")
                val item = cashiers[pos]
                numberView.text = item.jobNumber
                nameView.text = item.name

                position = pos
            }
        }

    }
    companion object {
    }

}
