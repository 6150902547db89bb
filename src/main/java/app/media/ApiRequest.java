/*
 * Sends params as a UTF-8 form body in a POST and returns the reply text. setParams replaces the
 * list, which starts empty, so a request made without it sends an empty body.
 */
package app.media;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * A plain HTTP POST of form-urlencoded (UTF-8) params; execute returns the response body.
 */
public class ApiRequest {
    private List<NameValuePair> params = new ArrayList<>();

    public void setParams(List<NameValuePair> params) {
        this.params = params;
    }

    public String execute(String url) throws Exception {
        StringBuilder body = new StringBuilder();
        for (NameValuePair pair : params) {
            // An ampersand goes only between pairs: a=1 and b=x y give a=1&b=x+y.
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=').append(URLEncoder.encode(pair.getValue(), "UTF-8"));
        }
        byte[] data = body.toString().getBytes("UTF-8");

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Fixed-length streaming sends the exact byte count as Content-Length without
            // buffering the body first.
            connection.setFixedLengthStreamingMode(data.length);
            OutputStream out = connection.getOutputStream();
            out.write(data);
            out.close();

            // For a status of 400 or above, getInputStream throws, so the caller gets an exception
            // instead of an error body.
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder response = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Each line gets a trailing newline, so the result ends with one even when the
                // body did not.
                response.append(line).append('\n');
            }
            reader.close();
            return response.toString();
        } finally {
            // Runs on success and on any exception alike.
            connection.disconnect();
        }
    }
}
