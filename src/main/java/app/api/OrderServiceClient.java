/*
 * Binds, unbinds and checks this terminal's service types (vipType) against the server, keeps the
 * matching binding in TerminalDeviceRepository, and reports its expiry state through
 * BindingCallback. refreshBinding starts the binding flow: it first reports any cached binding,
 * then, unless a check is already running, calls queryVipTypeBinding. That method either accepts a
 * server record for this device or falls through to bindVipType, and server or network failures
 * fall back to the cached record through notifyLocalOrFail. One static flag, bindingInProgress, is
 * shared by all service types; it is set in refreshBinding and cleared when the server flow
 * finishes. The other methods test date windows of locally stored SdkVipUser records, or queue
 * requests whose listeners the caller attaches to the returned object.
 */
package app.api;

import android.text.TextUtils;

import cn.garravan.valririo.sync.entity.SyncUserConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.ParentUserTypeVipUsers;
import cn.valririo.www.mo.VipTypeTerminalDevice;
import cn.valririo.www.mo.VipUserStatus;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkVipUser;
import cn.valririo.www.vo.VipUserQuery;

import com.android.volley.VolleyError;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.config.AppConfig;
import app.config.UserSession;
import app.repo.SdkVipUserDao;
import app.repo.TerminalDeviceRepository;
import app.repo.UserConfigDao;
import api.ApiConfig;
import api.ApiRequest;
import json.JsonParser;
import log.Logger;
import callback.ApiCallback;
import net.ApiClient;
import res.AppStrings;

public class OrderServiceClient {

    /**
     * 某个类别是否正在绑定中
     */
    private static boolean bindingInProgress = false;

    /**
     * 监听 VipTypeTerminalDevice 绑定结果回调
     */
    public interface BindingCallback {
        /**
         * Fired when the binding's expiry is more than 14 whole days away, when it has no expiry
         * or an unparseable one, or when a fresh bind returned a key.
         */
        void OnSuccess();

        /**
         * The message is either the server or network error text or the localized service-expired
         * string built from getVipTypeName.
         */
        void OnFail(String message);

        /**
         * Fired when the expiry is in the future but at most 14 whole days away; the message
         * carries the service name and the day count.
         */
        void OnWarning(String message);
    }

    /**
     * 解绑 vipType
     */
    public static void unbindVipTypeTerminalDevice(int vipType, ApiCallback apiCallback) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl,
                "pos/v1/user/unbindVipTypeTerminalDevice");
        Map<String, Object> params = new HashMap<>(1);
        // The account comes from the current session, unlike queryVipUser, which takes it from the
        // caller.
        params.put("account", UserSession.ticketStore.getAccount());
        params.put("vipType", vipType);

        // The wrapper only logs the raw response before forwarding it. A null apiCallback makes
        // the call fire-and-forget. Neither the cached binding nor bindingInProgress is changed
        // here.
        ApiClient.post(url, ManagerApp.getInstance(), params, null, 0, new ApiCallback() {
            @Override
            public void error(ApiRespondData condition) {
                Logger.log("dev---->unbindVipTypeTerminalDevice = " + condition.getRaw());
                if (apiCallback != null)
                    apiCallback.error(condition);
            }

            @Override
            public void success(ApiRespondData condition) {
                Logger.log("dev---->unbindVipTypeTerminalDevice = " + condition.getRaw());
                if (apiCallback != null)
                    apiCallback.success(condition);
            }
        });
    }

    /**
     * 查询 VipUser 到期时间
     */
    public static void queryVipUser(String vipType, String account, ApiCallback apiCallback) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/user/queryVipUser");
        Map<String, Object> param = new HashMap<>(2);
        param.put("account", account);
        param.put("vipTypeNumber", vipType);
        // VipUserStatus is passed as the result type, and the caller's callback gets the response
        // without local handling.
        ApiClient.post(url, ManagerApp.getInstance(), param, VipUserStatus.class, 0, apiCallback);
    }

    /**
     * 查询 VipTypeBinding
     */

    public static void queryVipTypeBinding(String vipTypeNumber, BindingCallback callback) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/user/queryVipTypeTerminalDeviceBinding");
        Map<String, Object> params = new HashMap<>(1);
        // Only the account is sent, not the vipType, so the server returns all bindings for the
        // account and the filtering happens in the loop below.
        params.put("account", UserSession.ticketStore.getAccount());

        ApiClient.post(url, ManagerApp.getInstance(), params, null, 0, new ApiCallback() {
            @Override
            public void error(ApiRespondData condition) {
                Logger.log("dev---->" + condition.getRaw());
                // A network error still lets a cached binding be reported, so the terminal can
                // keep working offline.
                notifyLocalOrFail(vipTypeNumber, callback, condition.getVolleyErrorMessage());
            }

            @Override
            public void success(ApiRespondData condition) {
                Logger.log("dev---->success = " + condition.getRaw());
                if (condition.isSuccess()) {
                    // Reads the "data" array of the raw response into binding records.
                    List<VipTypeTerminalDevice> vipTypeTerminalDeviceList = JsonParser.parseList(condition.getRaw(), "data", VipTypeTerminalDevice.class);
                    if (ListUtil.isNotEmpty(vipTypeTerminalDeviceList)) {
                        boolean bindSuccess = false;
                        for (VipTypeTerminalDevice vipTypeTerminalDevice : vipTypeTerminalDeviceList) {
                            // A record matches only if its device number equals this device's UID
                            // (case-insensitive) and its type equals the requested one as a
                            // string. For example, type 2000 matches "2000" but not "02000".
                            if (vipTypeTerminalDevice.getClientDeviceNo().equalsIgnoreCase(ClickUtil.getDeviceUid()) && vipTypeNumber.equals(String.valueOf(vipTypeTerminalDevice.getVipType()))) {
                                bindSuccess = true;

                                // 保存 VipTypeTerminalDevice 信息
                                TerminalDeviceRepository.getInstance().save(vipTypeTerminalDevice);

                                // The record is saved before the expiry check, so a later
                                // refreshBinding can report it from the cache even when offline.
                                notifyExpiry(vipTypeNumber, vipTypeTerminalDevice, callback);
                                bindingInProgress = false;
                                break;
                            }
                        }

                        if (!bindSuccess) {
                            // No record belongs to this device and type, so the client tries to
                            // bind. The flag stays set until bindVipType finishes.
                            bindVipType(vipTypeNumber, callback);
                        }
                    } else {
                        bindVipType(vipTypeNumber, callback);
                    }
                } else {
                    // The server answered but rejected the request, so the cached binding is used
                    // if there is one.
                    notifyLocalOrFail(vipTypeNumber, callback, condition.getAllErrorMessage());
                }
            }
        });
    }

    /**
     * bindVipType
     */
    private static void bindVipType(String vipTypeNumber, BindingCallback callback) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/user/bindVipTypeTerminalDevice");
        Map<String, Object> params = new HashMap<>(1);
        params.put("account", UserSession.ticketStore.getAccount());
        params.put("vipType", vipTypeNumber);

        // VipTypeTerminalDevice is given as the result type, which is what lets the cast of
        // getResult below work.
        ApiClient.post(url, ManagerApp.getInstance(), params, VipTypeTerminalDevice.class, 0, new ApiCallback() {
            @Override
            public void success(ApiRespondData condition) {

                Logger.log("dev---->success = " + condition.getRaw());
                if (condition.isSuccess()) {
                    VipTypeTerminalDevice vipTypeTerminalDevice = (VipTypeTerminalDevice) condition.getResult();
                    // A non-null key is the test for an accepted bind. A successful response
                    // without one counts as a failure.
                    if (vipTypeTerminalDevice != null && vipTypeTerminalDevice.getKey() != null) {
                        // 保存 VipTypeTerminalDevice 信息
                        TerminalDeviceRepository.getInstance().save(vipTypeTerminalDevice);

                        // A fresh bind reports success directly, with no expiry check.
                        callback.OnSuccess();
                        bindingInProgress = false;

                    } else {
                        // The cached record for this type is removed on a keyless result, so
                        // refreshBinding will not report a stale binding later.
                        TerminalDeviceRepository.getInstance().delete(vipTypeNumber);
                        callback.OnFail(condition.getAllErrorMessage());
                        bindingInProgress = false;
                    }
                } else {
                    // Same fallback as a network error: the cached binding if present, otherwise
                    // failure.
                    notifyLocalOrFail(vipTypeNumber, callback, condition.getAllErrorMessage());
                }
            }

            @Override
            public void error(ApiRespondData condition) {
                Logger.log("dev---->error = " + condition.getRaw());
                notifyLocalOrFail(vipTypeNumber, callback, condition.getVolleyErrorMessage());
            }
        });
    }

    /**
     * 本地有该类别的绑定信息时使用旧的 vipTypeBinding 信息，否则回调失败
     */
    private static void notifyLocalOrFail(String vipTypeNumber, BindingCallback callback, String errMsg) {
        // Looks up the cached binding by type number.
        VipTypeTerminalDevice vipTypeTerminalDevice = TerminalDeviceRepository.getInstance().find(vipTypeNumber);
        if (vipTypeTerminalDevice != null) {
            notifyExpiry(vipTypeNumber, vipTypeTerminalDevice, callback);
        } else {
            callback.OnFail(errMsg);
        }
        // Cleared on both branches, so a failed or offline check does not block the next
        // refreshBinding.
        bindingInProgress = false;
    }

    /**
     * 检测到期时间 并通知回调
     */
    private static void notifyExpiry(String vipTypeNumber, VipTypeTerminalDevice vipTypeBinding, BindingCallback callback) {
        // A binding without an expiry is treated as unlimited and reported as success.
        if (vipTypeBinding.getExpiredDateTime() != null) {
            String expiredDateTime = vipTypeBinding.getExpiredDateTime();// 有效期
            // Expiry strings must match this pattern exactly, for example "2030-01-31 23:59:59".
            // The local default time zone is used.
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date mDateTime = sdf.parse(expiredDateTime);
                long diff = mDateTime.getTime() - System.currentTimeMillis();
                if (diff > 0) {
                    // Integer division truncates to whole days. For example, 14 days 23 hours
                    // gives 14 and a warning, exactly 15 days gives 15 and success, and under one
                    // day gives 0 and a warning showing 0 days.
                    int day = (int) (diff / 86400000l);
                    if (day <= 14) {
                        String name = getVipTypeName(vipTypeNumber);
                        callback.OnWarning(ManagerApp.getInstance().getString(AppStrings.expired_notice, name, day));
                    } else {
                        callback.OnSuccess();
                    }
                } else {
                    // A difference of zero or less, including exactly now, counts as expired.
                    String name = getVipTypeName(vipTypeNumber);
                    callback.OnFail(ManagerApp.getInstance().getString(AppStrings.service_is_expired, name));
                }
            } catch (ParseException e) {
                e.printStackTrace();
                // An unparseable expiry does not block the user; it is reported as success.
                callback.OnSuccess();
            }
        } else {
            callback.OnSuccess();
        }
    }

    /**
     * 获取服务名称
     */
    public static String getVipTypeName(String vipTypeNumber) {
        String name;
        // Maps known type codes to the Chinese display names used in expiry messages. Any other
        // code gets a generic service label.
        switch (vipTypeNumber) {
            case "2000":
                name = "餐饮AI全自助";
                break;
            case "2001":
                name = "餐饮AI半自助";
                break;
            case "1500":
                name = "烘焙AI全自助";
                break;
            case "1400":
                name = "烘焙AI半自助";
                break;
            case "2002":
                name = "生鲜AI半自助";
                break;
            case "7300":
                name = "人脸识别点位";
                break;
            case "2003":
                name = "生鲜AI打标签";
                break;
            default:
                name = "对应服务";
                break;
        }
        return name;
    }

    /**
     * 本地是否有该 vipTypeNumber 的 VipUser
     */
    public static boolean hasVipType(String vipTypeNumber) {
        // True if any record of this type is stored, whatever its dates.
        return ListUtil.isNotEmpty(SdkVipUserDao.getInstance().query(
                "vipTypeNumber=?", new String[]{vipTypeNumber}));
    }

    /**
     * 列表中任一 vipTypeNumber 是否在有效期内
     */
    public static boolean isAnyVipTypeValid(List<Integer> vipTypeNumbers) {
        // Checks every stored record against every requested number and returns on the first one
        // inside its window. An empty store or an empty request list gives false.
        ArrayList<SdkVipUser> list = SdkVipUserDao.getInstance().query(null, null);
        if (ListUtil.isNotEmpty(list)) {
            String nowdata = DateUtil2.getNowDateTime();
            for (SdkVipUser vipUser : list) {
                for (Integer vipTypeNumber : vipTypeNumbers) {
                    if (vipUser.getVipTypeNumber() == vipTypeNumber.intValue()) {
                        String startTime = vipUser.getStartDatetime();
                        String endTime = vipUser.getEndDatetime();
                        // The window test is start before now and now before end, both through
                        // DateUtil2.isBefore on date-time strings.
                        boolean afterStart = DateUtil2.isBefore(startTime, nowdata);
                        boolean beforeEnd = DateUtil2.isBefore(nowdata, endTime);
                        if (afterStart && beforeEnd) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * vip（1800）结束时间是否已过
     */
    public static boolean isVip1800Expired() {
        ArrayList<SdkVipUser> sdkVipUsers = SdkVipUserDao.getInstance().query(
                "vipTypeNumber=?", new String[]{"1800"});
        if (ListUtil.isNotEmpty(sdkVipUsers)) {
            // Only the first stored 1800 record is checked. With no record the result is false, so
            // a missing subscription does not count as expired.
            return DateUtil2.isBefore(sdkVipUsers.get(0).getEndDatetime(), DateUtil2.getNowDateTime());
        }
        return false;
    }

    /**
     * 判断vip（709）
     */
    public static boolean isVip709Valid() {
        List<SdkVipUser> sdkVipUsers = SdkVipUserDao.getInstance().query(
                "vipTypeNumber=?", new String[]{"709"});
        // Uses the first stored record of the type only, and gives false when there is none.
        boolean isVip = false;
        if (ListUtil.isNotEmpty(sdkVipUsers)) {
            SdkVipUser sdkVipUser = sdkVipUsers.get(0);
            String startTime = sdkVipUser.getStartDatetime();
            String endTime = sdkVipUser.getEndDatetime();

            String nowdata = DateUtil2.getNowDateTime();
            boolean afterStart = DateUtil2.isBefore(startTime, nowdata);
            boolean beforeEnd = DateUtil2.isBefore(nowdata, endTime);
            isVip = afterStart && beforeEnd;
        }
        return isVip;
    }

    /**
     * 判断vip（1200）
     */
    public static boolean isVip1200Valid() {
        List<SdkVipUser> sdkVipUsers = SdkVipUserDao.getInstance().query(
                "vipTypeNumber=?", new String[]{"1200"});
        // Same first-record window test as isVip709Valid, for type 1200.
        boolean isVip = false;
        if (ListUtil.isNotEmpty(sdkVipUsers)) {
            SdkVipUser sdkVipUser = sdkVipUsers.get(0);
            String startTime = sdkVipUser.getStartDatetime();
            String endTime = sdkVipUser.getEndDatetime();

            String nowdata = DateUtil2.getNowDateTime();
            boolean afterStart = DateUtil2.isBefore(startTime, nowdata);
            boolean beforeEnd = DateUtil2.isBefore(nowdata, endTime);
            isVip = afterStart && beforeEnd;
        }
        return isVip;
    }

    /**
     * 判断vip（5600）
     */
    public static boolean isVip5600Valid() {
        List<SdkVipUser> sdkVipUsers = SdkVipUserDao.getInstance().query(
                "vipTypeNumber=?", new String[]{"5600"});
        // Same first-record window test, for type 5600.
        boolean isVip = false;
        if (ListUtil.isNotEmpty(sdkVipUsers)) {
            SdkVipUser sdkVipUser = sdkVipUsers.get(0);
            String startTime = sdkVipUser.getStartDatetime();
            String endTime = sdkVipUser.getEndDatetime();

            String nowdata = DateUtil2.getNowDateTime();
            boolean afterStart = DateUtil2.isBefore(startTime, nowdata);
            boolean beforeEnd = DateUtil2.isBefore(nowdata, endTime);
            isVip = afterStart && beforeEnd;
        }
        return isVip;
    }

    /**
     * 判断vip（1800）
     */
    public static boolean isVip1800Valid() {
        List<SdkVipUser> sdkVipUsers = SdkVipUserDao.getInstance().query(
                "vipTypeNumber=?", new String[]{"1800"});
        // Same first-record window test, for type 1800. loadUserConfigs and the overload below use
        // it as their gate.
        boolean isVip = false;
        if (ListUtil.isNotEmpty(sdkVipUsers)) {
            SdkVipUser sdkVipUser = sdkVipUsers.get(0);
            String startTime = sdkVipUser.getStartDatetime();
            String endTime = sdkVipUser.getEndDatetime();

            String nowdata = DateUtil2.getNowDateTime();
            boolean afterStart = DateUtil2.isBefore(startTime, nowdata);
            boolean beforeEnd = DateUtil2.isBefore(nowdata, endTime);
            isVip = afterStart && beforeEnd;
        }
        return isVip;
    }

    /**
     * 判断vip（2400）
     */
    public static boolean isVip2400Valid() {
        List<SdkVipUser> sdkVipUsers = SdkVipUserDao.getInstance().query(
                "vipTypeNumber=?", new String[]{"2400"});
        // Same first-record window test, for type 2400.
        boolean isVip = false;
        if (ListUtil.isNotEmpty(sdkVipUsers)) {
            SdkVipUser sdkVipUser = sdkVipUsers.get(0);
            String startTime = sdkVipUser.getStartDatetime();
            String endTime = sdkVipUser.getEndDatetime();

            String nowdata = DateUtil2.getNowDateTime();
            boolean afterStart = DateUtil2.isBefore(startTime, nowdata);
            boolean beforeEnd = DateUtil2.isBefore(nowdata, endTime);
            isVip = afterStart && beforeEnd;
        }
        return isVip;
    }

    public static boolean isVip1800Valid(Integer enStatus) {
        // The null checks come before unboxing, and the short-circuit order means the database
        // query runs only when the business type and status both match.
        return AppConfig.businessType != null && AppConfig.businessType == 10 && enStatus != null && enStatus == 2 && isVip1800Valid();
    }

    private static void applyUserConfig(ApiRespondData condition) {
        if (condition.isSuccess()) {
            // The cast relies on queryUserConfigs declaring SyncUserConfig[] as its response type.
            SyncUserConfig[] syncUserConfigs = (SyncUserConfig[]) condition.getResult();
            if (syncUserConfigs != null && syncUserConfigs.length > 0) {
                // Only the first returned config is stored and applied.
                SyncUserConfig syncUserConfig = syncUserConfigs[0];
                UserConfigDao.getInstance().save(syncUserConfig);
                String configValue = syncUserConfig.getConfigValue();
                // An empty value or "1" enables the setting, and any other value, such as "0",
                // disables it.
                AppConfig.userConfigEnabled = TextUtils.isEmpty(configValue) || "1".equals(configValue);
            }
        } else {
            // A failed response shows the server's error text as a toast and leaves AppConfig
            // unchanged.
            ManagerApp.getInstance().showToast(condition.getAllErrorMessage());
        }
    }

    private static void handleNetworkError(VolleyError error) {
        if (error != null) {
            ManagerApp.getInstance().showToast(error.getMessage());
        } else {
            // With no error object, a generic network warning string is shown instead.
            ManagerApp.getInstance().showToast(AppStrings.net_error_warning);
        }
    }

    public static ApiRequest<ParentUserTypeVipUsers[]> queryParentUserTypeVipUsers(Set<Integer> vipTypeNumbers) {

        String url = ApiConfig.buildUrl(ApiConfig.baseUrl,
                "pos/v1/user/queryParentUserTypeVipUsers");
        // The common parameters are copied into a new map, so adding vipTypeNumbers does not
        // change the shared ApiConfig.commonParams.
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("vipTypeNumbers", vipTypeNumbers);

        ApiRequest request = new ApiRequest<>(url,
                params, ParentUserTypeVipUsers[].class, "pos/v1/user/queryParentUserTypeVipUsers");
        // The request is queued at once and returned, so the caller attaches listeners on the
        // returned object, as loadUserConfigs does.
        ManagerApp.getRequestQueue().add(request);
        return request;
    }

    public static ApiRequest<SyncUserConfig[]> queryUserConfigs(List<Integer> configTypeNumbers) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl,
                "pos/v1/userConfig/queryTopLevelUserConfigs");
        // Copied for the same reason as in queryParentUserTypeVipUsers.
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("configTypeNumbers", configTypeNumbers);
        ApiRequest request = new ApiRequest<>(url,
                params, SyncUserConfig[].class, "pos/v1/userConfig/queryTopLevelUserConfigs");
        ManagerApp.getRequestQueue().add(request);
        return request;
    }

    public static ApiRequest<VipUserQuery> queryParentUserType6200VipUser() {

        String url = ApiConfig.buildUrl(ApiConfig.baseUrl,
                "pos/v1/user/queryParentUserType6200VipUser");
        // Sends only the common parameters; the endpoint takes no extra arguments.
        HashMap<String, Object> params = new HashMap<>(ApiConfig.commonParams);

        ApiRequest<VipUserQuery> request = new ApiRequest<>(url, params,
                VipUserQuery.class,
                "pos/v1/user/queryParentUserType6200VipUser");
        ManagerApp.getRequestQueue().add(request);
        return request;
    }

    public static void loadUserConfigs() {
        // Config loading runs only while the 1800 record is within its window. Otherwise
        // AppConfig.userConfigEnabled keeps its current value.
        if (OrderServiceClient.isVip1800Valid()) {
            List<Integer> configTypeNumbers = new ArrayList<>();
            configTypeNumbers.add(1131);
            // Requests config type 1131. Success goes to applyUserConfig and transport errors go
            // to handleNetworkError.
            queryUserConfigs(configTypeNumbers)
                    .setListener(OrderServiceClient::applyUserConfig)
                    .setErrorListener(OrderServiceClient::handleNetworkError);
        }
    }

    /**
     * 本地有绑定信息时先回调到期状态，再向服务器查询绑定
     */
    public static void refreshBinding(String vipType, BindingCallback mCallback) {
        VipTypeTerminalDevice vipTypeTerminalDevice = TerminalDeviceRepository.getInstance().find(vipType);
        if (vipTypeTerminalDevice != null) {
            // A cached binding is reported right away, so the callback can fire twice: once from
            // the cache and again when the server check finishes.
            notifyExpiry(vipType, vipTypeTerminalDevice, mCallback);
        }
        // While a check is running, a second call only gets the cached report. The flag covers all
        // types, so a check for one type also blocks a check for another.
        if (bindingInProgress) return;

        // Set before the request is sent; notifyLocalOrFail and the success branches clear it when
        // the flow ends.
        bindingInProgress = true;
        queryVipTypeBinding(vipType, mCallback);
    }
}
