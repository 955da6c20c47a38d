/*
 * Reacts to a choice in the output format spinner by saving its position and switching the dialog
 * between the file name field and the info text. Position 2 is the PDF choice, whose single or
 * multiple setting is restored from the cached PDF type.
 */
package app.export;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import grant.raw.image.viewer.R;

import java.util.ArrayList;

public class FormatSelectedListener implements AdapterView.OnItemSelectedListener {
    public final ImageSaver owner;
    public final ArrayList images;

    public FormatSelectedListener(ImageSaver owner, ArrayList images) {
        this.owner = owner;
        this.images = images;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        PrefsUtil.putIntPref(owner.activity, "CACHE_OUTPUT_FORMAT", position);

        // The PDF type group is shown or hidden only when there is more than one image.
        if (images.size() > 1) {
            if (position == 2) {
                ((RadioGroup) owner.dialog.findViewById(R.id.pdf_type)).setVisibility(View.VISIBLE);
            } else {
                ((RadioGroup) owner.dialog.findViewById(R.id.pdf_type)).setVisibility(View.GONE);
            }
        }


        if (position == 2) {

            int pdfType = PrefsUtil.getIntPref(owner.activity, "CACHE_PDF_TYPE", 0);
            // 0 checks single and shows the name field, 1 checks multiple and hides it; any other
            // cached value changes nothing.
            switch (pdfType) {
                case 0:
                    ((RadioGroup) owner.dialog.findViewById(R.id.pdf_type)).check(R.id.single);
                    owner.showFileNameField();
                    break;
                case 1:
                    ((RadioGroup) owner.dialog.findViewById(R.id.pdf_type)).check(R.id.multiple);
                    owner.showProgress();
                    break;
            }
        } else {
            owner.showProgress();
        }

        // A single image always needs a name, so this overrides the visibility set above.
        if (images.size() == 1) owner.showFileNameField();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
