/*
 * Keeps decoded bitmaps in an LRU cache sized in bytes and keyed by each loader's cache key, and
 * loads missing ones away from the calling thread. A miss in fetchBitmap queues an ImageRequest
 * and sends MSG_PROCESS_QUEUE to a worker HandlerThread, which starts a PreloadTask while fewer
 * than MAX_ACTIVE_TASKS are active; loadNextRequest takes the queue head, moves it to the
 * in-flight list and asks its ThumbLoader for a File or InputStream. The loader answers through
 * FileLoadListener or StreamLoadListener, the answer is reposted to the worker thread, and
 * loadFromFile or loadFromStream samples, decodes and caches it. Results reach listeners through
 * posts to the main looper, and a request that cancellation or a timeout removed from the
 * in-flight list has its later result dropped. Both request lists are guarded by the
 * queuedRequests monitor.
 */
package com.cyvolio.offlinereader.util.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.widget.ImageView.ScaleType;

import cn.sybedor.android.compat.MemoryClassCompat;
import cn.sybedor.android.log.Logger;
import cn.sybedor.android.utils.ApiLevel;
import cn.sybedor.android.utils.LowMemoryListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.LinkedList;

/**
 * Also acts as the worker Handler's callback and as a LowMemoryListener that halves the cache when
 * asked.
 */
public class ImageCache extends LruCache<String, Bitmap> implements Handler.Callback, LowMemoryListener {

    public static final String SERVICE_TAG = "ImageCacheService";

    private static final String LOG_TAG = "ImageCache";
    /**
     * Cache bounds are in bytes, the unit sizeOf reports: 1048576 is 1 MB, 8388608 is 8 MB and
     * 67108864 is 64 MB.
     */
    private static final int MIN_CACHE_BYTES = 1048576;
    private static final int LOW_MEMORY_CACHE_BYTES = 8388608;
    private static final int MAX_CACHE_BYTES = 67108864;
    /**
     * Upper cap on nativeAllocThreshold, 512 KB of estimated decoded pixels.
     */
    private static final int LARGE_BITMAP_BYTES = 524288;
    /**
     * Used to estimate a bitmap's decoded size from its bounds before decoding it.
     */
    private static final int ARGB_BYTES_PER_PIXEL = 4;
    /**
     * Queue cap enforced in enqueue; requests cut past it are delivered as null.
     */
    private static final int MAX_QUEUE_LENGTH = 100;
    /**
     * acquireTask blocks the worker thread once this many tasks are counted as active.
     */
    private static final int MAX_ACTIVE_TASKS = 3;
    private static final int MSG_PROCESS_QUEUE = 0;
    private static final int MSG_CHECK_TIMEOUTS = 1;

    private final ImageLoadListener<ImageRequest, File> fileLoadCallback;
    private final ImageLoadListener<ImageRequest, InputStream> streamLoadCallback;
    private final Handler mainHandler;
    private final Context context;
    /**
     * Count of tasks taken by acquireTask; it is raised and tested only while holding this
     * object's monitor, which is also what acquireTask waits on.
     */
    int activeTasks;
    /**
     * Requests waiting to start; this list's monitor also guards inFlightRequests.
     */
    private final LinkedList<ImageRequest> queuedRequests;
    /**
     * Requests handed to a loader, appended in start order, so the head is the oldest; removal
     * from here is how cancellation and timeouts cause a late loader result to be ignored.
     */
    private final LinkedList<ImageRequest> inFlightRequests;
    private final ThumbLoaderRegistry loaderRegistry;
    /**
     * Told when the cache passes 75% of maxSize after a put, and on low memory.
     */
    private LowMemoryListener memoryListener;
    /**
     * Created, or recreated if no longer alive, by getWorkerHandler on first use.
     */
    private HandlerThread workerThread;
    private Handler workerHandler;
    /**
     * Estimated decoded size in bytes at or above which a decode requests inNativeAlloc.
     */
    private final int nativeAllocThreshold;
    /**
     * Timeout for in-flight requests in milliseconds; any value of zero or below disables timeout
     * checks.
     */
    private long timeoutMillis;

    public ImageCache(Context context) {
        this(context, new ThumbLoaderRegistry(context));
    }

    public ImageCache(Context context, ThumbLoaderRegistry loaderRegistry) {
        // The cache's byte capacity is fixed here, before any field is set.
        super(calculateCacheSize(context));
        this.fileLoadCallback = new FileLoadListener(this);
        this.streamLoadCallback = new StreamLoadListener(this);
        this.mainHandler = new Handler(Looper.getMainLooper());
        // -1 keeps timeouts off until setTimeout gives a positive value.
        this.timeoutMillis = -1;
        this.activeTasks = 0;
        this.context = context;
        this.loaderRegistry = loaderRegistry;

        this.queuedRequests = new LinkedList<ImageRequest>();
        this.inFlightRequests = new LinkedList<ImageRequest>();
        // For example, a 16777216-byte cache gives 16777216 / 80 = 209715, below the 524288 cap,
        // so that becomes the threshold.
        this.nativeAllocThreshold = Math.min(LARGE_BITMAP_BYTES, maxSize() / 80);
    }

    /**
     * Turns the ratio of image size to requested size into a decode sample factor of at least 1.
     * For a 2000x1000 image and a 500x500 request, FIT_CENTER takes the larger ratio, max(4, 2) =
     * 4, so the whole image fits; CENTER_CROP takes the smaller, min(4, 2) = 2, so both sides
     * still cover the request.
     */
    private static int computeSampleSize(int width, int height, int reqWidth, int reqHeight,
            ScaleType scaleType) {
        switch (scaleType) {
            case FIT_CENTER:
            case FIT_START:
            case FIT_END:
            case CENTER_INSIDE: {
                // A missing target dimension counts as ratio 1, so only the other axis can raise
                // the factor.
                float widthRatio = (reqWidth > 0) ? ((float)width / (float)reqWidth) : 1.0f;
                float heightRatio = (reqHeight > 0) ? ((float)height / (float)reqHeight) : 1.0f;
                float ratio = Math.max(widthRatio, heightRatio);
                return Math.max(1, (int)ratio);
            }
            case CENTER_CROP:
            case FIT_XY: {
                // A missing target dimension becomes Float.MAX_VALUE, so Math.min picks the other
                // axis.
                float widthRatio = (reqWidth > 0) ? ((float)width / (float)reqWidth) : Float.MAX_VALUE;
                float heightRatio = (reqHeight > 0) ? ((float)height / (float)reqHeight) : Float.MAX_VALUE;
                float ratio = Math.min(widthRatio, heightRatio);
                return Math.max(1, (int)ratio);
            }
            // Other scale types, such as CENTER and MATRIX, decode at full resolution.
            default:
                return 1;
        }
    }

    /**
     * Picks the cache capacity in bytes from the app's memory class. On API 11+, a 64 MB class
     * gives max(8 MB, min(48 MB, 64 MB)) = 48 MB; on API 5 to 10, a 24 MB class gives max(3 MB,
     * min(12 MB, 8 MB)) = 8 MB; below API 5 it is a fixed 8 MB.
     */
    public static int calculateCacheSize(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        int sdkVersion = ApiLevel.get();

        int cacheSize;
        int maxMemory;
        if (sdkVersion >= 11) {
            maxMemory = MemoryClassCompat.getMemoryClass(am, context) * 1024 * 1024;
            cacheSize = Math.max(maxMemory / 8, MIN_CACHE_BYTES);
            cacheSize = Math.max(
                    cacheSize,
                    Math.min(maxMemory / 4 * 3, MAX_CACHE_BYTES));
        } else if (sdkVersion >= 5) {
            maxMemory = am.getMemoryClass() * 1024 * 1024;
            cacheSize = Math.max(maxMemory / 8, MIN_CACHE_BYTES);
            cacheSize = Math.max(
                    cacheSize,
                    Math.min(maxMemory / 2, LOW_MEMORY_CACHE_BYTES));
        } else {
            cacheSize = LOW_MEMORY_CACHE_BYTES;
        }

        Logger.debug(LOG_TAG, "ImageCache MaxSize set to " + cacheSize);
        return cacheSize;
    }

    /**
     * Decodes the file with the given options and, for a JPEG judged large by isLargeJpeg, applies
     * its EXIF rotation. Returns null when the first decode fails; oNativeAlloc, when given, is
     * cleared if a rotated copy replaces the decoded bitmap.
     */
    public static Bitmap decodeFileWithOrientation(File file, BitmapFactory.Options opts, boolean[] oNativeAlloc) {
        Bitmap image = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
        if(image == null) return null;

        // Correct image orientation for exif rotation value if present
        Bitmap result = image;
        // Only bother reading image orientation on large jpegs
        boolean large = isLargeJpeg(file);
        // Smaller files and non-JPEG names skip the EXIF read and are returned as decoded.
        if (large) {
            try {
                ExifInterface exif = new ExifInterface(file.getAbsolutePath());
                int orientationTag = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_UNDEFINED);
                Matrix rotatedResult = null;
                // Only the three pure rotations are handled; normal, undefined and mirrored
                // orientations leave rotatedResult null and the bitmap unchanged.
                switch (orientationTag) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotatedResult = new Matrix();
                        rotatedResult.setRotate(90);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotatedResult = new Matrix();
                        rotatedResult.setRotate(180);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotatedResult = new Matrix();
                        rotatedResult.setRotate(270);
                        break;
                }

                // The copy is created with filtering on and has the rotated dimensions, for
                // example 800x600 rotated by 90 becomes 600x800.
                if (rotatedResult != null) {
                    // Create new rotated bitmap from decoded image
                    result = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(),
                            rotatedResult, true);

                    // The rotated copy is not natively allocated
                    if (oNativeAlloc != null && oNativeAlloc.length > 0) {
                        // Clearing the flag makes sizeOf count the copy by its pixels instead of
                        // the flat native-allocation size.
                        oNativeAlloc[0] = false;
                    }
                }
            } catch (IOException ioe) {
            }
        }
        // When the EXIF block cannot be read, the IOException is swallowed and the unrotated
        // bitmap is returned.
        return result;
    }

    /**
     * Runs on whatever thread the loader calls back on and moves decoding onto the worker thread.
     */
    void postFileLoaded(ImageRequest request, File file) {
        Logger.verbose(LOG_TAG, "onDataLoaded(" + file + ")");
        getWorkerHandler().post(new FileDeliveryTask(this, request, file));
    }

    /**
     * Stream counterpart of postFileLoaded; the posted task closes the stream when it finishes.
     */
    void postStreamLoaded(ImageRequest request, InputStream stream) {
        Logger.verbose(LOG_TAG, "onDataLoaded(InputStream)");
        getWorkerHandler().post(new StreamDeliveryTask(this, stream, request));
    }

    /**
     * Moves a request into the in-flight list and, when timeouts are on, schedules a timeout check
     * for it.
     */
    private void startRequest(ImageRequest req) {
        if (req != null) {
            synchronized (this.queuedRequests) {
                // The time is stamped when the request starts, not when it is queued, so timeouts
                // measure time spent in flight.
                req.enqueueTime = SystemClock.elapsedRealtime();
                this.queuedRequests.remove(req);
                this.inFlightRequests.addLast(req);
            }
            // Each start schedules its own check timeoutMillis later, so a request that is still
            // in flight at that check is expired.
            if (this.timeoutMillis > 0) {
                getWorkerHandler().sendMessageDelayed(Message.obtain(null, MSG_CHECK_TIMEOUTS),
                        this.timeoutMillis);
            }
        }
    }

    /**
     * atFront puts the request at the head of the queue. A request already in flight is
     * ignored. An equal queued request is moved rather than duplicated.
     */
    private void enqueue(ImageRequest request, boolean atFront) {
        if (request != null) {
            synchronized (this.queuedRequests) {
                if (containsInFlight(request)) return;
                // consolidate multiple requests for same image into one queue slot
                this.queuedRequests.remove(request);
                if (atFront) {
                    this.queuedRequests.addFirst(request);
                } else {
                    this.queuedRequests.addLast(request);
                }
                // Requests past MAX_QUEUE_LENGTH are cut from the tail and delivered as null.
                int lengths = this.queuedRequests.size() - MAX_QUEUE_LENGTH;
                // Adding to a full queue of 100 gives 101, so one request is cut from the tail;
                // when atFront is false, that is the request just added.
                for (int i = 0; i < lengths; i++) {
                    request = this.queuedRequests.removeLast();
                    if (request != null) {
                        deliverBitmap(request, null);
                    }
                }
            }
            // Posted at the front so the queue is processed ahead of other messages waiting on the
            // worker thread.
            getWorkerHandler().sendMessageAtFrontOfQueue(Message.obtain(null, MSG_PROCESS_QUEUE));
        }
    }

    /**
     * Judged by file name and size only: a .jpg or .jpeg name of more than 10240 bytes.
     */
    private static boolean isLargeJpeg(File file) {
        // Only bother reading image orientation on large jpegs
        String lowerFile = file.getName().toLowerCase();
        return file.length() > 10 * 1024 && (lowerFile.endsWith(".jpg") || lowerFile.endsWith(".jpeg"));
    }

    /**
     * Worker-thread decode of a loaded stream. It samples the image down when the stream supports
     * mark and reset, stores a BitmapEntry under the loader's key, and posts the bitmap, or null
     * on any failure, to the listener.
     */
    void loadFromStream(ImageRequest imgRequest, InputStream stream) {
        // A request no longer in flight was cancelled or timed out, so the result is dropped
        // without any delivery.
        if(imgRequest == null || takeInFlight(imgRequest) == null)
            return;

        ThumbLoader loader = this.loaderRegistry.getLoader(imgRequest.uri);
        if (loader == null) {
            Logger.warn(LOG_TAG, "Not found loader for uri: " + imgRequest.uri);
            // Loading failed.
            deliverBitmap(imgRequest, null);
            return;
        }

        String key = loader.getCacheKey(imgRequest.uri);

        // Notify older image if available.
        CacheValue<Bitmap> cacheValue = get(key);
        BitmapEntry old = cacheValue instanceof BitmapEntry ? (BitmapEntry)cacheValue : null;
        if (old != null && old.value != null) {
            // When an entry for the key already holds a bitmap and matchesRequest returns false,
            // that bitmap is delivered and nothing is decoded.
            if (!old.matchesRequest(imgRequest)) {
                deliverBitmap(imgRequest, old.value);
                return;
            }
        }

        if (stream == null) {
            // Loading failed.
            deliverBitmap(imgRequest, null);
            return;
        }

        boolean nativeAlloc;
        BitmapFactory.Options opts;
        if (stream.markSupported()) {
            // Extract the dimension of the image, then rewind the stream
            stream.mark(Integer.MAX_VALUE);
            BitmapFactory.Options boundsOpts = new BitmapFactory.Options();
            boundsOpts.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(stream, null, boundsOpts);
            try {
                stream.reset();
            } catch (IOException e) {
                // A failed reset is only logged; the full decode then reads on from wherever the
                // stream stands.
                Logger.error(LOG_TAG, "Mark supported Stream failed reset.");
            }
            int imageHeight = boundsOpts.outHeight;
            int imageWidth = boundsOpts.outWidth;
            // BitmapFactory reports -1 for the bounds when it cannot read the image header.
            if (imageWidth < 0 || imageHeight < 0) {
                // Loading failed.
                deliverBitmap(imgRequest, null);
                return;
            }

            int sampleSize;
            // Zero or negative width and height both mean the image is wanted at full size.
            if (imgRequest.width <= 0 && imgRequest.height <= 0) {
                sampleSize = 1;
            } else {
                sampleSize = computeSampleSize(
                        imageWidth, imageHeight,
                        imgRequest.width, imgRequest.height,
                        imgRequest.scaleType);
            }
            // Rounds the factor down to a power of two, for example 6 becomes 4 and 3 becomes 2.
            sampleSize = highestPowerOfTwoAtMost(sampleSize);

            // Check for inNativeAlloc and NativeAlloc threshold.
            int bitmapBytes = (imageWidth / sampleSize) * (imageHeight / sampleSize) * ARGB_BYTES_PER_PIXEL;
            // For example, a 1000x800 image sampled by 2 is estimated at 500 * 400 * 4 = 800000
            // bytes, above a 524288-byte threshold.
            nativeAlloc = bitmapBytes >= this.nativeAllocThreshold;
            opts = new BitmapFactory.Options();
            opts.inSampleSize = sampleSize;
            opts.inInputShareable = true;
            opts.inPurgeable = true;
            if (nativeAlloc) {
                // Pass inNativeAlloc in via reflection but ignore if not available
                Field field;
                try {
                    // Only set when BitmapFactory.Options has a public inNativeAlloc field; if
                    // that lookup fails, the flag is cleared so sizeOf counts the bitmap by its
                    // pixels.
                    field = opts.getClass().getField("inNativeAlloc");
                    field.setBoolean(opts, true);
                } catch (Exception e) {
                    // Field not available on this version of Android so ignore
                    nativeAlloc = false;
                }
            }
        } else {
            // Without mark support there is no bounds pass, so the image is decoded at full size
            // with default options.
            nativeAlloc = false;
            opts = null;
        }

        Bitmap image;
        try {
            image = BitmapFactory.decodeStream(stream, null, opts);
        } catch (OutOfMemoryError e) {
            // On OutOfMemoryError the cache is trimmed to half and the GC is run, then one retry
            // is made, but only when the stream can be rewound; otherwise the result is null.
            try {
                // Free part of the cache before retrying.
                onLowMemory(null);
                System.gc();
                if (stream.markSupported()) {
                    stream.reset();
                    image = BitmapFactory.decodeStream(stream, null, opts);
                } else {
                    image = null;
                }
            } catch (Throwable e2) {
                Logger.warn(LOG_TAG, "Failed decode bitmap file.", e2);
                image = null;
            }
        }

        // Unlike loadFromFile, a failed decode here never falls back to an older cached bitmap.
        if (image == null) {
            // Loading failed.
            deliverBitmap(imgRequest, null);
            return;
        }

        BitmapEntry entry = createEntry(image);
        Logger.verbose(LOG_TAG, String.format("Load %s to cache (%d x %d)",
            imgRequest.uri, entry.width, entry.height));
        entry.nativeAlloc = nativeAlloc;
        entry.thumbSize = loader.supportsSize(imgRequest, entry.width, entry.height);
        // Non-markable streams were decoded unsampled, so 1 is recorded.
        entry.sampleSize = opts != null ? opts.inSampleSize : 1;
        put(key, entry);
        deliverBitmap(imgRequest, entry.value);

        // With a 48 MB maxSize, for example, the listener is told once the cache holds more than
        // 36 MB.
        if (size() > 0.75F * maxSize()) {
            LowMemoryListener listener = this.memoryListener;
            if (listener != null) {
                listener.onLowMemory(this);
            }
        }
    }

    /**
     * Nothing is posted for a request without a listener; otherwise delivery runs on the main
     * looper.
     */
    private void deliverBitmap(ImageRequest request, Bitmap image) {
        if ((request != null) && (request.getListener() != null)) {
            this.mainHandler.post(new BitmapDeliveryTask(this, request, image));
        }
    }

    /**
     * File counterpart of loadFromStream: a bounds-only pass on the path, then a sampled decode
     * with EXIF rotation. When that decode fails and an older bitmap is cached, the older bitmap
     * is delivered instead.
     */
    void loadFromFile(ImageRequest imgRequest, File file) {
        if(imgRequest == null || takeInFlight(imgRequest) == null)
            return;

        ThumbLoader loader = this.loaderRegistry.getLoader(imgRequest.uri);
        if (loader == null) {
            Logger.warn(LOG_TAG, "Not found loader for uri: " + imgRequest.uri);
            // Loading failed.
            deliverBitmap(imgRequest, null);
            return;
        }

        String key = loader.getCacheKey(imgRequest.uri);

        // Notify older image if available.
        CacheValue<Bitmap> cacheValue = get(key);
        BitmapEntry old = cacheValue instanceof BitmapEntry ? (BitmapEntry)cacheValue : null;
        if (old != null && old.value != null) {
            if (!old.matchesRequest(imgRequest)) {
                deliverBitmap(imgRequest, old.value);
                return;
            }
        }

        if (file == null) {
            // Loading failed.
            deliverBitmap(imgRequest, null);
            return;
        }

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Extract the dimension of the image
        opts.inJustDecodeBounds = true;
        // The bounds pass gets one retry after trimming the cache; if it fails again, null is
        // delivered.
        try {
            BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
        } catch (OutOfMemoryError e) {
            try {
                // Free part of the cache before retrying.
                onLowMemory(null);
                System.gc();
                BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
            } catch (Throwable e2) {
                Logger.warn(LOG_TAG, "Failed decode bitmap file in preload.", e2);
                deliverBitmap(imgRequest, null);
                return;
            }

        }
        int imageHeight = opts.outHeight;
        int imageWidth = opts.outWidth;
        if (imageWidth < 0 || imageHeight < 0) {
            // Loading failed.
            deliverBitmap(imgRequest, null);
            return;
        }

        int sampleSize;
        if (imgRequest.width <= 0 && imgRequest.height <= 0) {
            sampleSize = 1;
        } else {
            sampleSize = computeSampleSize(
                    imageWidth, imageHeight,
                    imgRequest.width, imgRequest.height,
                    imgRequest.scaleType);
        }
        sampleSize = highestPowerOfTwoAtMost(sampleSize);

        // Check for inNativeAlloc and NativeAlloc threshold.
        int bitmapBytes = (imageWidth / sampleSize) * (imageHeight / sampleSize) * ARGB_BYTES_PER_PIXEL;
        // Held in an array so decodeFileWithOrientation can clear it when it swaps in a rotated
        // copy.
        boolean[] nativeAlloc = { (bitmapBytes >= this.nativeAllocThreshold) };
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sampleSize;
        opts.inInputShareable = true;
        opts.inPurgeable = true;
        // Dithering is requested only on this file path, not in loadFromStream.
        opts.inDither = true;
        if (nativeAlloc[0]) {
            // Pass inNativeAlloc in via reflection but ignore if not available
            Field field;
            try {
                field = opts.getClass().getField("inNativeAlloc");
                field.setBoolean(opts, true);
            } catch (Exception e) {
                // Field not available on this version of Android so ignore
                nativeAlloc[0] = false;
            }
        }

        Bitmap image = null;
        try {
            image = decodeFileWithOrientation(file, opts, nativeAlloc);
        } catch (OutOfMemoryError e) {
            try {
                // Free part of the cache before retrying.
                onLowMemory(null);
                System.gc();
                image = decodeFileWithOrientation(file, opts, nativeAlloc);
            } catch (Throwable e2) {
                Logger.warn(LOG_TAG, "Failed decode bitmap file.", e2);
            }
        }

        // A failed decode falls back to the cached bitmap, which has not been replaced.
        if (image == null && old != null && old.value != null) {
            deliverBitmap(imgRequest, old.value);
            return;
        }

        // When the decode failed and nothing was cached, an entry without a bitmap is stored and
        // null is delivered.
        BitmapEntry entry = createEntry(image);
        Logger.verbose(LOG_TAG, String.format("Load %s to cache (%d x %d)",
            imgRequest.uri, entry.width, entry.height));
        entry.nativeAlloc = nativeAlloc[0];
        entry.thumbSize = loader.supportsSize(imgRequest, entry.width, entry.height);
        entry.sampleSize = opts.inSampleSize;
        put(key, entry);
        deliverBitmap(imgRequest, entry.value);

        if (size() > 0.75F * maxSize()) {
            LowMemoryListener listener = this.memoryListener;
            if (listener != null) {
                listener.onLowMemory(this);
            }
        }
    }

    /**
     * Takes the queuedRequests monitor, which enqueue already holds when it calls this; Java
     * monitors allow re-entry.
     */
    private boolean containsInFlight(ImageRequest request) {
        if (request == null) return false;
        synchronized (queuedRequests) {
            return inFlightRequests.contains(request);
        }
    }

    /**
     * Doubles until the value exceeds the input, then steps back once: 6 gives 1, 2, 4, 8 and
     * returns 4; 1 returns 1; 0 returns 0.
     */
    private static int highestPowerOfTwoAtMost(int input) {
        int highestPower = 1;
        while (highestPower <= input) {
            highestPower <<= 1;
        }
        return highestPower >> 1;
    }

    /**
     * Removal under the shared lock lets only one path claim an in-flight request, whether that
     * path is a loader result, a timeout or a cancel.
     */
    private ImageRequest takeInFlight(ImageRequest request) {
        if (request == null) return null;
        synchronized (queuedRequests) {
            return inFlightRequests.remove(request) ? request : null;
        }
    }

    /**
     * Passes the request's URI, not the request, to the listener; any exception the listener
     * throws is logged so it cannot escape.
     */
    static void notifyListener(ImageRequest request, Bitmap value) {
        ImageLoadListener<Uri, Bitmap> listener = (request == null ? null : request.getListener());
        if (listener != null) {
            try {
                listener.onLoaded(request.uri, value);
            } catch (Exception e) {
                Logger.error(LOG_TAG, "Meet Exception when notify listener", e);
            }
        }
    }

    /**
     * Takes the oldest queued request, or null when the queue is empty.
     */
    private ImageRequest pollNextRequest() {
        synchronized (this.queuedRequests) {
            return this.queuedRequests.poll();
        }
    }

    /**
     * Starts the worker thread on first use, or again if it has died, and binds the handler to it
     * with this cache as callback; once the handler exists it is reused.
     */
    private Handler getWorkerHandler() {
        if (this.workerHandler == null) {
            if ((this.workerThread == null) || !this.workerThread.isAlive()) {
                this.workerThread = new HandlerThread("Image cache Thread");
                this.workerThread.start();
            }
            this.workerHandler = new Handler(this.workerThread.getLooper(), this);
        }
        return this.workerHandler;
    }

    /**
     * Blocks the calling worker thread while MAX_ACTIVE_TASKS tasks are active. If interrupted,
     * it still takes a slot.
     */
    private synchronized AsyncTask<Void, Void, Void> acquireTask() {
        try {
            // The count is re-checked after each wake-up, so a slot is taken only once activeTasks
            // is below the limit or the wait is interrupted.
            while (this.activeTasks >= MAX_ACTIVE_TASKS) {
                wait();
            }
        } catch (InterruptedException e) {
            Logger.warn(LOG_TAG, "ImageCache Background thread Interrupted.", e);
        }
        this.activeTasks++;
        // A new task is returned on every call, never null.
        return new PreloadTask(this);
    }

    /**
     * Runs on the worker thread for each MSG_PROCESS_QUEUE and starts at most one task; nothing
     * starts while the queue is empty.
     */
    private void startNextTask() {
        synchronized (this.queuedRequests) {
            if (this.queuedRequests.isEmpty()) {
                return;
            }
        }
        AsyncTask<Void, Void, Void> asyncTask = acquireTask();
        if (asyncTask != null) {
            asyncTask.execute(new Void[0]);
        }
    }

    /*package*/final void loadNextRequest() {
        // Starts the oldest queued request. A cached bitmap that peekBitmap returns is delivered
        // at once; otherwise the request goes in flight and is handed to a file or stream loader,
        // and a missing or unsupported loader delivers null.
        ImageRequest request = pollNextRequest();
        if (request == null) return;

        // acceptIfDifferent is false, so a cached bitmap that matchesSize reports as matching
        // comes back null and the request is loaded again.
        Bitmap value = peekBitmap(request.uri, request.width, request.height, request.scaleType, false);
        if (value != null) {
            deliverBitmap(request, value);
            return;
        }

        ThumbLoader loader = this.loaderRegistry.getLoader(request.uri);
        if (loader == null) {
            Logger.warn(LOG_TAG, "Not found loader for uri: " + request.uri);
            deliverBitmap(request, null);
        } else if (loader instanceof FileResultLoader) {
            // The request must be in flight before the loader runs, or takeInFlight would drop its
            // result.
            startRequest(request);
            ((FileResultLoader) loader).loadFile(request, this.fileLoadCallback);
        } else if (loader instanceof StreamLoader) {
            startRequest(request);
            ((StreamLoader) loader).loadStream(request, this.streamLoadCallback);
        } else {
            // A loader that is neither a FileResultLoader nor a StreamLoader cannot produce data,
            // so the request fails with null.
            deliverBitmap(request, null);
        }
    }

    /**
     * Expires in-flight requests from the head, since the oldest are first, and stops at the first
     * one within time. With a 5000 ms timeout at time 20000, the deadline is 15000: a request
     * started at 14000 is removed and gets null, and one started at 16000 stops the loop.
     */
    private void checkTimeouts() {
        if (this.timeoutMillis > 0) {
            long now = SystemClock.elapsedRealtime();
            final long deadline = now - this.timeoutMillis;
            synchronized (this.queuedRequests) {
                while (!this.inFlightRequests.isEmpty()) {
                    if (this.inFlightRequests.getFirst().enqueueTime < deadline) {
                        ImageRequest timedOut = inFlightRequests.removeFirst();
                        Logger.warn(LOG_TAG, String.format("Request timeout: %s, %d(ms)", timedOut,(now - timedOut.enqueueTime)));
                        deliverBitmap(timedOut, null);
                    } else {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Entries flagged nativeAlloc count a flat 16384 whatever their pixels; others count rowBytes
     * times height, for example 800 * 100 = 80000 for a 200x100 ARGB_8888 bitmap, and 0 without a
     * bitmap.
     */
    @Override
    protected int sizeOf(String key, CacheValue<Bitmap> value) {
        return ((BitmapEntry)value).nativeAlloc ? 16384 : (value == null || value.value == null)? 0
                : (value.value.getRowBytes()) * (value.value.getHeight());
    }

    /**
     * Cache lookup that queues a load on a miss; the listener hears about the result only when a
     * load is queued or the loader or key is missing.
     */
    public Bitmap requestBitmap(Uri uri, int reqWidth, int reqHeight,
            ScaleType scaleType, ImageLoadListener<Uri, Bitmap> listener) {
        return fetchBitmap(uri, reqWidth, reqHeight, scaleType, true, listener);
    }

    /**
     * Cache-only lookup that never queues a load; a missing loader or key gives null.
     */
    public Bitmap peekBitmap(Uri uri, int reqWidth, int reqHeight, ScaleType scaleType,
            boolean acceptIfDifferent) {
        ThumbLoader loader = this.loaderRegistry.getLoader(uri);
        if (loader == null) {
            Logger.warn(LOG_TAG, "Not found loader for uri: " + uri);
            return null;
        }

        String key = loader.getCacheKey(uri);
        if (key == null) {
            Logger.warn(LOG_TAG, "Failed create key for uri: " + uri);
            return null;
        }

        CacheValue<Bitmap> cacheValue = get(key);
        BitmapEntry entry = cacheValue instanceof BitmapEntry ? (BitmapEntry)cacheValue : null;
        Bitmap value = (cacheValue == null) ? null : cacheValue.value;

        // With acceptIfDifferent false, a cached bitmap for which matchesSize returns true is
        // withheld and null is returned.
        if (!acceptIfDifferent && entry != null
                && entry.matchesSize(reqWidth, reqHeight, scaleType)) value = null;
        return value;
    }

    /**
     * Returns the cached bitmap when one exists, without calling the listener. On a miss, it
     * queues a request and returns null.
     */
    public Bitmap fetchBitmap(Uri uri, int reqWidth, int reqHeight, ScaleType scaleType,
            boolean acceptIfDifferent, ImageLoadListener<Uri, Bitmap> listener) {
        ThumbLoader loader = this.loaderRegistry.getLoader(uri);
        if (loader == null) {
            Logger.warn(LOG_TAG, "Not found loader for uri: " + uri);
            // This failure is reported synchronously on the caller's thread, not through the main
            // looper.
            if (listener != null) {
                listener.onLoaded(uri, null);
            }
            return null;
        }

        String key = loader.getCacheKey(uri);
        if (key == null) {
            Logger.warn(LOG_TAG, "Failed create key for uri: " + uri);
            if (listener != null) {
                listener.onLoaded(uri, null);
            }
            return null;
        }

        CacheValue<Bitmap> cacheValue = get(key);
        BitmapEntry entry = cacheValue instanceof BitmapEntry ? (BitmapEntry)cacheValue : null;
        Bitmap value = (cacheValue == null) ? null : cacheValue.value;
        // A request for a loader whose isAsync is false is put at the head of the queue; an async
        // one goes to the tail.
        if (entry == null || value == null) {
            enqueue(new ImageRequest(uri, reqWidth, reqHeight, scaleType, listener),
                    !loader.isAsync());
        }
        return value;
    }

    /**
     * Cache-only: returns null on a miss and never starts a load.
     */
    public Drawable getDrawable(Uri uri, int reqWidth, int reqHeight, ScaleType scaleType) {
        Bitmap bitmap = getBitmap(uri, reqWidth, reqHeight, scaleType);
        if (bitmap == null) return null;

        return new BitmapDrawable(this.context.getResources(), bitmap);
    }

    /**
     * Like getDrawable, but a miss queues a load and the callback later receives the bitmap.
     */
    public Drawable getDrawableWithCallback(Uri uri, int reqWidth, int reqHeight,
            ScaleType scaleType, DrawableCallback callback) {
        Bitmap bitmap = requestBitmap(uri, reqWidth, reqHeight, scaleType, callback);
        if (bitmap == null) return null;

        return new BitmapDrawable(this.context.getResources(), bitmap);
    }

    public ThumbLoaderRegistry getLoaderRegistry() {
        return this.loaderRegistry;
    }

    /**
     * Returns an entry with zero width and height and no bitmap when value is null.
     */
    @Override
    protected BitmapEntry createEntry(Bitmap value) {
        BitmapEntry ret = new BitmapEntry();
        if (value != null) {
            ret.setValue(value);
            ret.width = value.getWidth();
            ret.height = value.getHeight();
        }
        return ret;
    }

    /**
     * Empties the whole cache at TRIM_MEMORY_MODERATE or any higher level; lower levels keep it
     * intact.
     */
    public void onTrimMemory(int level) {
        if (level >= android.content.ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
            Logger.info(LOG_TAG, "Trim memory to free cache");
            evictAll();
        }
    }

    /**
     * @param timeoutMillis the timeoutMillis to set
     */
    public void setTimeout(long timeoutMillis) {
        // Read when a request starts, to schedule its check, and again at each check; zero or
        // below turns both off.
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public void onLowMemory(LowMemoryListener owner) {
        // Ignores calls that this cache itself triggered, so notifying the listener cannot loop
        // back into another trim.
        if (owner == this) return;
        Logger.info(LOG_TAG, "Low memory to free cache");
        // Trims to half the smaller of capacity and current size, for example a 30 MB fill in a 48
        // MB cache is cut to 15 MB.
        trimToSize(Math.min(maxSize(), size()) >> 1);
        LowMemoryListener listener = this.memoryListener;
        if (listener != null) {
            // Internal calls pass null, so the listener is told this cache was the source.
            listener.onLowMemory((owner == null) ? this : owner);
        }
    }

    /**
     * Drops every queued and in-flight request whose listener equals the given one, and any null
     * entries. Dropped requests get no delivery, and the loader results of in-flight ones are
     * later ignored.
     */
    public void cancelRequests(ImageLoadListener<Uri, Bitmap> listener) {
        if(listener == null) return;

        ImageRequest request;
        synchronized (this.queuedRequests) {
            // Walks backwards so removing by index does not skip the element that shifts into the
            // freed slot.
            for (int i = this.queuedRequests.size() - 1; i >= 0; i--) {
                request = this.queuedRequests.get(i);
                if (request == null || listener.equals(request.getListener())) {
                    this.queuedRequests.remove(i);
                }
            }

            for (int i = this.inFlightRequests.size() - 1; i >= 0; i--) {
                request = this.inFlightRequests.get(i);
                if (request == null || listener.equals(request.getListener())) {
                    this.inFlightRequests.remove(i);
                }
            }
        }
    }

    public Bitmap getBitmap(Uri uri, int reqWidth, int reqHeight, ScaleType scaleType) {
        return peekBitmap(uri, reqWidth, reqHeight, scaleType, true);
    }

    /**
     * Matches by ImageRequest.equals against a new request built from the same arguments, and
     * removes it from both lists with no delivery.
     */
    public void cancelRequest(Uri uri, int reqWidth, int reqHeight, ScaleType scaleType,
            ImageLoadListener<Uri, Bitmap> listener) {
        ImageRequest request = new ImageRequest(uri, reqWidth, reqHeight, scaleType, listener);
        synchronized (this.queuedRequests) {
            this.queuedRequests.remove(request);
            this.inFlightRequests.remove(request);
        }
    }

    public void setMemoryListener(LowMemoryListener memoryListener) {
        this.memoryListener = memoryListener;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // MSG_PROCESS_QUEUE returns true; the other cases return false, which lets the Handler's
        // own handleMessage run as well.
        switch (msg.what) {
            case MSG_PROCESS_QUEUE:
                startNextTask();
                break;
            case MSG_CHECK_TIMEOUTS:
                checkTimeouts();
                return false;
            default:
                return false;
        }
        return true;
    }
}
