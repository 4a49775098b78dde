/*
 * Stand-in for the aacdecoder library's MultiPlayer, a decoder and audio device that no registry
 * here serves. On its own thread it opens the stream and reads it, and reports through the
 * callback: started, the PCM feed buffer as data arrives (the milliseconds of audio the bytes read
 * hold at 128 kbit/s, up to the buffer's capacity), an exception on failure, and stopped when the
 * stream ends or stop() is called. It decodes and plays nothing.
 */
package com.spoledge.aacdecoder;

import java.io.InputStream;
import java.net.URL;

public class MultiPlayer {

	private static final int BYTES_PER_MS = 128000 / 8 / 1000;

	private final PlayerCallback callback;
	private final int audioBufferCapacityMs;
	private volatile boolean stopped;

	/**
	 * The library sizes its decoder's input buffer from decodeBufferCapacityMs; this stub ignores
	 * it.
	 */
	public MultiPlayer(PlayerCallback callback, int audioBufferCapacityMs, int decodeBufferCapacityMs) {
		this.callback = callback;
		this.audioBufferCapacityMs = audioBufferCapacityMs;
	}

	public void playAsync(final String url) {
		stopped = false;
		new Thread("MultiPlayer") {
			@Override
			public void run() {
				long bytes = 0;
				try {
					InputStream in = new URL(url).openStream();
					try {
						callback.playerStarted();
						byte[] buffer = new byte[4096];
						int n;
						while (!stopped && (n = in.read(buffer)) > 0) {
							bytes += n;
							int bufferedMs = (int) Math.min(bytes / BYTES_PER_MS, audioBufferCapacityMs);
							callback.playerPCMFeedBuffer(true, bufferedMs, audioBufferCapacityMs);
						}
					} finally {
						in.close();
					}
				} catch (Exception e) {
					callback.playerException(e);
				}
				// The library passes a decoding performance percentage here, not a count of
				// kilobytes.
				callback.playerStopped((int) (bytes / 1024));
			}
		}.start();
	}

	public void stop() {
		stopped = true;
	}
}
