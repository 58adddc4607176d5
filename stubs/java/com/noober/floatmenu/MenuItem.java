// Stand-in for FloatMenu (com.noober.floatmenu.MenuItem): one entry of a FloatMenu or FloatMenu2.
package com.noober.floatmenu;

/**
 * The entry's text, optional icon (a drawable resource id, 0 for none) and the action id the
 * caller switches on.
 */
public class MenuItem {

    private String item;
    private int itemResId;
    private int itemActionId;

    public String getItem() {
        return item;
    }

    public MenuItem setItem(String item) {
        this.item = item;
        return this;
    }

    public int getItemResId() {
        return itemResId;
    }

    public MenuItem setItemResId(int itemResId) {
        this.itemResId = itemResId;
        return this;
    }

    public int getItemActionId() {
        return itemActionId;
    }

    public MenuItem setItemActionId(int itemActionId) {
        this.itemActionId = itemActionId;
        return this;
    }
}
