/*
 * Shows the battery charge from BatteryManager and redraws only when the value differs from the
 * one kept in the inherited duration field.
 */
package com.example.xf.negativeonescreen.pro.nositem.usagestatistics;

import android.content.Context;
import android.os.BatteryManager;

import com.example.negativeonescreen.pro.R;
import com.example.negativeonescreen.pro.TextItem;

public class Battery2 extends TextItem {
    
    @Override
    public final void onAttach() {
        BatteryManager manager = (BatteryManager) textView.getContext().getSystemService( Context.BATTERY_SERVICE );
        // Capacity is an integer percent: for example 57 renders as "57%" above the battery label.
        int percent = manager.getIntProperty( BatteryManager.BATTERY_PROPERTY_CAPACITY );
        if ( duration != percent ) {
            String s = percent + "%\n\n" + getString( R.string.battery );
            textView.setText( createStyledText( s ));
            duration = percent;
        }
    }
    
}
