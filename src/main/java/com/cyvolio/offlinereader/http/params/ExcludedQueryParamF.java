package com.cyvolio.offlinereader.http.params;

import org.apache.http.message.BasicNameValuePair;

/**
 * A request parameter that travels in a form field, so UriQueryUtils keeps it out of the
 * query.
 */
public class ExcludedQueryParamF extends BasicNameValuePair {
    private static final long serialVersionUID = 1L;

    public ExcludedQueryParamF(String name, String value) {
        super(name, value);
    }
}
