/*
 * Shows a small dialog near the top of the screen, with a success or tips icon and a message taken
 * from the fragment arguments. newInstance stores the type and text. onCreateDialog reads them,
 * builds the view and positions the window. onResume later sets the width, which relies on
 * dialogType having already been read in onCreateDialog.
 */
package cn.valririo.www.android_phone_pos

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import app.ui.ResourceUtil
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.databinding.DialogAuthResultBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R

// 授权成功/失败的弹窗
class AuthResultDialogFragment : BaseDialogFragment() {

    /**
     * A value of 0 selects the success icon, and a value of 2 also switches the dialog to the
     * narrower width.
     */
    private var dialogType = 0
    private var binding: DialogAuthResultBinding? = null

    companion object {
        /**
         * @param type Int 0:成功 其他:提示
         * @param hint String 文字
         * @return AuthResultDialogFragment
         */
        fun newInstance(type:Int, hint: String): AuthResultDialogFragment {
            val instance = AuthResultDialogFragment()
            val args = Bundle()
            args.putInt("TYPE", type)
            args.putString("HINT", hint)
            instance.arguments = args
            return instance
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val window: Window = dialog.window!!
        val lp: WindowManager.LayoutParams = window.attributes
        window.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL)
        // With TOP gravity, y is the offset down from the top edge, here 200 dp.
        lp.y = ResourceUtil.dpToPx(200)
        window.attributes = lp

        dialogType = requireArguments().getInt("TYPE", 0)
        val hint = requireArguments().getString("HINT")

        val inflater = requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        binding = DialogAuthResultBinding.inflate(inflater)
        val root: LinearLayout = binding!!.root
        binding!!.hintTv.text = hint

        if (dialogType == 0) {
            binding!!.iconIv.setImageResource(R.drawable.ic_icon_sus)
        }
        else {
            // Every type other than 0, including 2, shows the tips icon.
            binding!!.iconIv.setImageResource(R.drawable.ic_icon_tips)
        }

        dialog.setContentView(root)
        dialog.setCancelable(true)

        // Returning true for each key-down consumes it before the dialog's own key handling, so
        // presses such as back never reach that handling.
        dialog.setOnKeyListener { dialog, keyCode, event ->
            event != null && event.action == KeyEvent.ACTION_DOWN
        }
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the binding so its views are not kept after the fragment's view is destroyed.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        var width = ResourceUtil.getDimen(R.dimen.dialog_width_auth_result)
        // Any other type keeps the auth-result width.
        if (dialogType == 2) {
            width = ResourceUtil.getDimen(R.dimen.dialog_width_mini_self)
        }
        val dialog = dialog!!
        val window: Window = dialog.window!!
        window.setLayout(
            width,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }
}
