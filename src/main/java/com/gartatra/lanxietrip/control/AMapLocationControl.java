/*
 * Wraps the AMap location manager as a lazily created singleton that hands fixes to one-shot
 * callbacks. Callers register OnResult listeners with requestLocation, then start continuous
 * network updates with start() or ask for a single fix with startForOnce(). On the first fix whose
 * error code is 0, it caches the fix in lastAMapLocation, calls each waiting listener
 * newest-first, empties the list, and stops and destroys the manager. A later request therefore
 * needs another start call, and init() must run first to give start a context.
 */
package com.gartatra.lanxietrip.control;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.gartatra.lanxietrip.utils.DLog;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationControl implements AMapLocationListener {

    public Context mContext;
    private final static String TAG = "AMapLocationControl";
    /**
     * Created on the first getInstance call, with no locking.
     */
    public static AMapLocationControl mControl = null;
    public List<OnResult> mResuktList;							//注册进来的回调集合
    private LocationManagerProxy mLocationManagerProxy;        //定位管理器
    public static AMapLocation lastAMapLocation;            //最新缓存信息

    public interface OnResult {
        void getLocationResult(AMapLocation mApLocation);
    }

    public static AMapLocationControl getInstance() {
        if (mControl == null) {
            mControl = new AMapLocationControl();
        }
        return mControl;
    }

    public void init(Context mContext) {
        this.mContext = mContext.getApplicationContext();
        // Replaces the list, dropping callbacks registered before this call.
        mResuktList = new ArrayList<OnResult>();
    }

    public void start() {
        DLog.i(TAG, "----start----start--");
        mLocationManagerProxy = LocationManagerProxy.getInstance(mContext);
		/*
		 * 请求定位
		 *
		 * provider：定位服务类型，"lbs" 为网络定位
		 *
		 * minTime：定位间隔，单位毫秒，minTime = -1 仅返回一次定位结果
		 *
		 * minDistance：定位间隔，单位米
		 *
		 * listener：定位监听器
		 */
        mLocationManagerProxy.setGpsEnable(false);//如果需要额外提供GPS定位方案，则开启Gps定位
        // Network-only updates, at most every 30 s (30*1000 ms) and 15 m apart.
        mLocationManagerProxy.requestLocationData("lbs", 30*1000, 15, this);
    }

    /***
     * 方法描述：申请单次定位
     */
    public void startForOnce() {
        DLog.i(TAG, "---- startForOnce----");
        mLocationManagerProxy = LocationManagerProxy.getInstance(mContext);
        mLocationManagerProxy.setGpsEnable(true);//如果允许额外提供GPS定位方案，则开启Gps定位
        // A minTime of -1 asks for a single result; unlike start(), GPS is enabled here.
        mLocationManagerProxy.requestLocationData("lbs", -1, 15, this);
    }

    public void stop() {
        //移除定位请求
        mLocationManagerProxy.removeUpdates(this);
        //销毁定位
        mLocationManagerProxy.destroy();
    }

    @Override
    public void onLocationChanged(Location arg0) {
        DLog.i(TAG, "--------onLocationChanged-----Location----");
    }

    @Override
    public void onProviderDisabled(String arg0) {
    }

    @Override
    public void onProviderEnabled(String arg0) {
    }

    @Override
    public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
    }

    @Override
    public void onLocationChanged(AMapLocation mApLocation) {
        // 定位回调信息
        if (mApLocation != null && mApLocation.getAMapException().getErrorCode() == 0) {
            //记录最后定位信息
            lastAMapLocation = mApLocation;
            //发送结果
            if (mResuktList.size() != 0) {
                // Iterates from the end, so the most recently registered listener is called first.
                for (int i = mResuktList.size() - 1; i >= 0; i--) {
                    mResuktList.get(i).getLocationResult(mApLocation);
                }
                mResuktList.clear();
            }
            // Stops after every successful fix, even when no listener was waiting.
            stop();
        }
    }

    public void requestLocation(OnResult onResult) {
        // Lets callers register before init() has created the list.
        if (mResuktList == null) {
            mResuktList = new ArrayList<OnResult>();
        }
        mResuktList.add(onResult);
    }
}
