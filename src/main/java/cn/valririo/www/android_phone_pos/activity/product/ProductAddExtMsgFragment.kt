/*
 * Backs the extended-information section of the product add/edit screen. It mirrors an SdkProduct
 * into the form's controls and writes the form back into an SdkProduct when the host asks.
 * onActivityCreated runs three steps in a fixed order: initData loads the tag groups and count
 * types, initListeners wires the controls and sets each row's visibility for the device mode, and
 * fillProductData copies a passed product into the form. Rows that open selector screens return
 * their choices through onActivityResult, keyed by request code, into list fields such as
 * brandValues, selectedTagMap, kitchenPrinterValues, tasteGroupValues and extBarcodes.
 * fillProductFromForm later reads those same lists, and it uses each row's visibility to decide
 * which values to write.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import api.ApiRequests

import app.config.AppConfig
import app.config.EventBusHolder
import app.config.UserSession

import app.repo.BrandDataManager
import app.repo.CategoryDao
import repo.CategoryDefaultSettingDao
import dao.ExtBarcodeDao
import repo.ProductAttributeDao
import repo.ProductAttributeForClothingDao
import repo.ProductAttributePackageDao
import app.repo.ProductCountDao
import repo.ProductOptionDao
import app.repo.ProductTagDao
import repo.ProductTagGroupDao
import app.repo.SupplierDao

import app.ui.ActivityNavigator
import app.ui.ResourceUtil
import app.ui.ScanLauncher

import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute
import cn.garravan.valririo.sync.entity.SyncProductOption
import cn.valririo.www.android_phone_pos.base.BaseFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.SelectValue
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.PriceUtil
import cn.valririo.www.util.StringUtil
import cn.valririo.www.vo.SdkCategoryOption
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductAttributeForClothing
import cn.valririo.www.vo.SdkProductAttributeMapping
import cn.valririo.www.vo.SdkProductTagGroup
import cn.valririo.www.vo.SdkSupplier

import kotlinx.android.synthetic.main.fragment_product_add_ext_msg.*
import kotlinx.android.synthetic.main.include_product_tag.view.tag_tv
import kotlinx.android.synthetic.main.item_product_tag.view.group_name_tv
import kotlinx.android.synthetic.main.item_product_tag.view.tag_pl

import java.text.DecimalFormat

/**
 * 商品新增/编辑的扩展信息
 */
class ProductAddExtMsgFragment : BaseFragment(), View.OnClickListener {
    /**
     * Product being edited. It is read from the arguments in initData and replaced by
     * fillProductData; it stays null for a brand-new product.
     */
    private var sdkProduct: SdkProduct? = null
    /**
     * Barcode that PLU handling works from. fillProductData takes it from the product and
     * setBarcode overwrites it when the host's barcode changes.
     */
    private var barcode: String? = ""
    /**
     * Selected brand. It holds at most the values chosen in the brand selector, and only element 0
     * is ever shown or saved.
     */
    private val brandValues = ArrayList<SelectValue>()
    /**
     * Maps each chosen tag group to its chosen tags. The key set decides which group rows
     * refreshTagViews draws, and HashMap lookups go through SdkProductTagGroup's equals/hashCode.
     */
    private val selectedTagMap = HashMap<SdkProductTagGroup, ArrayList<SelectValue>>()
    /**
     * Group whose row was tapped last. The result for request code 1 is stored under this key, so
     * it must be set before that selector returns.
     */
    private var selectedTagGroup: SdkProductTagGroup? = null
    /**
     * Tag groups offered in the group picker. initData fills it by device mode, and the result for
     * request code 276 replaces it.
     */
    private var tagGroups = ArrayList<SdkProductTagGroup>()
    private var supplier: SdkSupplier? = null
    /**
     * Index into countTypes. fillProductData sets it to 1 for a counting product and 0 otherwise,
     * and isNeedWeighing treats 1 as not weighed.
     */
    private var countTypeIndex = 0
    private val kitchenPrinterValues = ArrayList<SelectValue>()
    /**
     * Selected taste packages as value/uid pairs. fillProductFromForm expands each package uid
     * into its attribute uids.
     */
    private var tasteGroupValues = ArrayList<SelectValue>()
    /**
     * Extra barcodes shown as chips. loadExtBarcodes replaces the list and result code 375 refills
     * it.
     */
    private var extBarcodes = ArrayList<String>()
    /**
     * Labels from R.array.count_types, loaded in initData. Any read before initData runs throws,
     * because the property is lateinit.
     */
    private lateinit var countTypes: Array<String>

    /**
     * Inflater kept from onCreateView. The refresh methods dereference it with !!, so they must
     * not run before the view is created.
     */
    private var inflater: LayoutInflater? = null
    /**
     * When false, onActivityCreated disables the editable controls and onClick ignores every tap.
     * setEditAuth must run before onActivityCreated for the disabling to take effect.
     */
    private var hasEditAuth = true

    private fun initData() {
        // The safe cast gives null when the argument is missing or of another type, and the
        // fragment then behaves as if adding a new product.
        sdkProduct = requireArguments().getSerializable("sdkProduct") as? SdkProduct

        // Uids left out of the tag-group list. Retail and fresh modes exclude the first array;
        // clothing mode excludes only the second.
        val productTagGroupUidsArray = arrayOf("10003", "10004", "10005", "10008", "10009", "10010")
        val productTagGroupUidsArray2 = arrayOf("10001")

        if (DeviceUtil.isClothingMode()) {
            // Clothing mode keeps every group except the single uid in the second array, using a
            // bound parameter.
            val tagGroups = ProductTagGroupDao.getInstance().searchData("uid <>?", productTagGroupUidsArray2)
            this.tagGroups.addAll(tagGroups)
        } else if (DeviceUtil.isRetailMode() || DeviceUtil.isFreshIndustry()) {
            // Builds a quoted list for the SQL IN clause. The two first uids give
            // "'10003','10004',", and removing the trailing comma leaves "'10003','10004'".
            val selection = StringBuilder(64)
            for (productTagGroupUid in productTagGroupUidsArray) {
                selection.append("'").append(productTagGroupUid).append("',")
            }
            if (selection.isNotEmpty()) {
                selection.deleteCharAt(selection.length - 1)
            }

            // No selection arguments are passed because the uids are already inlined in the
            // clause. In modes other than clothing, retail and fresh, tagGroups stays empty.
            val tagGroups = ProductTagGroupDao.getInstance()
                .searchData("uid NOT IN ($selection)", null)
            this.tagGroups.addAll(tagGroups)
        }
        countTypes = resources.getStringArray(R.array.count_types)
    }

    fun setEditAuth(editAuth: Boolean) {
        hasEditAuth = editAuth
    }

    private fun fillProductData(sdkProduct: SdkProduct) {
        this.sdkProduct = sdkProduct
        barcode = sdkProduct.barcode

        // A product that already exists opens with the extended section expanded, and the checkbox
        // listener shows ext_msg_ll.
        extMsgCb.isChecked = true
        cb_weigh.isChecked = sdkProduct.isWeighting
        customer_price_et.setText(NumberUtil2.formatDecimal(sdkProduct.customerPrice))
        // Deferred with post, so the check and its listener run after this method returns. The
        // listener then locks or unlocks the customer price field to match the flag.
        customerDiscountCb.post { customerDiscountCb.isChecked = sdkProduct.isCustomerDiscount == 1 }
        description_et.setText(sdkProduct.description)
        // A supplier uid of 0 counts as no supplier. Otherwise the first row whose uid matches
        // becomes the current supplier.
        if (sdkProduct.sdkSupplier != null && sdkProduct.sdkSupplier.uid != 0L) {
            val suppliers =
                SupplierDao.getInstance().query("uid=?", arrayOf(sdkProduct.sdkSupplier.uid.toString() + ""))
            for (supplier in suppliers) {
                if (supplier.uid == sdkProduct.sdkSupplier.uid) {
                    this.supplier = supplier
                    break
                }
            }
            supplier_tv.text = supplier?.name
            supplier_tv.setTextColor(ResourceUtil.getColor(R.color.product_add_content))
        }
        val productCommonAttribute = sdkProduct.productCommonAttribute
        if (productCommonAttribute != null) {
            code_et.setText(productCommonAttribute.pluCode)
            // A stored isBarcodeScale flag takes priority. When it is null, the lines below infer
            // the flag from the barcode length.
            if (productCommonAttribute.isBarcodeScale != null) {
                barcode_scale_cb.isChecked = productCommonAttribute.isBarcodeScale == 1
            }

            // Inference applies only when a PLU code exists. A 5-character barcode checks the box
            // under five-digit PLU config, and a 7-character barcode checks it otherwise.
            if (!TextUtils.isEmpty(productCommonAttribute.pluCode) && productCommonAttribute.isBarcodeScale == null) {
                if (AppConfig.usesFiveDigitPlu()) {
                    if (sdkProduct.barcode.length == 5) {
                        barcode_scale_cb.isChecked = true
                    }
                }
                if (!AppConfig.usesFiveDigitPlu()) {
                    if (sdkProduct.barcode.length == 7) {
                        barcode_scale_cb.isChecked = true
                    }
                }
            }

            stock_position_et.setText(productCommonAttribute.stockPosition)
            // A brand uid that is null or 0 means no brand. Otherwise the first row returned
            // becomes the single selected brand.
            if (productCommonAttribute.brandUid != null && productCommonAttribute.brandUid != 0L) {
                val brands = BrandDataManager.getInstance()
                    .loadBrands("uid=?", arrayOf(productCommonAttribute.brandUid.toString() + ""))
                if (!brands.isEmpty()) {
                    brandValues.add(SelectValue(brands[0].name, brands[0].uid))
                    brand_tv.text = brandValues[0].value
                    brand_tv.setTextColor(ResourceUtil.getColor(R.color.product_add_content))
                }
            }
            enable_sn_cb.isChecked = productCommonAttribute.enableSN != null && productCommonAttribute.enableSN == 1
        }

        // Fills the PLU field from the final checkbox state. If the barcode is not a valid PLU
        // barcode, this can show a toast and uncheck the box.
        updatePluCodeField(barcode_scale_cb.isChecked)
        // The count type label shows only while the barcode-scale box is checked; otherwise it
        // stays blank.
        countTypeIndex = if (sdkProduct.isCounting) 1 else 0
        if (barcode_scale_cb.isChecked) {
            countTypeTv.text = countTypes[countTypeIndex]
        } else {
            countTypeTv.text = ""
        }

        if (DeviceUtil.isRetailMode() || DeviceUtil.isClothingMode() || DeviceUtil.isFreshIndustry()) {
            val tags = ProductTagDao.getInstance().getTagsByProductUid(sdkProduct.uid)
            // Groups the product's tags by group uid. Each offered group that has tags is marked
            // selected and gets its tags in selectedTagMap, and groups without tags are left out.
            val productTagMap = tags.groupBy { it.groupUid }

            for (productTagGroup in tagGroups) {
                val containsTags = productTagMap[productTagGroup.uid]
                if (containsTags?.isNotEmpty() == true) {
                    productTagGroup.isSelect = true
                    val values = ArrayList<SelectValue>()
                    selectedTagMap[productTagGroup] = values
                    for (productTag in containsTags) {
                        values.add(SelectValue(productTag.name, productTag.uid))
                    }
                }
            }
            refreshTagViews()
        }

        if (DeviceUtil.isCateringMode() || DeviceUtil.isBakingVersion()) {
            // The label-print box is set from attribute1 == "y" only when attribute8 is not "1".
            if ("1" != sdkProduct.attribute8) {
                labelPrintCb.isChecked = "y" == sdkProduct.attribute1
            }

            val productCounts = ProductCountDao.getInstance()
                .query("productUid=?", arrayOf("" + sdkProduct.uid))
            if (productCounts.isNotEmpty()) {
                // printerUids is a comma-separated uid list, and only the first ProductCount row
                // is read. Each uid that matches a local printer adds that printer's name and uid,
                // while a part that doesn't parse becomes 0 and matches nothing unless a printer
                // has uid 0.
                val pids = productCounts[0].printerUids
                if (!TextUtils.isEmpty(pids)) {
                    val uids = pids.split(",").toTypedArray()
                    for (i in uids.indices) {
                        for (userPrinter in EventBusHolder.localUserPrinters) {
                            val UID = try {
                                uids[i].toLong()
                            } catch (e: NumberFormatException) {
                                e.printStackTrace()
                                0L
                            }
                            if (UID == userPrinter.userPrinter.uid) {
                                kitchenPrinterValues.add(SelectValue(userPrinter.userPrinter.name, userPrinter.userPrinter.uid))
                            }
                        }
                    }
                }
                refreshKitchenPrinters()
            }

            // The DAO result is cast to ArrayList so it can replace the field directly.
            tasteGroupValues =
                ProductAttributeDao.getInstance().getPackageValuesByProductUid(sdkProduct.uid) as ArrayList<SelectValue>
            refreshTasteGroups()
        }

        // This row is visible only in clothing mode, and then the first clothing-attribute row
        // fills the four text fields.
        if (product_attribute_for_clothing_ll.visibility == View.VISIBLE) {
            val tempAttributes = ProductAttributeForClothingDao.getInstance()
                .searchData("productUid=?", arrayOf("" + sdkProduct.uid))
            if (ListUtil.isNotEmpty(tempAttributes)) {
                val attribute = tempAttributes[0]
                material_et.setText(attribute.material)
                original_place_et.setText(attribute.originalPlace)
                perform_standard_et.setText(attribute.performStandard)
                stc_et.setText(attribute.stc)
            }
        }

        // Shelf life is written as its number text, so a stored 0 appears as "0".
        if (production_ll.visibility == View.VISIBLE) {
            production_date_tv.text = sdkProduct.productionDate
            shelf_life_et.setText(sdkProduct.shelfLife.toString())
        }

        loadExtBarcodes()

        //定价商品
        if (sdkProduct.isDisableDiscountProduct) {
            cb_fixedProduct.isChecked = true
        }

        //称重商品
        if (sdkProduct.isWeighting) {
            cb_needWeighing.isChecked = true
        }

        //时价商品
        if (sdkProduct.isCurrentProduct) {
            cb_priceNow.isChecked = true
        }

        //允许无货下单
        if (sdkProduct.noStock == 1) {
            cb_noStock.isChecked = true
        }

        // Only the first option row is read. A flag of 1 checks the matching hide box, while null
        // or any other value leaves the box as it is.
        val productOptions = ProductOptionDao.getInstance().searchData("productUid=?", arrayOf(sdkProduct.uid.toString()))
        if (ListUtil.isNotEmpty(productOptions)) {
            val productOption = productOptions[0]
            if (productOption.hideFromEShop != null && productOption.hideFromEShop == 1) cb_hideInPos.isChecked = true
            if (productOption.hideFromSelfService != null && productOption.hideFromSelfService == 1) cb_hideInSelfServiceKiosk.isChecked = true
        }

        if (sdkProduct.isGift == 1) {
            cb_giftProduct.isChecked = true
        }
    }

    /**
     * Rebuilds every tag-group row from selectedTagMap, one row per key with its tags as chips.
     * Iteration follows HashMap order, so row order is not guaranteed.
     */
    private fun refreshTagViews() {
        product_tag_ll.removeAllViews()
        val keys = selectedTagMap.keys
        for (productTagGroup in keys) {
            val view =
                inflater!!.inflate(R.layout.item_product_tag, product_tag_ll, false)
            view.group_name_tv.text = productTagGroup.name
            val valueList = selectedTagMap[productTagGroup]
            if (valueList != null) {
                for (selectValue in valueList) {
                    val pvView =
                        inflater!!.inflate(R.layout.include_product_tag, view.tag_pl, false)
                    pvView.tag_tv.text = selectValue.value
                    view.tag_pl.addView(pvView)
                }
            }
            view.setOnClickListener { v ->
                selectedTagGroup = productTagGroup
                // Each tap loads all tags of the group fresh, so the selector lists the current
                // tags with the group's existing picks passed as the preselection.
                val productTags = ArrayList<SelectValue>()
                val tempTags = ProductTagDao.getInstance()
                    .query("groupUid=?", arrayOf(productTagGroup.uid.toString() + ""))
                for (productTag in tempTags) {
                    productTags.add(SelectValue(productTag.name, productTag.uid))
                }
                // 未设置分组类型时按类型 0 处理
                val defaultGroupType: Boolean = if (productTagGroup.groupType != null) {
                    // defaultGroupType is true for group type 0 or unset, and its negation is
                    // passed as the fifth argument. The picker returns under request code 1.
                    productTagGroup.groupType.toInt() == 0
                } else {
                    true
                }
                ActivityNavigator.startValueSelect(
                    activity, productTags, valueList, 1, !defaultGroupType,
                    productTagGroup.name, null, true
                )
            }
            product_tag_ll.addView(view)
        }
    }

    /**
     * Wires the click targets and sets each row's visibility for the device mode. Later blocks can
     * override earlier ones: catering or beverage mode hides weigh_ll even after the scale block
     * below has shown it.
     */
    private fun initListeners() {
        supplier_ll.setOnClickListener(this)
        brand_ll.setOnClickListener(this)
        add_tag_ll.setOnClickListener(this)
        kitchen_printer_ll.setOnClickListener(this)
        taste_group_ll.setOnClickListener(this)
        ext_barcode_ll.setOnClickListener(this)
        stock_position_scan_iv.setOnClickListener(this)
        customerDiscountCb.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                customer_price_et.isEnabled = false
                customer_discount_tv.text = getString(R.string.product_customer_price_open)
                customer_price_et_ll.setBackgroundColor(
                    ResourceUtil.getColor(R.color.disable_bg)
                )
            } else {
                customer_price_et.isEnabled = true
                customer_discount_tv.text = getString(R.string.product_customer_price_close)
                customer_price_et_ll.setBackgroundColor(
                    ResourceUtil.getColor(R.color.transparent)
                )
            }
        }
        labelPrintCb.setOnCheckedChangeListener { _, isChecked ->
            labelPrintTv.text = getString(if (isChecked) R.string.product_customer_price_open else R.string.product_customer_price_close)
        }
        extMsgCb.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                ext_msg_ll.visibility = View.VISIBLE
            } else {
                ext_msg_ll.visibility = View.GONE
            }
        }

        if (DeviceUtil.isFreshIndustry() || DeviceUtil.isWeighingIndustry()
            || DeviceUtil.isScaleEnabled() || DeviceUtil.isWarehouseMode()
        ) {
            // In scale-capable modes the count-type row starts disabled. The barcode-scale
            // listener then enables it and the PLU field together.
            weigh_ll.visibility = View.VISIBLE
            barcode_scale_and_plu_ll.visibility = View.VISIBLE
            countTypeLl.isEnabled = false
            barcode_scale_cb.setOnCheckedChangeListener { _, isChecked ->
                code_et.isEnabled = isChecked
                // Refills or clears the PLU field and count type each time the box changes,
                // including the programmatic uncheck that updatePluCodeField posts.
                updatePluCodeField(isChecked)
            }
            countTypeLl.setOnClickListener(this)
        } else {
            weigh_ll.visibility = View.GONE
            barcode_scale_and_plu_ll.visibility = View.GONE
        }

        if (DeviceUtil.isClothingMode() || DeviceUtil.isWarehouseMode()) {
            stock_position_ll.visibility = View.VISIBLE
            stock_position_divider.visibility = View.VISIBLE
        } else {
            stock_position_ll.visibility = View.GONE
            stock_position_divider.visibility = View.GONE
        }

        if (DeviceUtil.isClothingMode() || DeviceUtil.isRetailMode() || DeviceUtil.isFreshIndustry()) {
            brand_ll.visibility = View.VISIBLE
            product_tag_ll.visibility = View.VISIBLE
            add_tag_ll.visibility = View.VISIBLE
            // Draws any rows already selected. On the first call selectedTagMap is still empty,
            // and fillProductData redraws after loading tags.
            refreshTagViews()
        } else {
            brand_ll.visibility = View.GONE
            product_tag_ll.visibility = View.GONE
            add_tag_ll.visibility = View.GONE
        }

        if (DeviceUtil.isCateringMode() || DeviceUtil.isBakingVersion()) {
            industry_food_setting_ll.visibility = View.VISIBLE
        } else {
            industry_food_setting_ll.visibility = View.GONE
        }

        if (DeviceUtil.isClothingMode()) {
            product_attribute_for_clothing_ll.visibility = View.VISIBLE
        } else {
            product_attribute_for_clothing_ll.visibility = View.GONE
        }

        if (DeviceUtil.isProductionDateEnabled()) {
            production_ll.visibility = View.VISIBLE

            // Opens a date picker seeded from the current text, or from today's date when the text
            // is empty. The text is split on "-" as year, month and day.
            production_date_tv.setOnClickListener {
                var compareDate = production_date_tv.text.toString()
                if (StringUtil.isEmpty(compareDate)) {
                    compareDate = DateUtil2.getDateStr()
                }
                val dateArr = compareDate.split("-").toTypedArray()
                var year = 0
                var monthOfYear = 0
                var dayOfMonth = 0
                try {
                    year = dateArr[0].toInt()
                    // DatePickerDialog months are zero-based, so the stored month is reduced by 1
                    // here and increased by 1 again when formatting the chosen date.
                    monthOfYear = dateArr[1].toInt() - 1
                    try {
                        dayOfMonth = dateArr[2].toInt()
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                }

                val dialog = DatePickerDialog(
                    requireActivity(), DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                        val format0000 = DecimalFormat("0000")
                        // Pads the chosen year to four digits and the month and day to two digits,
                        // then joins them with "-" in the same order the picker parses.
                        val format00 = DecimalFormat("00")
                        production_date_tv.text = format0000.format(year) + "-" + format00.format(month + 1) + "-" + format00.format(dayOfMonth.toLong())
                        production_date_clear_iv.visibility = View.VISIBLE
                    },
                    year,
                    monthOfYear,
                    dayOfMonth
                )
                dialog.setTitle(ResourceUtil.getString(R.string.mfg_date))
                dialog.show()
            }

            production_date_clear_iv.setOnClickListener {
                production_date_tv.text = ""
                production_date_clear_iv.visibility = View.INVISIBLE
            }
        } else {
            production_ll.visibility = View.GONE
        }

        if (DeviceUtil.isSnEnabled()) {
            enable_sn_ll.visibility = View.VISIBLE
        }

        if (DeviceUtil.isFreshIndustry()) {
            attribute_1_dv.visibility = View.VISIBLE
            attribute_1_ll.visibility = View.VISIBLE
        }

        if (DeviceUtil.isExtBarcodeEnabled()) {
            ext_barcode_ll.visibility = View.VISIBLE
            ext_barcode_dv.visibility = View.VISIBLE
        }

        if (DeviceUtil.isCateringMode() || DeviceUtil.isBeverageIndustry()) {
            weigh_ll.visibility = View.GONE
            industry_food_ext_setting_ll.visibility = View.VISIBLE
        } else {
            industry_food_ext_setting_ll.visibility = View.GONE
        }
    }

    /**
     * Fills the PLU field when the barcode-scale box turns on and clears it when the box turns
     * off. When a product exists, an invalid barcode shows the error, posts an uncheck and returns
     * from the whole function, because return inside the inline let exits updatePluCodeField.
     */
    private fun updatePluCodeField(isChecked: Boolean) {
        if (isChecked) {
            var pluCode = sdkProduct?.let {
                val maybePlu = PriceUtil.getPluBarcodeError(barcode)
                if (!TextUtils.isEmpty(maybePlu)) {
                    maybePlu?.let { showToast(it) }
                    // The uncheck is posted so it doesn't happen inside the listener that called
                    // this. When it runs, the listener fires again with false and clears the
                    // fields.
                    barcode_scale_cb.post { barcode_scale_cb.isChecked = false }
                    return
                }
                // A stored PLU code takes priority. With no product, pluCode is null and the
                // barcode fallback below applies.
                sdkProduct?.productCommonAttribute?.pluCode
            }
            if (TextUtils.isEmpty(pluCode)) {
                // 未设置 PLU 码时取条码后 4 位
                if (barcode != null && barcode!!.length > 4) {
                    // For barcode "123456789" this gives "6789". A barcode of four characters or
                    // fewer leaves the field unchanged.
                    pluCode = barcode?.substring(barcode!!.length - 4)
                    code_et.setText(pluCode)
                }
            } else {
                code_et.setText(pluCode)
            }
            // Shows the current count type and allows changing it only while scale mode is on.
            countTypeTv.text = countTypes[countTypeIndex]
            countTypeLl.isEnabled = true
        } else {
            code_et.setText("")
            countTypeTv.text = ""
            countTypeLl.isEnabled = false
        }
    }

    /**
     * Does nothing unless ext barcodes are enabled. It then replaces the list with the product's
     * stored barcodes, or an empty list for a new product, and redraws.
     */
    private fun loadExtBarcodes() {
        if (DeviceUtil.isExtBarcodeEnabled()) {
            extBarcodes = ArrayList()
            if (sdkProduct != null) {

                val barcodes = ExtBarcodeDao.getInstance()
                    .query("productUid=?", arrayOf(sdkProduct!!.uid.toString() + ""))
                extBarcodes.addAll(barcodes.map { it.extBarcode })
            }
            refreshExtBarcodeViews()
        }
    }

    /**
     * Draws the printer chips. An empty list hides the chip container and shows the placeholder,
     * and the old chips stay in the hidden container.
     */
    private fun refreshKitchenPrinters() {
        if (!kitchenPrinterValues.isEmpty()) {
            kitchen_printer_item_ll.removeAllViews()
            for (selectValue in kitchenPrinterValues) {
                val pvView =
                    inflater!!.inflate(R.layout.include_product_tag, kitchen_printer_item_ll, false)
                pvView.tag_tv.text = selectValue.value
                kitchen_printer_item_ll.addView(pvView)
            }
            kitchen_printer_item_ll.visibility = View.VISIBLE
            kitchen_printer_tv.visibility = View.GONE
        } else {
            kitchen_printer_item_ll.visibility = View.GONE
            kitchen_printer_tv.visibility = View.VISIBLE
        }
    }

    /**
     * Redraws the barcode chips with the fragment's layoutInflater rather than the stored one. An
     * empty list shows the placeholder text instead.
     */
    private fun refreshExtBarcodeViews() {
        ext_barcode_pl.removeAllViews()
        if (extBarcodes.isEmpty()) {
            ext_barcode_tv.visibility = View.VISIBLE
            ext_barcode_pl.visibility = View.GONE
        } else {
            ext_barcode_tv.visibility = View.GONE
            for (barcode in extBarcodes) {
                val view = layoutInflater.inflate(
                    R.layout.adapter_tag,
                    ext_barcode_pl, false
                )
                (view.findViewById<View>(R.id.tag_tv) as TextView).text = barcode
                ext_barcode_pl.addView(view)
            }
            ext_barcode_pl.visibility = View.VISIBLE
        }
    }

    /**
     * Called by the host before saving. Only in scale mode does it require a barcode with no PLU
     * error and a non-blank PLU field; it shows a toast and returns false on the first failure.
     */
    fun validateBarcode(barcode: String): Boolean {
        if (barcode_scale_cb.isChecked) {
            val pluCodeMsg = PriceUtil.getPluBarcodeError(barcode)
            if (!TextUtils.isEmpty(pluCodeMsg)) {
                pluCodeMsg?.let { showToast(it) }
                return false
            }

            if (TextUtils.isEmpty(code_et.text.toString().trim())) {
                showToast(R.string.barcode_scale_plu_no_null)
                return false
            }
        }
        return true
    }

    fun validateCustomerPrice(): Boolean {
        // The price field is checked only when the extended section is on and the
        // customer-discount box is off, which is when the field is enabled.
        return if (extMsgCb.isChecked && !customerDiscountCb.isChecked) {
            customer_price_et.testValidity()
        } else {
            true
        }
    }

    /**
     * Unlike updatePluCodeField, this overwrites the PLU field with the last four characters even
     * when a PLU code is stored, but only in scale mode.
     */
    fun setBarcode(barcode: String) {
        this.barcode = barcode
        if (barcode_scale_cb.isChecked && barcode.length > 4) {
            val pluCode = barcode.substring(barcode.length - 4)
            code_et.setText(pluCode)
        }
    }

    fun setMaterial(data: String) {
        material_et.setText(data)
    }

    fun setOriginalPlace(data: String) {
        original_place_et.setText(data)
    }

    fun setPerformStandard(data: String) {
        perform_standard_et.setText(data)
    }

    /**
     * Writes the form into the given product, and only when the extended section is checked;
     * otherwise the product is left untouched. Hidden rows keep the product's own values, or fixed
     * defaults such as isCounting 0.
     */
    fun fillProductFromForm(sdkProduct: SdkProduct) {
        if (extMsgCb.isChecked) {
            sdkProduct.sdkSupplier = supplier
            sdkProduct.isCustomerDiscount = if (customerDiscountCb.isChecked) 1 else 0
            val customerPriceStr = customer_price_et.text.toString()
            if (!TextUtils.isEmpty(customerPriceStr)) {
                // An empty customer price falls back to the sell price.
                sdkProduct.customerPrice = NumberUtil2.parseDecimal(customerPriceStr)
            } else {
                sdkProduct.customerPrice = sdkProduct.sellPrice
            }

            sdkProduct.description = description_et.text.toString()

            val setting = SdkProduct.ProductSetting()
            if (weigh_ll.visibility == View.VISIBLE) {
                // With the weigh row hidden, the product's own flag is kept. In catering or
                // beverage mode, cb_needWeighing later overrides this value.
                setting.isWeighing = if (cb_weigh.isChecked) 1 else 0
            } else {
                setting.isWeighing = if (sdkProduct.isWeighting) 1 else 0
            }
            // Counting is saved only while scale mode has enabled the count row; otherwise it is
            // 0.
            if (countTypeLl.visibility == View.VISIBLE && countTypeLl.isEnabled) {
                setting.isCounting = countTypeIndex
            } else {
                setting.isCounting = 0
            }

            if (industry_food_setting_ll.visibility == View.VISIBLE) {
                // Printer uids are written only when some are selected. An empty selection leaves
                // setting.printerUids at the fresh ProductSetting's default.
                if (!kitchenPrinterValues.isEmpty()) {
                    val printerUids = ArrayList<Long>()
                    for (selectValue in kitchenPrinterValues) {
                        printerUids.add(selectValue.uid)
                    }
                    setting.printerUids = printerUids.toTypedArray()
                }

                // Fresh-industry mode can overwrite attribute1 later from attribute_1_et, so the
                // order of these writes matters.
                if (labelPrintCb.isChecked) {
                    sdkProduct.attribute1 = "y"
                } else {
                    sdkProduct.attribute1 = "n"
                }

                // Each taste package expands to all attribute rows with that packageUid, and the
                // uids of every package are merged into one list.
                if (!tasteGroupValues.isEmpty()) {
                    val attributeUids = ArrayList<Long>()
                    for (selectValue in tasteGroupValues) {
                        val attributes =
                            ProductAttributeDao.getInstance()
                                .query("packageUid=?", arrayOf(selectValue.uid.toString() + ""))
                        if (attributes.isNotEmpty()) {
                            for (productAttribute in attributes) {
                                attributeUids.add(productAttribute.uid)
                            }
                        }
                    }
                    sdkProduct.productAttributeUids = attributeUids
                }
            }
            sdkProduct.printProductSetting = setting

            // Reuses the product's existing common attribute so that fields this form does not
            // edit are kept. The PLU code and scale flag are always written.
            val pluCodeStr = code_et.text.toString().trim()
            var productCommonAttribute = sdkProduct.productCommonAttribute
            if (productCommonAttribute == null) {
                productCommonAttribute = SyncProductCommonAttribute()
            }
            productCommonAttribute.pluCode = pluCodeStr
            productCommonAttribute.isBarcodeScale = if (barcode_scale_cb.isChecked) 1 else 0
            if (stock_position_ll.visibility == View.VISIBLE) {
                productCommonAttribute.stockPosition = stock_position_et.text.toString().trim()
            }
            // Only the first selected brand is saved. An empty selection keeps the existing
            // brandUid.
            if (brandValues.isNotEmpty()) {
                productCommonAttribute.brandUid = brandValues[0].uid
            }
            if (enable_sn_ll.visibility == View.VISIBLE) {
                productCommonAttribute.enableSN = if (enable_sn_cb.isChecked) 1 else 0
            }
            sdkProduct.productCommonAttribute = productCommonAttribute

            // Flattens the tags of every group into one uid list. The list is assigned only when
            // it is not empty, so clearing all tags leaves the previous productTagUids in place.
            if (DeviceUtil.isClothingMode() || DeviceUtil.isRetailMode() || DeviceUtil.isFreshIndustry()) {
                val productTagUids: MutableList<Long> = ArrayList()
                val v = selectedTagMap.values
                for (selectValues in v) {
                    for (selectValue in selectValues) {
                        productTagUids.add(selectValue.uid)
                    }
                }
                if (productTagUids.isNotEmpty()) {
                    sdkProduct.productTagUids = productTagUids
                }
            }

            if (product_attribute_for_clothing_ll.visibility == View.VISIBLE) {
                val productAttributeForClothing = SdkProductAttributeForClothing()
                val material = material_et.text.toString()
                productAttributeForClothing.material = material
                val originalPlace = original_place_et.text.toString()
                productAttributeForClothing.originalPlace = originalPlace
                val performStandard = perform_standard_et.text.toString()
                productAttributeForClothing.performStandard = performStandard
                val STC = stc_et.text.toString()
                productAttributeForClothing.stc = STC
                sdkProduct.productAttributeForClothing = productAttributeForClothing
            }

            if (production_ll.visibility == View.VISIBLE) {
                sdkProduct.productionDate = production_date_tv.text.toString()
                // An empty shelf-life field saves 0.
                if (shelf_life_et.length() > 0) {
                    sdkProduct.shelfLife = shelf_life_et.text.toString().toInt()
                } else {
                    sdkProduct.shelfLife = 0
                }
            }

            if (attribute_1_ll.visibility == View.VISIBLE) {
                if (attribute_1_et.length() > 0) {
                    sdkProduct.attribute1 = attribute_1_et.text.toString()
                }
            }

            if (DeviceUtil.isExtBarcodeEnabled()) {
                // Assigns this fragment's own list object, so later edits here also show up in the
                // product.
                sdkProduct.extBarcodes = extBarcodes
            }

            // 附加 --------------------------------------------------

            if (industry_food_ext_setting_ll.visibility == View.VISIBLE) {
                // Each checked option looks up its attribute in group "priceChanging" by name and
                // adds a mapping from this product to the first match. Nothing is added when no
                // attribute exists.
                if (cb_fixedProduct.isChecked) {
                    if (ListUtil.isEmpty(sdkProduct.productAttributeMappings)) {
                        sdkProduct.productAttributeMappings = ArrayList()
                    }
                    val productAttributes = ProductAttributeDao.getInstance().query(
                        "attributeGroup=? AND attributeName=?",
                        arrayOf("priceChanging", "disableEntireDiscount")
                    )
                    if (ListUtil.isNotEmpty(productAttributes)) {
                        val mapping = SdkProductAttributeMapping()
                        mapping.productUid = sdkProduct.uid
                        mapping.productAttributeUid = productAttributes[0].uid
                        sdkProduct.productAttributeMappings.add(mapping)
                    }
                }

                // Overrides the isWeighing value set earlier from the weigh row.
                sdkProduct.printProductSetting.isWeighing =
                    if (cb_needWeighing.isChecked) 1 else 0

                if (cb_priceNow.isChecked) {
                    if (ListUtil.isEmpty(sdkProduct.productAttributeMappings)) {
                        sdkProduct.productAttributeMappings = ArrayList()
                    }
                    val productAttributes = ProductAttributeDao.getInstance().query(
                        "attributeGroup=? AND attributeName=?",
                        arrayOf("priceChanging", "isCurrent")
                    )
                    if (ListUtil.isNotEmpty(productAttributes)) {
                        val mapping = SdkProductAttributeMapping()
                        mapping.productUid = sdkProduct.uid
                        mapping.productAttributeUid = productAttributes[0].uid
                        sdkProduct.productAttributeMappings.add(mapping)
                    }
                }

                sdkProduct.noStock = if (cb_noStock.isChecked) 1 else 0

                // Reuses the product's option or creates one tied to this product and the current
                // user, so that the hide flags always have an object to go on.
                val option = sdkProduct.productOption ?: run {
                    val thisOption = SyncProductOption()
                    thisOption.productUid = sdkProduct.uid
                    thisOption.userId = UserSession.ticketStore.userId
                    sdkProduct.productOption = thisOption
                    sdkProduct.productOption
                }
                option.hideFromEShop = if (cb_hideInPos.isChecked) 1 else 0
                option.hideFromSelfService = if (cb_hideInSelfServiceKiosk.isChecked) 1 else 0

                sdkProduct.isGift = if (cb_giftProduct.isChecked) 1 else 0
            }
        }
    }

    fun isNeedWeighing(): Boolean {
        // Returns false when scale mode is on with count type 1, or when scale mode is off and
        // neither weigh box is checked. For example, scale off with cb_weigh checked returns true.
        return !(barcode_scale_cb.isChecked && countTypeIndex == 1 || !barcode_scale_cb.isChecked &&
                !cb_weigh.isChecked && !cb_needWeighing.isChecked)
    }

    /**
     * Draws the taste-package chips the same way refreshKitchenPrinters draws printers, showing
     * the placeholder when nothing is selected.
     */
    fun refreshTasteGroups() {
        if (!tasteGroupValues.isEmpty()) {
            taste_group_item_ll.removeAllViews()
            for (selectValue in tasteGroupValues) {
                val pvView =
                    inflater!!.inflate(R.layout.include_product_tag, taste_group_item_ll, false)
                pvView.tag_tv.text = selectValue.value
                taste_group_item_ll.addView(pvView)
            }
            taste_group_item_ll.visibility = View.VISIBLE
            taste_group_tv.visibility = View.GONE
        } else {
            taste_group_item_ll.visibility = View.GONE
            taste_group_tv.visibility = View.VISIBLE
        }
    }

    fun setStc(data: String) {
        stc_et.setText(data)
    }

    fun applyCategoryDefaults(categoryOption: SdkCategoryOption) {
        // Applies only in catering or beverage mode and only when a category is given.
        if (categoryOption.sdkCategory == null || !(DeviceUtil.isCateringMode() || DeviceUtil.isBeverageIndustry())) {
            return
        }

        val sdkCategory = categoryOption.sdkCategory
        val settingDaoList = CategoryDefaultSettingDao.instance.searchData(
            "categoryUid=?",
            arrayOf(sdkCategory.uid.toString())
        )
        // Only the first setting row is used. When it has defaults, the extended section is forced
        // open and all seven option boxes are reset before the flags equal to 1 are checked.
        if (ListUtil.isNotEmpty(settingDaoList) && settingDaoList[0].hasDefaultSetting()) {
            val defaultSettingDao = settingDaoList[0]
            extMsgCb.isChecked = true
            ext_msg_ll.visibility = View.VISIBLE

            cb_fixedProduct.isChecked = false
            cb_needWeighing.isChecked = false
            cb_priceNow.isChecked = false
            cb_noStock.isChecked = false
            cb_hideInPos.isChecked = false
            cb_hideInSelfServiceKiosk.isChecked = false
            cb_giftProduct.isChecked = false

            if (defaultSettingDao.isFixedProduct == 1) cb_fixedProduct.isChecked = true
            if (defaultSettingDao.isNeedWeighing == 1) cb_needWeighing.isChecked = true
            if (defaultSettingDao.isPriceNow == 1) cb_priceNow.isChecked = true
            if (defaultSettingDao.isNoStock == 1) cb_noStock.isChecked = true
            if (defaultSettingDao.isHideInPos == 1) cb_hideInPos.isChecked = true
            if (defaultSettingDao.isHideInSelfServiceKiosk == 1) cb_hideInSelfServiceKiosk.isChecked = true
            if (defaultSettingDao.isGiftProduct == 1) cb_giftProduct.isChecked = true
        } else {
            // A category without defaults inherits from its parent. The search recurses up the
            // tree until a category has defaults or getParentCategory returns null.
            val parent = CategoryDao.getInstance().getParentCategory(sdkCategory.uid)
            if (parent != null) {
                applyCategoryDefaults(parent)
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The order is needed: fillProductData reads the product set by initData and the row
        // visibility set by initListeners.
        initData()
        initListeners()
        if (sdkProduct != null) {
            fillProductData(sdkProduct!!)
        }
        if (!hasEditAuth) {
            // Disables taps and the main controls. onClick also checks hasEditAuth, so taps on
            // rows that are left enabled do nothing too.
            supplier_ll.isEnabled = false
            brand_ll.isEnabled = false
            add_tag_ll.isEnabled = false
            kitchen_printer_ll.isEnabled = false
            taste_group_ll.isEnabled = false
            ext_barcode_ll.isEnabled = false
            customerDiscountCb.isEnabled = false
            labelPrintCb.isEnabled = false
            extMsgCb.isEnabled = false
            barcode_scale_cb.isEnabled = false
            product_tag_ll.isEnabled = false
            production_date_tv.isEnabled = false
            production_date_clear_iv.isEnabled = false
            description_et.isEnabled = false
        }
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Request code 0 is the brand selector. The first value selected becomes the shown
            // brand.
            0 -> if (resultCode == Activity.RESULT_OK) {
                brandValues.clear()
                val parcelableArrayListExtra: ArrayList<SelectValue> =
                    data!!.getParcelableArrayListExtra("valueSelected")!!
                brandValues.addAll(parcelableArrayListExtra)
                brand_tv.text = brandValues[0].value
                brand_tv.setTextColor(ResourceUtil.getColor(R.color.product_add_content))
            }

            1 -> if (resultCode == Activity.RESULT_OK) {
                val productTagValues: ArrayList<SelectValue> =
                    data!!.getParcelableArrayListExtra("valueSelected")!!
                // Stores the picked tags under the group whose row was tapped, replacing that
                // group's earlier selection.
                selectedTagMap[selectedTagGroup!!] = productTagValues
                refreshTagViews()
            }

            // Codes 2 and 3 replace the printer or taste selection in place and then redraw the
            // chips.
            2 -> if (resultCode == Activity.RESULT_OK) {
                kitchenPrinterValues.clear()
                val printerValues: ArrayList<SelectValue> =
                    data!!.getParcelableArrayListExtra("valueSelected")!!
                kitchenPrinterValues.addAll(printerValues)
                refreshKitchenPrinters()
            }

            3 -> if (resultCode == Activity.RESULT_OK) {
                tasteGroupValues.clear()
                // This local variable shadows the field, so the field is reached through this.
                val tasteGroupValues: ArrayList<SelectValue> =
                    data!!.getParcelableArrayListExtra("valueSelected")!!
                this.tasteGroupValues.addAll(tasteGroupValues)
                refreshTasteGroups()
            }

            375 -> if (resultCode == Activity.RESULT_OK) {
                val barcodes = data!!.getSerializableExtra("extBarcodes")
                // The unchecked cast accepts any ArrayList; when the extra is not a list, the
                // current barcodes stay as they are.
                val newExtBarcodes = if (barcodes is ArrayList<*>) barcodes as ArrayList<String> else null
                if (newExtBarcodes != null) {
                    extBarcodes.clear()
                    extBarcodes.addAll(newExtBarcodes)
                    refreshExtBarcodeViews()
                }
            }

            75 -> if (resultCode == Activity.RESULT_OK && data != null) {
                // Takes the count type chosen in the item selector. The index defaults to 0 when
                // the extra is missing.
                countTypeIndex = data.getIntExtra("defaultPosition", 0)
                countTypeTv.text = countTypes[countTypeIndex]
            }

            169 -> if (resultCode == Activity.RESULT_OK && data != null) {
                // Code 169 returns the selected supplier, and a null extra clears it.
                supplier = data.getSerializableExtra("supplier") as SdkSupplier?
                supplier_tv.text = supplier?.name
                supplier_tv.setTextColor(ResourceUtil.getColor(R.color.product_add_content))
            }

            276 -> if (resultCode == Activity.RESULT_OK) {
                // Replaces the offered groups with the picker's result. Groups newly marked
                // selected get empty tag lists, and deselected groups are removed along with their
                // tags.
                tagGroups =
                    data!!.getSerializableExtra("values") as ArrayList<SdkProductTagGroup>
                for (tagGroup in tagGroups) {
                    val contains = selectedTagMap.containsKey(tagGroup)
                    if (tagGroup.isSelect) {
                        if (!contains) {
                            selectedTagMap[tagGroup] = ArrayList()
                        }
                    } else {
                        if (contains) {
                            selectedTagMap.remove(tagGroup)
                        }
                    }
                }
                refreshTagViews()
            }

            // Code 58 is the scan result for the stock position field. The cursor is placed after
            // the scanned text.
            58 -> if (resultCode == Activity.RESULT_OK) {
                val qrCode = data?.getStringExtra("qrCode")
                if (qrCode != null) {
                    stock_position_et.setText(qrCode)
                    stock_position_et.setSelection(stock_position_et.length())
                }
            }
        }
    }

    /**
     * Opens the selector for the tapped row. Each result returns through onActivityResult under
     * the request code passed here.
     */
    override fun onClick(v: View?) {
        if (!hasEditAuth) {
            return
        }
        when (v?.id) {
            R.id.supplier_ll -> ActivityNavigator.startSupplierSelect(activity, supplier)
            R.id.brand_ll -> {
                // Lists every brand, with the current choice passed as the preselection, under
                // request code 0.
                val brandValues = ArrayList<SelectValue>()
                val brands = BrandDataManager.getInstance().loadBrands(null, null)
                for (sdkProductBrand in brands) {
                    brandValues.add(SelectValue(sdkProductBrand.name, sdkProductBrand.uid))
                }
                ActivityNavigator.startSimpleValueSelect(
                    activity, brandValues, this.brandValues, 0,
                    getString(R.string.title_select_brand), true
                )
            }
            R.id.add_tag_ll -> ActivityNavigator.startTagGroupSelect(activity, tagGroups)
            R.id.kitchen_printer_ll -> {
                // Lists local printers, skipping null entries, with the current picks under
                // request code 2.
                val productCountPrinters = ArrayList<SelectValue>()
                for (printer in EventBusHolder.localUserPrinters) {
                    if (printer != null && printer.userPrinter != null) {
                        productCountPrinters.add(
                            SelectValue(printer.userPrinter.name, printer.userPrinter.uid)
                        )
                    }
                }
                ActivityNavigator.startValueSelect(
                    activity, productCountPrinters, kitchenPrinterValues,
                    2, false, getString(R.string.kitchen_printer_select), null, false
                )
            }
            R.id.taste_group_ll -> {
                val tasteGroupValues = ArrayList<SelectValue>()
                // Lists every taste package, skipping null entries, with the current picks under
                // request code 3.
                for (apg in ProductAttributePackageDao.getInstance().query(null, null)) {
                    if (apg != null) {
                        tasteGroupValues.add(SelectValue(apg.packageName, apg.uid))
                    }
                }
                ActivityNavigator.startValueSelect(
                    activity, tasteGroupValues, this.tasteGroupValues,
                    3, false, getString(R.string.taste_group_select), null, false
                )
            }
            R.id.countTypeLl -> ActivityNavigator.startItemSelect(
                activity, getString(R.string.count_type), countTypes, countTypeIndex
            )
            R.id.ext_barcode_ll -> ActivityNavigator.startExtBarcodeEdit(requireActivity(), extBarcodes)
            R.id.stock_position_scan_iv -> ScanLauncher.launch(activity)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Keeps the inflater that refreshTagViews, refreshKitchenPrinters and refreshTasteGroups
        // dereference with !!.
        this.inflater = inflater
        rootView = inflater.inflate(
            R.layout.fragment_product_add_ext_msg, container, false
        )
        return rootView
    }

    fun isBarcodeScaleChecked(): Boolean {
        return barcode_scale_cb.isChecked
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Stores the product under the argument key that initData reads back.
         */
        fun newInstance(sdkProduct: SdkProduct): ProductAddExtMsgFragment {
            val fragment = ProductAddExtMsgFragment()
            val bundle = Bundle()
            bundle.putSerializable("sdkProduct", sdkProduct)
            fragment.arguments = bundle
            return fragment
        }
    }

    fun loadCategoryOptions(categoryUid: Long) {
        // Hands kitchenPrinterValues to the category printer request and redraws the printer chips
        // when its callback runs.
        ApiRequests.loadCategoryPrinters(categoryUid, kitchenPrinterValues) {
            refreshKitchenPrinters()
        }
    }
}
