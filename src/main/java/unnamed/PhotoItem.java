/*
 * Holds one media entry's metadata as a serializable bean of plain getters and setters, with
 * identity decided by path alone so that lists of items can be searched, compared and merged by
 * file location.
 */
package unnamed;

import java.io.Serializable;

/**
 * One photo or video of the stored lists (media type "0" an image, "1" a video).
 */
public class PhotoItem implements Serializable {
    private String path;
    private String title;
    private String dateTaken;
    private String dateAdded;
    private String albumName;
    private String albumId;
    /**
     * Kept as text rather than a number; the type comment gives "0" for an image and "1" for a
     * video, and the tests read a stored video back with "1".
     */
    private String mediaType;
    private String mimeType;
    private String resolution;
    private String id;
    private int orientation;
    /**
     * A long, so sizes beyond the range of an int are kept without overflow.
     */
    private long size;
    private long duration;
    private int checkState;
    private int viewType;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDateTaken() {
        return dateTaken;
    }

    public void setDateTaken(String dateTaken) {
        this.dateTaken = dateTaken;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(String dateAdded) {
        this.dateAdded = dateAdded;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getCheckState() {
        return checkState;
    }

    public void setCheckState(int checkState) {
        this.checkState = checkState;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /** Items are equal by path, which the hide and delete lookups and the media merge rely on. */
    @Override
    public boolean equals(Object other) {
        // String.valueOf turns a null path into the same text on both sides, so two items whose
        // paths are both null compare equal instead of throwing; every other field, id included,
        // is ignored.
        return other instanceof PhotoItem && String.valueOf(path).equals(String.valueOf(((PhotoItem) other).path));
    }

    @Override
    public int hashCode() {
        // Hashes the same String.valueOf text that equals compares, so equal items land in the
        // same bucket of a HashSet or HashMap, and a null path hashes without failing.
        return String.valueOf(path).hashCode();
    }
}
