package com.cyvolio.offlinereader.http.params;

import org.apache.http.message.BasicNameValuePair;

/**
 * A request parameter that UriQueryUtils.appendQueryParams leaves out of the URI query.
 */
public class ExcludedQueryParamH extends BasicNameValuePair {
    private static final long serialVersionUID = 1L;

    public ExcludedQueryParamH(String name, String value) {
        super(name, value);
    }
}
