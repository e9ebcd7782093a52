package com.cyvolio.offlinereader.service;

import android.content.Context;

import com.cyvolio.offlinereader.MidConfig;

/**
 * Creates the configuration of this application.
 */
public class ConfigFactory {

    public static Config getConfig(Context context) {
        return new MidConfig(context);
    }
}
