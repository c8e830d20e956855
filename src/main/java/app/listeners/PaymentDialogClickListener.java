/*
 * Handles clicks on the two buttons of an AlertDialog on Pay0WebView, and both buttons clear
 * pay.dialogShowing and dismiss the dialog. Index 0 only closes the dialog and keeps the payment
 * page open. Any other index also ends Pay0WebView with RESULT_CANCELED.
 */
package app.listeners;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.galvirix.gebo.activityclass.Pay0WebView;

public final class PaymentDialogClickListener implements View.OnClickListener {
    public final int index;
     public final Pay0WebView pay;
    public final AlertDialog dialog;

    public PaymentDialogClickListener(Pay0WebView pay, AlertDialog dialog,int index) {
        this.index = index;
         this.pay = pay;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (index) {
            case 0:
             pay.dialogShowing = false;
                dialog.dismiss();
                break;
            default:
                pay.dialogShowing = false;
                dialog.dismiss();

                // The result carries success=false plus the screen's order id and amount, so the
                // activity that launched it for a result can match the cancelled order.
                Intent callbackIntent = new Intent();
                callbackIntent.putExtra("success", false);
                callbackIntent.putExtra("order_id", pay.orderId);
                callbackIntent.putExtra("amount", pay.amount);
                pay.setResult(Activity.RESULT_CANCELED, callbackIntent);
                pay.finish();
        }

    }
}
