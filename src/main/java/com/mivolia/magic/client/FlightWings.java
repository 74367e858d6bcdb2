package com.mivolia.magic.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side wings drawn on players flying by spell.
 * <p>
 * Wings fade in while a player's flight is active and fade out once it ends or
 * is no longer refreshed. Boosting spreads the wings wider and lays a brief
 * particle trail behind the flier.
 */
@Mod.EventBusSubscriber(modid = "moonlight_magic", value = Dist.CLIENT)
public final class FlightWings {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("moonlight_magic", "textures/spell/flight_wings.png");

    private static final int FADE_IN_TICKS = 12;
    private static final int FADE_OUT_TICKS = 32;
    /** Visuals not refreshed for this many client ticks stop counting as active. */
    private static final int STALE_TICKS = 60;
    /** Beyond this distance from the local player no boost trail is spawned. */
    private static final double TRAIL_RANGE = 48.0;

    private static final class Visual {
        /** 0..1 wing opacity. */
        private float fade;
        private boolean active;
        private boolean boosting;
        private long lastSeen;
    }

    private static final Map<UUID, Visual> VISUALS = new HashMap<>();
    private static long clientTicks;

    private FlightWings() {
        throw new AssertionError("No instances.");
    }

    /** Records a player's flight state. */
    public static void accept(UUID playerId, boolean active, boolean boosting) {
        // An inactive report never creates an entry. It only starts the fade-out of a player
        // already tracked.
        if (!active) {
            Visual visual = VISUALS.get(playerId);
            if (visual != null) {
                visual.active = false;
                visual.boosting = false;
                visual.lastSeen = clientTicks;
            }
            return;
        }
        Visual visual = VISUALS.computeIfAbsent(playerId, ignored -> new Visual());
        visual.active = true;
        visual.boosting = boosting;
        visual.lastSeen = clientTicks;
    }

    /** Advances the wing fades and spawns boost trails. */
    static void tick(Minecraft minecraft) {
        clientTicks++;
        Iterator<Map.Entry<UUID, Visual>> entries = VISUALS.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<UUID, Visual> entry = entries.next();
            Visual visual = entry.getValue();
            // A player still marked active but not reported for more than 60 ticks fades out as if
            // flight had ended, so a missed final update does not leave wings showing.
            boolean fresh = clientTicks - visual.lastSeen <= STALE_TICKS;
            boolean wantOpen = visual.active && fresh;
            // A full fade-in takes 12 ticks (step 1/12) and a full fade-out 32 ticks (step 1/32).
            float step = 1F / (wantOpen ? FADE_IN_TICKS : FADE_OUT_TICKS);
            visual.fade = Mth.m_14036_(visual.fade + (wantOpen ? step : -step), 0F, 1F);
            if (wantOpen && visual.boosting) {
                spawnTrail(minecraft, entry.getKey());
            }
            // An entry is dropped only once it has fully faded while not wanted. Removing through
            // the iterator keeps the loop valid.
            if (!wantOpen && visual.fade <= 0F) {
                entries.remove();
            }
        }
    }

    /**
     * This clears every player's state and restarts the tick count at zero.
     */
    static void reset() {
        VISUALS.clear();
        clientTicks = 0L;
    }

    /** A short particle trail streaming behind a boosting flier. */
    private static void spawnTrail(Minecraft minecraft, UUID playerId) {
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
            return;
        }
        Player player = minecraft.f_91073_.m_46003_(playerId);
        // The distance is compared squared: 48 blocks gives 2304.
        if (player == null || player.m_20280_(minecraft.f_91074_) > TRAIL_RANGE * TRAIL_RANGE) {
            return;
        }
        Vec3 look = player.m_20154_();
        // The trail starts half a block behind along the look direction. Each particle is then
        // jittered ±0.3 per axis, raised 0.9, and drifts backward at 0.15 of the look vector.
        Vec3 behind = player.m_20182_().m_82546_(look.m_82490_(0.5));
        for (int i = 0; i < 2; i++) {
            double x = behind.f_82479_ + (player.m_217043_().m_188500_() - 0.5) * 0.6;
            double y = behind.f_82480_ + 0.9 + (player.m_217043_().m_188500_() - 0.5) * 0.6;
            double z = behind.f_82481_ + (player.m_217043_().m_188500_() - 0.5) * 0.6;
            minecraft.f_91073_.m_7106_(ParticleTypes.f_123810_, x, y, z,
                    -look.f_82479_ * 0.15, -look.f_82480_ * 0.15, -look.f_82481_ * 0.15);
        }
    }

    @SubscribeEvent
    public static void onRenderPlayer(RenderPlayerEvent.Post event) {
        Visual visual = VISUALS.get(event.getEntity().m_20148_());
        // Below 0.01 the wings are skipped as invisible, though the entry may still be fading.
        if (visual == null || visual.fade <= 0.01F) {
            return;
        }
        Player player = event.getEntity();
        PoseStack poseStack = event.getPoseStack();
        VertexConsumer consumer = event.getMultiBufferSource().m_6299_(RenderType.m_110473_(TEXTURE));
        int light = event.getPackedLight();

        // Boosting widens the span by 1.35 and draws at full alpha. Otherwise alpha is capped at
        // 0.85 of the fade.
        float openness = visual.boosting ? 1.35F : 1F;
        float alpha = visual.fade * (visual.boosting ? 1F : 0.85F);

        poseStack.m_85836_();
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180F - player.f_20883_));
        // A touch behind the shoulders and up near the shoulder blades.
        poseStack.m_85837_(0D, 1.35D, 0.18D);
        wing(poseStack, consumer, light, alpha, openness);
        // A half turn about the same axis as the body-yaw turn mirrors the second wing to the
        // other side of the spine.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180F));
        wing(poseStack, consumer, light, alpha, openness);
        poseStack.m_85849_();
    }

    /** One wing: a single quad fanning out from the spine. */
    private static void wing(PoseStack poseStack, VertexConsumer consumer, int light, float alpha, float openness) {
        poseStack.m_85836_();
        // Tilt the wing further the wider it is spread.
        poseStack.m_252781_(Axis.f_252403_.m_252977_(-16F * openness));

        PoseStack.Pose pose = poseStack.m_85850_();
        float d = 1.3F * openness;   // how far the span reaches
        float w = 0.95F * openness;  // how high the arc rises
        // The packed light keeps block light in the low 16 bits and sky light in the high 16.
        float blockLight = light & 0xFFFF;
        float skyLight = light >> 16 & 0xFFFF;

        vertex(consumer, pose, 0F, 0F, 0F, 0F, 1F, alpha, blockLight, skyLight);
        vertex(consumer, pose, d, 0F, 0F, 1F, 1F, alpha, blockLight, skyLight);
        vertex(consumer, pose, d, w, 0F, 1F, 0F, alpha, blockLight, skyLight);
        // The top edge slopes, rising 1.05 × openness at the spine and 0.95 × openness at the tip;
        // when boosting that is about 1.42 and 1.28.
        vertex(consumer, pose, 0F, 1.05F * openness, 0F, 0F, 0F, alpha, blockLight, skyLight);

        poseStack.m_85849_();
    }

    private static void vertex(VertexConsumer consumer, PoseStack.Pose pose,
                               float x, float y, float z, float u, float v, float alpha, float light, float skyLight) {
        consumer.m_252986_(pose.m_252922_(), x, y, z)
                .m_85950_(0.92F, 0.94F, 1F, alpha)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_7120_((int) light, (int) skyLight)
                .m_252939_(pose.m_252943_(), 0F, 0F, 1F)
                .m_5752_();
    }
}
