package app.export;

/**
 * Checks the name typed in the save dialog against the characters a file name may not hold.
 */
public class FileNameValidator {

    public static boolean containsInvalidCharacters(String name) {
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c < ' ' || c == 127 || "\\/:*?\"<>|".indexOf(c) >= 0) return true;
        }
        return false;
    }
}
