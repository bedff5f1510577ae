/*
 * Sets up the shared ApiClient when the process starts: a fresh listener list, a Volley request
 * queue with an on-disk cache and HurlStack networking, and the app preferences. It then chains a
 * RoleDispatcher onto a Firebase Messaging task on the main thread. onTerminate reverses this by
 * clearing the listeners, cancelling queued requests and dropping the ApiClient instance.
 */
package mmm.slpck.selrimex;

import com.google.android.gms.tasks.TaskExecutors;

import android.app.Application;

import com.android.volley.RequestQueue;

import android.content.Context;

import network.ApiClient;

import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import com.google.firebase.messaging.FirebaseMessaging;

import app.ui.dispatch.RoleDispatcher;

import java.io.File;
import java.util.ArrayList;

import app.prefs.JejuPrefs;

/**
 * 애플리케이션
 *
 */
public class MyApplication extends Application
{
	public static MyApplication instance;

	@Override
	public final void onCreate()
	{
		super.onCreate();

		instance = this;

		//ApiClient 초기화: 리스너 목록, 요청 큐, 환경설정
		final ApiClient api = ApiClient.getInstance();
		final Context context = getApplicationContext();
		api.listeners = new ArrayList<>();

		final BasicNetwork network = new BasicNetwork(new HurlStack());
		final Context appContext = context.getApplicationContext();
		// The cache lives in a volley folder under the app cache directory; the supplier resolves
		// that path only when the cache asks for it.
		final DiskBasedCache.FileSupplier cacheDirSupplier = () -> new File(appContext.getCacheDir(), "volley");
		final RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDirSupplier), network);

		//요청 큐 시작: 기존 디스패처를 중지하고 새 디스패처를 실행한다.
		queue.start();
		api.requestQueue = queue;
		api.prefs = JejuPrefs.getInstance(context);

		//푸시 동기화
		FirebaseMessaging.getInstance().topicsSubscriberTask.onSuccessTask(TaskExecutors.MAIN_THREAD, new RoleDispatcher(7));
	}

	/**
	 * Android calls onTerminate only in emulated process environments, never on production
	 * devices.
	 */
	@Override
	public final void onTerminate() {
		super.onTerminate();
		final ApiClient api = ApiClient.getInstance();
		final ArrayList listeners = api.listeners;
		if(listeners != null)
			listeners.clear();

		//진행 중인 요청 정리
		final RequestQueue queue = api.requestQueue;
		if(queue != null)
		{
			queue.cancelAll(request -> true);
		}
		ApiClient.instance = null;
	}
}
