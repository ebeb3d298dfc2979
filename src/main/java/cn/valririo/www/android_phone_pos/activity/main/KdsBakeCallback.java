/*
 * Handles the reply to a request for bake display clients, then moves the main activity from its
 * current mode into appointment mode. A successful, non-empty result rebuilds the shared session
 * list. That list is a leading disable entry followed by the returned clients, and the first
 * returned client is saved as the default when none is stored. Errors skip the list update but
 * still dismiss loading and switch modes in the same order.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.vo.KdsBakeResult;

import app.config.UserSession;
import app.settings.AppSettings;
import app.ui.ResourceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import callback.ApiCallback;

class KdsBakeCallback implements ApiCallback {
    final MainActivity mainActivity;

    @Override
    public void error(ApiRespondData apiRespondData) {
        mainActivity.dismissLoading();
        // canExit runs on the outgoing mode before the field is replaced, then enterMode runs on
        // appointmentMode. Success ends with the same sequence.
        mainActivity.currentMode.canExit();
        mainActivity.currentMode = mainActivity.appointmentMode;
        mainActivity.currentMode.enterMode();
    }

    @Override
    public void success(ApiRespondData apiRespondData) {
        mainActivity.dismissLoading();
        if (apiRespondData.isSuccess() && apiRespondData.getResult() != null) {
            KdsBakeResult[] result = (KdsBakeResult[]) apiRespondData.getResult();
            if (result != null && result.length > 0) {
                List<KdsBakeResult> kdsBakeResults = Arrays.asList(result);
                UserSession.kdsBakeList = new ArrayList<>();
                // The synthetic first entry, built from string resources rather than server data,
                // lets the user pick no bake display.
                KdsBakeResult kdsBakeResult1 = new KdsBakeResult();
                kdsBakeResult1.setClientNo(ResourceUtil.getString(R.string.disable_bake_kds));
                kdsBakeResult1.setStoreCompany(mainActivity.getString(R.string.null_str));
                UserSession.kdsBakeList.add(kdsBakeResult1);
                UserSession.kdsBakeList.addAll(kdsBakeResults);
                // 尚未选择时，默认选中第一个
                if (AppSettings.getKdsBakeResult() == null) {
                    // result[0] is the first server entry, not the synthetic disable entry that
                    // sits at index 0 of the session list.
                    AppSettings.saveKdsBakeResult(result[0]);
                }
            }
        }
        mainActivity.currentMode.canExit();
        mainActivity.currentMode = mainActivity.appointmentMode;
        mainActivity.currentMode.enterMode();
    }

    KdsBakeCallback(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }
}
