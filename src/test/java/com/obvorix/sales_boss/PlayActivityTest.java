/*
 * Drives PlayActivity the way the Huamai plug-in starts it. Before each test, a login and an
 * openDevice on node 2 produce an intent, and the activity is built from that intent. After each
 * test, the session is disconnected. A button's state is read from the drawable resource its
 * background was created from. Session handles are read from the activity's private fields by
 * reflection, through Page.tap, which polls while a worker thread opens them. Closing checks call
 * the SDK's close on a handle after the screen let go of it and expect a nonzero return.
 */
package com.obvorix.sales_boss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.sx.cordova.Huamai;
import com.sx.cordova.Page;
import com.syrovan.api.HMDefines.OpenAudioParam;
import com.syrovan.api.HMDefines.OpenAudioRes;
import com.syrovan.api.HMDefines.OpenTalkParam;
import com.syrovan.api.HMJniInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

/** PlayActivity as Huamai's openDevice starts it, on the stand-in's device 2 (收银台). */
@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {
	private final Page page = new Page();
	private final HMJniInterface sdk = Huamai.getInterface();
	private Intent intent;
	private ActivityController<PlayActivity> screen;

	@Before
	public void open() throws Exception {
		// Capture writes under external storage, so that storage must be mounted before the screen
		// is built.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// openDevice needs a connected server, so the login has to succeed first.
		assertTrue(page.exec("Huamai", "login", "sales", "boss2014").ok());
		page.exec("Huamai", "openDevice", 2);
		// Page.started polls for up to 100 × 50 ms, about 5 s, for the intent that openDevice's
		// worker starts.
		intent = page.started();
		// setup runs create, start and resume, so the screen is live and its first opens have been
		// made.
		screen = Robolectric.buildActivity(PlayActivity.class, intent).setup();
	}

	@After
	public void disconnect() throws Exception {
		// Disconnecting here means the next test's login starts with no server connected.
		page.exec("Huamai", "disconnect");
	}

	private View view(int id) {
		return screen.get().findViewById(id);
	}

	private int background(int id) {
		// getCreatedFromResId gives the drawable id set as the background, for example
		// png_ctrl_listening after a listen opens.
		return shadowOf(view(id).getBackground()).getCreatedFromResId();
	}

	/** Two taps: the first opens a handle on a worker thread and shows on, the second closes it and shows off. */
	private int twoTaps(int button, String handle, int on, int off) throws Exception {
		// Page.tap waits up to 100 × 20 ms for the handle field to turn nonzero. A zero result
		// means the worker never opened it.
		int opened = Page.tap(screen.get(), button, handle);
		assertNotEquals(0, opened);
		assertEquals(on, background(button));
		// The handle is already nonzero, so this tap closes. The state is asserted right after the
		// click, with no waiting.
		view(button).performClick();
		assertEquals(off, background(button));
		return opened;
	}

	@Test
	public void tapOnThePictureHidesThenShowsTheButtons() {
		ViewGroup content = (ViewGroup) view(android.R.id.content);
		// The PlayView sits as the first child of the content view's first child.
		assertTrue(((ViewGroup) content.getChildAt(0)).getChildAt(0) instanceof PlayView);
		// The first tap on the picture hides all four buttons. The second tap makes them shown
		// again, which isShown checks together with their ancestors.
		view(R.id.screen).performClick();
		for (int id : new int[] { R.id.id_btn_capture, R.id.id_btn_openlisten, R.id.id_btn_opentalk, R.id.id_btn_close })
			assertEquals(View.INVISIBLE, view(id).getVisibility());
		view(R.id.screen).performClick();
		for (int id : new int[] { R.id.id_btn_capture, R.id.id_btn_openlisten, R.id.id_btn_opentalk, R.id.id_btn_close })
			assertTrue(view(id).isShown());
	}

	@Test
	public void captureSavesTheFrameOrToastsFailure() {
		File pictures = new File(Environment.getExternalStorageDirectory(), "HMSDKDemo/pictures");
		view(R.id.id_btn_capture).performClick();
		File[] saved = pictures.listFiles();
		assertEquals(1, saved.length);
		// The saved name is the device name followed by 12 digits, with a .png suffix.
		assertTrue(saved[0].getName().matches("收银台\\d{12}\\.png"));
		assertTrue(saved[0].length() > 0);
		assertEquals("拍照成功，图片存放在" + saved[0].getPath(), ShadowToast.getTextOfLatestToast());

		// With the video stopped, the next capture must toast the failure text and add no second
		// file.
		sdk.stopVideo(intent.getIntExtra("vedioId", 0));
		view(R.id.id_btn_capture).performClick();
		assertEquals("拍照失败", ShadowToast.getTextOfLatestToast());
		assertEquals(1, pictures.listFiles().length);
	}

	@Test
	public void listenOpensThenClosesAudio() throws Exception {
		int audio = twoTaps(R.id.id_btn_openlisten, "mAudioHandle", R.drawable.png_ctrl_listening, R.drawable.png_ctrl_listen);
		assertNotEquals(0, sdk.closeAudio(audio));
	}

	@Test
	public void talkOpensWithTheDeviceCapacityThenCloses() throws Exception {
		int talk = twoTaps(R.id.id_btn_opentalk, "mTalkHandle", R.drawable.png_ctrl_speaking, R.drawable.png_ctrl_speak);
		assertNotEquals(0, sdk.closeTalk(talk));
	}

	@Test
	public void theDeviceAlarmsReachTheCallback() {
		// Only the PlayActivity tag is kept. The device's alarms must log the device-name line
		// twice and the serial line once.
		List<String> log = ShadowLog.getLogsForTag("PlayActivity").stream().map(item -> item.msg).collect(Collectors.toList());
		assertEquals(2, Collections.frequency(log, "Alarm info - deviceName: 收银台"));
		assertTrue(log.contains("Alarm info - sn:  HM-0001"));
	}

	@Test
	public void aSecondTapOrLeavingWhileOpeningOpensOneSessionAndClosesIt() throws Exception {
		// entered counts both opens reaching the SDK, held keeps them blocked, and closed expects
		// one close for each session.
		CountDownLatch entered = new CountDownLatch(2), held = new CountDownLatch(1), closed = new CountDownLatch(2);
		AtomicInteger opens = new AtomicInteger();
		// the SDK as the screen reaches it, each open held on its worker thread until the screen is gone
		ReflectionHelpers.setStaticField(Huamai.class, "hmJniinterface", new HMJniInterface() {
			private int held(int handle) {
				opens.incrementAndGet();
				entered.countDown();
				Page.await(held);
				return handle;
			}

			@Override
			public int openAudio(int login, OpenAudioParam param, OpenAudioRes res) {
				return held(super.openAudio(login, param, res));
			}

			@Override
			public int openTalk(int login, OpenTalkParam param) {
				return held(super.openTalk(login, param));
			}

			@Override
			public int closeAudio(int handle) {
				closed.countDown();
				return super.closeAudio(handle);
			}

			@Override
			public int closeTalk(int handle) {
				closed.countDown();
				return super.closeTalk(handle);
			}
		});
		// Each button is tapped twice quickly. The second tap comes while the first open is still
		// blocked, so it must not start another open.
		for (int button : new int[] { R.id.id_btn_openlisten, R.id.id_btn_opentalk }) {
			view(button).performClick();
			view(button).performClick();
		}
		Page.await(entered);
		// The screen is destroyed while both opens are still held. Releasing them afterwards
		// forces the late handles to be closed by the screen.
		screen.pause().stop().destroy();
		held.countDown();
		assertTrue(closed.await(5, TimeUnit.SECONDS));
		// Two opens, one per button, prove that the repeated taps opened no extra session.
		assertEquals(2, opens.get());
	}

	@Test
	public void closeFinishesAndLeavingClosesEverything() throws Exception {
		int audio = Page.tap(screen.get(), R.id.id_btn_openlisten, "mAudioHandle");
		int talk = Page.tap(screen.get(), R.id.id_btn_opentalk, "mTalkHandle");
		// The alarm handle has no button, so it is read straight from its field.
		int alarm = ReflectionHelpers.getField(screen.get(), "mAlarmHandle");
		view(R.id.id_btn_close).performClick();
		assertTrue(screen.get().isFinishing());
		// Destroying the screen is expected to release talk, audio, video, alarm and the login.
		// Each check that follows calls the SDK on the released handle.
		screen.pause().stop().destroy();
		assertNotEquals(0, sdk.closeTalk(talk));
		assertNotEquals(0, sdk.closeAudio(audio));
		assertNotEquals(0, sdk.closeVideo(intent.getIntExtra("vedioId", 0)));
		assertNotEquals(0, sdk.closeAlarm(alarm));
		assertNotEquals(0, sdk.logout(intent.getIntExtra("userId", 0)));
	}
}
