/*
 * A popup picker that lets the user choose one or several guiders from the session's guider list
 * and returns the choice to the caller. onCreate reads the incoming selection and options, binds
 * GuiderAdapter to the list, and installs the click and keyword listeners. Every tap edits
 * selectedGuiders in place, and every keyword change replaces filteredGuiders together with a
 * fresh adapter. The adapter reads selectedGuiders from the activity to mark rows as activated, so
 * the list and the selection must stay in step. The OK button sends selectedGuiders back as a
 * Serializable extra.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.SdkGuider
import app.config.UserSession
import kotlinx.android.synthetic.main.pop_guider_select_new.*
import log.Logger
import java.io.Serializable
import java.util.ArrayList

class PopGuiderChooseActivity : PopBaseActivity(), View.OnClickListener {
    private var title: String? = null
    private var singleSelect: Boolean = false
    /**
     * Holds the guiders picked so far. It starts from the caller's "sdkGuiders" extra and is never
     * null after onCreate, which the !! uses below rely on.
     */
    private var selectedGuiders: MutableList<SdkGuider>? = null
    /**
     * The list currently shown. Positions from item clicks index into it, so it must be the same
     * list the current adapter was built from.
     */
    private var filteredGuiders: MutableList<SdkGuider>? = null
    private var adapter: GuiderAdapter? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pop_guider_select_new)

        singleSelect = intent.getBooleanExtra("singleSelect", false)
        selectedGuiders = intent.getSerializableExtra("sdkGuiders") as? MutableList<SdkGuider>
        title = intent.getStringExtra("title")
        Logger.log("selectedGuiders = $selectedGuiders")
        // A missing or differently typed extra leaves this null, so an empty list is created to
        // keep the toggling below working.
        if (selectedGuiders == null) {
            selectedGuiders = ArrayList(4)
        }
        // A null or empty title falls back to the default choose-guider string.
        val t = title
        if (t == null || t.isEmpty()) {
            title_tv.setText(R.string.choose_guider)
        } else {
            title_tv.setText(t)
        }
        close_ib.setOnClickListener(this)
        ok_tv.setOnClickListener(this)

        filteredGuiders = UserSession.sdkGuiders
        adapter = GuiderAdapter(filteredGuiders)

        item_ls.adapter = adapter
        // In single-select mode a tap replaces the whole selection; otherwise it toggles
        // membership, relying on SdkGuider equality for contains and remove. Example: with
        // selection [A], tapping B gives [A, B], and tapping A again gives [B].
        item_ls.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            val guider = filteredGuiders!![position]
            if (singleSelect) {
                selectedGuiders!!.clear()
                selectedGuiders!!.add(guider)
            } else if (!selectedGuiders!!.contains(guider)) {
                selectedGuiders!!.add(guider)
            } else {
                selectedGuiders!!.remove(guider)
            }
            // Row highlighting is recomputed in getView, so the list must be redrawn after each
            // change.
            adapter?.notifyDataSetChanged()
        }


        keyword_et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                val strKey = editable.toString()
                // An empty keyword restores the full session list.
                if (TextUtils.isEmpty(strKey)) {
                    filteredGuiders = UserSession.sdkGuiders
                    adapter = GuiderAdapter(filteredGuiders)
                    item_ls.adapter = adapter
                }
                else {
                    // The session list's first entry is always kept, whatever the keyword. The
                    // rest are kept only when the job number or name contains the keyword, matched
                    // case-sensitively. Example: keyword "12" keeps entry 0 plus any guider whose
                    // job number is "0123".
                    filteredGuiders = ArrayList<SdkGuider>(UserSession.sdkGuiders.size)
                    filteredGuiders?.add(UserSession.sdkGuiders.get(0))
                    val size = UserSession.sdkGuiders.size
                    for (i in 1 until size) {
                        val guider = UserSession.sdkGuiders.get(i)
                        if (guider.jobNumber.contains(strKey) || guider.name.contains(strKey)) {
                            filteredGuiders?.add(guider)
                        }
                    }
                    // A new adapter is set rather than notifying the old one, so filteredGuiders
                    // and the adapter's list stay the same object.
                    adapter = GuiderAdapter(filteredGuiders)
                    item_ls.adapter = adapter
                }
            }
        })
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.close_ib -> {
                // 关闭界面
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
            R.id.clear_iv -> {
                // Emptying the field triggers afterTextChanged, which restores the full list.
                keyword_et.setText("")
            }
            R.id.ok_tv -> {
                val resultIntent = Intent()
                resultIntent.putExtra("sdkGuiders", selectedGuiders as Serializable?)
                // isOpenTai is true only when the popup was opened with the product-guider title.
                // Target is echoed back from the incoming intent and defaults to 0.
                resultIntent.putExtra("isOpenTai", title.equals(getString(R.string.product_guider)))
                resultIntent.putExtra("target", intent.getIntExtra("target", 0))
                setResult(Activity.RESULT_OK, resultIntent)
                finish()
            }
        }
    }

    /**
     * Shows the given guiders in list order; the row id is just the position.
     */
    inner class GuiderAdapter(val guiders: List<SdkGuider>?) : BaseAdapter() {
        override fun getCount(): Int {
            return guiders!!.size
        }

        override fun getItem(position: Int): Any {
            return guiders!![position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var originView = convertView
            if (originView == null) {
                originView = View.inflate(parent.context, R.layout.adapter_guider_box, null)
            }
            var holder: Holder? = null
            // A recycled view keeps its Holder in the tag, so the child views are looked up only
            // once per inflated row.
            if (originView!!.tag != null) {
                holder = originView.tag as Holder
            }
            if (holder == null) {
                holder = Holder(originView)
            }
            // Text is rebound only when the recycled view was last bound to another position. A
            // new Holder starts at -1, so its first use always binds.
            if (holder.getBoundPosition() != position) {
                holder.bind(position)
                originView.tag = holder
            }
            Logger.log("position = $position")

            val guider = guiders!![position]
            // Activation is set on every call, not only on rebind, because the selection can
            // change while the position stays the same.
            holder.getRootView().setActivated(ListUtil.isNotEmpty(selectedGuiders) && selectedGuiders!!.contains(guider))
            return originView
        }

        inner class Holder(private val rootView: View) {
            /**
             * -1 marks a Holder that has not been bound to any row yet.
             */
            private var boundPosition = -1
            private val rootLayout: RelativeLayout = rootView.findViewById(R.id.root_ll)
            private val numText: TextView = rootView.findViewById(R.id.num_tv)
            private val nameText: TextView = rootView.findViewById(R.id.name_tv)
            private val checkImage: ImageView = rootView.findViewById(R.id.check_iv)

            fun bind(position: Int) {
                Logger.log("bindView position = $position")
                val guider = guiders!![position]
                numText.text = guider.jobNumber
                nameText.text = guider.name
                boundPosition = position
            }

            fun getRootView(): View {
                return rootView
            }

            fun getBoundPosition(): Int {
                return boundPosition
            }
        }

    }

    companion object
}
