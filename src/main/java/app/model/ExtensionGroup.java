package app.model;

import java.util.ArrayList;

/** The images of one file extension (lower case, no dot). */
public class ExtensionGroup {
    public String extension;
    public ArrayList<String> uris = new ArrayList<>();
}
