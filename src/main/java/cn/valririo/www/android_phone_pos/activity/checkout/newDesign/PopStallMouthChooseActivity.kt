/*
 * Shows a popup list of the current user's area rules and returns the one the user picks to the
 * caller. onCreate reads a preselected rule and a title from the intent extras, loads the rules
 * from AreaRuleManager and attaches a StallMouthAdapter. Tapping a row only changes selectedRule
 * and refreshes the list, and getView then highlights the row whose uid matches it. Confirm
 * returns the rule and the title with RESULT_OK, while close returns RESULT_CANCELED. Views are
 * looked up once through findViewCached and kept in a map.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import app.config.UserSession

import cn.garravan.valririo.sync.entity.SyncProductAreaRule
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R

import area.AreaRuleManager

import log.Logger

import app.ids.ViewIds

import java.util.ArrayList

// 选择固定摊位选择页面
class PopStallMouthChooseActivity : PopBaseActivity(), View.OnClickListener {
    // 已选中的区域
    private var selectedRule: SyncProductAreaRule? = null
    // 标题
    private var pageTitle: String? = null
    // 区域列表
    private val rules = ArrayList<SyncProductAreaRule>()
    // 列表适配器
    private var adapter: StallMouthAdapter? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pop_stall_mouth_select)

        // 接收参数
        selectedRule = getIntent().getSerializableExtra("selected_stall_mouth") as? SyncProductAreaRule
        // The title is kept so the confirm result can pass it back unchanged.
        pageTitle = getIntent().getStringExtra("title")

        // 填充标题
        if (pageTitle != null && pageTitle!!.length != 0) {
            (findViewCached(ViewIds.title_tv) as TextView).setText(pageTitle)
        }

        // 点击事件
        (findViewCached(ViewIds.close_ib) as ImageButton).setOnClickListener(this)
        (findViewCached(ViewIds.ok_tv) as Button).setOnClickListener(this)
        // 数据初始化
        rules.addAll(AreaRuleManager.instance.queryAreaRules(UserSession.getUserId()))
        // 适配器赋值
        adapter = StallMouthAdapter(rules)
        (findViewCached(ViewIds.item_ls) as ListView).setAdapter(adapter)


        (findViewCached(ViewIds.item_ls) as ListView).onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            selectedRule = rules[position]
            // Every visible row re-runs getView, so the highlight moves from the old row to the
            // tapped one.
            adapter?.notifyDataSetChanged()
        }

    }

    override fun onClick(view: View) {
        when (view.getId()) {
            // 关闭按钮
            R.id.close_ib -> {
                setResult(RESULT_CANCELED)
                finish()
            }
            // 确认按钮
            R.id.ok_tv -> {
                val intent = Intent().apply {
                    // selectedRule is still null here if nothing was preselected and no row was
                    // tapped.
                    putExtra("selected_stall_mouth", selectedRule)
                    putExtra("title", pageTitle)
                }
                setResult(RESULT_OK, intent)
                finish()
            }
        }
    }

    /**
     * The list must not be null, because getCount, getItem and getView all dereference it with !!.
     */
    inner class StallMouthAdapter(val rules: List<SyncProductAreaRule>?) : BaseAdapter() {

        override fun getCount(): Int {
            return rules!!.size
        }

        override fun getItem(position: Int): Any {
            return rules!!.get(position)
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Recycled views reuse the Holder stored in their tag. The name is rebound only when the
         * holder last showed a different position, but the highlight is recomputed on every call
         * because the selection can change while the position stays the same. For example, after
         * row 3 is tapped, its holder still has position 3, so the name is kept and isActivated is
         * set to true.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var view = convertView
            var holder: Holder? = null
            if (view == null) {
                view = View.inflate(parent.context, R.layout.adapter_stall_mouth_box, null)
            }
            if (view!!.getTag() != null) {
                holder = view.getTag() as Holder
            }
            if (holder == null) {
                holder = Holder(view)
            }
            if (holder.position != position) {
                holder.bindView(position)
                view.setTag(holder)
            }
            val rule = rules!![position]
            // Rows are matched by uid rather than by object reference, so a rule received through
            // the intent can highlight its row.
            holder.rootView.isActivated = (selectedRule?.getUid() == rule.getUid())
            Logger.debug("position = $position")
            return view
        }

        inner class Holder(val rootView: View) {
            /**
             * Starts at -1 so that the first getView for a new holder always binds the name.
             */
            var position = -1
                private set
            private var rootLayout: RelativeLayout = rootView.findViewById<View>(R.id.root_ll) as RelativeLayout
            private var nameView: TextView = rootView.findViewById<View>(R.id.name_tv) as TextView
            private var checkView: ImageView = rootView.findViewById<View>(R.id.check_iv) as ImageView


            fun bindView(position: Int) {
                Logger.debug("bindView position = $position")
                val rule = rules!![position]
                nameView.text = rule.getName()
                this.position = position
            }
        }

    }


    /**
     * Holds only views that were found. A lookup that returns null is not stored and is tried
     * again on the next call.
     */
    private var viewCache = mutableMapOf<Int, View>()


    fun findViewCached(id: Int): View? {
        return viewCache[id] ?: findViewById<View?>(id).also {
            if (null != it) {
                viewCache[id] = it
            }
        }
    }

    companion object
}
