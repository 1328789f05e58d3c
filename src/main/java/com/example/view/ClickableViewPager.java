/*
 * A ViewPager that moves forward one page every three seconds, reports short taps as item clicks,
 * and decides who handles drags, itself or its parent. One Handler message, ROLL, drives the
 * auto-scroll: each handled message advances one page, wrapping to the first, then posts itself
 * again. The isRunning flag, tied to window attachment and touches, ends that chain. Rolling
 * begins only when startRoll is called; a touch-down removes the pending message, and a lift or
 * cancel starts the three-second delay again.
 */
package com.example.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ClickableViewPager extends ViewPager {
	private int touchDownY;
	private int touchDownX;
	private boolean isRunning = false;
    private OnPagerItemClickListener pagerItemClickListener;
    public Context context;
    private long startDownTime;
    
	public ClickableViewPager(Context context, AttributeSet attrs) {
         super(context,attrs);
         this.context = context;
	}
	
	public ClickableViewPager(Context context) {
        super(context);
        this.context = context;
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Attaching only sets the flag and posts nothing, so rolling waits for a startRoll call.
		isRunning = true;
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The queued message is not removed here, but when it fires with the flag false it does
		// not post again, so the chain stops.
		isRunning = false;
	}
	
	private final int ROLL = 100;
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(getAdapter() != null && getAdapter().getCount() > 0 && isRunning){
			   // With 4 pages and the current index 3, (3 + 1) % 4 = 0 wraps back to the first
			   // page.
			   setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount());
			   handler.sendEmptyMessageDelayed(ROLL, 3*1000);
			}
		};
	};
	
	public void startRoll(){
		isRunning = true;
		// Removing first keeps at most one pending message, so repeated calls do not stack up and
		// speed up the rolling.
		handler.removeMessages(ROLL);
		handler.sendEmptyMessageDelayed(ROLL, 3*1000);
	}

	private float downX;
	private float downY;
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The pager claims the gesture at touch-down so the parent cannot take it before the
			// direction of the move is known.
			requestDisallowInterceptTouchEvent(true);
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			int mX = (int) ev.getX();
			int mY = (int) ev.getY();
			float dx = Math.abs(mX - downX);
			float dy = Math.abs(mY - downY);
			// A horizontal drag of more than 10 px stays with the pager. At the first item
			// dragging right, or at the last page dragging left, the gesture goes back to the
			// parent. Mostly vertical moves always go to the parent.
			if(dx > dy && dx > 10){
				if(getCurrentItem() == 0 && mX > downX) { requestDisallowInterceptTouchEvent(false);
				}else
				if(getCurrentItem() == getAdapter().getCount()-1 && mX < downX) { requestDisallowInterceptTouchEvent(false);
				}else { requestDisallowInterceptTouchEvent(true); }
			}else { requestDisallowInterceptTouchEvent(false); }			
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:  
			// Stops rolling while a finger is down, so the page does not change under the touch.
			isRunning=false;
            handler.removeMessages(ROLL);
			touchDownX = (int) ev.getX();
			touchDownY = (int) ev.getY();
			startDownTime = SystemClock.uptimeMillis(); 
			break;
		case MotionEvent.ACTION_UP:
			// Rolling restarts before the click test, so it resumes whether or not the lift counts
			// as a tap.
			startRoll();
			int touchUpX = (int) ev.getX();
			int touchUpY = (int) ev.getY();
			long upTime = SystemClock.uptimeMillis(); 
			int differX = Math.abs(touchUpX - touchDownX);
			int differY = Math.abs(touchUpY - touchDownY);
			// A lift 12 px across and 9 px down from the touch point gives sqrt(144 + 81) = 15,
			// which is under 20 px; if it also comes within 500 ms it counts as a click.
			int distance = (int) Math.sqrt(differX * differX + differY * differY);
			if(distance < 20 && upTime - startDownTime < 500){
				if(pagerItemClickListener != null){
				   pagerItemClickListener.onItemClick(getCurrentItem());
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			startRoll();
			break;
		}
		return super.onTouchEvent(ev);
	}

	public interface OnPagerItemClickListener{
		   void onItemClick(int index);
	}

	public OnPagerItemClickListener getPagerItemClickListener() {
		return pagerItemClickListener;
	}

	public void setPagerItemClickListener(OnPagerItemClickListener pagerItemClickListener) {
		this.pagerItemClickListener = pagerItemClickListener;
	}
}
