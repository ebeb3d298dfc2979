package pay

import android.app.Activity

/** A prompt shown before paying when the shop asks for one; none is set up in this edition. */
object PayPrompt {
    /** Shows the prompt if one is due; true when it was shown (the payment waits for it). */
    @JvmStatic
    fun showIfNeeded(activity: Activity): Boolean = false
}
