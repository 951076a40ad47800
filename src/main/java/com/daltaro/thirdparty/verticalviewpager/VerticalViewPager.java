/*
 * Turns the horizontal ViewPager into a vertical one by remapping each touch point between the
 * axes before the base class sees it. readAttributes sets the slop that isVerticalDrag compares
 * against, defaulting to 16dp. Interception first checks for a vertical drag past that slop, then
 * lets the base class judge the swapped event.
 */
package com.daltaro.thirdparty.verticalviewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.daltaro.ColorResources;

/**
 * ViewPager that pages vertically by swapping the X and Y coordinates of touch events,
 * so vertical swipes are handled as horizontal ones by the underlying ViewPager.
 */
public class VerticalViewPager extends ViewPager
{
	private float lastMotionY;
	private float touchSlop;

	public VerticalViewPager( Context context )
	{
		this( context, null );
	}

	public VerticalViewPager( Context context, AttributeSet attrs )
	{
		super( context, attrs );
		readAttributes( context, attrs );
	}

	private void readAttributes( Context context, AttributeSet attrs )
	{
		if ( attrs == null )
		{
			touchSlop = dpToPx( context, 16 );
		}
		else
		{
			TypedArray typedArray = null;
			try
			{
				typedArray = context.obtainStyledAttributes( attrs, ColorResources.Styleables.VerticalViewPager );
				// Reads index 0 of the styleable and falls back to 16dp when the attribute is not
				// set.
				touchSlop = typedArray.getDimensionPixelSize( 0, dpToPx( context, 16 ) );
			}
			finally
			{
				if ( typedArray != null )
				{
					typedArray.recycle();
				}
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent( MotionEvent event )
	{
		boolean isIntercept = isVerticalDrag( event ) || super.onInterceptTouchEvent( swapXY( event ) );
		// Swapping twice with the same size maps a point back. For example, with width 400 and
		// height 800, (300, 200) becomes (100, 600) and then (300, 200) again.
		swapXY( event );
		return isIntercept;
	}

	private boolean isVerticalDrag( MotionEvent ev )
	{
		if ( ev.getAction() == MotionEvent.ACTION_DOWN )
		{
			lastMotionY = ev.getY();
		}
		else if ( ev.getAction() == MotionEvent.ACTION_MOVE )
		{
			float deltaY = Math.abs( lastMotionY - ev.getY() );
			// Only the distance from the last ACTION_DOWN counts. For example, with a slop of 48
			// px, a down at 100 and a move to 160 give 60, which intercepts.
			return deltaY > touchSlop;
		}
		return false;
	}

	private MotionEvent swapXY( MotionEvent ev )
	{
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float height = getHeight() - getPaddingTop() - getPaddingBottom();

		float swappedX = ( ev.getY() / height ) * width;
		float swappedY = ( ev.getX() / width ) * height;

		ev.setLocation( swappedX, swappedY );

		return ev;
	}

	private static int dpToPx( Context context, float dp )
	{
		// Scales by densityDpi / 160 and truncates, so 16dp at 480 dpi gives 48 px.
		return (int) ( dp * ( context.getResources().getDisplayMetrics().densityDpi / 160f ) );
	}

	@Override
	public boolean onTouchEvent( MotionEvent event )
	{
		return super.onTouchEvent( swapXY( event ) );
	}
}
