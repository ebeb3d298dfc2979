/*
 * Adds lifecycle logging to the pop-up activities in this package, which extend this class instead
 * of PopBaseActivity directly; each override calls the base method and writes a line under logTag,
 * logging before super when pausing or stopping and after super when resuming or restarting.
 */
package cn.valririo.www.android_phone_pos.activity.evvoVel

import android.content.Intent
import log.Logger

open class EvvoVelPopBaseActivity : cn.valririo.www.android_phone_pos.base.PopBaseActivity() {

    override fun onPause() {
        Logger.log(logTag, "-onPause");
        super.onPause();
    }

    override fun onStop() {
        Logger.log(logTag, "-onStop");
        super.onStop();
    }

    override fun onResume() {
        super.onResume();
        Logger.log(logTag, "-onResume");
    }

    override fun onRestart() {
        super.onRestart();
        Logger.log(logTag, "-onRestart");
    }

    /**
     * Only the request and result codes are logged; the returned Intent goes to the base class and
     * is not read here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.log(logTag, "-onActivityResult, requestCode=" + requestCode + ", resultCode=" + resultCode);

    }
}
