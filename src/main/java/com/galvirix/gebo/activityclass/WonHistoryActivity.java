/*
 * Lists past wins for the history type given in the intent, using the key from the
 * history_type_key string resource and falling back to 500. The type goes to getWonHistory as a
 * string, with the stored token, and each result becomes one TextView line appended to historyList
 * by addLine. A missing, null or empty list gives one "No history" line, while a network failure
 * gives only a toast and no line.
 */
package com.galvirix.gebo.activityclass;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import prefs.AppPreferences;
import com.galvirix.gebo.R;
import com.galvirix.gebo.responseclass.DataLastResults;
import com.galvirix.gebo.responseclass.LastResult;

import api.ApiClient;

import base.BaseActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WonHistoryActivity extends BaseActivity {

    public ProgressBar progressBar;
    public LinearLayout historyList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_won_history);
        progressBar = findViewById(R.id.progressBar);
        historyList = findViewById(R.id.historyList);
        // With no extra, 500 is used and sent as "500".
        int type = getIntent().getIntExtra(getString(R.string.history_type_key), 500);
        String token = AppPreferences.get(this).getString("SignInToken", "");
        progressBar.setVisibility(View.VISIBLE);
        ApiClient.getApi().getWonHistory(token, String.valueOf(type)).enqueue(new Callback<DataLastResults>() {
            @Override
            public void onResponse(Call<DataLastResults> call, Response<DataLastResults> response) {
                progressBar.setVisibility(View.GONE);
                DataLastResults body = response.body();
                // Checked in this order so getData() is never called on a null body.
                if (body == null || body.getData() == null || body.getData().isEmpty()) {
                    addLine("No history");
                    return;
                }
                for (LastResult r : body.getData()) {
                    // For date d, card 7 and amount 50 the line reads "d  7  ₹50", two spaces
                    // between parts; a null field prints as "null".
                    addLine(r.getDate() + "  " + r.getWinningCard() + "  ₹" + r.getWinAmount());
                }
            }

            @Override
            public void onFailure(Call<DataLastResults> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(WonHistoryActivity.this, "API Failure", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Appends, never clears, so each call adds below the lines already shown.
     */
    void addLine(String text) {
        TextView line = new TextView(this);
        line.setText(text);
        historyList.addView(line);
    }
}
