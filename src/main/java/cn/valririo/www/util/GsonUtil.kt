/*
 * Holds one shared default Gson, made once, for every caller.
 */
package cn.valririo.www.util

import com.google.gson.Gson

object GsonUtil {
    private val gson = Gson()

    /**
     * JvmStatic lets Java callers write GsonUtil.getInstance() without INSTANCE.
     */
    @JvmStatic
    fun getInstance(): Gson = gson
}
