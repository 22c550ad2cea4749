// Stand-in for Mojang's blaze3d (not the real library): a real GLFW window with no rendering API.
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;

public class Window {
    private final long handle;
    /**
     * Fixed at 854x480; the game's window can be resized, and this one never changes size.
     */
    private final int width = 854, height = 480;
    private int guiScale = 1;

    public Window(String title) {
        if (!GLFW.glfwInit()) throw new IllegalStateException("GLFW could not start (is there an X display?)");
        GLFW.glfwDefaultWindowHints();
        GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
        handle = GLFW.glfwCreateWindow(width, height, title, 0L, 0L);
        if (handle == 0L) throw new IllegalStateException("GLFW could not open a window");
    }

    /** getWindow(): the GLFW handle */
    public long m_85439_() { return handle; }
    /** getScreenWidth() / getScreenHeight() */
    public int m_85441_() { return width; }
    public int m_85442_() { return height; }
    /** getWidth() / getHeight(): the framebuffer, the window's size here */
    public int m_85443_() { return width; }
    public int m_85444_() { return height; }
    /** getGuiScale() */
    public double m_85449_() { return guiScale; }
    /** getGuiScaledWidth() / getGuiScaledHeight() */
    public int m_85445_() { return (width + guiScale - 1) / guiScale; }
    public int m_85446_() { return (height + guiScale - 1) / guiScale; }

    /** The GUI scale from its option: as set, or for 0 (Auto) the largest that leaves the GUI at least 320x240. */
    public void setGuiScale(int setting) {
        // Unlike the game's calculateScale, there is no forced-Unicode-font step rounding an odd
        // scale up to even.
        int i = 1;
        while (i != setting && width / (i + 1) >= 320 && height / (i + 1) >= 240) i++;
        guiScale = i;
    }

    public void close() {
        GLFW.glfwDestroyWindow(handle);
        GLFW.glfwTerminate();
    }
}
