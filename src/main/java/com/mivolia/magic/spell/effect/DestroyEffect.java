/*
 * Turns the caster's line of sight into the destroy spell's server-side effect: castDestroy
 * ray-casts, draws the beam, plays a sound, then hands an entity hit to breakEntity or a block hit
 * to breakBlocks. breakBlocks builds a list of positions (the centre only, an offset shape, or a
 * breadth-first chain from chainFrom) and runs breakBlock on each one in order. breakBlock gates
 * unbreakable blocks, checks the pool, posts the Forge break event and only after that drains
 * energy and calls dropAndRemove. Every step reads and drains the one energy pool held in the
 * MoonlightPlayerData passed down from castDestroy, and chainFrom's estimate and breakBlock's
 * charge both come from perBlockCost.
 */
package com.mivolia.magic.spell.effect;

import com.mivolia.magic.common.MoonlightBalance;
import com.mivolia.magic.common.spell.DestroyCost;
import com.mivolia.magic.common.spell.DestroyRules;
import com.mivolia.magic.common.spell.SpellLevel;
import com.mivolia.magic.common.spell.Spells;
import com.mivolia.magic.energy.MoonlightPlayerData;
import com.mivolia.magic.event.PlayerMoonlightHandler;
import com.mivolia.magic.network.BeamPacket;
import com.mivolia.magic.network.MoonlightNetwork;
import com.mivolia.magic.spell.BlockIds;
import com.mivolia.magic.spell.DestroyModes;
import com.mivolia.magic.spell.Raycast;
import com.mivolia.magic.spell.SpellService;
import com.mivolia.magic.story.StoryService;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.Tags;
import net.minecraftforge.event.level.BlockEvent;

/**
 * 「破壊」サーバ側の実効果。
 *
 * <p>視線で捉えたもの:
 * <ul>
 *   <li>MOB に当たればプレイヤー攻撃としてダメージを与える</li>
 *   <li>ブロックに当たれば、ブロックの硬度から算出したエネルギーを消費して破壊。
 *       常に {@code BlockEvent.BreakEvent} をポストし、保護を
 *       スキップさせない</li>
 * </ul>
 * 不壊ブロック (岩盤相当) は習得段階が足りなければ破壊できず、罰則を課して
 * その旨をメッセージで返す。</p>
 *
 * <p>レベル vs 硬度ゲートは {@code DestroyRules},
 * 硬度 → エネ換算は {@code DestroyCost}。本クラスは配管 (レイキャスト・エネプール
 * 減算・BreakEvent ポスト・ドロップ化・ビーム送信) のみを担う。</p>
 */
public final class DestroyEffect {

    /** ビームの可視寿命 (tick)。 */
    public static final int BEAM_DURATION_TICKS = 5;
    /** ビームを見せる半径 (ブロック)。これより遠いクライアントには送らない。 */
    public static final double BEAM_VISIBLE_RANGE = 64.0;

    /**
     * Only static methods are offered; the throwing constructor keeps even reflective
     * instantiation from succeeding.
     */
    private DestroyEffect() {
        throw new AssertionError("No instances.");
    }

    /**
     * 視線ヒットを破壊に変換する。MOB ダメージ／ブロック破壊のどちらかを執行する。
     *
     * @return ダメージまたは破壊が成立したら {@code true}、狙う対象が無いか失敗したら
     *     {@code false}
     */
    public static boolean castDestroy(ServerPlayer player, MoonlightPlayerData data) {
        Level level = player.m_9236_();
        Vec3 muzzle = BeamOrigin.muzzle(player);
        // The beam, the sound and the entity-or-block choice all come from this single ray result.
        Raycast.Hit hit = Raycast.cast(player, MoonlightBalance.DESTROY_RANGE);

        // 視線の根元から当たった点 (対象が無ければ射程先端) までビームを描く。
        drawRay(player, muzzle, hit.point());
        // The beam and this sound run before the hit is checked, so a cast at empty air still
        // shows and sounds, then returns false.
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12520_,
                SoundSource.PLAYERS, 0.8f, 1.6f);

        // An entity hit wins over a block hit; the block branch runs only when no entity was
        // struck.
        if (hit.hasEntity()) {
            return breakEntity(player, data, hit.entity());
        }
        if (hit.hasBlock()) {
            return breakBlocks(player, data, level, hit);
        }
        return false;
    }

    // --- MOB: ダメージ ---

    private static boolean breakEntity(ServerPlayer player,
                                       MoonlightPlayerData data,
                                       LivingEntity target) {
        // 固定費用 (習得段階による軽減の対象外)
        long cost = MoonlightBalance.DESTROY_DAMAGE_COST;
        // The affordability check comes first so nothing is drained when the pool is short; the
        // call then fails with a warning.
        if (!data.pool().canAfford(cost)) {
            SpellService.warnNotEnoughEnergy(player);
            return false;
        }
        data.pool().drain(cost);
        // プレイヤー攻撃としてダメージ
        target.m_6469_(player.m_269291_().m_269075_(player), MoonlightBalance.DESTROY_DAMAGE);
        player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12313_,
                SoundSource.PLAYERS, 1.0f, 0.7f);
        return true;
    }

    // --- ブロック: エネ確認 → BreakEvent → エネ消費 → ドロップ化 → 除去 ---

    /**
     * 中心ブロックを破壊する。{@link DestroyModes} で解決した形状に応じ、
     * オフセット拡張や連鎖で周囲も同時に抜く。1 ブロックあたりの消費・BreakEvent・
     * ドロップは {@link #breakBlock} に委ねる。
     * モードを持たない習得段階では常に中心 1 のみ。
     */
    private static boolean breakBlocks(ServerPlayer player, MoonlightPlayerData data, Level level,
                                       Raycast.Hit hit) {
        SpellLevel spellLevel = data.spellLevel(Spells.DESTROY.id());
        DestroyRules.Mode mode = DestroyModes.shapeOf(player, spellLevel);
        boolean silk = DestroyModes.silkOf(player, spellLevel);
        // A null face means the hit side could not be resolved into a DestroyRules face, which
        // forces the single-block path below.
        DestroyRules.Face face = hit.destroyFace();
        List<BlockPos> targets = new ArrayList<>();
        // モード無し / 面不明時は中心のみ。連鎖は接続ブロックを BFS で集める; それ以外は
        // オフセットを面座標で解決する。
        if (face == null || !DestroyRules.hasModes(spellLevel)) {
            targets.add(hit.blockPos());
        } else if (mode == DestroyRules.Mode.CHAIN) {
            // CHAIN reads the pool to size its search, so the target list can be shorter when
            // energy is low.
            targets.addAll(chainFrom(player, data, level, hit.blockPos(), spellLevel));
        } else {
            for (int[] off : DestroyRules.offsets(mode, face)) {
                // Each offset triple is added to the hit position as x, y, z; whether the centre
                // itself is included depends on what DestroyRules.offsets returns.
                targets.add(hit.blockPos().m_7918_(off[0], off[1], off[2]));
            }
        }
        // Targets are processed in list order and the pool drains as they go, so later targets may
        // fail the affordability check after earlier ones succeed. Until the first success every
        // target gets warn=true, so each unbreakable target met before that is charged its
        // penalty.
        int broke = 0;
        for (BlockPos target : targets) {
            // 最初の 1 個が割れるまでだけ警告を出す (同じ警告を繰り返さない)。
            if (breakBlock(player, data, level, target, spellLevel, silk, broke == 0)) broke++;
        }
        return broke > 0;
    }

    /**
     * 連鎖の対象ブロックを BFS で集める。種は常に対象。隣接ブロックを受け入れるかは
     * {@link DestroyRules#chainAccepts} が種との同質性・既知の種類・ホワイトリストから判定する。
     * 予算は現在エネとブロック単価から {@link DestroyRules#chainBudget} で決め、最低 1。
     */
    private static List<BlockPos> chainFrom(ServerPlayer player, MoonlightPlayerData data,
                                            Level level, BlockPos seed, SpellLevel spellLevel) {
        List<BlockPos> found = new ArrayList<>();
        BlockState seedState = level.m_8055_(seed);
        // 種が連鎖を許さなければ種だけを返す。
        if (!DestroyRules.chainAccepts(true, isKnownKind(seedState), inWhitelist(data, seedState))) {
            found.add(seed);
            return found;
        }
        // 払える個数を前もって見積る。エネが単価に満たなくても種の 1 個は対象に残す。
        int budget = Math.max(1, DestroyRules.chainBudget(
                data.pool().stored(), perBlockCost(level, seed, seedState, spellLevel)));
        Set<BlockPos> seen = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        queue.add(seed);
        seen.add(seed);
        // With a budget of 3, the seed is polled (found=1) and at most two neighbours are queued,
        // because the check below stops enqueueing once found plus queued reaches 3; the loop then
        // ends when found hits 3.
        while (!queue.isEmpty() && found.size() < budget) {
            BlockPos current = queue.poll();
            found.add(current);
            for (Direction dir : Direction.values()) {
                BlockPos next = current.m_121945_(dir);
                // Capping found plus queued keeps the total never above the budget. Only accepted
                // neighbours are marked seen, so a rejected one may be tested again from another
                // block.
                if (seen.contains(next) || found.size() + queue.size() >= budget) continue;
                BlockState nextState = level.m_8055_(next);
                // Neighbours are compared with the seed's block, not with the current block, so
                // the chain cannot drift into a different block type through same-type links.
                if (DestroyRules.chainAccepts(nextState.m_60734_() == seedState.m_60734_(),
                        isKnownKind(nextState), inWhitelist(data, nextState))) {
                    seen.add(next);
                    queue.add(next);
                }
            }
        }
        return found;
    }

    /** 1 ブロックぶんの消費エネ (習得段階による軽減込み。見積りと実消費で同じ計算)。 */
    private static long perBlockCost(Level level, BlockPos pos, BlockState state,
                                     SpellLevel spellLevel) {
        // The block's hardness is converted to energy and then reduced by the mastery level.
        return DestroyRules.discounted(
                DestroyCost.energyFor(state.m_60800_(level, pos)), spellLevel);
    }

    /** バニラのブロックタグまたは {@code #forge:ores} に属する、連鎖判定上の既知の種類か。 */
    private static boolean isKnownKind(BlockState state) {
        return state.m_204336_(BlockTags.f_13106_)
                || state.m_204336_(Tags.Blocks.ORES);
    }

    private static boolean inWhitelist(MoonlightPlayerData data, BlockState state) {
        return data.isWhitelisted(BlockIds.idOf(state));
    }

    /**
     * 1 ブロックを破壊する。失敗・スキップは false を返す。
     * 消費は常に BreakEvent の後 — 保護でキャンセルされたときに
     * 「割れないのに支払う」ことはない。
     *
     * @param warn エネ不足時に実行者へ警告するか。false のとき不壊ブロックは罰則も
     *     メッセージも無く黙ってスキップする。保護キャンセルの通知はこの値に関わらず出す。
     */
    private static boolean breakBlock(ServerPlayer player,
                                      MoonlightPlayerData data,
                                      Level level,
                                      BlockPos pos,
                                      SpellLevel spellLevel,
                                      boolean silk,
                                      boolean warn) {
        BlockState state = level.m_8055_(pos);
        // Hardness is read once and used both for the unbreakable test and, through perBlockCost,
        // for the charge.
        float hardness = state.m_60800_(level, pos);

        // --- 不壊ブロック: この習得段階で破壊できなければ罰則を課して終了 ---
        boolean unbreakable = !DestroyCost.breakable(hardness);
        if (unbreakable && !DestroyRules.canBreakUnbreakable(spellLevel)) {
            // Silent skip: with warn false, no penalty, message, particles or story hook happen
            // for the unbreakable block.
            if (!warn) return false;
            // 現在エネに応じた罰則分を焼く。
            long charge = DestroyCost.unbreakableCharge(data.pool().stored());
            if (charge > 0) data.pool().drain(charge);
            player.m_5661_(
                    Component.m_237115_("moonlight_magic.spell.destroy_unbreakable"), true);
            if (level instanceof ServerLevel sl) {
                // 「効いたが貫けず跳ねた」を粒子で視覚化する。
                sl.m_8767_(ParticleTypes.f_123797_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5,
                        pos.m_123343_() + 0.5, 14, 0.3, 0.3, 0.3, 0.12);
                sl.m_8767_(EffectParticles.RAY_DUST.get(), pos.m_123341_() + 0.5, pos.m_123342_() + 0.5,
                        pos.m_123343_() + 0.5, 12, 0.25, 0.25, 0.25, 0.06);
            }
            level.m_5594_(null, pos, SoundEvents.f_11983_, SoundSource.PLAYERS, 0.6f, 0.5f);
            StoryService.onBedrock(player, data);
            PlayerMoonlightHandler.sync(player, data); // 罰で変化したプールを即反映
            return false;
        }

        // The affordability check runs before the event is posted, so a short pool never fires a
        // break event.
        long cost = perBlockCost(level, pos, state, spellLevel);
        if (!data.pool().canAfford(cost)) {
            if (warn) SpellService.warnNotEnoughEnergy(player);
            return false;
        }

        // Forge's post returns true when a listener cancelled the event; the method then returns
        // before draining, so a protected block costs nothing.
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player))) {
            player.m_5661_(
                    Component.m_237115_("moonlight_magic.spell.protected"), true);
            return false;
        }

        // Energy is drained only after the event passed, and right before the block is actually
        // taken.
        data.pool().drain(cost);
        dropAndRemove(player, level, pos, state, silk);
        level.m_5594_(null, pos, SoundEvents.f_144242_, SoundSource.PLAYERS, 0.9f, 1.2f);
        return true;
    }

    /** シルクタッチ破壊時にドロップ算出へ渡す道具。 */
    private static final ItemStack SILK_TOOL = silkTool();

    private static ItemStack silkTool() {
        // The stack is built once at class load and enchanted at level 1.
        ItemStack stack = new ItemStack(Items.f_42395_);
        stack.m_41663_(Enchantments.f_44985_, 1);
        return stack;
    }

    /**
     * ブロックを「掘った」ものとして処理する: ドロップ算出 → ブロック除去 → ドロップを
     * ワールドに出す。道具はプレイヤーの利き手の品を渡し、シルク時は {@link #SILK_TOOL} に
     * 差し替えて粒子を添える。
     */
    private static void dropAndRemove(ServerPlayer player, Level level, BlockPos pos,
                                      BlockState state, boolean silk) {
        if (level instanceof ServerLevel serverLevel) {
            // The block entity is read and passed to the drop computation while the block is still
            // in place.
            BlockEntity be = serverLevel.m_7702_(pos);
            // Without silk, the player's own held item decides the drops.
            ItemStack tool = silk ? SILK_TOOL : player.m_21205_();
            List<ItemStack> drops = Block.m_49874_(state, serverLevel, pos, be, player, tool);
            serverLevel.m_46953_(pos, false, player);
            // Each computed drop is spawned at the removed block's position.
            for (ItemStack drop : drops) Block.m_49840_(serverLevel, pos, drop);
            if (silk) {
                serverLevel.m_8767_(ParticleTypes.f_123809_, pos.m_123341_() + 0.5, pos.m_123342_() + 1.0,
                        pos.m_123343_() + 0.5, 10, 0.3, 0.3, 0.3, 0.4);
            }
        }
    }

    // --- ビーム ---

    /** from → to に短命の破壊ビームを走らせる。{@link BeamPacket} を近傍へ送信し、端点に粒子を出す。 */
    private static void drawRay(ServerPlayer player, Vec3 from, Vec3 to) {
        // Beams are only sent from a server level; elsewhere the call does nothing.
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        Vec3 delta = to.m_82546_(from);
        double length = delta.m_82553_();
        // A near-zero length (below 1e-4) sends no packet and spawns no particles.
        if (length < 1e-4) return;
        delta.m_82490_(1.0 / length);

        BeamPacket packet = new BeamPacket(
                from.f_82479_, from.f_82480_, from.f_82481_, to.f_82479_, to.f_82480_, to.f_82481_,
                BEAM_DURATION_TICKS);
        // Only clients within 64 blocks of the beam's start receive the packet, which lasts 5
        // ticks.
        MoonlightNetwork.sendToNearby(level, from, BEAM_VISIBLE_RANGE, packet);
        // 端点の粒子
        level.m_8767_(
                ParticleTypes.f_123797_, to.f_82479_, to.f_82480_, to.f_82481_, 5, 0.06, 0.06, 0.06, 0.04);
    }
}
