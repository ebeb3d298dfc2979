/*
 * Lets the user mark which of the product tag groups handed in under "values" are chosen, in a
 * popup list with OK, cancel and close buttons. onCreate reads the list, and list taps flip each
 * group's isSelect in place. GroupAdapter draws from the same tagGroups list, so a refresh after
 * each tap shows the new marks. onClick either returns the whole list with its flags or cancels.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.vo.SdkProductTagGroup

/**
 * Which tag groups a product shows: a tap marks or unmarks a group (isSelect); OK hands every group back under
 * "values", the cancel and close buttons hand nothing back.
 */
class TagGroupSelectActivity : PopBaseActivity(), View.OnClickListener {
    /**
     * Starts empty, so with no extra the popup shows an empty list and OK returns an empty list.
     */
    private var tagGroups = ArrayList<SdkProductTagGroup>()
    private lateinit var adapter: GroupAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pop_gen_multi_selector)
        // A missing extra, or one of another type, leaves tagGroups as the empty list.
        @Suppress("UNCHECKED_CAST")
        (intent.getSerializableExtra("values") as? ArrayList<SdkProductTagGroup>)?.let { tagGroups = it }

        // Only single taps mark groups here, so the select-all button is hidden.
        findViewById<View>(R.id.select_all_btn).visibility = View.GONE
        findViewById<View>(R.id.close_ib).setOnClickListener(this)
        findViewById<View>(R.id.cancel_btn).setOnClickListener(this)
        findViewById<View>(R.id.ok_btn).setOnClickListener(this)
        adapter = GroupAdapter()
        val listView = findViewById<ListView>(R.id.item_ls)
        listView.adapter = adapter
        // The list position is used directly as the index into tagGroups, which the adapter also
        // uses for its rows.
        listView.setOnItemClickListener { _, _, position, _ ->
            tagGroups[position].isSelect = !tagGroups[position].isSelect
            adapter.notifyDataSetChanged()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ok_btn -> {
                val data = Intent()
                // Unmarked groups are returned too; the caller tells them apart by isSelect.
                data.putExtra("values", tagGroups)
                setResult(RESULT_OK, data)
                finish()
            }
            else -> {
                // Reached by the close and cancel buttons.
                setResult(RESULT_CANCELED)
                finish()
            }
        }
    }

    inner class GroupAdapter : BaseAdapter() {
        override fun getCount(): Int = tagGroups.size

        override fun getItem(position: Int): Any = tagGroups[position]

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val itemView = convertView ?: View.inflate(parent.context, R.layout.adapter_multi_selector, null)
            itemView.findViewById<TextView>(R.id.value_tv).text = tagGroups[position].name
            // The row shows its mark through the activated state, set on each bind because rows
            // are reused.
            itemView.isActivated = tagGroups[position].isSelect
            return itemView
        }
    }
}
