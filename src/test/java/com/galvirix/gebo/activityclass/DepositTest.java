/*
 * Robolectric tests of the deposit flows. The add-fund and add-coin screens create an order for
 * the chosen gateway and open a payment page. The page activities then finish with a result that
 * the opener turns into a toast. assertPage ties each launched intent to StandInBackend's books:
 * opening the page must leave the balance unchanged, and markPaid must raise it by the expected
 * credit. The page tests build each page activity with a fixed intent and feed URLs straight to
 * its WebViewClient.
 */
package com.galvirix.gebo.activityclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioButton;

import backend.StandInBackend;

import com.galvirix.gebo.R;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import support.AppTest;

public class DepositTest extends AppTest {

    /**
     * Token of the signed-in user, used for the balance checks.
     */
    private String token;
    /**
     * Running total that the balance should equal. It is 0 at the start of each test, because
     * JUnit makes a new instance per test.
     */
    private long paid;

    private <T extends Activity> T open(Class<T> type, String mobile) {
        T activity = Robolectric.buildActivity(type).setup().get();
        // signIn returns the user's token, which is kept for StandInBackend.balance.
        token = signIn(activity, mobile);
        return activity;
    }

    /** Picks a gateway, presses submit and waits for the page the flow opens. */
    private static Intent submit(Activity activity, int radio) {
        ((RadioButton) activity.findViewById(radio)).setChecked(true);
        // The click must come after the radio is checked, because the submit handler reads the
        // selected gateway.
        activity.findViewById(R.id.submitButton).performClick();
        // peek waits without removing the intent; get then pops it, so the next submit sees only
        // its own launch.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The page's URL, order id and amount; the order is unpaid, and marking it paid credits the user that amount. */
    private void assertPage(Intent page, Class<?> type, String url, String amount, long credit) {
        // The payment URL is the gateway base plus the order id from the same intent. Before
        // markPaid the balance must still equal paid, which proves that opening a page credits
        // nothing.
        assertEquals(type.getName(), page.getComponent().getClassName());
        String orderId = page.getStringExtra("order_id");
        assertEquals(url + orderId, page.getStringExtra("payment_url"));
        assertEquals(amount, page.getStringExtra("amount"));
        assertEquals(paid, StandInBackend.balance(token));
        StandInBackend.markPaid(orderId);
        // For example, two paid 1000 orders make paid 2000, and the balance must match it.
        paid += credit;
        assertEquals(paid, StandInBackend.balance(token));
    }

    @Test
    public void geboAddFundOpensEachGatewaysPage() {
        GeboAddFundActivity a = open(GeboAddFundActivity.class, "9100000001");
        a.findViewById(R.id.preset1000).performClick();
        assertEquals("1000", a.amountInput.getText().toString());
        assertPage(submit(a, R.id.radioEkqr), WebViewActivityqr.class, "https://api.ekqr.in/pay/", "1000", 1000);
        assertPage(submit(a, R.id.radioImb), Pay0WebView.class, "https://secure-stage.imb.org.in/pay/", "1000", 1000);
        // Pay0's page gets the amount and order id swapped back by PaymentPageLauncher.
        assertPage(submit(a, R.id.radioPay0), Pay0WebView.class, "https://pay0.shop/pay/", "1000", 1000);
        // The pay-upi page is opened without an amount (PaymentFlowTask's default mode).
        assertPage(submit(a, R.id.radioPayUpi), Pay0WebView.class, "https://pay-upi.com/pay/", null, 1000);
        // After every launch the progress bar is hidden again.
        assertEquals(View.GONE, a.progressBar.getVisibility());
    }

    @Test
    public void geboAddFundRefusesEmptyAmountGatewayRefusalAndNetworkError() {
        GeboAddFundActivity a = open(GeboAddFundActivity.class, "9100000002");
        // This toast is read without waiting, because an empty amount is refused on the device
        // before any request.
        a.findViewById(R.id.submitButton).performClick();
        assertEquals("Enter a valid amount", ShadowToast.getTextOfLatestToast());

        a.setAmount("500");
        // A blank key or secret is sent as is and refused by the backend, so those toasts are
        // awaited.
        a.ekqrKey = "";
        ((RadioButton) a.findViewById(R.id.radioEkqr)).setChecked(true);
        a.findViewById(R.id.submitButton).performClick();
        waitForToast("Invalid API key");
        a.payupiSecret = "";
        ((RadioButton) a.findViewById(R.id.radioPayUpi)).setChecked(true);
        a.findViewById(R.id.submitButton).performClick();
        waitForToast("Invalid API secret");
        // The token is read from preferences on each submit. An expired one is refused, then
        // restored so that the next refusal is the network error alone.
        a.getSharedPreferences("appName", Activity.MODE_PRIVATE).edit().putString("SignInToken", "expired").apply();
        a.findViewById(R.id.submitButton).performClick();
        waitForToast("Invalid token");
        a.getSharedPreferences("appName", Activity.MODE_PRIVATE).edit().putString("SignInToken", token).apply();

        // The finally block removes the path even if the wait fails, so the static failing set
        // stays clean.
        StandInBackend.failing.add("/pay0.shop/");
        try {
            ((RadioButton) a.findViewById(R.id.radioPay0)).setChecked(true);
            a.findViewById(R.id.submitButton).performClick();
            waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Pay0 Error: "));
        } finally {
            StandInBackend.failing.remove("/pay0.shop/");
        }
        // The error toast includes the amount, 500; no page opens and the balance stays 0.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("500"));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(View.GONE, a.progressBar.getVisibility());
        assertEquals(0, StandInBackend.balance(token));
    }

    @Test
    public void addCoinOpensEachOptionsPage() {
        AddCoinActivity a = open(AddCoinActivity.class, "9100000003");
        // The second coin preset fills in 5000.
        a.findViewById(R.id.coinPreset2).performClick();
        assertEquals("5000", a.amountInput.getText().toString());
        // Every add-coin option opens the same backend payment page, with its txn_id set to the
        // order id.
        String page = "https://backend.example/payment.php?txn_id=";
        // BackgroundTask mode 0 appends ".0" to the amount.
        assertPage(submit(a, R.id.radioCoinPay0), Pay0WebView.class, page, "5000.0", 5000);
        assertPage(submit(a, R.id.radioCoinPay0InApp), Pay0WebView.class, page, "5000", 5000);
        assertPage(submit(a, R.id.radioCoinImb), ImbPaymentActivity.class, page, "5000", 5000);
        Intent qr = submit(a, R.id.radioCoinQr);
        // The QR option also tags its intent with the gateway name.
        assertEquals("ekqr", qr.getStringExtra("gateway"));
        assertPage(qr, WebViewActivityqr.class, page, "5000", 5000);
    }

    @Test
    public void addCoinToastsRefusalAndError() {
        AddCoinActivity a = open(AddCoinActivity.class, "9100000004");
        // Each option shows the backend's refusal and clears the progress bar.
        for (int radio : new int[] {R.id.radioCoinPay0, R.id.radioCoinImb, R.id.radioCoinPay0InApp}) {
            // Each option shows the same toast, so it is reset to stop the previous option's toast
            // from matching.
            ShadowToast.reset();
            ((RadioButton) a.findViewById(radio)).setChecked(true);
            a.findViewById(R.id.submitButton).performClick();
            waitForToast("Enter a valid amount");
            assertEquals(View.GONE, a.progressBar.getVisibility());
        }
        String path = "/backend.example/api/ApiController/create_payment";
        StandInBackend.failing.add(path);
        try {
            // The last radio checked in the loop is still selected, so this submit goes through
            // that option and hits the failing create_payment path.
            a.setAmount("500");
            a.findViewById(R.id.submitButton).performClick();
            waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("500 for URL"));
        } finally {
            StandInBackend.failing.remove(path);
        }
        assertEquals(View.GONE, a.progressBar.getVisibility());
    }

    private static <T extends Activity> T page(Class<T> type, String gateway) {
        // A fixed intent with order TXN9 and amount 700; gateway may be null.
        Intent intent = new Intent().putExtra("payment_url", "https://pay0.shop/pay/TXN9")
                .putExtra("order_id", "TXN9").putExtra("amount", "700").putExtra("gateway", gateway);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Each page loads payment_url as soon as it is created.
        assertEquals("https://pay0.shop/pay/TXN9",
                shadowOf((WebView) activity.findViewById(R.id.paymentWebView)).getLastLoadedUrl());
        return activity;
    }

    private static WebViewClient client(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.paymentWebView)).getWebViewClient();
    }

    private static void assertResult(Activity page, int code, boolean success) {
        assertTrue(page.isFinishing());
        assertEquals(code, shadowOf(page).getResultCode());
        Intent data = shadowOf(page).getResultIntent();
        // The default is !success, so a missing extra fails the check instead of passing by
        // default.
        assertEquals(success, data.getBooleanExtra("success", !success));
        assertEquals("TXN9", data.getStringExtra("order_id"));
        assertEquals("700", data.getStringExtra("amount"));
    }

    @Test
    public void pay0PageReturnsSuccessToTheOpener() {
        Pay0WebView page = page(Pay0WebView.class, null);
        WebView web = page.findViewById(R.id.paymentWebView);
        // Neither the page's own URL nor the unsuccessful URL ends it; only the success page
        // returns RESULT_OK.
        client(page).onPageFinished(web, "https://pay0.shop/pay/TXN9");
        assertFalse(page.isFinishing());
        client(page).onPageFinished(web, "https://pay0.shop/payment-unsuccessful");
        assertFalse(page.isFinishing());
        client(page).onPageFinished(web, "https://app-backend.example/payment-success.php");
        assertResult(page, Activity.RESULT_OK, true);

        GeboAddFundActivity opener = Robolectric.buildActivity(GeboAddFundActivity.class).setup().get();
        // The result is replayed into the opener with request code 1, and the opener formats the
        // order and amount into its toast.
        opener.onActivityResult(1, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals("Payment successful: order TXN9, amount 700", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pay0PageHandsUpiLinksToOtherApps() {
        Pay0WebView page = page(Pay0WebView.class, null);
        WebView web = page.findViewById(R.id.paymentWebView);
        // false lets the WebView load an https step itself. A upi: link is taken over and handed
        // out as an ACTION_VIEW intent, and the page stays open.
        assertFalse(client(page).shouldOverrideUrlLoading(web, "https://pay0.shop/pay/TXN9?step=2"));
        assertTrue(client(page).shouldOverrideUrlLoading(web, "upi://pay?pa=shop@upi&am=700"));
        Intent app = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, app.getAction());
        assertEquals("upi://pay?pa=shop@upi&am=700", app.getDataString());
        assertFalse(page.isFinishing());
    }

    @Test
    public void pay0BackAsksToStayOrLeave() {
        Pay0WebView page = page(Pay0WebView.class, null);
        page.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // dialogShowing tracks the dialog, and Stay clears it without finishing.
        assertTrue(dialog.isShowing() && page.dialogShowing);
        dialog.findViewById(R.id.stayButton).performClick();
        assertFalse(dialog.isShowing() || page.dialogShowing || page.isFinishing());

        page.onBackPressed();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Leave finishes the page with RESULT_CANCELED and success false.
        dialog.findViewById(R.id.leaveButton).performClick();
        assertFalse(dialog.isShowing());
        assertResult(page, Activity.RESULT_CANCELED, false);
    }

    private static boolean redirect(ImbPaymentActivity page, String url) {
        // A hand-built request is needed because this page handles the request overload, and it is
        // marked as a main-frame GET redirect.
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return true; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
        return client(page).shouldOverrideUrlLoading(page.findViewById(R.id.paymentWebView), request);
    }

    @Test
    public void imbPageReturnsSuccessOrFailureByUrl() {
        ImbPaymentActivity page = page(ImbPaymentActivity.class, null);
        // Unlike the page above, this one overrides every redirect but finishes only on a result
        // URL.
        assertTrue(redirect(page, "https://pay0.shop/pay/TXN9?step=2"));
        assertFalse(page.finished || page.isFinishing());
        redirect(page, "https://app-backend.example/payment-success.php?order_id=TXN9");
        assertResult(page, Activity.RESULT_OK, true);

        AddCoinActivity opener = Robolectric.buildActivity(AddCoinActivity.class).setup().get();
        opener.onActivityResult(1, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals("Payment successful: order TXN9, amount 700", ShadowToast.getTextOfLatestToast());

        page = page(ImbPaymentActivity.class, null);
        // Cancelled and unsuccessful URLs return RESULT_CANCELED, while the gateway's bare root
        // URL counts as success.
        redirect(page, "https://imb.example/payment-cancelled");
        assertResult(page, Activity.RESULT_CANCELED, false);
        page = page(ImbPaymentActivity.class, null);
        redirect(page, "https://imb.example/payment-unsuccessful");
        assertResult(page, Activity.RESULT_CANCELED, false);
        page = page(ImbPaymentActivity.class, null);
        redirect(page, "https://imbpayment.com/");
        assertResult(page, Activity.RESULT_OK, true);
    }

    @Test
    public void ekqrPageReturnsSuccessOnItsSuccessPage() {
        WebViewActivityqr page = page(WebViewActivityqr.class, "ekqr");
        WebView web = page.findViewById(R.id.paymentWebView);
        // The progress bar shows while a page loads and hides when it finishes.
        client(page).onPageStarted(web, "https://api.ekqr.in/pay/TXN9", null);
        assertEquals(View.VISIBLE, page.progressBar.getVisibility());
        client(page).onPageFinished(web, "https://api.ekqr.in/pay/TXN9");
        assertEquals(View.GONE, page.progressBar.getVisibility());
        assertFalse(page.isFinishing());
        client(page).onPageFinished(web, "https://app-backend.example/payment-success.php");
        assertTrue(page.isFinishing());
        // This page reports with other extras: a "status" string and "payment_amount" in place of
        // a success flag and "amount".
        Intent data = shadowOf(page).getResultIntent();
        assertEquals("success", data.getStringExtra("status"));
        assertEquals("TXN9", data.getStringExtra("order_id"));
        assertEquals("700", data.getStringExtra("payment_amount"));

        AddCoinActivity opener = Robolectric.buildActivity(AddCoinActivity.class).setup().get();
        // The opener accepts this result shape too.
        opener.onActivityResult(1, Activity.RESULT_OK, data);
        assertEquals("Payment successful: order TXN9, amount 700", ShadowToast.getTextOfLatestToast());
    }
}
