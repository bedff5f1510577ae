/*
 * Shows the user's current seat, study-room and carrel bookings as swipeable cards with page dots,
 * above a tabbed history list, and sends the return, extend, cancel and confirm requests for them.
 * Every request goes through the shared ApiClient singleton with a tag that names the endpoint,
 * and onResponse and onFailure route on that tag. A successful action calls requestSeatStatus
 * again, and its response rebuilds the cards through setFragments and updateIndicators. Most
 * actions also call refreshSelectedTab to reload the visible history page. The loading dialog
 * opened by each request is closed either in the matching error branch or after the follow-up
 * status response.
 */
package app.selrimex.ui.myseat;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import network.ApiClient;
import network.RequestParams;
import network.ResponseListener;
import app.ui.dispatch.RoleDispatcher;
import mmm.slpck.selrimex.R;
import app.selrimex.ui.common.ActionBarView;
import app.selrimex.ui.common.BeaconScanActivity;
import app.selrimex.ui.common.CardPagerAdapter;
import model.BaseResponse;
import model.MySeatStatusResult;
import app.seat.fragment.BlankRoomFragment;
import app.seat.fragment.ReservationFragment;
import app.seat.fragment.SeatDetailFragment;
import app.seat.fragment.StudyRoomFragment;
import app.xmlparse.XmlResponseParser;

/**
 * Implementing ResponseListener lets onCreate register this activity with ApiClient. The empty
 * OnSeatActionListener lets the history adapters hold this activity as their listener, which
 * SeatButtonClickListener casts back to MySeatActivity.
 */
public class MySeatActivity extends BeaconScanActivity implements ResponseListener, SeatListAdapter.OnSeatActionListener {
   /**
    * Holds one inflated dot per card page; updateIndicators empties and refills it.
    */
   public LinearLayout indicatorLayout;
   public ViewPager    viewPager;
   public CardPagerAdapter mainAdapter;
   /**
    * The dot ImageViews in page order, so index i matches pager page i and onPageSelected can mark
    * the current page by position.
    */
   public final ArrayList<ImageView> indicators = new ArrayList<>();
   public TabLayout       tabLayout;
   /**
    * Backs the history pager and holds three SeatHistoryFragment instances in tab order R, G, C;
    * refreshSelectedTab indexes it by the selected tab position.
    */
   public CardPagerAdapter tabAdapter;
   /**
    * These three fields are read only when a /chkBeacon.php response succeeds: action picks
    * confirm or extend, and the extend uses roomNo and seatNo.
    */
   public String roomNo;
   public String seatNo;
   public String action;
   public static final int NO_TAB = 0;
   
   /**
    * Replaces every card page. A null or empty list yields a single BlankRoomFragment, so the
    * pager is never empty. For example, one seat plus one study room gives two pages and two dots,
    * while the blank case gives one page and no dots. The pager always ends on page 0.
    */
   public final void setFragments(ArrayList fragments) {
      if (mainAdapter != null) {
         ArrayList fragmentList = mainAdapter.fragments;
         if (fragmentList != null) {
            fragmentList.clear();
         }
         ArrayList titleList = mainAdapter.titles;
         if (titleList != null) {
            titleList.clear();
         }
         // Notifying after clearing makes the pager drop the old pages before the new ones are
         // added.
         mainAdapter.notifyDataSetChanged();

         if (fragments != null && !fragments.isEmpty()) {
            int     fragmentSize = fragments.size();
            String  title        = "";
            Fragment fragment;

            for (int i = 0; i < fragmentSize; i++) {
               fragment = (Fragment) fragments.get(i);
               mainAdapter.addFragment(fragment, title);
            }
         } else {
            Fragment fragment = new BlankRoomFragment();
            fragment.setArguments(null);
            mainAdapter.addFragment(fragment, "");
         }

         mainAdapter.notifyDataSetChanged();
         // The dot count is read back from the adapter, so the blank case passes 1 and shows no
         // dots.
         updateIndicators(mainAdapter.fragments.size());
         viewPager.setCurrentItem(0);
      }
   }
   
   /**
    * Rebuilds the dots from scratch so repeated status loads never stack duplicates. A count of 0
    * or 1 leaves the layout empty. A count of 3 adds three dots with only the first selected.
    */
   public final void updateIndicators(int count) {
      int     i;
      View    indicator;
      ImageView imgView;

      indicators.clear();
      indicatorLayout.removeAllViews();

      if (count > 1) {
         for (i = 0; i < count; i++) {
            indicator = LayoutInflater.from(this).inflate(R.layout.page_indicator, null);

            imgView = indicator.findViewById(R.id.indicator);
            imgView.setSelected(i == 0 ? true : false);
            indicatorLayout.addView(indicator);

            indicators.add(imgView);
         }
      }
   }

   /**
    * Cancels a carrel booking by its reservation number. The "/cancelCarrelNew.php" tag is handled
    * by the shared cancel branch of onResponse, which reloads status and history on success.
    */
   public final void cancelCarrel(String reserveNo) {
      showLoadingDialog();
      ApiClient client = ApiClient.getInstance();
      RequestParams params = new RequestParams();
      RequestParams.putUserAndValue(client.prefs, params, "userID", "reserveNo", reserveNo);
      client.request(1, "https://campus-id.example/mobile/MAN".concat("/cancelCarrelNew.php"), params, "/cancelCarrelNew.php");
   }

   /**
    * Cancels a study-room booking. Its tag goes to the same shared cancel branch as the carrel
    * cancel.
    */
   public final void cancelStudyRoom(String reserveNo) {
      showLoadingDialog();
      ApiClient client = ApiClient.getInstance();
      RequestParams params = new RequestParams();
      RequestParams.putUserAndValue(client.prefs, params, "userID", "reserveNo", reserveNo);
      client.request(1, "https://campus-id.example/mobile/MAN".concat("/xml_Study_Room_Cancel.php"), params,
            "/xml_Study_Room_Cancel.php");
   }
   
   /**
    * Asks for all current bookings of the stored user. Its response rebuilds the card pager and
    * closes the loading dialog. It runs on every resume and after each successful action.
    */
   public final void requestSeatStatus() {
      showLoadingDialog();
      ApiClient client = ApiClient.getInstance();
      RequestParams params = new RequestParams();
      params.put("userID", client.prefs.getUserId());
      client.request(1, "https://campus-id.example/mobile/MAN".concat("/mySeatStatus.php"), params, "/mySeatStatus.php");
   }
   
   /**
    * Returns a library seat by room and seat number, sent under the keys real_id, room_no and
    * seat_no rather than the reserveNo key used by the cancel calls.
    */
   public final void returnSeat(String roomNo, String seatNo) {
      showLoadingDialog();
      ApiClient client = ApiClient.getInstance();
      RequestParams params = new RequestParams();
      RequestParams.putUserAndValue(client.prefs, params, "real_id", "room_no", roomNo);
      params.put("seat_no", seatNo);
      client.request(1, "https://campus-id.example/mobile/MAN".concat("/xml_mySeat_return.php"), params,
            "/xml_mySeat_return.php");
   }
   
   /**
    * Extends a library seat. It is also reached from a successful beacon check when action is
    * "seatExtend". On success only the status is reloaded, not the history tab.
    */
   public final void continueSeat(String roomNo, String seatNo) {
      showLoadingDialog();
      ApiClient client = ApiClient.getInstance();
      RequestParams params = new RequestParams();
      RequestParams.putUserAndValue(client.prefs, params, "real_id", "room_no", roomNo);
      params.put("seat_no", seatNo);
      client.request(1, "https://campus-id.example/mobile/MAN".concat("/xml_mySeat_cont.php"), params, "/xml_mySeat_cont.php");
   }
   
   /**
    * Reloads the selected history tab from page 1. historyType can still be empty if the
    * fragment's onCreate has not run yet, so it falls back to the fragment's arguments. The
    * adapter's rows are cleared first so stale history does not show while the request is pending.
    */
   public final void refreshSelectedTab() {
      int selectedIndex = tabLayout.getSelectedTabPosition();
      Fragment fragment = (Fragment) tabAdapter.fragments.get(selectedIndex);
      if(fragment != null && fragment instanceof SeatHistoryFragment) {
         SeatHistoryFragment historyFragment = (SeatHistoryFragment)fragment;
         if (TextUtils.isEmpty(historyFragment.historyType)) {
            historyFragment.historyType = historyFragment.getArguments().getString("key_history_type");
         }
         // Page 1 makes the fragment's response handler replace the list instead of appending to
         // it.
         historyFragment.page = 1;
         SeatListAdapter adapter = historyFragment.adapter;
         if (adapter != null) {
            adapter.items.clear();
            adapter.notifyDataSetChanged();
            historyFragment.adapter.notifyDataSetChanged();
         }
         historyFragment.requestHistory();
      }
   }
   
   @Override
   public final void onResponse(String tag, String response) {
      if(!isFinishing()) {
         Log.i("JEJU","onResponseSuccess tag : " + tag);
         
         MySeatStatusResult     result;
         BaseResponse         baseResponse;

         if ("/mySeatStatus.php".equals(tag)) {
            Log.i("JEJU","RestApi.MY_SEAT_STATUS ");
            result = XmlResponseParser.parseResponse(tag, response, MySeatStatusResult.class);
            // Only resultCode "0" builds cards; any other code shows the generic error, and the
            // existing cards stay.
            if ("0".equals(result.resultCode)) {
               ArrayList fragments = new ArrayList();

               ArrayList seatList    = result.librarySeats;
               ArrayList studyList    = result.studyRooms;
               ArrayList carrelList = result.carrels;

               MySeatStatusResult.SeatInfo seatInfo;
               Fragment seatFragment;
               Bundle args;

               // Pager order is seat details, then study rooms, then reservations. Entries marked
               // empty get no card.
               if (!seatList.isEmpty()) {
                  for (Object obj : seatList) {
                     seatInfo = (MySeatStatusResult.SeatInfo)obj;

                     if(!seatInfo.libDataEmpty) {
                        args = new Bundle();

                        args.putString("roomNo", seatInfo.roomNo);
                        args.putString("roomNm", seatInfo.roomName);
                        args.putString("seatNo", seatInfo.seatNo);
                        args.putString("startTm", seatInfo.startTime);
                        args.putString("endTm", seatInfo.endTime);
                        args.putString("remTm", seatInfo.remainTime);
                        args.putString("contCnt", seatInfo.continueCount);
                        args.putString("inLimitTm", seatInfo.inLimitTime);
                        args.putString("outYn", seatInfo.outYn);
                        args.putString("status", seatInfo.status);
                        args.putString("location", seatInfo.location);
                        args.putString("reserveYn", seatInfo.reserveYn);
                        args.putString("reserveTm", seatInfo.reserveTime);
                        args.putString("contYN", seatInfo.continueYn);
                        args.putString("issueGB", seatInfo.issueGb);

                        seatFragment = new SeatDetailFragment();
                        seatFragment.setArguments(args);

                        fragments.add(seatFragment);
                     }
                  }
               }

               if (!studyList.isEmpty()) {
                  MySeatStatusResult.SeatReservation studyInfo;
                  for (Object obj : studyList) {
                     studyInfo = (MySeatStatusResult.SeatReservation)obj;

                     if(!studyInfo.dataEmpty) {
                        // Study rooms and carrels both take their arguments from toBundle and
                        // differ only in the fragment class that shows them.
                        args = studyInfo.toBundle();
                        seatFragment = new StudyRoomFragment();
                        seatFragment.setArguments(args);
                        fragments.add(seatFragment);
                     }
                  }
               }

               if (!carrelList.isEmpty()) {
                  MySeatStatusResult.SeatReservation carrelInfo;
                  for (Object obj : carrelList) {
                     carrelInfo = (MySeatStatusResult.SeatReservation)obj;

                     if(!carrelInfo.dataEmpty) {
                        args = carrelInfo.toBundle();
                        seatFragment = new ReservationFragment();
                        seatFragment.setArguments(args);
                        fragments.add(seatFragment);
                     }
                  }
               }

               setFragments(fragments);
            } else {
               showAlertResId(R.string.common_error_message);
            }

            // The dialog closes after every status response, success or error, which also closes
            // dialogs that action branches left open.
            dismissLoadingDialog();
         } else if ("/xml_mySeat_return.php".equals(tag)) {
            Log.i("JEJU","RestApi.RETURN_SEAT ");
            baseResponse = XmlResponseParser.parseResponse(tag, response, BaseResponse.class);
            // On success the dialog stays open: requestSeatStatus shows it again, and the status
            // response closes it.
            if ("0".equals(baseResponse.resultCode)) {
               requestSeatStatus();
               refreshSelectedTab();
               showAlert(baseResponse.resultMessage);
            } else {
               showAlertResId(R.string.common_error_message);
               dismissLoadingDialog();
            }
         } else if ("/xml_mySeat_cont.php".equals(tag)) {//좌석 연장
            Log.i("JEJU","RestApi.CONTINUATION_SEAT ");
            baseResponse = XmlResponseParser.parseResponse(tag, response, BaseResponse.class);
            if ("0".equals(baseResponse.resultCode)) {
               requestSeatStatus();
               showAlert(baseResponse.resultMessage);
            } else if ("1".equals(baseResponse.resultCode)) {
               showAlert(valueOrDefault(baseResponse.resultMessage));
               dismissLoadingDialog();
            } else {
               showAlertResId(R.string.common_error_message);
               dismissLoadingDialog();
            }
         } else if ("/xml_Study_Room_Cancel.php".equals(tag)//스터디 예약 취소
               || "/cancelCarrelNew.php".equals(tag)
               ||  "/returnCarrel.php".equals(tag)
               ||  "/xml_Study_Room_Return.php".equals(tag)//스터디룸 좌석 반납
               ||  "/xml_Study_Room_Cancel.php".equals(tag)) {//스터디룸 좌석 취소
            // Every cancel and return tag for study rooms and carrels shares this branch. Code 0
            // reloads status and history, code 1 shows the server message, and anything else shows
            // the generic error.
            Log.i("JEJU","RestApi.CANCEL_CARREL ");
            baseResponse = XmlResponseParser.parseResponse(tag, response, BaseResponse.class);
            if ("0".equals(baseResponse.resultCode)) {
               requestSeatStatus();
               refreshSelectedTab();
               showAlert(baseResponse.resultMessage);
            } else if ("1".equals(baseResponse.resultCode)) {
               showAlert(valueOrDefault(baseResponse.resultMessage));
               dismissLoadingDialog();
            } else {
               showAlertResId(R.string.common_error_message);
               dismissLoadingDialog();
            }
         }else if ("/chkBeacon.php".equals(tag)) {
            Log.i("JEJU","RestApi.CHECK_BEACON ");
            baseResponse = XmlResponseParser.parseResponse(tag, response, BaseResponse.class);
            // A passed beacon check starts the follow-up request chosen by action. A failed check
            // shows the server's message and closes the dialog.
            if ("0".equals(baseResponse.resultCode)) {
               // "seatConfirm" sends /confirmSeat.php for the user, whose reply is handled below.
               // "seatExtend" reuses continueSeat with the stored roomNo and seatNo.
               if(action.equals("seatConfirm")) {
                  showLoadingDialog();
                  ApiClient client = ApiClient.getInstance();
                  RequestParams params = new RequestParams();
                  params.put("userID", client.prefs.getUserId());
                  client.request(1, "https://campus-id.example/mobile/MAN".concat("/confirmSeat.php"), params,
                        "/confirmSeat.php");
               } else if(action.equals("seatExtend")) {
                  continueSeat(roomNo, seatNo);
               }

            } else {
               showAlert(baseResponse.resultMessage);
               dismissLoadingDialog();
            }
         }else if ("/confirmSeat.php".equals(tag)) {
            Log.i("JEJU","RestApi.SEAT_CONFIRM ");
            baseResponse = XmlResponseParser.parseResponse(tag, response, BaseResponse.class);
            // Both outcomes show the server's message; only success reloads status and the history
            // tab, and that reload closes the dialog.
            if ("0".equals(baseResponse.resultCode)) {
               requestSeatStatus();
               refreshSelectedTab();
               showAlert(baseResponse.resultMessage);
            } else {
               showAlert(baseResponse.resultMessage);
               dismissLoadingDialog();
            }
         }
      }
   }
   
   @Override
   public final void onFailure(String tag) {
      // Failed action requests show the generic error and close the dialog. A failed status
      // request also swaps in the blank card through setFragments(null), so cards from an earlier
      // load do not stay visible.
      if(!isFinishing()) {
         if ("/xml_mySeat_return.php".equals(tag)
               ||  "/xml_mySeat_cont.php".equals(tag)
               ||  "/xml_Study_Room_Cancel.php".equals(tag)
               ||  "/cancelCarrelNew.php".equals(tag)
               ||  "/returnCarrel.php".equals(tag)
               ||  "/xml_Study_Room_Return.php".equals(tag)) {
            showAlertResId(R.string.common_error_message);
            dismissLoadingDialog();
            return;
         }

         if ("/mySeatStatus.php".equals(tag)) {
            showAlertResId(R.string.common_error_message);
            dismissLoadingDialog();
            setFragments(null);
         }
      }
   }
   
   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_my_seat);
      // window setup for Android 11 and later
      if (Build.VERSION.SDK_INT >= 30) {
         WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
      }
      View rootView = findViewById(R.id.root_view);
      RoleDispatcher dispatcher = new RoleDispatcher(24);
      // inset listener for the root view
      ViewCompat.setOnApplyWindowInsetsListener(rootView, dispatcher);
      seatActivity = this;
      indicatorLayout = findViewById(R.id.indicator_layout);

      viewPager = findViewById(R.id.view_pager);
      // The card adapter starts empty, so updateIndicators(0) leaves no dots until the first
      // status response.
      mainAdapter = new CardPagerAdapter(getSupportFragmentManager());

      viewPager.setAdapter(mainAdapter);
      updateIndicators(mainAdapter.fragments.size());
      viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
         @Override
         public void onPageScrollStateChanged(int position) {
         }

         @Override
         public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
         }

         @Override
         public void onPageSelected(int position) {
            // Selects only the dot whose index equals the new page. For example, on position 2 of
            // 3, dots 0 and 1 are cleared and dot 2 is selected.
            if (indicators != null) {
               int i = 0;
               for (ImageView iv : indicators) {
                  iv.setSelected(i == position ? true : false);
                  i++;
               }
            }
         }
      });

      tabLayout = findViewById(R.id.tabs);
      ViewPager tabViewPager = findViewById(R.id.history_view_pager);

      tabAdapter = new CardPagerAdapter(getSupportFragmentManager());
      // The "R" tab is built with a null activity, so its adapter has no listener and its rows
      // never show the action button. The "G" and "C" tabs pass this activity.
      tabAdapter.addFragment(SeatHistoryFragment.newInstance("R", null), getString(R.string.my_seat_tab_study_room));
      tabAdapter.addFragment(SeatHistoryFragment.newInstance("G", this), getString(R.string.my_seat_tab_carrel));
      tabAdapter.addFragment(SeatHistoryFragment.newInstance("C", this), getString(R.string.my_seat_tab_group));
      tabViewPager.setAdapter(tabAdapter);
      // The limit equals the tab count, which keeps all three history fragments and their adapters
      // alive for refreshSelectedTab.
      tabViewPager.setOffscreenPageLimit(tabAdapter.fragments.size());
      tabLayout.setupWithViewPager(tabViewPager);
      // Registered after the views exist, because responses touch the pagers. onDestroy
      // unregisters it.
      ApiClient.getInstance().addListener(this);
   }

   @Override
   public final void onDestroy() {
      super.onDestroy();
      ApiClient.getInstance().removeListener(this);
   }

   @Override
   public final void onResume() {
      super.onResume();
      Log.i("JEJU","MySeatActivity onResume");
      // Each return to the foreground reloads the current bookings and the visible history page.
      requestSeatStatus();
      refreshSelectedTab();
   }
   
   @Override
   public final void onStart() {
      super.onStart();
      // actionBar can be null here, so the back-button title is set only when it exists.
      if (actionBar != null) {
         actionBar.setButtonTitle(ActionBarView.ActionBarButton.BACK_TITLE_ID, R.string.my_seat_title);
      }
   }
   
}
