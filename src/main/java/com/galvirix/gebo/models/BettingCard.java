/*
 * Immutable card value: the constructor sets all three fields once, with no checks, and the
 * getters only read them back.
 */
package com.galvirix.gebo.models;

/** One of the picture game's twelve cards: its 1-based id (the server's card number), name and icon. */
public class BettingCard {
    private final int id;
    private final String name;
    private final int iconRes;

    /**
     * Any id is accepted here; nothing enforces the range of twelve cards.
     */
    public BettingCard(int id, String name, int iconRes) {
        this.id = id;
        this.name = name;
        this.iconRes = iconRes;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getIconRes() {
        return iconRes;
    }
}
