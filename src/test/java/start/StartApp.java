/*
 * A single Robolectric test that starts the stub server, resolves and opens the app's launcher
 * activity, and then signs in with the first stub user through the screen that follows. Each
 * screen reached goes through show(), which prints the activity's class and its visible texts,
 * found by a recursive walk of the view tree. show() also draws the window into a PNG in
 * target/screens, numbered in the order the screens were shown.
 */
package start;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import mmm.slpck.selrimex.R;
import stubserver.StubData;
import testsupport.Stub;

/**
 * The start command (see README): starts the stub server and opens the app from its launcher
 * activity under Robolectric, signs in as a new user would, and prints each screen it reaches
 * (activity and visible texts), saving a PNG of each in target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	/**
	 * Relative to the working directory of the test run.
	 */
	private final File screens = new File("target/screens");
	/**
	 * Counter that gives each PNG a two-digit prefix; it is incremented before use, so the first
	 * file is 01.
	 */
	private int shot;

	@Test
	public void start() throws Exception {
		android.content.Context context = RuntimeEnvironment.getApplication();
		Stub.start(context);
		screens.mkdirs();
		// Restricting the intent to the app's own package makes resolveActivity return its
		// launcher activity.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		ResolveInfo info = context.getPackageManager().resolveActivity(launcher, 0);
		Activity activity = show(Stub.open(launcher.setClassName(context, info.activityInfo.name)));

		// The screen that follows the launcher, which holds the sign-in fields.
		activity = show(Stub.next(activity));
		// Signs in as whichever user the stub lists first.
		StubData.User user = Stub.server.data.users.values().iterator().next();
		((EditText) activity.findViewById(R.id.login_id_input)).setText(user.id);
		((EditText) activity.findViewById(R.id.login_password_input)).setText(user.password);
		// Shown again after filling the fields, so the picture includes the typed ID.
		show(activity);
		activity.findViewById(R.id.login_button).performClick();
		show(Stub.next(activity));
	}

	private Activity show(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		List<String> texts = new ArrayList<>();
		collect(root, texts);
		System.out.println("Screen: " + activity.getClass().getName());
		System.out.println("  texts: " + texts);
		// Width and height are kept at least 1, because Bitmap.createBitmap rejects zero sizes
		// before the window is laid out.
		int width = Math.max(root.getWidth(), 1), height = Math.max(root.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File(screens, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  picture: " + file);
		return activity;
	}

	private static void collect(View view, List<String> texts) {
		// A hidden view is skipped with its whole subtree, even if its children are visible.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// Empty texts are left out, so only text the screen actually shows is printed.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), texts);
	}
}
