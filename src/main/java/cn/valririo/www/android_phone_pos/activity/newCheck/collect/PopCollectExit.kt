/*
 * Exit dialog for a collecting session. "Direct exit" finishes with result code 1 and "save and
 * exit" finishes with RESULT_OK. "Continue" calls closePop without setting a result, so the caller
 * tells the choices apart only by the result code.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.collect

import android.os.Bundle
import android.widget.TextView
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import app.ids.ViewIds

class PopCollectExit : PopBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pop_collect_exit)
        findViewById<TextView>(ViewIds.direct_exit_tv).setOnClickListener { //直接退出
            setResult(1)
            finish()
        }
        findViewById<TextView>(ViewIds.save_exit_tv).setOnClickListener { //保存并退出
            setResult(RESULT_OK)
            finish()
        }
        findViewById<TextView>(ViewIds.continue_tv).setOnClickListener {//继续盘点
            closePop()
        }
    }

    companion object
}
