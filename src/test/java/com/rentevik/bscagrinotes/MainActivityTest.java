/*
 * Robolectric tests that launch MainActivity and check its secure window, how it loads notes when
 * online, its offline dialog, and how it handles the back button. Each test builds a fresh
 * activity through start(). Any change to network state is made on the shadow ConnectivityManager
 * before start(), so the activity sees it during setup. Dialog buttons are pressed through
 * click(), which runs queued main-thread work before the test asserts.
 */
package com.rentevik.bscagrinotes;

import static android.content.DialogInterface.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.*;
import android.os.Looper;
import android.view.WindowManager;
import android.webkit.*;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String URL = "https://study.example/p/semester-wise-notes.html";
    private final Application app = RuntimeEnvironment.getApplication();
    private final ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
    /**
     * Holds the default active network from before any test changes it, so a test can restore it
     * or mark it disconnected.
     */
    private final NetworkInfo online = cm.getActiveNetworkInfo();

    /**
     * Uses the package's launch intent so the activity gets the launcher category, and setup()
     * runs it through resume so startup toasts and dialogs already exist.
     */
    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
    }

    /**
     * Idling the main looper lets the work the button queued, such as a retry or finish, run
     * before the caller asserts.
     */
    private void click(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launcherStartsMainActivityInSecureWindow() {
        MainActivity activity = start();
        assertTrue(activity.getIntent().hasCategory(Intent.CATEGORY_LAUNCHER));
        // A non-zero masked result means the FLAG_SECURE bit is set on the window.
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Test
    public void onlineLoadsNotesWithJavaScriptInsideWebView() {
        WebView web = start().findViewById(R.id.webview);
        assertEquals("Internet Connected", ShadowToast.getTextOfLatestToast());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // Comparing exact classes requires a plain WebViewClient, not a subclass.
        assertEquals(WebViewClient.class, shadowOf(web).getWebViewClient().getClass());
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void offlineDialogStaysAndReloadRetriesUntilOnline() {
        // Clearing the active network before start() makes the activity come up offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        WebView web = start().findViewById(R.id.webview);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("No Internet Connection!", dialog.<TextView>findViewById(androidx.appcompat.R.id.alertTitle).getText());
        assertEquals("Please check your connection!", dialog.<TextView>findViewById(android.R.id.message).getText());
        // The dialog must still be showing after back, so back cannot dismiss it.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        click(BUTTON_POSITIVE);
        // Retrying while still offline shows a new dialog and loads nothing.
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(web).getLastLoadedUrl());
        shadowOf(cm).setActiveNetworkInfo(online);
        click(BUTTON_POSITIVE);
        assertEquals("Internet Connected", ShadowToast.getTextOfLatestToast());
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void exitOnDisconnectedNetworkFinishes() {
        // Unlike a null network, this leaves a network present but not connected.
        shadowOf(online).setConnectionStatus(false);
        MainActivity activity = start();
        click(BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backWalksHistoryThenFinishes() {
        MainActivity activity = start();
        WebView web = activity.findViewById(R.id.webview);
        // Three entries: the first two back presses step to #1 and then URL, and the third has no
        // history left, so the activity finishes.
        for (String page : new String[] {URL, URL + "#1", URL + "#2"}) {
            shadowOf(web).pushEntryToHistory(page);
        }
        activity.onBackPressed();
        assertEquals(URL + "#1", web.getUrl());
        activity.onBackPressed();
        assertEquals(URL, web.getUrl());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
