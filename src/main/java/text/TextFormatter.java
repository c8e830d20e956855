/*
 * Joins two strings; a null argument appears as the text "null".
 */
package text;

public final class TextFormatter {
    private TextFormatter() {
    }

    public static String concat(String a, String b) {
        return a + b;
    }
}
