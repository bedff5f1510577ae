/*
 * Checks two parts of RoleDispatcher's push handling: how read turns a registration reply Bundle
 * into a token or an error, and how subscribe queues the app's topic while no token is stored. The
 * topic test works on the "com.google.android.gms.appid" preferences, which the app's start also
 * writes. It first waits for the start's own subscription to settle, then clears "token" and
 * "topics" so the queue behaviour can be seen from a known state.
 */
package app.ui.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Collections;

import testsupport.Stub;
import topics.TopicManager;

/** The rules of RoleDispatcher's push pieces (issue 15): reading a registration reply, the topic queue. */
@RunWith(RobolectricTestRunner.class)
public class RoleDispatcherTest {

	/**
	 * The topic the app subscribes to, and the exact text expected in "topic_operation_queue"
	 * while one subscription waits.
	 */
	private static final String TOPIC = "notiReceiveSelrimex";

	/**
	 * Builds the reply from alternating key and value strings, so pairs must have an even length;
	 * an odd count reads one past the end of the array.
	 */
	private static Object read(String... pairs) throws IOException {
		Bundle reply = new Bundle();
		for (int i = 0; i < pairs.length; i += 2)
			reply.putString(pairs[i], pairs[i + 1]);
		return new RoleDispatcher(0).read(() -> reply);
	}

	/**
	 * Returns the IOException message, and throws AssertionError when read succeeds, so a reply
	 * that unexpectedly yields a value fails the test.
	 */
	private static String readError(String... pairs) {
		try {
			read(pairs);
		} catch (IOException e) {
			return e.getMessage();
		}
		throw new AssertionError("no error");
	}

	@Test
	public void readTakesTokenThenUnregisteredThenError() throws Exception {
		// Precedence: registration_id wins over unregistered, which wins over error, whatever the
		// other keys hold.
		assertEquals("tok", read("registration_id", "tok", "unregistered", "u", "error", "RST"));
		assertEquals("u", read("unregistered", "u", "error", "RST"));
		// "RST" is mapped to "INSTANCE_ID_RESET", while the next line shows other error codes
		// passed through unchanged.
		assertEquals("INSTANCE_ID_RESET", readError("error", "RST"));
		assertEquals("TOO_MANY", readError("error", "TOO_MANY"));
		// A reply with none of the three keys gives "SERVICE_NOT_AVAILABLE", the same message as a
		// null reply below.
		assertEquals("SERVICE_NOT_AVAILABLE", readError());
		try {
			new RoleDispatcher(0).read(() -> null);
			fail();
		} catch (IOException e) {
			assertEquals("SERVICE_NOT_AVAILABLE", e.getMessage());
		}
		// Constructed with 6, a null reply returns 403 instead of throwing.
		assertEquals(403, new RoleDispatcher(6).read(() -> null));
	}

	@Test
	public void topicWaitsQueuedOnceUntilATokenThenSyncs() throws Exception {
		SharedPreferences store = RuntimeEnvironment.getApplication().getSharedPreferences("com.google.android.gms.appid", 0);
		TopicManager manager = FirebaseMessaging.getInstance().topicsSubscriberTask.getResult();
		// The start's own subscription first (MyApplication).
		Stub.await(() -> store.getStringSet("topics", Collections.emptySet()).contains(TOPIC) && !manager.connected);
		String token = store.getString("token", null);
		// With no token, subscribe must wait; clearing "topics" too lets the final assertion prove
		// that the new sync wrote the topic back.
		store.edit().remove("token").remove("topics").commit();

		Task<Void> first = new RoleDispatcher(7).subscribe(manager);
		Task<Void> second = new RoleDispatcher(7).subscribe(manager);
		// Two subscribe calls, yet the queue holds TOPIC once, so a duplicate pending subscription
		// is not queued again.
		Stub.await(() -> TOPIC.equals(store.getString("topic_operation_queue", null)));
		assertFalse(first.isComplete() || second.isComplete());

		store.edit().putString("token", token).commit();
		Task<Void> third = new RoleDispatcher(7).subscribe(manager);
		// An empty queue string means the pending entry was processed once a token was stored
		// again.
		Stub.await(() -> third.isComplete() && "".equals(store.getString("topic_operation_queue", null)));
		// The two tasks created before the token existed finish with the third call's sync, not
		// with their own.
		assertTrue(first.isSuccessful() && second.isSuccessful());
		assertTrue(store.getStringSet("topics", Collections.emptySet()).contains(TOPIC));
	}
}
