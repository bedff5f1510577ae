package autoscroll;

import android.content.res.Resources;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;

import android.widget.ListView;

import java.util.WeakHashMap;

/**
 * Touch listener that scrolls a list view while the touch stays near its
 * top or bottom edge.
 *
 * <p>{@link #enabled} must be set for touches to be handled.</p>
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public abstract class AutoScroller implements View.OnTouchListener {
    /**
     * Time in milliseconds the touch has to stay in an edge before scrolling starts.
     *
     * <p>This value is assigned to the {@link #delayTimeout} field.</p>
     */
    public static final int tapTimeout = ViewConfiguration.getTapTimeout();

    /**
     * Value for {@link ScrollState#rampUpDuration}, in milliseconds.
     */
    private static final int RAMP_UP_DURATION = 500;
    /**
     * Value for {@link ScrollState#durationLimit}, in milliseconds.
     */
    private static final int RAMP_DOWN_DURATION = 500;
    /**
     * Initial value of the {@link #accelerationRates} array.
     */
    private static final float ACCELERATION_NONE = 0f;
    /**
     * Initial value of the {@link #edgeRatios} array.
     */
    private static final float EDGE_RATIO_NONE = 0f;
    /**
     * Initial value of the {@link #minVelocities} array.
     */
    private static final float VELOCITY_NONE = 0f;
    /**
     * Initial value of the {@link #maxVelocities} array.
     */
    private static final float VELOCITY_FULL = Float.MAX_VALUE;
    /**
     * The associated view.
     */
    public final ListView listView;
    public final ScrollState scrollState;

    /**
     * Data describing the current scrolling state.
     */
    public static final class ScrollState {

        /**
         * Ramp-up duration in milliseconds.
         */
        public int rampUpDuration;
        /**
         * Ramp-down duration in milliseconds.
         */
        public int durationLimit;
        public float deltaX;
        public float deltaY;
        public long startTime;
        public long lastEventTime;
        public long stopTime;
        /**
         * Progress at the moment of stopping. The ramp-down resumes from 1 minus this value.
         */
        public float decayFraction;
        /**
         * Ramp-down length: the time scrolled so far, capped at durationLimit.
         */
        public int elapsedTime;

        /**
         * @param currentTime current time in milliseconds
         * @return float from 0.0 to 1.0 representing the current ramp state.
         */
        public final float computeProgress(long currentTime) {

            // Ramp-up climbs from 0 to 0.5 over rampUpDuration, so 250 ms into 500 gives 0.25.
            // After a stop, progress climbs from 1 - decayFraction to 1 over elapsedTime.
            float progress;
            if (currentTime < startTime) {
                progress = 0.0f;
            } else if (stopTime >= 0L && currentTime >= stopTime) {
                float sinceStop = currentTime - stopTime;
                progress = 1.0f - decayFraction;
                progress += clamp(sinceStop / elapsedTime, 0.0f, 1.0f) * decayFraction;
            } else {
                progress = clamp((float) (currentTime - startTime) / rampUpDuration, 0.0f, 1.0f) * 0.5f;
            }

            return progress;
        }
    }

    public final AccelerateInterpolator interpolator = new AccelerateInterpolator();
    /**
     * The first float is for the horizontal axis and the second is for the
     * vertical axis.
     */
    public final float[] edgeRatios = new float[]{EDGE_RATIO_NONE, EDGE_RATIO_NONE};
    /**
     * The first float is for the horizontal axis and the second is for the
     * vertical axis.
     */
    public final float[] maxEdgeValues = new float[]{Float.MAX_VALUE, Float.MAX_VALUE};
    /**
     * The first float is for the horizontal axis and the second is for the
     * vertical axis.
     */
    public final float[] accelerationRates = new float[]{ACCELERATION_NONE, ACCELERATION_NONE};
    /**
     * The first float is for the horizontal axis and the second is for the
     * vertical axis.
     */
    public final float[] minVelocities = new float[]{VELOCITY_NONE, VELOCITY_NONE};
    /**
     * The first float is for the horizontal axis and the second is for the
     * vertical axis.
     */
    public final float[] maxVelocities = new float[]{VELOCITY_FULL, VELOCITY_FULL};
    /**
     * The edge type to be determined when an event is received.
     */
    public final int edgeType;
    /**
     * The amount of time to wait for after the touch enters an edge
     * before the scrolling starts.
     */
    public final int delayTimeout;
    /**
     * True to allow {@link #onTouch(View, android.view.MotionEvent)}
     * to do its processing.
     */
    public boolean enabled;
    /**
     * True when the view is scrolling.
     */
    public boolean active;
    /**
     * True when the current animation has started.
     */
    public boolean animationStarting;
    /**
     * True once scrolling has been started since the last down event;
     * later starts then skip {@link #delayTimeout}.
     */
    public boolean animating;
    /**
     * True when a cancel event has to be sent to the view before scrolling.
     */
    public boolean needsCancelEvent;
    /**
     * The runnable responsible for providing the scrolling animation.
     */
    public ScrollRunnable pendingScroll;

    /**
     * Creator constructor for an AutoScroller to be used by the ListView-specific subclass
     * {@link ListViewAutoScroller}.
     *
     * @param listView The ListView that will be scrolling.
     */
    public AutoScroller(final ListView listView) {

        // stopTime -1 means no ramp-down is running. computeProgress and run check for this.
        scrollState = new ScrollState();
        scrollState.startTime = Long.MIN_VALUE;
        scrollState.stopTime = -1L;
        scrollState.lastEventTime = 0L;

        this.listView = listView;

        // Set the velocities.
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Pixels per millisecond, rounded to whole pixels per second. At density 2 the maximum is
        // 3.15 and the minimum 0.63.
        float maxVelocity = (int) (1575.0f * density + 0.5f) / 1000.0f;
        maxVelocities[0] = maxVelocity;
        maxVelocities[1] = maxVelocity;
        float minVelocity = (int) (density * 315.0f + 0.5f) / 1000.0f;
        minVelocities[0] = minVelocity;
        minVelocities[1] = minVelocity;

        // Save the edge type.
        this.edgeType = 1;

        this.maxEdgeValues[0] = Float.MAX_VALUE;
        this.maxEdgeValues[1] = Float.MAX_VALUE;

        // Set how much of the region is considered an edge.
        edgeRatios[0] = 0.2f;
        edgeRatios[1] = 0.2f;

        accelerationRates[0] = 0.001f;
        accelerationRates[1] = 0.001f;

        this.delayTimeout = tapTimeout;

        this.scrollState.rampUpDuration = RAMP_UP_DURATION;
        this.scrollState.durationLimit = RAMP_DOWN_DURATION;
    }


    /**
     * Generic utility function that clamps a value between a lower
     * and upper bound.
     *
     * @param n     value to clamp
     * @param lower lower bound
     * @param upper upper bound
     * @return <i>n</i> with the bounds
     */
    public static float clamp(float n, float lower, float upper) {

        if (n > upper) {
            return upper;
        } else if (n < lower) {
            return lower;
        } else {
            return n;
        }
    }

    /**
     * Computes the scroll velocity for a touch position along one axis.
     *
     * @param eventInView Coordinate along the specified axis.
     * @param size Size of the touched view along the specified axis.
     * @param viewSize Size of the scrolled view along the specified axis.
     * @param axis 0 for horizontal, 1 for vertical
     */
    public final float computeScrollDelta(float eventInView, float size, float viewSize, int axis) {

        // The edge is 20% of size, capped by maxEdgeValues, so a 1000 px view has 200 px edges.
        float rampedEdge = clamp(edgeRatios[axis] * size, EDGE_RATIO_NONE, maxEdgeValues[axis]);
        float startEdgeFraction = computeEdgeFraction(eventInView, rampedEdge);
        float endEdgeFraction = computeEdgeFraction(size - eventInView, rampedEdge);

        // Negative near the start edge (scroll up or left) and positive near the end edge.
        float totalEdgeFraction = endEdgeFraction - startEdgeFraction;

        if (totalEdgeFraction < 0.0f) {
            totalEdgeFraction = -interpolator.getInterpolation(-totalEdgeFraction);
            totalEdgeFraction = clamp(totalEdgeFraction, -1.0f, 1.0f);
        } else if (totalEdgeFraction > 0.0f) {
            totalEdgeFraction = interpolator.getInterpolation(totalEdgeFraction);
            totalEdgeFraction = clamp(totalEdgeFraction, -1.0f, 1.0f);
        } else {
            totalEdgeFraction = 0.0f;
        }

        if (totalEdgeFraction == 0.0f) {
            return 0.0f;
        } else {
            // Speed is accelerationRates times viewSize, scaled by the fraction and kept between
            // the minimum and maximum velocity. At density 2, a touch at 50 of 1000 gives fraction
            // -0.75, interpolated -0.5625. Then 1.0 × 0.5625 is raised to the 0.63 minimum, giving
            // -0.63.
            float fullAccelerationVelocity = accelerationRates[axis] * viewSize;
            float minimumVelocity = minVelocities[axis];
            float maximumVelocity = maxVelocities[axis];
            float targetVelocity = fullAccelerationVelocity;

            if (totalEdgeFraction > 0.0F) {
                targetVelocity = targetVelocity * totalEdgeFraction;
                return clamp(targetVelocity, minimumVelocity, maximumVelocity);
            } else {
                targetVelocity = -targetVelocity * totalEdgeFraction;
                return -clamp(targetVelocity, minimumVelocity, maximumVelocity);
            }
        }
    }

    /**
     * Checks to see if the touch is in the edge and then calculates
     * what percent into the region it is.
     *
     * @param pos The relative pos inside the scroll region.
     * @param edgeSize The size of the acceleration area.
     * @return The percent into the acceleration region or 0.0
     */
    public final float computeEdgeFraction(float pos, float edgeSize) {

        // A zero edge size gives 0 instead of dividing by zero.
        if (edgeSize != 0.0F) {
            if (edgeType == 0 || edgeType == 1) {
                if (pos < edgeSize) {
                    if (pos >= 0.0F) {
                        return 1.0F - pos / edgeSize;
                    }

                    // A touch past the view's border keeps full speed only while already
                    // scrolling.
                    if (this.active && edgeType == 1) {
                        return 1.0F;
                    }
                }
            } else if (edgeType == 2 && pos < 0.0F) {
                return pos / -edgeSize;
            }
        }

        return 0.0F;
    }

    /**
     * Starts ramping the scrolling down, or stops it if it has not started yet.
     */
    public final void updateScrollState() {

        // The runnable has not run yet, so there is nothing to ramp down.
        if (this.animationStarting) {
            this.active = false;
        } else {
            long now = AnimationUtils.currentAnimationTimeMillis();

            ScrollState s = this.scrollState;
            int elapsed = (int) (now - s.startTime);

            int limit = s.durationLimit;

            if (elapsed > limit) {
                elapsed = limit;
            } else if (elapsed < 0) {
                elapsed = 0;
            }

            s.elapsedTime = elapsed;
            // Taken while stopTime is still -1, so during scrolling this comes from the ramp-up
            // branch and is at most 0.5. The speed factor 4p(1-p) is equal at p and 1-p, so the
            // ramp-down starts at the same speed and falls to 0.
            s.decayFraction = s.computeProgress(now);
            s.stopTime = now;
        }
    }

    /**
     * Provides a check so that only the areas of the scrolling
     * container where scrolling is possible will activate it.
     *
     * @return True if the list is able to move in the vertical direction.
     */
    public final boolean canScrollList() {
        final ScrollState scrollState = this.scrollState;
        ListView adapterView;

        float deltaY = scrollState.deltaY;
        // A deltaY of 0 gives 0/0 = NaN, which casts to 0, so no direction means no scrolling.
        int direction = (int) (deltaY / Math.abs(deltaY));

        if (direction != 0) {
            // Works only on ListViewAutoScroller, and only the vertical direction is checked.
            adapterView = ((ListViewAutoScroller) this).targetListView;
            int count = adapterView.getCount();
            if (count == 0) return false;

            int childCount = adapterView.getChildCount();
            int firstPosition = adapterView.getFirstVisiblePosition();

            if (direction > 0) {
                int lastPosition = firstPosition + childCount;

                // The list is at the bottom when the last item is shown and its bottom lies inside
                // the list.
                if (lastPosition >= count && adapterView.getChildAt(childCount - 1).getBottom() <= adapterView.getHeight()) {
                    return false;
                }
            } else if (direction < 0 && firstPosition <= 0 && adapterView.getChildAt(0).getTop() >= 0) {
                return false;
            }

            return true;
        }

        return false;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (enabled) {
            int action = event.getActionMasked();
            // Up and cancel start the ramp-down. Actions other than down and move are ignored.
            if (action != MotionEvent.ACTION_DOWN) {
                if (action == MotionEvent.ACTION_UP) {
                    updateScrollState();
                    return false;
                }
                if (action != MotionEvent.ACTION_MOVE) {
                    if (action != MotionEvent.ACTION_CANCEL) {
                        return false;
                    }
                    updateScrollState();
                    return false;
                }
            } else {
                // A new gesture sends one cancel event to the list and waits delayTimeout again.
                needsCancelEvent = true;
                animating = false;
            }

            View target = this.listView;
            float deltaX = computeScrollDelta(event.getX(), view.getWidth(), target.getWidth(), 0);
            float deltaY = computeScrollDelta(event.getY(), view.getHeight(), target.getHeight(), 1);
            ScrollState state = scrollState;
            state.deltaX = deltaX;
            state.deltaY = deltaY;

            if (!this.active && canScrollList()) {
                if (this.pendingScroll == null) {
                    this.pendingScroll = new ScrollRunnable();
                }
                this.active = true;
                animationStarting = true;
                int delay;
                // The delay applies only to the first start after a down event.
                if (!animating && (delay = this.delayTimeout) > 0) {
                    target.postOnAnimationDelayed(this.pendingScroll, delay);
                } else {
                    this.pendingScroll.run();
                }
                animating = true;
            }
        }
        // Always false, so the view keeps handling the touch itself.
        return false;
    }

    /**
     * Used to calculate the new scrolling values and then scroll the container.
     */
    public final class ScrollRunnable implements Runnable {

        @Override
        public final void run() {

            ListView view = AutoScroller.this.listView;
            AutoScroller.ScrollState state = AutoScroller.this.scrollState;

            if (AutoScroller.this.active) {

                // First frame after a start. Timing begins here, not at the touch.
                if (AutoScroller.this.animationStarting) {
                    AutoScroller.this.animationStarting = false;
                    state.startTime = AnimationUtils.currentAnimationTimeMillis();
                    state.stopTime = -1;
                    state.lastEventTime = state.startTime;
                    state.decayFraction = 0.5f;
                }

                // Ends once the ramp-down has run its full elapsedTime or the list cannot move
                // further.
                if (state.stopTime > 0 && AnimationUtils.currentAnimationTimeMillis() > state.stopTime + state.elapsedTime || !canScrollList()) {
                    AutoScroller.this.active = false;
                    return;
                }

                // ACTION_CANCEL makes the list drop its own handling of the ongoing touch. It
                // is sent once per gesture.
                if (AutoScroller.this.needsCancelEvent) {
                    AutoScroller.this.needsCancelEvent = false;
                    long uptime = SystemClock.uptimeMillis();
                    MotionEvent cancelEvent = MotionEvent.obtain(uptime, uptime, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
                    view.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }

                if (state.lastEventTime == 0) {
                    throw new RuntimeException("Cannot compute scroll delta before calling start()");
                }

                long now = AnimationUtils.currentAnimationTimeMillis();
                float progress = state.computeProgress(now);
                long elapsed = now - state.lastEventTime;
                state.lastEventTime = now;

                // The factor 4p(1-p) peaks at 1 when p is 0.5. For example, 16 ms at p 0.5 with
                // deltaY -0.63 gives (int)-10.08 = -10 px.
                int scrollBy = (int) (elapsed * (progress * 4.0f + -4.0f * progress * progress) * state.deltaY);

                ((ListViewAutoScroller) AutoScroller.this).targetListView.scrollListBy(scrollBy);
                // Reposts itself every frame until active turns false.
                view.postOnAnimation(this);

            }
        }
    }

}
