/*
 * Lists the demo accounts the caller passed in and returns the tapped one's credentials as the
 * activity result. Row labels are built from that list in order, so a tapped position indexes
 * straight back into it.
 */
package cn.valririo.www.android_phone_pos.activity.loginout

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.DemoAccount

/**
 * The demo accounts of one industry ("accounts"); the one tapped is answered with its "account" and
 * "password".
 */
class DemoAccountSelectorActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_demo_account_selector)
        @Suppress("UNCHECKED_CAST")
        val accounts = intent.getSerializableExtra("accounts") as ArrayList<DemoAccount>
        val list = findViewById<ListView>(R.id.account_ls)
        // A row shows the account's name, or its account when the name is null.
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, accounts.map { it.name ?: it.account })
        list.setOnItemClickListener { _, _, position, _ ->
            val data = Intent()
            data.putExtra("account", accounts[position].account)
            data.putExtra("password", accounts[position].password)
            // RESULT_OK is set only on a tap; backing out returns no extras.
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }
}
