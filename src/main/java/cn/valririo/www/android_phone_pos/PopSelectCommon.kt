/*
 * Shows a list of strings passed in through the Intent, lets the user pick one or several of them,
 * optionally narrowed by a keyword, and returns the picks. onCreate reads the extras, copies
 * allData into displayData, and wires the buttons and the search box. The list adapter is only
 * created in onFirstWindowFocus, and it is bound to the same displayData instance. Search edits
 * rebuild displayData from allData through filterData. Item clicks and the select-all icon change
 * selectedData, and either OK button sends selectedData and title back with RESULT_OK.
 */
package cn.valririo.www.android_phone_pos

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityPopSelectCommonBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.view.CommonAdapter.CommonAdapter
import cn.valririo.www.view.CommonAdapter.ViewHolder

class PopSelectCommon : BaseActivity(), View.OnClickListener {
    private lateinit var binding: ActivityPopSelectCommonBinding
    private lateinit var adapter: CommonAdapter<String>

    private lateinit var title: String
    private var singleSelect: Boolean = false
    /**
     * Selection is kept by string value, not by row position, so it survives filtering; equal
     * strings in the data share one selection state.
     */
    private var selectedData: ArrayList<String> = arrayListOf()
    private var allData: java.util.ArrayList<String> = arrayListOf()
    /**
     * Mutated in place and never reassigned, because the adapter holds this instance and only sees
     * changes after notifyDataSetChanged.
     */
    private var displayData: java.util.ArrayList<String> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPopSelectCommonBinding.inflate(layoutInflater)
        val v = binding.root
        setContentView(v)
        title = intent.getStringExtra("title")!!
        // Both "data" and "select_data" must be ArrayList<String>; the received select_data list
        // itself is what gets edited and returned.
        allData = intent.getSerializableExtra("data") as ArrayList<String>
        displayData.addAll(allData)
        selectedData = intent.getSerializableExtra("select_data") as ArrayList<String>
        singleSelect = intent.getBooleanExtra("single_select", false)
        val showSearch = intent.getBooleanExtra("show_search", true)
        binding.apply {
            // Exactly one of the two bottom bars is shown, chosen by single_select.
            singleSelectBottomLl.visibility = if (singleSelect) View.VISIBLE else View.GONE
            multiSelectBottomLl.visibility = if (singleSelect) View.GONE else View.VISIBLE
            searchLl.visibility = if (showSearch) View.VISIBLE else View.GONE
            okBtn.setOnClickListener(this@PopSelectCommon)
            rightOkBtn.setOnClickListener(this@PopSelectCommon)
            checkIv.setOnClickListener(this@PopSelectCommon)
            clearIv.setOnClickListener(this@PopSelectCommon)
            findViewById<TextView>(R.id.title_tv).text = title
        }
        setupSearchListener()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Both OK buttons finish with the same result, and the title is returned alongside the
            // selection.
            R.id.ok_btn, R.id.right_ok_btn -> {
                setResult(
                    Activity.RESULT_OK,
                    Intent().putExtra("select_data", selectedData).putExtra("title", title)
                )
                finish()
            }

            R.id.clear_iv -> {
                binding.keywordEt.setText("")
                filterData()
            }

            // Activating selects only the rows currently shown, while deactivating clears every
            // selection, including ones hidden by the filter; with data [a, b, c] and keyword "a",
            // activating selects just [a].
            R.id.check_iv -> {
                binding.checkIv.isActivated = !binding.checkIv.isActivated
                selectedData.clear()
                if (binding.checkIv.isActivated)
                    selectedData.addAll(displayData)

                adapter.notifyDataSetChanged()

                binding.selectedCountTv.text = getString(R.string.has_choose_count, selectedData.size)
            }

            else -> {}
        }
    }

    /**
     * In single-select mode, tapping the selected item deselects it and tapping another replaces
     * it; in multi-select mode, a tap toggles the item.
     */
    private fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val item = displayData[position]
        if (singleSelect) {
            if (selectedData.contains(item)) {
                selectedData.clear()
            } else {
                selectedData.clear()
                selectedData.add(item)
            }

        } else {
            if (selectedData.contains(item)) {
                selectedData.remove(item)
            } else {
                selectedData.add(item)
            }
        }
        adapter.notifyDataSetChanged()
        // Counts are compared, not contents; with 3 rows shown and 2 already picked, picking the
        // third activates the icon.
        binding.checkIv.isActivated = selectedData.size == displayData.size

        binding.selectedCountTv.text = getString(R.string.has_choose_count, selectedData.size)
    }

    override fun onFirstWindowFocus(): Boolean {

        // Rows may be encoded as "name<|>x<|>y", split on the literal "<|>"; "Box<|>A1<|>10" shows
        // name "Box" and extra text "A1\n10", while a two-part string shows only its name.
        adapter = object :
            CommonAdapter<String>(activeActivity, displayData, R.layout.adapter_check_common) {
            override fun convert(holder: ViewHolder, item: String, position: Int) {
                val s = item.split("<|>")
                // Reset first because row views are reused, so an earlier row's extra text would
                // otherwise stay visible.
                holder.setText(R.id.ext_tv, "")
                if (s.size > 1) {
                    holder.setText(R.id.name_tv, s[0])
                    if (s.size == 3) {
                        holder.setText(R.id.ext_tv, s[1] + '\n' + s[2])
                    }
                } else {
                    holder.setText(R.id.name_tv, item)
                }
                (holder.getView(R.id.check_iv) as ImageView).setImageDrawable(
                    if (singleSelect) getDrawable(R.drawable.selector_check_radio) else getDrawable(
                        R.drawable.selector_check
                    )
                )
                // The row's activated state drives the check or radio selector drawable.
                holder.getConvertView().isActivated = selectedData.contains(item)
            }
        }

        binding.dataLv.adapter = adapter
        binding.dataLv.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id -> onItemClick(parent, view, position, id) }

        return super.onFirstWindowFocus()
    }

    private fun setupSearchListener() {
        resetSearchInput()
        binding.keywordEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (binding.keywordEt.length() > 0) {
                    // Keeps the cursor at the end of the typed text.
                    binding.keywordEt.setSelection(binding.keywordEt.length())
                    binding.clearIv.visibility = View.VISIBLE
                } else {
                    binding.clearIv.visibility = View.GONE
                }

                filterData()
            }
        })
    }

    /**
     * Called before the watcher is attached, so clearing the text here does not trigger filterData
     * while the adapter is still unset.
     */
    private fun resetSearchInput() {
        binding.keywordEt.setText("")
        binding.keywordEt.requestFocus()
        binding.keywordEt.setSelection(0)
        binding.keywordEt.requestFocus()
    }

    /**
     * Matching is a case-sensitive substring test on the whole raw string, encoded parts included,
     * so keyword "A1" keeps "Box<|>A1<|>10".
     */
    fun filterData() {
        displayData.clear()
        val keyword = binding.keywordEt.text.toString()
        if (keyword.isNotEmpty()) {
            val results = allData.filter { it.contains(keyword) }
            displayData.addAll(results)
        } else {
            displayData.addAll(allData)
        }
        adapter.notifyDataSetChanged()

        // The no-result message appears only for a non-empty keyword; an empty data list with no
        // keyword still shows the empty list.
        if (keyword.isNotEmpty() && displayData.isEmpty()) {
            binding.apply {
                searchNoResultTv.visibility = View.VISIBLE
                dataLv.visibility = View.GONE
            }
        } else {
            binding.apply {
                searchNoResultTv.visibility = View.GONE
                dataLv.visibility = View.VISIBLE
            }
        }
    }

    companion object {
    }


}
