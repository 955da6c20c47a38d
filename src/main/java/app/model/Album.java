package app.model;

import java.util.ArrayList;

/** One MediaStore folder: its id, its name and the URIs of its images, newest first. */
public class Album {
    public long bucketId;
    public String name;
    public ArrayList<String> uris = new ArrayList<>();
}
