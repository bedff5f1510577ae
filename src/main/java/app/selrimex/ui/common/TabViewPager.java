/*
 * Gates both touch interception and touch handling on swipeEnabled, so while it is false the pager
 * never steals touches from its children and never pages by dragging. Returning false reports each
 * event as unhandled.
 */
package app.selrimex.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 스와이프 가능 여부를 설정할 수 있는 뷰페이져 (기본값: 스와이프 불가)
 *
 */
public class TabViewPager extends ViewPager
{
    public boolean swipeEnabled = false;

    public TabViewPager(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public final boolean onInterceptTouchEvent(final MotionEvent event)
    {
        boolean processed = false;

        if(swipeEnabled)
        {
            processed = super.onInterceptTouchEvent(event);
        }
        return processed;
    }

    @Override
    public final boolean onTouchEvent(final MotionEvent event)
    {
        boolean processed = false;

        if(swipeEnabled)
        {
            processed = super.onTouchEvent(event);
        }
        return processed;
    }

    /**
     * 스와이프 가능한 뷰페이져 여부 설정
     */
    public void setEnableSwipe(final boolean enabled)
    {
        // The flag is read on every touch event, so a change applies from the next event on, even
        // in the middle of a gesture.
        this.swipeEnabled = enabled;
    }
}
