// Stand-in endpoints of the library's server (see StubServer): the user's messages by category,
// and sending a message as a push (FCM's part played by the push stand-in). The preferred seats
// that the preferred-seat push lists are SeatsEndpoints' /mySelSeat.php.
package stubserver;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.reply;
import static stubserver.StubServer.tag;

public final class PushEndpoints {

	static void register(StubServer server) {
		server.on("/pushList.php", p -> {
			List<PushData.Message> all = server.data.push.messages.get(p.get("userID"));
			if (all == null)
				return reply("1", "Unknown user.", "");
			List<PushData.Message> list = new ArrayList<>();
			for (PushData.Message message : all)
				if ("A".equals(p.get("pushGB")) || message.category.equals(p.get("pushGB")))
					list.add(message);
			int page = Integer.parseInt(p.get("Page")), rows = Integer.parseInt(p.get("rows"));
			StringBuilder items = new StringBuilder();
			for (PushData.Message message : list.subList(Math.min((page - 1) * rows, list.size()), Math.min(page * rows, list.size())))
				items.append("<item>").append(tag("pushGB", message.category)).append(tag("pushId", message.id))
						.append(tag("pushDt", message.date)).append(tag("pushMsg", message.text)).append("</item>");
			return reply("0", "", tag("totCnt", list.size()) + tag("page", page) + "<list>" + items + "</list>");
		});
	}

	/**
	 * Sends a message to the user: the server keeps it among the user's messages, and the push data
	 * (pushGB, pushId, msg) goes, as Google Play services would deliver it, to the app's service for
	 * com.google.firebase.MESSAGING_EVENT (the stand-in FirebaseMessagingService hands the intent's
	 * extras to onMessageReceived).
	 */
	public static Map<String, String> send(StubServer server, String userId, String category, String text) throws Exception {
		PushData.Message message;
		synchronized (server) {
			message = server.data.push.add(userId, category, null, text);
		}
		Map<String, String> data = new LinkedHashMap<>();
		data.put("pushGB", category);
		data.put("pushId", String.valueOf(message.id));
		data.put("msg", text);
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
		ResolveInfo service = app.getPackageManager().queryIntentServices(intent, 0).get(0);
		intent.setClassName(app, service.serviceInfo.name).putExtra("from", "library-server");
		data.forEach(intent::putExtra);
		Robolectric.buildService(Class.forName(service.serviceInfo.name).asSubclass(Service.class), intent)
				.create().startCommand(0, 1).destroy();
		return data;
	}
}
