/*
 * One class implements four callback interfaces, and the mode fixed at construction picks the
 * behaviour of the insets, component-factory and response-reading callbacks, while subscribe does
 * the same work in every mode. The insets callback copies window insets into view padding.
 * Subscribing registers a fixed topic and queues a pending task for it. create builds either the
 * messaging instance or a library version set, and read turns a registration response bundle into
 * a token or an IOException.
 */
package app.ui.dispatch;

import topics.SyncRunnable;
import topics.TopicState;
import topics.TopicKey;
import topics.TopicStore;
import topics.TopicManager;
import topics.ServiceConfig;

import insets.InsetsListener;
import insets.WindowInsets;

import app.libversion.LibraryRegistry;
import app.libversion.LibraryVersion;
import app.libversion.LibraryVersionSet;

import tasks.MessagingResponseReader;
import tasks.MessagingResponse;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Task;
import tasks.TaskProvider;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.firebase.messaging.FirebaseMessaging;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Set;

import app.selrimex.ui.common.BaseActivity;
import mmm.slpck.selrimex.ui.idcard.IdCard;
import mmm.slpck.selrimex.ui.loan.BookLoanActivity;
import mmm.slpck.selrimex.ui.loan.BookNfcActivity;
import mmm.slpck.selrimex.ui.login.LoginActivity;
import mmm.slpck.selrimex.ui.main.IntroActivity;
import mmm.slpck.selrimex.ui.main.MainActivity;
import mmm.slpck.selrimex.ui.main.SSOLoginActivity;
import mmm.slpck.selrimex.ui.memo.GroupBoardActivity;
import mmm.slpck.selrimex.ui.memo.LostBoardActivity;
import mmm.slpck.selrimex.ui.memo.MemoBoardActivity;
import mmm.slpck.selrimex.ui.memo.NormalBoardActivity;
import mmm.slpck.selrimex.ui.message.MessageActivity;
import mmm.slpck.selrimex.ui.mypage.BookLoanHistoryActivity;
import mmm.slpck.selrimex.ui.mypage.LoanHistoryActivity;
import mmm.slpck.selrimex.ui.mypage.MyPageActivity;
import app.selrimex.ui.myseat.MySeatActivity;
import mmm.slpck.selrimex.ui.push.PushDummyActivity;
import mmm.slpck.selrimex.ui.push.PushPreferSeatActivity;
import mmm.slpck.selrimex.ui.room.CarrelGroupSelectActivity;
import mmm.slpck.selrimex.ui.room.CarrelPickFloorActivity;
import mmm.slpck.selrimex.ui.room.CarrelReserveActivity;

import components.ComponentProvider;
import components.ComponentContainer;

import androidx.core.graphics.Insets;

public final class RoleDispatcher implements InsetsListener, TaskProvider, MessagingResponseReader, ComponentProvider
{
    /**
     * Selects the branch taken in onApplyWindowInsets, create and read; values without a matching
     * case fall to each switch's default.
     */
    public final int mode;

    public RoleDispatcher( int md ) { this.mode = md; }

    /**
     * The config argument is not read; every instance built this way has mode 9, which matches no
     * case label and so takes each default branch.
     */
    public RoleDispatcher( ServiceConfig serviceConfig ) {
        this.mode = 9;
    }

    /**
     * Each branch takes the insets for type mask 7 from the wrapped implementation, copies their
     * four edges into the view's padding, and returns the same insets object unchanged; only modes
     * 17 and 19 add extra work.
     */
    @Override public WindowInsets onApplyWindowInsets( View view, WindowInsets insets )
    {
        switch( this.mode )
        {
          // Labels 00, 01 and 02 are octal literals equal to 0, 1 and 2; modes 3 to 10 and 15 have
          // no label and reach default.
          case 00: { int KeyEvent = IdCard                      .DEFAULT_STATE                   ; Insets i = insets.impl.getInsets(7); view.setPadding( i.left, i.top, i.right, i.bottom ); return insets; }
          case 01: { int KeyEvent = BookLoanActivity            .DEFAULT_CODE                    ; Insets i = insets.impl.getInsets(7); view.setPadding( i.left, i.top, i.right, i.bottom ); return insets; }
          case 02: { char[]KeyEvent= BookNfcActivity            .HEX_DIGITS                      ; Insets i = insets.impl.getInsets(7); view.setPadding( i.left, i.top, i.right, i.bottom ); return insets; }
          case 11: { int KeyEvent = LoginActivity               .DEFAULT_CODE                    ; Insets i = insets.impl.getInsets(7); view.setPadding( i.left, i.top, i.right, i.bottom ); return insets; }
          case 12: { int KeyEvent = IntroActivity               .ZERO                            ; Insets i = insets.impl.getInsets(7); view.setPadding( i.left, i.top, i.right, i.bottom ); return insets; }
          case 13: { int KeyEvent = MainActivity                .ZERO                            ; Insets i = insets.impl.getInsets(7); view.setPadding( i.left, i.top, i.right, i.bottom ); return insets; }
          case 14: { int KeyEvent = SSOLoginActivity            .ZERO                            ; Insets i = insets.impl.getInsets(7); view.setPadding( i.left, i.top, i.right, i.bottom ); return insets; }
          case 16: { int KeyEvent = GroupBoardActivity          .DEFAULT_PAGE                    ; Insets i = insets.impl.getInsets(7); view.setPadding( i.left, i.top, i.right, i.bottom ); return insets; }
          // Besides padding, reports the visibility of inset type 8 to the hosting activity; the
          // cast throws ClassCastException unless the view's context is a BaseActivity.
          case 17: { int KeyEvent = LostBoardActivity           .DEFAULT_PAGE                    ; Insets i = insets.impl.getInsets(7); view.setPadding( i.left, i.top, i.right, i.bottom ); if( insets.impl.isVisible(8) ) ((BaseActivity) view.getContext()).onKeyboardShown(); else ((BaseActivity) view.getContext()).onKeyboardHidden(); return insets; }
          case 18: { String[]KeyEvent= MemoBoardActivity        .MEMO_TYPES                      ; Insets i = insets.impl.getInsets(7); view.setPadding( i.left, i.top, i.right, i.bottom ); return insets; }
          case 19: { int KeyEvent = NormalBoardActivity         .DEFAULT_PAGE                    ; Insets i = insets.impl.getInsets(7); view.setPadding( i.left, i.top, i.right, i.bottom ); if( insets.impl.isVisible(8) ) ((BaseActivity) view.getContext()).onKeyboardShown(); else ((BaseActivity) view.getContext()).onKeyboardHidden(); return insets; }
          case 20: { String[]KeyEvent= MessageActivity          .categoryNames                   ; Insets i = insets.impl.getInsets(7); view.setPadding( i.left, i.top, i.right, i.bottom ); return insets; }
          case 21: { int KeyEvent = BookLoanHistoryActivity     .INITIAL_INDEX                   ; Insets i = insets.impl.getInsets(7); view.setPadding( i.left, i.top, i.right, i.bottom ); return insets; }
          case 22: { int KeyEvent = LoanHistoryActivity         .INITIAL_PAGE                    ; Insets i = insets.impl.getInsets(7); view.setPadding( i.left, i.top, i.right, i.bottom ); return insets; }
          case 23: { int KeyEvent = MyPageActivity              .INITIAL_TAB                     ; Insets i = insets.impl.getInsets(7); view.setPadding( i.left, i.top, i.right, i.bottom ); return insets; }
          case 24: { int KeyEvent = MySeatActivity              .NO_TAB                          ; Insets i = insets.impl.getInsets(7); view.setPadding( i.left, i.top, i.right, i.bottom ); return insets; }
          case 25: { int KeyEvent = PushDummyActivity           .NO_VALUE                        ; Insets i = insets.impl.getInsets(7); view.setPadding( i.left, i.top, i.right, i.bottom ); return insets; }
          case 26: { int KeyEvent = PushPreferSeatActivity      .NO_VALUE                        ; Insets i = insets.impl.getInsets(7); view.setPadding( i.left, i.top, i.right, i.bottom ); return insets; }
          case 27: { int KeyEvent = CarrelGroupSelectActivity   .NO_VALUE                        ; Insets i = insets.impl.getInsets(7); view.setPadding( i.left, i.top, i.right, i.bottom ); return insets; }
          case 28: { int KeyEvent = CarrelPickFloorActivity     .NO_VALUE                        ; Insets i = insets.impl.getInsets(7); view.setPadding( i.left, i.top, i.right, i.bottom ); return insets; }
          default: { int KeyEvent = CarrelReserveActivity       .NO_VALUE                        ; Insets i = insets.impl.getInsets(7); view.setPadding( i.left, i.top, i.right, i.bottom ); return insets; }
        }

    }

    /**
     * The argument must be a TopicManager or the cast throws ClassCastException. The method first
     * records the fixed topic in the store's state, then appends a fresh completion source to that
     * topic's pending queue, and finally starts a connection when a token exists and the manager
     * is not yet connected. The returned Task completes only when other code sets a result or
     * exception on its source.
     */
    @Override public Task subscribe( Object topicManager )
    {
        TopicManager manager = (TopicManager) topicManager;
        TopicKey key = new TopicKey("S", "notiReceiveSelrimex");
        TopicStore topicStore = manager.store;

        // Locks are nested store first, then queue; any other code taking both must use the same
        // order to avoid deadlock.
        synchronized (topicStore) {
            TopicState state = topicStore.state;
            String topic = key.topic;
            // Queue the topic once and schedule a sync for it
            if (!TextUtils.isEmpty(topic) && !topic.contains(state.separator)) {
                synchronized (state.queue) {
                    if (state.queue.add(topic)) {
                        // A sync runnable is scheduled only when add reports that the queue
                        // changed, so a rejected add schedules nothing.
                        state.executor.execute(new SyncRunnable(0, state));
                    }
                }
            }
        }

        TaskCompletionSource s = new TaskCompletionSource();

        // Each call appends its own source, so repeated subscribes to the same topic line up in
        // call order instead of replacing each other.
        synchronized (manager.pendingQueues) {

            String topic = key.topic;

            if( manager.pendingQueues.containsKey(topic) )
            {
                // Runs under the same lock as the containsKey check, so code that also locks
                // pendingQueues cannot remove the entry in between and the lookup is not null.
                ArrayDeque queue = (ArrayDeque) manager.pendingQueues.getOrDefault(topic, null);
                queue.add(s);

            }
            else {
                ArrayDeque newQueue = new ArrayDeque();
                newQueue.add(s);
                manager.pendingQueues.put(topic, newQueue);
            }

        }

        Task task = s.getTask();

        // Without a stored token no connection is attempted and the task stays pending until
        // something else completes it.
        if (manager.store.peekToken() != null) {
            boolean connected;

            synchronized (manager) {
                connected = manager.connected;
            }
            if (!connected) {
                manager.connect(0L);
            }
        }

        return task;
    }

    /**
     * Mode 8 ignores the container; every other mode collects the registered LibraryVersion set
     * and pairs it with the shared registry.
     */
    @Override public Object create( ComponentContainer container )
    {
        switch( this.mode )
        {
          // Only mode 8 gives the messaging instance. Every other mode builds a version set.
          case 8: return FirebaseMessaging.getInstance();
          default:
              Set<LibraryVersion> versions = container.setOf( LibraryVersion.class   );
              LibraryRegistry registry = LibraryRegistry.instance;
              if (registry == null) {
                  // The second check inside the class lock stops a thread that waited for the lock
                  // from replacing a registry another thread has just installed.
                  synchronized (LibraryRegistry.class) {
                      registry = LibraryRegistry.instance;
                      if (registry == null) {
                          registry = new LibraryRegistry();
                          LibraryRegistry.instance = registry;
                      }
                  }
              }
              return new LibraryVersionSet(versions, registry);
        }
    }

    /**
     * Mode 6 returns the boxed Integer 403 without touching the source. Otherwise the bundle is
     * checked in order: null bundle, registration_id, unregistered, then error, and the first
     * present value decides the outcome.
     */
    @Override public Object read( MessagingResponse source ) throws IOException
    {
        switch ( this.mode )
        {
          case 6: return 403;
          default:
              // The cast throws ClassCastException if the response object is not a Bundle.
              Bundle response = (Bundle) source.getResponse();
              if (response == null) {
                throw new IOException("SERVICE_NOT_AVAILABLE");
              }
              // A present registration_id wins even when unregistered or error are also set in the
              // same bundle.
              String token = response.getString("registration_id");
              if (token == null) {
                String unregistered = response.getString("unregistered");

                if (unregistered == null) {
                  String error = response.getString("error");
                  // Example: error "RST" gives INSTANCE_ID_RESET, error "X" gives
                  // IOException("X"), and no error at all logs the whole bundle with a stack trace
                  // before failing as SERVICE_NOT_AVAILABLE.
                  if ("RST".equals(error)) {
                    throw new IOException("INSTANCE_ID_RESET");
                  }
                  else if (error != null) {
                    throw new IOException(error);
                  } else {
                    Log.w(
                            "FirebaseMessaging",
                            "Unexpected response: " + response, new Throwable());
                    throw new IOException("SERVICE_NOT_AVAILABLE");
                  }
                }

                // An unregistered value is returned through the same path as a token, so callers
                // cannot tell the two apart from the return value alone.
                token = unregistered;
              }

              return token;
        }
    }

}
