/*
 * Lets the user pick one or more categories from the opened category options and returns their
 * uids to the caller. The uids already chosen arrive in the "args" extra, are toggled in place by
 * item taps, and drive each row's activated state in the inner adapter. On confirm the same list
 * goes back under the same key with RESULT_OK. A separate scroll thumb is shown on every scroll,
 * moved in proportion to the list's offset, and faded out 800 ms after the last scroll once the
 * list is idle.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.collect

import android.animation.Animator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.android_phone_pos.base.BaseViewBindingActivity
import cn.valririo.www.android_phone_pos.databinding.ActivitySelectShelvesBinding
import cn.valririo.www.android_phone_pos.view.quickadapter.QuickAdapter
import cn.valririo.www.android_phone_pos.view.quickadapter.QuickViewHolder
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.util.AsyncTaskRunner
import cn.valririo.www.vo.SdkCategoryOption
import app.repo.CategoryDao
import cn.valririo.www.android_phone_pos.view.quickadapter.OnItemClickListener
import java.util.LinkedList

class SelectCategoryActivity : BaseViewBindingActivity<ActivitySelectShelvesBinding>() {
    private lateinit var adapter: CollectAreaAdapter
    val viewCache = mutableMapOf<Int, View>()
    private var categoryOptions: LinkedList<SdkCategoryOption> = LinkedList()
    /**
     * Shared by the tap handler, the row binding and the returned result, so all three always see
     * the same selection.
     */
    private var selectedUids: ArrayList<Long> = arrayListOf()

    /**
     * Runs on the main handler. While the list is still scrolling it does nothing, and the
     * onScrolled calls of that scroll post it again.
     */
    private val hideIndicatorTask = object : Runnable {
        override fun run() {
            if (binding.shelvesRv.scrollState != RecyclerView.SCROLL_STATE_IDLE) return
            binding.scrollThumb.animate()
                .alpha(0f)
                .setDuration(200)
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) = Unit
                    override fun onAnimationEnd(animation: Animator) {
                        // Set only once the fade finishes; updateScrollIndicator restores
                        // visibility and full alpha the next time the thumb is shown.
                        binding.scrollThumb.visibility = View.INVISIBLE
                    }

                    override fun onAnimationCancel(animation: Animator) = Unit
                    override fun onAnimationRepeat(animation: Animator) = Unit
                })
        }
    }

    override fun inflateBinding(): ActivitySelectShelvesBinding {
        return ActivitySelectShelvesBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerBus()
        selectedUids = intent.getSerializableExtra("args") as ArrayList<Long>
        categoryOptions = CategoryDao.getInstance().getOpenedCategoryOptions(true, true)
        initViews()
    }

    override fun initViews() {
        initRecyclerView()
        binding.confirmBtn.setOnClickListener { onConfirmClick(it) }
    }

    private fun initRecyclerView() {
        binding.shelvesRv.layoutManager = LinearLayoutManager(this@SelectCategoryActivity)
        adapter = CollectAreaAdapter()
        adapter.setList(categoryOptions)
        binding.shelvesRv.adapter = adapter
        adapter.setOnItemClickListener(OnItemClickListener { itemAdapter, _, position ->
            val item = itemAdapter.getItem(position) as SdkCategoryOption
            // Toggles the uid. also returns the found non-null value, so the elvis add runs only
            // when find returns null. remove takes the boxed Long as an element, not as an index.
            selectedUids.find { it == item.sdkCategory.uid }?.also {
                selectedUids.remove(it)
            } ?: selectedUids.add(item.sdkCategory.uid)
            // Rebinds every row so convert re-evaluates each activated state, not just the tapped
            // one.
            itemAdapter.notifyDataSetChanged()
        })
        binding.shelvesRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                scheduleIndicatorUpdate()
            }
        })
    }

    private fun scheduleIndicatorUpdate() {
        AsyncTaskRunner.post { updateScrollIndicator() }
    }

    // Shows the scroll indicator, schedules hiding it, and moves it in proportion to the list's scroll offset.
    private fun updateScrollIndicator() {
        binding.scrollThumb.visibility = View.VISIBLE
        binding.scrollThumb.alpha = 1f
        // Removing the pending hide first restarts the 800 ms countdown, so the thumb hides only
        // after scrolling has paused that long.
        ManagerApp.getInstance().mainHandler.removeCallbacks(hideIndicatorTask)
        ManagerApp.getInstance().mainHandler.postDelayed(hideIndicatorTask, 800)
        val scrollRange = binding.shelvesRv.computeVerticalScrollRange().coerceAtLeast(0)
        val scrollOffset = binding.shelvesRv.computeVerticalScrollOffset()
        val scrollExtent = binding.shelvesRv.computeVerticalScrollExtent()
        val scrollable = scrollRange - scrollExtent
        // Zero means the content fits the viewport, and returning also avoids dividing by zero.
        // Example: range 2000, extent 500, offset 750 gives scrollable 1500 and fraction 0.5; with
        // a 400 px track and an 80 px thumb, translationY is 160.
        if (scrollable == 0) return
        val trackHeight = binding.scrollTrack.height.toFloat()
        val indicatorHeight = binding.scrollThumb.height.toFloat()

        val fraction = (scrollOffset * 1.0 / scrollable).toFloat()
        val translationY = (trackHeight - indicatorHeight) * fraction
        binding.scrollThumb.translationY = translationY
    }


    private fun onConfirmClick(view: View?) {
        // Confirm is refused with a toast while nothing is selected, so the caller never receives
        // an empty list.
        if (selectedUids.size == 0) {
            showToast("\u8bf7\u9009\u62e9\u5206\u7c7b")
            return
        }

        // Inside apply the receiver is the Intent, so this is the result Intent, while setResult
        // and finish resolve to the activity.
        Intent().apply {
            putExtra("args", selectedUids)
            setResult(Activity.RESULT_OK, this)
            finish()
        }
    }

    inner class CollectAreaAdapter : QuickAdapter<SdkCategoryOption, QuickViewHolder>(R.layout.adapter_check_data_collect_area) {
        override fun convert(holder: QuickViewHolder, item: SdkCategoryOption) {
            holder.setText(R.id.name_tv, item.sdkCategory.name)
            val view = holder.getView<View>(R.id.name_tv)
            // Only the activated state is set here; how a selected row looks is left to the row
            // layout.
            view.isActivated = selectedUids.any { it == item.sdkCategory.uid }
        }

    }


    companion object {
    }
}
