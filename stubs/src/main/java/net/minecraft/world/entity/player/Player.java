// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private static final AttributeSupplier ATTRIBUTES = LivingEntity.m_21183_()
            .m_22268_(Attributes.f_22281_, 1.0).m_22266_(Attributes.f_22283_).m_22265_();
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory();
    private final FoodData foodData = new FoodData();

    protected Player(Level level, GameProfile gameProfile) {
        super(EntityType.f_20532_, level, ATTRIBUTES);
        this.gameProfile = gameProfile;
        this.uuid = gameProfile.getId();
    }

    /** getInventory() / getFoodData() */
    public Inventory m_150109_() { return inventory; }
    public FoodData m_36324_() { return foodData; }

    /** getGameProfile() */
    public GameProfile m_36316_() { return gameProfile; }

    @Override
    public Component m_7755_() { return Component.m_237113_(gameProfile.getName()); }

    /** resetAttackStrengthTicker() */
    public void m_36334_() { f_20922_ = 0; }
}
