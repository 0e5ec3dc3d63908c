/*
 * Turns a received tail-log packet into a board log line and a local sound on the client. It
 * stamps the line with a coarse four-band time label and a coloured prefix chosen by PingType,
 * then appends it to KiraSuspectBoardScreen's log. It then plays a sound at the player's position,
 * with the event, volume and pitch also chosen by PingType.
 */
package net.renverix.kira.network;

import net.renverix.kira.client.gui.KiraSuspectBoardScreen;
import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Client-side handler for tail log packets.
 * Adds the log line to KiraSuspectBoardScreen static log and plays a type-specific sound.
 */
@OnlyIn(Dist.CLIENT)
public final class KiraTailLogClient {

    private KiraTailLogClient() {}

    public static void handle(KiraTailLogPacket pkt) {
        Minecraft mc = Minecraft.m_91087_();
        // Without a local player the packet is ignored entirely, so the line is not logged either.
        if (mc.f_91074_ == null) return;

        // The level value is reduced modulo 24000 and split into four bands 6000 wide. For
        // example, 30000 becomes 6000, which gives Midday. With no level the value is 0, which
        // gives Morning.
        long tod = mc.f_91073_ != null ? mc.f_91073_.m_46468_() % 24000L : 0L;
        String timeStr;
        if      (tod < 6000)  timeStr = "Morning";
        else if (tod < 12000) timeStr = "Midday";
        else if (tod < 18000) timeStr = "Evening";
        else                  timeStr = "Night";

        String prefix;
        switch (pkt.type) {
            case TAIL    -> prefix = "§3[Tail] §7";
            case WIRE_TAP-> prefix = "§c[Wire Tap] §7";
            case MELLO   -> prefix = "§6[Mello] §8";
            default      -> { throw new IncompatibleClassChangeError(); }
        }
        KiraSuspectBoardScreen.addLog("§8[" + timeStr + "] " + prefix + pkt.message);

        SoundEvent sound;
        switch (pkt.type) {
            case TAIL     -> sound = SoundEvents.f_12214_.m_203334_();
            case WIRE_TAP -> sound = SoundEvents.f_12216_.m_203334_();
            case MELLO    -> sound = SoundEvents.f_12209_.m_203334_();
            default       -> { throw new IncompatibleClassChangeError(); }
        }
        // Volume and pitch rank the types: WIRE_TAP is loudest (0.55) and highest (1.5), MELLO is
        // quietest (0.25) and lowest (0.85), and TAIL sits in between.
        float volume;
        switch (pkt.type) {
            case TAIL     -> volume = 0.35f;
            case WIRE_TAP -> volume = 0.55f;
            case MELLO    -> volume = 0.25f;
            default       -> { throw new IncompatibleClassChangeError(); }
        }
        float pitch;
        switch (pkt.type) {
            case TAIL     -> pitch = 1.2f;
            case WIRE_TAP -> pitch = 1.5f;
            case MELLO    -> pitch = 0.85f;
            default       -> { throw new IncompatibleClassChangeError(); }
        }
        mc.f_91074_.m_9236_().m_7785_(
                mc.f_91074_.m_20185_(), mc.f_91074_.m_20186_(), mc.f_91074_.m_20189_(),
                sound, SoundSource.MASTER, volume, pitch, false);
    }
}
