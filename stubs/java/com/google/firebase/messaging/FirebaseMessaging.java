// Stand-in for Firebase Cloud Messaging's FirebaseMessaging (firebase-messaging), which needs
// Google's servers: it hands out a push token made on this machine (random, kept in the app's
// preferences) and records the topics the app subscribes to. Only the members the app calls.
package com.google.firebase.messaging;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import topics.TopicManager;

public class FirebaseMessaging {

	private static FirebaseMessaging instance;

	/**
	 * The topics subscriber, a private field of this name in Firebase. The token is kept in the
	 * preferences "com.google.android.gms.appid" under "token" (topics.TopicStore peeks at it there),
	 * the subscribed topics under "topics".
	 */
	public final Task<TopicManager> topicsSubscriberTask;

	private final Context context;
	private final SharedPreferences store;

	/** One per application, as Firebase keeps one per app (each Robolectric test has its own). */
	public static synchronized FirebaseMessaging getInstance() {
		Context application = ActivityThread.currentApplication();
		if (instance == null || instance.context != application)
			instance = new FirebaseMessaging(application);
		return instance;
	}

	private FirebaseMessaging(Context context) {
		this.context = context;
		store = context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
		// Like Firebase's auto-init, the token exists from the start.
		if (store.getString("token", null) == null)
			store.edit().putString("token", UUID.randomUUID().toString().replace("-", "")).commit();
		topicsSubscriberTask = Tasks.forResult(new TopicManager(context, this));
	}

	public Task<String> getToken() {
		return Tasks.forResult(store.getString("token", null));
	}

	public synchronized Task<Void> subscribeToTopic(String topic) {
		Set<String> topics = new HashSet<>(store.getStringSet("topics", Collections.emptySet()));
		topics.add(topic);
		store.edit().putStringSet("topics", topics).commit();
		return Tasks.forResult(null);
	}
}
