package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.checkMode;

import cn.valririo.www.android_phone_pos.base.BaseFragment;

public class BaseCheckingFragment extends BaseFragment {
    protected boolean checkingFlag;

    public void setCheckingFlag(boolean checkingFlag) {
        this.checkingFlag = checkingFlag;
    }

    /**
     * True once the fragment's view exists (onCreateView has returned) and until it is destroyed.
     */
    public boolean isViewReady() {
        return getView() != null;
    }

    /**
     * Does nothing here; subclasses override it to requery their lists.
     */
    public void refreshData() {

    }
}
