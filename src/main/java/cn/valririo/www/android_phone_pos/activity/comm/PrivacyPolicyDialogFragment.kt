/*
 * Shows a modal privacy-consent dialog that only its two buttons can close, and reports the user's
 * choice through a PolicyListener given to setListener. The binding is inflated in onCreateView,
 * the window is sized in onStart, and the buttons and policy text are wired in onViewCreated. The
 * policy text is built from an HTML string resource, and its two bracketed titles are made
 * tappable so they open CommWebActivity. The listener is held only in this instance's field, so a
 * new instance needs it set again.
 */
package cn.valririo.www.android_phone_pos.activity.comm

import android.app.Dialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import cn.valririo.www.android_phone_pos.databinding.DialogPrivacyPolicyBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R

class PrivacyPolicyDialogFragment : DialogFragment() {

    private var _binding: DialogPrivacyPolicyBinding? = null
    /**
     * Throws if it is read before onCreateView or after onDestroyView clears _binding.
     */
    private val binding get() = _binding!!

    private var listener: PolicyListener? = null

    interface PolicyListener {
        fun onAgree()
        fun onDecline()
    }

    fun setListener(listener: PolicyListener?) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Blocks dismissal by an outside touch and by the framework's back handling.
        isCancelable = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Consumes the back key's ACTION_DOWN so it never reaches the dialog's own handling.
        dialog.setOnKeyListener { _, keyCode, event ->
            // 拦截返回键
            keyCode == android.view.KeyEvent.KEYCODE_BACK && event.action == android.view.KeyEvent.ACTION_DOWN
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DialogPrivacyPolicyBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            // Width is 88% of the screen width, truncated: a screen 1080 px wide gives 950 px
            // (from 950.4).
            val width = (resources.displayMetrics.widthPixels * 0.88).toInt()
            setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
            // A transparent window background leaves only the layout's own background visible.
            setBackgroundDrawableResource(android.R.color.transparent)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupPolicyText()
        binding.agreeButton.setOnClickListener {
            // dismissAllowingStateLoss does not throw if the host's state is already saved, and
            // the listener runs after the dismiss has been requested.
            dismissAllowingStateLoss()
            listener?.onAgree()
        }
        binding.declineButton.setOnClickListener {
            dismissAllowingStateLoss()
            listener?.onDecline()
        }
    }

    private fun setupPolicyText() {
        val fullText = getString(R.string.privacy_dialog_content)
        // FROM_HTML_MODE_LEGACY exists only from API 24 (N), so older devices use the one-argument
        // form.
        val spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(fullText, Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(fullText)
        }
        // 转为 SpannableStringBuilder 才能进行 span 操作
        val spannable = SpannableStringBuilder(spanned)
        // The plain text has the same characters as the spannable, so offsets found in it are
        // valid for setSpan.
        val text = spanned.toString()

        // 服务协议点击区域
        val agreementStart = text.indexOf("《服务协议》")
        if (agreementStart != -1) {
            val agreementSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    openPolicyPage("https://docs.example/android/移动收银用户服务协议.html", "服务协议")
                }
                // Because super is not called, ClickableSpan's default link colour and underline
                // are skipped, and the title keeps the style of the text around it.
                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }
            }
            spannable.setSpan(agreementSpan, agreementStart, agreementStart + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // 隐私政策点击区域
        val privacyStart = text.indexOf("《隐私政策》")
        if (privacyStart != -1) {
            val privacySpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    openPolicyPage("https://docs.example/android/移动收银隐私政策.html", "隐私政策")
                }
                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }
            }
            spannable.setSpan(privacySpan, privacyStart, privacyStart + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        binding.policyText.text = spannable
        // Without LinkMovementMethod, the TextView would not pass taps on to the ClickableSpans.
        binding.policyText.movementMethod = LinkMovementMethod.getInstance()
        // A transparent highlight stops the tapped title from flashing a selection colour.
        binding.policyText.highlightColor = ContextCompat.getColor(requireContext(), android.R.color.transparent)
    }

    private fun openPolicyPage(url: String, title: String) {
        // Passes the URL, the title and showBack = true as Intent extras under fixed string keys.
        val intent = Intent(requireContext(), CommWebActivity::class.java).apply {
            putExtra("args_url", url)
            putExtra("title", title)
            putExtra("showBack", true)
        }
        startActivity(intent)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the destroyed views, so binding must not be used after
        // this point.
        _binding = null
        clearViewCache()
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    private val viewCache = mutableMapOf<Int, android.view.View>()

    companion object {

        @JvmStatic
        fun create(): PrivacyPolicyDialogFragment {
            return PrivacyPolicyDialogFragment()
        }
    }
}
