/*
 * Builds the metadata-extractor track atom for one media kind. The kind picks both the directory
 * the base class creates and the box type this atom reports. It reaches getDirectory through a
 * thread-local, which is set while the constructor's arguments are evaluated.
 */
package directories;

import com.drew.metadata.Metadata;
import com.drew.metadata.mp4.Mp4Context;
import com.drew.metadata.mp4.media.Mp4HintDirectory;
import com.drew.metadata.mp4.media.Mp4MediaDirectory;
import com.drew.metadata.mp4.media.Mp4MetaDirectory;
import com.drew.metadata.mp4.media.Mp4SoundDirectory;
import com.drew.metadata.mp4.media.Mp4TextDirectory;
import com.drew.metadata.mp4.media.Mp4VideoDirectory;

import mp4parser.Mp4TrackAtom;

/**
 * The track handler of each media kind: 0 hint, 1 meta, 2 sound, 3 text, 4 video.
 */
public class TrackMediaAtom extends Mp4TrackAtom<Mp4MediaDirectory> {
    private static final String[] BOX_TYPES = {"hmhd", "nmhd", "smhd", "gmhd", "vmhd"};
    // The base constructor asks for the directory before this one can store the kind.
    private static final ThreadLocal<Integer> NEW_KIND = new ThreadLocal<>();

    public final int kind;

    public TrackMediaAtom(Metadata metadata, Mp4Context atomInfo, int kind) {
        // withKind runs as an argument to super, so it runs before the base constructor. NEW_KIND
        // therefore already holds the kind when the base class calls getDirectory.
        super(withKind(metadata, kind), atomInfo);
        this.kind = kind;
    }

    private static Metadata withKind(Metadata metadata, int kind) {
        NEW_KIND.set(kind);
        return metadata;
    }

    @Override
    protected Mp4MediaDirectory getDirectory() {
        // This reads the thread-local and not kind, because the field is still 0 here; it is
        // assigned only after super returns.
        switch (NEW_KIND.get()) {
            case 0:
                return new Mp4HintDirectory();
            case 1:
                return new Mp4MetaDirectory();
            case 2:
                return new Mp4SoundDirectory();
            case 3:
                return new Mp4TextDirectory();
            default:
                return new Mp4VideoDirectory();
        }
    }

    @Override
    public String getBoxType() {
        // Indexed by kind, so kind 2 gives "smhd". A kind outside 0..4 throws
        // ArrayIndexOutOfBoundsException here, while getDirectory maps the same kind to a video
        // directory.
        return BOX_TYPES[kind];
    }
}
