/*
 * Lets the user choose between finishing a stock check directly and a zero commit, then passes
 * that choice back to the caller as this activity's result. onCreate reads the count of unchecked
 * products and the user's permissions, and relabels the screen for a user who can audit but not
 * commit. onClick stores the chosen path in isZeroCommit and opens either a confirm screen or a
 * warning screen. onActivityResult reads that flag when the answer comes back. A zero commit
 * passes two warnings: onClick opens the first with level 1, and onActivityResult opens the second
 * with level 2.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.util.DeviceUtil
import app.config.UserSession
import app.ids.ViewIds
import app.ui.ActivityNavigator

class PopCheckCommitTypeActivity : PopBaseActivity(), View.OnClickListener {

    /**
     * Count of unchecked products from the "notCheckedCnt" extra. It blocks a zero commit when it
     * is 0, and it is filled into the second warning text.
     */
    private var notCheckedCount = 0

    /**
     * onClick sets this before opening a screen, and onActivityResult reads it to pick the result
     * code, so it must be set before any launch.
     */
    private var isZeroCommit = false

    /** 是否有提交权 */
    private var hasCommitAuth = true

    /** 是否有审核权 */
    private var hasAuditAuth = true

    /**
     * Only request code 195 is handled here; other codes go to the base class. A returned "type"
     * of 1 means the first zero-commit warning was accepted, so the second warning opens instead
     * of finishing. Any other type, or a null Intent, finishes with the result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 195) {
            if (resultCode == RESULT_OK) {
                if (data != null && data.getIntExtra("type", 2) == 1) {
                    val warningStr: String

                    val commitOrAuditStrId: Int

                    // 如果没有提交权不为0的时候直接审核
                    if (!(!hasCommitAuth && hasAuditAuth)) {
                        // Only a user with audit permission but no commit permission gets audit
                        // wording. Every other combination gets commit wording, including the
                        // default where both flags are true.
                        warningStr = getString(R.string.check_zero_commit_warning_second, notCheckedCount)
                        commitOrAuditStrId = R.string.zero_commit
                    } else {
                        warningStr = getString(R.string.check_zero_audit_warning_second, notCheckedCount)
                        commitOrAuditStrId = R.string.zero_audit
                    }

                    ActivityNavigator.startCommitWarning(this,
                        warningStr, 2, commitOrAuditStrId)

                } else {
                    // A zero commit returns the custom code 1, which differs from RESULT_OK (-1).
                    // This lets the caller tell the two paths apart although both carry the same
                    // data.
                    if (isZeroCommit) {
                        setResult(1, data)
                    } else {
                        setResult(Activity.RESULT_OK, data)
                    }

                    finish()
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.direct_commit_btn -> {
                isZeroCommit = false
                ActivityNavigator.startCommitConfirm(this, getString(R.string.check_finish_confirm))
            }

            // When nothing is left unchecked, this only shows a toast and leaves isZeroCommit as
            // it was.
            R.id.zero_commit_btn -> {
                // 如果没有未盘点商品
                if (notCheckedCount == 0) {
                    showToast(R.string.all_product_checked_warning)
                } else {
                    isZeroCommit = true
                    val warningStr: String

                    val commitOrAuditStrId: Int

                    if (!(!hasCommitAuth && hasAuditAuth)) {
                        warningStr = getString(R.string.check_zero_commit_warning_first)
                        commitOrAuditStrId = R.string.check_zero_commit_first_btn
                    } else {
                        warningStr = getString(R.string.check_zero_audit_warning_first)
                        commitOrAuditStrId = R.string.check_zero_commit_first_btn
                    }

                    ActivityNavigator.startCommitWarning(this,
                        warningStr, 1, commitOrAuditStrId)
                }

            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Read before the layout is set. If the extra is missing it defaults to 0, which disables
        // zero commit.
        notCheckedCount = intent.getIntExtra("notCheckedCnt", 0)

        setContentView(R.layout.pop_check_commit_type)

        // When the device check is off, both permission flags stay true, so the commit wording is
        // kept.
        if (DeviceUtil.isAuthCheckEnabled()) {
            // 有无操作权
            hasCommitAuth = UserSession.hasAuth(1604401588414652841L)
            hasAuditAuth = UserSession.hasAuth(1604401832021562101L)
            if (!hasCommitAuth && hasAuditAuth) {
                (findViewById<View>(ViewIds.direct_commit_hint_tv) as TextView).setText(R.string.direct_audit_hint)
                (findViewById<View>(ViewIds.zero_commit_hint_tv) as TextView).text = Html.fromHtml(
                    getString(R.string.zero_audit_hint)
                )
                (findViewById<View>(ViewIds.direct_commit_btn) as Button).setText(R.string.direct_audit)
                (findViewById<View>(ViewIds.zero_commit_btn) as Button).setText(R.string.zero_audit)
            } else {
                (findViewById<View>(ViewIds.zero_commit_hint_tv) as TextView).text = Html.fromHtml(
                    getString(R.string.zero_commit_hint_new)
                )
            }
        } else {
            (findViewById<View>(ViewIds.zero_commit_hint_tv) as TextView).text = Html.fromHtml(
                getString(R.string.zero_commit_hint_new)
            )
        }

        (findViewById<View>(ViewIds.direct_commit_btn) as Button).setOnClickListener(this)
        (findViewById<View>(ViewIds.zero_commit_btn) as Button).setOnClickListener(this)

        // Holding this permission hides the zero-commit row and its divider. The divider lookup
        // uses a safe call because findViewById may return null.
        if (UserSession.hasAuth(1604401832022021415L)) {
            (findViewById<View>(ViewIds.zero_commit_ll) as LinearLayout).visibility = View.GONE
            findViewById<View>(ViewIds.direct_commit_dv)?.visibility = View.GONE
        }
    }

    companion object
}
