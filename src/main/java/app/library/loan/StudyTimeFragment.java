/*
 * Shows a dialog of study time: a twelve-bar chart of monthly hours plus text for today's and the
 * current month's time. onCreateView sets up the chart, draws zero bars and the saved today time,
 * then loadStudyData sends two requests through the shared ApiClient. onResponse tells the replies
 * apart by their path tag: the monthly list is split into a previous-year and a current-year
 * series for renderChart, and today's time is saved to preferences and shown. Each time the page
 * becomes visible the data is requested again.
 */
package app.library.loan;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import mmm.slpck.selrimex.R;
import app.selrimex.ui.common.BaseDialogFragment;
import app.selrimex.ui.myseat.MySeatActivity;

import model.MyPageStudyResult;
import network.ApiClient;
import network.RequestParams;
import network.ResponseListener;
import app.prefs.JejuPrefs;
import util.Log2;
import app.xmlparse.XmlResponseParser;

/**
 * Receives request results as a ResponseListener and back-button clicks as a click listener.
 */
public class StudyTimeFragment extends BaseDialogFragment implements ResponseListener, View.OnClickListener {

    /**
     * Assigned in onCreateView before the first showEmptyChart call; renderChart uses it for every
     * redraw.
     */
    public BarChart chart;

    /**
     * Filled from preferences in onCreateView and again from each successful today reply.
     */
    public TextView todayTimeText;
    /**
     * Overwritten only when a monthly item matches the current year and month.
     */
    public TextView monthTimeText;

    /**
     * Converts "hour:minute:second" parts to hours, the minutes written as hundredths.
     */
    public static float parseHours(String[] timeSplit) {
        StringBuilder sb;

        // Anything but exactly three parts returns 0; a null part makes parseInt throw
        // NumberFormatException and so counts as 0, which is how the three null parts from
        // onResponse give 0.
        if (timeSplit != null && timeSplit.length == 3) {

            int hour = 0;
            int min = 0;

            String hourStr = timeSplit[0];
            try {
                hour = Integer.parseInt(hourStr);
            } catch (NumberFormatException e) {
                // keeps 0
            }

            String minStr = timeSplit[1];
            try {
                min = Integer.parseInt(minStr);
            } catch (NumberFormatException e) {
                // keeps 0
            }

            // Integer division turns minutes into hundredths of an hour, dropping any remainder
            // and ignoring seconds: "1:30:00" gives 30 * 100 / 60 = 50, so 1.50; "2:05:00" gives
            // 8.
            int minFraction = min * 100 / 60;

            sb = new StringBuilder();
            sb.append(hour).append(".");
            // Pads one-digit fractions so 8 becomes "2.08" rather than "2.8", which would parse as
            // 2.8 hours.
            if (minFraction >= 0 && minFraction < 10) {
                sb.append("0");
            }
            sb.append(minFraction);

            return Float.parseFloat(sb.toString());
        } else {
            return (float) 0;
        }
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Loads only while attached to an activity that is not finishing; becoming hidden loads
        // nothing.
        if ( !(getActivity() == null || getActivity().isFinishing()) ) {
            if (isVisibleToUser) {
                    loadStudyData();
            }
        }
    }

    public final void showEmptyChart() {
        ArrayList<BarEntry> entries = new ArrayList<>();

        int index = 0;

        // Twelve zero bars at x 1 to 12 keep a full year's width before any data arrives.
        for (int i = 0; i < 12; i++) {
            entries.add(new BarEntry(++index, 0.0f));
        }

        // Null previous entries with year and month 0 make renderChart hide the left labels and
        // use today's date.
        renderChart(null, entries, 0, 0);
    }

    @Override
    public final void onResponse(String apiUrl, String result) {
        if ( !(getActivity() == null || getActivity().isFinishing()) ) {
            // The client is shared through addListener, so only replies for its two paths are handled.
            // Each path is also the tag passed in loadStudyData.
            if ( "/myPageStudy.php" .equals( apiUrl)) {

                MyPageStudyResult studyResult = (MyPageStudyResult) XmlResponseParser.parseResponse( apiUrl, result,  MyPageStudyResult.class);

                String resultCode = studyResult.resultCode;

                // "0" is the success code; anything else shows the server error, and the progress
                // dialog is still dismissed below.
                if ( "0".equals( resultCode)) {
                    ArrayList<MyPageStudyResult.StudyUsageItem> items = studyResult.usageList;

                    // An empty list falls back to the zero chart.
                    if ( !items.isEmpty() ) {

                        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
                        int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;

                        ArrayList<BarEntry> prevEntries = new ArrayList<>();
                        ArrayList<BarEntry> yearEntries = new ArrayList<>();

                        // Every item takes the next x position, whichever series it joins, so bars
                        // follow the order of the items and the last item's bar is the twelfth.
                        int x = 1 + Math.max(0, 12 - items.size());
                        // Declared outside the loop so that afterwards it holds the last item's
                        // month, which renderChart uses for the axis labels.
                        int work_month = 0;

                        for (MyPageStudyResult.StudyUsageItem item : items) {

                            // An empty useTime leaves three null parts, which parseHours turns
                            // into 0.
                            String[] timeSplit = new String[3];

                            if (!TextUtils.isEmpty(item.useTime)) {
                                timeSplit = item.useTime.split(":");
                            }

                            int work_year = 0;
                            try {
                                work_year = Integer.parseInt(item.useYear);
                            } catch (NumberFormatException e) {
                                // keeps 0
                            }

                            work_month = 0;
                            try {
                                work_month = Integer.parseInt(item.useMonth);
                            } catch (NumberFormatException e) {
                                // keeps 0
                            }

                            // An unparsable year stays 0 and so lands in the previous-year series;
                            // a year equal to or after the current one goes to this year's series.
                            if (currentYear > work_year) {
                                prevEntries.add(new BarEntry(x, parseHours(timeSplit)));
                            } else {
                                yearEntries.add(new BarEntry(x, parseHours(timeSplit)));
                            }

                            // With 5 items x starts at 8, so they take positions 8 to 12; with 15
                            // items it starts at 1 and runs to 15, past twelve.
                            ++x;

                            // 이번달 표시.
                            if (currentYear == work_year && currentMonth == work_month) {
                                String time8 = item.useTime;
                                String[] time8Split = new String[3];

                                if (!TextUtils.isEmpty(time8)) {
                                    time8Split = time8.split(":");
                                }

                                // Shows only the hour and minute parts of this month's useTime.
                                monthTimeText.setText(Log2.formatTime(getContext(), time8Split[0], time8Split[1]));
                            }
                        }

                        // Pads the chart to twelve bars, in the positions before the first item.
                        int allDataSize = prevEntries.size() + yearEntries.size();
                        // With 5 items, 7 zero bars are inserted at the front with x 1 to 7,
                        // keeping the list in x order; with twelve or more items the count is zero
                        // or negative and nothing is added.
                        int emptySize = 12 - allDataSize;

                        for (int j = 0; j < emptySize; j++) {
                            yearEntries.add(j, new BarEntry(j + 1, 0.0f));
                        }

                        // Passing the last item's month makes the twelve labels end on that month:
                        // last month 5 gives 6 through 12, then 1 through 5.
                        renderChart(prevEntries, yearEntries, currentYear, work_month);
                    } else {
                        showEmptyChart();
                    }
                } else {
                    showMessage(R.string.err_server);
                }

                // Reached for success and error codes alike, so the dialog from loadStudyData
                // closes once the monthly reply arrives; the today reply never closes it.
                dismissProgressDialog();
            }
            // Today's study time is kept for the next start and shown in the today text.
            if ( "/todayAct.php".equals( apiUrl)) {
                MyPageStudyResult todayResult = XmlResponseParser.parseResponse( apiUrl, result, MyPageStudyResult.class);
                // A non-zero code leaves the saved value and the today text unchanged.
                if ( "0".equals( todayResult.resultCode)) {
                    JejuPrefs.getInstance( getContext()).saveString("pref_today_study_time", todayResult.studyTime);
                    String[] todaySplit = Log2.splitTime(todayResult.studyTime);
                    todayTimeText.setText(Log2.formatTime(getContext(), todaySplit[0], todaySplit[1]));
                }
            }
        }
    }

    /**
     * Shows one progress dialog and sends both requests with the same user ID; only the monthly
     * reply or its failure closes the dialog.
     */
    public final void loadStudyData() {
        showProgressDialog();

        ApiClient apiClient = ApiClient.getInstance();

        String id = apiClient.prefs.getUserId();

        RequestParams requestParams = new RequestParams();
        requestParams.put("userID", id);

        String jsonURL = "https://mobileid.portal.example/mobile/MAN".concat("/myPageStudy.php");
        // The last argument is the tag that comes back as apiUrl, which is how onResponse and
        // onFailure know which reply they got.
        apiClient.request( 1, jsonURL, requestParams, "/myPageStudy.php");
        apiClient.request( 1, "https://mobileid.portal.example/mobile/MAN".concat("/todayAct.php"), requestParams, "/todayAct.php");
    }

    /**
     * Builds both series into one BarData and redraws; year and month both 0 mark the empty chart.
     */
    public final void renderChart(ArrayList<BarEntry> prevEntries, ArrayList<BarEntry> yearEntries, int currentYear, int currentMonth) {
        // Removes the previous data before the new sets are added.
        chart.clear();

        if (currentYear != 0 || currentMonth != 0) {
            chart.getAxisLeft().setTextColor(getContext().getColor(R.color.status_color));
        } else {
            // Empty chart: hides the left axis labels and starts from the current month.
            chart.getAxisLeft().setTextColor(getContext().getColor(android.R.color.transparent));

            currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
            currentYear = Calendar.getInstance().get(Calendar.YEAR);
        }

        // Labels start one month after currentMonth and wrap past 12: currentMonth 3 gives 4 to
        // 12, then 1, 2, 3; currentMonth 12 gives 13, which wraps at once to 1 through 12.
        int month = currentMonth + 1;

        MonthAxisFormatter formatter = new MonthAxisFormatter();

        String[] xValues = new String[12];

        for (int i = 0; i < xValues.length; i++) {
            if (month == 13) { // 다음 월로 이동.
                month = 1;
            }
            xValues[i] = String.valueOf(month);
            ++month;
        }

        // The labels array is handed to the formatter, which the x axis uses from here on.
        formatter.labels = xValues;
        chart.getXAxis().setValueFormatter(formatter);

        ArrayList dataSets = new ArrayList<>();

        // The previous-year set, named for the year before, is added first and only when it has
        // entries, so otherwise the legend lists just the current year.
        if (prevEntries != null && !prevEntries.isEmpty()) {
            BarDataSet barDataSet = new BarDataSet( prevEntries, (currentYear - 1) + getContext().getString(R.string.year_text));

            barDataSet.setDrawValues(false);
            int[] colors = { ColorTemplate.rgb("#b2e8fb") };
            ArrayList<Integer> colorList = new ArrayList<>();

            colorList.add(colors[0]);

            barDataSet.setColors(colorList);

            dataSets.add(barDataSet);
        }

        // 이번년도 표시.
        BarDataSet barDataSet2 = new BarDataSet(yearEntries, currentYear + getContext().getString(R.string.year_text));

        // Bar values are not drawn; the year appears only in the legend label.
        barDataSet2.setDrawValues(false);
        int[] colors2 = { ColorTemplate.rgb("#00b4f1") };
        ArrayList<Integer> colorList2 = new ArrayList<>();

        colorList2.add(colors2[0]);

        barDataSet2.setColors(colorList2);

        dataSets.add(barDataSet2);

        BarData data = new BarData( dataSets);

        Iterator it = dataSets.iterator();

        while (it.hasNext()) {
            IBarDataSet set = ((IBarDataSet) it.next());
            set.setValueTextSize(10.0f);
        }

        // Bars take 0.4 of each x unit; each x position holds one bar from one set, so no grouping
        // is needed.
        data.setBarWidth(0.4f);

        chart.setData(data);

        // Highlighting is turned off on the sets the chart now holds, after setData, so tapping a
        // bar marks nothing.
        Iterator dataSetIterator = this.chart.getData().getDataSets().iterator();

        while (dataSetIterator.hasNext()) {
            IBarDataSet set = (IBarDataSet) dataSetIterator.next();
            set.setHighlightEnabled(false);
        }

        this.chart.invalidate();
    }

    @Override
    public final void onFailure(String apiUrl) {
        if ( !(getActivity() == null || getActivity().isFinishing()) ) {
            // Only a failed monthly request shows an error and closes the dialog; a failed today
            // request leaves the saved text in place.
            if ( "/myPageStudy.php".equals( apiUrl)) {
                showMessage(R.string.err_server);
                dismissProgressDialog();
            }
        }
    }

    @Override
    public final void onClick( View view) {
        // Only the back button acts, opening MySeatActivity; other views are ignored.
        if (view.getId() != R.id.backButton) {
            return;
        }
        Intent intent = new Intent( getContext(), MySeatActivity.class);
        startActivity(intent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and removed in onDestroy(), so callbacks arrive only between the two.
        ApiClient apiClient = ApiClient.getInstance();
        apiClient.addListener(this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate( R.layout.activity_study_time, container, false );
        this.chart = (BarChart)view.findViewById( R.id.barChart );

        this.chart.setOnChartValueSelectedListener( null);

        this.chart.setOnTouchListener( new ChartTouchListener());

        this.chart.setDrawBarShadow( false);
        this.chart.setDrawValueAboveBar( true);
        this.chart.getDescription().setEnabled(false);
        this.chart.setClickable( false);
        this.chart.setPinchZoom( false);
        this.chart.setDrawGridBackground( false);

        int labelCount = 12;

        XAxis xAxis = this.chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1.0f);
        xAxis.setGranularityEnabled(true);

        // Twelve labels match the twelve bars; false lets the chart place them instead of forcing
        // even spacing.
        xAxis.setLabelCount(labelCount, false);

        xAxis.setTextSize(12.0f);

        xAxis.setTextColor(getContext().getColor(R.color.status_color));

        DecimalAxisFormatter format1 = new DecimalAxisFormatter();

        // Setting the field directly gives the same pattern as setDecimalPlaces(0): grouped whole
        // numbers, so a value such as 1.5 is labeled without a fraction; both y axes share this
        // formatter.
        format1.decimalFormat = new DecimalFormat( "###,###,###,##0");

        YAxis leftAxis = this.chart.getAxisLeft();
        // Four labels forced to even spacing, from a minimum of 0.
        leftAxis.setLabelCount(4, true);

        leftAxis.setValueFormatter(format1);

        YAxis.YAxisLabelPosition labelPosition = YAxis.YAxisLabelPosition.OUTSIDE_CHART;
        leftAxis.setPosition(labelPosition);

        leftAxis.setSpaceTop(10.0f);
        leftAxis.setAxisMinimum(0.0f);

        leftAxis.setTextSize(12.0f);

        leftAxis.setTextColor(getContext().getColor(R.color.status_color));

        // The right axis gets the same range settings as the left but zero-size transparent text,
        // so it draws no visible labels.
        YAxis rightAxis = this.chart.getAxisRight();

        rightAxis.setLabelCount(4, true);
        rightAxis.setValueFormatter(format1);
        rightAxis.setPosition(labelPosition);

        rightAxis.setSpaceTop(10.0f);
        rightAxis.setAxisMinimum(0.0f);
        rightAxis.setTextSize(0.0f);

        rightAxis.setTextColor(getContext().getColor(android.R.color.transparent));

        Legend legend = this.chart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setForm(Legend.LegendForm.SQUARE);
        legend.setFormSize(9.0f);
        legend.setTextSize(12.0f);
        legend.setXEntrySpace(4.0f);
        legend.setTextColor(getContext().getColor(R.color.status_color));

        // Draws zero bars before any reply arrives; this needs chart assigned above.
        this.showEmptyChart();

        // Text views are found before loadStudyData, whose replies write to them.
        this.todayTimeText = (TextView) view.findViewById(R.id.leftTimeTextView);
        this.monthTimeText = (TextView) view.findViewById(R.id.monthTimeTextView);

        // Shows the time saved by the last today reply, with an empty default when none was saved.
        String todayTime = JejuPrefs.getInstance( getActivity().getApplicationContext()).preferences.getString("pref_today_study_time", "");
        String[] todaySplit = Log2.splitTime(todayTime);

        this.todayTimeText.setText(Log2.formatTime(getContext(), todaySplit[0], todaySplit[1]));

        // The month text starts from two null parts; onResponse replaces it when an item for the
        // current month arrives.
        String monthTime = null;
        String[] time8Split = new String[3];

        if (!TextUtils.isEmpty(monthTime)) {
            time8Split = monthTime.split(":");
        }
        this.monthTimeText.setText(Log2.formatTime(getContext(), time8Split[0], time8Split[1]));

        view.findViewById(R.id.backButton).setOnClickListener(this);

        // Requests data on every view creation, besides the reloads from setUserVisibleHint.
        this.loadStudyData();

        return view;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        ApiClient apiClient = ApiClient.getInstance();
        apiClient.removeListener(this);
    }
}
