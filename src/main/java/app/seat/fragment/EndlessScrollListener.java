package app.seat.fragment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.selrimex.ui.myseat.SeatHistoryFragment;

/**
 * Endless scroll listener.
 *
 * <p>리사이클러뷰 엔들리스 스크롤.
 */
public final class EndlessScrollListener extends RecyclerView.OnScrollListener {

  public final SeatHistoryFragment owner;

  public int totalItems;

  public int firstVisible;

  /**
   * ctor.
   *
   * @param f owner
   */
  public EndlessScrollListener(SeatHistoryFragment f) {
    owner = f;
  }

  @Override
  public final void onScrollStateChanged(RecyclerView rv, int ns) {
  }

  /**
   * Runs on every scroll event, so owner.loading keeps a second request from starting while one is
   * pending. Needs a LinearLayoutManager, or the cast throws.
   */
  @Override
  public final void onScrolled(RecyclerView rv, int dx, int dy) {

    LinearLayoutManager layoutManager = (LinearLayoutManager) rv
            .getLayoutManager();

    firstVisible = layoutManager.findFirstVisibleItemPosition();

    // 모든 아이템 개수
    RecyclerView.Adapter adp = rv != null ? rv
            .getAdapter() : null;
    totalItems = adp != null ? adp.getItemCount() : 0;

    // The trigger is the last item coming into view: last visible 24 of 25 items asks for more.
    // With no adapter, totalItems is 0, so any scroll qualifies.
    int lastVisible = layoutManager.findLastVisibleItemPosition();
    // 스크롤을 맨 아래까지 내렸을 경우
    if (lastVisible + 1 >= totalItems) {
      // 더 읽어오기 처리
      if (!owner.loading) {
        // 아직 더 읽어올 데이터가 남아있는지 확인.
        if (owner.totalCount > owner.adapter.items
                .size()) {
          owner.setLoading(true);
          owner.requestHistory();
        } else {
          owner.setLoading(false);
        }
      }
    }
  }
}
