/*
 * Robolectric tests of the base screen layer, each run after AppTestSupport.server() and against a
 * fresh SeatingArrangeActivity used only as a BaseActivity. They check the request map built by
 * getBaseMap, the cart list's JSON form, the object cache, and how a failed request reaches the
 * screen as a toast, even after a garbage collection. They also check that the static
 * BaseAPI.client and BaseAPI.cookieStore are wired together and that a request keeps its
 * connection while another is answered. Interceptors added to the shared DefaultHttpClient are
 * removed in a finally block, since that client outlives each test.
 */
package com.brivotia.fruit.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.brivotia.fruit.AppTestSupport;
import com.brivotia.fruit.MainActivity;
import com.brivotia.fruit.R;
import com.brivotia.fruit.SApplication;
import com.brivotia.fruit.api.BaseAPI;
import com.brivotia.fruit.api.TestAPI;
import com.brivotia.fruit.function.share.seating.SeatingArrangeActivity;
import com.brivotia.fruit.util.MD5Util;
import com.brivotia.fruit.util.Util;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/** The base layer every screen stands on, through a BaseActivity screen. */
@RunWith(RobolectricTestRunner.class)
public class BaseLayerTest {
	/**
	 * Rebuilt before every test, so cache entries and preference edits made through it are read
	 * back from the same context.
	 */
	private BaseActivity screen;

	@Before
	public void start() {
		// Called before the screen is built, so any request the screen sends while being set up
		// reaches the test server.
		AppTestSupport.server();
		screen = Robolectric.buildActivity(SeatingArrangeActivity.class).setup().get();
	}

	@Test
	public void baseMapCarriesTheDeviceIdAndTheUserHash() throws Exception {
		// getBaseMap reads the user id from these same "userinfo" preferences, so writing it here
		// decides the map's userid and uuid.
		SharedPreferences prefs = screen.getSharedPreferences("userinfo", 0);
		prefs.edit().putString("userid", "42").commit();
		Map<String, String> map = screen.getBaseMap();
		// The expected uuid is the MD5 of userid + "android" + "1.0" + salt. For user 42 that is
		// the digest of "42android1.0YOUR_UUID_SALT", written as lower-case hex. %032x pads back
		// the leading zeros that BigInteger drops.
		String hex = String.format("%032x", new BigInteger(1,
				MessageDigest.getInstance("MD5").digest("42android1.0YOUR_UUID_SALT".getBytes("UTF-8"))));
		assertEquals(hex, map.get("uuid"));
		assertEquals(hex, MD5Util.MD5("42android1.0YOUR_UUID_SALT"));
		assertEquals("42", map.get("userid"));
		assertEquals("android", map.get("cp"));
		assertEquals("1.0", map.get("cv"));
		// the device id is made once and kept
		String device = map.get("device_uuid");
		assertFalse(device.isEmpty());
		((SApplication) screen.getApplication()).onCreate();
		assertEquals(device, screen.getBaseMap().get("device_uuid"));
	}

	@Test
	public void cartGoodsGoAsOneJsonArray() throws Exception {
		ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> line = new HashMap<String, String>();
		line.put("goods_id", "3");
		line.put("num", "2");
		list.add(line);
		// toJSONArray returns a string, so it is parsed back to check that each map became one
		// object with its values kept as strings.
		JSONArray array = new JSONArray(Util.toJSONArray(list));
		assertEquals(1, array.length());
		assertEquals("3", array.getJSONObject(0).getString("goods_id"));
		assertEquals("2", array.getJSONObject(0).getString("num"));
	}

	@Test
	public void objectCacheReadsBackWhatWasSaved() {
		HashMap<String, String> saved = new HashMap<String, String>();
		saved.put("nickname", "小明");
		screen.save(saved, "userinfo_cache");
		// A key that was never saved reads back as null rather than as an empty object.
		assertEquals(saved, screen.get("userinfo_cache"));
		assertNull(screen.get("never_saved"));
	}

	@Test
	public void failedRequestToastsTheNetworkError() {
		// the server has no root API path, so the old login call fails and reaches refresh(ERROR)
		new TestAPI().login(screen.getBaseMap(), screen, 1);
		// waitUntil polls the condition, because the failure is delivered asynchronously through
		// the main thread.
		AppTestSupport.waitUntil("the error toast", new AppTestSupport.Condition() {
			public boolean holds() {
				return "网络中断,请检查网络！".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void replyWaitingForTheMainThreadSurvivesAGarbageCollection() throws Exception {
		new TestAPI().login(screen.getBaseMap(), screen, 1);
		// the reply arrives on a pool thread and waits in the main queue; the main looper is paused
		Thread.sleep(3000);
		// Two collections give any weakly held reply path a chance to be cleared. The toast still
		// appearing afterwards shows the reply reaches the screen anyway.
		System.gc();
		System.gc();
		AppTestSupport.waitUntil("the error toast after a collection", new AppTestSupport.Condition() {
			public boolean holds() {
				return "网络中断,请检查网络！".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void aFragmentsFirstRequestGivesTheClientTheCookieStore() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Clearing the static client makes the next request through the base layer create it
		// again, which is the moment under test.
		BaseAPI.client = null;
		// the home page's store choice asks the server first
		main.findViewById(R.id.store_name_top).performClick();
		// The cookie store in the new client's HttpContext must be the very same static object, so
		// every client shares cookies.
		assertSame(BaseAPI.cookieStore, BaseAPI.client.getHttpContext().getAttribute(ClientContext.COOKIE_STORE));
		assertNotNull(BaseAPI.cookieStore);
	}

	@Test
	public void aRequestKeepsItsConnectionWhileAnotherIsAnswered() throws Exception {
		new TestAPI().login(screen.getBaseMap(), screen, 1);
		// the first request to pass waits, its connection already taken, until a second one is answered
		final AtomicBoolean held = new AtomicBoolean();
		// firstWaits tells the test that the first request is being held; secondAnswered releases
		// it once the second reply arrives.
		final CountDownLatch firstWaits = new CountDownLatch(1), secondAnswered = new CountDownLatch(1);
		HttpRequestInterceptor hold = new HttpRequestInterceptor() {
			public void process(HttpRequest request, HttpContext context) {
				// compareAndSet lets only the first request through this interceptor block; every
				// later request passes straight on.
				if (held.compareAndSet(false, true)) {
					firstWaits.countDown();
					try {
						// The wait is bounded at 10 seconds so a second request that never gets an
						// answer cannot hang the test.
						secondAnswered.await(10, TimeUnit.SECONDS);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
				}
			}
		};
		DefaultHttpClient http = (DefaultHttpClient) BaseAPI.client.getHttpClient();
		// Index 0 runs this interceptor before any other on the request.
		http.addRequestInterceptor(hold, 0);
		try {
			final String[] first = new String[1];
			AsyncHttpResponseHandler firstReply = new AsyncHttpResponseHandler() {
				public void onSuccess(String content) {
					first[0] = "answered";
				}

				public void onFailure(Throwable error, String content) {
					first[0] = String.valueOf(error);
				}
			};
			BaseAPI.post("goods/getcates", new RequestParams(), firstReply);
			assertTrue(firstWaits.await(10, TimeUnit.SECONDS));
			AsyncHttpResponseHandler secondReply = new AsyncHttpResponseHandler() {
				public void onSuccess(String content) {
					secondAnswered.countDown();
				}
			};
			BaseAPI.post("goods/getcates", new RequestParams(), secondReply);
			// first[0] stays null until one of the callbacks runs; on failure it holds the error
			// text, so the assertion below shows why.
			AppTestSupport.waitUntil("the first reply", () -> first[0] != null);
			assertEquals("answered", first[0]);
		} finally {
			// Removed by class because the shared client outlives this test.
			http.removeRequestInterceptorByClass(hold.getClass());
		}
	}
}
