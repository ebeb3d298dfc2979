package cn.valririo.www.util

import android.view.View

object ViewUtil {
    /** A view for the log: its class, its id name and its text if it has one. */
    @JvmStatic
    fun describe(view: View?): String {
        if (view == null) return "null"
        val name = if (view.id != View.NO_ID) {
            try {
                view.resources.getResourceEntryName(view.id)
            } catch (e: Exception) {
                view.id.toString()
            }
        } else ""
        val text = (view as? android.widget.TextView)?.text
        return view.javaClass.simpleName + "#" + name + (if (text != null) " \"" + text + "\"" else "")
    }
}
