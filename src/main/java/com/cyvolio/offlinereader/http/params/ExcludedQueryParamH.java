package com.cyvolio.offlinereader.http.params;

import org.apache.http.message.BasicNameValuePair;

/**
 * A request parameter that travels in a request header, so UriQueryUtils keeps it out of the
 * query.
 */
public class ExcludedQueryParamH extends BasicNameValuePair {
    private static final long serialVersionUID = 1L;

    public ExcludedQueryParamH(String name, String value) {
        super(name, value);
    }
}
