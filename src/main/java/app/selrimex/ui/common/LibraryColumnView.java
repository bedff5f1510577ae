/*
 * Draws a page strip on a white background: numbered frames side by side, with the one at
 * selectedIndex tinted by a translucent overlay. All positions are in a fixed 1200 by 900 layout
 * space that toScreenX and toScreenY scale to the view's size. Up to four pages each get a
 * 250-unit slot. With more pages, five 200-unit slots show the first two pages, one middle page
 * and the last two, and dots mark the skipped pages.
 */
package app.selrimex.ui.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import mmm.slpck.selrimex.R;

/**
 * 도서관 컬럼(페이지) 목록 표시 뷰.<br>
 */
public class LibraryColumnView extends View
{
	public final Paint bgPaint = new Paint();
	public final Paint textPaint = new Paint();

	public final Bitmap frameBitmap;
	public int pageCount = -1; //페이지 수.
	public int selectedIndex = 0; //선택된 페이지 인덱스.

	//생성자.
	public LibraryColumnView(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);

		final BitmapFactory.Options options = new BitmapFactory.Options();
		frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.library_column_frame, options);
	}

	@Override
	public final void dispatchDraw(Canvas canvas)
	{
	}

	@Override
	public final void onDraw(final Canvas canvas)
	{
		bgPaint.setColor(Color.WHITE);
		canvas.drawRect(0, 0, getWidth(), getHeight(), bgPaint);

		// -1 is the starting value, and while pageCount is negative only the background is drawn.
		// Zero gives the same picture because the loop below then runs no times.
		if(this.pageCount<0)
			return;

		Paint paint = textPaint;

		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(toScreenY(60));

		final int rectWidth = 200;
		final int rectMargin = 50;

		if(pageCount>4)
		{
			//앞 2개, 가운데, 뒤 2개 페이지만 표시한다.
			for(int i=0;i<5;i++)
			{
				int idx;

				if(i==2)
				{
					idx=selectedIndex;
					// Near either end the middle slot falls back to page 3, because the outer
					// slots already show the end pages. For example, with 8 pages and
					// selectedIndex 6, pages 1, 2, 3, 7 and 8 are shown.
					if(idx<=2 || idx>=pageCount-2)
						idx=i;

					if(pageCount>5)
					{
						paint.setColor(0xFFA3A3A3);

						// Dots go at x 500 (between the second and middle slots) and x 700
						// (between the middle and fourth slots). Page 3 in the middle needs only
						// the right gap, page pageCount-2 only the left, and any other page needs
						// both.
						if(idx==2)
						{
							drawLabel(canvas, "...", 700, 40, paint);
						}
						else if(idx==pageCount-3)
						{
							drawLabel(canvas, "...", 500, 40, paint);
						}
						else
						{
							drawLabel(canvas, "...", 700, 40, paint);
							drawLabel(canvas, "...", 500, 40, paint);
						}
					}
				}
				else if(i>2)
				{
					// Slots 3 and 4 always hold the last two pages, indexes pageCount-2 and
					// pageCount-1.
					idx=pageCount-(5-i);
				}
				else
				{
					idx=i;
				}

				int selected = this.selectedIndex;

				if(selected==idx)
					paint.setColor(0xFF1565C0);
				else
					paint.setColor(0xFFA3A3A3);

				String str;
				float xPos;
				float width,height;

				final int offset = i*rectWidth;
				str = ""+(idx+1);
				drawLabel(canvas, str, offset + rectWidth, 50, paint);

				width = rectWidth;
				height = 800;
				xPos = 100 + offset;

				final Bitmap bitmap = this.frameBitmap;

				if(bitmap!=null)
				{
					canvas.drawBitmap(bitmap, null, new RectF(toScreenX(xPos),  toScreenY(100), toScreenX(xPos+width), toScreenY(100+height)), bgPaint);
				}

				if(this.selectedIndex==idx)
				{
					bgPaint.setColor(0x5000C6FF);
					canvas.drawRect( toScreenX(xPos),  toScreenY(100), toScreenX(xPos+width), toScreenY(100+height), bgPaint);
					// The frames drawn after this one take bgPaint's alpha, so it is made opaque again.
					bgPaint.setColor(Color.WHITE);
				}
			}
		}
		else
		{
			for(int i=0;i<pageCount;i++)
			{
				int selected = this.selectedIndex;

				if(selected==i)
					paint.setColor(0xFF1565C0);
				else
					paint.setColor(0xFFA3A3A3);

				String str;
				float xPos;
				float width,height;

				final int offset = i*(rectWidth+rectMargin);
				str = ""+(i+1);
				// The label is centered over its slot: slot i spans 100+250i to 350+250i, so for
				// i=1 the frame covers 350 to 600 and the number is drawn at 475.
				drawLabel(canvas, str, offset + rectWidth + rectMargin/2, 50, paint);

				width = rectWidth+rectMargin;
				height = 800;
				xPos = 100 + offset;

				final Bitmap bitmap = this.frameBitmap;

				if(bitmap!=null)
				{
					canvas.drawBitmap(bitmap, null, new RectF(toScreenX(xPos),  toScreenY(100), toScreenX(xPos+width), toScreenY(100+height)), bgPaint);
				}

				if(this.selectedIndex==i)
				{
					bgPaint.setColor(0x5000C6FF);
					canvas.drawRect( toScreenX(xPos),  toScreenY(100), toScreenX(xPos+width), toScreenY(100+height), bgPaint);
					// The frames drawn after this one take bgPaint's alpha, so it is made opaque again.
					bgPaint.setColor(Color.WHITE);
				}
			}
		}

	}

	public final void drawLabel(final Canvas canvas, final String text, final float xPx,final float yPx, final Paint paint)
	{
		canvas.drawText(text, toScreenX(xPx), toScreenY(yPx), paint);
	}

	//화면X 좌표.
	public final float toScreenX(final float x)
	{
		// Zero maps straight to zero; otherwise x is scaled by width/1200, so x 600 on a
		// 1080-pixel-wide view gives 540 pixels.
		return 0 == x ?
				0
				: getWidth() / 1200f * x;
	}

	//화면Y 좌표.
	public final float toScreenY(final float y)
	{
		return 0 == y ?
				0
				: getHeight() / 900f * y;
	}
}
