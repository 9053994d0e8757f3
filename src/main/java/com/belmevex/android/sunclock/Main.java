/*
 * Hosts a local HTML page in a WebView and bridges it to the device in both directions. Lifecycle
 * events start and stop the page's timer, and location fixes from the GPS and network providers
 * are pushed into the page as javascript: URLs. The page calls back through the inner object
 * exposed as "android" to request location, save preferences, send mail, query the time zone or
 * take over the back key. Bridge methods run off the UI thread, so every javascript: load is
 * posted through mHandler. The activity and the bridge share pauseUpdates, backKeyCanceled,
 * locationPermissionChecked and lastLocation.
 */
package com.belmevex.android.sunclock;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

public class Main extends Activity implements LocationListener
{
    private static final String LOG_TAG = "Sun Clock";
    private WebView mWebView;
    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so posted runnables touch the WebView on the UI thread.
     */
    private Handler mHandler = new Handler();
    private LocationManager myManager;
    /**
     * Holds the most recent fix; null means no fix is known, which sendLocationUpdate reports to
     * the page as an error.
     */
    private Location lastLocation = null;
    /**
     * Set only once a permission dialog result has arrived, denied or granted; until then the
     * bridge's updateLocation goes through the permission request.
     */
    private boolean locationPermissionChecked = false;
    private static final int FINE_LOCATION_PERMISSION = 0;
    /**
     * While true, sendLocationUpdate drops every update; clearing it through setPauseUpdates
     * resends lastLocation at once.
     */
    private boolean pauseUpdates = false;
    /**
     * When true, the back key goes to the page's onBackKey() instead of the default handling; only
     * the page sets it, through cancelBackKey.
     */
    private boolean backKeyCanceled = false;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView; called afterwards, the platform
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);

        mWebView = findViewById(R.id.webview);

        // Configure Web settings:
        WebSettings settings = mWebView.getSettings();
        settings.setSavePassword(false);
        settings.setSaveFormData(false);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);

        mWebView.setWebChromeClient(new MyWebChromeClient());
        // The bridge is visible to page scripts as window.android; only its methods marked
        // @JavascriptInterface can be called from JavaScript.
        mWebView.addJavascriptInterface(new LocationJavaScriptInterface(), "android");
        mWebView.setVerticalScrollbarOverlay(true);
        // Passing true clears the disk cache as well, so the bundled page is not served from an
        // earlier cached copy.
        mWebView.clearCache(true);
        mWebView.setBackgroundColor(Color.rgb(64, 64, 64));
        mWebView.loadUrl( "file:///android_asset/index.html" );
        mWebView.setWebViewClient(new WebViewClient()
        {
            // Returning true for every URL stops the WebView from navigating on its own. Only URLs
            // starting with "http1", "https1" or "file" are reloaded here; anything else, such as
            // a mailto: link or a URL beginning "https:", is handed to another app through
            // ACTION_VIEW.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Pass http1, https1, file urls directly
                if (url.toLowerCase().startsWith("http1") || url.toLowerCase().startsWith("https1")
                        || url.toLowerCase().startsWith("file")) {
                    mWebView.loadUrl(url);
                }
                else {
                    // Open all other urls in android webview-> external apps:
                    try {
                        Uri uri = Uri.parse(url);
                        Intent nextActivity = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(nextActivity);
                    } catch (Exception e) {
                        Log.d(LOG_TAG, "Webview Error:" + e.getMessage());
                    }
                }
                return true;
            }
        });
        // updateLocation uses myManager without a null check; it is safe to call there because
        // onResume always runs after onCreate.
        myManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Keep the screen on:
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the first press (repeat count 0) is intercepted, and only while the page has asked
        // for it; returning true stops the default back handling from running.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && backKeyCanceled) {
            // Execute our method for cancelling the event
            mHandler.post(new Runnable() {
                public void run() {
                    mWebView.loadUrl("javascript:onBackKey()");
                }
            });
            return true; // I have consumed the event
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume()
    {
        // Location is requested before the timer restarts; the posted timer call runs after
        // onResume returns.
        startListening();

        mHandler.post(new Runnable() {
            public void run() {
                mWebView.loadUrl("javascript:startTimer()");
            }
        });

        super.onResume();
    }

    @Override
    public void onPause()
    {
        // Removing the listener stops provider fixes while the activity is not visible.
        stopListening();

        mHandler.post(new Runnable() {
            public void run() {
                mWebView.loadUrl("javascript:stopTimer()");
            }
        });

        super.onPause();
    }

    @Override
    public void onStop()
    {
        // Repeats onPause's work, so the page may receive stopTimer() twice.
        stopListening();

        mHandler.post(new Runnable() {
            public void run() {
                mWebView.loadUrl("javascript:stopTimer()");
            }
        });

        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    private void startListening() {
        updateLocation();
    }

    private void stopListening() {
        if(myManager != null)
            myManager.removeUpdates(this);
    }

    /**
     * The field is copied into a final local so the posted runnable sends the fix that was current
     * at call time. Example: lat 51.5, lon -0.1, no altitude, accuracy 20.0, speed 0.0, no extras
     * gives setLocation(51.5,-0.1,null,20.0,0.0,0); the missing altitude becomes the JavaScript
     * literal null.
     */
    private void sendLocationUpdate(String method) {
        if(pauseUpdates) return;
        final Location location = lastLocation;
        if ( ! (location == null) ) {
            // Send location info to webpage
            mHandler.post(new Runnable() {
                public void run() {
                    String altitude = null;
                    if(location.hasAltitude()) {
                        altitude= "" + location.getAltitude();
                    }
                    int satellites = 0;
                    if(location.getExtras() != null) {
                        // Bundle.getInt returns 0 when the "satellites" key is absent.
                        satellites = location.getExtras().getInt("satellites");
                    }
                    mWebView.loadUrl("javascript:setLocation("
                            + location.getLatitude() + ","
                            + location.getLongitude() + ","
                            + altitude + ","
                            + location.getAccuracy() + ","
                            + location.getSpeed() + ","
                            + satellites + ")");
                }
            });
        } else {
            // Location lookup failed:
            mHandler.post(new Runnable() {
                public void run() {
                    mWebView.loadUrl("javascript:debug('update failed')");
                    mWebView.loadUrl("javascript:setLocation('error')");
                }
            });
        }
    }

    // LocationListener Callback method:
    @Override
    public void onLocationChanged(Location location)
    {
        // Each fix replaces the stored one and is pushed to the page unless updates are paused.
        lastLocation = location;
        sendLocationUpdate("set location");
    }

    public void checkLocationPermission() {
        // Only fine location is requested. If it is already granted, the update runs at once;
        // otherwise the answer arrives later in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    FINE_LOCATION_PERMISSION);
        }
        else {
            // Permission has already been granted
            updateLocation();
        }
    }

    // Callback with the request from calling checkPermission()
    // for public void ActivityCompat.requestPermissions(@NonNull Activity activity, @NonNull String[] permissions, int requestCode)
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case FINE_LOCATION_PERMISSION:
                // Set on denial too, so later bridge calls skip the dialog and go straight to
                // updateLocation, which reports 'denied' itself.
                locationPermissionChecked = true;
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    updateLocation();
                }
                else {
                    // permission denied
                    mHandler.post(new Runnable() {
                        public void run() {
                            mWebView.loadUrl("javascript:setLocation('error', 'denied')");
                    }});
                }
                return;
        }
    }

    // Manually update the last location
    public void updateLocation() {
        // If both providers are disabled, nothing is registered and no call reaches the page at
        // all. Either fine or coarse permission is enough to continue.
        if(myManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || myManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // No location permission:
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:setLocation('error', 'denied')");
                    }
                });
                return;
            }

            if (myManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // Arguments are a minimum interval of 1,800,000 ms and a minimum distance of 5000
                // m. Each enabled provider is registered separately, so both may deliver fixes.
                myManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 30 * 60 * 1000, // 30 min
                        5000, this);
            }

            if (myManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                myManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 30 * 60 * 1000, // 30 min
                        5000, this); // 5 km
            }

            // Get last known location
            lastLocation = myManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            Log.d(LOG_TAG, "GPS:" + lastLocation);
            if (lastLocation == null && myManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                lastLocation = myManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                Log.d(LOG_TAG, "Network:" + lastLocation);
            }

            if (lastLocation == null) {
                Log.d(LOG_TAG, "No Provider:" + myManager);
            }

            Log.d(LOG_TAG, "updateLocation:" + lastLocation);
            // Sends even when no fix was found, which takes the error branch of
            // sendLocationUpdate.
            sendLocationUpdate("updated");
        }


    }

    public void setPauseUpdates(boolean value) {
        pauseUpdates = value;
        // Unpausing resends the stored fix at once, so the page catches up on what it missed.
        if(!pauseUpdates)
            sendLocationUpdate("After pause");
    }

    // Quote a stored string for a javascript: call
    private static String escapeJs(String text) {
        // Backslashes are doubled first so the backslashes added for quotes and line breaks are
        // not doubled again: it's becomes it\'s and a\b becomes a\\b.
        return text.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Provider changes are ignored; disabling a provider sends nothing to the page.
     */
    @Override
    public void onProviderDisabled(String provider)
    {}
    @Override
    public void onProviderEnabled(String provider)
    {}
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras)
    {}

    /**
     * Build a class for javascript call backs:
     */
    final class LocationJavaScriptInterface
    {
        LocationJavaScriptInterface()
        {
        }

        /**
         * Launch a platform email dialog
         * @param subject email subject
         * @param body email body text
         * @param recipient email address, may be null
         */
        @JavascriptInterface
        public void sendMail(String subject, String body, String recipient)
        {
            // EXTRA_EMAIL is set only for a non-null recipient. A failure to start the send
            // chooser is logged and not reported to the page.
            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                if(recipient != null) {
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{recipient});
                }
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                intent.putExtra(Intent.EXTRA_TEXT, body);

                startActivity(intent);
            } catch (Exception e) {
                Log.d(LOG_TAG, "Send Mail Error: " + e);
            }
        }

        @JavascriptInterface
        public void cancelBackKey(boolean cancel)
        {
            backKeyCanceled = cancel;
        }

        @JavascriptInterface
        public void updateLocation()
        {
            // The page's first request goes through the permission check; after any dialog result
            // it calls the activity's updateLocation directly.
            if(!locationPermissionChecked) {
                updateLocationWithCheck();
            }
            else {
                Main.this.updateLocation();
            }
        }

        @JavascriptInterface
        public void updateLocationWithCheck()
        {
            checkLocationPermission();
        }

        @JavascriptInterface
        public void stopSound()
        {
        }

        @JavascriptInterface
        public void playSound(String url, boolean onMeasuredTime)
        {
        }

        @JavascriptInterface
        public void setPause(boolean value)
        {
            setPauseUpdates(value);
        }

        /**
         * Get the current system time zone
         */
        @JavascriptInterface
        public void getTimeZone()
        {
            // The answer reaches the page asynchronously as setSystemTimeZone(name, null,
            // dstSeconds). getDSTSavings is in milliseconds: 3600000 gives 3600 while daylight
            // time is in effect, and 0 otherwise.
            final TimeZone zone = TimeZone.getDefault();
            final boolean inDst = zone.inDaylightTime(new Date());
            int tempDst = 0;
            if(inDst) {
                tempDst = zone.getDSTSavings()/1000;
            }
            Log.d(LOG_TAG, "Display name:" + zone.getDisplayName(inDst, TimeZone.SHORT));
            Log.d(LOG_TAG, "Daylight Saving:" + zone.getDSTSavings() + ' ' + inDst);
            final int theDst = tempDst;
            mHandler.post(new Runnable() {
                public void run() {
                    mWebView.loadUrl("javascript:setSystemTimeZone('" + zone.getDisplayName(inDst, TimeZone.SHORT) + "',null," + theDst + ")");
                }
            });
        }

        /**
         * Save the shared preference value mapped to the key at given value.
         * @param key key to store
         * @param value stored value (Must not be null)
         */
        @JavascriptInterface
        public void storeValue(String key, String value)
        {
            // getPreferences uses a store private to this activity. commit writes synchronously,
            // and its boolean result is logged.
            SharedPreferences settings = getPreferences(Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(key, value);
            Log.d(LOG_TAG, editor.commit() + " Stored: " + key + ": " + value);
        }

        /**
         * Removes the shared preference value using given key
         * @param key preference key to remove
         */
        @JavascriptInterface
        public void removeValue(String key)
        {
            SharedPreferences settings = getPreferences(Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.remove(key);
            editor.commit();
            Log.d(LOG_TAG, "Removed: " + key);
        }

        /**
         * Loads all of the preferences and calls a given JS method with each key / value
         * @param eventName name of the JS function to call
         */
        @JavascriptInterface
        public void loadAll(String eventName)
        {
            SharedPreferences settings = getPreferences(Activity.MODE_PRIVATE);
            // The cast relies on every stored value being a string, which holds while storeValue
            // is the only writer.
            @SuppressWarnings("unchecked")
            final Map<String, String> storage = (Map<String, String>) settings.getAll();
            mHandler.post(new Runnable() {
                public void run() {
                    // Each entry becomes eventName('key','value'), with key and value escaped: the
                    // value it's arrives as 'it\'s'. A final eventName() with no arguments tells
                    // the page the list is complete.
                    for(String key : storage.keySet()) {
                        String value = escapeJs(storage.get(key));

                        Log.d(LOG_TAG, key + ": " + value);
                        mWebView.loadUrl("javascript:" + eventName + "('" + escapeJs(key) + "','" + value + "')");
                    }
                    mWebView.loadUrl("javascript:" + eventName + "()");
                    Log.d(LOG_TAG, "Load All Done");
                }
            });
        }

    } // End - JavaScriptInterface

    /**
     * Alerts are only logged, then confirmed at once. Returning true suppresses the dialog, so
     * page scripts never block on alert().
     */
    final class MyWebChromeClient extends WebChromeClient
    {
        @Override
        public boolean onJsAlert(WebView view,String url,String message, JsResult result)
        {
            Log.d(LOG_TAG, message);
            result.confirm();
            return true;
        }
    }
}
