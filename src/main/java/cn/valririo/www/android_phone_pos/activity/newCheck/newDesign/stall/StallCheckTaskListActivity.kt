/*
 * Lists stall stocktaking tasks with a text search plus stall-area, date-range and status filters,
 * and handles a tapped task according to its status. onCreate loads the tasks into a
 * StallTaskAdapter. Its click handler opens TaskActionDialog for status 1 or 2 and only shows a
 * toast for any other status. Filter controls open choice or date dialogs. Their results come back
 * through onActivityResult, which calls the inherited setters, updates the labels and reruns
 * filterByKeyword with the current search text. Several result branches read the current task with
 * !!, so they depend on a click handler having set it first.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.stall

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.BaseAdapter
import android.widget.TextView
import app.repo.CheckPlanDao
import app.stocktaking.StockTakingManager
import app.ui.ActivityNavigator
import cn.valririo.www.android_phone_pos.databinding.ActivityStallCheckTaskListBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import check.StallTaskAdapter
import task.TaskActionDialog
import checktask.TaskPlanMapper
import log.Logger

class StallCheckTaskListActivity : BaseStallCheckTaskActivity(), View.OnClickListener {
    companion object {
    }

    private lateinit var binding: ActivityStallCheckTaskListBinding
    /**
     * Index into allStatus. 0 means both statuses 1 and 2, which matches the initial filter set in
     * onCreate.
     */
    private var statusPosition = 0
    private lateinit var allStatus : Array<String>
    private val planDao = CheckPlanDao.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityStallCheckTaskListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Must be loaded before onClick or onActivityResult indexes into it with statusPosition.
        allStatus = getResources().getStringArray(R.array.check_status_list_new)

        setStatusFilters(arrayOf(1, 2))
        loadTasks { tasks ->
            binding.listView.adapter = StallTaskAdapter(this, tasks, 0) { task ->
                when (task.status) {
                    // For a status 1 task, a started result copies the dialog's status onto the
                    // listed item and redraws the list. Otherwise the task becomes current and is
                    // synced.
                    1 -> TaskActionDialog.show(this, task) { selectedTask, started ->
                        if (started) {
                            task.status = selectedTask.status
                            (binding.listView.adapter as? BaseAdapter)?.notifyDataSetChanged()
                        } else {
                            setCurrentTask(task)
                            syncTask(task)
                        }
                    }
                    // For a status 2 task, the dialog's task must map to a plan. That plan and
                    // task become current before navigation, so later results can read them back.
                    2 -> TaskActionDialog.show(this, task) { selectedTask, _ ->
                        val plan = TaskPlanMapper.toPlan(selectedTask)
                        if (plan != null) {
                            StockTakingManager.currentPlan = plan
                            setCurrentTask(task)
                            ActivityNavigator.goPlanCheck(this, plan, false, 1)
                        } else {
                            showToastById(R.string.stall_area_not_found)
                        }
                    }
                    3 -> showToastById(R.string.order_canceled)
                    else -> showToastById(R.string.status_error)
                }
            }
        }

        binding.clearButton.setOnClickListener(this)
        binding.areaText.setOnClickListener(this)
        binding.dateText.setOnClickListener(this)
        binding.statusText.setOnClickListener(this)

        // Shows the clear button only while the search box has text. INVISIBLE keeps its layout
        // space, so the field does not shift.
        binding.searchEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                if (s.length > 0) {
                    binding.clearButton.visibility = View.VISIBLE
                } else {
                    binding.clearButton.visibility = View.INVISIBLE
                }
            }
        })
        binding.searchEdit.setOnEditorActionListener(::onSearchAction)
    }

    /**
     * Returns true only when it actually filtered, so other editor actions and key-up events keep
     * their default handling.
     */
    private fun onSearchAction(v: TextView?, actionId: Int, keyEvent: KeyEvent?): Boolean {
        Logger.info("actionId = " + actionId)
        var handle = false
        // Only a search or unspecified action filters, on key-down when a key event is passed.
        if ((keyEvent == null || keyEvent.action == KeyEvent.ACTION_DOWN) && (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL)) {
            filterByKeyword(binding.searchEdit.text.toString())
            handle = true
        }
        return handle
    }

    /**
     * Clears the keyword filter before the inherited back handling runs.
     */
    override fun handleBack(): Boolean {
        filterByKeyword(null)
        return super.handleBack()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 313) {
            if (resultCode == Activity.RESULT_OK) {
                // Both extras are required here. A missing one throws through !!.
                setStartDate(data?.getStringExtra("startDate")!!)
                setEndDate(data?.getStringExtra("endDate")!!)
                binding.dateText.text = getStartDate() + " ~ " + getEndDate()
                binding.dateText.isActivated = true
                filterByKeyword(binding.searchEdit.text.toString())
            }
        } else if (requestCode == 75) {
            if (resultCode == Activity.RESULT_OK) {
                val title = data!!.getStringExtra("title")
                if (title == getString(R.string.choose_stall)) {
                    // The chosen position is offset by one because position 0 is "all stall
                    // areas". For example, position 3 selects areaRules[2], and position 0 clears
                    // the area rule.
                    setAreaPosition(data.getIntExtra("defaultPosition", 0))
                    binding.areaText.text = if (areaPosition == 0) getString(R.string.all_stall_area) else areaRules[areaPosition - 1].name
                    binding.areaText.isActivated = areaPosition > 0
                    setAreaRule(if (areaPosition > 0) areaRules[areaPosition - 1] else null)
                } else if (title == getString(R.string.choose_check_status)) {
                    statusPosition = data.getIntExtra("defaultPosition", 0)
                    binding.statusText.text = allStatus.get(statusPosition)
                    binding.statusText.isActivated = statusPosition > 0
                    // Maps the status choice to filter statuses: 0 gives [1, 2], 1 gives [1], and
                    // any other position gives [2].
                    setStatusFilters(if (statusPosition > 0) if (statusPosition == 1) arrayOf(1) else arrayOf(2) else arrayOf(1, 2))
                }
                filterByKeyword(binding.searchEdit.text.toString())
            }
        } else if (requestCode == 192) {
            if (resultCode == Activity.RESULT_OK) {
                // A current task must already be set. On success, the task is marked status 2 in
                // place. The list is refiltered whatever the result code.
                val task = getCurrentTask()!!
                task.status = 2
                (binding.listView.adapter as? BaseAdapter)?.notifyDataSetChanged()
            }
            filterByKeyword(binding.searchEdit.text.toString())
        } else if (requestCode == 188) {
            when (resultCode) {
                0 -> {
                    // Result 0 deletes the stored rows with the current plan's uid and clears the
                    // current plan and task, then falls through to refilter.
                    planDao.delete("planUid=?", arrayOf(StockTakingManager.currentPlan.uid.toString()))
                    StockTakingManager.currentPlan = null
                    setCurrentTask(null)
                }
                // Result 1 puts the task back to status 1 and syncs it, then returns early and
                // skips the refilter that other result codes reach.
                1 -> {
                    val task = getCurrentTask()!!
                    task.status = 1
                    (binding.listView.adapter as? BaseAdapter)?.notifyDataSetChanged()
                    syncTask(getCurrentTask()!!)
                    return
                }
            }
            filterByKeyword(binding.searchEdit.text.toString())
        } else if (requestCode == 396) {
            filterByKeyword(binding.searchEdit.text.toString())
        }
    }

    /**
     * Dispatches by comparing the clicked view with the bound views. The picker results come back
     * through onActivityResult.
     */
    override fun onClick(v: View) {
        when (v) {
            binding.clearButton -> {
                binding.searchEdit.getText().clear()
                filterByKeyword(binding.searchEdit.text.toString())
            }
            binding.areaText -> {
                ActivityNavigator.showChoiceDialog(this, getString(R.string.choose_stall), areaNames, areaPosition)
            }
            binding.dateText -> {
                ActivityNavigator.toDateRangeSelect(this, getStartDate(), getEndDate())
            }
            binding.statusText -> {
                ActivityNavigator.showChoiceDialog(this, getString(R.string.choose_check_status), allStatus, statusPosition)
            }
        }
    }

    /**
     * The right title action opens the stall task receive screen and does not change any filter.
     */
    override fun onTitleRightClick(v: View?) {
        ActivityNavigator.openStallTaskReceive(this)
    }
}
