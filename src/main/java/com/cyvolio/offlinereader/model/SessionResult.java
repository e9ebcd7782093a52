/*
 * Holds a session token together with its etime value.
 */
package com.cyvolio.offlinereader.model;

/**
 * 获取token
 * 
 */
public class SessionResult {
    public String token;
    public long etime;
}
