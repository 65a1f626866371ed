package net.syvolio.mod.mixin.client;

import net.minecraft.network.protocol.PacketUtils;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Empty mixin; it adds nothing to its target.
 */
@Mixin(PacketUtils.class)
public class PacketUtilsMixin {
}
