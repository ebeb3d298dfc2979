package cn.valririo.www.android_phone_pos.activity.product

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import cn.valririo.www.android_phone_pos.activity.comm.ProductRequests
import cn.valririo.www.android_phone_pos.base.BaseFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.util.StringUtil
import cn.valririo.www.vo.SdkCategoryOption
import cn.valririo.www.vo.SdkProduct
import com.andreabaccega.widget.FormEditText

/**
 * What the new-product screen's forms (one product, several colours) do alike: the listener told of a product
 * added, the category picked (ProductCategoryActivity, request 24, started by the host activity), the form's
 * checks, and the save sent to insertorupdate under this form's tag.
 */
abstract class ProductAddFormFragment : BaseFragment() {
    private var productAddListener: ProductAddNewActivity.ProductAddListener? = null
    protected var category: SdkCategoryOption? = null
    /** Set while this form's save waits for the service (another form's answer carries the same tag). */
    protected var saving = false
    protected val saveTag get() = fragmentTag + "add_product"

    fun setProductAddListener(listener: ProductAddNewActivity.ProductAddListener) {
        productAddListener = listener
    }

    /** Tells the listener of the product added. */
    protected fun reportAdded(product: SdkProduct) {
        productAddListener?.onProductAdded(product)
    }

    protected fun field(id: Int): FormEditText = rootView.findViewById(id)

    /** The category row opens the category picker with the category picked so far. */
    protected fun bindCategoryPicker() {
        rootView.findViewById<View>(R.id.ctg_ll).setOnClickListener {
            val intent = Intent(requireActivity(), ProductCategoryActivity::class.java)
            intent.putExtra("categoryOption", category)
            requireActivity().startActivityForResult(intent, 24)
        }
    }

    /**
     * Tests each validated field, and each required field (id to the message told when it is left empty);
     * every failing field is told. Whether all passed.
     */
    protected fun checkFields(validated: IntArray, required: Map<Int, Int>): Boolean {
        var checkResult = true
        for (id in validated) checkResult = checkResult and field(id).testValidity()
        for ((id, message) in required) {
            if (!StringUtil.hasText(field(id).text)) {
                field(id).error = getString(message)
                checkResult = false
            }
        }
        return checkResult
    }

    /** Sends the products to insertorupdate; the answer comes back under saveTag. */
    protected fun sendProducts(products: ArrayList<SdkProduct>) {
        saving = true
        ProductRequests.insertOrUpdateProducts(products, saveTag)
        addRequestTag(saveTag)
        showLoadingById(R.string.add_product_ing)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 24 && resultCode == Activity.RESULT_OK && data != null) {
            category = data.getSerializableExtra("categoryOption") as SdkCategoryOption?
            rootView.findViewById<TextView>(R.id.ctg_tv).text = category?.geteShopDisplayName()
        }
    }
}
