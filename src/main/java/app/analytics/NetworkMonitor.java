/*
 * Reports connectivity by asking the system ConnectivityManager for the active network on each
 * call, so the answer reflects the moment of the call.
 */
package app.analytics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network right now.
 */
public final class NetworkMonitor extends EngineComponent {
  private final Context context;

  public NetworkMonitor(Context context) {
    this.context = context;
  }

  public final boolean isConnected() {
    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    // A missing manager and a missing active network both count as disconnected.
    NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
    return info != null && info.isConnected();
  }
}
