/*
 * Routes server-side Forge events into the spell system. A main-hand right-click with the
 * moonlight wand by an awakened player is consumed, then goes to whitelist editing, harvest-sprite
 * binding or a spell cast, checked in that order. At the end of each server level tick, the held,
 * frozen, decoy, whirlwind and sprite-scene updates advance for that level. Logout, death,
 * dimension travel and server stop all end ongoing spells through stopQuietly, and logout and
 * server stop also clear state keyed by player UUID or held in static registries. Login repairs
 * stale light, checks promotion and sends the destroy whitelist to the client.
 */
package com.mivolia.magic.event;

import com.mivolia.magic.common.spell.Spells;
import com.mivolia.magic.energy.MoonlightPlayerData;
import com.mivolia.magic.item.ModItems;
import com.mivolia.magic.spell.HeldPositioning;
import com.mivolia.magic.spell.SpellService;
import com.mivolia.magic.spell.WhitelistEditing;
import com.mivolia.magic.wand.WandService;

import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "moonlight_magic")
public final class SpellHandler {

    /**
     * Not instantiable; every handler is static and found by the annotation above.
     */
    private SpellHandler() {
    }

    /** 手持月光法杖右键时释放当前选中的法术。 */
    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        // On the client the entity is not a ServerPlayer, so everything below runs only on the
        // server.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // 仅处理主手
        if (event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }
        if (!event.getItemStack().m_150930_(ModItems.MOONLIGHT_WAND.get())) {
            return;
        }
        MoonlightPlayerData data = WandService.getData(player);
        // Without data or awakening, the event is left uncancelled and the item behaves normally.
        if (data == null || !data.isAwakened()) {
            return;
        }
        // Cancelling before any branch means every path below, including the whitelist and
        // sprite-binding returns, consumes the click and reports SUCCESS.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);

        // 选中破灭法术且处于白名单编辑模式时，改为编辑白名单
        if (Spells.DESTROY.id().equals(data.selectedSpell())
                && com.mivolia.magic.spell.DestroyModes.editsWhitelist(
                        player, data.spellLevel(Spells.DESTROY.id()))) {
            // This check comes before sprite binding, so with Destroy selected in edit mode the
            // binding logic never sees the click.
            WhitelistEditing.edit(player, data);
            return;
        }
        // 收获精灵绑定逻辑接管本次右键时不释放法术
        if (HarvestSpriteBinding.claimsRightClick(player)) {
            return;
        }

        // Reached only when neither earlier branch took the click.
        SpellService.castSelected(player, data);
    }

    /** 服务端每刻推进悬浮、冻结、幻影、旋风与精灵场景。 */
    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // The event fires in two phases on both sides; this filter runs the updates once per tick
        // for each server level.
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) {
            return;
        }
        HeldPositioning.updateHeld(level);
        com.mivolia.magic.spell.effect.FrozenEntities.tick(level);
        com.mivolia.magic.spell.effect.ShadowDecoys.tick(level);
        com.mivolia.magic.spell.effect.WhirlwindEffect.tick(level);
        com.mivolia.magic.story.SpriteScenes.tick(level);
    }

    /** 玩家下线时结束持续法术，并清理冷却与闪现记录；飞行中的能量箱乘客不带着飞行的无敌存档。 */
    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // The flag change on the player is made only when that value is a FairyEnergyBoxEntity
            // whose isFlying is true.
            if (player.m_20202_() instanceof com.mivolia.magic.entity.FairyEnergyBoxEntity box && box.isFlying()) {
                player.m_20331_(false);
            }
            stopQuietly(player);
            // These entries are dropped after stopQuietly, which still needs the player's data to
            // end the spell.
            com.mivolia.magic.spell.SpellCooldowns.clear(player.m_20148_());
            com.mivolia.magic.spell.effect.BlinkEffect.forget(player.m_20148_());
            com.mivolia.magic.spell.DestroyModes.forget(player.m_20148_());
        }
    }

    /** 玩家死亡即中止持续法术。 */
    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Cooldowns are not cleared here; in this class they are reset only on logout or
            // server stop.
            stopQuietly(player);
        }
    }

    /**
     * 穿越维度前结束持续法术。
     */
    @SubscribeEvent
    public static void onTravelToDimension(net.minecraftforge.event.entity.EntityTravelToDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Spells end while the player is still in the level they are leaving.
            stopQuietly(player);
        }
    }

    /** 服务器停机时结束所有玩家的持续法术并清空全部法术注册表。 */
    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        MinecraftServer server = event.getServer();
        // Players are stopped first while their data is still reachable. Then the static
        // registries are emptied so their contents do not outlive this server within the same JVM.
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            stopQuietly(player);
        }
        com.mivolia.magic.spell.effect.FrozenEntities.clear();
        com.mivolia.magic.spell.effect.WhirlwindEffect.clear();
        com.mivolia.magic.spell.SpellCooldowns.clearAll();
        com.mivolia.magic.spell.effect.BlinkEffect.clear();
        com.mivolia.magic.story.SpriteScenes.clear();
        com.mivolia.magic.spell.effect.ShadowDecoys.clear();
        com.mivolia.magic.spell.effect.GuardianSpriteService.clear();
        com.mivolia.magic.spell.effect.HealingCircles.clear();
        com.mivolia.magic.spell.effect.GrowthCircles.clear();
        com.mivolia.magic.spell.effect.Halos.clear();
    }

    /** 上线时修复遗留的"永久光源"，补发晋阶，并把破灭白名单同步给该玩家。 */
    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            var data = WandService.getData(player);
            // Without data, the player gets no repair, no promotion and no sync.
            if (data != null) {
                SpellService.cleanupStaleLight(player, data);
                com.mivolia.magic.rank.RankService.promoteIfReady(player, data);
                // List.copyOf makes an unmodifiable snapshot, so later whitelist edits cannot
                // change the packet; it throws if the whitelist holds a null.
                com.mivolia.magic.network.MoonlightNetwork.sendTo(player,
                        new com.mivolia.magic.network.SyncWhitelistPacket(
                                List.copyOf(data.destroyWhitelist())));
            }
        }
    }

    /**
     * Shared by logout, death, travel and stop. It does nothing without data, and it passes null
     * as the third argument of stop.
     */
    private static void stopQuietly(ServerPlayer player) {
        MoonlightPlayerData data = WandService.getData(player);
        if (data != null) {
            SpellService.stop(player, data, null);
            // Clearing the charge means no charge is left over once the spell has ended.
            data.clearCharge();
            com.mivolia.magic.spell.effect.ShadowDecoys.dissolveFor(player.m_20148_());
            com.mivolia.magic.wand.SummonGestureVisuals.forget(player.m_20148_());
        }
    }
}
