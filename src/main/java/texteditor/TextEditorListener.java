package texteditor;

/**
 * Receives the text and colour entered in the editor's text dialog.
 */
public interface TextEditorListener {
    void onDone(String text, int colorCode);
}
