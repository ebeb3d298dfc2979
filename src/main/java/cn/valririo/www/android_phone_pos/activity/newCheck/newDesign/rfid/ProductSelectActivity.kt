/*
 * Lets the user search a stocktaking plan's product list, pick products, and pass their uids to
 * the RFID adjust screen. reloadProducts runs the query in the background and then, on the main
 * thread, swaps in a new adapter and closes the cursor it replaced. The selection lives in
 * selectedUids, which item clicks and the select-all button change and updateSelectionState
 * redraws. totalCount is fixed by the first load and tells updateSelectionState when everything is
 * selected. The first query waits for first window focus, and an OK result for request code 335
 * finishes this screen with OK too.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.rfid

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.TextView
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityRfidProductSelectBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.util.AsyncTaskRunner
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.ListUtils
import android.database.Cursor
import app.repo.CheckPlanDao
import app.stocktaking.StockTakingManager
import app.ui.ActivityNavigator

class ProductSelectActivity : BaseActivity() {
    private lateinit var cursor: Cursor
    private lateinit var adapter: SelectProductCursorAdapter
    private lateinit var checkingUids: LongArray
    private lateinit var binding: ActivityRfidProductSelectBinding
    private var hideZeroStock = false
    /**
     * Chooses the query in reloadProducts: 3 uses getCtgCursor, 1 uses getCtgUncheckedCursor, and
     * any other value runs no query.
     */
    private var from = 3
    private var orderType = 1
    private val selectedUids = ArrayList<Long>(64)
    /**
     * Stays -1 until the first load ends, so the loading dialog only shows for that load. It then
     * holds that load's row count and later searches do not change it.
     */
    private var totalCount = -1

    private fun reloadProducts() {
        val text = binding.searchEt.text.toString()
        if (totalCount == -1) {
            showLoading()
        }
        // Taken before the background task replaces the field, so it can be closed once the list
        // uses the new cursor. Closing it sooner would leave the list reading a closed cursor.
        val previousCursor: Cursor? = if (::cursor.isInitialized) cursor else null
        AsyncTaskRunner.execute(object : AsyncTaskRunner.BackgroundTask<Boolean?> {
            override fun doInBackground(): Boolean? {
                // The text was read on the calling thread at the top of the method, so the
                // background thread never touches the view.
                val keyword = text
                if (from == 3) {
                    cursor = CheckPlanDao.getInstance().getCtgCursor(
                        StockTakingManager.currentPlan.uid,
                        if (from == 3) 4 else 1,
                        orderType,
                        keyword,
                        *checkingUids
                    )
                } else if (from == 1) {
                    cursor = CheckPlanDao.getInstance()
                        .getCtgUncheckedCursor(
                            StockTakingManager.currentPlan.uid,
                            hideZeroStock,
                            false,
                            keyword,
                            *checkingUids
                        )
                }
                return true
            }

            override fun onPostExecute(result: Boolean?) {
                if (totalCount == -1) {
                    dismissLoading()
                    // For example, if the first load has 12 rows, totalCount becomes 12. A later
                    // search showing 3 rows, with all 3 selected, gives 3 ≠ 12, so the button
                    // shows partial rather than full selection.
                    totalCount = cursor.getCount()
                }
                adapter = SelectProductCursorAdapter(this@ProductSelectActivity, cursor, false)
                adapter.setFrom(from)
                // Passes the activity's own list, so the selection survives reloads and searches.
                adapter.setSelectedUids(selectedUids)
                binding.productLs.setAdapter(adapter)
                if (previousCursor != null && previousCursor !== cursor) {
                    previousCursor.close()
                }
            }
        })
    }

    private fun updateSelectionState() {
        binding.selectedCntTv.setText(getString(R.string.has_selected_product_cnt_ph, selectedUids.size))
        // Both flags are cleared first. Activated then marks every product selected, and selected
        // marks a partial selection.
        binding.selectAllBtn.setActivated(false)
        binding.selectAllBtn.setSelected(false)
        if (ListUtils.isNotEmpty(selectedUids)) {
            if (selectedUids.size == totalCount) {
                binding.selectAllBtn.setActivated(true)
            } else {
                binding.selectAllBtn.setSelected(true)
            }
        } else {
            binding.selectAllBtn.setActivated(false)
        }
    }

    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 335) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK)
                finish()
            }
        }
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRfidProductSelectBinding.inflate(getLayoutInflater())
        setContentView(binding.getRoot())
        from = getIntent().getIntExtra("from", 3)
        orderType = getIntent().getIntExtra("orderType", 1)
        hideZeroStock = getIntent().getBooleanExtra("hideZeroStock", false)
        // The row id from the list is used as the product uid. A linear scan finds it, and a click
        // removes the uid if present or appends it otherwise.
        binding.productLs.setOnItemClickListener(AdapterView.OnItemClickListener { parent, view, position, id ->
            var sRemovePosition = -1

            for ((index, uid) in selectedUids.withIndex()) {
                if (uid == id) {
                    sRemovePosition = index
                    break
                }
            }

            if (sRemovePosition > -1) {
                selectedUids.removeAt(sRemovePosition)
            } else {
                selectedUids.add(id)
            }

            adapter.notifyDataSetChanged()
            updateSelectionState()
        })

        checkingUids = StockTakingManager.getCategoryUidArray(false)
        binding.searchEt.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_SEARCH) {
                reloadProducts()
                ClickUtil.hideKeyboard(binding.searchEt)
                return@OnEditorActionListener true
            }
            false
        })

        // Select every listed product, or clear the selection when all are already selected
        binding.selectAllBtn.setOnClickListener(View.OnClickListener { v ->
            if (cursor.getCount() > 0) {
                showLoading()
                AsyncTaskRunner.execute(object : AsyncTaskRunner.BackgroundTask<Boolean?> {
                    override fun doInBackground(): Boolean? {
                        // Nothing runs in the background; the work happens in onPostExecute, after
                        // the loading dialog is shown.
                        return true
                    }

                    override fun onPostExecute(result: Boolean?) {
                        selectedUids.clear()
                        // When every product is already selected (activated), the list stays empty
                        // and the selection is cleared. Otherwise each row of the current cursor
                        // adds its uid, so only the products the search currently shows are
                        // selected.
                        if (!binding.selectAllBtn.isActivated()) {
                            if (cursor.moveToFirst()) {
                                while (!cursor.isAfterLast()) {
                                    val index = cursor.getColumnIndex("product.uid")
                                    // Rows whose cursor has no product.uid column are skipped.
                                    if (index >= 0) {
                                        val uid = cursor.getLong(index)
                                        selectedUids.add(uid)
                                    }
                                    cursor.moveToNext()
                                }
                            }
                        }
                        dismissLoading()
                        adapter.notifyDataSetChanged()
                        updateSelectionState()
                    }
                })
            }
        })

        updateSelectionState()
    }

    fun startRfidAdjust(view: View) {
        // Opens the adjust screen with from and the selected uids, or asks the user to select a
        // product first.
        if (!selectedUids.isEmpty()) {
            ActivityNavigator.startRfidAdjustActivity(this@ProductSelectActivity, from, selectedUids)
        } else {
            showToastById(R.string.select_product_first)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The cursor only exists after the first query has finished, so it is checked before
        // closing.
        if (::cursor.isInitialized) {
            cursor.close()
        }
    }

    protected override fun onFirstWindowFocus(): Boolean {
        // The first query waits until the window first gains focus, not onCreate.
        reloadProducts()

        return super.onFirstWindowFocus()
    }

    companion object
}
