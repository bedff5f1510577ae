/*
 * Turns each incoming FCM message into a high-importance notification. Tapping it opens
 * PushDummyActivity with every data pair copied into the intent extras. The title comes from the
 * push_title string, with the app name as fallback, and the text comes from the "msg" key. If the
 * screen is off, it is woken briefly first.
 */
package mmm.slpck.selrimex.gcm;

import com.google.firebase.messaging.RemoteMessage;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.Map;
import java.util.Objects;

import mmm.slpck.selrimex.R;
import mmm.slpck.selrimex.ui.push.PushDummyActivity;

import androidx.core.app.NotificationCompat;

/**
 * FCM 메시지 수신 서비스 클래스
 *
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService
{
	public MyFirebaseMessagingService()
	{
		super();
	}

	@Override
	public final void onMessageReceived(RemoteMessage remoteMessage)
	{
		Map<String, String> data = remoteMessage.getData();
		Objects.toString(data);

		Intent intent = new Intent();

		//알림을 터치하면 푸시 대기 화면으로 이동한다.
		intent.setClass(this, PushDummyActivity.class);

		// NEW_TASK is needed to start an activity from a service. SINGLE_TOP together with
		// CLEAR_TOP clears anything above an existing PushDummyActivity and hands it this intent
		// instead of creating a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

		//푸시 데이터를 모두 인텐트로 전달한다.
		Bundle bundle = new Bundle();
		for(String key : data.keySet())
		{
			bundle.putString(key, data.getOrDefault(key, null));
		}

		intent.putExtras(bundle);

		String title = getString(R.string.push_title);
		// With no "msg" key the message is null, and the notification shows only its title.
		String message = data.getOrDefault("msg", null);

		if(TextUtils.isEmpty(title))
			title = getString(R.string.app_name);

		intent.putExtras(bundle);

		String channelId = "PUSH_CHANNEL";

		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		boolean isScreenOn = pm.isInteractive();
		if (isScreenOn == false) {
			PowerManager.WakeLock wakeLock= pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,"");
			wakeLock.acquire(3000);
			wakeLock.release();
		}

		long when = System.currentTimeMillis();
		// Whole seconds serve as both the PendingIntent request code and the notification id; for
		// example, when 5,432,100 ms gives 5,432. Messages in different seconds get separate
		// notifications, while two in the same second share one, and the later one replaces the
		// earlier.
		int requestCode = (int)(when / 1000L);
		PendingIntent contentIntent = null;
		if(Build.VERSION.SDK_INT >= 31)
		{
			// From API 31 on, a PendingIntent must state its mutability, or creating it fails.
			contentIntent=PendingIntent.getActivity(this, requestCode, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		}
		else
		{
			contentIntent=PendingIntent.getActivity(this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		{
			NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);

			builder.setWhen(when);
			builder.setColor(getColor(R.color.notification_color));
			builder.setSmallIcon(R.mipmap.ic_notify_push);
			builder.setContentTitle(title);
			builder.setContentText(message);

			builder.setAutoCancel(true);

			builder.setSound(defaultSoundUri);

			builder.setContentIntent(contentIntent);

			NotificationManager manager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

			// Creating a channel that already exists is allowed and only updates its name and
			// description, so the importance set here takes effect only when the channel is first
			// made.
			NotificationChannel channel = new NotificationChannel(channelId, "name", NotificationManager.IMPORTANCE_HIGH);

			channel.setDescription("description");
			channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
			manager.createNotificationChannel(channel);

			builder.setChannelId(channelId);
			manager.notify(requestCode, builder.build());
		}
	}
}
