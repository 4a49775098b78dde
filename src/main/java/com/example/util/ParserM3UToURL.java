/*
 * Resolves an .m3u playlist URL to the stream URL it lists.
 */
package com.example.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

public class ParserM3UToURL {

	/**
	 * Downloads an .m3u playlist and returns the first stream URL in it, skipping blank lines and
	 * # comments.
	 */
	public static String parse(String url) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				new URL(url).openStream(), "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() > 0 && !line.startsWith("#")) {
					return line;
				}
			}
		} finally {
			reader.close();
		}
		// Reached only when every line was blank or a comment; the reader is already closed by
		// then.
		throw new IOException("No stream in playlist " + url);
	}
}
