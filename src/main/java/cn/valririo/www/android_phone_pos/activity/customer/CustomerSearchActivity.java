/*
 * Lets a cashier find customers by keyword, QR code, scanned input or NFC card, then open the
 * chosen customer's detail. Text reaches keywordEt from the number keyboard, the system keyboard,
 * Otto InputEvents, scan results or NFC tag intents, and every path ends in searchCustomers.
 * Requests are tagged and recorded with addRequestTag. onHttpResponse handles only recorded tags,
 * turns a validated QR code into a customer search, and fills the shared customers list and
 * adapter. Opening a usable customer starts the detail screen for a result, and that result is
 * passed back before this screen finishes.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.NfcA;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.otto.CustomerEvent;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.HexUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NfcTagUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerSearch;

import app.settings.NetworkUtil;

import app.config.AppConfig;
import app.config.UserSession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.api.CustomerApi;

import api.ApiConfig;
import api.ApiRequest;

import log.Logger;

import com.squareup.otto.Subscribe;

import app.ui.ActivityNavigator;
import app.ui.ScanLauncher;

/**
 * 客户查询。
 */
public class CustomerSearchActivity extends BaseActivity {
    @Bind(R.id.keyword_et)
    EditText keywordEt;
    @Bind(R.id.clear_iv)
    ImageView clearIv;
    @Bind(R.id.customer_ls)
    ListView customerLs;
    private NumberKeyboardFragment keyboardFragment;
    @Bind(R.id.system_keyboard_ll)
    LinearLayout systemKeyboardLl;
    @Bind(R.id.keyboard_fl)
    FrameLayout keyboardFl;

    /**
     * After a search the adapter holds this same list object, so clearing or setting entries here
     * changes the rows once the adapter is notified.
     */
    private List<SdkCustomer> customers = new ArrayList<>();

    private CustomerSearchAdapter adapter;

    private NfcAdapter nfcAdapter;
    private PendingIntent pendingIntent;
    private IntentFilter[] nfcFilters;
    private String[][] nfcTechLists;
    /**
     * Time of the last accepted scan-type InputEvent, used to drop repeats that arrive within 500
     * ms.
     */
    private long lastScanTime = 0;
    /**
     * Card number from the latest NFC read. The posted runnables read this field when they run,
     * not when they are posted.
     */
    private String data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skips all view, keyboard and NFC setup when the base activity flags a restored state.
        if (restoredState) {
            return;
        }
        setContentView(R.layout.activity_customer_search);
        ButterKnife.bind(this);
        registerBus();

        keyboardFragment = new NumberKeyboardFragment();
        keyboardFragment.setInputType(1);
        switchFragment(keyboardFragment, R.id.keyboard_fl, false);
        // The number keyboard types into keywordEt, and its action key runs the same search as the
        // soft keyboard's search action.
        keyboardFragment.setInputView(keywordEt);
        keyboardFragment.setActionListener(new NumberKeyboardFragment.OnActionListener() {
            @Override
            public void onAction(String action) {
                searchCustomers();
            }
        });

        // If the logged-in cashier lacks the authority checked here, both keyboards are hidden and
        // the field accepts no typed input (TYPE_NULL). Only scan, card or QR input can then fill
        // it.
        if (!UserSession.cashierData.getLoginCashier().hasAuth(1369619075620577562L)) {
            keyboardFl.setVisibility(View.GONE);
            systemKeyboardLl.setVisibility(View.GONE);
            keywordEt.setInputType(InputType.TYPE_NULL);
        } else {
            keyboardFl.setVisibility(View.VISIBLE);
            systemKeyboardLl.setVisibility(View.VISIBLE);
        }

        keywordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear icon only while there is text. INVISIBLE keeps the icon's space,
                // so the field does not change width.
                if (s.length() > 0) {
                    clearIv.setVisibility(View.VISIBLE);
                } else {
                    clearIv.setVisibility(View.INVISIBLE);
                }
            }
        });

        // An action with no KeyEvent, as soft keyboards send it, starts a search; key events do so
        // only on ACTION_DOWN, so the matching UP event does not search a second time.
        keywordEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    if ((actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL)) {
                        if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                            searchCustomers();
                            return true;
                        }
                    }
                }
                return false;
            }
        });

        customerLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                onCustomerItemClick(position);
            }
        });

        m1CardEnabled = true;
        // 获取默认的NFC控制器
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);

        // Foreground dispatch is prepared only when NFC is present and enabled and the device
        // model is not excluded. Otherwise pendingIntent stays null and onResume never enables
        // dispatch.
        if (nfcAdapter != null && isNfcAvailable()) {
            // SINGLE_TOP delivers tag intents to this running instance through onNewIntent instead
            // of starting a new activity.
            pendingIntent = PendingIntent.getActivity(this, 0,
                    new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
            IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
            ndef.addCategory("*/*");
            nfcFilters = new IntentFilter[]{ndef};
            // Dispatch matches tags that expose either MifareClassic or NfcA technology.
            nfcTechLists = new String[][]{new String[]{MifareClassic.class.getName()}, new String[]{NfcA.class.getName()}};
        }

    }

    @Override
    public void onTitleLeftClick(View v) {
        // Closes the soft keyboard before the base class handles the back action.
        ClickUtil.hideKeyboard(keywordEt);
        super.onTitleLeftClick(v);
    }

    @Override
    public void onTitleRightClick(View view) {
        super.onTitleRightClick(view);
        ScanLauncher.startScan(this, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result with request code 58 and RESULT_OK carries the scanned text in the qrCode
        // extra. That text becomes the keyword for a new search.
        if (requestCode == 58) {
            if (resultCode == RESULT_OK) {
                String qrCode = data.getStringExtra("qrCode");

                keywordEt.setText(qrCode);

                searchCustomers();
            }
        } else if (requestCode == ActivityNavigator.CUSTOMER_DETAIL_REQUEST_CODE) {
            // The detail screen's result code is passed on as this screen's result, and this
            // screen then closes, whatever the code.
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
            } else {
                setResult(resultCode);
            }

            finish();
        }
    }

    private void onCustomerItemClick(int position) {
        openCustomerDetail(position, 0);
    }

    private void openCustomerDetail(int position, int target) {
        // isFastClick drops a second open that comes right after the first.
        if(ClickUtil.isFastClick()) {
            return;
        }
        SdkCustomer sdkCustomer = customers.get(position);
        // A disabled customer (enable 0) gets a toast instead of the detail screen. So does one
        // whose non-empty expiry date sorts before the current date-time string when compared as
        // text. The adapter disables rows for the same two cases.
        if(sdkCustomer.getEnable() == 0){
            showToastById(R.string.customer_disable);
            return;
        }

        String expiryDate = sdkCustomer.getExpiryDate();
        if(!StringUtil.isNullOrEmpty(expiryDate)) {
            if (expiryDate.compareTo(DateUtil2.getDateTimeStr()) < 0) {
                showToastById(R.string.customer_expired);
                return;
            }
        }

        Intent intent = ActivityNavigator.intentFor(this, CustomerDetailActivityNew.class);
        intent.putExtra("sdkCustomer", customers.get(position));
        // target records how the detail was opened: 0 from a list tap, 2 when a search returns
        // exactly one customer.
        intent.putExtra("target", target);
        ActivityNavigator.startForResult(this, intent);
    }


    private void searchCustomers() {
        // Without a connection, a warning dialog is shown and nothing else changes.
        if (!NetworkUtil.isConnected()) {
            NetWarningDialogFragment.newInstance().show(this);
            return;
        }

        String inputStr = StringUtil.trim(keywordEt.getText().toString());
        Logger.log("inputStr = " + inputStr);
        if (inputStr == null || inputStr.equals("")) {
            showToastById(R.string.input_before_search);
            return;
        }

        // Old results are removed before any request is sent, so a failed search leaves an empty
        // list.
        customers.clear();
        customerLs.setAdapter(null);

        // 超过32位的内容按会员二维码校验
        if (inputStr.length() > 32) {
            // For example, a 40-character code is validated as a QR code first, while a
            // 12-character keyword goes straight to the customer search.
            showLoading();
            validateQrCode(inputStr);
            return;
        }

        // Writes the trimmed text back and moves the cursor to the end, so " abc " becomes "abc".
        keywordEt.setText(inputStr);
        keywordEt.setSelection(keywordEt.length());

        showLoading();
        String tag = logTag + "searchCustomers";
        CustomerApi.searchCustomers(inputStr, tag);
        // Registering the tag is what lets onHttpResponse accept the reply. Replies with
        // unregistered tags are ignored.
        addRequestTag(tag);
    }

    private void validateQrCode(String qrCode) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/validateqrcode");
        // Copies the common parameters into a new map, so adding qrCodeData leaves the shared map
        // unchanged.
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("qrCodeData", qrCode);
        // The reply is parsed as a String, which onHttpResponse then uses as the card number to
        // search for.
        ApiRequest request = new ApiRequest<>(url, params, String.class, logTag + "validateCustomer");
        ManagerApp.getRequestQueue().add(request);
        addRequestTag(logTag + "validateCustomer");
    }

    @Subscribe
    public void onHttpResponse(ApiRespondData apiRespondData) {
        // The bus delivers every response, so only tags this activity registered are handled.
        if (!requestTags.contains(apiRespondData.getTag())) {
            return;
        }

        if (apiRespondData.isSuccess()) {
            if (apiRespondData.getTag().equals(logTag + "validateCustomer")) {
                // A validated QR code yields a card number that starts a normal customer search.
                // Loading stays on screen until that second reply arrives.
                String logicCardNo = (String) apiRespondData.getResult();
                CustomerApi.searchCustomers(logicCardNo, logTag + "searchCustomers");
                addRequestTag(logTag + "searchCustomers");
            }

            if (apiRespondData.getTag().equals(logTag + "searchCustomers")) {
                ClickUtil.hideKeyboard(keywordEt);

                SdkCustomerSearch sdkCustomerSearch = (SdkCustomerSearch) apiRespondData.getResult();
                // A null result and an empty list both end loading with a no-customers toast. An
                // empty-list reply resets customers to a fresh list, so the field is never left
                // null.
                if (sdkCustomerSearch == null) {
                    dismissLoading();
                    showToastById(R.string.search_no_customers);
                    return;
                }

                customers = sdkCustomerSearch.getSdkCustomers();
                if (customers == null || customers.size() == 0) {
                    customers = new ArrayList<>();
                    dismissLoading();
                    showToastById(R.string.search_no_customers);
                    return;
                }

                // The adapter receives the same list object as customers, so later changes made
                // through customers reach the adapter.
                adapter = new CustomerSearchAdapter(customers);
                customerLs.setAdapter(adapter);

                dismissLoading();

                // Exactly one match opens its detail at once with target 2, still subject to the
                // disabled and expired checks.
                if (customers.size() == 1)
                    openCustomerDetail(0, 2);
            }
        } else {
            dismissLoading();

            // A failure without a Volley error carries server messages, which are shown as a
            // toast. A network error shows the dialog while the activity is active and a toast
            // otherwise.
            if (apiRespondData.getVolleyError() == null) {
                showToast(apiRespondData.getAllErrorMessage());
            } else if (active) {
                NetWarningDialogFragment.newInstance().show(this);
            } else {
                showToastById(R.string.net_error_warning);
            }
        }
    }

    @Subscribe
    public void onCustomerEvent(CustomerEvent event) {
        // Type 0 finishes this screen with RESULT_OK. Type 7 swaps in the event's updated customer
        // for the matching entry, so its row shows the new data.
        if (event.getType() == 0) {
            setResult(RESULT_OK);
            finish();
        } else if (event.getType() == 7) {
            Logger.log("TYPE_REFRUSH sdkCustomers = " + customers);
            // There is nothing to refresh until a search has filled the list.
            if (!ListUtil.isNotEmpty(customers)) {
                return;
            }
            SdkCustomer sdkCustomer = event.getSdkCustomer();
            Logger.log("sdkCustomer.uid = " + sdkCustomer.getUid());
            for (int i = 0; i < customers.size(); i++) {
                SdkCustomer checkCustomer = customers.get(i);
                Logger.log("checkCustomer.uid = " + checkCustomer.getUid());
                // Matches by SdkCustomer.equals and stops at the first hit. adapter is non-null
                // here because a non-empty list only comes from a successful search.
                if (checkCustomer.equals(sdkCustomer)) {
                    Logger.log("sdkCustomer.money = " + sdkCustomer.getMoney());
                    customers.set(i, sdkCustomer);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    class CustomerSearchAdapter extends BaseAdapter {
        private List<SdkCustomer> customers;

        private LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        public CustomerSearchAdapter(List<SdkCustomer> customers) {
            this.customers = customers;
        }

        @Override
        public int getCount() {
            return customers.size();
        }

        @Override
        public Object getItem(int position) {
            return customers.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are list positions, so a row's id changes when the list changes.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = inflater.inflate(R.layout.adapter_search_customer, viewGroup, false);
            }

            // A recycled row carries its holder in its tag. A new row gets a fresh holder, which
            // binds its views.
            ViewHolder holder = (ViewHolder) view.getTag();

            if (holder == null) {
                holder = new ViewHolder(view);
            }

            SdkCustomer sdkCustomer = (SdkCustomer) getItem(position);
            // Text is rebound only when the row shows a different customer object. An entry
            // replaced by a refresh event is a new object, so it is rebound.
            if (holder.customer == null || holder.customer != sdkCustomer) {
                holder.bindCustomer(sdkCustomer);
            }

            // Rows for disabled or expired customers are disabled, using the same tests as
            // openCustomerDetail.
            boolean canNotSelect = false;

            // 是否已禁用
            if(sdkCustomer.getEnable() == 0){
                canNotSelect = true;
            }

            // 是否已经过期
            String expiryDate = sdkCustomer.getExpiryDate();
            if(!StringUtil.isNullOrEmpty(expiryDate)) {
                if (expiryDate.compareTo(DateUtil2.getDateTimeStr()) < 0) {
                    canNotSelect = true;
                }
            }


            if (canNotSelect) {
                view.setEnabled(false);
            } else {
                view.setEnabled(true);
            }

            // Stores the holder so the next reuse of this view skips the bind.
            view.setTag(holder);

            return view;
        }

        class ViewHolder {
            @Bind(R.id.root_ll)
            LinearLayout rootLl;
            @Bind(R.id.name_tv)
            TextView nameTv;
            @Bind(R.id.value_tv)
            TextView telTv;
            SdkCustomer customer;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

            void bindCustomer(SdkCustomer sdkCustomer) {
                nameTv.setText(sdkCustomer.getName());
                telTv.setText(sdkCustomer.getTel());
                // Remembers the shown customer so getView can skip rebinding the same object.
                customer = sdkCustomer;
            }
        }
    }

    @OnClick({R.id.clear_iv, R.id.system_keyboard_ll})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clear_iv:
                // Points the number keyboard at the field again before clearing it. Then it
                // empties the shared list and refreshes the adapter, if a search has created one.
                keyboardFragment.setInputView(keywordEt);
                keyboardFragment.clearInput();

                customers.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.system_keyboard_ll:
                // Selecting all lets the next typed text replace the current keyword.
                keywordEt.selectAll();
                ClickUtil.showKeyboard(keywordEt);
                break;
        }
    }

    @Subscribe
    public void onInputEvent(InputEvent inputEvent) {
        // Events that arrive while the screen is inactive or finishing are ignored.
        if (!active || isFinishing()) {
            return;
        }

        String data = inputEvent.getData();
        Logger.log("onInputEvent data = " + data);
        int type = inputEvent.getType();
        // Types 1, 5 and 0 carry a whole scanned value. Any other type carries a single keypress,
        // handled by the switch below.
        if (type == 1 || type == 5 || type == 0) {
            // A scan within 500 ms of the last accepted one, or during an M1 card read, is
            // dropped. For example, with scans at 1000 and 1300 ms only the first is kept.
            if (m1CardRunning || (System.currentTimeMillis() - lastScanTime) < 500) {
                return;
            }

            lastScanTime = System.currentTimeMillis();

            // Only a non-empty value that differs from the current text is entered, and then the
            // keyboard's OK button is pressed on the UI thread.
            if (data != null && !data.equals("") && !keywordEt.getText().toString().equals(data)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        keywordEt.setText(data);
                        keyboardFragment.clickOkButton();
                    }
                });
            }

            return;
        }

        switch (data) {
            case "OK":
                searchCustomers();
                break;
            case "ALL_DEL":
                keywordEt.setText("");
                break;
            // The decimal point key does nothing in this field.
            case ".":
                break;
            case "DEL":
                if (keywordEt.length() > 0) {
                    // Removes the last character, so "abc" becomes "ab".
                    keywordEt.setText(keywordEt.getText().subSequence(0, keywordEt.length() - 1));
                }
                break;
            default:
                String inputText = keywordEt.getText().toString();
                inputText += data;
                Logger.log("inputText = " + inputText);
                keywordEt.setText(inputText);
                // Moves the cursor to the end, so the next keypress adds after the last character.
                if (keywordEt.length() > 0) {
                    keywordEt.setSelection(keywordEt.length());
                }
        }
    }

    private void readMifareTag(Tag tag, Intent intent) {
        MifareClassic mfc = null;
        // Only tags that list a MifareClassic technology are read. Any other tag is logged and
        // skipped.
        String[] techList = tag.getTechList();
        boolean haveMifareClassic = false;
        for (String tech : techList) {
            if (tech.indexOf("MifareClassic") >= 0) {
                haveMifareClassic = true;
                break;
            }
        }
        if (haveMifareClassic == false) {
            Logger.log("chl", "不支持MifareClassic");
            return;
        }
        mfc = MifareClassic.get(tag);
        try {
            // Any failure while connecting or converting is printed and ends the read. The finally
            // block still closes the connection.
            mfc.connect();

            // 获取芯片卡号，低字节在前，需反转字节顺序
            byte[] id = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
            // The EXTRA_ID bytes become a hex string, which is parsed and kept as a 32-bit int.
            String cardid = HexUtil.bytesToHex(id);

            int n = (int) Long.parseLong(cardid, 16);
            Logger.log("chl", "before === " + n);
            // Reverses the four bytes of n: 0x11223344 becomes 0x44332211.
            int n2 = (n << 24) & 0xFF000000
                    | ((n >> 24) & 0xFF | (n >> 8) & 0xFF00 | (n << 8) & 0xFF0000);
            cardid = Integer.toHexString(n2);
            // Parsing the hex string as a long gives the unsigned decimal value, so 0x44332211
            // becomes 1144201745.
            cardid = Long.parseLong(cardid, 16) + "";
            // 不足10位时前面补0
            if (cardid.length() < 10){
                // For example, 255 becomes 0000000255. Numbers of ten or more digits are kept as
                // they are.
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < 10 - cardid.length(); i++) {
                    sb.append("0");
                }
                data = sb.toString() + cardid;
            }else {
                data = cardid;
            }

            if(!TextUtils.isEmpty(data)){
                Logger.log("onNewIntent", "data="+data);
                // As with scans, the keyword is replaced and submitted only when it differs from
                // the current text.
                if(!keywordEt.getText().toString().equals(data)){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            keywordEt.setText(data);
                            keyboardFragment.clickOkButton();
                        }
                    });
                }
            }
            Logger.log("chl","data === " + data);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mfc != null) {
                try {
                    mfc.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    public boolean isNfcAvailable() {
        if (null == nfcAdapter) {
            return false;
        } else if (!nfcAdapter.isEnabled()) {
            return false;
        }

        // These two device models report NFC as unavailable even when the adapter is enabled.
        if (AppConfig.deviceModel.equals("chinaums") || AppConfig.deviceModel.equals("landiA8")){
            return false;
        }

        return true;
    }

    @Override
    public void onNewIntent(Intent intent) {
        Logger.log("onNewIntent","NFC onNewIntent!!!");
        super.onNewIntent(intent);
        if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction()) || NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction())) {
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            // PDA devices decode the card number from the MIFARE id bytes, and other devices read
            // it with NfcTagUtil. Both paths fill data and submit it.
            if ("PDA".equals(AppConfig.deviceModel)){   // PDA机型按M1卡方式读取
                readMifareTag(tag, intent);
            }else { // 其他设备直接从标签读取卡号
                data = NfcTagUtil.readCardNo(tag);

                if(!TextUtils.isEmpty(data)){
                    Logger.log("onNewIntent", "data=" + data);
                    if (!keywordEt.getText().toString().equals(data)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                keywordEt.setText(data);
                                keyboardFragment.clickOkButton();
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
        // Uses the same availability check that gates enabling dispatch, so disabling here pairs
        // with onResume.
        if (isNfcAvailable()) {
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nfcAdapter != null && isNfcAvailable()) {
            // Foreground dispatch sends matching tags to this activity only while it is resumed.
            // pendingIntent is null when onCreate found NFC unavailable.
            if (pendingIntent != null) {
                nfcAdapter.enableForegroundDispatch(this, pendingIntent, nfcFilters, nfcTechLists);
            }
        }
    }
}
