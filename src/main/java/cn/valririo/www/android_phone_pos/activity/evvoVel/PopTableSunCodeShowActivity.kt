/*
 * Full-screen viewer that loads the image URL from the "data" extra with the app's shared image
 * loader; the close icon finishes the activity.
 */
package cn.valririo.www.android_phone_pos.activity.evvoVel

import android.os.Bundle
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityPopTableSunCodeShowBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import app.ui.ResourceUtil

class PopTableSunCodeShowActivity : BaseActivity() {

    private lateinit var binding: ActivityPopTableSunCodeShowBinding
    private lateinit var tableImage: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets the status bar to gray00 before the layout is shown.
        window.statusBarColor = ResourceUtil.getColor(R.color.gray00)
        binding = ActivityPopTableSunCodeShowBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The non-null assertion makes the activity crash on start if the "data" extra is missing.
        tableImage = intent.getStringExtra("data")!!
        binding.tableCodeIv.setImageUrl(tableImage, ManagerApp.getImageLoader())
        binding.closeIv.setOnClickListener {
            finish()
        }
    }

}
