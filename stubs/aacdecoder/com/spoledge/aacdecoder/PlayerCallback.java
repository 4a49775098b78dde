/*
 * Stand-in for the aacdecoder library's PlayerCallback, which no registry here serves: the
 * callbacks that MultiPlayer makes while it streams.
 */
package com.spoledge.aacdecoder;

public interface PlayerCallback {

	void playerStarted();

	void playerPCMFeedBuffer(boolean isPlaying, int audioBufferSizeMs, int audioBufferCapacityMs);

	void playerStopped(int kilobytesRead);

	void playerException(Throwable t);

	/**
	 * The library calls this with stream metadata; this stub's MultiPlayer never does.
	 */
	void playerMetadata(String key, String value);
}
