package app.listeners;

import android.app.Activity;
import android.widget.RadioGroup;

import com.galvirix.gebo.activityclass.GeboWithdrawActivity;
import com.galvirix.gebo.activityclass.WithdrawNewActivity;
import com.galvirix.gebo.responseclass.DataLogIN;

public final class WithdrawMethodListener implements RadioGroup.OnCheckedChangeListener {
    public final int kind;
    public final Activity activity;

    public WithdrawMethodListener(Activity activity, int n) {
        this.kind = n;
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int n) {
        switch (this.kind) {
            default: {
                break;
            }
            case 0: {
                GeboWithdrawActivity geboWithdrawActivity = (GeboWithdrawActivity)this.activity;
                geboWithdrawActivity.bankLayout.setVisibility(8);
                geboWithdrawActivity.upiLayout.setVisibility(8);
                if (n == 2131297060) {
                    geboWithdrawActivity.selectedMethod = "bank";
                    geboWithdrawActivity.bankLayout.setVisibility(0);
                    return;
                }
                if (n == 2131297063) {
                    geboWithdrawActivity.selectedMethod = "paytm";
                    geboWithdrawActivity.upiLayout.setVisibility(0);
                    return;
                }
                if (n == 2131297061) {
                    geboWithdrawActivity.selectedMethod = "gpay";
                    geboWithdrawActivity.upiLayout.setVisibility(0);
                    return;
                }
                if (n == 2131297064) {
                    geboWithdrawActivity.selectedMethod = "phonepe";
                    geboWithdrawActivity.upiLayout.setVisibility(0);
                    return;
                }
                return;
            }
        }
        WithdrawNewActivity withdrawNewActivity = (WithdrawNewActivity)this.activity;
        withdrawNewActivity.bankLayout.setVisibility(8);
        withdrawNewActivity.upiLayout.setVisibility(8);
        withdrawNewActivity.mobileNumberInput.setText((CharSequence)"");
        if (n == 2131297060) {
            withdrawNewActivity.selectedMethod = "bank_name";
            withdrawNewActivity.bankLayout.setVisibility(0);
            DataLogIN.Data data = withdrawNewActivity.userData;
            if (data != null) {
                withdrawNewActivity.bankNameInput.setText((CharSequence)data.getBank_name());
                withdrawNewActivity.holderNameInput.setText((CharSequence)withdrawNewActivity.userData.getAccount_holder_name());
                withdrawNewActivity.accountNumberInput.setText((CharSequence)withdrawNewActivity.userData.getBank_account_no());
                withdrawNewActivity.ifscInput.setText((CharSequence)withdrawNewActivity.userData.getIfsc_code());
                return;
            }
        } else {
            if (n == 2131297063) {
                withdrawNewActivity.selectedMethod = "paytm_mobile_no";
                withdrawNewActivity.upiLayout.setVisibility(0);
                DataLogIN.Data data = withdrawNewActivity.userData;
                if (data != null) {
                    withdrawNewActivity.mobileNumberInput.setText((CharSequence)data.getPaytm_mobile_no());
                    return;
                }
            } else {
                if (n == 2131297064) {
                    withdrawNewActivity.selectedMethod = "phonepe_mobile_no";
                    withdrawNewActivity.upiLayout.setVisibility(0);
                    DataLogIN.Data data = withdrawNewActivity.userData;
                    if (data != null) {
                        withdrawNewActivity.mobileNumberInput.setText((CharSequence)data.getPhonepe_mobile_no());
                        return;
                    }
                } else {
                    if (n == 2131297061) {
                        withdrawNewActivity.selectedMethod = "gpay_mobile_no";
                        withdrawNewActivity.upiLayout.setVisibility(0);
                        DataLogIN.Data data = withdrawNewActivity.userData;
                        if (data != null) {
                            withdrawNewActivity.mobileNumberInput.setText((CharSequence)data.getGpay_mobile_no());
                            return;
                        }
                    }
                }
            }
        }
    }
}
