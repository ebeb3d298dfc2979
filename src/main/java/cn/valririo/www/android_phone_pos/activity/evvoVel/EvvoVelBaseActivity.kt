package cn.valririo.www.android_phone_pos.activity.evvoVel

import android.content.Context
import cn.valririo.www.android_phone_pos.base.BaseActivity

/**
 * Base of the table-service screens: once the window shows, the screen loads the operation
 * reasons it offers (loadReasons; none by default).
 */
open class EvvoVelBaseActivity : BaseActivity() {

    /** The screen itself, as the context its views are inflated with. */
    val context: Context
        get() = this

    /** The screen itself, handed to its adapters. */
    val this_: EvvoVelBaseActivity
        get() = this

    /** Fills the screen's reason choices; the answer is not used. */
    open fun loadReasons(): Boolean = true

    /** Shows an error as a toast (a long one when longDuration). */
    fun toastError(msg: String?, longDuration: Boolean) {
        showToastDuration(msg ?: "", if (longDuration) android.widget.Toast.LENGTH_LONG else android.widget.Toast.LENGTH_SHORT)
    }

    override fun onFirstWindowFocus(): Boolean {
        loadReasons()
        return super.onFirstWindowFocus()
    }
}
