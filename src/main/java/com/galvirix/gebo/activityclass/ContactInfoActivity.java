/*
 * Shows the contact buttons and the rules text. onCreate reads two saved values into fields that
 * ContactClickListener uses in modes 0 and 1, then starts RulesLoader on a new thread to fill
 * rulesText. getPref and formatWithCommas are public so that other classes can call them.
 */
package com.galvirix.gebo.activityclass;

import android.os.Bundle;
import android.widget.TextView;

import prefs.AppPreferences;
import com.galvirix.gebo.R;

import java.text.DecimalFormat;

import app.listeners.ContactClickListener;
import app.listeners.RulesLoader;

import base.BaseActivity;

public class ContactInfoActivity extends BaseActivity {

    public String whatsappNumber;
    public String telegramLink;
    public TextView rulesText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_info);
        rulesText = findViewById(R.id.rulesText);
        // Both keys are read as stored and default to empty text when they were never saved.
        whatsappNumber = getPref("whtappNumber", "");
        telegramLink = getPref("phoneNumber2", "");
        findViewById(R.id.whatsappButton).setOnClickListener(new ContactClickListener(this, 0));
        findViewById(R.id.telegramButton).setOnClickListener(new ContactClickListener(this, 1));
        new Thread(new RulesLoader(this, 0)).start();
    }

    public String getPref(String key, String def) {
        return AppPreferences.get(this).getString(key, def);
    }

    /** Groups the digits of a whole number by thousands ("100000" → "100,000"); other text stays as it is. */
    public static String formatWithCommas(String value) {
        try {
            // Parsing first rejects decimals and words, so "12.5" is returned unchanged, while the
            // trim lets " 1500" become "1,500".
            return new DecimalFormat("#,##0").format(Long.parseLong(value.trim()));
        } catch (NumberFormatException e) {
            return value;
        }
    }
}
