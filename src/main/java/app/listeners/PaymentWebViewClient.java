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
    public final BaseActivity host;

    public PaymentWebViewClient(BaseActivity baseActivity, int n) {
        this.kind = n;
        this.host = baseActivity;
    }

    private static Intent limitToBrowsable(Intent intent) {
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        return intent;
    }

    @Override
    public void onPageFinished(WebView webView, String string2) {
        switch (this.kind) {
            case 1: {
                super.onPageFinished(webView, string2);
                if (string2.equalsIgnoreCase("https://backend.example/payment-success.php") || string2.contains("payment-success") || (string2.contains("success") && !string2.contains("unsuccessful") && !string2.contains("fail"))) {
                    Intent intent = new Intent();
                    intent.putExtra("success", true);
                    Pay0WebView pay0WebView = (Pay0WebView)this.host;
                    intent.putExtra("order_id", pay0WebView.orderId);
                    intent.putExtra("amount", pay0WebView.amount);
                    pay0WebView.setResult(Activity.RESULT_OK, intent);
                    pay0WebView.finish();
                }
                return;
            }
            case 2: {
                WebViewActivityqr webViewActivityqr = (WebViewActivityqr)this.host;
                webViewActivityqr.progressBar.setVisibility(View.GONE);
                if ("ekqr".equalsIgnoreCase(webViewActivityqr.gatewayType) && string2.contains("payment-success.php")) {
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
                super.onPageFinished(webView, string2);
                return;
            }
        }
    }

    @Override
    public void onPageStarted(WebView webView, String string2, Bitmap bitmap) {
        switch (this.kind) {
            default: {
                super.onPageStarted(webView, string2, bitmap);
                return;
            }
            case 2: {
                ((WebViewActivityqr)this.host).progressBar.setVisibility(View.VISIBLE);
                return;
            }
            case 0: 
        }
        ((ImbPaymentActivity)this.host).progressBar.setVisibility(View.VISIBLE);
        Log.d((String)"ImbPaymentActivity", (String)("onPageStarted: " + string2));
        super.onPageStarted(webView, string2, bitmap);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String string2) {
        switch (this.kind) {
            default: {
                return super.shouldOverrideUrlLoading(webView, string2);
            }
            case 1: 
        }
        if (string2 == null) return false;
        if (!(string2.startsWith("upi://") || string2.startsWith("intent://") || string2.startsWith("phonepe://") || string2.startsWith("paytmmp://") || string2.startsWith("tez://") || string2.startsWith("gpay://") || string2.startsWith("bhim://"))) return false;
        // Payment app links are handed to the installed apps instead of the WebView
        Pay0WebView pay0WebView = (Pay0WebView)this.host;
        try {
            boolean bl = string2.startsWith("intent://");
            if (bl) {
                Intent intent = Intent.parseUri((String)string2, Intent.URI_INTENT_SCHEME);
                if (intent == null) return true;
                pay0WebView.startActivity(PaymentWebViewClient.limitToBrowsable(intent));
                return true;
            }
            pay0WebView.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((String)string2)));
            return true;
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return true;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        switch (this.kind) {
            default: {
                return super.shouldOverrideUrlLoading(webView, request);
            }
            case 0: 
        }
        String url = request.getUrl().toString();
        Log.d((String)"ImbPaymentActivity", (String)("Redirected to: " + url));
        ImbPaymentActivity imbPaymentActivity = (ImbPaymentActivity)this.host;
        if (url.startsWith("upi:") || url.startsWith("paytmmp:") || url.startsWith("phonepe:") || url.startsWith("gpay:") || url.startsWith("intent:")) {
            try {
                Intent intent = PaymentWebViewClient.limitToBrowsable(Intent.parseUri((String)url, Intent.URI_INTENT_SCHEME));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                imbPaymentActivity.startActivity(intent);
            }
            catch (Exception exception) {
                Log.e((String)"ImbPaymentActivity", (String)("UPI Intent failed: " + exception.getMessage()));
            }
            return true;
        }
        String lowerUrl = url.toLowerCase();
        if (!imbPaymentActivity.finished) {
            Log.d((String)"ImbPaymentActivity", (String)("Checking URL: " + lowerUrl));
            if (lowerUrl.equals("https://imbpayment.com/") || lowerUrl.startsWith("https://imbpayment.com") || lowerUrl.contains("imbpayment.com")) {
                Log.d((String)"ImbPaymentActivity", (String)"Detected IMB success redirect to imbpayment.com");
                imbPaymentActivity.finishWithResult(imbPaymentActivity.amount, imbPaymentActivity.orderId, true);
            } else if (lowerUrl.contains("fail") || lowerUrl.contains("failed") || lowerUrl.contains("cancel") || lowerUrl.contains("unsuccessful")) {
                Log.d((String)"ImbPaymentActivity", "Detected failed/cancel URL: ".concat(url));
                imbPaymentActivity.finishWithResult(imbPaymentActivity.amount, imbPaymentActivity.orderId, false);
            } else if (lowerUrl.contains("success") || lowerUrl.contains("payment-success") || lowerUrl.contains("completed") || lowerUrl.contains("thankyou") || lowerUrl.contains("paymentdone")) {
                Log.d((String)"ImbPaymentActivity", "Detected success URL keywords: ".concat(url));
                imbPaymentActivity.finishWithResult(imbPaymentActivity.amount, imbPaymentActivity.orderId, true);
            }
        }
        webView.loadUrl(url);
        return true;
    }
}
