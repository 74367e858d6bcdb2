/*
 * Spawns the guide book as an item entity in front of the caster, but only when the caster neither
 * holds the book nor has a recorded summoned book still alive. The new entity's UUID is stored in
 * the player data, and isSummonedBookAlive later resolves that UUID to decide whether a new summon
 * is allowed.
 */
package com.mivolia.magic.spell.effect;

import com.mivolia.magic.energy.MoonlightPlayerData;
import com.mivolia.magic.item.ModItems;
import com.mivolia.magic.wand.WandService;

import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Summons the Moonlight guide book as a floating item entity in front of the
 * caster. Fails while the caster already has the book or a summoned book is
 * still alive.
 */
public final class BookEffect {

    private BookEffect() {
        throw new AssertionError("No instances.");
    }

    public static boolean summonGuideBook(ServerPlayer player, MoonlightPlayerData data) {
        // isSummonedBookAlive may also clear a stale record here as a side effect, even when the
        // cast is refused for holding the book.
        if (WandService.hasGuideBook(player) || isSummonedBookAlive(player, data)) {
            player.m_5661_(Component.m_237115_("moonlight_magic.spell.book_already"), true);
            return false;
        }

        Level level = player.m_9236_();
        Vec3 look = player.m_20154_();
        // Two blocks along the look vector from the feet, then 2.5 up: facing +x from (0, 64, 0)
        // gives (2, 66.5, 0).
        Vec3 at = player.m_20182_().m_82549_(look.m_82490_(2.0)).m_82520_(0.0, 2.5, 0.0);
        ItemEntity book = new ItemEntity(level, at.f_82479_, at.f_82480_, at.f_82481_,
                new ItemStack(ModItems.MOONLIGHT_GUIDE_BOOK.get()));
        book.m_20242_(true);    // floats where it appears
        book.m_146915_(true);
        // Zeroing the velocity keeps the book at the spawn point instead of drifting with its
        // initial motion.
        book.m_20256_(Vec3.f_82478_);
        level.m_7967_(book);
        // The UUID is recorded after the entity is added, so later summons can check whether this
        // book still exists.
        data.setSummonedBook(book.m_20148_());
        data.setBookBound(true);

        if (level instanceof ServerLevel serverLevel) {
            // The loop runs 22 steps (dy from 3.4 down to 0.04), and the horizontal spread narrows
            // from 0.10 at the top toward 0 at the bottom.
            for (double dy = 3.4; dy > 0.0; dy -= 0.16) {
                double taper = dy / 3.4;
                serverLevel.m_8767_(EffectParticles.RAY_DUST.get(), at.f_82479_, at.f_82480_ + dy, at.f_82481_,
                        1, 0.10 * taper, 0.0, 0.10 * taper, 0.0);
            }
            serverLevel.m_8767_(ParticleTypes.f_123809_, at.f_82479_, at.f_82480_ + 0.8, at.f_82481_,
                    10, 0.35, 0.5, 0.35, 0.01);
        }
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_144243_,
                SoundSource.PLAYERS, 1.0f, 1.4f);
        return true;
    }

    /**
     * Whether the recorded summoned book still exists and is alive in the
     * caster's level. Clears a stale record.
     */
    public static boolean isSummonedBookAlive(ServerPlayer player, MoonlightPlayerData data) {
        UUID recorded = data.summonedBook();
        if (recorded == null) return false;
        // The lookup only searches the caster's current server level, so a book in another level
        // counts as gone and its record is cleared.
        Entity book = player.m_284548_().m_8791_(recorded);
        if (book == null || !book.m_6084_()) {
            data.setSummonedBook(null);
            return false;
        }
        return true;
    }
}
