package net.syvolio.mod.protection;

import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Per server pack state, by pack UUID: wrapped (pushed as required while pack stripping is on),
 * load-for-real (a wrapped pack the user selected) and user-unselected-optional (any other server
 * pack the user left out).
 */
public final class PackStripHandler {
    private static final Set<UUID> WRAPPED = ConcurrentHashMap.newKeySet();

    private static final Set<UUID> LOAD_FOR_REAL = ConcurrentHashMap.newKeySet();

    private static final Set<UUID> USER_UNSELECTED_OPTIONAL = ConcurrentHashMap.newKeySet();

    private PackStripHandler() {}

    /** The UUID at the end of a server pack's id ({@code server/<uuid>}), empty when it does not parse. */
    public static Optional<UUID> packIdToUuid(String packId) {
        if (packId == null) {
            return Optional.empty();
        }
        try {
            return Optional.of(UUID.fromString(packId.substring(packId.lastIndexOf('/') + 1)));
        } catch (IllegalArgumentException e) {
            return Optional.empty();
        }
    }

    public static boolean isWrapped(UUID id) {
        return WRAPPED.contains(id);
    }

    public static void markWrapped(UUID id) {
        WRAPPED.add(id);
    }

    public static boolean isLoadForReal(UUID id) {
        return LOAD_FOR_REAL.contains(id);
    }

    public static void markLoadForReal(UUID id) {
        LOAD_FOR_REAL.add(id);
    }

    public static void clearLoadForReal(UUID id) {
        LOAD_FOR_REAL.remove(id);
    }

    public static boolean isUserUnselectedOptional(UUID id) {
        return USER_UNSELECTED_OPTIONAL.contains(id);
    }

    public static void markUserUnselectedOptional(UUID id) {
        USER_UNSELECTED_OPTIONAL.add(id);
    }

    public static void clearUserUnselectedOptional(UUID id) {
        USER_UNSELECTED_OPTIONAL.remove(id);
    }
}
