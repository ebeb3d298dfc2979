/*
 * Binds the activity_history_order_search layout to typed fields: inflate turns the layout
 * resource into a view tree, and bind looks up each required child by id and hands them all to the
 * private constructor. Because the constructor is private, bind is the only way an instance is
 * made, so every public field is non-null once an instance exists. Callers either call inflate, or
 * call bind on a view tree already inflated from this layout; getRoot then returns the
 * LinearLayout at the top of that tree.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.view.ValririoCircleCheckBox;
import cn.valririo.www.android_phone_pos.warehouseJob.R;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.shawnlin.numberpicker.NumberPicker;

public final class ActivityHistoryOrderSearchBinding implements ViewBinding {
  /**
   * Top of the inflated tree; bind casts the view it receives to LinearLayout, so the layout's
   * root element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field is final and set once by the constructor from the child bind found under the
   * matching id; a view of another class under that id makes the assignment in bind fail with a
   * ClassCastException.
   */
  @NonNull
  public final ValririoCircleCheckBox allFieldCb;

  @NonNull
  public final ValririoCircleCheckBox amountCb;

  @NonNull
  public final AppCompatImageView conditionArrowIv;

  @NonNull
  public final LinearLayout conditionContentLl;

  @NonNull
  public final LinearLayout conditionTitleLl;

  @NonNull
  public final AppCompatTextView conditionTv;

  @NonNull
  public final LinearLayout customerLl;

  @NonNull
  public final AppCompatTextView customerTv;

  @NonNull
  public final AppCompatTextView endDateTv;

  @NonNull
  public final LinearLayout guideLl;

  @NonNull
  public final AppCompatTextView guiderTv;

  @NonNull
  public final LinearLayout keywordLl;

  @NonNull
  public final AppCompatEditText keywordTv;

  @NonNull
  public final AppCompatTextView lastWeekTv;

  @NonNull
  public final ValririoCircleCheckBox localCb;

  @NonNull
  public final LinearLayout matchingFieldsLl;

  /**
   * The three NumberPicker fields use the com.shawnlin.numberpicker widget rather than the
   * platform NumberPicker, so the layout must declare that class.
   */
  @NonNull
  public final NumberPicker mfgDayNp;

  @NonNull
  public final LinearLayout mfgLl;

  @NonNull
  public final NumberPicker mfgMonthNp;

  @NonNull
  public final NumberPicker mfgYearNp;

  @NonNull
  public final AppCompatTextView nearMonthTv;

  @NonNull
  public final ListView orderLs;

  @NonNull
  public final AppCompatButton searchBtn;

  @NonNull
  public final LinearLayout snLl;

  @NonNull
  public final AppCompatTextView startDateTv;

  /**
   * Frame layout from the com.chanven.lib.cptr library; bind treats it as required like every
   * other field.
   */
  @NonNull
  public final PtrClassicFrameLayout swipePfl;

  @NonNull
  public final ValririoCircleCheckBox tableNoCb;

  @NonNull
  public final AppCompatTextView thisWeekTv;

  @NonNull
  public final AppCompatEditText ticketNoTv;

  @NonNull
  public final AppCompatTextView todayTv;

  @NonNull
  public final ValririoCircleCheckBox wholeStoreCb;

  @NonNull
  public final AppCompatTextView yesterdayTv;

  /**
   * Only bind calls this, after confirming every argument is non-null; arguments must come in the
   * same order as the fields, since several share a type and a swap would compile but wire views
   * to the wrong fields.
   */
  private ActivityHistoryOrderSearchBinding(@NonNull LinearLayout rootView,
      @NonNull ValririoCircleCheckBox allFieldCb, @NonNull ValririoCircleCheckBox amountCb,
      @NonNull AppCompatImageView conditionArrowIv, @NonNull LinearLayout conditionContentLl,
      @NonNull LinearLayout conditionTitleLl, @NonNull AppCompatTextView conditionTv,
      @NonNull LinearLayout customerLl, @NonNull AppCompatTextView customerTv,
      @NonNull AppCompatTextView endDateTv, @NonNull LinearLayout guideLl,
      @NonNull AppCompatTextView guiderTv, @NonNull LinearLayout keywordLl,
      @NonNull AppCompatEditText keywordTv, @NonNull AppCompatTextView lastWeekTv,
      @NonNull ValririoCircleCheckBox localCb, @NonNull LinearLayout matchingFieldsLl,
      @NonNull NumberPicker mfgDayNp, @NonNull LinearLayout mfgLl, @NonNull NumberPicker mfgMonthNp,
      @NonNull NumberPicker mfgYearNp, @NonNull AppCompatTextView nearMonthTv,
      @NonNull ListView orderLs, @NonNull AppCompatButton searchBtn, @NonNull LinearLayout snLl,
      @NonNull AppCompatTextView startDateTv, @NonNull PtrClassicFrameLayout swipePfl,
      @NonNull ValririoCircleCheckBox tableNoCb, @NonNull AppCompatTextView thisWeekTv,
      @NonNull AppCompatEditText ticketNoTv, @NonNull AppCompatTextView todayTv,
      @NonNull ValririoCircleCheckBox wholeStoreCb, @NonNull AppCompatTextView yesterdayTv) {
    this.rootView = rootView;
    this.allFieldCb = allFieldCb;
    this.amountCb = amountCb;
    this.conditionArrowIv = conditionArrowIv;
    this.conditionContentLl = conditionContentLl;
    this.conditionTitleLl = conditionTitleLl;
    this.conditionTv = conditionTv;
    this.customerLl = customerLl;
    this.customerTv = customerTv;
    this.endDateTv = endDateTv;
    this.guideLl = guideLl;
    this.guiderTv = guiderTv;
    this.keywordLl = keywordLl;
    this.keywordTv = keywordTv;
    this.lastWeekTv = lastWeekTv;
    this.localCb = localCb;
    this.matchingFieldsLl = matchingFieldsLl;
    this.mfgDayNp = mfgDayNp;
    this.mfgLl = mfgLl;
    this.mfgMonthNp = mfgMonthNp;
    this.mfgYearNp = mfgYearNp;
    this.nearMonthTv = nearMonthTv;
    this.orderLs = orderLs;
    this.searchBtn = searchBtn;
    this.snLl = snLl;
    this.startDateTv = startDateTv;
    this.swipePfl = swipePfl;
    this.tableNoCb = tableNoCb;
    this.thisWeekTv = thisWeekTv;
    this.ticketNoTv = ticketNoTv;
    this.todayTv = todayTv;
    this.wholeStoreCb = wholeStoreCb;
    this.yesterdayTv = yesterdayTv;
  }

  /**
   * Returns the same view that bind received, typed as LinearLayout rather than plain View.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflating with no parent and no attaching, so no parent is available to build
   * layout parameters for the root.
   */
  @NonNull
  public static ActivityHistoryOrderSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHistoryOrderSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root, which bind needs to cast; a
    // non-null parent is still used to build the root's layout parameters, and attaching is done
    // by hand below.
    View root = inflater.inflate(R.layout.activity_history_order_search, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after attaching, so a missing child id throws only once the root is already
    // inside parent.
    return bind(root);
  }

  /**
   * Looks up the children in a fixed order and stops at the first one not found; rootView must be
   * a tree inflated from this layout, or one with the same ids and view classes, and its top view
   * must be a LinearLayout.
   */
  @NonNull
  public static ActivityHistoryOrderSearchBinding bind(@NonNull View rootView) {
    // Always holds the id most recently looked up, so when a lookup fails and control leaves the
    // block, it names the view that was missing.
    int id;
    // Labeled block used in place of nested ifs: every failed lookup breaks out of it to the
    // exception below, and only the full success path reaches the return inside it.
    missingId: {
      // Worked case: if all_field_cb and amount_cb are found but condition_arrow_iv is not, id
      // equals R.id.condition_arrow_iv at the break, no later ids are checked, and the message
      // names condition_arrow_iv even if other views are also missing.
      id = R.id.all_field_cb;
      ValririoCircleCheckBox allFieldCb = ViewBindings.findChildViewById(rootView, id);
      if (allFieldCb == null) {
        break missingId;
      }

      id = R.id.amount_cb;
      ValririoCircleCheckBox amountCb = ViewBindings.findChildViewById(rootView, id);
      if (amountCb == null) {
        break missingId;
      }

      id = R.id.condition_arrow_iv;
      AppCompatImageView conditionArrowIv = ViewBindings.findChildViewById(rootView, id);
      if (conditionArrowIv == null) {
        break missingId;
      }

      id = R.id.condition_content_ll;
      LinearLayout conditionContentLl = ViewBindings.findChildViewById(rootView, id);
      if (conditionContentLl == null) {
        break missingId;
      }

      id = R.id.condition_title_ll;
      LinearLayout conditionTitleLl = ViewBindings.findChildViewById(rootView, id);
      if (conditionTitleLl == null) {
        break missingId;
      }

      id = R.id.condition_tv;
      AppCompatTextView conditionTv = ViewBindings.findChildViewById(rootView, id);
      if (conditionTv == null) {
        break missingId;
      }

      id = R.id.customer_ll;
      LinearLayout customerLl = ViewBindings.findChildViewById(rootView, id);
      if (customerLl == null) {
        break missingId;
      }

      id = R.id.customer_tv;
      AppCompatTextView customerTv = ViewBindings.findChildViewById(rootView, id);
      if (customerTv == null) {
        break missingId;
      }

      id = R.id.end_date_tv;
      AppCompatTextView endDateTv = ViewBindings.findChildViewById(rootView, id);
      if (endDateTv == null) {
        break missingId;
      }

      id = R.id.guide_ll;
      LinearLayout guideLl = ViewBindings.findChildViewById(rootView, id);
      if (guideLl == null) {
        break missingId;
      }

      id = R.id.guider_tv;
      AppCompatTextView guiderTv = ViewBindings.findChildViewById(rootView, id);
      if (guiderTv == null) {
        break missingId;
      }

      id = R.id.keyword_ll;
      LinearLayout keywordLl = ViewBindings.findChildViewById(rootView, id);
      if (keywordLl == null) {
        break missingId;
      }

      id = R.id.keyword_tv;
      AppCompatEditText keywordTv = ViewBindings.findChildViewById(rootView, id);
      if (keywordTv == null) {
        break missingId;
      }

      id = R.id.last_week_tv;
      AppCompatTextView lastWeekTv = ViewBindings.findChildViewById(rootView, id);
      if (lastWeekTv == null) {
        break missingId;
      }

      id = R.id.local_cb;
      ValririoCircleCheckBox localCb = ViewBindings.findChildViewById(rootView, id);
      if (localCb == null) {
        break missingId;
      }

      id = R.id.matching_fields_ll;
      LinearLayout matchingFieldsLl = ViewBindings.findChildViewById(rootView, id);
      if (matchingFieldsLl == null) {
        break missingId;
      }

      id = R.id.mfg_day_np;
      NumberPicker mfgDayNp = ViewBindings.findChildViewById(rootView, id);
      if (mfgDayNp == null) {
        break missingId;
      }

      // The id keeps its capital L as declared in the resources; renaming it in the layout
      // requires changing this reference too.
      id = R.id.mfg_Ll;
      LinearLayout mfgLl = ViewBindings.findChildViewById(rootView, id);
      if (mfgLl == null) {
        break missingId;
      }

      id = R.id.mfg_month_np;
      NumberPicker mfgMonthNp = ViewBindings.findChildViewById(rootView, id);
      if (mfgMonthNp == null) {
        break missingId;
      }

      id = R.id.mfg_year_np;
      NumberPicker mfgYearNp = ViewBindings.findChildViewById(rootView, id);
      if (mfgYearNp == null) {
        break missingId;
      }

      id = R.id.near_month_tv;
      AppCompatTextView nearMonthTv = ViewBindings.findChildViewById(rootView, id);
      if (nearMonthTv == null) {
        break missingId;
      }

      id = R.id.order_ls;
      ListView orderLs = ViewBindings.findChildViewById(rootView, id);
      if (orderLs == null) {
        break missingId;
      }

      id = R.id.search_btn;
      AppCompatButton searchBtn = ViewBindings.findChildViewById(rootView, id);
      if (searchBtn == null) {
        break missingId;
      }

      id = R.id.sn_ll;
      LinearLayout snLl = ViewBindings.findChildViewById(rootView, id);
      if (snLl == null) {
        break missingId;
      }

      id = R.id.start_date_tv;
      AppCompatTextView startDateTv = ViewBindings.findChildViewById(rootView, id);
      if (startDateTv == null) {
        break missingId;
      }

      id = R.id.swipe_pfl;
      PtrClassicFrameLayout swipePfl = ViewBindings.findChildViewById(rootView, id);
      if (swipePfl == null) {
        break missingId;
      }

      id = R.id.table_no_cb;
      ValririoCircleCheckBox tableNoCb = ViewBindings.findChildViewById(rootView, id);
      if (tableNoCb == null) {
        break missingId;
      }

      id = R.id.this_week_tv;
      AppCompatTextView thisWeekTv = ViewBindings.findChildViewById(rootView, id);
      if (thisWeekTv == null) {
        break missingId;
      }

      id = R.id.ticket_no_tv;
      AppCompatEditText ticketNoTv = ViewBindings.findChildViewById(rootView, id);
      if (ticketNoTv == null) {
        break missingId;
      }

      id = R.id.today_tv;
      AppCompatTextView todayTv = ViewBindings.findChildViewById(rootView, id);
      if (todayTv == null) {
        break missingId;
      }

      id = R.id.whole_store_cb;
      ValririoCircleCheckBox wholeStoreCb = ViewBindings.findChildViewById(rootView, id);
      if (wholeStoreCb == null) {
        break missingId;
      }

      id = R.id.yesterday_tv;
      AppCompatTextView yesterdayTv = ViewBindings.findChildViewById(rootView, id);
      if (yesterdayTv == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded; the cast throws ClassCastException if the top
      // view is not a LinearLayout, and the argument order must match the constructor's
      // parameters.
      return new ActivityHistoryOrderSearchBinding((LinearLayout) rootView, allFieldCb, amountCb,
          conditionArrowIv, conditionContentLl, conditionTitleLl, conditionTv, customerLl,
          customerTv, endDateTv, guideLl, guiderTv, keywordLl, keywordTv, lastWeekTv, localCb,
          matchingFieldsLl, mfgDayNp, mfgLl, mfgMonthNp, mfgYearNp, nearMonthTv, orderLs, searchBtn,
          snLl, startDateTv, swipePfl, tableNoCb, thisWeekTv, ticketNoTv, todayTv, wholeStoreCb,
          yesterdayTv);
    }
    // getResourceName gives the full name for the id in package:type/entry form, so the message
    // identifies exactly which layout id was not found.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning a binding with a null field, which keeps the @NonNull guarantee
    // on every field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
