/*
 * Recent-results and won-history reply: a status, a scratch position and the list of results.
 * WonHistoryActivity treats a null or empty list as no history.
 */
package com.galvirix.gebo.responseclass;

import java.util.List;

/** Reply of the recent-results and won-history calls. */
public class DataLastResults {
    private String status;
    private String scratch_position;
    /**
     * Null when the reply has no "data" array.
     */
    private List<LastResult> data;

    public String getStatus() {
        return status;
    }

    public String getScratchPosition() {
        return scratch_position;
    }

    public List<LastResult> getData() {
        return data;
    }
}
