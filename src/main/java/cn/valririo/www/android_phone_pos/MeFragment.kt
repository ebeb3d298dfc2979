/*
 * Shows the logged-in cashier's name, job number and app version, and sends taps to the settings,
 * printer, about and label-print screens or to one of two sign-out paths. The cashier sign-out
 * clears only cashier-level data on the main thread and goes to quick login. The account sign-out
 * clears account, session, store and cursor data on a background task behind a loading indicator,
 * then opens login. Both sign-out paths finish the host activity after starting the next screen.
 */
package cn.valririo.www.android_phone_pos

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.repo.CursorUtils
import app.settings.AppSettings
import app.ui.ActivityNavigator
import cn.valririo.www.android_phone_pos.base.BaseFragment
import cn.valririo.www.android_phone_pos.databinding.FragmentMeBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.util.AsyncTaskRunner
import cn.valririo.www.util.ClickUtil
import app.config.AppConfig
import app.config.UserSession

class MeFragment : BaseFragment() {
    private lateinit var binding: FragmentMeBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // While blockingLoading is set, no view is inflated and null is returned, so the framework
        // skips onViewCreated and binding stays uninitialized.
        if (blockingLoading) return null
        binding = FragmentMeBinding.inflate(inflater, container, false)
        rootView = binding.root
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reads the login cashier from the shared session, so the session must already hold a
        // logged-in cashier when this view is created.
        binding.nameTv.text = UserSession.cashierData.loginCashier.name
        binding.numTv.text = UserSession.cashierData.loginCashier.jobNumber
        binding.versionTv.text = ClickUtil.getVersionName()
        binding.accountLogoutFl.setOnClickListener {
            logout()
        }
        binding.cashierLogoutFl.setOnClickListener {
            // Cashier sign-out clears the remembered cashier, sync data, cashier cache, cursor
            // cashier data and login time, but keeps account and store configuration, unlike
            // logout().
            AppSettings.setLastSdkCashier(null)
            AppSettings.clearSyncData()
            UserSession.cashierCache.clear()
            CursorUtils.clearCashierData()
            UserSession.cashierData.loginDatetime = ""
            ActivityNavigator.toQuickLogin(activity)
            activity?.finish()
        }
        binding.settingFl.setOnClickListener {
            startActivity(Intent(activity, WareHouseSettingActivity::class.java))
        }
        binding.printerSettingFl.setOnClickListener {
            startActivity(ActivityNavigator.intentFor(requireActivity(), WareHousePrinterSettingActivity::class.java))
        }
        binding.aboutFl.setOnClickListener {
            ActivityNavigator.toAbout(activity)
        }
        binding.labelPrintSettingFl.setOnClickListener {
            ActivityNavigator.startLabelPrintSetting(activity, false)
        }
    }

    private fun logout() {
        showLoadingById(R.string.account_clearing)
        // The clearing steps run off the main thread, and the loading indicator stays up until
        // onSuccess or onError dismisses it.
        AsyncTaskRunner.execute(object : AsyncTaskRunner.AsyncTaskCallback<Boolean> {
            override fun doInBackground(): Boolean {
                app.config.AppConfig.clearAccountConfig()
                UserSession.clearSession()
                AppConfig.clearStoreConfig()
                CursorUtils.clearAll()
                ManagerApp.resetState(1)
                UserSession.ticketStore = null
                UserSession.accountLoaded = false
                // The result is always true, so the Boolean only signals that every clearing step
                // returned.
                return true
            }

            override fun onSuccess(result: Boolean) {
                dismissLoading()
                // Login is started before finishing, and both calls use a safe call because
                // activity is null once the fragment is detached.
                ActivityNavigator.startLogin(activity)
                activity?.finish()
            }

            override fun onError(t: Throwable?) {
                dismissLoading()
                // The Throwable may be null, in which case the toast gets a null message.
                showToast(t?.message)
            }
        })
    }

    companion object {
        @JvmStatic
        fun create() = MeFragment()
    }
}
