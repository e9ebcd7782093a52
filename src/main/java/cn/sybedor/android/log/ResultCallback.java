/*
 * Reports whether an operation for the given account succeeded.
 */
package cn.sybedor.android.log;

public interface ResultCallback {

    void onResult(boolean success, String account);

}
