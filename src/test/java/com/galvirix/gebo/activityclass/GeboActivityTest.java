/*
 * Tests the picture game's lobby: its history lists one TextView per settled round, it rewrites
 * the stored balance and profile, and its buttons open the game, add-fund and withdraw screens. A
 * round is settled first by calling the API directly with a bet and a result fetch.
 */
package com.galvirix.gebo.activityclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.widget.TextView;

import api.ApiClient;
import backend.StandInBackend;
import prefs.AppPreferences;
import com.galvirix.gebo.R;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import support.AppTest;

/** The picture game's lobby, opened from MainActivity. */
public class GeboActivityTest extends AppTest {

    String line(GeboActivity lobby, int i) {
        // Every child of historyContainer is a TextView, and index 0 is the first line.
        return ((TextView) lobby.historyContainer.getChildAt(i)).getText().toString();
    }

    String opened(GeboActivity lobby, int button) {
        lobby.findViewById(button).performClick();
        // The intent is popped, so the next call sees only its own click.
        return shadowOf(lobby).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void lobbyListsPastRoundsStoresTheProfileAndOpensItsScreens() throws Exception {
        PlayingPicturesTest.awaitOpenTable();
        String token = PlayingPicturesTest.player(100);
        SharedPreferences prefs = AppPreferences.get(RuntimeEnvironment.getApplication());
        String mobile = prefs.getString("phoneNumber", null);
        // Both keys are removed so the asserts below prove that the lobby writes them.
        prefs.edit().remove("phoneNumber").remove("userName").apply(); // the lobby stores them
        // The table id is the current minute: 120000 ms gives "2".
        String table = String.valueOf(System.currentTimeMillis() / 60000);
        // For a winning card w from 1 to 12, w % 12 + 1 is a different card (5 gives 6, 12 gives
        // 1), so the bet loses.
        String losing = String.valueOf(StandInBackend.winningCard(Long.parseLong(table)) % 12 + 1);
        ApiClient.getApi().placeBet(token, table, losing, "x", "10").execute();
        // Fetching the result settles the round, so the lobby has one entry to list.
        ApiClient.getApi().getResult(token, table).execute();

        GeboActivity lobby = PlayingPicturesTest.lobby();
        waitFor(() -> lobby.historyContainer.getChildCount() > 0);
        assertEquals(1, lobby.historyContainer.getChildCount());
        assertTrue(line(lobby, 0), line(lobby, 0).startsWith("Table " + table + " · card "));
        assertTrue(line(lobby, 0), line(lobby, 0).contains(" · bet ₹10 · loss ₹0 · "));
        // A balance of 100 minus the 10 bet gives "90".
        assertEquals("90", prefs.getString("geboBalance", null));
        assertEquals(mobile, prefs.getString("phoneNumber", null));
        // The user name is "User " plus the mobile's last four digits, taken from index 6 of a
        // ten-digit number.
        assertEquals("User " + mobile.substring(6), prefs.getString("userName", null));

        assertEquals(PlayingPicturesActivity.class.getName(), opened(lobby, R.id.playButton));
        assertEquals(GeboAddFundActivity.class.getName(), opened(lobby, R.id.addFundButton));
        assertEquals(GeboWithdrawActivity.class.getName(), opened(lobby, R.id.withdrawButton));
    }

    @Test
    public void lobbyWithoutRoundsSaysNoHistory() {
        PlayingPicturesTest.player(0);
        GeboActivity lobby = PlayingPicturesTest.lobby();
        // With no rounds the list still gets a single "No history" line, so waiting for one child
        // works here too.
        waitFor(() -> lobby.historyContainer.getChildCount() > 0);
        assertEquals("No history", line(lobby, 0));
    }
}
