/*
 * Shows a popup of item fields and returns the one the user picks to the caller, as a key under
 * SELECTED_ITEM. The incoming SELECTED_ITEM string lists fields that are already taken.
 * updateItemVisibility hides each of those, and also hides fields that do not fit the mode
 * reported by DeviceUtil.isClothingMode. Each click handler then sets RESULT_OK with its fixed key
 * and finishes, except close, which finishes without a result.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.util.DeviceUtil

class FlowInTableItemSelectorActivity : PopBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content must be set before updateItemVisibility looks up its views.
        setContentView(R.layout.activity_flow_in_table_item_selector)

        // The !! throws if the starting Intent has no SELECTED_ITEM string, so callers must always
        // pass one, even an empty one.
        val selectedItem =
            this.getIntent().getStringExtra("SELECTED_ITEM")!! // 从Intent中获取选中的项目信息

        updateItemVisibility(selectedItem) // 根据选中项目更新可见性
    }

    /**
     * Matching uses contains, a substring test, so the separators in the string do not matter.
     * Example: NAME,PRICE outside clothing mode shows the barcode, num and sell rows and hides
     * name and price. Goods no, color, size and factory stay hidden because they need clothing
     * mode.
     */
    private fun updateItemVisibility(selectedItem: String) {
        // An empty string skips the visibility pass and leaves every row as the layout defines it,
        // but the click listeners below are wired either way. Barcode shows only outside clothing
        // mode; goods no, color, size and factory show only in it; name, num, price and sell
        // ignore the mode.
        if (!TextUtils.isEmpty(selectedItem)) {
            // 更新各个项目的可见性
            (this.findCachedView(R.id.barcode_ll) as LinearLayout).setVisibility(
                if (!selectedItem.contains("BARCODE") && !DeviceUtil.isClothingMode()) View.VISIBLE else View.GONE
            )
            (this.findCachedView(R.id.name_ll) as LinearLayout).setVisibility(
                if (selectedItem.contains("NAME")) View.GONE else View.VISIBLE
            )
            (this.findCachedView(R.id.num_ll) as LinearLayout).setVisibility(
                if (selectedItem.contains("NUM")) View.GONE else View.VISIBLE
            )
            (this.findCachedView(R.id.price_ll) as LinearLayout).setVisibility(
                if (selectedItem.contains("PRICE")) View.GONE else View.VISIBLE
            )
            (this.findCachedView(R.id.goodsNo_ll) as LinearLayout).setVisibility(
                if (!selectedItem.contains("GOODS_NO") && DeviceUtil.isClothingMode()) View.VISIBLE else View.GONE
            )
            (this.findCachedView(R.id.color_ll) as LinearLayout).setVisibility(
                if (!selectedItem.contains("COLOR") && DeviceUtil.isClothingMode()) View.VISIBLE else View.GONE
            )
            (this.findCachedView(R.id.size_ll) as LinearLayout).setVisibility(
                if (!selectedItem.contains("SIZE") && DeviceUtil.isClothingMode()) View.VISIBLE else View.GONE
            )
            (this.findCachedView(R.id.factory_number_ll) as LinearLayout).setVisibility(
                if (!selectedItem.contains("FACTORY") && DeviceUtil.isClothingMode()) View.VISIBLE else View.GONE
            )
            (this.findCachedView(R.id.sell_ll) as LinearLayout).setVisibility(
                if (selectedItem.contains("SELL")) View.GONE else View.VISIBLE
            )
        }

        // 设置商品信息的点击事件
        (this.findCachedView(R.id.barcode_tv) as TextView).setOnClickListener(View.OnClickListener { v: View? ->
            onBarcodeClick(
                v
            )
        }) // 点击条形码项
        (this.findCachedView(R.id.name_tv) as TextView).setOnClickListener(View.OnClickListener { v: View? ->
            onNameClick(
                v
            )
        }) // 点击名称项
        (this.findCachedView(R.id.num_tv) as TextView).setOnClickListener(View.OnClickListener { v: View? ->
            onNumClick(
                v
            )
        }) // 点击数量项
        (this.findCachedView(R.id.price_tv) as TextView).setOnClickListener(View.OnClickListener { v: View? ->
            onPriceClick(
                v
            )
        }) // 点击价格项
        (this.findCachedView(R.id.cancel_tv) as TextView).setOnClickListener(View.OnClickListener { v: View? ->
            onCancelClick(
                v
            )
        }) // 点击取消项
        (this.findCachedView(R.id.close_tv) as TextView).setOnClickListener(View.OnClickListener { v: View? ->
            onCloseClick(
                v
            )
        }) // 点击关闭项
        (this.findCachedView(R.id.goodsNo_tv) as TextView).setOnClickListener(View.OnClickListener { v: View? ->
            onGoodsNoClick(
                v
            )
        }) // 点击货号项
        (this.findCachedView(R.id.color_tv) as TextView).setOnClickListener(View.OnClickListener { v: View? ->
            onColorClick(
                v
            )
        }) // 点击颜色项
        (this.findCachedView(R.id.size_tv) as TextView).setOnClickListener(View.OnClickListener { v: View? ->
            onSizeClick(
                v
            )
        }) // 点击尺寸项
        (this.findCachedView(R.id.factory_number_tv) as TextView).setOnClickListener(View.OnClickListener { v: View? ->
            onFactoryClick(
                v
            )
        }) // 点击工厂项
        (this.findCachedView(R.id.sell_tv) as TextView).setOnClickListener(View.OnClickListener { v: View? ->
            onSellClick(
                v
            )
        }) // 点击价格项
    }

    /**
     * Each handler below returns one fixed key under SELECTED_ITEM with RESULT_OK and finishes, so
     * the caller tells them apart by the key alone. The view argument is not used.
     */
    private fun onBarcodeClick(v: View?) {
        val intent = Intent() // 创建一个Intent对象
        intent.putExtra("SELECTED_ITEM", "BARCODE") // 将选中的项传递给结果Intent
        setResult(RESULT_OK, intent) // 设置结果为成功并返回信息
        finish() // 结束当前活动
    }

    private fun onNameClick(v: View?) {
        val intent = Intent() // 创建一个Intent对象
        intent.putExtra("SELECTED_ITEM", "NAME") // 将选中的项传递给结果Intent
        setResult(RESULT_OK, intent) // 设置结果为成功并返回信息
        finish() // 结束当前活动
    }

    /**
     * Sell has its own key, separate from PRICE, matching the separate SELL check in the
     * visibility pass.
     */
    private fun onSellClick(v: View?) {
        val intent = Intent() // 创建一个Intent对象
        intent.putExtra("SELECTED_ITEM", "SELL") // 将选中的项传递给结果Intent
        setResult(RESULT_OK, intent) // 设置结果为成功并返回信息
        finish() // 结束当前活动
    }

    private fun onNumClick(v: View?) {
        val intent = Intent() // 创建一个Intent对象
        intent.putExtra("SELECTED_ITEM", "NUM") // 将选中的项传递给结果Intent
        setResult(RESULT_OK, intent) // 设置结果为成功并返回信息
        finish() // 结束当前活动
    }

    private fun onPriceClick(v: View?) {
        val intent = Intent() // 创建一个Intent对象
        intent.putExtra("SELECTED_ITEM", "PRICE") // 将选中的项传递给结果Intent
        setResult(RESULT_OK, intent) // 设置结果为成功并返回信息
        finish() // 结束当前活动
    }

    /**
     * Cancel still reports RESULT_OK with the key CANCEL, so the caller must check the key, not
     * the result code, to detect it.
     */
    private fun onCancelClick(v: View?) {
        val intent = Intent() // 创建一个Intent对象
        intent.putExtra("SELECTED_ITEM", "CANCEL") // 将选中的项传递给结果Intent
        setResult(RESULT_OK, intent) // 设置结果为成功并返回信息
        finish() // 结束当前活动
    }

    /**
     * Finishes without setResult, so the caller gets the default RESULT_CANCELED and no Intent.
     */
    private fun onCloseClick(v: View?) {
        finish() // 结束当前活动
    }

    private fun onGoodsNoClick(v: View?) {
        val intent = Intent() // 创建一个Intent对象
        intent.putExtra("SELECTED_ITEM", "GOODS_NO") // 将选中的项传递给结果Intent
        setResult(RESULT_OK, intent) // 设置结果为成功并返回信息
        finish() // 结束当前活动
    }

    private fun onColorClick(v: View?) {
        val intent = Intent() // 创建一个Intent对象
        intent.putExtra("SELECTED_ITEM", "COLOR") // 将选中的项传递给结果Intent
        setResult(RESULT_OK, intent) // 设置结果为成功并返回信息
        finish() // 结束当前活动
    }

    private fun onSizeClick(v: View?) {
        val intent = Intent() // 创建一个Intent对象
        intent.putExtra("SELECTED_ITEM", "SIZE") // 将选中的项传递给结果Intent
        setResult(RESULT_OK, intent) // 设置结果为成功并返回信息
        finish() // 结束当前活动
    }

    /**
     * Returns the key FACTORY, the same word the visibility check looks for on the factory number
     * row.
     */
    private fun onFactoryClick(v: View?) {
        val intent = Intent() // 创建一个Intent对象
        intent.putExtra("SELECTED_ITEM", "FACTORY") //将选中的项传递给结果Intent
        setResult(RESULT_OK, intent) // 设置结果为成功并返回信息
        finish() // 结束当前活动
    }

    private val viewCache: MutableMap<Int?, View?> = mutableMapOf()

    /**
     * The same per-id lookup cache as the matching activity: a view that is not found is not kept
     * and is looked up again on the next call.
     */
    private fun findCachedView(id: Int): View? {
        return viewCache.getOrPut(id) {
            findViewById<View>(id)?.also { viewCache[id] = it }
        }
    }

    companion object
}
