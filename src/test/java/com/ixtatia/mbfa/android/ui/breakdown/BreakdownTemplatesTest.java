package com.ixtatia.mbfa.android.ui.breakdown;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixtatia.mbfa.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// The breakdown and first-aid pages: HTML built from the templates in assets/breakdown/templates, whose rows name
// string resources ("#" header, "-"/"+" list items with "{" opening and "}" closing the list, a doubled sign a list
// of one).
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BreakdownTemplatesTest {

    @Test
    public void templatesBecomeHeadersAndListsOfTheirStrings() {
        // The page title comes from the string resource and the templates follow in the order they
        // are passed. Each template gives an h1 and then its list.
        final String html = BreakdownUtils.buildHtml(RuntimeEnvironment.getApplication(), R.string.claimFirstAidTextTitle,
                BreakdownUtils.Template.SecureAccidentArea, BreakdownUtils.Template.Emergency);

        assertTrue(html, html.contains("<style>body {"));
        assertTrue(html, html.contains("<title>First aid</title>"));
        // The "{" and "}" rows make one list, joined by "\n", with the closing tag on the last
        // item's line.
        assertTrue(html, html.contains("<h1>Securing the accident area</h1>\n"
                + "<ul style='list-style-type: disc'><li>Switch on the hazard warning lights.</li>\n"
                + "<li>Put on the safety vest.</li>\n"
                + "<li>Leave the road with all passengers.</li></ul>\n"));
        // A doubled sign still yields a list, here an ordered one with a single item.
        assertTrue(html, html.contains("<h1>Emergency call</h1>\n"
                + "<ol type='1'><li>Say where it happened, what happened and how many are injured.</li></ol>\n"));
    }
}
