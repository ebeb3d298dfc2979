/*
 * Gives typed access to the product extra information fragment's views. Each property hands this
 * fragment and an id to SyntheticViews.find and declares no type, so its type comes from the type
 * argument alone; changing that argument changes the type every caller sees. The suffixes match
 * the declared types: _ll LinearLayout, _tv TextView, _et EditText, _iv ImageView, _dv and
 * _divider plain View, _pl PredicateLayout. CheckBox fields end in Cb or start with cb_. Every
 * read repeats the lookup.
 */
package kotlinx.android.synthetic.main.fragment_product_add_ext_msg

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.view.PredicateLayout
import com.andreabaccega.widget.FormEditText
import kotlinx.android.synthetic.main.SyntheticViews

// Views of fragment_product_add_ext_msg, looked up in the fragment's view (null before it exists).

val Fragment.extMsgCb get() = SyntheticViews.find<CheckBox>(this, R.id.extMsgCb)
/**
 * ext_msg_ll is a LinearLayout, like every other _ll field here.
 */
val Fragment.ext_msg_ll get() = SyntheticViews.find<LinearLayout>(this, R.id.ext_msg_ll)
val Fragment.supplier_ll get() = SyntheticViews.find<LinearLayout>(this, R.id.supplier_ll)
val Fragment.supplier_tv get() = SyntheticViews.find<TextView>(this, R.id.supplier_tv)
val Fragment.brand_ll get() = SyntheticViews.find<LinearLayout>(this, R.id.brand_ll)
val Fragment.brand_tv get() = SyntheticViews.find<TextView>(this, R.id.brand_tv)
val Fragment.product_tag_ll get() = SyntheticViews.find<LinearLayout>(this, R.id.product_tag_ll)
val Fragment.add_tag_ll get() = SyntheticViews.find<LinearLayout>(this, R.id.add_tag_ll)
val Fragment.customer_price_et_ll get() = SyntheticViews.find<LinearLayout>(this, R.id.customer_price_et_ll)
/**
 * customer_price_et is the only _et field typed FormEditText; every other _et field is a plain
 * EditText, so only this one gives FormEditText's own members without a cast.
 */
val Fragment.customer_price_et get() = SyntheticViews.find<FormEditText>(this, R.id.customer_price_et)
/**
 * customerDiscountCb uses the camel case Cb suffix, as extMsgCb and labelPrintCb do, while other
 * checkboxes use cb_ or _cb. All of them are CheckBox.
 */
val Fragment.customerDiscountCb get() = SyntheticViews.find<CheckBox>(this, R.id.customerDiscountCb)
val Fragment.customer_discount_tv get() = SyntheticViews.find<TextView>(this, R.id.customer_discount_tv)
val Fragment.description_et get() = SyntheticViews.find<EditText>(this, R.id.description_et)
val Fragment.weigh_ll get() = SyntheticViews.find<LinearLayout>(this, R.id.weigh_ll)
val Fragment.cb_weigh get() = SyntheticViews.find<CheckBox>(this, R.id.cb_weigh)
val Fragment.barcode_scale_and_plu_ll get() = SyntheticViews.find<LinearLayout>(this, R.id.barcode_scale_and_plu_ll)
val Fragment.barcode_scale_cb get() = SyntheticViews.find<CheckBox>(this, R.id.barcode_scale_cb)
/**
 * code_et is a plain EditText; it shares a name with nothing else in this package.
 */
val Fragment.code_et get() = SyntheticViews.find<EditText>(this, R.id.code_et)
val Fragment.countTypeLl get() = SyntheticViews.find<LinearLayout>(this, R.id.countTypeLl)
val Fragment.countTypeTv get() = SyntheticViews.find<TextView>(this, R.id.countTypeTv)
val Fragment.stock_position_ll get() = SyntheticViews.find<LinearLayout>(this, R.id.stock_position_ll)
val Fragment.stock_position_et get() = SyntheticViews.find<EditText>(this, R.id.stock_position_et)
/**
 * stock_position_scan_iv is an ImageView, the only ImageView field apart from
 * production_date_clear_iv.
 */
val Fragment.stock_position_scan_iv get() = SyntheticViews.find<ImageView>(this, R.id.stock_position_scan_iv)
/**
 * stock_position_divider is the one divider named _divider; attribute_1_dv and ext_barcode_dv use
 * _dv. All three are plain View.
 */
val Fragment.stock_position_divider get() = SyntheticViews.find<View>(this, R.id.stock_position_divider)
val Fragment.industry_food_setting_ll get() = SyntheticViews.find<LinearLayout>(this, R.id.industry_food_setting_ll)
val Fragment.kitchen_printer_ll get() = SyntheticViews.find<LinearLayout>(this, R.id.kitchen_printer_ll)
val Fragment.kitchen_printer_tv get() = SyntheticViews.find<TextView>(this, R.id.kitchen_printer_tv)
val Fragment.kitchen_printer_item_ll get() = SyntheticViews.find<LinearLayout>(this, R.id.kitchen_printer_item_ll)
val Fragment.labelPrintCb get() = SyntheticViews.find<CheckBox>(this, R.id.labelPrintCb)
val Fragment.labelPrintTv get() = SyntheticViews.find<TextView>(this, R.id.labelPrintTv)
val Fragment.taste_group_ll get() = SyntheticViews.find<LinearLayout>(this, R.id.taste_group_ll)
val Fragment.taste_group_tv get() = SyntheticViews.find<TextView>(this, R.id.taste_group_tv)
val Fragment.taste_group_item_ll get() = SyntheticViews.find<LinearLayout>(this, R.id.taste_group_item_ll)
val Fragment.product_attribute_for_clothing_ll get() = SyntheticViews.find<LinearLayout>(this, R.id.product_attribute_for_clothing_ll)
val Fragment.material_et get() = SyntheticViews.find<EditText>(this, R.id.material_et)
val Fragment.original_place_et get() = SyntheticViews.find<EditText>(this, R.id.original_place_et)
val Fragment.perform_standard_et get() = SyntheticViews.find<EditText>(this, R.id.perform_standard_et)
val Fragment.stc_et get() = SyntheticViews.find<EditText>(this, R.id.stc_et)
val Fragment.production_ll get() = SyntheticViews.find<LinearLayout>(this, R.id.production_ll)
/**
 * production_date_tv is a TextView, not an EditText, unlike the neighbouring shelf_life_et, so it
 * offers no EditText members.
 */
val Fragment.production_date_tv get() = SyntheticViews.find<TextView>(this, R.id.production_date_tv)
val Fragment.production_date_clear_iv get() = SyntheticViews.find<ImageView>(this, R.id.production_date_clear_iv)
val Fragment.shelf_life_et get() = SyntheticViews.find<EditText>(this, R.id.shelf_life_et)
val Fragment.enable_sn_ll get() = SyntheticViews.find<LinearLayout>(this, R.id.enable_sn_ll)
val Fragment.enable_sn_cb get() = SyntheticViews.find<CheckBox>(this, R.id.enable_sn_cb)
val Fragment.attribute_1_dv get() = SyntheticViews.find<View>(this, R.id.attribute_1_dv)
val Fragment.attribute_1_ll get() = SyntheticViews.find<LinearLayout>(this, R.id.attribute_1_ll)
val Fragment.attribute_1_et get() = SyntheticViews.find<EditText>(this, R.id.attribute_1_et)
val Fragment.ext_barcode_dv get() = SyntheticViews.find<View>(this, R.id.ext_barcode_dv)
val Fragment.ext_barcode_ll get() = SyntheticViews.find<LinearLayout>(this, R.id.ext_barcode_ll)
val Fragment.ext_barcode_tv get() = SyntheticViews.find<TextView>(this, R.id.ext_barcode_tv)
/**
 * ext_barcode_pl has the same PredicateLayout type as tag_pl in item_product_tag.
 */
val Fragment.ext_barcode_pl get() = SyntheticViews.find<PredicateLayout>(this, R.id.ext_barcode_pl)
val Fragment.industry_food_ext_setting_ll get() = SyntheticViews.find<LinearLayout>(this, R.id.industry_food_ext_setting_ll)
/**
 * From cb_fixedProduct to cb_giftProduct, the fields form one run of seven CheckBox fields with
 * the cb_ prefix; cb_weigh above is the eighth cb_ field.
 */
val Fragment.cb_fixedProduct get() = SyntheticViews.find<CheckBox>(this, R.id.cb_fixedProduct)
val Fragment.cb_needWeighing get() = SyntheticViews.find<CheckBox>(this, R.id.cb_needWeighing)
val Fragment.cb_priceNow get() = SyntheticViews.find<CheckBox>(this, R.id.cb_priceNow)
val Fragment.cb_noStock get() = SyntheticViews.find<CheckBox>(this, R.id.cb_noStock)
val Fragment.cb_hideInPos get() = SyntheticViews.find<CheckBox>(this, R.id.cb_hideInPos)
val Fragment.cb_hideInSelfServiceKiosk get() = SyntheticViews.find<CheckBox>(this, R.id.cb_hideInSelfServiceKiosk)
/**
 * cb_giftProduct is the last field. Like the others, it is looked up again on every read, so a
 * local saves repeated searches in a loop.
 */
val Fragment.cb_giftProduct get() = SyntheticViews.find<CheckBox>(this, R.id.cb_giftProduct)
