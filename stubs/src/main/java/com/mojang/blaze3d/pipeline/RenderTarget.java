// Stand-in for Mojang's blaze3d (not the real library): the main framebuffer, with no renderer behind it.
package com.mojang.blaze3d.pipeline;

public class RenderTarget {
    /** width / height */
    public final int f_83915_, f_83916_;

    public RenderTarget(int width, int height) {
        this.f_83915_ = width;
        this.f_83916_ = height;
    }
}
