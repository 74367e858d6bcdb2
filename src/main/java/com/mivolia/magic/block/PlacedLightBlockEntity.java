/*
 * Stores the game tick at which its placed light should vanish and saves it under NBT_EXPIRES_AT.
 * Some caller must invoke startNow after placement. Until then the field stays 0, tick returns at
 * once, and the light never disappears. tick is driven only by the server ticker in
 * PlacedLightBlock.
 */
package com.mivolia.magic.block;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * 被放置月亮的到期逻辑：计时开始 18000 tick 之后把自己从世界里拿掉。
 * 尚未开始计时用 0 表示，此时不会到期。
 */
public class PlacedLightBlockEntity extends BlockEntity {

    /** 存在时长（tick） */
    private static final long LIFETIME_TICKS = 18_000L;
    private static final String NBT_EXPIRES_AT = "ExpiresAt";

    /** 到期的游戏刻；0 = 尚未启动 */
    private long expiresAt = 0L;

    public PlacedLightBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.PLACED_LIGHT_ENTITY.get(), pos, state);
    }

    /** 从当前时刻开始计时 */
    public void startNow(Level level) {
        // Example: started at game time 1000, it expires at 19000. Calling this again restarts the
        // full lifetime from the new time.
        this.expiresAt = level.m_46467_() + LIFETIME_TICKS;
        m_6596_(); // 标脏，以便存档
    }

    /** 到期的游戏刻 */
    public long expiresAt() {
        return expiresAt;
    }

    public void tick(Level level, BlockPos pos) {
        // Also covers a negative value read back from a tag.
        if (expiresAt <= 0) return;
        // Uses >= so a tick that arrives after the exact deadline still removes the block.
        if (level.m_46467_() >= expiresAt) {
            // 到点自己消失：不留掉落
            level.m_7471_(pos, false);
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128356_(NBT_EXPIRES_AT, expiresAt);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Restores the deadline after a reload, so the countdown continues rather than starting
        // over.
        expiresAt = tag.m_128454_(NBT_EXPIRES_AT);
    }
}
