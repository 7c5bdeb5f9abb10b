package com.video.collagephoto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.video.lib.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks an address for a JSON object, sending params (each map's entries) as request parameters.
 */
public class JSONParser {

	/**
	 * method is "GET" (params in the query string) or "POST" (params form-encoded in the body).
	 * Returns null when the address cannot be reached or does not answer a JSON object.
	 */
	public JSONObject makeHttpRequest(String url, String method,
			List<HashMap<String, String>> params) {
		HttpURLConnection connection = null;
		try {
			String query = encode(params);
			if (method.equals("GET") && query.length() > 0) {
				url += (url.contains("?") ? "&" : "?") + query;
			}
			connection = (HttpURLConnection) new URL(url).openConnection();
			if (method.equals("POST")) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(query.getBytes("UTF-8"));
				out.close();
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			Util.copyAndClose(connection.getInputStream(), body);
			return new JSONObject(body.toString("UTF-8"));
		} catch (IOException e) {
			return null;
		} catch (JSONException e) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private String encode(List<HashMap<String, String>> params)
			throws IOException {
		StringBuilder query = new StringBuilder();
		for (HashMap<String, String> map : params) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				if (query.length() > 0) {
					query.append('&');
				}
				query.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
						.append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		}
		return query.toString();
	}
}
