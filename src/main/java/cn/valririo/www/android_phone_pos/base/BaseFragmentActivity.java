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
}
