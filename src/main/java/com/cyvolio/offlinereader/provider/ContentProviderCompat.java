/*
 * Routes a named call to a content provider. It uses ContentResolver.call() when the platform has
 * it, and otherwise sends an insert whose ContentValues carry the method name, the argument and
 * the extras Bundle marshalled to bytes. On the provider side insert() is final: URIs accepted by
 * isCallUri are decoded back and passed to call(), and all other inserts go to insertItem.
 */
package com.cyvolio.offlinereader.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;

import cn.sybedor.android.log.Logger;

import java.lang.reflect.Method;

/**
 * Falls back to insert() with the call encoded in ContentValues when
 * ContentResolver.call() is not available.
 */
public abstract class ContentProviderCompat extends ContentProvider {
    private static final String LOG_TAG = "ContentProviderCompat";

    private static final String METHOD_KEY = "call_method";
    private static final String ARG_KEY = "call_arg";
    private static final String BUNDLE_KEY = "call_bundle";

    /**
     * Looked up once by reflection; it is null when ContentResolver has no call(Uri, String,
     * String, Bundle), and then every callProvider takes the insert fallback.
     */
    private static final Method callMethod;
    static {
        Method m;
        try {
            m = ContentResolver.class.getMethod("call",
                    new Class[] { Uri.class, String.class, String.class,
                            Bundle.class });
        } catch (Exception e) {
            m = null;
        }
        callMethod = m;
    }

    /**
     * A null bundle leaves BUNDLE_KEY out, which insert() decodes back to a null Bundle.
     */
    private static ContentValues buildCallValues(String method, String arg,
            Bundle bundle) {
        ContentValues values = new ContentValues();
        values.put(METHOD_KEY, method);
        values.put(ARG_KEY, arg);
        if (bundle != null) {
            values.put(BUNDLE_KEY, bundleToBytes(bundle));
        }
        return values;
    }

    public static Bundle callProvider(ContentResolver resolver, Uri uri,
            String method, String arg, Bundle bundle) {
        boolean result = false;
        try {
            // Any Throwable from the reflective call is logged and leaves result false, so the
            // insert fallback runs as well.
            if (callMethod != null) {
                callMethod.invoke(resolver, uri, method, arg, bundle);
                result = true;
            }
        } catch (Throwable e) {
            result = false;
            Logger.warn(LOG_TAG,
                    "meet exception when provider call()", e);
        }

        if (!result) {
            resolver.insert(uri, buildCallValues(method, arg, bundle));
        }
        return null;
    }

    private static Bundle bytesToBundle(byte[] b) {
        if (b == null) {
            return null;
        }

        Parcel parcel = Parcel.obtain();
        try {
            // The position is reset to 0 after unmarshall so the Bundle is read from the start of
            // the data.
            parcel.unmarshall(b, 0, b.length);
            parcel.setDataPosition(0);
            return Bundle.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    private static byte[] bundleToBytes(Bundle bundle) {
        if (bundle == null) {
            return null;
        }

        Parcel parcel = Parcel.obtain();
        try {
            bundle.writeToParcel(parcel, 0);
            return parcel.marshall();
        } finally {
            parcel.recycle();
        }
    }

    public abstract Uri insertItem(Uri uri, ContentValues values);

    /**
     * Returns false by default, so unless a subclass overrides it every insert goes to insertItem
     * and encoded calls are never decoded.
     */
    protected boolean isCallUri(Uri uri) {
        return false;
    }

    @Override
    public Bundle call(String method, String args, Bundle extras) {
        return null;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        if (isCallUri(uri)) {
            call(values.getAsString(METHOD_KEY), values.getAsString(ARG_KEY),
                    bytesToBundle(values.getAsByteArray(BUNDLE_KEY)));
            return null;
        }
        return insertItem(uri, values);
    }
}
