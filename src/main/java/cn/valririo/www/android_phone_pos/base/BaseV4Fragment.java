package cn.valririo.www.android_phone_pos.base;

/**
 * Fragment base for BaseFragmentActivity screens, which ask it first on back.
 */
public class BaseV4Fragment extends BaseFragment {

    /**
     * true when the fragment handled back itself.
     */
    public boolean handleBackPressed() {
        return false;
    }
}
