// Plain stand-in of the engine, written from the game's callers (not the engine's source).
package org.anddev.andengine.audio.music;

import java.util.concurrent.CopyOnWriteArrayList;

/** Keeps every Music made with it; the master volume scales each one's own volume. */
public class MusicManager {
	private final CopyOnWriteArrayList<Music> mMusics = new CopyOnWriteArrayList<Music>();
	private volatile float mMasterVolume = 1.0f;

	void add(final Music pMusic) {
		this.mMusics.add(pMusic);
	}

	void remove(final Music pMusic) {
		this.mMusics.remove(pMusic);
	}

	float getMasterVolume() {
		return this.mMasterVolume;
	}

	public void setMasterVolume(final float pMasterVolume) {
		this.mMasterVolume = pMasterVolume;
		for (final Music music : this.mMusics) {
			music.applyVolume();
		}
	}
}
