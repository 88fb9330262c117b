package com.quasavo.parryreward;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Full-screen view of a bill. The callers pass the bill's address as the "url" extra and the text
 * after its last dot as "desc". A PDF goes through the same online viewer as the bill screens'
 * inline WebView; an image is loaded as it is.
 */
public class PDFview extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdfview);

        String url = getIntent().getStringExtra("url");
        String desc = getIntent().getStringExtra("desc");

        WebView webview = (WebView) findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.setWebViewClient(new WebViewClient());
        if ("pdf".equalsIgnoreCase(desc)) {
            webview.loadUrl("https://docs.google.com/gview?embedded=true&url=" + url);
        } else {
            webview.loadUrl(url);
        }
    }
}
