/*
 * Lets the user pick several product tags and then opens the tag check screen with them. The list
 * has no copy of its own: the adapter reads StockTakingManager's shared tag list and count map
 * directly. Each keyword change or sort click reloads that shared list and then asks the adapter
 * to redraw. The chosen tags live in a separate list, so a selection survives filtering even when
 * the chosen rows are no longer shown. initTagList has to run before the keyword watcher and the
 * search-box check, because both depend on the loaded tags and on the adapter.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.tagCheck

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
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import butterknife.ButterKnife
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.SdkProductTag
import app.stocktaking.StockTakingManager
import app.ui.ActivityNavigator
import app.ids.ViewIds

class ProductTagSelectActivity : BaseActivity(), View.OnClickListener {
    /**
     * Keyed by view id; only views that were found are stored, so a missing id is looked up again
     * on every call.
     */
    val viewCache: MutableMap<Int, View> = HashMap()

    // Looks up a view by id once and keeps it for later calls
    fun getCachedView(id: Int): View? {
        var view = viewCache[id]

        if (view == null) {
            view = findViewById(id)
            view?.let {
                viewCache[id] = it
            }
        }
        return view
    }

    private lateinit var productTagAdapter: TagAdapter
    /**
     * Because each click flips this flag before sorting, the first sort click orders names
     * descending and the second ascending.
     */
    private var ascending = true
    /**
     * Membership is decided by SdkProductTag equality through indexOf and contains, not by list
     * position.
     */
    private var selectedTags: MutableList<SdkProductTag> = ArrayList()

    private fun initTagList() {
        // The adapter reads StockTakingManager.productTags directly, so it keeps no copy of its own.
        StockTakingManager.loadProductTags()

        productTagAdapter = TagAdapter()
        (this.getCachedView(ViewIds.lv) as ListView).adapter = productTagAdapter
        (this.getCachedView(ViewIds.info_tv) as TextView).text = getString(R.string.tag_check_select_info, 0, 0)

        // Any earlier selection is dropped, because a new empty list replaces it.
        selectedTags = ArrayList()
    }

    inner class TagAdapter : BaseAdapter() {
        private val inflater: LayoutInflater =
            getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView ?: inflater.inflate(R.layout.adapter_ctg_check_select_new, parent, false)
            // A recycled row keeps its holder from the tag; only a newly inflated row builds one.
            view.tag = (view.tag as? TagViewHolder) ?: TagViewHolder(view)
            (view.tag as TagViewHolder).bind(StockTakingManager.productTags[position])
            return view
        }

        override fun getItem(position: Int): Any = StockTakingManager.productTags[position]
        override fun getItemId(position: Int): Long = position.toLong()
        override fun getCount(): Int = StockTakingManager.productTags.size

        inner class TagViewHolder(private val rootView: View) {
            init {
                ButterKnife.bind(this, rootView)
            }

            private lateinit var productTag: SdkProductTag

            fun bind(productTag: SdkProductTag) {
                this.productTag = productTag

                rootView.findViewById<TextView>(ViewIds.name_tv).text = this.productTag.name

                // A tag that has no entry in the count map shows 0.
                val checkedCnt = StockTakingManager.productTagCounts[productTag.uid] ?: 0L
                rootView.findViewById<TextView>(ViewIds.cnt_tv).text = checkedCnt.toString()

                rootView.findViewById<ImageView>(ViewIds.check_iv).isEnabled = true

                // Both branches set the typeface because a recycled row may still carry the bold
                // style of the tag it showed earlier.
                rootView.isActivated = selectedTags.contains(this.productTag)
                if (rootView.isActivated) {
                    rootView.findViewById<TextView>(ViewIds.name_tv).setTypeface(Typeface.DEFAULT_BOLD)
                    rootView.findViewById<TextView>(ViewIds.cnt_tv).setTypeface(Typeface.DEFAULT_BOLD)
                } else {
                    rootView.findViewById<TextView>(ViewIds.name_tv).setTypeface(Typeface.DEFAULT)
                    rootView.findViewById<TextView>(ViewIds.cnt_tv).setTypeface(Typeface.DEFAULT)
                }

            }
        }
    }

    private fun updateSelectionInfo() {
        // Example: two selected tags with counts 5 and 7 give an info text built from 2 tags and
        // 12 products; the Long sum is narrowed to Int for the format.
        var checkedCnt = 0L
        for (tag in selectedTags) {
            checkedCnt += StockTakingManager.productTagCounts[tag.uid] ?: 0L
        }

        (this.getCachedView(ViewIds.info_tv) as TextView).text =
            getString(R.string.tag_check_select_info, selectedTags.size, checkedCnt.toInt())

        // This rebinds the visible rows so their highlight matches the new selection.
        productTagAdapter.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            // When the screen started with request code 309 reports success, this screen also
            // finishes with RESULT_OK.
            309 -> if (resultCode == RESULT_OK) {
                setResult(RESULT_OK)
                finish()
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.create_btn -> {
                if (ListUtil.isNotEmpty(selectedTags)) {
                    // The selected list goes to the next screen together with the plan name taken
                    // from this screen's intent.
                    ActivityNavigator.goTagCheck(this, selectedTags, intent.getStringExtra("PLAN_NAME"))
                } else {
                    showToastById(R.string.choose_tag_first)
                }
            }
            // Clearing the text fires the TextWatcher, which reloads the tags with the pattern
            // "%%" and hides the clear icon.
            R.id.clear_iv -> (this.getCachedView(ViewIds.keyword_et) as EditText).setText("")
            R.id.right_iv -> {
                // Toggles the sort order, then reloads the tags the current keyword names and sorts them by name.
                ascending = !ascending
                val filter = (this.getCachedView(ViewIds.keyword_et) as EditText).text.toString()
                StockTakingManager.loadProductTags("enable=1 AND name LIKE ?", arrayOf("%$filter%"))
                val collator = java.text.Collator.getInstance(java.util.Locale.CHINESE)
                // The sort runs on the freshly reloaded shared list, using a collator for the
                // Chinese locale; a later keyword change reloads the list without sorting, so the
                // order is not kept.
                StockTakingManager.productTags.sortWith { a, b -> if (ascending) collator.compare(a.name, b.name) else collator.compare(b.name, a.name) }
                productTagAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ctg_check_subproject_ctg_select)
        ButterKnife.bind(this)

        (this.getCachedView(ViewIds.title_tv) as AppCompatTextView).setText(R.string.tag_check_choose_title)
        (this.getCachedView(ViewIds.right_iv) as ImageView).visibility=View.GONE

        (this.getCachedView(ViewIds.lv) as ListView).setOnItemClickListener { parent, view, position, id ->
            val tag = StockTakingManager.productTags[position]
            // Tapping a row toggles it: an absent tag is appended, and a present one is removed at
            // its found index.
            val index = selectedTags.indexOf(tag)
            if (index == -1) {
                selectedTags.add(tag)
            } else {
                selectedTags.removeAt(index)
            }

            updateSelectionInfo()
        }

        // Must run before the keyword watcher is attached, since the watcher uses
        // productTagAdapter, and before the search-box check, which reads the loaded tags.
        initTagList()

        (this.getCachedView(ViewIds.create_btn) as Button).setOnClickListener(this)
        (this.getCachedView(ViewIds.clear_iv) as ImageView).setOnClickListener(this)
        (this.getCachedView(ViewIds.right_iv) as ImageView).setOnClickListener(this)
        (this.getCachedView(ViewIds.keyword_et) as EditText).addTextChangedListener(object : TextWatcher {
            // Every text change reloads the enabled tags whose name contains the text; the keyword
            // is passed as a bound argument rather than placed in the condition string.
            override fun afterTextChanged(s: Editable) {
                val filter = s.toString()

                // INVISIBLE rather than GONE keeps the clear icon's space, so the layout does not
                // shift while typing.
                if (filter.isNotEmpty()) {
                    (this@ProductTagSelectActivity.getCachedView(ViewIds.clear_iv) as ImageView).visibility=View.VISIBLE
                } else {
                    (this@ProductTagSelectActivity.getCachedView(ViewIds.clear_iv) as ImageView).visibility=View.INVISIBLE
                }

                StockTakingManager.loadProductTags("enable=1 AND name LIKE ?", arrayOf("%$filter%"))
                productTagAdapter.notifyDataSetChanged()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })

        // 有足够多的标签时才显示搜索框
        if (StockTakingManager.productTags?.isNotEmpty() == true && StockTakingManager.productTags.size >= 15) {
            (this.getCachedView(ViewIds.search_ll) as LinearLayout).visibility=View.VISIBLE
        } else {
            (this.getCachedView(ViewIds.search_ll) as LinearLayout).visibility=View.GONE
        }
    }

    companion object
}
