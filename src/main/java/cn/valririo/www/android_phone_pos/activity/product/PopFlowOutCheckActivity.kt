/*
 * Shows one Product's barcode, name, attributes and quantity, and lets the user edit the quantity
 * on a numeric keyboard, then returns the product with the new quantity. onCreate reads the
 * serialized "product" extra, fills the views, and adds a GenNumberKeyboardFragment whose input
 * view is the quantity TextView. The keyboard's action listener parses that text into product.qty
 * and returns the product with RESULT_OK. While the keyboard is visible it gets the first chance
 * at hardware keys.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import cn.valririo.www.android_phone_pos.activity.comm.GenNumberKeyboardFragment
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.Product
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkProduct
import app.checkout.SellingManager
import app.ids.ViewIds

class PopFlowOutCheckActivity : PopBaseActivity() {
   private var product: Product? = null
   private lateinit var sdkProduct: SdkProduct
   private lateinit var keyboardFragment: GenNumberKeyboardFragment
   val viewCache: MutableMap<Int, View> = LinkedHashMap()

   override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)
      setContentView(R.layout.activity_flowout_check)
      product = intent.getSerializableExtra("product") as Product?
      if (product == null) {
         showToastById(R.string.product_not_exist)
         finish()
         return
      }

      sdkProduct = product!!.sdkProduct
      (findCachedView(ViewIds.barcode_tv) as TextView).text = sdkProduct.barcode
      (findCachedView(ViewIds.name_tv) as TextView).text = sdkProduct.name
      val attributeText = SellingManager.getProductAttrTextPlain(sdkProduct)
      // An empty attribute text hides the view with GONE, so it takes no space.
      if (!TextUtils.isEmpty(attributeText)) {
         (findCachedView(ViewIds.attr_tv) as TextView).visibility = View.VISIBLE
         (findCachedView(ViewIds.attr_tv) as TextView).text = attributeText
      } else {
         (findCachedView(ViewIds.attr_tv) as TextView).visibility = View.GONE
      }

      (findCachedView(ViewIds.current_stock_tv) as TextView).text = product!!.qty.toPlainString()
      (findCachedView(ViewIds.current_stock_tv) as TextView).isActivated = true
      (findCachedView(ViewIds.close_ib) as ImageButton).setOnClickListener {
         // No product is returned.
         setResult(RESULT_CANCELED)
         finish()
      }
      keyboardFragment = GenNumberKeyboardFragment()
      supportFragmentManager.beginTransaction()
         .add(R.id.keyboard_fl, keyboardFragment, keyboardFragment.javaClass.name)
         .commit()
      keyboardFragment.setActionType(9)
      val currentStockTv = findCachedView(ViewIds.current_stock_tv) as TextView
      // The keyboard writes into this TextView, so the text read back in onAction is the stock
      // shown above as edited by the user.
      keyboardFragment.setInputView(currentStockTv)
      keyboardFragment.setActionListener(object : GenNumberKeyboardFragment.ActionListener {
         override fun onAction(actionData: String) {
            val intent = Intent()
            // The edited text replaces product.qty; for example, if the shown 12 is changed to 5,
            // the returned product has qty 5. actionData is not read.
            val qty = NumberUtil2.toBigDecimal((findCachedView(ViewIds.current_stock_tv) as TextView).text.toString())
            product!!.qty = qty
            intent.putExtra("product", product)
            setResult(RESULT_OK, intent)
            finish()
         }
      })
   }

   override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
      // A key is consumed only when the keyboard is visible and reports that it handled the key;
      // every other key goes to the default handling.
      if (keyboardFragment.isVisible && keyboardFragment.handleKeyCode(keyCode)) {
         return true
      }
      return super.onKeyDown(keyCode, event)
   }

   /**
    * Gets the view from viewCache, or calls findViewById on a miss and stores the view only if it
    * is non-null.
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

   companion object
}
