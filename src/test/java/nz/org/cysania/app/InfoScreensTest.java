/*
 * Smoke tests for the information screens. About and Partners are started through startLoaded and
 * their texts and rows are checked. The terms test goes from the sign-up form's disclaimer link to
 * TermsActivity and checks which bundled asset its WebView loads. Robolectric only records a
 * started activity, so the test builds TermsActivity itself from the recorded intent.
 */
package nz.org.cysania.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import nz.org.cysania.app.ui.AboutActivity;
import nz.org.cysania.app.ui.PartnersActivity;
import nz.org.cysania.app.ui.RegistrationActivity;
import nz.org.cysania.app.ui.TermsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class InfoScreensTest extends AppTestCase {

    @Test
    public void aboutShowsItsTexts() {
        AboutActivity activity = startLoaded(AboutActivity.class, null);
        assertEquals("About us", text(activity, R.id.title));
        assertEquals("Sample Child Safety Group", text(activity, R.id.name));
        // The content container must be visible once loading is done.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.scroll_view_child).getVisibility());
    }

    @Test
    public void partnersShowsOneRowAPartner() {
        PartnersActivity activity = startLoaded(PartnersActivity.class, null);
        assertEquals("Our partners", text(activity, R.id.title));
        LinearLayout list = activity.findViewById(R.id.partners_list);
        // Two rows are expected, one for each partner in the loaded data, and the first row's name
        // is checked.
        assertEquals(2, list.getChildCount());
        assertEquals("Harbour Family Trust", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void termsLinkOfTheSignUpFormOpensTheTerms() {
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        // Tapping the e-mail sign-up button swaps in the form, and the form only appears later,
        // hence the waitFor before the disclaimer is read.
        registration.findViewById(R.id.sign_up_email).performClick();
        waitFor(() -> registration.findViewById(R.id.disclaimer) != null);
        TextView disclaimer = registration.findViewById(R.id.disclaimer);
        Spanned text = (Spanned) disclaimer.getText();
        // The disclaimer text is a Spanned, and its first ClickableSpan is treated as the terms
        // link and clicked directly.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(disclaimer);

        TermsActivity terms = Robolectric.buildActivity(TermsActivity.class, nextStarted(registration)).setup().get();
        WebView webView = terms.findViewById(R.id.webview);
        assertEquals("file:///android_asset/data/html/terms.html", shadowOf(webView).getLastLoadedUrl());
    }
}
