/*
 * Hosts the main grid menu for the check workflow and puts a new SellingManager into UserSession
 * each time it is created. Grid positions 0, 1 and 2 open the check screen, the settings screen
 * and a logout warning. The back key replays position 2, so leaving by back goes through that
 * warning. When the window first gains focus it goes straight to the check screen, leaving this
 * menu underneath. It also listens on the event bus for init events and handles returned results
 * that can reset the app state and restart at the welcome screen.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.main

import adapter.MenuAdapter
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.GridView
import android.widget.ImageView
import com.squareup.otto.Subscribe
import app.checkout.SellingManager
import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.loginout.WelcomeActivity
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.otto.InitEvent
import app.config.UserSession
import log.Logger
import me.grantland.widget.AutofitTextView
import startup.InitHelper
import app.ui.ActivityNavigator
import app.ids.ViewIds

class MainMenuActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_menu)
        registerBus()
        // Each creation of this screen puts a new SellingManager into UserSession.sellingManager.
        UserSession.sellingManager = SellingManager()

        // INVISIBLE rather than GONE keeps the icon's space in the title layout.
        findViewById<ImageView>(ViewIds.left_iv).visibility = View.INVISIBLE
        val titleTv = findViewById<AutofitTextView>(ViewIds.title_tv)
        titleTv.setText(com.tencent.bugly.R.string.app_name)

        findViewById<GridView>(ViewIds.menu_gv).setOnItemClickListener { parent, view, position, id ->
            Logger.debug("position = $position")
            // Positions other than 0 to 2 do nothing, so this order must match the entries of
            // system_menu_wk given to the adapter below.
            when (position) {
                0 -> ActivityNavigator.toCheck(this)
                1 -> ActivityNavigator.toSetting(this)
                2 -> {
                    val dialog = SimpleWarningDialogFragment.newInstance(getString(R.string.check_cashier_logout_warning))
                    dialog.setCallback(LogoutCallback(this))
                    dialog.show(this)
                }
            }
        }

        val menus = resources.getStringArray(R.array.system_menu_wk)
        findViewById<GridView>(ViewIds.menu_gv).adapter = MenuAdapter(this, menus)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A null view is passed here; the listener above branches only on the position, so
            // this shows the logout warning.
            findViewById<GridView>(ViewIds.menu_gv).performItemClick(null, 2, 0)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 59 with result 1 drops the app state, closes this menu and opens
        // WelcomeActivity with relogin set to true; other results for 59 are ignored.
        if (requestCode == 59) {
            if (resultCode == 1) {
                ManagerApp.appState.reset()
                finish()
                val intent = Intent(this, WelcomeActivity::class.java)
                intent.putExtra("relogin", true)
                startActivity(intent)
            }
        } else if (requestCode == 194) {
            // For request code 194, the grid and title bar are made visible again only if the grid
            // is currently hidden.
            if (findViewById<GridView>(ViewIds.menu_gv).visibility == View.INVISIBLE) {
                findViewById<GridView>(ViewIds.menu_gv).visibility = View.VISIBLE
                findViewById<View>(ViewIds.title_bar).visibility = View.VISIBLE
            }
        }
    }

    @Subscribe
    fun onSericeInitedOK(event: InitEvent) {
        Logger.debug("DDDDDDDDD onSericeInitedOK")
        val type = event.type
        // Only type 0 starts initialization through InitHelper.
        if (type == 0) {
            InitHelper.start()
        }
        if (type == 1) {
            event.status
        }
    }

    override fun onFirstWindowFocus(): Boolean {
        // Runs the first time the window gains focus, so the check screen opens on top of the menu
        // right after launch.
        ActivityNavigator.toCheck(this)
        return super.onFirstWindowFocus()
    }

    /**
     * Confirming closes this menu first and then starts the warehouse login; cancel and dismiss
     * leave the menu as it is.
     */
    private class LogoutCallback(private val activity: MainMenuActivity) : BaseDialogFragment.DialogCallback {
        override fun onConfirm(data: Intent?) {
            activity.exitActivity()
            ActivityNavigator.startWarehouseLogin(activity)
        }

        override fun onCancel() {}
        override fun onDismiss() {}
    }
}
