/*
 * Binds the two menu types from KiraModMenus to their screen constructors during client setup, and
 * declares an interface for pushing element state updates to a screen.
 */
package net.renverix.kira.init;

import net.renverix.kira.client.gui.DeathNoteGUIScreen;
import net.renverix.kira.client.gui.KiraSuspectBoardScreen;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class KiraModScreens {

    @SubscribeEvent
    public static void clientLoad(FMLClientSetupEvent event) {
        // Deferred with enqueueWork so the m_96206_ calls run on the main thread.
        event.enqueueWork(() -> {
            MenuScreens.m_96206_(KiraModMenus.DEATH_NOTE_GUI.get(), DeathNoteGUIScreen::new);
            MenuScreens.m_96206_(KiraModMenus.KIRA_SUSPECT_BOARD.get(), KiraSuspectBoardScreen::new);
          });
    }

    /**
     * One callback taking an integer element type, a name and an untyped state object that an
     * implementation must cast.
     */
    public interface ScreenAccessor

    {
    
        void updateMenuState(int elementType, String name, Object elementState);
    
    }
}
