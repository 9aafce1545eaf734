/*
 * Calls the UI plug-in through Page.exec and checks what each action leaves on screen. popup
 * toasts briefly, or for long when a true second argument is given. startWait shows a
 * non-cancelable progress dialog and stopWait dismisses it. showIMM and hideIMM toggle the soft
 * keyboard. An unknown action is reported as not handled.
 */
package com.sx.cordova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UITest {
	private final Page page = new Page();

	@Test
	public void popupToastsShortOrLong() throws Exception {
		// handled is the value execute returned on the bridge thread.
		assertTrue(page.exec("UI", "popup", "已保存").handled);
		assertEquals("已保存", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
		page.exec("UI", "popup", "请稍候", true);
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
	}

	@Test
	public void waitDialogShowsThenCloses() throws Exception {
		page.exec("UI", "startWait", "正在登录");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The wait dialog must not be cancelable, and it must show the message that was passed in.
		assertFalse(shadowOf(dialog).isCancelable());
		assertEquals("正在登录", shadowOf((ProgressDialog) dialog).getMessage());
		assertTrue(page.exec("UI", "stopWait").handled);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void softKeyboardShowsAndHides() throws Exception {
		InputMethodManager imm = (InputMethodManager) page.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		page.exec("UI", "showIMM");
		assertTrue(shadowOf(imm).isSoftInputVisible());
		page.exec("UI", "hideIMM");
		assertFalse(shadowOf(imm).isSoftInputVisible());
	}

	@Test
	public void unknownActionIsNotHandled() throws Exception {
		// An action the plug-in doesn't know makes execute return false, and nothing is shown.
		assertFalse(page.exec("UI", "vibrate").handled);
	}
}
