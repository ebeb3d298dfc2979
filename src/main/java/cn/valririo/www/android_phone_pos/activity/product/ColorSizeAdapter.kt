/*
 * Shows one row per color/size group, each with its name, a select-all toggle and one tappable
 * chip per size in that group. The constructor groups allColorSizes by matching groupUid to each
 * group's uid, so binding only reads that map. The selection lives in the caller's
 * selectColorSizes list, which this adapter changes in place. Each change is reported as onAdd or
 * onRemove, followed by onChanged with the whole list.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.garravan.valririo.sync.entity.SyncProductColorSizeGroup
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.view.PredicateLayout
import cn.valririo.www.vo.SdkProductColorSize

class ColorSizeAdapter(
    val activity: Activity,
    val colorSizeGroups: ArrayList<SyncProductColorSizeGroup>,
    allColorSizes: ArrayList<SdkProductColorSize>,
    val selectColorSizes: ArrayList<SdkProductColorSize>,
    val selectChangeListener: SelectChangeListener
) : RecyclerView.Adapter<ColorSizeAdapter.ViewHolder>() {
    /**
     * Filled once in init and never rebuilt, so a size whose groupUid matches no group never
     * appears.
     */
    private val groupSizeMap = HashMap<SyncProductColorSizeGroup, ArrayList<SdkProductColorSize>?>()

    init {
        colorSizeGroups.forEach { group ->
            val sizes = ArrayList<SdkProductColorSize>()
            allColorSizes.forEach { size ->
                if (size.groupUid == group.uid) {
                    sizes.add(size)
                }
            }
            // Every group gets a list, possibly empty; e.g. groups A and B with sizes [A1, A2, B1]
            // map to A→[A1, A2] and B→[B1].
            groupSizeMap[group] = sizes
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(activity)
                .inflate(R.layout.adapter_color_size, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount() = colorSizeGroups.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val nameTv = itemView.findViewById<TextView>(R.id.nameTv)!!
        private val allCheckIv = itemView.findViewById<ImageView>(R.id.allCheckIv)!!
        private val colorSizePl = itemView.findViewById<PredicateLayout>(R.id.colorSizePl)!!
        private val allCheckLl = itemView.findViewById<LinearLayout>(R.id.allCheckLl)!!

        @SuppressLint("InflateParams")
        fun bind(position: Int) {
            val group = colorSizeGroups[position]
            val sizes = groupSizeMap[group]

            nameTv.text = group.groupName

            // 初始化全选状态
            var allSelected = sizes?.isNotEmpty() == true
            // The toggle starts lit only when the group has at least one size and all of them are
            // already selected, so an empty group never shows as all-selected.
            sizes?.forEach { size ->
                if (!selectColorSizes.contains(size)) allSelected = false
            }
            allCheckIv.isActivated = allSelected

            allCheckLl.setOnClickListener {
                // The flag is flipped first and then decides the direction, so the toggle acts on
                // its own visual state rather than re-checking the list.
                allCheckIv.isActivated = !allCheckIv.isActivated
                sizes?.let {
                    if (allCheckIv.isActivated) {
                        // Only missing sizes are added and reported; with 3 sizes of which 2 are
                        // selected, turning the toggle on calls onAdd once.
                        it.forEach { size ->
                            if (!selectColorSizes.contains(size)) {
                                selectColorSizes.add(size)
                                selectChangeListener.onAdd(size)
                            }
                        }
                    } else {
                        // onRemove receives every size in the group, whether or not it was
                        // selected, except selected sizes flagged isUnRemove, which stay.
                        val removable = it.filter { size ->
                            !(size.isUnRemove && selectColorSizes.contains(size))
                        }
                        selectColorSizes.removeAll(removable)
                        selectChangeListener.onRemove(removable)
                    }
                    selectChangeListener.onChanged(selectColorSizes)
                    // Rebinding redraws the chips and recomputes the toggle from the list. A group
                    // whose sizes are all selected and all isUnRemove stays lit after a turn-off
                    // tap, because nothing was removed.
                    notifyItemChanged(position)
                }
            }

            // The PredicateLayout is reused across rebinds, so old chips are cleared before one
            // chip is inflated per size.
            colorSizePl.removeAllViews()

            sizes?.forEach { size ->
                val view = LayoutInflater.from(activity)
                    .inflate(R.layout.adapter_color_size_item, null)
                val sizeTv = view.findViewById<TextView>(R.id.colorSizeTv)
                sizeTv.text = size.name
                sizeTv.isSelected = selectColorSizes.contains(size)

                // 添加单个规格的选择逻辑
                sizeTv.setOnClickListener {
                    val isSelected = selectColorSizes.contains(size)
                    // A selected isUnRemove chip ignores taps: no listener call and no visual
                    // change.
                    if (isSelected && size.isUnRemove) return@setOnClickListener
                    if (isSelected) {
                        selectColorSizes.remove(size)
                        selectChangeListener.onRemove(arrayListOf(size))
                    }else {
                        selectColorSizes.add(size)
                        selectChangeListener.onAdd(size)
                    }

                    // Selecting the last missing size lights the group toggle, and deselecting any
                    // size clears it, without rebinding the row.
                    allCheckIv.isActivated = sizes.all { selectColorSizes.contains(it) }
                    sizeTv.isSelected = !isSelected

                    selectChangeListener.onChanged(selectColorSizes)
                }

                colorSizePl.addView(view)
            }
        }
    }

    interface SelectChangeListener {
        fun onAdd(colorSize: SdkProductColorSize)
        /**
         * Receives one element for a chip tap, and possibly many for a select-all turn-off.
         */
        fun onRemove(colorSize: List<SdkProductColorSize>)
        fun onChanged(colorSizes: ArrayList<SdkProductColorSize>)
    }
}
