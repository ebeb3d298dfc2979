/*
 * Shows the strings from the "values" extra as a single-choice list and returns the tapped one.
 * onCreate reads the values and the preselected index, puts a help icon on the title that shows a
 * tip toast when tapped, and sets a ValueAdapter on the RecyclerView. Each ViewHolder shows its
 * row's text and marks the row at selectedPosition as activated. A tap puts that row's string in
 * the "value" extra, sets RESULT_OK and finishes.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.view.RecyclerViewItemDecoration
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.util.DensityUtil
import app.ids.ViewIds

class PopFlowInCodeLengthSelectActivity : PopBaseActivity() {
   private lateinit var values: Array<String>
   /**
    * Index of the row drawn activated. It is 1 when the extra is missing or negative, so by
    * default the second row is highlighted, and an index past the end highlights no row.
    */
   private var selectedPosition = 1
   val viewCache: MutableMap<Int, View> = LinkedHashMap()

   override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)
      setContentView(R.layout.activity_pop_flow_in_code)
      // The "values" extra is required, and a missing array throws here.
      values = intent.getStringArrayExtra("values")!!
      selectedPosition = intent.getIntExtra("defaultPosition", 1)
      if (selectedPosition < 0) {
         selectedPosition = 1
      }

      val drawable = ContextCompat.getDrawable(this, R.drawable.ic_help)!!
      // setCompoundDrawables does not draw a drawable without bounds, so the intrinsic size is set
      // first to make the help icon appear to the right of the title.
      drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
      (findCachedView(ViewIds.title_tv) as TextView).setCompoundDrawables(null, null, drawable, null)
      (findCachedView(ViewIds.title_tv) as TextView).compoundDrawablePadding = DensityUtil.dp2px(this, 8.0F)
      (findCachedView(ViewIds.title_tv) as TextView).setOnClickListener {
         showToastById(R.string.flow_in_set_de_duplication_tip)
      }
      (findCachedView(ViewIds.recyclerview) as RecyclerView).layoutManager = LinearLayoutManager(this)
      (findCachedView(ViewIds.recyclerview) as RecyclerView).addItemDecoration(RecyclerViewItemDecoration(1, DensityUtil.dp2px(this, 12.0F)))
      (findCachedView(ViewIds.recyclerview) as RecyclerView).adapter = ValueAdapter()
   }

   /**
    * Returns the cached view for resId, or calls findViewById on a miss and caches only non-null
    * results, so an id absent from the layout is searched again on every call.
    */
   fun findCachedView(resId: Int): View? {
      val map = viewCache
      var view = map[resId]
      if (view == null) {
         view = findViewById<View>(resId)
         if (view != null) {
            map[resId] = view
         } else {
            view = null
         }
      }

      return view
   }

   inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

      fun bind(position: Int) {
         itemView.setOnClickListener {
            val intent = Intent()
            intent.putExtra("value", values[position])
            setResult(RESULT_OK, intent)
            finish()
         }
         val nameTv = itemView.findViewById<View>(ViewIds.name_tv) as TextView
         nameTv.text = values[position]
         // This is set on every bind because holders are recycled; without it a reused row could
         // keep the highlight of the row it showed before.
         itemView.isActivated = position == selectedPosition
      }
   }

   private inner class ValueAdapter : RecyclerView.Adapter<ViewHolder>() {

      override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
         val view = LayoutInflater.from(parent.context).inflate(R.layout.item_comm_single_select, parent, false)
         return ViewHolder(view)
      }

      override fun getItemCount(): Int {
         return values.size
      }

      override fun onBindViewHolder(holder: ViewHolder, position: Int) {
         holder.bind(position)
      }
   }

   companion object
}
