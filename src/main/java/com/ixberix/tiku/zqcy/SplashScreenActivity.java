/*
 * Runs the launch screen. checkPrivacy proceeds at once when agreement is stored, or shows a
 * PrivacyDialog first; both paths start the SDKs, push-token polling and initViews. initViews
 * starts AdFetchTask, which reads the cached ad, asks the server for the current one and downloads
 * a changed picture, and a home config request cached as systemConfig. Two seconds later run shows
 * a downloaded ad with a skip countdown, or goes straight to MainActivity or GuideActivity. The ad
 * record lives in the "ad" SharedPreferences through saveAd and loadCachedAd.
 */
package com.ixberix.tiku.zqcy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.belrefen.account.model.User;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.BaseFragmentActivity;
import com.belrefen.common.framework.CodedJsonRequest;
import com.belrefen.common.ui.dialog.PrivacyDialog;
import com.belrefen.common.util.FileUtils;
import com.belrefen.common.util.StatisticsUtil;
import com.belrefen.common.util.CommonUtils;
import com.belrefen.common.util.StringUtils;
import com.belrefen.constant.WebUrls;
import com.belrefen.db.UserPreferences;
import com.belrefen.home.request.HomeConfigRequest;
import com.belrefen.util.AppSettings;
import com.belrefen.util.cache.HomeSubjectCache;
import com.belrefen.util.callback.HttpHelper;
import com.belrefen.util.callback.TaskCallback;
import com.belrefen.util.callback.ThreadRequest;
import com.belrefen.util.misc.PreferenceUtils;
import com.belrefen.util.ui.view.RoundRectButton;
import com.umeng.message.PushAgent;

import java.io.File;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreenActivity extends BaseFragmentActivity implements View.OnClickListener,
        Runnable {
    /**
     * Seconds shown on the skip button; countdownTask decrements it once per second.
     */
    private int countdown = 5;
    /**
     * Created in run only when an ad is shown; cancelCountdown checks it for null.
     */
    private Handler countdownHandler;
    private String enterText;
    /**
     * Set by finish; countdownTask opens the next page at zero only while this is false.
     */
    private boolean finished;
    /**
     * Drives pushCheckTask; onRelease removes its pending callbacks.
     */
    private Handler handler = new Handler();

    /**
     * Request for the splash ad. Its ad field is written by the request and read in run and
     * onClick; volatile makes each write visible to those reads.
     */
    class AdFetchTask extends ThreadRequest {
        public volatile AdInfo ad;

        public AdFetchTask( TaskCallback callback ) {
            super( callback, ( short ) 256 );
            url = ApiUrls.otherUrl;
        }

        /**
         * Sends nothing: it only builds a new File in the ads directory, named by the MD5 of a
         * random UUID, so each download gets its own file.
         */
        private File sendWithBody() {
            File dir = FileUtils.getDir( SplashScreenActivity.this, "ads" );
            String name = CommonUtils.md5( UUID.randomUUID().toString() );
            return new File( dir, name );
        }

        @Override
        protected Map< String, String > buildParams() {
            // Loads the cached ad first, so ad already holds a downloaded ad before any response
            // arrives and onStringResponse can compare against it.
            ad = loadCachedAd();
            Map< String, String > params = new ArrayMap<>();
            params.put( "project_id", User.me().getProjectId() );
            ApiUrls.putSignedParams(params,"OpenImg");
            return params;
        }

        @Override
        protected void onStringResponse( String json ) throws JSONException {
            JSONObject jArr = new JSONObject( json );
            JSONObject jObj;
            AdInfo adInfo = null;
            // Only status 100 with a data object yields an ad; any other response clears both the
            // field and the stored ad.
            if ( jArr.optInt( "status" ) == 100 ) {
                jObj = jArr.optJSONObject( "data" );
                adInfo = parseAd( jObj );
            }
            if ( adInfo != null ) {
                // An unchanged ad (equal by url and picUrl to the cached one) keeps the existing
                // file and skips the download.
                if ( adInfo.equals( ad ) ) {
                    return;
                }
                // Without storage write permission the new ad is neither downloaded nor saved,
                // leaving the cached one in place.
                if ( ContextCompat.checkSelfPermission( SplashScreenActivity.this,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE )
                        != PackageManager.PERMISSION_GRANTED ) {
                    return;
                }
                File target = this.sendWithBody();
                HttpHelper helper = new HttpHelper();
                boolean b = helper.download( adInfo.picUrl, target, null );
                // A failed download still saves the ad, but with downloaded false and no local
                // path; loadCachedAd later returns null for it because no file exists at the
                // stored path.
                if ( b ) {
                    adInfo.downloaded = true;
                    adInfo.localPath = target.getAbsolutePath();
                }
                saveAd( adInfo );
                // From here on, run and onClick see the new record.
                ad = adInfo;

            } else {
                ad = null;
                saveAd( ( AdInfo ) null );
            }
        }
    }

    class AdInfo {
        /**
         * If this url is null, the result is just whether the other url is null. Otherwise, if
         * this picUrl is null, it is just whether the other picUrl is null. Otherwise both url and
         * picUrl must be equal.
         */
        @Override
        public boolean equals( Object o ) {
            if ( o == null || !( o instanceof AdInfo ) ) {
                return false;
            }
            AdInfo adInfo = ( AdInfo ) o;
            if ( this.url == null ) {
                return adInfo.url == null;
            }
            if ( this.picUrl == null ) {
                return adInfo.picUrl == null;
            }
            return this.url.equals( adInfo.url ) && this.picUrl.equals( adInfo.picUrl );
        }

        @Override
        public String toString() {
            return "";
        }

        /**
         * Link opened in WebViewActivity when the ad image is tapped and isUrl is set.
         */
        String url;

        /**
         * Remote image that AdFetchTask downloads into the ads directory.
         */
        String picUrl;

        /**
         * Absolute path of the downloaded image; stays unset when the download fails.
         */
        String localPath;

        /**
         * True only when the server sent isurl 1; it gates the tap-through in onClick.
         */
        boolean isUrl;

        /**
         * Set after a successful download, or in loadCachedAd when the file still exists; run
         * shows the ad only when this is true.
         */
        boolean downloaded;
    }

    private ViewFlipper adFlipper;
    private ImageView adImage;
    private AdFetchTask adTask;
    private RoundRectButton skipButton;

    /**
     * Polls the push registration id every DELAY_TIME ms and stops rescheduling once the id is
     * non-empty; onRelease removes any pending run.
     */
    private Runnable pushCheckTask = new Runnable() {
        @Override
        public void run() {
            String deviceToken = PushAgent.getInstance( SplashScreenActivity.this )
                    .getRegistrationId();
            if ( TextUtils.isEmpty( deviceToken ) ) {
                handler.postDelayed( pushCheckTask, DELAY_TIME );
            }
        }
    };

    private HomeConfigRequest configLoader  ;


    private void loadConfig( final Context context ){
        // The lambda passes the context on, so onConfigLoaded can save the response once the
        // request completes.
        configLoader = new HomeConfigRequest( key -> onConfigLoaded( context, key ) );
        configLoader.execute();
    }

    private void onConfigLoaded( Context context, short key) {
        if(CodedJsonRequest.extractFlags(key) == 0 ){
            // Saves the response text from enqueueForm in HomeSubjectCache under "systemConfig",
            // but only when extractFlags of the callback key is 0 and the text is non-empty.
            if( configLoader != null && !TextUtils.isEmpty(configLoader.enqueueForm()) ){
                HomeSubjectCache.save( context, configLoader.enqueueForm(), "systemConfig");
            }
        }
        // Cleared whether or not the save happened, dropping the finished request.
        configLoader = null;
    }

    private void checkPrivacy() {
        // The stored agreement gates all SDK and view setup; push polling also needs open_push,
        // which defaults to true.
        if (PreferenceUtils.getBoolean(this, "PRIVACY_POLICY_AGREE", false)) {
            StatisticsUtil.onEvent(this, "Launch");
            if (PreferenceUtils.getBoolean(this, "open_push", true)) {
                handler.post(pushCheckTask);
            }
            initSdks();

            initViews();

            AppSettings.getInstance().refresh();


        } else {
            // Until a dialog button is pressed nothing else is set up, and the back key is
            // consumed by onKeyDown.
            new PrivacyDialog(this).setCallback(new PrivacyDialog.Callback() {

                @Override
                public void onAgree(View v) {
                    // Stores agreement first so the next launch takes the direct branch; the
                    // application-level SDKs are then set up before the same steps the direct
                    // branch runs.
                    PreferenceUtils.putBoolean(SplashScreenActivity.this, "PRIVACY_POLICY_AGREE", true);

                    ZqcyApplication.getInstance().initSdks();

                    StatisticsUtil.onEvent(SplashScreenActivity.this, "Launch");
                    if (PreferenceUtils.getBoolean(SplashScreenActivity.this, "open_push", true)) {
                        handler.post(pushCheckTask);
                    }
                    initSdks();
                    UserPreferences.saveAppVersionCode(SplashScreenActivity.this);
                    initViews();
                }

                @Override
                public void onUserAgreement(View v) {
                    ChromeWebViewActivity.open(WebUrls.USER_AGREEMENT, SplashScreenActivity.this);
                }

                @Override
                public void onPrivacyPolicy(View v) {
                    ChromeWebViewActivity.open(WebUrls.PRIVACY_POLICY, SplashScreenActivity.this);
                }

                @Override
                public void onDisagree(View v) {
                    // Disagreeing closes the screen and exits the app.
                    finish();
                    ZqcyApplication.getInstance().exitApp();
                }

            }).show();
        }
    }


    /**
     * 初始化view
     */

    private void initViews() {
        // Runs only after agreement, since it also starts the ad and config network requests.
        adFlipper = (ViewFlipper) findViewById(R.id.splash_flipper);
        adImage = (ImageView) findViewById(R.id.splash_image);
        adImage.setOnClickListener(this);
        AppSettings.getInstance().init(this);
        UserPreferences.saveAppVersionCode(this);
        skipButton = (RoundRectButton) findViewById(R.id.splash_time);
        skipButton.setOnClickListener(this);
        // ARGB 0x40000000 is black at alpha 0x40, about 25% opacity.
        skipButton.setBgColor(0x40000000);
        skipButton.setCorner(12);
        // Calls this activity's run after 2000 ms; the ad shown is whatever the task holds at that
        // moment.
        new Handler().postDelayed(this, 2000);

        // No callback is passed; the result is read only through adTask.ad.
        adTask = new AdFetchTask(null);
        adTask.start();
        enterText = getString(R.string.splash_ener);
        loadConfig(this);


    }

    /**
     * 3000 ms retry interval for the push registration check.
     */
    private final static int DELAY_TIME = 3 * 1000;

    @Override
    @SuppressLint("CheckResult")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen_new);

        // All further setup waits on the privacy check.
        checkPrivacy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the splash cannot be left with the back key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private Intent nextPageIntent() {
        // The main screen also needs a non-empty SheQun student id; without it a logged-in user
        // still goes to GuideActivity.
        if (User.me().isLogin() && !StringUtils.isEmpty(User.me().getSheQunStudentId())) { // 如果登录成功，进入主界面
            return new Intent(this, MainActivity.class);
        } else {
            return new Intent(this, GuideActivity.class);
        }
    }

    @Override
    public void run() {
        // The ad here may be the cached one, one downloaded during the first 2 s, or null.
        AdInfo ad = adTask.ad;
        if (ad != null && ad.downloaded) {
            Glide.with(this).load(new File(ad.localPath)).placeholder(R.drawable.splash_screen).
                    error(R.drawable.splash_screen).centerCrop().crossFade().into(adImage);
            // Switches the flipper to child 1 for the ad image and starts the countdown from its
            // initial value of 5.
            adFlipper.setDisplayedChild(1);
            skipButton.setText(countdown + "  " + enterText);
            countdownHandler = new Handler();
            // Example: the button reads 5 at once, then 4, 3, 2 and 1 a second apart, and the
            // fifth tick, reaching 0, opens the next page about five seconds after the ad appears.
            countdownHandler.postDelayed(countdownTask, 1000);
        } else {
            startActivity(nextPageIntent());
            finish();
        }
    }

    /**
     * Does nothing when no countdown was started.
     */
    private void cancelCountdown() {
        if (countdownHandler != null) {
            countdownHandler.removeCallbacks(countdownTask);
            countdownHandler = null;
        }
    }

    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            --countdown;
            if ((countdown == 0) && (!finished)) {
                startActivity(nextPageIntent());
                finish();
            } else {
                skipButton.setText(countdown + "  " + enterText);
                countdownHandler.postDelayed(countdownTask, 1000);
            }
        }
    };

    /**
     * Stops both the ad countdown and push polling.
     */
    @Override
    protected void onRelease() {
        cancelCountdown();
        handler.removeCallbacks(pushCheckTask);
    }

    @Override
    public void finish() {
        // Marks finished before the real finish so countdownTask sees it.
        finished = true;
        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.splash_time:
                // Skip opens the next page, then leaves the switch to reach finish below.
                startActivity(nextPageIntent());
                break;
            case R.id.splash_image:
                AdInfo ad = adTask.ad;
                // Only an ad flagged isUrl with a non-blank url reacts; otherwise the tap returns
                // without finishing.
                if (ad != null && !TextUtils.isEmpty(ad.url) && ad.isUrl) {
                    String url = ad.url.trim();
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    StatisticsUtil.onEvent(this, "openSpreadAd");
                    Intent intent = new Intent(this, WebViewActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("shenCeAdvType", "openscreen");//开屏广告
                    intent.putExtra("shenCeAdaFrom", "welcome");//来源
                    // Starts the next page and the web view as one stack, with the web view on
                    // top, so backing out of the ad lands on the next page rather than the splash.
                    startActivities(new Intent[]{nextPageIntent(), intent});
                } else {
                    return;
                }
                break;
            default:
                return;
        }
        finish();
    }

    /**
     * optString turns missing fields into empty strings, and isUrl is true only for isurl equal to
     * 1; localPath and downloaded start unset.
     */
    AdInfo parseAd( JSONObject jObj ) {
        if ( jObj == null ) {
            return null;
        }
        AdInfo ad = new AdInfo();
        ad.url = jObj.optString( "url" );
        ad.picUrl = jObj.optString( "pic_url" );
        ad.isUrl = ( jObj.optInt( "isurl" ) == 1 );
        return ad;
    }

    AdInfo loadCachedAd() {
        SharedPreferences sp = getSharedPreferences( "ad", MODE_PRIVATE );
        // A stored url marks a saved ad, but a record whose file is gone counts as no ad.
        if ( sp.contains( "url" ) ) {
            AdInfo ad = new AdInfo();
            ad.url = sp.getString( "url", "" );
            ad.picUrl = sp.getString( "pic", "" );
            ad.localPath = sp.getString( "path", "" );
            ad.isUrl = sp.getBoolean( "isUrl", false );
            ad.downloaded = new File( ad.localPath ).exists();
            if ( ad.downloaded ) {
                return ad;
            }
        }
        return null;
    }

    /**
     * null clears the whole "ad" store, so loadCachedAd then finds no url and returns null.
     */
    void saveAd( AdInfo ad ) {
        SharedPreferences sp = getSharedPreferences( "ad", MODE_PRIVATE );
        if ( ad == null ) {
            sp.edit().clear().apply();
        } else {
            sp.edit()
                    .putString( "url", ad.url ).putString( "pic", ad.picUrl )
                    .putString( "path", ad.localPath ).putBoolean( "isUrl", ad.isUrl ).apply();
        }
    }
}
