/*
 * How goods are divided, opened from the work table's "Divide goods" (ListActivityLauncher.startDivideMode,
 * request 6664, no extras): by product (the divide list of the work table's window, each product divided among
 * the stores that asked for it) or by store (a store of the group picked, its split lines of the window divided
 * in DivideStoreActivity).
 */
package cn.valririo.www.android_phone_pos.store_divide

import android.content.Intent
import android.os.Bundle
import android.view.View
import api.ApiConfig
import app.config.UserSession
import app.navigation.ListActivityLauncher
import app.navigation.PurchaseDateSettings
import cn.garravan.valririo.sync.entity.SyncUser
import cn.valririo.www.android_phone_pos.WarehouseRequestActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.http.vo.ApiRespondData
import com.squareup.otto.Subscribe

class DivideModeActivity : WarehouseRequestActivity(), View.OnClickListener {

    /** The stores of the account's group, this one among them. */
    private val stores = ArrayList<SyncUser>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_divide_mode)
        registerBus()
        for (id in intArrayOf(R.id.back_iv, R.id.divide_by_product_ll, R.id.divide_by_store_ll)) {
            findViewById<View>(id).setOnClickListener(this)
        }
    }

    @Subscribe
    fun onHttpRespond(data: ApiRespondData<*>) {
        if (successTag(data) != API_STORES) return
        @Suppress("UNCHECKED_CAST")
        stores.addAll(data.result as Array<SyncUser>)
        showStorePicker(stores)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK || data?.getStringExtra("title") != getString(R.string.select_store)) return
        val name = (data!!.getSerializableExtra("select_data") as? ArrayList<*>)?.firstOrNull()
        val store = stores.firstOrNull { it.company == name && it.id != UserSession.currentUser.id } ?: return
        startActivity(Intent(this, DivideStoreActivity::class.java).putExtra("store", store)
            .putExtra("start_date", PurchaseDateSettings.getPurchaseStartDate())
            .putExtra("end_date", PurchaseDateSettings.getPurchaseEndDate()))
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back_iv -> finish()
            R.id.divide_by_product_ll -> ListActivityLauncher.startDivideList(this, 0, getString(R.string.wait_pick),
                PurchaseDateSettings.getPurchaseStartDate(), PurchaseDateSettings.getPurchaseEndDate())
            R.id.divide_by_store_ll -> if (stores.isEmpty()) {
                showLoading()
                sendRequest(API_STORES, HashMap(ApiConfig.commonParams), Array<SyncUser>::class.java, ApiConfig.buildUrl(API_STORES))
            } else {
                showStorePicker(stores)
            }
        }
    }

    companion object {
        private const val API_STORES = "auth/pad/usergroups/users/get/"
    }
}
