package app.constants;

import android.content.Context;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The RAW extensions the app handles (lower case, no dot: the loaders' two routing groups) and the
 * common formats the scan leaves out.
 */
public class ImageFormats {

    public static final String[] EXTENSIONS = {
            "3fr", "ari", "arw", "bay", "braw", "cap", "cr2", "cr3", "crw", "data", "dcr", "dcs", "dng",
            "drf", "eip", "erf", "fff", "gpr", "iiq", "k25", "kdc", "mdc", "mef", "mos", "mrw", "nef",
            "nrw", "obm", "orf", "pef", "ptx", "pxn", "r3d", "raf", "raw", "rw2", "rwl", "rwz", "sr2",
            "srf", "srw", "tif", "x3f"};

    public static final String[] OTHER_EXTENSIONS = {
            "jp2", "jpg", "jpeg", "png", "bmp", "avif", "gif", "heic", "heif", "webp"};

    /** The URI strings whose display name ends with a supported extension, in their order. */
    public static ArrayList<String> filterSupported(Context context, ArrayList<String> uriStrings) {
        ArrayList<String> supported = new ArrayList<>();
        for (String uriString : uriStrings) {
            DocumentFile file = DocumentFile.fromSingleUri(context, Uri.parse(uriString));
            String name = file == null ? null : file.getName();
            if (name == null) continue;
            name = name.toLowerCase(Locale.ROOT);
            for (String extension : EXTENSIONS) {
                if (name.endsWith("." + extension)) {
                    supported.add(uriString);
                    break;
                }
            }
        }
        return supported;
    }
}
