/*
 * Sends one form-encoded POST off the main thread and hands the parsed answer back to the activity
 * that started it. The constructor reads the server URL on the caller's thread. doInBackground
 * builds the body, posts it, requires status 200 and parses the JSON as a ProductResponse; any
 * failure becomes a returned Exception instead of being thrown. onPostExecute then runs on the
 * main thread and passes the result under the same tag to onResponse or onFailure, so the activity
 * must implement ResponseCallback.
 */
package unnamed;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.mivenex.mayflex.R;

import org.apache.http.NameValuePair;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Posts the pairs form-encoded to the server named by R.string.server_url and hands the answer,
 * read as a ProductResponse, to the activity (a ResponseCallback) under the tag.
 */
public class ProductInfoTask extends AsyncTask<Void, Void, Object> {
	private final Activity activity;
	private final List<NameValuePair> params;
	private final String tag;
	private final String url;

	public ProductInfoTask(Activity activity, List<NameValuePair> params, String tag) {
		this.activity = activity;
		this.params = params;
		this.tag = tag;
		url = activity.getString(R.string.server_url);
	}

	@Override
	protected Object doInBackground(Void... unused) {
		try {
			StringBuilder body = new StringBuilder();
			for (NameValuePair pair : params) {
				// Puts '&' only between pairs, so two pairs give a=1&b=2 with nothing before or
				// after.
				if (body.length() > 0) body.append('&');
				body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			// Any status other than 200 becomes an IOException, which the catch below returns as
			// the failure result.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + connection.getResponseCode());
			try (Reader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
				ProductResponse response = new Gson().fromJson(in, ProductResponse.class);
				// Gson gives null for an empty body, so this check keeps onResponse from receiving
				// null.
				if (response == null) throw new IOException("empty answer");
				return response;
			}
		} catch (Exception e) {
			// Returning the exception instead of throwing it lets onPostExecute tell failure from
			// success by the result's type.
			return e;
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		// The cast throws ClassCastException if the activity does not implement ResponseCallback.
		ResponseCallback callback = (ResponseCallback) activity;
		if (result instanceof Exception) callback.onFailure(tag, (Exception) result);
		else callback.onResponse(tag, result, null);
	}
}
