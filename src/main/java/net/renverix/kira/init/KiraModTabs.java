/*
 * Registers two creative-mode tabs in the kira namespace through a deferred register: one for the
 * mod's general items and music discs, and one for the police uniform armor set. Each tab gets a
 * translated title, an icon stack built on demand, and a fixed item list added in the order
 * written, which is the order players see.
 */
package net.renverix.kira.init;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class KiraModTabs {
	public static final DeferredRegister<CreativeModeTab> REGISTRY = DeferredRegister.create(Registries.f_279569_, "kira");

	/**
	 * The icon and item list read KiraModItems holders inside lambdas, so they run only after the
	 * items are registered, not when this class loads.
	 */
	public static final RegistryObject<CreativeModeTab> DEATH_NOTE_ITEMS = REGISTRY.register("death_note_items",
			() -> CreativeModeTab.builder().m_257941_(Component.m_237115_("item_group.kira.death_note_items")).m_257737_(() -> new ItemStack(KiraModItems.DEATH_NOTE.get())).m_257501_((parameters, tabData) -> {
				tabData.m_246326_(KiraModItems.DEATH_NOTE.get());
				tabData.m_246326_(KiraModItems.ID_CARD.get());
				tabData.m_246326_(KiraModItems.FORGEDIDCARD.get());
				tabData.m_246326_(KiraModItems.WIRE_TAP.get());
				tabData.m_246326_(KiraModItems.ANXIETY_MEDICATION.get());
				tabData.m_246326_(KiraModItems.L_MUSIC_DISC.get());
				tabData.m_246326_(KiraModItems.KIRA_MUSIC_DISC.get());
				tabData.m_246326_(KiraModItems.FAKE_DEATH_NOTE.get());
				tabData.m_246326_(KiraModItems.THE_WORLD_MUSIC_DISC.get());
				tabData.m_246326_(KiraModItems.L_THEME_B_MUSIC_DISC.get());
			}).m_257652_());

	/**
	 * withTabsBefore is given the items tab's id, so this armor tab is placed after it in the
	 * creative menu.
	 */
	public static final RegistryObject<CreativeModeTab> DEATH_NOTE_ARMOR = REGISTRY.register("death_note_armor",
			() -> CreativeModeTab.builder().m_257941_(Component.m_237115_("item_group.kira.death_note_armor")).m_257737_(() -> new ItemStack(KiraModItems.POLICE_UNIFORM_HELMET.get())).m_257501_((parameters, tabData) -> {
				tabData.m_246326_(KiraModItems.POLICE_UNIFORM_HELMET.get());
				tabData.m_246326_(KiraModItems.POLICE_UNIFORM_CHESTPLATE.get());
				tabData.m_246326_(KiraModItems.POLICE_UNIFORM_LEGGINGS.get());
				tabData.m_246326_(KiraModItems.POLICE_UNIFORM_BOOTS.get());
			}).withTabsBefore(new ResourceLocation[]{DEATH_NOTE_ITEMS.getId()}).m_257652_());
}
