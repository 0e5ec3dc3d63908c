/*
 * Declares every kira item in one DeferredRegister. Each field holds a RegistryObject whose
 * supplier is the item class's no-argument constructor, so items are created only when the item
 * registry fires and are read elsewhere through get().
 */
package net.renverix.kira.init;

import net.renverix.kira.item.AnxietyMedicationItem;
import net.renverix.kira.item.DeathNoteItem;
import net.renverix.kira.item.FakeDeathNoteItem;
import net.renverix.kira.item.ForgedidcardItem;
import net.renverix.kira.item.IDCardItem;
import net.renverix.kira.item.KiraMusicDiscItem;
import net.renverix.kira.item.LMusicDiscItem;
import net.renverix.kira.item.LThemeBMusicDiscItem;
import net.renverix.kira.item.NewspaperItem;
import net.renverix.kira.item.PoliceUniformItem;
import net.renverix.kira.item.TheWorldMusicDiscItem;
import net.renverix.kira.item.TornPageItem;
import net.renverix.kira.item.WireTapItem;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class KiraModItems
{
    /**
     * All entries share the kira namespace, so each name below must be unique in this register.
     */
    public static final DeferredRegister<Item> REGISTRY = DeferredRegister.create(ForgeRegistries.ITEMS, "kira");

    /**
     * Each register call only records the name and supplier; the constructor runs later.
     */
    public static final RegistryObject<Item> DEATH_NOTE = REGISTRY.register("death_note", DeathNoteItem::new);
    public static final RegistryObject<Item> ID_CARD = REGISTRY.register("id_card", IDCardItem::new);
                  
    /**
     * The registry name is spelled forgedidcard as written, with no underscores, unlike id_card.
     */
    public static final RegistryObject<Item> FORGEDIDCARD = REGISTRY.register("forgedidcard", ForgedidcardItem::new);
    /**
     * The four police uniform pieces are separate nested classes of PoliceUniformItem, one per
     * registry entry.
     */
    public static final RegistryObject<Item> POLICE_UNIFORM_HELMET = REGISTRY.register("police_uniform_helmet", PoliceUniformItem.Helmet::new);
    public static final RegistryObject<Item> POLICE_UNIFORM_CHESTPLATE = REGISTRY.register("police_uniform_chestplate", PoliceUniformItem.Chestplate::new);
    public static final RegistryObject<Item> POLICE_UNIFORM_LEGGINGS = REGISTRY.register("police_uniform_leggings", PoliceUniformItem.Leggings::new);
    public static final RegistryObject<Item> POLICE_UNIFORM_BOOTS = REGISTRY.register("police_uniform_boots", PoliceUniformItem.Boots::new);
    /**
     * KiraWireTapItem matches held stacks against WIRE_TAP.get() and creates the retrieved item
     * from it, while the item's own behaviour sits in WireTapItem.
     */
    public static final RegistryObject<Item> WIRE_TAP = REGISTRY.register("wire_tap", WireTapItem::new);
    public static final RegistryObject<Item> ANXIETY_MEDICATION = REGISTRY.register("anxiety_medication", AnxietyMedicationItem::new);
    public static final RegistryObject<Item> L_MUSIC_DISC = REGISTRY.register("l_music_disc", LMusicDiscItem::new);

    public static final RegistryObject<Item> TORN_PAGE = REGISTRY.register("torn_page",
        TornPageItem::new);

    public static final RegistryObject<Item> KIRA_MUSIC_DISC = REGISTRY.register("kira_music_disc",
        KiraMusicDiscItem::new);

    public static final RegistryObject<Item> FAKE_DEATH_NOTE = REGISTRY.register("fake_death_note",
        FakeDeathNoteItem::new);

    public static final RegistryObject<Item> THE_WORLD_MUSIC_DISC = REGISTRY.register("the_world_music_disc",
        TheWorldMusicDiscItem::new);

    public static final RegistryObject<Item> L_THEME_B_MUSIC_DISC = REGISTRY.register("l_theme_b_music_disc",
        LThemeBMusicDiscItem::new);

    public static final RegistryObject<Item> NEWSPAPER = REGISTRY.register("newspaper", NewspaperItem::new);
    
}
