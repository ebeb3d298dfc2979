package cn.valririo.www.android_phone_pos.ai

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R

/**
 * The products the AI engine has learnt (the study screen's list button). The engine keeps them, and
 * no engine exists here (the registry hands out none), so the page stays empty.
 */
class AiStudyListActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DataBindingUtil.setContentView<ViewDataBinding>(this, R.layout.activity_ai_study_list)
    }
}
