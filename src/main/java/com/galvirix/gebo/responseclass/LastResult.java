/*
 * One row of DataLastResults: the winning card, the win amount and a date, all strings and null
 * when missing.
 */
package com.galvirix.gebo.responseclass;

/** One entry of DataLastResults. */
public class LastResult {
    private String winning_card;
    private String win_amount;
    private String date;

    public String getWinningCard() {
        return winning_card;
    }

    public String getWinAmount() {
        return win_amount;
    }

    public String getDate() {
        return date;
    }
}
