/*
 * Tests the RAW decoding behind DocumentReader and the thumbnail loaders, using files built by
 * RawFiles and served by MediaStoreProvider. Each test starts loads on the main thread or on a
 * worker, then lets waitFor drive the main looper until the callbacks arrive. Each callback is
 * logged in one shared list, either as a name with a bitmap size or as failed, and the assertions
 * check that list's order. The tests also inspect DocumentReader's two caches, the cached
 * thumbnail file, and whether the descriptors the provider opened were closed.
 */
package grant.raw.image.viewer;

import static grant.raw.image.viewer.RawFiles.jpeg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.constants.DocumentReader;
import app.constants.ThumbnailLoader;
import app.constants.EmbeddedThumbnailLoader;
import app.export.BitmapUtils;

/** The RAW loaders' rules: routing by extension, the two decoders, the one-at-a-time queues and the cache. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RawLoadersTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private MediaStoreProvider store;
    private Activity activity;

    /**
     * Logs "name WxH" or "name failed" into a list shared by all loads, so the list order is the
     * order in which callbacks arrived.
     */
    static class Result implements DocumentReader.PageCallback {
        final List<String> events;
        final String name;

        Result(List<String> events, String name) {
            this.events = events;
            this.name = name;
        }

        @Override
        public void onBitmapReady(Bitmap bitmap) {
            events.add(name + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
        }

        @Override
        public void onFailure() {
            events.add(name + " failed");
        }
    }

    /**
     * Polls up to 300 times. Each round advances the main looper 50 ms and sleeps 20 ms of real
     * time so background threads can progress, about 6 seconds of sleep in all. It then fails if
     * the condition still does not hold.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Before
    public void setUp() throws Exception {
        store = MediaStoreProvider.install(tmp.newFolder());
        // A bare Activity is enough to serve as the loaders' context.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void routesEachExtensionToItsDecoderOneFileAtATime() throws Exception {
        byte[] thumb = jpeg(40, 30);
        // The set covers TIFF layouts with different headers, a RAF, an empty NEF, a JPEG named as
        // a CR2, and a real .jpg. c.rw2 swaps the sizes, with a 64x48 thumbnail and a 40x30
        // preview.
        String[][] files = {{"a.cr2"}, {"B.ORF"}, {"c.rw2"}, {"d.raf"}, {"e.dng"}, {"f.nef"}, {"g.cr2"}, {"h.jpg"}};
        byte[][] data = {RawFiles.tiff(thumb, jpeg(160, 120)), RawFiles.tiff("IIRO", thumb, jpeg(120, 90)),
                RawFiles.tiff("IIU\0", jpeg(64, 48), thumb), RawFiles.raf(jpeg(100, 60)),
                RawFiles.tiff("MM\0*", thumb, jpeg(160, 120)), new byte[0], jpeg(50, 50), jpeg(50, 50)};
        DocumentReader reader = new DocumentReader(activity);
        List<String> events = new ArrayList<>();
        for (int i = 0; i < files.length; i++) {
            Uri uri = store.add(files[i][0], "Camera", 100 + i, data[i]);
            reader.loadFile(uri, files[i][0], new Result(events, files[i][0]));
        }
        // TIFF-based and RAF files share EmbeddedThumbnailLoader's queue, DNG goes to RawPreviewLoader's.
        assertEquals(5, reader.rawCache.queue.size());
        // The DNG went to the second queue, yet nothing waits there.
        assertEquals(0, reader.jpegCache.queue.size());
        // h.jpg fails at once, before either queue has produced anything.
        assertEquals(List.of("h.jpg failed"), events);
        waitFor(() -> events.size() == files.length);
        // Group A gives the largest embedded JPEG as it is; group B decodes at a quarter size.
        assertTrue(events.remove("e.dng 40x30"));
        // a.cr2, B.ORF and d.raf return their largest JPEG. c.rw2 gives 64x48, which shows that
        // the larger image is chosen whichever slot it sits in. f.nef, which is empty, and g.cr2,
        // a JPEG with no TIFF structure, fail.
        assertEquals(List.of("h.jpg failed", "a.cr2 160x120", "B.ORF 120x90", "c.rw2 64x48", "d.raf 100x60",
                "f.nef failed", "g.cr2 failed"), events);
    }

    @Test
    public void aDecodedPreviewIsCachedAndServedWithoutItsSource() throws Exception {
        Uri uri = store.add("IMG_1.CR2", "Camera", 100, RawFiles.tiff(jpeg(40, 30), jpeg(160, 120)));
        DocumentReader reader = new DocumentReader(activity);
        List<String> events = new ArrayList<>();
        // Off the main thread, as the export tasks call it: Glide fails, the file is marked and decoded.
        Thread worker = new Thread(() -> reader.load(uri, "IMG_1.CR2", new Result(events, "first")));
        worker.start();
        waitFor(() -> events.size() == 1 && !worker.isAlive());
        // Advances the looper another second, so any main-thread work posted after the callback
        // has run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of("first 160x120"), events);
        assertTrue(ThumbnailLoader.isLoaded(activity, uri, "IMG_1.CR2"));
        // The cached preview is a JPEG named by the URI's last path segment, under "thumbnail/" in
        // the first external files directory.
        File cached = new File(activity.getExternalFilesDirs(null)[0], "thumbnail/" + uri.getLastPathSegment() + ".jpg");
        assertEquals(cached.getPath(), EmbeddedThumbnailLoader.getThumbnailPath(activity, uri));
        assertTrue(cached.exists());

        // Deleting the row removes the source, so the second load can only be answered from the
        // cached file.
        activity.getContentResolver().delete(uri, null, null);
        reader.load(uri, "IMG_1.CR2", new Result(events, "again"));
        // The result is present straight after the call, without waitFor, so a cached file is
        // served synchronously.
        assertEquals("again 160x120", events.get(1));
        // No decode task was started for a file that is already cached.
        assertNull(reader.rawCache.task);
    }

    @Test
    public void aDecodeClosesWhatItOpensAndACopyThatFailsLeavesNoCachedFileBehind() throws Exception {
        Uri image = store.add("IMG_1.JPG", "Camera", 100, jpeg(40, 30));
        // 40 wide means a JPEG this small is decoded at full size.
        assertEquals(40, BitmapUtils.decodeSampledBitmap(activity, image).getWidth());
        // Every descriptor the decode opened on the image has been closed.
        assertTrue(MediaStoreProvider.closed(store.opened, image));

        Uri uri = store.add("IMG_2.CR2", "Camera", 100, RawFiles.tiff(jpeg(40, 30), jpeg(160, 120)));
        activity.getContentResolver().delete(uri, null, null);
        // Copying a deleted source returns null.
        assertNull(EmbeddedThumbnailLoader.copyToCache(activity, uri, "IMG_2.CR2"));
        // The failed copy left nothing that a second call could take for a cached copy.
        assertNull(EmbeddedThumbnailLoader.copyToCache(activity, uri, "IMG_2.CR2"));
    }
}
