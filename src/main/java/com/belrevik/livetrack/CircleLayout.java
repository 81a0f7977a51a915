package com.belrevik.livetrack;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

// Places its children evenly on a circle, the first one at the top
public class CircleLayout extends ViewGroup {

	public CircleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		int cx = (r - l) / 2;
		int cy = (b - t) / 2;
		int childMax = 0;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			childMax = Math.max(childMax, Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()));
		}
		// Shrinks the circle so the largest child stays inside the shorter half-side. A 400x300
		// view with 60 px children gives min(200, 150) - 30 = 120. The radius is never below 0.
		int radius = Math.max(0, Math.min(cx, cy) - childMax / 2);
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// The first child sits at -90 degrees, which is the top because screen y grows
			// downward, and the rest follow clockwise. With four children they land top, right,
			// bottom, left.
			double angle = 2 * Math.PI * i / count - Math.PI / 2;
			int x = cx + (int) (radius * Math.cos(angle)) - child.getMeasuredWidth() / 2;
			int y = cy + (int) (radius * Math.sin(angle)) - child.getMeasuredHeight() / 2;
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
		}
	}
}
