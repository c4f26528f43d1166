/*
 * A plain bean for one entry of the hidden list. Gson writes it to JSON and reads it back by field
 * name, so renaming a field changes the stored key, and entries already saved would then read that
 * field as null or 0.
 */
package unnamed;

/**
 * A hidden photo or video: path is where it was, name the file it is now in the hidden folder.
 */
public class HiddenPhoto {
    /**
     * The full path before hiding. Unhiding moves the file back here and finds the list entry by
     * this value.
     */
    private String path;
    /**
     * Only the file name; the hidden copy sits at the hidden folder path followed by this name.
     */
    private String name;
    private long size;
    /**
     * "0" means an image; the code that reads this field treats any other value as a video.
     */
    private String mediaType;
    private int orientation;
    /**
     * Dates are kept as strings, just as they are copied to and from PhotoItem.
     */
    private String dateAdded;
    private String dateTaken;
    private String id;
    private String title;
    private String albumName;
    private String mimeType;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(String dateAdded) {
        this.dateAdded = dateAdded;
    }

    public String getDateTaken() {
        return dateTaken;
    }

    public void setDateTaken(String dateTaken) {
        this.dateTaken = dateTaken;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }
}
