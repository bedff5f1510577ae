/*
 * Confirm-dialog callback that, on result type 3, passes the held history item's reservation
 * number to the activity's cancelStudyRoom; other result types are ignored.
 */
package app.seat.fragment;

import dialog.DialogCallback;
import app.selrimex.ui.myseat.MySeatActivity;

import model.MySeatHistoryResult;

/**
 * 스터디룸 예약 취소 확인 콜백.
 */
public final class SeatCancelCallback implements DialogCallback {

  public final MySeatActivity activity;
  /**
   * The item's reserveNo is read only when the callback fires, not when it is built.
   */
  public final MySeatHistoryResult.SeatHistoryItem item;

  /**
   * 생성자.
   */
  public SeatCancelCallback(MySeatActivity a, MySeatHistoryResult.SeatHistoryItem it) {
    activity = a;
    item = it;
  }

  @Override
  public final void onResult(int typ, Object r) {
    if (typ == 3) {
      String reserveNo = item.reserveNo;
      activity.cancelStudyRoom(reserveNo);
    }
  }
}
