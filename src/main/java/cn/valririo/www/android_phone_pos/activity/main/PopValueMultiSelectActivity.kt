/*
 * Lets the user pick any number of values from a list passed in the launching intent and hands the
 * chosen set back as the activity result. onCreate copies the "values" extra into showValues and
 * any "valueSelected" extra into selectedValues, then initViews wires the buttons and the list.
 * Row taps and the select-all button only change selectedValues and redraw, and the adapter reads
 * both collections on every getView. Only the OK button returns data, and only when the set is
 * non-empty; close and cancel return RESULT_CANCELED.
 */
package cn.valririo.www.android_phone_pos.activity.main

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageButton
import android.widget.ListView
import android.widget.TextView
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.SelectValue
import cn.valririo.www.util.ClickUtil

class PopValueMultiSelectActivity : PopBaseActivity(), View.OnClickListener {

    companion object

    /**
     * Mode from the "valueType" extra: 1 shows the selected count on the OK button, and 2 forbids
     * confirming with nothing selected; 0 and any other number get neither behaviour.
     */
    private var valueType = 0

    private var valueTitle: String? = null

    private val showValues = ArrayList<SelectValue>()
    /**
     * Membership set used by contains/remove on row taps and by the adapter. It may also hold
     * preselected values that are not in showValues, and those are still returned on OK.
     */
    private val selectedValues = HashSet<SelectValue>()
    private lateinit var adapter: MultiSelectAdapter

    override fun onClick(v: View?) {
        if (ClickUtil.isFastClick()) {
            return
        }
        when(v?.id){
            R.id.close_ib->{
                //关闭
                setResult(RESULT_CANCELED)
                finish()
            }
            R.id.select_all_btn->{
                // The button's activated state is its toggle: when off, a tap selects every shown
                // value; when on, a tap clears the whole set, including preselected values that
                // are not in the list.
                if (!findViewById<TextView>(R.id.select_all_btn).isActivated){
                    findViewById<TextView>(R.id.select_all_btn).isActivated = true
                    selectedValues.clear()
                    adapter.notifyDataSetChanged()
                    selectedValues.addAll(showValues)
                    adapter.notifyDataSetChanged()
                    refreshOkButton()
                }else{
                    findViewById<TextView>(R.id.select_all_btn).isActivated = false
                    selectedValues.clear()
                    adapter.notifyDataSetChanged()
                    refreshOkButton()
                }
            }
            R.id.cancel_btn->{
                //关闭
                setResult(RESULT_CANCELED)
                finish()
            }
            R.id.ok_btn->{
                if (valueType == 2) {
                    //该类型不能选择0个
                    if (selectedValues.isEmpty()) {
                        showToastById(R.string.select_at_least_one)
                        return
                    }
                }
                //再次检查选择
                if (selectedValues.isNotEmpty()) {
                    val resultList = ArrayList(selectedValues)
                    val intent = Intent()
                    intent.putParcelableArrayListExtra("valueSelected", resultList)
                    intent.putExtra("valueTitle", valueTitle)
                    setResult(RESULT_OK, intent)
                    finish()
                } else {
                    setResult(RESULT_CANCELED)
                    finish()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.pop_gen_multi_selector)

        valueType = intent.getIntExtra("valueType", 0)
        valueTitle = intent.getStringExtra("valueTitle")

        //赋值数组
        val valuesIn: ArrayList<SelectValue>? = intent.getParcelableArrayListExtra("values")
        //已经选择的项
        val selectedTaxFees: ArrayList<SelectValue>? = intent.getParcelableArrayListExtra("valueSelected")
        // Preselected values are loaded before initViews so the type 1 count label starts at the
        // right number; for example, three preselected values show "(3)".
        selectedTaxFees?.run {
            selectedValues.addAll(this)
        }

        valuesIn?.run {
            showValues.addAll(this)
        }

        initViews()
    }

    private fun initViews() {
        valueTitle?.run {
            findViewById<TextView>(R.id.title_tv).text = this
        }

        if (valueType == 1) {
            findViewById<TextView>(R.id.ok_btn).text = "${getString(R.string.set_as_call)}(${selectedValues.size})"
        }

        findViewById<ImageButton>(R.id.close_ib).setOnClickListener(this)
        findViewById<TextView>(R.id.select_all_btn).setOnClickListener(this)
        findViewById<TextView>(R.id.cancel_btn).setOnClickListener(this)
        findViewById<TextView>(R.id.ok_btn).setOnClickListener(this)

        adapter = MultiSelectAdapter()
        val selectLv = findViewById<ListView>(R.id.item_ls)
        selectLv.adapter = adapter

        // Position indexes showValues directly, which matches the adapter because getCount and
        // getItem read the same list.
        selectLv.setOnItemClickListener { _, _, position, _ ->
            val item = showValues[position]
            if (selectedValues.contains(item)) {
                selectedValues.remove(item)
            } else {
                selectedValues.add(item)
            }
            adapter.notifyDataSetChanged()
            refreshOkButton()

            // Select-all turns on only when every shown value is selected, and off
            // otherwise.
            findViewById<TextView>(R.id.select_all_btn).isActivated = selectedValues.containsAll(showValues)
        }
    }

    /**
     * 刷新设置
     */
    private fun refreshOkButton() {
        if (valueType == 1) {
            findViewById<TextView>(R.id.ok_btn).text = "${getString(R.string.set_as_call)}(${selectedValues.size})"
        }
    }

    inner class MultiSelectAdapter : BaseAdapter() {

        override fun getCount(): Int = showValues.size

        override fun getItem(position: Int): Any = showValues[position]

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val itemView = convertView ?: View.inflate(parent.context, R.layout.adapter_multi_selector, null)
            var holder = itemView.tag as? ViewHolder
            if (holder == null) {
                holder = ViewHolder(itemView)
            }

            // A holder starts with boundPosition -1, so a fresh holder always binds its text. The
            // activated state below is set on every call because the selection can change without
            // the text changing.
            if (holder.boundPosition != position) {
                holder.bind(position)
            }

            itemView.isActivated = selectedValues.contains(showValues[position])

            return itemView
        }

        inner class ViewHolder(private val rootView: View) {

            var boundPosition: Int = -1
                private set

            fun bind(position: Int) {
                rootView.findViewById<TextView>(R.id.value_tv).text = showValues[position].value

                boundPosition = position
            }

        }
    }

}
