// Plain stand-in of the engine, written from the game's callers (not the engine's source).
package org.anddev.andengine.engine.handler.timer;

public interface ITimerCallback {
	void onTimePassed(TimerHandler pTimerHandler);
}
