/*
 * Acts as one ContentProvider that dispatches each request to sub-providers that VideoService
 * supplies for the services the app requires. onCreate loads and starts the sub-providers, then
 * builds tables keyed by UriMatcher code: which sub-provider owns a code, which SQLiteOpenHelper
 * serves it, which sub-provider answers each call method and whether batch routing is on. Insert,
 * query, update, delete, getType and bulkInsert match the URI, look up the owner and delegate,
 * passing data operations the helper chosen by its getRealHelper. An unmatched URI throws
 * IllegalArgumentException. shutdown stops the sub-providers and closes the registered helpers.
 */
package com.cyvolio.offlinereader.provider;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;

import com.cyvolio.offlinereader.service.VideoService;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

public class XLProvider extends AbsContentProvider {
    
    private static final String TAG = "KssProvider";
    
    protected UriMatcher uriMatcher;

    /**
     * Match code to the sub-provider that registered it, filled in onCreate.
     */
    private SparseArray<SubProvider<XLProvider>> uriProviders;
    /**
     * Filled from each getMatchForApplyBatch; applyBatch only checks whether it is empty.
     */
    private SparseArray<SubProvider<XLProvider>> batchProviders;
    /**
     * Match code to helper, filled by each sub-provider's registerSQLiteOpenHelper; shutdown
     * closes every entry.
     */
    private SparseArray<SQLiteOpenHelper> helpers;
    /**
     * Call method name to the sub-provider listed for it.
     */
    private HashMap<String, SubProvider<XLProvider>> methodProviders;
    /**
     * Loaded once by initProviders and reset to null by shutdown.
     */
    private SubProvider<XLProvider>[] subProviders;
    
    /**
     * Gathers sub-providers for each distinct required service name; the HashSet drops duplicate
     * names but keeps no particular order, and services that yield null add nothing.
     */
    private SubProvider<XLProvider>[] loadSubProviders(String authority) {
    	ArrayList<SubProvider<XLProvider>> retList = new ArrayList<SubProvider<XLProvider>>();
    	
    	@SuppressWarnings("unchecked")
		HashSet<String> requires = new HashSet<String>(VideoService.getRequireServices(getContext()));
    	for (String service : requires) {
    		Collection<SubProvider<XLProvider>> subList = VideoService.getSubProvider(service, this, authority);
    		if(null != subList){
    			retList.addAll(subList);
    		}
        }
        return retList.toArray(new SubProvider[retList.size()]);
    }
    
    private static Uri authorityUri = null;
    public static Uri getAuthorityUri() {
        if (authorityUri == null) {
            authorityUri = Uri.parse(SCHEME + getAuthority());
        }
        return authorityUri;
    }
    
    @SuppressWarnings("unchecked")
    private SubProvider<XLProvider>[] initProviders(String authority) {
        // Loads and starts sub-providers only while none are cached; after shutdown clears the
        // array, the next call reloads them and calls onCreate on the fresh set.
        if (subProviders == null) {
            subProviders = loadSubProviders(authority);
            for (SubProvider<XLProvider> subp : subProviders) {
                subp.onCreate();
            }
        }
        return subProviders;
    }
    
    private static final int NO_MATCH_CODE = 0;
    /**
     * The call path gets code 0 and sub-provider codes start at 1; an unmatched URI yields
     * UriMatcher.NO_MATCH, which never equals this code.
     */
    private static final int CALL_MATCH_CODE = 0;
    private static final String SCHEME = "content://";
    private static final String CALL_PATH = "call";
    private static Uri callUri = null;
    public static Uri getCallUri() {
        if (callUri == null) {
            callUri = Uri.withAppendedPath(getAuthorityUri(), CALL_PATH);
        }
        return callUri;
    }
    
    public SQLiteOpenHelper getHelper(int type) {
        // Returns null for a code that no sub-provider registered a helper for.
        return helpers.get(type);
    }
    
    @Override
    public Uri insertItem(Uri uri, ContentValues values) {
        final int match = uriMatcher.match(uri);
        
        SubProvider<XLProvider> sprovider = uriProviders.get(match);
        if (sprovider == null) {
            throw new IllegalArgumentException("Unknown URI: " + uri + " from (" 
                    + getContext().getPackageName() + ":" + TAG
                    + ")");
        }
        
        // getRealHelper may pick a different helper from the URI; the base version returns the
        // registered one unchanged.
        SQLiteOpenHelper helper = sprovider.getRealHelper(helpers.get(match), match, uri);
        return sprovider.insert(helper, match, uri, values);
    }
    
    @Override
    protected boolean isCallUri(Uri uri) {
        // True only for the authority's call path, registered with CALL_MATCH_CODE in onCreate.
        return uriMatcher.match(uri) == CALL_MATCH_CODE;
    }

    @Override
    public ContentProviderResult[] applyBatch(
            ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        // When no sub-provider declares batch matches, the inherited applyBatch handles the list;
        // otherwise each operation is routed through uriProviders like a single call.
        if (batchProviders.size() <= 0) {
            return super.applyBatch(operations);
        }
        final int operSize =  operations.size();
        final ContentProviderResult[] retResults = new ContentProviderResult[operSize];
        SubProvider<XLProvider> lastProvider = null;
        SQLiteOpenHelper lastHelper = null;
        
        ArrayList<ContentProviderOperation> tempProvideList = 
                new ArrayList<ContentProviderOperation>(operSize);
        int lastExecIndex = 0;
        
        // Consecutive operations with the same sub-provider and helper form one run, applied
        // together into retResults from the run's start index. For owners A, A, B, A the runs are
        // A at 0 with two operations, B at 2 and A at 3, so each result lands at its operation's
        // own index.
        for (int i = 0; i < operSize; i++) {
            ContentProviderOperation curOpt = operations.get(i);
            final Uri uri = curOpt.getUri();
            final int match = uriMatcher.match(uri);
            
            SubProvider<XLProvider> sprovider = uriProviders.get(match);
            if (sprovider == null) {
                throw new IllegalArgumentException("Unknown URI: " + uri + " from ("
                        + getContext().getPackageName() + ":" + TAG
                        + ")");
            }
            SQLiteOpenHelper helper = sprovider.getRealHelper(helpers.get(match), match, uri);
            // The first operation always starts a run because lastProvider is null; the list is
            // empty then, so nothing is flushed.
            if (lastProvider != sprovider || lastHelper != helper) {
                if (!tempProvideList.isEmpty()) {
                    lastProvider.applyBatch(lastHelper, tempProvideList, retResults, lastExecIndex);
                    lastExecIndex += tempProvideList.size();
                    tempProvideList.clear();
                }
                lastProvider = sprovider;
                lastHelper = helper;
            }
            tempProvideList.add(curOpt);
        }
        if (!tempProvideList.isEmpty()) {
            lastProvider.applyBatch(lastHelper, tempProvideList, retResults, lastExecIndex);
        }
        
        return retResults;
    }

    @Override
    public int bulkInsert(Uri uri,
            android.content.ContentValues[] values) {
        final int match = uriMatcher.match(uri);
        
        SubProvider<XLProvider> sprovider = uriProviders.get(match);
        if (sprovider == null) {
            throw new IllegalArgumentException("Unknown URI: " + uri + " from (" 
                    + getContext().getPackageName() + ":" + TAG
                    + ")");
        }
        
        // Sub-providers that do not claim bulk support for this code fall back to the inherited
        // bulkInsert.
        if (!sprovider.isSupportBulkInsert(match)) {
            return super.bulkInsert(uri, values);
        } else {
            SQLiteOpenHelper helper = sprovider.getRealHelper(helpers.get(match), match, uri);
            return sprovider.bulkInsert(helper, match, uri, values);
        }
    }

    @Override
    public Bundle call(String method, String sub, Bundle extras) {
        // Method names come from each sub-provider's getCallMethods. When two register the same
        // name, the later one in the array wins.
        SubProvider<XLProvider> sprovider = methodProviders.get(method);
        if (sprovider == null) {
            throw new IllegalArgumentException("Unknown method: " + method);
        }
        return sprovider.call(method, sub, extras);
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        final int match = uriMatcher.match(uri);
        
        SubProvider<XLProvider> sprovider = uriProviders.get(match);
        if (sprovider == null) {
            throw new IllegalArgumentException("Unknown URI: " + uri + " from (" 
                    + getContext().getPackageName() + ":" + TAG
                    + ")");
        }
        
        SQLiteOpenHelper helper = sprovider.getRealHelper(helpers.get(match), match, uri);
        return sprovider.delete(helper, match, uri, where, whereArgs);
    }

    @Override
    protected void finalize() throws Throwable {
        // shutdown tolerates an earlier call, since each step checks its field for null before
        // using it.
        shutdown();
        
        super.finalize();
    }

    @Override
    public String getType(Uri uri) {
        final int match = uriMatcher.match(uri);
        
        SubProvider<XLProvider> sprovider = uriProviders.get(match);
        if (sprovider == null) {
            throw new IllegalArgumentException("Unknown URI: " + uri + " from (" 
                    + getContext().getPackageName() + ":" + TAG
                    + ")");
        }
        
        return sprovider.getType(uri, match);
    }

    @Override
    public boolean onCreate() {
         
        uriProviders = new SparseArray<SubProvider<XLProvider>>();
        batchProviders = new SparseArray<SubProvider<XLProvider>>();
        helpers = new SparseArray<SQLiteOpenHelper>();
        methodProviders = new HashMap<String, SubProvider<XLProvider>>();
         
        final String authority = getAuthority();
        final SubProvider<XLProvider>[] providers = initProviders(authority);
        // Sub-provider codes start at 1 because 0 belongs to the call path.
        int matchCode = 1;
        if (uriMatcher == null) {
            uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
            uriMatcher.addURI(authority, CALL_PATH, CALL_MATCH_CODE);
            for (SubProvider<XLProvider> subp : providers) {
                // The returned size maps codes matchCode through matchCode + size - 1 to subp.
                // Starting at 1, a size of 3 maps codes 1, 2 and 3, and the next sub-provider
                // starts at 4; a size of 0 or less maps nothing and leaves matchCode unchanged.
                int size = subp.registerMatch(uriMatcher, matchCode);
                if (size > 0) {
                    for (int i = size; i > 0; i--) {
                        uriProviders.put(matchCode, subp);
                        matchCode++;
                    }
                } 
            }
        }
        
        // A batch code listed by two sub-providers keeps the later one.
        for (SubProvider<XLProvider> subp : providers) {
            subp.registerSQLiteOpenHelper(helpers);
            
            String[] methods = subp.getCallMethods();
            if (methods != null) {
                for (String key : methods) {
                    methodProviders.put(key, subp);
                }
            }
            
            int[] batchMatches = subp.getMatchForApplyBatch();
            if (batchMatches != null) {
                for (int key : batchMatches) {
                    batchProviders.put(key, subp);
                }
            }
        }
        
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode)
            throws FileNotFoundException {
        
        final int match = uriMatcher.match(uri);
        SubProvider<XLProvider> sprovider = uriProviders.get(match);
        if (sprovider == null) {
            // Unknown URIs raise FileNotFoundException here, the checked exception this method
            // declares, instead of IllegalArgumentException.
            throw new FileNotFoundException("Unknown URI: " + uri);
        }
        return sprovider.openAssetFile(match, uri, mode);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
     
        final int match = uriMatcher.match(uri);
        
        SubProvider<XLProvider> sprovider = uriProviders.get(match);
        if (sprovider == null) {
            throw new IllegalArgumentException("Unknown URI: " + uri + " from (" 
                    + getContext().getPackageName() + ":" + TAG
                    + ")");
        }
        
        SQLiteOpenHelper helper = sprovider.getRealHelper(helpers.get(match), match, uri);
        return sprovider.query(helper, match, uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public void shutdown() {
        if (subProviders != null) {
            for (SubProvider<XLProvider> subp : subProviders) {
                subp.shutdown();
            }
            subProviders = null;
        }
        
        // Closes each entry, so a helper registered under several codes is closed once per code,
        // and then drops the table.
        if (helpers != null) {
            final int leng = helpers.size();
            for (int i = 0; i < leng; i++) {
                helpers.valueAt(i).close();
            }
            helpers.clear();
            helpers = null;
        }
        
        if (methodProviders != null) {
            methodProviders.clear();
            methodProviders = null;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        
        final int match = uriMatcher.match(uri);
        
        SubProvider<XLProvider> sprovider = uriProviders.get(match);
        if (sprovider == null) {
            throw new IllegalArgumentException("Unknown URI: " + uri + " from (" 
                    + getContext().getPackageName() + ":" + TAG
                    + ")");
        }
        
        SQLiteOpenHelper helper = sprovider.getRealHelper(helpers.get(match), match, uri);
        return sprovider.update(helper, match, uri, values, selection, selectionArgs);
    }

}
