package saket.bjg.supersoundeditor.model;

/**
 * One video file as listed by SAKET_SVActivity.
 */
public class SAKET_VideoData {
    private final String title;
    private final String duration;
    private final String type;
    private final String size;
    private final String playUrl;

    /**
     * duration and size are display texts, type a MIME type such as "video/mp4", playUrl the path.
     */
    public SAKET_VideoData(String title, String duration, String type, String size, String playUrl) {
        this.title = title;
        this.duration = duration;
        this.type = type;
        this.size = size;
        this.playUrl = playUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDuration() {
        return duration;
    }

    public String getType() {
        return type;
    }

    public String getSize() {
        return size;
    }

    public String getPlayUrl() {
        return playUrl;
    }
}
