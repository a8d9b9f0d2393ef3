package com.example.negativeonescreen.pro;

/**
 * What ScenarioAdapter asks its activity for: the icon and title of an action type, and the editor
 * for a tapped row.
 */
public interface ItemProvider {
    int getItemIcon(int type);

    String getItemTitle(int type);

    void showItemEditor(int position);
}
