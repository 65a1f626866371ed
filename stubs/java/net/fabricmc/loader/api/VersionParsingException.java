// Stand-in for Fabric Loader's VersionParsingException; the real loader is not served here.
package net.fabricmc.loader.api;

/** Thrown when a text is not a valid version. */
public class VersionParsingException extends Exception {
    private static final long serialVersionUID = 1L;

    public VersionParsingException(String message) {
        super(message);
    }
}
