/*
 * Entry screen offering Facebook login, a skip button, app sharing and a +1 button, with ads,
 * crash reporting and Flurry analytics set up around it. An earlier login reported by
 * FacebookHelper, a session that opens with publish_actions granted, or a tap on skip each start
 * ContactMainScreen and finish this activity. The UiLifecycleHelper receives every lifecycle event
 * and activity result, which the Facebook session needs to follow the login and permission flow.
 */
package com.wellavio.contact.theme.pro.app.skin;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.crittercism.app.Crittercism;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.LoginButton;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.plus.PlusOneButton;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

/**
 * Fields are set up in onCreate; uiLifecycleHelper must exist before any later lifecycle method
 * runs, since each one forwards to it.
 */
public class LoginActivity extends Activity {
    LoginButton facebookLoginButton;
    UiLifecycleHelper uiLifecycleHelper;
    private PlusOneButton plusOneButton;
    ImageView skipButton;

    private SharedPreferences addPreferences;
    private SharedPreferences defaultPreferences;
    private AdManager adManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_strtn);
        Log.i("Keyhash", "Login");
        // Ads are started and bound to the layout's AdView, so setContentView has to come first.
        adManager = new AdManager(this);
        adManager.start();
        adManager.setAdView((AdView) findViewById(R.id.adView));
        Crittercism.initialize(getApplicationContext(), getString(R.string.crrriterscisum));



        // Logs a Base64 SHA digest of each certificate the package is signed with; either
        // exception only skips this logging.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.i("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException ex) {

        } catch (NoSuchAlgorithmException e) {

        }

        addPreferences = getSharedPreferences("add", MODE_PRIVATE);
        defaultPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        defaultPreferences.getBoolean("AdStatus", true);


        facebookLoginButton = (LoginButton) findViewById(R.id.authButton);
        facebookLoginButton.setApplicationId(getString(R.string.app_id));
        skipButton = (ImageView) findViewById(R.id.skip);
        plusOneButton = (PlusOneButton) findViewById(R.id.plus_one_small_button);
        boolean isLoggedIn = new FacebookHelper(this, getString(R.string.app_id)).isLoggedIn();
        Log.i("Facebook", "" + isLoggedIn);
        // An empty callback for the helper; login handling is on the button's own callback below.
        Session.StatusCallback statusCallback = new Session.StatusCallback() {

            @Override
            public void call(Session session, SessionState state,
                    Exception exception) {
            }
        };
        // Created before the logged-in branch can finish the activity, so the forwarding calls in
        // later lifecycle methods always find it set.
        uiLifecycleHelper = new UiLifecycleHelper(this, statusCallback);
        uiLifecycleHelper.onCreate(savedInstanceState);
        // An earlier login skips this screen: ContactMainScreen opens and finish removes this
        // activity from the back stack.
        if (isLoggedIn) {
            Intent intent = new Intent(this, ContactMainScreen.class);
            startActivity(intent);
            finish();
        } else {
            facebookLoginButton.setVisibility(View.VISIBLE);
        }
        facebookLoginButton.setSessionStatusCallback(new Session.StatusCallback() {

            @Override
            public void call(Session session, SessionState state, Exception exception) {
                // Runs on each session state change: an opened session without publish_actions
                // asks for it, and a later opened state that includes it starts the main screen.
                if (state.isOpened()) {
                    Log.d("facebook", "In Strt state opened");
                    Session session1 = Session.getActiveSession();
                    List<String> permission = session1.getPermissions();
                    if (!permission.contains("publish_actions")) {
                        Session.NewPermissionsRequest request = new Session.NewPermissionsRequest(LoginActivity.this, Arrays.asList("publish_actions"));
                        session1.requestNewPublishPermissions(request);

                    } else {
                        FacebookHelper helper = new FacebookHelper(LoginActivity.this, getString(R.string.app_id));
                        Intent intent = new Intent(LoginActivity.this, ContactMainScreen.class);
                        startActivity(intent);
                        finish();
                    }


                }
            }
        });
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ContactMainScreen.class);
                startActivity(intent);
                finish();
            }
        });

        ImageView btnMoreApp = (ImageView) findViewById(R.id.moreapps);

        btnMoreApp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
            }
        });

        ImageView btnShare = (ImageView) findViewById(R.id.share);

        btnShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                shareApp();
            }
        });

    }

    /**
     * Sends the app name and a store link built from this package name as plain text through a
     * chooser listing apps that accept ACTION_SEND.
     */
    private void shareApp() {
        String shareBody = "Hey there,\n\nI found this awesome "
                + getString(R.string.app_name)
                + " app on Play Store.\nYou can download this app from Google Play: https://play.google.com/store/apps/details?id=" + getPackageName();

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Awesome Application");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, getString(R.string.app_name)));
    }

    @Override
    protected void onResume() {
        // Re-initialised on every resume with a store URL for this package and request code 0.
        plusOneButton.initialize("https://market.android.com/details?id=" + getPackageName(),
                0);
        super.onResume();
        uiLifecycleHelper.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results so the login and permission screens can complete the session.
        uiLifecycleHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        uiLifecycleHelper.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {

        super.onStart();
        // Flurry sessions open in onStart and close in onStop, one pair for each visible period.
        FlurryAgent.onStartSession(this, getString(R.string.flurry_id));
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
        uiLifecycleHelper.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        uiLifecycleHelper.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        uiLifecycleHelper.onPause();
    }


}
