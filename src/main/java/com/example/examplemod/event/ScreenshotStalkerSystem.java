package com.example.examplemod.event;

import com.mojang.logging.LogUtils;

import java.io.File;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

/**
 * 截图窃取者系统
 * 玩家加入游戏10秒后截取一次游戏画面并保存为PNG文件
 */
@Mod.EventBusSubscriber(Dist.CLIENT)
public class ScreenshotStalkerSystem {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Random random = new Random();

    // 测试模式开关
    private static final boolean TEST_MODE = true;

    // 截图计时器
    private static long tickCounter = 0;
    /**
     * hasJoined and testEventTriggered are static and never reset, so the capture happens once per
     * game launch, not once per world joined.
     */
    private static boolean hasJoined = false;  // 标记是否已加入游戏
    private static boolean testEventTriggered = false;

    // 随机文件名列表
    private static final String[] SCREENSHOT_NAMES = {
            "youlookedpeaceful", "keepthisone", "saycheese", "perfectmoment", "gotthatshot",
            "memorysaved", "nicecapture", "lookinggood", "caughtthis", "savingthis",
            "worthkeeping", "frozenmoment", "snapshottime", "gotchu", "myview"
    };

    /**
     * 客户端 Tick 事件处理器
     */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END)
            return;

        Minecraft mc = Minecraft.m_91087_();
        // Ticks spent without a level or player, such as on menus, do not count.
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            return;
        }

        // 玩家首次加入游戏时启动计时
        if (!hasJoined) {
            hasJoined = true;
            tickCounter = 0;
        }

        // 在游戏中计时
        tickCounter++;

        // 测试模式
        if (TEST_MODE && !testEventTriggered) {
            // 测试：加入游戏10秒后截屏
            if (tickCounter >= 200) {
                // 200 ticks at 20 per second is the 10 seconds.
                takeScreenshot();
                testEventTriggered = true;
            }
        }
    }

    /**
     * 截取游戏画面并保存
     */
    private static void takeScreenshot() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.m_91385_() == null) {
            return;
        }

        // 创建 watch_jar 文件夹结构
        File screenshotDir = new File(mc.f_91069_, "screenshots/watch_jar");
        // The subfolder has to exist because the file name below places the file inside it.
        screenshotDir.mkdirs();

        // 随机选择一个文件名
        String randomName = SCREENSHOT_NAMES[random.nextInt(SCREENSHOT_NAMES.length)];
        // With fifteen fixed names, repeated captures reuse the same few file names.
        String filename = "watch_jar_" + randomName + ".png";

        // 保存截图到 watch_jar 文件夹（名称相对于 screenshots 目录）
        Screenshot.m_92295_(mc.f_91069_, "watch_jar/" + filename, mc.m_91385_(),
                text -> {
                    LOGGER.info("watch.jar: Screenshot saved: {}", text.getString());
                });

        // This is logged right after the save is requested, with the bare file name. The callback
        // above reports the outcome text separately.
        LOGGER.info("watch.jar: Screenshot taken: {}", filename);
    }
}
