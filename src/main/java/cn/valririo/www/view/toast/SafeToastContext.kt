package cn.valririo.www.view.toast

import android.content.Context
import android.content.ContextWrapper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast

/**
 * The context a toast's view is given on API 25, where showing a toast after its window token is gone throws
 * BadTokenException: the window manager it hands out drops that failure (logged) instead of crashing the app.
 */
class SafeToastContext(base: Context, private val toast: Toast) : ContextWrapper(base) {

    override fun getApplicationContext(): Context = object : ContextWrapper(baseContext.applicationContext) {
        override fun getSystemService(name: String): Any? {
            val service = super.getSystemService(name)
            return if (name == Context.WINDOW_SERVICE) SafeWindowManager(service as WindowManager) else service
        }
    }

    private inner class SafeWindowManager(private val wm: WindowManager) : WindowManager by wm {
        override fun addView(view: View, params: ViewGroup.LayoutParams) {
            try {
                wm.addView(view, params)
            } catch (e: WindowManager.BadTokenException) {
                Log.w("SafeToastContext", "toast not shown: $toast", e)
            }
        }
    }
}
