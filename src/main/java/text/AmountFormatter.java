/*
 * Renders amounts as plain decimal digits, with no grouping or symbol.
 */
package text;

/** Formats amounts for display. */
public final class AmountFormatter {
    private AmountFormatter() {
    }

    public static String format(long amount) {
        return String.valueOf(amount);
    }
}
