/*
 * Drives a timed full-screen shader effect on the client: trigger() starts a 120-tick countdown
 * and loads the post chain once. During that countdown, each AFTER_PARTICLES render stage feeds
 * red and grey strengths into the first pass's uniforms, runs the chain, and then counts ticks
 * down. Static state ties the calls together, so trigger must run before anything shows, and
 * close() drops the chain so the next trigger rebuilds it. A load or render exception sets
 * loadFailed, and from then on frames only count down until trigger clears the flag.
 */
package net.renverix.kira.client;

import com.mojang.blaze3d.shaders.AbstractUniform;

import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.EffectInstance;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.client.renderer.PostPass;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(value = Dist.CLIENT, modid = "kira")
public final class KiraPostProcessEffect {

    private static final ResourceLocation SHADER_LOCATION =
            ResourceLocation.fromNamespaceAndPath("kira", "shaders/post/kira_desaturate.json");

    /**
     * Length of the effect in game ticks; both t and getProgress divide by it.
     */
    private static final int TOTAL_TICKS = 120;
    private static int  ticksRemaining = 0;
    /**
     * Partial tick seen on the previous frame; a value lower than this means the partial wrapped,
     * so one whole game tick has passed.
     */
    private static float partialLast   = 0f;
    private static PostChain chain     = null;
    /**
     * Set by any load or render exception so later frames skip the chain; trigger and close clear
     * it.
     */
    private static boolean   loadFailed = false;

    // Cached field reference — found once, reused every frame
    private static Field passesField = null;

    private KiraPostProcessEffect() {}

    public static void trigger() {
        // A trigger during a running effect restarts it at the full count.
        ticksRemaining = TOTAL_TICKS;
        loadFailed     = false;
        ensureChainLoaded();
    }

    public static boolean isActive() {
        return ticksRemaining > 0;
    }

    /**
     * Runs from 0 at trigger to 1 when the countdown ends; for example, 60 ticks left gives 0.5.
     */
    public static float getProgress() {
        return 1f - ticksRemaining / (float) TOTAL_TICKS;
    }

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;
        if (ticksRemaining <= 0) return;
        if (loadFailed || chain == null) {
            // The countdown still runs without a chain, so the effect ends on time.
            if (event.getPartialTick() < partialLast) ticksRemaining--;
            partialLast = event.getPartialTick();
            return;
        }

        Minecraft mc      = Minecraft.m_91087_();
        float     partial = event.getPartialTick();

        // ── Red flash, then grey fade, both released at the end ───────────────
        float t = 1f - ((ticksRemaining - partial) / TOTAL_TICKS);
        // t is the elapsed fraction with the partial tick added for smooth motion; for example, 60
        // ticks left and partial 0 gives t = 0.5, and clamping bounds it to 0..1.
        t = Math.max(0f, Math.min(1f, t));

        float redT    = smoothstep(0f, 0.2f, t);
        float redOut  = 1f - smoothstep(0.3f, 0.55f, t);
        float redEnd  = 1f - smoothstep(0.85f, 1f, t);
        // Red rises over the first fifth of t and falls between 0.3 and 0.55; at t = 0.5, redT is
        // 1 and redOut is about 0.104, so redAmt is about 0.104.
        float redAmt  = redT * redOut * redEnd;

        float greyT   = smoothstep(0.2f, 0.5f, t);
        float greyEnd = 1f - smoothstep(0.85f, 1f, t);
        // Grey fills in from t 0.2 to 0.5 and is released over the last 15% like red, so at t =
        // 0.5 greyAmt is 1, and both reach 0 at t = 1.
        float greyAmt = greyT * greyEnd;

        try {
            List<PostPass> passes = getPasses(chain);
            if (passes != null && !passes.isEmpty()) {
                PostPass   pass    = passes.get(0);
                // Only the first pass receives the strengths; a uniform name that comes back null
                // is skipped.
                EffectInstance eff = pass.m_110074_();

                AbstractUniform redUniform = eff.m_108960_("RedAmount");
                AbstractUniform grayUniform = eff.m_108960_("GrayAmount");
                if (redUniform != null) redUniform.m_5985_(redAmt);
                if (grayUniform != null) grayUniform.m_5985_(greyAmt);
            }

            int w = mc.m_91385_().f_83915_;
            int h = mc.m_91385_().f_83916_;
            // The chain is resized to w and h on every frame before it processes with the partial
            // tick, so a size change between frames is picked up.
            chain.m_110025_(w, h);
            chain.m_110023_(partial);
            mc.m_91385_().m_83947_(false);
        } catch (Exception e) {
            loadFailed = true;
        }

        // The countdown advances only after rendering, using the same partial-wrap test as the
        // no-chain branch.
        if (partial < partialLast) ticksRemaining--;
        partialLast = partial;
    }

    private static void ensureChainLoaded() {
        // The chain is built once and reused across triggers until close releases it; a failed
        // build leaves chain null and sets loadFailed.
        if (chain != null) return;
        Minecraft mc = Minecraft.m_91087_();
        try {
            chain = new PostChain(
                    mc.m_91097_(), mc.m_91098_(),
                    mc.m_91385_(),
                    SHADER_LOCATION);
            chain.m_110025_(mc.m_91385_().f_83915_, mc.m_91385_().f_83916_);
        } catch (Exception e) {
            loadFailed = true;
        }
    }

    /**
     * Frees the chain and stops any running effect; the next trigger rebuilds the chain from
     * scratch.
     */
    public static void close() {
        if (chain != null) {
            chain.close();
            chain = null;
        }
        ticksRemaining = 0;
        loadFailed     = false;
    }

    /** Cached field reflection — the field is only looked up once. */
    @SuppressWarnings("unchecked")
    private static List<PostPass> getPasses(PostChain chain) {
        try {
            // passesField is static, so the field picked while inspecting the first chain is
            // reused for every later chain.
            if (passesField == null) {
                // Search the declared fields by type
                for (Field f : PostChain.class.getDeclaredFields()) {
                    // A List field whose first element is a PostPass is taken at once and ends the
                    // search; an empty List field is only kept as a candidate, and a later empty
                    // one replaces it.
                    if (List.class.isAssignableFrom(f.getType())) {
                        f.setAccessible(true);
                        Object val = f.get(chain);
                        // Verify it contains PostPass objects (or is an empty list)
                        if (val instanceof List<?> list
                                && (!list.isEmpty() && list.get(0) instanceof PostPass)) {
                            passesField = f;
                            break;
                        }
                        // Accept empty list field as a fallback guess
                        if (val instanceof List<?> list && list.isEmpty()) {
                            passesField = f;
                            // don't break — keep searching for a non-empty one
                        }
                    }
                }
            }
            // No match, or any reflection exception, yields null, which the render method treats
            // as no uniforms to set.
            if (passesField == null) return null;
            return (List<PostPass>) passesField.get(chain);
        } catch (Exception e) {
            return null;
        }
    }

    private static float smoothstep(float edge0, float edge1, float x) {
        // x is scaled to 0..1 between the edges, clamped, then shaped as 3t² - 2t³; the edges must
        // differ, and smoothstep(0, 0.2, 0.1) gives t 0.5 and result 0.5.
        float t = Math.max(0, Math.min(1, (x - edge0) / (edge1 - edge0)));
        return t * t * (3f - 2f * t);
    }
}
