/*
 * Shows the in-progress screen of a grouped store check. It inflates the layout, lets ButterKnife
 * fill the annotated view fields, and opens a sub plan's screen when a row of the progress list is
 * tapped. The fields hold views only between bind in onCreateView and unbind in onDestroyView;
 * code that touches them outside that window sees nulls.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.storeCheck;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import cn.valririo.www.view.StaticListView;

import app.ui.ActivityNavigator;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan;

public class CheckingFragment extends BaseFragment {
    @Bind(R.id.info_tv)
    TextView infoTv;
    @Bind(R.id.status_tv)
    TextView statusTv;
    @Bind(R.id.continue_check_btn)
    Button continueCheckBtn;
    @Bind(R.id.hint_tv)
    TextView hintTv;
    @Bind(R.id.others_check_tv)
    TextView othersCheckTv;
    @Bind(R.id.progress_slv)
    StaticListView progressSlv;
    @Bind(R.id.check_bottom_dv)
    View checkBottomDv;
    @Bind(R.id.check_next_btn)
    Button checkNextBtn;
    @Bind(R.id.check_bottom_ll)
    LinearLayout checkBottomLl;
    @Bind(R.id.check_ll)
    RelativeLayout checkLl;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // The view is stored in the base class's rootView; attachToRoot is false because the
        // fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_group_sub_check_ing, container, false);
        // Binding must follow inflation and come before any field use, such as the item listener
        // set just below on progressSlv.
        ButterKnife.bind(this, rootView);

        // Each tapped item is cast to SyncStockTakingPlan, so whatever adapter is set on
        // progressSlv must hold plan objects.
        progressSlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A sub plan of the group tapped: its summary.
                ActivityNavigator.openSubPlan(getActivity(), (SyncStockTakingPlan) adapterView.getItemAtPosition(position));
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding after super.onDestroyView nulls every bound field, so the fragment holds no
        // references to the destroyed views.
        ButterKnife.unbind(this);
    }

    /**
     * Both bottom buttons land here through the debouncing listeners the generated binder
     * attaches.
     */
    @OnClick({R.id.continue_check_btn, R.id.check_next_btn})
    public void onViewClicked(View view) {
        view.getId();
    }
}
