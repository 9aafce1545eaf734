/*
 * Provides small native UI helpers to JavaScript: toast popups, a blocking progress dialog, and
 * showing or hiding the soft keyboard. The popup and wait-dialog actions are posted to the UI
 * thread, while the keyboard actions call the input method manager directly on the calling thread.
 * A single static dialog field means at most one wait dialog is open at a time.
 */
package com.sx.cordova;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;

public class UI extends CordovaPlugin{
	public static ProgressDialog processDialog = null;
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
		try{
			if(action.equals("popup")){
				final String text = args.getString(0);
				// A second argument of true selects a long toast; a missing or false second
				// argument gives a short one.
				final int duration = args.length()>1&&args.getBoolean(1)?Toast.LENGTH_LONG:Toast.LENGTH_SHORT;
				cordova.getActivity().runOnUiThread(new Runnable(){
					@Override
					public void run(){
						Toast.makeText(cordova.getActivity().getApplicationContext(), text, duration).show();
					}
				});
				return true;
			}else if(action.equals("startWait")){
				final String message = args.getString(0);
				cordova.getActivity().runOnUiThread(new Runnable(){
					@Override
					public void run(){
						showWaitDialog(message);
					}
				});
				return true;
			}else if(action.equals("stopWait")){
				cordova.getActivity().runOnUiThread(new Runnable(){
					@Override
					public void run(){
						closeWaitDialog();
					}
				});
				return true;
			}else if(action.equals("hideIMM")){
				hideIMM();
				return true;
			}else if(action.equals("showIMM")){
				showIMM();
				return true;
			}
		}catch(Exception ex){
			callbackContext.error(ex.getMessage());
		}
		return false;
	}
	/**
	 * Any open dialog is dismissed first, so a repeated startWait replaces it instead of stacking.
	 * Because the dialog is not cancelable, the back button cannot close it; only stopWait or
	 * another startWait does.
	 */
	private void showWaitDialog(String message){
		if(processDialog!=null)
			processDialog.dismiss();
		processDialog = ProgressDialog.show(this.cordova.getActivity(), null, message);
		processDialog.setCancelable(false);
	}
	/**
	 * Does nothing when no dialog is open; clearing the field lets the next startWait skip its
	 * dismiss step.
	 */
	private void closeWaitDialog(){
		if(processDialog!=null){
			processDialog.dismiss();
			processDialog=null;
		}
	}
	private void hideIMM(){
		// Both keyboard actions are skipped silently when the input method service is unavailable.
		InputMethodManager imm=(InputMethodManager)this.cordova.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm!=null)
			imm.hideSoftInputFromWindow(this.webView.getWindowToken(), 0);
	}
    private void showIMM(){
    	InputMethodManager imm=(InputMethodManager)this.cordova.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    	if(imm!=null)
    		imm.showSoftInput(this.webView, 0);
    }
}
