/*
 * Builds and sends HTTP requests over HttpURLConnection and returns the response body as text. The
 * public get and post overloads fill in default timeouts and nulls, then reach doGet or doPost,
 * which append any query map to the URL and pass on to sendRequest. sendRequest opens the
 * connection with fixed headers plus the caller's, writes a POST body, accepts only status 200 or
 * 298, unwraps gzip, decodes by the charset named in Content-Type, and returns a map holding the
 * body under "result" beside the first value of each response header.
 */
package com.cyvolio.offlinereader.util;

import android.text.TextUtils;

import com.cyvolio.offlinereader.model.HttpConnectionResultException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.zip.GZIPInputStream;

/**
 * Static HTTP helpers. The post overloads send a POST through doPost, and the get overloads a GET
 * through doGet, except get(url, headers), which posts an empty body.
 */
public class WebUtils {

	private static final String TAG = "WebUtils";
	public static final String DEFAULT_CHARSET = "utf-8";
	public final static String METHOD_POST = "POST";
	public final static String METHOD_GET = "GET";
	public static final int DEFAULT_TIMEOUT_MS = 40 * 1000;
	public static final String KEY_RESULT = "result";
	public static final String ENCODING_GZIP = "gzip";

	/**
	 * Reads the whole stream as text in the given charset and closes it.
	 * Returns null if reading fails.
	 */
	public static String readStream(InputStream in, String charset)
			throws IOException {
		String result = null;
		// A null stream or charset gives null without touching the stream.
		if (in == null || charset == null) {
			return result;
		}
		BufferedReader bufferedReader = null;
		try {
			bufferedReader = new BufferedReader(new InputStreamReader(in,
					charset));
			StringWriter writer = new StringWriter();
			char[] buffer = new char[256];
			// Copies in 256-char chunks until read returns -1 at end of stream.
			for (int n; (n = bufferedReader.read(buffer)) > 0;) {
				writer.write(buffer, 0, n);
			}
			result = writer.toString();
		} catch (Exception e) {
			// Errors while reading are printed and swallowed here; an IOException can still leave
			// the method from the close in the finally block.
			e.printStackTrace();
		} finally {
			if (in != null) {
				in.close();
			}
		}
		return result;
	}

	public static String get(String url) throws IOException {
		// Sends a GET with no query string and no extra headers, waiting up to DEFAULT_TIMEOUT_MS.
		return getText(url, null);
	}

	/**
	 * Sends a POST with postParams as the form body.
	 */
	public static String post(String url, String postParams) throws IOException {
		return post(url, postParams, null, null);
	}

	public static String post(String url, String postParams,
			Map<String, String> queryParams, Map<String, String> headers)
			throws IOException {

		return post(url, postParams, queryParams, headers, DEFAULT_TIMEOUT_MS);
	}

	public static String post(String url, String postParams,
			Map<String, String> queryParams, Map<String, String> headers,
			int timeout) throws IOException {
		Map<String, String> params = doPost(url, postParams, queryParams,
				headers, timeout);
		String rsp = null;
		if (params != null) {
			// Null when doPost returned null, which happens for a null url; the body itself can
			// also be null when readStream fails.
			rsp = params.get(KEY_RESULT);
		}
		return rsp;
	}

	public static String appendQuery(String url, String query,
			boolean addSlashBeforeQuery) throws MalformedURLException {
		// The URL is parsed first, so a malformed url throws even when query is empty; an empty or
		// null query returns url unchanged. Example: with addSlashBeforeQuery true, a path ending
		// in "/list" and query "a=1" gets "/list/?a=1", and a URL already carrying "?x=2" ends up
		// with "?x=2&a=1".
		URL u = new URL(url);
		if (!TextUtils.isEmpty(query)) {
			if (TextUtils.isEmpty(u.getQuery())) {
				// A trailing "?" with no query text after it takes the query directly, avoiding a
				// doubled "?".
				if (url.endsWith("?")) {
					url += query;
				} else {
					if (addSlashBeforeQuery) {
						if (url.endsWith("/")) {
							url += "?" + query;
						} else {
							url += "/?" + query;
						}
					} else {
						url += "?" + query;
					}
				}
			} else {
				if (url.endsWith("&")) {
					url += query;
				} else {
					url += "&" + query;
				}
			}
			AppLog.verbose(TAG, "  ------------------> request url : " + url);
		}
		return url;
	}

	public static String get(String url, Map<String, String> headers)
			throws IOException {
		// doPost turns the empty body into no body at all, so only the headers and the POST method
		// are sent.
		return post(url, "", null, headers);
	}

	public static String get(String url, Map<String, String> params,
			Map<String, String> headers) throws IOException {
		return get(url, params, headers, DEFAULT_TIMEOUT_MS);
	}

	public static String get(String url, Map<String, String> params,
			Map<String, String> headers, int timeout) throws IOException {
		Map<String, String> p = doGet(url, params, headers, timeout);
		// Null when url is null or empty, since doGet then skips the request.
		return p == null ? null : p.get(KEY_RESULT);
	}

	public static String post(String url, Map<String, String> params,
			Map<String, String> queryParams, Map<String, String> headers)
			throws IOException {
		return post(url, params, queryParams, headers, DEFAULT_TIMEOUT_MS);
	}

	public static String post(String url, Map<String, String> params,
			Map<String, String> queryParams, Map<String, String> headers,
			int timeout) throws IOException {
		// The body values are URL-encoded. A null or empty map gives a POST with no body.
		String postParams = buildQueryString(params, DEFAULT_CHARSET, true);
		return post(url, postParams, queryParams, headers, timeout);
	}

	public static String buildRequestUrl(String url,
			Map<String, String> queryParams, boolean addSlashBeforeQuery) {
		String requestUrl = null;
		try {
			// A null or empty map makes buildQueryString return null, and appendQuery then leaves
			// the url unchanged.
			requestUrl = appendQuery(url, buildQueryString(queryParams,
					WebUtils.DEFAULT_CHARSET, true), addSlashBeforeQuery);
		} catch (Exception e) {
			// Any failure, including a malformed url, is printed and yields null instead of
			// throwing.
			e.printStackTrace();
		}
		return requestUrl;
	}

	public static String buildQueryString(Map<String, String> params,
			String encode, boolean encodeKey)
			throws UnsupportedEncodingException {

		if (params == null || params.isEmpty()) {
			return null;
		}

		StringBuilder query = new StringBuilder();
		Set<Entry<String, String>> entries = params.entrySet();
		boolean hasParam = false;

		// The encodeKey flag controls only the values; keys are appended as given. Example: {a="x
		// y", b=""} with encodeKey true gives "a=x+y", since b is skipped for its empty value.
		for (Entry<String, String> entry : entries) {
			String key = entry.getKey();
			String value = entry.getValue();
			// entries with an empty key or value are skipped
			if (key != null && key.length() != 0 && value != null
					&& value.length() != 0) {
				if (hasParam) {
					query.append("&");
				} else {
					hasParam = true;
				}
				query.append(key).append("=");
				if (encodeKey) {
					query.append(URLEncoder.encode(value, encode));
				} else {
					query.append(value);
				}
			}
		}
		// If every entry was skipped this returns "" rather than null.
		return query.toString();
	}

	public static HttpURLConnection openConnection(URL url,
			String sendHttpMethod, Map<String, String> headers)
			throws IOException {
		return openConnection(url, sendHttpMethod, headers, DEFAULT_TIMEOUT_MS);
	}

	public static HttpURLConnection openConnection(URL url,
			String sendHttpMethod, Map<String, String> headers, int timeout)
			throws IOException {
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod(sendHttpMethod);
		conn.setDoInput(true);
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		conn.setRequestProperty("Accept", "*/*");
		conn.setRequestProperty("User-Agent",
				"Apache-HttpClient/UNAVAILABLE (java 1.4)");
		conn.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded;charset=" + DEFAULT_CHARSET);
		conn.setRequestProperty("connection", "Keep-Alive");
		// Caller headers are set after the defaults, so a caller can replace Accept, User-Agent,
		// Content-Type or connection.
		if (headers != null) {
			for (String key : headers.keySet()) {
				String value = headers.get(key);
				if (key != null && value != null) {
					conn.setRequestProperty(key, value);
				}
				AppLog.verbose(TAG, "Head:" + key + " - " + value);
			}
		}
		return conn;
	}

	private static Map<String, String> sendRequest(String url,
			String sendHttpMethod, byte[] data, Map<String, String> headers,
			int timeout) throws IOException {

		OutputStream out = null;
		InputStream in = null;
		HttpURLConnection conn = null;
		Map<String, String> ret;

		try {
			conn = openConnection(new URL(url), sendHttpMethod, headers,
					timeout);
			// Output is enabled only for a POST with data; otherwise nothing is written.
			if (sendHttpMethod.equals(METHOD_POST) && data != null) {
				conn.setDoOutput(true);
				out = conn.getOutputStream();
				if (out != null) {
					out.write(data);
				}
			}

			int responseCode = conn.getResponseCode();
			String contentEncoding = conn.getContentEncoding();
			AppLog.info(TAG, "connection - responseCode: " + responseCode);
			// Any other status throws HttpConnectionResultException carrying the code.
			if (responseCode == HttpURLConnection.HTTP_OK
					|| responseCode == 298) {
				// Matched with contains, so a Content-Encoding that lists gzip among other values
				// is also unwrapped.
				if (contentEncoding != null && contentEncoding.contains(ENCODING_GZIP)) {
					in = new GZIPInputStream(conn.getInputStream());
				} else {
					in = conn.getInputStream();
				}
			} else {
				throw new HttpConnectionResultException(responseCode);
			}
			String charset = parseCharset(conn.getContentType());
			String content = readStream(in, charset);
			ret = new HashMap<String, String>();
			// Headers are added into this same map after the body, so a response header named
			// "result" would replace the body.
			ret.put("result", content);
			readResponseHeaders(conn, ret);
			AppLog.verbose(TAG, "??(" + charset + ")  " + url + "content:" + content);
		} catch (IOException e) {
			AppLog.error(TAG, "connection - IOException:" + e.getLocalizedMessage());
			throw e;
		} finally {
			// Only the output stream and connection are closed here; the input stream was already
			// closed by readStream.
			if (out != null) {
				out.close();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return ret;
	}

	public static void readResponseHeaders(HttpURLConnection conn,
			Map<String, String> result) {
		// HttpURLConnection reports the status line under a null key, so the result map can hold a
		// null key.
		Map<String, List<String>> headerFields = conn.getHeaderFields();
		if (headerFields != null) {
			Set<Map.Entry<String, List<String>>> headerFieldSet = headerFields
					.entrySet();
			for (Map.Entry<String, List<String>> headerField : headerFieldSet) {
				String key = headerField.getKey();
				List<String> values = headerField.getValue();
				if (values != null && values.size() > 0) {
					// Only the first value of a repeated header is kept.
					result.put(key, values.get(0));
				}
			}
		}
	}

	public static String parseCharset(String contentType) {
		// Default when Content-Type is missing or names no charset. Example: "text/html;
		// charset=ISO-8859-1" splits into "text/html" and "charset=ISO-8859-1", giving
		// "ISO-8859-1"; "text/html" alone gives utf-8.
		String charset = "utf-8";
		if (!TextUtils.isEmpty(contentType)) {
			String[] params = contentType.split(";");
			for (String param : params) {
				param = param.trim();
				if (param.startsWith("charset")) {
					String[] pair = param.split("=", 2);
					if (pair.length == 2) {
						if (!TextUtils.isEmpty(pair[1])) {
							charset = pair[1].trim();
						}
					}
					// Only the first parameter starting with "charset" is looked at, even when its
					// value is empty.
					break;
				}
			}
		}
		return charset;
	}

	public static String getText(String url, Map<String, String> queryParams)
			throws IOException {
		// Sends a GET with the query parameters appended and no extra headers.
		return get(url, queryParams, null);
	}

	public static Map<String, String> doPost(String url, String postParams,
			Map<String, String> queryParams, Map<String, String> headers,
			int timeout) throws IOException {
		Map<String, String> ret = null;
		byte[] postData = null;
		if (url != null) {
			if (queryParams != null && !"".equals(queryParams)) {
				// Query parameters go into the URL, with a slash inserted before "?" when the URL
				// does not already end in one.
				url = buildRequestUrl(url, queryParams, true);
			}
			AppLog.info(TAG, "doPost:" + url);
			AppLog.info(TAG, "doPost - postParams:" + postParams);
			// A null or empty body leaves postData null, so sendRequest writes nothing.
			if (postParams != null && !"".equals(postParams)) {
				postData = postParams.getBytes(DEFAULT_CHARSET);
			}
			ret = sendRequest(url, METHOD_POST, postData, headers, timeout);
		}
		return ret;
	}

	public static Map<String, String> doGet(String url,
			Map<String, String> queryParams, Map<String, String> headers,
			int timeout) throws IOException {
		Map<String, String> ret = null;
		if (!TextUtils.isEmpty(url)) {
			// An empty map passes this check too; buildRequestUrl then returns the url unchanged.
			if (queryParams != null) {
				url = buildRequestUrl(url, queryParams, true);
			}
			AppLog.info(TAG, "doGet:" + url);
			ret = sendRequest(url, METHOD_GET, null, headers, timeout);
		}
		return ret;
	}

	/** Splits the part after the last '?' into a map of name/value pairs. */
	public static Map<String, String> parseQuery(String uri) {
		// With no "?" lastIndexOf gives -1, so the whole string is parsed. Example: "a=1&b&c=x=y"
		// gives a→"1", b→"" and c→"x=y"; a repeated name keeps its last value.
		int lastIndex = uri.lastIndexOf("?");
		String nameValues = uri.substring(lastIndex + 1, uri.length());
		String[] nameValue = nameValues.split("&");
		Map<String, String> mapValue = new HashMap<String, String>();
		for (int k = 0; k < nameValue.length; k++) {
			String[] valueKey = nameValue[k].split("=", 2);
			mapValue.put(valueKey[0], valueKey.length > 1 ? valueKey[1] : "");
		}
		return mapValue;
	}

}
