/*
 * Offers a choice between taking a picture and picking an existing one, and reports it to the
 * caller. Either option finishes with RESULT_OK and an int "sourceType" extra, while cancel
 * finishes with RESULT_CANCELED and no data.
 */
package cn.valririo.www.android_phone_pos.activity.customer

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import app.ids.ViewIds

/**
 * 选择图片来源（拍照/选择照片）
 */
class PopPictureSourceSelectActivity : PopBaseActivity() {
    companion object {
    }

    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pop_picture_source_select)

        findCachedView<TextView>(ViewIds.take_picture_tv).setOnClickListener {
            finishWithSourceType(0)
        }
        findCachedView<TextView>(ViewIds.select_picture_tv).setOnClickListener {
            finishWithSourceType(1)
        }
        findCachedView<TextView>(ViewIds.cancel_tv).setOnClickListener {
            setResult(RESULT_CANCELED)
            finish()
        }
    }

    /**
     * 关闭并返回选择的图片来源
     * @param operateType 0=拍照, 1=选择照片
     */
    private fun finishWithSourceType(operateType: Int) {
        val intent = Intent()
        // Callers read the choice from the "sourceType" key of the result intent.
        intent.putExtra("sourceType", operateType)
        setResult(RESULT_OK, intent)
        finish()
    }

    // 缓存 findViewById 的结果
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedView(id: Int): T {
        // Each id is looked up once and the view reused afterwards; a null lookup is not stored,
        // so it is retried on every call.
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view as T
    }
}
