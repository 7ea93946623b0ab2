package com.dalmetec.callrecorder.Activities;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalmetec.callrecorder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class TargetActivityTest {
    private static final String[] NAMES = {"Instagram", "Facebook", "Facebook Messenger", "Google Duo", "WhatsApp",
            "Skype", "Skype Lite", "Viber", "imo", "Tango", "LINE", "WeChat", "Twitch", "Telegram", "YouNow", "Loops",
            "MICO", "7Nujoom", "Azar", "Uplive", "LiveMe", "BIGO LIVE"};
    private static final int GOOGLE_DUO = 3;
    private static final int WHATSAPP = 4;

    private TargetActivity activity;

    private RecyclerView open() {
        activity = Robolectric.buildActivity(TargetActivity.class).setup().get();
        return activity.findViewById(R.id.rec_view);
    }

    private static CheckBox check(RecyclerView rows, int position) {
        return rows.getChildAt(position).findViewById(R.id.app_selected);
    }

    @Test
    public void listsAppsAndStoresEachRowsSelectionUnderItsKey() {
        RecyclerView rows = open();
        assertEquals(NAMES.length, rows.getChildCount());
        for (int i = 0; i < NAMES.length; i++) {
            assertEquals(NAMES[i], ((TextView) rows.getChildAt(i).findViewById(R.id.app_name)).getText().toString());
            assertFalse(check(rows, i).isChecked());
        }

        check(rows, WHATSAPP).performClick();
        check(rows, GOOGLE_DUO).performClick();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertTrue(prefs.getBoolean("whatsapp", false));
        assertTrue(prefs.getBoolean("Google Duo", false));

        rows = open();
        for (int i = 0; i < NAMES.length; i++) {
            assertEquals(NAMES[i], i == WHATSAPP || i == GOOGLE_DUO, check(rows, i).isChecked());
        }
        check(rows, WHATSAPP).performClick();
        assertFalse(prefs.getBoolean("whatsapp", true));
        assertTrue(prefs.getBoolean("Google Duo", false));
    }

    @Test
    public void backArrowClosesTheScreen() {
        open();
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
