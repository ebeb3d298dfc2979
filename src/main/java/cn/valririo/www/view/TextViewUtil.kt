/*
 * Builds price text in a TextView from hardware key presses. The key handler maps digit, numpad
 * digit, period and delete keys to appendPriceInput or deleteInput, which change the view's text
 * directly.
 */
package cn.valririo.www.view

import android.view.KeyEvent
import android.widget.TextView
import log.Logger

/**
 * 键盘输入价格
 *
 * @param selectAll true为直接替换
 */
fun appendPriceInput(v: TextView, c: Char, selectAll: Boolean) {
    // The typed character replaces the whole text, so the first key overwrites the old price.
    if (selectAll) {
        v.text = "" + c
    } else {
        // A second decimal point is dropped, and digits are appended without any limit on decimal
        // places.
        if (v.text.toString().indexOf(".") > -1) {
            if (c == '.') {
                return
            }
        }
        v.append("" + c)
    }
}
/**
 * 删除输入框的文字
 */
fun deleteInput(v: TextView) {
    // Removes the last character and leaves an empty view unchanged.
    if (v.length() > 0) {
        val str = v.text.toString()
        val newStr = str.substring(0, str.length - 1)
        v.text = newStr
    }
}

 fun TextView.handlerKeyBoardInputListener(keyCode: Int, event: KeyEvent, selectAll: Boolean) {
        Logger.debug("chlllll setKeyBoardInputListener")
        // Key-up events are ignored.
        if (event.action == KeyEvent.ACTION_DOWN) {
            //键盘
            if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
                // The digit key codes are consecutive, so, for example, KEYCODE_5 minus KEYCODE_0
                // is 5 and gives '5'.
                appendPriceInput(this, ('0' + keyCode - KeyEvent.KEYCODE_0), selectAll)
            }
            //小键盘
            if (keyCode >= KeyEvent.KEYCODE_NUMPAD_0 && keyCode <= KeyEvent.KEYCODE_NUMPAD_9) {
                appendPriceInput(
                    this,
                    ('0' + keyCode - KeyEvent.KEYCODE_NUMPAD_0),
                    selectAll)
            }
            //小数点
            if (keyCode == KeyEvent.KEYCODE_PERIOD || keyCode == KeyEvent.KEYCODE_NUMPAD_DOT) {
                appendPriceInput(this, '.', selectAll)
            }
            // 删除键
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                deleteInput(this)
            }
        }
    }
