/*
 * Connects CheckoutActivity's view fields to the views of its layout, and later takes them away
 * again. bind looks up each id in source through the finder, casts the view to the field's
 * declared type and stores it on target. Views that also have a click handler get a debouncing
 * listener that forwards to the one target.onClick(View). unbind sets each of those fields back to
 * null. bind has to run once the layout holds all these ids and before the activity reads any
 * field, and no field can be used after unbind.
 */
package cn.valririo.www.android_phone_pos.activity.checkout;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * The type parameter lets one binder serve CheckoutActivity or any subclass of it, because every
 * field and the onClick method are reached through T.
 */
public class CheckoutActivity$$ViewBinder<T extends CheckoutActivity> implements ButterKnife.ViewBinder<T> {
	/**
	 * A missing id stops binding with an error whose text comes from the description string, such
	 * as "field 'titleTv'". So a layout that lacks even one of these ids cannot be bound at all.
	 */
	@Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
		// Holds the looked-up view for entries that need both a field and a listener, so the view
		// is found once, cast into the field and then given its listener.
		View view;
		// castView checks the found view against the field's declared type, so a title_tv of
		// another view class fails here rather than at its first use.
		target.titleTv = finder.castView(finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
		target.leftIv = finder.castView(finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'"), R.id.left_iv, "field 'leftIv'");
		// The description names both the field and the method, so an error for a missing
		// coupon_btn points at both places that depend on it.
		view = finder.findRequiredView(source, R.id.coupon_btn, "field 'couponBtn' and method 'onClick'");
		target.couponBtn = finder.castView(view, R.id.coupon_btn, "field 'couponBtn'");
		// The debouncing listener lets one click through and ignores further clicks until the next
		// turn of the main thread. A fast double tap on coupon_btn therefore calls onClick once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				// Every clickable view calls the same onClick with itself as v, so the handler can
				// only tell them apart by the view passed in, for example v.getId() ==
				// R.id.coupon_btn.
				target.onClick(v);
			}
		});
		// coupon_discount_ll is stored as a field only; this binder sets no listener on it.
		target.couponDiscountLl = finder.castView(finder.findRequiredView(source, R.id.coupon_discount_ll, "field 'couponDiscountLl'"), R.id.coupon_discount_ll, "field 'couponDiscountLl'");
		// amount_ll follows the same pattern as coupon_btn: one lookup, one cast into the field,
		// then the forwarding listener.
		view = finder.findRequiredView(source, R.id.amount_ll, "field 'amountLl' and method 'onClick'");
		target.amountLl = finder.castView(view, R.id.amount_ll, "field 'amountLl'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		// From amount_tv down to coupon_discount_btn_ll the views are stored without listeners, so
		// taps on them never reach onClick through this binder.
		target.amountTv = finder.castView(finder.findRequiredView(source, R.id.amount_tv, "field 'amountTv'"), R.id.amount_tv, "field 'amountTv'");
		target.originalAmountTv = finder.castView(finder.findRequiredView(source, R.id.original_amount_tv, "field 'originalAmountTv'"), R.id.original_amount_tv, "field 'originalAmountTv'");
		target.amountSymbolTv = finder.castView(finder.findRequiredView(source, R.id.amount_symbol_tv, "field 'amountSymbolTv'"), R.id.amount_symbol_tv, "field 'amountSymbolTv'");
		target.discountTv = finder.castView(finder.findRequiredView(source, R.id.discount_tv, "field 'discountTv'"), R.id.discount_tv, "field 'discountTv'");
		target.amountCursor = finder.castView(finder.findRequiredView(source, R.id.amount_cursor, "field 'amountCursor'"), R.id.amount_cursor, "field 'amountCursor'");
		target.discountCursor = finder.castView(finder.findRequiredView(source, R.id.discount_cursor, "field 'discountCursor'"), R.id.discount_cursor, "field 'discountCursor'");
		target.couponTv = finder.castView(finder.findRequiredView(source, R.id.coupon_tv, "field 'couponTv'"), R.id.coupon_tv, "field 'couponTv'");
		target.couponDiscountBtnLl = finder.castView(finder.findRequiredView(source, R.id.coupon_discount_btn_ll, "field 'couponDiscountBtnLl'"), R.id.coupon_discount_btn_ll, "field 'couponDiscountBtnLl'");
		// coupon_ll and coupon_empty_ll are both required and both clickable. Both ids must be in
		// the layout, and onClick can receive either one.
		view = finder.findRequiredView(source, R.id.coupon_ll, "field 'couponLl' and method 'onClick'");
		target.couponLl = finder.castView(view, R.id.coupon_ll, "field 'couponLl'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = finder.findRequiredView(source, R.id.coupon_empty_ll, "field 'couponEmptyLl' and method 'onClick'");
		target.couponEmptyLl = finder.castView(view, R.id.coupon_empty_ll, "field 'couponEmptyLl'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		// discount_switch_btn and discount_switch_empty_ll form a second such pair. Each is bound
		// and made clickable in its own right.
		view = finder.findRequiredView(source, R.id.discount_switch_btn, "field 'discountSwitchBtn' and method 'onClick'");
		target.discountSwitchBtn = finder.castView(view, R.id.discount_switch_btn, "field 'discountSwitchBtn'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = finder.findRequiredView(source, R.id.discount_switch_empty_ll, "field 'discountSwitchEmptyLl' and method 'onClick'");
		target.discountSwitchEmptyLl = finder.castView(view, R.id.discount_switch_empty_ll, "field 'discountSwitchEmptyLl'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		// discount_ll is clickable, while discount_dv just below it is a plain field.
		view = finder.findRequiredView(source, R.id.discount_ll, "field 'discountLl' and method 'onClick'");
		target.discountLl = finder.castView(view, R.id.discount_ll, "field 'discountLl'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		target.discountDv = finder.castView(finder.findRequiredView(source, R.id.discount_dv, "field 'discountDv'"), R.id.discount_dv, "field 'discountDv'");
		// cancel_ib gets a forwarding listener like the other clickable entries, so its handling
		// also lives in the shared onClick.
		view = finder.findRequiredView(source, R.id.cancel_ib, "field 'cancelIb' and method 'onClick'");
		target.cancelIb = finder.castView(view, R.id.cancel_ib, "field 'cancelIb'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		// real_take_ll is clickable. The four real_take views that follow are fields only.
		view = finder.findRequiredView(source, R.id.real_take_ll, "field 'realTakeLl' and method 'onClick'");
		target.realTakeLl = finder.castView(view, R.id.real_take_ll, "field 'realTakeLl'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		target.realTakeTv = finder.castView(finder.findRequiredView(source, R.id.real_take_tv, "field 'realTakeTv'"), R.id.real_take_tv, "field 'realTakeTv'");
		target.realTakeStrTv = finder.castView(finder.findRequiredView(source, R.id.real_take_str_tv, "field 'realTakeStrTv'"), R.id.real_take_str_tv, "field 'realTakeStrTv'");
		target.realTakeSymbolTv = finder.castView(finder.findRequiredView(source, R.id.real_take_symbol_tv, "field 'realTakeSymbolTv'"), R.id.real_take_symbol_tv, "field 'realTakeSymbolTv'");
		target.realTakeCursor = finder.castView(finder.findRequiredView(source, R.id.real_take_cursor, "field 'realTakeCursor'"), R.id.real_take_cursor, "field 'realTakeCursor'");
		// From pay_type_dv through pay_method_rv, only second_pay_ll gets a listener; the rest are
		// plain fields.
		target.payTypeDv = finder.castView(finder.findRequiredView(source, R.id.pay_type_dv, "field 'payTypeDv'"), R.id.pay_type_dv, "field 'payTypeDv'");
		target.combinePayLl = finder.castView(finder.findRequiredView(source, R.id.combine_pay_ll, "field 'combinePayLl'"), R.id.combine_pay_ll, "field 'combinePayLl'");
		// The field checkIv is bound to the id check_cb. A search of the layout by the field's
		// name will not find it, and error texts use the field name.
		target.checkIv = finder.castView(finder.findRequiredView(source, R.id.check_cb, "field 'checkIv'"), R.id.check_cb, "field 'checkIv'");
		// second_pay_ll is clickable, while its text, symbol and cursor views after it are fields
		// only.
		view = finder.findRequiredView(source, R.id.second_pay_ll, "field 'secondPayLl' and method 'onClick'");
		target.secondPayLl = finder.castView(view, R.id.second_pay_ll, "field 'secondPayLl'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		target.secondStrTv = finder.castView(finder.findRequiredView(source, R.id.second_str_tv, "field 'secondStrTv'"), R.id.second_str_tv, "field 'secondStrTv'");
		target.secondPayTv = finder.castView(finder.findRequiredView(source, R.id.second_pay_tv, "field 'secondPayTv'"), R.id.second_pay_tv, "field 'secondPayTv'");
		target.secondPaySymbolTv = finder.castView(finder.findRequiredView(source, R.id.second_pay_symbol_tv, "field 'secondPaySymbolTv'"), R.id.second_pay_symbol_tv, "field 'secondPaySymbolTv'");
		target.secondPayCursor = finder.castView(finder.findRequiredView(source, R.id.second_pay_cursor, "field 'secondPayCursor'"), R.id.second_pay_cursor, "field 'secondPayCursor'");
		target.changeLl = finder.castView(finder.findRequiredView(source, R.id.change_ll, "field 'changeLl'"), R.id.change_ll, "field 'changeLl'");
		target.changeSymbolTv = finder.castView(finder.findRequiredView(source, R.id.change_symbol_tv, "field 'changeSymbolTv'"), R.id.change_symbol_tv, "field 'changeSymbolTv'");
		target.changeTv = finder.castView(finder.findRequiredView(source, R.id.change_tv, "field 'changeTv'"), R.id.change_tv, "field 'changeTv'");
		target.changeDv = finder.castView(finder.findRequiredView(source, R.id.change_dv, "field 'changeDv'"), R.id.change_dv, "field 'changeDv'");
		target.payMethodRv = finder.castView(finder.findRequiredView(source, R.id.pay_method_rv, "field 'payMethodRv'"), R.id.pay_method_rv, "field 'payMethodRv'");
		// right_sb keeps the id's underscore spelling as its field name, and unbind clears it
		// under the same name.
		target.right_sb = finder.castView(finder.findRequiredView(source, R.id.right_sb, "field 'right_sb'"), R.id.right_sb, "field 'right_sb'");
		// delivery_type_tv is a text view that carries its own click listener, so onClick receives
		// the text view itself.
		view = finder.findRequiredView(source, R.id.delivery_type_tv, "field 'deliveryTypeTv' and method 'onClick'");
		target.deliveryTypeTv = finder.castView(view, R.id.delivery_type_tv, "field 'deliveryTypeTv'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		// point_ll and point_ex_tv each get a listener. A tap on point_ex_tv reaches onClick with
		// point_ex_tv as v, even where it lies inside point_ll.
		view = finder.findRequiredView(source, R.id.point_ll, "field 'pointLl' and method 'onClick'");
		target.pointLl = finder.castView(view, R.id.point_ll, "field 'pointLl'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = finder.findRequiredView(source, R.id.point_ex_tv, "field 'pointExTv' and method 'onClick'");
		target.pointExTv = finder.castView(view, R.id.point_ex_tv, "field 'pointExTv'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		// point_dv and the exchange views after it are fields only.
		target.pointDv = finder.castView(finder.findRequiredView(source, R.id.point_dv, "field 'pointDv'"), R.id.point_dv, "field 'pointDv'");
		target.exPointTv = finder.castView(finder.findRequiredView(source, R.id.ex_point_tv, "field 'exPointTv'"), R.id.ex_point_tv, "field 'exPointTv'");
		target.exMoneySymbolTv = finder.castView(finder.findRequiredView(source, R.id.ex_money_symbol_tv, "field 'exMoneySymbolTv'"), R.id.ex_money_symbol_tv, "field 'exMoneySymbolTv'");
		target.exMoneyTv = finder.castView(finder.findRequiredView(source, R.id.ex_money_tv, "field 'exMoneyTv'"), R.id.ex_money_tv, "field 'exMoneyTv'");
		target.exMoneyCursor = finder.castView(finder.findRequiredView(source, R.id.ex_money_cursor, "field 'exMoneyCursor'"), R.id.ex_money_cursor, "field 'exMoneyCursor'");
		// remark_tv, guider_tv and number_tv are separate clickable entries, each passing itself
		// to onClick.
		view = finder.findRequiredView(source, R.id.remark_tv, "field 'remarkTv' and method 'onClick'");
		target.remarkTv = finder.castView(view, R.id.remark_tv, "field 'remarkTv'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = finder.findRequiredView(source, R.id.guider_tv, "field 'guiderTv' and method 'onClick'");
		target.guiderTv = finder.castView(view, R.id.guider_tv, "field 'guiderTv'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = finder.findRequiredView(source, R.id.number_tv, "field 'numberTv' and method 'onClick'");
		target.numberTv = finder.castView(view, R.id.number_tv, "field 'numberTv'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		// print_ll is clickable, while print_tv and print_cb inside the same group of fields are
		// bound without listeners.
		view = finder.findRequiredView(source, R.id.print_ll, "field 'printLl' and method 'onClick'");
		target.printLl = finder.castView(view, R.id.print_ll, "field 'printLl'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		target.printTv = finder.castView(finder.findRequiredView(source, R.id.print_tv, "field 'printTv'"), R.id.print_tv, "field 'printTv'");
		target.printCb = finder.castView(finder.findRequiredView(source, R.id.print_cb, "field 'printCb'"), R.id.print_cb, "field 'printCb'");
		// keyboard_fl is stored as a field only.
		target.keyboardFl = finder.castView(finder.findRequiredView(source, R.id.keyboard_fl, "field 'keyboardFl'"), R.id.keyboard_fl, "field 'keyboardFl'");
		// outer_customer_tv is the last clickable entry; like the others, it forwards to the
		// shared onClick.
		view = finder.findRequiredView(source, R.id.outer_customer_tv, "field 'outerCustomerTv' and method 'onClick'");
		target.outerCustomerTv = finder.castView(view, R.id.outer_customer_tv, "field 'outerCustomerTv'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		// reverse_tv is the last field bound. Each field set in bind has a matching null in
		// unbind, in the same order.
		target.reverseTv = finder.castView(finder.findRequiredView(source, R.id.reverse_tv, "field 'reverseTv'"), R.id.reverse_tv, "field 'reverseTv'");
	}

	/**
	 * Clears every field that bind set. The views and their click listeners stay as they were, so
	 * a click after this call still reaches target.onClick while any field read there gives null.
	 */
	@Override public void unbind(T target) {
		target.titleTv = null;
		target.leftIv = null;
		target.couponBtn = null;
		target.couponDiscountLl = null;
		target.amountLl = null;
		target.amountTv = null;
		target.originalAmountTv = null;
		target.amountSymbolTv = null;
		target.discountTv = null;
		target.amountCursor = null;
		target.discountCursor = null;
		target.couponTv = null;
		target.couponDiscountBtnLl = null;
		target.couponLl = null;
		target.couponEmptyLl = null;
		target.discountSwitchBtn = null;
		target.discountSwitchEmptyLl = null;
		target.discountLl = null;
		target.discountDv = null;
		target.cancelIb = null;
		target.realTakeLl = null;
		target.realTakeTv = null;
		target.realTakeStrTv = null;
		target.realTakeSymbolTv = null;
		target.realTakeCursor = null;
		target.payTypeDv = null;
		target.combinePayLl = null;
		// The field name checkIv is used here too, not the id check_cb.
		target.checkIv = null;
		target.secondPayLl = null;
		target.secondStrTv = null;
		target.secondPayTv = null;
		target.secondPaySymbolTv = null;
		target.secondPayCursor = null;
		target.changeLl = null;
		target.changeSymbolTv = null;
		target.changeTv = null;
		target.changeDv = null;
		target.payMethodRv = null;
		target.right_sb = null;
		target.deliveryTypeTv = null;
		target.pointLl = null;
		target.pointExTv = null;
		target.pointDv = null;
		target.exPointTv = null;
		target.exMoneySymbolTv = null;
		target.exMoneyTv = null;
		target.exMoneyCursor = null;
		target.remarkTv = null;
		target.guiderTv = null;
		target.numberTv = null;
		target.printLl = null;
		target.printTv = null;
		target.printCb = null;
		target.keyboardFl = null;
		target.outerCustomerTv = null;
		// Last of the cleared fields, matching reverse_tv, the last one bound.
		target.reverseTv = null;
	}
}
