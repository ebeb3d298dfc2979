package cn.valririo.www.android_phone_pos.activity.product

import android.os.Bundle
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityProductAddUseAiBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R

/**
 * The new-product screen's AI entry (shown in multi mode when AI is on). The AI recognition
 * service is not reachable here: the screen shows its title, photo buttons and empty list only.
 */
class ProductAddUseAiActivity : BaseActivity() {
    private lateinit var binding: ActivityProductAddUseAiBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityProductAddUseAiBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)
        binding.titleBar.titleTv.setText(R.string.product_add_use_ai)
    }
}
