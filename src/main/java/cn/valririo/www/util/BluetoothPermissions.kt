@file:JvmName("BluetoothPermissions")

package cn.valririo.www.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.widget.CompoundButton
import android.graphics.Typeface
import androidx.core.content.ContextCompat

/** The permissions a Bluetooth scan needs that the app does not hold yet. */
fun missingPermissions(context: Context): List<String> {
    val needed = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        listOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
    } else {
        listOf(Manifest.permission.ACCESS_FINE_LOCATION)
    }
    return needed.filter { ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED }
}

/** Checks the button and shows its text bold while checked. */
fun CompoundButton.setTextChecked(checked: Boolean) {
    isChecked = checked
    setTypeface(null, if (checked) Typeface.BOLD else Typeface.NORMAL)
}
