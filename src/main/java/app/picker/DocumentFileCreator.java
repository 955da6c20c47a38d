package app.picker;

import android.content.Context;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import java.io.FileNotFoundException;

import text.Strings;

public class DocumentFileCreator {
    /**
     * Creates a file in the given tree under a name not yet used and returns its URI. For fileName
     * "a" and encodeType ".x" it tries the orDefault result first, then "a(1).x", "a(2).x" and so
     * on.
     */
    public static Uri createUniqueFile(Context context, String fileName, String encodeType, String outputPath) throws FileNotFoundException {
        DocumentFile tree = DocumentFile.fromTreeUri(context, Uri.parse(outputPath));
        String name = Strings.orDefault(fileName, encodeType);
        int counter = 1;
        boolean exists = true;

        // Keep checking if the file exists and generate a new name if it does.
        while (exists) {
            // Each check is a findFile lookup in the directory, so many existing copies mean many
            // lookups.
            if (tree.findFile(name) == null) {
                exists = false; // The file does not exist, exit the loop.
            } else {
                name = fileName + "(" + counter + ")" + encodeType;
                counter++;
            }
        }

        // Create a new file with the unique name.
        String mimeType = "application/octet-stream";
        DocumentFile file = tree.createFile(mimeType, name);
        return file.getUri();
    }
}
