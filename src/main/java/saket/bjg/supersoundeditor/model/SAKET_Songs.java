package saket.bjg.supersoundeditor.model;

/**
 * One audio file: its shown name and its path.
 */
public class SAKET_Songs {
    private final String title;
    private final String path;

    public SAKET_Songs(String title, String path) {
        this.title = title;
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }
}
