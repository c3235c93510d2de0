/*
 * Holds two app-wide helpers. One shortens a count to a K, M or B form for display. The other
 * builds and shows the premium-membership dialog, whose buy button leads to the plan screen.
 */
package com.melnelia.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.melnelia.mvb.R;
import com.melnelia.mvb.buy_membership.LoadPlanActivity;

import java.util.Locale;

public class Utils {

    /**
     * The loop's index i picks the suffix: 0 for thousands, 1 for millions, 2 for billions.
     */
    private static final String[] SUFFIXES = {"K", "M", "B"};

    /**
     * A count in short form: 999, 1.2K, 3.4M.
     */
    public static String format(long count) {
        // Any count below 1000, including zero and negatives, prints unchanged.
        if (count < 1000) {
            return String.valueOf(count);
        }
        double value = count;
        int i = -1;
        // Stops at B even for larger counts, so 2,000,000,000,000 becomes 2000 and prints as
        // 2000B.
        while (value >= 1000 && i < SUFFIXES.length - 1) {
            value /= 1000;
            i++;
        }
        // Floors to one decimal, so 1999 shows as 1.9K, not 2.0K. Locale.US keeps the point as the
        // separator that the next check looks for.
        String text = String.format(Locale.US, "%.1f", Math.floor(value * 10) / 10);
        if (text.endsWith(".0")) {
            text = text.substring(0, text.length() - 2);
        }
        return text + SUFFIXES[i];
    }

    /**
     * Tells the user that the content is for premium members; its buy button opens the membership
     * plans.
     */
    public static void setUpPremiumMembershipDialog(Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.usertype_dialog_member);
        dialog.setTitle("My Video Bank");
        ((TextView) dialog.findViewById(R.id.textMessage)).setText("You are not a Membership User. To avail this benefit, Buy Membership plan now!!!");
        ((TextView) dialog.findViewById(R.id.textNote)).setText(R.string.note_for_premium_user);
        dialog.findViewById(R.id.cancel).setOnClickListener(v -> dialog.dismiss());
        // Dismisses before starting the plan activity, so the dialog is not left open behind it.
        dialog.findViewById(R.id.buyMembership).setOnClickListener(v -> {
            dialog.dismiss();
            context.startActivity(new Intent(context, LoadPlanActivity.class));
        });
        dialog.show();
    }
}
