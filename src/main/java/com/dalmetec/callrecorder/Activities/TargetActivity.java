/*
 * Lists 22 calling and streaming apps the user can mark as recording targets, each with its
 * preference-backed selected state, and loads an interstitial ad. onCreate sets up the toolbar
 * with an up arrow, attaches the RecyclerView to an adapter that shares the list, appends one
 * TargetApps entry per app in display order, then hands the filled list to the adapter. The up
 * arrow closes the screen.
 */
package com.dalmetec.callrecorder.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.google.android.gms.ads.InterstitialAd;
import com.dalmetec.callrecorder.Adapters.AdapterTargetApps;
import com.dalmetec.callrecorder.Models.TargetApps;
import com.dalmetec.callrecorder.R;
import com.dalmetec.callrecorder.Utils.PreferenceUtils;
import com.dalmetec.callrecorder.Utils.UtilInterstitialAd;

import java.util.ArrayList;

public class TargetActivity extends AppCompatActivity {
    String tag = "TargetActivity";
    RecyclerView rec_view;
    RecyclerView.LayoutManager layoutManager;
    AdapterTargetApps adapter;
    /**
     * Shared with the adapter from construction, so entries added later in onCreate are the ones
     * it shows.
     */
    ArrayList<TargetApps> list;
    Toolbar toolbar;
    UtilInterstitialAd util;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_target);
        list=new ArrayList<>();

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Target Apps");

        rec_view=findViewById(R.id.rec_view);
        layoutManager=new LinearLayoutManager(this);
        // The adapter receives the still-empty list here; setList below runs once every entry is
        // added.
        adapter=new AdapterTargetApps(list,this);
        rec_view.setLayoutManager(layoutManager);
        rec_view.setAdapter(adapter);

        // Each entry uses one key twice: to read whether the app is selected and as the entry's
        // identifier. Keys are case-sensitive and kept exactly as written, spaces included (for
        // example "Google Duo" and "Skype Lite"), because any code checking a selection must use
        // the same string.
        TargetApps data1=new TargetApps(PreferenceUtils.isTargetAppSelected(this,"instagram"),getString(R.string.instagram),"instagram");
        list.add(data1);

        TargetApps data2=new TargetApps(PreferenceUtils.isTargetAppSelected(this,"facebook"),getString(R.string.facebook),"facebook");
        list.add(data2);

        TargetApps data3=new TargetApps(PreferenceUtils.isTargetAppSelected(this,"fbmessenger"),getString(R.string.facebook_messenger),"fbmessenger");
        list.add(data3);

        TargetApps data4=new TargetApps(PreferenceUtils.isTargetAppSelected(this,"Google Duo"),getString(R.string.googleDuo),"Google Duo");
        list.add(data4);

        TargetApps data5=new TargetApps(PreferenceUtils.isTargetAppSelected(this,"whatsapp"),getString(R.string.whatsapp),"whatsapp");
        list.add(data5);

        TargetApps data6=new TargetApps(PreferenceUtils.isTargetAppSelected(this,"skype"),getString(R.string.skype),"skype");
        list.add(data6);

        TargetApps data7=new TargetApps(PreferenceUtils.isTargetAppSelected(this,"Skype Lite"),getString(R.string.skypeLite),"Skype Lite");
        list.add(data7);

        TargetApps data8=new TargetApps(PreferenceUtils.isTargetAppSelected(this,"viber"),getString(R.string.viber),"viber");
        list.add(data8);

        // "imo" is the key MyService queries when imo comes to the foreground, so changing it here
        // breaks that match.
        TargetApps data9=new TargetApps(PreferenceUtils.isTargetAppSelected(this,"imo"),getString(R.string.imo),"imo");
        list.add(data9);

        TargetApps data10=new TargetApps(PreferenceUtils.isTargetAppSelected(this,"tango"),getString(R.string.tango),"tango");
        list.add(data10);

        TargetApps data11=new TargetApps(PreferenceUtils.isTargetAppSelected(this,"line"),getString(R.string.line),"line");
        list.add(data11);

        TargetApps data12=new TargetApps(PreferenceUtils.isTargetAppSelected(this,"wechat"),getString(R.string.wechat),"wechat");
        list.add(data12);

        TargetApps data13=new TargetApps(PreferenceUtils.isTargetAppSelected(this,"Twitch"),getString(R.string.Twitch),"Twitch");
        list.add(data13);

        TargetApps data14=new TargetApps(PreferenceUtils.isTargetAppSelected(this,"Telegram"),getString(R.string.Telegram),"Telegram");
        list.add(data14);

        TargetApps data15=new TargetApps(PreferenceUtils.isTargetAppSelected(this,"YouKnow"),getString(R.string.YouKnow),"YouKnow");
        list.add(data15);

        TargetApps data16=new TargetApps(PreferenceUtils.isTargetAppSelected(this,"loops"),getString(R.string.loops),"loops");
        list.add(data16);

        TargetApps data17=new TargetApps(PreferenceUtils.isTargetAppSelected(this,"mico"),getString(R.string.mico),"mico");
        list.add(data17);

        TargetApps data18=new TargetApps(PreferenceUtils.isTargetAppSelected(this,"sevennujoom"),getString(R.string.sevennujoom),"sevennujoom");
        list.add(data18);

        TargetApps data19=new TargetApps(PreferenceUtils.isTargetAppSelected(this,"azar"),getString(R.string.azar),"azar");
        list.add(data19);

        TargetApps data20=new TargetApps(PreferenceUtils.isTargetAppSelected(this,"uplive"),getString(R.string.uplive),"uplive");
        list.add(data20);

        TargetApps data21=new TargetApps(PreferenceUtils.isTargetAppSelected(this,"liveme"),getString(R.string.liveme),"liveme");
        list.add(data21);

        TargetApps data22=new TargetApps(PreferenceUtils.isTargetAppSelected(this,"bigo"),getString(R.string.bigo),"bigo");
        list.add(data22);

        // Called after the last add so the adapter gets all 22 entries in the order they were
        // appended.
        adapter.setList(list);


        util=new UtilInterstitialAd();
        InterstitialAd mInterstitialAd=new InterstitialAd(TargetActivity.this);
        // The interstitial uses the target screen's ad unit id from string resources.
        util.load(TargetActivity.this, mInterstitialAd,
                getString(R.string.admob_interstitial_target), true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        switch (id) {
            // Only the toolbar's up arrow is handled here; every other item goes to the default
            // handling.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
