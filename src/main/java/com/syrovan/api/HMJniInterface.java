/*
 * Loads the native libraries once, when the class is first initialized, and declares the instance
 * native methods implemented in them. Most methods take and return ints standing for connections,
 * trees, nodes or stream handles, and exchange data through HMDefines holders and HMCallback
 * listeners. Calls are grouped by task, such as account and login, device tree walking, push, LAN
 * search, alarm, and open, start, stop and close sets for playback, recording, video, audio and
 * talk.
 */
package com.syrovan.api;

import android.util.Log;

/**
 * JNI接口类，负责加载native库并声明native方法。
 */
public class HMJniInterface {
    static {
        // Names load in array order with hmsdk last; System.loadLibrary maps each name to the
        // platform file, lib<name>.so on Android.
        String[] libs = {
            "bas",
            "xml",
            "bitmap",
            "codec",
            "device",
            "net",
            "nat2",
            "server",
            "utility",
            "hmsdk"
        };
        for (int i = 0; i < libs.length; ++i) {
            // Each load has its own try, so a missing library is logged and the loop still tries
            // the rest; class initialization then succeeds, and a native method with no loaded
            // implementation throws UnsatisfiedLinkError only when it is called.
            try {
                System.loadLibrary(libs[i]);
            } catch (UnsatisfiedLinkError e) {
                // e.getMessage() can be null, which string concatenation prints as the text null.
                Log.e("HMJNI", "Couldn't load lib: " + libs[i] + " - " + e.getMessage());
            }
        }
    }

    /**
     * Every method below is an instance method, so calls need an HMJniInterface object, and
     * creating the first one runs the static loading above.
     */
    public native int init();
    public native int uninit();

    public native void gLInit();
    public native void gLUninit();
    /**
     * gLResize is the only GL hook with arguments, a width and a height.
     */
    public native void gLResize(int width, int height);
    public native void gLRender();

    public native int connectServer(HMDefines.LoginServerInfo serverInfo);
    public native int disconnectServer(int connection);
    /**
     * These account calls take server address and short port directly rather than a connection
     * int, so they need no connection value.
     */
    public native int isUserExist(String serverAddr, short serverPort, String userName);
    public native int registerByEmail(String serverAddr, short serverPort, String userName, String password, String email);
    public native int registerByMobile(String serverAddr, short serverPort, String userName, String password, String mobile, String verifyCode);
    public native int requestCaptcha(String serverAddr, short serverPort, String mobile, String captchaType);
    public native int resetPasswordByEmail(String serverAddr, short serverPort, String userName, String email);
    public native int resetPasswordByMobile(String serverAddr, short serverPort, String userName, String password, String mobile, String verifyCode);
    public native int login(String serverAddr, short serverPort, String username, String password, String token);
    public native int loginEx(int connection);
    public native int logout(int connection);
    public native HMDefines.UserInfo getUserInfo(int connection);
    public native int modifyDeviceName(int connection, int deviceId, String newName);
    public native int bindDevice(int connection, String deviceSN, String deviceToken, int bindMode);
    public native int unbindDevice(int connection, int deviceId);
    public native int getTree(int connection);
    public native int getDeviceList(int connection);
    /**
     * Tree calls split into those taking a treeHandle and those taking a deviceId; releaseTree at
     * the end takes a treeHandle as well.
     */
    public native int filterTree(int treeHandle, int filterType, String filterValue);
    public native int findDeviceBySn(int treeHandle, String sn);
    public native int sortTree(int treeHandle);
    public native int getNodeType(int deviceId);
    public native int getAllDeviceCount(int treeHandle);
    public native int getAllDeviceAt(int treeHandle, int index);
    public native int getRoot(int treeHandle);
    public native int getChildrenCount(int deviceId);
    public native int getChildAt(int deviceId, int index);
    public native int getParentId(int deviceId);
    public native String getNodeUrl(int deviceId);
    public native String getNodeName(int deviceId);
    public native String getDeviceSn(int connection);
    public native HMDefines.DeviceInfo getDeviceInfo(int connection);
    public native HMDefines.ChannelInfo getChannelInfo(int connection);
    public native int getOnlineCount(int deviceId, HMDefines.NodeCount nodeCount);
    public native int getDevicePower(int connection);
    public native int saveToken(int connection, HMDefines.DeviceToken token);
    public native int initPushService(String deviceSN, short socketPort, String serverAddr);
    public native int uninitPushService(int handle);
    public native int startPush(int handle);
    public native int stopPush(int handle);
    /**
     * setPushDataCallback, openLanSearch and openAlarm are the only methods that take HMCallback
     * listeners.
     */
    public native int setPushDataCallback(int handle, HMCallback.PushCallback listener);
    /**
     * LAN search opens from a parameter object alone, unlike video, audio and talk, which take a
     * connection.
     */
    public native int openLanSearch(HMDefines.LanSearchParam searchParam, HMCallback.LanSearchCallback listener);
    public native int runLanSearch(int handle);
    public native int closeLanSearch(int handle);
    public native int openAlarm(int handle, HMCallback.AlarmCallback listener);
    public native int startAlarm(int handle);
    public native int stopAlarm(int handle);
    public native int closeAlarm(int handle);
    public native boolean getArmingState(int connection);
    public native int arming(int connection, int areaId, String password);
    public native int disarming(int connection, int areaId, String password);
    public native int setServerPrivacy(int connection, String password, int retain);
    public native int getServerPrivacy(int connection);
    public native HMDefines.WifiConfig getWifiConfig(int connection);
    public native int setWifiConfig(int connection, HMDefines.WifiConfig wifiConfig);
    public native boolean isOnline(int connection);
    public native int setDevicePrivacy(int connection, int isPrivate);
    public native int openLocalPlayback(String filePath);
    public native int startLocalPlayback(int handle);
    public native int stopLocalPlayback(int handle);
    public native int pauseLocalPlayback(int handle);
    public native int resumeLocalPlayback(int handle);
    public native int getLocalRecordTime(int connection);
    /**
     * A native method is bound by its Java name and signature, so renaming one, such as
     * getlocalPlaybackpostion, breaks the link to its implementation.
     */
    public native int getlocalPlaybackRate(int handle);
    public native int setlocalPlaybackRate(int handle, int rate);
    public native int getlocalPlaybackpostion(int handle);
    public native int setlocalPlaybackpostion(int handle, int position);
    public native int closeLocalPlayback(int handle);
    public native int openLocalRecord(int connection, String filePath);
    public native int startLocalRecord(int handle);
    public native int stopLocalRecord(int handle);
    public native int closeLocalRecord(int handle);
    public native int getTransferInfo(int connection);
    /**
     * localCapture hands the capture back as a byte array instead of writing to a file path.
     */
    public native byte[] localCapture(int connection);
    /**
     * Video and audio opens take a param object and a result object, both supplied by the caller.
     */
    public native int openVideo(int connection, HMDefines.OpenVideoParam openVideoParam, HMDefines.OpenVideoRes openVideoRes);
    public native int startVideo(int handle);
    public native int stopVideo(int handle);
    public native int closeVideo(int handle);
    public native int openAudio(int connection, HMDefines.OpenAudioParam openAudioParam, HMDefines.OpenAudioRes openAudioRes);
    public native int startAudio(int handle);
    public native int stopAudio(int handle);
    public native int closeAudio(int handle);
    public native int openTalk(int connection, HMDefines.OpenTalkParam openTalkParam);
    public native int startTalk(int handle);
    public native int stopTalk(int handle);
    public native int closeTalk(int handle);
    /**
     * action is a plain int; Java does not check it against the PtzCommand group.
     */
    public native int ptzControl(int connection, int channel, int action, int speed);
    public native HMDefines.ChannelCapacity[] getChannelCapacity(int connection);
    public native int ptzFocusDown(int connection, int channel, int value);
    public native int ptzFocusUp(int connection, int channel, int value);
    public native int releaseTree(int treeHandle);
}
