/*
 * Lists the user's booking history for one room type, given by historyType, in a RecyclerView with
 * a loading footer. Each fragment sends /mySeatHist.php requests tagged with its own type suffix
 * through the shared ApiClient and handles only responses whose tag matches. The page counter
 * starts at 1 and advances only when a page returns items, and it also decides whether the empty
 * view or the list is shown.
 */
package app.selrimex.ui.myseat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import network.ApiClient;
import network.RequestParams;
import network.ResponseListener;
import mmm.slpck.selrimex.R;
import app.selrimex.ui.common.BaseDialogFragment;
import model.MySeatHistoryResult;
import app.seat.fragment.EndlessScrollListener;
import app.xmlparse.XmlResponseParser;

public class SeatHistoryFragment extends BaseDialogFragment implements ResponseListener  {
   public RecyclerView      recyclerView;
   public SeatListAdapter   adapter;
   public View              emptyView;
   /**
    * Parsed from the response on each load, with 0 when the count is missing or malformed.
    */
   public int               totalCount;
   /**
    * The next page to request. It still equals 1 after a response only if the first page returned
    * nothing.
    */
   public int page = 1;
   public boolean loading;
   public String            historyType;
   /**
    * Passed to the adapter as its listener; a null value hides every row's action button.
    */
   public SeatListAdapter.OnSeatActionListener parentActivity;
   
   /**
    * The activity is stored in a field rather than in the arguments; only the type goes into the
    * Bundle, and onCreate reads it back from there.
    */
   public static SeatHistoryFragment newInstance(String type, MySeatActivity activity) {
      SeatHistoryFragment fragment = new SeatHistoryFragment();
      fragment.parentActivity = activity;
      Bundle args = new Bundle();
      args.putString("key_history_type", type);
      fragment.setArguments(args);
      return fragment;
   }
   
   @Override
   public final void setUserVisibleHint(boolean isVisibleToUser) {
      super.setUserVisibleHint(isVisibleToUser);
      // Becoming the visible tab reloads from page 1 with a progress dialog. Being hidden scrolls
      // the list back to the top.
      if (getActivity() != null && !getActivity().isFinishing()) {
         if(isVisibleToUser) {
            page = 1;
            showProgressDialog();
            requestHistory();
         } else {
            recyclerView.scrollToPosition(0);
         }
      }
   }
   
    /**
     * Requests the current page with 100 rows. The tag ends with the type, for example
     * "/mySeatHist.php_G", so each tab's fragment can tell its replies apart.
     */
    public final void requestHistory() {
       ApiClient client = ApiClient.getInstance();
       RequestParams params = new RequestParams();
       RequestParams.putUserAndValue(client.prefs, params, "userID", "roomGB", historyType);
       params.put("page", String.valueOf(page));
       params.put("rows", String.valueOf(100));
       client.request(1, "https://campus-id.example/mobile/MAN".concat("/mySeatHist.php"), params,
             "/mySeatHist.php_" + historyType);
    }
   
   @Override
   public final void onResponse(String tag, String response) {
      if (getActivity() != null && !getActivity().isFinishing()) {
         // Accepts only history replies that end with this fragment's type, so the three tabs do
         // not consume each other's data.
         if(tag.startsWith("/mySeatHist.php") && tag.endsWith(historyType)) {   
            MySeatHistoryResult result;
            MySeatHistoryResult.SeatHistoryItem item;

            result = XmlResponseParser.parseResponse(tag, response, MySeatHistoryResult.class);
            if("0".equals(result.resultCode)) {
               int count = 0;
               try {
                  count = Integer.parseInt(result.totalCount);
               } catch (NumberFormatException e) {
                  // a missing or malformed count stays 0
               }
               totalCount = count;
               
               ArrayList items = result.history;
               if (!items.isEmpty()) {
                  for(Object obj : items) {
                     item = (MySeatHistoryResult.SeatHistoryItem)obj;
                     // The tab's type is stamped on each item so the adapter and
                     // SeatButtonClickListener can branch on it.
                     item.type = historyType;
                  }
                  
                  // Page 1 replaces the list, and later pages append. For example, a first reply
                  // with 3 items clears the list, adds the 3 items and moves page to 2.
                  if(page == 1) {
                     adapter.items.clear();
                     adapter.notifyDataSetChanged();
                  }
                  adapter.items.addAll(items);
                  adapter.notifyDataSetChanged();
                  page++;
               }
            }
            else {
               showMessage(R.string.common_error_message);
            }

            // If page is still 1, the first page came back empty, so the empty view shows instead
            // of the list.
            boolean isEmpty = (page == 1);
            emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
            recyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            dismissProgressDialog();
            // Turning loading off also removes the footer row.
            setLoading(false);
         }
      }
   }
   
   @Override
   public final void onFailure(String tag) {
      if (getActivity() != null && !getActivity().isFinishing()) {
         if(tag.startsWith("/mySeatHist.php") && tag.endsWith(historyType)) {
            showMessage(R.string.common_error_message);
            // Same visibility rule as a reply: rows already loaded stay visible, and only a failed
            // first page shows the empty view.
            boolean isEmpty = (page == 1);
            emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
            recyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            dismissProgressDialog();
            setLoading(false);
         }
      }
   }
   
   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Bundle args = getArguments();
      // Restores the type from the arguments set in newInstance.
      historyType = args.getString("key_history_type");
      ApiClient.getInstance().addListener(this);
   }
   
   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.my_seat_list_layout, container, false);
      
      recyclerView = view.findViewById(R.id.recycler_view);
      recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
      
      adapter = new SeatListAdapter();
      adapter.items = new ArrayList<MySeatHistoryResult.SeatHistoryItem>();
      // The footer starts on, so a loading row shows until the first reply calls
      // setLoading(false).
      adapter.hasFooter = true;
      adapter.context = getContext();
      adapter.listener = parentActivity;
      recyclerView.setAdapter(adapter);
      
      emptyView = view.findViewById(R.id.empty_view);
      
      recyclerView.addOnScrollListener(new EndlessScrollListener(this));
      return view;
   }
   
   

   @Override
   public final void onDestroy() {
      super.onDestroy();
      ApiClient.getInstance().removeListener(this);
   }
   
   /**
    * Keeps the footer row in step with the loading flag and redraws only when the footer state
    * actually changes.
    */
   public final void setLoading(boolean needFooter) {
      if (adapter != null && adapter.hasFooter != needFooter) {
         adapter.hasFooter = needFooter;
         adapter.notifyDataSetChanged();
      }
      
      loading = needFooter;
   }
   
}
