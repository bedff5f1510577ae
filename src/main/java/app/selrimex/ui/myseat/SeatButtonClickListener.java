/*
 * Click handler for a history row's action button. It asks the hosting MySeatActivity to show a
 * confirmation dialog and chooses the dialog message and callback from the row's type.
 */
package app.selrimex.ui.myseat;

import android.view.View;

import model.MySeatHistoryResult;
import app.seat.fragment.SeatCancelCallback;
import app.seat.fragment.SeatConfirmCallback;

public final class SeatButtonClickListener implements View.OnClickListener {
   public final SeatListAdapter        adapter;
   public final MySeatHistoryResult.SeatHistoryItem item;

   public SeatButtonClickListener(SeatListAdapter adapter, MySeatHistoryResult.SeatHistoryItem item) {
      this.adapter = adapter;
      this.item = item;
   }

   @Override
   public final void onClick(View v) {
      // Nothing happens without a listener. The listener must be a MySeatActivity, because it is
      // cast to that type below.
      if (adapter.listener != null) {
         // Type "G" opens a confirm dialog whose message depends on mainCheck, and type "C" opens
         // a cancel dialog. Any other type, such as "R", does nothing.
         if ("G".equals(item.type)) {
            MySeatActivity activity = (MySeatActivity)adapter.listener;
            activity.showConfirmDialog("Y".equals(item.mainCheck) ? 2131689914 : 2131689915,
                  new SeatConfirmCallback(activity, item));

         } else if ("C".equals(item.type)) {
            MySeatActivity activity = (MySeatActivity)adapter.listener;
            activity.showConfirmDialog(2131689916, new SeatCancelCallback(activity, item));
         }
      }
   }
}
