/*
 * Takes the inline script out of the page's asset and evaluates it in a Rhino scope, after small
 * document, android and window objects. Test expressions then run against that scope to check sun
 * times and the location display. Each run() builds a fresh scope, so nothing carries over between
 * calls.
 */
package com.belmevex.android.sunclock;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

/** Runs the script of the page that Main loads, with small stand-ins for document and android. */
public class SunPageTest
{
    /**
     * getElementById creates and caches an element with empty text on first request, so tests can
     * read what the script wrote; storeValue only records into stored.
     */
    private static final String STAND_INS =
            "var elements = {};"
            + "var document = {getElementById: function (id) {"
            + "    return elements[id] || (elements[id] = {textContent: ''}); }};"
            + "var stored = {};"
            + "var android = {storeValue: function (key, value) { stored[key] = value; }};"
            + "var window = {};";

    private static Object run(String script) throws Exception
    {
        String page = new String(Files.readAllBytes(Paths.get("src/main/assets/index.html")),
                StandardCharsets.UTF_8);
        // Uses the text between the first <script> and the first </script>; 8 is the length of
        // "<script>".
        String pageScript = page.substring(page.indexOf("<script>") + 8, page.indexOf("</script>"));
        Context cx = Context.enter();
        try {
            Scriptable scope = cx.initStandardObjects();
            cx.evaluateString(scope, STAND_INS + pageScript, "index.html", 1, null);
            return Context.toString(cx.evaluateString(scope, script, "test", 1, null));
        } finally {
            Context.exit();
        }
    }

    /** Minutes after midnight UTC of the page's sunrise and sunset for the given local day. */
    private static String sunUtc(String day, double lat, double lon) throws Exception
    {
        // Date months count from 0, so "2026, 11, 21" is 21 December at local noon; the result is
        // either t.polar or "rise set" in minutes after midnight UTC.
        return (String) run("var t = sunTimes(new Date(" + day + ", 12), " + lat + ", " + lon + ");"
                + "t.polar ? t.polar : [t.rise.getUTCHours() * 60 + t.rise.getUTCMinutes(),"
                + " t.set.getUTCHours() * 60 + t.set.getUTCMinutes()].join(' ')");
    }

    @Test
    public void sunTimesForHelsinkiAndTheArctic() throws Exception
    {
        String[] helsinki = sunUtc("2026, 11, 21", 60.1699, 24.9384).split(" ");
        // 7:23 UTC is 443 minutes, accepted within 2 minutes either way.
        assertEquals(7 * 60 + 23, Integer.parseInt(helsinki[0]), 2);
        assertEquals(13 * 60 + 13, Integer.parseInt(helsinki[1]), 2);

        // At 78.22° north on 21 June ("2026, 5, 21") the script reports polar "day" instead of
        // times.
        assertEquals("day", sunUtc("2026, 5, 21", 78.22, 15.65));
    }

    @Test
    public void locationIsShownAndStoredAndErrorsKeepIt() throws Exception
    {
        // The later error changes only the status text; the shown position and stored latitude
        // stay, and a null altitude leaves it out of the display.
        assertEquals("60.1699\u00b0, 24.9384\u00b0 \u00b1 5 m|60.1699|location permission denied",
                run("setLocation(60.1699, 24.9384, null, 5.0, 0.0, 0); setLocation('error', 'denied');"
                        + "[elements.position.textContent, stored.latitude, elements.status.textContent].join('|')"));
    }
}
