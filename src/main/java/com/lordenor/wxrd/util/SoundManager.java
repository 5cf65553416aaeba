/*
 * A lazily created singleton that plays either a registered sound resource for a SoundStatus or
 * the system default sound of a given ringtone type. It keeps at most one MediaPlayer: each play
 * call stops and releases the previous player before creating the next, so sounds never overlap.
 */
package com.lordenor.wxrd.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.RingtoneManager;

import java.util.HashMap;

public class SoundManager {

	private static SoundManager instance = null;

	private final HashMap<SoundStatus, Integer> soundResources = new HashMap<SoundStatus, Integer>();
	private MediaPlayer mediaPlayer;

	private SoundManager() {
	}

	/**
	 * Double-checked locking creates the single instance on the first call, and later calls return
	 * that same object.
	 */
	public static SoundManager getInstance(final Context context) {

		if (instance == null) {
			synchronized (SoundManager.class) {
				if (instance == null) {
					instance = new SoundManager();
				}
			}
		}
		return instance;
	}

	public void setSoundResource(final SoundStatus status, final int soundId) {
		this.soundResources.put(status, soundId);
	}

	public void clearSoundResources() {
		this.soundResources.clear();
	}

	// 获取多媒体对象
	public MediaPlayer getMediaPlayer() {
		return this.mediaPlayer;
	}

	public void playSound(final Context context, final SoundStatus soundStatus) {
		if (this.mediaPlayer != null) {
			this.mediaPlayer.stop();
			this.mediaPlayer.release();
			this.mediaPlayer = null;
		}
		// With no resource registered for the status, the previous player is still released and
		// nothing plays.
		if (this.soundResources.get(soundStatus) != null) {
			this.mediaPlayer = MediaPlayer
					.create(context, this.soundResources.get(soundStatus)
							.intValue());
			// MediaPlayer.create returns null when the source cannot be prepared, so start is
			// guarded.
			if (this.mediaPlayer != null) {
				this.mediaPlayer.start();
			}
		}
	}

	// 播放系统提示音
	public void playRingtone(final Context context, final int type) {
		if (this.mediaPlayer != null) {
			this.mediaPlayer.stop();
			this.mediaPlayer.release();
		}
		this.mediaPlayer = MediaPlayer.create(context,
				RingtoneManager.getDefaultUri(type));
		if (this.mediaPlayer != null) {
			this.mediaPlayer.start();
		}
	}

	public enum SoundStatus {
		SYSTEM,
		INVITE,
		TALK,
	}
}
