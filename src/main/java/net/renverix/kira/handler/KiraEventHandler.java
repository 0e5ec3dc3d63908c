/*
 * Connects the Kira game rules to Forge server events: player join, chat, dimension change,
 * container opening, death, item pickup, and per-player and server ticks. Every handler first
 * resolves the overworld, because the player records, note registry, role, alibi and config data
 * are all fetched from it whatever dimension the player is in. Ownership flows between three
 * places that must agree: the note registry entry, the player's holder flags, and the spawned
 * shinigami, which relinquishNote and onItemPickup keep consistent. Tick handlers then check that
 * agreement, drive heart-attack countdowns, record alibi snapshots and run face tracking, and
 * network packets push the changed state to clients.
 */
package net.renverix.kira.handler;

import java.util.ArrayList;
import java.util.UUID;

import net.renverix.kira.command.KiraCommand;
import net.renverix.kira.data.KiraAlibiData;
import net.renverix.kira.data.KiraNoteRegistry;
import net.renverix.kira.data.KiraPlayerData;
import net.renverix.kira.data.KiraRoleData;
import net.renverix.kira.data.KiraServerConfig;
import net.renverix.kira.init.KiraModItems;
import net.renverix.kira.init.KiraModMobEffects;
import net.renverix.kira.manager.KiraShinigamiManager;
import net.renverix.kira.network.KiraAlibiSyncPacket;
import net.renverix.kira.network.KiraEyeSyncPacket;
import net.renverix.kira.network.KiraRoleSyncPacket;
import net.renverix.kira.network.KiraVisibilityPacket;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "kira")
public final class KiraEventHandler {

    /**
     * Each player runs the note ownership check once every 20 of its ticks, which is once per
     * second at the normal 20 ticks per second.
     */
    private static final int NOTE_CHECK_INTERVAL = 20;
    /**
     * Kept lowercase because onChat lowercases and trims the raw message before comparing.
     */
    private static final String RELINQUISH_PHRASE = "i relinquish";

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        KiraCommand.register(event.getDispatcher());
    }

    @SubscribeEvent
    public static void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event) {
        // Only server-side players have saved records, so client-side or non-server entities are
        // ignored.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ServerLevel overworld = player.f_8924_.m_129880_(ServerLevel.f_46428_);
        if (overworld == null) return;

        KiraPlayerData playerData = KiraPlayerData.get(overworld);
        KiraPlayerData.PlayerRecord record = playerData.getOrCreate(player.m_20149_());

        // The random display name is drawn only once, on the first login, and kept on the record
        // for later logins.
        if (!record.joinedWorld) {
            record.joinedWorld = true;
            record.playerName  = KiraNamePool.randomPlayerName(overworld.f_46441_);
            playerData.m_77762_();
        }

        // The private name message is sent on every login, even when the announcer option is off.
        player.m_213846_(
                Component.m_237113_("[Kira] Your name is: ")
                        .m_7220_(Component.m_237113_(record.playerName)
                                .m_130938_(s -> s.m_178520_(0xFF6666))));

        KiraServerConfig cfg = KiraServerConfig.get(overworld);
        // When enabled, every online player sees the real account name paired with the assigned
        // name.
        if (cfg.nameAnnouncer) {
            player.f_8924_.m_6846_().m_240416_(
                    Component.m_237113_("[Kira] " + player.m_7755_().getString()
                            + " is known as " + record.playerName), false);
        }

        // Always sync visibility
        KiraVisibilityPacket.sendTo(player, overworld);

        // Eye and role state is sent on every login so a reconnecting client starts in step with
        // the server.
        KiraEyeSyncPacket.sendTo(player, overworld);
        KiraRoleSyncPacket.sendTo(player, overworld);

        KiraRoleData roleData = KiraRoleData.get(overworld);
        // Only task force members receive alibi data; others never get the snapshots.
        if (roleData.isTaskForce(player.m_20149_())) {
            KiraAlibiSyncPacket.sendTo(player, overworld);
        }

        if (record.deathNoteHolder) {

            net.minecraft.world.item.ItemStack note = findNoteInInventory(player);
            // A record with an empty shinigami UUID, or one whose entity cannot be found in the
            // overworld, counts as missing, for example after a restart where the entity was not
            // saved.
            boolean entityMissing = record.shinigamiUUID.isEmpty()
                    || KiraShinigamiManager.findEntityByUUID(overworld, record.shinigamiUUID) == null;

            // A new shinigami is spawned only if the holder actually carries a note and the record
            // shows none spawned or the entity is gone; a holder without the note in inventory
            // gets nothing.
            if (!note.m_41619_() && (!record.shinigamiSpawned || entityMissing)) {
                // The spawned flag is cleared and saved before spawning, so the record no longer
                // claims a live shinigami that the lookup could not find.
                record.shinigamiSpawned = false;
                playerData.m_77762_();
                KiraShinigamiManager.assignAndSpawn(player.m_284548_(), player, note);
            }

            // The heart-attack countdown keeps running while the player is offline, so on login
            // the effect is reapplied with whatever ticks remain.
            if (record.deathTimer > 0) {
                player.m_7292_(new MobEffectInstance(KiraModMobEffects.HEART_ATTACK.get(),
                        record.deathTimer, 0, false, false));
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
    }

    /**
     * HIGHEST priority makes this run before onChatTailPing, which skips cancelled events, so the
     * relinquish phrase never reaches the suspect tail logic.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onChat(ServerChatEvent event) {
        ServerPlayer player  = event.getPlayer();
        // Trimming and lowercasing lets variants such as "  I Relinquish " match the phrase.
        String       message = event.getRawText().trim().toLowerCase();
        if (!message.equals(RELINQUISH_PHRASE)) return;

        // The note counts as held in either the main or the off hand; a note elsewhere in the
        // inventory does not count.
        boolean holdingNote = player.m_21205_().m_150930_(KiraModItems.DEATH_NOTE.get())
                              || player.m_21206_().m_150930_(KiraModItems.DEATH_NOTE.get());
        if (!holdingNote) return;

        // Once a held note is confirmed, the message is hidden from chat whether or not the player
        // turns out to be the owner.
        event.setCanceled(true);

        ServerLevel overworld = player.f_8924_.m_129880_(ServerLevel.f_46428_);
        if (overworld == null) return;

        KiraPlayerData pd     = KiraPlayerData.get(overworld);
        KiraPlayerData.PlayerRecord record = pd.get(player.m_20149_());

        // Holding another player's note is not enough; only a record still flagged as holder can
        // relinquish.
        if (record != null && record.deathNoteHolder) {
            relinquishNote(player, overworld, pd, record, false);
        } else {
            player.m_213846_(
                    Component.m_237113_("[Kira] You are not the owner of this Death Note."));
        }
    }

    /**
     * LOW priority runs after onChat, so by then a relinquish message has already been cancelled
     * and is skipped.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onChatTailPing(ServerChatEvent event) {
        if (event.isCanceled()) return;
        ServerPlayer player = event.getPlayer();
        ServerLevel overworld = player.f_8924_.m_129880_(ServerLevel.f_46428_);
        if (overworld == null) return;
        KiraTailHandler.onSuspectChat(player, event.getRawText().trim(), overworld);
    }

    @SubscribeEvent
    public static void onDimensionChange(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ServerLevel overworld = player.f_8924_.m_129880_(ServerLevel.f_46428_);
        if (overworld == null) return;
        // Only the path of the target dimension id is used, with underscores turned into spaces,
        // so minecraft:the_nether becomes "the nether".
        String dimName = event.getTo().m_135782_().m_135815_().replace("_", " ");
        KiraTailHandler.onSuspectChangedDimension(player, dimName, overworld);
    }

    @SubscribeEvent
    public static void onContainerOpen(net.minecraftforge.event.entity.player.PlayerContainerEvent.Open event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Only chest, shulker box, hopper and dispenser menus count as opening a chest; crafting
        // tables, furnaces and other menus are ignored.
        if (!(event.getContainer() instanceof net.minecraft.world.inventory.ChestMenu)
                && !(event.getContainer() instanceof net.minecraft.world.inventory.ShulkerBoxMenu)
                && !(event.getContainer() instanceof net.minecraft.world.inventory.HopperMenu)
                && !(event.getContainer() instanceof net.minecraft.world.inventory.DispenserMenu)) return;
        ServerLevel overworld = player.f_8924_.m_129880_(ServerLevel.f_46428_);
        if (overworld == null) return;
        KiraTailHandler.onSuspectOpenedChest(player, overworld);
    }

    @SubscribeEvent
    public static void onPlayerDeath(net.minecraftforge.event.entity.living.LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ServerLevel overworld = player.f_8924_.m_129880_(ServerLevel.f_46428_);
        if (overworld == null) return;

        KiraPlayerData pd     = KiraPlayerData.get(overworld);
        KiraPlayerData.PlayerRecord record = pd.get(player.m_20149_());
        DamageSource source = event.getSource();

        // Handle Heart Attack Note Relinquish mechanic
        boolean wasHeartAttack = source.m_19385_().equals("heart_attack_damage_type");
        if (wasHeartAttack && record != null) {
            // On a heart-attack death, a holder's ownership is dropped with the death-drop
            // message. Clearing the timer afterwards stops the countdown from firing again once
            // the timer has already passed.
            if (record.deathNoteHolder) relinquishNote(player, overworld, pd, record, true);

            // Cancel the heart attack timer since they've died
            record.deathTimer = 0;
            record.deathTimerTarget = "";
            pd.m_77762_();
        }

        // ── Task Force succession: if an investigator died, hand command to Near ─
        KiraRoleData roleData = KiraRoleData.get(overworld);
        String deadUUID = player.m_20149_();

        // The dead investigator is demoted to no role before the successor is read, so getNearUUID
        // is consulted only after the demotion.
        if (roleData.isInvestigator(deadUUID)) {
            // Remove dead player from investigation ranks
            roleData.setRole(deadUUID, KiraRoleData.Role.NONE);

            // Get who became the successor (Near takes over)
            String nearUUID = roleData.getNearUUID();
            if (nearUUID != null) {
                // If the successor is offline, the UUID string itself is used as the name in the
                // announcement.
                String nearName = nearUUID;
                ServerPlayer nearPlayer = player.f_8924_.m_6846_().m_11259_(java.util.UUID.fromString(nearUUID));
                if (nearPlayer != null) {
                    nearName = nearPlayer.m_7755_().getString();
                    
                    // The successor receives the suspect list
                    net.renverix.kira.network.KiraSuspectSyncPacket.sendTo(nearPlayer, overworld);
                    
                    // Everyone gets updated role data
                    net.renverix.kira.network.KiraRoleSyncPacket.broadcastAll(overworld);
                    nearPlayer.m_213846_(
                        net.minecraft.network.chat.Component.m_237113_(
                            "§b[Task Force] §fL has fallen. Near, you are in command."));
                }
                // Every online player except the successor hears who now leads, whatever their
                // role.
                for (ServerPlayer p : player.f_8924_.m_6846_().m_11314_()) {
                    if (!p.m_20149_().equals(nearUUID)) {
                        p.m_213846_(
                            net.minecraft.network.chat.Component.m_237113_(
                                "§8[Task Force] §7L is gone. " + nearName + " leads the investigation."));
                    }
                }
            } else {
                // No successor: tell the remaining task force
                for (ServerPlayer p : player.f_8924_.m_6846_().m_11314_()) {
                    // With no successor, only players still in the task force are told.
                    if (roleData.isTaskForce(p.m_20149_())) {
                        p.m_213846_(
                            net.minecraft.network.chat.Component.m_237113_(
                                "§8[Task Force] §7L is gone. There is no successor."));
                    }
                }
            }
        }
    }

    /**
     * Only the first registry note owned by the player and not yet relinquished is marked
     * relinquished. The note keeps its ownerUUID, so the same player can reclaim it by picking it
     * up again. The heart-attack effect is removed here, but deathTimer is left unchanged.
     */
    public static void relinquishNote(ServerPlayer player, ServerLevel overworld, KiraPlayerData pd, KiraPlayerData.PlayerRecord record, boolean deathDrop) {
        String playerUUID = player.m_20149_();

        // The shinigami is despawned first, while the player's UUID still ties it to this owner.
        KiraShinigamiManager.despawnForOwner(player.m_284548_(), playerUUID);

        KiraNoteRegistry noteReg = KiraNoteRegistry.get(overworld);
        // Registry iteration stops at the first match, so if the player somehow owns several
        // unrelinquished notes, only one changes per call.
        for (KiraNoteRegistry.NoteRecord nr : noteReg.all().values()) {
            if (nr.ownerUUID.equals(playerUUID) && !nr.ownerRelinquished) {
                nr.ownerRelinquished = true;
                noteReg.m_77762_();
                break;
            }
        }

        // The holder flags, shinigami links and seen-shinigami set are all cleared, so later ticks
        // treat the player as a non-holder.
        record.deathNoteHolder  = false;
        record.shinigamiSpawned = false;
        record.shinigamiUUID    = "";
        record.assignedShinigami = "";
        record.visibleShinigami.clear();
        pd.m_77762_();

        player.m_21195_(KiraModMobEffects.HEART_ATTACK.get());

        // A death drop sends one short message; a voluntary relinquish sends two, the second
        // telling the player to drop the note.
        if (deathDrop) {
            player.m_213846_(
                    Component.m_237113_("[Kira] The Death Note slips from your grasp..."));
        } else {
            player.m_213846_(
                    Component.m_237113_("[Kira] You have relinquished the Death Note. Your memories of it fade..."));
            player.m_213846_(
                    Component.m_237113_("[Kira] Drop the note — it no longer belongs to you."));
        }

        // The visibility packet reflects the emptied seen-shinigami set, so the client stops
        // showing shinigami it can no longer see.
        KiraVisibilityPacket.sendTo(player, overworld);
    }

    @SubscribeEvent
    public static void onItemPickup(EntityItemPickupEvent event) {
        // Pickup events also fire for non-server players; only server players change ownership
        // state.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        net.minecraft.world.item.ItemStack stack = event.getItem().m_32055_();
        if (!stack.m_150930_(KiraModItems.DEATH_NOTE.get())) return;

        if (player.m_9236_().m_5776_()) return;

        ServerLevel overworld = player.f_8924_.m_129880_(ServerLevel.f_46428_);
        if (overworld == null) return;

        // The note id read from the stack is the key for every registry lookup in this handler.
        String noteId     = KiraNoteRegistry.getNoteId(stack);
        String playerUUID = player.m_20149_();

        KiraNoteRegistry     noteReg = KiraNoteRegistry.get(overworld);
        KiraPlayerData       pd      = KiraPlayerData.get(overworld);

        KiraNoteRegistry.NoteRecord existing = noteReg.get(noteId);

        // An unregistered note makes the picker both the first owner and the current owner,
        // stamped with the overworld time, and spawns a shinigami for them.
        if (existing == null) {
            KiraNoteRegistry.NoteRecord nr = noteReg.getOrCreate(noteId);
            nr.ownerUUID            = playerUUID;
            nr.firstOwnerUUID       = playerUUID;
            nr.ownershipTimestamp   = overworld.m_46468_();
            nr.ownerRelinquished    = false;
            noteReg.m_77762_();

            KiraPlayerData.PlayerRecord pr = pd.getOrCreate(playerUUID);
            pr.deathNoteHolder = true;
            pd.m_77762_();
            player.m_5661_(Component.m_237113_("You feel a chill run down your spine..."), false);

            KiraShinigamiManager.assignAndSpawn(player.m_284548_(), player, stack);

        } else if (existing.ownerUUID.equals(playerUUID) && existing.ownerRelinquished) {
            // The former owner picking up their own relinquished note reclaims it, and their
            // spawned flag is reset so a new shinigami is assigned. An owner picking up their own
            // still-owned note falls through every branch and nothing changes.
            existing.ownerRelinquished = false;
            noteReg.m_77762_();

            KiraPlayerData.PlayerRecord pr = pd.getOrCreate(playerUUID);
            pr.deathNoteHolder      = true;
            pr.shinigamiSpawned     = false;
            pd.m_77762_();
            player.m_5661_(Component.m_237113_("Your memories return to you..."), false);

            KiraShinigamiManager.assignAndSpawn(player.m_284548_(), player, stack);
            KiraVisibilityPacket.sendTo(player, overworld);

        } else if (!existing.ownerUUID.equals(playerUUID)) {
            // A relinquished note passes to the new holder; otherwise the player only touches it
            if (existing.ownerRelinquished) {
                // Ownership moves to the new holder, but firstOwnerUUID keeps the original owner.
                existing.ownerUUID = playerUUID;
                existing.ownerRelinquished = false;
                noteReg.m_77762_();

                KiraPlayerData.PlayerRecord pr = pd.getOrCreate(playerUUID);
                pr.deathNoteHolder = true;
                pr.shinigamiSpawned = false;
                pd.m_77762_();

                player.m_5661_(Component.m_237113_("You feel a chill run down your spine..."), false);
                KiraShinigamiManager.assignAndSpawn(player.m_284548_(), player, stack);
                KiraVisibilityPacket.sendTo(player, overworld);
            } else {
                // Someone who is not the owner of an owned note only becomes a toucher; each
                // player is recorded once, so picking it up again does nothing.
                if (!existing.isTouched(playerUUID)) {
                    existing.addTouched(playerUUID);
                    noteReg.m_77762_();

                    // A toucher can see the note's shinigami only if the note has one recorded; an
                    // empty UUID adds nothing.
                    if (!existing.shinigamiUUID.isEmpty()) {
                        KiraPlayerData.PlayerRecord pr = pd.getOrCreate(playerUUID);
                        pr.visibleShinigami.add(existing.shinigamiUUID);
                        pd.m_77762_();
                        KiraVisibilityPacket.sendTo(player, overworld);
                    }
                }
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase on server players runs, so each check happens once per tick on the
        // server side.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;

        // Adding the entity id spreads players across different ticks; for example, tick count 37
        // with id 3 gives 40, which passes, while id 4 on the same tick waits.
        if ((player.f_19797_ + player.m_19879_()) % NOTE_CHECK_INTERVAL != 0) return;

        ServerLevel overworld = player.f_8924_.m_129880_(ServerLevel.f_46428_);
        if (overworld == null) return;

        KiraPlayerData pd     = KiraPlayerData.get(overworld);
        KiraPlayerData.PlayerRecord record = pd.get(player.m_20149_());
        // Non-holders and players without a record are skipped before any registry scan.
        if (record == null || !record.deathNoteHolder) return;

        KiraNoteRegistry noteReg = KiraNoteRegistry.get(overworld);

        // Find which note this player actually owns
        String ownerUUID   = player.m_20149_();
        String ownedNoteId = null;
        // The first unrelinquished note owned by this player is taken as the one to verify, in the
        // registry's iteration order.
        for (java.util.Map.Entry<String, KiraNoteRegistry.NoteRecord> entry : noteReg.all().entrySet()) {
            if (entry.getValue().ownerUUID.equals(ownerUUID)
                    && !entry.getValue().ownerRelinquished) {
                ownedNoteId = entry.getKey();
                break;
            }
        }

        // Unlike a destroyed note, this path leaves registry entries untouched, since none match
        // the player.
        if (ownedNoteId == null) {
            // Player is flagged as holder but owns no note (desync)
            // Clean up their player data
            KiraShinigamiManager.despawnForOwner(player.m_284548_(), ownerUUID);
            record.deathNoteHolder  = false;
            record.shinigamiSpawned = false;
            record.shinigamiUUID    = "";
            record.assignedShinigami = "";
            pd.m_77762_();
            return;
        }

        // This scan can be costly because it walks the inventories and nearby chunks of every
        // online player, which is one reason it runs only once per second per player.
        boolean noteExists = noteExistsAnywhere(ownedNoteId, player.f_8924_);

        // If the note is in no online inventory, ender chest or cursor, no loaded item entity and
        // no container in a chunk loaded around a player, it is treated as destroyed: its registry
        // entry is removed and the holder state is reset. A note in an offline player's inventory
        // or an unloaded chunk also counts as missing.
        if (!noteExists) {
            // The shinigami is despawned before the registry entry is removed, and both data sets
            // are marked changed because both were edited.
            KiraShinigamiManager.despawnForOwner(player.m_284548_(), ownerUUID);
            noteReg.remove(ownedNoteId);
            record.deathNoteHolder   = false;
            record.shinigamiSpawned  = false;
            record.shinigamiUUID     = "";
            record.assignedShinigami = "";
            pd.m_77762_();
            noteReg.m_77762_();
        }
    }

    /**
     * Returns true on the first copy found, searching in this order: each online player's
     * inventory lists, cursor stack, ender chest and containers in chunks around them, then loose
     * item entities in every level.
     */
    private static boolean noteExistsAnywhere(String noteId,
                                              net.minecraft.server.MinecraftServer server) {
        // A stack matches only if it is a Death Note whose peeked id equals the wanted id; other
        // notes with different ids do not count.
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            for (net.minecraft.world.item.ItemStack stack : p.m_150109_().f_35974_) {
                if (stack.m_150930_(KiraModItems.DEATH_NOTE.get())
                        && noteId.equals(KiraNoteRegistry.peekNoteId(stack))) return true;
            }
            for (net.minecraft.world.item.ItemStack stack : p.m_150109_().f_35976_) {
                if (stack.m_150930_(KiraModItems.DEATH_NOTE.get())
                        && noteId.equals(KiraNoteRegistry.peekNoteId(stack))) return true;
            }
            net.minecraft.world.item.ItemStack carried = p.f_36096_.m_142621_();
            if (carried.m_150930_(KiraModItems.DEATH_NOTE.get())
                    && noteId.equals(KiraNoteRegistry.peekNoteId(carried))) return true;
            if (containerHoldsNote(p.m_36327_(), noteId)) return true;
            // Chests and other containers in the chunks within view distance of the player.
            int view = server.m_6846_().m_11312_();
            // The shift converts block coordinates to chunk coordinates, rounding down even for
            // negatives: block x = -17 gives chunk -2.
            int cx = p.m_20183_().m_123341_() >> 4, cz = p.m_20183_().m_123343_() >> 4;
            // The square spans view distance chunks on each side; a view distance of 10 means 21
            // by 21, or 441 chunks per player.
            for (int x = cx - view; x <= cx + view; x++) {
                for (int z = cz - view; z <= cz + view; z++) {
                    // A null result means the chunk is not loaded, and it is skipped rather than
                    // loaded.
                    net.minecraft.world.level.chunk.LevelChunk chunk = p.m_284548_().m_7726_().m_7131_(x, z);
                    if (chunk == null) continue;
                    for (net.minecraft.world.level.block.entity.BlockEntity be : chunk.m_62954_().values()) {
                        if (be instanceof net.minecraft.world.Container c && containerHoldsNote(c, noteId)) return true;
                    }
                }
            }
        }
        // Item entities are checked in every level, not just the ones players are in.
        for (ServerLevel level : server.m_129785_()) {
            for (net.minecraft.world.entity.Entity entity : level.m_8583_()) {
                if (entity instanceof ItemEntity itemEntity) {
                    net.minecraft.world.item.ItemStack stack = itemEntity.m_32055_();
                    if (stack.m_150930_(KiraModItems.DEATH_NOTE.get())
                            && noteId.equals(KiraNoteRegistry.peekNoteId(stack))) return true;
                }
            }
        }
        return false;
    }

    /**
     * Scans every slot of the container by index and matches on item type plus peeked note id, the
     * same rule used for player inventories.
     */
    private static boolean containerHoldsNote(net.minecraft.world.Container container, String noteId) {
        for (int i = 0; i < container.m_6643_(); i++) {
            net.minecraft.world.item.ItemStack stack = container.m_8020_(i);
            if (stack.m_150930_(KiraModItems.DEATH_NOTE.get())
                    && noteId.equals(KiraNoteRegistry.peekNoteId(stack))) return true;
        }
        return false;
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase runs, so alibi snapshots and countdowns advance once per server tick.
        if (event.phase != TickEvent.Phase.END) return;

        MinecraftServer server = event.getServer();
        if (server == null) return;

        ServerLevel overworld = server.m_129880_(ServerLevel.f_46428_);
        if (overworld == null) return;

        // ── Alibi snapshot: every 600 ticks (30 seconds) ─────────────────────
        if (overworld.m_46467_() % KiraAlibiData.SNAPSHOT_INTERVAL == 0L) {
            // Online players only are sampled; offline players get no snapshot for that interval.
            KiraAlibiData alibiData = KiraAlibiData.get(overworld);
            for (ServerPlayer p : server.m_6846_().m_11314_()) {
                KiraAlibiData.Snapshot snap = new KiraAlibiData.Snapshot();
                // The dimension is stored as its full id string, such as minecraft:overworld,
                // while the biome keeps only its path with spaces.
                snap.dimension = p.m_9236_().m_46472_().m_135782_().toString();
                snap.blockX    = p.m_20183_().m_123341_();
                snap.blockZ    = p.m_20183_().m_123343_();
                // A biome with no registry key is stored as "unknown"; dark_forest would be stored
                // as "dark forest".
                snap.biome = p.m_9236_().m_204166_(p.m_20183_())
                    .m_203543_().map(k -> k.m_135782_().m_135815_().replace("_", " ")).orElse("unknown");
                snap.gameTick  = overworld.m_46467_();
                // Only the time within the current day is kept: a day time of 30000 is stored as
                // 6000.
                snap.dayTime   = overworld.m_46468_() % 24000L;

                alibiData.addSnapshot(p.m_20149_(), snap);
            }
            // Broadcast updated alibi data to task force
            KiraAlibiSyncPacket.broadcastToTaskForce(overworld);
        }

        KiraPlayerData pd = KiraPlayerData.get(overworld);
        boolean dirty = false;

        // Iterating over a copied list means changes made to the record map during the loop, such
        // as by handlers run from the kill, do not disturb the iteration.
        for (java.util.Map.Entry<String, KiraPlayerData.PlayerRecord> entry :
                new ArrayList<>(pd.allEntries().entrySet())) {
            KiraPlayerData.PlayerRecord record = entry.getValue();
            // Only records with a positive timer count down; zero or negative timers are left as
            // they are.
            if (record.deathTimer <= 0) continue;

            ServerPlayer target = null;
            try {
                target = server.m_6846_().m_11259_(UUID.fromString(entry.getKey()));
            } catch (IllegalArgumentException ignored) { 
                // Invalid UUID string: no player to affect, the timer still counts down
            }

            // Warnings, the kill and the effect apply only to an online target, but the timer
            // below still drops for offline ones.
            if (target != null) {
                // The timer holds remaining ticks, so warnings land at 400, 300, 200, 100 and 20
                // ticks left, which is 20, 15, 10, 5 and 1 seconds at 20 ticks per second. A timer
                // started below 400 skips the earlier warnings because only exact values match.
                switch (record.deathTimer) {
                    case 400 -> {
                        target.m_5661_(Component.m_237113_("§c§lYour chest tightens..."), true);
                        target.m_6330_(SoundEvents.f_11689_.get(), SoundSource.MASTER, 0.6f, 0.5f);
                    }
                    case 300 -> {
                        target.m_5661_(Component.m_237113_("§c§lYour vision blurs..."), true);
                        target.m_6330_(SoundEvents.f_11689_.get(), SoundSource.MASTER, 0.7f, 0.4f);
                    }
                    case 200 -> {
                        target.m_5661_(Component.m_237113_("§c§lYou can barely breathe..."), true);
                        target.m_6330_(SoundEvents.f_215776_, SoundSource.MASTER, 0.5f, 0.3f);
                    }
                    case 100 -> {
                        target.m_5661_(Component.m_237113_("§4§lYour heart is about to give out..."), true);
                        target.m_6330_(SoundEvents.f_215776_, SoundSource.MASTER, 0.8f, 0.2f);
                    }
                    case 20 -> {
                        target.m_5661_(Component.m_237113_("§4§l..."), true);
                        target.m_6330_(SoundEvents.f_215779_, SoundSource.MASTER, 1.0f, 0.1f);
                    }
                    // At one tick left the player dies; the damage path uses the kira
                    // heart_attack_damage_type source so onPlayerDeath recognises the death and
                    // drops note ownership.
                    case 1 -> {
                        if (target.m_7500_()) {
                            target.m_6074_();
                        } else {
                            DamageSource heartAttack = new DamageSource(target.m_9236_().m_9598_()
                                    .m_175515_(Registries.f_268580_)
                                    .m_246971_(ResourceKey.m_135785_(Registries.f_268580_,
                                            ResourceLocation.fromNamespaceAndPath("kira", "heart_attack_damage_type"))));
                            target.m_6469_(heartAttack, Float.MAX_VALUE);
                        }
                    }
                    default -> {
                    }
                }

                // The effect is reapplied whenever it is missing, with the remaining ticks as its
                // duration, so removing it does not stop the countdown.
                if (!target.m_21023_(KiraModMobEffects.HEART_ATTACK.get())) {
                    target.m_7292_(new MobEffectInstance(KiraModMobEffects.HEART_ATTACK.get(),
                            record.deathTimer, 0, false, false));
                }
            }

            // The timer drops after the switch, so the kill at 1 is followed by a decrement to 0,
            // which onPlayerDeath also sets for heart-attack deaths.
            record.deathTimer--;
            dirty = true;
        }

        if (dirty) pd.m_77762_();
    }

    @SubscribeEvent
    public static void onPlayerTickFaceTracking(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer observer)) return;
        // Face tracking runs every 10 ticks per observer, offset by entity id the same way as the
        // note check.
        if ((observer.f_19797_ + observer.m_19879_()) % 10 != 0) return;

        ServerLevel overworld = observer.f_8924_.m_129880_(ServerLevel.f_46428_);
        if (overworld == null) return;

        KiraFaceTracker.tick(observer, overworld);
    }

    /**
     * Searches the main inventory list and then the off-hand list, returning the first Death Note
     * of any id, or the shared empty stack, which the join handler treats as no note.
     */
    public static net.minecraft.world.item.ItemStack findNoteInInventory(Player player) {
        for (net.minecraft.world.item.ItemStack s : player.m_150109_().f_35974_)
            if (s.m_150930_(KiraModItems.DEATH_NOTE.get())) return s;
        for (net.minecraft.world.item.ItemStack s : player.m_150109_().f_35976_)
            if (s.m_150930_(KiraModItems.DEATH_NOTE.get())) return s;
        return net.minecraft.world.item.ItemStack.f_41583_;
    }

    /**
     * Reports whether an item entity holding a registered note owned by this player lies near them
     * in their current level.
     */
    private static boolean isNoteDroppedNearby(ServerPlayer player, ServerLevel overworld) {
        KiraNoteRegistry noteReg = KiraNoteRegistry.get(overworld);

        // The player's bounding box is grown by 32 blocks on every side, so notes up to 32 blocks
        // away along each axis are found.
        AABB searchBox = player.m_20191_().m_82400_(32.0);
        for (ItemEntity ie : player.m_284548_().m_45976_(ItemEntity.class, searchBox)) {
            net.minecraft.world.item.ItemStack stack = ie.m_32055_();
            if (!stack.m_150930_(KiraModItems.DEATH_NOTE.get())) continue;
            String noteId = KiraNoteRegistry.peekNoteId(stack);
            // Notes without an id have no registry entry to check, so they are skipped.
            if (noteId.isEmpty()) continue;
            KiraNoteRegistry.NoteRecord nr = noteReg.get(noteId);
            if (nr != null && nr.ownerUUID.equals(player.m_20149_())) return true;
        }
        return false;
    }

}
