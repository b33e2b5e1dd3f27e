package com.brivotia.fruit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import shopserver.ShopServer;

/**
 * Starts the app the way its users start it, under Robolectric: the shop-server stand-in on
 * 127.0.0.1, then the launcher from the manifest (SApplication, then MainActivity). It waits for
 * the first replies, prints the texts the screen shows and the cart badge, and writes the window to
 * target/app-start.png.
 *
 * mvn -q -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

	@Test
	public void start() throws Exception {
		// Port 0 takes any free port.
		ShopServer server = ShopServer.start(0);
		System.setProperty("fruit.api.server", server.apiBase());
		System.out.println("shop server (stand-in): " + server.apiBase());

		// the app, SApplication, is up; this device has been here before and left goods in its cart
		Application app = RuntimeEnvironment.getApplication();
		// The same device_uuid the app keeps in "userinfo", so the goods added here land in this
		// device's cart.
		String device = app.getSharedPreferences("userinfo", 0).getString("device_uuid", "");
		post(server.apiBase() + "user/appendcart", "device_uuid=" + device + "&cart_goods="
				+ URLEncoder.encode("[{\"goods_id\":\"101\",\"num\":\"2\"},{\"goods_id\":\"103\",\"num\":\"1\"}]", "UTF-8"));

		// The launcher activity is resolved from the manifest rather than named, so a change of
		// launcher is followed.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
		System.out.println("launcher: " + launcher.activityInfo.name);
		launch.setClassName(app, launcher.activityInfo.name);
		Activity activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch)
				.setup().get();

		// the first replies: the cart (badge), the banner, the fruits and the products (their pagers)
		View decor = activity.getWindow().getDecorView();
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		TextView badge = (TextView) activity.findViewById(R.id.message_num);
		String shown = null;
		// For up to 30 s. The wait ends once the texts have stayed the same, the badge is shown,
		// and nothing is loading, all for over 1 s. On timeout it goes on and prints whatever is
		// shown.
		long stableSince = 0, end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			// Runs replies posted from the HTTP pool threads.
			shadowOf(Looper.getMainLooper()).idle();
			// Laid out each round so isShown and visible-rect checks see newly arrived content.
			layout(decor, dm);
			String now = String.join("\n", texts(decor, new ArrayList<String>()));
			if (!now.equals(shown) || !badge.isShown() || waiting(decor)) {
				shown = now;
				stableSince = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - stableSince > 1000) {
				break;
			}
			// Gives the pool threads time to deliver replies.
			Thread.sleep(50);
		}

		// the banner pager scrolls to its start page in an animation: let it end (before the next roll)
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Screen-sized, matching the qualifiers in @Config.
		Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		layout(decor, dm);
		// The second draw, after a fresh layout, is the picture that gets saved.
		decor.draw(new Canvas(bitmap));

		System.out.println("screen texts:\n" + String.join("\n", texts(decor, new ArrayList<String>())));
		System.out.println("cart badge: " + (badge.isShown() ? badge.getText() : "(hidden)"));
		File png = new File("target/app-start.png");
		OutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen: " + png.getAbsolutePath() + " (" + dm.widthPixels + "x" + dm.heightPixels + ")");
		server.stop();
	}

	private static void layout(View decor, DisplayMetrics dm) {
		decor.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, dm.widthPixels, dm.heightPixels);
	}

	/** The texts of the TextViews on screen, in view-tree order, with their id names. */
	private static List<String> texts(View view, List<String> into) {
		Rect r = new Rect();
		// Hidden or off-screen views are skipped, together with all their children.
		if (!view.isShown() || !view.getGlobalVisibleRect(r)) {
			return into;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			// Views without an id are listed without a name.
			String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) + ": " : "";
			into.add("  " + id + ((TextView) view).getText().toString().replace("\n", " "));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), into);
			}
		}
		return into;
	}

	/** Whether a pager on screen has no pages yet, or a picture on screen is still being fetched. */
	private static boolean waiting(View view) {
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return false;
		}
		// && binds tighter than ||: the test is a pager with no adapter, or an ImageView whose
		// picture is still loading.
		if (view instanceof ViewPager && ((ViewPager) view).getAdapter() == null
				|| view instanceof ImageView && ImageLoader.getInstance().getLoadingUriForView((ImageView) view) != null) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (waiting(((ViewGroup) view).getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}

	private static void post(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = c.getOutputStream();
		out.write(form.getBytes("UTF-8"));
		out.close();
		// Reading the reply makes the request complete before launch. An error status makes
		// getInputStream throw, failing the run.
		c.getInputStream().close();
	}
}
