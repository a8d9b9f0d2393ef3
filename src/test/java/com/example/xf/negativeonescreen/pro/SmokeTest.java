/*
 * Runs under Robolectric, which builds the application before each test, and checks that
 * MyAppliciation.instance is that object and that its app_name string reads as expected.
 */
package com.example.xf.negativeonescreen.pro;

import static org.junit.Assert.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import com.example.xf.negativeonescreen.pro.application.MyAppliciation;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test public void app() {
        // assertSame compares identity, so an equal but separate object fails.
        assertSame(RuntimeEnvironment.getApplication(), MyAppliciation.instance);
        assertEquals("Negative One Screen", MyAppliciation.instance.getString(com.example.negativeonescreen.pro.R.string.app_name));
    }
}
