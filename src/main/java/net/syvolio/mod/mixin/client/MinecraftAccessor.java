/*
 * Exposes private fields of the Minecraft client through generated accessor methods: four setters
 * that replace fields and one getter for the downloaded pack source. Callers cast the Minecraft
 * instance to this interface to use them.
 */
package net.syvolio.mod.mixin.client;

import com.mojang.authlib.minecraft.UserApiService;

import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.gui.screens.social.PlayerSocialManager;
import net.minecraft.client.multiplayer.ProfileKeyPairManager;
import net.minecraft.client.resources.server.DownloadedPackSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Accessor for fields we need to swap on the Minecraft instance (user, profileKeyPairManager,
 * userApiService, playerSocialManager) and read (downloadedPackSource).
 */
@Mixin(Minecraft.class)
public interface MinecraftAccessor {

    @Mutable
    @Accessor("user")
    void syvolio$setUser(User user);

    @Mutable
    @Accessor("profileKeyPairManager")
    void syvolio$setProfileKeyPairManager(ProfileKeyPairManager pkpm);

    @Mutable
    @Accessor("userApiService")
    void syvolio$setUserApiService(UserApiService service);

    @Mutable
    @Accessor("playerSocialManager")
    void syvolio$setPlayerSocialManager(PlayerSocialManager manager);

    @Accessor("downloadedPackSource")
    DownloadedPackSource syvolio$getDownloadedPackSource();
}
