/*
 * Keeps a list of saved file URIs in preferences as one comma-joined string under
 * TAG_SAVED_IMAGES, reading and rewriting the whole string on each add or remove.
 */
package app.export;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * USED TO TRACK IMAGES CREATED FROM THIS APPLICATION.
 */
public class SavedImagesStore {
    public Context context;

    public SavedImagesStore(Context context){
        this.context = context;
    }

    public void addSavedImage(Uri uri){
        if(uri == null) return;
        if(uri.toString().isEmpty())return;

        ArrayList<String> images = getSavedImages();

        // Duplicates are skipped, so adding the same URI twice stores it once.
        if(!images.contains(uri.toString()))images.add(uri.toString());

        String finalImg = TextUtils.join(",",  images);
        PrefsUtil.putStringPref(context, "TAG_SAVED_IMAGES", finalImg);
    }

    public ArrayList<String> getSavedImages(){

        ArrayList<String> images = new ArrayList<>();

        String rawImageUris = PrefsUtil.
                getStringPref(context, "TAG_SAVED_IMAGES", null);

        if(rawImageUris != null){
            // Splitting drops whitespace around commas: "a, b" gives a and b; a stored empty
            // string gives one empty entry, removed below, so the list is empty.
            images = new ArrayList<>(Arrays.
                    asList(rawImageUris.split("\\s*,\\s*")));
        }

        if(images.contains(""))images.remove("");

        return images;

    }

    public void removeSavedImage(Uri uri){
        ArrayList<String> images = getSavedImages();

        if(images.contains(uri.toString()))images.remove(uri.toString());

        String finalImg = TextUtils.join(",",  images);
        PrefsUtil.putStringPref(context, "TAG_SAVED_IMAGES", finalImg);

    }
}
