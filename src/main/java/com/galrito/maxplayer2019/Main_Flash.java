/*
 * Full-screen splash screen that obtains storage and audio permissions, waits half a second, then
 * fetches ad IDs from a web service into preferences before handing over to Launch_Activity. Below
 * Android 6, onCreate continues at once. Otherwise it goes through requestStoragePermissions,
 * whose answer arrives in onRequestPermissionsResult and resumes the same continueAfterSplash
 * path. continueAfterSplash skips the network when InterstitialAdManager reports no connection;
 * otherwise vidThemeIDdetails makes an asynchronous call. Each of its outcomes ends the same way:
 * ads are loaded, Launch_Activity is started and this activity finishes.
 */
package com.galrito.maxplayer2019;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Main_Flash extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView or the platform throws;
        // together with the fullscreen flag it hides the title and status bars for the splash.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.videoplayer_theme_splash);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            continueAfterSplash();
        } else {
            // True means all three permissions are already held. On false a request dialog is
            // showing, and continueAfterSplash runs later from onRequestPermissionsResult, so this
            // call does not start it twice.
            if (requestStoragePermissions()){
                continueAfterSplash();
            }
            // This check runs whatever the permission outcome, so on Android 8 and later the
            // unknown-app-install settings screen can open alongside the permission dialog or
            // during the splash delay.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (!getPackageManager().canRequestPackageInstalls()) {
                    startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).setData(Uri.parse(String.format("package:%s", getPackageName()))));
                }
            }
        }
    }
    /**
     * Retrofit enqueue runs the request off the main thread and delivers onResponse or onFailure
     * back on it, so the startActivity and finish calls below run on the UI thread.
     */
    public void vidThemeIDdetails(){

        AdApi apiService = ApiClient.getClient().create(AdApi.class);
        Call call = apiService.getAdId("hdvid_effect_max");
        call.enqueue(new Callback() {
            @Override
            public void onResponse(@NonNull Call call,@NonNull Response response) {

                int statusCode = response.code();
                // isSuccessful accepts any 2xx code, but only 200 is parsed; a 204, for example,
                // takes the else branch and moves on with nothing stored.
                if (response.isSuccessful()) {

                    try {
                        if(statusCode==200) {

                            // The body is turned back into JSON text with Gson so org.json can
                            // read it. Its data member is read as text and parsed a second time as
                            // an object, so the reply must carry an object under data.
                            String data = new Gson().toJson(response.body());
                            JSONObject obj = new JSONObject(data);
                            String datastatus = obj.getString("data");
                            JSONObject dataObj = new JSONObject(datastatus);

                            // All ten keys are read before the first write, so one missing key
                            // throws JSONException before anything is stored, and the catch branch
                            // leaves the preferences untouched.
                            String Admob_Ads_Banner_ID = dataObj.getString("Admob_Ads_Banner_ID");
                            String Admob_Ads_Interstitial_ID = dataObj.getString("Admob_Ads_Interstitial_ID");
                            String StartApp_AdsID = dataObj.getString("StartApp_AdsID");
                            String Facebook_Ads_Banner_ID = dataObj.getString("Facebook_Ads_Banner_ID");
                            String Facebook_Ads_Interstitial_ID = dataObj.getString("Facebook_Ads_Interstitial_ID");
                            String Facebook_Ads_Interstitial_ID1 = dataObj.getString("Facebook_Ads_Interstitial_ID1");
                            String Facebook_Ads_Interstitial_ID2 = dataObj.getString("Facebook_Ads_Interstitial_ID2");
                            String Facebook_Ads_Native_ID = dataObj.getString("Facebook_Ads_Native_ID");
                            String Facebook_Ads_Native_ID1 = dataObj.getString("Facebook_Ads_Native_ID1");
                            String Admob_Ads_Appli_ID = dataObj.getString("Admob_Ads_Appli_ID");

                            PreferenceHelper.setString(Main_Flash.this,
                                    "BANNER", Admob_Ads_Banner_ID);//Admob Ads Banner ID

                            PreferenceHelper.setString(Main_Flash.this,
                                    "INTERSTITIAL", Admob_Ads_Interstitial_ID);//Admob Ads Interstitial ID

                            PreferenceHelper.setString(Main_Flash.this,
                                    "STARTAPPADSID", StartApp_AdsID);//StartApp Ads ID

                            PreferenceHelper.setString(Main_Flash.this,
                                    "FBADSBANNER", Facebook_Ads_Banner_ID);//Facebook Ads Banner ID

                            PreferenceHelper.setString(Main_Flash.this,
                                    "FBADSINTERSTITIAL", Facebook_Ads_Interstitial_ID);//Facebook Ads Interstitial ID

                            PreferenceHelper.setString(Main_Flash.this,
                                    "FBADSINTERSTITIAL1", Facebook_Ads_Interstitial_ID1);//Facebook Ads Interstitial ID

                            PreferenceHelper.setString(Main_Flash.this,
                                    "FBADSINTERSTITIAL2", Facebook_Ads_Interstitial_ID2);//Facebook Ads Interstitial ID

                            PreferenceHelper.setString(Main_Flash.this,
                                    "FBADSNATIVE", Facebook_Ads_Native_ID);//Facebook Ads Native ID

                            PreferenceHelper.setString(Main_Flash.this,
                                    "FBADSNATIVE1", Facebook_Ads_Native_ID1);//Facebook Ads Native ID

                            PreferenceHelper.setString(Main_Flash.this,
                                    "ADMOB_APP_ID", Admob_Ads_Appli_ID);//Admob App ID

                            InterstitialAdManager.getInstance().vidTheme_loadads(Main_Flash.this);
                            startActivity(new Intent(Main_Flash.this, Launch_Activity.class));
                            // finish takes the splash off the back stack, so Back from
                            // Launch_Activity does not come here.
                            finish();
                        }else {
                        // A non-200 success code gets the same hand-off as a good reply, so a
                        // failed fetch does not hold up the start.
                        InterstitialAdManager.getInstance().vidTheme_loadads(Main_Flash.this);
                        startActivity(new Intent(Main_Flash.this, Launch_Activity.class));
                        finish();
                    }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        InterstitialAdManager.getInstance().vidTheme_loadads(Main_Flash.this);
                        startActivity(new Intent(Main_Flash.this, Launch_Activity.class));
                        finish();
                    }
                } else {
                    InterstitialAdManager.getInstance().vidTheme_loadads(Main_Flash.this);
                    startActivity(new Intent(Main_Flash.this, Launch_Activity.class));
                    finish();
                }

            }

            @Override
            public void onFailure(@NonNull Call call,@NonNull Throwable t) {
                // Network errors and exceptions raised while making the call end here and take the
                // same hand-off.
                InterstitialAdManager.getInstance().vidTheme_loadads(Main_Flash.this);
                startActivity(new Intent(Main_Flash.this, Launch_Activity.class));
                finish();
            }
        });
    }

    private void continueAfterSplash() {
        // Handler with no argument binds to the calling thread's looper, which is the main thread
        // from onCreate or the permission callback, so run executes there after 500 ms while the
        // splash layout stays on screen.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // This method will be executed once the timer is over
                if(InterstitialAdManager.vidTheme_isInternetOn(Main_Flash.this)){
                    // With no connection the fetch is skipped and the hand-off happens at once.
                    vidThemeIDdetails();
                }else{
                    InterstitialAdManager.getInstance().vidTheme_loadads(Main_Flash.this);
                    startActivity(new Intent(Main_Flash.this, Launch_Activity.class));
                    finish();
                }
            }
        }, 500);
    }


    /**
     * Collects the missing permissions in the fixed order read, write, audio and returns true only
     * when none are missing. Otherwise it asks for just those and returns false; the answer comes
     * to onRequestPermissionsResult under request code 1.
     */
    private boolean requestStoragePermissions(){
        int readPermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int audioPermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        int writePermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        List<String> permissionsToRequest = new ArrayList<>();

        if (readPermissionCheck != PackageManager.PERMISSION_GRANTED) {
            permissionsToRequest.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (writePermissionCheck != PackageManager.PERMISSION_GRANTED) {
            permissionsToRequest.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (audioPermissionCheck != PackageManager.PERMISSION_GRANTED) {
            permissionsToRequest.add(Manifest.permission.RECORD_AUDIO);
        }

        if (permissionsToRequest.isEmpty()) {
            return true;
        }

        ActivityCompat.requestPermissions(this, permissionsToRequest.toArray(new String[permissionsToRequest.size()]), 1);

        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1234 && resultCode == RESULT_OK) {
            getPackageManager().canRequestPackageInstalls();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only code 1, the one requestStoragePermissions uses, is handled. The choice rests on
        // grantResults[0], the first missing permission in read, write, audio order: with only
        // audio missing, the audio answer alone decides. An empty result or a refusal finishes the
        // splash without going on.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                continueAfterSplash();
            } else {
                finish();
            }
        }
    }
}
