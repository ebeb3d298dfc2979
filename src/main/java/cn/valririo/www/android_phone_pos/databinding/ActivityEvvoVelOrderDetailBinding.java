/*
 * Gives typed access to the views of an order-detail screen. inflate builds the view tree from
 * layout activity_chinese_food_order_detail and passes its top view to bind. bind looks up each
 * required child by resource ID, in a fixed order, and either returns a binding whose public final
 * fields point at those views or throws as soon as one is absent. A binding keeps no state beyond
 * these references, all set once in the private constructor, so it stays tied to the one view tree
 * it was built from. getRoot hands back that tree's top LinearLayout for the caller to attach or
 * display.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.view.ValririoTitleBar;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.view.StaticExpandableListView;

import deadline.statebutton.StateButton;

/**
 * Every view field is final and marked non-null, which holds because the only way to build an
 * instance is through bind, and bind reaches the constructor only after every lookup has returned
 * a view.
 */
public final class ActivityEvvoVelOrderDetailBinding implements ViewBinding {
    /**
     * The top view of the bound tree, kept private and exposed only through getRoot; bind casts
     * the view it was given to LinearLayout before storing it here.
     */
    @NonNull
    private final LinearLayout rootLayout;

    /**
     * The public fields follow the alphabetical order of their layout IDs, and bind looks them up
     * in that same order, so the first absent ID in this order is the one named in the error.
     */
    @NonNull
    public final StateButton addOrderBtn;

    @NonNull
    public final RelativeLayout batchBottomLl;

    @NonNull
    public final LinearLayout bookerLl;

    @NonNull
    public final TextView bookerTv;

    @NonNull
    public final StateButton cancelCombinedTableBtn;

    @NonNull
    public final StateButton checkOutBtn;

    @NonNull
    public final LinearLayout comBottomLl;

    @NonNull
    public final AppCompatTextView combinedAmountTv;

    @NonNull
    public final TextView combinedTableInfoTv;

    @NonNull
    public final LinearLayout combinedTableLl;

    @NonNull
    public final RecyclerView combinedTableOrderRv;

    @NonNull
    public final AppCompatTextView couponAmountTv;

    @NonNull
    public final AppCompatImageView couponDelIv;

    @NonNull
    public final StateButton couponUsedDetailBtn;

    @NonNull
    public final RelativeLayout couponUsedRl;

    @NonNull
    public final AppCompatTextView couponUsedStartTv;

    @NonNull
    public final LinearLayout customerLl;

    @NonNull
    public final TextView customerTv;

    /**
     * Declared as a ScrollView, so the view carrying ID data_ls must be a ScrollView or one of its
     * subclasses.
     */
    @NonNull
    public final ScrollView dataLs;

    @NonNull
    public final AppCompatTextView dishTotalAmountTv;

    @NonNull
    public final AppCompatTextView dishesSubtotalTv;

    @NonNull
    public final StateButton editDishStatusBtn;

    @NonNull
    public final RelativeLayout giftBottomLl;

    @NonNull
    public final StateButton giftBtn;

    @NonNull
    public final LinearLayout liantaiOperationBottomLl;

    @NonNull
    public final StateButton moreOperaBtn;

    /**
     * orderEls and refundOrderEls are both StaticExpandableListView instances, found under IDs
     * order_els and refund_order_els respectively.
     */
    @NonNull
    public final StaticExpandableListView orderEls;

    @NonNull
    public final AppCompatButton orderedListBtn;

    @NonNull
    public final TextView payStatusTv;

    @NonNull
    public final TextView peopleCntTv;

    @NonNull
    public final AppCompatTextView receivableAmountTv;

    @NonNull
    public final StaticExpandableListView refundOrderEls;

    @NonNull
    public final LinearLayout remarkLl;

    @NonNull
    public final TextView remarkTv;

    @NonNull
    public final AppCompatButton returnListBtn;

    @NonNull
    public final AppCompatImageView selectAllIv;

    @NonNull
    public final AppCompatTextView serviceBellCntTv;

    @NonNull
    public final LinearLayout serviceBellLl;

    @NonNull
    public final AppCompatTextView serviceFeeTv;

    @NonNull
    public final AppCompatTextView syncTimeTv;

    @NonNull
    public final TextView tableInfoTv;

    @NonNull
    public final LinearLayout tableLl;

    @NonNull
    public final StateButton takeOrderBtn;

    /**
     * Typed as the app's ValririoTitleBar, so the view with ID title_bar in the layout must be of
     * that class.
     */
    @NonNull
    public final ValririoTitleBar titleBar;

    @NonNull
    public final AppCompatTextView totalTableCnt;

    @NonNull
    public final AppCompatTextView unPaidAmountTv;

    @NonNull
    public final LinearLayout wholeOrderGuideLl;

    @NonNull
    public final TextView wholeOrderGuideTv;

    /**
     * Only bind calls this, after each lookup has succeeded. It stores the references as given and
     * performs no checks of its own, so argument order must match the field list exactly.
     */
    private ActivityEvvoVelOrderDetailBinding(@NonNull LinearLayout rootView,
            @NonNull StateButton addOrderBtn, @NonNull RelativeLayout batchBottomLl,
            @NonNull LinearLayout bookerLl, @NonNull TextView bookerTv,
            @NonNull StateButton cancelCombinedTableBtn, @NonNull StateButton checkOutBtn,
            @NonNull LinearLayout comBottomLl, @NonNull AppCompatTextView combinedAmountTv,
            @NonNull TextView combinedTableInfoTv, @NonNull LinearLayout combinedTableLl,
            @NonNull RecyclerView combinedTableOrderRv, @NonNull AppCompatTextView couponAmountTv,
            @NonNull AppCompatImageView couponDelIv, @NonNull StateButton couponUsedDetailBtn,
            @NonNull RelativeLayout couponUsedRl, @NonNull AppCompatTextView couponUsedStartTv,
            @NonNull LinearLayout customerLl, @NonNull TextView customerTv,
            @NonNull ScrollView dataLs, @NonNull AppCompatTextView dishTotalAmountTv,
            @NonNull AppCompatTextView dishesSubtotalTv, @NonNull StateButton editDishStatusBtn,
            @NonNull RelativeLayout giftBottomLl, @NonNull StateButton giftBtn,
            @NonNull LinearLayout liantaiOperationBottomLl, @NonNull StateButton moreOperaBtn,
            @NonNull StaticExpandableListView orderEls, @NonNull AppCompatButton orderedListBtn,
            @NonNull TextView payStatusTv, @NonNull TextView peopleCntTv,
            @NonNull AppCompatTextView receivableAmountTv,
            @NonNull StaticExpandableListView refundOrderEls, @NonNull LinearLayout remarkLl,
            @NonNull TextView remarkTv, @NonNull AppCompatButton returnListBtn,
            @NonNull AppCompatImageView selectAllIv, @NonNull AppCompatTextView serviceBellCntTv,
            @NonNull LinearLayout serviceBellLl, @NonNull AppCompatTextView serviceFeeTv,
            @NonNull AppCompatTextView syncTimeTv, @NonNull TextView tableInfoTv,
            @NonNull LinearLayout tableLl, @NonNull StateButton takeOrderBtn,
            @NonNull ValririoTitleBar titleBar, @NonNull AppCompatTextView totalTableCnt,
            @NonNull AppCompatTextView unPaidAmountTv, @NonNull LinearLayout wholeOrderGuideLl,
            @NonNull TextView wholeOrderGuideTv) {
        // The view passed in as rootView is stored under the name rootLayout.
        this.rootLayout = rootView;
        this.addOrderBtn = addOrderBtn;
        this.batchBottomLl = batchBottomLl;
        this.bookerLl = bookerLl;
        this.bookerTv = bookerTv;
        this.cancelCombinedTableBtn = cancelCombinedTableBtn;
        this.checkOutBtn = checkOutBtn;
        this.comBottomLl = comBottomLl;
        this.combinedAmountTv = combinedAmountTv;
        this.combinedTableInfoTv = combinedTableInfoTv;
        this.combinedTableLl = combinedTableLl;
        this.combinedTableOrderRv = combinedTableOrderRv;
        this.couponAmountTv = couponAmountTv;
        this.couponDelIv = couponDelIv;
        this.couponUsedDetailBtn = couponUsedDetailBtn;
        this.couponUsedRl = couponUsedRl;
        this.couponUsedStartTv = couponUsedStartTv;
        this.customerLl = customerLl;
        this.customerTv = customerTv;
        this.dataLs = dataLs;
        this.dishTotalAmountTv = dishTotalAmountTv;
        this.dishesSubtotalTv = dishesSubtotalTv;
        this.editDishStatusBtn = editDishStatusBtn;
        this.giftBottomLl = giftBottomLl;
        this.giftBtn = giftBtn;
        this.liantaiOperationBottomLl = liantaiOperationBottomLl;
        this.moreOperaBtn = moreOperaBtn;
        this.orderEls = orderEls;
        this.orderedListBtn = orderedListBtn;
        this.payStatusTv = payStatusTv;
        this.peopleCntTv = peopleCntTv;
        this.receivableAmountTv = receivableAmountTv;
        this.refundOrderEls = refundOrderEls;
        this.remarkLl = remarkLl;
        this.remarkTv = remarkTv;
        this.returnListBtn = returnListBtn;
        this.selectAllIv = selectAllIv;
        this.serviceBellCntTv = serviceBellCntTv;
        this.serviceBellLl = serviceBellLl;
        this.serviceFeeTv = serviceFeeTv;
        this.syncTimeTv = syncTimeTv;
        this.tableInfoTv = tableInfoTv;
        this.tableLl = tableLl;
        this.takeOrderBtn = takeOrderBtn;
        this.titleBar = titleBar;
        this.totalTableCnt = totalTableCnt;
        this.unPaidAmountTv = unPaidAmountTv;
        this.wholeOrderGuideLl = wholeOrderGuideLl;
        this.wholeOrderGuideTv = wholeOrderGuideTv;
    }

    /**
     * Returns the same LinearLayout that bind received, not a copy or a new wrapper.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    /**
     * Same as the three-argument form with no parent and no attaching. With a null parent,
     * LayoutInflater builds no LayoutParams for the layout's top view, so its layout_ attributes
     * take effect only once the caller adds it to a container.
     */
    @NonNull
    public static ActivityEvvoVelOrderDetailBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A caller that passes true for attachToParent must also pass a non-null parent, since the
     * parent is used directly to add the inflated view.
     */
    @NonNull
    public static ActivityEvvoVelOrderDetailBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here even when attaching is requested. With true,
        // LayoutInflater returns the parent instead of the layout's own top view, and bind would
        // then search and cast the wrong view. Passing parent still lets the inflater build
        // LayoutParams that fit it.
        View root = inflater.inflate(R.layout.activity_chinese_food_order_detail, parent, false);
        // Attaching is done by hand after inflation, so the view added to parent is the same top
        // view that bind receives.
        if (attachToParent) {
            parent.addView(root);
        }
        // All lookups and the missing-view check happen in bind, so inflate and bind fail the same
        // way on a broken layout.
        return bind(root);
    }

    /**
     * Can also wrap a view tree inflated elsewhere, as long as its top view is a LinearLayout and
     * it holds every required ID. It returns a new binding on each call, or throws
     * NullPointerException naming the first absent ID.
     */
    @NonNull
    public static ActivityEvvoVelOrderDetailBinding bind(@NonNull View rootView) {
        // The first missing view leaves the block; id then holds its resource ID.
        int id;
        // The block ends in a return, so control falls past its closing brace only through one of
        // the break statements. The code after the block therefore runs only when a view is
        // absent.
        missingId: {
            // id is set before each lookup rather than after, so at a break it still holds the ID
            // that just failed. That is what the error message reports.
            id = R.id.add_order_btn;
            // findChildViewById searches the descendants of rootView and returns null when no view
            // has the ID. Its generic result is cast to the declared type at this assignment, so a
            // view with the right ID but the wrong class raises ClassCastException here instead of
            // breaking out.
            StateButton addOrderBtn = ViewBindings.findChildViewById(rootView, id);
            // Each null check breaks out at once, so later lookups are skipped. For example, if
            // both coupon_del_iv and remark_tv were absent, only coupon_del_iv would be reported,
            // because it comes first.
            if (addOrderBtn == null) {
                break missingId;
            }

            id = R.id.batch_bottom_ll;
            RelativeLayout batchBottomLl = ViewBindings.findChildViewById(rootView, id);
            if (batchBottomLl == null) {
                break missingId;
            }

            id = R.id.booker_ll;
            LinearLayout bookerLl = ViewBindings.findChildViewById(rootView, id);
            if (bookerLl == null) {
                break missingId;
            }

            id = R.id.booker_tv;
            TextView bookerTv = ViewBindings.findChildViewById(rootView, id);
            if (bookerTv == null) {
                break missingId;
            }

            id = R.id.cancel_combined_table_btn;
            StateButton cancelCombinedTableBtn = ViewBindings.findChildViewById(rootView, id);
            if (cancelCombinedTableBtn == null) {
                break missingId;
            }

            id = R.id.check_out_btn;
            StateButton checkOutBtn = ViewBindings.findChildViewById(rootView, id);
            if (checkOutBtn == null) {
                break missingId;
            }

            id = R.id.com_bottom_ll;
            LinearLayout comBottomLl = ViewBindings.findChildViewById(rootView, id);
            if (comBottomLl == null) {
                break missingId;
            }

            id = R.id.combined_amount_tv;
            AppCompatTextView combinedAmountTv = ViewBindings.findChildViewById(rootView, id);
            if (combinedAmountTv == null) {
                break missingId;
            }

            id = R.id.combined_table_info_tv;
            TextView combinedTableInfoTv = ViewBindings.findChildViewById(rootView, id);
            if (combinedTableInfoTv == null) {
                break missingId;
            }

            id = R.id.combined_table_ll;
            LinearLayout combinedTableLl = ViewBindings.findChildViewById(rootView, id);
            if (combinedTableLl == null) {
                break missingId;
            }

            id = R.id.combined_table_order_rv;
            RecyclerView combinedTableOrderRv = ViewBindings.findChildViewById(rootView, id);
            if (combinedTableOrderRv == null) {
                break missingId;
            }

            id = R.id.coupon_amount_tv;
            AppCompatTextView couponAmountTv = ViewBindings.findChildViewById(rootView, id);
            if (couponAmountTv == null) {
                break missingId;
            }

            id = R.id.coupon_del_iv;
            AppCompatImageView couponDelIv = ViewBindings.findChildViewById(rootView, id);
            if (couponDelIv == null) {
                break missingId;
            }

            id = R.id.coupon_used_detail_btn;
            StateButton couponUsedDetailBtn = ViewBindings.findChildViewById(rootView, id);
            if (couponUsedDetailBtn == null) {
                break missingId;
            }

            id = R.id.coupon_used_rl;
            RelativeLayout couponUsedRl = ViewBindings.findChildViewById(rootView, id);
            if (couponUsedRl == null) {
                break missingId;
            }

            id = R.id.coupon_used_start_tv;
            AppCompatTextView couponUsedStartTv = ViewBindings.findChildViewById(rootView, id);
            if (couponUsedStartTv == null) {
                break missingId;
            }

            id = R.id.customer_ll;
            LinearLayout customerLl = ViewBindings.findChildViewById(rootView, id);
            if (customerLl == null) {
                break missingId;
            }

            id = R.id.customer_tv;
            TextView customerTv = ViewBindings.findChildViewById(rootView, id);
            if (customerTv == null) {
                break missingId;
            }

            // Same pattern as every other lookup. A layout where data_ls exists but is not a
            // ScrollView fails with a cast error rather than the missing-view exception.
            id = R.id.data_ls;
            ScrollView dataLs = ViewBindings.findChildViewById(rootView, id);
            if (dataLs == null) {
                break missingId;
            }

            id = R.id.dish_total_amount_tv;
            AppCompatTextView dishTotalAmountTv = ViewBindings.findChildViewById(rootView, id);
            if (dishTotalAmountTv == null) {
                break missingId;
            }

            id = R.id.dishes_subtotal_tv;
            AppCompatTextView dishesSubtotalTv = ViewBindings.findChildViewById(rootView, id);
            if (dishesSubtotalTv == null) {
                break missingId;
            }

            id = R.id.edit_dish_status_btn;
            StateButton editDishStatusBtn = ViewBindings.findChildViewById(rootView, id);
            if (editDishStatusBtn == null) {
                break missingId;
            }

            id = R.id.gift_bottom_ll;
            RelativeLayout giftBottomLl = ViewBindings.findChildViewById(rootView, id);
            if (giftBottomLl == null) {
                break missingId;
            }

            id = R.id.gift_btn;
            StateButton giftBtn = ViewBindings.findChildViewById(rootView, id);
            if (giftBtn == null) {
                break missingId;
            }

            id = R.id.liantai_operation_bottom_ll;
            LinearLayout liantaiOperationBottomLl = ViewBindings.findChildViewById(rootView, id);
            if (liantaiOperationBottomLl == null) {
                break missingId;
            }

            id = R.id.more_opera_btn;
            StateButton moreOperaBtn = ViewBindings.findChildViewById(rootView, id);
            if (moreOperaBtn == null) {
                break missingId;
            }

            // The same custom list class serves both order_els here and refund_order_els further
            // down, each found by its own ID.
            id = R.id.order_els;
            StaticExpandableListView orderEls = ViewBindings.findChildViewById(rootView, id);
            if (orderEls == null) {
                break missingId;
            }

            id = R.id.ordered_list_btn;
            AppCompatButton orderedListBtn = ViewBindings.findChildViewById(rootView, id);
            if (orderedListBtn == null) {
                break missingId;
            }

            id = R.id.pay_status_tv;
            TextView payStatusTv = ViewBindings.findChildViewById(rootView, id);
            if (payStatusTv == null) {
                break missingId;
            }

            id = R.id.people_cnt_tv;
            TextView peopleCntTv = ViewBindings.findChildViewById(rootView, id);
            if (peopleCntTv == null) {
                break missingId;
            }

            id = R.id.receivable_amount_tv;
            AppCompatTextView receivableAmountTv = ViewBindings.findChildViewById(rootView, id);
            if (receivableAmountTv == null) {
                break missingId;
            }

            id = R.id.refund_order_els;
            StaticExpandableListView refundOrderEls = ViewBindings.findChildViewById(rootView, id);
            if (refundOrderEls == null) {
                break missingId;
            }

            id = R.id.remark_ll;
            LinearLayout remarkLl = ViewBindings.findChildViewById(rootView, id);
            if (remarkLl == null) {
                break missingId;
            }

            id = R.id.remark_tv;
            TextView remarkTv = ViewBindings.findChildViewById(rootView, id);
            if (remarkTv == null) {
                break missingId;
            }

            id = R.id.return_list_btn;
            AppCompatButton returnListBtn = ViewBindings.findChildViewById(rootView, id);
            if (returnListBtn == null) {
                break missingId;
            }

            id = R.id.select_all_iv;
            AppCompatImageView selectAllIv = ViewBindings.findChildViewById(rootView, id);
            if (selectAllIv == null) {
                break missingId;
            }

            id = R.id.service_bell_cnt_tv;
            AppCompatTextView serviceBellCntTv = ViewBindings.findChildViewById(rootView, id);
            if (serviceBellCntTv == null) {
                break missingId;
            }

            id = R.id.service_bell_ll;
            LinearLayout serviceBellLl = ViewBindings.findChildViewById(rootView, id);
            if (serviceBellLl == null) {
                break missingId;
            }

            id = R.id.service_fee_tv;
            AppCompatTextView serviceFeeTv = ViewBindings.findChildViewById(rootView, id);
            if (serviceFeeTv == null) {
                break missingId;
            }

            id = R.id.sync_time_tv;
            AppCompatTextView syncTimeTv = ViewBindings.findChildViewById(rootView, id);
            if (syncTimeTv == null) {
                break missingId;
            }

            id = R.id.table_info_tv;
            TextView tableInfoTv = ViewBindings.findChildViewById(rootView, id);
            if (tableInfoTv == null) {
                break missingId;
            }

            id = R.id.table_ll;
            LinearLayout tableLl = ViewBindings.findChildViewById(rootView, id);
            if (tableLl == null) {
                break missingId;
            }

            id = R.id.take_order_btn;
            StateButton takeOrderBtn = ViewBindings.findChildViewById(rootView, id);
            if (takeOrderBtn == null) {
                break missingId;
            }

            // The custom title bar is found like any other child, so the layout must declare it
            // with this class or a subclass of it.
            id = R.id.title_bar;
            ValririoTitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.total_table_cnt;
            AppCompatTextView totalTableCnt = ViewBindings.findChildViewById(rootView, id);
            if (totalTableCnt == null) {
                break missingId;
            }

            id = R.id.un_paid_amount_tv;
            AppCompatTextView unPaidAmountTv = ViewBindings.findChildViewById(rootView, id);
            if (unPaidAmountTv == null) {
                break missingId;
            }

            id = R.id.whole_order_guide_ll;
            LinearLayout wholeOrderGuideLl = ViewBindings.findChildViewById(rootView, id);
            if (wholeOrderGuideLl == null) {
                break missingId;
            }

            // The last required lookup. Passing this check means every field the constructor needs
            // is a non-null view of the declared type.
            id = R.id.whole_order_guide_tv;
            TextView wholeOrderGuideTv = ViewBindings.findChildViewById(rootView, id);
            if (wholeOrderGuideTv == null) {
                break missingId;
            }

            // rootView is cast to LinearLayout only here, after all children are found. A tree
            // whose top view is another type therefore passes every lookup and then fails with
            // ClassCastException instead of the missing-view exception.
            return new ActivityEvvoVelOrderDetailBinding((LinearLayout) rootView, addOrderBtn,
                    batchBottomLl, bookerLl, bookerTv, cancelCombinedTableBtn, checkOutBtn,
                    comBottomLl, combinedAmountTv, combinedTableInfoTv, combinedTableLl,
                    combinedTableOrderRv, couponAmountTv, couponDelIv, couponUsedDetailBtn,
                    couponUsedRl, couponUsedStartTv, customerLl, customerTv, dataLs,
                    dishTotalAmountTv, dishesSubtotalTv, editDishStatusBtn, giftBottomLl, giftBtn,
                    liantaiOperationBottomLl, moreOperaBtn, orderEls, orderedListBtn, payStatusTv,
                    peopleCntTv, receivableAmountTv, refundOrderEls, remarkLl, remarkTv,
                    returnListBtn, selectAllIv, serviceBellCntTv, serviceBellLl, serviceFeeTv,
                    syncTimeTv, tableInfoTv, tableLl, takeOrderBtn, titleBar, totalTableCnt,
                    unPaidAmountTv, wholeOrderGuideLl, wholeOrderGuideTv);
        }
        // getResourceName turns the numeric ID into its package:type/entry form. For instance, a
        // missing gift_btn yields a name ending in :id/gift_btn, which is easier to trace than the
        // raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        // The message joins a fixed prefix with that resource name, for example "Missing required
        // view with ID: " followed by the package:id/gift_btn form, and the binding is never
        // built.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
