/*
 * Runs an on-screen numeric keypad that edits one attached TextView through a private
 * StringBuffer. A caller attaches the field with setInputView, which copies its text into
 * inputBuffer and sets firstInput so the next digit replaces the old value instead of extending
 * it. Screen taps and hardware key events both go to appendChar and deleteLastChar, which check
 * inputType, keyboardMode, maxDecimals, maxLength and leadingZeroBlocked before writing the buffer
 * back to the view. keyboardMode and inputType may be set before the view exists, because
 * onCreateView applies them again; setKeyboardMode also picks buttonMode, which decides what the
 * 00 key does. OK, close and some 00 actions are reported as strings through OnActionListener, and
 * accepted edits through OnInputChangedListener.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import android.os.Bundle;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import cn.valririo.www.android_phone_pos.base.BaseFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.StringUtil;

import app.config.AppConfig;
import app.ui.ResourceUtil;
import log.Logger;

/**
 * 描述：数字键盘
 */
public class NumberKeyboardFragment extends BaseFragment implements View.OnClickListener {
    private Button button1;
    private Button button2;
    private Button button3;
    private Button button4;
    private Button button5;
    private Button button6;
    private Button button7;
    private Button button8;
    private Button button9;
    private Button button0;
    private Button doubleZeroButton;
    private Button dotButton;
    private ImageButton deleteButton;
    private Button addButton;
    private Button subButton;
    private View addDivider;
    private View subDivider;
    private LinearLayout keyboardBgLayout;
    private LinearLayout numPadLayout;
    private ImageView closeButton;
    private Button okButton;
    // 键盘类型
    private int inputType = 0;
    // 键盘模式
    private int keyboardMode = 0;
    // 输入框
    private TextView inputView;
    // 动态的输入内容
    private StringBuffer inputBuffer = new StringBuffer(16);
    // 是否第一次输入
    private boolean firstInput = true;
    // 字号
    private int defaultSize = ResourceUtil.dpToPx(20);

    /**
     * -1 means no limit in appendChar; at its default of 0 no character can be appended until
     * setInputView or setMaxLength sets it.
     */
    private int maxLength;
    @SuppressWarnings("FieldCanBeLocal")
    private String originalText;
    /**
     * Receives "OK", "CLOSE" or "SYSTEM_KEYBOARD" from onClick.
     */
    private OnActionListener actionListener;
    private OnInputChangedListener inputListener;

    /**
     * 00键的功能：
     * 0:输入00
     * 1:置零（设为999并回调OK）
     * 2:清空
     * 3:切换系统键盘
     * 4:输入-
     */
    private int buttonMode = 0;

    // 小数点最大位数
    private int maxDecimals = 2;

    //键盘样式：0默认、1白色背景
    private int layoutStyle = 0;

    //是否禁用了确定快捷键
    private boolean enterDisabled = false;

    //是否禁用了首位为 0
    private boolean leadingZeroBlocked = false;

    public NumberKeyboardFragment() {
    }

    /**
     * For number key
     */
    private void appendChar(char c) {
        if (inputView == null) {
            return;
        }

        // 如果是第一次输入，先清空
        if (firstInput) {
            // A '+' keeps the prefilled value so a term can be added to it, e.g. "12" becomes
            // "12+"; any other first character clears the field.
            if (c != '+') {
                clearInput();
            }
            firstInput = false;
        }

        Logger.debug("inputType = " + inputType);
        Logger.debug("append c = " + c);

        // canDotStr is the term being typed: after a '+' only the part behind it counts, so
        // "1.5+2" checks "2" and may take another dot, and "3+" gives an empty term.
        String canDotStr = inputBuffer.toString();
        if (canDotStr.contains("+")) {
            String[] canDotStrs = canDotStr.split("\\+");
            if (canDotStrs.length > 1 && !StringUtil.isNullOrEmpty(canDotStrs[1])) {
                canDotStr = canDotStrs[1];
            } else {
                canDotStr = "";
            }
        }

        // 不能输入多个点，类型1不能输入点
        if ((inputType == 1 || canDotStr.contains(".")) && c == '.') {
            return;
        }

        // 加减模式下只能输入一个+
        if (keyboardMode == 3) {
            // In mode 3 a '+' is refused on an empty buffer or when a '+' already follows the
            // first character, so the sum has at most two terms.
            if ((inputBuffer.length() == 0 || inputBuffer.indexOf("+") > 0) && c == '+') {
                return;
            }
        }

        // 限制小数位数
        int index = canDotStr.indexOf(".");
        // With maxDecimals 2 and term "1.2", 3 - 1 = 2 is not over the limit and "1.25" is
        // allowed; then 4 - 1 = 3 refuses any further character except '+', which starts a new
        // term.
        if (index > -1 && c != '+') {
            if (canDotStr.length() - index > maxDecimals) {
                return;
            }
        }

        // 规格附加属性只能输入一个-
        if (keyboardMode == 12 && canDotStr.contains("-") && c == '-') {
            return;
        }

        // Runs after the first-input clear, so it also blocks a leading zero on the first key
        // after attaching.
        if (leadingZeroBlocked && inputBuffer.length() == 0 && c == '0') {
            return;
        }

        // 未超过最大长度时追加
        Logger.debug("maxLen = " + maxLength);
        if (maxLength == -1 || maxLength > inputBuffer.length()) {
            // In mode 12 the '-' goes to the front as a sign, e.g. "5" becomes "-5".
            if(keyboardMode == 12 && c == '-') {
                inputBuffer.insert(0, c);
            } else {
                inputBuffer.append(c);
            }
            inputView.setText(inputBuffer.toString());
            if (inputView instanceof EditText && inputView.length() > 0) {
                ((EditText) inputView).setSelection(inputView.length());
            }

            if (inputListener != null) {
                inputListener.onInputChanged(inputBuffer.toString());
            }
        }
        // Runs even when the character was refused.
        inputView.setSelected(false);
    }

    /**
     * Each id must exist in whichever layout onCreateView inflated, since every lookup is used
     * without a null check.
     */
    private void bindViews(View rootView) {
        button1 = (Button) rootView.findViewById(R.id.num_1);
        button2 = (Button) rootView.findViewById(R.id.num_2);
        button3 = (Button) rootView.findViewById(R.id.num_3);
        button4 = (Button) rootView.findViewById(R.id.num_4);
        button5 = (Button) rootView.findViewById(R.id.num_5);
        button6 = (Button) rootView.findViewById(R.id.num_6);
        button7 = (Button) rootView.findViewById(R.id.num_7);
        button8 = (Button) rootView.findViewById(R.id.num_8);
        button9 = (Button) rootView.findViewById(R.id.num_9);
        button0 = (Button) rootView.findViewById(R.id.num_0);
        doubleZeroButton = (Button) rootView.findViewById(R.id.num_00);
        dotButton = (Button) rootView.findViewById(R.id.num_dot);
        deleteButton = (ImageButton) rootView.findViewById(R.id.num_del);
        addButton = (Button) rootView.findViewById(R.id.num_add);
        subButton = (Button) rootView.findViewById(R.id.num_sub);
        closeButton = (ImageView) rootView.findViewById(R.id.num_close);
        okButton = (Button) rootView.findViewById(R.id.ok_btn);
        keyboardBgLayout = (LinearLayout) rootView.findViewById(R.id.keyboard_bg_ll);
        numPadLayout = (LinearLayout) rootView.findViewById(R.id.num_pad_ll);
        addDivider = rootView.findViewById(R.id.dv_add);
        subDivider = rootView.findViewById(R.id.dv_sub);

        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        button3.setOnClickListener(this);
        button4.setOnClickListener(this);
        button5.setOnClickListener(this);
        button6.setOnClickListener(this);
        button7.setOnClickListener(this);
        button8.setOnClickListener(this);
        button9.setOnClickListener(this);
        button0.setOnClickListener(this);
        doubleZeroButton.setOnClickListener(this);
        dotButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        subButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    /**
     * Needs the view to exist, because the fields are filled only by bindViews. Add, subtract,
     * close and OK stay enabled; OK is marked activated and relabelled.
     */
    public void disableAllKeys() {
        keyboardBgLayout.setEnabled(false);
        numPadLayout.setEnabled(false);
        button1.setEnabled(false);
        button4.setEnabled(false);
        button7.setEnabled(false);
        doubleZeroButton.setEnabled(false);

        button2.setEnabled(false);
        button5.setEnabled(false);
        button8.setEnabled(false);
        button0.setEnabled(false);

        button3.setEnabled(false);
        button6.setEnabled(false);
        button9.setEnabled(false);
        dotButton.setEnabled(false);

        deleteButton.setEnabled(false);
        deleteButton.setAlpha(0.3f);
        okButton.setActivated(true);
        okButton.setText(R.string.key_finish);
    }

    /**
     * 其实可以用策略模式
     *
     * @param mode mode
     */
    public void setKeyboardMode(int mode) {
        // The mode is always stored, but labels and buttonMode change only when the view exists
        // and is attached; onCreateView calls this again so a mode set earlier takes effect. Only
        // modes 2, 3, 7, 8, 12 and 13 set buttonMode, so other modes keep the previous 00
        // behaviour and label.
        keyboardMode = mode;

        if (rootView != null && isAdded()) {
            if (keyboardMode == 1) {
                okButton.setText(R.string.key_search);
                addButton.setVisibility(View.GONE);
                addDivider.setVisibility(View.GONE);
            } else if (keyboardMode == 0) {
                okButton.setText(R.string.key_confirm);
                addButton.setVisibility(View.GONE);
                addDivider.setVisibility(View.GONE);
            } else if (keyboardMode == -1) {
                okButton.setText(R.string.back);
                addButton.setVisibility(View.GONE);
                addDivider.setVisibility(View.GONE);
            } else if (keyboardMode == 2) {
                // Mode 2 relabels 00 and makes it write a fixed value and report OK.
                doubleZeroButton.setText(getResources().getString(R.string.check_zero_recovery));
                okButton.setText(R.string.key_confirm);
                addButton.setVisibility(View.GONE);
                addDivider.setVisibility(View.GONE);
                buttonMode = 1;
            } else if (keyboardMode == 3) {
                // Mode 3 is the addition mode: the '+' key shows and 00 becomes clear.
                addButton.setVisibility(View.VISIBLE);
                addDivider.setVisibility(View.VISIBLE);
                doubleZeroButton.setText("C");
                buttonMode = 2;
            } else if (keyboardMode == 5) {
                okButton.setText(R.string.key_exit);
                addButton.setVisibility(View.GONE);
                addDivider.setVisibility(View.GONE);
            } else if (keyboardMode == 6) {
                okButton.setText(R.string.key_choose);
                addButton.setVisibility(View.GONE);
                addDivider.setVisibility(View.GONE);
            } else if (keyboardMode == 7) {
                okButton.setText(R.string.key_confirm);
                doubleZeroButton.setText(R.string.input_method);
                doubleZeroButton.setTextSize(20);
                addButton.setVisibility(View.GONE);
                addDivider.setVisibility(View.GONE);
                buttonMode = 3;
            } else if (keyboardMode == 8) {
                // Mode 8 shows the add key here but hides it again below, so it ends hidden.
                addButton.setVisibility(View.VISIBLE);
                addDivider.setVisibility(View.VISIBLE);
                doubleZeroButton.setText("C");
                buttonMode = 2;
                dotButton.setVisibility(View.GONE);
                closeButton.setVisibility(View.VISIBLE);
                okButton.setText(R.string.check_coupon_ver);
                addButton.setVisibility(View.GONE);
                addDivider.setVisibility(View.GONE);
            } else if (keyboardMode == 12) {
                addButton.setVisibility(View.GONE);
                addDivider.setVisibility(View.GONE);
                doubleZeroButton.setText("-");
                buttonMode = 4;
            } else if (keyboardMode == 13) {
                addButton.setVisibility(View.VISIBLE);
                addDivider.setVisibility(View.VISIBLE);
                doubleZeroButton.setText("C");
                buttonMode = 2;
                dotButton.setVisibility(View.GONE);
                closeButton.setVisibility(View.VISIBLE);
                okButton.setText(R.string.flow_sync_check);
                addButton.setVisibility(View.GONE);
                addDivider.setVisibility(View.GONE);
                okButton.setBackgroundResource(R.drawable.main_color_btn);
            }
        }
    }

    /** The most characters the input takes. */
    public void setMaxLength(int maxLength) {
        // -1 lifts the limit; setInputView overwrites this value, so call it after attaching the
        // field.
        this.maxLength = maxLength;
    }

    /** Shows the keypad. */
    public void showKeyboard() {
        // getView is null before onCreateView, so calling this early does nothing.
        if (getView() != null) {
            getView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the dot key is toggled here; the minus key for type 2 is shown only by onCreateView.
     */
    public void setInputType(int type) {
        inputType = type;

        if (rootView != null && isAdded()) {
            if (type == 1) {
                dotButton.setEnabled(false);
            } else {
                dotButton.setEnabled(true);
            }
        }
    }

    /**
     * inputView must not be null, since its text is read right away.
     */
    public void setInputView(TextView inputView) {
        if (this.inputView != null) {
            // Clears the selected state of the field being left.
            this.inputView.setSelected(false);
        }

        this.inputView = inputView;
        originalText = inputView.getText().toString();

        if (inputBuffer.length() > 0) {
            inputBuffer.delete(0, inputBuffer.length());
        }
        inputBuffer.append(inputView.getText().toString());
        // Replaces any earlier setMaxLength value with the limit read from the new field.
        maxLength = ResourceUtil.getMaxLength(inputView);

        // The next digit typed replaces the copied text rather than appending to it.
        firstInput = true;
        inputView.requestFocus();
        inputView.setSelected(true);
    }

    /**
     * Needs a field already attached by setInputView; the given text is replaced by the next digit
     * typed.
     */
    public void setInputText(String str) {
        if (inputBuffer.length() > 0) {
            inputBuffer.delete(0, inputBuffer.length());
        }

        inputBuffer.append(str);
        firstInput = true;
        inputView.setText(str);
        inputView.requestFocus();
        inputView.setSelected(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Events from the virtual keyboard are left to the system by returning false.
        if (event.getDeviceId() == KeyCharacterMap.VIRTUAL_KEYBOARD) {
            return false;
        }

        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            // KEYCODE_0 to KEYCODE_9 are consecutive, so KEYCODE_5 maps to '0' + 5 = '5'.
            appendChar((char) (keyCode + (int) '0' - KeyEvent.KEYCODE_0));
            return true;
        } else if (keyCode >= KeyEvent.KEYCODE_NUMPAD_0 && keyCode <= KeyEvent.KEYCODE_NUMPAD_9) {
            appendChar((char) (keyCode + (int) '0' - KeyEvent.KEYCODE_NUMPAD_0));
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_PERIOD || keyCode == KeyEvent.KEYCODE_NUMPAD_DOT) {
            // Only types 0 and 2 take a dot from hardware; other types consume the key with no
            // effect.
            if (inputType == 0 || inputType == 2) {
                appendChar('.');
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DEL) {
            deleteLastChar();
            return true;
        } else if (!enterDisabled && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)) {
            onClick(okButton);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.num_0) {
            appendChar('0');
        } else if (id == R.id.num_1) {
            appendChar('1');
        } else if (id == R.id.num_2) {
            appendChar('2');
        } else if (id == R.id.num_3) {
            appendChar('3');
        } else if (id == R.id.num_4) {
            appendChar('4');
        } else if (id == R.id.num_5) {
            appendChar('5');
        } else if (id == R.id.num_6) {
            appendChar('6');
        } else if (id == R.id.num_7) {
            appendChar('7');
        } else if (id == R.id.num_8) {
            appendChar('8');
        } else if (id == R.id.num_9) {
            appendChar('9');
        } else if (id == R.id.num_00) {
            // 点置零 情景下
            if (buttonMode == 1) {
                // Writes the view directly, so inputBuffer keeps its old text and no
                // OnInputChangedListener call is made.
                inputView.setText("999");
                if (actionListener != null) {
                    actionListener.onAction("OK");
                }
            } else if (buttonMode == 2) {
                clearInput();
            } else if (buttonMode == 3) {
                if (actionListener != null) {
                    actionListener.onAction("SYSTEM_KEYBOARD");
                }
            } else if (buttonMode == 4) {
                appendChar('-');
            } else {
                // The two zeros are checked one by one: with maxLength 5 and "1234", the first
                // fits and the second is refused.
                appendChar('0');
                appendChar('0');
            }
        } else if (id == R.id.num_dot) {
            appendChar('.');
        } else if (id == R.id.num_del) {
            deleteLastChar();
        } else if (id == R.id.num_add) {
            appendChar('+');
        } else if (id == R.id.num_sub) {
            // Appended at the end, except in mode 12 where appendChar puts it in front.
            appendChar('-');
        } else if (id == R.id.num_close) {
            if (actionListener != null) {
                actionListener.onAction("CLOSE");
            }
        } else if (id == R.id.ok_btn) {
            // Taps arriving too soon after the last one under this key are dropped.
            if (ClickUtil.isFastDoubleClick("keyboardOKFastDoubleClick")) {
                return;
            }
            if (actionListener != null) {
                actionListener.onAction("OK");
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // layoutStyle has to be set before the view is created to take effect.
        if (layoutStyle == 1) {
            // 白色主题
            rootView = inflater.inflate(R.layout.checkout_keyboard_white, container, false);
        } else {
            rootView = inflater.inflate(R.layout.checkout_keyboard, container, false);
        }

        bindViews(rootView);

        // A long press empties the field without telling the input listener.
        deleteButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                clearInput();

                return true;
            }
        });

        if (inputType == 1) {
            // 类型1不可输入小数点
            dotButton.setEnabled(false);
        } else if (inputType == 2) {
            // 类型2显示减号键
            subButton.setVisibility(View.VISIBLE);
            subDivider.setVisibility(View.VISIBLE);
        }

        setKeyboardMode(keyboardMode);
        // Overrides any setMaxDecimals call made before the view was created.
        maxDecimals = AppConfig.decimalDigits;
        return rootView;
    }

    /**
     * Does not call the input listener; deleteLastChar notifies it after calling this.
     */
    public void clearInput() {
        if (inputView == null) {
            return;
        }

        if (inputBuffer.length() > 0) {
            inputBuffer.delete(0, inputBuffer.length());
        }
        inputView.setText("");
        inputView.setSelected(false);
    }

    public void deleteLastChar() {
        if (inputView == null) {
            return;
        }
        Logger.debug("delete isFirstInput = " + firstInput);

        // The first delete after attaching empties the whole field, matching the
        // replace-on-first-key rule.
        if (firstInput) {
            clearInput();
            firstInput = false;
            if (inputListener != null) {
                inputListener.onInputChanged(inputBuffer.toString());
            }
        } else {
            if (inputBuffer.length() > 0) {
                inputBuffer.delete(0, inputBuffer.length());
            }

            Logger.debug("inputView.getText().toString()");
            // Re-reads the view so text written straight to it, such as by the 00 key in mode 1,
            // is what gets shortened, e.g. "123" becomes "12".
            inputBuffer.append(inputView.getText().toString());

            if (inputBuffer.length() > 0) {
                // 删除最后一个字符
                inputBuffer.deleteCharAt(inputBuffer.length() - 1);
                inputView.setText(inputBuffer.toString());
                if (inputView instanceof EditText && inputView.length() > 0) {
                    ((EditText) inputView).setSelection(inputView.length());
                }

                if (inputListener != null) {
                    inputListener.onInputChanged(inputBuffer.toString());
                }
            }
        }

        inputView.setSelected(false);
    }

    public static final NumberKeyboardFragment newInstance() {
        return new NumberKeyboardFragment();
    }

    public TextView getInputView() {
        return this.inputView;
    }

    /**
     * Needs the view to exist, because okButton is null before bindViews.
     */
    public void clickOkButton() {
        okButton.performClick();
    }

    public void clickDoubleZeroButton() {
        doubleZeroButton.performClick();
    }

    public void setActionListener(OnActionListener listener) {
        actionListener = listener;
    }

    public void setInputListener(OnInputChangedListener listener) {
        this.inputListener = listener;
    }

    public void setMaxDecimals(int maxDecimals) {
        this.maxDecimals = maxDecimals;
    }

    public void setEnterDisabled(boolean enterDisabled) {
        this.enterDisabled = enterDisabled;
    }

    public void setLeadingZeroBlocked(boolean leadingZeroBlocked) {
        this.leadingZeroBlocked = leadingZeroBlocked;
    }

    public void setFirstInput(boolean firstInput) {
        this.firstInput = firstInput;
    }

    public void setLayoutStyle(int layoutStyle) {
        this.layoutStyle = layoutStyle;
    }

    /**
     * Needs the view to exist, because okButton is null before bindViews.
     */
    public void setOkButtonText(@StringRes int resId) {
        okButton.setText(ManagerApp.getInstance().getText(resId));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void resetInput(){
        clearInput();
    }

    /**
     * After this, appendChar, deleteLastChar and clearInput return at once.
     */
    public void detachInputView(){
        this.inputView = null;
    }

    public interface OnInputChangedListener {
        boolean onInputChanged(String inputString);
    }

    public interface OnActionListener {

        void onAction(String action);
    }

}
