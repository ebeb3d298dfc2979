/*
 * Screen for creating a new member customer. onCreate prefills the card number, name and phone
 * from a search key, builds input rows for user-defined attributes, marks required fixed fields
 * and prepares NFC foreground dispatch; card numbers can also arrive later from bus input events
 * or NFC tags. The action button runs submitForm, which validates the form, builds an SdkCustomer
 * and posts it through submitCustomer. Responses come back on the bus to onHttpRespond, matched by
 * request tag; a successful add then attaches tags, optionally uploads an avatar, and ends in a
 * LoadingEvent that onLoadingEvent turns into session updates and closing the screen.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.NfcA;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garravan.valririo.sync.entity.SyncCustomerManagement;
import cn.garravan.valririo.sync.entity.SyncCustomerTag;
import cn.garravan.valririo.sync.entity.SyncCustomercategory;
import cn.garravan.valririo.sync.entity.SyncUserCustomerAttribute;
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.setting.photopicker.activity.PhotoPickerActivity;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.faceDetect.FaceController;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CustomerTagMapping;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.CustomerEvent;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NfcTagUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.UriUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.HexUtil;
import cn.valririo.www.util.ImageUrlUtil;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.ProgressUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerCategory;
import cn.valririo.www.vo.SdkCustomerExt;
import cn.valririo.www.vo.SdkGuider;

import com.andreabaccega.widget.FormEditText;

import config.LoginUtil;

import app.config.UserSession;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.api.CustomerApi;

import me.grantland.widget.AutofitTextView;

import app.repo.CustomerManagementDao;
import app.repo.CustomerTagManager;
import dao.UserCustomerAttributeDao;
import app.repo.CustomerTagGroupManager;
import app.repo.CustomerCategoryDao;

import log.Logger;

import com.squareup.otto.Subscribe;

import top.zibin.luban.Luban;

import camera.CameraHelper;

import app.ui.ActivityNavigator;

import api.ApiRequest;
import api.ApiConfig;

import app.config.AppConfig;

import app.ui.ResourceUtil;

import app.settings.CompressMode;

/**
 * active, activeActivity, logTag, m1CardRunning, LoadingTags and the request-tag, loading and
 * toast helpers used below are inherited from BaseActivity rather than declared in this class.
 */
public class CustomerAddActivity extends BaseActivity {
    // 连续扫码防重：最近一次扫码事件的时间戳（控制输入框自动填入频率）
    private long ignoreLastScanTime = 0;

    /**
     * setContentView must come before ButterKnife.bind, because the binder requires every view id
     * to exist in the inflated layout.
     */
    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_edit);
        ButterKnife.bind(this);
        registerBus();

        String searchKey = getIntent().getStringExtra("searchKey");

        // A key that passes the phone check fills card number, name and phone. One that passes the
        // card check fills card number and name. A key passing both ends with all three filled,
        // and one passing neither is ignored.
        if (StringUtil.isNotNullOrEmpty(searchKey)) {
            if (NumberUtil2.isTelNumber(searchKey)) {
                cardNumEt.setText(searchKey);
                nameEt.setText(searchKey);
                telEt.setText(searchKey);
            }

            if (NumberUtil2.isCardNumber(searchKey)) {
                cardNumEt.setText(searchKey);
                nameEt.setText(searchKey);
            }
        }


        if (DeviceUtil.isPhone()) {
            //手机终端
            ctgLl.setVisibility(View.GONE);
            guider_title_tv.setText(getString(R.string.belong_guider));
        }

        // After this, guider is never null. A placeholder with uid 0 and the null-string name
        // stands for "no guider", and the guiderRequired check in submitForm rejects it by that
        // uid of 0.
        if (guider == null) {
            guider = new SdkGuider(0);
            guider.setName(getString(R.string.null_str));
            guider.setJobNumber(getString(R.string.null_str));
        }

        titleTv.setText(R.string.customer_add);
        actionTv.setText(R.string.ok);

        // All three options are reset to normal first, so the previously checked one loses its
        // bold. Any id other than secret or woman falls through to bolding men.
        sex_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                sex_secret_rb.setTypeface(null, Typeface.NORMAL);
                sex_woman_rb.setTypeface(null, Typeface.NORMAL);
                sex_men_rb.setTypeface(null, Typeface.NORMAL);

                if (checkedId == R.id.sex_secret_rb) {
                    sex_secret_rb.setTypeface(null, Typeface.BOLD);
                } else if (checkedId == R.id.sex_woman_rb) {
                    sex_woman_rb.setTypeface(null, Typeface.BOLD);
                } else {
                    sex_men_rb.setTypeface(null, Typeface.BOLD);
                }
            }
        });

        credit_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Runs before the bold update. On a phone, choosing can-credit shows and focuses
                // the limit field; any other choice or device clears and hides it.
                updateCreditLimitVisibility();
                can_credit_rb.setTypeface(null, Typeface.NORMAL);
                no_credit_rb.setTypeface(null, Typeface.NORMAL);

                if (checkedId == R.id.can_credit_rb) {
                    can_credit_rb.setTypeface(null, Typeface.BOLD);
                } else {
                    no_credit_rb.setTypeface(null, Typeface.BOLD);
                }
            }
        });

        m1CardEnabled = true;
        scannerEnabled = true;

        addrEt.setFilters(StringUtil.getInputFilters());
        remarkEt.setFilters(StringUtil.getInputFilters());

        // 设备支持NFC时，设置NFC监听
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // Dispatch is only prepared when isNfcEnabled holds. Otherwise nfcPendingIntent stays null
        // and onResume skips enableForegroundDispatch.
        if (isNfcEnabled()) {
            // The pending intent targets this same activity with FLAG_ACTIVITY_SINGLE_TOP, so a
            // tag read while the screen is on top arrives in onNewIntent instead of starting a
            // second copy.
            nfcPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

            IntentFilter filter = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
            filter.addCategory("*/*");
            nfcFilters = new IntentFilter[]{filter};
            // Each inner array is one alternative, so a tag matches if it offers MifareClassic or
            // if it offers NfcA.
            nfcTechLists = new String[][]{new String[]{MifareClassic.class.getName()}, new String[]{NfcA.class.getName()}};
        }

        // Every attribute is loaded. Keys that do not contain the substring "attribute" become
        // fixedAttributes; the switches below and in submitForm act on six of those keys and
        // ignore any others.
        attributes = UserCustomerAttributeDao.getInstance().query(null, null);
        fixedAttributes = new ArrayList<>(6);
        for (SyncUserCustomerAttribute sync : attributes) {
            if (!sync.getAttributeKey().contains("attribute")) {
                fixedAttributes.add(sync);
            }
        }

        // removeAll leaves only the user-defined attributes. They are then ordered by key length
        // first and text second, so "attribute2" comes before "attribute10", although plain string
        // order would put it after.
        attributes.removeAll(fixedAttributes);
        Collections.sort(attributes, new Comparator<SyncUserCustomerAttribute>() {
            @Override
            public int compare(SyncUserCustomerAttribute o1, SyncUserCustomerAttribute o2) {
                String key1 = o1.getAttributeKey();
                String key2 = o2.getAttributeKey();
                if (key1.length() != key2.length()) {
                    return key1.length() - key2.length();
                }

                return key1.compareTo(key2);
            }
        });

        // Dynamic rows are only built when user-defined attributes exist; with none, content_ll
        // keeps only its layout-defined children.
        if (ListUtils.isNotEmpty(attributes)) {
            addAttributeViews();
        }

        //设置固定属性的必填 显示
        for (SyncUserCustomerAttribute sync : fixedAttributes) {
            // An isRequire of 1 marks the field as required. Its label gets a leading asterisk
            // here, and submitForm enforces the same keys at submit time.
            boolean required = sync.getIsRequire() == 1;
            if (required) {
                switch (sync.getAttributeKey()) {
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

        if (AppConfig.guiderRequired) {
            need_guider_iv.setVisibility(View.VISIBLE);
        }

        // Only the row is hidden; the radio state is untouched, so submitForm still reads
        // can_credit_rb for the credit flag.
        if (DeviceUtil.isCreditHidden() || DeviceUtil.isCreditRestricted()) {
            creditLl.setVisibility(View.GONE);
        }
    }

    /**
     * Categories are requested only while none are loaded. The tag check sets hasCustomerTags,
     * which makes choosing at least one tag mandatory in submitForm.
     */
    @Override
    protected boolean onFirstWindowFocus() {
        if (categories == null) {
            requestCategories();
        }

        if (CustomerTagGroupManager.getInstance().hasTags()) {
            hasCustomerTags = true;
            customer_tag_iv.setVisibility(View.VISIBLE);
        }

        return super.onFirstWindowFocus();
    }

    /**
     * One handler for every clickable view, with the action chosen by view id.
     */
    @OnClick({R.id.ctg_tv, R.id.action_tv, R.id.exp_clear_iv, R.id.birthday_tv, R.id.birthday_clear_iv, R.id.guider_tv, R.id.customer_avatar_ll, R.id.customer_tag_ll, R.id.expiryDate_tv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ctg_tv:
                // The category picker opens either directly or only after AuthDialogFragment
                // reports success, depending on this hasAuthority result. Cancelling the dialog
                // does nothing.
                if (!UserSession.hasAuthority(1565232655475777109L)) {
                    ActivityNavigator.startCategorySelect(this, selectedCategory, categories);
                } else {
                    AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1565232655475777109L);
                    authDialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onAuthSuccess(SdkCashier cashier) {
                            ActivityNavigator.startCategorySelect(CustomerAddActivity.this, selectedCategory, categories);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    authDialogFragment.show(this);
                }
                    break;
            case R.id.action_tv:
                // isFastClick drops rapid repeated taps; submitForm's own submitting flag is a
                // second guard for presses that get past it.
                if (ClickUtil.isFastClick()) {
                    return;
                }

                submitForm();
                break;
            case R.id.exp_clear_iv:
                // With the text cleared, submitForm stores a null expiry date.
                expiryDateTv.setText("");
                expClearIv.setVisibility(View.GONE);
                break;
            case R.id.birthday_clear_iv:
                birthdayTv.setText("");
                birthdayClearIv.setVisibility(View.GONE);
                break;
            case R.id.birthday_tv: {
                // With no birthday set, the picker opens at year 1990, month index 0 (January),
                // day 1. A stored birthday is split on "-". DatePicker months are zero-based, so a
                // stored month of 03 becomes index 2. The text only comes from onDateSet below or
                // from the clear button, so it is either empty or has three parts.
                int year = 1990;
                int month = 0;
                int day = 1;

                String birthdayStr = birthdayTv.getText().toString();
                if (!StringUtil.isNullOrEmpty(birthdayStr)) {
                    String[] ss = birthdayStr.split("-");
                    year = Integer.parseInt(ss[0]);
                    month = Integer.parseInt(ss[1]) - 1;
                    day = Integer.parseInt(ss[2]);
                }

                Dialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // Builds yyyy-MM-dd with zero padding and shifts the zero-based month back
                        // up by one: month index 2 and day 5 become "03" and "05".
                        NumberFormat yearLong = new DecimalFormat("0000");
                        NumberFormat shortLong = new DecimalFormat("00");

                        birthdayTv.setText(yearLong.format(year) + "-" + shortLong.format(month + 1) + "-" + shortLong.format(day));
                        birthdayClearIv.setVisibility(View.VISIBLE);
                    }
                }, year, month, day);

                dialog.setTitle(ResourceUtil.getString(R.string.set_birthday));
                dialog.show();
            }
            break;
            case R.id.expiryDate_tv: {
                int year = 0;
                int month = 0;
                int day = 1;

                String expiryDateStr = expiryDateTv.getText().toString();
                if (!StringUtil.isNullOrEmpty(expiryDateStr)) {
                    String[] ss = expiryDateStr.split("-");
                    year = Integer.parseInt(ss[0]);
                    month = Integer.parseInt(ss[1]) - 1;
                    day = Integer.parseInt(ss[2]);
                } else {
                    // With no expiry date yet, the picker starts exactly one year after today.
                    Calendar c = Calendar.getInstance();
                    year = c.get(Calendar.YEAR) + 1;
                    month = c.get(Calendar.MONTH);
                    day = c.get(Calendar.DAY_OF_MONTH);
                }

                Dialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        NumberFormat yearLong = new DecimalFormat("0000");
                        NumberFormat shortLong = new DecimalFormat("00");

                        expiryDateTv.setText(yearLong.format(year) + "-" + shortLong.format(month + 1) + "-" + shortLong.format(day));
                        expClearIv.setVisibility(View.VISIBLE);
                    }
                }, year, month, day);

                dialog.setTitle(ResourceUtil.getString(R.string.set_expiry_date));
                dialog.show();
            }
            break;
            case R.id.guider_tv:
                // The current guider, which may be the uid-0 placeholder, is passed as a
                // one-element list.
                ArrayList<SdkGuider> sdkGuiders = new ArrayList<>();
                sdkGuiders.add(guider);

                ActivityNavigator.startGuiderSelect(this, sdkGuiders, true, 0, null);
                break;
            case R.id.customer_avatar_ll: {
                ActivityNavigator.startAvatarSourceSelect(this);
            }
            break;
            case R.id.customer_tag_ll: {
                // customer stays null unless a submit has already built one. selectedTags is made
                // non-null before it is sent, so the tag editor receives an empty list rather than
                // null.
                Intent customerTagEditIntent = new Intent(this, CustomerTagEditActivity.class);
                customerTagEditIntent.putExtra("customer", customer);
                if (ListUtils.isEmpty(selectedTags)) {
                    selectedTags = new ArrayList<>(1);
                }

                customerTagEditIntent.putExtra("customerTags", (Serializable)selectedTags);
                //区分新增和修改会员
                customerTagEditIntent.putExtra("isEdit", false);
                // Request code 45 is the one matched in onActivityResult to read back the chosen
                // tags.
                startActivityForResult(customerTagEditIntent, 45);
            }
            break;
        }
    }

    /**
     * Copies scanned or typed input into the card number field. Events are ignored while the
     * screen is inactive, while an M1 card read is running, or within 500 ms of the last accepted
     * event. Example: events at 0, 300 and 600 ms keep the first, drop the second, and keep the
     * third because 600 - 0 >= 500.
     */
    @Subscribe
    public void onKeyboardEvent(InputEvent inputEvent) {
        if (!active) {
            return;
        }

        final String data = inputEvent.getData();
        int dataType = inputEvent.getType();

        if ((dataType == 1 || dataType == 5 || dataType == 0)
                && !m1CardRunning
                && System.currentTimeMillis() - ignoreLastScanTime >= 500) {

            // Updated before the content check, so an empty or repeated value still restarts the
            // 500 ms window.
            ignoreLastScanTime = System.currentTimeMillis();

            //仅连续非相同条码才继续
            if (!(data == null || data.equals("") || cardNumEt.getText().toString().equals(data))) {
                // The field is changed on the UI thread because the event may be posted from
                // another thread. The cursor is then moved to the end of the new text.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cardNumEt.setText(data);
                        if (cardNumEt.length() > 0) {
                            cardNumEt.setSelection(cardNumEt.length());
                        }
                    }
                });
            }

        }
    }

    /**
     * True from the start of submitForm until the add is settled. It is reset on validation
     * failure, in every add-error branch and in postAddSuccess.
     */
    private boolean submitting = false;

    /**
     * Validates the whole form, and only when everything passes builds a fresh SdkCustomer and
     * hands it to submitCustomer.
     */
    private void submitForm() {
        ClickUtil.hideKeyboard(cardNumEt);

        // 检查是否有网络
        if (!LoginUtil.isNetworkAvailable()) {
            // This check comes before submitting is set, so having no network leaves the flag
            // untouched and the user can simply press again.
            NetWarningDialogFragment.newInstance().show(this);
            return;
        }

        if (submitting) {
            return;
        }

        submitting = true;

        // &= is used instead of &&, so every testValidity call still runs after a failure and all
        // invalid fields show their errors at once, not only the first.
        boolean checkResult = true;
        // 验证必填项
        checkResult &= cardNumEt.testValidity();
        Logger.info("checkResult = " + checkResult);
        checkResult &= nameEt.testValidity();
        Logger.info("checkResult = " + checkResult);
        checkResult &= telEt.testValidity();
        Logger.info("checkResult = " + checkResult);

        // 验证选填项
        if (pswEt.length() > 0) {
            checkResult &= pswEt.testValidity();
            Logger.info("qq checkResult = " + checkResult);
        }

        //qq
        if (qqEt.length() > 0) {
            checkResult &= qqEt.testValidity();
            Logger.info("qq checkResult = " + checkResult);
        }

        //email
        if (emailEt.length() > 0) {
            checkResult &= emailEt.testValidity();
            Logger.info("email checkResult = " + checkResult);
        }

        //address
        if (addrEt.length() > 0) {
            checkResult &= addrEt.testValidity();
            Logger.info("checkResult = " + checkResult);
        }

        //remark
        if (remarkEt.length() > 0) {
            checkResult &= remarkEt.testValidity();
            Logger.info("checkResult = " + checkResult);
        }

        //信用额度
        if (creditlimitEt.length() > 0) {
            checkResult &= creditlimitEt.testValidity();
            Logger.info("checkResult = " + checkResult);
        }

        // A required sex fails while the secret option is checked. A required text field fails
        // when it is empty and shows the have-to-input error on that field.
        String blankInfo = getResources().getString(R.string.have_to_input);
        for (SyncUserCustomerAttribute attribute : fixedAttributes) {
            if (attribute.getIsRequire() == 1) {
                switch (attribute.getAttributeKey()) {
                    case "sex":
                        if (sex_secret_rb.isChecked()) {
                            checkResult &= false;
                            showToastById(R.string.have_to_select_sex);
                        }
                        break;
                    case "birthday":
                        if (birthdayTv.length() == 0) {
                            checkResult &= false;
                            birthdayTv.setError(blankInfo);
                        }
                        break;
                    case "qq":
                        if (qqEt.length() == 0) {
                            checkResult &= false;
                            qqEt.setError(blankInfo);
                        }
                        break;
                    case "email":
                        if (emailEt.length() == 0) {
                            checkResult &= false;
                            emailEt.setError(blankInfo);
                        }
                        break;
                    case "address":
                        if (addrEt.length() == 0) {
                            checkResult &= false;
                            addrEt.setError(blankInfo);
                        }
                        break;
                    case "remark":
                        if (remarkEt.length() == 0) {
                            checkResult &= false;
                            remarkEt.setError(blankInfo);
                        }
                        break;
                }
            }
        }

        if (ListUtils.isNotEmpty(attributes)) {
            for (SyncUserCustomerAttribute attribute : attributes) {
                // Each row is found by the attribute key that addAttributeViews set as its tag,
                // then by its info_et. Every attribute has a row, because both loops run over the
                // same list.
                FormEditText editTx = (FormEditText) content_ll.findViewWithTag(attribute.getAttributeKey()).findViewById(R.id.info_et);
                checkResult &= editTx.testValidity();
            }
        }

        //归属营业员校验
        if (AppConfig.guiderRequired) {
            // The uid-0 placeholder set in onCreate or after an empty guider pick counts as no
            // guider.
            if (guider == null || guider.getUid() == 0) {
                showToastById(R.string.select_guider_first);
                checkResult = false;
            }
        }

        // When the store has tags defined, at least one tag must be chosen; tagList is only filled
        // from a non-empty tag-edit result.
        if (hasCustomerTags && ListUtils.isEmpty(tagList)) {
            showToastById(R.string.select_customer_tag_first);
            checkResult = false;
        }

        if (checkResult) {
            SdkCustomerExt customerExt = new SdkCustomerExt();

            // Every successful validation creates a new customer object and a new uid. A later
            // press after an error therefore sends a different uid, while the duplicate-phone
            // retry reuses this object and uid.
            customer = new SdkCustomer(0);

            customerUid = NumberUtil2.generateUid();
            customer.setUid(customerUid);
            customer.setNumber(cardNumEt.getText().toString());
            customer.setName(nameEt.getText().toString());
            customer.setTel(telEt.getText().toString());
            //会员分类选择校验
            if (selectedCategory != null) {
                // Discount follows the chosen category; with no category, the customer gets
                // category uid 0 and DEFAULT_DISCOUNT.
                customer.setSdkCustomerCategory(selectedCategory);
                customer.setCustomerCategoryUid(selectedCategory.getUid());
                customer.setDiscount(selectedCategory.getDiscount());
            } else {
                customer.setSdkCustomerCategory(null);
                customer.setCustomerCategoryUid(0);
                customer.setDiscount(NumberUtil2.DEFAULT_DISCOUNT);
            }

            String birthdayStr = birthdayTv.getText().toString();
            // An empty birthday is stored as null, not as an empty string.
            customer.setBirthday(StringUtil.isNullOrEmpty(birthdayStr) ? null : birthdayStr);
            customer.setCredit(can_credit_rb.isChecked() ? 1 : 0);
            // Woman maps to 0, men to 1, and the secret option to null.
            customerExt.setSex(sex_woman_rb.isChecked() ? Integer.valueOf(0) : (sex_men_rb.isChecked() ? Integer.valueOf(1) : null));
            customer.setCreatedDate(DateUtil2.getCurrentDateTime());

            String expiryDate = expiryDateTv.getText().toString();
            if (!StringUtil.isNullOrEmpty(expiryDate)) {
                // The stored expiry becomes the last second of the chosen day, so the card stays
                // valid through that whole day.
                expiryDate += " 23:59:59";
                customer.setExpiryDate(expiryDate);
            } else {
                customer.setExpiryDate(null);
            }

            customer.setQq(qqEt.getText().toString());
            customer.setEmail(emailEt.getText().toString());
            customer.setAddress(addrEt.getText().toString());
            customer.setRemarks(remarkEt.getText().toString());
            customer.setName(nameEt.getText().toString());
            customer.setPassword(pswEt.getText().toString());
            customer.setEnable(1);
            customer.setPoint(BigDecimal.ZERO);
            customer.setMoney(BigDecimal.ZERO);

            // In practice guider is never null here; without a real pick the placeholder's uid 0
            // is sent.
            if (guider != null) {
                customer.setGuiderUid(guider.getUid());
            }

            //手机端信用额度
            if (DeviceUtil.isPhone()) {
                // The credit limit is only filled on a phone, the only device where the limit row
                // can be shown. On other devices customerExt keeps no limit.
                customerExt.setCreditLimit(NumberUtil2.toBigDecimal(creditlimitEt.getText().toString()));
            }
            customer.setExtInfo(customerExt);

            //动态属性
            if (ListUtils.isNotEmpty(attributes)) {
                // Only non-empty values are put in the map, keyed by attribute key, so blank
                // optional attributes are left out of the request.
                HashMap<String, String> attributeMap = new HashMap<>(30);
                for (SyncUserCustomerAttribute attribute : attributes) {
                    String key = attribute.getAttributeKey();
                    FormEditText editTx = (FormEditText) content_ll.findViewWithTag(key).findViewById(R.id.info_et);

                    String value = editTx.getText().toString();
                    if (StringUtil.isNotNullOrEmpty(value)) {
                        attributeMap.put(key, value);
                    }
                }
                customer.setCustomerArchives(attributeMap);
            }

            // The first attempt never ignores a duplicate phone; only the confirm button of the
            // duplicate-phone warning resends with true.
            submitCustomer(customer, false);
        } else {
            submitting = false;
        }
    }

    /**
     * Posts the customer to the add endpoint. The response reaches onHttpRespond on the bus under
     * logTag + "addCustomer", and addRequestTag registers that tag so the LoadingTags check there
     * accepts it.
     */
    private void submitCustomer(SdkCustomer customer, boolean ignoreSamePhone) {
        String webService = ApiConfig.buildUrl("auth/pad/customer/add/");
        // A copy of commonParams is made so that putting the customer and the flag does not change
        // the shared map.
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("sdkCustomer", customer);
        params.put("ignoreSamePhone", ignoreSamePhone ? 1 : 0);

        String tag = logTag + "addCustomer";
        ApiRequest request = new ApiRequest(webService, params, null, tag);
        ManagerApp.getRequestQueue().add(request);
        addRequestTag(tag);

        // With this authority the loading dialog is the action variant, with three labels (the
        // third "NONE") and type 4, which is also the type postAddSuccess uses under the same
        // authority. Otherwise a plain loading dialog is shown.
        if (UserSession.hasAuthority(1376285462371437378L)){
            String[] values = {ResourceUtil.getString(R.string.customer_go_back_main),
                    ResourceUtil.getString(R.string.customer_go_to_recharge), "NONE"};
            loadingDialog = LoadingDialog.newActionInstance(tag, ResourceUtil.getString(R.string.customer_add_ing),
                    4, values);
        }else {
            loadingDialog = LoadingDialog.newInstance(tag, ResourceUtil.getString(R.string.customer_add_ing));
        }
        loadingDialog.show(activeActivity);
    }

    /**
     * Dispatches on request code. The guider, avatar-source and camera branches return early; the
     * others fall through to later checks that cannot match their code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A category pick returns the chosen SdkCustomerCategory in the "category" extra; it
        // replaces any default chosen by onCategoriesLoaded.
        if (requestCode == 44 && resultCode == RESULT_OK) {
            selectedCategory = (SdkCustomerCategory) data.getSerializableExtra("category");
            showSelectedCategory();
        }

        //单选导购员
        if (requestCode == 41) {
            // A cancelled pick leaves the guider as it was. An OK with an empty or missing list
            // resets it to the uid-0 placeholder.
            if (resultCode == RESULT_OK) {
                guider = null;
                List<SdkGuider> sdkGuiders = (ArrayList<SdkGuider>) data.getSerializableExtra("sdkGuiders");
                if (sdkGuiders != null && sdkGuiders.size() > 0) {
                    guider = sdkGuiders.get(0);
                }

                if (guider != null) {
                    guiderTv.setText(guider.getName());
                } else {
                    guider = new SdkGuider(0);
                    guider.setName(getString(R.string.null_str));
                    guider.setJobNumber(getString(R.string.null_str));
                    guiderTv.setText(getString(R.string.null_str));
                }
            }

            return;
        }

        if (requestCode == 382) {
            if (resultCode == RESULT_OK) {
                // Source type 0 launches the camera with request code 1. Any other value opens the
                // photo picker with request code 79, allowing one photo and no camera or GIF
                // option.
                int sourceType = data.getIntExtra("sourceType", 0);
                if (sourceType == 0) {
                    try {
                        startActivityForResult(cameraHelper.createTakePhotoIntent(), 1);
                    } catch (Exception e) {
                        // A device without a usable camera activity ends here with a toast;
                        // avatarPath is left unchanged.
                        e.printStackTrace();
                        showToastById(R.string.camera_not_working);
                    }
                } else {
                    Intent intent = new Intent(this, PhotoPickerActivity.class);
                    intent.putExtra("column", 4);
                    intent.putExtra("MAX_COUNT", 1);
                    intent.putExtra("SHOW_CAMERA", false);
                    intent.putExtra("SHOW_GIF", false);
                    startActivityForResult(intent, 79);
                }
            }

            return;
        }

        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // The camera returns no path in data, so the path is read back from cameraHelper,
                // which built the capture intent.
                String path = cameraHelper.getPhotoPath();
                avatarPath = path;
                String newFileName = ProgressUtil.getDisplayPath(path);
                Uri uri = UriUtil.getUri(newFileName);
                customer_avatar_iv.setImageURI(uri);
            }

            return;
        }

        if (requestCode == 79 && resultCode == RESULT_OK) {
            List<String> list = data.getStringArrayListExtra("SELECTED_PHOTOS");
            if (ListUtils.isNotEmpty(list)) {
                // inSampleSize 4 decodes at a quarter of the width and height, so a 4000x3000
                // photo previews as 1000x750. avatarPath still points at the full-size file used
                // for the upload.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 4;
                avatarPath = list.get(0);
                Bitmap bitmap = BitmapFactory.decodeFile(avatarPath, options);
                int degree = ImageUrlUtil.readPictureDegree(avatarPath);
                if (degree != 0) {
                    bitmap = ImageUrlUtil.rotateBitmap(degree, bitmap);
                }
                customer_avatar_iv.setImageBitmap(bitmap);
            }
        }

        if (requestCode == 45) {
            if (resultCode == RESULT_OK) {
                // Chosen tag names are joined with commas and the trailing comma is removed, so
                // tags A and B show as "A,B".
                selectedTags = (List<CustomerTagMapping>) data.getSerializableExtra("customerTags");
                if (ListUtils.isNotEmpty(selectedTags)) {
                    tagList = CustomerTagManager.getInstance().getTags(selectedTags);
                    StringBuilder stringBuilder = new StringBuilder();
                    for (SyncCustomerTag tag : tagList) {
                        stringBuilder.append(tag.getName()).append(",");
                    }

                    if (stringBuilder.length() > 0) {
                        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                    }

                    customer_tag_tv.setText(stringBuilder.toString());
                } else {
                    customer_tag_tv.setText("");
                }
            }
        }
    }

    /**
     * Handles only responses whose tag this screen registered, dismissing the loading dialog
     * first. Branches are chosen by the substring in the tag: add, category fetch or face upload.
     */
    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        String tag = apiRespondData.getTag();

        if (LoadingTags.contains(tag)) {
            dismissLoading();

            if (apiRespondData.isSuccess()) {
                if (tag.contains("addCustomer")) {
                    //add标签处理
                    if (ListUtils.isNotEmpty(tagList)) {
                        // The tags are attached to the uid generated in submitForm, now that the
                        // customer exists on the server.
                        CustomerApi.pasteTags(customerUid, tagList, logTag + "pasteTag");
                    }

                    // When an avatar was chosen, the method returns after starting the upload, and
                    // the success event is only posted once the upload response arrives.
                    if (!TextUtils.isEmpty(avatarPath)) {
                        //操作头像压缩
                        try {
                            // A rotated photo is saved as a new PNG in the image directory, and
                            // avatarPath then points at that upright copy.
                            int degree = ImageUrlUtil.readPictureDegree(avatarPath);
                            if (degree != 0) {
                                Bitmap bitmap = BitmapFactory.decodeFile(avatarPath);
                                bitmap = ImageUrlUtil.rotateBitmap(degree, bitmap);
                                String tempFileName = "temp_avatar_" + System.currentTimeMillis() + ".png";
                                String newPath = ImageUrlUtil.saveBitmap(bitmap, CompressMode.imageDir, tempFileName);
                                Logger.info("lucky---->newPath=" + newPath);
                                if (newPath != null) {
                                    avatarPath = newPath;
                                }
                            }

                            File avatarFile = new File(avatarPath);
                            double fileSize = ImageUrlUtil.formatFileSize(ImageUrlUtil.getFileSize(avatarFile), 3);
                            // Files with a formatted size of 2 or more are compressed with Luban
                            // into the compress directory, with an ignore threshold of 100;
                            // smaller files are uploaded as they are.
                            if (fileSize >= 2) {
                                File compressedFile = Luban.with(this).load(avatarPath).ignoreBy(100).setTargetDir(CompressMode.compressDir).get().get(0);
                                uploadFace(compressedFile.getAbsolutePath());
                            } else {
                                uploadFace(avatarPath);
                            }
                        } catch (Exception e) {
                            // Any failure in rotating, saving or compressing falls back to
                            // uploading whatever avatarPath holds at that point.
                            Logger.info("lucky---> 图片压缩失败，message=" + e.getMessage());
                            uploadFace(avatarPath);
                        }

                        return;
                    }

                    //无需人脸上传，添加成功回调
                    postAddSuccess(tag);
                } else if (tag.contains("getCustomerCategories")) {
                    SdkCustomerCategory[] results = (SdkCustomerCategory[]) apiRespondData.getResult();
                    // Fresh categories are saved locally before use, so the failure branch below
                    // can fall back to them next time.
                    CustomerCategoryDao.getInstance().save(results);
                    onCategoriesLoaded(results);
                } else if (tag.contains("uploadFaceImage")) {
                    //将返回地址更新到参数对象中
                    customer.setPhotoPath((String) apiRespondData.getResult());

                    //人脸上传成功，添加会员成功回调
                    postAddSuccess(logTag + "addCustomer");
                }
            } else {
                if (tag.contains("addCustomer")) {
                    // A Volley error means the request itself failed. A warning dialog is shown if
                    // the screen is active, otherwise a toast.
                    if (apiRespondData.getVolleyError() != null) {
                        loadingDialog.dismissAllowingStateLoss();
                        if (active) {
                            NetWarningDialogFragment.newInstance().show(this);
                        } else {
                            showToastById(R.string.net_error_warning);
                        }
                    } else if (apiRespondData.getErrorCode() != null && apiRespondData.getErrorCode() == 2017) {
                        // 会员手机号码重复提示
                        loadingDialog.dismissAllowingStateLoss();
                        if (active) {
                            WarningDialogFragment warningDialogFragment = WarningDialogFragment.newInstance(R.string.customer_phone_has_used);
                            // With forbidSamePhoneAdd set, the warning can only be confirmed.
                            // Otherwise its continue button resends the same customer with
                            // ignoreSamePhone set.
                            if (AppConfig.forbidSamePhoneAdd) {
                                warningDialogFragment.setOnlyConfirm(true);
                            } else {
                                warningDialogFragment.setPositiveText(getString(R.string.continue_add));
                                warningDialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                                    @Override
                                    public void onCancel() {

                                    }

                                    @Override
                                    public void onDismiss() {

                                    }

                                    @Override
                                    public void onConfirm(Intent data) {
                                        submitCustomer(customer, true);
                                    }
                                });
                            }

                            warningDialogFragment.show(this);
                        } else {
                            showToastById(R.string.customer_phone_has_used);
                        }
                    } else {
                        // Any other server error is posted as a LoadingEvent with status 2 and the
                        // server's messages, under the same tag as the loading dialog.
                        LoadingEvent loadingEvent = new LoadingEvent();
                        loadingEvent.setTag(tag);
                        loadingEvent.setStatus(2);
                        loadingEvent.setType(0);
                        loadingEvent.setMsg(apiRespondData.getAllErrorMessage());
                        BusProvider.getInstance().post(loadingEvent);
                    }

                    // Every add-failure branch clears the flag, so the user can correct the form
                    // and submit again.
                    submitting = false;
                } else if (tag.contains("uploadFaceImage")) {
                    // The customer already exists on the server, so a failed upload shows its
                    // error and still reports the add as a success.
                    showToast(apiRespondData.getAllErrorMessage());
                    postAddSuccess(logTag + "addCustomer");
                } else if (tag.contains("getCustomerCategories")) {
                    // 尝试使用之前同步的会员分类信息
                    String msg = apiRespondData.getAllErrorMessage();
                    // On failure a fixed message is shown when the server sends none. The screen
                    // then falls back to the enabled categories saved locally earlier.
                    showToast(StringUtil.isNullOrEmpty(msg) ? "会员分类获取出错" : msg);

                    final List<SyncCustomercategory> categorySyncs = CustomerCategoryDao.getInstance().query("enable=1", null);
                    SdkCustomerCategory[] results = new SdkCustomerCategory[categorySyncs.size()];
                    for (int i = 0; i < categorySyncs.size(); ++i) {
                        results[i] = SdkCustomerCategory.from(categorySyncs.get(i));
                    }

                    onCategoriesLoaded(results);
                }
            }
        }
    }

    /**
     * Acts only on events tagged for the add request. A callback code of 1, or action code 6,
     * makes the new customer current and closes the screen. Action code 7 does the same but also
     * opens the detail screen with target 1.
     */
    @Subscribe
    public void onLoadingEvent(LoadingEvent loadingEvent) {
        if (loadingEvent.getTag().equals(logTag + "addCustomer") && loadingEvent.getCallBackCode() == 1) {
            resetCustomerState();
            finish();
        }

        if (loadingEvent.getTag().equals(logTag + "addCustomer")) {
            switch (loadingEvent.getActionCode()) {
                case 6:
                    resetCustomerState();
                    finish();
                    break;
                case 7:
                    resetCustomerState();

                    final Intent intent = new Intent(activeActivity, CustomerDetailActivityNew.class);
                    intent.putExtra("sdkCustomer", UserSession.data.sellingData.loginCustomer);
                    intent.putExtra("target", 1);
                    ActivityNavigator.startIntent(this, intent);

                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        Logger.debug("onNewIntent", "NFC onNewIntent!!!");

        super.onNewIntent(intent);

        if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())
                || NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction())) {
            final Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            // On the PDA model the UID is read through readMifareTag with its bytes reversed; on
            // other devices NfcTagUtil reads the card number.
            if ("PDA".equals(AppConfig.deviceModel)) {
                readMifareTag(tag, intent);
            } else {
                cardNumber = NfcTagUtil.readCardNo(tag);

                if (!TextUtils.isEmpty(cardNumber)) {
                    Logger.debug("onNewIntent", "data=" + cardNumber);
                    // A card number equal to the current field text is skipped, so holding the
                    // same card near the device does not reset the cursor.
                    if (!cardNumEt.getText().toString().equals(cardNumber)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                cardNumEt.setText(cardNumber);
                                if (cardNumEt.length() > 0) {
                                    cardNumEt.setSelection(cardNumEt.length());
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Foreground dispatch must be turned off before the activity leaves the foreground,
        // pairing with the enable in onResume.
        if (isNfcEnabled()) {
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // nfcPendingIntent is only non-null when NFC was usable in onCreate, so dispatch is never
        // enabled without the filters built there.
        if (isNfcEnabled() && nfcPendingIntent != null) {
            nfcAdapter.enableForegroundDispatch(this, nfcPendingIntent, nfcFilters, nfcTechLists);
        }
    }

    @Override
    public void onTitleLeftClick(View v) {
        ClickUtil.hideKeyboard(cardNumEt);
        super.onTitleLeftClick(v);
    }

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
    @Bind(R.id.sex_rg)
    RadioGroup sex_rg;
    @Bind(R.id.credit_rg)
    RadioGroup credit_rg;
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
    @Bind(R.id.exp_clear_iv)
    ImageView expClearIv;
    @Bind(R.id.birthday_clear_iv)
    ImageView birthdayClearIv;
    @Bind(R.id.qq_et)
    FormEditText qqEt;
    @Bind(R.id.email_et)
    FormEditText emailEt;
    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.right_iv)
    ImageView rightIv;
    @Bind(R.id.credit_ll)
    LinearLayout creditLl;
    @Bind(R.id.ctg_ll)
    LinearLayout ctgLl;
    @Bind(R.id.guider_ll)
    LinearLayout guiderLl;
    @Bind(R.id.guider_tv)
    TextView guiderTv;
    @Bind(R.id.creditlimit_et)
    FormEditText creditlimitEt;
    @Bind(R.id.creditlimit_ll)
    LinearLayout creditlimitLl;
    @Bind(R.id.content_ll)
    LinearLayout content_ll;
    @Bind(R.id.sex_str_tv)
    TextView sex_str_tv;
    @Bind(R.id.birthday_str_tv)
    TextView birthday_str_tv;
    @Bind(R.id.qq_str_tv)
    TextView qq_str_tv;
    @Bind(R.id.email_str_tv)
    TextView email_str_tv;
    @Bind(R.id.addr_str_tv)
    TextView addr_str_tv;
    @Bind(R.id.remark_str_tv)
    TextView remark_str_tv;
    @Bind(R.id.guider_title_tv)
    TextView guider_title_tv;
    @Bind(R.id.need_guider_iv)
    AppCompatImageView need_guider_iv;
    @Bind(R.id.customer_avatar_iv)
    ImageView customer_avatar_iv;
    @Bind(R.id.sex_secret_rb)
    RadioButton sex_secret_rb;
    @Bind(R.id.sex_men_rb)
    RadioButton sex_men_rb;
    @Bind(R.id.sex_woman_rb)
    RadioButton sex_woman_rb;
    @Bind(R.id.can_credit_rb)
    RadioButton can_credit_rb;
    @Bind(R.id.no_credit_rb)
    RadioButton no_credit_rb;
    @Bind(R.id.customer_tag_ll)
    LinearLayout customer_tag_ll;
    @Bind(R.id.customer_tag_tv)
    TextView customer_tag_tv;
    @Bind(R.id.customer_tag_iv)
    AppCompatImageView customer_tag_iv;

    /**
     * Last card number read from an NFC tag. It is shared by onNewIntent and readMifareTag and
     * read inside their UI-thread runnables.
     */
    private String cardNumber;
    private PendingIntent nfcPendingIntent;
    private IntentFilter[] nfcFilters;
    private NfcAdapter nfcAdapter;
    private String[][] nfcTechLists;

    //归属营业员
    private SdkGuider guider;

    /**
     * Uid generated in submitForm and reused after a successful add for tag pasting and the avatar
     * upload.
     */
    private long customerUid;
    /**
     * Set in each submitCustomer call and dismissed directly by the add-error branches.
     */
    private LoadingDialog loadingDialog;
    /**
     * Built in submitForm and kept for the duplicate-phone retry, the uploaded photo path and the
     * session update in resetCustomerState.
     */
    private SdkCustomer customer;
    private SdkCustomerCategory selectedCategory;
    /**
     * Stays null until categories load; onFirstWindowFocus uses that null to decide whether to
     * request them.
     */
    private SdkCustomerCategory[] categories;

    //自定义属性
    private ArrayList<SyncUserCustomerAttribute> attributes;
    /**
     * Attributes with fixed keys, such as sex or email, whose isRequire flag only marks existing
     * form fields as required.
     */
    private ArrayList<SyncUserCustomerAttribute> fixedAttributes;

    /**
     * Set once in onFirstWindowFocus when the store has tags, and from then on requires a tag
     * choice at submit.
     */
    private boolean hasCustomerTags = false;
    /**
     * Path of the chosen camera or gallery photo. After a successful add it may be replaced by a
     * rotated copy; empty means no upload.
     */
    private String avatarPath;
    /**
     * selectedTags holds the raw mappings returned by the tag editor, and tagList holds the tags
     * resolved from them by CustomerTagManager.
     */
    private List<CustomerTagMapping> selectedTags;
    private ArrayList<SyncCustomerTag> tagList;
    /**
     * Created at field initialisation with this activity, and used both to build the camera intent
     * and to read back its photo path.
     */
    private CameraHelper cameraHelper = new CameraHelper(this);


    /**
     * Adds one row to content_ll for each user-defined attribute. Required attributes use the
     * force-input layout and a label starting with "*". Each row's tag is its attribute key, which
     * is how submitForm finds its info_et. Every row gets the full width and the fixed
     * customer_add_ll_height.
     */
    private void addAttributeViews() {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (SyncUserCustomerAttribute attribute : attributes) {
            View viewTx = null;
            if (attribute.getIsRequire() == 1) {
                viewTx = layoutInflater.inflate(R.layout.ll_customer_attribute_force_input, content_ll, false);
            } else {
                viewTx = layoutInflater.inflate(R.layout.ll_customer_attribute, content_ll, false);
            }

            viewTx.setTag(attribute.getAttributeKey());
            TextView nameTx = (TextView) viewTx.findViewById(R.id.header_tv);
            FormEditText editTx = (FormEditText) viewTx.findViewById(R.id.info_et);
            String attrName = attribute.getAttributeValue();

            if (attribute.getIsRequire() == 1) {
                nameTx.setText("*" + attrName);
            } else {
                nameTx.setText(attrName);
            }

            int layoutHeight = ResourceUtil.getDimen(R.dimen.customer_add_ll_height);
            content_ll.addView(viewTx, LinearLayout.LayoutParams.MATCH_PARENT, layoutHeight);
        }
    }

    /**
     * Reads the tag UID from the intent, reverses its byte order and shows it as a 10-digit
     * decimal card number. Tags without MifareClassic in their tech list are ignored.
     */
    private void readMifareTag(Tag tag, Intent intent) {
        // Mifare卡处理
        boolean mifareClass = false;
        for (String s : tag.getTechList()) {
            if (s.indexOf("MifareClassic") >= 0) {
                mifareClass = true;
                break;
            }
        }

        if (!mifareClass) {
            Logger.debug("chl", "不支持MifareClassic");
            return;
        }

        MifareClassic mifare = null;
        try {
            mifare = MifareClassic.get(tag);
            mifare.connect();
            String id = HexUtil.bytesToHex(intent.getByteArrayExtra(NfcAdapter.EXTRA_ID));

            // The cast keeps only the low 32 bits of the parsed hex id.
            int iid = (int) Long.parseLong(id, 16);

            Logger.debug("chl", "before === " + iid);

            // 字节序反转
            int byte1 = (iid >> 8) & 0xff00;
            int byte2 = (iid << 8) & 0xff0000;
            int byte0 = (iid >> 24) & 0xff;
            int byte3 = iid << 24;

            // Each mask moves one byte to its mirror position, so an iid of 0x11223344 becomes
            // 0x44332211.
            int reversed = byte1 | byte2 | byte0 | byte3;
            String s = Integer.toHexString(reversed);

            // toHexString treats reversed as unsigned and parseLong reads it back as a long, so a
            // set top bit still gives a positive number: 0x80000000 becomes 2147483648.
            cardNumber = Long.parseLong(s, 16) + "";

            // The number is left-padded with zeros to 10 digits, so 12345 becomes 0000012345. The
            // largest unsigned 32-bit value, 4294967295, already has 10 digits, so the result is
            // always exactly 10 long.
            if (cardNumber.length() < 10) {
                StringBuilder stringBuffer = new StringBuilder();
                for (int i = 0; i < 10 - cardNumber.length(); i++) {
                    stringBuffer.append("0");
                }

                cardNumber = stringBuffer.toString() + cardNumber;
            }

            if (!TextUtils.isEmpty(cardNumber)) {

                Logger.debug("onNewIntent", "data=" + cardNumber);

                if (!cardNumEt.getText().toString().equals(cardNumber)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cardNumEt.setText(cardNumber);
                            if (cardNumEt.length() > 0) {
                                cardNumEt.setSelection(cardNumEt.length());
                            }
                        }
                    });
                }
            }

            Logger.debug("chl", "data === " + cardNumber);


        } catch (Exception e) {
            // Any read failure leaves the card field as it was; the finally block still closes the
            // connection.
            e.printStackTrace();
        } finally {
            if (mifare != null) {
                try {
                    mifare.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The response is handled in onHttpRespond under the getCustomerCategories tag, which also
     * dismisses the loading message shown here.
     */
    private void requestCategories() {
        String tag = logTag + "getCustomerCategories";
        CustomerApi.getCustomerCategories(tag);
        addRequestTag(tag);

        showLoadingById(R.string.get_customer_category);
    }

    /**
     * Filters the loaded categories, then preselects the default one recorded in the first
     * customer-management row, if there is one. With a default uid of 7 and categories with uids 3
     * and 7, the uid-7 category is selected and shown; a null default or no match leaves
     * selectedCategory unchanged.
     */
    private void onCategoriesLoaded(SdkCustomerCategory[] results) {
        categories = CustomerApi.filterCategories(results, null);

        List<SyncCustomerManagement> syncCustomerManagements = CustomerManagementDao.getInstance().query(null, null);
        if (ListUtils.isNotEmpty(syncCustomerManagements)) {
            Long defaultUid = syncCustomerManagements.get(0).getDefaultCategoryUidForClient();
            for (SdkCustomerCategory ctg : categories) {
                if (defaultUid != null && ctg.getUid() == defaultUid) {
                    selectedCategory = ctg;
                    showSelectedCategory();

                    break;
                }
            }
        }
    }

    private void showSelectedCategory() {
        if (selectedCategory != null) {
            // Shown as name/discount, e.g. "Gold/9.5" for a category named Gold with discount 9.5.
            ctgTv.setText(selectedCategory.getName() + "/" + NumberUtil2.formatNumber(selectedCategory.getDiscount()));
        }
    }

    /**
     * Uploads the photo as face data when face recognition is supported, otherwise as a plain
     * avatar. Either response is matched in onHttpRespond by the uploadFaceImage tag registered
     * here.
     */
    private void uploadFace(String path) {
        // 上传人脸数据
        if (FaceController.isSupportFace()) {
            CustomerApi.uploadFace(logTag, customerUid, nameEt.getText().toString(), telEt.getText().toString(), path);
        } else {
            CustomerApi.uploadAvatar(logTag, customerUid, path);
        }

        addRequestTag(logTag + "uploadFaceImage");
    }

    /**
     * Posts the success LoadingEvent for the add, with type 4 under the same authority as in
     * submitCustomer and type 0 otherwise. It then clears submitting, so the form can be used
     * again.
     */
    private void postAddSuccess(String tag) {
        LoadingEvent loadingEvent = new LoadingEvent();
        loadingEvent.setTag(tag);
        loadingEvent.setStatus(1);

        if (UserSession.hasAuthority(1376285462371437378L)){
            loadingEvent.setType(4);
        }else {
            loadingEvent.setType(0);
        }
        loadingEvent.setMsg(ResourceUtil.getString(R.string.add_customer_success));
        BusProvider.getInstance().post(loadingEvent);

        submitting = false;
    }

    /**
     * Outside phones, makes the new customer both the logged-in and the selected selling customer,
     * clears the discount, pass-product, coupon and used-coupon lists, and posts a type-15
     * CustomerEvent. On phones it does nothing.
     */
    private void resetCustomerState() {
        if (DeviceUtil.isPhone()) {
            return;
        }

        UserSession.data.sellingData.discountResults = new ArrayList<>();
        UserSession.data.sellingData.loginCustomer = customer;
        UserSession.data.sellingData.customerPassProducts = new ArrayList<>();
        UserSession.data.sellingData.customerCoupons = new ArrayList<>();
        UserSession.data.sellingData.usedCoupons = new ArrayList<>();
        UserSession.data.sellingData.selectedCustomer = customer;

        CustomerEvent customerAuthEvent = new CustomerEvent();
        customerAuthEvent.setType(15);
        BusProvider.getInstance().post(customerAuthEvent);
    }

    public boolean isNfcEnabled() {
        // NFC counts as usable only when an adapter exists, is switched on, and the device model
        // is neither chinaums (in any letter case) nor exactly landiA8.
        return nfcAdapter != null && nfcAdapter.isEnabled() && !AppConfig.deviceModel.equalsIgnoreCase("chinaums") && !AppConfig.deviceModel.equals("landiA8");
    }

    /**
     * Also called from the credit radio listener. Hiding the limit always clears its text, so a
     * hidden value is neither validated nor submitted.
     */
    private void updateCreditLimitVisibility() {
        if (DeviceUtil.isPhone() && can_credit_rb.isChecked()) {
            creditlimitEt.requestFocus();
            creditlimitLl.setVisibility(View.VISIBLE);
        } else {
            creditlimitEt.setText("");
            creditlimitLl.setVisibility(View.GONE);
        }
    }
}
