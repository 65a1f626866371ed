package net.syvolio.mod.privacy;

import java.util.EnumMap;
import java.util.Map;

/** The action for each surface; a surface with none set is allowed. Saved by surface name. */
public final class PrivacyPolicy {
    private final Map<PrivacySurface, PrivacyAction> actions = new EnumMap<>(PrivacySurface.class);

    public PrivacyAction actionFor(PrivacySurface surface) {
        return actions.getOrDefault(surface, PrivacyAction.ALLOW);
    }

    public void set(PrivacySurface surface, PrivacyAction action) {
        actions.put(surface, action);
    }
}
