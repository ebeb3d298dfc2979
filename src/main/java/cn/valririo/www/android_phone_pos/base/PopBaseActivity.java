package cn.valririo.www.android_phone_pos.base;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.IdRes;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Screen shown as a pop-up over the one that opened it. Back closes it only when canFinish allows.
 */
public class PopBaseActivity extends BaseActivity {

    public PopBaseActivity() {
        transitionType = 1;
    }

    /**
     * false keeps the pop-up open on back.
     */
    protected boolean canFinish() {
        return true;
    }

    /**
     * Whether the screen's own number keyboard is hidden; pop-ups without one report true.
     */
    protected boolean isKeyboardHidden() {
        return true;
    }

    @Override
    public void onBackPressed() {
        if (canFinish()) {
            onCancel();
        }
    }

    /** The user closes the pop-up (back); by default it just closes. */
    public void onCancel() {
        restoreDiscountOnExit();
        super.onBackPressed();
    }

    /** Closes the pop-up without handing a result back. */
    public void closePop() {
        finish();
    }

    /** Shows the message (a string resource) to the user. */
    public void showMessage(int strResId) {
        showToastById(strResId);
    }

    /**
     * Lays the pop-up's window across the full screen width, anchored at the bottom.
     */
    protected void initPopWindow() {
        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }

    /**
     * Keeps the bottom bar (bottomId inside content) clear of the navigation bar: its bottom
     * padding follows the navigation bar's height.
     */
    protected void setupBottomLayout(ViewGroup content, @IdRes int bottomId) {
        View bottom = content.findViewById(bottomId);
        int basePadding = bottom.getPaddingBottom();
        ViewCompat.setOnApplyWindowInsetsListener(content, (v, insets) -> {
            int navBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
            bottom.setPadding(bottom.getPaddingLeft(), bottom.getPaddingTop(), bottom.getPaddingRight(), basePadding + navBottom);
            return insets;
        });
    }

    /** Shows the message to the user. */
    public void showMessage(String message) {
        showToast(message);
    }

    /** Sets the pop-up's starting state once it is built (a discount pop-up reads the sale's discount). */
    protected boolean initDiscountState() {
        return true;
    }

    @Override
    protected void onPostCreate(@androidx.annotation.Nullable android.os.Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initDiscountState();
    }

    /** Puts back what the pop-up changed while open, when it is left without a result. */
    protected void restoreDiscountOnExit() {
    }

    /** Shows the screen's state again (on resume); the base pop-up has none of its own. */
    protected void refreshState() {
    }

    /** Shows the pay pop-up's pay options for the sale as it stands; whether the pop-up changed anything (the base one has none). */
    protected boolean refreshPaymentState() {
        return false;
    }

    /** The pop-up waits for the state it asked for (a search, a calculation): the loading shows until the answer takes it away. */
    protected void queryStatus() {
        showLoading();
    }

    /** Plays the screen's pay-success sound; whether one was played (the base pop-up has none). */
    protected boolean playPaySuccessSound() {
        return false;
    }

    /** Forgets what the pop-up held while it worked on its own: the counted clicks (ClickUtil.lockClicks). */
    protected void clearTempState() {
        cn.valririo.www.util.ClickUtil.reset();
    }

    /** Gives up what the pop-up started on its own: it forgets the counted clicks and closes without a result. */
    protected void resetState() {
        clearTempState();
        closePop();
    }
}
