/*
 * Opens one of the activity's two contact channels on click. Mode 0 builds a WhatsApp chat URL
 * from the stored number, and any other mode opens the stored Telegram link in a viewer. A missing
 * link, or no app able to open the link, ends in a toast instead of a crash.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.galvirix.gebo.activityclass.ContactInfoActivity;

// Click listener for contact buttons
public final class ContactClickListener implements View.OnClickListener {

    /**
     * 0 selects the WhatsApp action; every other value selects the Telegram action.
     */
    public final int mode;
    public final ContactInfoActivity activity;

    public ContactClickListener(ContactInfoActivity a, int mode) {
        this.mode = mode;
        this.activity = a;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                // WhatsApp button
                ContactInfoActivity a = this.activity;
                // Pluses and spaces are removed before building the chat URL, e.g. "+12 345"
                // becomes "12345".
                String cleanNumber = a.whatsappNumber
                        .replace("+", "").replace(" ", "").trim();
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://wa.me/" + cleanNumber));
                    a.startActivity(intent);
                } catch (Exception ex) {
                    Toast.makeText(a, "WhatsApp not available", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default: {
                // Telegram button
                ContactInfoActivity a = this.activity;
                if (a.telegramLink == null || a.telegramLink.trim().isEmpty()) {
                    Toast.makeText(a, "Telegram link not available", Toast.LENGTH_SHORT).show();
                    break;
                }
                String link = a.telegramLink;
                String url;
                if (link == null || link.trim().isEmpty()) {
                    Toast.makeText(a, "Link not available", Toast.LENGTH_SHORT).show();
                    break;
                }
                String trimmed = link.trim();
                url = trimmed.startsWith("http") ? trimmed : "https://" + trimmed;
                try {
                    a.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception ex) {
                    Toast.makeText(a, "Unable to open link", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }
}
