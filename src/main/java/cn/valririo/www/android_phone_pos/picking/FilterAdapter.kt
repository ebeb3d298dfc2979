/*
 * Shows each filter label as two text fields: the text before the first space as the name, and the
 * text after it as the filter; a label without a space makes split[1] throw.
 */
package cn.valririo.www.android_phone_pos.picking

import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.view.CommonAdapter.CommonAdapter
import cn.valririo.www.view.CommonAdapter.ViewHolder

class FilterAdapter(activity: BaseActivity, filterLabels: ArrayList<String>) :
    CommonAdapter<String>(activity, filterLabels, R.layout.adapter_arrow_common) {

    override fun convert(holder: ViewHolder, item: String, position: Int) {
        // Labels are "<name> <filter>"
        val split = item.split(" ")
        holder.setText(R.id.name_tv, split[0])
        holder.setText(R.id.filter_tv, split[1])
    }

}
