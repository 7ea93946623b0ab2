/*
 * Shows a single-entry list of target apps, just imo, with its selected state read from
 * preferences, and loads a banner ad and an interstitial ad around it. onCreate sets up the
 * toolbar, wires the RecyclerView to an adapter holding the list, fills the list, then hands it to
 * the adapter again. The toolbar's up arrow closes the screen.
 */
package com.cyverex.dalmetec.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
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
    ArrayList<TargetApps> list;
    Toolbar toolbar;
    AdView mAdView;
    UtilInterstitialAd util;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_target);

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The banner request is sent before the list is set up, so the ad loads independently of
        // the list contents.
        mAdView.loadAd(adRequest);


        list=new ArrayList<>();

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Target Apps");

        rec_view=findViewById(R.id.rec_view);
        layoutManager=new LinearLayoutManager(this);
        adapter=new AdapterTargetApps(list,this);
        rec_view.setLayoutManager(layoutManager);
        rec_view.setAdapter(adapter);

        // The key "imo" is both the preference lookup and the entry's identifier; MyService checks
        // the same key when imo comes to the foreground, so the two strings must match exactly.
        TargetApps data=new TargetApps(PreferenceUtils.isTargetAppSelected(this,"imo"),getString(R.string.imo),"imo");
        list.add(data);

        // The adapter already holds this list from its constructor; setList runs after the add so
        // it sees the filled list.
        adapter.setList(list);


        util=new UtilInterstitialAd();
        InterstitialAd mInterstitialAd=new InterstitialAd(TargetActivity.this);
        util.load(TargetActivity.this, mInterstitialAd,
                getString(R.string.admob_interstitial_target), true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        switch (id) {
            // This id is the up arrow enabled on the toolbar in onCreate.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
