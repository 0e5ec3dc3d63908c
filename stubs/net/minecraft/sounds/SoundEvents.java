// Stand-in for Minecraft 1.20.1: the vanilla sounds the mod plays, registered under their ids
// (some are holders in the real game, and are here too).
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

/**
 * Loading this class registers these sounds in the Forge sound registry. Only the sounds declared
 * here exist, unlike Minecraft, which declares every vanilla sound.
 */
public class SoundEvents {
    /** AMBIENT_CAVE */
    public static final Holder.Reference<SoundEvent> f_11689_ = holder("ambient.cave");
    /** BELL_BLOCK */
    public static final SoundEvent f_11699_ = register("block.bell.use");
    /** BOOK_PAGE_TURN */
    public static final SoundEvent f_11713_ = register("item.book.page_turn");
    /** ENDERMAN_AMBIENT */
    public static final SoundEvent f_11899_ = register("entity.enderman.ambient");
    /** GHAST_AMBIENT */
    public static final SoundEvent f_11919_ = register("entity.ghast.ambient");
    /** GENERIC_DRINK */
    public static final SoundEvent f_11970_ = register("entity.generic.drink");
    public static final SoundEvent ELDER_GUARDIAN_AMBIENT = register("entity.elder_guardian.ambient");
    public static final SoundEvent GENERIC_HURT = register("entity.generic.hurt");
    public static final SoundEvent GENERIC_DEATH = register("entity.generic.death");
    /** NOTE_BLOCK_BASS */
    public static final Holder.Reference<SoundEvent> f_12209_ = holder("block.note_block.bass");
    /** NOTE_BLOCK_CHIME */
    public static final Holder.Reference<SoundEvent> f_12211_ = holder("block.note_block.chime");
    /** NOTE_BLOCK_HARP */
    public static final Holder.Reference<SoundEvent> f_12214_ = holder("block.note_block.harp");
    /** NOTE_BLOCK_PLING */
    public static final Holder.Reference<SoundEvent> f_12216_ = holder("block.note_block.pling");
    /** UI_BUTTON_CLICK */
    public static final Holder.Reference<SoundEvent> f_12490_ = holder("ui.button.click");
    /** WITHER_AMBIENT */
    public static final SoundEvent f_12554_ = register("entity.wither.ambient");
    /** ZOMBIE_VILLAGER_AMBIENT */
    public static final SoundEvent f_12598_ = register("entity.zombie_villager.ambient");
    /** WARDEN_HEARTBEAT */
    public static final SoundEvent f_215762_ = register("entity.warden.heartbeat");
    /** WARDEN_AMBIENT */
    public static final SoundEvent f_215776_ = register("entity.warden.ambient");
    /** WARDEN_DEATH */
    public static final SoundEvent f_215779_ = register("entity.warden.death");

    private static SoundEvent register(String id) {
        ResourceLocation location = new ResourceLocation(id);
        return ((ForgeRegistry<SoundEvent>) ForgeRegistries.SOUND_EVENTS).register(location, SoundEvent.m_262824_(location));
    }

    private static Holder.Reference<SoundEvent> holder(String id) {
        SoundEvent sound = register(id);
        return new Holder.Reference<>(ResourceKey.m_135785_(((ForgeRegistry<SoundEvent>) ForgeRegistries.SOUND_EVENTS).getRegistryKey(), sound.getLocation()), sound);
    }
}
