/*
 * Hosts the warehouse app's main screen, with three bottom menu tabs and, under the workbench tab,
 * three sub-pages (warehouse, operation, logistics) that can be switched. Pages are fragments
 * created on first use and then only hidden or shown, so each keeps its state. Most wiring waits
 * for the first window focus, which sets up click listeners, triggers the initial workbench
 * selection, starts listening for privilege changes and starts the stock-flow history query.
 * Sub-page visibility follows the VIP privilege checks. Stock-flow callbacks refresh the workbench
 * counts, and the teardown in onDestroy undoes that wiring.
 */
package cn.valririo.www.android_phone_pos

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.FragmentTransaction
import app.config.UserSession
import app.navigation.MapNavigator
import app.navigation.StockFlowSyncManager
import app.navigation.VipPrivilegeManager
import app.settings.AppSettings
import app.checkout.SellingManager
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityWareHouseMainBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.util.MessageHelper
import java.util.LinkedList
import java.util.Queue

/**
 * 主界面
 */
class WareHouseMainActivity : BaseActivity(), View.OnClickListener, StockFlowSyncManager.SyncListener {
    private lateinit var binding: ActivityWareHouseMainBinding
    /**
     * Id of the selected bottom menu view; 0 means no tab is selected yet, so the first switchTab
     * call always runs.
     */
    private var currentTabId: Int = 0
    /**
     * Each fragment stays null until its page is first opened and is reused afterwards.
     */
    private var workTableFragment: WorkTableFragment? = null
    private var meFragment: MeFragment? = null
    private var operationFragment: OperationFragment? = null
    private var waybillFragment: WaybillFragment? = null
    private var funFragment: FunFragment? = null

    @Volatile
    private var pendingMessages: Queue<String> = LinkedList<String>()
    private val messageRunnable = Runnable { showNextMessage() }
    private val messageHandler = Handler(Looper.getMainLooper())
    /**
     * Kept as one field so that the same instance added in onFirstWindowFocus can be removed in
     * onDestroy.
     */
    private val privilegeListener: () -> Unit = { updateTabState() }

    // 队列越长延迟越久，消息逐条显示
    fun enqueueMessage(content: String) {
        // Each call posts the runnable once, and each run shows one queued message. Three messages
        // added at once get delays of 5 s, 10 s and 15 s, so they appear one after another.
        pendingMessages.add(content)
        messageHandler.postDelayed(messageRunnable, pendingMessages.size * 5000L)
    }

    private fun showNextMessage() {
        // poll takes the oldest message, so messages appear in the order they were added.
        MessageHelper.getInstance().show(this, pendingMessages.poll())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWareHouseMainBinding.inflate(layoutInflater)
        setContentView(binding.getRoot())
        // Creates the selling manager only if the session has none, so an existing one is kept.
        if (UserSession.sellingManager == null) {
            UserSession.sellingManager = SellingManager()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops all pending message posts, so queued messages are not shown after the activity is
        // gone.
        messageHandler.removeCallbacks(messageRunnable)
        VipPrivilegeManager.removeOnChangedListener(privilegeListener)
        StockFlowSyncManager.getInstance().unregisterBus()
        api.ApiRequest.cancelAll()
    }

    /**
     * Runs the setup that needs a laid-out window. The listeners it registers here are released in
     * onDestroy.
     */
    override fun onFirstWindowFocus(): Boolean {
        if (UserSession.currentUser != null) {
            binding.warehouseNameTv.setText(UserSession.currentUser.getCompany())
        }
        binding.menuWorkTableTv.setOnClickListener(this)
        binding.menuFunTv.setOnClickListener(this)
        binding.menuMeTv.setOnClickListener(this)
        // Posted rather than called directly, so the initial workbench selection runs after this
        // setup has finished.
        binding.menuWorkTableTv.post(Runnable { binding.menuWorkTableTv.performClick() })
        binding.warehouseRb.setOnClickListener(this)
        binding.operationRb.setOnClickListener(this)
        binding.flowRb.setOnClickListener(this)

        VipPrivilegeManager.addOnChangedListener(privilegeListener)
        // Applies the current privileges once at startup. Later changes arrive through
        // privilegeListener.
        updateTabState()

        val syncManager = StockFlowSyncManager.getInstance()
        syncManager.setListener(this)
        // Results come back through the SyncListener callbacks below. onDataLoaded and
        // onFlowsUpdated refresh the workbench counts.
        syncManager.queryHistoryStockFlow()
        if (AppSettings.isLocationEnabled()) {
            MapNavigator.getInstance().startLocation()
        }
        return super.onFirstWindowFocus()
    }

    /**
     * The menu buttons go through switchTab. The sub-page radio buttons swap the page directly and
     * leave currentTabId at the workbench.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.menu_work_table_tv) {
            switchTab(R.id.menu_work_table_tv)
        } else if (id == R.id.menu_fun_tv) {
            switchTab(R.id.menu_fun_tv)
        } else if (id == R.id.menu_me_tv) {
            switchTab(R.id.menu_me_tv)
        } else if (id == R.id.warehouse_rb) {
            val ft = supportFragmentManager.beginTransaction()
            hideAllFragments(ft)
            if (workTableFragment == null) {
                workTableFragment = WorkTableFragment.newInstance()
                // A new fragment goes to switchFragment instead of this transaction. An existing
                // fragment is shown in the same transaction that hides the others.
                switchFragment(this.workTableFragment!!, R.id.content_fl, true)
            } else {
                ft.show(this.workTableFragment!!)
            }
            ft.commit()
        } else if (id == R.id.operation_rb) {
            val ft = supportFragmentManager.beginTransaction()
            hideAllFragments(ft)
            if (operationFragment == null) {
                operationFragment = OperationFragment.create()
                switchFragment(this.operationFragment!!, R.id.content_fl, true)
            } else {
                ft.show(this.operationFragment!!)
            }
            ft.commit()
        } else if (id == R.id.flow_rb) {
            val ft = supportFragmentManager.beginTransaction()
            hideAllFragments(ft)
            if (waybillFragment == null) {
                waybillFragment = WaybillFragment.create()
                switchFragment(this.waybillFragment!!, R.id.content_fl, true)
            } else {
                ft.show(this.waybillFragment!!)
            }
            ft.commit()
        }
    }

    /**
     * 切换菜单
     */
    private fun switchTab(position: Int) {
        // Clicking the tab that is already selected does nothing. updateTabState resets
        // currentTabId to 0 to force a rerun.
        if (currentTabId == position) {
            return
        }
        val ft = supportFragmentManager.beginTransaction()
        hideAllFragments(ft)
        binding.menuWorkTableTv.setActivated(false)
        binding.menuFunTv.setActivated(false)
        binding.menuMeTv.setActivated(false)

        binding.menuNameTv.setVisibility(View.VISIBLE)
        binding.selectRg.setVisibility(View.GONE)

        if (position == R.id.menu_me_tv) {//我的
            if (meFragment == null) {
                meFragment = MeFragment.create()
                switchFragment(this.meFragment!!, R.id.content_fl, true)
            } else {
                ft.show(this.meFragment!!)
            }
            binding.menuMeTv.setActivated(true)
            binding.menuNameTv.setText(getString(R.string.menu_me))
        } else if (position == R.id.menu_fun_tv) {//功能
            if (funFragment == null) {
                funFragment = FunFragment()
                switchFragment(this.funFragment!!, R.id.content_fl, true)
            } else {
                ft.show(this.funFragment!!)
            }
            binding.menuFunTv.setActivated(true)
            binding.menuNameTv.setText(getString(R.string.menu_fun))
        } else if (position == R.id.menu_work_table_tv) {//工作台
            // The sub-page follows the checked radio button. If neither warehouse nor operation is
            // checked, the logistics page is chosen.
            if (binding.warehouseRb.isChecked()) {//仓库
                if (workTableFragment == null) {
                    workTableFragment = WorkTableFragment.newInstance()
                    switchFragment(this.workTableFragment!!, R.id.content_fl, true)
                } else {
                    ft.show(this.workTableFragment!!)
                }
            } else if (binding.operationRb.isChecked()) {//运营
                if (operationFragment == null) {
                    operationFragment = OperationFragment.create()
                    switchFragment(this.operationFragment!!, R.id.content_fl, true)
                } else {
                    ft.show(this.operationFragment!!)
                }
            } else {//物流
                if (waybillFragment == null) {
                    waybillFragment = WaybillFragment.create()
                    switchFragment(this.waybillFragment!!, R.id.content_fl, true)
                } else {
                    ft.show(this.waybillFragment!!)
                }
            }
            binding.menuWorkTableTv.setActivated(true)
            binding.menuNameTv.setText(getString(R.string.menu_work_table))
            // On the workbench, the title label gives way to the sub-page radio group. The other
            // tabs reverse this through the defaults set above.
            binding.menuNameTv.setVisibility(View.GONE)
            binding.selectRg.setVisibility(View.VISIBLE)
        }
        currentTabId = position
        ft.commit()
    }

    private fun hideAllFragments(transaction: FragmentTransaction) {
        if (workTableFragment != null) transaction.hide(workTableFragment!!)
        if (meFragment != null) transaction.hide(meFragment!!)
        if (operationFragment != null) transaction.hide(operationFragment!!)
        if (waybillFragment != null) transaction.hide(waybillFragment!!)
        if (funFragment != null) transaction.hide(funFragment!!)
    }

    private fun updateTabState() {
        val vip = VipPrivilegeManager
        val showWarehouse = vip.isVip1804Enabled()
        val showLogistics = vip.isVip1805Enabled()
        // Hidden tabs use GONE, so the remaining radio buttons close up.
        binding.warehouseRb.setVisibility(if (showWarehouse) View.VISIBLE else View.GONE)
        binding.flowRb.setVisibility(if (showLogistics) View.VISIBLE else View.GONE)

        // 当前选中的 Tab 被隐藏时，自动切换到运营 Tab
        if (!showWarehouse && binding.warehouseRb.isChecked()) {
            // Example: if the warehouse privilege is lost while warehouse is checked, operation
            // becomes checked. The workbench rerun below then shows the operation page.
            binding.operationRb.setChecked(true)
        }
        if (!showLogistics && binding.flowRb.isChecked()) {
            binding.operationRb.setChecked(true)
        }

        // 当前在工作台时重新进入，刷新显示的页面
        if (currentTabId == R.id.menu_work_table_tv) {
            // Clearing the id gets past the early return in switchTab, so performClick really
            // rebuilds the page for the new tab state.
            currentTabId = 0
            binding.menuWorkTableTv.performClick()
        }

        operationFragment?.refreshButtonVisibility()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Consuming the back key on both down and up keeps back from closing the main screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reacts to this request code whatever the result code is: it sets the sell type to 1 and
        // reloads the categories.
        if (requestCode == 10086) {
            val sellingManager = UserSession.sellingManager
            sellingManager.sellType = 1
            sellingManager.refreshCategories()
        }
    }

    override fun onDataLoaded() {
        if (workTableFragment != null) {
            workTableFragment!!.refreshEntryCounts()
        }
    }

    override fun onStatusRefreshed() {}

    override fun onQueryStarted() {}

    override fun onFlowsUpdated() {
        if (workTableFragment != null) {
            workTableFragment!!.refreshEntryCounts()
        }
    }

    override fun onError(msg: String) {}
}
