/*
 * A numeric on-screen keypad fragment that edits the text of one bound TextView at a time. The
 * host sets style, input type, action type and lock state, then attaches the fragment;
 * onCreateView inflates one of two layouts, wires every key to onClick and applies the stored
 * action type. Digit, dot, plus and minus keys, and hardware keys through handleKeyCode, go
 * through appendChar, which keeps inputBuffer and the bound view in step and reports each change
 * to AppendListener. Command keys such as OK, cancel and close reach ActionListener as strings.
 * appendChar, deleteChar and clearInput do nothing until setInputView binds a view, and
 * setInputText requires one.
 */
package cn.valririo.www.android_phone_pos.activity.comm

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import app.ui.ResourceUtil
import butterknife.ButterKnife
import cn.valririo.www.android_phone_pos.base.BaseFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.StringUtil
import log.Logger

/**
 * The fragment is its own click listener, so one onClick dispatches every key by view id.
 * setInputType and setActionType also reapply to a live layout; the other setters only store
 * values for later use.
 */
class GenNumberKeyboardFragment : BaseFragment(), View.OnClickListener {
    /**
     * Selects what the 00 key does in onClick: 0 appends two zeros, 1 reports RECOVERY, 2 clears
     * the input, 3 reports SYSTEM_KEYBOARD and 4 appends a minus. Only setActionType changes it,
     * and switching to a type without a 00 override keeps the previous value.
     */
    private var num00Action = 0 //0 00  1 恢复正常  2C  3 系统键盘  4 -

    //是否锁住键盘
    private var isLockKeyboard = false

    /**
     * 1 inflates the white layout and any other value the default one; it is read only in
     * onCreateView, so set it before the view is created.
     */
    private var keyboardStyle = 0
    /**
     * The view currently being edited; setInputView replaces it and clears the selected state of
     * the previous one.
     */
    private var inputView: TextView? = null
    /**
     * With 1, appendChar refuses dots and the dot button is disabled; handleKeyCode passes a
     * hardware dot through only when this is 0.
     */
    private var inputType = 0//0 正常输入 1整数输入

    /**
     * Drives key labels and visibility in setActionType, and also rules in appendChar and onClick:
     * 3 limits plus, 12 makes minus a leading sign, 14 turns the dot key into an action, and 10
     * enables the fun key.
     */
    private var actionType = 0

    /**
     * Read from the bound view by ResourceUtil.getMaxLength; -1 means no limit, otherwise
     * appendChar stops adding once the buffer holds this many characters.
     */
    private var maxLength = 0
    /**
     * Digits allowed after the dot in the segment appendChar checks; with 2, '3.14' accepts no
     * further digit.
     */
    private var maxDecimals = 2
    private var originalText: String? = null

    private var actionListener: ActionListener? = null
    private var appendListener: AppendListener? = null
    /**
     * Prefix added to the buffer on the first key press after each bind or setInputText; it stays
     * until resetInitialText clears it, so it is added again on every first input.
     */
    var initialText = ""

    /**
     * Views found by getCachedView, keyed by id; cleared in onDestroyView so no views of a
     * destroyed layout are kept.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Working copy of the bound view's text; each edit changes the buffer first and then writes it
     * to the view, so both hold the same text after every edit.
     */
    private val inputBuffer = StringBuffer(16)

    //是否首次输入
    private var firstInput: Boolean = true

    /**
     * 20 dp converted to pixels once, when the fragment object is built.
     */
    private val defaultSize = ResourceUtil.dpToPx(20)

    /**
     * 按键动作回调
     */
    fun interface ActionListener {
        // Receives command strings from onClick: OK, CANCLE, CLOSE, RECOVERY, SYSTEM_KEYBOARD, or
        // '.' in action type 14.
        fun onAction(actionData: String)
    }

    /**
     * Called with the whole buffer after each accepted append or delete; this fragment ignores the
     * Boolean result.
     */
    interface AppendListener {
        /**
         * 输入之后
         * @param data String
         */
        fun onAppend(data: String): Boolean
    }

    /**
     * Order matters here: listeners are bound first, then setActionType reapplies the stored type
     * (it skipped view work while no layout existed), and the lock comes last so disableKeyboard's
     * OK label overrides the one set by the action type.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = if (keyboardStyle == 1) {
            inflater.inflate(R.layout.checkout_keyboard_new_white, container, false)
        } else {
            inflater.inflate(R.layout.checkout_keyboard_new, container, false)
        }

        bindClickListeners()

        // A long press on delete clears the whole input at once; returning true consumes the event
        // so no click follows.
        rootView.findViewById<ImageButton>(R.id.num_del).setOnLongClickListener {
            clearInput()
            true
        }

        // Integer mode disables the dot key on the fresh layout, because setInputType only touches
        // a layout that already exists.
        if (inputType == 1) {
            rootView.findViewById<Button>(R.id.num_dot).isEnabled = false
        }

        setActionType(actionType)

        if (isLockKeyboard) {
            disableKeyboard()
        }

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        ButterKnife.unbind(this)
        // A recreated layout gets fresh lookups instead of views from the old one.
        clearViewCache()
    }

    /**
     * 绑定所有按钮的点击监听器
     */
    fun bindClickListeners() {
        // Hidden keys such as num_fun and num_close are bound too; onClick decides per action type
        // whether they do anything.
        rootView.findViewById<Button>(R.id.num_1).setOnClickListener(this)
        rootView.findViewById<Button>(R.id.num_4).setOnClickListener(this)
        rootView.findViewById<Button>(R.id.num_7).setOnClickListener(this)
        rootView.findViewById<Button>(R.id.num_00).setOnClickListener(this)
        rootView.findViewById<ImageButton>(R.id.num_fun).setOnClickListener(this)
        rootView.findViewById<Button>(R.id.num_2).setOnClickListener(this)
        rootView.findViewById<Button>(R.id.num_5).setOnClickListener(this)
        rootView.findViewById<Button>(R.id.num_8).setOnClickListener(this)
        rootView.findViewById<Button>(R.id.num_0).setOnClickListener(this)
        rootView.findViewById<Button>(R.id.num_3).setOnClickListener(this)
        rootView.findViewById<Button>(R.id.num_6).setOnClickListener(this)
        rootView.findViewById<Button>(R.id.num_9).setOnClickListener(this)
        rootView.findViewById<Button>(R.id.num_dot).setOnClickListener(this)
        rootView.findViewById<ImageButton>(R.id.num_del).setOnClickListener(this)
        rootView.findViewById<Button>(R.id.num_cancel).setOnClickListener(this)
        rootView.findViewById<Button>(R.id.ok_btn).setOnClickListener(this)
        rootView.findViewById<Button>(R.id.num_add).setOnClickListener(this)
        rootView.findViewById<ImageView>(R.id.num_close).setOnClickListener(this)
    }

    /**
     * 清空输入
     */
    fun resetInput() {
        // Same as clearInput; the firstInput flag is left as it is.
        clearInput()
    }

    /**
     * Binds a new target: its text is loaded into the buffer, its length limit is read, and
     * firstInput is set so the first typed digit replaces the existing text instead of extending
     * it.
     */
    fun setInputView(inputView: TextView) {
        // Deselect the old view so only the active field shows the selected state.
        this.inputView?.isSelected = false
        this.inputView = inputView
        originalText = inputView.text.toString()

        // The buffer is emptied and refilled so it mirrors the new view, for example '12.5'.
        if (inputBuffer.isNotEmpty()) {
            inputBuffer.delete(0, inputBuffer.length)
        }
        inputBuffer.append(inputView.text.toString())


        maxLength = ResourceUtil.getMaxLength(inputView)

        firstInput = true
        inputView.requestFocus()

        // Existing text is selected in an EditText, or the view is marked selected, to show that
        // the next digit will replace it.
        if (inputView.length() > 0) {
            if (inputView is EditText) {
                inputView.selectAll()
            } else {
                inputView.isSelected = true
            }
        }
    }

    /**
     * Empties both buffer and view but leaves firstInput unchanged and does not call
     * AppendListener; deleteChar sends its own notification after calling this.
     */
    fun clearInput() {
        if (inputView == null) {
            return
        }
        if (inputBuffer.isNotEmpty()) {
            inputBuffer.delete(0, inputBuffer.length)
        }
        inputView?.text = ""
        inputView?.isSelected = false
    }

    /**
     * On first input one delete wipes the whole value and reports an empty string; after that it
     * removes only the last character, so '12.5' becomes '12.'.
     */
    fun deleteChar() {
        if (inputView == null) {
            return
        }
        Logger.log("delete isFirstInput = $firstInput")
        if (firstInput) {
            clearInput()
            firstInput = false
            appendListener?.onAppend(inputBuffer.toString())
        } else {
            // The buffer is rebuilt from the view text, not used as it stands, so any text set on
            // the view from outside is what gets shortened.
            if (inputBuffer.isNotEmpty()) {
                inputBuffer.delete(0, inputBuffer.length)
            }
            Logger.log("inputView.getText().toString()")
            inputBuffer.append(inputView?.text.toString())

            if (inputBuffer.isNotEmpty()) {
                inputBuffer.deleteCharAt(inputBuffer.length - 1)
                inputView?.text = inputBuffer.toString()
                // Moves the cursor to the end so the next key press lands after the last
                // character.
                if (inputView is EditText && inputView!!.length() > 0) {
                    (inputView as EditText).setSelection(inputView!!.length())
                }
                appendListener?.onAppend(inputBuffer.toString())
            }
        }

        inputView?.isSelected = false


    }

    /**
     * Checks one character against the current rules and, if accepted, appends it (or prepends a
     * minus in type 12), writes the buffer to the view and notifies AppendListener. A rejected
     * character returns without any callback.
     */
    private fun appendChar(c: Char) {
        if (inputView == null) {
            return
        }
        // The first key after binding replaces the old text, except '+', which keeps it so a sum
        // continues from the shown value: '5' then '+' gives '5+'. initialText is then added in
        // both cases.
        if (firstInput) {
            if (c != '+') {
                clearInput()
            }
            inputBuffer.append(initialText)
            firstInput = false
        }

        Logger.log("inputType = $inputType")
        Logger.log("append c = $c")
        // Dot and decimal rules look only at the segment after the first plus, so in '1.5+2' a new
        // dot is still allowed for the 2. For '1.5+' the trailing empty part is dropped and the
        // checked segment is empty; with two pluses only the middle segment is checked.
        var plusStr = inputBuffer.toString()

        if (plusStr.contains("+")) {
            val split = plusStr.split("\\+".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            plusStr = if (split.size > 1 && !StringUtil.isNullOrEmpty(split[1])) {
                split[1]
            } else {
                ""
            }
        }

        if ((inputType == 1 || plusStr.contains("."))
            && c == '.'
        ) {
            //整数输入或已有小数点时 不允许输入小数点
            return
        }

        // In type 3 a plus is refused when the buffer is empty or already holds a plus at any
        // position but the first, so '5+' takes no second plus.
        if (actionType == 3
            && (inputBuffer.isEmpty() || inputBuffer.indexOf("+") > 0)) {
            if (c == '+') {
                return
            }
        }

        // Digits after the dot equal length minus dot index minus one. For '3.1' this is 3 - 1 =
        // 2, not above 2, so another digit is accepted; for '3.14' it is 4 - 1 = 3, so the next
        // digit is refused. A plus is exempt so a new term can start.
        val decimalIndex = plusStr.indexOf(".")
        if (decimalIndex > -1 && c != '+' && plusStr.length - decimalIndex > this.maxDecimals) {
            return
        }

        // In type 12 a second minus is refused when the checked segment already holds one.
        if (actionType == 12 && plusStr.contains("-") && c == '-') {
            return
        }

        Logger.log("maxLen = $maxLength")
        // The limit is checked before adding, so a buffer of maxLength characters drops the key
        // silently; initialText added above is not counted against it.
        if (maxLength == -1
            || maxLength > inputBuffer.length
        ) {
            // A minus goes to the front as a sign: '25' becomes '-25'.
            if (actionType == 12 && c == '-') {
                inputBuffer.insert(0, c)
            } else {
                inputBuffer.append(c)
            }
            inputView?.text = inputBuffer.toString()
            if (inputView is EditText && inputView!!.length() > 0) {
                (inputView as EditText).setSelection(inputView!!.length())
            }

            appendListener?.onAppend(inputBuffer.toString())

        }

        // Also reached when the length limit dropped the character; the earlier rejections return
        // before this line.
        inputView?.isSelected = false


    }

    /**
     * Needed because appendChar adds initialText again on every first input.
     */
    fun resetInitialText() {
        initialText = ""
    }

    /**
     * Dispatches each key by id. Digit, dot, plus and minus keys go through appendChar; OK and the
     * type 14 dot are debounced with ClickUtil.isFastClick and sent only when a listener is set.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.num_0 -> appendChar('0')
            R.id.num_1 -> appendChar('1')
            R.id.num_2 -> appendChar('2')
            R.id.num_3 -> appendChar('3')
            R.id.num_4 -> appendChar('4')
            R.id.num_5 -> appendChar('5')
            R.id.num_6 -> appendChar('6')
            R.id.num_7 -> appendChar('7')
            R.id.num_8 -> appendChar('8')
            R.id.num_9 -> appendChar('9')
            // In mode 0 the two zeros are separate appendChar calls, each checked on its own: with
            // one free character left, only one zero is added.
            R.id.num_00 -> when (num00Action) {
                1 -> actionListener?.onAction("RECOVERY")
                2 -> clearInput()
                3 -> actionListener?.onAction("SYSTEM_KEYBOARD")
                4 -> appendChar('-')
                else -> {
                    appendChar('0')
                    appendChar('0')
                }
            }

            R.id.num_del -> deleteChar()
            // In type 14 the dot key is relabelled and reports '.' to the listener instead of
            // typing a dot.
            R.id.num_dot -> if (actionType == 14) {
                if (actionListener != null && !ClickUtil.isFastClick()) {
                    actionListener?.onAction(".")
                }
            } else {
                appendChar('.')
            }

            R.id.num_cancel -> actionListener?.onAction("CANCLE")
            R.id.num_add -> appendChar('+')
            R.id.ok_btn -> if (actionListener != null && !ClickUtil.isFastClick()) {
                actionListener?.onAction("OK")
            }

            // The fun key acts only in type 10, the type in which setActionType shows it.
            R.id.num_fun -> if (actionType == 10) {
                actionListener?.onAction("SYSTEM_KEYBOARD")
            }

            R.id.num_close -> {
                actionListener?.onAction("CLOSE")
            }

            else -> {}
        }
    }

    fun setActionListener(actionListener: ActionListener) {
        this.actionListener = actionListener
    }

    fun setAppendListener(appendListener: AppendListener) {
        this.appendListener = appendListener
    }

    fun disableOkButton() {
        rootView.findViewById<Button>(R.id.ok_btn).isEnabled = false
    }

    fun getInputView(): TextView? = inputView

    /**
     * Lets the host choose whether the next key replaces (true) or extends (false) the current
     * text.
     */
    fun setFirstInput(firstInput: Boolean) {
        this.firstInput = firstInput
    }

    /**
     * Updates the dot key immediately only when the layout exists and is attached; otherwise
     * onCreateView applies the stored value.
     */
    fun setInputType(inputType: Int) {
        this.inputType = inputType
        if (rootView != null && isAdded) {
            rootView.findViewById<Button>(R.id.num_dot).isEnabled = inputType != 1
        }
    }

    /**
     * Replaces buffer and view text and sets firstInput again so the next digit overwrites it. A
     * bound view is required because inputView is dereferenced with !!, and unlike setInputView
     * the old maxLength is kept.
     */
    fun setInputText(input: String) {
        if (inputBuffer.isNotEmpty()) {
            inputBuffer.delete(0, inputBuffer.length)
        }
        inputBuffer.append(input)
        firstInput = true
        inputView!!.text = input
        inputView!!.requestFocus()
        inputView!!.isSelected = true
    }

    /**
     * setActionType, disableKeyboard and enableKeyboard also set the OK label, so a label set here
     * lasts only until one of them runs.
     */
    fun setOkButtonText(text: String) {
        rootView.findViewById<Button>(R.id.ok_btn).text = text
    }

    fun setOkButtonTextRes(@StringRes res: Int) {
        rootView.findViewById<Button>(R.id.ok_btn).text = ManagerApp.getInstance().getText(res)
    }

    /**
     * Stores the type and rewrites labels and visibility only when the layout exists and the
     * fragment is attached. Nothing is reset first and each branch sets only some keys, so changes
     * from an earlier type, such as a C label on 00 or a hidden dot key, remain after a switch on
     * a live layout. Type 4 and values outside -1..14 change no view.
     */
    fun setActionType(actionType: Int) {
        this.actionType = actionType
        if (rootView != null && isAdded) {
            // 根据动作类型调整按键文字和显示
            when (actionType) {
                -1 -> {
                    rootView.findViewById<Button>(R.id.ok_btn).setText(R.string.back)
                    rootView.findViewById<Button>(R.id.num_add).visibility = View.GONE
                    rootView.findViewById<View>(R.id.num_add_dv).visibility = View.GONE
                    rootView.findViewById<Button>(R.id.num_cancel).visibility = View.GONE
                    rootView.findViewById<View>(R.id.num_cancel_dv).visibility = View.GONE
                }

                0 -> {
                    rootView.findViewById<Button>(R.id.ok_btn).setText(R.string.key_confirm)
                    rootView.findViewById<Button>(R.id.num_add).visibility = View.GONE
                    rootView.findViewById<View>(R.id.num_add_dv).visibility = View.GONE
                    rootView.findViewById<Button>(R.id.num_cancel).visibility = View.GONE
                    rootView.findViewById<View>(R.id.num_cancel_dv).visibility = View.GONE
                }

                1 -> {
                    //搜索
                    rootView.findViewById<Button>(R.id.ok_btn).setText(R.string.key_search)
                    rootView.findViewById<Button>(R.id.num_add).visibility = View.GONE
                    rootView.findViewById<View>(R.id.num_add_dv).visibility = View.GONE
                    rootView.findViewById<Button>(R.id.num_cancel).visibility = View.GONE
                    rootView.findViewById<View>(R.id.num_cancel_dv).visibility = View.GONE
                }

                // The 00 key becomes a key that reports RECOVERY.
                2 -> {
                    rootView.findViewById<Button>(R.id.num_00).text =
                        resources.getString(R.string.check_zero_recovery)
                    rootView.findViewById<Button>(R.id.ok_btn).setText(R.string.key_confirm)
                    rootView.findViewById<Button>(R.id.num_add).visibility = View.GONE
                    rootView.findViewById<View>(R.id.num_add_dv).visibility = View.GONE
                    rootView.findViewById<Button>(R.id.num_cancel).visibility = View.GONE
                    rootView.findViewById<View>(R.id.num_cancel_dv).visibility = View.GONE
                    num00Action = 1
                }

                // Shows the plus key, so appendChar's type 3 plus rule applies, and turns 00 into
                // a C key that clears the input; the OK label is left as it was.
                3 -> {
                    rootView.findViewById<Button>(R.id.num_add).visibility = View.VISIBLE
                    rootView.findViewById<View>(R.id.num_add_dv).visibility = View.VISIBLE
                    rootView.findViewById<Button>(R.id.num_cancel).visibility = View.GONE
                    rootView.findViewById<View>(R.id.num_cancel_dv).visibility = View.GONE
                    rootView.findViewById<Button>(R.id.num_00).text = "C"
                    num00Action = 2
                }

                5 -> {
                    rootView.findViewById<Button>(R.id.ok_btn).setText(R.string.key_exit)
                    rootView.findViewById<Button>(R.id.num_add).visibility = View.GONE
                    rootView.findViewById<View>(R.id.num_add_dv).visibility = View.GONE
                    rootView.findViewById<Button>(R.id.num_cancel).visibility = View.GONE
                    rootView.findViewById<View>(R.id.num_cancel_dv).visibility = View.GONE
                }

                6 -> {
                    rootView.findViewById<Button>(R.id.ok_btn).setText(R.string.key_choose)
                    rootView.findViewById<Button>(R.id.num_add).visibility = View.GONE
                    rootView.findViewById<View>(R.id.num_add_dv).visibility = View.GONE
                    rootView.findViewById<Button>(R.id.num_cancel).visibility = View.GONE
                    rootView.findViewById<View>(R.id.num_cancel_dv).visibility = View.GONE
                }

                // The 00 key becomes a key that reports SYSTEM_KEYBOARD, shown at text size 20.
                7 -> {
                    rootView.findViewById<Button>(R.id.ok_btn).setText(R.string.key_confirm)
                    rootView.findViewById<Button>(R.id.num_00).setText(R.string.input_method)
                    rootView.findViewById<Button>(R.id.num_00).textSize = 20f
                    rootView.findViewById<Button>(R.id.num_add).visibility = View.GONE
                    rootView.findViewById<View>(R.id.num_add_dv).visibility = View.GONE
                    rootView.findViewById<Button>(R.id.num_cancel).visibility = View.GONE
                    rootView.findViewById<View>(R.id.num_cancel_dv).visibility = View.GONE
                    num00Action = 3
                }

                // 00 becomes a C clear key, the dot key is hidden and the close key is shown,
                // reporting CLOSE; the plus key ends hidden.
                8 -> {
                    //券码验证
                    rootView.findViewById<Button>(R.id.num_add).visibility = View.VISIBLE
                    rootView.findViewById<View>(R.id.num_add_dv).visibility = View.VISIBLE
                    rootView.findViewById<Button>(R.id.num_cancel).visibility = View.GONE
                    rootView.findViewById<View>(R.id.num_cancel_dv).visibility = View.GONE
                    rootView.findViewById<Button>(R.id.num_00).text = "C"
                    num00Action = 2
                    rootView.findViewById<Button>(R.id.num_dot).visibility = View.GONE
                    rootView.findViewById<ImageView>(R.id.num_close).visibility = View.VISIBLE
                    rootView.findViewById<Button>(R.id.ok_btn).setText(R.string.check_coupon_ver)
                    rootView.findViewById<Button>(R.id.num_add).visibility = View.GONE
                    rootView.findViewById<View>(R.id.num_add_dv).visibility = View.GONE
                }

                // Only 00 changes here, into a C clear key; the OK label is left as it was.
                9 -> {
                    rootView.findViewById<Button>(R.id.num_add).visibility = View.GONE
                    rootView.findViewById<View>(R.id.num_add_dv).visibility = View.GONE
                    rootView.findViewById<Button>(R.id.num_cancel).visibility = View.GONE
                    rootView.findViewById<View>(R.id.num_cancel_dv).visibility = View.GONE
                    rootView.findViewById<Button>(R.id.num_00).text = "C"
                    num00Action = 2
                }

                // Hides 00 and shows the fun key, which onClick turns into SYSTEM_KEYBOARD only in
                // this type.
                10 -> {
                    rootView.findViewById<Button>(R.id.ok_btn).setText(R.string.key_search)
                    rootView.findViewById<Button>(R.id.num_add).visibility = View.GONE
                    rootView.findViewById<View>(R.id.num_add_dv).visibility = View.GONE
                    rootView.findViewById<Button>(R.id.num_cancel).visibility = View.GONE
                    rootView.findViewById<View>(R.id.num_cancel_dv).visibility = View.GONE
                    rootView.findViewById<Button>(R.id.num_00).visibility = View.GONE
                    rootView.findViewById<ImageButton>(R.id.num_fun).visibility = View.VISIBLE
                }

                // Like type 8 but with cancel visible and the dot and close keys untouched; the
                // plus key ends hidden.
                11 -> {
                    rootView.findViewById<Button>(R.id.num_add).visibility = View.VISIBLE
                    rootView.findViewById<View>(R.id.num_add_dv).visibility = View.VISIBLE
                    rootView.findViewById<Button>(R.id.num_cancel).visibility = View.VISIBLE
                    rootView.findViewById<View>(R.id.num_cancel_dv).visibility = View.VISIBLE
                    rootView.findViewById<Button>(R.id.num_00).text = "C"
                    num00Action = 2
                    rootView.findViewById<Button>(R.id.ok_btn).setText(R.string.check_coupon_ver)
                    rootView.findViewById<Button>(R.id.num_add).visibility = View.GONE
                    rootView.findViewById<View>(R.id.num_add_dv).visibility = View.GONE
                }

                // 00 becomes a minus key; appendChar then prepends the minus and allows only one.
                12 -> {
                    rootView.findViewById<Button>(R.id.num_add).visibility = View.GONE
                    rootView.findViewById<View>(R.id.num_add_dv).visibility = View.GONE
                    rootView.findViewById<Button>(R.id.num_cancel).visibility = View.VISIBLE
                    rootView.findViewById<View>(R.id.num_cancel_dv).visibility = View.VISIBLE
                    rootView.findViewById<Button>(R.id.num_00).text = "-"
                    num00Action = 4
                }

                // Cancel is shown with another label but still reports CANCLE to the listener.
                13 -> {
                    rootView.findViewById<Button>(R.id.num_add).visibility = View.GONE
                    rootView.findViewById<View>(R.id.num_add_dv).visibility = View.GONE
                    rootView.findViewById<Button>(R.id.num_cancel).visibility = View.VISIBLE
                    rootView.findViewById<View>(R.id.num_cancel_dv).visibility = View.VISIBLE
                    rootView.findViewById<Button>(R.id.ok_btn).setText(R.string.key_confirm)
                    rootView.findViewById<Button>(R.id.num_cancel).setText(R.string.rounding)
                    rootView.findViewById<Button>(R.id.num_00).text = "C"
                    num00Action = 2
                }

                // The dot key gets a text label and onClick reports it as an action; 00 becomes a
                // C clear key.
                14 -> {
                    rootView.findViewById<Button>(R.id.ok_btn).setText(R.string.key_register)
                    rootView.findViewById<Button>(R.id.num_dot).setText(R.string.skip)
                    rootView.findViewById<Button>(R.id.num_dot).textSize = 16f
                    rootView.findViewById<Button>(R.id.num_00).text = "C"
                    num00Action = 2
                    rootView.findViewById<Button>(R.id.num_add).visibility = View.GONE
                    rootView.findViewById<View>(R.id.num_add_dv).visibility = View.GONE
                    rootView.findViewById<Button>(R.id.num_cancel).visibility = View.GONE
                    rootView.findViewById<View>(R.id.num_cancel_dv).visibility = View.GONE
                }

                else -> {}
            }
        }
    }

    /**
     * Read only in onCreateView; a layout that already exists needs disableKeyboard or
     * enableKeyboard instead.
     */
    fun setKeyboardLocked(isLockKeyboard: Boolean) {
        this.isLockKeyboard = isLockKeyboard
    }

    /**
     * Disables digits, 00, fun, dot, delete and cancel and dims delete and cancel; OK, plus and
     * close stay enabled, and OK is marked activated with the finish label. rootView is used
     * directly, so the layout must exist.
     */
    fun disableKeyboard() {
        rootView.findViewById<LinearLayout>(R.id.keyboard_bg_ll).isEnabled = false
        rootView.findViewById<LinearLayout>(R.id.num_pad_ll).isEnabled = false
        rootView.findViewById<Button>(R.id.num_1).isEnabled = false
        rootView.findViewById<Button>(R.id.num_4).isEnabled = false
        rootView.findViewById<Button>(R.id.num_7).isEnabled = false
        rootView.findViewById<Button>(R.id.num_00).isEnabled = false
        rootView.findViewById<ImageButton>(R.id.num_fun).isEnabled = false
        rootView.findViewById<Button>(R.id.num_2).isEnabled = false
        rootView.findViewById<Button>(R.id.num_5).isEnabled = false
        rootView.findViewById<Button>(R.id.num_8).isEnabled = false
        rootView.findViewById<Button>(R.id.num_0).isEnabled = false
        rootView.findViewById<Button>(R.id.num_3).isEnabled = false
        rootView.findViewById<Button>(R.id.num_6).isEnabled = false
        rootView.findViewById<Button>(R.id.num_9).isEnabled = false
        rootView.findViewById<Button>(R.id.num_dot).isEnabled = false
        rootView.findViewById<ImageButton>(R.id.num_del).isEnabled = false
        rootView.findViewById<ImageButton>(R.id.num_del).alpha = 0.3f
        rootView.findViewById<Button>(R.id.num_cancel).isEnabled = false
        rootView.findViewById<Button>(R.id.num_cancel).alpha = 0.3f
        rootView.findViewById<Button>(R.id.ok_btn).isActivated = true
        rootView.findViewById<Button>(R.id.ok_btn).setText(R.string.key_finish)
    }

    /**
     * Reverses disableKeyboard, but sets OK to the confirm label instead of restoring the label
     * chosen by setActionType.
     */
    fun enableKeyboard() {
        rootView.findViewById<LinearLayout>(R.id.keyboard_bg_ll).isEnabled = true
        rootView.findViewById<LinearLayout>(R.id.num_pad_ll).isEnabled = true
        rootView.findViewById<Button>(R.id.num_1).isEnabled = true
        rootView.findViewById<Button>(R.id.num_4).isEnabled = true
        rootView.findViewById<Button>(R.id.num_7).isEnabled = true
        rootView.findViewById<Button>(R.id.num_00).isEnabled = true
        rootView.findViewById<ImageButton>(R.id.num_fun).isEnabled = true
        rootView.findViewById<Button>(R.id.num_2).isEnabled = true
        rootView.findViewById<Button>(R.id.num_5).isEnabled = true
        rootView.findViewById<Button>(R.id.num_8).isEnabled = true
        rootView.findViewById<Button>(R.id.num_0).isEnabled = true
        rootView.findViewById<Button>(R.id.num_3).isEnabled = true
        rootView.findViewById<Button>(R.id.num_6).isEnabled = true
        rootView.findViewById<Button>(R.id.num_9).isEnabled = true
        rootView.findViewById<Button>(R.id.num_dot).isEnabled = true
        rootView.findViewById<ImageButton>(R.id.num_del).isEnabled = true
        rootView.findViewById<ImageButton>(R.id.num_del).alpha = 1f
        rootView.findViewById<Button>(R.id.num_cancel).isEnabled = true
        rootView.findViewById<Button>(R.id.num_cancel).alpha = 1f
        rootView.findViewById<Button>(R.id.ok_btn).isActivated = false
        rootView.findViewById<Button>(R.id.ok_btn).setText(R.string.key_confirm)
    }

    /**
     * 处理从硬件键盘传入的按键事件。
     * @param keyCode KeyEvent.KEYCODE_... 常量
     * @return true 如果事件被处理，否则 false
     */
    fun handleKeyCode(keyCode: Int): Boolean {
        // 映射按键码到数字字符
        when (keyCode) {
            // 数字键 0-9
            in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9 -> {
                // KEYCODE_0 to KEYCODE_9 are consecutive, so the offset gives the digit: KEYCODE_7
                // minus KEYCODE_0 is 7, and '0' + 7 is '7'.
                appendChar('0' + (keyCode - KeyEvent.KEYCODE_0))
                return true
            }
            // 小键盘数字键 0-9
            in KeyEvent.KEYCODE_NUMPAD_0..KeyEvent.KEYCODE_NUMPAD_9 -> {
                // The numpad digit codes are consecutive too, so the same offset step applies from
                // KEYCODE_NUMPAD_0.
                appendChar('0' + (keyCode - KeyEvent.KEYCODE_NUMPAD_0))
                return true
            }
        }

        // 特殊按键处理
        return when (keyCode) {
            // 小数点
            KeyEvent.KEYCODE_PERIOD, KeyEvent.KEYCODE_NUMPAD_DOT -> {
                // Only inputType 0 types a dot; other types still consume the key, and the type 14
                // dot action is not triggered from hardware.
                if (inputType == 0) {
                    appendChar('.')
                }
                true
            }
            // 回车键触发确定按钮点击
            KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_DPAD_CENTER,
            KeyEvent.KEYCODE_NUMPAD_ENTER -> {
                // Goes through onClick so Enter gets the same listener check and fast-click
                // debounce as a tap on OK.
                val okButton = getCachedView(R.id.ok_btn) as Button
                onClick(okButton)
                true
            }
            // 删除键
            KeyEvent.KEYCODE_DEL -> {
                // Same path as the on-screen delete key, including clearing the whole value on
                // first input.
                deleteChar()
                true
            }
            // 其他按键不处理
            else -> false
        }
    }

    /**
     * Read only in onCreateView, so it must be set before the layout is inflated.
     */
    fun setKeyboardStyle(keyboardStyle: Int) {
        this.keyboardStyle = keyboardStyle
    }

    private fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Looks up through getView(), so before onCreateView or after onDestroyView it finds nothing
     * and caches nothing.
     */
    private fun getCachedView(viewId: Int): View? {
        var view = viewCache[viewId]
        if (view == null) {
            view = getView()?.findViewById(viewId)
            if (view != null) {
                viewCache[viewId] = view
            }
        }
        return view
    }

    fun clickOkButton() {
        // 直接触发确定按钮的点击事件
        val okButton = rootView.findViewById<Button>(R.id.ok_btn)
        // performClick runs the registered listener, which is this fragment's onClick, so the same
        // debounce applies.
        okButton.performClick()
    }

    fun getCancelButton(): Button {
        return rootView.findViewById<Button>(R.id.num_cancel)
    }

    companion object {
        /**
         * Plain factory with no arguments; all configuration goes through the setters afterwards.
         */
        fun create(): GenNumberKeyboardFragment {
            return GenNumberKeyboardFragment()
        }
    }
}
