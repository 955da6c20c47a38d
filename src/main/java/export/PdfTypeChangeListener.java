package export;

import android.widget.RadioGroup;

import app.export.ImageSaver;
import app.export.PrefsUtil;
import grant.raw.image.viewer.R;

/**
 * Remembers the PDF type of the save dialog: one document for all images shows the name field,
 * one document per image hides it.
 */
public class PdfTypeChangeListener implements RadioGroup.OnCheckedChangeListener {
    public final ImageSaver saver;

    public PdfTypeChangeListener(ImageSaver saver) {
        this.saver = saver;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.single) {
            PrefsUtil.putIntPref(saver.activity, "CACHE_PDF_TYPE", 0);
            saver.showFileNameField();
        } else if (checkedId == R.id.multiple) {
            PrefsUtil.putIntPref(saver.activity, "CACHE_PDF_TYPE", 1);
            saver.showProgress();
        }
    }
}
