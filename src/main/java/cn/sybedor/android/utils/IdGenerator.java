package cn.sybedor.android.utils;

import java.security.SecureRandom;

/**
 * Makes random ids, for example the high half of a volume id.
 */
public final class IdGenerator {

    private static final SecureRandom RANDOM = new SecureRandom();

    private IdGenerator() {
    }

    /**
     * A random int that is never 0, since 0 stands for "no id" in the callers.
     */
    public static int generateId() {
        int id;
        do {
            id = RANDOM.nextInt();
        } while (id == 0);
        return id;
    }

}
