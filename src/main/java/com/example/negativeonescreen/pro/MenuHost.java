package com.example.negativeonescreen.pro;

import android.view.View;

/**
 * A page that opens and closes its item menu.
 */
public interface MenuHost {
    void showAt(View anchor);

    void dismiss();
}
