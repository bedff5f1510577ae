package mmm.slpck.selrimex;

import I1.k_2;
import I1.u_2;
import I1.w_2;

import R.b_2;

import a0.i_2;
import a0.l_2;
import a0.m_2;

import android.content.Context;

import network.ApiClient;

import b0.c_2;
import b0.f_2;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.HashSet;

import app.prefs.JejuPrefs;

/**
 * 애플리케이션
 *
 */
public class MyApplication extends b_2
{
	/**
	 * Set in onCreate, so it is null until the process has created the application.
	 */
	public static MyApplication instance;

	@Override
	public final void onCreate()
	{
		super.onCreate();

		instance = this;

		//ApiClient 초기화: 리스너 목록, 요청 큐, 환경설정
		final ApiClient api = ApiClient.getInstance();
		final Context context = getApplicationContext();
		// A fresh list on each onCreate; onTerminate clears it.
		api.listeners = new ArrayList<>();

		final b0.a_2 network = new b0.a_2(new f_2());
		final Context appContext = context.getApplicationContext();
		final A0.f_2 cacheDirSupplier = new A0.f_2(appContext, 9);
		final m_2 queue = new m_2(new c_2(cacheDirSupplier), network);

		//요청 큐 시작: 기존 디스패처를 중지하고 새 디스패처를 실행한다.
		final a0.c_2 cacheDispatcher = queue.i;
		if(cacheDispatcher != null)
		{
			// The flag is set before interrupt, so a dispatcher woken by the interrupt already
			// sees it.
			cacheDispatcher.n = true;
			cacheDispatcher.interrupt();
		}
		for(i_2 dispatcher : queue.h)
		{
			if(dispatcher != null)
			{
				dispatcher.n = true;
				dispatcher.interrupt();
			}
		}
		(queue.i = new a0.c_2(queue.c, queue.d, queue.e, queue.g)).start();
		// One dispatcher thread per slot; the length of queue.h fixes how many run.
		for(int i = 0; i < queue.h.length; i++)
		{
			final i_2 dispatcher = new i_2(queue.d, queue.f, queue.e, queue.g);
			queue.h[i] = dispatcher;
			dispatcher.start();
		}
		// The queue reaches ApiClient only after all its threads have started.
		api.requestQueue = queue;
		api.prefs = JejuPrefs.getInstance(context);

		//푸시 동기화
		final w_2 subscriberTask = FirebaseMessaging.getInstance().k;
		final C3.a_2 continuation = new C3.a_2(7);
		final u_2 executor = k_2.a;
		final w_2 resultTask = new w_2<>();
		subscriberTask.b.a(new I1.m_2(executor, continuation, resultTask, 2));
		subscriberTask.s();
	}

	@Override
	public final void onTerminate() {
		super.onTerminate();
		final ApiClient api = ApiClient.getInstance();
		final ArrayList listeners = api.listeners;
		if(listeners != null)
			listeners.clear();

		//진행 중인 요청 정리
		final m_2 queue = api.requestQueue;
		if(queue != null)
		{
			final HashSet requests = queue.b;
			// The set is walked while holding its own monitor, so it must not be modified by this
			// loop.
			synchronized(requests)
			{
				for(l_2 request : (HashSet<l_2>)requests)
					request.e();
			}
		}
		// Runs after the listeners are cleared and the requests are handled.
		ApiClient.instance = null;
	}
}
