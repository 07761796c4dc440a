/*
 * Shows one web page of notes in a WebView, but only after a network connection is found. onCreate
 * sets the secure flag on the window, which blocks screenshots, then calls check. check either
 * loads the page or shows a dialog that cannot be dismissed, whose Reload button runs check again
 * and whose Exit button closes the activity. Back presses walk the WebView history before leaving.
 */
package com.rentevik.bscagrinotes;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    private WebView myWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        myWebView = findViewById(R.id.webview);

        check();
    }

    private void check() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle("No Internet Connection!");
        builder.setMessage("Please check your connection!");
        builder.setCancelable(false);
        // Each Reload builds a fresh builder, so a still-offline device simply sees the dialog
        // again.
        builder.setPositiveButton("Reload", (dialog, id) -> check());
        builder.setNegativeButton("Exit", (dialog, id) -> {
            dialog.cancel();
            finish();
        });

        if (!isConnected()) {
            builder.create();
            builder.show();
        } else {
            Toast.makeText(MainActivity.this, "Internet Connected", Toast.LENGTH_SHORT).show();
            setupWebView();
        }
    }

    public boolean isConnected() {
        boolean connected = false;
        // Any exception, such as a null manager, leaves connected false, so failures count as
        // offline.
        try {
            ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo nInfo = cm.getActiveNetworkInfo();
            connected = nInfo != null && nInfo.isAvailable() && nInfo.isConnected();
        } catch (Exception ignored) {}
        return connected;
    }

    private void setupWebView() {
        myWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of opening a
        // browser.
        myWebView.setWebViewClient(new WebViewClient());
        myWebView.loadUrl("https://study.example/p/semester-wise-notes.html");
    }

    @Override
    public void onBackPressed() {
        // On the first page canGoBack is false, so the default back action runs.
        if (myWebView.canGoBack()) {
            myWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
