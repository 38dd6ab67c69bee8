package com.fenvobex.server;

import android.os.AsyncTask;
import android.util.Log;

import com.fenvobex.utils.IOUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

/**
 * Sends one JSON request and hands the JSON reply to the result listener. POST sends the JSON
 * text as the body, GET sends no body. When the system property club.server is set, the
 * request goes to it in place of the URL's scheme and host, the path kept.
 */
public class HTTPRequestTask extends AsyncTask<JSONObject, Void, JSONObject> {

	public static final int POST = 0;
	public static final int GET = 1;

	private String url;
	private int method = POST;
	private CustomOnListener resultListener;
	private boolean failed;

	public void setUrl(String url) {
		this.url = url;
	}

	public void setMethod(int method) {
		this.method = method;
	}

	public void setResultListener(CustomOnListener listener) {
		this.resultListener = listener;
	}

	/** The URL, with club.server in place of its scheme and host when that property is set. */
	static URL target(String url) throws MalformedURLException {
		URL target = new URL(url);
		String server = System.getProperty("club.server");
		if (server != null && server.length() > 0) {
			// getFile() is the path with the query; the fragment is dropped. club.server must
			// carry a scheme and host with no trailing slash, since the path starts with "/".
			target = new URL(server + target.getFile());
		}
		return target;
	}

	@Override
	protected JSONObject doInBackground(JSONObject... params) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) target(url).openConnection();
			// This gives 15 s to connect and 30 s per read. A timeout ends in the catch and
			// reaches the listener as ERR_INTERNET.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			if (method == GET) {
				connection.setRequestMethod("GET");
			} else {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				OutputStream out = connection.getOutputStream();
				// With no parameter or a null one, the POST is sent with an empty body.
				if (params.length > 0 && params[0] != null) {
					out.write(params[0].toString().getBytes("UTF-8"));
				}
				// The body must be closed before the reply is read.
				out.close();
			}
			// For an HTTP error status (400 and up), getInputStream throws. Such replies also end
			// as ERR_INTERNET.
			InputStream in = connection.getInputStream();
			String body = IOUtils.readStream(in);
			in.close();
			// A reply that is not a JSON object throws here and is treated as a failure.
			return new JSONObject(body);
		} catch (Exception e) {
			Log.w("HTTPRequestTask", url + ": " + e);
			failed = true;
			return null;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		if (resultListener == null)
			return;
		// OnJSON gets a non-null object only when the request succeeded.
		if (failed)
			resultListener.OnError(CustomOnListener.ERR_INTERNET);
		else
			resultListener.OnJSON(result);
	}
}
