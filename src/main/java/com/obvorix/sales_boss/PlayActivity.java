/*
 * Shows a live session for the user, node and video handle passed in the intent, and lets the user
 * take a still image, listen to device audio and talk back, all through the Huamai interface.
 * onCreate reads the ids, fetches channel capacity, registers an alarm callback that only logs,
 * and wires up the control buttons. Audio and talk sessions open on worker threads. The
 * synchronized start and stop methods share the handle and opening flags, so at most one open runs
 * at a time. onDestroy closes alarm, talk, listen and video, then logs the user out.
 */
package com.obvorix.sales_boss;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syrovan.api.HMCallback.AlarmCallback;
import com.syrovan.api.HMDefines.AlarmInfo;
import com.syrovan.api.HMDefines.ChannelCapacity;
import com.syrovan.api.HMDefines.OpenAudioParam;
import com.syrovan.api.HMDefines.OpenAudioRes;
import com.syrovan.api.HMDefines.OpenTalkParam;
import com.sx.cordova.Huamai;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class PlayActivity extends Activity
{
	private static final String TAG = "PlayActivity";

	private String mCapturePath = "";	// 抓拍图片路径
	private int nodeId = 0;		// 节点ID
	private int userId = 0;
	/**
	 * Nonzero while the alarm subscription is open; stopAlarm resets it only when closing
	 * succeeds.
	 */
	private int mAlarmHandle = 0;
	/**
	 * Record handle passed to getLocalRecordTime when the handler refreshes the elapsed time.
	 */
	private int mRecordHandle = 0;
	private int mVideoHandle = 0;	//视频句柄
	/**
	 * Volatile because worker threads write these under the activity lock while the button
	 * listeners read them without it; 0 means no open session.
	 */
	private volatile int mTalkHandle = 0;
	private volatile int mAudioHandle = 0;
	/**
	 * Guarded by the activity lock; true from the moment a worker thread is started until it
	 * publishes its handle, which blocks a second open request in the meantime.
	 */
	private boolean mTalkOpening = false;	// 对讲正在打开
	private boolean mAudioOpening = false;	// 侦听正在打开
	/**
	 * Filled in onCreate; startTalk reads the audio settings of entry 0, so it must hold at least
	 * one element before talking starts.
	 */
	private ChannelCapacity[] mChannelCapacity = null ;//摄像头信息
	private ImageButton mbtn_capture = null ; //抓拍按钮
	private ImageButton mbtn_opentalk = null ; //开启对讲
	private ImageButton mbtn_openlisten = null ; //开启侦听
	private ImageButton mbtn_close = null ;//关闭界面
	private ImageView mivrecordDot = null ;//录像指示点
	private TextView mtvrecordTime = null ;//显示录像时间
	String path = null;
	int ret = 0;

	
	/**
	 * Type codes that getFilePath uses to choose the subfolder and the file extension.
	 */
	public static final int FILE_TYPE_RECORD = 1;
	public static final int FILE_TYPE_CAPTURE = 2;
	public static final int FILE_TYPE_LOG = 3;
	public static final String FOLDER_NAME_RECORD = "records";
	public static final String FOLDER_NAME_CAPTURE = "pictures";
	public static final String FOLDER_NAME_LOG = "log";
	/**
	 * Message codes handled by mUIHandler.
	 */
	public static final int MSG_SHOW_RECORD_TIME = 0x0b;
	public static final int MSG_STOP_RECORD = 0x0c;

	@Override	
	public void onCreate(Bundle savedInstanceState){	
		super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Ids default to 0 when an extra is missing; the video key is spelled "vedioId" and must
        // match what the sender puts in.
        userId = intent.getIntExtra("userId", 0);
        nodeId = intent.getIntExtra("nodeId", 0);
	    mVideoHandle = intent.getIntExtra("vedioId", 0);



	    // Fetched up front because startTalk builds its talk parameters from this array.
	    mChannelCapacity = Huamai.getInterface().getChannelCapacity(userId);
	    startAlarm();

		setContentView(R.layout.play_activity);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

      mbtn_capture =(ImageButton) findViewById(R.id.id_btn_capture);
      mbtn_opentalk =(ImageButton) findViewById(R.id.id_btn_opentalk);
      mbtn_openlisten =(ImageButton) findViewById(R.id.id_btn_openlisten);
      mbtn_close =(ImageButton) findViewById(R.id.id_btn_close);
      mtvrecordTime=(TextView) findViewById(R.id.record_time);
      mivrecordDot=(ImageView) findViewById(R.id.record_dot);
      // The animation is set as background and the image cleared, so showRecordAnim can cast the
      // background to AnimationDrawable and only the animation is drawn.
      mivrecordDot.setBackgroundResource(R.anim.record_anim);
      mivrecordDot.setImageDrawable(null);

      // 点击画面切换控制按钮的显示/隐藏
      findViewById(R.id.screen).setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The capture button's visibility stands for all four controls: if it is shown, all
			// are hidden, otherwise all are shown.
			int value = mbtn_capture.isShown() ? View.INVISIBLE : View.VISIBLE;
            mbtn_capture.setVisibility(value);
            mbtn_opentalk.setVisibility(value);
            mbtn_openlisten.setVisibility(value);
            mbtn_close.setVisibility(value);
		}
    	  
      });
      mbtn_close.setOnClickListener(new OnClickListener() {
    	  
			@Override
			public void onClick(View v) {
				finish();
			}
      });
      mbtn_capture.setOnClickListener(new OnClickListener() {

          @Override
			public void onClick(View v) {
						// The node name becomes the file name prefix; getFilePath returns an empty
						// string when external storage is not mounted, and opening that path then
						// fails inside saveCapturedPic.
						String fileName = Huamai.getInterface().getNodeName(nodeId);
						String path = getFilePath(FILE_TYPE_CAPTURE, fileName);
						hm_capture(path);
                    }
                
	
            	
			private void hm_capture(String path) {
				mCapturePath = path;	
				// Returns the encoded still as bytes, or null on failure, which only shows a
				// toast.
				byte[] data = Huamai.getInterface().localCapture(userId);
				if(data == null)
				{
					Toast.makeText(getApplicationContext(), "拍照失败", Toast.LENGTH_SHORT).show();
				}
				else
				{
					// A false result is only logged, with no toast to the user.
					boolean res = saveCapturedPic(data, mCapturePath);
					if (res) {
						Log.i(TAG, "Local capture success."+"拍照成功！图片存放在："+path);
						Toast.makeText(getApplicationContext(), "拍照成功，图片存放在"+path, Toast.LENGTH_SHORT).show();
					} else {
						Log.e(TAG, "Local capture fail.");
					}	
				}
	        }
				
			});

        mbtn_openlisten.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Handle 0 means no session, so a click opens one. A click while an open is still
				// running changes the icon, but startListen ignores it because of the opening
				// flag. The icon reverts only if stopListen really closed something.
				if (mAudioHandle == 0) {
					mbtn_openlisten.setBackgroundResource(R.drawable.png_ctrl_listening);
					startListen();

				} else if(stopListen()){
					mbtn_openlisten.setBackgroundResource(R.drawable.png_ctrl_listen);

				}
			}
		});
        mbtn_opentalk.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same toggle as listening, using the talk handle and stopTalk's result to decide
				// the icon.
				if(mTalkHandle == 0){
					mbtn_opentalk.setBackgroundResource(R.drawable.png_ctrl_speaking);
					startTalk();
				}else if(stopTalk()){
					mbtn_opentalk.setBackgroundResource(R.drawable.png_ctrl_speak);

				}
			}
		});

        
    }	
	
	/**
	 * Synchronized with stopListen and with the worker's publish block, so the handle and the
	 * opening flag change together.
	 */
	private synchronized void startListen() {
        if (mAudioHandle == 0 && !mAudioOpening) {
            mAudioOpening = true;
            // openAudio runs off the UI thread; only the result is published back under the lock.
            new Thread() {
                @Override
                public void run() {
                    
                    OpenAudioParam param = new OpenAudioParam();
                    param.channel = 0;
                    OpenAudioRes res = new OpenAudioRes();
                    int handle = Huamai.getInterface().openAudio(userId, param, res);
                    // The flag is cleared even when openAudio returns 0, so a later click can
                    // retry.
                    synchronized (PlayActivity.this) {
                        mAudioOpening = false;
                        mAudioHandle = handle;
                        if (mAudioHandle != 0) {
                            Huamai.getInterface().startAudio(mAudioHandle);
                        }
                        // If the activity was destroyed while opening, onDestroy saw handle 0, so
                        // the worker closes the new session itself.
                        if (isDestroyed()) {
                            stopListen();
                        }
                    }
                }
            }.start();
           
        }
    }
	/**
	 * Returns true only when a session was open; stop comes before close, and the handle is zeroed
	 * so repeated calls do nothing.
	 */
	private synchronized boolean stopListen() {
        boolean res = false;
        if (mAudioHandle != 0) {
            Huamai.getInterface().stopAudio(mAudioHandle);
            Huamai.getInterface().closeAudio(mAudioHandle);
            mAudioHandle = 0;
            res = true;
        }
        return res;
    }
	private synchronized void startTalk() {
        if (mTalkHandle == 0 && !mTalkOpening) {
                    mTalkOpening = true;
                    new Thread() {
                        @Override
                        public void run() {
                            
                            OpenTalkParam param = new OpenTalkParam();
							param.channel = 0;
							// Codec, sample rate and channel count are copied from the first
							// channel's capacity reported for this user.
							param.audioEncode = mChannelCapacity[0].audioCodeType;
							param.sample = mChannelCapacity[0].audioSample;
							param.audioChannel = mChannelCapacity[0].audioChannel;
							int handle = Huamai.getInterface().openTalk(userId, param);
                            synchronized (PlayActivity.this) {
                                mTalkOpening = false;
                                mTalkHandle = handle;
                                if (mTalkHandle != 0) {
                                    Huamai.getInterface().startTalk(mTalkHandle);
                                }
                                // Same late-close rule as in startListen.
                                if (isDestroyed()) {
                                    stopTalk();
                                }
                            }
                        }
                    }.start();
         
        }
    }
	private synchronized boolean stopTalk() {
        boolean res = false;
        if (mTalkHandle != 0) {
            Huamai.getInterface().stopTalk(mTalkHandle);
            Huamai.getInterface().closeTalk(mTalkHandle);
            mTalkHandle = 0;
            res = true;
        }
        return res;
    }
	
	/**
	 * Opens at most one alarm subscription; the callback only logs the error code, device name and
	 * serial number.
	 */
	private void startAlarm() {
        if (mAlarmHandle == 0) {
            AlarmCallback alarmCB = new AlarmCallback() {             
                @Override
                public void onAlarm(int errorCode, AlarmInfo alarmInfo ) {
                	Log.i(TAG, "Alarm info - errorCode: "+errorCode);
                	Log.i(TAG, "Alarm info - deviceName: "+alarmInfo.deviceName);
                	Log.i(TAG, "Alarm info - sn:  "+alarmInfo.sn);    	
                }
            };
           
            mAlarmHandle = Huamai.getInterface().openAlarm(userId, alarmCB);
        }
    }
	
	private void stopAlarm() {
        if (mAlarmHandle != 0) {
            // A nonzero return keeps the handle, so the alarm is still treated as open.
            int ret = Huamai.getInterface().closeAlarm(mAlarmHandle);
            if (ret == 0) {
                mAlarmHandle = 0;
                Log.i(TAG, "Alarm stop!!!!");

            }
        }
    }	
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // Every key goes to the default case, so the base class handles all keys.
	        switch (keyCode) {
	            default:
	                break;
	        }
	        return super.onKeyDown(keyCode, event);
	    }
	    @Override
	    protected void onDestroy() {
	        // Sessions are closed before the user is logged out: alarm, talk, listen, then video
	        // stopped and closed using the handle from the intent.
	        Log.i(TAG, "OnDestory");
	        stopAlarm();
	            stopTalk();
	            stopListen();
	            Huamai.getInterface().stopVideo(mVideoHandle);
	            Huamai.getInterface().closeVideo(mVideoHandle);
	        
	        Huamai.getInterface().logout(userId);
	        super.onDestroy();
	       
	    }
	    // 保存拍照的图片
		public static boolean saveCapturedPic(byte[] data, String path) {
			// Decodes the bytes to confirm they form an image and re-encodes them as PNG; returns
			// false if decoding fails or the file cannot be opened.
			boolean res = false;
			Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);

			if (bmp != null) {
				FileOutputStream out = null;
				try {
					out = new FileOutputStream(path);
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
					return res;
				}
				// Once the PNG is written the result is true; an IOException from flush or close
				// is only printed.
				bmp.compress(Bitmap.CompressFormat.PNG, 80, out);
				try {
					out.flush();
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				res = true;
			} else {
				Log.e(TAG, "bitmap is null.");
			}

			return res;
		}

	    public static String Duration2Time(int duration) {
	    	// Seconds become milliseconds and are formatted as a time of day in UTC, so 3725
	    	// seconds gives 3725000 ms, shown as 01:02:05.
	    	long l1 = duration * 1000;
			SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
			formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		    return formatter.format(l1);
	    }

		private void showRecordAnim(boolean flag) {
			// The cast relies on the background set in onCreate; flag true shows the dot and the
			// time and starts the animation, false hides both with GONE and stops it.
			AnimationDrawable anim = (AnimationDrawable) mivrecordDot.getBackground();
			if (flag) {
				mtvrecordTime.setVisibility(View.VISIBLE);
				mivrecordDot.setVisibility(View.VISIBLE);
				anim.start();
			} else {
				mtvrecordTime.setVisibility(View.GONE);
				mivrecordDot.setVisibility(View.GONE);
				anim.stop();
			}
		}
		//生成文件路径
		public static String getFilePath(int fileType, String fileName) {
			// Stays empty when external storage is not mounted, and then no folder is created.
			String path = "";
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
				// Folder layout is <external storage>/HMSDKDemo/<type folder>; an unknown type
				// stays in HMSDKDemo itself.
				path = sdPath + File.separator + "HMSDKDemo";
				switch (fileType) {
					case FILE_TYPE_RECORD:
						path += File.separator + FOLDER_NAME_RECORD;
						break;
					case FILE_TYPE_CAPTURE:
						path += File.separator + FOLDER_NAME_CAPTURE;
						break;
					case FILE_TYPE_LOG:
						path += File.separator + FOLDER_NAME_LOG;
						break;
					default:
						break;
				}

				File f = new File(path);
				// mkdirs also creates any missing parent folders.
				if (!f.exists()) {
					f.mkdirs();
				}

				// The local time has 12 digits, year down to second, and is appended to fileName
				// with no separator, so fileName "cam" gives cam plus 12 digits plus ".png" for a
				// capture.
				SimpleDateFormat formatter = new SimpleDateFormat("yyMMddHHmmss");
				Date curDate = new Date(System.currentTimeMillis());
				String localTime = formatter.format(curDate);

				String filename = fileName+ localTime;

				// An unknown type gets no file name at all, so the result is just the directory
				// path.
				switch (fileType) {
					case FILE_TYPE_RECORD:
						path += File.separator + filename + ".hmv";
						break;
					case FILE_TYPE_CAPTURE:
						path += File.separator + filename + ".png";
						break;
					case FILE_TYPE_LOG:
						path += File.separator + filename + ".txt";
						break;
					default:
						break;
				}				
			}
			return path;
		}
		/**
		 * Created on the thread that builds the activity, so messages run on the UI thread and may
		 * update views.
		 */
		public Handler mUIHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {

				case MSG_SHOW_RECORD_TIME:
					// The value is treated as seconds by Duration2Time and shown as HH:mm:ss.
					int time = Huamai.getInterface().getLocalRecordTime(mRecordHandle);
					String timString = Duration2Time(time);
					mtvrecordTime.setText(timString);
					break;
				case MSG_STOP_RECORD:
					// Closing uses the user id rather than mRecordHandle; the result goes into the
					// field ret, and the indicator is hidden either way.
					ret = Huamai.getInterface().closeLocalRecord(userId);
					if (ret != 0) {
						Log.e(TAG, "close local record fail.");
					} else {
						Log.i(TAG, "close local record success.");
					}
					showRecordAnim(false);
					break;
				default:
		    		
					break;
				}
				
			};
		};
		    
}
