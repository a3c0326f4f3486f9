package com.ixtatia.mbfa.android;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.ixtatia.mbfa.android.ui.auth.LoginActivity;
import com.ixtatia.mbfa.android.ui.navigation.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppDriver;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartLeadsToTheLoginAndSkipToTheMainScreen() throws Exception {
        Activity login = AppDriver.firstStart();
        assertEquals(LoginActivity.class, login.getClass());
        MainActivity main = (MainActivity) AppDriver.click(login, R.id.loginButtonSkip);
        System.out.println("reached " + main);
    }

    @Test
    public void signIn() throws Exception {
        MainActivity main = AppDriver.signIn("Max Mustermann");
        System.out.println("reached " + main);
    }
}
