/*
 * Exercises the Huamai plug-in's actions through Page.exec against stubs/cloud.txt. Those actions
 * are login, getDevice, openDevice and disconnect. Each test disconnects afterwards, so every
 * login starts from an unconnected server.
 */
package com.sx.cordova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.obvorix.sales_boss.PlayActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Against the stand-in's own file, stubs/cloud.txt. */
@RunWith(RobolectricTestRunner.class)
public class HuamaiTest {
	private final Page page = new Page();

	private void login() throws Exception {
		assertTrue(page.exec("Huamai", "login", "sales", "boss2014").ok());
	}

	@After
	public void disconnect() throws Exception {
		page.exec("Huamai", "disconnect");
	}

	@Test
	public void loginAnswersTheServerIdOrRefusesAWrongPasswordEachToItsOwnCaller() throws Exception {
		// the pool's one worker held until both calls are made
		ExecutorService pool = Executors.newSingleThreadExecutor();
		CountDownLatch held = new CountDownLatch(1);
		pool.execute(() -> Page.await(held));
		// The activity's threadPool is replaced by reflection so the plug-in's work lands on the
		// held pool.
		ReflectionHelpers.setField(page.activity, "threadPool", pool);
		Page.Answer wrong = page.exec("Huamai", "login", "sales", "boss2015");
		Page.Answer answer = page.exec("Huamai", "login", "sales", "boss2014");
		// Releasing the worker runs the queued logins in order. Each answer must still reach the
		// caller that sent it.
		held.countDown();
		assertEquals("连接服务器失败", wrong.message());
		assertTrue(answer.ok());
		assertNotEquals(0, Huamai.serverId);
		// A successful login answers the new serverId as its message text.
		assertEquals(String.valueOf(Huamai.serverId), answer.message());
	}

	@Test
	public void getDeviceAnswersTheTreeOnlyWhenConnected() throws Exception {
		assertEquals("服务器未连接", page.exec("Huamai", "getDevice").message());
		login();
		JSONArray tree = new JSONArray(page.exec("Huamai", "getDevice").message());
		// The tree has three top nodes. The first is a type-3 group whose first child is the
		// type-1 device with id 2. The second holds type-4 channels. The third has no child key.
		assertEquals(3, tree.length());
		JSONObject group = tree.getJSONObject(0);
		assertEquals(3, group.getInt("type"));
		assertEquals("门店", group.getString("name"));
		JSONObject device = group.getJSONArray("child").getJSONObject(0);
		assertEquals("{\"type\":1,\"id\":2,\"name\":\"收银台\"}", device.toString());
		JSONArray channels = tree.getJSONObject(1).getJSONArray("child");
		assertEquals("仓库通道2", channels.getJSONObject(1).getString("name"));
		assertEquals(4, channels.getJSONObject(1).getInt("type"));
		assertFalse(tree.getJSONObject(2).has("child"));
	}

	@Test
	public void openDeviceStartsPlayActivityOnlyForADevice() throws Exception {
		login();
		// Node 1 is the group, not a device, so openDevice answers the failure text and starts
		// nothing.
		assertEquals("登录设备失败", page.exec("Huamai", "openDevice", 1).message());
		page.exec("Huamai", "openDevice", 2);
		Intent intent = page.started();
		// The started intent carries nodeId, userId and vedioId, and it resolves to PlayActivity.
		assertEquals(2, intent.getIntExtra("nodeId", 0));
		assertNotEquals(0, intent.getIntExtra("userId", 0));
		assertNotEquals(0, intent.getIntExtra("vedioId", 0));
		assertEquals(PlayActivity.class.getName(), page.activity.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
	}

	@Test
	public void disconnectClosesTheServer() throws Exception {
		login();
		page.exec("Huamai", "disconnect");
		// After disconnect, getDevice reports no connection again, and a fresh login must still
		// succeed.
		assertEquals("服务器未连接", page.exec("Huamai", "getDevice").message());
		login();
	}
}
