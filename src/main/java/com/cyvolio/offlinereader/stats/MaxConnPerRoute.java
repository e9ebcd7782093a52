/*
 * Apache HTTP per-route connection limit that allows 32 connections on every route.
 */
package com.cyvolio.offlinereader.stats;

import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.routing.HttpRoute;

class MaxConnPerRoute implements ConnPerRoute {
    public int getMaxForRoute(HttpRoute route) {
        return 32;
    }
}
