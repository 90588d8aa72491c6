package com.telmerex.winsharemusic.player.Helpers;

/**
 * Plain holder for volume state. It only stores values and never talks to the system audio
 * service. Nothing clamps volume to minVolume..maxVolume, and muted or paused never change volume.
 */
public class AudioManagerHelper {
	
	private boolean muted = false, paused = false;
	/**
	 * All of these stay 0 until their setters are called.
	 */
	private int volume, minVolume, maxVolume, stepSize, streamType;
	
	public AudioManagerHelper(){}
	
	/**
	 * Gets the volume.
	 *
	 * @return the volume
	 */
	public int getVolume()
	{
		return volume;
	}
	
	/**
	 * Checks if is muted.
	 *
	 * @return true, if is muted
	 */
	public boolean isMuted()
	{
		return muted;
	}
	
	/**
	 * Checks if is paused.
	 *
	 * @return true, if is paused
	 */
	public boolean isPaused()
	{
		return paused;
	}
	
	/**
	 * Gets the min volume.
	 *
	 * @return the min volume
	 */
	public int getMinVolume()
	{
		return minVolume;
	}
	
	/**
	 * Gets the max volume.
	 *
	 * @return the max volume
	 */
	public int getMaxVolume()
	{
		return maxVolume;
	}
	
	/**
	 * Gets the step size.
	 *
	 * @return the step size
	 */
	public int getStepSize()
	{
		return stepSize;
	}
	
	/**
	 * Gets the stream type.
	 *
	 * @return the stream type
	 */
	public int getStreamType()
	{
		return streamType;
	}
	
	/**
	 * Sets the muted.
	 *
	 * @param muted the muted to set
	 */
	public void setMuted(boolean muted)
	{
		this.muted = muted;
	}
	
	/**
	 * Sets the volume.
	 *
	 * @param volume the volume to set
	 */
	public void setVolume(int volume) 
	{
		this.volume = volume;
	}
	
	/**
	 * Sets the paused.
	 *
	 * @param paused the paused to set
	 */
	public void setPaused(boolean paused) 
	{
		this.paused = paused;
	}
	
	/**
	 * Sets the min volume.
	 *
	 * @param minVolume the min volume to set
	 */
	public void setMinVolume(int minVolume)
	{
		this.minVolume = minVolume;
	}
	
	
	/**
	 * Sets the max volume.
	 *
	 * @param maxVolume the max volume to set
	 */
	public void setMaxVolume(int maxVolume)
	{
		this.maxVolume = maxVolume;
	}
	
	/**
	 * Sets the step size.
	 *
	 * @param stepSize the step size to set
	 */
	public void setStepSize(int stepSize)
	{
		this.stepSize = stepSize;
	}
	
	/**
	 * Sets the stream type.
	 *
	 * @param streamType the stream type to set
	 */
	public void setStreamType(int streamType)
	{
		this.streamType = streamType;
	}
}
