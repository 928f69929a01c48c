/*
 * Sends requests to the endpoint returned by DataManager and turns JSON replies into objects.
 * sendHttpRequest posts an action's form fields to the endpoint plus the action's path prefix,
 * then reads the body of a 200 reply and decodes it with Gson into the type the caller asks for.
 * checkConnectionStatus sends a GET to the bare endpoint to test whether it can be reached.
 * getInstance hands out one shared instance. Each request builds a new client whose scheme
 * registry holds only https on port 443, with 15-second connect and read timeouts.
 */
package prisanor.mm.mobilesurvey.util;

import android.util.Log;

import com.google.common.io.ByteStreams;
import com.google.gson.Gson;

import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import prisanor.mm.mobilesurvey.controller.DataManager;
import prisanor.mm.mobilesurvey.vo.action.Action;

public class HTTPHelper {

	/**
	 * Log tag used by every message this helper writes.
	 */
	private static final String TAG = "HttpHelper";

	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static HTTPHelper instance;

	/**
	 * Pool size limits; with both set to 20, a single route may use the whole pool.
	 */
	public static final int MAX_TOTAL_CONNECTION = 20;
	public static final int MAX_CONNECTIONS_PER_ROUTE = 20;
	public static final int TIMEOUT_READ = 15 * 1000; // timeout 15 second
	public static final int TIMEOUT_CONNECT = 15 * 1000; // connect timeout has
															// been set 15
															// second

	private HTTPHelper() {

	}

	/**
	 * Builds a new client and connection manager on every call, so no connection is reused between
	 * requests.
	 */
	private HttpClient getHttpClient() {
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		HttpParams params = new BasicHttpParams();

		ConnManagerParams.setMaxTotalConnections(params, MAX_TOTAL_CONNECTION);
		// Waits up to 5000 ms for a free connection from the manager; this is separate from the
		// 15-second connect and read limits.
		ConnManagerParams.setTimeout(params, 5000);
		ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(MAX_CONNECTIONS_PER_ROUTE));
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_CONNECT);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT_READ);
		ClientConnectionManager cm = new ThreadSafeClientConnManager(params, registry);
		return new DefaultHttpClient(cm, params);
	}

	/**
	 * Synchronized so that two threads making the first call at once cannot create two instances.
	 */
	public static synchronized HTTPHelper getInstance() {
		if (instance == null) {
			instance = new HTTPHelper();
		}
		return instance;
	}

	public <T> T sendHttpRequest(Action action, Class<T> responseType) throws Exception {
		String url = DataManager.getEndpoint();
		String resp = null;
		byte[] ba = null;

		try {
			HttpPost request = new HttpPost(url);

			// check whether we need to make up the query string
			Log.i(TAG, "making up query string");
			// With no action the POST goes to the bare endpoint with no body.
			if (action != null) {
				// The prefix is appended to the endpoint; for a LoginAction the request goes to
				// the endpoint plus "/user/login".
				url += action.getActionPrefix();
				request = new HttpPost(url);
				List<NameValuePair> params = action.getNameValuePairs();
				request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			}

			Log.i(TAG, "send request to " + url);
			HttpResponse response = getHttpClient().execute(request);
			StatusLine status = response.getStatusLine();
			int statuscode = status.getStatusCode();
			Log.i(TAG, "response status: " + statuscode);
			// The body is read only for a 200 reply. Any other status is thrown to the caller.
			if (statuscode == HttpStatus.SC_OK) {
				InputStream in = response.getEntity().getContent();
				ba = ByteStreams.toByteArray(in);
			} else {
				throw new HttpResponseException(statuscode, status.getReasonPhrase());
			}
		} catch (Exception e) {
			// The error is logged and rethrown, so ba is always set when control reaches the
			// decoding below.
			Log.i(TAG, "send request to " + url + " failed");
			throw e;
		}
		// The bytes are decoded with the platform's default charset, not the UTF-8 used to encode
		// the request body.
		resp = new String(ba, 0, ba.length);
		Log.i(TAG, "response size: " + resp.length());
		Log.i(TAG, "response: " + resp);
		Gson gson = new Gson();
		return gson.fromJson(resp, responseType);
	}
/**
 * Probes reachability and returns true only for status 200; any exception is logged and gives
 * false.
 */
public boolean checkConnectionStatus(){
	String url = DataManager.getEndpoint();
	boolean result=false;
	try {
		HttpRequestBase request = new HttpGet(url);

		Log.i(TAG, "send request to " + url);
		HttpResponse response = getHttpClient().execute(request);
		StatusLine status = response.getStatusLine();
		int statuscode = status.getStatusCode();
		Log.i(TAG, "response status: " + statuscode);
		if (statuscode == HttpStatus.SC_OK) {
			result=true;
		}
	} catch (Exception e) {
		Log.i(TAG, "send request to " + url + " failed");
	}
	return result;
}
}
