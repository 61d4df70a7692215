package textutil.core.builder.helpers;

/**
 * Builds a text from its parts.
 */
public final class TextBuilder {

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }
}
