package velvenor.freedom.controller;

/** One row of a {@link PopupMenuWithIcon}: an icon (a picture's URL, with a drawable while and if it does not load), a name, and what the row stands for. */
public class PopupMenuIconItem {

    public int icon;
    /** A string resource for the name, used where names are resources; 0 when the name is given. */
    public int titleId;
    public String url;
    public String name;
    public int index;
    public Object tag;

    public PopupMenuIconItem(int icon, String url, String name, int index, Object tag) {
        this.icon = icon;
        this.url = url;
        this.name = name;
        this.index = index;
        this.tag = tag;
    }
}
