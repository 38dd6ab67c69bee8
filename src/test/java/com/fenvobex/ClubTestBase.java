package com.fenvobex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.fenvobex.activity.MainActivity;
import com.fenvobex.databse.DatabaseHelper;
import com.fenvobex.models.SocialUser;
import com.fenvobex.server.AuthEngine;
import com.fenvobex.server.ImagesEngine;
import com.fenvobex.server.ServerEngine;
import com.fenvobex.stub.ClubServer;
import com.fenvobex.utils.IOUtils;
import com.fenvobex.utils.LocationEngine;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the stand-in club server for each test and points the app at it through club.server;
 * the app's singletons are cleared afterwards so that the next test's application starts anew.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ClubTestBase {

	protected ClubServer server;

	/**
	 * The native graphics look up their Java buffer classes on first use, which aborts the process
	 * when that first use is on an image loader's thread; a bitmap goes through them here first.
	 * Windows open in touch mode, as on a phone: out of it, a list's setSelection picks its first
	 * selectable row and scrolls a header that is not selectable out of view.
	 */
	@Before
	public void startServer() throws Exception {
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
		// A 2x2 ARGB_8888 bitmap is 2 * 2 * 4 = 16 bytes, so each buffer fits the pixels exactly.
		bitmap.copyPixelsToBuffer(ByteBuffer.allocate(16));
		bitmap.copyPixelsFromBuffer(ByteBuffer.allocate(16));
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// Encoding and decoding a PNG goes through the remaining native paths on this thread too.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		BitmapFactory.decodeStream(new ByteArrayInputStream(png.toByteArray()));

		server = ClubServer.start(0);
		// The address is read back from the server, so the property always holds the port it
		// bound.
		System.setProperty("club.server", "http://127.0.0.1:" + server.getPort());
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
		System.clearProperty("club.server");
		// Each of these singletons keeps its instance in a static mInstance. Nulling it makes the
		// next test build them against its own server; a renamed field fails here with
		// NoSuchFieldException.
		for (Class<?> c : new Class<?>[] { ServerEngine.class, AuthEngine.class, ImagesEngine.class, DatabaseHelper.class, LocationEngine.class }) {
			Field f = c.getDeclaredField("mInstance");
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	protected MainActivity startMain() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return activity;
	}

	/** Taps the bottom-bar tab of that tag (news, matches, video, team, history, tickets). */
	protected void openTab(MainActivity activity, String tag) {
		activity.findViewById(R.id.tabs).findViewWithTag(tag).performClick();
		idle();
	}

	/** Runs what the main looper has queued, after a moment for requests in flight. */
	protected void idle() {
		// Five idles 20 ms apart give replies on other threads about 100 ms to post to the main
		// looper; the last idle runs what came during the final sleep.
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, failing after ten seconds. */
	protected void waitUntil(String what, Callable<Boolean> condition) {
		// Wall-clock time, since requests run on real threads and not on the looper's clock.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				// An exception from the condition, such as a view not yet there, counts as not yet
				// true.
				if (Boolean.TRUE.equals(condition.call()))
					return;
			} catch (Exception ignored) {
			}
			sleep(20);
		}
		fail("timed out waiting for " + what);
	}

	/** Writes what the activity shows to target/screens/NAME.png (with @GraphicsMode NATIVE). */
	protected static File screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// A view never laid out has a size of 0, which createBitmap rejects; 1 is the least it
		// takes.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/** Every text shown under the view, in drawing order. */
	protected static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		// isShown also checks the ancestors, so texts under a hidden parent are left out.
		if (view instanceof TextView && view.isShown())
			out.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
		return out;
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The first view of that type under root, root included. */
	protected static <T extends View> T find(View root, Class<T> type) {
		// Depth-first: a match in an earlier child wins over a deeper one in a later child.
		if (type.isInstance(root))
			return type.cast(root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The seed's member, with a session from the server's club-account sign-in. */
	protected SocialUser member() throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/apphone/auth/").openConnection();
		// setDoOutput turns the request into a POST carrying the body below.
		c.setDoOutput(true);
		c.getOutputStream().write("{\"ROW\":{\"social\":\"sh\",\"login\":\"fan\",\"password\":\"fan123\"}}".getBytes("UTF-8"));
		SocialUser user = new SocialUser();
		user.setUsername("fan");
		user.setFirstname("Иван");
		user.setLastname("Болельщиков");
		// Only the session comes from the reply; the names are the seed's, fixed here.
		user.setToken(new JSONObject(IOUtils.readStream(c.getInputStream())).getString("sessionID"));
		return user;
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Keeps the interrupt flag set for the code that runs after.
			Thread.currentThread().interrupt();
		}
	}
}
