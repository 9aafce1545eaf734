/*
 * Groups three single-method listener interfaces for push, LAN search and alarm events, each
 * receiving an int plus an HMDefines data holder.
 */
package com.syrovan.api;

public class HMCallback {
    /**
     * 智能推送回调接口
     */
    public interface PushCallback {
        void onPush(int type, HMDefines.PushInfo pushInfo);
    }
    
    /**
     * 寻找局域网设备回调接口
     */
    public interface LanSearchCallback {
        void onLanDeviceFound(int key, HMDefines.LanSearchInfo searchInfo);
    }
    
    /**
     * 报警信息回调接口
     */
    public interface AlarmCallback {
        void onAlarm(int size, HMDefines.AlarmInfo alarmInfo);
    }
}
