/*
 * Works as a trampoline with no screen of its own. It reads the int extra "action" and shows the
 * service panel, toggles the screen container, or opens MainSettingsActivity, then always
 * finishes.
 */
package com.example.negativeonescreen.pro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class IconClickActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // -1 stands for an intent without the extra.
        int action = getIntent().getIntExtra("action", -1);
        NegativeOneScreenService service = NegativeOneScreenService.instance;
        
        if (action == 0 && service != null) {
            service.setPanelVisible(true);
        } else if (action == -1 && "open_nos".equals(PrefsManager.getPrefs().getString("click_icon_behavior", "open_main")) && service != null) {
            if (service.screenContainer.isOpen()) {
                service.closeScreenLayout();
            } else if (!service.screenContainer.isOpen()) {
                // The stored side setting is applied before page 1 opens.
                service.setSide(service.settings.rightToLeft);
                service.screenContainer.scrollToPage(1, true);
            }
        } else {
            // Reached by every other case, including action 0 with no service and any unknown
            // action value.
            startActivity(new Intent(this, MainSettingsActivity.class));
        }
        // Finishing in every branch keeps the activity from staying on screen.
        finish();
    }
}
