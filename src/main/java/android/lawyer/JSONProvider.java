/*
 * Reads a URL's body by GET as UTF-8 text and returns it as one string, closing the reader even if
 * reading fails.
 */
package android.lawyer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

public class JSONProvider {

	/** 以GET方式读取url返回的JSON文本 */
	public static String getJSONData(String url) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				new URL(url).openStream(), "UTF-8"));
		try {
			StringBuilder json = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				json.append(line).append('\n');
			}
			// Trimming drops the newline appended after the last line.
			return json.toString().trim();
		} finally {
			reader.close();
		}
	}
}
