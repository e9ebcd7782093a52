/*
 * Abstract byte coder: process fills output and records the bytes written in outputLength.
 */
package cn.sybedor.android.utils;

abstract class Coder {
    public byte[] output;
    public int outputLength;


    public abstract boolean process(byte[] input, int offset, int len, boolean finish);

    public abstract int getOutputSize(int len);
}
