// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.QuadrupedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Chicken;

public class ChickenRenderer extends MobRenderer<Chicken, QuadrupedModel<Chicken>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("textures/entity/chicken.png");

    /**
     * The game draws chickens with ChickenModel, not QuadrupedModel.
     */
    public ChickenRenderer(EntityRendererProvider.Context context) { super(context, new QuadrupedModel<>(), 0.3F); }

    /** getTextureLocation(entity) */
    @Override
    public ResourceLocation m_5478_(Chicken entity) { return TEXTURE; }
}
