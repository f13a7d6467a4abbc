/*
 * A ViewPager whose touch interception catches IllegalArgumentException from the superclass and
 * prints it, then returns false so the event is not intercepted and goes on to the children.
 */
package ir.talnorel.sn.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		 super(context);
	 }
	 
	 public HackyViewPager(Context context, AttributeSet attrs) {
		 super(context, attrs);
	 }
	 
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean handled = false;
		try {
			handled = super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		}
		
		return handled;
	}
}
