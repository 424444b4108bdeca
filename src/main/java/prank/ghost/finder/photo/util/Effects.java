/*
 * Wraps a native FMOD-based audio engine: the constructor loads the native libraries and starts
 * the audio device, and preset methods set the native effect chain through private parameterised
 * calls. applyEffects maps a numeric choice to a preset, with -1 clearing all effects. Start and
 * stop keep estado in step with whether the device is running, and stopping undoes the start steps
 * in reverse order.
 */
package prank.ghost.finder.photo.util;

import org.fmod.FMODAudioDevice;

public class Effects
{
	private FMODAudioDevice mFMODAudioDevice;

	public enum Estado {
		START,STOP};

	/**
	 * START after construction or startEffects, STOP after either stop method; read through
	 * getEstado.
	 */
	private Estado estado;

	public native boolean cIsPlayingSound();

	public native boolean cIsPlayingSave();

	public native void cBegin();

	public native void cEnd();

	public native void cUpdate();

	public native void cStop();

	private native void cApplyEcho(int delay, float feedback, float wetLevel, float dryLevel );

	private native void cApplyFlange(float rate, float depth );

	private native void cApplyDistortion(float level );

	private native void cApplyOscillator(int type, float frequency );

	private native void cApplyLowPass(int cutoffFrequency, float resonance );

	private native void cApplyHighPass(int cutoffFrequency, float resonance);

	private native void cApplyChorus(float wetDryMix, float depth, float feedback );

	private native void cApplyReeverb(float p0, float p1, float p2, float p3);

	private native void cApplyTremolo(float frequency, float depth, float wetDryMix, float feedback, float shape );

	public native void cReverseAudio();

	private native void cApplyPitch(float pitch, int fftSize );

	private native void cChangeFrequency(float frequency );

	public native void cRemoveEffects();

	public native void cInitSave();
	public native void cPlaySound();
	public native void cPlaySave();
	public native void cEndSave();

	/**
	 * Codes 0 to 9 select the presets in the order of the cases, e.g. 7 gives effectRobot; any
	 * code other than these and -1 does nothing.
	 */
	public void applyEffects(int nEfecto){
		switch (nEfecto){
			case -1:
				cRemoveEffects();
				break;
			case 0:
				effectHelium();
				break;
			case 1:
				effectDrunk();
				break;
			case 2:
				effectAlien();
				break;
			case 3:
				effectSmorf();
				break;
			case 4:
				effectNimion();
				break;
			case 5:
				effectDevil();
				break;
			case 6:
				effectMonster();
				break;
			case 7:
				effectRobot();
				break;
			case 8:
				effectChild();
				break;
			case 9:
				effectReverse();
				break;
		default:
			break;
		}

	}

	public void effectAlien(){
		cRemoveEffects();
		cApplyPitch(1.7f, 1024);
		cApplyEcho(65, 0.6f, 1.0f, 1.0f);
	}

	public void effectChild(){
		cRemoveEffects();
		cApplyPitch(1.9f, 2048);
	}

	public void effectDevil(){
		cRemoveEffects();
		cApplyPitch(0.7f, 2048);
	}

	/**
	 * Unlike the presets that call cRemoveEffects first, this one and effectNimion add to whatever
	 * effects are already applied.
	 */
	public void effectDrunk(){
		cApplyPitch(2.0f, 2048);
		cChangeFrequency(17640);
	}

	public void effectHelium(){
		cRemoveEffects();
		cApplyPitch(2.0f, 2048);}


	public void effectMonster(){
		cRemoveEffects();
		cApplyPitch(0.55f, 2048);
	}	

	public void effectNimion(){
		cApplyPitch(1.0f, 2048);
		cChangeFrequency(77175);
	}

	public void effectReverse(){
		cReverseAudio();
	}

	public void effectRobot(){	
		cRemoveEffects();
		cApplyTremolo(15.0f, 0.7f, 1.0f, 0.0f, 1.0f);
		cApplyPitch(0.8f, 1024);
		cApplyFlange(0.6f, 0.1f);		

	}

	public void effectSmorf(){
		cRemoveEffects();
		cApplyPitch(1.4f, 512);
		cApplyTremolo(20.0f, 0.3f, 1.0f, 1.0f, 0.0f);
	}

	public Effects()
	{
		// Load the native libraries
		System.loadLibrary("fmodex");
		// Both libraries must be loaded before startEffects below, whose cBegin is the first
		// native call.
		System.loadLibrary("main");

		mFMODAudioDevice = new FMODAudioDevice();
		startEffects();
	}

	public Estado getEstado() {
		return estado;
	}

	public void startEffects()
	{
		mFMODAudioDevice.start();
		cBegin();
		estado = Estado.START;
	}

	public void stopEffects(){
		// cEnd runs while the device is still started, and only then is the device stopped.
		cEnd();
		mFMODAudioDevice.stop();
		estado = Estado.STOP;
	}

	/**
	 * Performs the same steps as stopEffects.
	 */
	public void stopEffectsSave(){
		cEnd();
		mFMODAudioDevice.stop();
		estado = Estado.STOP;
	}

}
