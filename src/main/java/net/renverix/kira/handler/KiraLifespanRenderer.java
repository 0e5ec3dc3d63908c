/*
 * Draws extra client-side labels, and only while KiraEyeClientCache.localEyesActive() is true. The
 * client tick handler advances clientTick, which drives the label shake, and calls
 * KiraEyeClientCache.clientTick for every player in the level. The name tag handler appends the
 * cached death note name in red after the vanilla name. The level render handler runs after
 * entities are drawn and draws a lifespan line above each player and villager within 32 blocks.
 * Each label is turned toward the camera and wobbles slightly.
 */
package net.renverix.kira.handler;

import com.mojang.blaze3d.vertex.PoseStack;

import net.renverix.kira.client.KiraEyeClientCache;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.RenderNameTagEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Renders KiraEye overhead UI on the client while the local player's eyes are active.
 *
 * Player nametags: DeathName appended after their real name.
 * Overhead:        lifespan text above players and nearby villagers.
 */
@Mod.EventBusSubscriber(value = Dist.CLIENT, modid = "kira")
public final class KiraLifespanRenderer {

    private KiraLifespanRenderer() {}


    /**
     * The counter only advances while eyes are active, so the shake pauses when they are off.
     */
    private static int clientTick = 0;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Filtering to END makes the counter advance once per tick, not once for each phase.
        if (event.phase != TickEvent.Phase.END) return;
        if (!KiraEyeClientCache.localEyesActive()) return;

        clientTick++;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;

        for (Player player : mc.f_91073_.m_6907_()) {
            KiraEyeClientCache.clientTick(player.m_20149_());
        }
    }

    // ── Player name tag  (death note name appended after the real name)
    @SubscribeEvent
    public static void onRenderNameTag(RenderNameTagEvent event) {
        if (!(event.getEntity() instanceof Player target)) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        if (!KiraEyeClientCache.localEyesActive()) return;

        String uuid = target.m_20149_();
        String dnName = KiraEyeClientCache.getPlayerName(uuid);
        // With no cached name, the event is left untouched and the vanilla tag shows as usual.
        if (dnName.isEmpty()) return;

        // Append the death note name on the same line after the vanilla name
        Component original = event.getContent();
        // Starts from an empty component and appends the original tag, then a space and the name
        // after the §c red formatting code, so both stay on one line.
        Component combined = Component.m_237119_()
                .m_7220_(original)
                .m_7220_(Component.m_237113_(" §c" + dnName));

        event.setContent(combined);
        // ALLOW makes Forge draw the tag even where vanilla would hide it, so the appended name
        // still shows.
        event.setResult(Event.Result.ALLOW);
    }

    // ── Overhead lifespan text ───────────────────────────────────────────
    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // Without this stage check the labels would be drawn again at every render stage in the
        // frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;
        if (!KiraEyeClientCache.localEyesActive()) return;

        Font font = mc.f_91062_;

        for (Player target : mc.f_91073_.m_6907_()) {
            // The local player's own label is skipped when mc.f_91066_.m_92176_().m_90612_() is
            // true.
            if (target == mc.f_91074_ && mc.f_91066_.m_92176_().m_90612_()) continue;

            String uuid     = target.m_20149_();
            String lifespan = KiraEyeClientCache.getLifespanDisplay(uuid);
            // A null lifespan means nothing is cached for this player, so no label is drawn.
            if (lifespan == null) continue;

            double dist = mc.f_91074_.m_20270_(target);
            if (dist > 32.0) continue;

            boolean targetHasEyes = KiraEyeClientCache.hasEyes(uuid);
            // Targets that have eyes themselves get the orange tint; all others get the pale
            // yellow.
            int color = targetHasEyes ? 0xFFAA44 : 0xDDDD88;

            PoseStack pose = event.getPoseStack();
            pose.m_85836_();

            // The pose stack is relative to the camera, so the camera position is subtracted from
            // the target's world position.
            double camX = mc.m_91290_().f_114358_.m_90583_().f_82479_;
            double camY = mc.m_91290_().f_114358_.m_90583_().f_82480_;
            double camZ = mc.m_91290_().f_114358_.m_90583_().f_82481_;

            double x = target.m_20185_() - camX;
            // Places the label 0.45 blocks above the height the target's y plus m_20192_ gives.
            double y = target.m_20186_() + target.m_20192_() + 0.45 - camY;
            double z = target.m_20189_() - camZ;

            pose.m_85837_(x, y, z);
            // Applies the camera's rotation, so the text always faces the viewer.
            pose.m_252781_(mc.m_91290_().m_253208_());
            // One font pixel becomes 0.025 blocks, so 40 pixels of text span one block. Negating x
            // and y flips the font's downward y axis so the text reads upright.
            pose.m_85841_(-0.025f, -0.025f, 0.025f);

            // Gentle whole-label shake, phase-offset per player by UUID hash.
            // Amplitude is about a texel so it reads as a tremor, not a jitter.
            float shakeX = (float)(Math.sin(clientTick * 0.18 + uuid.hashCode() * 0.1) * 1.2);
            // The translate comes after the scale, so it is measured in font pixels. An amplitude
            // of 1.2 is 0.03 blocks, and a step of 0.18 per tick repeats about every 35 ticks.
            float shakeY = (float)(Math.cos(clientTick * 0.13 + uuid.hashCode() * 0.07) * 0.8);
            pose.m_252880_(shakeX, shakeY, 0f);

            MultiBufferSource.BufferSource bufferSource = mc.m_91269_().m_110104_();
            int width = font.m_92895_(lifespan);
            float bgLeft = -width / 2f - 1;
            float bgRight = width / 2f + 1;

            bufferSource.m_6299_(RenderType.m_286086_());
            // Starting at minus half the width centres the text. 0x44000000 is a mostly
            // transparent black background, and 0xF000F0 is full-bright light, so the text ignores
            // world lighting.
            font.m_271703_(lifespan, -width / 2f, 0, color, false,
                    pose.m_85850_().m_252922_(), bufferSource,
                    Font.DisplayMode.NORMAL, 0x44000000, 0xF000F0);
            bufferSource.m_109911_();
            pose.m_85849_();
        }

        // ── Villager lifespans ───────────────────────────────────────────────
        mc.f_91073_.m_45976_(AbstractVillager.class,
                mc.f_91074_.m_20191_().m_82400_(32)).forEach(villager -> {
            String uuid     = villager.m_20149_();
            String lifespan = KiraEyeClientCache.getVillagerLifespanDisplay(uuid);
            String name     = KiraEyeClientCache.getVillagerName(uuid);

            // Fallback: if no name is cached yet, cache the villager's display name
            if (name.isEmpty()) {
                name = villager.m_7755_().getString();
                KiraEyeClientCache.cacheVillagerName(uuid, name);
            }

            double dist = mc.f_91074_.m_20270_(villager);
            // Returning from the lambda skips only this villager, like a continue. The distance
            // check is needed because the inflated search box is a cube, whose corners reach past
            // 32 blocks.
            if (dist > 32.0) return;

            // Render lifespan line only
            PoseStack pose = event.getPoseStack();
            pose.m_85836_();

            double camX = mc.m_91290_().f_114358_.m_90583_().f_82479_;
            double camY = mc.m_91290_().f_114358_.m_90583_().f_82480_;
            double camZ = mc.m_91290_().f_114358_.m_90583_().f_82481_;

            pose.m_85837_(
                    villager.m_20185_() - camX,
                    villager.m_20186_() + villager.m_20192_() + 0.45 - camY,
                    villager.m_20189_() - camZ);
            pose.m_252781_(mc.m_91290_().m_253208_());
            pose.m_85841_(-0.025f, -0.025f, 0.025f);

            // Villager labels shake less and more slowly than player labels: amplitudes 0.9 and
            // 0.6, periods of about 45 and 63 ticks.
            float shakeX = (float)(Math.sin(clientTick * 0.14 + uuid.hashCode() * 0.1) * 0.9);
            float shakeY = (float)(Math.cos(clientTick * 0.10 + uuid.hashCode() * 0.07) * 0.6);
            pose.m_252880_(shakeX, shakeY, 0f);

            MultiBufferSource.BufferSource bs = mc.m_91269_().m_110104_();
            int lifespanColor = 0x88CC88; // green-ish for villagers
            int w = font.m_92895_(lifespan);
            font.m_271703_(lifespan, -w / 2f, 0,
                    lifespanColor, false, pose.m_85850_().m_252922_(),
                    bs, Font.DisplayMode.NORMAL, 0x44000000, 0xF000F0);
            bs.m_109911_();
            pose.m_85849_();
        });
    }
}
