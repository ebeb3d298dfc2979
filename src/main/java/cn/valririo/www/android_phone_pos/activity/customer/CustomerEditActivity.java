/*
 * Lets the user edit an existing customer, passed in the intent as "sdkCustomer", and sends the
 * changes to the server. onCreate binds the views, fills them from the customer and builds extra
 * input rows for the custom attributes loaded from UserCustomerAttributeDao. onClick handles the
 * date pickers, the category picker and the save action; saving validates every field, builds a
 * CustomerUpdate and posts it through submitCustomerUpdate. The request, its tag list entry and
 * its loading dialog share one tag. onHttpRespond turns the reply into a LoadingEvent or a network
 * warning, and onLoadingEvent copies the edited values back into the customer and returns it with
 * RESULT_OK.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garravan.valririo.sync.entity.SyncUserCustomerAttribute;
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CustomerUpdate;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerCategory;
import cn.valririo.www.vo.SdkGuider;

import com.andreabaccega.widget.FormEditText;

import app.settings.NetworkUtil;

import app.config.UserSession;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

import repo.GuiderDao;
import dao.UserCustomerAttributeDao;

import com.squareup.otto.Subscribe;

import log.Logger;

import app.ui.ResourceUtil;
import app.ui.ActivityNavigator;

import api.ApiConfig;
import api.ApiRequest;

/**
 * Screen state lives in the bound view fields plus the customer, category and attribute fields
 * below. The card number, password, guider and credit views are shown but not editable.
 */
public class CustomerEditActivity extends BaseActivity {
    @Bind(R.id.card_num_et)
    FormEditText cardNumEt;
    @Bind(R.id.ctg_tv)
    TextView ctgTv;
    @Bind(R.id.name_et)
    FormEditText nameEt;
    @Bind(R.id.tel_et)
    FormEditText telEt;
    @Bind(R.id.psw_et)
    FormEditText pswEt;
    @Bind(R.id.birthday_tv)
    TextView birthdayTv;
    @Bind(R.id.expiryDate_tv)
    TextView expiryDateTv;
    @Bind(R.id.addr_et)
    FormEditText addrEt;
    @Bind(R.id.remark_et)
    FormEditText remarkEt;
    @Bind(R.id.action_tv)
    TextView actionTv;
    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.right_iv)
    ImageView rightIv;
    @Bind(R.id.birthday_clear_iv)
    ImageView birthdayClearIv;
    @Bind(R.id.exp_clear_iv)
    ImageView expClearIv;
    @Bind({R.id.qq_et})
    FormEditText qqEt;
    @Bind(R.id.email_et)
    FormEditText emailEt;
    @Bind({R.id.psw_ll})
    LinearLayout pswLl;
    @Bind({R.id.card_num_ll})
    LinearLayout cardNumLl;
    @Bind({R.id.credit_ll})
    LinearLayout creditLl;
    @Bind({R.id.content_ll})
    LinearLayout content_ll;
    @Bind({R.id.sex_str_tv})
    TextView sex_str_tv;
    @Bind({R.id.birthday_str_tv})
    TextView birthday_str_tv;
    @Bind({R.id.qq_str_tv})
    TextView qq_str_tv;
    @Bind({R.id.email_str_tv})
    TextView email_str_tv;
    @Bind({R.id.addr_str_tv})
    TextView addr_str_tv;
    @Bind({R.id.remark_str_tv})
    TextView remark_str_tv;
    @Bind({R.id.sex_ll})
    LinearLayout sexLl;
    @Bind({R.id.guider_ll})
    LinearLayout guiderLl;
    @Bind({R.id.guider_tv})
    TextView guiderTv;
    @Bind({R.id.customer_avatar_ll})
    LinearLayout customer_avatar_ll;
    @Bind({R.id.customer_avatar_dv})
    View customer_avatar_dv;
    @Bind({R.id.customer_avatar_iv})
    ImageView customer_avatar_iv;
    @Bind({R.id.sex_men_rb})
    RadioButton sex_men_rb;
    @Bind({R.id.sex_woman_rb})
    RadioButton sex_woman_rb;
    @Bind({R.id.can_credit_rb})
    RadioButton can_credit_rb;
    @Bind({R.id.no_credit_rb})
    RadioButton no_credit_rb;
    @Bind({R.id.sex_rg})
    RadioGroup sex_rg;
    @Bind({R.id.credit_rg})
    RadioGroup credit_rg;
    /**
     * 老的顾客信息
     */
    private SdkCustomer customer;

    /**
     * Custom attribute values collected on the last save, keyed by attribute key; only non-empty
     * values are kept. onLoadingEvent reads this map again to update the returned customer. It
     * stays null until a save runs with custom attributes present.
     */
    private HashMap<String, String> archives;

    /**
     * Custom attributes, that is those whose key contains "attribute", sorted by key length and
     * then by key. Each has exactly one inflated row in content_ll, tagged with its key.
     */
    private ArrayList<SyncUserCustomerAttribute> attributes;

    /**
     * Built-in attributes such as birthday, qq, email, address, remark and sex. Only their
     * required flag is used here: it stars the labels and demands input on save.
     */
    private ArrayList<SyncUserCustomerAttribute> fixedAttributes;

    /**
     * Category currently chosen. It starts as the customer's own category and is replaced by the
     * picker result in onActivityResult. It may be null, in which case 0 is sent as the category
     * uid.
     */
    private SdkCustomerCategory customerCategory;

    /**
     * Dialog shown while the update request is pending. It is also dismissed directly when the
     * request fails with a network error.
     */
    private LoadingDialog loadingDialog;

    /**
     * ButterKnife.bind must run before fillCustomerData, because fillCustomerData writes into the
     * bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_customer_edit);
        ButterKnife.bind(this);
        registerBus();

        // A missing customer ends the screen at once. Returning here keeps fillCustomerData from
        // dereferencing null.
        customer = (SdkCustomer) getIntent().getSerializableExtra("sdkCustomer");
        if (customer == null) {
            showToastById(R.string.customer_error);
            finish();
            return;
        }

        // Kept apart from the customer so a new pick can replace it without touching the customer
        // object until the save succeeds.
        customerCategory = customer.getSdkCustomerCategory();

        fillCustomerData(customer);

        titleTv.setText(R.string.customer_edit);

        addrEt.setFilters(StringUtil.getMaxLengthFilters());
        remarkEt.setFilters(StringUtil.getMaxLengthFilters());
        // The sex and avatar rows are hidden on this screen even though their views are bound.
        sexLl.setVisibility(View.GONE);

        customer_avatar_ll.setVisibility(View.GONE);
        customer_avatar_dv.setVisibility(View.GONE);
    }

    /**
     * Adds one row per custom attribute to content_ll, in the sorted order of attributes. Required
     * attributes use the force-input layout and a label prefixed with "*"; the attribute's value
     * text serves as the label. Each row is tagged with the attribute key, and onClick uses that
     * tag later to find the row's info_et for validation and reading. Existing values come from
     * the customer's archives map under the same key, and the cursor is placed after the
     * pre-filled text.
     */
    private void addAttributeViews() {
        // 从基础资料中拿出顾客的属性列表，拿出顾客对象的属性值，填写文本输入框的值。
        HashMap<String, String> customerArchives = customer.getCustomerArchives();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (SyncUserCustomerAttribute attribute : attributes) {
            View fieldLayout;
            if (attribute.getIsRequire() == 1) {
                fieldLayout = inflater.inflate(R.layout.ll_customer_attribute_force_input, content_ll, false);
            } else {
                fieldLayout = inflater.inflate(R.layout.ll_customer_attribute, content_ll, false);
            }

            String key = attribute.getAttributeKey();
            fieldLayout.setTag(key);

            TextView tv = (TextView) fieldLayout.findViewById(R.id.header_tv);
            FormEditText et = (FormEditText) fieldLayout.findViewById(R.id.info_et);
            String value = attribute.getAttributeValue();

            if (attribute.getIsRequire() == 1) {
                tv.setText("*" + value);
            } else {
                tv.setText(value);
            }

            // A null or empty archives map leaves every custom field blank.
            if (customerArchives != null && customerArchives.size() > 0) {
                String archiveValue = customerArchives.get(key);
                if (StringUtil.isNotEmpty(archiveValue)) {
                    et.setText(archiveValue);
                    et.setSelection(archiveValue.length());
                }
            }

            // Rows get full width and the fixed height from customer_add_ll_height.
            content_ll.addView(fieldLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                    ResourceUtil.getDimen(R.dimen.customer_add_ll_height));
        }
    }

    /**
     * Dispatches by view id for the six clickable views that the binder wires to this method.
     */
    @OnClick({R.id.expiryDate_tv, R.id.birthday_tv, R.id.ctg_tv, R.id.exp_clear_iv, R.id.birthday_clear_iv, R.id.action_tv})
    public void onClick(View v) {
        switch (v.getId()) {
            // Clearing a date empties its text and hides its clear icon. The matching date picker
            // shows the icon again once a date is set.
            case R.id.birthday_clear_iv:
                birthdayTv.setText("");
                birthdayClearIv.setVisibility(View.GONE);
                break;
            case R.id.exp_clear_iv:
                expiryDateTv.setText("");
                expClearIv.setVisibility(View.GONE);
                break;
            case R.id.ctg_tv:
                // When the session requires authorization for this constant, the category picker
                // opens only after AuthDialogFragment reports success; cancelling does nothing.
                // The picked category comes back through onActivityResult.
                if (!UserSession.isAuthRequired(1565232655475777109L)) {
                    ActivityNavigator.openCategoryPicker(this, customerCategory, null);
                } else {
                    AuthDialogFragment fragment = AuthDialogFragment.newInstance(1565232655475777109L);
                    fragment.setAuthCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onSuccess(SdkCashier cashier) {
                            ActivityNavigator.openCategoryPicker(CustomerEditActivity.this, customerCategory, null);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    fragment.show(this);
                }

                break;
            case R.id.birthday_tv:
                // The picker starts at the current birthday text. When the text is empty it starts
                // at year 1990, month index 0 and day 1.
                String birthday = birthdayTv.getText().toString();
                int printYear = 1990;
                int printMonth = 0;
                int printDay = 1;
                if (!StringUtil.isEmpty(birthday)) {
                    // Expects text of the form year-month-day. The month is made zero-based for
                    // DatePickerDialog, so "03" becomes index 2. If the day part is longer than
                    // two characters, as in "05 12:00:00", only its first two digits are used.
                    String[] tmp = birthday.split("-");
                    printYear = Integer.parseInt(tmp[0]);
                    printMonth = Integer.parseInt(tmp[1]) - 1;
                    String tmpStr = tmp[2];
                    if (tmpStr != null && tmpStr.length() > 2) {
                        printDay = Integer.parseInt(tmpStr.substring(0, 2));
                    } else {
                        printDay = Integer.parseInt(tmpStr);
                    }
                }

                // The listener writes the chosen date back as yyyy-MM-dd and shows the clear icon.
                DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Pads each part to a fixed width: month index 2 gives "03", day 5 gives
                        // "05", and the year is padded to four digits.
                        NumberFormat f0001 = new DecimalFormat("0000");
                        NumberFormat f01 = new DecimalFormat("00");
                        birthdayTv.setText(f0001.format(year) + "-" + f01.format(monthOfYear + 1) + "-" + f01.format(dayOfMonth));
                        birthdayClearIv.setVisibility(View.VISIBLE);
                    }
                }, printYear, printMonth, printDay);
                datePickerDialog.setTitle(ResourceUtil.getString(R.string.set_birthday));
                datePickerDialog.show();
                break;
            case R.id.expiryDate_tv:
                String expiryDate = expiryDateTv.getText().toString();

                // Expiry text is parsed the same way but without trimming a day part. When the
                // text is empty, the picker opens one year after today.
                printYear = 0;
                printMonth = 0;
                printDay = 0;
                if (!StringUtil.isEmpty(expiryDate)) {
                    String[] tmp = expiryDate.split("-");
                    printYear = Integer.parseInt(tmp[0]);
                    printMonth = Integer.parseInt(tmp[1]) - 1;
                    printDay = Integer.parseInt(tmp[2]);
                } else {
                    Calendar c = Calendar.getInstance();
                    printYear = c.get(Calendar.YEAR) + 1;
                    printMonth = c.get(Calendar.MONTH);
                    printDay = c.get(Calendar.DAY_OF_MONTH);
                }

                DatePickerDialog expDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        NumberFormat f0001 = new DecimalFormat("0000");
                        NumberFormat f01 = new DecimalFormat("00");
                        expiryDateTv.setText(f0001.format(year) + "-" + f01.format(monthOfYear + 1) + "-" + f01.format(dayOfMonth));
                        expClearIv.setVisibility(View.VISIBLE);
                    }
                }, printYear, printMonth, printDay);
                expDatePickerDialog.setTitle(ResourceUtil.getString(R.string.set_expiry_date));
                expDatePickerDialog.show();
                break;
            case R.id.action_tv:
                // Save path. The keyboard is hidden first, and nothing is validated or sent while
                // offline; a warning dialog is shown instead.
                ClickUtil.hideKeyboard(nameEt);

                if (!NetworkUtil.isConnected()) {
                    NetWarningDialogFragment.newInstance().show(this);
                    return;
                }

                // Because &= on booleans does not short-circuit, testValidity is still called on
                // each field after an earlier failure. Every invalid field therefore shows its
                // error at once, not only the first one.
                boolean checkResult = true;
                checkResult &= cardNumEt.testValidity();
                Logger.debug("checkResult = " + checkResult);
                checkResult &= nameEt.testValidity();
                Logger.debug("checkResult = " + checkResult);
                checkResult &= telEt.testValidity();
                Logger.debug("checkResult = " + checkResult);

                // Address and remark go through their validators only when they are filled in.
                // Whether they may be left empty is decided by the required-attribute loop below.
                if (addrEt.length() > 0) {
                    checkResult &= addrEt.testValidity();
                    Logger.debug("checkResult = " + checkResult);
                }

                if (remarkEt.length() > 0) {
                    checkResult &= remarkEt.testValidity();
                    Logger.debug("checkResult = " + checkResult);
                }

                String text = getResources().getString(R.string.have_to_input);
                // Required built-in attributes: an empty birthday, qq, email, address or remark
                // gets the have_to_input error and fails the check. Keys not listed here, such as
                // sex, are not checked.
                for (SyncUserCustomerAttribute attribute : fixedAttributes) {
                    if (attribute.getIsRequire() == 1) {
                        String key = attribute.getAttributeKey();
                        switch (key) {
                            case "birthday":
                                if (birthdayTv.length() == 0) {
                                    checkResult = false;
                                    birthdayTv.setError(text);
                                }
                                break;
                            case "qq":
                                if (qqEt.length() == 0) {
                                    checkResult = false;
                                    qqEt.setError(text);
                                }
                                break;
                            case "email":
                                if (emailEt.length() == 0) {
                                    checkResult = false;
                                    emailEt.setError(text);
                                }
                                break;
                            case "address":
                                if (addrEt.length() == 0) {
                                    checkResult = false;
                                    addrEt.setError(text);
                                }
                                break;
                            case "remark":
                                if (remarkEt.length() == 0) {
                                    checkResult = false;
                                    remarkEt.setError(text);
                                }
                                break;
                        }
                    }
                }

                if (ListUtil.isNotEmpty(attributes)) {
                    for (SyncUserCustomerAttribute attribute : attributes) {
                        // Each custom row is found again by the key tag set in addAttributeViews,
                        // and the validators of its info_et decide the result.
                        FormEditText et = (FormEditText) (content_ll.findViewWithTag(attribute.getAttributeKey())).findViewById(R.id.info_et);
                        checkResult &= et.testValidity();
                    }
                }

                // Any failure stops here, leaving the error markers visible and sending nothing.
                if (!checkResult) {
                    return;
                }

                // The update carries the uid, name, tel, category, birthday, email, qq, expiry
                // date, address, remarks and custom archives. The card number, password and credit
                // fields are not sent.
                CustomerUpdate customerUpdate = new CustomerUpdate();
                customerUpdate.setCustomerUid(customer.getUid());

                customerUpdate.setName(nameEt.getText().toString());
                customerUpdate.setTel(telEt.getText().toString());

                // When no category is chosen, 0 is sent as its uid.
                if (customerCategory != null) {
                    customerUpdate.setCustomerCategoryUid(customerCategory.getUid());
                } else {
                    customerUpdate.setCustomerCategoryUid(0L);
                }

                customerUpdate.setBirthday(birthdayTv.getText().toString());
                customerUpdate.setEmail(emailEt.getText().toString());
                customerUpdate.setQq(qqEt.getText().toString());
                // The expiry date is sent as the end of that day, or as null when it has been
                // cleared.
                customerUpdate.setExpiryDate(getExpiryDateTime());
                customerUpdate.setAddress(addrEt.getText().toString());
                customerUpdate.setRemarks(remarkEt.getText().toString());

                if (ListUtil.isNotEmpty(attributes)) {
                    // A fresh map is built on every save, so values removed since an earlier
                    // attempt are not carried over. Empty rows are left out rather than sent as
                    // empty strings.
                    archives = new HashMap<>(30);
                    for (SyncUserCustomerAttribute attribute : attributes) {
                        String key = attribute.getAttributeKey();
                        FormEditText et = (FormEditText) (content_ll.findViewWithTag(key)).findViewById(R.id.info_et);
                        String value = et.getText().toString();

                        if (StringUtil.isNotEmpty(value)) {
                            archives.put(key, value);
                        }
                    }

                    customerUpdate.setCustomerArchives(archives);
                }

                submitCustomerUpdate(customerUpdate);
                break;
        }
    }

    /**
     * Hides the keyboard before the base class handles the back action.
     */
    @Override
    public void onTitleLeftClick(View v) {
        ClickUtil.hideKeyboard(cardNumEt);
        super.onTitleLeftClick(v);
    }

    /**
     * Turns the picked expiry date into the last second of that day: text of the form yyyy-MM-dd
     * gets " 23:59:59" appended. An empty text yields null, so no expiry date is sent or stored.
     */
    private String getExpiryDateTime() {
        String timeStr = expiryDateTv.getText().toString();
        if (!StringUtil.isEmpty(timeStr)) {
            return timeStr + " 23:59:59";
        } else {
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 44 with RESULT_OK is treated as a category pick. The chosen category
        // replaces customerCategory and is shown at once; any other result leaves the old category
        // in place.
        if (requestCode == 44 && resultCode == Activity.RESULT_OK) {
            customerCategory = (SdkCustomerCategory) data.getSerializableExtra("category");
            showCategory(customerCategory);
        }
    }

    /**
     * Shows the category as its name, a slash and its discount formatted by NumberUtil2. A null
     * category leaves the label unchanged.
     */
    private void showCategory(SdkCustomerCategory category) {
        if (category != null) {
            ctgTv.setText(category.getName() + "/" + NumberUtil2.formatDiscount(category.getDiscount()));
        }
    }

    /**
     * Copies the customer into the form and prepares the two attribute lists. The card number,
     * password, guider and credit views are filled but disabled or made unfocusable.
     */
    private void fillCustomerData(SdkCustomer customer) {
        cardNumEt.setText(customer.getNumber());
        cardNumEt.setEnabled(false);
        nameEt.setText(customer.getName());
        Logger.debug("setCustomerData 111");
        telEt.setText(customer.getTel());
        Logger.debug("setCustomerData 333");
        guiderLl.setEnabled(false);
        // The guider name is looked up locally by the customer's guider uid. If there is no match,
        // the guider label keeps its layout text.
        List<SdkGuider> sdkGuides = GuiderDao.getInstance().query("uid=?", new String[]{customer.getGuiderUid() + ""});
        if (sdkGuides.size() > 0) {
            SdkGuider sdkGuide = sdkGuides.get(0);
            guiderTv.setText(sdkGuide.getName());
        }
        showCategory(customer.getSdkCustomerCategory());
        pswEt.setText(customer.getPassword());
        pswEt.setFocusable(false);
        cardNumLl.setEnabled(false);
        pswLl.setEnabled(false);
        creditLl.setEnabled(false);

        // A stored date may carry a time after the date. Only the first 10 characters, the
        // yyyy-MM-dd part, are shown so the pickers can parse them. The clear icon is visible only
        // when a date is present.
        String birthday = customer.getBirthday();
        if (!StringUtil.isEmpty(birthday) && birthday.length() > 10) {
            birthday = birthday.substring(0, 10);
        }
        birthdayTv.setText(birthday);
        if (StringUtil.isEmpty(birthday)) {
            birthdayClearIv.setVisibility(View.GONE);
        } else {
            birthdayClearIv.setVisibility(View.VISIBLE);
        }

        String expirydate = customer.getExpiryDate();
        if (!StringUtil.isEmpty(expirydate) && expirydate.length() > 10) {
            expirydate = expirydate.substring(0, 10);
        }
        expiryDateTv.setText(expirydate);

        if (StringUtil.isEmpty(expirydate)) {
            expClearIv.setVisibility(View.GONE);
        } else {
            expClearIv.setVisibility(View.VISIBLE);
        }

        emailEt.setText(customer.getEmail());

        addrEt.setText(customer.getAddress());
        remarkEt.setText(customer.getRemarks());
        Logger.debug("setCustomerData 666");
        // A credit value of 1 checks the can-credit button and any other value checks no-credit;
        // both buttons are then disabled.
        long isCredit = customer.getCredit();
        if (isCredit == 1) {
            credit_rg.check(R.id.can_credit_rb);
        } else {
            credit_rg.check(R.id.no_credit_rb);
        }
        can_credit_rb.setEnabled(false);
        no_credit_rb.setEnabled(false);
        Logger.debug("setCustomerData 777");
        qqEt.setText(customer.getQq());

        // Split attributes: keys containing "attribute" are custom fields, the rest are fixed fields
        attributes = new ArrayList<>(UserCustomerAttributeDao.getInstance().query(null, null));
        // Built-in attributes are collected first and then removed, leaving only custom ones in
        // attributes.
        fixedAttributes = new ArrayList<>(6);
        for (SyncUserCustomerAttribute attribute : attributes) {
            if (!attribute.getAttributeKey().contains("attribute")) {
                fixedAttributes.add(attribute);
            }
        }
        attributes.removeAll(fixedAttributes);

        // Sorts by key length first and then alphabetically. This puts "attribute2" before
        // "attribute10", which plain string order would reverse.
        Collections.sort(attributes, new Comparator<SyncUserCustomerAttribute>() {
            @Override
            public int compare(SyncUserCustomerAttribute o1, SyncUserCustomerAttribute o2) {
                String key1 = o1.getAttributeKey();
                String key2 = o2.getAttributeKey();
                if (key1.length() != key2.length()) {
                    return (key1.length() - key2.length());
                }

                return key1.compareTo(key2);
            }
        });
        // Custom rows are added only when custom attributes exist.
        if (ListUtil.isNotEmpty(attributes)) {
            addAttributeViews();
        }

        // Marks the labels of required built-in fields with a leading "*".
        for (SyncUserCustomerAttribute attribute : fixedAttributes) {
            boolean forceInput = (attribute.getIsRequire() == 1);
            if (forceInput) {
                String key = attribute.getAttributeKey();
                switch (key) {
                    case "sex":
                        sex_str_tv.setText("*" + sex_str_tv.getText().toString());
                        break;
                    case "birthday":
                        birthday_str_tv.setText("*" + birthday_str_tv.getText().toString());
                        break;
                    case "qq":
                        qq_str_tv.setText("*" + qq_str_tv.getText().toString());
                        break;
                    case "email":
                        email_str_tv.setText("*" + email_str_tv.getText().toString());
                        break;
                    case "address":
                        addr_str_tv.setText("*" + addr_str_tv.getText().toString());
                        break;
                    case "remark":
                        remark_str_tv.setText("*" + remark_str_tv.getText().toString());
                        break;
                }
            }
        }
    }

    /**
     * Completes a successful save. On an event with this screen's update tag and callback code 1,
     * the edited values are written into the customer object, which is then returned to the caller
     * as "sdkCustomer" with RESULT_OK.
     */
    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        if (event.getTag().equals(logTag + "customer-update") && event.getCallBackCode() == 1) {
            Intent data = new Intent();

            customer.setName(nameEt.getText().toString());
            customer.setTel(telEt.getText().toString());
            customer.setSdkCustomerCategory(customerCategory);
            customer.setBirthday(birthdayTv.getText().toString());
            customer.setExpiryDate(getExpiryDateTime());
            customer.setEmail(emailEt.getText().toString());
            customer.setAddress(addrEt.getText().toString());
            customer.setRemarks(remarkEt.getText().toString());
            // archives holds the map built during the last save, or null if no custom attributes
            // were present.
            customer.setCustomerArchives(archives);


            data.putExtra("sdkCustomer", customer);

            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    /**
     * Posts the update to pos/v1/customer/updateCustomer. The common parameters are copied into a
     * new map before the update's fields are added, so ApiConfig.commonParams itself is not
     * changed. The same tag goes on the request, into requestTags and onto the loading dialog;
     * that shared tag is what lets onHttpRespond and onLoadingEvent recognise this request.
     */
    private void submitCustomerUpdate(CustomerUpdate customerUpdate) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/updateCustomer");
        Map params = new HashMap<>(ApiConfig.commonParams);
        params.putAll(ClickUtil.toParamMap(customerUpdate));
        ApiRequest request = new ApiRequest<>(url, params, null, logTag + "customer-update");
        ManagerApp.getRequestQueue().add(request);
        String tag = logTag + "customer-update";
        addRequestTag(tag);
        loadingDialog = LoadingDialog.newInstance(tag, ResourceUtil.getString(R.string.customer_edit));
        loadingDialog.show(this);
    }

    /**
     * Handles replies only for tags this screen registered. On success it posts a LoadingEvent
     * with status 1 and the success message. A network-level failure dismisses the dialog and
     * warns, with a dialog when the screen is active or a toast otherwise. A server-side failure
     * posts status 2 with the server's error text, and failures for other tags only show a toast.
     */
    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        String tag = apiRespondData.getTag();
        if (!requestTags.contains(tag)) {
            return;
        }

        dismissLoading();

        if (apiRespondData.isSuccess()) {
            if (tag.contains("customer-update")) {
                LoadingEvent syncQueryCategoryOption = new LoadingEvent();
                syncQueryCategoryOption.setTag(tag);
                syncQueryCategoryOption.setStatus(1);
                syncQueryCategoryOption.setType(0);
                syncQueryCategoryOption.setMsg(ResourceUtil.getString(R.string.customer_edit_ok));
                BusProvider.getInstance().post(syncQueryCategoryOption);
            }
        } else {
            if (tag.contains("customer-update")) {
                if (apiRespondData.getVolleyError() != null) {
                    loadingDialog.dismissAllowingStateLoss();
                    if (active) {
                        NetWarningDialogFragment.newInstance().show(this);
                    } else {
                        showToastById(R.string.net_error_warning);
                    }
                } else {
                    LoadingEvent syncQueryCategoryOption = new LoadingEvent();
                    syncQueryCategoryOption.setTag(tag);
                    syncQueryCategoryOption.setStatus(2);
                    syncQueryCategoryOption.setType(0);
                    syncQueryCategoryOption.setMsg(apiRespondData.getAllErrorMessage());
                    BusProvider.getInstance().post(syncQueryCategoryOption);
                }
            } else {
                showToast(apiRespondData.getAllErrorMessage());
            }
        }
    }
}
