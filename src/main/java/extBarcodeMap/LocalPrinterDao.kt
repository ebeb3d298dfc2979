package extBarcodeMap

import adapter.ComboGroupListener
import adapter.ProductItemListener
import app.config.UserSession
import cn.valririo.www.android_phone_pos.activity.main.MainActivity
import cn.valririo.www.vo.SdkCategoryOption

/**
 * The sale screen's product list clicker as the refund mode's lists use it (RefundModeFragment
 * names it so): the category the lists show is the sale screen's, and a tap on a row, a product
 * or a combo goes to the sale screen's own listeners.
 */
class LocalPrinterDao(private val activity: MainActivity) {

    /** The categories the lists pick among are loaded. */
    fun init() {
        UserSession.sellingManager.loadCategories(false)
    }

    fun setCategoryOption(option: SdkCategoryOption) {
        activity.selectedCategory = option
    }

    fun getCategoryOption(): SdkCategoryOption = activity.selectedCategory

    fun getComboClickListener(): ComboGroupListener = activity.comboClickListener

    fun getProductClickListener(): ProductItemListener = activity.listClickListener

    fun getCursorClickListener(): ProductItemListener = activity.listClickListener
}
