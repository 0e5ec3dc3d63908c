// Stand-in for Minecraft 1.20.1: one pass of a post effect: its program.
package net.minecraft.client.renderer;

public class PostPass {
    private final EffectInstance effect;

    public PostPass(EffectInstance effect) {
        this.effect = effect;
    }

    /** getEffect */
    public EffectInstance m_110074_() {
        return effect;
    }
}
