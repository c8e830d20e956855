/*
 * Radio-group listener that shows the input section for the chosen withdraw method and records
 * that method's name on the host activity. Kind 0 drives GeboWithdrawActivity, and every other
 * kind falls out of the switch to the WithdrawNewActivity code, which also pre-fills the visible
 * inputs from the user's saved details. Both paths hide the bank and UPI sections first, so at
 * most one of them is visible after a change.
 */
package app.listeners;

import android.app.Activity;
import android.view.View;
import android.widget.RadioGroup;

import com.galvirix.gebo.R;
import com.galvirix.gebo.activityclass.GeboWithdrawActivity;
import com.galvirix.gebo.activityclass.WithdrawNewActivity;
import com.galvirix.gebo.responseclass.DataLogIN;

public final class WithdrawMethodListener implements RadioGroup.OnCheckedChangeListener {
    public final int kind;
    /**
     * Its class must match kind, GeboWithdrawActivity for 0 and WithdrawNewActivity otherwise, or
     * the cast throws.
     */
    public final Activity activity;

    public WithdrawMethodListener(Activity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        switch (this.kind) {
            default: {
                break;
            }
            case 0: {
                GeboWithdrawActivity geboWithdrawActivity = (GeboWithdrawActivity)this.activity;
                // Because both sections are hidden first, an unrecognised checkedId such as -1
                // when the group is cleared leaves both hidden and selectedMethod unchanged.
                geboWithdrawActivity.bankLayout.setVisibility(View.GONE);
                geboWithdrawActivity.upiLayout.setVisibility(View.GONE);
                if (checkedId == R.id.radioBank) {
                    geboWithdrawActivity.selectedMethod = "bank";
                    geboWithdrawActivity.bankLayout.setVisibility(View.VISIBLE);
                    return;
                }
                // The three wallet buttons share the one UPI section, and only the method string
                // tells them apart.
                if (checkedId == R.id.radioPaytm) {
                    geboWithdrawActivity.selectedMethod = "paytm";
                    geboWithdrawActivity.upiLayout.setVisibility(View.VISIBLE);
                    return;
                }
                if (checkedId == R.id.radioGpay) {
                    geboWithdrawActivity.selectedMethod = "gpay";
                    geboWithdrawActivity.upiLayout.setVisibility(View.VISIBLE);
                    return;
                }
                if (checkedId == R.id.radioPhonepe) {
                    geboWithdrawActivity.selectedMethod = "phonepe";
                    geboWithdrawActivity.upiLayout.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            }
        }
        // Reached for every kind except 0, because the default case only breaks out of the switch.
        WithdrawNewActivity withdrawNewActivity = (WithdrawNewActivity)this.activity;
        withdrawNewActivity.bankLayout.setVisibility(View.GONE);
        withdrawNewActivity.upiLayout.setVisibility(View.GONE);
        // The three wallet options share this number field, so it is cleared on every change to
        // keep one wallet's number from showing under another.
        withdrawNewActivity.mobileNumberInput.setText("");
        if (checkedId == R.id.radioBank) {
            // The method strings here differ from the kind 0 path, for example "bank_name" here
            // against "bank" there.
            withdrawNewActivity.selectedMethod = "bank_name";
            withdrawNewActivity.bankLayout.setVisibility(View.VISIBLE);
            DataLogIN.Data data = withdrawNewActivity.userData;
            // With no saved user data the bank section appears with whatever its inputs already
            // hold, since only the mobile field was cleared.
            if (data != null) {
                withdrawNewActivity.bankNameInput.setText(data.getBank_name());
                withdrawNewActivity.holderNameInput.setText(withdrawNewActivity.userData.getAccount_holder_name());
                withdrawNewActivity.accountNumberInput.setText(withdrawNewActivity.userData.getBank_account_no());
                withdrawNewActivity.ifscInput.setText(withdrawNewActivity.userData.getIfsc_code());
                return;
            }
        } else {
            if (checkedId == R.id.radioPaytm) {
                withdrawNewActivity.selectedMethod = "paytm_mobile_no";
                withdrawNewActivity.upiLayout.setVisibility(View.VISIBLE);
                DataLogIN.Data data = withdrawNewActivity.userData;
                if (data != null) {
                    // Each wallet option fills the field from its own stored number, so switching
                    // options swaps the number shown.
                    withdrawNewActivity.mobileNumberInput.setText(data.getPaytm_mobile_no());
                    return;
                }
            } else {
                if (checkedId == R.id.radioPhonepe) {
                    withdrawNewActivity.selectedMethod = "phonepe_mobile_no";
                    withdrawNewActivity.upiLayout.setVisibility(View.VISIBLE);
                    DataLogIN.Data data = withdrawNewActivity.userData;
                    if (data != null) {
                        withdrawNewActivity.mobileNumberInput.setText(data.getPhonepe_mobile_no());
                        return;
                    }
                } else {
                    if (checkedId == R.id.radioGpay) {
                        withdrawNewActivity.selectedMethod = "gpay_mobile_no";
                        withdrawNewActivity.upiLayout.setVisibility(View.VISIBLE);
                        DataLogIN.Data data = withdrawNewActivity.userData;
                        if (data != null) {
                            withdrawNewActivity.mobileNumberInput.setText(data.getGpay_mobile_no());
                            return;
                        }
                    }
                }
            }
        }
    }
}
