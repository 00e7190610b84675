// Stand-in for Minecraft 1.20.1: keeps only the scale of each pushed pose.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

public class PoseStack {
    private final Deque<Float> scales = new ArrayDeque<>(List.of(1.0f));

    public void m_85836_() {
        scales.push(scales.peek());
    }

    public void m_85841_(float x, float y, float z) {
        scales.push(scales.pop() * x);
    }

    public void m_85849_() {
        scales.pop();
    }

    public float scale() {
        return scales.peek();
    }
}
