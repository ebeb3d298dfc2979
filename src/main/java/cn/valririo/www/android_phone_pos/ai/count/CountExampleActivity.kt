package cn.valririo.www.android_phone_pos.ai.count

import android.os.Bundle
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R

/** How to take a photo for counting (the counting screen's title button). */
class CountExampleActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_count_example)
    }
}
