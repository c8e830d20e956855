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
                geboWithdrawActivity.bankLayout.setVisibility(View.GONE);
                geboWithdrawActivity.upiLayout.setVisibility(View.GONE);
                if (n == R.id.radioBank) {
                    geboWithdrawActivity.selectedMethod = "bank";
                    geboWithdrawActivity.bankLayout.setVisibility(View.VISIBLE);
                    return;
                }
                if (n == R.id.radioPaytm) {
                    geboWithdrawActivity.selectedMethod = "paytm";
                    geboWithdrawActivity.upiLayout.setVisibility(View.VISIBLE);
                    return;
                }
                if (n == R.id.radioGpay) {
                    geboWithdrawActivity.selectedMethod = "gpay";
                    geboWithdrawActivity.upiLayout.setVisibility(View.VISIBLE);
                    return;
                }
                if (n == R.id.radioPhonepe) {
                    geboWithdrawActivity.selectedMethod = "phonepe";
                    geboWithdrawActivity.upiLayout.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            }
        }
        WithdrawNewActivity withdrawNewActivity = (WithdrawNewActivity)this.activity;
        withdrawNewActivity.bankLayout.setVisibility(View.GONE);
        withdrawNewActivity.upiLayout.setVisibility(View.GONE);
        withdrawNewActivity.mobileNumberInput.setText((CharSequence)"");
        if (n == R.id.radioBank) {
            withdrawNewActivity.selectedMethod = "bank_name";
            withdrawNewActivity.bankLayout.setVisibility(View.VISIBLE);
            DataLogIN.Data data = withdrawNewActivity.userData;
            if (data != null) {
                withdrawNewActivity.bankNameInput.setText((CharSequence)data.getBank_name());
                withdrawNewActivity.holderNameInput.setText((CharSequence)withdrawNewActivity.userData.getAccount_holder_name());
                withdrawNewActivity.accountNumberInput.setText((CharSequence)withdrawNewActivity.userData.getBank_account_no());
                withdrawNewActivity.ifscInput.setText((CharSequence)withdrawNewActivity.userData.getIfsc_code());
                return;
            }
        } else {
            if (n == R.id.radioPaytm) {
                withdrawNewActivity.selectedMethod = "paytm_mobile_no";
                withdrawNewActivity.upiLayout.setVisibility(View.VISIBLE);
                DataLogIN.Data data = withdrawNewActivity.userData;
                if (data != null) {
                    withdrawNewActivity.mobileNumberInput.setText((CharSequence)data.getPaytm_mobile_no());
                    return;
                }
            } else {
                if (n == R.id.radioPhonepe) {
                    withdrawNewActivity.selectedMethod = "phonepe_mobile_no";
                    withdrawNewActivity.upiLayout.setVisibility(View.VISIBLE);
                    DataLogIN.Data data = withdrawNewActivity.userData;
                    if (data != null) {
                        withdrawNewActivity.mobileNumberInput.setText((CharSequence)data.getPhonepe_mobile_no());
                        return;
                    }
                } else {
                    if (n == R.id.radioGpay) {
                        withdrawNewActivity.selectedMethod = "gpay_mobile_no";
                        withdrawNewActivity.upiLayout.setVisibility(View.VISIBLE);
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
