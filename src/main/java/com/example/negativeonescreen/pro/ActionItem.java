package com.example.negativeonescreen.pro;

import java.io.Serializable;

/**
 * One step of an app scenario: type 0 sets the music volume, type 1 the screen brightness, to the
 * value in second. Two items are equal when their types are, so a scenario holds each type once.
 */
public final class ActionItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public int type;
    public int second;

    public ActionItem(int type, int second) {
        this.type = type;
        this.second = second;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ActionItem && ((ActionItem) obj).type == type;
    }

    @Override
    public int hashCode() {
        return type;
    }
}
