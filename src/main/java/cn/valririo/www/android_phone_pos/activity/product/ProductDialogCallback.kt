/*
 * Sends dialog events back to MultiProductAddFragment. Every callback returns focus to the goods
 * number field and puts the cursor at the end of its text. A dialog result also opens the product
 * screen for the product held in productRef. Because productRef is a shared Ref, the product used
 * is whatever element holds at the moment the result arrives.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.content.Intent
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.Product
import cn.valririo.www.vo.SdkProduct
import com.andreabaccega.widget.FormEditText
import app.config.AppConfig
import kotlin.jvm.internal.Ref
import app.ids.ViewIds
import app.ui.ActivityNavigator
import java.math.BigDecimal

class ProductDialogCallback(private val fragment: MultiProductAddFragment, private val productRef: Ref.ObjectRef<SdkProduct>) : BaseDialogFragment.DialogCallback {

    override fun onCancel() {
        // requireView throws if the fragment has no view, so these callbacks assume the dialog
        // closes while the fragment's view still exists.
        fragment.requireView().findViewById<FormEditText>(ViewIds.goodsNoEt)
            .apply {
                requestFocus()
                setSelection(length())
            }
    }

    override fun onDismiss() {
        fragment.requireView().findViewById<FormEditText>(ViewIds.goodsNoEt)
            .apply {
                requestFocus()
                setSelection(length())
            }
    }

    override fun onConfirm(result: Intent?) {
        fragment.requireView().findViewById<FormEditText>(ViewIds.goodsNoEt)
            .apply {
                requestFocus()
                setSelection(length())
            }

        // Without product permission a toast is shown and no screen opens; with it, the product is
        // wrapped with BigDecimal.ONE as the second argument.
        if (AppConfig.canEditProduct) {
            ActivityNavigator.goEditProduct(fragment.activity, Product(productRef.element, BigDecimal.ONE))
        } else {
            fragment.showToast(fragment.getString(R.string.has_no_auth))
        }
    }
}
