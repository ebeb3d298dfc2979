/*
 * Shows a pop-up menu for the customer attached to the current sale. The customer comes from an
 * intent extra; without one the detail and cancel entries are hidden. A tap opens the customer
 * detail screen, opens customer search, clears every customer field in the shared selling data and
 * posts a CustomerChangeEvent, or just dismisses. Every branch finishes the pop-up, and only the
 * dismiss branch sets a result. Views are fetched through a per-activity cache.
 */
package cn.valririo.www.android_phone_pos.activity.evvoVel

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.valririo.www.android_phone_pos.activity.customer.CustomerDetailActivityNew
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.CustomerChangeEvent
import cn.valririo.www.vo.SdkCustomer
import app.ui.ActivityNavigator
import app.ids.ViewIds
import app.config.UserSession

class EvvoVelPopCustomerOperationActivity : EvvoVelPopBaseActivity(), View.OnClickListener {
    companion object

    /**
     * Null when the extra is absent, and also when the extra holds an object of another type,
     * because of the safe cast.
     */
    private var selectedCustomer: SdkCustomer? = null
    /**
     * Cache used by findView, keyed by view id; it is filled lazily on the first successful
     * lookup.
     */
    private val views2: MutableMap<Int, View> = mutableMapOf()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chinese_food_pop_customer_operation);
        selectedCustomer = intent.getSerializableExtra("arg_current_customer") as? SdkCustomer
        // Hiding these entries means a null customer can never be handed to the detail screen,
        // since a GONE view receives no taps.
        if (null == selectedCustomer) {
            // The !! throws if the layout has no view with this id.
            findView<TextView>(ViewIds.customer_detail)!!.setVisibility(View.GONE);
            findView<TextView>(ViewIds.customer_cancel)!!.setVisibility(View.GONE);
        }
        findView<TextView>(ViewIds.customer_detail)!!.setOnClickListener(this);
        findView<TextView>(ViewIds.customer_change)!!.setOnClickListener(this);
        findView<TextView>(ViewIds.customer_cancel)!!.setOnClickListener(this);
        findView<TextView>(ViewIds.cancel_btn)!!.setOnClickListener(this);
        // A tap on the outer layout is handled like the cancel button, so tapping outside the menu
        // items dismisses the pop-up.
        findView<LinearLayout>(ViewIds.parent_ll)!!.setOnClickListener(this);

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.customer_detail -> {
                val intent = Intent(this, CustomerDetailActivityNew::class.java);
                intent.putExtra("sdkCustomer", selectedCustomer);
                intent.putExtra("target", 3);
                ActivityNavigator.startIntent(
                    this,
                    intent
                );
                // The pop-up closes right after launching the next screen, so returning from that
                // screen does not show the menu again.
                finish();
            }

            R.id.customer_change -> {
                ActivityNavigator.goToCustomerSearch(this);
                finish();
            }

            R.id.customer_cancel -> {
                // Clear the current customer from the selling data
                val sellingData = UserSession.configHolder.sellingData;
                sellingData.customer = null;
                sellingData.customerCards = null;
                sellingData.customerTagMappings = null;
                sellingData.selectedCustomer = null;
                sellingData.customerLevel = null;
                sellingData.customerExtra = null;
                sellingData.customerId = null;
                sellingData.guiderInfo = null;
                sellingData.pointInfo = null;
                BusProvider.getInstance().post(CustomerChangeEvent());
                finish();
            }

            R.id.cancel_btn,
            R.id.parent_ll -> {
                // Dismissing reports RESULT_CANCELED; the other branches finish without setting
                // any result.
                setResult(Activity.RESULT_CANCELED);
                finish();
            }

        }
    }

    // Looks a view up by id and caches it once found
    private fun <T : View> findView(id: Int): T? {
        // A failed lookup is not cached, so a later call retries findViewById; the cast to T is
        // unchecked and a wrong type only fails where the view is used.
        var view = views2[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                views2[id] = view
            }
        }
        return view as T?
    }
}
