/*
 * Screen for choosing a new-arrival mode, with a close button that finishes this activity and a
 * search button that starts NewArrivalSearchActivity.
 */
package cn.valririo.www.android_phone_pos.newarrival

import android.content.Intent
import android.os.Bundle
import cn.valririo.www.android_phone_pos.WarehouseBaseActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityNewarrivalModeBinding

class NewArrivalModeActivity : WarehouseBaseActivity() {
    /**
     * Assigned in onCreate before setContentView; reading it earlier throws.
     */
    lateinit var binding: ActivityNewarrivalModeBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNewarrivalModeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.closeButton.setOnClickListener {
            finish()
        }
        binding.searchButton.setOnClickListener {
            startActivity(Intent(activeActivity, NewArrivalSearchActivity::class.java))
        }
    }
}
