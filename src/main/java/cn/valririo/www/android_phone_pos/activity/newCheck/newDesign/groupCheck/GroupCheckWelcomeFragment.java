/*
 * Shows the welcome page for combined child stock-taking and starts check creation when its bottom
 * button is pressed. Views are bound in onCreateView and released in onDestroyView, so the fields
 * are usable only between those two calls.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.groupCheck;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.base.BaseFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;

import app.ui.ActivityNavigator;

/**
 * 合并子盘点欢迎页
 */
public class GroupCheckWelcomeFragment extends BaseFragment {
    @Bind(R.id.hint_title_tv)
    TextView hintTitleTv;
    @Bind(R.id.check_bottom_dv)
    View checkBottomDv;
    @Bind(R.id.bottom_btn)
    Button bottomBtn;
    @Bind(R.id.check_bottom_ll)
    LinearLayout checkBottomLl;
    @Bind(R.id.check_ll)
    RelativeLayout checkLl;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in the inherited rootView field and serves as the binding
        // root.
        rootView = inflater.inflate(R.layout.fragment_group_project_welcome, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding after the view is destroyed clears the bound fields so the fragment keeps no
        // stale views.
        ButterKnife.unbind(this);
    }

    public static GroupCheckWelcomeFragment newInstance(int checkType) {
        return new GroupCheckWelcomeFragment();
    }

    @OnClick(R.id.bottom_btn)
    public void onViewClicked() {
        // Opens check creation from the host activity, passing the fixed type 3.
        ActivityNavigator.goCreateCheck(getActivity(), 3);
    }
}
