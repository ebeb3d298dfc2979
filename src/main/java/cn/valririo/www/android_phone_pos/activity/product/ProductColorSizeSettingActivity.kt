/*
 * Lets the user pick product colors (type 1) or sizes (type 2) and returns the picks to the
 * caller; an incoming type 3 sets the keyword flag and then acts as type 2. initData reads the
 * intent and loads the groups and entries of the current type from the local DAOs, and initViews
 * builds two adapters that both use the same selectedSizes list. Adding by name looks in the local
 * table first; if nothing matches, it asks the server to find the name and then to create it, and
 * the tagged replies come back through the Otto bus to onHttpResponse. For sizes, pickingOrder
 * maps each selected size to its own list of colors, and confirmSelection writes that map to
 * UserSession before finishing with the result.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager

import cn.garravan.valririo.sync.entity.SyncProductColorSizeBase
import cn.garravan.valririo.sync.entity.SyncProductColorSizeGroup
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.ProductRequests
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.vo.SdkProductColorSize

import com.google.android.flexbox.FlexboxLayoutManager

import app.config.UserSession

import kotlinx.android.synthetic.main.activity_set_color_size.*

import log.Logger

import repo.ColorSizeDao
import app.repo.ColorSizeGroupDao

import com.squareup.otto.Subscribe

import app.ui.ActivityNavigator

class ProductColorSizeSettingActivity : BaseActivity(), View.OnClickListener {

    /**
     * Both tags are appended to logTag, and onHttpResponse matches replies by substring, so each
     * must stay distinct from the other.
     */
    private val queryTag = "queryProductColorSize"
    private val addTag = "addProductColorSize"
    private lateinit var colorSizeGroups: ArrayList<SyncProductColorSizeGroup>
    private lateinit var colorSizes: ArrayList<SdkProductColorSize>
    /**
     * Both adapters hold this list by reference, so after initViews it is only changed in place;
     * it may be replaced only in initData, before the adapters are built.
     */
    private var selectedSizes = ArrayList<SdkProductColorSize>()
    /**
     * Only set when pickType is 2, where it is the template color list copied for each size that
     * gets mapped.
     */
    private var initialColorSelected: ArrayList<SdkProductColorSize>? = null
    /**
     * Null unless pickType is 2; each key size holds its own color list, so editing one size never
     * changes another.
     */
    private var pickingOrder: HashMap<SdkProductColorSize, ArrayList<SdkProductColorSize>>? = null
    private var pickType = 1
    /**
     * True only when the intent asked for type 3.
     */
    private var keyword = false
    private lateinit var adapter: ColorSizeAdapter
    private lateinit var selectedAdapter: SelectedColorSizeAdapter

    /**
     * Keeps pickingOrder in step with checks and unchecks in the main list, while onChanged only
     * redraws the chip list.
     */
    private val colorSizeListener = object : ColorSizeAdapter.SelectChangeListener {
        override fun onAdd(colorSize: SdkProductColorSize) {
            updateColorSizeMap(colorSize, 1)
        }

        override fun onRemove(colorSize: List<SdkProductColorSize>) {
            colorSize.forEach {
                updateColorSizeMap(it, 2)
            }
        }

        override fun onChanged(colorSizes: ArrayList<SdkProductColorSize>) {
            refreshSelected()
        }
    }

    // Action 1 maps the size to the current colors, action 2 drops it
    private fun updateColorSizeMap(size: SdkProductColorSize, action: Int) {
        // Returns early for colors, so the non-null assertions below only run once initData has
        // built the map and the template list.
        if (pickType != 2) return
        when (action) {
            1 -> {
                // Each size gets a fresh copy, so it shares no list with initialColorSelected or
                // with other sizes.
                val selected = ArrayList<SdkProductColorSize>()
                selected.addAll(initialColorSelected!!)
                pickingOrder!![size] = selected
            }
            2 -> pickingOrder!!.remove(size)
        }
    }

    /**
     * Exactly one of the chip list and selectedDv is shown: the list when something is selected,
     * the other view when nothing is.
     */
    private fun updateSelectedVisibility() {
        val isEmpty = selectedSizes.isEmpty()
        selectedRv.isVisible = !isEmpty
        selectedDv.isVisible = isEmpty.not()
    }

    private fun refreshSelected() {
        updateSelectedVisibility()
        selectedAdapter.notifyDataSetChanged()
    }

    private fun addColorSizeByName() {
        val name = nameEt.text.toString()
        // The lookup ignores case and filters by the current type, so entering a name that differs
        // only in case finds an existing entry.
        val localColorSizes = ColorSizeDao.getInstance().searchDatas("type=? AND name=? COLLATE NOCASE", arrayOf(pickType.toString(), name))
        Logger.debug("dev", "localColorSizes size =====" + localColorSizes.size)
        if (localColorSizes.isEmpty()) {
            // On a local miss the text is kept, because the follow-up add request in
            // onHttpResponse reads the name from nameEt again.
            val requestTag = logTag + queryTag
            ProductRequests.queryProductColorSizeBaseByName(name, pickType, requestTag)
            addRequestTag(requestTag)
            showLoadingById(R.string.add_loading)
        } else {
            nameEt.setText("")
            val colorSize = localColorSizes[0]
            // A name that is already selected clears the input but changes nothing else.
            if (selectedSizes.contains(colorSize).not()) {
                selectedSizes.add(colorSize)
                updateColorSizeMap(colorSize, 1)
                refreshSelected()
                // The main list is redrawn only when the entry is one of the loaded entries shown
                // there.
                if (colorSizes.contains(colorSize)) {
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    private fun addColorSizeFromServer(productColorSizeBase: SyncProductColorSizeBase) {
        // Storing the server entry locally means the next search for this name is found without a
        // request; no duplicate check is made before it is appended.
        ColorSizeDao.getInstance().insert(productColorSizeBase)
        val colorSize = toSdkColorSize(productColorSizeBase)
        selectedSizes.add(colorSize)
        updateColorSizeMap(colorSize, 1)
        refreshSelected()
        if (colorSizes.contains(colorSize)) {
            adapter.notifyDataSetChanged()
        }
    }

    private fun confirmSelection() {
        // Confirming is refused while a name is still typed but not added.
        if (nameEt.text.isNotEmpty()) {
            showToastById(R.string.add_color_size_first)
            return
        }
        if (pickType == 2) {
            // The map itself is handed to the session, not a copy; initData deep-copies it back on
            // the next open.
            UserSession.groupSizeMap = pickingOrder
        }
        // Each pick is replaced by a loaded entry with the same name and a higher number, compared
        // against the original pick; if several qualify, the last one in colorSizes wins. For
        // example, if the pick has number 3 and the loaded entries have numbers 5 and then 4, the
        // result is 4.
        selectedSizes.forEachIndexed { index, size ->
            colorSizes.forEach {
                if (size.name == it.name && it.number > size.number) {
                    selectedSizes[index] = it
                }
            }
        }
        val intent = Intent()
        intent.putExtra("intentType", this.pickType)
        intent.putExtra("intentSelected", selectedSizes)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun toSdkColorSize(productColorSizeBase: SyncProductColorSizeBase): SdkProductColorSize {
        // Only these five fields are copied; every other field keeps its default.
        val result = SdkProductColorSize()
        result.userId = productColorSizeBase.userId
        result.name = productColorSizeBase.name
        result.pinyin = productColorSizeBase.pinyin
        result.type = productColorSizeBase.type
        result.number = productColorSizeBase.number
        return result
    }

    private fun initData() {
        intent?.let { intent ->
            pickType = intent.getIntExtra("intentType", 1)
            // Type 3 becomes type 2 here, so every later check and the DAO queries treat it as
            // sizes.
            if (pickType == 3) {
                keyword = true
                pickType = 2
            }
            intent.getSerializableExtra("intentSelected")?.let {
                @Suppress("UNCHECKED_CAST")
                selectedSizes = it as ArrayList<SdkProductColorSize>
            }
            if (pickType == 2) {
                @Suppress("UNCHECKED_CAST")
                initialColorSelected = intent.getSerializableExtra("intentColorSelected") as? ArrayList<SdkProductColorSize> ?: ArrayList()
                pickingOrder = HashMap()
                // Copies the session map with deep-copied items and skips null or empty lists, so
                // edits here do not reach the session until confirmSelection assigns the map back.
                UserSession.groupSizeMap?.let { map ->
                    if (map.isNotEmpty()) {
                        for (key in map.keys) {
                            val origin = map[key]
                            if (origin != null && origin.isNotEmpty()) {
                                val copy = ArrayList<SdkProductColorSize>()
                                for (item in origin) {
                                    copy.add(item.deepCopy())
                                }
                                pickingOrder!![key] = copy
                            }
                        }
                    }
                }
            }
        }
        // The queries run after the type 3 mapping, so sizes are loaded for that case.
        colorSizeGroups = ColorSizeGroupDao.getInstance().searchDatas("type=?", arrayOf(pickType.toString()))
        colorSizes = ColorSizeDao.getInstance().searchDatas("type=?", arrayOf(pickType.toString()))
    }

    private fun initSelectedRv() {
        val layoutManager = FlexboxLayoutManager(this).apply {
            setFlexDirection(0)
            setFlexWrap(1)
            setJustifyContent(0)
        }
        selectedRv.layoutManager = layoutManager
        // The callback runs when a chip is removed; a non-null size also loses its color mapping,
        // and the main list is redrawn to clear its check.
        selectedAdapter = SelectedColorSizeAdapter(selectedSizes, pickType, initialColorSelected, pickingOrder, keyword) { size ->
            updateSelectedVisibility()
            if (size != null) {
                updateColorSizeMap(size, 2)
            }
            adapter.notifyDataSetChanged()
        }
        selectedRv.adapter = selectedAdapter
        updateSelectedVisibility()
        scheduleHeightAdjust()
    }

    private fun initViews() {
        // Only the color mode shows right_tv, which opens a separate color selector.
        if (pickType == 1) {
            title_tv.text = getString(R.string.set_product_color)
            addIconIv.setImageResource(R.drawable.color_icon)
            nameEt.hint = getString(R.string.add_product_color)
            right_tv.isVisible = true
            right_tv.text = getString(R.string.product_picture)
            desc_tv.setText(R.string.add_color_desc)
        } else {
            title_tv.text = getString(R.string.set_product_size)
            addIconIv.setImageResource(R.drawable.size_icon)
            nameEt.hint = getString(R.string.add_product_size)
            desc_tv.setText(R.string.add_size_desc)
        }

        addNameWatcher()
        addBtn.setOnClickListener(this)
        initSelectedRv()

        val linearLayoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        colorSizeRv.layoutManager = linearLayoutManager

        // This is created after initSelectedRv, but the chip callback only reads adapter when it
        // fires, so the order is safe at runtime.
        adapter = ColorSizeAdapter(this, colorSizeGroups, colorSizes, selectedSizes, colorSizeListener)
        colorSizeRv.adapter = adapter

        okBtn.setOnClickListener(this)
        right_tv.setOnClickListener(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result for request 246 replaces the selection in place, so both adapters see the new
        // list.
        if (requestCode == 246 && resultCode == Activity.RESULT_OK) {
            val result = (data?.getSerializableExtra("intentSelected") as ArrayList<SdkProductColorSize>)
            selectedSizes.clear()
            selectedSizes.addAll(result)
            refreshSelected()
        } else if (requestCode == 310 && resultCode == Activity.RESULT_OK) {
            data!!.let {
                val size = it.getSerializableExtra("intentCurrentSize") as SdkProductColorSize
                val action = it.getIntExtra("intentAction", 0)
                if (action == 1) {
                    pickingOrder!!.remove(size)
                    selectedSizes.remove(size)
                } else {
                    val colorSelected = it.getSerializableExtra("intentColorSelected") as ArrayList<SdkProductColorSize>
                    pickingOrder!![size] = colorSelected
                }
                refreshSelected()
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.addBtn -> {
                addColorSizeByName()
            }
            R.id.okBtn -> {
                confirmSelection()
            }
            R.id.right_tv -> {
                // The selector receives the current selection; its result is handled in
                // onActivityResult.
                ActivityNavigator.startColorSizeSelect(this@ProductColorSizeSettingActivity, selectedSizes)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_color_size)
        // The bus is registered before any request can start, and initData must run before
        // initViews because the views read the loaded lists and pickType.
        registerBus()
        initData()
        initViews()
    }

    @Subscribe
    fun onHttpResponse(data: ApiRespondData<*>) {
        val tag = data.tag
        if (requestTags.contains(tag)) {
            if (data.isSuccess) {
                if (tag.contains(queryTag)) {
                    if (data.result == null) {
                        val requestTag = logTag + addTag
                        ProductRequests.addProductColorSizeBaseByName(nameEt.text.toString(), pickType, requestTag)
                        addRequestTag(requestTag)
                    } else {
                        nameEt.setText("")
                        dismissLoading()
                        addColorSizeFromServer(data.result as SyncProductColorSizeBase)
                    }
                } else if (tag.contains(addTag)) {
                    nameEt.setText("")
                    dismissLoading()
                    val productColorSizeBase = data.result as SyncProductColorSizeBase
                    addColorSizeFromServer(productColorSizeBase)
                }
            } else {
                nameEt.setText("")
                dismissLoading()
                if (data.volleyError == null) {
                    showToast(data.message)
                } else if (active) {
                    NetWarningDialogFragment.newInstance().show(this)
                }
            }
        }
    }

    override fun onTitleLeftClick(view: View?) {
        ClickUtil.hideKeyboard(nameEt)
        super.onTitleLeftClick(view)
    }

    // Limits the selected list to 30% of the screen height
    private fun scheduleHeightAdjust() {
        // The change is posted so it runs after layout, when the parent constraints can be cloned
        // and applied.
        selectedRv.post {
            // On a 2000 px tall screen the chip list may grow to 600 px and then scrolls.
            val maxHeight = (resources.displayMetrics.heightPixels * 0.3).toInt()
            val root = selectedRv.parent as ConstraintLayout
            ConstraintSet().apply {
                clone(root)
                constrainMaxHeight(R.id.selectedRv, maxHeight)
                constrainDefaultHeight(R.id.selectedRv, ConstraintSet.MATCH_CONSTRAINT_WRAP)
                applyTo(root)
            }
        }
    }

    private fun addNameWatcher() {
        // The add button is enabled only while the field holds text.
        nameEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                addBtn.isEnabled = s.isNullOrEmpty().not()
            }
            override fun afterTextChanged(s: Editable?) = Unit
        })
    }

    companion object
}
