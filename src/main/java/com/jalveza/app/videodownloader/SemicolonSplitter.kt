package com.jalveza.app.videodownloader

import java.util.Arrays
import java.util.function.Function
import java.util.stream.Stream

// Splits a "; "-separated value into a stream of its parts
class SemicolonSplitter : Function<String?, Stream<String>> {
    /**
     * Null input throws NullPointerException. "a;b; c" gives a, b, c.
     */
    override fun apply(s: String?): Stream<String> {
        return Arrays.stream(s!!.split("; *".toRegex()).toTypedArray())
    }
}
