/*
 * Restyles the name tags of other players that the client-side suspect cache marks as suspected: a
 * bold red flag, the name in white and the suspicion level in red. All other tags keep their
 * default rendering.
 */
package net.renverix.kira.handler;

import net.renverix.kira.client.KiraSuspectCache;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderNameTagEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(value = Dist.CLIENT, modid = "kira")
public final class KiraNameTagHandler {

    private KiraNameTagHandler() {}

    private static final String FLAG_CHAR = "⚑ ";
    private static final int FLAG_COLOR = 0xFF3333; // bright red

    @SubscribeEvent
    public static void onRenderNameTag(RenderNameTagEvent event) {
        if (!(event.getEntity() instanceof Player target)) return;

        Minecraft mc = Minecraft.m_91087_();
        // Without a local player there is nothing to compare against, and the UUID check below
        // would throw on null.
        if (mc.f_91074_ == null) return;

        // Self-awareness: never tag yourself
        if (target.m_20148_().equals(mc.f_91074_.m_20148_())) return;

        // The cache is keyed by the dashed string form, not by the UUID objects compared above.
        String uuid = target.m_20149_(); // dashed UUID
        boolean suspected = KiraSuspectCache.isSuspected(uuid);
        int level = KiraSuspectCache.getSuspicionLevel(uuid);

        if (!suspected) return; // normal name — don't override

        // Build tagged name: ⚑ <white> PlayerName <red> [level]
        MutableComponent tag = Component.m_237113_(FLAG_CHAR)
                .m_130938_(s -> s.m_178520_(FLAG_COLOR).m_131136_(true))
                .m_7220_(Component.m_237113_(target.m_7755_().getString())
                        .m_130938_(s -> s.m_178520_(0xFFFFFF).m_131136_(false)))
                .m_7220_(Component.m_237113_(" [" + level + "]")
                        .m_130938_(s -> s.m_178520_(FLAG_COLOR).m_131136_(false)));

        // ALLOW makes Forge draw the tag even where its default checks would hide it, so a player
        // "Steve" at level 3 shows as ⚑ Steve [3].
        event.setResult(Event.Result.ALLOW);
        event.setContent(tag);
    }
}
