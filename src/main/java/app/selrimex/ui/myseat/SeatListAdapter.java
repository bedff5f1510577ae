/*
 * Binds history items into RecyclerView rows and can append one loading-footer row after them.
 * Each position maps to one of two view types: Integer.MIN_VALUE for a history row and -2147483647
 * for the footer. The matching SeatViewHolder fills only the fields for its own type. A row shows
 * an action button only when the adapter has a listener and the item's status and mainCheck allow
 * it.
 */
package app.selrimex.ui.myseat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import mmm.slpck.selrimex.R;
import model.MySeatHistoryResult;

public final class SeatListAdapter extends RecyclerView.Adapter {

   public ArrayList<MySeatHistoryResult.SeatHistoryItem> items;
   /**
    * When true, the item count includes one extra footer row at the end.
    */
   public boolean                           hasFooter;
   public Context                           context;
   public OnSeatActionListener              listener;


   public SeatListAdapter() {
   }

   @Override
   public final int getItemCount() {
      int size = items.size();
      // With 3 items and a footer this returns 4, and position 3 is the footer.
      return hasFooter ? size + 1 : size;
   }

   @Override
   public final int getItemViewType(int position) {
      // Only the last position becomes the footer type, and only while hasFooter is true.
      return hasFooter && position == getItemCount() - 1 ? -2147483647 : Integer.MIN_VALUE;
   }

   @Override
   public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
      SeatViewHolder holder = (SeatViewHolder)viewHolder;
      TextView  detailText;
      TextView  roomText;
      View actionButton;
      View topSeparator;
      View bottomSeparator;
      View footerView;
      // The view type was stored on the holder in onCreateViewHolder and decides which fields are
      // bound.
      int viewType = holder.viewType;

      bottomSeparator = holder.bottomSeparator;
      topSeparator = holder.topSeparator;
      detailText = holder.detailText;
      roomText = holder.roomText;
      actionButton = holder.actionButton;
      if (viewType == Integer.MIN_VALUE) {
         MySeatHistoryResult.SeatHistoryItem item = items.get(position);
         holder.titleText.setText(item.useDate);
         holder.periodText.setText(item.startTime + "~" + item.endTime);
         // "R" items show a formatted seat number, and other types show the room status name.
         if("R".equals(item.type)) {
            roomText.setText(item.roomName);
            detailText.setText(String.format(context.getString(R.string.my_seat_label_seat), item.seatNo));
         } else {
            roomText.setText(item.roomName);
            detailText.setText(item.roomStatusName);
         }
         holder.iconView.setBackgroundResource(2131165468);

         // The top separator is hidden on the first row, and the bottom separator is hidden on the
         // last history row. That is the second-to-last position when a footer follows.
         if (position == 0) {
            topSeparator.setVisibility(View.GONE);
         } else {
            topSeparator.setVisibility(View.VISIBLE);
         }

         if (position == (hasFooter ? getItemCount() - 2 : getItemCount() - 1)) {
            bottomSeparator.setVisibility(View.GONE);
         } else {
            bottomSeparator.setVisibility(View.VISIBLE);
         }

         // The button needs a listener, roomStatus "5" and mainCheck "Y". Each bind creates a new
         // click listener, so a recycled row never keeps an earlier item.
         if(listener != null) {
            if("5".equals(item.roomStatus) && "Y".equals(item.mainCheck)) {
               actionButton.setVisibility(View.VISIBLE);
               actionButton.setOnClickListener(new SeatButtonClickListener(this, item));

            } else {
               actionButton.setVisibility(View.GONE);
            }
         } else {
            actionButton.setVisibility(View.GONE);
         }
      } else if (viewType == -2147483647) {
         footerView = holder.footerView;
         footerView.setVisibility(hasFooter ? View.VISIBLE : View.GONE);
      }
   }

   @Override
   public final androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // The footer type inflates the loading layout, and any other type inflates the history row
      // layout.
      int resId = viewType == -2147483647 ? R.layout.loading_footer_view : R.layout.my_seat_item;
      View     view          = LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
      SeatViewHolder holder        = new SeatViewHolder(view);
      if (viewType == Integer.MIN_VALUE) {
         holder.titleText =  view.findViewById(R.id.title_text);
         holder.periodText =  view.findViewById(R.id.period_text);
         holder.roomText =  view.findViewById(R.id.room_text);
         holder.detailText =  view.findViewById(R.id.detail_text);
         holder.iconView =  view.findViewById(R.id.history_icon_image);
         holder.topSeparator = view.findViewById(R.id.top_separator);
         holder.bottomSeparator = view.findViewById(R.id.bottom_separator);
         holder.actionButton = view.findViewById(R.id.action_button);
         holder.viewType = viewType;
      } else if (viewType == -2147483647) {
         holder.footerView = view;
         holder.viewType = viewType;
      }

      return holder;
   }



   /**
    * Footer holders fill only footerView, and row holders fill every field except footerView.
    */
   public final class SeatViewHolder extends RecyclerView.ViewHolder {
      public TextView  titleText;
      public TextView  periodText;
      public TextView  roomText;
      public TextView  detailText;
      public ImageView iconView;
      public View      topSeparator;
      public View      bottomSeparator;
      public View      actionButton;
      public int       viewType;

      public View      footerView;

      public SeatViewHolder(View itemView) {
         super(itemView);
      }
   }


   /**
    * Has no methods. SeatButtonClickListener casts the adapter's listener to MySeatActivity before
    * using it.
    */
   public interface OnSeatActionListener {
   }
}
