/*
 * Lazily builds a shared wrapper over the private PREF_JEJU preferences file and reads or writes
 * login values through it. getInstance must run first, because it is what assigns preferences.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public final class JejuPrefs extends BasePrefs {

	public static volatile JejuPrefs instance;

	public static JejuPrefs getInstance(Context context) {
		if (instance == null) {
			synchronized (JejuPrefs.class) {
				// The second null check stops two threads that passed the first check from both
				// creating an instance.
				if (instance == null) {
					// Fully initialise before publishing to other threads
					JejuPrefs prefs = new JejuPrefs();
					prefs.preferences = context.getSharedPreferences("PREF_JEJU", Context.MODE_PRIVATE);
					instance = prefs;
				}
			}
		}
		return instance;
	}

	public final void setAutoLogin(boolean pref) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("pref_auto_login", pref);
		editor.commit();

		// Turning auto login off also deletes the stored password, in a second commit after the
		// flag is written.
		if (!pref) {
			editor = preferences.edit();
			editor.remove("pref_user_pwd");
			editor.commit();
		}
	}

	public final String getUserId() {
		// A missing key yields an empty string, not null.
		return preferences.getString("pref_user_id", "");
	}

	public final String getRealId() {
		return preferences.getString("pref_real_id", "");
	}
}
