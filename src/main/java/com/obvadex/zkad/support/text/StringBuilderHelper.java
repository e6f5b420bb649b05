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

    /** The same builder under the names the image view and the single-file download use. */
    public static class MessageBuilder {
        public static StringBuilderHelper of(String start) {
            return create(start);
        }

        public static StringBuilderHelper newBuilder(String start) {
            return create(start);
        }
    }
}
