package app.library.loan;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Objects;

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
 * Shows monthly study time as twelve bars, with previous-year and current-year items in separate
 * series, plus today's and this month's totals.
 */
public class StudyTimeFragment extends BaseDialogFragment implements ResponseListener, View.OnClickListener {

    public BarChart chart;

    public TextView todayTimeText;
    public TextView monthTimeText;

    /**
     * Converts "hour:minute:second" parts to hours, the minutes written as hundredths.
     */
    public static float parseHours(String[] timeSplit) {
        StringBuilder sb;

        // Null or anything but exactly three parts gives 0. Seconds are ignored, and a part that
        // does not parse counts as 0. Integer.parseInt throws NumberFormatException on null too,
        // so an array of three nulls also gives 0.0.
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

            // Minutes become hundredths of an hour, truncated: 30 min gives 50 and 5 min gives 8.
            // So "2:30:00" is 2.5 and "1:05:00" is 1.08.
            int minFraction = min * 100 / 60;

            sb = new StringBuilder();
            sb.append(hour).append(".");
            // Pads one-digit fractions so 8 reads as .08, not .8.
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
    public final void R(boolean isVisibleToUser) {
        super.R(isVisibleToUser);

        if ( !(o() == null || o().isFinishing()) ) {
            // Reloads each time this is called with isVisibleToUser true.
            if (isVisibleToUser) {
                    loadStudyData();
            }
        }
    }

    /**
     * Twelve zero bars at x 1 to 12. Year and month 0 make renderChart hide the left-axis labels
     * and label the bars from today's month.
     */
    public final void showEmptyChart() {
        ArrayList<I0.c_2> entries = new ArrayList<>();

        int index = 0;

        for (int i = 0; i < 12; i++) {
            entries.add(new I0.c_2(++index, 0.0f));
        }

        renderChart(null, entries, 0, 0);
    }

    @Override
    public final void onResponse(String apiUrl, String result) {
        if ( !(o() == null || o().isFinishing()) ) {
            // The client is shared through addListener, so only replies for this path are handled.
            // The path is also the tag passed in loadStudyData.
            if ( "/myPageStudy.php" .equals( apiUrl)) {

                MyPageStudyResult studyResult = (MyPageStudyResult) XmlResponseParser.parseResponse( apiUrl, result,  MyPageStudyResult.class);

                String resultCode = studyResult.resultCode;

                if ( "0".equals( resultCode)) {
                    ArrayList<MyPageStudyResult.StudyUsageItem> items = studyResult.usageList;

                    if ( !items.isEmpty() ) {

                        // Calendar.MONTH is zero-based, hence the +1.
                        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
                        int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;

                        ArrayList<I0.c_2> yEntries = new ArrayList<>();
                        ArrayList<I0.c_2> xEntries = new ArrayList<>();

                        // Every item takes the next x position, whichever series it joins, so bars
                        // follow the order of the items.
                        int startXvalue3 = 1;
                        int work_month = 0;

                        for (MyPageStudyResult.StudyUsageItem item : items) {

                            String msg8 = item.useTime;
                            // Stays three nulls when studyTime is empty, and parseHours then
                            // yields 0.
                            String[] timeSplit = new String[3];

                            if (!TextUtils.isEmpty(msg8)) {
                                timeSplit = msg8.split(":");
                            }

                            String msg1 = item.useYear;
                            int work_year = 0;
                            try {
                                work_year = Integer.parseInt(msg1);
                            } catch (NumberFormatException e) {
                                // keeps 0
                            }

                            String msg2 = item.useMonth;
                            work_month = 0;
                            try {
                                work_month = Integer.parseInt(msg2);
                            } catch (NumberFormatException e) {
                                // keeps 0
                            }

                            // Items from an earlier year go to the previous-year series. The
                            // current year and any later year go to the current-year series.
                            if (currentYear > work_year) {
                                yEntries.add(new I0.c_2(startXvalue3, parseHours(timeSplit)));
                            } else {
                                xEntries.add(new I0.c_2(startXvalue3, parseHours(timeSplit)));
                            }

                            ++startXvalue3;

                            // 이번달 표시.
                            if (currentYear == work_year && currentMonth == work_month) {
                                String time8 = item.useTime;
                                String[] time8Split = new String[3];

                                if (!TextUtils.isEmpty(time8)) {
                                    time8Split = time8.split(":");
                                }

                                monthTimeText.setText(Log2.formatTime(q(), time8Split[0], time8Split[1]));
                            }
                        }

                        // Pads the chart to twelve bars.
                        int allDataSize = yEntries.size() + xEntries.size();
                        // With more than twelve items emptySize is negative and nothing is added.
                        int emptySize = 12 - allDataSize;

                        for (int j = 0; j < emptySize; j++) {
                            xEntries.add(new I0.c_2(startXvalue3, 0.0f));
                            ++startXvalue3;
                        }

                        // work_month holds the last item's month, so the labels run from the month
                        // after it. A last month of 5 gives 6..12, then 1..5.
                        renderChart(yEntries, xEntries, currentYear, work_month);
                    } else {
                        showEmptyChart();
                    }
                } else {
                    showMessage(R.string.err_server);
                }

                // Progress is hidden after both a success code and an error code. onFailure does
                // the same.
                hideProgress();
            }
        }
    }

    public final void loadStudyData() {
        // Hidden again in onResponse or onFailure for this path.
        showProgress();

        ApiClient apiClient = ApiClient.getInstance();

        String id = apiClient.prefs.getUserId();

        RequestParams requestParams = new RequestParams();
        requestParams.put("userID", id);

        String jsonURL = "https://mobileid.portal.example/mobile/MAN".concat("/myPageStudy.php");
        apiClient.request( 1, jsonURL, requestParams, "/myPageStudy.php");
    }

    public final void renderChart(ArrayList<I0.c_2> prevEntries, ArrayList<I0.c_2> yearEntries, int currentYear, int currentMonth) {
        chart.k = null;
        chart.G = false;
        chart.H = null;
        chart.invalidate();

        Objects.toString(prevEntries);
        yearEntries.toString();

        // Year and month are both 0 only when called from showEmptyChart.
        if (currentYear != 0 || currentMonth != 0) {
            chart.getAxisLeft().e = q().getColor(R.color.status_color);
        } else {
            // Empty chart: hides the left axis labels and starts from the current month.
            chart.getAxisLeft().e = q().getColor(android.R.color.transparent);

            currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
            currentYear = Calendar.getInstance().get(Calendar.YEAR);
        }

        // Labels start one month after currentMonth, wrap after 12 and end on currentMonth. A
        // currentMonth of 12 gives 1..12.
        int month = currentMonth + 1;

        A0.b_2 formatter = new A0.b_2( 7);

        String[] xValues = new String[12];

        for (int i = 0; i < xValues.length; i++) {
            if (month == 13) { // 다음 월로 이동.
                month = 1;
            }
            xValues[i] = String.valueOf(month);
            ++month;
        }

        formatter.b = xValues;
        chart.getXAxis().f = formatter;

        ArrayList dataSets = new ArrayList<>();

        // With prevEntries null or empty there is no previous-year series, and the legend shows
        // only the current year.
        if (prevEntries != null && !prevEntries.isEmpty()) {
            I0.e_2 barDataSet = new I0.b_2( (currentYear - 1) + q().getString(R.string.year_text), prevEntries);

            barDataSet.k = false;
            int[] colors = { P0.a_2.a("#b2e8fb") };
            ArrayList<Integer> colorList = new ArrayList<>();

            colorList.add(colors[0]);

            barDataSet.a = colorList;

            dataSets.add(barDataSet);
        }

        // 이번년도 표시.
        I0.e_2 barDataSet2 = new I0.b_2(currentYear + q().getString(R.string.year_text), yearEntries);

        barDataSet2.k = false;
        int[] colors2 = { P0.a_2.a("#00b4f1") };
        ArrayList<Integer> colorList2 = new ArrayList<>();

        colorList2.add(colors2[0]);

        barDataSet2.a = colorList2;

        dataSets.add(barDataSet2);

        I0.a_2 data = new I0.a_2( 0);

        data.a = -3.4028235E38f;
        data.b = Float.MAX_VALUE;
        data.c = -3.4028235E38f;
        data.d = Float.MAX_VALUE;
        data.e = -3.4028235E38f;
        data.f = Float.MAX_VALUE;
        data.g = -3.4028235E38f;
        data.h = Float.MAX_VALUE;
        data.i = dataSets;
        data.a();

        data.j = 0.85f;

        Iterator it = dataSets.iterator();

        while (it.hasNext()) {
            M0.d_2 set = ((M0.d_2) it.next());
            set.b();
        }

        data.j = 0.4f;

        chart.setData(data);

        Iterator dataSetIterator = ( (I0.a_2) this.chart.getData()).i.iterator();

        while (dataSetIterator.hasNext()) {
            M0.d_2 set = (M0.d_2) dataSetIterator.next();
            set.e();
        }

        this.chart.invalidate();
    }

    @Override
    public final void onFailure(String apiUrl) {
        if ( !(o() == null || o().isFinishing()) ) {
            if ( "/myPageStudy.php".equals( apiUrl)) {
                showMessage(R.string.err_server);
                hideProgress();
            }
        }
    }

    @Override
    public final void onClick( View view) {
        if (view.getId() != R.id.backButton) {
            return;
        }
        Intent intent = new Intent( q(), MySeatActivity.class);
        S(intent);
    }

    @Override
    public final void x(Bundle savedInstanceState) {
        super.x(savedInstanceState);

        // Registered here and removed in z(), so callbacks arrive only between the two.
        ApiClient apiClient = ApiClient.getInstance();
        apiClient.addListener(this);
    }

    @Override
    public final View y(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate( R.layout.activity_study_time, container, false );
        this.chart = (BarChart)view.findViewById( R.id.barChart );

        this.chart.setOnChartValueSelectedListener( null);

        this.chart.setOnTouchListener( new ChartTouchListener());

        this.chart.setDrawBarShadow( false);
        this.chart.setDrawValueAboveBar( true);
        this.chart.getDescription().a = false;
        this.chart.setClickable( false);
        this.chart.setPinchZoom( false);
        this.chart.setDrawGridBackground( false);

        int labelCount = 12;

        H0.h_2 xAxis = this.chart.getXAxis();
        xAxis.C = H0.h_2.a_2.BOTTOM;
        xAxis.r = false;
        xAxis.o = 1.0f;
        xAxis.p = true;

        xAxis.n = labelCount;

        xAxis.q = false;

        xAxis.a(12.0f);

        xAxis.e = q().getColor(R.color.status_color);

        DecimalAxisFormatter format1 = new DecimalAxisFormatter();

        // Whole numbers with grouping: 12345.6 shows as 12,346.
        format1.decimalFormat = new DecimalFormat( "###,###,###,##0");

        H0.i_2 activateTimeCtrlLeft = this.chart.getAxisLeft();
        activateTimeCtrlLeft.n = 4;

        activateTimeCtrlLeft.q = true;

        activateTimeCtrlLeft.f = format1;

        H0.i_2.b_2 labelPosition = H0.i_2.b_2.OUTSIDE_CHART;
        activateTimeCtrlLeft.F = labelPosition;

        activateTimeCtrlLeft.D = 10.0f;
        activateTimeCtrlLeft.x = true;
        activateTimeCtrlLeft.z = 0.0f;
        activateTimeCtrlLeft.A = Math.abs( chart.getAxisLeft().y - chart.getAxisLeft().z);

        activateTimeCtrlLeft.a(12.0f);

        activateTimeCtrlLeft.e = q().getColor(R.color.status_color);

        // The right axis takes the same label count, formatter and position as the left, with a
        // transparent color.
        H0.i_2 activateTimeCtrlRight = this.chart.getAxisRight();

        activateTimeCtrlRight.n = 4;
        activateTimeCtrlRight.q = true;
        activateTimeCtrlRight.f = format1;
        activateTimeCtrlRight.F = labelPosition;

        activateTimeCtrlRight.D = 10.0f;
        activateTimeCtrlRight.x = true;
        activateTimeCtrlRight.z = 0.0f;
        activateTimeCtrlRight.A = Math.abs( activateTimeCtrlRight.y - 0.0f);
        activateTimeCtrlRight.a(0.0f);

        activateTimeCtrlRight.e = q().getColor(android.R.color.transparent);

        H0.e_2 legend = this.chart.getLegend();
        legend.h = H0.e_2.e_3.BOTTOM;
        legend.g = H0.e_2.c_2.LEFT;
        legend.i = H0.e_2.d_2.HORIZONTAL;
        legend.k = H0.e_2.b_2.SQUARE;
        legend.l = 9.0f;
        legend.a(12.0f);
        legend.n = 4.0f;
        legend.e = q().getColor(R.color.status_color);

        // Draws zero bars first so the chart has data while the request runs.
        this.showEmptyChart();

        this.todayTimeText = (TextView) view.findViewById(R.id.leftTimeTextView);
        this.monthTimeText = (TextView) view.findViewById(R.id.monthTimeTextView);

        String todayTime = JejuPrefs.getInstance( o().getApplicationContext()).preferences.getString("pref_today_study_time", "");
        String[] todaySplit = Log2.splitTime(todayTime);

        this.todayTimeText.setText(Log2.formatTime(q(), todaySplit[0], todaySplit[1]));

        String monthTime = null;
        // monthTime is null here, so the month text starts from null parts. onResponse replaces it
        // when an item matches the current year and month.
        String[] time8Split = new String[3];

        if (!TextUtils.isEmpty(monthTime)) {
            time8Split = monthTime.split(":");
        }
        this.monthTimeText.setText(Log2.formatTime(q(), time8Split[0], time8Split[1]));

        view.findViewById(R.id.backButton).setOnClickListener(this);

        this.loadStudyData();

        return view;
    }

    @Override
    public final void z() {
        super.z();

        ApiClient apiClient = ApiClient.getInstance();
        apiClient.removeListener(this);
    }
}
