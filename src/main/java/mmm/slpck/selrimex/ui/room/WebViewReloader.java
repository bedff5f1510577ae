/*
 * Runnable that showMessage posts to SeatTicketingActivity's WebView to reload the seat map page.
 */
package mmm.slpck.selrimex.ui.room;

public final class WebViewReloader implements Runnable {
    public final SeatTicketingActivity activity;

    public WebViewReloader(SeatTicketingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.webView.reload();
    }
}
