package com.github.hiteshsondhi88.libffmpeg.ad;

import com.video.lib.Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches an address: execute(0) sends a GET (the only method callers use), then getResponse()
 * gives the body, or null if the request failed.
 */
public class RestClient {
    private String url;
    private String response;

    public RestClient(String url) {
        this.url = url;
    }

    public void execute(int method) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            Util.copyAndClose(connection.getInputStream(), body);
            response = body.toString("UTF-8");
        } catch (IOException e) {
            response = null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public String getResponse() {
        return response;
    }
}
