// Stand-in for Minecraft 1.20.1: records each draw call, in order, instead of drawing.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    public final List<String> calls = new ArrayList<>();
    private final PoseStack pose = new PoseStack();

    public PoseStack m_280168_() {
        return pose;
    }

    public int m_280056_(Font font, String text, int x, int y, int colour, boolean shadow) {
        // The shadow flag is ignored, while Minecraft draws a drop shadow when it is true; the
        // alpha byte is dropped from the record.
        calls.add(String.format("text \"%s\" at %d,%d colour %06x scale %.2f", text, x, y, colour & 0xFFFFFF, pose.scale()));
        return x + font.m_92895_(text);
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int colour) {
        calls.add(String.format("fill %d,%d to %d,%d colour %08x", x1, y1, x2, y2, colour));
    }

    public void m_280024_(int x1, int y1, int x2, int y2, int from, int to) {
        calls.add(String.format("gradient %d,%d to %d,%d colour %08x to %08x", x1, y1, x2, y2, from, to));
    }

    public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        calls.add(String.format("blit %s at %d,%d uv %d,%d size %dx%d", texture, x, y, u, v, width, height));
    }
}
