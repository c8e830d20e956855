/*
 * Handles the withdraw screen's buttons: mode 0 closes the activity, and any other mode checks the
 * form before handing the request to a background task. The checks run in order (amount present,
 * amount a positive integer, method chosen, then the method's own fields) and stop at the first
 * failure with a short toast. When all checks pass, the button is disabled, every field is read
 * into final strings on the UI thread, and a WithdrawRequestTask runs on a new single-thread
 * executor with a main-looper Handler for posting back.
 */
package app.listeners;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.galvirix.gebo.activityclass.GeboWithdrawActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Click handler for the withdraw screen: back, or validate the form and send the request. */
public final class WithdrawClickListener implements View.OnClickListener {
    public final int mode;
    public final GeboWithdrawActivity activity;

    public WithdrawClickListener(GeboWithdrawActivity activity, int mode){
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view){
        switch(mode){
            case 0: {
                this.activity.finish();
                return;
            }
            default: {
                // An empty field also parses to 0, but the empty check comes first, so it shows
                // "Enter amount"; "-3" parses without error and is caught by the positive check.
                String amountText = activity.amountInput.getText().toString().trim();
                int enteredAmount;
                try {
                    enteredAmount = Integer.parseInt(amountText);
                } catch (NumberFormatException e) {
                    // A decimal, non-numeric or out-of-range amount counts as invalid.
                    enteredAmount = 0;
                }
                if (TextUtils.isEmpty(amountText)) {
                    Toast.makeText(activity, "Enter amount", Toast.LENGTH_SHORT).show();
                } else if (enteredAmount <= 0) {
                    Toast.makeText(activity, "Enter valid amount", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(activity.selectedMethod)) {
                    Toast.makeText(activity, "Select method", Toast.LENGTH_SHORT).show();
                } else {

                    // Only "bank" requires the four bank fields. Any other non-empty method
                    // requires only upiMobileInput.
                    if (activity.selectedMethod.equals("bank")) {
                        if (TextUtils.isEmpty(activity.bankNameInput.getText().toString().trim()) ||
                                TextUtils.isEmpty(activity.holderNameInput.getText().toString().trim()) ||
                                TextUtils.isEmpty(activity.accountNumberInput.getText().toString().trim()) ||
                                TextUtils.isEmpty(activity.ifscInput.getText().toString().trim())) {

                            Toast.makeText(
                                    activity, "Enter complete bank details", Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }

                    } else {

                        if (TextUtils.isEmpty(activity.upiMobileInput.getText().toString().trim())) {

                            Toast.makeText(
                                    activity, "Enter mobile number", Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }

                    }

                    // Disabling the button stops another tap from sending a second request while
                    // this one is in flight; this method never enables it again.
                    activity.withdrawButton.setEnabled(false);
                    activity.withdrawButton.setText("Please wait...");

                    final String token = activity.getSharedPreferences("appName", Context.MODE_PRIVATE)
                            .getString("SignInToken", null);

                    // The values are copied into final strings so the background task gets plain
                    // text instead of touching views. Bank and UPI fields are all captured
                    // whatever the method, so the ones the method does not use may be empty.
                    final String amount = activity.amountInput.getText().toString().trim();
                    final String method = activity.selectedMethod;
                    final String bankName = activity.bankNameInput.getText().toString().trim();
                    final String holderName = activity.holderNameInput.getText().toString().trim();
                    final String accountNo = activity.accountNumberInput.getText().toString().trim();
                    final String ifsc = activity.ifscInput.getText().toString().trim();
                    final String upiMobile = activity.upiMobileInput.getText().toString().trim();

                    // Each valid submit creates its own executor; it and the main-looper Handler
                    // are both passed to the task, so the task holds what it needs to post back to
                    // the UI thread.
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    Handler handler = new Handler(Looper.getMainLooper());

                    executor.execute(new WithdrawRequestTask(activity, token, amount,
                            method, bankName, holderName, accountNo, ifsc,
                            upiMobile, handler, executor));
                }
                return;
            }
        }
    }
}
