/*
 * Lets the user pick which enabled shelf settings a collection stocktake covers, then opens the
 * stock-add screen with the chosen uids. onCreate reads the preselected uids from the intent and
 * loads the enabled shelves from ShelvesSettingDao. If any shelves exist, it wires up the list,
 * the select-all button and the confirm button. Item taps and select-all change the shared
 * selectedUids list, and CollectAreaAdapter reads it on each bind to mark rows. Scrolling shows a
 * custom thumb placed by scroll progress, which a delayed task fades out once the list is idle,
 * and a StockRefreshEvent closes the screen.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.collect

import android.animation.Animator
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.ActivityNavigator
import cn.valririo.www.android_phone_pos.base.BaseViewBindingActivity
import cn.valririo.www.android_phone_pos.databinding.ActivitySelectShelvesBinding
import cn.valririo.www.android_phone_pos.view.quickadapter.QuickAdapter
import cn.valririo.www.android_phone_pos.view.quickadapter.QuickViewHolder
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.otto.StockRefreshEvent
import cn.valririo.www.util.AsyncTaskRunner
import cn.valririo.www.vo.SyncStocktakingShelvesSetting
import cn.valririo.www.android_phone_pos.view.quickadapter.OnItemClickListener
import app.repo.ShelvesSettingDao
import com.squareup.otto.Subscribe

class SelectShelvesActivity:BaseViewBindingActivity<ActivitySelectShelvesBinding>(){
    companion object

    private var shelves = ArrayList<SyncStocktakingShelvesSetting>()
    /**
     * Uids of the chosen shelves. onCreate replaces this list with the one passed as "args", taps
     * and select-all then change it in place, and confirm sends it on.
     */
    private var selectedUids = ArrayList<Long>()
    /**
     * A single shared instance, so removeCallbacks can cancel the hide that was posted before a
     * new one is scheduled.
     */
    private val hideIndicatorTask = HideIndicatorTask()
    private lateinit var adapter: CollectAreaAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerBus()
        registerBus()
        // The caller must pass an ArrayList<Long> under "args". Any other value, including no
        // extra, makes this cast throw.
        selectedUids = intent.getSerializableExtra("args") as ArrayList<Long>
        shelves = ShelvesSettingDao.getInstance().searchData("enable=?", arrayOf("1"))
        // With no enabled shelves, the screen shows a toast and closes without calling initViews,
        // so the adapter is never created.
        if (shelves.size == 0){
            showToast("货架/堆头为空")
            finish()
        }else{
            initViews()
        }

    }
    override fun initViews() {
        setupRecyclerView()
        binding.confirmBtn.setOnClickListener{onConfirmClick( it)}
        // Starts with every shelf selected and sets the button as activated to match. Uids that
        // were preselected are not added twice.
        selectAll(true)
        binding.selectAllBtn.isActivated = true
        binding.selectAllBtn.setOnClickListener { onSelectAllClick(it) }
    }
    private fun setupRecyclerView() {
        binding.shelvesRv.layoutManager = LinearLayoutManager(this)
        adapter = CollectAreaAdapter()
        adapter.setList(shelves)
        binding.shelvesRv.adapter = adapter
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: QuickAdapter<*, *>, view: View, position: Int) {
                val area = adapter.getItem(position) as SyncStocktakingShelvesSetting
                // Toggles the row: a uid already in the list is removed, otherwise it is added.
                // Then the whole list is redrawn so convert reads selectedUids again.
                val find = selectedUids.find { it == area.uid }
                if (find == null) {
                    selectedUids.add(area.uid)
                } else {
                    selectedUids.remove(find)
                }
                adapter.notifyDataSetChanged()
            }

        })

        // Each scroll step posts an indicator update, and that update also restarts the hide
        // timer.
        binding.shelvesRv.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                refreshIndicator()
            }
        })
    }
    /**
     * true adds the uid of every loaded shelf that is missing. false clears the whole list,
     * including passed-in uids that match no loaded shelf.
     */
    fun selectAll(isAllSelected: Boolean){
        if (isAllSelected){
            shelves.forEach { if (!selectedUids.contains(it.uid)) selectedUids.add(it.uid) }
        }else{
            selectedUids.clear()
        }
        adapter.notifyDataSetChanged()
    }
    @Subscribe
    fun onStockRefreshEvent(event: StockRefreshEvent){
        finish()
    }
    private fun refreshIndicator() {
        AsyncTaskRunner.post { updateScrollIndicator() }
    }
    // Shows the scroll thumb, schedules its fade-out and moves it along the track by scroll progress
    private fun updateScrollIndicator() {
        binding.scrollThumb.alpha = 1.0f
        binding.scrollThumb.visibility = View.VISIBLE
        // Cancelling before reposting keeps only the latest hide pending, so the thumb fades 800
        // ms after the last scroll event.
        ManagerApp.getInstance().mainHandler.run {
            removeCallbacks(hideIndicatorTask)
            postDelayed(hideIndicatorTask, 800)
        }
        val scrollRange = binding.shelvesRv.computeVerticalScrollRange().takeIf { it > 0 } ?: 0
        val scrollOffset = binding.shelvesRv.computeVerticalScrollOffset()
        val scrollableRange = scrollRange - binding.shelvesRv.computeVerticalScrollExtent()
        // When the content fits in the view, the scroll range equals the extent and there is
        // nothing to scroll. Returning here avoids dividing by zero.
        if (scrollableRange == 0) return
        val indicatorRange = binding.scrollTrack.height.toFloat() - binding.scrollThumb.height
        // Example: range 3000, extent 1000 and offset 500 give a scrollableRange of 2000 and a
        // progress of 0.25. With a 400 px track and a 40 px thumb, the thumb moves 360 × 0.25 = 90
        // px.
        val progress = scrollOffset * 1.0 / scrollableRange
        binding.scrollThumb.translationY = indicatorRange * progress.toFloat()
    }

    // Fades the scroll thumb out once the list is idle
    private inner class HideIndicatorTask : Runnable {
        override fun run() {
            // While the list is still moving, the thumb stays visible. A later scroll event posts
            // a fresh hide.
            if (binding.shelvesRv.scrollState != RecyclerView.SCROLL_STATE_IDLE) return
            binding.scrollThumb.animate().alpha(0f).setDuration(200)
                .setListener(FadeOutListener(this@SelectShelvesActivity))
        }

        inner class FadeOutListener(private val activity: SelectShelvesActivity) : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                // The thumb is hidden only after the fade ends. updateScrollIndicator restores its
                // alpha and visibility on the next scroll.
                activity.binding.scrollThumb.visibility = View.INVISIBLE
            }
        }
    }
    private fun onConfirmClick(view: View){
        // Confirm needs at least one selection; otherwise it shows a warning and does not
        // navigate. After launching, this screen stays open until a StockRefreshEvent arrives.
        if (selectedUids.size == 0){
            showToast(R.string.check_collect_area_warn)
            return
        }
        // The target is resolved by name through ActivityNavigator and receives StockType 1 and
        // the selected uid list as extras.
        val intent = ActivityNavigator.intentFor(this, "activity.customer.StockAddActivity")
        intent.putExtra("StockType", 1)
        intent.putExtra("selectShelvesUids",selectedUids)
        startActivity(intent)
    }
    private fun onSelectAllClick(view: View){
        // Flips the button's activated state, then selects or clears everything to match.
        // Single-item taps do not change this state.
        if (binding.selectAllBtn.isActivated){
            binding.selectAllBtn.isActivated = false
        }else{
            binding.selectAllBtn.isActivated = true
        }
        selectAll(binding.selectAllBtn.isActivated)
    }
    inner class CollectAreaAdapter : QuickAdapter<SyncStocktakingShelvesSetting, QuickViewHolder>(
        R.layout.adapter_check_data_collect_area
    ) {
        override fun convert(holder: QuickViewHolder, item: SyncStocktakingShelvesSetting) {
            holder.setText(R.id.name_tv, item.name)
            // Both the label and the check icon are activated when the row's uid is in
            // selectedUids.
            holder.getView<View>(R.id.name_tv).isActivated = selectedUids.any { it == item.uid }
            holder.getView<View>(R.id.check_iv).isActivated = selectedUids.any { it == item.uid }
        }
    }
    /**
     * Supplies the view binding that the base class exposes as binding.
     */
    override fun inflateBinding(): ActivitySelectShelvesBinding {
        return ActivitySelectShelvesBinding.inflate(layoutInflater)
    }
}
