package com.sx.cordova;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.obvorix.sales_boss.MainActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** Plays the web page's part: MainActivity launched, the plug-ins called as cordova.exec reaches them. */
public class Page {
	public final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	final CordovaWebView webView = (CordovaWebView) activity.findViewById(100);

	/** Calls a plug-in's action on a bridge thread, as its web view's plug-in manager hands it on, then runs what it posted to the UI thread. */
	public Answer exec(String service, String action, Object... args) throws Exception {
		Answer answer = new Answer(webView);
		// The arguments become the JSON text the plug-in parses: ("sales", 2) gives ["sales",2].
		String rawArgs = new JSONArray(Arrays.asList(args)).toString();
		FutureTask<Boolean> bridge = new FutureTask<>(() -> webView.pluginManager.getPlugin(service).execute(action, rawArgs, answer));
		// Runs off the test thread, as cordova.exec calls arrive on a bridge thread; get() returns
		// execute's boolean.
		new Thread(bridge).start();
		answer.handled = bridge.get();
		// Runs what the plug-in posted to the main looper, such as toasts and dialogs, before the
		// caller checks them.
		shadowOf(Looper.getMainLooper()).idle();
		return answer;
	}

	/** The intent that a plug-in started, waited for while its worker runs. */
	public Intent started() throws InterruptedException {
		Intent intent = null;
		// Up to 100 polls 50 ms apart, about five seconds; null when nothing was started.
		for (int i = 0; i < 100 && intent == null; i++, Thread.sleep(50))
			intent = shadowOf(activity).getNextStartedActivity();
		return intent;
	}

	/** Taps a button of a screen; a tap that opens waits for the handle that its worker thread opens. */
	public static int tap(Activity screen, int button, String handle) throws InterruptedException {
		// Only a tap that opens waits; a tap on an open handle closes it and returns at once.
		boolean opening = (Integer) ReflectionHelpers.getField(screen, handle) == 0;
		screen.findViewById(button).performClick();
		// Up to 100 × 20 ms, about two seconds; 0 comes back if the handle never opened.
		for (int i = 0; i < 100 && opening && (Integer) ReflectionHelpers.getField(screen, handle) == 0; i++)
			Thread.sleep(20);
		return ReflectionHelpers.getField(screen, handle);
	}

	/** Waits for a latch from a thread that can't throw. */
	public static void await(CountDownLatch latch) {
		try {
			latch.await(5, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			// Restores the interrupt flag; a timeout is silent, so callers see it only through
			// later asserts.
			Thread.currentThread().interrupt();
		}
	}

	/** What a plug-in answers through its CallbackContext. */
	public static class Answer extends CallbackContext {
		public boolean handled;
		private PluginResult result;
		private final CountDownLatch done = new CountDownLatch(1);

		Answer(CordovaWebView webView) {
			super("page", webView);
		}

		@Override
		public void sendPluginResult(PluginResult result) {
			this.result = result;
			done.countDown();
		}

		/** The result, waited for; null when none came. */
		public PluginResult result() throws InterruptedException {
			// Waits at most five seconds; a plug-in that never answers gives null, not an
			// exception.
			done.await(5, TimeUnit.SECONDS);
			return result;
		}

		public boolean ok() throws InterruptedException {
			// getStatus returns an int, hence the comparison with the ordinal.
			return result() != null && result.getStatus() == PluginResult.Status.OK.ordinal();
		}

		/** The message: a string's text, or the JSON of anything else. */
		public String message() throws InterruptedException {
			return result() == null ? null : result.getMessageType() == PluginResult.MESSAGE_TYPE_STRING ? result.getStrMessage() : result.getMessage();
		}
	}
}
