/*
 * Wires ProductDetailActivity to its inflated layout. bind looks up each view by resource id,
 * casts it to the type of the matching field and stores it on the target. For the tappable views,
 * bind also installs a debounced listener that forwards to the target's single onClick(View);
 * unbind clears the stored fields again. bind must run once the layout is in place, because every
 * lookup is required and a missing id stops binding with an exception. unbind belongs after the
 * views are no longer used, since any field read afterwards is null.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import cn.valririo.www.view.PredicateLayout;
import com.lihang.ShadowLayout;
import me.grantland.widget.AutofitTextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * Binds the screen's views by id and routes its taps (debounced) to the click handler.
 */
public class ProductDetailActivity$$ViewBinder<T extends ProductDetailActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * source is the object the Finder searches for each id. The quoted strings name the field or
     * method only for the message of the exception thrown when a view is absent or of the wrong
     * type.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // This variable is reused for each view that needs both a field and a click listener, so
        // one lookup serves both the cast and the listener.
        View view;
        // findRequiredView throws IllegalStateException when the id is not found, and castView
        // throws one when the view cannot be cast to the field's type. A layout change that drops
        // or retypes any of these views therefore fails here, not later as a null field.
        target.imgRl = finder.castView(finder.findRequiredView(source, R.id.img_rl, "field 'imgRl'"), R.id.img_rl, "field 'imgRl'");
        // castView takes its type from the assignment, so the declared type of vp on the activity
        // decides the cast. A ViewPager2 field only works if the layout's vp really is one.
        target.vp = finder.castView(finder.findRequiredView(source, R.id.vp, "field 'vp'"), R.id.vp, "field 'vp'");
        // Each field name assigned here must exist on ProductDetailActivity with exactly this
        // spelling, including img_indicator_tv, edit_iv and kitchen_print_ll. Renaming one on the
        // activity alone breaks bind and unbind.
        target.img_indicator_tv = finder.castView(finder.findRequiredView(source, R.id.img_indicator_tv, "field 'img_indicator_tv'"), R.id.img_indicator_tv, "field 'img_indicator_tv'");
        target.nameTv = finder.castView(finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'"), R.id.name_tv, "field 'nameTv'");
        target.currentPriceTv = finder.castView(finder.findRequiredView(source, R.id.current_price_tv, "field 'currentPriceTv'"), R.id.current_price_tv, "field 'currentPriceTv'");
        target.sellPriceTimeUnitTv = finder.castView(finder.findRequiredView(source, R.id.sell_price_time_unit_tv, "field 'sellPriceTimeUnitTv'"), R.id.sell_price_time_unit_tv, "field 'sellPriceTimeUnitTv'");
        target.waitWeighTv = finder.castView(finder.findRequiredView(source, R.id.wait_weigh_tv, "field 'waitWeighTv'"), R.id.wait_weigh_tv, "field 'waitWeighTv'");
        target.oldPriceTv = finder.castView(finder.findRequiredView(source, R.id.old_price_tv, "field 'oldPriceTv'"), R.id.old_price_tv, "field 'oldPriceTv'");
        target.weightQtyTv = finder.castView(finder.findRequiredView(source, R.id.weight_qty_tv, "field 'weightQtyTv'"), R.id.weight_qty_tv, "field 'weightQtyTv'");
        target.calculateTv = finder.castView(finder.findRequiredView(source, R.id.calculate_tv, "field 'calculateTv'"), R.id.calculate_tv, "field 'calculateTv'");
        // From here on, a view whose description also names method 'onClick' is both stored and
        // made tappable; guider_ll is the first of these.
        view = finder.findRequiredView(source, R.id.guider_ll, "field 'guiderLl' and method 'onClick'");
        target.guiderLl = finder.castView(view, R.id.guider_ll, "field 'guiderLl'");
        // DebouncingOnClickListener keeps one enabled flag shared by all its instances and
        // re-enables it with a post to the view's queue. Of two taps that arrive before that post
        // runs, on this view or any other wired here, only the first reaches doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Every listener calls the same onClick with the tapped view, which is all the
                // handler receives to tell guider_ll, weigh_status_ll and the others apart.
                target.onClick(p0);
            }
        });
        // weigh_status_ll is tappable, while weigh_status_tv, bound next, is a plain field.
        view = finder.findRequiredView(source, R.id.weigh_status_ll, "field 'weighStatusLl' and method 'onClick'");
        target.weighStatusLl = finder.castView(view, R.id.weigh_status_ll, "field 'weighStatusLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.weighStatusTv = finder.castView(finder.findRequiredView(source, R.id.weigh_status_tv, "field 'weighStatusTv'"), R.id.weigh_status_tv, "field 'weighStatusTv'");
        // root_ll shares the one handler too, so a tap on its own area reaches onClick with
        // root_ll as the view.
        view = finder.findRequiredView(source, R.id.root_ll, "field 'rootLl' and method 'onClick'");
        target.rootLl = finder.castView(view, R.id.root_ll, "field 'rootLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // stock_ll, qty_ll and not_wholesale_ll are stored as fields only, with no listener.
        target.stockLl = finder.castView(finder.findRequiredView(source, R.id.stock_ll, "field 'stockLl'"), R.id.stock_ll, "field 'stockLl'");
        target.qtyLl = finder.castView(finder.findRequiredView(source, R.id.qty_ll, "field 'qtyLl'"), R.id.qty_ll, "field 'qtyLl'");
        target.notWholesaleLl = finder.castView(finder.findRequiredView(source, R.id.not_wholesale_ll, "field 'notWholesaleLl'"), R.id.not_wholesale_ll, "field 'notWholesaleLl'");
        // qty_et takes text but also gets a click listener, so a tap on it reaches onClick.
        // batch_qty_et further down gets no listener.
        view = finder.findRequiredView(source, R.id.qty_et, "field 'qtyEt' and method 'onClick'");
        target.qtyEt = finder.castView(view, R.id.qty_et, "field 'qtyEt'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.stockTv = finder.castView(finder.findRequiredView(source, R.id.stock_tv, "field 'stockTv'"), R.id.stock_tv, "field 'stockTv'");
        // kitchen_print_cb gets no listener here, so its checked state is only available by
        // reading the field.
        target.kitchen_print_ll = finder.castView(finder.findRequiredView(source, R.id.kitchen_print_ll, "field 'kitchen_print_ll'"), R.id.kitchen_print_ll, "field 'kitchen_print_ll'");
        target.kitchen_print_cb = finder.castView(finder.findRequiredView(source, R.id.kitchen_print_cb, "field 'kitchen_print_cb'"), R.id.kitchen_print_cb, "field 'kitchen_print_cb'");
        // gift_ll is tappable, while gift_count_tv and gift_hint_tv are stored without listeners.
        view = finder.findRequiredView(source, R.id.gift_ll, "field 'giftLl' and method 'onClick'");
        target.giftLl = finder.castView(view, R.id.gift_ll, "field 'giftLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.giftCountTv = finder.castView(finder.findRequiredView(source, R.id.gift_count_tv, "field 'giftCountTv'"), R.id.gift_count_tv, "field 'giftCountTv'");
        target.giftHintTv = finder.castView(finder.findRequiredView(source, R.id.gift_hint_tv, "field 'giftHintTv'"), R.id.gift_hint_tv, "field 'giftHintTv'");
        // Several wholesale views here mirror retail ones: wholesale_old_price_tv and
        // wholesale_current_price_tv beside old_price_tv and current_price_tv, and
        // wholesale_qty_et beside qty_et.
        target.wholesaleLl = finder.castView(finder.findRequiredView(source, R.id.wholesale_ll, "field 'wholesaleLl'"), R.id.wholesale_ll, "field 'wholesaleLl'");
        target.wholesaleOldPriceTv = finder.castView(finder.findRequiredView(source, R.id.wholesale_old_price_tv, "field 'wholesaleOldPriceTv'"), R.id.wholesale_old_price_tv, "field 'wholesaleOldPriceTv'");
        target.wholesaleCurrentPriceTv = finder.castView(finder.findRequiredView(source, R.id.wholesale_current_price_tv, "field 'wholesaleCurrentPriceTv'"), R.id.wholesale_current_price_tv, "field 'wholesaleCurrentPriceTv'");
        target.guiderTitleTv = finder.castView(finder.findRequiredView(source, R.id.guider_title_tv, "field 'guiderTitleTv'"), R.id.guider_title_tv, "field 'guiderTitleTv'");
        // Like qty_et, wholesale_qty_et sends its taps to onClick.
        view = finder.findRequiredView(source, R.id.wholesale_qty_et, "field 'wholesaleQtyEt' and method 'onClick'");
        target.wholesaleQtyEt = finder.castView(view, R.id.wholesale_qty_et, "field 'wholesaleQtyEt'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // shopping_card_product_ll is tappable; the count beside it, shopping_card_cnt_tv, is a
        // plain field.
        view = finder.findRequiredView(source, R.id.shopping_card_product_ll, "field 'shoppingCardProductLl' and method 'onClick'");
        target.shoppingCardProductLl = finder.castView(view, R.id.shopping_card_product_ll, "field 'shoppingCardProductLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.shoppingCardCntTv = finder.castView(finder.findRequiredView(source, R.id.shopping_card_cnt_tv, "field 'shoppingCardCntTv'"), R.id.shopping_card_cnt_tv, "field 'shoppingCardCntTv'");
        view = finder.findRequiredView(source, R.id.edit_iv, "field 'edit_iv' and method 'onClick'");
        target.edit_iv = finder.castView(view, R.id.edit_iv, "field 'edit_iv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // remark_ll takes the tap, and remark_tv is stored separately without a listener.
        view = finder.findRequiredView(source, R.id.remark_ll, "field 'remarkLl' and method 'onClick'");
        target.remarkLl = finder.castView(view, R.id.remark_ll, "field 'remarkLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.remarkTv = finder.castView(finder.findRequiredView(source, R.id.remark_tv, "field 'remarkTv'"), R.id.remark_tv, "field 'remarkTv'");
        // product_discount_ll and discount_ll are separate tap targets with separate ids that
        // share the same handler.
        view = finder.findRequiredView(source, R.id.product_discount_ll, "field 'productDiscountLl' and method 'onClick'");
        target.productDiscountLl = finder.castView(view, R.id.product_discount_ll, "field 'productDiscountLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // discount_tv, bound after this, gets no listener; only discount_ll reacts to taps.
        view = finder.findRequiredView(source, R.id.discount_ll, "field 'discountLl' and method 'onClick'");
        target.discountLl = finder.castView(view, R.id.discount_ll, "field 'discountLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.discountTv = finder.castView(finder.findRequiredView(source, R.id.discount_tv, "field 'discountTv'"), R.id.discount_tv, "field 'discountTv'");
        // wholesale_gift_tv is wired for clicks even though it is stored as its own field, like
        // the layouts above.
        view = finder.findRequiredView(source, R.id.wholesale_gift_tv, "field 'wholesaleGiftTv' and method 'onClick'");
        target.wholesaleGiftTv = finder.castView(view, R.id.wholesale_gift_tv, "field 'wholesaleGiftTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // selected_guider_ll has no listener; the only guider view that takes taps is guider_ll
        // above.
        target.selectedGuiderLl = finder.castView(finder.findRequiredView(source, R.id.selected_guider_ll, "field 'selectedGuiderLl'"), R.id.selected_guider_ll, "field 'selectedGuiderLl'");
        target.tagRcv = finder.castView(finder.findRequiredView(source, R.id.tag_rcv, "field 'tagRcv'"), R.id.tag_rcv, "field 'tagRcv'");
        target.totalAmountTv = finder.castView(finder.findRequiredView(source, R.id.total_amount_tv, "field 'totalAmountTv'"), R.id.total_amount_tv, "field 'totalAmountTv'");
        // wholesale_add_iv with wholesale_subtract_iv, add_iv with subtract_iv, and batch_add_iv
        // with batch_subtract_iv form three plus/minus pairs. Each of the six is its own view with
        // its own listener, and all call the same onClick.
        view = finder.findRequiredView(source, R.id.wholesale_add_iv, "field 'wholesaleAddIv' and method 'onClick'");
        target.wholesaleAddIv = finder.castView(view, R.id.wholesale_add_iv, "field 'wholesaleAddIv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.wholesale_subtract_iv, "field 'wholesaleSubtractIv' and method 'onClick'");
        target.wholesaleSubtractIv = finder.castView(view, R.id.wholesale_subtract_iv, "field 'wholesaleSubtractIv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.add_iv, "field 'addIv' and method 'onClick'");
        target.addIv = finder.castView(view, R.id.add_iv, "field 'addIv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.subtract_iv, "field 'subtractIv' and method 'onClick'");
        target.subtractIv = finder.castView(view, R.id.subtract_iv, "field 'subtractIv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // choose_btn is wired like the other tappables. Because the debounce flag is shared, a tap
        // on add_iv followed at once by one on choose_btn can lose the second tap.
        view = finder.findRequiredView(source, R.id.choose_btn, "field 'chooseBtn' and method 'onClick'");
        target.chooseBtn = finder.castView(view, R.id.choose_btn, "field 'chooseBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // close_iv is only stored; the close tap is wired on close_ll at the end of bind.
        target.closeIv = finder.castView(finder.findRequiredView(source, R.id.close_iv, "field 'closeIv'"), R.id.close_iv, "field 'closeIv'");
        target.colorSizeLl = finder.castView(finder.findRequiredView(source, R.id.color_size_ll, "field 'colorSizeLl'"), R.id.color_size_ll, "field 'colorSizeLl'");
        target.colorPl = finder.castView(finder.findRequiredView(source, R.id.color_pl, "field 'colorPl'"), R.id.color_pl, "field 'colorPl'");
        // The field selectedAttrTv is bound to the id color_size_selected_tv. The two names
        // differ, so when tracing this view, search by either one.
        target.selectedAttrTv = finder.castView(finder.findRequiredView(source, R.id.color_size_selected_tv, "field 'selectedAttrTv'"), R.id.color_size_selected_tv, "field 'selectedAttrTv'");
        target.sizeTitleLl = finder.castView(finder.findRequiredView(source, R.id.size_title_ll, "field 'sizeTitleLl'"), R.id.size_title_ll, "field 'sizeTitleLl'");
        target.sizeTitleDv = finder.castView(finder.findRequiredView(source, R.id.size_title_dv, "field 'sizeTitleDv'"), R.id.size_title_dv, "field 'sizeTitleDv'");
        target.sizeTitlePriceTv = finder.castView(finder.findRequiredView(source, R.id.size_title_price_tv, "field 'sizeTitlePriceTv'"), R.id.size_title_price_tv, "field 'sizeTitlePriceTv'");
        // batch_qty_ll is a plain field. The batch plus/minus buttons after it carry listeners,
        // and batch_qty_et, bound after them, does not.
        target.batchQtyLl = finder.castView(finder.findRequiredView(source, R.id.batch_qty_ll, "field 'batchQtyLl'"), R.id.batch_qty_ll, "field 'batchQtyLl'");
        view = finder.findRequiredView(source, R.id.batch_add_iv, "field 'batchAddIv' and method 'onClick'");
        target.batchAddIv = finder.castView(view, R.id.batch_add_iv, "field 'batchAddIv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.batch_subtract_iv, "field 'batchSubtractIv' and method 'onClick'");
        target.batchSubtractIv = finder.castView(view, R.id.batch_subtract_iv, "field 'batchSubtractIv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.batchQtyEt = finder.castView(finder.findRequiredView(source, R.id.batch_qty_et, "field 'batchQtyEt'"), R.id.batch_qty_et, "field 'batchQtyEt'");
        target.sizePl = finder.castView(finder.findRequiredView(source, R.id.size_pl, "field 'sizePl'"), R.id.size_pl, "field 'sizePl'");
        target.multiSizeLl = finder.castView(finder.findRequiredView(source, R.id.multi_size_ll, "field 'multiSizeLl'"), R.id.multi_size_ll, "field 'multiSizeLl'");
        // batch_tv is stored and made tappable, like the layouts that carry listeners.
        view = finder.findRequiredView(source, R.id.batch_tv, "field 'batchTv' and method 'onClick'");
        target.batchTv = finder.castView(view, R.id.batch_tv, "field 'batchTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // close_ll is looked up for its listener only and never stored on the target, so unbind
        // has nothing to clear for it.
        view = finder.findRequiredView(source, R.id.close_ll, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Nulls each field set in bind so the activity no longer refers to the views. The click
     * listeners stay on the views themselves.
     */
    @Override
    public void unbind(T target) {
        // The order mirrors bind. A field added to bind needs a matching line here, or it keeps
        // its view after unbind.
        target.imgRl = null;
        target.vp = null;
        target.img_indicator_tv = null;
        target.nameTv = null;
        target.currentPriceTv = null;
        target.sellPriceTimeUnitTv = null;
        target.waitWeighTv = null;
        target.oldPriceTv = null;
        target.weightQtyTv = null;
        target.calculateTv = null;
        target.guiderLl = null;
        target.weighStatusLl = null;
        target.weighStatusTv = null;
        target.rootLl = null;
        target.stockLl = null;
        target.qtyLl = null;
        target.notWholesaleLl = null;
        target.qtyEt = null;
        target.stockTv = null;
        target.kitchen_print_ll = null;
        target.kitchen_print_cb = null;
        target.giftLl = null;
        target.giftCountTv = null;
        target.giftHintTv = null;
        target.wholesaleLl = null;
        target.wholesaleOldPriceTv = null;
        target.wholesaleCurrentPriceTv = null;
        target.guiderTitleTv = null;
        target.wholesaleQtyEt = null;
        target.shoppingCardProductLl = null;
        target.shoppingCardCntTv = null;
        target.edit_iv = null;
        target.remarkLl = null;
        target.remarkTv = null;
        target.productDiscountLl = null;
        target.discountLl = null;
        target.discountTv = null;
        target.wholesaleGiftTv = null;
        target.selectedGuiderLl = null;
        target.tagRcv = null;
        target.totalAmountTv = null;
        target.wholesaleAddIv = null;
        target.wholesaleSubtractIv = null;
        target.addIv = null;
        target.subtractIv = null;
        target.chooseBtn = null;
        // closeIv is cleared like every other field, even though it never received a listener.
        target.closeIv = null;
        target.colorSizeLl = null;
        target.colorPl = null;
        target.selectedAttrTv = null;
        target.sizeTitleLl = null;
        target.sizeTitleDv = null;
        target.sizeTitlePriceTv = null;
        target.batchQtyLl = null;
        target.batchAddIv = null;
        target.batchSubtractIv = null;
        target.batchQtyEt = null;
        target.sizePl = null;
        target.multiSizeLl = null;
        target.batchTv = null;
    }
}
