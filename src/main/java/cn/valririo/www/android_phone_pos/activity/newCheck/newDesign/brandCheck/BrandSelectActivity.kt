/*
 * Lets the user pick brands for a brand stock-taking plan, filter them by keyword and flip the
 * sort order, then passes the picks and the incoming "PLAN_NAME" on to the confirm screen. The
 * brand list and per-brand counts live in StockTakingManager, which the adapter reads directly.
 * Each reload is followed by sortBrands and notifyDataSetChanged, so row positions match the list.
 * selectedBrands keeps picks across filter changes, and updateSummary totals their counts. When
 * the confirm screen returns RESULT_OK for request 261, this screen also finishes with RESULT_OK.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.brandCheck

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import butterknife.ButterKnife
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.SdkProductBrand
import cn.valririo.www.util.ListUtil
import app.ids.ViewIds
import app.stocktaking.StockTakingManager
import app.ui.ActivityNavigator

/**
 * 品牌盘点 — 品牌选择 Activity。
 */
class BrandSelectActivity : BaseActivity(), View.OnClickListener {

    /**
     * Created in setupList, which runs in onCreate before any listener can fire.
     */
    private lateinit var brandAdapter: BrandAdapter
    /**
     * Membership is checked with equals on brand objects, so picks survive reloads that return
     * equal brands; setupList resets it to empty.
     */
    private var selectedBrands: MutableList<SdkProductBrand> = ArrayList()
    /**
     * Shared by the search and sort-toggle paths, so every reload keeps the direction last chosen.
     */
    private var isAscending = true

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ctg_check_subproject_ctg_select)
        ButterKnife.bind(this)

        (findViewById<View>(ViewIds.lv) as ListView).setOnItemClickListener { parent, view, position, id ->
            val brand = StockTakingManager.brands[position]
            // Toggles the tapped brand: an unselected brand is appended, and tapping it again
            // removes it. The position indexes the current filtered, sorted list, which is the
            // same list the adapter shows.
            val idx = selectedBrands.indexOf(brand)
            if (idx == -1) {
                selectedBrands.add(brand)
            } else {
                selectedBrands.removeAt(idx)
            }
            // Also redraws the rows so the bold, activated style follows the new selection.
            updateSummary()
        }

        // Must run before the search-bar check below, which reads the list this call loads.
        setupList()
        findViewById<View>(ViewIds.create_btn).setOnClickListener(this)
        findViewById<View>(ViewIds.clear_iv).setOnClickListener(this)
        findViewById<View>(ViewIds.right_iv).setOnClickListener(this)

        (findViewById<View>(ViewIds.keyword_et) as EditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                val keyword = s.toString()
                if (keyword.isNotEmpty()) {
                    findViewById<View>(ViewIds.clear_iv).visibility = View.VISIBLE
                } else {
                    // INVISIBLE keeps the icon's layout space, so the field does not shift as text
                    // appears and disappears.
                    findViewById<View>(ViewIds.clear_iv).visibility = View.INVISIBLE
                }
                // Substring match: the keyword "ab" becomes the pattern "%ab%".
                StockTakingManager.loadBrands("name LIKE ?", arrayOf("%$keyword%"))
                // A reload does not keep the previous order, so sorting is applied again before
                // the redraw.
                StockTakingManager.sortBrands(isAscending)
                brandAdapter.notifyDataSetChanged()
            }
        })

        // Checked once at startup against the unfiltered list: the search bar appears only when at
        // least 15 brands are loaded, and later filtering does not hide it.
        if (!StockTakingManager.brands.isNullOrEmpty() && StockTakingManager.brands.size >= 15) {
            findViewById<View>(ViewIds.search_ll).visibility = View.VISIBLE
        } else {
            findViewById<View>(ViewIds.search_ll).visibility = View.GONE
        }
    }

    private fun setupList() {
        StockTakingManager.loadBrandsDefault()
        StockTakingManager.sortBrands(isAscending)
        brandAdapter = BrandAdapter()
        (findViewById<View>(ViewIds.lv) as ListView).adapter = brandAdapter
        (findViewById<View>(ViewIds.info_tv) as TextView).text =
            getString(R.string.brand_check_select_info, 0, 0)
        selectedBrands = ArrayList()
    }

    private fun updateSummary() {
        var totalCount = 0L
        for (brand in selectedBrands) {
            // Missing counts add 0; for example, picks with counts 4 and 7 give a summary of 2
            // brands and 11.
            totalCount += StockTakingManager.brandCounts[brand.getUid()] ?: 0L
        }
        (findViewById<View>(ViewIds.info_tv) as TextView).text =
            getString(R.string.brand_check_select_info, selectedBrands.size, totalCount.toInt())
        brandAdapter.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The base handler runs first; a RESULT_OK from request 261 then closes this screen too,
        // passing success back to its caller.
        if (requestCode == 261 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.create_btn -> {
                if (ListUtil.isNotEmpty(selectedBrands)) {
                    // Forwarded as received; it may be null if the launching Intent had no name.
                    val planName = intent.getStringExtra("PLAN_NAME")
                    ActivityNavigator.launchBrandConfirm(this, selectedBrands, planName)
                } else {
                    showToastById(R.string.choose_brand_first)
                }
            }
            R.id.clear_iv -> {
                // Clearing the text fires afterTextChanged, which reloads with an empty keyword
                // and hides the clear icon.
                findViewById<EditText>(ViewIds.keyword_et).setText("")
            }
            R.id.right_iv -> {
                // After the flip, the list is reloaded using the keyword currently in the field,
                // so the filter stays applied.
                isAscending = !isAscending
                StockTakingManager.loadBrands(
                    "name LIKE ?",
                    arrayOf("%${findViewById<EditText>(ViewIds.keyword_et).text}%")
                )
                StockTakingManager.sortBrands(isAscending)
                brandAdapter.notifyDataSetChanged()
            }
        }
    }

    inner class BrandAdapter : BaseAdapter() {

        private val inflater: LayoutInflater =
            getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView ?: inflater.inflate(R.layout.adapter_ctg_check_select_new, parent, false)
            var holder = view.tag as? BrandViewHolder
            if (holder == null) {
                holder = BrandViewHolder(view)
                view.tag = holder
            }
            val brand = StockTakingManager.brands[position]
            // Unlike the confirm adapter, this one binds on every call, because a row's selection
            // state can change while its brand stays the same.
            holder.bind(brand)
            return view
        }

        override fun getCount(): Int = StockTakingManager.brands.size

        override fun getItem(position: Int): Any = StockTakingManager.brands[position]

        override fun getItemId(position: Int): Long = position.toLong()

        inner class BrandViewHolder(private val itemView: View) {
            private var brand: SdkProductBrand? = null

            init {
                ButterKnife.bind(this, itemView)
            }

            fun bind(brand: SdkProductBrand) {
                this.brand = brand
                (itemView.findViewById<View>(ViewIds.name_tv) as TextView).text = this.brand!!.getName()
                val count = StockTakingManager.brandCounts[brand.getUid()] ?: 0L
                (itemView.findViewById<View>(ViewIds.cnt_tv) as TextView).text = count.toString()
                itemView.findViewById<View>(ViewIds.check_iv).isEnabled = true
                // The activated state marks selected rows, and the bold typeface below mirrors it;
                // both are reset for unselected rows because views are recycled.
                itemView.isActivated = selectedBrands.contains(this.brand!!)
                if (itemView.isActivated) {
                    (itemView.findViewById<View>(ViewIds.name_tv) as TextView).typeface = Typeface.DEFAULT_BOLD
                    (itemView.findViewById<View>(ViewIds.cnt_tv) as TextView).typeface = Typeface.DEFAULT_BOLD
                } else {
                    (itemView.findViewById<View>(ViewIds.name_tv) as TextView).typeface = Typeface.DEFAULT
                    (itemView.findViewById<View>(ViewIds.cnt_tv) as TextView).typeface = Typeface.DEFAULT
                }
            }
        }
    }
}
