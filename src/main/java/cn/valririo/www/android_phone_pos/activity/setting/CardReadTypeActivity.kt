/*
 * Lets the user view and change card-reading settings, keeping them in AppSettings. onCreate sets
 * the layout, then initViews loads the option arrays and saved values, fills the screen and wires
 * each row to a single-choice screen opened through ActivityNavigator. onActivityResult identifies
 * the changed row by the returned title, then updates its index, label and stored setting right
 * away. The password and card-number range are saved only when leaving through the title-left
 * click or the back key. Every view lookup goes through a per-activity cache.
 */
package cn.valririo.www.android_phone_pos.activity.setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.settings.AppSettings
import app.ui.ActivityNavigator
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import kotlin.jvm.JvmField
import me.grantland.widget.AutofitTextView
import app.ids.ViewIds

class CardReadTypeActivity : BaseActivity() {

    /**
     * Filled from resources in initViews; being lateinit, any use before initViews throws.
     */
    private lateinit var cardReadTypeArray: Array<String>
    private lateinit var cardSectorArray: Array<String>
    private lateinit var cardBlockArray: Array<String>
    private lateinit var cardDataTypeArray: Array<String>

    /**
     * Indexes into the arrays above; readTypeIndex is 0 for no-password mode and 1 for password
     * mode, taken from AppSettings rather than stored on its own.
     */
    private var readTypeIndex: Int = 0
    private var sectorIndex: Int = 0
    private var blockIndex: Int = 0
    private var dataTypeIndex: Int = 0

    private fun initViews() {
        val titleTv = findViewCached<AutofitTextView>(ViewIds.title_tv)
        titleTv.setText(R.string.card_read_type)

        cardReadTypeArray = resources.getStringArray(R.array.card_read_type)
        cardSectorArray = resources.getStringArray(R.array.card_sector)
        cardBlockArray = resources.getStringArray(R.array.card_block)
        cardDataTypeArray = resources.getStringArray(R.array.card_data_type)

        // Sector and block are shown as the bare index number, not as an array entry, so a stored
        // sector of 3 displays "3".
        sectorIndex = AppSettings.getCardSector()
        blockIndex = AppSettings.getCardBlock()
        dataTypeIndex = AppSettings.getCardDataType()

        // No-password mode hides the password row, the divider line and the sector and block rows;
        // password mode shows them all.
        val mode = AppSettings.isCardReadNoPassword()
        if (mode) {
            readTypeIndex = 0
            findViewCached<LinearLayout>(ViewIds.password_ll).visibility = View.GONE
            findViewCached<View>(ViewIds.line).visibility = View.GONE
            findViewCached<LinearLayout>(ViewIds.card_sector_ll).visibility = View.GONE
            findViewCached<LinearLayout>(ViewIds.card_block_ll).visibility = View.GONE
        } else {
            readTypeIndex = 1
            findViewCached<LinearLayout>(ViewIds.password_ll).visibility = View.VISIBLE
            findViewCached<View>(ViewIds.line).visibility = View.VISIBLE
            findViewCached<LinearLayout>(ViewIds.card_sector_ll).visibility = View.VISIBLE
            findViewCached<LinearLayout>(ViewIds.card_block_ll).visibility = View.VISIBLE
        }

        // dataTypeIndex is used directly as an array index, so a stored value beyond the array
        // length throws here.
        findViewCached<TextView>(ViewIds.card_read_type_tv).setText(cardReadTypeArray[readTypeIndex])
        findViewCached<TextView>(ViewIds.card_sector_tv).setText(sectorIndex.toString())
        findViewCached<TextView>(ViewIds.card_block_tv).setText(blockIndex.toString())
        findViewCached<TextView>(ViewIds.card_data_type_tv).setText(cardDataTypeArray[dataTypeIndex])

        findViewCached<EditText>(ViewIds.password_et).setText(AppSettings.getCardPassword())
        // Puts the cursor after the prefilled password.
        findViewCached<EditText>(ViewIds.password_et).setSelection(findViewCached<EditText>(ViewIds.password_et).text.length)

        findViewCached<EditText>(ViewIds.card_number_start_et).setText(AppSettings.getCardStart().toString())
        findViewCached<EditText>(ViewIds.card_number_end_et).setText(AppSettings.getCardEnd().toString())

        // Each row passes its current index so the chooser can preselect it, and its title string,
        // which onActivityResult later uses to tell the rows apart.
        findViewCached<LinearLayout>(ViewIds.card_read_type_ll).setOnClickListener { view ->
            val title = getString(R.string.card_read_type)
            ActivityNavigator.startSingleChoiceActivity(this@CardReadTypeActivity, title, cardReadTypeArray, readTypeIndex)
        }

        findViewCached<LinearLayout>(ViewIds.card_sector_ll).setOnClickListener { view ->
            val title = getString(R.string.card_sector)
            ActivityNavigator.startSingleChoiceActivity(this@CardReadTypeActivity, title, cardSectorArray, sectorIndex)
        }

        findViewCached<LinearLayout>(ViewIds.card_block_ll).setOnClickListener { view ->
            val title = getString(R.string.card_block)
            ActivityNavigator.startSingleChoiceActivity(this@CardReadTypeActivity, title, cardBlockArray, blockIndex)
        }

        findViewCached<LinearLayout>(ViewIds.card_data_type_ll).setOnClickListener { view ->
            val title = getString(R.string.card_data_type)
            ActivityNavigator.startSingleChoiceActivity(this@CardReadTypeActivity, title, cardDataTypeArray, dataTypeIndex)
        }
    }

    /**
     * The three text fields are saved only here; the password is trimmed but the start and end
     * strings are passed as typed.
     */
    override fun onTitleLeftClick(v: View?) {
        AppSettings.setCardPassword(findViewCached<EditText>(ViewIds.password_et).text.toString().trim())
        AppSettings.setCardStart(findViewCached<EditText>(ViewIds.card_number_start_et).text.toString())
        AppSettings.setCardEnd(findViewCached<EditText>(ViewIds.card_number_end_et).text.toString())
        super.onTitleLeftClick(v)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only request code 75 with RESULT_OK is handled, so a cancelled chooser changes nothing;
        // data is force-unwrapped and must be present.
        if (requestCode == 75 && resultCode == Activity.RESULT_OK) {
            val title = data!!.getStringExtra("title")
            val position = data.getIntExtra("defaultPosition", 0)

            // Matches the returned title against the same string resources used when launching, so
            // the title must come back unchanged; a title matching no branch is ignored.
            when (title) {
                getString(R.string.card_read_type) -> {
                    readTypeIndex = position
                    findViewCached<TextView>(ViewIds.card_read_type_tv).setText(cardReadTypeArray[readTypeIndex])

                    // Positions other than 0 or 1 update the index and label but leave visibility
                    // and the stored mode as they were.
                    when (position) {
                        0 -> {
                            findViewCached<LinearLayout>(ViewIds.password_ll).visibility = View.GONE
                            findViewCached<View>(ViewIds.line).visibility = View.GONE
                            findViewCached<LinearLayout>(ViewIds.card_sector_ll).visibility = View.GONE
                            findViewCached<LinearLayout>(ViewIds.card_block_ll).visibility = View.GONE
                            AppSettings.setCardReadNoPassword(true)
                        }
                        1 -> {
                            findViewCached<LinearLayout>(ViewIds.password_ll).visibility = View.VISIBLE
                            findViewCached<View>(ViewIds.line).visibility = View.VISIBLE
                            findViewCached<LinearLayout>(ViewIds.card_sector_ll).visibility = View.VISIBLE
                            findViewCached<LinearLayout>(ViewIds.card_block_ll).visibility = View.VISIBLE
                            AppSettings.setCardReadNoPassword(false)
                        }
                    }
                }
                // Sector and block store the chosen position itself, so picking position 5 saves
                // 5.
                getString(R.string.card_sector) -> {
                    sectorIndex = position
                    findViewCached<TextView>(ViewIds.card_sector_tv).setText(sectorIndex.toString())
                    AppSettings.setCardSector(sectorIndex)
                }
                getString(R.string.card_block) -> {
                    blockIndex = position
                    findViewCached<TextView>(ViewIds.card_block_tv).setText(blockIndex.toString())
                    AppSettings.setCardBlock(blockIndex)
                }
                getString(R.string.card_data_type) -> {
                    dataTypeIndex = position
                    findViewCached<TextView>(ViewIds.card_data_type_tv).setText(cardDataTypeArray[position])
                    AppSettings.setCardDataType(dataTypeIndex)
                }
            }
        }
    }

    /**
     * The layout must be set before initViews, because every cached lookup calls findViewById.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_card_read_type)
        initViews()
    }

    /**
     * Back is sent through the same save path as the title-left click and returns true, so the
     * default back handling does not also run.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onTitleLeftClick(null)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Maps view id to view for the life of this activity.
     */
    val viewCache: MutableMap<Int, View> = mutableMapOf()

    // Looks up a view by id, remembering it once found.
    fun <T : View> findViewCached(viewId: Int): T {
        // A lookup that finds nothing is not cached and is retried on the next call.
        var view = viewCache[viewId]
        if (view == null) {
            view = findViewById(viewId)
            if (view != null) {
                viewCache[viewId] = view
            }
        }
        // The cast is unchecked, so a wrong type T only fails where the caller uses the result.
        @Suppress("UNCHECKED_CAST")
        return view as T
    }

    companion object {
        @JvmField
        var typeCode: Int = 214
    }
}
