/*
 * Creates and holds four audio effects on one audio session: Equalizer, Virtualizer, BassBoost and
 * PresetReverb. It also keeps plain fields for seven band levels, the bass and virtualizer
 * strengths and the reverb preset. The constructor builds all four effects at priority 0 and turns
 * them on or off together. release() frees them and clears the references, so the effect getters
 * then return null until setters supply new effects. This class never pushes the stored level,
 * strength or preset fields into the effects.
 */
package com.telmerex.winsharemusic.player.Helpers;

import android.content.Context;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;

import com.telmerex.winsharemusic.WinsharemusicApplication;

public class EqualizerHelper {
	
	/**
	 * Holds the application context rather than the caller's context.
	 */
	Context context;
	/**
	 * The cast throws ClassCastException if the application object is not a
	 * WinsharemusicApplication.
	 */
	WinsharemusicApplication app; 
	/**
	 * The constructor's enabled argument goes only to the effects. This field starts true whatever
	 * is passed and changes only through setEnabled.
	 */
	private boolean enabled = true;
	private Equalizer equalizer;
	private Virtualizer virtualizer;
	private BassBoost bassBoost;
	private PresetReverb presetReverb;

	/**
	 * All seven levels start at 16, and the setters store any int without a range check.
	 */
	private int bandLevel1 = 16, bandLevel2 = 16,
			bandLevel3 = 16, bandLevel4 = 16,
			bandLevel5 = 16, bandLevel6 = 16,
			bandLevel7 = 16;
	/**
	 * (0 + 0) / 2 evaluates to 0, so both strengths start at 0.
	 */
	private short bassStrength = (0 + 0) / 2;
	private short virtualizerStrength = (0 + 0) / 2;

	/**
	 * The reverb preset starts at 0 until setReverbPreset changes it.
	 */
	private short reverbPreset = 0;

	/**
	 * sessionId selects the audio session that every effect attaches to, and each effect is built
	 * with priority 0.
	 */
	public EqualizerHelper(Context context, int sessionId, boolean enabled) {
		
		this.context = context.getApplicationContext();
		app = (WinsharemusicApplication)this.context;
		this.equalizer = new Equalizer(0, sessionId);
		equalizer.setEnabled(enabled); 
		this.virtualizer = new Virtualizer(
				0, sessionId);
		virtualizer.setEnabled(enabled);

		this.bassBoost = new BassBoost(
				0, sessionId); 
		bassBoost.setEnabled(enabled);
		this.presetReverb = new PresetReverb(
				0, sessionId);
		presetReverb.setEnabled(enabled);
	}

	/**
	 * Frees all four effects and then nulls them. A second call, with no new effects set in
	 * between, throws NullPointerException from the first release().
	 */
	public void release() throws Exception { 
			equalizer.release();
			virtualizer.release();
			bassBoost.release();
			presetReverb.release();

			equalizer = null;
			virtualizer = null;
			bassBoost = null;
			presetReverb = null;
	
	}

	/**
	 * Each Active getter returns the same object as its plain getter.
	 */
	public Equalizer getActiveEqualizer() {
		return getEqualizer();
	}

	public Equalizer getEqualizer() {
		return equalizer;
	}

	public Virtualizer getActiveVirtualizer() {
		return getVirtualizer();
	}

	public Virtualizer getVirtualizer() {
		return virtualizer;
	}

	public BassBoost getActiveBassBoost() {
		return getBassBoost();
	}

	public BassBoost getBassBoost() {
		return bassBoost;
	}

	public PresetReverb getActivePresetReverb() {
		return getPresetReverb();
	}

	public PresetReverb getPresetReverb() {
		return presetReverb;
	}

	public int getBandLevel1() {
		return bandLevel1;
	}

	public int getBandLevel2() {
		return bandLevel2;
	}

	public int getBandLevel3() {
		return bandLevel3;
	}

	public int getBandLevel4() {
		return bandLevel4;
	}

	public int getBandLevel5() {
		return bandLevel5;
	}

	public int getBandLevel6() {
		return bandLevel6;
	}

	public int getBandLevel7() {
		return bandLevel7;
	}

	public short getBassStrength() {
		return bassStrength;
	}

	public short getVirtualizerStrength() {
		return virtualizerStrength;
	}

	public short getReverbPreset() {
		return reverbPreset;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * The effect setters replace the reference without releasing the previous effect, so the
	 * caller must release the old one.
	 */
	public void setEqualizer(Equalizer equalizer) {
		this.equalizer = equalizer;
	}

	public void setVirtualizer(Virtualizer virtualizer) {
		this.virtualizer = virtualizer;
	}

	public void setBassBoost(BassBoost bassBoost) {
		this.bassBoost = bassBoost;
	}

	public void setPresetReverb(PresetReverb presetReverb) {
		this.presetReverb = presetReverb;
	}

	public void setBandLevel1(int bandLevel1) {
		this.bandLevel1 = bandLevel1;
	}

	public void setBandLevel2(int bandLevel2) {
		this.bandLevel2 = bandLevel2;
	}

	public void setBandLevel3(int bandLevel3) {
		this.bandLevel3 = bandLevel3;
	}

	public void setBandLevel4(int bandLevel4) {
		this.bandLevel4 = bandLevel4;
	}

	public void setBandLevel5(int bandLevel5) {
		this.bandLevel5 = bandLevel5;
	}

	public void setBandLevel6(int bandLevel6) {
		this.bandLevel6 = bandLevel6;
	}

	public void setBandLevel7(int bandLevel7) {
		this.bandLevel7 = bandLevel7;
	}

	public void setBassStrength(short bassStrength) {
		this.bassStrength = bassStrength;
	}

	public void setVirtualizerStrength(short virtualizerStrength) {
		this.virtualizerStrength = virtualizerStrength;
	}

	public void setReverbPreset(short reverbPreset) {
		this.reverbPreset = reverbPreset;
	}

	/**
	 * Changes only the flag and leaves the effects' own enabled state as it is.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
