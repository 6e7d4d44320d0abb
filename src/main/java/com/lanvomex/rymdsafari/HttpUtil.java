package com.lanvomex.rymdsafari;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the switch value that MainMenuActivity fetches from the swith_url string.
 */
public class HttpUtil {

	private static final int TIMEOUT = 3000;
	private static final Pattern NUMBER = Pattern.compile("-?\\d+");

	/**
	 * Returns the body of an HTTP GET of the url, or null when the request fails.
	 */
	public static String getServiceDate(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			StringBuilder body = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				body.append(line).append('\n');
			}
			reader.close();
			return body.toString();
		} catch (IOException e) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Returns the first integer in the text, or 0 when the text is null or holds none.
	 */
	public static int getInt(String text) {
		if (text == null) {
			return 0;
		}
		Matcher matcher = NUMBER.matcher(text);
		return matcher.find() ? Integer.parseInt(matcher.group()) : 0;
	}
}
