// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves:
// only the members the app calls, under the library's own names.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * A bar chart drawn plainly on the view's canvas: the bars of each data set in its colour, the
 * left and right axis labels, the x labels under the bars and a legend row at the bottom. Without
 * data it says so.
 */
public class BarChart extends View {

    private BarData mData;
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();
    private final Description mDescription = new Description();
    private OnChartValueSelectedListener mSelectionListener;
    /**
     * Kept but never read: onDraw draws no shadow behind the bars, unlike the library, which draws
     * a grey bar over the full height of the chart when this is on.
     */
    private boolean mDrawBarShadow = false;
    private boolean mDrawValueAboveBar = true;
    private boolean mPinchZoomEnabled = false;
    /**
     * Kept but never read: onDraw fills no grid background and draws no grid lines, whatever
     * isDrawGridLinesEnabled says, unlike the library, which draws both when they are on.
     */
    private boolean mDrawGridBackground = false;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        mSelectionListener = l;
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
        invalidate();
    }

    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
        invalidate();
    }

    /**
     * Only stored: this view handles no touches, so there is no zooming and no bar is ever
     * selected or passed to the listener, unlike the library.
     */
    public void setPinchZoom(boolean enabled) {
        mPinchZoomEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
        invalidate();
    }

    public Description getDescription() {
        return mDescription;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setData(BarData data) {
        mData = data;
        invalidate();
    }

    public BarData getData() {
        return mData;
    }

    /**
     * Drops the data; the chart then shows that it has none.
     */
    public void clear() {
        mData = null;
        invalidate();
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private static String format(ValueFormatter formatter, float value) {
        if (formatter != null) {
            return formatter.getFormattedValue(value);
        }
        return value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (mData == null || mData.getEntryCount() == 0) {
            mPaint.setColor(Color.rgb(247, 189, 51));
            mPaint.setTextSize(dp(12f));
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", width / 2f, height / 2f, mPaint);
            return;
        }
        float pad = dp(8f);

        // Room for the legend row and the x labels at the bottom.
        float legendHeight = mLegend.isEnabled() ? dp(Math.max(mLegend.getTextSize(), mLegend.getFormSize())) + dp(8f) : 0f;
        float xLabelHeight = mXAxis.isEnabled() ? dp(mXAxis.getTextSize()) + dp(6f) : 0f;

        // Value range: from the axis minimum (or 0) up to the highest bar plus the top space.
        float yMin = mAxisLeft.isAxisMinCustom() ? mAxisLeft.getAxisMinimum() : Math.min(0f, mData.getYMin());
        float yMax = mData.getYMax();
        if (yMax <= yMin) {
            yMax = yMin + 1f;
        }
        float yTop = yMax + (yMax - yMin) * mAxisLeft.getSpaceTop() / 100f;

        // Exactly this many evenly spaced labels are drawn whether or not the count was forced,
        // unlike the library, which rounds an unforced count to tidy values.
        int labelCount = mAxisLeft.getLabelCount();
        String[] yLabels = new String[labelCount];
        float yLabelWidth = 0f;
        mPaint.setTextSize(dp(mAxisLeft.getTextSize()));
        for (int i = 0; i < labelCount; i++) {
            yLabels[i] = format(mAxisLeft.getValueFormatter(), yMin + (yTop - yMin) * i / (labelCount - 1));
            yLabelWidth = Math.max(yLabelWidth, mPaint.measureText(yLabels[i]));
        }
        float leftWidth = mAxisLeft.isEnabled() ? yLabelWidth + dp(6f) : 0f;
        float rightWidth = mAxisRight.isEnabled() ? yLabelWidth + dp(6f) : 0f;

        float plotLeft = pad + leftWidth;
        float plotRight = width - pad - rightWidth;
        float plotTop = pad;
        float plotBottom = height - pad - legendHeight - xLabelHeight;
        if (plotRight <= plotLeft || plotBottom <= plotTop) {
            return;
        }
        float xMin = mData.getXMin() - 0.5f;
        float xMax = mData.getXMax() + 0.5f;

        // Left and right axis labels, bottom to top.
        for (int i = 0; i < labelCount; i++) {
            float y = plotBottom - (plotBottom - plotTop) * i / (labelCount - 1);
            if (mAxisLeft.isEnabled()) {
                mPaint.setColor(mAxisLeft.getTextColor());
                mPaint.setTextSize(dp(mAxisLeft.getTextSize()));
                mPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(yLabels[i], plotLeft - dp(4f), y + dp(mAxisLeft.getTextSize()) / 3f, mPaint);
            }
            if (mAxisRight.isEnabled()) {
                mPaint.setColor(mAxisRight.getTextColor());
                mPaint.setTextSize(dp(mAxisRight.getTextSize()));
                mPaint.setTextAlign(Paint.Align.LEFT);
                // The right axis reuses the left axis's range and top space here, where the
                // library scales each axis on its own.
                canvas.drawText(format(mAxisRight.getValueFormatter(), yMin + (yTop - yMin) * i / (labelCount - 1)),
                        plotRight + dp(4f), y + dp(mAxisRight.getTextSize()) / 3f, mPaint);
            }
        }

        // Bars, from the axis minimum (or 0) up to each value.
        float barWidth = mData.getBarWidth();
        float base = Math.max(yMin, 0f);
        for (IBarDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry entry = set.getEntryForIndex(i);
                float left = plotLeft + (entry.getX() - barWidth / 2f - xMin) / (xMax - xMin) * (plotRight - plotLeft);
                float right = plotLeft + (entry.getX() + barWidth / 2f - xMin) / (xMax - xMin) * (plotRight - plotLeft);
                float top = plotBottom - (entry.getY() - yMin) / (yTop - yMin) * (plotBottom - plotTop);
                float bottom = plotBottom - (base - yMin) / (yTop - yMin) * (plotBottom - plotTop);
                // Every bar of a set takes the set's first colour, while the library cycles
                // through all of a set's colours bar by bar.
                mPaint.setColor(set.getColor());
                canvas.drawRect(left, Math.min(top, bottom), right, Math.max(top, bottom), mPaint);
                if (set.isDrawValuesEnabled()) {
                    mPaint.setColor(Color.DKGRAY);
                    mPaint.setTextSize(dp(set.getValueTextSize()));
                    mPaint.setTextAlign(Paint.Align.CENTER);
                    float valueY = mDrawValueAboveBar ? top - dp(2f) : top + dp(set.getValueTextSize());
                    canvas.drawText(format(null, entry.getY()), (left + right) / 2f, valueY, mPaint);
                }
            }
        }

        // The x axis line and its labels, one per granularity step.
        mPaint.setColor(Color.GRAY);
        canvas.drawLine(plotLeft, plotBottom, plotRight, plotBottom, mPaint);
        if (mXAxis.isEnabled()) {
            mPaint.setColor(mXAxis.getTextColor());
            mPaint.setTextSize(dp(mXAxis.getTextSize()));
            mPaint.setTextAlign(Paint.Align.CENTER);
            float step = Math.max(mXAxis.getGranularity(), 1f);
            for (float x = (float) Math.ceil(mData.getXMin()); x <= mData.getXMax(); x += step) {
                float px = plotLeft + (x - xMin) / (xMax - xMin) * (plotRight - plotLeft);
                canvas.drawText(format(mXAxis.getValueFormatter(), x), px, plotBottom + dp(mXAxis.getTextSize()) + dp(2f), mPaint);
            }
        }

        // Legend: a square in each data set's colour and its label, in a row at the bottom left.
        if (mLegend.isEnabled()) {
            float textSize = dp(mLegend.getTextSize());
            float formSize = dp(mLegend.getFormSize());
            float baseline = height - pad;
            float x = pad;
            mPaint.setTextSize(textSize);
            mPaint.setTextAlign(Paint.Align.LEFT);
            for (IBarDataSet set : mData.getDataSets()) {
                mPaint.setColor(set.getColor());
                canvas.drawRect(x, baseline - textSize / 2f - formSize / 2f, x + formSize, baseline - textSize / 2f + formSize / 2f, mPaint);
                x += formSize + dp(4f);
                String label = set.getLabel() == null ? "" : set.getLabel();
                mPaint.setColor(mLegend.getTextColor());
                canvas.drawText(label, x, baseline, mPaint);
                x += mPaint.measureText(label) + dp(mLegend.getXEntrySpace());
            }
        }
    }
}
