/*
 * One WebViewClient serves three payment screens, and kind selects the host: 0 is
 * ImbPaymentActivity, 1 is Pay0WebView and 2 is WebViewActivityqr, with this.host cast to that
 * class inside each branch. It shows and hides the host's progress bar as pages load. It sends
 * payment-app links (upi, intent and similar schemes) to external apps instead of loading them. It
 * finishes the host with a result when a URL looks like a success or failure page, and because
 * that detection is substring matching on the URL, the order of the checks decides which outcome
 * wins.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvirix.gebo.activityclass.ImbPaymentActivity;
import com.galvirix.gebo.activityclass.Pay0WebView;
import com.galvirix.gebo.activityclass.WebViewActivityqr;

import base.BaseActivity;

public final class PaymentWebViewClient extends WebViewClient {
    public final int kind;
    /**
     * Must be an instance of the class that matches kind, or the casts below throw
     * ClassCastException.
     */
    public final BaseActivity host;

    public PaymentWebViewClient(BaseActivity host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    /**
     * Marks a parsed intent as browsable and drops any explicit component or selector taken from
     * the URI, so it resolves only through normal intent matching to activities that accept
     * browsable links.
     */
    private static Intent limitToBrowsable(Intent intent) {
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        return intent;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        switch (this.kind) {
            case 1: {
                super.onPageFinished(webView, url);
                // Kind 1 finishes with RESULT_OK on the exact success page, on any URL containing
                // "payment-success", or on any URL containing "success" but neither "unsuccessful"
                // nor "fail"; ".../pay?status=success" finishes, while ".../unsuccessful" and
                // ".../success?fail=1" do not.
                if (url.equalsIgnoreCase("https://backend.example/payment-success.php") || url.contains("payment-success") || (url.contains("success") && !url.contains("unsuccessful") && !url.contains("fail"))) {
                    Intent intent = new Intent();
                    intent.putExtra("success", true);
                    Pay0WebView pay0WebView = (Pay0WebView)this.host;
                    // order_id and amount are copied from the host so the caller gets them
                    // together with the success flag.
                    intent.putExtra("order_id", pay0WebView.orderId);
                    intent.putExtra("amount", pay0WebView.amount);
                    pay0WebView.setResult(Activity.RESULT_OK, intent);
                    pay0WebView.finish();
                }
                return;
            }
            case 2: {
                WebViewActivityqr webViewActivityqr = (WebViewActivityqr)this.host;
                // Kind 2 skips super; it only hides the progress bar and then checks for the
                // success page.
                webViewActivityqr.progressBar.setVisibility(View.GONE);
                // Only the "ekqr" gateway type, compared ignoring case, finishes on the
                // payment-success page; other gateway types stay on it.
                if ("ekqr".equalsIgnoreCase(webViewActivityqr.gatewayType) && url.contains("payment-success.php")) {
                    Intent intent = new Intent();
                    intent.putExtra("status", "success");
                    intent.putExtra("payment_amount", webViewActivityqr.paymentAmount);
                    intent.putExtra("order_id", webViewActivityqr.orderId);
                    webViewActivityqr.setResult(Activity.RESULT_OK, intent);
                    webViewActivityqr.finish();
                }
                return;
            }
            default: {
                super.onPageFinished(webView, url);
                return;
            }
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        // Kind 0 falls out of the switch into the ImbPaymentActivity code below; kind 2 only shows
        // its progress bar and skips super.
        switch (this.kind) {
            default: {
                super.onPageStarted(webView, url, bitmap);
                return;
            }
            case 2: {
                ((WebViewActivityqr)this.host).progressBar.setVisibility(View.VISIBLE);
                return;
            }
            case 0: 
        }
        ((ImbPaymentActivity)this.host).progressBar.setVisibility(View.VISIBLE);
        Log.d("ImbPaymentActivity", "onPageStarted: " + url);
        super.onPageStarted(webView, url, bitmap);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Only kind 1 handles this String overload; the framework's default request-based overload
        // calls it, so for kind 1 it is reached through the super call there.
        switch (this.kind) {
            default: {
                return super.shouldOverrideUrlLoading(webView, url);
            }
            case 1: 
        }
        // Returning false lets the WebView load ordinary web pages itself.
        if (url == null) return false;
        if (!(url.startsWith("upi://") || url.startsWith("intent://") || url.startsWith("phonepe://") || url.startsWith("paytmmp://") || url.startsWith("tez://") || url.startsWith("gpay://") || url.startsWith("bhim://"))) return false;
        // Payment app links are handed to the installed apps instead of the WebView
        Pay0WebView pay0WebView = (Pay0WebView)this.host;
        try {
            if (url.startsWith("intent://")) {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                if (intent == null) return true;
                pay0WebView.startActivity(PaymentWebViewClient.limitToBrowsable(intent));
                return true;
            }
            // The other app schemes are opened as ACTION_VIEW on the raw URI.
            pay0WebView.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        }
        catch (Exception exception) {
            exception.printStackTrace();
            // The link is consumed even when no app can take it, so the WebView never tries to
            // load a non-web scheme.
            return true;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        // Only kind 0 handles requests here; other kinds use the framework default.
        switch (this.kind) {
            default: {
                return super.shouldOverrideUrlLoading(webView, request);
            }
            case 0: 
        }
        String url = request.getUrl().toString();
        Log.d("ImbPaymentActivity", "Redirected to: " + url);
        ImbPaymentActivity imbPaymentActivity = (ImbPaymentActivity)this.host;
        // Prefixes are matched without "//", so forms such as "upi:pay?..." are caught too; each
        // is parsed as an intent URI, made browsable and launched in a new task.
        if (url.startsWith("upi:") || url.startsWith("paytmmp:") || url.startsWith("phonepe:") || url.startsWith("gpay:") || url.startsWith("intent:")) {
            try {
                Intent intent = PaymentWebViewClient.limitToBrowsable(Intent.parseUri(url, Intent.URI_INTENT_SCHEME));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                imbPaymentActivity.startActivity(intent);
            }
            catch (Exception exception) {
                Log.e("ImbPaymentActivity", "UPI Intent failed: " + exception.getMessage());
            }
            // Consumed whether or not the launch succeeded, so the scheme is never loaded into the
            // page.
            return true;
        }
        String lowerUrl = url.toLowerCase();
        // Outcome checks are skipped once the host's finished flag is set, but the URL is still
        // loaded below.
        if (!imbPaymentActivity.finished) {
            Log.d("ImbPaymentActivity", "Checking URL: " + lowerUrl);
            // Any URL on the IMB payment host counts as success and is tested first, so even a
            // "cancel" path there finishes as success; failure keywords are tested next, so
            // "payment-unsuccessful" ends as a failure even though it contains "success".
            if (lowerUrl.equals("https://imbpayment.com/") || lowerUrl.startsWith("https://imbpayment.com") || lowerUrl.contains("imbpayment.com")) {
                Log.d("ImbPaymentActivity", "Detected IMB success redirect to imbpayment.com");
                imbPaymentActivity.finishWithResult(imbPaymentActivity.amount, imbPaymentActivity.orderId, true);
            } else if (lowerUrl.contains("fail") || lowerUrl.contains("failed") || lowerUrl.contains("cancel") || lowerUrl.contains("unsuccessful")) {
                Log.d("ImbPaymentActivity", "Detected failed/cancel URL: ".concat(url));
                imbPaymentActivity.finishWithResult(imbPaymentActivity.amount, imbPaymentActivity.orderId, false);
            } else if (lowerUrl.contains("success") || lowerUrl.contains("payment-success") || lowerUrl.contains("completed") || lowerUrl.contains("thankyou") || lowerUrl.contains("paymentdone")) {
                Log.d("ImbPaymentActivity", "Detected success URL keywords: ".concat(url));
                imbPaymentActivity.finishWithResult(imbPaymentActivity.amount, imbPaymentActivity.orderId, true);
            }
        }
        // The WebView loads the URL itself and true is returned, so every non-app URL is still
        // loaded whatever outcome was detected.
        webView.loadUrl(url);
        return true;
    }
}
