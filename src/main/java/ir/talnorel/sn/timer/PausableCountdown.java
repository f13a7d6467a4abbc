/*
 * Wraps an Android CountDownTimer so subclasses receive onTick2 and onFinish2, and tracks whether
 * the countdown is idle or running. start, stop and restart change the inner timer and state under
 * one lock. The inner timer's callbacks record the last remaining time and forward to the abstract
 * methods.
 */
package ir.talnorel.sn.timer;

import android.os.CountDownTimer;

public abstract class PausableCountdown {
	
	private enum TimerState {
		IDLE,
		PAUSED,
		RUNNING

	}
	
	private TickCountDownTimer timer;
	private long remainingMillis;
	private long interval;
	private Object lock = new Object();
	private TimerState state;
	
	public PausableCountdown(long totalMillisInFuture, long intervalMs){
		this.remainingMillis = totalMillisInFuture;
		this.interval = intervalMs;
		this.timer = new TickCountDownTimer(totalMillisInFuture,intervalMs);
		this.state = TimerState.IDLE;
	}
	
	public void start() {
		synchronized (lock) {
			timer.start();
			state = TimerState.RUNNING;
		}
	}
	
	public void stop(){
		synchronized (lock) {
			timer.cancel();
			state = TimerState.IDLE;
		}
	}
	
	/**
	 * Restart starts over from the full total given to the constructor, and only if the state is
	 * RUNNING; after stop or a finish it only cancels.
	 */
	public void restart()  {
		synchronized (lock) {
			timer.cancel();
			if (state == TimerState.RUNNING) {
				timer.start();
			}
		}
	}
	
	public abstract void onTick2 (long millisUntilFinished);
	
	public abstract void onFinish2 ();


	
	private class TickCountDownTimer extends CountDownTimer {
		
		public TickCountDownTimer(long millisInFuture,
				long countDownInterval) {
			super(millisInFuture, countDownInterval);
			
		}

		@Override
		public void onFinish() {
			PausableCountdown.this.onFinish2();
			// onFinish2 runs before the state returns to IDLE, so calling restart from inside
			// onFinish2 still sees RUNNING and starts the countdown again.
			state = TimerState.IDLE;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			remainingMillis = millisUntilFinished;
			PausableCountdown.this.onTick2(millisUntilFinished);
			
		}
		
		
	}

}
