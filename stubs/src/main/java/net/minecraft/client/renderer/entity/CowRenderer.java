// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.QuadrupedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Cow;

public class CowRenderer extends MobRenderer<Cow, QuadrupedModel<Cow>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("textures/entity/cow/cow.png");

    public CowRenderer(EntityRendererProvider.Context context) { super(context, new QuadrupedModel<>(), 0.7F); }

    /** getTextureLocation(entity) */
    @Override
    public ResourceLocation m_5478_(Cow entity) { return TEXTURE; }
}
