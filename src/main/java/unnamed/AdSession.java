package unnamed;

import java.util.Map;

/**
 * The ad session whose clicks are logged. The caller of this library hands it in.
 */
public interface AdSession {
    void logClick(String clickUrl, Map<String, String> extras);

    void logStoreClick(String clickUrl, Map<String, String> extras);

    void logClickOutcome(String clickUrl, Map<String, String> data);

    void invalidate(String token, Map<String, String> extras);
}
