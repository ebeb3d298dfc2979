package cn.valririo.www.android_phone_pos.base;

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
            super.onBackPressed();
        }
    }
}
