/*
 * Drives the Main activity under Robolectric and checks two things: the javascript: URLs it sends
 * to the page, and what it does when the page calls its "android" interface. A recording WebView
 * shadow keeps every URL in call order. loaded() idles the main looper so posted work runs, then
 * returns that list and clears it, so each call sees only URLs produced since the previous one.
 * setUp enables the GPS provider before any test runs. grantLocationWithFix must come before
 * start() whenever a test expects a fix as the activity resumes.
 */
package com.belmevex.android.sunclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

/**
 * Registering the shadow here makes every WebView in these tests record its URLs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainTest.RecordingWebView.class)
public class MainTest
{
    /** Keeps every URL that the WebView is asked to load, javascript: calls included. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView
    {
        /**
         * Filled in call order and emptied only by loaded().
         */
        final List<String> urls = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url)
        {
            urls.add(url);
            super.loadUrl(url);
        }
    }

    /**
     * Fields follow fix(): latitude, longitude, altitude, accuracy, speed, then the "satellites"
     * extra; fix(60.1699, 24.9384) gives exactly this string.
     */
    private static final String FIX = "javascript:setLocation(60.1699,24.9384,12.0,5.0,1.5,7)";
    private static final String NEW_FIX = "javascript:setLocation(-33.5,151.25,12.0,5.0,1.5,7)";
    private static final String DENIED = "javascript:setLocation('error', 'denied')";
    /**
     * Both the permission the page's request is expected to ask for and the permissions argument
     * passed back to onRequestPermissionsResult.
     */
    private static final String[] FINE = {Manifest.permission.ACCESS_FINE_LOCATION};

    private Application app;
    private ShadowLocationManager locations;
    private ActivityController<Main> controller;
    private Main main;
    private WebView webView;

    @Before
    public void setUp()
    {
        app = RuntimeEnvironment.getApplication();
        locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // Every test begins with GPS enabled; the location test turns it off later to reach the
        // network provider.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private void start()
    {
        // setup() runs the lifecycle through resume, so URLs from both onCreate and onResume are
        // already queued when this returns.
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
        webView = main.findViewById(R.id.webview);
    }

    private Main.LocationJavaScriptInterface android()
    {
        // The page reaches Main through the interface registered as "android"; tests call its
        // methods directly instead of through script.
        return (Main.LocationJavaScriptInterface) shadowOf(webView).getJavascriptInterface("android");
    }

    /** Runs what Main posted, then returns the URLs loaded so far and forgets them. */
    private List<String> loaded()
    {
        // Without idling, URLs that Main posts to the main thread would not be recorded yet.
        shadowOf(Looper.getMainLooper()).idle();
        RecordingWebView shadow = Shadow.extract(webView);
        // Copied before clearing, so the caller's list is not emptied with the shadow's.
        List<String> urls = new ArrayList<>(shadow.urls);
        shadow.urls.clear();
        return urls;
    }

    private void grantLocationWithFix()
    {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // Same coordinates as FIX, so a lookup made on resume yields that string.
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(60.1699, 24.9384));
    }

    private static Location fix(double latitude, double longitude)
    {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAltitude(12);
        location.setAccuracy(5);
        location.setSpeed(1.5f);
        Bundle extras = new Bundle();
        extras.putInt("satellites", 7);
        location.setExtras(extras);
        return location;
    }

    @Test
    public void startShowsThePageFullScreen() throws Exception
    {
        start();
        assertTrue(webView.isShown());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // The page asset must be the first URL loaded, ahead of any javascript: call.
        assertEquals("file:///android_asset/index.html", loaded().get(0));
        assertTrue((main.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // Throws IOException, failing the test, if index.html is not packaged in assets.
        main.getAssets().open("index.html").close();
    }

    @Test
    public void resumeStartsTheTimerAndPauseStopsItAndTheUpdates()
    {
        grantLocationWithFix();
        start();
        // contains() rather than equality, because startup also loads the page and the location.
        assertTrue(loaded().contains("javascript:startTimer()"));
        assertTrue(locations.getLocationUpdateListeners().contains(main));

        controller.pause();
        // After pause, exactly one URL is sent and the activity is no longer a location listener.
        assertEquals(Arrays.asList("javascript:stopTimer()"), loaded());
        assertFalse(locations.getLocationUpdateListeners().contains(main));
    }

    @Test
    public void locationIsSentWithItsFixOrAnError()
    {
        grantLocationWithFix();
        start();
        assertTrue(loaded().contains(FIX));

        // simulateLocation delivers to registered listeners, which include Main after resume.
        locations.simulateLocation(fix(-33.5, 151.25));
        assertEquals(Arrays.asList(NEW_FIX), loaded());

        // A fix still waiting to be sent keeps its values when the next lookup fails
        main.onLocationChanged(fix(-33.5, 151.25));
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
        // With no last known location from either provider, the pending NEW_FIX is sent first and
        // the generic error comes last.
        main.updateLocation();
        List<String> urls = loaded();
        assertEquals(NEW_FIX, urls.get(0));
        assertEquals("javascript:setLocation('error')", lastOf(urls));

        // GPS off, network on
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(60.1699, 24.9384));
        main.updateLocation();
        assertEquals(Arrays.asList(FIX), loaded());

        // Denying both permissions gives the 'denied' error rather than the generic one.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        main.updateLocation();
        assertEquals(Arrays.asList(DENIED), loaded());
    }

    @Test
    public void pageAsksForThePermissionAndGetsTheAnswer()
    {
        start();
        // Discards the startup URLs so only the permission answers are compared.
        loaded();
        // Without a granted permission, the page's request makes Main ask for fine location.
        android().updateLocation();
        assertEquals(Arrays.asList(FINE),
                Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions));

        main.onRequestPermissionsResult(0, FINE, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Arrays.asList(DENIED), loaded());

        grantLocationWithFix();
        // Granting plus a known fix turns the answer into a location, which is the last URL.
        main.onRequestPermissionsResult(0, FINE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(FIX, lastOf(loaded()));
    }

    @Test
    public void pauseHoldsUpdatesBackAndSendsTheLastOneAfter()
    {
        grantLocationWithFix();
        start();
        loaded();
        // While paused, an arriving fix loads nothing; unpausing sends only the held fix.
        android().setPause(true);
        locations.simulateLocation(fix(-33.5, 151.25));
        assertEquals(new ArrayList<String>(), loaded());

        android().setPause(false);
        assertEquals(Arrays.asList(NEW_FIX), loaded());
    }

    private void pressBack()
    {
        // A full press, down then up, as a hardware key would deliver it.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backKeyFinishesUnlessThePageCancelsIt()
    {
        start();
        loaded();
        // With cancelling on, the press is passed to the page and the activity stays open.
        android().cancelBackKey(true);
        pressBack();
        assertEquals(Arrays.asList("javascript:onBackKey()"), loaded());
        assertFalse(main.isFinishing());

        android().cancelBackKey(false);
        pressBack();
        assertTrue(main.isFinishing());
    }

    @Test
    public void fileLinksStayAndOtherLinksOpenOutside()
    {
        start();
        loaded();
        // A file: link is handled inside the WebView: it returns true, loads the URL there, and
        // starts no activity.
        assertTrue(shadowOf(webView).getWebViewClient()
                .shouldOverrideUrlLoading(webView, "file:///android_asset/index.html"));
        assertEquals(Arrays.asList("file:///android_asset/index.html"), loaded());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Any other link starts an ACTION_VIEW intent for the same URI and loads nothing in the
        // WebView.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://example.com/");
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://example.com/"), view.getData());
        assertEquals(new ArrayList<String>(), loaded());
    }

    @Test
    public void sendMailStartsASendIntent()
    {
        start();
        android().sendMail("Sun Clock", "Sunrise 07:23", "me@example.com");
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("text/plain", mail.getType());
        assertEquals("Sun Clock", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Sunrise 07:23", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Arrays.asList("me@example.com"),
                Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));

        // A null recipient leaves EXTRA_EMAIL out entirely.
        android().sendMail("Sun Clock", "Sunrise 07:23", null);
        assertFalse(shadowOf(main).getNextStartedActivity().hasExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void timeZoneIsSentToThePage()
    {
        TimeZone saved = TimeZone.getDefault();
        // Tokyo gives a fixed expected string; the finally block restores the default so other
        // tests keep theirs.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        try {
            start();
            loaded();
            android().getTimeZone();
            assertEquals(Arrays.asList("javascript:setSystemTimeZone('JST',null,0)"), loaded());
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void storedValuesComeBackEscaped()
    {
        start();
        android().storeValue("latitude", "60.1699");
        android().storeValue("name", "Sun's clock");
        android().storeValue("gone", "soon");
        // A removed key must not come back in loadAll.
        android().removeValue("gone");
        loaded();
        android().loadAll("restore");
        List<String> urls = loaded();
        // Two stored pairs plus a closing call with no arguments, which lastOf checks comes last.
        assertEquals(3, urls.size());
        assertTrue(urls.contains("javascript:restore('latitude','60.1699')"));
        // The apostrophe in the value is escaped with a backslash so the generated script stays
        // valid.
        assertTrue(urls.contains("javascript:restore('name','Sun\\'s clock')"));
        assertEquals("javascript:restore()", lastOf(urls));
    }

    @Test
    public void alertIsLoggedAndConfirmed()
    {
        start();
        final boolean[] confirmed = {false};
        // The receiver records whether the page's alert was confirmed.
        JsResult result = new JsResult(new JsResult.ResultReceiver() {
            public void onJsResultComplete(JsResult done) {
                confirmed[0] = done.getResult();
            }
        });
        assertTrue(shadowOf(webView).getWebChromeClient()
                .onJsAlert(webView, "file:///android_asset/index.html", "update failed", result));
        assertTrue(confirmed[0]);
        // The alert text is written to the log under the tag "Sun Clock".
        assertEquals("update failed", ShadowLog.getLogsForTag("Sun Clock").get(0).msg);
    }

    private static String lastOf(List<String> urls)
    {
        // Throws IndexOutOfBoundsException on an empty list, which fails the calling test.
        return urls.get(urls.size() - 1);
    }
}
