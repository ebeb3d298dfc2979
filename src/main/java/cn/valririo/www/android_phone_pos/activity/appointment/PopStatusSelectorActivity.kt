/*
 * Shows a popup list of the strings passed in the "values" extra, with the row at
 * "defaultPosition" drawn activated. Tapping a row returns its index under the same
 * "defaultPosition" key with RESULT_OK. The close button, bound through ButterKnife's @OnClick,
 * returns RESULT_CANCELED. StatusAdapter renders each string through an inner ViewHolder that
 * remembers the position it last bound.
 */
package cn.valririo.www.android_phone_pos.activity.appointment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import butterknife.OnClick
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import log.Logger
import app.ids.ViewIds

class PopStatusSelectorActivity : PopBaseActivity() {
    private var selectedPosition = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pop_status_select)

        // This extra is required; a missing array throws at !!.
        val values = intent.getStringArrayExtra("values")!!

        // Falls back to the first row when absent, and is only used to decide which row is
        // highlighted.
        selectedPosition = intent.getIntExtra("defaultPosition", 0)

        findViewById<ListView>(ViewIds.item_ls).setAdapter(StatusAdapter(values))
        // The popup finishes right after a tap, so selectedPosition is never updated here.
        findViewById<ListView>(ViewIds.item_ls).setOnItemClickListener { parent, view, position, id ->
            Logger.log("list setOnItemClickListener")
            val intent = Intent()
            intent.putExtra("defaultPosition", position)
            setResult(RESULT_OK, intent)
            finish()

        }
    }

    @OnClick(R.id.close_ib)
    fun onClick() {
        setResult(RESULT_CANCELED)
        finish()
    }

    inner class StatusAdapter(private val values: Array<String>) : BaseAdapter() {
        override fun getCount(): Int {
            return values.size
        }

        override fun getItem(position: Int): Any {
            return values[position]!!
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
            var convertView = convertView

            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.adapter_status_select, null);
            }

            // The holder is looked up from the view's tag, and a new one is created when none is
            // found.
            var holder: ViewHolder? = convertView?.getTag() as? ViewHolder

            if (holder == null) {
                holder = ViewHolder(convertView!!)
            }

            // A new holder starts at position -1, so it always binds. A holder that already shows
            // this position skips rewriting the text.
            if (holder.getPosition() != position) {
                holder.bind(position)
            }

            // Activation is set on every call, not only on bind, so a recycled row never keeps the
            // highlight of the row it showed before.
            convertView?.isActivated = this@PopStatusSelectorActivity.selectedPosition == position


            return convertView
        }

        inner class ViewHolder {
            private val itemView: View
            /**
             * -1 marks a holder that has not bound any row yet, since list positions start at 0.
             */
            private var position = -1

            constructor(view: View){
                this.itemView = view
            }

            fun bind(position: Int) {
                itemView.findViewById<TextView>(ViewIds.status_tv).setText(values[position])
                this.position = position
            }

            fun getPosition(): Int {
                return position
            }
        }
    }
}
