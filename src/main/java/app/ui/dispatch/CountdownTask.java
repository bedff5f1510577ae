/*
 * A TimerTask that, on each tick, decrements the card's refreshInterval counter and posts UI work
 * to the given Handler, so view updates run on the Handler's thread rather than the timer thread.
 * While the counter is at least 1 it refreshes the card's progress bar and remaining-time text.
 * Once the counter is zero or less, the task cancels itself and asks the card to stop refreshing.
 */
package app.ui.dispatch;

import android.os.Handler;

import java.util.TimerTask;

import mmm.slpck.selrimex.ui.idcard.IdCard;

public final class CountdownTask extends TimerTask
{
    public final IdCard   card;
    public final Handler handler;

    public CountdownTask( IdCard card, Handler handler ) {
        this.card    = card;
        this.handler = handler; }

    @Override public final void run()
    {
        if( this.card.refreshInterval < 1 ) {
            this.cancel();
            this.handler.post( new Runnable() { @Override public final void run() { CountdownTask.this.card.stopRefresh(); }} );
        }
        else {
            this.handler.post( new Runnable() { @Override public final void run() { CountdownTask.this.countdown( CountdownTask.this.card.refreshInterval ); }} );
        }
         // Runs on the timer thread in both branches after posting, so a posted Runnable may
         // already see the decremented value; after the stopping tick the field drops below zero.
         this.card.refreshInterval--;
    }

    private void countdown( int interval )
    {
        // Progress max is serverValue times ten, for example 30 gives 300, while progress reads
        // the field when this Runnable runs, not when it was posted.
        card.progressBar        .setMax(      card.serverValue * 10 );
        card.progressBar        .setProgress( card.refreshInterval  );
        // Text uses the value captured at posting: 125 gives 125 / 10 = 12, then 12 % 60 = 12 in
        // the Korean remaining-seconds message.
        card.hintText           .setText    ( ( interval  / 10 ) % 60 + "초 남았습니다." );
    }

}
