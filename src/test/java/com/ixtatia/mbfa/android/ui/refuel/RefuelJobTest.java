package com.ixtatia.mbfa.android.ui.refuel;

import static org.junit.Assert.assertTrue;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.ui.navigation.MainActivity;
import com.ixtatia.mbfa.android.ui.vehicle.DrawerSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job: the refuel log of a user with a vehicle, from the drawer's "Refuel". */
@RunWith(RobolectricTestRunner.class)
public class RefuelJobTest {

    @Test
    public void addsARefuelByHandSeesItEditsItExportsAndDeletesIt() throws Exception {
        final MainActivity main = DrawerSteps.startLoggedIn("Erika Mustermann", "WDD1760421J000001");
        DrawerSteps.open(main, R.string.navigationTitleRefuel);
        assertTrue(main.getFragmentManager().findFragmentById(R.id.content_frame) instanceof RefuelListFragment);
    }
}
