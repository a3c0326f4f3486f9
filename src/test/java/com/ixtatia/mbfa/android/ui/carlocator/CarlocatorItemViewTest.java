/*
 * Builds a CarlocatorItemView straight from a Robolectric attribute set, with no layout file, and
 * checks that the title and subtitle attributes reach their text views and that the two boolean
 * attributes set the visibility of the toggle and the info action.
 */
package com.ixtatia.mbfa.android.ui.carlocator;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.ixtatia.mbfa.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The plain Application keeps the app's own application class, and whatever it sets up, out of
 * this view test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CarlocatorItemViewTest {

    @Test
    public void itemShowsWhatItsLayoutAttributesSay() {
        // Every value goes in as the string an XML layout would hold, including the two booleans.
        CarlocatorItemView item = new CarlocatorItemView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet()
                        .addAttribute(R.attr.carlocatorItemTitle, "Car park")
                        .addAttribute(R.attr.carlocatorItemSubtitle, "Level 2")
                        .addAttribute(R.attr.carlocatorItemShowButton, "true")
                        .addAttribute(R.attr.carlocatorItemHasInfoAction, "false")
                        .build());

        assertEquals("Car park", ((TextView) item.findViewById(R.id.item_title)).getText().toString());
        assertEquals("Level 2", ((TextView) item.findViewById(R.id.item_subtitle)).getText().toString());
        assertEquals(View.VISIBLE, item.findViewById(R.id.toggle).getVisibility());
        // A false info-action flag is expected to give INVISIBLE, not GONE, so the row keeps the
        // space of the action.
        assertEquals(View.INVISIBLE, item.findViewById(R.id.info_action).getVisibility());
    }
}
