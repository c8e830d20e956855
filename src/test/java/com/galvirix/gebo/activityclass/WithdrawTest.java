/*
 * Fills in and submits the two withdrawal screens, GeboWithdrawActivity and WithdrawNewActivity,
 * the way a user would. Inputs are found by their hint among the window's touchable views, and a
 * hidden layout's fields are not among them, so a form that failed to switch fails the test. Each
 * test funds a newly signed-in user through the StandInBackend, submits, and then checks the
 * wallet and reads the profile back to see which payout details were saved. Empty or incomplete
 * forms are refused with a toast before any request, while an amount above the balance is refused
 * after the request returns.
 */
package com.galvirix.gebo.activityclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import api.ApiClient;
import backend.StandInBackend;

import com.galvirix.gebo.R;
import com.galvirix.gebo.responseclass.DataLogIN;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import support.AppTest;

public class WithdrawTest extends AppTest {
    /**
     * Counts users across the class so the generated mobiles differ within one nanoTime window.
     */
    private static int users;
    private String token;

    /** Signs a fresh user in with the given wallet balance and opens the screen. */
    private <T extends Activity> T open(Class<T> type, long balance) {
        // The mobile is 955, three digits from nanoTime and a four-digit counter, for example 955
        // 123 0001.
        String mobile = String.format("955%03d%04d", System.nanoTime() % 1000, ++users);
        token = signIn(RuntimeEnvironment.getApplication(), mobile);
        // The balance is funded as a paid transaction before the screen is built, so the screen
        // sees it from the start.
        StandInBackend.markPaid(StandInBackend.createTxn(token, balance));
        return start(type);
    }

    private static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Types into the shown input labelled {@code hint}, as a user reads the form. */
    private static void type(Activity activity, String hint, String text) {
        for (View v : activity.getWindow().getDecorView().getTouchables()) {
            if (v instanceof EditText && hint.equals(String.valueOf(((EditText) v).getHint()))) {
                ((EditText) v).setText(text);
                return;
            }
        }
        // No visible field carries the hint, so the form is not showing that input.
        throw new AssertionError("no shown input labelled " + hint);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static void expectToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private DataLogIN.Data profile() throws Exception {
        // The profile is read from the backend, not from the screen, to prove the details were
        // saved.
        return ApiClient.getApi().getProfile(token).execute().body().getData();
    }

    private static void typeBank(Activity a) {
        type(a, "Bank name", "SBI");
        type(a, "Account holder name", "Asha Rao");
        type(a, "Account number", "123456789");
        type(a, "IFSC code", "SBIN0001");
    }

    private static void assertBank(DataLogIN.Data d) {
        assertEquals("SBI", d.getBank_name());
        assertEquals("Asha Rao", d.getAccount_holder_name());
        assertEquals("123456789", d.getBank_account_no());
        assertEquals("SBIN0001", d.getIfsc_code());
    }

    @Test
    public void geboBankWithdrawSendsTheLabelledDetailsAndCloses() throws Exception {
        GeboWithdrawActivity a = open(GeboWithdrawActivity.class, 1000);
        // The bank fields stay hidden until the bank method is picked.
        assertEquals(View.GONE, a.bankLayout.getVisibility());
        click(a, R.id.radioBank);
        assertEquals(View.VISIBLE, a.bankLayout.getVisibility());
        assertEquals(View.GONE, a.upiLayout.getVisibility());
        type(a, "Amount", "300");
        typeBank(a);
        click(a, R.id.withdrawButton);
        // The button is disabled while the request is out, so a second tap cannot send it again.
        assertFalse(a.withdrawButton.isEnabled());
        waitFor(a::isFinishing);
        assertEquals("Withdraw request submitted", ShadowToast.getTextOfLatestToast());
        // 1000 - 300 = 700 must be left once the screen has closed.
        assertEquals(700, StandInBackend.balance(token));
        assertBank(profile());
    }

    @Test
    public void geboUpiMethodsShowAndSendTheMobile() throws Exception {
        int[] radios = {R.id.radioPaytm, R.id.radioGpay, R.id.radioPhonepe};
        String[] methods = {"paytm", "gpay", "phonepe"};
        GeboWithdrawActivity a = open(GeboWithdrawActivity.class, 300);
        for (int i = 0; i < 3; i++) {
            // A submit closes the screen, so each later method gets a new one for the same user
            // and the same wallet.
            if (i > 0) a = start(GeboWithdrawActivity.class);
            // The bank method is picked first, so each mobile method must also hide the bank
            // layout.
            click(a, R.id.radioBank);
            click(a, radios[i]);
            assertEquals(methods[i], a.selectedMethod);
            assertEquals(View.GONE, a.bankLayout.getVisibility());
            assertEquals(View.VISIBLE, a.upiLayout.getVisibility());
            type(a, "Amount", "100");
            type(a, "Mobile number", "980000000" + i);
            click(a, R.id.withdrawButton);
            waitFor(a::isFinishing);
        }
        DataLogIN.Data d = profile();
        // Each method's number lands in its own profile field, and three withdrawals of 100 spend
        // the 300.
        assertEquals("9800000000", d.getPaytm_mobile_no());
        assertEquals("9800000001", d.getGpay_mobile_no());
        assertEquals("9800000002", d.getPhonepe_mobile_no());
        assertEquals(0, StandInBackend.balance(token));
    }

    @Test
    public void geboIncompleteFormsAreRefusedWithoutARequest() {
        GeboWithdrawActivity a = open(GeboWithdrawActivity.class, 1000);
        click(a, R.id.withdrawButton);
        assertEquals("Enter amount", ShadowToast.getTextOfLatestToast());
        type(a, "Amount", "0");
        click(a, R.id.withdrawButton);
        assertEquals("Enter valid amount", ShadowToast.getTextOfLatestToast());
        // Zero and this very large amount are both refused as invalid.
        type(a, "Amount", "99999999999");
        click(a, R.id.withdrawButton);
        assertEquals("Enter valid amount", ShadowToast.getTextOfLatestToast());
        type(a, "Amount", "200");
        click(a, R.id.withdrawButton);
        assertEquals("Select method", ShadowToast.getTextOfLatestToast());
        click(a, R.id.radioBank);
        typeBank(a);
        // An IFSC code of only a space counts as missing.
        type(a, "IFSC code", " ");
        click(a, R.id.withdrawButton);
        assertEquals("Enter complete bank details", ShadowToast.getTextOfLatestToast());
        click(a, R.id.radioGpay);
        click(a, R.id.withdrawButton);
        assertEquals("Enter mobile number", ShadowToast.getTextOfLatestToast());
        // No request went out, so the button is still enabled and the wallet still holds 1000.
        assertTrue(a.withdrawButton.isEnabled());
        assertEquals(1000, StandInBackend.balance(token));
    }

    @Test
    public void geboAmountAboveBalanceIsRefusedAndTheButtonComesBack() {
        GeboWithdrawActivity a = open(GeboWithdrawActivity.class, 100);
        click(a, R.id.radioPaytm);
        type(a, "Amount", "500");
        type(a, "Mobile number", "9800000000");
        click(a, R.id.withdrawButton);
        // The button shows Please wait... while the request is out and comes back once the refusal
        // arrives.
        assertEquals("Please wait...", a.withdrawButton.getText().toString());
        waitFor(a.withdrawButton::isEnabled);
        assertEquals("Withdraw", a.withdrawButton.getText().toString());
        assertEquals("Insufficient balance", ShadowToast.getTextOfLatestToast());
        // A refused withdrawal keeps the screen open and leaves the wallet at 100.
        assertFalse(a.isFinishing());
        assertEquals(100, StandInBackend.balance(token));
    }

    @Test
    public void newWithdrawSendsTheDetailsAndTheProfileFillsThemBack() {
        WithdrawNewActivity a = open(WithdrawNewActivity.class, 1000);
        // userData holds the profile once it has loaded, and the form is used only after that.
        waitFor(() -> a.userData != null);
        click(a, R.id.radioBank);
        assertEquals(View.VISIBLE, a.bankLayout.getVisibility());
        type(a, "Amount", "200");
        typeBank(a);
        click(a, R.id.submitButton);
        // The progress bar shows while the request is out and hides once the toast arrives.
        assertEquals(View.VISIBLE, a.progressBar.getVisibility());
        expectToast("Withdraw request submitted");
        assertEquals(View.GONE, a.progressBar.getVisibility());
        // 1000 - 200 = 800.
        assertEquals(800, StandInBackend.balance(token));

        WithdrawNewActivity b = start(WithdrawNewActivity.class);
        waitFor(() -> b.userData != null);
        click(b, R.id.radioBank);
        // A new screen for the same user fills the bank fields from the saved profile once the
        // bank method is picked.
        assertEquals("SBI", b.bankNameInput.getText().toString());
        assertEquals("Asha Rao", b.holderNameInput.getText().toString());
        assertEquals("123456789", b.accountNumberInput.getText().toString());
        assertEquals("SBIN0001", b.ifscInput.getText().toString());
    }

    @Test
    public void newWithdrawEachMobileMethodKeepsItsOwnNumber() {
        int[] radios = {R.id.radioPaytm, R.id.radioGpay, R.id.radioPhonepe};
        WithdrawNewActivity a = open(WithdrawNewActivity.class, 300);
        waitFor(() -> a.userData != null);
        type(a, "Amount", "100");
        for (int i = 0; i < 3; i++) {
            // Resetting the toasts stops expectToast from matching the previous round's identical
            // message.
            ShadowToast.reset();
            click(a, radios[i]);
            assertEquals(View.VISIBLE, a.upiLayout.getVisibility());
            assertEquals(View.GONE, a.bankLayout.getVisibility());
            type(a, "Mobile number", "970000000" + i);
            click(a, R.id.submitButton);
            expectToast("Withdraw request submitted");
        }
        assertEquals(0, StandInBackend.balance(token));

        WithdrawNewActivity b = start(WithdrawNewActivity.class);
        waitFor(() -> b.userData != null);
        // Going back through the methods in reverse shows that each one brings back its own
        // number, not the last one typed.
        for (int i = 2; i >= 0; i--) {
            click(b, radios[i]);
            assertEquals("970000000" + i, b.mobileNumberInput.getText().toString());
        }
    }

    @Test
    public void newWithdrawRefusesEmptyAmountNoMethodAndLowBalance() {
        WithdrawNewActivity a = open(WithdrawNewActivity.class, 100);
        waitFor(() -> a.userData != null);
        click(a, R.id.submitButton);
        assertEquals("Enter amount", ShadowToast.getTextOfLatestToast());
        type(a, "Amount", "500");
        click(a, R.id.submitButton);
        assertEquals("Select method", ShadowToast.getTextOfLatestToast());
        click(a, R.id.radioPhonepe);
        type(a, "Mobile number", "9700000000");
        click(a, R.id.submitButton);
        // 500 is above the balance of 100; the local checks pass, and the refusal comes back from
        // the request, leaving the wallet unchanged.
        expectToast("Insufficient balance");
        assertEquals(100, StandInBackend.balance(token));
    }
}
