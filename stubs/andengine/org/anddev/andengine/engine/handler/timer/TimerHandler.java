// Plain stand-in of the engine, written from the game's callers (not the engine's source).
package org.anddev.andengine.engine.handler.timer;

import org.anddev.andengine.engine.handler.IUpdateHandler;

/** Calls its callback once, on the update thread, after the given seconds of engine time. */
public class TimerHandler implements IUpdateHandler {
	private final long mTimerMillis;
	private final ITimerCallback mTimerCallback;
	private long mElapsedMillis;
	private boolean mCalled;

	public TimerHandler(final float pTimerSeconds, final ITimerCallback pTimerCallback) {
		this.mTimerMillis = Math.round(pTimerSeconds * 1000.0);
		this.mTimerCallback = pTimerCallback;
	}

	@Override
	public void onUpdate(final long pMillisElapsed) {
		if (this.mCalled) {
			return;
		}
		this.mElapsedMillis += pMillisElapsed;
		if (this.mElapsedMillis >= this.mTimerMillis) {
			this.mCalled = true;
			this.mTimerCallback.onTimePassed(this);
		}
	}
}
