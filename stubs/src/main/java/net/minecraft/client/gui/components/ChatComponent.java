// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/** The chat on screen: the person's chat that the host keeps. */
public class ChatComponent {
    private final Minecraft minecraft;

    public ChatComponent(Minecraft minecraft) { this.minecraft = minecraft; }

    /** addMessage(message) */
    public void m_93785_(Component message) { minecraft.f_91074_.m_213846_(message); }
}
