/*
 * A plain mutable holder for one lock type row. All values are kept as given: typeId and selected
 * are strings, and iconRes is a resource id.
 */
package model;

/**
 * One row of the lock type list: its id ("0" none to "4" biometrics), the texts shown, whether it
 * is the stored type ("1") or not ("0"), and its icon.
 */
public class AppLockType {
    public String typeId;
    public String name;
    public String description;
    public String selected;
    public int iconRes;

    public AppLockType(String typeId, String name, String description, String selected, int iconRes) {
        this.typeId = typeId;
        this.name = name;
        this.description = description;
        this.selected = selected;
        this.iconRes = iconRes;
    }
}
