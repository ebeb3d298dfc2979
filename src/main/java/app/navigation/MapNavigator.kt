/*
 * Singleton that wraps the Tencent location SDK and its address search, plus launchers that hand a
 * destination to the Baidu, Amap or Tencent map app for driving navigation. The constructor
 * declares privacy consent and gets the location manager from the application context.
 * startLocation registers the built-in listener for periodic fixes on the main looper. That
 * listener records each successful fix with LocationRecorder and unregisters itself once
 * AppSettings reports location disabled. Each navigate method first checks that its target app is
 * installed, and shows a toast and returns if it is not.
 */
package app.navigation

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Looper
import android.widget.Toast
import app.settings.AppSettings
import cn.valririo.www.app.ManagerApp
import location.LocationRecorder
import com.tencent.lbssearch.TencentSearch
import com.tencent.lbssearch.httpresponse.BaseObject
import com.tencent.lbssearch.httpresponse.HttpResponseListener
import com.tencent.lbssearch.`object`.param.Address2GeoParam
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationRequest
import com.tencent.tencentmap.mapsdk.maps.model.LatLng

class MapNavigator {

    private val tencentLocationManager: TencentLocationManager

    private val locationListener: TencentLocationListener = object : TencentLocationListener {
        override fun onLocationChanged(location: TencentLocation?, errorCode: Int, reason: String?) {
            // Builds an address suffix from town, street, street number and village, dropping a
            // part only when it equals "Unknown" ignoring case; name is always appended last.
            // Example: town "Unknown" and street "Main" contribute only "Main".
            var other = ""
            other += if (location?.town.equals("Unknown", true)) {
                ""
            } else location?.town
            other += if (location?.street.equals("Unknown", true)) {
                ""
            } else location?.street
            other += if (location?.streetNo.equals("Unknown", true)) {
                ""
            } else location?.streetNo
            other += if (location?.village.equals("Unknown", true)) {
                ""
            } else location?.village
            other += location?.name

            // Only errorCode 0 is recorded, as the SDK address followed by the suffix; coordinates
            // fall back to 0.0 when location is null.
            if (errorCode == 0) LocationRecorder.getInstance().record(location?.latitude ?: 0.0, location?.longitude ?: 0.0, "${location?.address}$other")
            // The setting is checked on every callback, whatever the error code, so turning
            // location off stops updates at the next callback.
            if (!AppSettings.isLocationEnabled()) {
                stopLocation(this)
            }
        }

        override fun onStatusUpdate(name: String?, status: Int, desc: String?) {
        }

    }

    init {
        // Consent is declared before the manager instance is obtained.
        TencentLocationManager.setUserAgreePrivacy(true)
        // 初始化定位管理器
        tencentLocationManager = TencentLocationManager.getInstance(ManagerApp.getInstance())
    }

    /**
     * Scans the whole installed-package list and returns true on the first exact name match.
     */
    private fun isPackageInstalled(packageName: String): Boolean {
        val installedPackages: MutableList<PackageInfo> = ManagerApp.getInstance().packageManager.getInstalledPackages(0)
        for (info: PackageInfo in installedPackages) {
            if (info.packageName == packageName) {
                return true
            }
        }
        return false
    }

    companion object {

        /**
         * Volatile, so a thread passing the unsynchronised null check sees a fully built instance.
         */
        @Volatile
        private var instance: MapNavigator? = null

        val instance2: MapNavigator get() {
            // Double-checked locking: the lock is taken only while no instance exists, and the
            // second check stops two threads from each creating one.
            if (null == instance) {
                synchronized(this) {
                    if (null == instance) {
                        instance = MapNavigator()
                    }
                }
            }
            return instance!!
        }

        /**
         * Gives Java callers MapNavigator.getInstance() for the same singleton.
         */
        @JvmStatic
        fun getInstance(): MapNavigator = instance2

    }

    /// <summary>
    /// 根据地址获取经纬度
    /// </summary>
    fun searchAddress(address: String, listener: HttpResponseListener<BaseObject>) {
        // 通过地址获取经纬度
        val tencentSearch = TencentSearch(ManagerApp.getInstance())
        // 请求参数: 地址(address)对象
        val address2GeoParam = Address2GeoParam(address)
        // 请求服务: 地址转经纬度
        tencentSearch.address2geo(address2GeoParam, listener)
    }

    /**
     * 百度地图导航
     */
    fun navigateBaidu(activity: Activity, endPoint: LatLng, addressStr: String) {
        if (!isPackageInstalled("com.baidu.BaiduMap")) {
            Toast.makeText(activity, "请先安装百度地图客户端", Toast.LENGTH_SHORT).show()
            return
        }
        val intent = Intent()
        // Baidu's destination is "latlng:lat,lng|name:address" with driving mode; src carries the
        // calling app's package name.
        intent.setData(Uri.parse("baidumap://map/direction?destination=latlng:${endPoint.latitude},${endPoint.longitude}|name:$addressStr&mode=driving" +
                "&src=${activity.packageName}"))
        activity.startActivity(intent) //启动调用
    }

    /**
     * 高德地图导航
     */
    fun navigateAmap(activity: Activity, endPoint: LatLng, addressStr: String) {
        if (!isPackageInstalled("com.autonavi.minimap")) {
            Toast.makeText(activity, "请先安装高德地图客户端", Toast.LENGTH_SHORT).show()
            return
        }
        // Amap takes latitude and longitude as separate lat and lon parameters and the address as
        // keywords; sourceApplication, dev and style are fixed values.
        val stringBuffer = StringBuffer("androidamap://navi?sourceApplication=")
            .append("amap")
            .append("&lat=")
            .append(endPoint.latitude)
            .append("&lon=")
            .append(endPoint.longitude)
        stringBuffer.append("&keywords=" + addressStr)
        stringBuffer.append("&dev=")
            .append(0)
            .append("&style=")
            .append(2)
        val intent = Intent("android.intent.action.VIEW", Uri.parse(stringBuffer.toString()))
        // Limits the intent to the Amap package, so only that app can resolve it.
        intent.setPackage("com.autonavi.minimap")
        activity.startActivity(intent)
    }

    /**
     * 腾讯地图导航
     */
    fun navigateTencent(activity: Activity, endPoint: LatLng, addressStr: String) {
        if (!isPackageInstalled("com.tencent.map")) {
            Toast.makeText(activity, "请先安装腾讯地图客户端", Toast.LENGTH_SHORT).show()
            return
        }
        // Tencent's tocoord is "lat,lng". Unlike the Amap intent, no package is set, so any app
        // handling this URI scheme can receive it.
        val stringBuffer = StringBuffer("qqmap://map/routeplan?type=drive")
        //终点坐标
        stringBuffer.append("&tocoord=")
        stringBuffer.append(endPoint.latitude)
        stringBuffer.append(",")
        stringBuffer.append(endPoint.longitude)
        stringBuffer.append("&to=" + addressStr)
        val intent = Intent("android.intent.action.VIEW", Uri.parse(stringBuffer.toString()))
        activity.startActivity(intent)
    }

    /**
     * Registers the given listener for fixes every 60000 ms on the main looper and returns that
     * same listener, so the caller can later pass it to stopLocation.
     */
    fun requestLocation(locationListener: TencentLocationListener): TencentLocationListener {
        // 创建定位请求
        val request = TencentLocationRequest.create()
        // 设置定位间隔为60秒
        request.interval = 60000
        // 设置请求级别
        request.requestLevel = 3
        // 允许使用GPS定位
        request.isAllowGPS = true
        // 允许获取方向信息
        request.isAllowDirection = true
        // 返回室内定位结果
        request.isIndoorLocationMode = true
        // 设置定位方式
        request.locMode = 10
        // 设置是否优先使用GPS
        request.isGpsFirst = true

        // 启动定位
        tencentLocationManager.requestLocationUpdates(request, locationListener, Looper.getMainLooper())

        return locationListener
    }

    fun stopLocation(locationListener: TencentLocationListener) {
        // Removes only the given listener; others stay registered.
        tencentLocationManager.removeUpdates(locationListener)
    }

    fun startLocation() {
        // startLocation and stopLocationUpdates both use the built-in listener, so they work as a
        // pair.
        requestLocation(locationListener)
    }

    fun stopLocationUpdates() {
        stopLocation(locationListener)
    }

}
