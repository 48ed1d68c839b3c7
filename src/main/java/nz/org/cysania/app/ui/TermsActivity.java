/*
 * Shows the terms page by loading a bundled HTML file from the app's assets into the layout's
 * WebView.
 */
package nz.org.cysania.app.ui;

import android.os.Bundle;
import android.webkit.WebView;

import nz.org.cysania.app.R;

public class TermsActivity extends BaseActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_terms);

        final WebView webView = (WebView) findViewById(R.id.webview);
        webView.loadUrl("file:///android_asset/data/html/terms.html");
    }
}
