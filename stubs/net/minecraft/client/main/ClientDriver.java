// Stand-in for Minecraft 1.20.1's client loop: each tick the local player and level mirror the
// server (position, rotation, effects, inventory, entities and their synced data), the client
// tick runs (ClientTickEvent START/END with the key presses, entity and screen ticks), then a
// frame is drawn: camera angles, the level's stages, each entity through its renderer with name
// tags, the HUD overlays and the open screen. Drawing is recorded, and `hud` prints the record.
package net.minecraft.client.main;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.RenderNameTagEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.ModLoader;

public class ClientDriver {
    private final Minecraft mc;
    /** Client copies by the server entity's id. */
    private final Map<Integer, Entity> copies = new HashMap<>();
    private List<String> lastFrame = List.of();
    private GuiGraphics lastScreenGraphics;

    @SuppressWarnings({"unchecked", "rawtypes"})
    public ClientDriver(java.util.function.Consumer<String> out) {
        this.mc = new Minecraft(out);
        EntityRendererProvider.Context context = new EntityRendererProvider.Context(new EntityModelSet());
        ModLoader.rendererProviders().forEach((type, provider) -> mc.m_91290_().setRenderer(type, ((EntityRendererProvider) provider).create(context)));
    }

    public Minecraft minecraft() {
        return mc;
    }

    /** The local player joins: its client level and player are made. */
    public void connect(ServerPlayer player, Runnable closeOnServer) {
        ClientLevel level = new ClientLevel(mc, player.m_9236_().m_46472_(), player.f_8924_.registryAccess());
        LocalPlayer local = new LocalPlayer(mc, level, player.getScoreboardName());
        local.setId(player.m_19879_());
        local.setCloseOnServer(closeOnServer);
        level.m_7967_(local);
        mc.f_91073_ = level;
        mc.f_91074_ = local;
        sync(player);
    }

    /** The world is left: the level is unloaded. */
    public void disconnect() {
        if (mc.f_91073_ != null) MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(mc.f_91073_));
        mc.m_91152_(null);
        mc.f_91073_ = null;
        mc.f_91074_ = null;
        copies.clear();
    }

    /** The server closed the local player's menu. */
    public void closeScreen() {
        if (mc.f_91074_ != null) mc.f_91074_.f_36096_ = mc.f_91074_.inventoryMenu;
        mc.m_91152_(null);
    }

    /** Mirrors the server: the local player, the players known, the level and its entities. */
    public void sync(ServerPlayer player) {
        // State is copied here straight from the server's objects on each call, while the real
        // client learns it only from network packets, so no update is delayed, dropped or
        // interpolated.
        if (mc.f_91074_ == null || player == null) return;
        ServerLevel serverLevel = player.m_284548_();
        if (!mc.f_91073_.m_46472_().equals(serverLevel.m_46472_())) {
            MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(mc.f_91073_));
            ClientLevel level = new ClientLevel(mc, serverLevel.m_46472_(), player.f_8924_.registryAccess());
            level.m_7967_(mc.f_91074_);
            mc.f_91073_ = level;
            copies.clear();
        }
        LocalPlayer local = mc.f_91074_;
        local.setId(player.m_19879_());
        copyState(player, local);
        local.setCreative(player.m_7500_());
        local.setShiftKeyDown(player.m_6144_());
        List<ItemStack> stacks = player.m_150109_().allStacks();
        for (int i = 0; i < stacks.size(); i++) local.m_150109_().setStack(i, stacks.get(i).copy());
        local.m_150109_().f_35977_ = player.m_150109_().f_35977_;
        mc.f_91073_.setTimes(serverLevel.m_46467_(), serverLevel.m_46468_());
        mc.m_91403_().players().clear();
        for (ServerPlayer p : player.f_8924_.m_6846_().m_11314_())
            mc.m_91403_().players().put(p.m_20148_(), new PlayerInfo(p.m_20148_(), p.getScoreboardName()));

        Map<Integer, Entity> seen = new HashMap<>();
        for (Entity e : serverLevel.entities()) {
            if (e == player || e.isRemoved()) continue;
            Entity copy = copies.get(e.m_19879_());
            if (copy == null) {
                copy = e instanceof ServerPlayer sp ? new RemotePlayer(mc.f_91073_, sp.getScoreboardName()) : e.getType().createClientCopy(e, mc.f_91073_);
                if (copy == null) continue;
                copy.setId(e.m_19879_());
                mc.f_91073_.m_7967_(copy);
            }
            copyState(e, copy);
            seen.put(e.m_19879_(), copy);
        }
        for (Map.Entry<Integer, Entity> c : copies.entrySet())
            if (!seen.containsKey(c.getKey())) mc.f_91073_.removeEntity(c.getValue());
        copies.clear();
        copies.putAll(seen);
    }

    private static void copyState(Entity from, Entity to) {
        to.setUUID(from.m_20148_());
        to.m_6034_(from.m_20185_(), from.m_20186_(), from.m_20189_());
        to.m_146922_(from.m_146908_());
        to.m_146926_(from.m_146909_());
        to.m_20088_().copyFrom(from.m_20088_());
        to.m_6593_(from.getCustomName());
        to.m_20340_(from.isCustomNameVisible());
        to.m_6842_(from.isInvisible());
        if (from instanceof LivingEntity lf && to instanceof LivingEntity lt) {
            lt.f_20883_ = lf.f_20883_;
            lt.f_20885_ = lf.f_20885_;
            lt.m_21153_(lf.m_21223_());
            lt.copyEffects(lf.getActiveEffects());
            if (!(to instanceof LocalPlayer))
                for (EquipmentSlot slot : EquipmentSlot.values()) lt.setItemSlot(slot, lf.m_6844_(slot).copy());
        }
        if (from instanceof ItemEntity fi && to instanceof ItemEntity ti) ti.setItem(fi.m_32055_().copy());
        if (to instanceof RemotePlayer rp && from instanceof Player fp) rp.setCreative(fp.m_7500_());
    }

    /** One client tick: ClientTickEvent START, the entities and the screen, END. */
    public void tick() {
        if (mc.f_91074_ == null) return;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        for (Entity e : new ArrayList<>(mc.f_91073_.entities())) {
            e.f_19797_++;
            e.m_8119_();
        }
        for (Entity e : new ArrayList<>(mc.f_91073_.entities())) if (e.isRemoved() && e != mc.f_91074_) mc.f_91073_.removeEntity(e);
        if (mc.f_91080_ != null) mc.f_91080_.m_86600_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** A key press: to the open screen if there is one, else to the key mapping (read in the next tick). */
    public String pressKey(String name) {
        KeyMapping mapping = null;
        for (KeyMapping k : ModLoader.keyMappings()) if (k.getName().equals(name)) mapping = k;
        int code = mapping != null ? mapping.getKey() : com.mojang.blaze3d.platform.InputConstants.keyCode(name);
        net.minecraft.client.gui.screens.Screen screen = mc.f_91080_;
        if (screen != null) {
            if (code < 0) return "Unknown key: " + name;
            screen.m_7933_(code, 0, 0);
            return "[key] " + name + " -> " + screen.getClass().getSimpleName();
        }
        if (mapping == null)
            for (KeyMapping k : ModLoader.keyMappings()) if (k.getKey() == code) mapping = k;
        if (mapping == null) return "No key mapping for " + name;
        mapping.press();
        return "[key] " + mapping.getName() + " pressed";
    }

    /** Draws a frame and keeps its record. */
    public void frame(float partialTick) {
        if (mc.f_91074_ == null) return;
        mc.setPartialTick(partialTick);
        LocalPlayer player = mc.f_91074_;
        List<String> record = new ArrayList<>();
        mc.m_91290_().f_114358_.setup(player.m_146892_(), player.m_146908_(), player.m_146909_());
        ViewportEvent.ComputeCameraAngles angles = new ViewportEvent.ComputeCameraAngles(player.m_146908_(), player.m_146909_(), 0f);
        MinecraftForge.EVENT_BUS.post(angles);
        record.add(String.format("camera yaw %.2f pitch %.2f roll %.2f", angles.getYaw(), angles.getPitch(), angles.getRoll()));
        net.minecraft.client.gui.Font font = mc.f_91062_;
        font.clearDrawnInWorld();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        PoseStack levelPose = new PoseStack();
        RenderLevelStageEvent.Stage[] stages = RenderLevelStageEvent.Stage.values();
        for (RenderLevelStageEvent.Stage stage : stages) {
            if (stage == RenderLevelStageEvent.Stage.AFTER_ENTITIES) drawEntities(partialTick, record);
            MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, levelPose, partialTick));
        }
        for (String t : font.drawnInWorld()) record.add("world text: " + t);
        for (String p : PostChain.takeProcessed()) record.add("post effect: " + p);
        if (!mc.f_91066_.f_92062_) {
            GuiGraphics hud = new GuiGraphics(mc, buffers);
            for (VanillaGuiOverlay overlay : VanillaGuiOverlay.values())
                MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(hud, partialTick, overlay.type()));
            for (String r : hud.records()) record.add("hud " + r);
        }
        if (mc.f_91080_ != null) renderScreen(partialTick);
        buffers.clear();
        lastFrame = record;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void drawEntities(float partialTick, List<String> record) {
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        for (Entity e : new ArrayList<>(mc.f_91073_.entities())) {
            if (e == mc.f_91074_) continue;
            PoseStack pose = new PoseStack();
            if (e instanceof Player p) MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(p, pose));
            EntityRenderer renderer = mc.m_91290_().getRenderer(e);
            String name = e.m_7755_().getString() + " (" + e.getType() + ")";
            if (renderer == null) {
                record.add("drawn: " + name);
            } else {
                int before = buffers.drawCount();
                // The packed light is fixed at full brightness here, while the real renderer
                // passes the light level at the entity's position.
                renderer.m_7392_(e, e.m_146908_(), partialTick, pose, buffers, 0xF000F0);
                record.add((buffers.drawCount() > before ? "drawn: " : "not drawn: ") + name);
            }
            if (e instanceof Player || e.hasCustomName()) {
                RenderNameTagEvent tag = new RenderNameTagEvent(e, e.m_7755_(), pose);
                MinecraftForge.EVENT_BUS.post(tag);
                // Any player gets a tag here unless a listener denies it, while vanilla also hides
                // player tags for invisibility and team visibility rules.
                boolean shown = tag.getResult() == Event.Result.ALLOW
                        || tag.getResult() != Event.Result.DENY && (e instanceof Player || e.isCustomNameVisible());
                if (shown) record.add("name tag: " + tag.getContent().getString());
            }
        }
    }

    private void renderScreen(float partialTick) {
        GuiGraphics g = new GuiGraphics(mc, mc.m_91269_().m_110104_());
        mc.f_91080_.m_88315_(g, 0, 0, partialTick);
        lastScreenGraphics = g;
    }

    public List<String> lastFrame() {
        return lastFrame;
    }

    /** The open screen's widgets and what it drew. */
    public List<String> describeScreen() {
        List<String> out = new ArrayList<>();
        if (mc.f_91080_ == null) {
            out.add("No screen is open.");
            return out;
        }
        renderScreen(mc.m_91296_());
        out.add("screen " + mc.f_91080_.getClass().getSimpleName() + " \"" + mc.f_91080_.m_96636_().getString() + "\"");
        for (String w : mc.f_91080_.describeWidgets()) out.add("  widget " + w);
        for (String r : lastScreenGraphics.records()) out.add("  " + r);
        return out;
    }
}
