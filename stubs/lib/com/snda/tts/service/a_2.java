// Stand-in for the Shanda TTS engine's service interface com.snda.tts.service.a_2 (shortened name
// kept; vendor jar, not served by any registry). Only the member util/TtsPlayer calls ("stop speaking").
package com.snda.tts.service;

public interface a_2 {

	void a() throws android.os.RemoteException;
}
