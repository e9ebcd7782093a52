package cn.sybedor.android.utils;

/**
 * Base-64 decoder for {@link Base64}, which hands over the whole input in one process call. With
 * URL_SAFE in the flags it reads '-' and '_' for '+' and '/'. Characters outside the alphabet,
 * such as line breaks, are skipped; padding may be left out.
 */
class Base64Decoder extends Coder {

    private static final int SKIP = -1;
    private static final int EQUALS = -2;

    private final int[] alphabet = new int[256];

    Base64Decoder(int flags, byte[] output) {
        this.output = output;
        java.util.Arrays.fill(alphabet, SKIP);
        String chars = (flags & Base64.URL_SAFE) == 0
                ? "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
                : "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";
        for (int i = 0; i < chars.length(); i++) {
            alphabet[chars.charAt(i)] = i;
        }
        alphabet['='] = EQUALS;
    }

    @Override
    public int getOutputSize(int len) {
        return len * 3 / 4 + 10;
    }

    /**
     * Returns false when the input is not valid base-64: a lone char in the last group, padding
     * in the wrong place, or data after the padding.
     */
    @Override
    public boolean process(byte[] input, int offset, int len, boolean finish) {
        int op = 0;
        int value = 0;
        // chars of the current group read so far; 4 means padding seen, 5 the group is complete
        int state = 0;
        for (int p = offset; p < offset + len; p++) {
            int d = alphabet[input[p] & 0xff];
            if (d == SKIP) {
                continue;
            }
            if (d == EQUALS) {
                if (state == 2) {
                    state = 4;
                } else if (state == 3 || state == 4) {
                    output[op++] = (byte) (value >> (state == 3 ? 10 : 4));
                    if (state == 3) {
                        output[op++] = (byte) (value >> 2);
                    }
                    state = 5;
                } else {
                    return false;
                }
                continue;
            }
            if (state >= 4) {
                return false;
            }
            value = (value << 6) | d;
            if (++state == 4) {
                output[op++] = (byte) (value >> 16);
                output[op++] = (byte) (value >> 8);
                output[op++] = (byte) value;
                state = 0;
                value = 0;
            }
        }
        switch (state) {
            case 1:
            case 4:
                return false;
            case 2:
                output[op++] = (byte) (value >> 4);
                break;
            case 3:
                output[op++] = (byte) (value >> 10);
                output[op++] = (byte) (value >> 2);
                break;
            default:
                break;
        }
        outputLength = op;
        return true;
    }

}
