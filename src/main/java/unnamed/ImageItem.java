package unnamed;

/**
 * One image of the device, by its path.
 */
public class ImageItem {
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
