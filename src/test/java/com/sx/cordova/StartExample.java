/*
 * Walks the README flow as one Robolectric run and prints each outcome without asserting. The
 * account comes from the first line of the cloud file that starts with "user", and -Duser or
 * -Dpassword override it. The run goes through the UI toast and wait dialog, then login, getDevice
 * and openDevice on -Dnode or the first device in the tree. It then drives the started
 * PlayActivity's buttons, closes and destroys it, disconnects, and shows and hides the soft
 * keyboard.
 */
package com.sx.cordova;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.obvorix.sales_boss.PlayActivity;
import com.obvorix.sales_boss.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start (README): MainActivity launched, and the web page's part played through its plug-in manager,
 * then the PlayActivity that openDevice starts. Not a test: it prints what comes back and asserts nothing.
 * -Duser, -Dpassword and -Dnode choose the account and the node; HMSDK_CLOUD, the stand-in's file.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
	private PlayActivity screen;

	private static void print(String line) {
		System.out.println(">> " + line);
	}

	/**
	 * ok and message each wait up to 5 s for the plug-in's result.
	 */
	private static String answer(Page.Answer answer) throws Exception {
		return (answer.ok() ? "success: " : "error: ") + answer.message();
	}

	private String state(int button) {
		View view = screen.findViewById(button);
		// Prints the background drawable's resource entry name, so a button's state reads as, say,
		// png_ctrl_speaking.
		return screen.getResources().getResourceEntryName(shadowOf(view.getBackground()).getCreatedFromResId());
	}

	private void tap(int button, String handle) throws Exception {
		Page.tap(screen, button, handle);
		print("button " + screen.getResources().getResourceEntryName(button) + ": " + state(button));
	}

	private static int firstDevice(JSONArray nodes) throws Exception {
		for (int i = 0; i < nodes.length(); i++) {
			JSONObject node = nodes.getJSONObject(i);
			// Depth-first: a type-1 node gives its id, and a node with children is searched in
			// turn. Zero means none was found. For the tree in HuamaiTest, the first group's first
			// child has type 1 and id 2, so the result is 2.
			int id = node.getInt("type") == 1 ? node.getInt("id") : node.has("child") ? firstDevice(node.getJSONArray("child")) : 0;
			if (id != 0)
				return id;
		}
		return 0;
	}

	@Test
	public void run() throws Exception {
		// ShadowLog is streamed to stdout so that log lines, such as the alarm callback's, print
		// alongside the results.
		ShadowLog.stream = System.out;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String cloud = System.getenv("HMSDK_CLOUD");
		if (cloud == null || cloud.isEmpty())
			cloud = "stubs/cloud.txt";
		// When no matching line exists, the fallback "user - -" splits to three parts, so
		// account[1] and account[2] are both "-".
		String[] account = Files.lines(Paths.get(cloud)).filter(line -> line.startsWith("user ")).findFirst().orElse("user - -").split(" ");
		print("Huamai cloud (stand-in): " + cloud);
		Page page = new Page();

		page.exec("UI", "popup", "欢迎");
		print("UI popup: toast " + ShadowToast.getTextOfLatestToast());
		page.exec("UI", "startWait", "正在登录");
		print("UI startWait: dialog showing " + UI.processDialog.isShowing());
		String login = answer(page.exec("Huamai", "login", System.getProperty("user", account[1]), System.getProperty("password", account[2])));
		print("Huamai login: " + login);
		page.exec("UI", "stopWait");
		print("UI stopWait: dialog " + UI.processDialog);
		// Without a connection, getDevice and openDevice have nothing to work on, so the run stops
		// here.
		if (login.startsWith("error"))
			return;
		Page.Answer devices = page.exec("Huamai", "getDevice");
		print("Huamai getDevice: " + answer(devices));
		// Integer.getInteger reads -Dnode and falls back to the first device in the tree.
		int node = Integer.getInteger("node", firstDevice(new JSONArray(devices.message())));
		Page.Answer open = page.exec("Huamai", "openDevice", node);
		Intent intent = page.started();
		// started gives null after about 5 s when no activity was launched, and then openDevice's
		// own answer is printed instead.
		if (intent == null) {
			print("Huamai openDevice " + node + ": " + answer(open));
			return;
		}
		print("Huamai openDevice " + node + ": started " + intent.getAction() + " " + intent.getExtras());

		ActivityController<PlayActivity> play = Robolectric.buildActivity(PlayActivity.class, intent).setup();
		screen = play.get();
		// Two taps on the picture first hide the buttons, then show them again.
		screen.findViewById(R.id.screen).performClick();
		print("tap on the picture: buttons shown " + screen.findViewById(R.id.id_btn_capture).isShown());
		screen.findViewById(R.id.screen).performClick();
		print("tap on the picture: buttons shown " + screen.findViewById(R.id.id_btn_capture).isShown());
		screen.findViewById(R.id.id_btn_capture).performClick();
		print("capture: toast " + ShadowToast.getTextOfLatestToast());
		// Each button is tapped twice: the first tap waits for its handle to open, the second
		// closes it.
		tap(R.id.id_btn_openlisten, "mAudioHandle");
		tap(R.id.id_btn_openlisten, "mAudioHandle");
		tap(R.id.id_btn_opentalk, "mTalkHandle");
		tap(R.id.id_btn_opentalk, "mTalkHandle");
		screen.findViewById(R.id.id_btn_close).performClick();
		print("close: finishing " + screen.isFinishing());
		// Destroying the screen lets it release its sessions before the server is disconnected.
		play.pause().stop().destroy();

		page.exec("Huamai", "disconnect");
		print("Huamai disconnect: server " + Huamai.serverId);
		InputMethodManager imm = (InputMethodManager) page.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		page.exec("UI", "showIMM");
		print("UI showIMM: keyboard shown " + shadowOf(imm).isSoftInputVisible());
		page.exec("UI", "hideIMM");
		print("UI hideIMM: keyboard shown " + shadowOf(imm).isSoftInputVisible());
	}
}
