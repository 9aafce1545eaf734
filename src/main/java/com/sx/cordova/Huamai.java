/*
 * Exposes a native video SDK to JavaScript as a Cordova plugin: execute routes four actions to
 * handlers, and login, getDevice and openDevice run their SDK calls on Cordova's thread pool and
 * report through the callback they captured. login connects, fetches the device list, user info
 * and, when needed, transfer info, and only then stores the server and tree handles in the static
 * serverId and treeId that getDevice and disconnect rely on. The SDK object is built lazily by
 * getInterface and shared statically; disconnect releases the tree, the server and the SDK, then
 * resets all three fields so the next call builds a fresh one. openDevice logs into a node, opens
 * and starts its live main stream and passes the handles to a play activity by Intent.
 */
package com.sx.cordova;

import android.content.Intent;
import android.os.Build;

import com.syrovan.api.HMDefines;
import com.syrovan.api.HMJniInterface;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Huamai extends CordovaPlugin {

	/**
	 * Holds the callback from the latest execute call; each handler copies it into a final local
	 * before going to the thread pool, so a later execute does not redirect an earlier result.
	 */
	private static CallbackContext callbackContext=null;
	private static HMJniInterface hmJniinterface = null;

	/**
	 * Set to the connect handle only after a fully successful login; getDevice refuses to run
	 * while it is not positive.
	 */
	public static int serverId = 0;
	public static int treeId = 0;

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) {
		Huamai.callbackContext = callbackContext;
		try {
			if (action.equals("login")) {
				this.login(args.getString(0), args.getString(1));
				return true;
			}else if(action.equals("getDevice")){
				this.getDevice();
				return true;
			}else if(action.equals("openDevice")){
				this.openDevice(args.getInt(0));
				return true;
			}else if(action.equals("disconnect")){
				this.disconnect();
				return true;
			}
		} catch (Exception ex) {
			// A missing or wrongly typed argument lands here, so the error callback fires and
			// execute still returns false.
			callbackContext.error(ex.getMessage());
		}
		return false;
	}

	private void login(final String username,final String password) {
		final CallbackContext callbackContext = Huamai.callbackContext;
		cordova.getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				HMJniInterface sdk = getInterface();
				HMDefines.LoginServerInfo info = new HMDefines.LoginServerInfo();
				info.user = username;
				info.password = password;
				info.ip = "www.huamaiyun.com";
				info.port = 80;
				info.model = Build.MODEL;
				info.version = Build.VERSION.RELEASE;
				// A return of 0 is treated as a failed connection; any other value is the handle
				// passed to every later call in this chain.
				int si = sdk.connectServer(info);
				if (si != 0) {
					int result = sdk.getDeviceList(si);
					if (result != 0){
						sdk.disconnectServer(si);
						callbackContext.error("获取设备列表失败");
					}else{
						HMDefines.UserInfo userInfo = sdk.getUserInfo(si);
						if (userInfo == null){
							sdk.disconnectServer(si);
							callbackContext.error("获取用户信息失败");
						}else{
							// Transfer info is fetched only for users of the transfer service, and
							// a 0 return from it counts as success.
							if (userInfo.useTransferService == 0 || sdk.getTransferInfo(si) == 0) {
								// Shared state is written only after every check passes, so a
								// failed login leaves serverId and treeId unchanged.
								treeId = sdk.getTree(si);
								serverId = si;
								callbackContext.success(si);
							} else {
								sdk.disconnectServer(si);
								callbackContext.error("获取传输信息失败");
							}
						}
					}
				} else{
					callbackContext.error("连接服务器失败");
				}
			}
		});
	}
	private void getDevice(){
		final CallbackContext callbackContext = Huamai.callbackContext;
		if(serverId>0){
			cordova.getThreadPool().execute(new Runnable(){
				@Override
				public void run() {
				    try {
						callbackContext.success(getChildDevice(getInterface().getRoot(treeId)));
					} catch (JSONException e) {
						callbackContext.error(e.getMessage());
					}
				}
			});
		}else{
			callbackContext.error("服务器未连接");
		}
	}
	/**
	 * Builds the tree depth-first: group and DVS nodes get a nested child array, and every other
	 * node type is a leaf. For example, a group holding two cameras yields one object whose child
	 * array holds two objects, each with type, id and name.
	 */
	private JSONArray getChildDevice(int parent_id) throws JSONException{
		HMJniInterface sdk = getInterface();
		JSONArray cs=new JSONArray();
		int count = sdk.getChildrenCount(parent_id);
		for(int i=0;i<count;i++){
			int id = sdk.getChildAt(parent_id, i);
			int nodeType=sdk.getNodeType(id);
			JSONObject obj=new JSONObject();
			obj.put("type", nodeType);
			if(nodeType==HMDefines.NodeTypeInfo.NODE_TYPE_GROUP||nodeType==HMDefines.NodeTypeInfo.NODE_TYPE_DVS){
				obj.put("child", getChildDevice(id));
			}
			obj.put("id", id);
			obj.put("name", sdk.getNodeName(id));
			cs.put(obj);
		}
		return cs;
	}
	private void openDevice(final int nodeId){
		final CallbackContext callbackContext = Huamai.callbackContext;
		cordova.getThreadPool().execute(new Runnable() {
			
			@Override
			public void run() {
				HMJniInterface hmJniInterface = getInterface();
				int userId = hmJniInterface.loginEx(nodeId);
				if(userId == 0){
					callbackContext.error("登录设备失败");
					return;
				}
				HMDefines.ChannelCapacity[] cc = hmJniInterface.getChannelCapacity(userId);
				if(cc == null){
					hmJniInterface.logout(userId);
					callbackContext.error("获取设备信息失败");
					return;
				}
				HMDefines.OpenVideoParam param = new HMDefines.OpenVideoParam();
				// Always opens channel 0 as the live main stream; the capacity array is only
				// checked for null.
				param.channel = 0;
				param.codeStream = HMDefines.CodeStream.MAIN_STREAM;
				param.videoType = HMDefines.VideoStream.REAL_STREAM;
				HMDefines.OpenVideoRes res = new HMDefines.OpenVideoRes();
				int vedioId = hmJniInterface.openVideo(userId, param, res);
				if (vedioId == 0) {
					hmJniInterface.logout(userId);
					callbackContext.error("视频打开失败");
					return;
				}
				// A failed start is undone in reverse order of setup: the video is closed first,
				// then the device session is logged out.
				int ret = hmJniInterface.startVideo(vedioId);
				if (ret != 0){
					hmJniInterface.closeVideo(vedioId);
					hmJniInterface.logout(userId);
					callbackContext.error("视频启动失败");
					return;
				}
				Intent intent=new Intent();
				intent.putExtra("userId", userId);
				intent.putExtra("nodeId", nodeId);
				intent.putExtra("vedioId", vedioId);
				// The activity is found by an action name built from the app's package name, and
				// receives the user, node and video handles it needs.
				intent.setAction(cordova.getActivity().getPackageName()+".PlayActivity");
				cordova.getActivity().startActivity(intent);
			}
		});
	}
	private void disconnect(){
		// Does nothing if the SDK was never created; the tree is released before the server is
		// disconnected, and the SDK is uninitialised last.
		if (hmJniinterface != null){
			if (treeId > 0)
				hmJniinterface.releaseTree(treeId);

			if (serverId > 0)
				hmJniinterface.disconnectServer(serverId);

			hmJniinterface.uninit();
			hmJniinterface = null;
			serverId = 0;
			treeId = 0;
		}
	}
	/**
	 * Creates and initialises the shared SDK on first use, and again after disconnect has cleared
	 * it.
	 */
	public static HMJniInterface getInterface(){
		if (hmJniinterface == null){
			hmJniinterface = new HMJniInterface();
			hmJniinterface.init();
		}
		return hmJniinterface;
	}
}
