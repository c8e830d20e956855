/*
 * A WebChromeClient whose index selects the behaviour. Index 0 handles requests to open a new
 * window, and index 1 hides TableActivity's progress bar once loading reaches 100. For any other
 * index, each callback falls back to the WebChromeClient default.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.galvirix.gebo.activityclass.TableActivity;

import base.BaseActivity;

public  final class PayWebChromeClient extends WebChromeClient {
    public  final int index;
    public final BaseActivity owner;

    public PayWebChromeClient(BaseActivity owner,int index) {
        this.index = index;
        this.owner = owner;
    }
    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        switch (index){
            case 0:
            WebView.HitTestResult result = view.getHitTestResult();

            // Opens the link under the touch point, taken from getHitTestResult, in an external
            // app via ACTION_VIEW, and prints then ignores any failure. Returning false tells the
            // WebView that no new window was created.
            if (result != null && result.getExtra() != null) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(result.getExtra()));
                    owner.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return false;
    default:
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }
    }
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        switch (index){
            case 1:
                // The bar is hidden only at exactly 100 and is never shown again here.
                if (newProgress == 100) {
                    ((TableActivity) owner).progressBar.setVisibility(View.GONE);
                }
                break;
            default:
            super.onProgressChanged(view, newProgress);
        }
        }
}
