/*
 * Binds the views of the fragment_work_table layout to typed, final fields so callers can reach
 * them without repeated lookups. inflate builds the view tree from that layout and hands its root
 * to bind; bind can also be called directly with a root inflated elsewhere. bind looks up each
 * required child by id in a fixed order, stops at the first one that is absent, and throws a
 * NullPointerException naming that id. Only when every lookup succeeds does it call the private
 * constructor, which stores the views. The root view is kept twice, as the private root returned
 * by getRoot and as the public rootLayout.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * Instances come only from inflate or bind, because the constructor is private. Each instance is
 * tied to the one view tree passed to bind. Since every field is final, binding a second tree
 * needs a new instance rather than reusing this one.
 */
public final class FragmentWorkTableBinding implements ViewBinding {
  /**
   * The root view of the layout, returned by getRoot. It is the same object as rootLayout, because
   * bind passes rootView cast to LinearLayout into both of those constructor parameters.
   */
  @NonNull
  private final LinearLayout root;

  /**
   * A TextView found below the root under the id allocate_divide_yet_count_tv. Like every public
   * field here it is final and non-null: bind throws before construction when the view is missing,
   * so callers need no null check.
   */
  @NonNull
  public final TextView allocateDivideYetCountTv;

  @NonNull
  public final TextView allocateReceiveMaterialYetCountTv;

  @NonNull
  public final TextView allocateReturnsMaterialYetCountTv;

  @NonNull
  public final TextView allocateReturnsYetCountTv;

  @NonNull
  public final TextView allocateSalesYetCountTv;

  @NonNull
  public final TextView allocateYetCountTv;

  /**
   * Fields are listed in alphabetical order of their names, not by type or by position in the
   * layout. That is why TextViews and LinearLayouts alternate. bind and the constructor keep this
   * same order.
   */
  @NonNull
  public final TextView divideDoneCountTv;

  @NonNull
  public final TextView divideGoods;

  @NonNull
  public final TextView divideYetCountTv;

  /**
   * First of the LinearLayout fields. These are typed as LinearLayout rather than View, so the
   * layout must declare each of these ids on a LinearLayout or a subclass of it. Otherwise bind
   * fails with a ClassCastException at the matching assignment.
   */
  @NonNull
  public final LinearLayout doneDivideLl;

  @NonNull
  public final LinearLayout doneFlowInLl;

  @NonNull
  public final LinearLayout doneFlowOutLl;

  @NonNull
  public final LinearLayout donePackageLl;

  @NonNull
  public final LinearLayout donePickLl;

  @NonNull
  public final LinearLayout doneReceiveMaterialLl;

  @NonNull
  public final LinearLayout doneReturnLl;

  @NonNull
  public final LinearLayout doneReturnsLl;

  @NonNull
  public final LinearLayout doneReturnsMaterialLl;

  @NonNull
  public final LinearLayout doneSalesLl;

  @NonNull
  public final TextView flowInCountTv;

  @NonNull
  public final TextView flowInYetCountTv;

  @NonNull
  public final TextView flowOutCountTv;

  @NonNull
  public final TextView flowOutDoneCountTv;

  @NonNull
  public final TextView flowOutYetCountTv;

  @NonNull
  public final LinearLayout funOrderPackageLl;

  @NonNull
  public final LinearLayout funPickingLl;

  @NonNull
  public final LinearLayout funPurchaseLl;

  @NonNull
  public final LinearLayout funPurchaseReturnLl;

  @NonNull
  public final LinearLayout funReceiveMaterialLl;

  @NonNull
  public final LinearLayout funReturnsMaterialLl;

  @NonNull
  public final LinearLayout funSalesOrderLl;

  @NonNull
  public final LinearLayout funSalesReturnsLl;

  @NonNull
  public final LinearLayout funSowPickingLl;

  @NonNull
  public final LinearLayout funStoreReturnsLl;

  @NonNull
  public final LinearLayout funStoreSalesLl;

  @NonNull
  public final LinearLayout funUpdateProductLl;

  @NonNull
  public final LinearLayout materialLl;

  @NonNull
  public final TextView nearlySevenTv;

  @NonNull
  public final TextView nearlyThreeTv;

  @NonNull
  public final TextView packageYetCountTv;

  @NonNull
  public final TextView packagedCountTv;

  @NonNull
  public final LinearLayout pickLl;

  @NonNull
  public final TextView pickingDoneCountTv;

  @NonNull
  public final TextView pickingYetCountTv;

  @NonNull
  public final TextView purchaseNewAdd;

  @NonNull
  public final TextView purchaseReturnNewAdd;

  @NonNull
  public final TextView receiveMaterialDoneCountTv;

  @NonNull
  public final TextView receiveMaterialNewAdd;

  @NonNull
  public final TextView receiveMaterialYetCountTv;

  @NonNull
  public final TextView refreshTv;

  @NonNull
  public final TextView returnsDoneCountTv;

  @NonNull
  public final TextView returnsMaterialDoneCountTv;

  @NonNull
  public final TextView returnsMaterialNewAdd;

  @NonNull
  public final TextView returnsMaterialYetCountTv;

  @NonNull
  public final TextView returnsNewAdd;

  @NonNull
  public final TextView returnsYetCountTv;

  /**
   * Holds the root view itself, not a child found by id. It refers to the same object as the
   * private root field, so getRoot() and rootLayout can be used in place of each other.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final TextView salesDoneCountTv;

  @NonNull
  public final TextView salesOrderNewAdd;

  @NonNull
  public final TextView salesYetCountTv;

  @NonNull
  public final TextView selectDateTv;

  @NonNull
  public final TextView storeDoneReturnsCountTv;

  @NonNull
  public final LinearLayout storeDoneReturnsLl;

  @NonNull
  public final TextView storeDoneSalesCountTv;

  @NonNull
  public final LinearLayout storeDoneSalesLl;

  @NonNull
  public final TextView storeFlowInYetCountTv;

  @NonNull
  public final TextView storeFlowOutYetCountTv;

  @NonNull
  public final LinearLayout storeLl;

  @NonNull
  public final TextView storeReturnsNewAdd;

  @NonNull
  public final TextView storeSalesNewAdd;

  @NonNull
  public final LinearLayout storeWaitFlowInLl;

  @NonNull
  public final LinearLayout storeWaitFlowOutLl;

  @NonNull
  public final TextView toUpdateProduct;

  @NonNull
  public final LinearLayout waitAllocateDivideLl;

  @NonNull
  public final LinearLayout waitAllocateLl;

  @NonNull
  public final LinearLayout waitAllocateReceiveMaterialLl;

  @NonNull
  public final LinearLayout waitAllocateReturnsLl;

  @NonNull
  public final LinearLayout waitAllocateReturnsMaterialLl;

  @NonNull
  public final LinearLayout waitAllocateSalesLl;

  @NonNull
  public final LinearLayout waitDivideLl;

  @NonNull
  public final LinearLayout waitFlowInLl;

  @NonNull
  public final LinearLayout waitPackageLl;

  @NonNull
  public final LinearLayout waitPickLl;

  @NonNull
  public final LinearLayout waitReceiveMaterialLl;

  @NonNull
  public final LinearLayout waitReturnLl;

  @NonNull
  public final LinearLayout waitReturnsLl;

  @NonNull
  public final LinearLayout waitReturnsMaterialLl;

  @NonNull
  public final LinearLayout waitSalesLl;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so no argument arrives null.
   * The parameter order must match the argument list at the end of bind exactly. Many parameters
   * share a type, so a swap would still compile but would bind views to the wrong fields.
   */
  private FragmentWorkTableBinding(@NonNull LinearLayout root,
      @NonNull TextView allocateDivideYetCountTv,
      @NonNull TextView allocateReceiveMaterialYetCountTv,
      @NonNull TextView allocateReturnsMaterialYetCountTv,
      @NonNull TextView allocateReturnsYetCountTv, @NonNull TextView allocateSalesYetCountTv,
      @NonNull TextView allocateYetCountTv, @NonNull TextView divideDoneCountTv,
      @NonNull TextView divideGoods, @NonNull TextView divideYetCountTv,
      @NonNull LinearLayout doneDivideLl, @NonNull LinearLayout doneFlowInLl,
      @NonNull LinearLayout doneFlowOutLl, @NonNull LinearLayout donePackageLl,
      @NonNull LinearLayout donePickLl, @NonNull LinearLayout doneReceiveMaterialLl,
      @NonNull LinearLayout doneReturnLl, @NonNull LinearLayout doneReturnsLl,
      @NonNull LinearLayout doneReturnsMaterialLl, @NonNull LinearLayout doneSalesLl,
      @NonNull TextView flowInCountTv, @NonNull TextView flowInYetCountTv,
      @NonNull TextView flowOutCountTv, @NonNull TextView flowOutDoneCountTv,
      @NonNull TextView flowOutYetCountTv, @NonNull LinearLayout funOrderPackageLl,
      @NonNull LinearLayout funPickingLl, @NonNull LinearLayout funPurchaseLl,
      @NonNull LinearLayout funPurchaseReturnLl, @NonNull LinearLayout funReceiveMaterialLl,
      @NonNull LinearLayout funReturnsMaterialLl, @NonNull LinearLayout funSalesOrderLl,
      @NonNull LinearLayout funSalesReturnsLl, @NonNull LinearLayout funSowPickingLl,
      @NonNull LinearLayout funStoreReturnsLl, @NonNull LinearLayout funStoreSalesLl,
      @NonNull LinearLayout funUpdateProductLl, @NonNull LinearLayout materialLl,
      @NonNull TextView nearlySevenTv, @NonNull TextView nearlyThreeTv,
      @NonNull TextView packageYetCountTv, @NonNull TextView packagedCountTv,
      @NonNull LinearLayout pickLl, @NonNull TextView pickingDoneCountTv,
      @NonNull TextView pickingYetCountTv, @NonNull TextView purchaseNewAdd,
      @NonNull TextView purchaseReturnNewAdd, @NonNull TextView receiveMaterialDoneCountTv,
      @NonNull TextView receiveMaterialNewAdd, @NonNull TextView receiveMaterialYetCountTv,
      @NonNull TextView refreshTv, @NonNull TextView returnsDoneCountTv,
      @NonNull TextView returnsMaterialDoneCountTv, @NonNull TextView returnsMaterialNewAdd,
      @NonNull TextView returnsMaterialYetCountTv, @NonNull TextView returnsNewAdd,
      @NonNull TextView returnsYetCountTv, @NonNull LinearLayout rootLayout,
      @NonNull TextView salesDoneCountTv, @NonNull TextView salesOrderNewAdd,
      @NonNull TextView salesYetCountTv, @NonNull TextView selectDateTv,
      @NonNull TextView storeDoneReturnsCountTv, @NonNull LinearLayout storeDoneReturnsLl,
      @NonNull TextView storeDoneSalesCountTv, @NonNull LinearLayout storeDoneSalesLl,
      @NonNull TextView storeFlowInYetCountTv, @NonNull TextView storeFlowOutYetCountTv,
      @NonNull LinearLayout storeLl, @NonNull TextView storeReturnsNewAdd,
      @NonNull TextView storeSalesNewAdd, @NonNull LinearLayout storeWaitFlowInLl,
      @NonNull LinearLayout storeWaitFlowOutLl, @NonNull TextView toUpdateProduct,
      @NonNull LinearLayout waitAllocateDivideLl, @NonNull LinearLayout waitAllocateLl,
      @NonNull LinearLayout waitAllocateReceiveMaterialLl,
      @NonNull LinearLayout waitAllocateReturnsLl,
      @NonNull LinearLayout waitAllocateReturnsMaterialLl,
      @NonNull LinearLayout waitAllocateSalesLl, @NonNull LinearLayout waitDivideLl,
      @NonNull LinearLayout waitFlowInLl, @NonNull LinearLayout waitPackageLl,
      @NonNull LinearLayout waitPickLl, @NonNull LinearLayout waitReceiveMaterialLl,
      @NonNull LinearLayout waitReturnLl, @NonNull LinearLayout waitReturnsLl,
      @NonNull LinearLayout waitReturnsMaterialLl, @NonNull LinearLayout waitSalesLl) {
    // The root is stored first. The remaining assignments copy each argument to the field of the
    // same name, with no checks or changes.
    this.root = root;
    this.allocateDivideYetCountTv = allocateDivideYetCountTv;
    this.allocateReceiveMaterialYetCountTv = allocateReceiveMaterialYetCountTv;
    this.allocateReturnsMaterialYetCountTv = allocateReturnsMaterialYetCountTv;
    this.allocateReturnsYetCountTv = allocateReturnsYetCountTv;
    this.allocateSalesYetCountTv = allocateSalesYetCountTv;
    this.allocateYetCountTv = allocateYetCountTv;
    this.divideDoneCountTv = divideDoneCountTv;
    this.divideGoods = divideGoods;
    this.divideYetCountTv = divideYetCountTv;
    this.doneDivideLl = doneDivideLl;
    this.doneFlowInLl = doneFlowInLl;
    this.doneFlowOutLl = doneFlowOutLl;
    this.donePackageLl = donePackageLl;
    this.donePickLl = donePickLl;
    this.doneReceiveMaterialLl = doneReceiveMaterialLl;
    this.doneReturnLl = doneReturnLl;
    this.doneReturnsLl = doneReturnsLl;
    this.doneReturnsMaterialLl = doneReturnsMaterialLl;
    this.doneSalesLl = doneSalesLl;
    this.flowInCountTv = flowInCountTv;
    this.flowInYetCountTv = flowInYetCountTv;
    this.flowOutCountTv = flowOutCountTv;
    this.flowOutDoneCountTv = flowOutDoneCountTv;
    this.flowOutYetCountTv = flowOutYetCountTv;
    this.funOrderPackageLl = funOrderPackageLl;
    this.funPickingLl = funPickingLl;
    this.funPurchaseLl = funPurchaseLl;
    this.funPurchaseReturnLl = funPurchaseReturnLl;
    this.funReceiveMaterialLl = funReceiveMaterialLl;
    this.funReturnsMaterialLl = funReturnsMaterialLl;
    this.funSalesOrderLl = funSalesOrderLl;
    this.funSalesReturnsLl = funSalesReturnsLl;
    this.funSowPickingLl = funSowPickingLl;
    this.funStoreReturnsLl = funStoreReturnsLl;
    this.funStoreSalesLl = funStoreSalesLl;
    this.funUpdateProductLl = funUpdateProductLl;
    this.materialLl = materialLl;
    this.nearlySevenTv = nearlySevenTv;
    this.nearlyThreeTv = nearlyThreeTv;
    this.packageYetCountTv = packageYetCountTv;
    this.packagedCountTv = packagedCountTv;
    this.pickLl = pickLl;
    this.pickingDoneCountTv = pickingDoneCountTv;
    this.pickingYetCountTv = pickingYetCountTv;
    this.purchaseNewAdd = purchaseNewAdd;
    this.purchaseReturnNewAdd = purchaseReturnNewAdd;
    this.receiveMaterialDoneCountTv = receiveMaterialDoneCountTv;
    this.receiveMaterialNewAdd = receiveMaterialNewAdd;
    this.receiveMaterialYetCountTv = receiveMaterialYetCountTv;
    this.refreshTv = refreshTv;
    this.returnsDoneCountTv = returnsDoneCountTv;
    this.returnsMaterialDoneCountTv = returnsMaterialDoneCountTv;
    this.returnsMaterialNewAdd = returnsMaterialNewAdd;
    this.returnsMaterialYetCountTv = returnsMaterialYetCountTv;
    this.returnsNewAdd = returnsNewAdd;
    this.returnsYetCountTv = returnsYetCountTv;
    // rootLayout receives the same reference that root received above.
    this.rootLayout = rootLayout;
    this.salesDoneCountTv = salesDoneCountTv;
    this.salesOrderNewAdd = salesOrderNewAdd;
    this.salesYetCountTv = salesYetCountTv;
    this.selectDateTv = selectDateTv;
    this.storeDoneReturnsCountTv = storeDoneReturnsCountTv;
    this.storeDoneReturnsLl = storeDoneReturnsLl;
    this.storeDoneSalesCountTv = storeDoneSalesCountTv;
    this.storeDoneSalesLl = storeDoneSalesLl;
    this.storeFlowInYetCountTv = storeFlowInYetCountTv;
    this.storeFlowOutYetCountTv = storeFlowOutYetCountTv;
    this.storeLl = storeLl;
    this.storeReturnsNewAdd = storeReturnsNewAdd;
    this.storeSalesNewAdd = storeSalesNewAdd;
    this.storeWaitFlowInLl = storeWaitFlowInLl;
    this.storeWaitFlowOutLl = storeWaitFlowOutLl;
    this.toUpdateProduct = toUpdateProduct;
    this.waitAllocateDivideLl = waitAllocateDivideLl;
    this.waitAllocateLl = waitAllocateLl;
    this.waitAllocateReceiveMaterialLl = waitAllocateReceiveMaterialLl;
    this.waitAllocateReturnsLl = waitAllocateReturnsLl;
    this.waitAllocateReturnsMaterialLl = waitAllocateReturnsMaterialLl;
    this.waitAllocateSalesLl = waitAllocateSalesLl;
    this.waitDivideLl = waitDivideLl;
    this.waitFlowInLl = waitFlowInLl;
    this.waitPackageLl = waitPackageLl;
    this.waitPickLl = waitPickLl;
    this.waitReceiveMaterialLl = waitReceiveMaterialLl;
    this.waitReturnLl = waitReturnLl;
    this.waitReturnsLl = waitReturnsLl;
    this.waitReturnsMaterialLl = waitReturnsMaterialLl;
    // No listeners, text or visibility are set here. The binding only holds references, so all
    // view state comes from the layout and from whatever code uses the fields.
    this.waitSalesLl = waitSalesLl;
  }

  /**
   * Returns the root typed as LinearLayout rather than View. The ViewBinding interface allows this
   * narrower type through a covariant return, so callers get the narrower type without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  /**
   * Inflates fragment_work_table and binds the result. parent may be null only when attachToParent
   * is false. If attachToParent is true and parent is null, parent.addView throws a
   * NullPointerException after inflation has already happened.
   */
  @NonNull
  public static FragmentWorkTableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot set to false lets the inflater build layout params for the
    // new root from parent without adding it yet. It also makes inflate return the root of the new
    // layout instead of parent, and bind needs that root.
    View root = inflater.inflate(R.layout.fragment_work_table, parent, false);
    if (attachToParent) {
      // The view is attached only after inflation, so root already carries the layout params built
      // from parent in the call above.
      parent.addView(root);
    }
    // bind runs after the view is attached. If a required view is missing, bind still throws, but
    // in that case root stays added to parent.
    return bind(root);
  }

  /**
   * Checks that rootView holds every required view and builds the binding. It throws a
   * NullPointerException naming the first missing id. It throws a ClassCastException if a found
   * view, or rootView itself, has a type other than the one the field needs.
   */
  @NonNull
  public static FragmentWorkTableBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // Labelled block: each failed lookup breaks out of it, skips all later lookups and the
    // constructor, and falls through to the code after the block that reports id. The return at
    // the end of the block is the only normal way out of bind.
    missingId: {
      // Worked case: if this lookup found nothing, id would still hold
      // R.id.allocate_divide_yet_count_tv when the break reaches the throw, so the message would
      // name allocate_divide_yet_count_tv.
      id = R.id.allocate_divide_yet_count_tv;
      // findChildViewById is generic in its return type, so this assignment to TextView carries a
      // cast. A view with this id that is not a TextView throws a ClassCastException here instead
      // of taking the null branch.
      TextView allocateDivideYetCountTv = ViewBindings.findChildViewById(rootView, id);
      // A null result means no view with this id was found. The check follows every lookup so that
      // the first absent id, in field order, is the one reported. Views missing later in the order
      // are not mentioned.
      if (allocateDivideYetCountTv == null) {
        break missingId;
      }

      // Each step overwrites id before its lookup, so id always names the lookup that ran last. No
      // step may skip this assignment, or a failure would be reported under the previous view's
      // name.
      id = R.id.allocate_receive_material_yet_count_tv;
      TextView allocateReceiveMaterialYetCountTv = ViewBindings.findChildViewById(rootView, id);
      if (allocateReceiveMaterialYetCountTv == null) {
        break missingId;
      }

      id = R.id.allocate_returns_material_yet_count_tv;
      TextView allocateReturnsMaterialYetCountTv = ViewBindings.findChildViewById(rootView, id);
      if (allocateReturnsMaterialYetCountTv == null) {
        break missingId;
      }

      id = R.id.allocate_returns_yet_count_tv;
      TextView allocateReturnsYetCountTv = ViewBindings.findChildViewById(rootView, id);
      if (allocateReturnsYetCountTv == null) {
        break missingId;
      }

      id = R.id.allocate_sales_yet_count_tv;
      TextView allocateSalesYetCountTv = ViewBindings.findChildViewById(rootView, id);
      if (allocateSalesYetCountTv == null) {
        break missingId;
      }

      id = R.id.allocate_yet_count_tv;
      TextView allocateYetCountTv = ViewBindings.findChildViewById(rootView, id);
      if (allocateYetCountTv == null) {
        break missingId;
      }

      id = R.id.divide_done_count_tv;
      TextView divideDoneCountTv = ViewBindings.findChildViewById(rootView, id);
      if (divideDoneCountTv == null) {
        break missingId;
      }

      id = R.id.divide_goods;
      TextView divideGoods = ViewBindings.findChildViewById(rootView, id);
      if (divideGoods == null) {
        break missingId;
      }

      id = R.id.divide_yet_count_tv;
      TextView divideYetCountTv = ViewBindings.findChildViewById(rootView, id);
      if (divideYetCountTv == null) {
        break missingId;
      }

      // LinearLayout lookups now mix with TextView ones. The target type comes only from the
      // declared local type. Changing a view's class in the layout therefore means changing the
      // field, the constructor parameter and this local together.
      id = R.id.done_divide_ll;
      LinearLayout doneDivideLl = ViewBindings.findChildViewById(rootView, id);
      if (doneDivideLl == null) {
        break missingId;
      }

      id = R.id.done_flow_in_ll;
      LinearLayout doneFlowInLl = ViewBindings.findChildViewById(rootView, id);
      if (doneFlowInLl == null) {
        break missingId;
      }

      id = R.id.done_flow_out_ll;
      LinearLayout doneFlowOutLl = ViewBindings.findChildViewById(rootView, id);
      if (doneFlowOutLl == null) {
        break missingId;
      }

      id = R.id.done_package_ll;
      LinearLayout donePackageLl = ViewBindings.findChildViewById(rootView, id);
      if (donePackageLl == null) {
        break missingId;
      }

      id = R.id.done_pick_ll;
      LinearLayout donePickLl = ViewBindings.findChildViewById(rootView, id);
      if (donePickLl == null) {
        break missingId;
      }

      id = R.id.done_receive_material_ll;
      LinearLayout doneReceiveMaterialLl = ViewBindings.findChildViewById(rootView, id);
      if (doneReceiveMaterialLl == null) {
        break missingId;
      }

      id = R.id.done_return_ll;
      LinearLayout doneReturnLl = ViewBindings.findChildViewById(rootView, id);
      if (doneReturnLl == null) {
        break missingId;
      }

      id = R.id.done_returns_ll;
      LinearLayout doneReturnsLl = ViewBindings.findChildViewById(rootView, id);
      if (doneReturnsLl == null) {
        break missingId;
      }

      id = R.id.done_returns_material_ll;
      LinearLayout doneReturnsMaterialLl = ViewBindings.findChildViewById(rootView, id);
      if (doneReturnsMaterialLl == null) {
        break missingId;
      }

      id = R.id.done_sales_ll;
      LinearLayout doneSalesLl = ViewBindings.findChildViewById(rootView, id);
      if (doneSalesLl == null) {
        break missingId;
      }

      id = R.id.flow_in_count_tv;
      TextView flowInCountTv = ViewBindings.findChildViewById(rootView, id);
      if (flowInCountTv == null) {
        break missingId;
      }

      id = R.id.flow_in_yet_count_tv;
      TextView flowInYetCountTv = ViewBindings.findChildViewById(rootView, id);
      if (flowInYetCountTv == null) {
        break missingId;
      }

      id = R.id.flow_out_count_tv;
      TextView flowOutCountTv = ViewBindings.findChildViewById(rootView, id);
      if (flowOutCountTv == null) {
        break missingId;
      }

      id = R.id.flow_out_done_count_tv;
      TextView flowOutDoneCountTv = ViewBindings.findChildViewById(rootView, id);
      if (flowOutDoneCountTv == null) {
        break missingId;
      }

      id = R.id.flow_out_yet_count_tv;
      TextView flowOutYetCountTv = ViewBindings.findChildViewById(rootView, id);
      if (flowOutYetCountTv == null) {
        break missingId;
      }

      // These lookups search below rootView. If an id appears on more than one view in the tree,
      // the first one found is bound and the others cannot be reached through this binding.
      id = R.id.fun_order_package_ll;
      LinearLayout funOrderPackageLl = ViewBindings.findChildViewById(rootView, id);
      if (funOrderPackageLl == null) {
        break missingId;
      }

      id = R.id.fun_picking_ll;
      LinearLayout funPickingLl = ViewBindings.findChildViewById(rootView, id);
      if (funPickingLl == null) {
        break missingId;
      }

      id = R.id.fun_purchase_ll;
      LinearLayout funPurchaseLl = ViewBindings.findChildViewById(rootView, id);
      if (funPurchaseLl == null) {
        break missingId;
      }

      id = R.id.fun_purchase_return_ll;
      LinearLayout funPurchaseReturnLl = ViewBindings.findChildViewById(rootView, id);
      if (funPurchaseReturnLl == null) {
        break missingId;
      }

      id = R.id.fun_receive_material_ll;
      LinearLayout funReceiveMaterialLl = ViewBindings.findChildViewById(rootView, id);
      if (funReceiveMaterialLl == null) {
        break missingId;
      }

      id = R.id.fun_returns_material_ll;
      LinearLayout funReturnsMaterialLl = ViewBindings.findChildViewById(rootView, id);
      if (funReturnsMaterialLl == null) {
        break missingId;
      }

      id = R.id.fun_sales_order_ll;
      LinearLayout funSalesOrderLl = ViewBindings.findChildViewById(rootView, id);
      if (funSalesOrderLl == null) {
        break missingId;
      }

      id = R.id.fun_sales_returns_ll;
      LinearLayout funSalesReturnsLl = ViewBindings.findChildViewById(rootView, id);
      if (funSalesReturnsLl == null) {
        break missingId;
      }

      id = R.id.fun_sow_picking_ll;
      LinearLayout funSowPickingLl = ViewBindings.findChildViewById(rootView, id);
      if (funSowPickingLl == null) {
        break missingId;
      }

      id = R.id.fun_store_returns_ll;
      LinearLayout funStoreReturnsLl = ViewBindings.findChildViewById(rootView, id);
      if (funStoreReturnsLl == null) {
        break missingId;
      }

      id = R.id.fun_store_sales_ll;
      LinearLayout funStoreSalesLl = ViewBindings.findChildViewById(rootView, id);
      if (funStoreSalesLl == null) {
        break missingId;
      }

      id = R.id.fun_update_product_ll;
      LinearLayout funUpdateProductLl = ViewBindings.findChildViewById(rootView, id);
      if (funUpdateProductLl == null) {
        break missingId;
      }

      // Every lookup searches the whole tree under rootView, not the subtree of an earlier result.
      // Nesting one bound view inside another in the layout does not change which view is found.
      id = R.id.material_ll;
      LinearLayout materialLl = ViewBindings.findChildViewById(rootView, id);
      if (materialLl == null) {
        break missingId;
      }

      id = R.id.nearly_seven_tv;
      TextView nearlySevenTv = ViewBindings.findChildViewById(rootView, id);
      if (nearlySevenTv == null) {
        break missingId;
      }

      id = R.id.nearly_three_tv;
      TextView nearlyThreeTv = ViewBindings.findChildViewById(rootView, id);
      if (nearlyThreeTv == null) {
        break missingId;
      }

      id = R.id.package_yet_count_tv;
      TextView packageYetCountTv = ViewBindings.findChildViewById(rootView, id);
      if (packageYetCountTv == null) {
        break missingId;
      }

      id = R.id.packaged_count_tv;
      TextView packagedCountTv = ViewBindings.findChildViewById(rootView, id);
      if (packagedCountTv == null) {
        break missingId;
      }

      id = R.id.pick_ll;
      LinearLayout pickLl = ViewBindings.findChildViewById(rootView, id);
      if (pickLl == null) {
        break missingId;
      }

      id = R.id.picking_done_count_tv;
      TextView pickingDoneCountTv = ViewBindings.findChildViewById(rootView, id);
      if (pickingDoneCountTv == null) {
        break missingId;
      }

      id = R.id.picking_yet_count_tv;
      TextView pickingYetCountTv = ViewBindings.findChildViewById(rootView, id);
      if (pickingYetCountTv == null) {
        break missingId;
      }

      id = R.id.purchase_new_add;
      TextView purchaseNewAdd = ViewBindings.findChildViewById(rootView, id);
      if (purchaseNewAdd == null) {
        break missingId;
      }

      id = R.id.purchase_return_new_add;
      TextView purchaseReturnNewAdd = ViewBindings.findChildViewById(rootView, id);
      if (purchaseReturnNewAdd == null) {
        break missingId;
      }

      id = R.id.receive_material_done_count_tv;
      TextView receiveMaterialDoneCountTv = ViewBindings.findChildViewById(rootView, id);
      if (receiveMaterialDoneCountTv == null) {
        break missingId;
      }

      id = R.id.receive_material_new_add;
      TextView receiveMaterialNewAdd = ViewBindings.findChildViewById(rootView, id);
      if (receiveMaterialNewAdd == null) {
        break missingId;
      }

      id = R.id.receive_material_yet_count_tv;
      TextView receiveMaterialYetCountTv = ViewBindings.findChildViewById(rootView, id);
      if (receiveMaterialYetCountTv == null) {
        break missingId;
      }

      id = R.id.refresh_tv;
      TextView refreshTv = ViewBindings.findChildViewById(rootView, id);
      if (refreshTv == null) {
        break missingId;
      }

      id = R.id.returns_done_count_tv;
      TextView returnsDoneCountTv = ViewBindings.findChildViewById(rootView, id);
      if (returnsDoneCountTv == null) {
        break missingId;
      }

      id = R.id.returns_material_done_count_tv;
      TextView returnsMaterialDoneCountTv = ViewBindings.findChildViewById(rootView, id);
      if (returnsMaterialDoneCountTv == null) {
        break missingId;
      }

      id = R.id.returns_material_new_add;
      TextView returnsMaterialNewAdd = ViewBindings.findChildViewById(rootView, id);
      if (returnsMaterialNewAdd == null) {
        break missingId;
      }

      id = R.id.returns_material_yet_count_tv;
      TextView returnsMaterialYetCountTv = ViewBindings.findChildViewById(rootView, id);
      if (returnsMaterialYetCountTv == null) {
        break missingId;
      }

      id = R.id.returns_new_add;
      TextView returnsNewAdd = ViewBindings.findChildViewById(rootView, id);
      if (returnsNewAdd == null) {
        break missingId;
      }

      id = R.id.returns_yet_count_tv;
      TextView returnsYetCountTv = ViewBindings.findChildViewById(rootView, id);
      if (returnsYetCountTv == null) {
        break missingId;
      }

      // rootLayout is the root view itself, so it is taken by a cast rather than a lookup and has
      // no id or null check. This cast runs only after all earlier lookups succeed. A root that is
      // not a LinearLayout throws a ClassCastException here rather than the missing-view
      // exception.
      LinearLayout rootLayout = (LinearLayout) rootView;

      // id was not updated for the root cast above. That causes no wrong report, because the cast
      // can only throw and never breaks out of the block.
      id = R.id.sales_done_count_tv;
      TextView salesDoneCountTv = ViewBindings.findChildViewById(rootView, id);
      if (salesDoneCountTv == null) {
        break missingId;
      }

      id = R.id.sales_order_new_add;
      TextView salesOrderNewAdd = ViewBindings.findChildViewById(rootView, id);
      if (salesOrderNewAdd == null) {
        break missingId;
      }

      id = R.id.sales_yet_count_tv;
      TextView salesYetCountTv = ViewBindings.findChildViewById(rootView, id);
      if (salesYetCountTv == null) {
        break missingId;
      }

      id = R.id.select_date_tv;
      TextView selectDateTv = ViewBindings.findChildViewById(rootView, id);
      if (selectDateTv == null) {
        break missingId;
      }

      id = R.id.store_done_returns_count_tv;
      TextView storeDoneReturnsCountTv = ViewBindings.findChildViewById(rootView, id);
      if (storeDoneReturnsCountTv == null) {
        break missingId;
      }

      id = R.id.store_done_returns_ll;
      LinearLayout storeDoneReturnsLl = ViewBindings.findChildViewById(rootView, id);
      if (storeDoneReturnsLl == null) {
        break missingId;
      }

      id = R.id.store_done_sales_count_tv;
      TextView storeDoneSalesCountTv = ViewBindings.findChildViewById(rootView, id);
      if (storeDoneSalesCountTv == null) {
        break missingId;
      }

      id = R.id.store_done_sales_ll;
      LinearLayout storeDoneSalesLl = ViewBindings.findChildViewById(rootView, id);
      if (storeDoneSalesLl == null) {
        break missingId;
      }

      id = R.id.store_flow_in_yet_count_tv;
      TextView storeFlowInYetCountTv = ViewBindings.findChildViewById(rootView, id);
      if (storeFlowInYetCountTv == null) {
        break missingId;
      }

      id = R.id.store_flow_out_yet_count_tv;
      TextView storeFlowOutYetCountTv = ViewBindings.findChildViewById(rootView, id);
      if (storeFlowOutYetCountTv == null) {
        break missingId;
      }

      // A lookup that returns a view still passes it through even if the view is currently hidden
      // or empty. Only absence from the tree makes bind fail.
      id = R.id.store_ll;
      LinearLayout storeLl = ViewBindings.findChildViewById(rootView, id);
      if (storeLl == null) {
        break missingId;
      }

      id = R.id.store_returns_new_add;
      TextView storeReturnsNewAdd = ViewBindings.findChildViewById(rootView, id);
      if (storeReturnsNewAdd == null) {
        break missingId;
      }

      id = R.id.store_sales_new_add;
      TextView storeSalesNewAdd = ViewBindings.findChildViewById(rootView, id);
      if (storeSalesNewAdd == null) {
        break missingId;
      }

      id = R.id.store_wait_flow_in_ll;
      LinearLayout storeWaitFlowInLl = ViewBindings.findChildViewById(rootView, id);
      if (storeWaitFlowInLl == null) {
        break missingId;
      }

      id = R.id.store_wait_flow_out_ll;
      LinearLayout storeWaitFlowOutLl = ViewBindings.findChildViewById(rootView, id);
      if (storeWaitFlowOutLl == null) {
        break missingId;
      }

      id = R.id.to_update_product;
      TextView toUpdateProduct = ViewBindings.findChildViewById(rootView, id);
      if (toUpdateProduct == null) {
        break missingId;
      }

      id = R.id.wait_allocate_divide_ll;
      LinearLayout waitAllocateDivideLl = ViewBindings.findChildViewById(rootView, id);
      if (waitAllocateDivideLl == null) {
        break missingId;
      }

      id = R.id.wait_allocate_ll;
      LinearLayout waitAllocateLl = ViewBindings.findChildViewById(rootView, id);
      if (waitAllocateLl == null) {
        break missingId;
      }

      id = R.id.wait_allocate_receive_material_ll;
      LinearLayout waitAllocateReceiveMaterialLl = ViewBindings.findChildViewById(rootView, id);
      if (waitAllocateReceiveMaterialLl == null) {
        break missingId;
      }

      id = R.id.wait_allocate_returns_ll;
      LinearLayout waitAllocateReturnsLl = ViewBindings.findChildViewById(rootView, id);
      if (waitAllocateReturnsLl == null) {
        break missingId;
      }

      id = R.id.wait_allocate_returns_material_ll;
      LinearLayout waitAllocateReturnsMaterialLl = ViewBindings.findChildViewById(rootView, id);
      if (waitAllocateReturnsMaterialLl == null) {
        break missingId;
      }

      id = R.id.wait_allocate_sales_ll;
      LinearLayout waitAllocateSalesLl = ViewBindings.findChildViewById(rootView, id);
      if (waitAllocateSalesLl == null) {
        break missingId;
      }

      id = R.id.wait_divide_ll;
      LinearLayout waitDivideLl = ViewBindings.findChildViewById(rootView, id);
      if (waitDivideLl == null) {
        break missingId;
      }

      id = R.id.wait_flow_in_ll;
      LinearLayout waitFlowInLl = ViewBindings.findChildViewById(rootView, id);
      if (waitFlowInLl == null) {
        break missingId;
      }

      id = R.id.wait_package_ll;
      LinearLayout waitPackageLl = ViewBindings.findChildViewById(rootView, id);
      if (waitPackageLl == null) {
        break missingId;
      }

      id = R.id.wait_pick_ll;
      LinearLayout waitPickLl = ViewBindings.findChildViewById(rootView, id);
      if (waitPickLl == null) {
        break missingId;
      }

      id = R.id.wait_receive_material_ll;
      LinearLayout waitReceiveMaterialLl = ViewBindings.findChildViewById(rootView, id);
      if (waitReceiveMaterialLl == null) {
        break missingId;
      }

      id = R.id.wait_return_ll;
      LinearLayout waitReturnLl = ViewBindings.findChildViewById(rootView, id);
      if (waitReturnLl == null) {
        break missingId;
      }

      id = R.id.wait_returns_ll;
      LinearLayout waitReturnsLl = ViewBindings.findChildViewById(rootView, id);
      if (waitReturnsLl == null) {
        break missingId;
      }

      id = R.id.wait_returns_material_ll;
      LinearLayout waitReturnsMaterialLl = ViewBindings.findChildViewById(rootView, id);
      if (waitReturnsMaterialLl == null) {
        break missingId;
      }

      // Last lookup. A null here still breaks out, so the binding is not built even when every
      // other view is present.
      id = R.id.wait_sales_ll;
      LinearLayout waitSalesLl = ViewBindings.findChildViewById(rootView, id);
      if (waitSalesLl == null) {
        break missingId;
      }

      // Reached only when every lookup in the block has found its view. rootView is cast again for
      // the root parameter, so root and rootLayout end up as the same object.
      return new FragmentWorkTableBinding((LinearLayout) rootView, allocateDivideYetCountTv,
          allocateReceiveMaterialYetCountTv, allocateReturnsMaterialYetCountTv,
          allocateReturnsYetCountTv, allocateSalesYetCountTv, allocateYetCountTv, divideDoneCountTv,
          divideGoods, divideYetCountTv, doneDivideLl, doneFlowInLl, doneFlowOutLl, donePackageLl,
          donePickLl, doneReceiveMaterialLl, doneReturnLl, doneReturnsLl, doneReturnsMaterialLl,
          doneSalesLl, flowInCountTv, flowInYetCountTv, flowOutCountTv, flowOutDoneCountTv,
          flowOutYetCountTv, funOrderPackageLl, funPickingLl, funPurchaseLl, funPurchaseReturnLl,
          funReceiveMaterialLl, funReturnsMaterialLl, funSalesOrderLl, funSalesReturnsLl,
          funSowPickingLl, funStoreReturnsLl, funStoreSalesLl, funUpdateProductLl, materialLl,
          nearlySevenTv, nearlyThreeTv, packageYetCountTv, packagedCountTv, pickLl,
          pickingDoneCountTv, pickingYetCountTv, purchaseNewAdd, purchaseReturnNewAdd,
          receiveMaterialDoneCountTv, receiveMaterialNewAdd, receiveMaterialYetCountTv, refreshTv,
          returnsDoneCountTv, returnsMaterialDoneCountTv, returnsMaterialNewAdd,
          returnsMaterialYetCountTv, returnsNewAdd, returnsYetCountTv, rootLayout, salesDoneCountTv,
          salesOrderNewAdd, salesYetCountTv, selectDateTv, storeDoneReturnsCountTv,
          storeDoneReturnsLl, storeDoneSalesCountTv, storeDoneSalesLl, storeFlowInYetCountTv,
          storeFlowOutYetCountTv, storeLl, storeReturnsNewAdd, storeSalesNewAdd,
          storeWaitFlowInLl, storeWaitFlowOutLl, toUpdateProduct, waitAllocateDivideLl,
          waitAllocateLl, waitAllocateReceiveMaterialLl, waitAllocateReturnsLl,
          waitAllocateReturnsMaterialLl, waitAllocateSalesLl, waitDivideLl, waitFlowInLl,
          waitPackageLl, waitPickLl, waitReceiveMaterialLl, waitReturnLl, waitReturnsLl,
          waitReturnsMaterialLl, waitSalesLl);
    }
    // Reached only through a break. getResourceName turns the last id tried into a name of the
    // form package:id/entry. For example, a break after the refresh_tv lookup gives a name ending
    // in id/refresh_tv.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown instead of returning null, which keeps bind's @NonNull
    // result. A caller that wants to accept a layout lacking any of these views has to catch it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
