/*
 * Carries the grid owner, an item holder and the item position into a PdfThumbnailLoader render
 * callback. Its constructor stores the three values in final fields.
 */
package app.adapter;

import app.export.PdfThumbnailLoader;

public class PositionedActionCallback implements PdfThumbnailLoader.RenderCallback {
    public final ImageGridHost owner;
    public final int position;
    public final ImageGridHost.ImageItemHolder holder;

    public PositionedActionCallback(ImageGridHost imageGridHost, ImageGridHost.ImageItemHolder imageItemHolder, int position) {
        this.owner = imageGridHost;
        this.holder = imageItemHolder;
        this.position = position;
    }
}
