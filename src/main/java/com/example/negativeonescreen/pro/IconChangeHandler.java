/*
 * Receives the icon picked for an icon preference. If the preference's change listener accepts it,
 * the icon is persisted and the row's image is reloaded from the persisted string.
 */
package com.example.negativeonescreen.pro;

final class IconChangeHandler implements IconChangeListener {
    final IconPreference owner;

    IconChangeHandler(IconPreference iconPreference) {
        this.owner = iconPreference;
    }

    public final void onIconChanged(String icon) {
        if (IconPreference.callIconChangeListener(this.owner, icon)) {
            IconPreference.persistIcon(this.owner, icon);
            IconLoader.getInstance().loadIcon(this.owner.ivIcon, IconPreference.persistedIcon(this.owner));
        }
    }
}
