package app.model;

/** One MediaStore image row as the scan keeps it. */
public class ImageItem {
    public String uri;
    public String name;
    public String bucketName;
    public long bucketId;
    public String extension;
}
