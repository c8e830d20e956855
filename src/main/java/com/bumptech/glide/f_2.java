package com.bumptech.glide;

/** Formats amounts for display. */
public final class f_2 {
    private f_2() {
    }

    public static String o(long amount) {
        return String.valueOf(amount);
    }
}
