package com.brivotia.fruit;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;

import shopserver.ShopServer;

/** Test support: the shop-server stand-in in this JVM, waiting for replies, a signed-in user. */
public final class AppTestSupport {
	private static ShopServer server;
	private static Object serverTest;
	/**
	 * Seeded from the clock so separate JVMs are unlikely to start at the same number.
	 */
	private static final AtomicInteger phones = new AtomicInteger((int) (System.nanoTime() % 1000000));

	/**
	 * The stand-in, started on a free port and the app's API_SERVER pointed at it. API_SERVER is read
	 * once per JVM, so each test gets a fresh stand-in on that same port: no test sees another's state.
	 */
	public static synchronized ShopServer server() {
		// Robolectric makes a new application for each test, so it identifies the current test.
		Object test = RuntimeEnvironment.getApplication();
		if (server == null) {
			server = ShopServer.start(0);
			// Set once: the app reads it only once per JVM.
			System.setProperty("fruit.api.server", server.apiBase());
		} else if (test != serverTest) {
			// Restarted on the same port because the app still points at it.
			int port = server.port();
			server.stop();
			server = ShopServer.start(port);
		}
		serverTest = test;
		return server;
	}

	/** Runs the main looper until the condition holds (replies arrive on a pool thread); fails after 15 s. */
	public static void waitUntil(String what, Condition condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Lets replies posted by pool threads run before the check.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				// An exception counts as "not yet", e.g. an adapter that is still null.
				if (condition.holds()) {
					return;
				}
			} catch (Exception e) {
				// not yet
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	public interface Condition {
		boolean holds() throws Exception;
	}

	/** A phone number no earlier test registered. */
	public static String newPhone() {
		// The modulo keeps 8 digits, so the result is always 11 digits; counter 123456 gives
		// "13900123456".
		return String.format("139%08d", phones.incrementAndGet() % 100000000);
	}

	/**
	 * Registers a new user on the stand-in and logs in, storing the login as LoginActivity does;
	 * returns the userid.
	 */
	public static String signIn(Context context, String phone, String password) throws Exception {
		post("start/getcode", "phone", phone, "type", "1");
		post("start/reg", "phone", phone, "pwd", password, "code", server().lastSmsCode(phone));
		JSONObject login = post("start/login", "phone", phone, "pwd", password);
		String userid = login.getJSONObject("data").getString("userid");
		// commit is synchronous, so the app sees the login at once.
		context.getSharedPreferences("userinfo", 0).edit().putString("userid", userid)
				.putBoolean("login_state", true).commit();
		return userid;
	}

	/** A form POST straight to the stand-in, for a test's own setup; fails unless success is 1. */
	public static JSONObject post(String path, String... keyValues) throws Exception {
		StringBuilder form = new StringBuilder();
		// keyValues must come in pairs; an odd count throws ArrayIndexOutOfBoundsException. Only
		// values are URL-encoded, not keys.
		for (int i = 0; i < keyValues.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
					.append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(server().apiBase() + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = c.getOutputStream();
		out.write(form.toString().getBytes("UTF-8"));
		out.close();
		InputStream in = c.getInputStream();
		// "\\A" makes the whole body one token; an empty body throws NoSuchElementException.
		JSONObject reply = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		in.close();
		// success is compared as the string "1".
		if (!"1".equals(reply.getString("success"))) {
			throw new AssertionError(path + ": " + reply);
		}
		return reply;
	}
}
