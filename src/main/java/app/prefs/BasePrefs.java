/*
 * Base for preference wrappers: a subclass assigns preferences, then saveString writes one string
 * synchronously with commit.
 */
package app.prefs;

import android.content.SharedPreferences;

public abstract class BasePrefs {

	public SharedPreferences preferences;

	public final void saveString(String key, String value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}
}
