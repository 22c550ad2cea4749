package com.example.examplemod;

import java.lang.reflect.Field;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.debug.DebugRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import org.lwjgl.glfw.GLFW;

public class DebugScreenHandler {

    /**
     * Elapsed time since this handler was constructed drives the pulse and sway in
     * renderCustomDebug.
     */
    private long startTime = System.currentTimeMillis();
    private Random random = new Random();
    private boolean f3Pressed = false; // مؤشر لمعرفة هل F3 مضغوط

    /**
     * Only the debug_text overlay is cancelled and redrawn; every other overlay renders normally.
     */
    @SubscribeEvent
    public void onRenderGameOverlay(RenderGuiOverlayEvent.Pre event) {
        // لا تفعل شيء إلا إذا كان الأوفرلاي هو الديبَج
        if (event.getOverlay().id().toString().equals("minecraft:debug_text")) {
            // إلغاء الرندر الأصلي
            event.setCanceled(true);
            // رسم النص المخصص
            renderCustomDebug(event.getGuiGraphics());
        }
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // No phase check, so this runs at both the start and end of every client tick, undoing any
        // toggle within one tick.
        Minecraft mc = Minecraft.m_91087_();

        // إغلاق Hitboxes
        if (mc.m_91290_().m_114377_()) {
            mc.m_91290_().m_114473_(false);
        }

        // إغلاق Chunk Borders (عبر الانعكاس)
        // استخدمنا try-catch هنا لأن الحقل يُقرأ باسمه الداخلي عبر الانعكاس
        // إذا لم يتم العثور على الحقل، يتم تجاهل الخطأ ويستمر اللعب
        try {
            // Any reflection failure, such as the field not existing under that name, is swallowed
            // so the flag reset below still runs every tick.
            DebugRenderer debugRenderer = mc.f_91064_;
            if (debugRenderer != null && debugRenderer.f_113415_ != null) {
                // نحاول الوصول للحقل الداخلي الذي يتحكم بالحدود
                Field field = debugRenderer.f_113415_.getClass().getDeclaredField("renderChunkborder");
                field.setAccessible(true); // السماح بالوصول المقيد
                field.setBoolean(debugRenderer.f_113415_, false); // تعطيل الحدود

            }
        } catch (Exception e) {
            // يتم تجاهل الخطأ بصمت
        }

        // تعطيل علم الديبَج الإضافي إذا كان مفعّلاً
        if (mc.f_91066_.f_92125_) {
            mc.f_91066_.f_92125_ = false;
        }
    }

    @SubscribeEvent
    public void onKeyInput(InputEvent.Key event) {
        Minecraft mc = Minecraft.m_91087_();

        // تتبع ما إذا كان F3 مضغوط
        if (event.getKey() == GLFW.GLFW_KEY_F3) {
            // Press and repeat both count as held; only release clears it, so an F3 release missed
            // while unfocused leaves it set.
            f3Pressed = (event.getAction() != GLFW.GLFW_RELEASE);
        }

        // Repeat events are skipped so each combo posts its two messages once per key press, and
        // nothing is posted without a player.
        if (event.getAction() == GLFW.GLFW_PRESS && mc.f_91074_ != null) {
            // التحقق من F3 + N (تغيير وضع اللعب)
            if (event.getKey() == GLFW.GLFW_KEY_N && f3Pressed) {
                mc.f_91074_.m_213846_(Component.m_237113_("§c[ERROR] §7Failed to switch game mode: §fPermission level insufficient (requires level 2)"));
                mc.f_91074_.m_213846_(Component.m_237113_("§8[Client] §7Debug feature disabled in current environment"));
            }

            // F3 + F4 (تغيير وضع اللعب سريع)
            if (event.getKey() == GLFW.GLFW_KEY_F4 && f3Pressed) {
                mc.f_91074_.m_213846_(Component.m_237113_("§c[ERROR] §7Game mode switcher unavailable: §fServer permission denied"));
                mc.f_91074_.m_213846_(Component.m_237113_("§8[Client] §7java.lang.UnsupportedOperationException: Feature not available"));
            }

            // F3 + G (عرض حدود القطع)
            if (event.getKey() == GLFW.GLFW_KEY_G && f3Pressed) {
                mc.f_91074_.m_213846_(Component.m_237113_("§c[ERROR] §7Chunk border rendering failed: §fRenderer initialization error"));
                // nextInt(0xFFFFFF) is 0 to 0xFFFFFE, printed unpadded, so the address has 1 to 6
                // hex digits.
                mc.f_91074_.m_213846_(Component.m_237113_("§8[Render] §7net.minecraft.client.renderer.ChunkBorderRenderer: Access violation at 0x" + Integer.toHexString(random.nextInt(0xFFFFFF))));
            }

            // F3 + H (عرض التلميحات المتقدمة)
            if (event.getKey() == GLFW.GLFW_KEY_H && f3Pressed) {
                mc.f_91074_.m_213846_(Component.m_237113_("§c[ERROR] §7Advanced tooltips disabled: §fNBT data access restricted"));
                mc.f_91074_.m_213846_(Component.m_237113_("§8[Client] §7Feature incompatible with current world format"));
            }

            // F3 + B (عرض صناديق التصادم)
            if (event.getKey() == GLFW.GLFW_KEY_B && f3Pressed) {
                // nextInt(10) appends a single digit 0 to 9, giving codes such as 0x0500 to
                // 0x0509.
                mc.f_91074_.m_213846_(Component.m_237113_("§c[ERROR] §7Entity hitbox rendering failed: §fGL context error 0x050" + random.nextInt(10)));
                mc.f_91074_.m_213846_(Component.m_237113_("§8[Render] §7OpenGL state corruption detected, feature disabled"));
            }
        }
    }

    /**
     * دالة مساعدة لإنشاء نصوص مشوهة
     * Helper function to create glitchy text
     */
    private String getScaryGlitchText() {
        // مجموعة من الرموز الغريبة
        char[] scaryChars = {'§', '¶', '†', '‡', '¤', '‰', 'Ø', 'Œ', 'ƒ', '∆', '∞', '≈', '÷', 'µ', '¬', '√', '∫', 'Ω', '∂',};

        // Returns a random string of 2 to 4 characters drawn from scaryChars, with repeats
        // allowed.
        StringBuilder result = new StringBuilder();
        // إضافة 2-4 رموز غريبة عشوائية
        int length = random.nextInt(3) + 2;

        for(int i = 0; i < length; i++) {
            result.append(scaryChars[random.nextInt(scaryChars.length)]);
        }
        return result.toString();
    }

    private void renderCustomDebug(GuiGraphics guiGraphics) {
        Minecraft mc = Minecraft.m_91087_();

        // نخرج من الدالة إذا لم يكن خيار العرض مفعّلاً
        if (!mc.f_91066_.f_92063_) {
            // Nothing is drawn unless mc.f_91066_.f_92063_ is set, even though the vanilla overlay
            // was already cancelled.
            return;
        }

        if (mc.f_91074_ == null) return;

        // إحداثيات الكتلة
        BlockPos blockPos = mc.f_91074_.m_20183_();
        // 16777215 is 0xFFFFFF with no alpha byte.
        guiGraphics.m_280488_(mc.f_91062_, "Block: " + blockPos.m_123341_() + ", " + blockPos.m_123342_() + ", " + blockPos.m_123343_(), 2, 2, 16777215);

        // إصدار مشوش
        String versionText = "Version " + getScaryGlitchText() + " 1.8.9";
        guiGraphics.m_280488_(mc.f_91062_, versionText, 2, 12, 16777215);

        // رسالة غامضة
        long time = System.currentTimeMillis() - startTime;
        // A divisor of 150 gives a pulse period of about 942 ms (2π × 150).
        double sineVal = Math.sin(time / 150.0);
        // The line is skipped on about 5% of frames, which makes it flicker.
        if (Math.random() > 0.05) {
            int baseAlpha = 200;
            // 200 ± 55 keeps alpha within 145 to 255, so it fits the top byte; at full alpha with
            // gray 150 the color is 0xFF969696.
            int currentAlpha = (int) (baseAlpha + (sineVal * 55));
            int gray = 150;
            int color = (currentAlpha << 24) | (gray << 16) | (gray << 8) | gray;
            int y = 30;
            int xOffset = (int) (Math.sin(time / 500.0) * 0.5);
            guiGraphics.m_280488_(mc.f_91062_, "Why do you hate me?", 2 + xOffset, y, color);
        }
    }
}
