/*
 * Drives the info screens through Robolectric against the StandInBackend: the contact screen's
 * rules text and its two chat buttons, the how-to-play links into TableActivity, the TableActivity
 * web view and its spinner, and the history dashboard's buttons into WonHistoryActivity. Each
 * contact test signs in its own mobile before building the screen, so every screen starts with a
 * session. Rules and URL lists arrive after setup, so the tests poll with AppTest's waitFor rather
 * than asserting at once. A test that blanks a backend setting or adds a path to
 * StandInBackend.failing restores it in a finally block, because that backend state is shared with
 * every later test.
 */
package com.galvirix.gebo.activityclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import backend.StandInBackend;

import com.galvirix.gebo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import support.AppTest;

public class InfoScreensTest extends AppTest {

    /**
     * Signs the mobile in before building, so the activity finds a session from its first
     * callback; setup() runs it through create, start and resume.
     */
    private ContactInfoActivity contact(String mobile) {
        signIn(RuntimeEnvironment.getApplication(), mobile);
        return Robolectric.buildActivity(ContactInfoActivity.class).setup().get();
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void rulesShowWithGroupedMaximumWithdrawal() {
        ContactInfoActivity a = contact("9600000001");
        // The rules reply comes in asynchronously, so this polls until the daily limit shows, with
        // its thousands grouped as formatWithCommas does in the last test.
        waitFor(() -> text(a.rulesText).contains("Max Withdrawal (Daily): ₹100,000"));
        assertTrue(text(a.rulesText).contains("Minimum Deposit: ₹100"));
    }

    @Test
    public void whatsappOpensWaMeWithTheStoredDigits() {
        // The number is written to the appName preferences before the screen exists, with a plus
        // sign and spaces; the expected link keeps only its digits, so "+91 90000 00002" must
        // become 919000000002.
        RuntimeEnvironment.getApplication().getSharedPreferences("appName", 0).edit()
                .putString("whtappNumber", "+91 90000 00002").apply();
        ContactInfoActivity a = contact("9600000002");
        a.findViewById(R.id.whatsappButton).performClick();
        assertEquals("https://wa.me/919000000002", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void telegramOpensTheLinkFromTheRules() {
        ContactInfoActivity a = contact("9600000003");
        // The Telegram link is read from the same rules reply, so the click waits until the rules
        // text is filled.
        waitFor(() -> text(a.rulesText).length() > 0);
        a.findViewById(R.id.telegramButton).performClick();
        assertEquals("https://t.me/gebo_channel", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void missingTelegramLinkIsRefused() {
        // put returns the previous value, which the finally block writes back so later tests see
        // the original link.
        String link = StandInBackend.settings.put("telegram_link", "");
        try {
            ContactInfoActivity a = contact("9600000004");
            waitFor(() -> text(a.rulesText).length() > 0);
            a.findViewById(R.id.telegramButton).performClick();
            assertEquals("Telegram link not available", ShadowToast.getTextOfLatestToast());
            // An empty link must start no activity at all, only the toast.
            assertEquals(null, shadowOf(a).getNextStartedActivity());
        } finally {
            StandInBackend.settings.put("telegram_link", link);
        }
    }

    @Test
    public void failedRulesLoadSaysSo() {
        // This path in StandInBackend.failing makes the rules request fail; the only sign is the
        // toast, so the test waits on the toast.
        StandInBackend.failing.add("/rules.example/");
        try {
            contact("9600000005");
            waitFor(() -> "Rules load failed".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            StandInBackend.failing.remove("/rules.example/");
        }
    }

    @Test
    public void howToPlayButtonsOpenTheirPagesInTableActivity() {
        HowtoplayActivity a = Robolectric.buildActivity(HowtoplayActivity.class).setup().get();
        // howToWithdrawUrl being filled shows the URL list has loaded; a click before that would
        // toast "URL not available" as in the failure test below.
        waitFor(() -> !a.howToWithdrawUrl.isEmpty());
        int[] buttons = {R.id.howToPlayLink, R.id.howToDepositLink, R.id.howToWithdrawLink};
        String[] pages = {"how-to-play", "how-to-deposit", "how-to-withdraw"};
        for (int i = 0; i < 3; i++) {
            a.findViewById(buttons[i]).performClick();
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(TableActivity.class.getName(), next.getComponent().getClassName());
            // Each button must hand TableActivity the full page address as the string extra url.
            assertEquals("https://backend.example/pages/" + pages[i], next.getStringExtra("url"));
        }
    }

    @Test
    public void tableActivityLoadsTheUrlAndHidesItsSpinnerWhenLoaded() {
        TableActivity t = Robolectric.buildActivity(TableActivity.class,
                new Intent().putExtra("url", "https://backend.example/pages/how-to-play")).setup().get();
        WebView web = t.findViewById(R.id.webView);
        assertEquals("https://backend.example/pages/how-to-play", shadowOf(web).getLastLoadedUrl());
        // Progress is fed by hand to the WebChromeClient the activity registered: at 60 the
        // spinner still shows, and at 100 it is gone.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 60);
        assertEquals(View.VISIBLE, t.progressBar.getVisibility());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, t.progressBar.getVisibility());
    }

    @Test
    public void failedUrlLoadShowsItsMessageAndButtonsRefuse() {
        StandInBackend.failing.add("/backend.example/api/account_urls.php");
        try {
            HowtoplayActivity a = Robolectric.buildActivity(HowtoplayActivity.class).setup().get();
            // The failed URL request is reported as a toast that carries the HTTP status, 500
            // here.
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertTrue(ShadowToast.getTextOfLatestToast().contains("500"));
            a.findViewById(R.id.howToDepositLink).performClick();
            assertEquals("URL not available", ShadowToast.getTextOfLatestToast());
            assertEquals(null, shadowOf(a).getNextStartedActivity());
        } finally {
            StandInBackend.failing.remove("/backend.example/api/account_urls.php");
        }
    }

    @Test
    public void historyButtonsOpenWonHistoryOfTheirType() throws Exception {
        String token = signIn(RuntimeEnvironment.getApplication(), "9600000006");
        // A paid transaction of 50 funds the wallet, so the placeBid call for 42 at 20 succeeds
        // and the number history gets exactly one entry.
        StandInBackend.markPaid(StandInBackend.createTxn(token, 50));
        api.ApiClient.getApi().placeBid(token, "1", "42", "20").execute();
        HistoryDashboardActivity d = Robolectric.buildActivity(HistoryDashboardActivity.class).setup().get();
        int[] buttons = {R.id.pictureHistoryButton, R.id.numberHistoryButton};
        // 500 and 600 are the extra values the two buttons must send; the picture history has no
        // entries, while the number history shows the one bid.
        int[] types = {500, 600};
        String[] lines = {"No history", "42  ₹20"};
        for (int i = 0; i < 2; i++) {
            d.findViewById(buttons[i]).performClick();
            Intent next = shadowOf(d).getNextStartedActivity();
            // The key is the string resource with that id, and the default of 0 makes a missing
            // extra fail the comparison.
            assertEquals(types[i], next.getIntExtra(d.getString(2131886245), 0));
            WonHistoryActivity w = Robolectric.buildActivity(WonHistoryActivity.class, next).setup().get();
            LinearLayout list = w.historyList;
            // lines[i] is copied into a local because the lambda cannot capture the changing loop
            // index.
            String line = lines[i];
            waitFor(() -> list.getChildCount() == 1 && text((TextView) list.getChildAt(0)).contains(line));
        }
    }

    @Test
    public void formatWithCommasGroupsWholeNumbersOnly() {
        // Only whole numbers are grouped: 100000 gets a comma every three digits from the right,
        // 999 is too short for one, and text such as Unlimited or an empty string comes back
        // unchanged.
        assertEquals("100,000", ContactInfoActivity.formatWithCommas("100000"));
        assertEquals("999", ContactInfoActivity.formatWithCommas("999"));
        assertEquals("Unlimited", ContactInfoActivity.formatWithCommas("Unlimited"));
        assertEquals("", ContactInfoActivity.formatWithCommas(""));
    }
}
