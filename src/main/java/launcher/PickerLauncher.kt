package launcher

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Starts a screen for its result and hands the result to the given callback (request code,
 * result code, data), through a fragment without a view added to the activity for that call.
 */
class PickerLauncher(private val activity: Activity) {

    fun launch(screen: Class<*>, requestCode: Int, callback: (Int, Int, Intent?) -> Unit) {
        launch(Intent(activity, screen), requestCode, callback)
    }

    fun launch(intent: Intent, requestCode: Int, callback: (Int, Int, Intent?) -> Unit) {
        val fragment = ResultFragment()
        fragment.callback = callback
        (activity as FragmentActivity).supportFragmentManager.beginTransaction().add(fragment, null).commitNow()
        fragment.startActivityForResult(intent, requestCode)
    }

    class ResultFragment : Fragment() {
        var callback: ((Int, Int, Intent?) -> Unit)? = null

        @Deprecated("Deprecated in Java")
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            callback?.invoke(requestCode, resultCode, data)
        }
    }
}
