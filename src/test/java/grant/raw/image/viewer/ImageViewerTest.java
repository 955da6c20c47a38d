/*
 * Drives ImageViewerActivity under Robolectric with native graphics, so real PNG bytes can be
 * encoded and decoded. Each test writes bytes into a MediaStoreProvider registered under
 * MediaStore's authority. It then opens the activity with an intent naming the resulting content
 * URI and display name. waitFor then pumps the main looper until the loading view is hidden, and
 * the test checks which of the image view and the PDF view is showing. The PDF test also opens a
 * truncated PDF and expects the cannot-open dialog, which it confirms through
 * RawViewerTest.pressOk.
 */
package grant.raw.image.viewer;

import static grant.raw.image.viewer.RawLoadersTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.github.barteksc.pdfviewer.PDFView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** Saved outputs in ImageViewerActivity: images through Glide into the gesture view, PDFs in the PDF view. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageViewerTest {
    /**
     * A new folder for each test, so the files one test writes never reach the next.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private MediaStoreProvider store;

    @Before
    public void setUp() throws Exception {
        // Installed before each test, so the activity resolves URIs against a fresh provider that
        // has no rows.
        store = MediaStoreProvider.install(tmp.newFolder());
    }

    /**
     * Puts the URI, as a string, and the display name into the two extras. setup() runs the
     * lifecycle through resume before the test looks at any view.
     */
    private ImageViewerActivity open(Uri uri, String name) {
        Intent intent = new Intent().putExtra("TAG_IMAGE_URI_PATH", uri.toString()).putExtra("TAG_IMAGE_NAME", name);
        return Robolectric.buildActivity(ImageViewerActivity.class, intent).setup().get();
    }

    @Test
    public void aSavedPngShowsInTheGestureView() throws Exception {
        // A 60x40 opaque blue bitmap saved as lossless PNG gives real image bytes for the viewer
        // to decode.
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        ImageViewerActivity viewer = open(store.add("saved.png", "Pictures", 10, png.toByteArray()), "saved.png");
        // Loading finishes asynchronously, so the test polls until the loading indicator is GONE
        // and fails once waitFor's polling limit is reached.
        waitFor(() -> viewer.findViewById(R.id.loading).getVisibility() == View.GONE);
        assertTrue(((ImageView) viewer.findViewById(R.id.image)).getDrawable() != null);
        assertEquals(View.GONE, viewer.findViewById(R.id.pdf_view).getVisibility());
    }

    @Test
    public void aSavedPdfShowsItsPagesAndABrokenOneTheCannotOpenDialog() throws Exception {
        // A minimal two-page PDF whose Kids list object 4 first. Object 4 has no MediaBox of its
        // own, so it inherits 200x300 from the page tree and is 300 / 200 = 1.5 times as high as
        // wide. Object 3 declares 400x100.
        String pdf = "%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n"
                + "2 0 obj << /Type /Pages /Kids [4 0 R 3 0 R] /Count 2 /MediaBox [0 0 200 300] >> endobj\n"
                + "3 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 400 100] >> endobj\n"
                + "4 0 obj << /Type /Page /Parent 2 0 R >> endobj\ntrailer << /Root 1 0 R >>\n%%EOF\n";
        // The name uses an upper-case extension, and the assertions below still expect the PDF
        // view and not the image view.
        ImageViewerActivity viewer = open(store.add("out.PDF", "Pictures", 10, pdf.getBytes(StandardCharsets.ISO_8859_1)), "out.PDF");
        PDFView pdfView = viewer.findViewById(R.id.pdf_view);
        waitFor(() -> viewer.findViewById(R.id.loading).getVisibility() == View.GONE);
        assertEquals(View.GONE, viewer.findViewById(R.id.image).getVisibility());
        // Two pages, matching the page tree's Count.
        assertEquals(2, pdfView.getPageCount());
        // Fitted to the width: the first page (inherited box) is 1.5 times as high as wide, the second a quarter.
        assertEquals(1.5f, pdfView.getPageSize(0).getHeight() / pdfView.getPageSize(0).getWidth(), 0.01f);
        // The second page is 100 high by 400 wide, so 100 / 400 = 0.25.
        assertEquals(0.25f, pdfView.getPageSize(1).getHeight() / pdfView.getPageSize(1).getWidth(), 0.01f);

        // Only the four header bytes, with no objects or trailer, so opening the document cannot
        // succeed. It gets its own row at modified time 20.
        ImageViewerActivity broken = open(store.add("bad.pdf", "Pictures", 20, new byte[]{'%', 'P', 'D', 'F'}), "bad.pdf");
        // A failure shows an AlertDialog, so the test waits for a dialog to exist rather than for
        // the loading view.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Hands the expected cannot-open text and the activity to RawViewerTest.pressOk, which
        // answers the dialog with OK.
        RawViewerTest.pressOk(broken.getString(R.string.prompt_cannot_open), broken);
    }
}
