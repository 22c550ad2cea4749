// Stand-in for Mojang's blaze3d (not the real library): a real GLFW window with no rendering API.
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;

public class Window {
    private final long handle;
    private final int width = 854, height = 480;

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

    public void close() {
        GLFW.glfwDestroyWindow(handle);
        GLFW.glfwTerminate();
    }
}
