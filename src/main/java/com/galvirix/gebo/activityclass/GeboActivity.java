/*
 * The lobby starts two loads in parallel from onCreate. BackgroundTask mode 2 runs on a
 * single-thread executor and receives the main-thread handler, historyContainer and the executor
 * itself. At the same time, a getProfile call, with this activity as its Retrofit callback, saves
 * the name, mobile and game balance to preferences. Other screens read those saved values, such as
 * the deposit order that AmountOrderTask sends.
 */
package com.galvirix.gebo.activityclass;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import prefs.AppPreferences;
import com.galvirix.gebo.R;
import com.galvirix.gebo.responseclass.DataLogIN;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import api.ApiClient;
import app.listeners.BackgroundTask;
import app.listeners.GeboLobbyClickListener;
import base.BaseActivity;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The picture game's lobby: the player's past rounds, the profile stored for the game, and its buttons. */
public class GeboActivity extends BaseActivity implements Callback<DataLogIN> {
    public LinearLayout historyContainer;
    public ProgressBar progressBar;
    /**
     * The handler is bound to the main looper, so work on the executor's thread can post UI
     * changes back to it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gebo);
        historyContainer = findViewById(R.id.historyContainer);
        progressBar = findViewById(R.id.progressBar);
        findViewById(R.id.playButton).setOnClickListener(new GeboLobbyClickListener(this, 0));
        findViewById(R.id.addFundButton).setOnClickListener(new GeboLobbyClickListener(this, 1));
        findViewById(R.id.withdrawButton).setOnClickListener(new GeboLobbyClickListener(this, 2));

        // Each onCreate makes a new executor, which is handed to the task together with its work.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new BackgroundTask(this, handler, historyContainer, executor, 2));

        // The token is null when none was saved, and Retrofit then leaves the token field out of
        // the form.
        String token = AppPreferences.get(this).getString("SignInToken", null);
        ApiClient.getApi().getProfile(token).enqueue(this);
    }

    @Override
    public void onResponse(Call<DataLogIN> call, Response<DataLogIN> response) {
        DataLogIN body = response.body();
        // A missing body, a status other than success in any case, or absent data each toast and
        // skip the saving below.
        if (body == null || !"success".equalsIgnoreCase(body.getStatus()) || body.getData() == null) {
            // The server's message is shown when a body arrived, otherwise a generic text.
            Toast.makeText(this, body != null ? body.getMessage() : "API Failure", Toast.LENGTH_SHORT).show();
            return;
        }
        DataLogIN.Data data = body.getData();
        // AmountOrderTask reads these keys for the customer name and mobile of a deposit order.
        AppPreferences.putString(this, "userName", data.getName());
        AppPreferences.putString(this, "phoneNumber", data.getMobile());
        AppPreferences.putString(this, "geboBalance", data.getGebo_balance());
    }

    @Override
    public void onFailure(Call<DataLogIN> call, Throwable t) {
        Toast.makeText(this, "API Failure", Toast.LENGTH_SHORT).show();
    }
}
