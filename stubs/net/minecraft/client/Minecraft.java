// Stand-in for Minecraft 1.20.1: the client: its player and level (mirrors of the server's), the
// open screen, the font, options, window and the rendering helpers the mod reaches through it.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;
import java.util.function.Consumer;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.server.packs.resources.ResourceManager;

public class Minecraft {
    private static Minecraft instance;

    /** options */
    public final Options f_91066_ = new Options();
    /** font */
    public final Font f_91062_ = new Font();
    /** player */
    public LocalPlayer f_91074_;
    /** level */
    public ClientLevel f_91073_;
    /** screen */
    public Screen f_91080_;

    private final Window window = new Window();
    private final RenderTarget mainRenderTarget = new RenderTarget(window.getWidth(), window.getHeight());
    private final TextureManager textureManager = new TextureManager();
    private final ResourceManager resourceManager = new ResourceManager();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final GameRenderer gameRenderer = new GameRenderer();
    private final ClientPacketListener connection = new ClientPacketListener();
    private final Consumer<String> out;
    private float partialTick;

    public Minecraft(Consumer<String> out) {
        this.out = out;
        instance = this;
    }

    /** getInstance */
    public static Minecraft m_91087_() {
        return instance;
    }

    /** Prints a line of what the client did (screens, sounds). */
    public void print(String line) {
        out.accept(line);
    }

    /** getWindow */
    public Window m_91268_() {
        return window;
    }

    /** getMainRenderTarget */
    public RenderTarget m_91385_() {
        return mainRenderTarget;
    }

    /** getTextureManager */
    public TextureManager m_91097_() {
        return textureManager;
    }

    /** getResourceManager */
    public ResourceManager m_91098_() {
        return resourceManager;
    }

    /** renderBuffers */
    public RenderBuffers m_91269_() {
        return renderBuffers;
    }

    /** getEntityRenderDispatcher */
    public EntityRenderDispatcher m_91290_() {
        return entityRenderDispatcher;
    }

    public GameRenderer gameRenderer() {
        return gameRenderer;
    }

    /** getConnection */
    public ClientPacketListener m_91403_() {
        return connection;
    }

    /** getFrameTime: the partial tick of the frame being drawn */
    public float m_91296_() {
        return partialTick;
    }

    public void setPartialTick(float value) {
        partialTick = value;
    }

    /** setScreen: the old screen is removed, the new one initialised at the window's GUI size */
    public void m_91152_(Screen screen) {
        Screen old = f_91080_;
        // Setting the same screen again skips removed() here; Minecraft always calls it.
        if (old != null && old != screen) old.m_7861_();
        // Null stays null here; Minecraft shows the title screen without a level, or a death
        // screen for a dead player.
        f_91080_ = screen;
        if (screen != null) {
            screen.m_6575_(this, window.m_85445_(), window.m_85446_());
            if (old != screen) print("[screen] " + screen.m_96636_().getString() + " (" + screen.getClass().getSimpleName() + ")");
        } else if (old != null) {
            print("[screen] closed");
        }
    }
}
