// Plain stand-in of the engine, written from the game's callers (not the engine's source).
package org.anddev.andengine.audio.music;

import android.media.MediaPlayer;

/** A sound played through an android.media.MediaPlayer; every call is handed on to it. */
public class Music {
	private final MusicManager mMusicManager;
	private final MediaPlayer mMediaPlayer;
	private volatile float mVolume = 1.0f;

	Music(final MusicManager pMusicManager, final MediaPlayer pMediaPlayer) {
		this.mMusicManager = pMusicManager;
		this.mMediaPlayer = pMediaPlayer;
	}

	public MediaPlayer getMediaPlayer() { return this.mMediaPlayer; }

	public void play() { this.mMediaPlayer.start(); }
	public void pause() { this.mMediaPlayer.pause(); }
	public void resume() { this.mMediaPlayer.start(); }
	public void stop() { this.mMediaPlayer.stop(); }
	public boolean isPlaying() { return this.mMediaPlayer.isPlaying(); }
	public void seekTo(final int pMilliseconds) { this.mMediaPlayer.seekTo(pMilliseconds); }
	public void setLooping(final boolean pLooping) { this.mMediaPlayer.setLooping(pLooping); }

	/** Frees the player; the manager no longer sets its volume. */
	public void release() {
		this.mMusicManager.remove(this);
		this.mMediaPlayer.release();
	}

	public void setVolume(final float pVolume) {
		this.mVolume = pVolume;
		this.applyVolume();
	}

	void applyVolume() {
		final float volume = this.mVolume * this.mMusicManager.getMasterVolume();
		this.mMediaPlayer.setVolume(volume, volume);
	}
}
