// Stand-in for Minecraft 1.20.1.
package com.mojang.blaze3d.systems;

import net.minecraft.resources.ResourceLocation;

public class RenderSystem {
    public static final ResourceLocation[] SHADER_TEXTURES = new ResourceLocation[12];

    public static void setShaderTexture(int unit, ResourceLocation texture) {
        // Only stores the location, whereas Minecraft also looks up and binds the texture.
        SHADER_TEXTURES[unit] = texture;
    }
}
