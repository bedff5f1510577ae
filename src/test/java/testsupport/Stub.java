package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.prefs.JejuPrefs;
import dialog.ConfirmDialog;
import mmm.slpck.selrimex.R;
import network.ApiClient;
import stubserver.StubData;
import stubserver.StubServer;

/**
 * Points the app at the stub server (started once per test run, its data fresh for each test)
 * and waits for the replies that Volley delivers to the main looper.
 */
public final class Stub {

	public static final StubServer server = new StubServer();
	private static String base;

	/** Call at the start of a test, after the application exists. */
	public static StubServer start(Context context) throws Exception {
		synchronized (Stub.class) {
			if (base == null)
				base = server.start(0);
		}
		server.data = new StubData();
		JejuPrefs.instance = null;
		JejuPrefs prefs = JejuPrefs.getInstance(context);
		prefs.saveString("pref_server_base", base);
		ApiClient.getInstance().prefs = prefs;
		return server;
	}

	/** Signs the first seed user in, as LoginActivity stores the user. */
	public static StubData.User signIn(Context context) {
		StubData.User user = server.data.users.values().iterator().next();
		JejuPrefs prefs = JejuPrefs.getInstance(context);
		prefs.saveString("pref_user_id", user.id);
		prefs.saveString("pref_real_id", util.Log2.encode(user.id));
		prefs.saveString("pref_user_name", util.Log2.encode(user.name));
		return user;
	}

	/** Runs the main looper until condition holds, for at most ten seconds. */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
	}

	/** Creates, starts and resumes the activity that intent names, as the system would. */
	public static <T extends Activity> T open(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		@SuppressWarnings("unchecked")
		T activity = (T) Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Waits until from starts another activity, and opens that one. */
	public static <T extends Activity> T next(Activity from) throws Exception {
		Intent[] next = new Intent[1];
		await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return open(next[0]);
	}

	/** The text of the TextView id inside parent, or null when parent holds none. */
	public static String text(View parent, int id) {
		TextView text = parent.findViewById(id);
		return text == null ? null : text.getText().toString();
	}

	/** Fetches the page that a WebView loaded from the stub server; fails unless it is HTML. */
	public static String page(String url) throws Exception {
		URLConnection page = new URL(url).openConnection();
		if (!page.getContentType().startsWith("text/html"))
			throw new AssertionError(url + " is " + page.getContentType());
		try (InputStream in = page.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The arguments of each mobile.setSeat(...) call on a seat-map page: one call for each free seat. */
	public static List<String[]> seatCalls(String page) {
		List<String[]> calls = new ArrayList<>();
		Matcher call = Pattern.compile("mobile\\.setSeat\\('([^']*)', '([^']*)', '([^']*)'\\)").matcher(page);
		while (call.find())
			calls.add(new String[] {call.group(1), call.group(2), call.group(3)});
		return calls;
	}

	/** Makes a WebView bridge call on a thread of its own, as a page's calls come; fails if the call throws. */
	public static void onBridgeThread(Runnable call) throws Exception {
		Throwable[] thrown = new Throwable[1];
		Thread bridge = new Thread(() -> {
			try {
				call.run();
			} catch (Throwable e) {
				thrown[0] = e;
			}
		});
		bridge.start();
		bridge.join();
		if (thrown[0] != null)
			throw new AssertionError(thrown[0]);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the app's alert (a ConfirmDialog) to show, and returns its message. */
	public static String alert() throws Exception {
		await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString();
	}
}
