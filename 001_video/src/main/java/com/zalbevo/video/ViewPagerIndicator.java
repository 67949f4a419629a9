/*
 * Draws a row with one circle per page, filled for the current page and outlined for the rest.
 * setPageCount triggers a new measure and setCurrentPage a redraw. initPaint converts every size
 * from dp to px.
 */
package com.zalbevo.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 自定义 ViewPager 指示器
 */
class ViewPagerIndicator extends View {
	
	/** 当前页的索引 */
	private int currentIndex;
	/** 总页数 */
	private int pageCount;
	
	/** 画笔 */
	private Paint paint;
	/** 半径 */
	private int radius;
	/** 画笔宽度 */
	private int strokeWidth;
	/** 直径 */
	private int diameter;
	/** 点与点之间的间距 */
	private int spacing;
	
	private Context context;
	
	public final void setPageCount(int count) {
		this.pageCount = count;
		requestLayout();
	}
	
	public final void setCurrentPage(int index) {
		this.currentIndex = index;
		invalidate();
	}
	
	public ViewPagerIndicator(Context context) {
		super(context);
		this.context = context;
		initPaint();
	}
	public ViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initPaint();
	}
	
	private void initPaint() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		strokeWidth = VideoHelper.dpToPxWithContext(context, 1.0f);
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(Color.WHITE);
		
		radius = VideoHelper.dpToPxWithContext(context, 4.0f);
		// A box holds two radii plus the stroke on both sides: a 4 dp radius and a 1 dp stroke
		// give 10 dp.
		diameter = radius * 2 + strokeWidth * 2;
		spacing = VideoHelper.dpToPxWithContext(context, 5.0f);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// With one page or none, no dots are drawn.
		if (pageCount <= 1) {
			return;
		}
		
		// 画布偏移量
		canvas.translate(radius + strokeWidth, radius + strokeWidth);
		for (int i = 0; i < pageCount; i++) {
			// The modulo wraps an index past the end: with 3 pages, index 4 fills dot 1.
			if (i == currentIndex % pageCount) {
				paint.setStyle(Paint.Style.FILL_AND_STROKE);
			} else {
				paint.setStyle(Paint.Style.STROKE);
			}
			
			canvas.drawCircle(0.0f, 0.0f, radius, paint);
			// Each step moves right by one box plus the gap, so dot centres are diameter + spacing
			// apart.
			canvas.translate(diameter + spacing, 0);
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heightSpec = MeasureSpec.makeMeasureSpec(diameter, MeasureSpec.EXACTLY);
		// The width is exactly the dots plus the gaps between them, ignoring the parent's specs: 3
		// pages with 10 dp boxes and 5 dp gaps give 3 × 10 + 2 × 5 = 40 dp.
		int widthSpec = MeasureSpec.makeMeasureSpec(pageCount * diameter + (pageCount - 1) * spacing, MeasureSpec.EXACTLY);
		super.onMeasure(widthSpec, heightSpec);
	}
}
