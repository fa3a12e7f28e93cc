/*
 * Calls a() on the held service when one is set, logging and swallowing any exception it throws.
 */
package com.ralderel.util;

public final class TtsPlayer {

	private String tag;

	private com.snda.tts.service.a_2 ttsService;

	public final void stopSpeaking() {
		if (ttsService != null)
			try {
				ttsService.a();
			} catch (Exception e) {
				LogUtil.logDebug(tag, "停止失败！" + e.toString());
				return;
			}
	}
}
