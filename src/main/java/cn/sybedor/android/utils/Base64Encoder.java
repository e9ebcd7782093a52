package cn.sybedor.android.utils;

/**
 * Base-64 encoder for {@link Base64}, which sizes output and hands over the whole input in one
 * process call. Flags are those of Base64: NO_PADDING drops the '=' padding, NO_WRAP stops the
 * line breaks after each 76 chars, CRLF breaks with "\r\n", URL_SAFE uses '-' and '_'.
 */
class Base64Encoder extends Coder {

    /**
     * 57 input bytes make one line of 76 chars.
     */
    private static final int LINE_BYTES = 57;

    private static final byte[] STANDARD =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();
    private static final byte[] WEB_SAFE =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".getBytes();

    public final boolean padding;
    public final boolean newline;
    public final boolean crlf;
    private final byte[] alphabet;

    Base64Encoder(int flags, byte[] output) {
        this.output = output;
        padding = (flags & Base64.NO_PADDING) == 0;
        newline = (flags & Base64.NO_WRAP) == 0;
        crlf = (flags & Base64.CRLF) != 0;
        alphabet = (flags & Base64.URL_SAFE) == 0 ? STANDARD : WEB_SAFE;
    }

    @Override
    public int getOutputSize(int len) {
        return len * 8 / 5 + 10;
    }

    /**
     * Each line (or, without newline, all of the input) is followed by a line break.
     */
    @Override
    public boolean process(byte[] input, int offset, int len, boolean finish) {
        int op = 0;
        int p = offset;
        int end = offset + len;
        while (p < end) {
            int lineEnd = newline ? Math.min(end, p + LINE_BYTES) : end;
            for (; p + 3 <= lineEnd; p += 3) {
                int v = ((input[p] & 0xff) << 16) | ((input[p + 1] & 0xff) << 8)
                        | (input[p + 2] & 0xff);
                output[op++] = alphabet[(v >> 18) & 0x3f];
                output[op++] = alphabet[(v >> 12) & 0x3f];
                output[op++] = alphabet[(v >> 6) & 0x3f];
                output[op++] = alphabet[v & 0x3f];
            }
            int rest = lineEnd - p;
            if (rest > 0) {
                int v = (input[p] & 0xff) << 16;
                if (rest == 2) {
                    v |= (input[p + 1] & 0xff) << 8;
                }
                output[op++] = alphabet[(v >> 18) & 0x3f];
                output[op++] = alphabet[(v >> 12) & 0x3f];
                if (rest == 2) {
                    output[op++] = alphabet[(v >> 6) & 0x3f];
                } else if (padding) {
                    output[op++] = '=';
                }
                if (padding) {
                    output[op++] = '=';
                }
                p = lineEnd;
            }
            if (newline) {
                if (crlf) {
                    output[op++] = '\r';
                }
                output[op++] = '\n';
            }
        }
        outputLength = op;
        return true;
    }

}
