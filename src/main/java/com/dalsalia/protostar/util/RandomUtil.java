package com.dalsalia.protostar.util;

import java.util.Random;

public class RandomUtil {
    private static final Random sRandom = new Random();

    /** A random int from min to max, both included; min when max is not above min. */
    public static int integer(int min, int max) {
        if (max <= min) {
            return min;
        }
        return min + sRandom.nextInt(max - min + 1);
    }
}
