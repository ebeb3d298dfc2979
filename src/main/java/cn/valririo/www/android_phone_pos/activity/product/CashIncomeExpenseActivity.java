/*
 * Records one cash income or expense entry from a form: amount, item type, payment method, date,
 * remark, receipt copies and up to five photos. Amount digits arrive as bus InputEvents and edit
 * the amount field directly, while each other row opens a chooser whose answer returns through
 * onActivityResult. Every text change re-checks the required fields and enables or disables the
 * commit control. On commit, photos are compressed and uploaded on a worker thread, then
 * submitRecord posts the record with a tagged request. The matching response on the bus queues
 * printed tickets, saves a local record and updates the cashier's running income/expense amount.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentTransaction;

import api.ApiConfig;
import api.ApiRequest;
import com.squareup.otto.Subscribe;
import cn.valririo.www.android_phone_pos.activity.comm.CheckoutKeyboardFragment;
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.activity.comm.PopTimePickerActivity;
import cn.valririo.www.android_phone_pos.activity.comm.ProductRequests;
import cn.valririo.www.android_phone_pos.activity.setting.photopicker.activity.PhotoPickerActivity;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.databinding.ActivityCashIncomeExpenseBinding;
import cn.valririo.www.android_phone_pos.databinding.ViewUploadPhotoAddBinding;
import cn.valririo.www.android_phone_pos.databinding.ViewUploadPhotoBinding;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.PrintTicket;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.JsonUtil2;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.ProgressUtil;
import cn.valririo.www.vo.CashIncomeExpenseRecord;
import cn.valririo.www.vo.DiscardProductImage;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkSyncIncomeExpenseStyle;

import app.config.AppConfig;
import app.config.CurrencyConfig;
import app.config.EventBusHolder;
import app.config.UserSession;

import log.Logger;

import photo.PhotoItem;

import repo.IncomeExpenseStyleRepo;
import repo.getColorSizeAdapter;

import settings.FeatureSwitch;

import app.settings.CompressMode;

import top.zibin.luban.Luban;

import app.ui.ActivityNavigator;
import app.ui.ResourceUtil;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * One onClick switch handles every row, the expense/income toggle, both commit controls and the
 * two title-bar buttons registered in bindClickListener.
 */
public class CashIncomeExpenseActivity extends BaseActivity implements View.OnClickListener {
    private ActivityCashIncomeExpenseBinding binding;
    /**
     * Created and attached in onCreate; nothing else in this class calls it afterwards.
     */
    private CheckoutKeyboardFragment keyboardFragment;

    //收入支出类型列表
    private List<SdkSyncIncomeExpenseStyle> styleList;
    //当前选中的项目
    private SdkSyncIncomeExpenseStyle selectedStyle;
    //订单号
    private String orderNo;
    //金额
    private BigDecimal amount;
    /**
     * Created anew for each submission in submitRecord, and dismissed by onHttpRespond when the
     * request fails with a Volley error.
     */
    private LoadingDialog loadingDialog;

    //收款方式列表
    private String[] payMethodNames;
    /**
     * Labels from the print_receipt_counts resource; submitRecord turns the chosen index into a
     * number of copies.
     */
    private String[] printCounts;
    /**
     * The first ten characters are used as the date part (sent to the date picker) and everything
     * from index 11 on as the time part.
     */
    private String datetime;
    /**
     * Fixed when the screen opens; after a new day is picked, this is appended so the record keeps
     * the time of day the screen was opened.
     */
    private String time;

    /**
     * When true, the reimburse row is shown in expense mode and submitRecord adds the
     * isAdvancePayment parameter.
     */
    private boolean supportAdvanceSwitch;

    /**
     * Focus modes used by advanceFocus to choose which row the keyboard's OK key moves to next;
     * each row's click handler sets the matching mode.
     */
    private final int modeMoney = 0;
    private final int modeItem = 1;
    private final int modePrint = 2;
    private final int modeRemark = 3;
    private final int modePayment = 4;
    private final int modeDate = 5;
    private int focusMode = 0;

    //现金收入/支出
    private boolean isExpense = true;
    /**
     * Computed in submitRecord and read in onHttpRespond to decide how many tickets to queue.
     */
    private int printCount = 0;
    /**
     * Both remarks are captured at submit time so the ticket built in onHttpRespond uses the
     * values that were sent.
     */
    private String remark = "";
    private String itemRemark = "";
    //是否是仓管端
    private boolean isStore = false;
    /**
     * Filled once by initPayMethods; payMethodNames holds the same entries in the same order, so
     * payMethodPosition indexes both.
     */
    private List<SdkCustomerPayMethod> payMethodList = new ArrayList<>();
    private int payMethodPosition = 0;
    private int printCountIndex = 0;
    /**
     * Remembered print index per mode: slot 0 for expense, slot 1 for income, so switching modes
     * restores each mode's last choice.
     */
    private int[] printCountArr = new int[]{0, 0};
    /**
     * Selected photos; the picker is opened with MAX_COUNT 5, which matches the five-tile limit in
     * refreshPic.
     */
    private ArrayList<PhotoItem> images = new ArrayList<>();

    /**
     * Builds the form, attaches the keyboard, loads item types and defaults, then wires listeners;
     * the order of the init calls below matters.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_cash_income_expense);

        // Registered first so the @Subscribe methods can receive keyboard, HTTP and loading
        // events.
        registerBus();

        binding.titleBar.titleTv.setText(R.string.cash_income_expense);
        // A selected amount field means the next digit typed replaces its text instead of
        // appending (see onKeyboardEvent).
        binding.moneyTv.setSelected(true);
        binding.titleBar.rightTv.setVisibility(View.GONE);
        binding.titleBar.rightIv.setVisibility(View.VISIBLE);
        binding.titleBar.rightTv2.setVisibility(View.VISIBLE);
        binding.titleBar.rightTv2.setText(R.string.wait_check);
        binding.unitTv.setText(CurrencyConfig.symbol);

        keyboardFragment = CheckoutKeyboardFragment.newInstance(getString(R.string.next));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(binding.keyboardFl.getId(), keyboardFragment, keyboardFragment.getClass().getName()).commit();

        // Matches the default isExpense value of true.
        setSelected(true);

        //查询收入支出类型
        styleList = IncomeExpenseStyleRepo.getInstance().query("enable=?", new String[]{"1"});
        if (styleList.size() == 0) {
            binding.projectTv.setText(R.string.cash_income_expense_none);
            binding.projectArrow.setVisibility(View.GONE);
        }

        supportAdvanceSwitch = FeatureSwitch.supportAdvancePayment();

        printCounts = getResources().getStringArray(R.array.print_receipt_counts);

        datetime = DateUtil2.getCurrentDateTime();
        // Assumes the date-time string is long enough to have a time part starting at index 11.
        time = datetime.substring(11);

        // The watchers are attached before initStatus, so the payment text set there already
        // triggers a bold style and a commit-state check.
        applyListener();
        // initStatus must run before any code reads payMethodNames, because it builds that array
        // through initPayMethods.
        initStatus();
        refreshTitle();
        refreshPrint();
        refreshDate();
        refreshPic();
        bindClickListener();
        binding.moneyLl.setSelected(true);
        binding.moneyLl.setActivated(true);
    }

    /**
     * The same watcher class is used on all five value rows, not only the amount, so filling any
     * of them re-checks whether commit can be enabled.
     */
    private void applyListener() {
        binding.moneyTv.addTextChangedListener(new AmountTextWatcher(binding.moneyTv));
        binding.projectTv.addTextChangedListener(new AmountTextWatcher(binding.projectTv));
        binding.printTv.addTextChangedListener(new AmountTextWatcher(binding.printTv));
        binding.paymentTv.addTextChangedListener(new AmountTextWatcher(binding.paymentTv));
        binding.dateTv.addTextChangedListener(new AmountTextWatcher(binding.dateTv));
    }

    /**
     * Switches to the store variant: it replaces the title set in onCreate and shows the payment
     * row, with position 0 (cash, the first entry built by initPayMethods) as the default.
     */
    private void initStatus() {
        isStore = true;
        initPayMethods();
        binding.titleBar.titleTv.setText(ResourceUtil.getString(R.string.store_income_expense));

        binding.paymentLl.setVisibility(View.VISIBLE);
        binding.paymentTv.setText(payMethodNames[payMethodPosition]);
    }

    private void bindClickListener() {
        binding.expenseTv.setOnClickListener(this);
        binding.incomeTv.setOnClickListener(this);
        binding.printLl.setOnClickListener(this);
        binding.dateLl.setOnClickListener(this);
        binding.projectLl.setOnClickListener(this);
        binding.remarkTv.setOnClickListener(this);
        binding.paymentLl.setOnClickListener(this);
        binding.commitBtn.setOnClickListener(this);
        binding.commit.setOnClickListener(this);
        binding.moneyLl.setOnClickListener(this);
        binding.titleBar.rightIv.setOnClickListener(this);
        binding.titleBar.rightTv2.setOnClickListener(this);
    }

    /**
     * Visual only: the parameter shadows the field, so callers set isExpense themselves.
     */
    private void setSelected(boolean isExpense) {
        if (isExpense) {
            binding.expenseTv.setActivated(true);
            binding.expenseIndicator.setVisibility(View.VISIBLE);
            binding.incomeTv.setActivated(false);
            binding.incomeIndicator.setVisibility(View.GONE);
        } else {
            binding.expenseTv.setActivated(false);
            binding.expenseIndicator.setVisibility(View.GONE);
            binding.incomeTv.setActivated(true);
            binding.incomeIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Swaps the four row labels for the current mode. The reimburse row appears only for expenses
     * when advance payment is supported, and is hidden again when income is chosen.
     */
    private void refreshTitle() {
        if (isExpense) {
            binding.moneyTitle.setText(getResources().getString(R.string.expenditure_amount));
            binding.projectTitle.setText(getResources().getString(R.string.expenditure_items));
            binding.dateTitle.setText(getResources().getString(R.string.expenditure_date));
            binding.remarkTitle.setText(getResources().getString(R.string.expenditure_remark));
            if (supportAdvanceSwitch && isExpense) {
                binding.reimburseLl.setVisibility(View.VISIBLE);
                binding.reimburseView.setVisibility(View.VISIBLE);
            }
        } else {
            binding.moneyTitle.setText(getResources().getString(R.string.income_amount));
            binding.projectTitle.setText(getResources().getString(R.string.income_items));
            binding.dateTitle.setText(getResources().getString(R.string.income_date));
            binding.remarkTitle.setText(getResources().getString(R.string.income_remark));
            binding.reimburseLl.setVisibility(View.GONE);
            binding.reimburseView.setVisibility(View.GONE);
        }
    }

    /**
     * Restores the index stored for the current mode; for example, index 2 chosen for expense
     * shows printCounts[0] in income mode until income gets its own choice, and shows index 2
     * again after switching back.
     */
    private void refreshPrint() {
        printCountIndex = printCountArr[isExpense ? 0 : 1];
        binding.printTv.setText(printCounts[printCountIndex]);
    }

    /**
     * Shows only the date portion, formatted as yyyy/MM/dd, although the full datetime is what
     * gets submitted.
     */
    private void refreshDate() {
        String month = DateUtil2.formatDateTime(datetime, "yyyy/MM/dd");
        binding.dateTv.setText(month);
    }

    /**
     * Rebuilds the photo strip from scratch on every change: one thumbnail with a delete button
     * per image, then an add tile while there are fewer than five. The add tile shows a count such
     * as "3/5", or the add-image label when the list is empty, and disappears at five.
     */
    private void refreshPic() {
        binding.photoViewLl.removeAllViews();
        for (PhotoItem image : images) {
            ViewUploadPhotoBinding item = ViewUploadPhotoBinding.inflate(getLayoutInflater(), binding.photoViewLl, false);
            loadImage(item.photoIv, image.getPath());
            // The lambda captures this PhotoItem, so deleting removes that exact entry and redraws
            // the strip.
            item.deleteBtn.setOnClickListener(v -> onRemovePhotoClick(image, v));
            binding.photoViewLl.addView(item.getRoot());
        }

        if (images.size() < 5) {
            ViewUploadPhotoAddBinding addImage = ViewUploadPhotoAddBinding.inflate(getLayoutInflater(), binding.photoViewLl, false);
            if (images.size() > 0) {
                addImage.countTv.setText(images.size() + "/5");
            } else {
                addImage.countTv.setText(R.string.product_add_image);
            }
            addImage.addBtn.setOnClickListener(this::onAddPhotoClick);
            binding.photoViewLl.addView(addImage.getRoot());
        }
    }

    /**
     * Shows a filled row in bold and an empty one in normal style, and after every edit recomputes
     * the commit button state.
     */
    class AmountTextWatcher implements TextWatcher {
        private TextView amountView;

        public AmountTextWatcher(TextView view) {
            this.amountView = view;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s.toString())) {
                amountView.setTypeface(null, Typeface.NORMAL);
            } else {
                amountView.setTypeface(null, Typeface.BOLD);
            }
            refreshRightSelected();
        }
    }

    /**
     * Only type 4 events are handled, and they always edit the amount field whatever focusMode is;
     * OK moves focus to the next row instead.
     */
    @Subscribe
    public void onKeyboardEvent(InputEvent inputEvent) {
        if (inputEvent.getType() == 4) {
            String cmd = inputEvent.getData();

            TextView textView = binding.moneyTv;
            if (cmd.equals("OK")) {
                advanceFocus();
            } else if (cmd.equals("DEL")) {
                // DEL removes the last character and does nothing on an empty field.
                if (textView.length() > 0) {
                    textView.setText(textView.getText().subSequence(0, textView.length() - 1));
                }
            } else if (cmd.equals("ALL_DEL")) {
                textView.setText("");
            } else {
                // A second decimal point is ignored, so the text keeps at most one ".".
                if (textView.getText().toString().contains(".") && cmd.equals(".")) {
                    return;
                }
                String value = textView.getText() + cmd;
                // 选中状态下输入会替换原有金额
                if (textView.isSelected()) {
                    textView.setSelected(false);
                } else {
                    cmd = value;
                }
                // A leading point gets a zero, so ".5" becomes "0.5"; the field is activated only
                // when the parsed value is non-zero.
                if (cmd.startsWith(".")) {
                    cmd = "0" + cmd;
                    float number = Float.parseFloat(cmd);
                    if (number == 0) {
                        binding.moneyTv.setActivated(false);
                    } else {
                        binding.moneyTv.setActivated(true);
                    }
                } else if (Float.parseFloat(cmd) == 0) {
                    binding.moneyTv.setActivated(false);
                } else {
                    binding.moneyTv.setActivated(true);
                }
                textView.setText(cmd);
            }
        }
    }

    /**
     * The result is stored as both the selected and the activated state of commit, and onClick
     * submits only when both are set.
     */
    private void refreshRightSelected() {
        /**
         * 确认按钮可点击：（一）"金额"已填 （二）"项目"已填 （三）特定设备下"收款方式"已填 （四）要求照片时已选照片
         */
        boolean selected = true;
        if (TextUtils.isEmpty(binding.moneyTv.getText().toString())) {
            selected = false;
        }
        if (TextUtils.isEmpty(binding.projectTv.getText().toString())) {
            selected = false;
        }
        // The payment method is required only on these device models.
        if (DeviceUtil.isPosModel()
                || DeviceUtil.isPadModel()
                || DeviceUtil.isBoxModel()
                || DeviceUtil.isPhoneModel()
                || DeviceUtil.isTerminalModel()) {
            if (TextUtils.isEmpty(binding.paymentTv.getText().toString())) {
                selected = false;
            }
        }
        if (AppConfig.requireIncomeExpensePhoto && !ListUtil.isNotEmpty(images)) {
            selected = false;
        }

        binding.commit.setSelected(selected);
        binding.commit.setActivated(selected);
    }

    /**
     * Chains the rows: money → item → payment (on the listed device models) or date → date →
     * remark → print → commit_btn. Each step works by clicking the next row, so that row's onClick
     * sets the new focusMode and opens its chooser.
     */
    public void advanceFocus() {
        switch (focusMode) {
            case modeMoney:
                binding.projectLl.performClick();
                break;
            case modeItem:
                if (DeviceUtil.isPosModel()
                        || DeviceUtil.isPadModel()
                        || DeviceUtil.isBoxModel()
                        || DeviceUtil.isPhoneModel()
                        || DeviceUtil.isTerminalModel()) {
                    binding.paymentLl.performClick();
                } else {
                    binding.dateLl.performClick();
                }
                break;
            case modePayment:
                binding.dateLl.performClick();
                break;
            case modePrint:
                // commit_btn submits only if the form is already complete; otherwise the OK key
                // does nothing here, with no toast.
                binding.commitBtn.performClick();
                break;
            case modeRemark:
                binding.printLl.performClick();
                break;
            case modeDate:
                // The remark is a text field with no chooser, so focus is set directly and the
                // soft keyboard is shown with the cursor at the end.
                focusMode = modeRemark;
                String text = binding.remarkTv.getText().toString();
                if (!TextUtils.isEmpty(text) && text.length() > 0) {
                    binding.remarkTv.setSelection(text.length());
                }
                ClickUtil.showKeyboard(binding.remarkTv);
                break;
        }
    }

    /**
     * inSampleSize 4 decodes at a quarter of the width and height (one sixteenth of the pixels),
     * which keeps thumbnails light. An empty path leaves the view unchanged.
     */
    private void loadImage(ImageView view, String path) {
        if (!TextUtils.isEmpty(path)) {
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inSampleSize = 4;
            Bitmap bitmap = BitmapFactory.decodeFile(path, option);
            view.setImageBitmap(bitmap);
        }
    }

    /**
     * Results come from the item chooser (119), the single-choice dialogs (75), the photo picker
     * (79, started by openPhotoPicker) and the date picker (353).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 119 && resultCode == RESULT_OK) {
            SdkSyncIncomeExpenseStyle selectedItem = (SdkSyncIncomeExpenseStyle) data.getSerializableExtra("selectedStyle");
            if (selectedItem != null) {
                selectedStyle = selectedItem;
                binding.projectTv.setText(selectedItem.getContent());
            }
        } else if (requestCode == 75 && resultCode == RESULT_OK) {
            String title = data.getStringExtra("title");
            // Both dialogs share request code 75, so the returned title, compared with the title
            // passed to showChoiceDialog, tells which dialog answered.
            if (TextUtils.equals(title, getString(R.string.pin_print_pay_type))) {
                int position = data.getIntExtra("defaultPosition", 0);
                payMethodPosition = position;
                binding.paymentTv.setText(payMethodNames[payMethodPosition]);
            } else if (TextUtils.equals(title, getString(R.string.print_receipts))) {
                int position = data.getIntExtra("defaultPosition", 0);
                printCountIndex = position;
                // Stored in the current mode's slot so refreshPrint restores it after switching
                // modes.
                printCountArr[isExpense ? 0 : 1] = position;
                binding.printTv.setText(printCounts[position]);
            }
        } else if (requestCode == 79 && resultCode == RESULT_OK) {
            if (data != null) {
                ArrayList<String> paths = data.getStringArrayListExtra("SELECTED_PHOTOS");
                ArrayList<Integer> ids = data.getIntegerArrayListExtra("SELECTED_PHOTO_IDS");
                // The picker's answer replaces the whole selection; openPhotoPicker passed the
                // current selection in, so photos kept in the picker survive.
                images.clear();
                if (ListUtil.isNotEmpty(paths)) {
                    for (int i = 0; i < paths.size(); i++) {
                        String path = paths.get(i);
                        // Paths and ids are paired by index, and a path without an id at the same
                        // index is dropped; for example, 3 paths with 2 ids keeps 2 photos, and an
                        // empty id list keeps none.
                        if (ListUtil.isNotEmpty(ids)) {
                            if (i < ids.size()) {
                                Integer id = ids.get(i);
                                PhotoItem image = new PhotoItem(id, path);
                                images.add(image);
                            }
                        }
                    }
                }
                refreshPic();
                refreshRightSelected();
            }
        } else if (requestCode == 353 && resultCode == RESULT_OK) {
            String day = data.getStringExtra("defaultStartDatetime");
            // The picked day is combined with the time saved in onCreate.
            datetime = day + " " + time;
            refreshDate();
        }
    }

    /**
     * This list and the one from getSelectedPhotoIds come from the same loop over images, so they
     * stay index-aligned as the picker expects.
     */
    private ArrayList<String> getSelectedPaths() {
        ArrayList<String> paths = new ArrayList<>();
        for (PhotoItem image : images) {
            paths.add(image.getPath());
        }
        return paths;
    }

    private ArrayList<Integer> getSelectedPhotoIds() {
        ArrayList<Integer> ids = new ArrayList<>();
        for (PhotoItem image : images) {
            ids.add(image.getId());
        }
        return ids;
    }

    private void openPhotoPicker() {
        Intent intent = new Intent(this, PhotoPickerActivity.class);
        intent.putExtra("column", 4);
        intent.putExtra("MAX_COUNT", 5);
        intent.putExtra("SHOW_CAMERA", true);
        intent.putExtra("SHOW_GIF", true);
        intent.putExtra("SELECTED_PHOTOS", getSelectedPaths());
        intent.putExtra("SELECTED_PHOTO_IDS", getSelectedPhotoIds());
        startActivityForResult(intent, 79);
    }

    private void onAddPhotoClick(View view) {
        openPhotoPicker();
    }

    private void onRemovePhotoClick(PhotoItem image, View view) {
        images.remove(image);
        refreshPic();
        refreshRightSelected();
    }

    /**
     * Any click first clears the amount field's selected state, so later digits append; only the
     * money row selects it again.
     */
    @Override
    public void onClick(View v) {
        binding.moneyTv.setSelected(false);
        switch (v.getId()) {
            case R.id.right_iv:
            case R.id.right_tv2:
                Intent incomeExpenseIntent = new Intent(this, CashIncomeRecordActivity.class);
                startActivity(incomeExpenseIntent);
                break;
            case R.id.commit:
                // Gives feedback when the form is incomplete; the missing-photo message wins over
                // the generic one when photos are required and none are chosen.
                if (binding.commit.isSelected() && binding.commit.isActivated()) {
                    uploadPhotoAndSubmit();
                } else {
                    if (AppConfig.requireIncomeExpensePhoto && ListUtil.isEmpty(images)) {
                        showToastById(R.string.complete_required_photo);
                    } else {
                        showToastById(R.string.complete_required_information);
                    }
                }
                break;
            // Reached through advanceFocus from the print row; it submits only a complete form and
            // stays silent otherwise.
            case R.id.commit_btn:
                if (binding.commit.isSelected() && binding.commit.isActivated()) {
                    uploadPhotoAndSubmit();
                }
                break;
            case R.id.date_ll:
                focusMode = modeDate;
                Intent intent = new Intent(this, PopTimePickerActivity.class);
                intent.putExtra("title", isExpense ? getResources().getString(R.string.expenditure_date) : getResources().getString(R.string.income_date));
                // The picker gets only the date part; its answer arrives under request code 353.
                intent.putExtra("defaultStartDatetime", datetime.substring(0, 10));
                intent.putExtra("maxDate", "2050-01-01");
                ActivityNavigator.startTimePicker(this, intent);
                break;
            // The flag must be set before refreshTitle and refreshPrint, which both read it.
            case R.id.expense_tv:
                setSelected(true);
                isExpense = true;
                refreshTitle();
                refreshPrint();
                break;
            case R.id.income_tv:
                setSelected(false);
                isExpense = false;
                refreshTitle();
                refreshPrint();
                break;
            case R.id.money_ll:
                focusMode = modeMoney;
                binding.moneyTv.setSelected(true);
                break;
            case R.id.payment_ll:
                focusMode = modePayment;
                ActivityNavigator.showChoiceDialog(this, getString(R.string.pin_print_pay_type), payMethodNames, payMethodPosition);
                break;
            case R.id.print_ll:
                focusMode = modePrint;
                ActivityNavigator.showChoiceDialog(this, getString(R.string.print_receipts), printCounts, printCountIndex);
                break;
            case R.id.project_ll:
                focusMode = modeItem;
                // The current selection is passed so the chooser can show it; the answer comes
                // back under request code 119.
                ActivityNavigator.startIncomeExpenseStyleChoose(this, selectedStyle, isExpense ? getResources().getString(R.string.expenditure_items_choose) : getResources().getString(R.string.income_items_choose));
                break;
            case R.id.remark_tv:
                focusMode = modeRemark;
                break;
            default:
                break;
        }
    }

    /**
     * Without photos the record is submitted directly on the UI thread. With photos, compression
     * and upload run on a worker thread and submitRecord is posted back to the UI thread with only
     * the photos that uploaded.
     */
    private void uploadPhotoAndSubmit() {
        List<DiscardProductImage> uploadList = new ArrayList<>();
        for (PhotoItem photoItem : images) {
            String image = photoItem.getPath();
            if (!TextUtils.isEmpty(image)) {
                String remark = isExpense ? getResources().getString(R.string.cash_expense) : getResources().getString(R.string.cash_income);
                DiscardProductImage productImage = new DiscardProductImage(image, remark);
                uploadList.add(productImage);
            }
        }
        if (!ListUtil.isEmpty(uploadList)) {
            showLoading();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        List<DiscardProductImage> imageUploadList = new ArrayList<>();
                        if (uploadList.size() > 0) {
                            List<String> imagesPath = new ArrayList<>();
                            for (DiscardProductImage image : uploadList) {
                                imagesPath.add(image.getImageUrl());
                            }

                            // Luban compresses into CompressMode.compressDir and leaves files
                            // under its ignoreBy size of 100 KB uncompressed.
                            List<File> pics = Luban.with(CashIncomeExpenseActivity.this)
                                    .load(imagesPath)
                                    .ignoreBy(100)
                                    .setTargetDir(CompressMode.compressDir)
                                    .get();
                            for (int i = 0; i < pics.size(); i++) {
                                File file = pics.get(i);
                                // A fresh upload name per photo under the user's folder; this
                                // name, not the local path, is what the record sends.
                                String name = "productImages/" + UserSession.ticketStore.getUserId() + "/" + NumberUtil2.generateUid() + ".jpg";

                                Future future = ProductRequests.uploadImage(name, file.getAbsolutePath());
                                // Waits up to 30 seconds per upload, one photo at a time. A
                                // timeout or other exception goes to the catch block, so no record
                                // is submitted, while an upload that reports failure only leaves
                                // that photo out.
                                ApiRespondData data = (ApiRespondData) future.get(30 * 1000, TimeUnit.MILLISECONDS);
                                if (data.isSuccess()) {
                                    // The remark is taken from uploadList at the same index as the
                                    // compressed file.
                                    DiscardProductImage imageSubmit = new DiscardProductImage(
                                            name,
                                            uploadList.get(i).getRemark()
                                    );
                                    imageUploadList.add(imageSubmit);
                                    Logger.info("!!!" + JsonUtil2.getGson().toJson(imageSubmit));
                                }
                            }
                        }
                        runOnUiThread(() -> {
                            submitRecord(imageUploadList);
                            ProgressUtil.dismissProgress();
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(() -> {
                            dismissLoading();
                            ProgressUtil.dismissProgress();
                            showToastById(R.string.net_error_warning);
                        });
                    }
                }
            }).start();
        } else {
            submitRecord(uploadList);
        }
    }

    /**
     * Closes the upload loading first, then validates and sends. An amount that is empty, cannot
     * be parsed or is zero stops with a toast, and a missing login cashier stops silently.
     */
    private void submitRecord(List<DiscardProductImage> uploadList) {
        dismissLoading();
        amount = NumberUtil2.toBigDecimal(binding.moneyTv.getText().toString());
        if (amount == null || amount.compareTo(BigDecimal.ZERO) == 0) {
            showToastById(R.string.input_cash);
            return;
        }
        if (isExpense) {
            // Expenses are sent as negatives; for example, "12.5" becomes -12.5, and this signed
            // value is reused for the ticket, the local record and the cashier total.
            amount = BigDecimal.ZERO.subtract(amount);
        }
        SdkCashier cashier = UserSession.cashierData.getLoginCashier();
        if (cashier == null) {
            return;
        }

        // With no item type chosen, typeUid is 0 and itemRemark keeps its previous value.
        long itemUid = 0;
        if (selectedStyle != null) {
            itemUid = selectedStyle.getUid();
            itemRemark = selectedStyle.getContent();
        }
        remark = binding.remarkTv.getText().toString();

        // Index 4 means five copies, and any other index is used as the copy count directly; for
        // example, index 2 prints two copies and index 0 prints none.
        if (printCountIndex == 4) {
            printCount = 5;
        } else {
            printCount = printCountIndex;
        }

        // A new order number for each submission, shared by the request's tickets and the local
        // record.
        orderNo = NumberUtil2.generateOrderNo();
        String url = ApiConfig.buildUrl(ApiConfig.host, "pos/v1/incomeExpenses/addRecord");
        // A copy of the common parameters, so adding this request's fields leaves the shared map
        // unchanged.
        Map<String, Object> paramMap = new HashMap<>(ApiConfig.commonParams);
        paramMap.put("cashierUid", cashier.getUid());
        paramMap.put("amount", amount);
        paramMap.put("datetime", datetime);
        paramMap.put("remark", remark);
        paramMap.put("images", uploadList);
        paramMap.put("payMethodCode", isStore ? payMethodList.get(payMethodPosition).getCode() : 1);
        paramMap.put("typeUid", itemUid);
        if (supportAdvanceSwitch) {
            // Sent as 1 only for an expense with the reimburse option checked, otherwise 0.
            paramMap.put("isAdvancePayment", isExpense && binding.canReimburseRb.isChecked() ? 1 : 0);
        }
        // The tag is registered in requestTags, which onHttpRespond checks before acting on a
        // response.
        String tag = logTag + "add_cash_record";
        ApiRequest request = new ApiRequest(url, paramMap, null, tag);
        ManagerApp.getRequestQueue().add(request);
        addRequestTag(tag);

        // The dialog gets the same tag that onHttpRespond later puts on its LoadingEvent.
        loadingDialog = LoadingDialog.newInstance(tag, ResourceUtil.getString(R.string.cash_income_expense_requesting));
        loadingDialog.show(this);
    }

    @Override
    public void onTitleRightClick(View v) {
        super.onTitleRightClick(v);
    }

    /**
     * Hides the soft keyboard opened for the remark before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        Logger.debug("jdoe", ">>>>>>>>>>>>>onDestroy????");
        ClickUtil.hideKeyboard(binding.remarkTv);
        super.onDestroy();
    }

    /**
     * Ignores responses whose tag this screen did not register. On success for the record request
     * it posts a status-1 LoadingEvent, queues printCount identical tickets, saves the record
     * locally and adds the signed amount to the cashier's total.
     */
    @Subscribe
    public void onHttpRespond(ApiRespondData respond) {
        String respondTag = respond.getTag();
        Logger.info("respondTag = " + respondTag + ", isSuccess = " + respond.isSuccess());
        if (!requestTags.contains(respondTag)) {
            return;
        }
        if (respond.isSuccess()) {
            if (respondTag.equals(logTag + "add_cash_record")) {
                LoadingEvent event = new LoadingEvent();
                event.setTag(respondTag);
                event.setStatus(1);
                event.setMsg(ResourceUtil.getString(isStore ? R.string.store_income_expense_success : R.string.cash_income_expense_success));
                BusProvider.getInstance().post(event);

                String name = isStore ? payMethodList.get(payMethodPosition).getName() : "";
                if (printCount > 0) {
                    for (int i = 0; i < printCount; i++) {
                        PrintTicket ticket = new PrintTicket(orderNo, itemRemark, amount, remark, name);
                        EventBusHolder.eventBus.addJob(ticket);
                    }
                }

                CashIncomeExpenseRecord incomeExpenseRecord = new CashIncomeExpenseRecord(
                        UserSession.cashierData.getLoginCashier().getUid(),
                        amount,
                        1,
                        orderNo,
                        remark,
                        selectedStyle == null ? 0L : selectedStyle.getUid()
                );
                getColorSizeAdapter.getInstance().insert(incomeExpenseRecord);

                UserSession.cashierData.saveIncomeExpenseAmount(amount);
            }
        } else {
            // A server-side failure (no Volley error) is passed to the loading dialog as a
            // status-2 event with the server's messages; a network failure closes the dialog and
            // shows a toast instead.
            if (respond.getVolleyError() == null) {
                LoadingEvent event = new LoadingEvent();
                event.setTag(respondTag);
                event.setStatus(2);
                event.setMsg(respond.getAllErrorMessage());
                BusProvider.getInstance().post(event);
            } else {
                loadingDialog.dismissAllowingStateLoss();
                showToastById(R.string.net_error_warning);
            }
        }
    }

    /**
     * Closes the screen only when an add_cash_record event comes back with callback code 1; any
     * other event leaves the form open.
     */
    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        if (event.getTag().contains("add_cash_record") && event.getCallBackCode() == 1) {
            finish();
        }
    }

    /**
     * 初始化收款方式
     */
    private void initPayMethods() {
        // Cash (code 1) and bank card (code 3) are always the first two entries, followed by the
        // session's customer methods. A method is dropped only when useForIncomeExpenses is
        // exactly 0, so a null value keeps it. Entries are appended to payMethodList, so this runs
        // once, from initStatus.
        List<SdkCustomerPayMethod> tempList = new ArrayList<>();
        // 添加现金
        SdkCustomerPayMethod cashMethod = new SdkCustomerPayMethod();
        cashMethod.setName(getString(R.string.cash));
        cashMethod.setDisplayNameId(R.string.pay_type_cash);
        cashMethod.setApiName(getString(R.string.cash));
        cashMethod.setCode(1);
        cashMethod.setEnable(1);
        cashMethod.setUseForRecharge(1);
        cashMethod.setShowInClient(1);
        tempList.add(cashMethod);

        // 添加银行卡
        SdkCustomerPayMethod bankCardMethod = new SdkCustomerPayMethod();
        bankCardMethod.setName(getString(R.string.bank_card));
        bankCardMethod.setDisplayNameId(R.string.pay_type_uion);
        bankCardMethod.setApiName(getString(R.string.bank_card));
        bankCardMethod.setCode(3);
        bankCardMethod.setEnable(1);
        bankCardMethod.setUseForRecharge(1);
        bankCardMethod.setShowInClient(1);
        tempList.add(bankCardMethod);

        List<SdkCustomerPayMethod> otherMethods = UserSession.getCustomerPayMethods();
        Iterator<SdkCustomerPayMethod> iterator = otherMethods.iterator();
        while (iterator.hasNext()) {
            SdkCustomerPayMethod method = iterator.next();
            Integer useForIncomeExpenses = method.getUseForIncomeExpenses();
            if (useForIncomeExpenses != null && useForIncomeExpenses == 0) {
                iterator.remove();
            }
        }
        tempList.addAll(tempList.size(), otherMethods);

        payMethodList.addAll(tempList);
        // Names are built in the same order as payMethodList, so a dialog position maps directly
        // to a method and its code.
        payMethodNames = new String[payMethodList.size()];
        for (int i = 0; i < payMethodList.size(); i++) {
            SdkCustomerPayMethod method = payMethodList.get(i);
            payMethodNames[i] = method.getName();
        }
    }
}
