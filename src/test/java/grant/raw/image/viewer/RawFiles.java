package grant.raw.image.viewer;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/** Builds small camera RAW files for tests: TIFF-based ones with embedded JPEGs, and RAF. */
public final class RawFiles {

    /** A plain-coloured JPEG of the given size (needs Robolectric's native graphics). */
    public static byte[] jpeg(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 60, 30));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** A CR2/NEF/ARW/DNG-like file: Make and Model in IFD0 with a JPEG thumbnail, a larger preview strip in a SubIFD. */
    public static byte[] tiff(byte[] thumbnail, byte[] preview) {
        return tiff("II*\0", thumbnail, preview);
    }

    /**
     * magic is the 4-byte header: "II*\0" or "MM\0*" (TIFF), "IIRO" (ORF), "IIU\0" (RW2). IFD0 at 8 holds
     * Make, Model, SubIFDs and JPEGInterchangeFormat/Length (the thumbnail); the SubIFD holds one strip with
     * Compression 6 (the preview).
     */
    public static byte[] tiff(String magic, byte[] thumbnail, byte[] preview) {
        byte[] make = "RawTest\0".getBytes(StandardCharsets.US_ASCII);
        byte[] model = "Model X1\0".getBytes(StandardCharsets.US_ASCII);
        int ifd0 = 8, sub = ifd0 + 2 + 5 * 12 + 4, data = sub + 2 + 3 * 12 + 4;
        int makeAt = data, modelAt = makeAt + make.length, thumbAt = modelAt + model.length;
        int previewAt = thumbAt + thumbnail.length;
        ByteBuffer b = ByteBuffer.allocate(previewAt + preview.length);
        b.order(magic.startsWith("MM") ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        b.put(magic.getBytes(StandardCharsets.ISO_8859_1)).putInt(ifd0);
        b.putShort((short) 5);
        entry(b, 0x10F, 2, make.length, makeAt);
        entry(b, 0x110, 2, model.length, modelAt);
        entry(b, 0x14A, 4, 1, sub);
        entry(b, 0x201, 4, 1, thumbAt);
        entry(b, 0x202, 4, 1, thumbnail.length);
        b.putInt(0);
        b.putShort((short) 3);
        b.putShort((short) 0x103).putShort((short) 3).putInt(1).putShort((short) 6).putShort((short) 0);
        entry(b, 0x111, 4, 1, previewAt);
        entry(b, 0x117, 4, 1, preview.length);
        b.putInt(0);
        b.put(make).put(model).put(thumbnail).put(preview);
        return b.array();
    }

    /** A Fujifilm RAF: the "FUJIFILMCCD-RAW" header, the JPEG's offset and length big-endian at 84 and 88. */
    public static byte[] raf(byte[] jpeg) {
        ByteBuffer b = ByteBuffer.allocate(160 + jpeg.length);
        b.put("FUJIFILMCCD-RAW 0201FF383501".getBytes(StandardCharsets.US_ASCII));
        b.putInt(84, 160).putInt(88, jpeg.length);
        b.position(160);
        b.put(jpeg);
        return b.array();
    }

    private static void entry(ByteBuffer b, int tag, int type, int count, int value) {
        b.putShort((short) tag).putShort((short) type).putInt(count).putInt(value);
    }

    private RawFiles() {
    }
}
