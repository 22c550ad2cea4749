/*
 * Draws a player-shaped mob with the skin of the player whose UUID the entity carries, plus
 * client-side swing, jump and glitch effects. Each render call fetches this entity's AnimState and
 * starts an animation whenever the matching synced trigger changes. It then advances running
 * animations by a fixed step. While a glitch runs, tinted and shifted copies of the model are
 * drawn before the normal model, each posed by the model setup and then by applyBoneOverrides. The
 * same overrides are reapplied in m_7546_ and m_7225_ so the normal draw carries the crouch, head
 * pitch, swing and jump pose too.
 */
package com.example.examplemod.client;

import com.example.examplemod.entity.MimicPlayerEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

public class MimicPlayerRenderer extends MobRenderer<MimicPlayerEntity, PlayerModel<MimicPlayerEntity>> {

    private static final ResourceLocation FALLBACK_TEXTURE =
            new ResourceLocation("minecraft:textures/entity/player/wide/steve.png");

    /**
     * Glitch length in render calls, not ticks; also the divisor that turns the frames left into
     * an intensity that falls from just under 1 to 0.
     */
    private static final int GLITCH_DURATION = 40;

    /**
     * Per-entity animation memory kept on the client; the last* fields hold the trigger values
     * seen on the previous call, and the progress fields run from 0 up to 1.
     */
    private static class AnimState {
        boolean lastSwingTrigger  = false;
        boolean lastJumpTrigger   = false;
        boolean lastGlitchTrigger = false;

        float   swingProgress = 0f;
        float   jumpLegProgress = 0f;
        boolean swinging   = false;
        boolean jumping    = false;

        int     glitchFrames  = 0;
        int     glitchRefresh = 0;
        float   chromaOffsetX = 0f;
        float   chromaOffsetY = 0f;
        boolean invertColors  = false;
        boolean showWhite     = false;
        float   noiseAlpha    = 0f;

        int     frameCounter  = 0;
    }

    /**
     * Held with weak keys, so state for an entity no longer referenced elsewhere can be dropped;
     * an entity seen for the first time gets fresh, idle state.
     */
    private final Map<MimicPlayerEntity, AnimState> states = new WeakHashMap<>();
    private static final Random RNG = new Random();

    public MimicPlayerRenderer(EntityRendererProvider.Context context) {
        // 0.5f is the shadow radius; the false flag asks for the non-slim player model, matching
        // the wide fallback skin.
        super(context, new PlayerModel<>(context.m_174023_(ModelLayers.f_171162_), false), 0.5f);
    }

    private AnimState getState(MimicPlayerEntity entity) {
        return states.computeIfAbsent(entity, e -> new AnimState());
    }

    @Override
    public ResourceLocation m_5478_(MimicPlayerEntity entity) {
        String uuidStr = entity.getMimicTargetUUID();
        // An empty string, a malformed UUID (whose IllegalArgumentException is caught below), a
        // missing connection or a UUID with no player-list entry all end at the fallback texture.
        if (!uuidStr.isEmpty()) {
            try {
                UUID id = UUID.fromString(uuidStr);
                ClientPacketListener conn = Minecraft.m_91087_().m_91403_();
                if (conn != null) {
                    PlayerInfo info = conn.m_104949_(id);
                    if (info != null) return info.m_105337_();
                }
            } catch (IllegalArgumentException ignored) {}
        }
        return FALLBACK_TEXTURE;
    }

    @Override
    public void m_7392_(MimicPlayerEntity entity, float entityYaw, float partialTick,
                        PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // Because the last* fields start false, a trigger that is already true on an entity's
        // first render counts as a change and starts that animation.
        AnimState state = getState(entity);
        state.frameCounter++;

        boolean swing = entity.getSwingTrigger();
        // Any change, false to true or true to false, restarts the swing from 0, even in the
        // middle of a swing.
        if (swing != state.lastSwingTrigger) {
            state.lastSwingTrigger = swing;
            state.swinging  = true;
            state.swingProgress = 0f;
        }

        boolean jump = entity.getJumpTrigger();
        if (jump != state.lastJumpTrigger) {
            state.lastJumpTrigger  = jump;
            state.jumping          = true;
            state.jumpLegProgress  = 0f;
        }

        boolean glitch = entity.getGlitchTrigger();
        // Offsets are rolled at once, so the first glitched frame is not drawn with values left
        // from an earlier glitch.
        if (glitch != state.lastGlitchTrigger) {
            state.lastGlitchTrigger = glitch;
            state.glitchFrames      = GLITCH_DURATION;
            state.glitchRefresh     = 0;
            rerollGlitch(state);
        }

        // At 0.15 per call the swing ends on the seventh call (0.90 after six, 1.05 after seven)
        // and goes back to idle.
        if (state.swinging) {
            state.swingProgress += 0.15f;
            if (state.swingProgress >= 1f) {
                state.swingProgress = 0f;
                state.swinging      = false;
            }
        }

        // At 0.10 per call the jump lasts about ten render calls before resetting.
        if (state.jumping) {
            state.jumpLegProgress += 0.10f;
            if (state.jumpLegProgress >= 1f) {
                state.jumpLegProgress = 0f;
                state.jumping         = false;
            }
        }

        // The decrement comes first, so the first glitched frame has intensity 39/40 and the last
        // has 0, where every pass is skipped for zero alpha.
        if (state.glitchFrames > 0) {
            state.glitchFrames--;
            state.glitchRefresh++;

            // Offsets and flags are rerolled on every third call, so the split jitters over the 40
            // frames.
            if (state.glitchRefresh >= 3) {
                state.glitchRefresh = 0;
                rerollGlitch(state);
            }

            float intensity = (float) state.glitchFrames / GLITCH_DURATION;
            ResourceLocation skin = m_5478_(entity);

            // the body's turn, flip and offset the main model gets below
            poseStack.m_85836_();
            poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F - entity.f_20883_));
            poseStack.m_85841_(-1.0F, -1.0F, 1.0F);
            // Without this outer transform the tinted copies would not line up with the model
            // drawn by the super call; the final m_85849_ undoes it before that call.
            poseStack.m_252880_(0.0F, -1.501F, 0.0F);

            // chroma split offset pass
            poseStack.m_85836_();
            // The red copy shifts by the offset and the cyan copy by its negative; with offset X
            // 0.2 and intensity 0.5 they sit 0.1 to either side.
            poseStack.m_252880_(
                    state.chromaOffsetX * intensity,
                    state.chromaOffsetY * intensity,
                    0f
            );
            renderColorPass(entity, entityYaw, partialTick, poseStack, buffer, packedLight,
                    skin, 255, 0, 0, (int)(180 * intensity));
            poseStack.m_85849_();

            poseStack.m_85836_();
            poseStack.m_252880_(
                    -state.chromaOffsetX * intensity,
                    -state.chromaOffsetY * intensity,
                    0f
            );
            renderColorPass(entity, entityYaw, partialTick, poseStack, buffer, packedLight,
                    skin, 0, 255, 255, (int)(160 * intensity));
            poseStack.m_85849_();

            // The white copy needs the 1-in-5 roll and more than 12 frames left; its alpha is
            // noiseAlpha·intensity·200, e.g. 0.7·0.5·200 = 70.
            if (state.showWhite && intensity > 0.3f) {
                poseStack.m_85836_();
                renderColorPass(entity, entityYaw, partialTick, poseStack, buffer, packedLight,
                        skin, 255, 255, 255, (int)(state.noiseAlpha * intensity * 200));
                poseStack.m_85849_();
            }

            // Only while more than 20 frames remain; this copy is shifted vertically by half the Y
            // offset.
            if (intensity > 0.5f) {
                poseStack.m_85836_();
                poseStack.m_252880_(0f, state.chromaOffsetY * 0.5f * intensity, 0f);
                renderColorPass(entity, entityYaw, partialTick, poseStack, buffer, packedLight,
                        skin, 30, 30, 60, (int)(120 * intensity));
                poseStack.m_85849_();
            }
            poseStack.m_85849_();
        }

        // Runs on every call, glitch or not, after any tinted passes have been submitted.
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    private void renderColorPass(MimicPlayerEntity entity, float entityYaw, float partialTick,
                                  PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                                  ResourceLocation texture, int r, int g, int b, int a) {
        // Zero or negative alpha, as on the last glitch frame, skips the pass.
        if (a <= 0) return;

        PlayerModel<MimicPlayerEntity> model = this.m_7200_();
        VertexConsumer vc = buffer.m_6299_(RenderType.m_110473_(texture));

        // Poses the model with no limb swing and the head turn relative to the body; the overrides
        // follow so this setup does not replace them.
        model.m_6973_(entity, 0f, 0, entity.f_19797_, entity.m_6080_() - entity.f_20883_, entity.m_146909_());

        applyBoneOverrides(entity, model, getState(entity));
        // Color channels and alpha are scaled from 0–255 to 0–1.
        model.m_7695_(poseStack, vc, packedLight, OverlayTexture.f_118083_,
                r / 255f, g / 255f, b / 255f, a / 255f);
    }

    private void applyBoneOverrides(MimicPlayerEntity entity, PlayerModel<MimicPlayerEntity> model, AnimState state) {
        model.f_102817_ = entity.isMimicCrouching();
        // Synced pitch is in degrees; converted and clamped to ±1.5 rad, so 120° (2.09 rad)
        // becomes 1.5.
        float pitchRad = (float) Math.toRadians(entity.getSyncedXRot());
        pitchRad = Math.max(-1.5f, Math.min(1.5f, pitchRad));
        model.f_102808_.f_104203_ = pitchRad;

        if (state.swinging) {
            // sin(progress·π) peaks at progress 0.5, so f_104203_ gains up to −1.8 and f_104205_
            // is set to 0.3 mid-swing, both 0 at start and end.
            model.f_102811_.f_104203_ += (float)(Math.sin(state.swingProgress * Math.PI) * -1.8f);
            model.f_102811_.f_104205_ =  (float)(Math.sin(state.swingProgress * Math.PI) * 0.3f);
        }

        if (state.jumping || state.jumpLegProgress > 0f) {
            // Same curve: both parts get up to −0.6 added at mid-jump and nothing at its ends.
            float kick = (float)(Math.sin(state.jumpLegProgress * Math.PI) * -0.6f);
            model.f_102813_.f_104203_ += kick;
            model.f_102814_.f_104203_ += kick;
        }
    }

    private void rerollGlitch(AnimState state) {
        // X offset falls in [−0.25, 0.25), Y in [−0.15, 0.15), noiseAlpha in [0.4, 1.0).
        state.chromaOffsetX = (RNG.nextFloat() - 0.5f) * 0.5f;
        state.chromaOffsetY = (RNG.nextFloat() - 0.5f) * 0.3f;
        state.showWhite     = RNG.nextInt(5) == 0;
        state.noiseAlpha    = 0.4f + RNG.nextFloat() * 0.6f;
        state.invertColors  = RNG.nextBoolean();
    }

    @Override
    protected void m_7546_(MimicPlayerEntity entity, PoseStack poseStack, float partialTick) {
        // Overrides are reapplied after the parent call so the model carries them at this point of
        // the normal draw.
        super.m_7546_(entity, poseStack, partialTick);
        PlayerModel<MimicPlayerEntity> model = this.m_7200_();
        AnimState state = getState(entity);
        applyBoneOverrides(entity, model, state);
    }

    @Override
    protected RenderType m_7225_(MimicPlayerEntity entity, boolean bodyVisible, boolean translucent, boolean glowing) {
        // after the model's own pose is set up, which would undo the overrides made in scale
        applyBoneOverrides(entity, this.m_7200_(), getState(entity));
        return super.m_7225_(entity, bodyVisible, translucent, glowing);
    }
}
