// Plain stand-in of the engine, written from the game's callers (not the engine's source).
package org.anddev.andengine.engine.handler;

/** Something the engine steps once per tick, with the engine time passed since the last tick. */
public interface IUpdateHandler {
	void onUpdate(long pMillisElapsed);
}
