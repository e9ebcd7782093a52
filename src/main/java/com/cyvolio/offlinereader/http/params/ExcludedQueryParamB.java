package com.cyvolio.offlinereader.http.params;

import org.apache.http.message.BasicNameValuePair;

/**
 * A request parameter that travels in the request body, so UriQueryUtils keeps it out of the
 * query.
 */
public class ExcludedQueryParamB extends BasicNameValuePair {
    private static final long serialVersionUID = 1L;

    public ExcludedQueryParamB(String name, String value) {
        super(name, value);
    }
}
