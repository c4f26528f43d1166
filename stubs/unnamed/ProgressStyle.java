// Stand-in for the loading-dialog library's style (not served): the one style the app names.
package unnamed;

public class ProgressStyle {
    public enum Style {
        COMPLETE_ARC
    }
}
