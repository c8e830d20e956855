/*
 * Loads the how-to-play, deposit and withdraw links from the account_urls endpoint in the
 * background and stores them in fields of the HowtoplayActivity. doInBackground returns
 * Boolean.TRUE or FALSE and records a message in errorMessage when it fails. onPostExecute runs on
 * the UI thread and shows that message as a toast for a FALSE result.
 */
package app.listeners;

import android.os.AsyncTask;
import android.widget.Toast;

import com.galvirix.gebo.activityclass.HowtoplayActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public final class FetchHowToPlayUrlsTask extends AsyncTask {
    public final HowtoplayActivity activity;
    /**
     * Toast text for a failure, replaced by the server's message or the exception's text whenever
     * doInBackground fails.
     */
    public String errorMessage = "URL loading failed";

    public FetchHowToPlayUrlsTask(HowtoplayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object doInBackground(Object[] objectArray) {
        HttpURLConnection httpURLConnection = null;
        try {
            httpURLConnection = (HttpURLConnection)new URL("https://backend.example/api/account_urls.php").openConnection();
            httpURLConnection.setRequestMethod("GET");
            // Connecting and reading each give up after 15 seconds; a timeout surfaces as an
            // exception and a FALSE result.
            httpURLConnection.setConnectTimeout(15000);
            httpURLConnection.setReadTimeout(15000);
            BufferedReader reader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
            reader.close();
            JSONObject object = new JSONObject(stringBuilder.toString());
            // A missing "status" reads as "" and fails this check; the message is then "Failed to
            // fetch URLs" unless the reply carries its own "message".
            if (!object.optString("status").equalsIgnoreCase("success")) {
                this.errorMessage = object.optString("message", "Failed to fetch URLs");
                return Boolean.FALSE;
            }
            // The URLs may sit either at the top level or inside "data"
            if (object.has("data")) {
                object = object.getJSONObject("data");
            }
            // A key absent from the reply sets its field to an empty string rather than null.
            activity.howToPlayUrl = object.optString("how_to_play_url", "");
            activity.howToDepositUrl = object.optString("how_to_deposit_url", "");
            activity.howToWithdrawUrl = object.optString("how_to_withdraw_url", "");
            return Boolean.TRUE;
        }
        catch (Exception exception) {
            // Replaces the default text with the exception's own message.
            this.errorMessage = exception.getMessage();
            return Boolean.FALSE;
        }
        finally {
            // The connection is released on every path, including the early FALSE returns.
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }

    @Override
    public final void onPostExecute(Object object) {
        // A TRUE result shows nothing; the new fields are read when HowToPlayLinkListener handles
        // a click.
        if (!(Boolean) object) {
            Toast.makeText(this.activity, this.errorMessage, Toast.LENGTH_SHORT).show();
        }
    }
}
