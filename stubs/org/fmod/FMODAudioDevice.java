// Stand-in for FMOD's audio device, which can't be had here. On the phone it feeds the native
// engine's output to the speaker; here the engine is ShadowEffects, which renders to a file, so
// the device only keeps whether it runs.
package org.fmod;

public class FMODAudioDevice {
	private boolean iniciado;

	public void start() {
		iniciado = true;
	}

	public void stop() {
		iniciado = false;
	}
}
