// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

/** The survival inventory. */
public class InventoryScreen extends Screen {
    public InventoryScreen(Player player) { super(Component.m_237113_("Crafting")); }
}
