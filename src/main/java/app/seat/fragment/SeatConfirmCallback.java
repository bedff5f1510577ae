/*
 * Confirm-dialog callback holding an activity and a history item; result type 3 sends the item's
 * reservation number to cancelCarrel, and any other type does nothing.
 */
package app.seat.fragment;

import dialog.DialogCallback;
import app.selrimex.ui.myseat.MySeatActivity;

import model.MySeatHistoryResult;

/**
 * 열람석 예약 취소 확인 콜백.
 */
public final class SeatConfirmCallback implements DialogCallback {

  public final MySeatActivity activity;
  /**
   * reserveNo is read from this item only at the moment the callback fires.
   */
  public final MySeatHistoryResult.SeatHistoryItem item;

  /**
   * 생성자.
   *
   * @param a 액티비티
   * @param it 아이템
   */
  public SeatConfirmCallback(MySeatActivity a, MySeatHistoryResult.SeatHistoryItem it) {
    activity = a;
    item = it;
  }

  @Override
  public final void onResult(int typ, Object r) {
    if (typ == 3) {
      String reserveNo = item.reserveNo;
      activity.cancelCarrel(reserveNo);
    }
  }
}
