package cn.valririo.www.android_phone_pos.activity.evvoVel

import android.os.Bundle
import android.widget.EditText
import app.config.UserSession
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.Product
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkProduct
import java.math.BigDecimal

/**
 * A dish not on the menu (the dish cart's temp dish button, ActivityNavigator.startAddTempDish): its name, price and
 * quantity typed, it goes into the cart as a line of its own under a new uid (the cart redraws on RefreshEvent 19).
 */
class EvvoVelAddTempDishActivity : EvvoVelPopBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_evvo_vel_add_temp_dish)
        findViewById<EditText>(R.id.qty_et).setText("1")
        findViewById<android.view.View>(R.id.ok_btn).setOnClickListener { addDish() }
    }

    private fun addDish() {
        val name = findViewById<EditText>(R.id.name_et).text.toString().trim()
        if (name.isEmpty()) {
            showToastById(R.string.temp_dish_name_empty)
            return
        }
        val price = NumberUtil2.parseDecimal(findViewById<EditText>(R.id.price_et).text.toString(), null)
        if (price == null || price.signum() < 0) {
            showToastById(R.string.temp_dish_price_invalid)
            return
        }
        val qty = NumberUtil2.parseDecimal(findViewById<EditText>(R.id.qty_et).text.toString(), null)
        if (qty == null || qty.signum() <= 0) {
            showToastById(R.string.qty_error)
            return
        }
        val dish = SdkProduct()
        dish.uid = NumberUtil2.generateUid()
        dish.name = name
        dish.sellPrice = price
        UserSession.AppConfigHolder.addProducts(listOf(Product(dish, qty)))
        finish()
    }
}
