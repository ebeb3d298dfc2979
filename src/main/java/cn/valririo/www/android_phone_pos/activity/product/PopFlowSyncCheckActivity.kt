/*
 * Confirms a flow-in or flow-out step and returns whether the checkbox is ticked, in the
 * "cbChecked" extra. The "type" extra sets the title and button text. On area devices with product
 * areas enabled, it also shows a stall row that opens an area picker listing the user's area
 * rules. The index that comes back in onActivityResult becomes UserSession.selectedAreaRule. When
 * the window first gets focus and the stall data is stale, a sync starts; its ProgressEvents come
 * in through the event bus and either close the loading dialog or leave the screen on error. For
 * flow-in on area devices, OK will not finish until a stall is chosen.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.content.Intent
import android.os.Bundle
import android.view.View
import api.ApiRequest
import cn.garravan.valririo.sync.entity.SyncProductAreaRule
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.databinding.PopFlowSyncCheckBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.otto.ProgressEvent
import cn.valririo.www.util.DeviceUtil
import app.config.AppConfig
import app.config.UserSession
import com.squareup.otto.Subscribe
import area.AreaCountRepository
import area.AreaRuleManager
import app.ui.ActivityNavigator

class PopFlowSyncCheckActivity : BaseActivity() {
   private lateinit var binding: PopFlowSyncCheckBinding
   val viewCache: MutableMap<Int, View> = LinkedHashMap()
   /**
    * The current user's area rules. They are loaded in onCreate for flow-in on area devices, or
    * later by showStallPicker. The picker's positions index straight into this list.
    */
   private val areaRules = ArrayList<SyncProductAreaRule>()

   override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)
      binding = PopFlowSyncCheckBinding.inflate(layoutInflater)
      setContentView(binding.root)
      // Registers on the event bus so that onProgressEvent gets the progress of the sync started
      // in onFirstWindowFocus.
      registerBus()
      val type = intent.getIntExtra("type", 0)
      // Types 12 and 35 are flow-in; only they offer the stall choice
      if (AppConfig.productAreaEnabled && DeviceUtil.isAreaDevice() && (type == 12 || type == 35)) {
         binding.stallLl.visibility = View.VISIBLE
         areaRules.addAll(AreaRuleManager.instance.queryAreaRules(UserSession.getUserId()))
         if (UserSession.selectedAreaRule != null) {
            binding.stallTv.text = UserSession.selectedAreaRule!!.name
         }
      } else {
         binding.stallLl.visibility = View.GONE
      }

      if (type != 12 && type != 35) {
         binding.titleTv.text = getString(R.string.flow_out_confirm)
         binding.okBtn.text = getString(R.string.flow_out_confirm)
      } else {
         binding.titleTv.text = getString(R.string.flow_in_confirm)
         binding.okBtn.text = getString(R.string.flow_in_confirm)
      }

      binding.stallLl.setOnClickListener {
         showStallPicker()
      }
      binding.cbLl.setOnClickListener {
         // Tapping anywhere on the row toggles the checkbox, whose state okBtn sends back.
         binding.cb.performClick()
      }
      binding.okBtn.setOnClickListener {
         if (AppConfig.productAreaEnabled && DeviceUtil.isAreaDevice() && (type == 12 || type == 35) && UserSession.selectedAreaRule == null) {
            showToastById(R.string.choose_stall_warn)
            return@setOnClickListener
         }
         val intent = Intent()
         intent.putExtra("cbChecked", binding.cb.isChecked)
         setResult(RESULT_OK, intent)
         finish()
      }
   }

   @Subscribe
   fun onProgressEvent(event: ProgressEvent) {
      runOnUiThread {
         // A non-negative progress other than 100 leaves the dialog open, 100 closes it, and a
         // negative value is treated as a failed sync that closes the screen.
         if (event.progress > -1) {
            if (event.progress == 100) {
               dismissLoading()
            }
         } else {
            dismissLoading()
            showToastById(R.string.data_error)
            exitActivity()
         }
      }
   }

   private fun showStallPicker() {
      // Rules are queried again only when the list is empty, for example when onCreate did not
      // load them or found none.
      if (areaRules.isEmpty()) {
         areaRules.addAll(AreaRuleManager.instance.queryAreaRules(UserSession.getUserId()))
      }

      if (!areaRules.isEmpty()) {
         val names = ArrayList<String>()
         var defaultPosition = -1
         // index moves forward only when a stall is already selected, so with none selected
         // defaultPosition stays -1. If the selected stall matches the third rule, index reaches 2
         // and defaultPosition becomes 2.
         var index = -1
         for (rule in areaRules) {
            names.add(rule.name)
            if (UserSession.selectedAreaRule != null) {
               index++
               if (rule.uid == UserSession.selectedAreaRule!!.uid) {
                  defaultPosition = index
               }
            }
         }

         ActivityNavigator.showAreaPicker(this, getString(R.string.stall), names.toTypedArray(), defaultPosition, true)
      } else {
         showToastById(R.string.configure_stall_warn)
      }
   }

   override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
      super.onActivityResult(requestCode, resultCode, data)
      // 75: result of the stall picker
      if (requestCode == 75 && resultCode == RESULT_OK) {
         // The returned position indexes areaRules, which must still hold the list the picker
         // names were built from.
         val position = data!!.getIntExtra("defaultPosition", 0)
         UserSession.selectedAreaRule = areaRules[position]
         if (UserSession.selectedAreaRule != null) {
            binding.stallTv.text = UserSession.selectedAreaRule!!.name
         }
      }
   }

   override fun onFirstWindowFocus(): Boolean {
      val now = System.currentTimeMillis()
      // Reload stall data at most once every five minutes
      if (now - UserSession.lastAreaSyncTime > 300000L) {
         showLoading()
         // Both caches are cleared before requestSync so the rules and counts are rebuilt by the
         // new sync. The time is stored right away, so a sync that fails is not started again
         // within the interval.
         AreaRuleManager.instance.clear()
         AreaCountRepository.instance.clear()
         ApiRequest.requestSync()
         UserSession.lastAreaSyncTime = now
      }

      return super.onFirstWindowFocus()
   }

   companion object
}
