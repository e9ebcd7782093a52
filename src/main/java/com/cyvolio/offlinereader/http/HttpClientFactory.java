package com.cyvolio.offlinereader.http;

/**
 * Only a type: stats/NetworkStats and stats/SpeedReport hold a reference to one, and call
 * nothing on it. Requests go through util/WebUtils.
 */
public class HttpClientFactory {
}
