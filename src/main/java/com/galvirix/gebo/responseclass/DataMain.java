/*
 * One shape for the picture game's round, bet, clear and result replies. Every value, including
 * balances, durations and times, is a string, so callers parse the ones they need. Fields that a
 * reply does not send stay null.
 */
package com.galvirix.gebo.responseclass;

/** Reply of the picture game's round, bet, clear and result calls. */
public class DataMain {
    private String status;
    private String message;
    private String gebo_balance;
    private String table_no;
    private String round_duration;
    /**
     * A string with no format fixed here; a caller comparing it with server_time must parse both
     * the same way.
     */
    private String betting_close_at;
    private String round_start_time;
    private String server_time;
    private String winning_card;
    private String result;
    private String win_amount;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getGeboBalance() {
        return gebo_balance;
    }

    public String getTableNo() {
        return table_no;
    }

    public String getRoundDuration() {
        return round_duration;
    }

    public String getBettingCloseAt() {
        return betting_close_at;
    }

    public String getRoundStartTime() {
        return round_start_time;
    }

    public String getServerTime() {
        return server_time;
    }

    public String getWinningCard() {
        return winning_card;
    }

    public String getResult() {
        return result;
    }

    public String getWinAmount() {
        return win_amount;
    }
}
