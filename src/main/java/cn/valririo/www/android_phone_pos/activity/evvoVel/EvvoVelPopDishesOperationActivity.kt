/*
 * Shows a pop-up of actions for one dish and reports the chosen action back to the activity that
 * started it. Intent extras decide which entries appear. Edit appears only when asked for. Turn
 * and refund appear unless turned off. Gift appears for a positive gift type, with a gift or
 * cancel-gift label. Each action finishes with RESULT_OK and an integer "arg_operation" code,
 * while cancel or a tap on the outer layout finishes with RESULT_CANCELED and no data. The caller
 * therefore reads the choice in its onActivityResult.
 */
package cn.valririo.www.android_phone_pos.activity.evvoVel

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.valririo.www.android_phone_pos.warehouseJob.R
import app.ids.ViewIds

class EvvoVelPopDishesOperationActivity : EvvoVelPopBaseActivity(), View.OnClickListener {
    companion object

    /**
     * View cache used by findView, keyed by view id.
     */
    private val views3: MutableMap<Int, View> = mutableMapOf()


    /**
     * These initial values match the defaults passed to the getExtra calls in onCreate, so a
     * missing extra gives the same result as the field default.
     */
    private var showEdit: Boolean = false
    private var showTurnDishes = true
    private var showRefundDishes = true
    /**
     * 0 or any negative value leaves the gift entry as the layout defines it; 1 labels it as gift,
     * and any other positive value, e.g. 2, labels it as cancel gift.
     */
    private var giftType: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chinese_food_pop_dishes_operation);
        showEdit = intent.getBooleanExtra("arg_show_edit", false);
        showTurnDishes = intent.getBooleanExtra("arg_show_turn_dishes", true);
        showRefundDishes = intent.getBooleanExtra("arg_show_refund_dishes", true);
        giftType = intent.getIntExtra("arg_gift_type_dishes", 0);
        // Listeners are set on every entry, hidden or not; entries set to GONE receive no taps.
        findView<LinearLayout>(ViewIds.parent_ll)!!.setOnClickListener(this);
        findView<TextView>(ViewIds.dishes_call_tv)!!.setOnClickListener(this);
        findView<TextView>(ViewIds.dishes_delay_call_tv)!!.setOnClickListener(this);
        findView<TextView>(ViewIds.dishes_urge_tv)!!.setOnClickListener(this);
        findView<TextView>(ViewIds.dishes_serving_tv)!!.setOnClickListener(this);
        findView<TextView>(ViewIds.dishes_refund_tv)!!.setOnClickListener(this);
        findView<TextView>(ViewIds.dishes_turn_tv)!!.setOnClickListener(this);
        findView<TextView>(ViewIds.cancel_btn)!!.setOnClickListener(this);
        findView<TextView>(ViewIds.dishes_edit_tv)!!.setOnClickListener(this);
        findView<TextView>(ViewIds.dishes_gift_tv)!!.setOnClickListener(this);

        // Edit is only ever made visible here, so when the flag is false its visibility is
        // whatever the layout declares.
        if (showEdit) {
            findView<TextView>(ViewIds.dishes_edit_tv)!!.setVisibility(View.VISIBLE);
            findView<View>(ViewIds.dishes_edit_dv)!!.setVisibility(View.VISIBLE);
        }
        // The divider and the text are hidden together so the list shows no stray separator.
        if(!showTurnDishes){
            findView<View>(ViewIds.dishes_turn_dv)!!.setVisibility(View.GONE);
            findView<TextView>(ViewIds.dishes_turn_tv)!!.setVisibility(View.GONE);
        }
        if(!showRefundDishes){
            findView<View>(ViewIds.dishes_refund_dv)!!.setVisibility(View.GONE);
            findView<TextView>(ViewIds.dishes_refund_tv)!!.setVisibility(View.GONE);
        }
        if(giftType>0){
            findView<View>(ViewIds.dishes_gift_dv)!!.setVisibility(View.VISIBLE);
            findView<TextView>(ViewIds.dishes_gift_tv)!!.setVisibility(View.VISIBLE);
            // The label is set only in this branch, so a giftType of 0 or less keeps the layout's
            // text.
            findView<TextView>(ViewIds.dishes_gift_tv)!!.text= getString(
                if (giftType == 1) R.string.gift_dish else R.string.cancel_gift_dish
            );
        }
    }

    override fun onClick(v: View?) {
        val id = v?.id
        // The codes are fixed: call 0, delay call 1, urge 2, serving 3, refund 4, turn 5, edit 6,
        // gift 7. The caller must map the same numbers.
        if (id == R.id.dishes_call_tv) {
            val intent = Intent();
            intent.putExtra("arg_operation", 0);
            setResult(Activity.RESULT_OK, intent);
            finish();

        } else if (id == R.id.dishes_delay_call_tv) {
            val intent = Intent();
            intent.putExtra("arg_operation", 1);
            setResult(Activity.RESULT_OK, intent);
            finish();

        } else if (id == R.id.dishes_urge_tv) {
            val intent = Intent();
            intent.putExtra("arg_operation", 2);
            setResult(Activity.RESULT_OK, intent);
            finish();

        } else if (id == R.id.dishes_serving_tv) {
            val intent = Intent();
            intent.putExtra("arg_operation", 3);
            setResult(Activity.RESULT_OK, intent);
            finish();

        } else if (id == R.id.dishes_refund_tv) {
            val intent = Intent();
            intent.putExtra("arg_operation", 4);
            setResult(Activity.RESULT_OK, intent);
            finish();

        } else if (id == R.id.dishes_turn_tv) {
            val intent = Intent();
            intent.putExtra("arg_operation", 5);
            setResult(Activity.RESULT_OK, intent);
            finish();

        } else if (id == R.id.cancel_btn || id == R.id.parent_ll) {
            setResult(Activity.RESULT_CANCELED);
            finish();

        } else if (id == R.id.dishes_edit_tv) {
            val intent = Intent();
            intent.putExtra("arg_operation", 6);
            setResult(Activity.RESULT_OK, intent);
            finish();

        } else if (id == R.id.dishes_gift_tv) {
            val intent = Intent();
            intent.putExtra("arg_operation", 7);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }

    }



    // Looks a view up by id and caches it once found
    private fun <T : View> findView(id: Int): T? {
        // A miss is not stored, so a view that is absent now is looked up again on the next call;
        // the cast to T is unchecked.
        var view = views3[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                views3[id] = view
            }
        }
        return view as T?
    }
}
