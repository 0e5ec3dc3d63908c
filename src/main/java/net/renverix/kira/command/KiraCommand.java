/*
 * Builds the /kira command tree for Brigadier and attaches one handler to each subcommand. Most
 * handlers follow the same path. They resolve the sender or a target player, fetch the mod's saved
 * data from the level that getOverworld returns, edit a record or setting, and then send a sync
 * packet or chat line so clients see the change. A handler returns 1 when it acts and 0 when a
 * check fails, usually after an error message to the source. The suggestion providers only feed
 * tab completion, so each handler does its own validation.
 */
package net.renverix.kira.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.List;
import java.util.Map;

import net.renverix.kira.data.KiraEyeData;
import net.renverix.kira.data.KiraMobNameData;
import net.renverix.kira.data.KiraPlayerData;
import net.renverix.kira.data.KiraRoleData;
import net.renverix.kira.data.KiraServerConfig;
import net.renverix.kira.data.KiraTailData;
import net.renverix.kira.handler.KiraBroadcastHandler;
import net.renverix.kira.handler.KiraEventHandler;
import net.renverix.kira.handler.KiraNamePool;
import net.renverix.kira.handler.KiraNoteSpawnHandler;
import net.renverix.kira.init.KiraModItems;
import net.renverix.kira.init.KiraModMobEffects;
import net.renverix.kira.manager.KiraShinigamiManager;
import net.renverix.kira.network.BoardOpener;
import net.renverix.kira.network.KiraEyeSyncPacket;
import net.renverix.kira.network.KiraRoleSyncPacket;
import net.renverix.kira.network.KiraSuspectSyncPacket;
import net.renverix.kira.network.KiraVisibilityPacket;
import net.renverix.kira.network.KiraWriteConfirmPacket;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;

/**
 * Holds no instance state. The two suggestion providers are its only fields, and every dispatch of
 * the tree shares them.
 */
public class KiraCommand {

    /**
     * Tab-completion hints for setShinigami only. They do not restrict what the parser accepts, so
     * the handler checks the same four names again. A name added here must also be added to that
     * check and to its error text.
     */
    private static final SuggestionProvider<CommandSourceStack> SHINIGAMI_SUGGESTIONS = (ctx, builder) -> {
        builder.suggest("Ryuk");
        builder.suggest("Rem");
        builder.suggest("Willow");
        builder.suggest("Colin");
        return builder.buildFuture();
    };

    /**
     * Tab-completion hints for the role argument of setRole. The parser still accepts any single
     * word. The handler passes the word to KiraRoleData.Role.fromString and rejects an UNKNOWN
     * result.
     */
    private static final SuggestionProvider<CommandSourceStack> ROLE_SUGGESTIONS = (ctx, builder) -> {
        builder.suggest("L");
        builder.suggest("NEAR");
        builder.suggest("MELLO");
        builder.suggest("NONE");
        return builder.buildFuture();
    };

    /**
     * Must be called with the server's dispatcher during command registration. The whole tree
     * hangs off one "kira" literal, so each subcommand below is a then-branch of that node, and
     * each branch runs its own requires predicate.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
                Commands.m_82127_("kira")
                        // Level 2 is asked by each subcommand but relinquish, which is every
                        // note owner's.

                        // /kira setShinigami <type>
                        .then(Commands.m_82127_("setShinigami")
                                .requires(src -> src.m_6761_(2))
                                .then(Commands.m_82129_("type", StringArgumentType.word())
                                        .suggests(SHINIGAMI_SUGGESTIONS)
                                        .executes(ctx -> {
                                            // Normalises case before matching. The input is
                                            // lowercased first and then only its first letter is
                                            // raised, so "rEM" becomes "rem" and then "Rem", and
                                            // it matches. "RYUK" likewise ends as "Ryuk".
                                            String type = capitalize(StringArgumentType.getString(ctx, "type").toLowerCase());
                                            // An exact, case-sensitive comparison against the
                                            // normalised name. The name echoed in the error is the
                                            // normalised form, not the text the user typed.
                                            if (!type.equals("Ryuk") && !type.equals("Rem") &&
                                                    !type.equals("Willow") && !type.equals("Colin")) {
                                                ctx.getSource().m_81352_(Component.m_237113_(
                                                        "[Kira] Unknown shinigami '" + type + "'. Use: Ryuk, Rem, Willow, Colin"));
                                                // Rejects the input before any state is read or
                                                // changed, so an unknown name leaves the current
                                                // shinigami in place.
                                                return 0;
                                            }
                                            ServerPlayer player;
                                            // Resolving the player throws when the source is not a
                                            // player. The catch turns that into a message and a 0
                                            // result instead of an uncaught command error.
                                            try { player = ctx.getSource().m_81375_(); }
                                            catch (Exception e) {
                                                ctx.getSource().m_81352_(Component.m_237113_("[Kira] Must be run by a player."));
                                                return 0;
                                            }
                                            ServerLevel overworld = getOverworld(ctx.getSource());
                                            // If getOverworld yields null, the handler stops with
                                            // 0 and prints no message. Every handler in this class
                                            // repeats this guard.
                                            if (overworld == null) return 0;
                                            KiraPlayerData pd = KiraPlayerData.get(overworld);
                                            KiraPlayerData.PlayerRecord record = pd.get(player.m_20149_());
                                            // Only note holders may switch. A missing record is
                                            // treated the same as a record whose deathNoteHolder
                                            // flag is false.
                                            if (record == null || !record.deathNoteHolder) {
                                                ctx.getSource().m_81352_(Component.m_237113_("[Kira] You don't own a Death Note."));
                                                return 0;
                                            }
                                            // The current shinigami is despawned before the record
                                            // changes, so the old one is gone before the
                                            // assignment points at a new type. The despawn uses
                                            // the player's own level, while the record itself
                                            // lives in data fetched from the overworld lookup.
                                            KiraShinigamiManager.despawnForOwner(player.m_284548_(), player.m_20149_());
                                            // The type and the reset shinigamiSpawned flag are
                                            // written together, and only then is the call on pd
                                            // made. This marks the new type as not yet present.
                                            record.assignedShinigami    = type;
                                            record.shinigamiSpawned     = false;
                                            pd.m_77762_();
                                            // A new spawn happens only when a Death Note stack is
                                            // found in the player's inventory. If none is found,
                                            // the new type is still stored with shinigamiSpawned
                                            // left false, and the success message is still sent.
                                            ItemStack note = findNote(player);
                                            if (!note.m_41619_()) {
                                                // assignAndSpawn receives the same stack object
                                                // found in the inventory, not a copy, so any change
                                                // it makes to the stack lands on the player's item.
                                                KiraShinigamiManager.assignAndSpawn(player.m_284548_(), player, note);
                                            }
                                            ctx.getSource().m_288197_(
                                                    () -> Component.m_237113_("[Kira] Your shinigami is now " + type + "."), false);
                                            return 1;
                                        })))

                        // /kira spawnNote
                        .then(Commands.m_82127_("spawnNote")
                                .requires(src -> src.m_6761_(2))
                                .executes(ctx -> {
                                    ServerLevel overworld = getOverworld(ctx.getSource());
                                    if (overworld == null) return 0;
                                    // Without a player argument, triggerSpawn receives only the
                                    // level, so the recipient is chosen inside
                                    // KiraNoteSpawnHandler.
                                    boolean fired = KiraNoteSpawnHandler.triggerSpawn(overworld);
                                    // Any false result from the spawn handler is reported as the
                                    // note cap being reached. This code does not distinguish other
                                    // reasons.
                                    if (!fired) {
                                        ctx.getSource().m_81352_(Component.m_237113_("[Kira] The world already has the maximum number of Death Notes."));
                                        return 0;
                                    }
                                    ctx.getSource().m_288197_(() ->
                                            Component.m_237113_("[Kira] Death Note spawn event triggered on a random player."), true);
                                    return 1;
                                })
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .executes(ctx -> {
                                            // Resolving the player argument throws a command
                                            // syntax error when the selector does not match
                                            // exactly one player. Code after this line therefore
                                            // always has a target.
                                            ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
                                            ServerLevel overworld = getOverworld(ctx.getSource());
                                            if (overworld == null) return 0;
                                            // With a player argument the recipient is fixed, but a
                                            // false result is still reported with the same cap
                                            // message as the random form.
                                            boolean fired = KiraNoteSpawnHandler.triggerSpawnFor(overworld, target);
                                            if (!fired) {
                                                ctx.getSource().m_81352_(Component.m_237113_("[Kira] The world already has the maximum number of Death Notes."));
                                                return 0;
                                            }
                                            ctx.getSource().m_288197_(() ->
                                                    Component.m_237113_("[Kira] Death Note spawn event triggered on "
                                                            + target.m_7755_().getString() + "."), true);
                                            return 1;
                                        })))

                        // /kira broadcast <message>
                        .then(Commands.m_82127_("broadcast")
                                .requires(src -> src.m_6761_(2))
                                .then(Commands.m_82129_("message", StringArgumentType.greedyString())
                                        .executes(ctx -> {
                                            // The greedy string takes the rest of the input,
                                            // spaces included. That is why the message must be the
                                            // last argument.
                                            String message = StringArgumentType.getString(ctx, "message");
                                            ServerLevel overworld = getOverworld(ctx.getSource());
                                            if (overworld == null) return 0;

                                            // Check the sender is L
                                            try {
                                                // The try covers both the player lookup and the role
                                                // check. Only a player whom KiraRoleData reports as
                                                // acting L, looked up by UUID string, gets past this
                                                // block, even though the level-2 requirement has
                                                // already passed.
                                                ServerPlayer sender = ctx.getSource().m_81375_();
                                                var roleData = KiraRoleData.get(overworld);
                                                if (!roleData.isActingL(sender.m_20149_())) {
                                                    ctx.getSource().m_81352_(Component.m_237113_("[Kira] Only L can broadcast to the world."));
                                                    return 0;
                                                }
                                            } catch (Exception e) {
                                                ctx.getSource().m_81352_(Component.m_237113_("[Kira] Must be run by a player."));
                                                return 0;
                                            }

                                            // The broadcast goes through the server object rather
                                            // than the level, so KiraBroadcastHandler decides who
                                            // receives it.
                                            KiraBroadcastHandler.broadcastL(ctx.getSource().m_81377_(), message);
                                            ctx.getSource().m_288197_(() ->
                                                    Component.m_237113_("[Kira] Broadcast sent."), false);
                                            return 1;
                                        })))

                        // /kira setNoteCount <count>
                        .then(Commands.m_82127_("setNoteCount")
                                .requires(src -> src.m_6761_(2))
                                .then(Commands.m_82129_("count", IntegerArgumentType.integer(0, 10))
                                        .executes(ctx -> {
                                            // The parser bounds the argument to 0–10 inclusive.
                                            // Input such as 11 or -1 is rejected before this
                                            // handler runs, so count always lies in that range,
                                            // and 0 is allowed.
                                            int count = IntegerArgumentType.getInteger(ctx, "count");
                                            ServerLevel overworld = getOverworld(ctx.getSource());
                                            if (overworld == null) return 0;
                                            KiraServerConfig cfg = KiraServerConfig.get(overworld);
                                            // The config is edited in place, and the follow-up
                                            // call comes only after the field is written. Notes
                                            // already in the world are not touched here.
                                            cfg.maxNoteCount = count;
                                            cfg.m_77762_();
                                            ctx.getSource().m_288197_(() ->
                                                    Component.m_237113_("[Kira] Max note count set to " + count + "."), true);
                                            return 1;
                                        })))

                        // /kira relinquish
                        .then(Commands.m_82127_("relinquish")
                                .requires(src -> true)
                                .executes(ctx -> {
                                    ServerPlayer player;
                                    // Same non-player guard as setShinigami. This is the one
                                    // subcommand with no level requirement, so it is the guard
                                    // that actually filters console-style sources.
                                    try { player = ctx.getSource().m_81375_(); }
                                    catch (Exception e) {
                                        ctx.getSource().m_81352_(Component.m_237113_("[Kira] Must be run by a player."));
                                        return 0;
                                    }
                                    ServerLevel overworld = getOverworld(ctx.getSource());
                                    if (overworld == null) return 0;
                                    KiraPlayerData pd = KiraPlayerData.get(overworld);
                                    KiraPlayerData.PlayerRecord record = pd.get(player.m_20149_());
                                    // Same ownership gate as setShinigami, so a player without a
                                    // note gets the error instead of reaching relinquishNote.
                                    if (record == null || !record.deathNoteHolder) {
                                        ctx.getSource().m_81352_(Component.m_237113_("[Kira] You don't own a Death Note."));
                                        return 0;
                                    }
                                    // Passes the record already fetched here, so relinquishNote
                                    // edits the same object the check just read. This handler
                                    // sends no success text of its own.
                                    KiraEventHandler.relinquishNote(player, overworld, pd, record, false);
                                    return 1;
                                }))

                        // /kira debug
                        .then(Commands.m_82127_("debug")
                                .requires(src -> src.m_6761_(2))
                                .then(Commands.m_82127_("heartAttack")
                                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                                .executes(ctx -> {
                                                    ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
                                                    ServerLevel overworld = getOverworld(ctx.getSource());
                                                    if (overworld == null) return 0;
                                                    KiraPlayerData pd = KiraPlayerData.get(overworld);
                                                    // getOrCreate lets the debug command target a player
                                                    // who has no record yet, creating one on the way.
                                                    var record = pd.getOrCreate(target.m_20149_());
                                                    // Set a 20-second debug timer
                                                    record.deathTimer = 400;
                                                    pd.m_77762_();
                                                    // The effect length of 400 matches the stored
                                                    // deathTimer, so the visible effect and the stored
                                                    // countdown start together. Amplifier 0 and the two
                                                    // false flags are passed unchanged.
                                                    target.m_7292_(new MobEffectInstance(
                                                            KiraModMobEffects.HEART_ATTACK.get(),
                                                            400, 0, false, false));
                                                    target.m_5661_(
                                                            Component.m_237113_("Your chest tightens..."), false);
                                                    // The sender's confirmation names the target through
                                                    // the display name, not the stored playerName.
                                                    ctx.getSource().m_288197_(() ->
                                                            Component.m_237113_("[Kira] Heart attack triggered on "
                                                                    + target.m_7755_().getString() + "."), true);
                                                    return 1;
                                                })))
                                .then(Commands.m_82127_("clearTimer")
                                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                                .executes(ctx -> {
                                                    ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
                                                    ServerLevel overworld = getOverworld(ctx.getSource());
                                                    if (overworld == null) return 0;
                                                    KiraPlayerData pd = KiraPlayerData.get(overworld);
                                                    // Uses get rather than getOrCreate, so clearing a
                                                    // player without a record creates nothing and takes
                                                    // the error path.
                                                    var record = pd.get(target.m_20149_());
                                                    // A timer of 0 or below counts as inactive. A second
                                                    // clear on the same player therefore reports that
                                                    // there is no active timer.
                                                    if (record == null || record.deathTimer <= 0) {
                                                        ctx.getSource().m_81352_(Component.m_237113_(
                                                                "[Kira] " + target.m_7755_().getString() + " has no active death timer."));
                                                        return 0;
                                                    }
                                                    // Both the countdown and its target string are reset
                                                    // before the effect is removed, so the record and
                                                    // the visible effect agree afterwards.
                                                    record.deathTimer       = 0;
                                                    record.deathTimerTarget = "";
                                                    pd.m_77762_();
                                                    target.m_21195_(KiraModMobEffects.HEART_ATTACK.get());
                                                    target.m_5661_(
                                                            Component.m_237113_("§aYou feel your heart steady itself..."), true);
                                                    ctx.getSource().m_288197_(() ->
                                                            Component.m_237113_("[Kira] Cleared death timer for "
                                                                    + target.m_7755_().getString() + "."), true);
                                                    return 1;
                                                })))
                                .then(Commands.m_82127_("testWriteEffect")
                                        .executes(ctx -> {
                                            ServerPlayer player;
                                            try { player = ctx.getSource().m_81375_(); }
                                            catch (Exception e) {
                                                ctx.getSource().m_81352_(Component.m_237113_("[Kira] Must be run by a player."));
                                                return 0;
                                            }
                                            // Only sends the client packet. No note, record or
                                            // saved data is read or changed, so this isolates the
                                            // visual write effect.
                                            KiraWriteConfirmPacket.sendTo(player);
                                            ctx.getSource().m_288197_(() ->
                                                    Component.m_237113_("[Kira] Write effect triggered."), false);
                                            return 1;
                                        }))
                                .then(Commands.m_82127_("reloadVisibility")
                                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                                .executes(ctx -> {
                                                    ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
                                                    ServerLevel overworld = getOverworld(ctx.getSource());
                                                    if (overworld == null) return 0;
                                                    // Rebuilds the visibility state from the overworld
                                                    // data and sends it to this one target. Other
                                                    // players' views are not refreshed.
                                                    KiraVisibilityPacket.sendTo(target, overworld);
                                                    ctx.getSource().m_288197_(() ->
                                                            Component.m_237113_("[Kira] Reloaded visibility for "
                                                                    + target.m_7755_().getString() + "."), false);
                                                    return 1;
                                                })))
                                .then(Commands.m_82127_("listMobNames")
                                        .executes(ctx -> {
                                            ServerLevel overworld = getOverworld(ctx.getSource());
                                            if (overworld == null) return 0;
                                            KiraMobNameData mobData =
                                                    KiraMobNameData.get(overworld);
                                            // The map is read once. Its size in the header and the
                                            // entries printed below come from the same snapshot
                                            // reference.
                                            Map<String, String> all = mobData.all();
                                            if (all.isEmpty()) {
                                                ctx.getSource().m_288197_(() ->
                                                        Component.m_237113_("[Kira] No mobs have been named yet."), false);
                                                // An empty map still returns 1, because listing
                                                // nothing counts as success.
                                                return 1;
                                            }
                                            ctx.getSource().m_288197_(() ->
                                                    Component.m_237113_("[Kira] Named mobs (" + all.size() + "):"), false);
                                            // Each entry prints the first eight characters of its
                                            // key. For a standard 36-character UUID string such as
                                            // "1a2b3c4d-…", that is the first group before the
                                            // hyphen, followed by the stored name.
                                            all.forEach((uuid, name) ->
                                                    ctx.getSource().m_288197_(() ->
                                                            Component.m_237113_("  §8" + uuid.substring(0, 8) + "... §7-> §f" + name), false));
                                            return 1;
                                        }))
                                .then(Commands.m_82127_("nameAnnouncer")
                                        .then(Commands.m_82129_("enabled", BoolArgumentType.bool())
                                                .executes(ctx -> {
                                                    // Only the nameAnnouncer flag changes here. Like
                                                    // setNoteCount, nothing else is touched, and the
                                                    // call after the write records the change.
                                                    boolean enabled = BoolArgumentType.getBool(ctx, "enabled");
                                                    ServerLevel overworld = getOverworld(ctx.getSource());
                                                    if (overworld == null) return 0;
                                                    KiraServerConfig cfg = KiraServerConfig.get(overworld);
                                                    cfg.nameAnnouncer = enabled;
                                                    cfg.m_77762_();
                                                    ctx.getSource().m_288197_(() ->
                                                            Component.m_237113_("[Kira] Name announcer " + (enabled ? "enabled" : "disabled") + "."), true);
                                                    return 1;
                                                })))
                                .then(Commands.m_82127_("tellName")
                                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                                .executes(ctx -> {
                                                    ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
                                                    ServerLevel overworld = getOverworld(ctx.getSource());
                                                    if (overworld == null) return 0;
                                                    KiraPlayerData pd = KiraPlayerData.get(overworld);
                                                    KiraPlayerData.PlayerRecord record = pd.get(target.m_20149_());
                                                    // Falls back to "(unassigned)" both when there is no
                                                    // record and when the stored name is empty. get is
                                                    // used, so querying a player never creates a record.
                                                    String name = (record != null && !record.playerName.isEmpty())
                                                            ? record.playerName : "(unassigned)";
                                                    ctx.getSource().m_288197_(() ->
                                                            Component.m_237113_("[Kira] " + target.m_7755_().getString()
                                                                    + "'s name is: " + name), false);
                                                    return 1;
                                                })))
                                .then(Commands.m_82127_("rerollName")
                                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                                .executes(ctx -> {
                                                    ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
                                                    ServerLevel overworld = getOverworld(ctx.getSource());
                                                    if (overworld == null) return 0;
                                                    KiraPlayerData pd = KiraPlayerData.get(overworld);
                                                    // getOrCreate lets a reroll give a first name to a
                                                    // player who has no record yet.
                                                    KiraPlayerData.PlayerRecord record = pd.getOrCreate(target.m_20149_());
                                                    // The new name comes from KiraNamePool, seeded by
                                                    // the level's f_46441_, and is stored before either
                                                    // player is told. Nothing here rejects a result
                                                    // equal to the old name.
                                                    String newName = KiraNamePool.randomPlayerName(overworld.f_46441_);
                                                    record.playerName = newName;
                                                    pd.m_77762_();
                                                    // The target receives the new name directly. The
                                                    // sender's confirmation pairs the display name with
                                                    // the new name.
                                                    target.m_213846_(Component.m_237113_("[Kira] Your name has changed: " + newName));
                                                    ctx.getSource().m_288197_(() ->
                                                            Component.m_237113_("[Kira] " + target.m_7755_().getString()
                                                                    + " is now " + newName + "."), true);
                                                    return 1;
                                                })))

                                // Debug name commands
                                .then(Commands.m_82127_("setName")
                                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                                .then(Commands.m_82129_("name", StringArgumentType.greedyString())
                                                        .executes(ctx -> {
                                                            ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
                                                            // The greedy argument means the name may contain
                                                            // spaces. It is stored exactly as typed, with no
                                                            // check against the name pool.
                                                            String name = StringArgumentType.getString(ctx, "name");
                                                            ServerLevel overworld = getOverworld(ctx.getSource());
                                                            if (overworld == null) return 0;
                                                            KiraPlayerData pd = KiraPlayerData.get(overworld);
                                                            KiraPlayerData.PlayerRecord record = pd.getOrCreate(target.m_20149_());
                                                            record.playerName = name;
                                                            pd.m_77762_();
                                                            target.m_213846_(Component.m_237113_("[Kira] Your name has been set: " + name));
                                                            ctx.getSource().m_288197_(() ->
                                                                    Component.m_237113_("[Kira] Set " + target.m_7755_().getString()
                                                                            + "'s name to " + name + "."), true);
                                                            return 1;
                                                        })))))

                        // /kira setRole <player> <L|NEAR|MELLO|NONE>
                        .then(Commands.m_82127_("setRole")
                                .requires(src -> src.m_6761_(2))
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .then(Commands.m_82129_("role", StringArgumentType.word())
                                                .suggests(ROLE_SUGGESTIONS)
                                                .executes(ctx -> {
                                                    ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
                                                    String roleStr = StringArgumentType.getString(ctx, "role");
                                                    ServerLevel overworld = getOverworld(ctx.getSource());
                                                    if (overworld == null) return 0;

                                                    var roleData = KiraRoleData.get(overworld);
                                                    // The word is mapped through fromString, and an
                                                    // UNKNOWN result is rejected before any role data
                                                    // changes.
                                                    var role = KiraRoleData.Role.fromString(roleStr);
                                                    if (role == KiraRoleData.Role.UNKNOWN) {
                                                        ctx.getSource().m_81352_(Component.m_237113_(
                                                                "[Kira] Unknown role. Use L, NEAR, MELLO, or NONE."));
                                                        return 0;
                                                    }

                                                    // The role is stored before the sync packet is sent,
                                                    // so the packet built from overworld data carries
                                                    // the new role.
                                                    roleData.setRole(target.m_20149_(), role);
                                                    // The role packet goes to the target only. Other
                                                    // clients are not resynced by this handler.
                                                    KiraRoleSyncPacket.sendTo(target, overworld);

                                                    // Play incoming role sound to all investigators
                                                    if (role == KiraRoleData.Role.INVESTIGATOR
                                                            || role == KiraRoleData.Role.NEAR
                                                            || role == KiraRoleData.Role.MELLO) {
                                                        // Send suspects to target
                                                        KiraSuspectSyncPacket.sendTo(target, overworld);
                                                        // Pitch varies by role: NEAR plays at 1.5, MELLO at
                                                        // 0.9, and the remaining case in this branch,
                                                        // INVESTIGATOR, at 1.2.
                                                        float pitch = role == KiraRoleData.Role.NEAR  ? 1.5f :
                                                                role == KiraRoleData.Role.MELLO ? 0.9f : 1.2f;
                                                        // Runs after setRole. If roleData now counts the
                                                        // target as an investigator, the target hears the
                                                        // cue along with the others.
                                                        playToInvestigators(overworld, roleData,
                                                                SoundEvents.f_11699_, 1.0f, pitch);
                                                    } else {
                                                        // Any other role — play a different, lower-pitched sound
                                                        playToInvestigators(overworld, roleData,
                                                                SoundEvents.f_12209_.m_203334_(), 1.0f, 0.8f);
                                                    }

                                                    // The sender is told first. The target's own styled
                                                    // notice follows, with the role name coloured by the
                                                    // given RGB value.
                                                    ctx.getSource().m_288197_(() ->
                                                            Component.m_237113_("[Kira] Set " + target.m_7755_().getString()
                                                                    + "'s role to " + role.displayName() + "."), true);

                                                    // Notify the target player
                                                    target.m_213846_(
                                                            Component.m_237113_("[Kira] You have been assigned the role: ")
                                                                    .m_7220_(Component.m_237113_(role.displayName())
                                                                            .m_130938_(s -> s.m_178520_(0xFF6666)))
                                                    );
                                                    return 1;
                                                }))))

                        // /kira openBoard
                        .then(Commands.m_82127_("openBoard")
                                .requires(src -> src.m_6761_(2))
                                .executes(ctx -> {
                                    ServerPlayer player;
                                    try { player = ctx.getSource().m_81375_(); }
                                    catch (Exception e) {
                                        ctx.getSource().m_81352_(Component.m_237113_("[Kira] Must be run by a player."));
                                        return 0;
                                    }
                                    ServerLevel overworld = getOverworld(ctx.getSource());
                                    if (overworld == null) return 0;
                                    var roleData = KiraRoleData.get(overworld);
                                    String uuid = player.m_20149_();
                                    // Both checks use the sender's UUID string, and access needs
                                    // either flag. A player who is neither investigator nor
                                    // cleared is refused.
                                    boolean isInvestigator = roleData.isInvestigator(uuid);
                                    boolean isCleared      = roleData.isCleared(uuid);
                                    if (!isInvestigator && !isCleared) {
                                        ctx.getSource().m_81352_(Component.m_237113_("[Kira] You don't have access to this."));
                                        return 0;
                                    }
                                    // BoardOpener receives the same overworld level used for the
                                    // role check, so the board is built from the data that granted
                                    // access.
                                    BoardOpener.openFor(player, overworld);
                                    return 1;
                                }))

                        // /kira setEyes <player> <true|false>
                        .then(Commands.m_82127_("setEyes")
                                .requires(src -> src.m_6761_(2))
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .then(Commands.m_82129_("enabled", BoolArgumentType.bool())
                                                .executes(ctx -> {
                                                    ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
                                                    boolean enabled     = BoolArgumentType.getBool(ctx, "enabled");
                                                    ServerLevel overworld = getOverworld(ctx.getSource());
                                                    if (overworld == null) return 0;
                                                    KiraEyeData eyeData =
                                                            KiraEyeData.get(overworld);
                                                    KiraEyeData.EyeRecord rec =
                                                            eyeData.getOrCreate(target.m_20149_());
                                                    // The three positive flags follow the argument
                                                    // together, and offerDenied is always cleared. true
                                                    // grants the eyes, activates them and marks the
                                                    // offer as made. false clears all four, leaving the
                                                    // record as if no offer had been made or refused.
                                                    rec.hasEyes     = enabled;
                                                    rec.eyesActive  = enabled;
                                                    rec.offerMade   = enabled;
                                                    rec.offerDenied = false;
                                                    eyeData.m_77762_();
                                                    // The sync runs after the write, so the client
                                                    // receives the new eye state and not the old one.
                                                    KiraEyeSyncPacket.sendTo(target, overworld);
                                                    String state = enabled ? "granted" : "removed";
                                                    ctx.getSource().m_288197_(() ->
                                                            Component.m_237113_("[Kira] Shinigami eyes " + state
                                                                    + " for " + target.m_7755_().getString() + "."), true);
                                                    // The target is told the outcome using the same
                                                    // enabled value, so the target's text and the
                                                    // sender's "granted"/"removed" always agree.
                                                    target.m_213846_(Component.m_237113_(
                                                            enabled ? "§7You feel your eyes change..." : "§7Your vision returns to normal."));
                                                    return 1;
                                                }))))

                        // /kira taps — list active wire taps owned by this player
                        .then(Commands.m_82127_("taps")
                                .requires(src -> src.m_6761_(2))
                                .executes(ctx -> {
                                    ServerPlayer player;
                                    try { player = ctx.getSource().m_81375_(); }
                                    catch (Exception e) { return 0; }
                                    ServerLevel overworld = getOverworld(ctx.getSource());
                                    if (overworld == null) return 0;
                                    KiraTailData tailData =
                                            KiraTailData.get(overworld);
                                    // Taps are looked up by the sender's UUID string. Each entry
                                    // prints its own dimension, so taps from several dimensions
                                    // can appear in one list.
                                    List<KiraTailData.TapRecord> taps =
                                            tailData.getTapsOwnedBy(player.m_20149_());
                                    // An empty list is still a success and returns 1 after the
                                    // notice.
                                    if (taps.isEmpty()) {
                                        ctx.getSource().m_288197_(() ->
                                                Component.m_237113_("§3[L] §7You have no active wire taps."), false);
                                        return 1;
                                    }
                                    ctx.getSource().m_288197_(() ->
                                            Component.m_237113_("§3[L] §7Your active wire taps (" + taps.size() + "):"), false);
                                    for (KiraTailData.TapRecord tap : taps) {
                                        // The (int) casts drop any fractional part toward zero. If
                                        // the stored values are fractional, a coordinate of -3.7
                                        // prints as -3, not -4.
                                        ctx.getSource().m_288197_(() ->
                                                Component.m_237113_("  §8» §7(" + (int) tap.x + ", " + (int) tap.y + ", " + (int) tap.z
                                                        + ") in §f" + tap.dimension), false);
                                    }
                                    return 1;
                                }))
        );
    }

    /**
     * Looks up the level for the ServerLevel key constant through the server. It can return null,
     * and every caller then returns 0. All saved data in this class is fetched from the level
     * returned here, so a sender in another dimension still edits the same data.
     */
    private static ServerLevel getOverworld(CommandSourceStack src) {
        return src.m_81377_().m_129880_(ServerLevel.f_46428_);
    }

    private static ItemStack findNote(ServerPlayer player) {
        // Scans two inventory lists in order and returns the first stack that is the Death Note
        // item. If both lists hold one, the first list wins.
        for (ItemStack s : player.m_150109_().f_35974_) {
            if (s.m_150930_(KiraModItems.DEATH_NOTE.get())) return s;
        }
        for (ItemStack s : player.m_150109_().f_35976_) {
            if (s.m_150930_(KiraModItems.DEATH_NOTE.get())) return s;
        }
        // With no match it returns this constant stack, which the setShinigami caller tests before
        // spawning. A found stack is the live inventory object itself.
        return ItemStack.f_41583_;
    }

    /**
     * Raises only the first character and leaves the rest unchanged, so "ryuk" becomes "Ryuk", but
     * "rYUK" becomes "RYUK". That is why the caller lowercases first. Null and empty strings are
     * returned as they are.
     */
    private static String capitalize(String s) {
        if (s == null || s.isEmpty()) return s;
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    /** Plays a sound to every online investigator. */
    public static void playToInvestigators(ServerLevel overworld, KiraRoleData roleData,
                                           SoundEvent sound, float volume, float pitch) {
        // Each player in the iterated list is filtered through isInvestigator on their UUID
        // string. The roleData passed in should therefore come from the same overworld data the
        // other handlers use, and non-investigators hear nothing.
        for (ServerPlayer p : overworld.m_7654_().m_6846_().m_11314_()) {
            if (roleData.isInvestigator(p.m_20149_())) {
                // Uses the MASTER sound category. Volume and pitch pass through unchanged from the
                // caller, for example 1.0 and 1.5 for a NEAR assignment.
                p.m_6330_(sound, SoundSource.MASTER, volume, pitch);
            }
        }
    }
}
