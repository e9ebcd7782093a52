package cn.sybedor.android.utils;

/**
 * Told when memory runs low, so it can drop what it can rebuild.
 */
public interface LowMemoryListener {

    /**
     * @param owner the listener that started this round of notices, so it can skip its own.
     */
    void onLowMemory(LowMemoryListener owner);

}
