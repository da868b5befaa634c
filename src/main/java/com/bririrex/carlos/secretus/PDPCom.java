/*
 * Shows a web page in an embedded browser with JavaScript, DOM storage and zoom enabled, and keeps
 * the shared Variables state in step with this screen's lifecycle. Creating and resuming the
 * screen clear the pause flag and reset both counters to their maximums. Pausing sets the flag,
 * and each user interaction resets the interaction counter.
 */
package com.bririrex.carlos.secretus;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class PDPCom extends AppCompatActivity {

    String myUser;
    String myPassword;
    Notes banco;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdpcom);

        Toolbar toolbar_STcom = findViewById(R.id.toolbarST);
        setSupportActionBar(toolbar_STcom);

        // Starts the shared timers fresh as this screen becomes active.
        Variables.activityPause = false;
        Variables.timeCounter = Variables.MAXPAUSETIME;
        Variables.userInteractionAct = Variables.MAXNOINTERACTIONTIME;

        WebView myBrowser = findViewById(R.id.webviewSCOM);
        myBrowser.getSettings().setJavaScriptEnabled(true);

        WebSettings webSettings = myBrowser.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);

        // A plain WebViewClient keeps link navigation inside this view instead of handing it to
        // another app.
        myBrowser.setWebViewClient(new WebViewClient());
        myBrowser.getSettings().setLoadWithOverviewMode(true);
        myBrowser.getSettings().setUseWideViewPort(true);
        myBrowser.getSettings().setSupportZoom(true);
        myBrowser.getSettings().setBuiltInZoomControls(true);
        myBrowser.getSettings().setDisplayZoomControls(false);
        myBrowser.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        myBrowser.setScrollbarFadingEnabled(false);

        myBrowser.loadUrl("https://pdp-info.example/p/pdp.html");

        // Constructing the helper opens the database and creates its table if needed.
        banco = new Notes(this);

    }
    @Override
    public void onPause() {
        super.onPause();
        Variables.activityPause = true;
    }
    @Override
    public void onResume() {
        super.onResume();
        Variables.activityPause = false;
        Variables.timeCounter = Variables.MAXPAUSETIME;
        Variables.userInteractionAct = Variables.MAXNOINTERACTIONTIME;
    }
    @Override
    public void onUserInteraction(){
        super.onUserInteraction();
        // Only the no-interaction counter is reset here; the pause counter is reset in onResume.
        Variables.userInteractionAct = Variables.MAXNOINTERACTIONTIME;
    }

}
