/*
 * Marker interface for data types built from a map by a nested Parser, which can take extra string
 * parameters.
 */
package com.cyvolio.offlinereader.model;

import java.util.Map;

public interface IKscData {
    public final static String PARSER_NAME = "PARSER";

    public interface Parser<T extends IKscData> {
        public T parseMap(Map<String, Object> map, String... additionalParams);
    }
}
