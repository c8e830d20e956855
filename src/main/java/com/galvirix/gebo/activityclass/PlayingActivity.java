/*
 * Bet screen for one game mode, taken from the "gameMode" extra (default 1). Mode 6 shows the
 * Andar/Bahar side group and lists ten side digits; every other mode lists "00" to "99".
 * proceedBtn sends the mode, the chosen option and the amount to placeBid with the stored sign-in
 * token, and shows the server's message. A countdown to midnight runs from onCreate until
 * onDestroy cancels it.
 */
package com.galvirix.gebo.activityclass;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import prefs.AppPreferences;
import com.galvirix.gebo.R;
import com.galvirix.gebo.responseclass.DataLogIN;

import java.util.ArrayList;
import java.util.List;

import api.ApiClient;

import app.listeners.ActivityCountdownTimer;
import app.listeners.PlayingClickListener;
import app.listeners.RadioCheckListener;

import base.BaseActivity;

import display.TimeoutDisplay;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PlayingActivity extends BaseActivity {

    /**
     * Read once in onCreate; 1 when the extra is absent.
     */
    public int gameMode;
    public RadioGroup sideGroup;
    public Spinner numberSpinner;
    public EditText amountInput;
    public ProgressBar progressBar;
    public TimeoutDisplay display;
    public ActivityCountdownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playing);
        gameMode = getIntent().getIntExtra("gameMode", 1);
        sideGroup = findViewById(R.id.sideGroup);
        numberSpinner = findViewById(R.id.numberSpinner);
        amountInput = findViewById(R.id.amountInput);
        progressBar = findViewById(R.id.progressBar);
        // Hidden in every mode but 6; updateOptions reads the checked side only in mode 6.
        sideGroup.setVisibility(gameMode == 6 ? View.VISIBLE : View.GONE);
        sideGroup.setOnCheckedChangeListener(new RadioCheckListener(this, 1));
        // Called after the listener is set, so the spinner has options before the first tap. With
        // no side checked yet, the checked id is -1, not baharRadio, so the list starts with
        // Andar.
        updateOptions();
        findViewById(R.id.proceedButton).setOnClickListener(new PlayingClickListener(this, 0));
        findViewById(R.id.backButton).setOnClickListener(new PlayingClickListener(this, 1));
        display = new TimeoutDisplay(findViewById(R.id.timerText));
        // ActivityCountdownTimer is given the display, the milliseconds left until midnight, and
        // index 3.
        timer = new ActivityCountdownTimer(display, DishawarappActivity.millisToMidnight(), 3);
        timer.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelled before super.onDestroy so the timer does not keep running after the screen is
        // gone.
        timer.cancel();
        super.onDestroy();
    }

    /** Mode 6: the ten digits of the checked side ("Andar 0"…"Andar 9" or "Bahar 0"…); else 00–99. */
    public void updateOptions() {
        List<String> options = new ArrayList<>();
        if (gameMode == 6) {
            // Any id other than baharRadio, including -1 when nothing is checked, gives "Andar ".
            String side = sideGroup.getCheckedRadioButtonId() == R.id.baharRadio ? "Bahar " : "Andar ";
            for (int i = 0; i < 10; i++) options.add(side + i);
        } else {
            // Pads to two digits, so 7 becomes "07" and 42 stays "42".
            for (int i = 0; i < 100; i++) options.add(String.format("%02d", i));
        }
        // A new adapter replaces the list each time, so the selection returns to the first item.
        numberSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, options));
    }

    public void proceedBtn(View view) {
        String amount = amountInput.getText().toString().trim();
        if (amount.isEmpty()) {
            Toast.makeText(this, "Enter amount", Toast.LENGTH_SHORT).show();
            return;
        }
        // An empty token is sent as it is when no sign-in token is stored.
        String token = AppPreferences.get(this).getString("SignInToken", "");
        // The option as shown: "05" in Jodi, "Andar 5" or "Bahar 5" in Andar/Bahar Haruf.
        String number = (String) numberSpinner.getSelectedItem();
        progressBar.setVisibility(View.VISIBLE);
        // The mode goes as a string, so mode 6 is sent as "6".
        ApiClient.getApi().placeBid(token, String.valueOf(gameMode), number, amount)
                .enqueue(new Callback<DataLogIN>() {
                    @Override
                    public void onResponse(Call<DataLogIN> call, Response<DataLogIN> response) {
                        progressBar.setVisibility(View.GONE);
                        // Retrofit gives a null body for a non-2xx reply, so an HTTP error shows
                        // the same "API Failure" text as a network failure.
                        DataLogIN body = response.body();
                        Toast.makeText(PlayingActivity.this, body == null ? "API Failure" : body.getMessage(),
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(Call<DataLogIN> call, Throwable t) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(PlayingActivity.this, "API Failure", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
