/*
 * Replaces the client renderers for pigs, cows, sheep and chickens with subclasses that choose a
 * texture per entity. Each subclass passes the entity's m_20148_() value to two static lookups in
 * the mod's event package. When either lookup reports true, it returns its cursed texture from the
 * watch_jar namespace; otherwise it returns whatever the vanilla renderer would. The lookups are
 * consulted on every texture request, so a change in their state shows the next time the texture
 * is asked for, with no re-registration.
 */
package com.example.examplemod.client;

import com.example.examplemod.event.MobNameCorruption;
import com.example.examplemod.event.VengefulAnimalCurseSystem;

import net.minecraft.client.renderer.entity.ChickenRenderer;
import net.minecraft.client.renderer.entity.CowRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.PigRenderer;
import net.minecraft.client.renderer.entity.SheepRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Renderizadores de animales malditos o corrompidos
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class CursedAnimalRenderer {
    
    // Texturas de animales malditos
    private static final ResourceLocation CURSED_PIG = new ResourceLocation("watch_jar", "textures/entity/cursed_pig.png");
    private static final ResourceLocation CURSED_COW = new ResourceLocation("watch_jar", "textures/entity/cursed_cow.png");
    private static final ResourceLocation CURSED_SHEEP = new ResourceLocation("watch_jar", "textures/entity/cursed_sheep.png");
    private static final ResourceLocation CURSED_CHICKEN = new ResourceLocation("watch_jar", "textures/entity/cursed_chicken.png");
    
    /**
     * Mod-bus client event: registering a renderer for a vanilla entity type here puts this
     * subclass in place of the vanilla renderer for that type.
     */
    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Each constructor reference fits the provider shape, taking the Context and returning a
        // renderer typed to the matching animal class.
        event.registerEntityRenderer(EntityType.f_20510_, CursedPigRenderer::new);
        event.registerEntityRenderer(EntityType.f_20557_, CursedCowRenderer::new);
        event.registerEntityRenderer(EntityType.f_20520_, CursedSheepRenderer::new);
        event.registerEntityRenderer(EntityType.f_20555_, CursedChickenRenderer::new);
    }
    
    /**
     * Renderer corrupto para cerdos
     */
    public static class CursedPigRenderer extends PigRenderer {
        
        public CursedPigRenderer(EntityRendererProvider.Context context) {
            super(context);
        }
        
        @Override
        public ResourceLocation m_5478_(Pig pig) {
            // Either lookup is enough, and both receive the same m_20148_() value. When neither
            // matches, super supplies the normal pig texture.
            if (VengefulAnimalCurseSystem.isCursed(pig.m_20148_()) || MobNameCorruption.isAggressiveCorruptedMob(pig.m_20148_())) {
                return CURSED_PIG;
            }
            return super.m_5478_(pig);
        }
    }
    
    /**
     * Renderer corrupto para vacas
     */
    public static class CursedCowRenderer extends CowRenderer {
        
        public CursedCowRenderer(EntityRendererProvider.Context context) {
            super(context);
        }
        
        @Override
        public ResourceLocation m_5478_(Cow cow) {
            // Same two-lookup test as the pig renderer; a cow that neither lookup reports keeps
            // the vanilla texture.
            if (VengefulAnimalCurseSystem.isCursed(cow.m_20148_()) || MobNameCorruption.isAggressiveCorruptedMob(cow.m_20148_())) {
                return CURSED_COW;
            }
            return super.m_5478_(cow);
        }
    }
    
    /**
     * Renderer corrupto para ovejas
     */
    public static class CursedSheepRenderer extends SheepRenderer {
        
        public CursedSheepRenderer(EntityRendererProvider.Context context) {
            super(context);
        }
        
        @Override
        public ResourceLocation m_5478_(Sheep sheep) {
            // Only the texture returned here changes; any layers that SheepRenderer adds keep
            // their own textures.
            if (VengefulAnimalCurseSystem.isCursed(sheep.m_20148_()) || MobNameCorruption.isAggressiveCorruptedMob(sheep.m_20148_())) {
                return CURSED_SHEEP;
            }
            return super.m_5478_(sheep);
        }
    }
    
    /**
     * Renderer corrupto para gallinas
     */
    public static class CursedChickenRenderer extends ChickenRenderer {
        
        public CursedChickenRenderer(EntityRendererProvider.Context context) {
            super(context);
        }
        
        @Override
        public ResourceLocation m_5478_(Chicken chicken) {
            // Same test once more, so all four animals switch textures under identical conditions.
            if (VengefulAnimalCurseSystem.isCursed(chicken.m_20148_()) || MobNameCorruption.isAggressiveCorruptedMob(chicken.m_20148_())) {
                return CURSED_CHICKEN;
            }
            return super.m_5478_(chicken);
        }
    }
}
