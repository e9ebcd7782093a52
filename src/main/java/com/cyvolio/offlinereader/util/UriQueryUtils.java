/*
 * Reads and rewrites the query part of Android Uri values. replaceQueryParam parses the query into
 * name–value pairs, edits the list and rebuilds the Uri through appendQueryParams, which also
 * drops pairs of the three excluded parameter types. getRawQueryParams splits the encoded query by
 * hand into a map, and getDecodedQueryParams decodes each key and value of that map.
 */
package com.cyvolio.offlinereader.util;

import android.net.Uri;
import android.text.TextUtils;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

import com.cyvolio.offlinereader.http.params.ExcludedQueryParamB;
import com.cyvolio.offlinereader.http.params.ExcludedQueryParamF;
import com.cyvolio.offlinereader.http.params.ExcludedQueryParamH;

public class UriQueryUtils {

	/**
	 * Only the first pair with a matching name is changed, and it keeps its position; an empty
	 * value deletes it, and a new name is appended at the end. Example: with the query
	 * a=1&b=2&c=3, replacing b with 5 gives a=1&b=5&c=3, and replacing it with an empty value
	 * gives a=1&c=3.
	 */
	public static Uri replaceQueryParam(Uri uri, String name, String value) {
		if (uri == null || TextUtils.isEmpty(name)) {
			return uri;
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>(parseQueryParams(uri));
		int replaceIndex = -1;
		for (int i = 0; i < params.size(); i++) {
			NameValuePair param = params.get(i);
			if (TextUtils.equals(param.getName(), name)) {
				replaceIndex = i;
				break;
			}
		}
		if (replaceIndex >= 0) {
			params.remove(replaceIndex);
		}
		if (!TextUtils.isEmpty(value)) {
			if (replaceIndex >= 0) {
				params.add(replaceIndex, new BasicNameValuePair(name, value));
			} else {
				params.add(new BasicNameValuePair(name, value));
			}
		}

		// The old query is cleared first, so appending the edited list does not duplicate pairs.
		return appendQueryParams(uri.buildUpon().query(null).build(), params);
	}

	public static Uri appendQueryParams(Uri uri, Collection<NameValuePair> params) {
		if (uri == null || params == null || params.isEmpty()) {
			return uri;
		}
		Uri.Builder uriBuilder = uri.buildUpon();
		for (NameValuePair param : params) {
			if (param instanceof ExcludedQueryParamF || param instanceof ExcludedQueryParamB) {
				continue;
			}
			if (param instanceof ExcludedQueryParamH) {
				continue;
			}
			uriBuilder.appendQueryParameter(param.getName(), param.getValue());
		}
		return uriBuilder.build();
	}

	/**
	 * The Uri is converted to a java.net.URI so that URLEncodedUtils can parse the pairs and
	 * decode them as UTF-8. A null Uri gives null rather than an empty list.
	 */
	public static List<NameValuePair> parseQueryParams(Uri uri) {
		return uri == null ? null
				: URLEncodedUtils.parse(URI.create(uri.buildUpon().path(uri.getEncodedPath()).build().toString()),
						HTTP.UTF_8);
	}

	public static Map<String, String> getDecodedQueryParams(Uri uri) {
		Map<String, String> rawParams = getRawQueryParams(uri);
		if (rawParams == null || rawParams.isEmpty()) {
			return rawParams;
		}
		HashMap<String, String> decodedParams = new HashMap<String, String>();
		for (Map.Entry<String, String> entry : rawParams.entrySet()) {
			decodedParams.put(Uri.decode(entry.getKey()), Uri.decode(entry.getValue()));
		}
		return decodedParams;
	}

	/**
	 * Pairs are split at "&" and then at the first "=", with no decoding. Example: a=1&b&c=x=y
	 * maps a to 1, b to null and c to x=y. A repeated name keeps its last value, and a missing or
	 * empty query gives null.
	 */
	public static Map<String, String> getRawQueryParams(Uri uri) {
		if (uri == null) {
			return null;
		}
		String query = uri.getEncodedQuery();
		if (TextUtils.isEmpty(query)) {
			return null;
		}
		String[] params = query.split("&");
		Map<String, String> queryMap = new HashMap<String, String>();
		for (String param : params) {
			String name = param;
			String value = null;
			int index = param.indexOf("=");
			if (index >= 0) {
				name = param.substring(0, index);
				value = param.substring(index + 1);
			}
			queryMap.put(name, value);
		}
		return queryMap;
	}

}
