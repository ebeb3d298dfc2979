/*
 * Shows the settings plans of one type in a list and applies the one the user picks to the app's
 * local settings. Once the window first gets focus, the screen loads the plans, marks the stored
 * current plan and builds the list. A choose or update press runs savePlan, which applies the
 * plan's items on a background thread. The result is posted back to the UI thread, which refreshes
 * the current-plan panel and sets planSaved. Leaving through the back key or the title bar goes
 * through finishWithResult, which reads that flag to decide whether to sync first.
 */
package cn.valririo.www.android_phone_pos.activity.main

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import api.BackgroundExecutor
import app.config.AppConfig
import repo.SettingPlanItemRepo
import repo.SettingPlanRepo
import app.settings.AppSettings
import app.ui.ResourceUtil
import cn.garravan.valririo.sync.entity.SyncClientSystemSettingPlan
import cn.valririo.www.android_phone_pos.activity.setting.SettingActivity
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.databinding.ActivitySettingPlanBinding
import cn.valririo.www.android_phone_pos.view.RecyclerViewItemDecoration
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.ClientSystemSettingOptionValueJson
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.JsonUtil2
import cn.valririo.www.util.ListUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import log.Logger
import callback.PayCallback

/**
 * Lets the user choose a settings plan among those with settingTypeUid "3". Leaving returns
 * RESULT_OK only after a saved plan has been synced, otherwise RESULT_CANCELED.
 */
class SettingPlanActivity : BaseActivity() {

    /**
     * Uid of the plan treated as current, with 0 meaning none. The click handler compares against
     * it to refuse choosing the same plan twice. Only this class can change it.
     */
    var selectedPlanUid: Long = 0L
        private set
    /**
     * Written only by onSaveSuccess on the UI thread and read by finishWithResult. Once it is
     * true, it stays true for the life of the activity.
     */
    private var planSaved: Boolean = false

    private lateinit var binding: ActivitySettingPlanBinding


    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before initData runs, because every later method reaches its
        // views through it.
        this.binding = DataBindingUtil.setContentView(this, R.layout.activity_setting_plan) as ActivitySettingPlanBinding
        
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        var handled = false
        // Returning true keeps the default back handling from finishing the activity, so
        // finishWithResult alone decides the result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handled = true
            finishWithResult()
        } else {
            handled = super.onKeyDown(keyCode, event)
        }
        return handled
    }

    protected override fun onFirstWindowFocus(): Boolean {
        // Loading waits for the first window focus rather than onCreate, and it runs before the
        // base class handles the event.
        initData()
        return super.onFirstWindowFocus()
    }

    private fun initData() {
        val plans = SettingPlanRepo.queryPlans("settingTypeUid=?", arrayOf("3"))
        // With no plans, only the notice text changes, and the list adapter and current-plan panel
        // are never set up.
        if (plans.isEmpty()) {
            binding.noticeTv.text = getString(R.string.setting_plan_notice2)
            return
        }

        val currentPlanUid = AppSettings.getCurrentClientSystemSettingPlanUid()
        // The stored uid is kept even when no row matches it. For example, a stored 42 with no
        // plan 42 hides the panel but leaves selectedPlanUid at 42.
        selectedPlanUid = currentPlanUid
        if (currentPlanUid != 0L) {
            val chosenPlans = SettingPlanRepo.queryPlans("uid=?", arrayOf(currentPlanUid.toString()))
            if (ListUtil.isNotEmpty(chosenPlans)) {
                showSelectedPlan(chosenPlans[0])
            } else {
                showSelectedPlan(null)
            }
        } else {
            showSelectedPlan(null)
        }

        binding.planRv.layoutManager = LinearLayoutManager(this)
        binding.planRv.addItemDecoration(RecyclerViewItemDecoration(ResourceUtil.getColor(R.color.transparent), 2, 0))
        binding.planRv.adapter = object : CommonRecyclerViewAdapter<SyncClientSystemSettingPlan>(
            this,
            plans,
            R.layout.adapter_setting_plan
        ) {
            override fun convert(holder: ViewHolder, plan: SyncClientSystemSettingPlan, position: Int) {
                holder.setText(R.id.setting_plan_name, plan.planName)
                holder.setOnClickListener(R.id.choose_plan_btn, object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // A different plan is applied with isFromChoose true, while the same plan
                        // only gets a toast.
                        if (this@SettingPlanActivity.selectedPlanUid != plan.uid) {
                            savePlan(plan, true)
                        } else {
                            showToastById(R.string.setting_plan_already)
                        }
                    }
                })
            }
        }
    }

    private fun showSelectedPlan(plan: SyncClientSystemSettingPlan?) {
        if (plan == null) {
            binding.currentPlanLl.visibility = View.GONE
            return
        }
        selectedPlanUid = plan.uid
        binding.currentPlanLl.visibility = View.VISIBLE
        binding.currentPlanCheck.isActivated = true
        binding.currentPlanNameTv.text = plan.planName
        // The update button re-applies the plan already shown, with isFromChoose false. It goes
        // straight to savePlan, so the same-uid check in the list never blocks it.
        if (SettingPlanItemRepo.isEnabled()) {
            binding.updatePlanBtn.visibility = View.VISIBLE
            binding.updatePlanBtn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    onPlanSelected(this@SettingPlanActivity, plan, v)
                }
            })
        } else {
            binding.updatePlanBtn.visibility = View.GONE
        }
    }

    private fun onPlanSelected(
        activity: SettingPlanActivity,
        plan: SyncClientSystemSettingPlan,
        view: View
    ) {
        activity.savePlan(plan, false)
    }

    private fun savePlan(plan: SyncClientSystemSettingPlan, isFromChoose: Boolean) {
        // A rapid repeat press returns before the loading indicator shows, so no second background
        // job starts.
        if (ClickUtil.isFastClick()) {
            return
        }
        showLoading()
        // Repository reads and settings writes run off the UI thread, and each outcome is posted
        // back through binding.root.
        BackgroundExecutor.getInstance().execute(object : Runnable {
            override fun run() {
                savePlanInBackground(plan, this@SettingPlanActivity, isFromChoose)
            }
        })
    }

    fun finishWithResult() {
        // After a save, the result is set only when the sync succeeds. On failure the loading
        // indicator is dismissed, the message is shown and logged, and the activity stays open so
        // the user can retry.
        if (planSaved) {
            showLoading()
            SettingActivity.syncSettings(object : PayCallback {
                override fun onFail(msg: String?) {
                    // Posting to the root view keeps the dialog, toast and finish calls on the
                    // main thread, whatever thread runs the callback.
                    binding.root.post(object : Runnable {
                        override fun run() {
                            dismissLoading()
                            showToast(msg)
                            Logger.info(logTag + msg)
                        }
                    })
                }

                override fun onSuccess() {
                    binding.root.post(object : Runnable {
                        override fun run() {
                            dismissLoading()
                            setResult(RESULT_OK)
                            finish()
                        }
                    })
                }
            })
        } else {
            setResult(RESULT_CANCELED)
            finish()
        }
    }

    override fun onTitleLeftClick(view: View?) {
        finishWithResult()
    }

    companion object {
        // Applies every option of the plan to the local settings, then stores the plan as the current one
        private fun savePlanInBackground(
            plan: SyncClientSystemSettingPlan,
            activity: SettingPlanActivity,
            isFromChoose: Boolean
        ) {
            val planItems = SettingPlanItemRepo.queryItems("planUid=?", arrayOf(plan.uid.toString()))
            // With no items, nothing is applied and the stored current plan and flag stay
            // unchanged.
            if (!ListUtil.isNotEmpty(planItems)) {
                activity.binding.root.post(object : Runnable {
                    override fun run() {
                        onPlanNotFound(activity)
                    }
                })
                return
            }

            for (item in planItems) {
                if (item.optionValueJson != null) {
                    // Each item is parsed and applied on its own, so a bad item is logged and
                    // skipped while the rest are still applied.
                    try {
                        val optionValue =
                            JsonUtil2.getGson().fromJson(item.optionValueJson, ClientSystemSettingOptionValueJson::class.java)
                        if (optionValue != null) {
                            AppSettings.applyClientSystemSetting(optionValue)
                            // When AppConfig.mode equals 6 after applying an item, that mode is
                            // also persisted through saveMode.
                            if (AppConfig.mode == 6) {
                                AppSettings.saveMode(AppConfig.mode)
                            }
                        }
                    } catch (e: Exception) {
                        Logger.error("it.optionValueJson 异常：$e")
                    }
                }
            }
            // The config is reloaded once, after all items are applied and before the plan uid and
            // flag are stored.
            AppConfig.reloadConfig()
            AppSettings.setCurrentClientSystemSettingPlanUid(plan.uid)
            AppSettings.setPlanFlag(SettingPlanItemRepo.getPlanFlag(plan.uid))
            // Only this success path reaches onSaveSuccess, so planSaved becomes true only when
            // the items were found and the plan was stored.
            activity.binding.root.post(object : Runnable {
                override fun run() {
                    onSaveSuccess(activity, plan, isFromChoose)
                }
            })
        }

        private fun onPlanNotFound(activity: SettingPlanActivity) {
            // The loading indicator shown by savePlan is dismissed here, and planSaved is left as
            // it was.
            activity.dismissLoading()
            activity.showToast("找不到方案详情")
        }

        private fun onSaveSuccess(
            activity: SettingPlanActivity,
            plan: SyncClientSystemSettingPlan,
            isFromChoose: Boolean
        ) {
            activity.dismissLoading()
            // The shown plan and selectedPlanUid are refreshed, so choosing this plan again from
            // the list only gives the already-chosen toast.
            activity.showSelectedPlan(plan)
            activity.showWarning(
                activity.getString(
                    if (isFromChoose) R.string.setting_plan_success else R.string.setting_plan_update_success
                )
            )
            // Setting this means leaving the screen now triggers a settings sync before the result
            // is returned.
            activity.planSaved = true
        }
    }
}
