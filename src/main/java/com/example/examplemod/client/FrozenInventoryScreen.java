package com.example.examplemod.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.world.entity.player.Player;

/**
 * Pantalla de inventario que congela la rotación del jugador mostrado
 */
public class FrozenInventoryScreen extends InventoryScreen {
    
    private final Player player;
    
    /**
     * The field keeps the same player passed to super, so the rotations zeroed below belong to the
     * entity the screen draws.
     */
    public FrozenInventoryScreen(Player player) {
        super(player);
        this.player = player;
    }
    
    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Guardar las rotaciones originales del jugador
        float savedYHeadRot = player.f_20885_;
        // All seven values must be saved before any are zeroed. Reordering would save zeros and
        // lose the real rotation.
        float savedYBodyRot = player.f_20883_;
        float savedYHeadRotO = player.f_20886_;
        float savedYRot = player.m_146908_();
        float savedXRot = player.m_146909_();
        float savedYRotO = player.f_19859_;
        float savedXRotO = player.f_19860_;
        
        // Congelar las rotaciones del jugador en 0
        player.f_20885_ = 0.0F;
        player.f_20883_ = 0.0F;
        player.f_20886_ = 0.0F;
        // Both rotation setters get 0.0F, alongside the fields above, so the drawn model faces
        // forward.
        player.m_146922_(0.0F);
        player.m_146926_(0.0F);
        player.f_19859_ = 0.0F;
        player.f_19860_ = 0.0F;
        
        // Renderizar la pantalla de inventario
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        
        // Restaurar las rotaciones originales del jugador
        player.f_20885_ = savedYHeadRot;
        // The restore runs only after super has drawn, so the live player keeps its real rotation
        // once the frame is done.
        player.f_20883_ = savedYBodyRot;
        player.f_20886_ = savedYHeadRotO;
        player.m_146922_(savedYRot);
        player.m_146926_(savedXRot);
        player.f_19859_ = savedYRotO;
        player.f_19860_ = savedXRotO;
    }
}
