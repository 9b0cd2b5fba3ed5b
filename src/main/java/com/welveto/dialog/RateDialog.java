/*
 * Decides when to ask the user for a rating and handles the answer. show counts its calls in the
 * stored "rate_count" and opens the dialog on every fifth one, and a count of -1 turns prompting
 * off for good. A rating of four or more opens the Play listing, and any nonzero rating sets the
 * count to -1. A zero rating shows an error toast and reopens the dialog.
 */
package com.welveto.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.welveto.activity.LibBaseActivity;
import com.welveto.vpnlib.Saver;

import free.vpn.turbo.telegram.R;

public class RateDialog {
    public static void show(LibBaseActivity activity) {
        int rateCount = Saver.readInt(activity, "rate_count", 0);
        // Example: a stored 4 becomes 5 and the dialog shows; a stored 99 becomes 100, shows, then
        // wraps to 1 so the counter stays bounded.
        if (rateCount != -1) {
            ++rateCount;
            if (rateCount % 5 == 0) {
                showWithoutCount(activity);
            }
            if(rateCount >= 100) {
                rateCount = 1;
            }
            Saver.write(activity, "rate_count", rateCount);
        }
    }

    public static void showWithoutCount(LibBaseActivity activity) {
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_rate, null);
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        RatingBar ratingBar = dialogView.findViewById(R.id.ratingBar);

        dialog.setView(dialogView);
        dialog.setPositiveButton(R.string.rate, (dialog1, which) -> {
            float value = ratingBar.getRating();
            if (value == 0) {
                Toast.makeText(activity, R.string.rateError, Toast.LENGTH_LONG).show();
                // Opens a fresh dialog, since the button press has already closed this one.
                showWithoutCount(activity);
            } else  {
                if (value >= 4) {
                    rateOnPlay(activity);
                } else {
                    Toast.makeText(activity, "Thanks for Rating us", Toast.LENGTH_LONG).show();
                    Saver.write(activity, "rate_count", -1);
                }
            }
        });
        // Later leaves rate_count untouched, so the prompt returns after five more calls to show.
        dialog.setNegativeButton(R.string.later, (dialog1, which) -> {
        });
        dialog.show();
    }

    static void rateOnPlay(Context activity) {
        gotoPlay(activity);
        Saver.write(activity, "rate_count", -1);
    }

    private static void gotoPlay(Context context) {
        // Tries the web store URL first and falls back to the market scheme only if no app can
        // handle it; a failure on the fallback is not caught.
        try {
            context.startActivity(rateIntentForUrl(context, "https://play.google.com/store/apps/details"));
        } catch (ActivityNotFoundException e) {
            context.startActivity(rateIntentForUrl(context, "market://details"));
        }
    }

    private static Intent rateIntentForUrl(Context context, String url) {
        // Yields the base URL followed by "?id=" and this app's package name.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, context.getPackageName())));
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                | Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
        intent.addFlags(flags);
        return intent;
    }
}
