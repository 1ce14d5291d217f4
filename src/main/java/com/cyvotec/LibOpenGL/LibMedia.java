package com.cyvotec.LibOpenGL;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * The game's sound: one background track (MediaPlayer) and short effects (SoundPool), both by raw
 * resource id, and the sound options, which are kept in SharedPreferences.
 */
public class LibMedia {
	public boolean bSound = true;		// music and effects on
	public boolean bFX = true;			// effects option (the game uses it for particles and damage numbers)
	public float musicVolume = 0.5f;
	public float fxVolume = 1.0f;
	public int nResIdx;					// last background track asked for, even while sound is off
	public boolean bLoop;

	Context context;
	SharedPreferences pref;
	MediaPlayer bgPlayer;
	int nBgPlayingRes;
	SoundPool soundPool;
	HashMap<Integer, Integer> effectIds = new HashMap<Integer, Integer>();	// resource id -> sound id

	public LibMedia(Context context) {
		this.context = context;
		pref = context.getSharedPreferences("sound_option", Context.MODE_PRIVATE);
		bSound = pref.getBoolean("bSound", bSound);
		bFX = pref.getBoolean("bFX", bFX);
		musicVolume = pref.getFloat("musicVolume", musicVolume);
		fxVolume = pref.getFloat("fxVolume", fxVolume);
	}

	public void saveOption() {
		pref.edit().putBoolean("bSound", bSound).putBoolean("bFX", bFX)
				.putFloat("musicVolume", musicVolume).putFloat("fxVolume", fxVolume).commit();
	}

	// Starts the background track, replacing the one playing. The track is remembered when
	// sound is off, so it can be started again when sound is turned on or the app resumes.
	public void playSoundBg(int resId, boolean loop) {
		nResIdx = resId;
		bLoop = loop;
		if (!bSound)
			return;
		if (bgPlayer != null && nBgPlayingRes == resId && bgPlayer.isPlaying())
			return;
		releaseSound(true);
		bgPlayer = MediaPlayer.create(context, resId);
		if (bgPlayer == null)
			return;
		nBgPlayingRes = resId;
		bgPlayer.setLooping(loop);
		bgPlayer.setVolume(musicVolume, musicVolume);
		bgPlayer.start();
	}

	public void stopSound() {
		if (bgPlayer != null)
			bgPlayer.stop();
	}

	// true frees the background player (nResIdx and bLoop stay); false frees the effects.
	public void releaseSound(boolean bBg) {
		if (bBg) {
			if (bgPlayer != null) {
				bgPlayer.release();
				bgPlayer = null;
			}
		} else if (soundPool != null) {
			soundPool.release();
			soundPool = null;
			effectIds.clear();
		}
	}

	public void loadEffectSound(int resId) {
		if (soundPool == null)
			soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
		if (!effectIds.containsKey(resId))
			effectIds.put(resId, soundPool.load(context, resId, 1));
	}

	// Plays a loaded effect at fxVolume; loop repeats it until the pool is released.
	public void playEffectSound(int resId, boolean loop) {
		Integer id = effectIds.get(resId);
		if (!bSound || id == null)
			return;
		soundPool.play(id, fxVolume, fxVolume, 1, loop ? -1 : 0, 1.0f);
	}

	// Every caller pairs this with playEffectSound of the same effect ("SFX_14" with
	// R.raw.mp3_sfx_14), which plays it; the key names it for engines that load sounds by name,
	// so nothing more is played here, or each effect would sound twice.
	public void playSoundWithKey(String key) {
	}
}
