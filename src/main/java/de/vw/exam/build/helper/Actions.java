/*
 * Defines the three file actions, each tied to a lowercase word, and maps a word back to its
 * constant.
 */
package de.vw.exam.build.helper;

import com.sun.istack.NotNull;

public enum Actions {
    COPY("copy"), UNZIP("unzip"), DELETE("delete");

    private String action;

    private Actions(final String action) {
        this.setAction(action);
    }

    public String getAction() {
        return action;
    }

    private void setAction(final String action) {
        this.action = action;
    }

    public static Actions byValue(@NotNull final String value) {
        for (final Actions actions : Actions.values()) {
            if (value.equalsIgnoreCase(actions.getAction())) {
                return actions;
            }
        }
        // With no case-insensitive word match, valueOf needs the exact constant name and otherwise
        // throws IllegalArgumentException.
        return Actions.valueOf(value);
    }
}
