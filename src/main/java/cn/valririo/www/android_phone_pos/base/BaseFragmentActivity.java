package cn.valririo.www.android_phone_pos.base;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * Screen built from BaseV4Fragments stacked in R.id.content_ll; back goes to the current one first.
 */
public class BaseFragmentActivity extends BaseActivity {
    public BaseV4Fragment currentFragment;

    public void addFragment(BaseV4Fragment fragment) {
        super.addFragment(fragment);
        currentFragment = fragment;
    }

    @Override
    protected boolean handleBack() {
        return currentFragment != null && currentFragment.handleBackPressed();
    }

    /** The back key does not exit at once: onBackPressed, which runs when the key comes up, asks the current fragment first. */
    @Override
    protected boolean onBackKeyPressed() {
        return true;
    }
}
