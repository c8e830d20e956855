/*
 * Robolectric tests that drive the sign-in screens through their own buttons against
 * StandInBackend. They check visibility, toasts, stored preferences and the next activity started.
 * Helpers launch AuthActivity the way the launcher does, block on waitFor until a background reply
 * lands, advance the main looper's clock for the countdown, and pop started intents. Adding paths
 * to StandInBackend.failing makes those endpoints fail, and the @After hook empties it again.
 */
package com.galvirix.gebo.activityclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import backend.StandInBackend;

import com.galvirix.gebo.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import support.AppTest;

public class AuthFlowTest extends AppTest {
    /**
     * Endpoint paths that tests add to StandInBackend.failing to make those calls fail.
     */
    private static final String APP_INFO = "/backend.example/api/ApiController/app_info";
    private static final String VERIFY = "/backend.example/api/ApiController/verify_otp";

    @After
    public void clearFailing() {
        // failing is static and shared by every test, so a path left in it would make later tests
        // fail.
        StandInBackend.failing.clear();
    }

    private static AuthActivity launch() {
        // Resolving the launcher intent also proves that the manifest makes AuthActivity the entry
        // screen.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.galvirix.gebo");
        assertEquals(AuthActivity.class.getName(), launcher.getComponent().getClassName());
        // setup() runs the activity through create, start and resume, so its views are ready.
        return Robolectric.buildActivity(AuthActivity.class, launcher).setup().get();
    }

    private static void idleFor(long millis) {
        // The main looper is paused, so countdown ticks only run when this advances its clock by
        // the given span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String toastAfter(View button) {
        // Reset first, so that a toast left over from an earlier step can't satisfy the wait.
        ShadowToast.reset();
        button.performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Sends an OTP for the mobile through the sign-in screen and waits for OTP entry. */
    private static AuthActivity inOtpMode(String mobile) {
        AuthActivity activity = launch();
        activity.mobileInput.setText(mobile);
        activity.submitButton.performClick();
        // otpMode turns true only after the send-OTP reply has been handled.
        waitFor(() -> activity.otpMode);
        return activity;
    }

    private static String startedClass(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // getNextStartedActivity removes the intent it returns, so each call sees the next launch
        // or null.
        return next == null ? null : next.getComponent().getClassName();
    }

    private static SharedPreferences prefs() {
        // 0 is Context.MODE_PRIVATE, so this opens the same file that AppPreferences uses.
        return RuntimeEnvironment.getApplication().getSharedPreferences("appName", 0);
    }

    @Test
    public void appStartsOnTheSignInScreen() {
        AuthActivity activity = launch();
        assertEquals(View.VISIBLE, activity.mobileInput.getVisibility());
        assertEquals(View.VISIBLE, activity.referralInput.getVisibility());
        assertEquals(View.VISIBLE, activity.submitButton.getVisibility());
        assertEquals(View.GONE, activity.otpInput.getVisibility());
        assertEquals(View.GONE, activity.resendButton.getVisibility());
    }

    @Test
    public void sendOtpSwitchesToOtpEntryAndCountsDown() {
        AuthActivity activity = launch();
        // An empty number, then a nine-digit one, are refused on the device before any request,
        // and OTP mode never starts.
        assertEquals("Please enter mobile number", toastAfter(activity.submitButton));
        activity.mobileInput.setText("981000001");
        assertEquals("Enter valid 10 digit mobile number", toastAfter(activity.submitButton));
        assertFalse(activity.otpMode);

        activity.mobileInput.setText("9810000012");
        activity.submitButton.performClick();
        waitFor(() -> activity.otpMode);
        assertEquals("9810000012", activity.mobileNumber);
        // A sent OTP also saves the number under phoneNumber.
        assertEquals("9810000012", prefs().getString("phoneNumber", null));
        assertEquals(View.VISIBLE, activity.otpInput.getVisibility());
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        assertTrue(activity.submitButton.isEnabled());
        // The countdown lasts 30 s: after 1000 ms the label reads 29s. After 30000 ms more, 31 s
        // in total, it has ended and the button is enabled again.
        idleFor(1000);
        assertEquals("Resend OTP in 29s", activity.resendButton.getText().toString());
        assertFalse(activity.resendButton.isEnabled());
        idleFor(30000);
        assertEquals("Resend OTP", activity.resendButton.getText().toString());
        assertTrue(activity.resendButton.isEnabled());
    }

    @Test
    public void rightOtpStoresTokenAndAppInfoAndOpensMain() {
        AuthActivity activity = inOtpMode("9810000023");
        // Three digits are refused on the device. "0000" reaches the backend and comes back as
        // "Invalid OTP", and no screen opens.
        activity.otpInput.setText("123");
        assertEquals("Enter valid OTP", toastAfter(activity.submitButton));
        activity.otpInput.setText("0000");
        assertEquals("Invalid OTP", toastAfter(activity.submitButton));
        assertNull(startedClass(activity));

        // The backend here accepts the mobile's last four digits as the OTP.
        activity.otpInput.setText("0023");
        activity.submitButton.performClick();
        // Finishing marks the hand-off; the started intent is read after it.
        waitFor(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), startedClass(activity));
        // The stored token ends with the mobile number, and the app-info fields are copied into
        // their own preference keys.
        assertTrue(prefs().getString("SignInToken", "").endsWith("9810000023"));
        assertEquals("Welcome to Gebo", prefs().getString("marTxt", null));
        assertEquals("+919000000001", prefs().getString("phoneNumber1", null));
        assertEquals("t.me/gebo_channel", prefs().getString("phoneNumber2", null));
        assertEquals("+919000000002", prefs().getString("whtappNumber", null));
        assertEquals("https://backend.example/banners/1.png", prefs().getString("posterImages1", null));
    }

    @Test
    public void resendAfterCountdownRestartsIt() {
        AuthActivity activity = inOtpMode("9810000034");
        // Wait out the countdown so that the resend button is enabled.
        idleFor(30000);
        assertEquals("OTP sent", toastAfter(activity.resendButton));
        idleFor(1000);
        assertEquals("Resend OTP in 29s", activity.resendButton.getText().toString());
        assertFalse(activity.resendButton.isEnabled());
        assertEquals(View.GONE, activity.progressBar.getVisibility());
    }

    @Test
    public void otpActivityVerifiesAndOpensDashboard() {
        // OTPActivity reads the number from the "mobile" extra, and on success it opens
        // DashboardActivity, not MainActivity.
        OTPActivity activity = Robolectric.buildActivity(OTPActivity.class,
                new Intent().putExtra("mobile", "9810000045")).setup().get();
        activity.otpInput.setText("0045");
        activity.findViewById(R.id.verifyButton).performClick();
        waitFor(activity::isFinishing);
        assertEquals(DashboardActivity.class.getName(), startedClass(activity));
        assertTrue(prefs().getString("SignInToken", "").endsWith("9810000045"));
        assertEquals(View.GONE, activity.progressBar.getVisibility());
    }

    @Test
    public void homeEntriesAndDashboardButtonsOpenTheirScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.geboEntry).performClick();
        // The home entries need the looper advanced before their intent appears. The dashboard
        // buttons below start their screen at once.
        idleFor(200);
        assertEquals(GeboActivity.class.getName(), startedClass(main));
        main.findViewById(R.id.dashboardEntry).performClick();
        idleFor(200);
        assertEquals(DashboardActivity.class.getName(), startedClass(main));

        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        int[] buttons = {R.id.dishawarButton, R.id.addCoinButton, R.id.withdrawButton,
                R.id.historyButton, R.id.howToPlayButton, R.id.contactButton};
        Class<?>[] screens = {DishawarappActivity.class, AddCoinActivity.class, WithdrawNewActivity.class,
                HistoryDashboardActivity.class, HowtoplayActivity.class, ContactInfoActivity.class};
        // Buttons and screens pair by index, and each startedClass call pops its own intent, so
        // one click can't satisfy the next assert.
        for (int i = 0; i < buttons.length; i++) {
            dashboard.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), startedClass(dashboard));
        }
    }

    // ---- branches the jobs rest on ----

    @Test
    public void resendIsRefusedWithoutAValidStoredNumber() {
        // Resend checks the stored number first: with none it toasts "Mobile number not found",
        // and with five digits "Invalid mobile number".
        AuthActivity activity = launch();
        assertEquals("Mobile number not found", toastAfter(activity.resendButton));
        activity.mobileNumber = "98100";
        assertEquals("Invalid mobile number", toastAfter(activity.resendButton));
        // A refused resend leaves the button enabled and never shows the progress bar.
        assertTrue(activity.resendButton.isEnabled());
        assertEquals(View.GONE, activity.progressBar.getVisibility());
    }

    @Test
    public void verifyServerErrorKeepsTheScreenAndEmptyOtpIsRefused() {
        // A failing verify endpoint yields "Server error". Submit stays enabled and the screen
        // stays open.
        StandInBackend.failing.add(VERIFY);
        AuthActivity activity = inOtpMode("9810000056");
        activity.otpInput.setText("0056");
        assertEquals("Server error", toastAfter(activity.submitButton));
        assertTrue(activity.submitButton.isEnabled());
        assertFalse(activity.isFinishing());

        OTPActivity otp = Robolectric.buildActivity(OTPActivity.class,
                new Intent().putExtra("mobile", "9810000056")).setup().get();
        // OTPActivity refuses an empty OTP with its own wording, "Enter OTP".
        assertEquals("Enter OTP", toastAfter(otp.findViewById(R.id.verifyButton)));
        otp.otpInput.setText("0056");
        assertEquals("Server error", toastAfter(otp.findViewById(R.id.verifyButton)));
        assertEquals(View.GONE, otp.progressBar.getVisibility());
    }

    @Test
    public void signInGoesOnWhenAppInfoFails() {
        // A failing app-info call does not block sign-in: both screens still move on, and nothing
        // is stored under marTxt.
        StandInBackend.failing.add(APP_INFO);
        AuthActivity activity = inOtpMode("9810000067");
        activity.otpInput.setText("0067");
        activity.submitButton.performClick();
        waitFor(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), startedClass(activity));
        // Robolectric gives each test fresh preferences, so marTxt could only have come from this
        // run's app-info call.
        assertNull(prefs().getString("marTxt", null));

        OTPActivity otp = Robolectric.buildActivity(OTPActivity.class,
                new Intent().putExtra("mobile", "9810000067")).setup().get();
        otp.otpInput.setText("0067");
        otp.findViewById(R.id.verifyButton).performClick();
        waitFor(otp::isFinishing);
        assertEquals(DashboardActivity.class.getName(), startedClass(otp));
        assertNull(prefs().getString("marTxt", null));
    }
}
