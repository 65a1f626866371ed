// Test helper: runs every test class through the stand-in host's class loader, so tests see the mixins applied.
package standin.host;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

public class HostSessionListener implements LauncherSessionListener {
    @Override
    public void launcherSessionOpened(LauncherSession session) {
        try {
            Thread.currentThread().setContextClassLoader(Launch.boot());
        } catch (Exception e) {
            throw new IllegalStateException("The stand-in host did not boot", e);
        }
    }
}
