/*
 * Collects shared int code groups and plain data holders as nested classes of one container. Each
 * code group is a set of static int constants. Each holder is a mutable class of public fields
 * with only the default constructor, so unset fields stay null, 0 or false. HMJniInterface takes
 * holders as arguments or returns them, and the HMCallback listeners receive LanSearchInfo,
 * PushInfo and AlarmInfo. No field is range-checked on the Java side, so an int field can carry
 * any value, whether or not a group defines it.
 */
package com.syrovan.api;

public class HMDefines {
    /**
     * Named zero code and the only constant outside a nested group; int results from
     * HMJniInterface can be compared with it.
     */
    public static final int HMEC_OK = 0;
    
    /**
     * AuthMode WiFi认证模式
     */
    public static final class AuthMode {
        /**
         * Numbering starts at 1, so a WifiConfig whose authMode was never set holds 0, which
         * matches no constant here.
         */
        public static final int AUTH_MODE_OPEN = 1;
        public static final int AUTH_MODE_WEP = 2;
        public static final int AUTH_MODE_WPA_PSK = 3;
        public static final int AUTH_MODE_WPA2_PSK = 4;
    }
    
    /**
     * EncryType 加密类型
     */
    public static final class EncryType {
        /**
         * Also starts at 1, so an unset encryType of 0 is likewise outside this group.
         */
        public static final int ENCRY_TYPE_WEP64 = 1;
        public static final int ENCRY_TYPE_WEP128 = 2;
        public static final int ENCRY_TYPE_TKIP = 3;
        public static final int ENCRY_TYPE_AES = 4;
    }
    
    /**
     * UserRole 用户角色
     */
    public static final class UserRole {
        /**
         * Values run from 0 to 3 in listed order; an unset int role reads as 0, the VISITOR value.
         */
        public static final int USER_ROLE_VISITOR = 0;
        public static final int USER_ROLE_WATCHER = 1;
        public static final int USER_ROLE_OPERATOR = 2;
        public static final int USER_ROLE_ADMINISTRATOR = 3;
    }
    
    /**
     * PrivacySet 隐私设置
     */
    public static final class PrivacySet {
        /**
         * Only group with a negative code: NONE is -1, kept apart from OFF at 0, so an unset int
         * field reads as OFF rather than NONE.
         */
        public static final int PRIVACY_NONE = -1;
        public static final int PRIVACY_SET_OFF = 0;
        public static final int PRIVACY_SET_ON = 1;
    }
    
    /**
     * NetworkType 网络类型
     */
    public static final class NetworkType {
        /**
         * No 0 value here, so a default WifiConfig.networkType of 0 is neither AP nor STA.
         */
        public static final int NETWORK_TYPE_AP = 1;
        public static final int NETWORK_TYPE_STA = 2;
    }
    
    /**
     * LanSearchMode 局域网搜索模式
     */
    public static final class LanSearchMode {
        /**
         * NONE is 0, the value an unset LanSearchParam.lanSearchMode already holds.
         */
        public static final int LAN_SEARCH_MODE_NONE = 0;
        public static final int LAN_SEARCH_MODE_BC = 1;
        public static final int LAN_SEARCH_MODE_MC = 2;
    }
    
    /**
     * NodeTypeInfo 节点类型
     */
    public static final class NodeTypeInfo {
        public static final int NODE_TYPE_NONE = 0;
        public static final int NODE_TYPE_DEVICE = 1;
        public static final int NODE_TYPE_DVS = 2;
        public static final int NODE_TYPE_GROUP = 3;
        public static final int NODE_TYPE_CHANNEL = 4;
    }
    
    /**
     * CodeStream 码流
     */
    public static final class CodeStream {
        /**
         * STREAM_NONE is declared again in VideoStream with the same value 0; each is reached
         * through its own nested class, so the names do not clash.
         */
        public static final int STREAM_NONE = 0;
        public static final int MAIN_STREAM = 1;
        public static final int SEC_STREAM = 2;
    }
    
    /**
     * AudioEncode 音频编码
     */
    public static final class AudioEncode {
        public static final int AUDIO_ENCODE_PCMS8 = 0;
        public static final int AUDIO_ENCODE_ARM = 1;
        public static final int AUDIO_ENCODE_SPEEX = 2;
    }
    
    /**
     * VideoEncode 视频编码
     */
    public static final class VideoEncode {
        /**
         * The group skips 1 to 3, so only 0 and 4 are defined codes.
         */
        public static final int VIDEO_ENCODE_MPEG4 = 0;
        public static final int VIDEO_ENCODE_H264 = 4;
    }
    
    /**
     * PtzCommand 云台操作
     */
    public static final class PtzCommand {
        /**
         * Codes 5 and 6 have no constant; INVALID is 0, the default of an unset int.
         */
        public static final int PTZ_COMMAND_INVALID = 0;
        public static final int PTZACT_UP = 1;
        public static final int PTZACT_LEFT = 2;
        public static final int PTZACT_DOWN = 3;
        public static final int PTZACT_RIGHT = 4;
        public static final int PTZACT_FOCUSUP = 7;
        public static final int PTZACT_FOCUSDOWN = 8;
        public static final int PTZACT_ZOOMIN = 9;
        public static final int PTZACT_ZOOMOUT = 10;
        public static final int PTZACT_APTSMALL = 11;
        public static final int PTZACT_APTBIG = 12;
        public static final int PTZACT_LIGHTON = 13;
        public static final int PTZACT_LIGHTOFF = 14;
    }
    
    /**
     * VideoStream 视频流类型
     */
    public static final class VideoStream {
        public static final int STREAM_NONE = 0;
        public static final int REAL_STREAM = 1;
        public static final int PRERECORD_STREAM = 2;
    }
    
    /**
     * LoginServerInfo 登录服务器信息
     */
    public static final class LoginServerInfo {
        public String ip;
        /**
         * Java short is signed, range -32768 to 32767, so a port above 32767 must be stored by
         * cast: (short) 50000 gives -15536, the same 16 bits as 50000.
         */
        public short port;
        public String user;
        public String password;
        public String model;
        public String version;
    }
    
    /**
     * WifiConfig WiFi配置
     */
    public static final class WifiConfig {
        public String wapName;
        public String wapPwd;
        /**
         * keyType has no constant group in this class, unlike authMode, encryType and networkType
         * beside it.
         */
        public int keyType;
        public int authMode;
        public int encryType;
        public int networkType;
    }
    
    /**
     * ChannelInfo 频道信息
     */
    public static final class ChannelInfo {
        public int index;
        public String name;
    }
    
    /**
     * NodeCount 节点计数
     */
    public static final class NodeCount {
        /**
         * Passed to HMJniInterface.getOnlineCount as a separate object next to the deviceId, so
         * the caller supplies the instance.
         */
        public int totalCount;
        public int onlineCount;
    }
    
    /**
     * OpenVideoRes 打开视频结果
     */
    public static final class OpenVideoRes {
        /**
         * Passed as the third argument of openVideo next to OpenVideoParam; the caller supplies
         * this instance, and any field left unwritten keeps its 0 default.
         */
        public int channel;
        public int videoEncode;
        public int imageWidth;
        public int imageHeight;
        public int fps;
        /**
         * basetime is the only long in this holder; the other fields are int.
         */
        public long basetime;
    }
    
    /**
     * DeviceInfo 设备信息
     */
    public static final class DeviceInfo {
        public String sn;
        public String devType;
        public String devName;
        public int totalChannel;
        public int alramInCount;
        public int sensorCount;
        public int alarmOutCount;
    }
    
    /**
     * LanSearchInfo 局域网搜索信息
     */
    public static final class LanSearchInfo {
        /**
         * Delivered to LanSearchCallback.onLanDeviceFound with an int key; port is an int here,
         * unlike the short port in LoginServerInfo, so values above 32767 need no cast.
         */
        public String sn;
        public String channelName;
        public int channelCount;
        public String type;
        public String version;
        public String macAddress;
        public String wifiMacAddress;
        public int updateStatus;
        public String upnpStatus;
        public int ipStatus;
        public String ip;
        public int port;
        public String loginKey;
        public String httpAddr;
        public String name;
        public String lot;
    }
    
    /**
     * PushInfo 推送信息
     */
    public static final class PushInfo {
        /**
         * Delivered to PushCallback.onPush together with an int type.
         */
        public int channel;
        public String sn;
        public String message;
        public String reserve;
    }
    
    /**
     * AlarmInfo 报警信息
     */
    public static final class AlarmInfo {
        /**
         * Delivered to AlarmCallback.onAlarm with an int size; happendTime is a String, so no time
         * format is enforced here.
         */
        public int channel;
        public int alarmDevType;
        public String sn;
        public String content;
        public String happendTime;
        public int alarmType;
        public int areaId;
        public String key;
        public String deviceName;
    }
    
    /**
     * UserInfo 用户信息
     */
    public static final class UserInfo {
        /**
         * Returned whole by HMJniInterface.getUserInfo; emailValid and useAlarmService are boolean
         * while useTransferService is an int.
         */
        public String name;
        public String nickName;
        public String tel;
        public String mobile;
        public String regDate;
        public String lastLoginDate;
        public String address;
        public String email;
        public boolean emailValid;
        public boolean useAlarmService;
        public int useTransferService;
        public int actor;
        public String roles1;
        public String roles2;
        public int id;
    }
    
    /**
     * ChannelCapacity 频道能力
     */
    public static final class ChannelCapacity {
        /**
         * HMJniInterface.getChannelCapacity returns an array of these; the support fields are int,
         * not boolean.
         */
        public String channelName;
        public String videoName;
        public int ptzSupport;
        public int videoSupport;
        public int audioSupport;
        public int talkSupport;
        public int audioChannel;
        public int audioSample;
        public int audioCodeType;
    }
    
    /**
     * DeviceToken 设备令牌
     */
    public static final class DeviceToken {
        /**
         * Passed to HMJniInterface.saveToken; serverPort is int here while the server calls there
         * take a short port, so a value above 32767 needs a cast when reused.
         */
        public String serverAddr;
        public int serverPort;
        public String userName;
        public String deviceToken;
        public int deviceType;
        public String sn;
        public String timestamp;
        public int status;
        public int forAll;
        public String startTime;
        public String endTime;
        public String key;
    }

    /**
     * OpenAudioParam 打开音频参数
     */
    public static final class OpenAudioParam {
        /**
         * Only the channel goes in; the result is a separate OpenAudioRes argument of openAudio.
         */
        public int channel;
    }

    /**
     * OpenAudioRes 打开音频结果
     */
    public static final class OpenAudioRes {
        public int channel;
        public int audioEncode;
        public int audioChannel;
        public int sample;
    }

    /**
     * OpenVideoParam 打开视频参数
     */
    public static final class OpenVideoParam {
        /**
         * videoType and codeStream are plain ints; the VideoStream and CodeStream groups share
         * their names, but no check ties them to these fields.
         */
        public int channel;
        public int videoType;
        public int codeStream;
    }

    /**
     * OpenTalkParam 打开对讲参数
     */
    public static final class OpenTalkParam {
        /**
         * Unlike OpenAudioParam, this request carries encoding, sample and audio channel itself,
         * and openTalk takes no result object.
         */
        public int audioEncode;
        public int channel;
        public int sample;
        public int audioChannel;
    }

    /**
     * LanSearchParam 局域网搜索参数
     */
    public static final class LanSearchParam {
        /**
         * Passed to HMJniInterface.openLanSearch with a LanSearchCallback; gateway, mask and
         * ipAddress are Strings, so Java does not check address syntax.
         */
        public int lanSearchMode;
        public String gateway;
        public String mask;
        public String ipAddress;
    }
}
