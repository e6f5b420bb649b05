/*
 * Wraps a StringBuilder seeded with the start text; append returns the helper so calls chain, and
 * toString gives the text so far. A null start throws.
 */
package com.obvadex.zkad.support.text;

/** Builds log messages by chaining appends. */
public class StringBuilderHelper {
    private final StringBuilder builder;

    private StringBuilderHelper(String start) {
        builder = new StringBuilder(start);
    }

    public static StringBuilderHelper create(String start) {
        return new StringBuilderHelper(start);
    }

    public StringBuilderHelper append(Object value) {
        builder.append(value);
        return this;
    }

    @Override
    public String toString() {
        return builder.toString();
    }
}
