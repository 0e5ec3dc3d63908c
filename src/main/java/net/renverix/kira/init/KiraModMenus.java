package net.renverix.kira.init;

import net.renverix.kira.world.inventory.DeathNoteGUIMenu;
import net.renverix.kira.world.inventory.KiraSuspectBoardMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Menu types under the "kira" namespace; each is made with IForgeMenuType so the server's extra
 * data reaches the client's menu.
 */
public class KiraModMenus {
    /**
     * Attached in the KiraMod constructor; the entries exist only once this registry's event has
     * fired.
     */
    public static final DeferredRegister<MenuType<?>> REGISTRY = DeferredRegister.create(ForgeRegistries.MENU_TYPES, "kira");

    /**
     * The suppliers run only when the registry event fires, so menu types must not be fetched with
     * get() before then.
     */
    public static final RegistryObject<MenuType<DeathNoteGUIMenu>> DEATH_NOTE_GUI = REGISTRY.register("death_note_gui",
            () -> IForgeMenuType.create(DeathNoteGUIMenu::new));
    public static final RegistryObject<MenuType<KiraSuspectBoardMenu>> KIRA_SUSPECT_BOARD = REGISTRY.register("kira_suspect_board",
            () -> IForgeMenuType.create(KiraSuspectBoardMenu::new));
}
