@file:JvmName("NumberPickers")

package app.ui

import com.shawnlin.numberpicker.NumberPicker

/**
 * Sets the picker's value and tells its OnValueChangeListener, as a scroll by the user does. The library
 * does this in its own setValueInternal(value, notify), which it keeps private; setValue does not notify.
 */
fun NumberPicker.setValueWithNotify(value: Int) {
    val method = NumberPicker::class.java.getDeclaredMethod(
        "setValueInternal", Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType
    )
    method.isAccessible = true
    method.invoke(this, value, true)
}
