/*
 * Shows a pop-up list of color or size options passed in through the launching intent and returns
 * the one the user taps. onCreate reads the extras before building views, because the title and
 * the adapter both depend on intentType and colorSizes. The inner ColorAdapter draws each entry
 * through a ViewHolder kept on reused rows and activates the check image on the entry equal to the
 * preselection. A tap puts the chosen entry and the same intentType into the result with
 * RESULT_OK, so the caller can tell a color pick from a size pick. The close button finishes
 * without setting a result.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.vo.SdkProductColorSize
import app.ids.ViewIds

class PopColorSelector : PopBaseActivity() {
    /**
     * Defaults to 1 when the extra is absent, which gives the color title. Any other value, for
     * example 2, gives the size title.
     */
    private var intentType: Int = 1
    private lateinit var colorSizes: ArrayList<SdkProductColorSize>
    /**
     * Null when no earlier choice was passed; then bind leaves every check image as it is.
     */
    private var selectedSize: SdkProductColorSize? = null

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pop_color_size_selector)
        readIntentExtras()
        initViews()
    }

    private fun readIntentExtras() {
        intent?.let { i ->
            intentType = i.getIntExtra("intentType", 1)
            // This must run before initViews, since getCount reads colorSizes and reading a
            // lateinit property before it is assigned throws.
            colorSizes = i.getSerializableExtra("data") as ArrayList<SdkProductColorSize>
            if (i.getSerializableExtra("intentSelected") != null) {
                selectedSize = i.getSerializableExtra("intentSelected") as SdkProductColorSize
            }
        }
    }

    private fun initViews() {
        findViewById<ImageButton>(ViewIds.close_ib).setOnClickListener { 
            finish()
        }

        if (intentType == 1) {
            findViewById<TextView>(ViewIds.title_tv).text = getString(R.string.select_color)
        } else {
            findViewById<TextView>(ViewIds.title_tv).text = getString(R.string.select_size)
        }

        findViewById<ListView>(ViewIds.itemLs).adapter = ColorAdapter()
        // position indexes colorSizes directly because the adapter shows the entries in list
        // order; for example, tapping the third row returns colorSizes[2].
        findViewById<ListView>(ViewIds.itemLs).onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            val size = colorSizes[position]
            val intent = Intent()
            intent.putExtra("intentSelected", size)
            intent.putExtra("intentType", intentType)
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    inner class ColorAdapter : BaseAdapter() {
        override fun getCount() = colorSizes.size
        override fun getItem(position: Int) = colorSizes[position]
        override fun getItemId(position: Int) = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val holder: ViewHolder
            val view: View

            // A recycled row already carries its ViewHolder in tag, so findViewById runs once per
            // inflated row and not on every redraw.
            if (convertView == null) {
                view = LayoutInflater.from(this@PopColorSelector).inflate(
                    R.layout.adapter_single_radio, parent, false)
                holder = ViewHolder(view)
                view.tag = holder
            } else {
                view = convertView
                holder = convertView.tag as ViewHolder
            }

            holder.bind(position)
            return view
        }

        inner class ViewHolder(private var rootView: View) {
            private val nameView: TextView = rootView.findViewById(R.id.name_tv)
            private val checkView: ImageView = rootView.findViewById(R.id.check_iv)

            fun bind(position: Int) {
                val size = colorSizes[position]
                nameView.text = size.name
                selectedSize?.let {
                    // Only the row equal to the preselection is activated; every other row is
                    // deactivated.
                    checkView.isActivated = (size == it)
                }
            }
        }
    }
}
