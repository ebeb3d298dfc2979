package app.ids;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * Table of int constants kept as compile-time constants. Code that reads them gets the value
 * copied in when it is compiled, so changing a value here needs every user rebuilt.
 */
public final class ViewIds {

	/**
	 * Kept apart from the groups below. The spacing separates entries but has no effect on the
	 * values.
	 */
	public static final int wrap_content = 0x7f0a10dc;

	/**
	 * Entries within a group are not sorted by value. For example, text2 is declared before text
	 * even though its value is larger, and declaration order has no effect.
	 */
	public static final int cancel_action = 0x7f0a01cc;
	public static final int title = 0x7f0a0f62;
	public static final int bottom = 0x7f0a017d;
	public static final int top = 0x7f0a0f7e;
	public static final int topPanel = 0x7f0a0f7f;
	public static final int end = 0x7f0a04e8;

	/**
	 * Entries are looked up by name, so renaming one breaks every reference to it. Removing one
	 * breaks them the same way.
	 */
	public static final int alertTitle = 0x7f0a00a1;
	public static final int title_template = 0x7f0a0f75;
	public static final int action_bar_activity_content = 0x7f0a004a;

	/**
	 * Values are given in hex. Keeping that form makes them easier to compare with ids listed
	 * elsewhere.
	 */
	public static final int search_edit_frame = 0x7f0a0ccd;
	public static final int submit_area = 0x7f0a0e7c;
	public static final int search_close_btn = 0x7f0a0cc9;
	public static final int action0 = 0x7f0a0048;

	/**
	 * Grouped by name prefix only. Moving a line between groups changes nothing at run time.
	 */
	public static final int action_bar = 0x7f0a0049;
	public static final int action_bar_container = 0x7f0a004b;
	public static final int action_bar_root = 0x7f0a004c;
	public static final int action_bar_spinner = 0x7f0a004d;
	public static final int action_bar_subtitle = 0x7f0a004e;
	public static final int action_bar_title = 0x7f0a004f;
	public static final int action_context_bar = 0x7f0a0052;
	public static final int action_divider = 0x7f0a0053;
	public static final int action_menu_divider = 0x7f0a0056;
	public static final int action_menu_presenter = 0x7f0a0057;
	public static final int action_mode_bar = 0x7f0a0058;
	public static final int action_mode_bar_stub = 0x7f0a0059;
	public static final int action_mode_close_button = 0x7f0a005a;
	public static final int activity_chooser_view_content = 0x7f0a005f;

	public static final int add = 0x7f0a0063;
	public static final int always = 0x7f0a00d0;
	public static final int beginning = 0x7f0a015b;
	public static final int buttonPanel = 0x7f0a01a1;
	public static final int chronometer = 0x7f0a0286;
	public static final int checkbox = 0x7f0a0266;
	public static final int collapseActionView = 0x7f0a02c1;
	public static final int contentPanel = 0x7f0a0313;
	public static final int custom = 0x7f0a039b;
	public static final int customPanel = 0x7f0a039c;
	public static final int decor_content_parent = 0x7f0a03fb;
	public static final int default_activity_button = 0x7f0a03fc;
	public static final int disableHome = 0x7f0a045f;
	public static final int edit_query = 0x7f0a04d2;
	public static final int end_padder = 0x7f0a04f7;
	public static final int expand_activities_button = 0x7f0a0527;
	public static final int expanded_menu = 0x7f0a052c;
	public static final int home = 0x7f0a06b2;
	public static final int homeAsUp = 0x7f0a06b3;
	public static final int icon = 0x7f0a06ed;
	public static final int ifRoom = 0x7f0a06f2;
	public static final int image = 0x7f0a06f4;
	public static final int info = 0x7f0a071a;
	public static final int line1 = 0x7f0a07d0;
	public static final int line3 = 0x7f0a07d2;
	public static final int listMode = 0x7f0a07db;
	public static final int list_item = 0x7f0a07dc;
	public static final int media_actions = 0x7f0a0851;
	public static final int middle = 0x7f0a0871;
	public static final int multiply = 0x7f0a08b7;
	public static final int never = 0x7f0a08f0;
	public static final int none = 0x7f0a090d;
	public static final int normal = 0x7f0a090e;
	public static final int parentPanel = 0x7f0a09e9;
	public static final int progress_circular = 0x7f0a0af7;
	public static final int progress_horizontal = 0x7f0a0af9;
	public static final int radio = 0x7f0a0b5c;
	public static final int screen = 0x7f0a0cb9;
	public static final int scrollIndicatorDown = 0x7f0a0cbd;
	public static final int scrollIndicatorUp = 0x7f0a0cbe;
	public static final int scrollView = 0x7f0a0cbf;
	public static final int search_badge = 0x7f0a0cc2;
	public static final int search_bar = 0x7f0a0cc3;
	public static final int search_button = 0x7f0a0cc8;
	public static final int search_go_btn = 0x7f0a0ccf;
	public static final int search_mag_icon = 0x7f0a0cd3;
	public static final int search_plate = 0x7f0a0cd5;
	public static final int search_src_text = 0x7f0a0cd7;
	public static final int search_voice_btn = 0x7f0a0cda;
	public static final int select_dialog_listview = 0x7f0a0cf4;
	public static final int shortcut = 0x7f0a0d73;
	public static final int showCustom = 0x7f0a0d74;
	public static final int showHome = 0x7f0a0d75;
	public static final int showTitle = 0x7f0a0d76;
	public static final int spacer = 0x7f0a0dcb;
	public static final int split_action_bar = 0x7f0a0dd2;
	public static final int src_atop = 0x7f0a0ddb;
	public static final int src_in = 0x7f0a0ddc;
	public static final int src_over = 0x7f0a0ddd;
	public static final int status_bar_latest_event_content = 0x7f0a0e0c;
	public static final int submenuarrow = 0x7f0a0e7b;
	public static final int text2 = 0x7f0a0f2a;
	public static final int text = 0x7f0a0f29;
	public static final int textSpacerNoButtons = 0x7f0a0f2f;
	public static final int time = 0x7f0a0f55;
	public static final int tabMode = 0x7f0a0eb5;
	public static final int up = 0x7f0a102c;
	public static final int useLogo = 0x7f0a1044;
	public static final int withText = 0x7f0a10d8;

	/**
	 * The three entries here are numbered one after another (0x037f, 0x0380, 0x0381). This matches
	 * the left, right and title order of their names.
	 */
	public static final int ctv_bgatitlebar_left = 0x7f0a037f;
	public static final int ctv_bgatitlebar_right = 0x7f0a0380;
	public static final int ctv_bgatitlebar_title = 0x7f0a0381;

	/**
	 * Ids the code names that the table above lacks; they take the generated values.
	 */
	public static final int position_tv = R.id.position_tv;
	public static final int pay_method_tv = R.id.pay_method_tv;
	public static final int pay_amount_tv = R.id.pay_amount_tv;
	public static final int progressBar = R.id.progressBar;
	public static final int checked_ls = R.id.checked_ls;
	public static final int ctg_ls = R.id.ctg_ls;
	public static final int product_ls = R.id.product_ls;
	public static final int product_ls_header_tv = R.id.product_ls_header_tv;
	public static final int left_iv = R.id.left_iv;
	public static final int title_tv = R.id.title_tv;
	public static final int menu_gv = R.id.menu_gv;
	public static final int title_bar = R.id.title_bar;

	public static final int all_check_gl = R.id.all_check_gl;
	public static final int all_check_tv = R.id.all_check_tv;
	public static final int all_store_cv = R.id.all_store_cv;
	public static final int back_iv = R.id.back_iv;
	public static final int brand_cv = R.id.brand_cv;
	public static final int collect_cv = R.id.collect_cv;
	public static final int collect_gl = R.id.collect_gl;
	public static final int continue_btn = R.id.continue_btn;
	public static final int continue_cd = R.id.continue_cd;
	public static final int continue_tv = R.id.continue_tv;
	public static final int ctg_cv = R.id.ctg_cv;
	public static final int group_cv = R.id.group_cv;
	public static final int help_iv = R.id.help_iv;
	public static final int important_gl = R.id.important_gl;
	public static final int important_tv = R.id.important_tv;
	public static final int init_cd = R.id.init_cd;
	public static final int logo_iv = R.id.logo_iv;
	public static final int net_error_ll = R.id.net_error_ll;
	public static final int net_setting_btn = R.id.net_setting_btn;
	public static final int new_check_ll = R.id.new_check_ll;
	public static final int retry_btn = R.id.retry_btn;
	public static final int rfid_cv = R.id.rfid_cv;
	public static final int self_select_cv = R.id.self_select_cv;
	public static final int setting_iv = R.id.setting_iv;
	public static final int stall_cv = R.id.stall_cv;
	public static final int state_tv = R.id.state_tv;
	public static final int store_area_cv = R.id.store_area_cv;
	public static final int store_area_gl = R.id.store_area_gl;
	public static final int store_area_tv = R.id.store_area_tv;
	public static final int template_cv = R.id.template_cv;

	public static final int cashier_logout_btn = R.id.cashier_logout_btn;
	public static final int data_upload_btn = R.id.data_upload_btn;
	public static final int account_logout_btn = R.id.account_logout_btn;
	public static final int printer_ll = R.id.printer_ll;
	public static final int about_ll = R.id.about_ll;
	public static final int cashier_name_tv = R.id.cashier_name_tv;
	public static final int cashier_num_tv = R.id.cashier_num_tv;
	public static final int account_name_tv = R.id.account_name_tv;
	public static final int account_num_tv = R.id.account_num_tv;
	public static final int auto_adjust_cb = R.id.auto_adjust_cb;
	public static final int rfid_ll = R.id.rfid_ll;
	public static final int rfid_ll_2 = R.id.rfid_ll_2;
	public static final int epc_position_et = R.id.epc_position_et;
	public static final int barcode_length_et = R.id.barcode_length_et;
	public static final int take_picture_tv = R.id.take_picture_tv;
	public static final int select_picture_tv = R.id.select_picture_tv;
	public static final int cancel_tv = R.id.cancel_tv;
	public static final int item_ls = R.id.item_ls;
	public static final int name_tv = R.id.name_tv;
	public static final int qty_tv = R.id.qty_tv;
	public static final int area_position_tv = R.id.area_position_tv;
	public static final int start_tv = R.id.start_tv;
	// the takeout package popup (PopDeliverPackageFragment)
	public static final int qty_et = R.id.qty_et;
	public static final int scb = R.id.scb;
	public static final int weight_ll = R.id.weight_ll;
	public static final int weight_et = R.id.weight_et;
	public static final int ext_package_ll = R.id.ext_package_ll;
	public static final int root_ll = R.id.root_ll;
	public static final int qty_ll = R.id.qty_ll;
	public static final int close_ib = R.id.close_ib;
	public static final int card_block_ll = R.id.card_block_ll;
	public static final int card_block_tv = R.id.card_block_tv;
	public static final int card_data_type_ll = R.id.card_data_type_ll;
	public static final int card_data_type_tv = R.id.card_data_type_tv;
	public static final int card_number_end_et = R.id.card_number_end_et;
	public static final int card_number_start_et = R.id.card_number_start_et;
	public static final int card_read_type_ll = R.id.card_read_type_ll;
	public static final int card_read_type_tv = R.id.card_read_type_tv;
	public static final int card_sector_ll = R.id.card_sector_ll;
	public static final int card_sector_tv = R.id.card_sector_tv;
	public static final int device_ip_tv = R.id.device_ip_tv;
	public static final int line = R.id.line;
	public static final int password_et = R.id.password_et;
	public static final int password_ll = R.id.password_ll;

	public static final int gift_qty_tv = R.id.gift_qty_tv;
	public static final int gift_qty_hint_tv = R.id.gift_qty_hint_tv;
	public static final int order_qty_tv = R.id.order_qty_tv;
	public static final int gift_subtract_iv = R.id.gift_subtract_iv;
	public static final int gift_add_iv = R.id.gift_add_iv;
	public static final int attr_list = R.id.attr_list;
	public static final int back_ll = R.id.back_ll;
	public static final int balance_tv = R.id.balance_tv;
	public static final int buy_gift_bag_ll = R.id.buy_gift_bag_ll;
	public static final int buy_pass_product_ll = R.id.buy_pass_product_ll;
	public static final int buy_shopping_card_ll = R.id.buy_shopping_card_ll;
	public static final int card_num_tv = R.id.card_num_tv;
	public static final int choose_btn = R.id.choose_btn;
	public static final int coupon_ll = R.id.coupon_ll;
	public static final int coupon_tv = R.id.coupon_tv;
	public static final int customer_iv = R.id.customer_iv;
	public static final int customer_name_tv = R.id.customer_name_tv;
	public static final int customer_tel_tv = R.id.customer_tel_tv;
	public static final int deposit_product_dv = R.id.deposit_product_dv;
	public static final int deposit_product_ll = R.id.deposit_product_ll;
	public static final int detail_list = R.id.detail_list;
	public static final int edit_tv = R.id.edit_tv;
	public static final int empty_tag_ll = R.id.empty_tag_ll;
	public static final int footer_v = R.id.footer_v;
	public static final int history_order_ll = R.id.history_order_ll;
	public static final int pass_product_ll = R.id.pass_product_ll;
	public static final int pass_product_tv = R.id.pass_product_tv;
	public static final int point_ll = R.id.point_ll;
	public static final int point_tv = R.id.point_tv;
	public static final int recharge_ll = R.id.recharge_ll;
	public static final int recharge_tv = R.id.recharge_tv;
	public static final int right_iv = R.id.right_iv;
	public static final int right_tv = R.id.right_tv;
	public static final int shopping_card_ll = R.id.shopping_card_ll;
	public static final int shopping_card_tv = R.id.shopping_card_tv;
	public static final int tag_dv_1 = R.id.tag_dv_1;
	public static final int tag_dv_2 = R.id.tag_dv_2;
	public static final int tag_pl = R.id.tag_pl;
	public static final int tag_rl = R.id.tag_rl;
	public static final int value_tv = R.id.value_tv;
	public static final int barcode_tv = R.id.barcode_tv;
	public static final int attr_tv = R.id.attr_tv;
	public static final int supplier_tv = R.id.supplier_tv;
	public static final int price_tv = R.id.price_tv;
	public static final int cnt_tv = R.id.cnt_tv;
	public static final int unit_tv = R.id.unit_tv;
	public static final int ll_search = R.id.ll_search;
	public static final int commit_btn = R.id.commit_btn;
	public static final int empty_view = R.id.empty_view;
	public static final int subtotal_tv = R.id.subtotal_tv;
	// checkout (CheckoutNewActivity)
	public static final int bottom_finish_ll = R.id.bottom_finish_ll;
	public static final int bottom_ll = R.id.bottom_ll;
	public static final int change_tv = R.id.change_tv;
	public static final int combine_pay_ll = R.id.combine_pay_ll;
	public static final int combine_pay_tv = R.id.combine_pay_tv;
	public static final int content_ll = R.id.content_ll;
	public static final int coupon_btn = R.id.coupon_btn;
	public static final int customer_ll = R.id.customer_ll;
	public static final int discount_btn = R.id.discount_btn;
	public static final int dots_indicator = R.id.dots_indicator;
	public static final int finish_and_continue_appointment_btn = R.id.finish_and_continue_appointment_btn;
	public static final int finish_btn = R.id.finish_btn;
	public static final int finish_btn2 = R.id.finish_btn2;
	public static final int guider_ll = R.id.guider_ll;
	public static final int label_ll = R.id.label_ll;
	public static final int pay_data_sls = R.id.pay_data_sls;
	public static final int pre_ticket_print_ll = R.id.pre_ticket_print_ll;
	public static final int prepay_amount_tv = R.id.prepay_amount_tv;
	public static final int print_btn = R.id.print_btn;
	public static final int real_take_str_tv = R.id.real_take_str_tv;
	public static final int real_take_tv = R.id.real_take_tv;
	public static final int remark_ll = R.id.remark_ll;
	public static final int remark_stick_rl = R.id.remark_stick_rl;
	public static final int remark_tv = R.id.remark_tv;
	public static final int result_ll_dv = R.id.result_ll_dv;
	public static final int result_tv = R.id.result_tv;
	public static final int root_rl = R.id.root_rl;
	public static final int single_pay_ll = R.id.single_pay_ll;
	public static final int single_pay_tv = R.id.single_pay_tv;
	public static final int summary_board_ll = R.id.summary_board_ll;
	public static final int sv = R.id.sv;
	public static final int svp = R.id.svp;
	public static final int hint_title_tv = R.id.hint_title_tv;
	public static final int hint_detail_tv = R.id.hint_detail_tv;
	public static final int start_btn = R.id.start_btn;
	public static final int desc_tv = R.id.desc_tv;
	public static final int img = R.id.img;
	public static final int product_name_tv = R.id.product_name_tv;
	public static final int input_tv = R.id.input_tv;
	public static final int trace_scan_btn = R.id.trace_scan_btn;
	public static final int all_qty_tv = R.id.all_qty_tv;
	public static final int check_iv = R.id.check_iv;
	public static final int start_date_tv = R.id.start_date_tv;
	public static final int list_view = R.id.list_view;
	public static final int datetime_ll = R.id.datetime_ll;
	public static final int download_btn = R.id.download_btn;
	public static final int my_store_rl = R.id.my_store_rl;
	public static final int ext_ll = R.id.ext_ll;
	public static final int top_ext_fl = R.id.top_ext_fl;
	public static final int info_tv = R.id.info_tv;
	public static final int question_mark_iv = R.id.question_mark_iv;
	public static final int status_tv = R.id.status_tv;
	public static final int retail_version_ll = R.id.retail_version_ll;
	public static final int food_version_ll = R.id.food_version_ll;
	public static final int baby_version_ll = R.id.baby_version_ll;
	public static final int cloth_version_ll = R.id.cloth_version_ll;
	public static final int bake_version_ll = R.id.bake_version_ll;
	public static final int fresh_version_ll = R.id.fresh_version_ll;
	public static final int hair_version_ll = R.id.hair_version_ll;
	public static final int pet_version_ll = R.id.pet_version_ll;
	public static final int industry_ll1 = R.id.industry_ll1;
	public static final int industry_ll2 = R.id.industry_ll2;
	public static final int industry_ll3 = R.id.industry_ll3;
	public static final int remark_et = R.id.remark_et;
	public static final int ok_tv = R.id.ok_tv;
	public static final int amount_et = R.id.amount_et;
	public static final int share_ll = R.id.share_ll;
	public static final int cancel_ll = R.id.cancel_ll;
	public static final int start_year_np = R.id.start_year_np;
	public static final int end_year_np = R.id.end_year_np;
	public static final int start_month_np = R.id.start_month_np;
	public static final int end_month_np = R.id.end_month_np;
	public static final int start_day_np = R.id.start_day_np;
	public static final int end_day_np = R.id.end_day_np;
	public static final int start_hour_np = R.id.start_hour_np;
	public static final int end_hour_np = R.id.end_hour_np;
	public static final int ok_btn = R.id.ok_btn;
	public static final int chose_info_tv = R.id.chose_info_tv;
	public static final int day_np = R.id.day_np;
	public static final int end_date_fl = R.id.end_date_fl;
	public static final int end_date_tv = R.id.end_date_tv;
	public static final int end_ll = R.id.end_ll;
	public static final int end_minute_np = R.id.end_minute_np;
	public static final int month_np = R.id.month_np;
	public static final int start_date_fl = R.id.start_date_fl;
	public static final int start_ll = R.id.start_ll;
	public static final int start_minute_np = R.id.start_minute_np;
	public static final int type_created_datetime_tv = R.id.type_created_datetime_tv;
	public static final int type_take_datetime_tv = R.id.type_take_datetime_tv;
	public static final int year_np = R.id.year_np;
	public static final int attrs_pl = R.id.attrs_pl;
	public static final int picture_mdf_ll = R.id.picture_mdf_ll;
	public static final int info_2_tv = R.id.info_2_tv;
	public static final int clear_iv = R.id.clear_iv;
	public static final int create_btn = R.id.create_btn;
	public static final int ctg_name_tv = R.id.ctg_name_tv;
	public static final int has_checked_tv = R.id.has_checked_tv;
	public static final int keyword_et = R.id.keyword_et;
	public static final int lv = R.id.lv;
	public static final int mdf_tv = R.id.mdf_tv;
	public static final int name_ll = R.id.name_ll;
	public static final int project_name_title_tv = R.id.project_name_title_tv;
	public static final int project_name_tv = R.id.project_name_tv;
	public static final int search_iv = R.id.search_iv;
	public static final int search_ll = R.id.search_ll;
	public static final int progress_slv = R.id.progress_slv;
	public static final int check_next_btn = R.id.check_next_btn;
	public static final int counts = R.id.counts;
	public static final int create_time_tv = R.id.create_time_tv;
	public static final int creator_tv = R.id.creator_tv;
	public static final int direct_commit_btn = R.id.direct_commit_btn;
	public static final int direct_commit_dv = R.id.direct_commit_dv;
	public static final int direct_commit_hint_tv = R.id.direct_commit_hint_tv;
	public static final int direct_exit_tv = R.id.direct_exit_tv;
	public static final int progress_arrow_iv = R.id.progress_arrow_iv;
	public static final int progress_dv = R.id.progress_dv;
	public static final int progress_ll = R.id.progress_ll;
	public static final int progress_tv = R.id.progress_tv;
	public static final int range_dv = R.id.range_dv;
	public static final int range_ll = R.id.range_ll;
	public static final int range_tv = R.id.range_tv;
	public static final int save_exit_tv = R.id.save_exit_tv;
	public static final int zero_commit_btn = R.id.zero_commit_btn;
	public static final int zero_commit_hint_tv = R.id.zero_commit_hint_tv;
	public static final int zero_commit_ll = R.id.zero_commit_ll;
	public static final int pay_method_rv = R.id.pay_method_rv;
	public static final int fun_btn_ll = R.id.fun_btn_ll;
	public static final int fun_btn_1 = R.id.fun_btn_1;
	public static final int fun_btn_2 = R.id.fun_btn_2;
	public static final int loading_rl = R.id.loading_rl;
	public static final int status_iv = R.id.status_iv;
	public static final int del_btn = R.id.del_btn;
	public static final int quick_input_pl = R.id.quick_input_pl;
	public static final int expiry_date_tv = R.id.expiry_date_tv;
	public static final int card_nunber = R.id.card_nunber;
	public static final int enjoy_customer_discount = R.id.enjoy_customer_discount;
	public static final int remain_amount = R.id.remain_amount;
	public static final int use_amount = R.id.use_amount;
	public static final int amount_tv = R.id.amount_tv;
	public static final int currency_tv = R.id.currency_tv;
	public static final int manual_input_tv = R.id.manual_input_tv;
	public static final int title_ll = R.id.title_ll;
	public static final int hint_ll = R.id.hint_ll;
	public static final int wx_tv = R.id.wx_tv;
	public static final int alipay_tv = R.id.alipay_tv;
	public static final int space_v = R.id.space_v;
	public static final int discount_percent_tv = R.id.discount_percent_tv;
	public static final int amount_after_discount_tv = R.id.amount_after_discount_tv;
	public static final int discount_percent_header = R.id.discount_percent_header;
	public static final int amount_after_discount_header = R.id.amount_after_discount_header;
	public static final int amount_after_discount_ll = R.id.amount_after_discount_ll;
	public static final int discount_percent_ll = R.id.discount_percent_ll;
	public static final int item_print_ll = R.id.item_print_ll;
	public static final int batch_print_ll = R.id.batch_print_ll;
	public static final int flow_print_ll = R.id.flow_print_ll;
	public static final int date_print_ll = R.id.date_print_ll;
	public static final int collect_print_ll = R.id.collect_print_ll;
	public static final int tvDiscardBefore = R.id.tvDiscardBefore;
	public static final int tvDiscard = R.id.tvDiscard;
	public static final int ivChange = R.id.ivChange;
	public static final int tvCancel = R.id.tvCancel;
	public static final int tvConfirm = R.id.tvConfirm;
	public static final int cropImageView = R.id.cropImageView;
	public static final int cancelBtn = R.id.cancelBtn;
	public static final int current_stock_tv = R.id.current_stock_tv;
	public static final int flow_out_allot_ll = R.id.flow_out_allot_ll;
	public static final int flow_out_allot_log_ll = R.id.flow_out_allot_log_ll;
	public static final int flow_out_common_ll = R.id.flow_out_common_ll;
	public static final int flow_out_scan_ll = R.id.flow_out_scan_ll;
	public static final int okBtn = R.id.okBtn;
	public static final int snEt = R.id.snEt;
	public static final int snIv = R.id.snIv;
	public static final int snLv = R.id.snLv;
	public static final int titleTv = R.id.titleTv;
	public static final int recyclerview = R.id.recyclerview;
	public static final int sub_iv = R.id.sub_iv;
	public static final int add_iv = R.id.add_iv;
	public static final int code_0_tv = R.id.code_0_tv;
	public static final int code_1_tv = R.id.code_1_tv;
	public static final int code_2_tv = R.id.code_2_tv;
	public static final int code_3_tv = R.id.code_3_tv;
	public static final int code_4_tv = R.id.code_4_tv;
	public static final int code_5_tv = R.id.code_5_tv;
	public static final int keyboard_fl = R.id.keyboard_fl;
	public static final int pwd_et = R.id.pwd_et;
	public static final int pwd_input_ll = R.id.pwd_input_ll;
	public static final int pwd_ok_btn = R.id.pwd_ok_btn;
	public static final int sms_desc_ll = R.id.sms_desc_ll;
	public static final int sms_desc_tv = R.id.sms_desc_tv;
	public static final int sms_input_ll = R.id.sms_input_ll;
	public static final int sms_send_tv = R.id.sms_send_tv;
	public static final int type_parent_dv = R.id.type_parent_dv;
	public static final int type_parent_ll = R.id.type_parent_ll;
	public static final int type_rg = R.id.type_rg;

	public static final int product_niv = R.id.product_niv;
	public static final int select_info_tv = R.id.select_info_tv;
	public static final int input_et = R.id.input_et;
	public static final int scan_iv = R.id.scan_iv;
	public static final int next_btn = R.id.next_btn;
	public static final int sn_tv = R.id.sn_tv;
}
