package com.cyvolio.offlinereader.api;

import java.util.Map;

/**
 * One call of the server: its name (also its path under the base address) and its HTTP method.
 */
public final class ApiMethod {
    public static final ApiMethod SESSION = new ApiMethod("session", false);
    public static final ApiMethod LOGIN = new ApiMethod("login", true);
    public static final ApiMethod CHANNELS = new ApiMethod("channels", false);
    public static final ApiMethod VIDEOS = new ApiMethod("videos", false);
    public static final ApiMethod QUESTION = new ApiMethod("question", true);

    public final String name;
    final boolean post;

    private ApiMethod(String name, boolean post) {
        this.name = name;
        this.post = post;
    }

    /** The parameters as "key=value" joined by "&", in the map's order; the token is left out. */
    public String formatParams(Map<String, ? extends Object> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, ? extends Object> e : params.entrySet()) {
            if (ReaderApi.PARAM_TOKEN.equals(e.getKey())) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }
}
