// Plain stand-in of the engine, written from the game's callers (not the engine's source).
package org.anddev.andengine.engine;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;

import org.anddev.andengine.audio.music.MusicManager;
import org.anddev.andengine.engine.camera.ZoomCamera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.FontManager;
import org.anddev.andengine.opengl.texture.TextureManager;

/**
 * Holds the current scene and runs the update loop on a daemon thread of its own. Each tick takes
 * the runnables and touches queued so far, reads the engine time (SystemClock.uptimeMillis()),
 * dispatches the touches to the scene, steps the update handlers and the scene by the time passed
 * since the last tick, and then runs the runnables it took, in the order they were queued.
 */
public class Engine {
	private static final String TAG = "Engine";
	private static final long SLEEP_BETWEEN_TICKS_MS = 5;

	private final EngineOptions mEngineOptions;
	private final TextureManager mTextureManager = new TextureManager();
	private final FontManager mFontManager = new FontManager();
	private final MusicManager mMusicManager;
	private final CopyOnWriteArrayList<IUpdateHandler> mUpdateHandlers = new CopyOnWriteArrayList<IUpdateHandler>();
	private final ConcurrentLinkedQueue<Runnable> mUpdateThreadRunnables = new ConcurrentLinkedQueue<Runnable>();
	private final ConcurrentLinkedQueue<TouchEvent> mTouchEvents = new ConcurrentLinkedQueue<TouchEvent>();
	private volatile Scene mScene;
	private volatile Thread mUpdateThread;
	private long mLastTickMillis;

	public Engine(final EngineOptions pEngineOptions) {
		this.mEngineOptions = pEngineOptions;
		this.mMusicManager = pEngineOptions.needsMusic() ? new MusicManager() : null;
	}

	public TextureManager getTextureManager() { return this.mTextureManager; }
	public FontManager getFontManager() { return this.mFontManager; }
	public MusicManager getMusicManager() { return this.mMusicManager; }

	public Scene getScene() { return this.mScene; }
	public void setScene(final Scene pScene) { this.mScene = pScene; }

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		this.mUpdateHandlers.add(pUpdateHandler);
	}

	public void unregisterUpdateHandler(final IUpdateHandler pUpdateHandler) {
		this.mUpdateHandlers.remove(pUpdateHandler);
	}

	/** Runs the runnable on the update thread at the end of a coming tick. */
	public void runOnUpdateThread(final Runnable pRunnable) {
		this.mUpdateThreadRunnables.add(pRunnable);
	}

	/** Queues a touch of the view, mapped at once onto the camera; it is dispatched at the next tick. */
	public void onTouchEvent(final MotionEvent pMotionEvent, final int pViewWidth, final int pViewHeight) {
		final int action = pMotionEvent.getActionMasked();
		if (action > MotionEvent.ACTION_CANCEL) {
			return;
		}
		final ZoomCamera camera = this.mEngineOptions.getCamera();
		float viewWidth = pViewWidth, viewHeight = pViewHeight;
		if (pViewWidth <= 0 || pViewHeight <= 0) {
			viewWidth = camera.getWidth();
			viewHeight = camera.getHeight();
		}
		final RatioResolutionPolicy policy = this.mEngineOptions.getResolutionPolicy();
		final float[] surface = policy != null ? policy.getSurfaceBounds(viewWidth, viewHeight)
				: new float[] { 0, 0, viewWidth, viewHeight };
		final float x = camera.getMinX() + (pMotionEvent.getX() - surface[0]) / surface[2] * camera.getWidth();
		final float y = camera.getMinY() + (pMotionEvent.getY() - surface[1]) / surface[3] * camera.getHeight();
		this.mTouchEvents.add(new TouchEvent(action, x, y));
	}

	/** Starts the update thread unless it is running. */
	public synchronized void start() {
		if (this.mUpdateThread != null) {
			return;
		}
		this.mLastTickMillis = SystemClock.uptimeMillis();
		final Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (Engine.this.mUpdateThread == Thread.currentThread()) {
					Engine.this.onTick();
					try {
						Thread.sleep(SLEEP_BETWEEN_TICKS_MS);
					} catch (final InterruptedException e) {
						// The loop condition decides whether to go on.
					}
				}
			}
		}, "UpdateThread");
		thread.setDaemon(true);
		this.mUpdateThread = thread;
		thread.start();
	}

	/** Lets the update thread end after its current tick. */
	public synchronized void stop() {
		this.mUpdateThread = null;
	}

	private void onTick() {
		final ArrayList<Runnable> runnables = new ArrayList<Runnable>();
		for (Runnable runnable; (runnable = this.mUpdateThreadRunnables.poll()) != null;) {
			runnables.add(runnable);
		}
		final ArrayList<TouchEvent> touchEvents = new ArrayList<TouchEvent>();
		for (TouchEvent touchEvent; (touchEvent = this.mTouchEvents.poll()) != null;) {
			touchEvents.add(touchEvent);
		}
		final long now = SystemClock.uptimeMillis();
		final long elapsed = Math.max(0, now - this.mLastTickMillis);
		this.mLastTickMillis = now;

		for (final TouchEvent touchEvent : touchEvents) {
			final Scene scene = this.mScene;
			if (scene != null) {
				try {
					scene.onSceneTouchEvent(touchEvent);
				} catch (final RuntimeException e) {
					Log.e(TAG, "Touch handling failed", e);
				}
			}
		}
		for (final IUpdateHandler updateHandler : this.mUpdateHandlers) {
			try {
				updateHandler.onUpdate(elapsed);
			} catch (final RuntimeException e) {
				Log.e(TAG, "Update handler failed", e);
			}
		}
		final Scene scene = this.mScene;
		if (scene != null) {
			try {
				scene.onUpdate(elapsed);
			} catch (final RuntimeException e) {
				Log.e(TAG, "Scene update failed", e);
			}
		}
		for (final Runnable runnable : runnables) {
			try {
				runnable.run();
			} catch (final RuntimeException e) {
				Log.e(TAG, "Update thread runnable failed", e);
			}
		}
	}
}
