package handlers;

import com.drew.metadata.Metadata;
import com.drew.metadata.mp4.Mp4Context;
import com.drew.metadata.mp4.media.Mp4MediaDirectory;

import java.io.IOException;

/**
 * Handles the boxes of one part of an MP4 file, storing what it reads in its own directory, which
 * is added to the metadata when the handler is made.
 */
public abstract class AtomHandler<T extends Mp4MediaDirectory> {
    public final T directory;

    protected AtomHandler(Metadata metadata) {
        this.directory = getDirectory();
        metadata.addDirectory(directory);
    }

    protected abstract T getDirectory();

    public abstract boolean shouldAcceptAtom(String childBoxPath);

    public abstract boolean shouldAcceptContainer(String childBoxPath);

    public abstract AtomHandler<?> processAtom(String childBoxPath, byte[] data, long dataStartPosition, Mp4Context atomInfo) throws IOException;
}
