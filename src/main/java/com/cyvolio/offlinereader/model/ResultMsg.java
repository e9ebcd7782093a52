/*
 * Reply message read from the "msg" entry of a map; callers compare msg with the MSG_ constants.
 */
package com.cyvolio.offlinereader.model;

import java.util.Map;

public class ResultMsg implements IKscData {

    public static final String MSG_OK = "ok";
    public static final String MSG_IGNORE = "ignore";
    /**
     * 已分享
     * 
     */
    public static final String MSG_SHARED = "shared";

    public static final IKscData.Parser<ResultMsg> PARSER = new IKscData.Parser<ResultMsg>() {

        @Override
        public ResultMsg parseMap(Map<String, Object> map,
                String... additionalParams) {
            // A null map yields null rather than a ResultMsg.
            if (map == null) {
                return null;
            }
            Object msgObj = map.get(KEY_MSG);
            // A missing key gives a ResultMsg with a null msg; a value that is not a String throws
            // ClassCastException.
            return new ResultMsg((String) msgObj);
        }
    };

    private static final String KEY_MSG = "msg";
    public final String msg;

    ResultMsg(String msg) {
        this.msg = msg;
    }
}
