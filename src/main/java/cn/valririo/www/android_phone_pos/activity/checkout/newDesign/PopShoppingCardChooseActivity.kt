/*
 * Runs a popup that lists the shopping cards passed in as "shoppingCardList" and returns the
 * tapped card under "shoppingCardSelect" with RESULT_OK. Before returning, a tap is checked with
 * ShoppingCardRuleChecker, and a blocked card leaves the popup open with no result. The inner
 * adapter and its Holder read the same list to show each card's name, expiry and balance. A click
 * on close_ib finishes with RESULT_CANCELED.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.ShoppingCardCost
import shoppingcard.ShoppingCardRuleChecker
import app.ids.ViewIds

/**
 * 购物卡选择弹窗，选中的卡通过 shoppingCardSelect 返回
 */
class PopShoppingCardChooseActivity : PopBaseActivity(), View.OnClickListener {
    private var shoppingCardSelect: ShoppingCardCost? = null
    private var shoppingCardList: List<ShoppingCardCost>? = null
    private lateinit var cardAdapter: ShoppingCardAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pop_shopping_card_choose)

        readIntentExtras()
        setupViews()
    }

    private fun readIntentExtras() {
        // The safe cast gives null when the extra is missing or of another type, and then the
        // adapter shows no rows.
        shoppingCardList = intent.getSerializableExtra("shoppingCardList") as? MutableList<ShoppingCardCost>
        shoppingCardSelect = intent.getSerializableExtra("shoppingCardSelect") as? ShoppingCardCost
    }

    private fun setupViews() {
        findViewById<TextView>(ViewIds.title_tv).setText(getString(R.string.shopping_card_pay))

        cardAdapter = ShoppingCardAdapter()

        val listView: ListView = findViewById(ViewIds.item_ls)
        listView.adapter = cardAdapter
        // The row position indexes shoppingCardList directly, which matches getItemId returning
        // the position.
        listView.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            val card = shoppingCardList!![position]
            // The rule is checked using the card's rule uid, rule user id and user id together.
            val isDisable: Boolean = ShoppingCardRuleChecker.isRuleBlocked(card.shoppingCardRuleUid, card.shoppingCardRuleUserId, card.userId)

            if (isDisable) {
                return@OnItemClickListener
            }
            val intent = Intent().apply {
                putExtra("shoppingCardSelect", card)
            }
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.close_ib -> {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        }
    }

    inner class ShoppingCardAdapter : BaseAdapter() {
        override fun getCount(): Int {
            // A null list gives zero rows, so getView and bind are not asked for any position.
            return shoppingCardList?.size ?: 0
        }

        override fun getItem(position: Int): Any {
            return shoppingCardList!![position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Each row view is inflated once and its Holder is kept in the view's tag; recycled views
         * are rebound to the new position.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view: View
            val holder: Holder
            if (convertView == null) {
                view = View.inflate(parent.context, R.layout.adapter_shopping_card_radio, null)
                holder = Holder(view)
                view.tag = holder
            } else {
                view = convertView
                holder = convertView.tag as Holder
            }
            holder.bind(position)
            return view
        }

        inner class Holder(private val rootView: View) {

            /**
             * Row views are looked up on every bind, so a recycled row always shows the card at
             * its current position.
             */
            fun bind(position: Int) {
                val shoppingCardCost = shoppingCardList!![position]
                // 名称
                rootView.findViewById<TextView>(ViewIds.name_tv).text = shoppingCardCost.name

                // 有效期
                if (shoppingCardCost.expireDateTime != null) {
                    rootView.findViewById<TextView>(ViewIds.expiry_date_tv).text = shoppingCardCost.expireDateTime
                } else {
                    // Clearing the text when there is no expiry stops a recycled row from keeping
                    // the previous card's date.
                    rootView.findViewById<TextView>(ViewIds.expiry_date_tv).text = ""
                }
                // 余额
                rootView.findViewById<TextView>(ViewIds.balance_tv).text = NumberUtil2.formatDecimal(shoppingCardCost.balance)
            }
        }
    }

    companion object
}
