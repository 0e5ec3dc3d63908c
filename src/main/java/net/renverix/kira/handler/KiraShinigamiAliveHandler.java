package net.renverix.kira.handler;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.renverix.kira.KiraMod;
import net.renverix.kira.data.KiraEyeData;
import net.renverix.kira.data.KiraPlayerData;
import net.renverix.kira.network.KiraShinigamiWhisperPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * KiraShinigamiAliveHandler.
 *
 * Makes shinigami feel alive through four systems:
 *
 * ── 1. MOOD STATE ────────────────────────────────────────────────────────────
 * Each player's shinigami has a mood that shifts based on player actions:
 *   BORED     — default, present but not engaged
 *   AMUSED    — kills are happening, something entertaining is going on
 *   UNEASY    — threat nearby or wire tap detected
 *   WATCHFUL  — player is writing a note or has just picked up the note
 *
 * Idle lines are selected based on the current mood.
 *
 * ── 2. IDLE DIALOGUE ─────────────────────────────────────────────────────────
 * Shinigami whisper on a random 3–7.5 minute interval — unprompted,
 * based on mood. Once the idle counter hits WHISPERS_BEFORE_OFFER and no
 * offer has been made yet, they send a private eye offer.
 *
 * ── 3. REACTIVE MESSAGES ─────────────────────────────────────────────────────
 * Shinigami react to specific player actions with private messages.
 * These use reaction profiles (0=Ryuk, 1=Rem, 2=Willow, 3=Colin).
 *
 * ── 4. PRIVATE EYE-OFFER ─────────────────────────────────────────────────────
 * The eye offer itself comes through the idle system OR when the player
 * explicitly asks: "tell me about your eyes" / "what can you see"
 *
 * ── IDLE FLOW ────────────────────────────────────────────────────────────────
 * Every idle interval (random 3–7.5 min), for each player with a note:
 *   → no eyes, no offer yet, not denied, idleWhisperCount >= WHISPERS_BEFORE_OFFER
 *     → send private eye offer
 *   → otherwise, unless an offer is still awaiting an answer → send idle filler line
 */
@Mod.EventBusSubscriber(modid = "kira")
public final class KiraShinigamiAliveHandler {

    /**
     * Holds only static state and event hooks; no instances are made.
     */
    private KiraShinigamiAliveHandler() {}

    // ── Mood ──────────────────────────────────────────────────────────────────

    public enum Mood { BORED, AMUSED, UNEASY, WATCHFUL }

    /** Current mood per player UUID. */
    private static final Map<String, Mood> playerMood = new HashMap<>();

    /** Server tick when each mood was last set — used for decay. */
    private static final Map<String, Long> moodSetTick = new HashMap<>();

    /** Ticks after which a non-BORED mood decays back to BORED. */
    private static final long MOOD_DECAY_TICKS = 1200L; // 1 minute

    /**
     * Players never given a mood count as BORED, so callers need no null check.
     */
    public static Mood getMood(String uuid) {
        return playerMood.getOrDefault(uuid, Mood.BORED);
    }

    /**
     * Every mood change restarts the decay timer, including a reset to BORED.
     */
    public static void setMood(String uuid, Mood mood) {
        playerMood.put(uuid, mood);
        moodSetTick.put(uuid, serverTick);
    }

    // ── Eye offer ─────────────────────────────────────────────────────────────

    private static final int WHISPERS_BEFORE_OFFER = 4;

    /** How many idle whispers have been sent to each player. */
    private static final Map<String, Integer> idleWhisperCount = new HashMap<>();

    /**
     * Phrases that trigger a private eye offer when the player explicitly asks.
     * Checked lowercase.
     */
    private static final Set<String> EYE_TRIGGER_PHRASES = Set.of(
            "tell me about your eyes",
            "what can you see",
            "can you see their names",
            "can i have your eyes",
            "i want your eyes",
            "shinigami eyes"
    );

    // ── Idle system ───────────────────────────────────────────────────────────

    /** Minimum ticks between idle whispers: 3 minutes. */
    private static final int IDLE_MIN = 20 * 60 * 3;  // 3600
    /** Maximum ticks between idle whispers: 7.5 minutes. */
    private static final int IDLE_MAX = 9000;

    /** Ticks until next idle whisper per player. */
    private static final Map<String, Long> nextIdleTick = new HashMap<>();

    // ── Inactivity / bored system ─────────────────────────────────────────────

    /** Last server tick each player was seen moving. */
    private static final Map<String, Long> lastMoveTick = new HashMap<>();

    /** Last known position per player UUID — [x, z]. Used to detect movement. */
    private static final Map<String, double[]> lastMovePos = new HashMap<>();

    /** Flag per player — true once we've fired a bored reaction, prevents re-firing every tick. */
    private static final Map<String, Boolean> boredFired = new HashMap<>();

    /** Ticks of stillness before bored reaction fires: 90 seconds. */
    private static final long STILL_TICKS = 1800L;

    /** Players who have already had their first-pickup reaction this session. */
    private static final Set<String> hasPickedUpNote = new HashSet<>();

    /** Last tick each player received each reaction type, to enforce cooldown. */
    private static final Map<String, Long> lastReactionTick = new HashMap<>();

    /** 10-second cooldown per player per reaction type. */
    private static final long REACTION_COOLDOWN = 200L;

    /**
     * Counts END-phase server ticks since the class loaded; it is not saved, so cooldowns and idle
     * schedules restart with the server.
     */
    private static long serverTick = 0;

    // ── Server tick — idle + mood decay + inactivity ──────────────────────────

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Ticks fire in START and END phases; counting only END keeps one increment per server
        // tick.
        if (event.phase != TickEvent.Phase.END) return;
        serverTick++;

        MinecraftServer server = event.getServer();
        // All per-player data lives on the overworld, whatever dimension the player is in.
        ServerLevel overworld = server.m_129880_(ServerLevel.f_46428_);
        if (overworld == null) return;

        KiraPlayerData pd = KiraPlayerData.get(overworld);
        KiraEyeData eyeData = KiraEyeData.get(overworld);

        // Players without a record or an assigned shinigami get no mood decay, idle lines or bored
        // reactions.
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            String uuid = player.m_20149_();
            KiraPlayerData.PlayerRecord record = pd.get(uuid);
            if (record == null || record.assignedShinigami.isEmpty()) continue;

            // ── Mood decay ────────────────────────────────────────────────────
            if (getMood(uuid) != Mood.BORED) {
                // A missing entry counts as set at tick 0, so it decays at once after the first
                // 1200 ticks.
                long setAt = moodSetTick.getOrDefault(uuid, 0L);
                // Strictly greater, so a mood set at tick 100 turns BORED on tick 1301.
                if (serverTick - setAt > MOOD_DECAY_TICKS) {
                    setMood(uuid, Mood.BORED);
                }
            }

            // Mood decays for any player with a shinigami, but idle and stillness checks need the
            // note.
            if (!record.deathNoteHolder) continue;

            // ── Idle whisper ──────────────────────────────────────────────────
            if (!nextIdleTick.containsKey(uuid)) {
                // First sighting only schedules; a new holder waits 3600 to 8999 ticks before the
                // first whisper.
                scheduleIdle(uuid, overworld);
            }
            // The default keeps a missing entry from firing, though the line above always fills
            // it.
            if (serverTick >= nextIdleTick.getOrDefault(uuid, Long.MAX_VALUE)) {
                // Reschedules after every due tick, even when handleIdleTick sends nothing because
                // an offer is pending.
                handleIdleTick(player, uuid, record, eyeData, overworld);
                scheduleIdle(uuid, overworld);
            }

            // ── Bored reaction ────────────────────────────────────────────────
            // Fires once after the player has stood still for STILL_TICKS.
            double[] lastPos = lastMovePos.get(uuid);
            // Only x and z are tracked, so jumping or falling in place still counts as standing
            // still.
            double[] nowPos  = { player.m_20185_(), player.m_20189_() };
            // The first sighting sets a baseline and skips the stillness check this tick.
            if (lastPos == null) {
                lastMovePos.put(uuid, nowPos);
                lastMoveTick.put(uuid, serverTick);
                boredFired.put(uuid, false);
                continue;
            }
            double moved = Math.hypot(nowPos[0] - lastPos[0], nowPos[1] - lastPos[1]);
            // Drift of up to 0.5 blocks from the last saved point counts as still; slow creeping
            // only resets once it adds up past 0.5.
            if (moved > 0.5) {
                lastMovePos.put(uuid, nowPos);
                lastMoveTick.put(uuid, serverTick);
                boredFired.put(uuid, false);
                continue;
            }
            // The default of serverTick gives 0, so a missing entry never fires.
            long stillFor = serverTick - lastMoveTick.getOrDefault(uuid, serverTick);
            // boredFired makes this fire once per still spell; it clears only when the player
            // moves.
            if (stillFor >= STILL_TICKS && !boredFired.getOrDefault(uuid, false)) {
                boredFired.put(uuid, true);
                // Sets BORED before reacting, so a stillness reaction also clears any AMUSED,
                // UNEASY or WATCHFUL mood.
                setMood(uuid, Mood.BORED);
                // Goes through the shared 200-tick reaction cooldown.
                react(player, record.assignedShinigami, ReactType.OWNER_STILL, overworld);
            }
        }
    }

    /**
     * Chooses between the eye offer and a filler line for a player whose idle time is due.
     */
    private static void handleIdleTick(ServerPlayer player, String uuid,
                                       KiraPlayerData.PlayerRecord record,
                                       KiraEyeData eyeData,
                                       ServerLevel overworld) {
        boolean hasEyes    = eyeData.hasEyes(uuid);
        // getOrCreate makes an eye record on the first idle tick if none exists.
        boolean offerMade  = eyeData.getOrCreate(uuid).offerMade;
        boolean denied     = eyeData.getOrCreate(uuid).offerDenied;
        int whispersDone   = idleWhisperCount.getOrDefault(uuid, 0);

        // With WHISPERS_BEFORE_OFFER at 4, the offer comes on the fifth due idle tick at the
        // earliest.
        if (!hasEyes && !offerMade && !denied && whispersDone >= WHISPERS_BEFORE_OFFER) {
            // Time to offer eyes — send privately
            sendEyeOffer(player, record.assignedShinigami, eyeData, uuid);
        } else if (!offerMade || denied) {
            // Normal idle filler — skipped while an offer awaits an answer
            String line = pickIdleLine(record.assignedShinigami, getMood(uuid), overworld);
            // Sent while no offer is out or after a denial; a player who has eyes and accepted
            // still gets filler.
            sendWhisper(player, record.assignedShinigami, line, false);
            // Counts only filler lines sent, not offers or skipped ticks.
            idleWhisperCount.put(uuid, whispersDone + 1);
        }
    }

    // ── Chat trigger — eye offer on explicit ask ──────────────────────────────

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onChat(ServerChatEvent event) {
        // Only the exact phrase, ignoring case and outer spaces, triggers; "what can you see?"
        // does not.
        ServerPlayer player = event.getPlayer();
        String msg = event.getRawText().trim().toLowerCase();

        // Any other chat is left as is for other listeners.
        if (!EYE_TRIGGER_PHRASES.contains(msg)) return;

        // This reads the server from the player, not from the event.
        MinecraftServer server = player.f_8924_;
        ServerLevel overworld = server.m_129880_(ServerLevel.f_46428_);
        if (overworld == null) return;

        KiraPlayerData pd = KiraPlayerData.get(overworld);
        KiraPlayerData.PlayerRecord record = pd.get(player.m_20149_());
        // Non-holders asking these phrases still have their message shown in public chat.
        if (record == null || !record.deathNoteHolder || record.assignedShinigami.isEmpty()) return;

        // Cancelling stops the phrase reaching public chat.
        event.setCanceled(true); // respond privately, not globally

        KiraEyeData eyeData = KiraEyeData.get(overworld);
        String uuid = player.m_20149_();

        // Asking again after an offer, or after denying it, sends a new offer; only having eyes
        // stops it.
        if (eyeData.hasEyes(uuid)) {
            // Already has eyes — acknowledge
            String line = pickLine(record.assignedShinigami, ALREADY_HAS_EYES);
            sendWhisper(player, record.assignedShinigami, line, false);
            return;
        }

        // Offer eyes privately
        sendEyeOffer(player, record.assignedShinigami, eyeData, uuid);
    }

    /**
     * Marks the offer made before sending, so idle filler stops until the offer is denied.
     */
    private static void sendEyeOffer(ServerPlayer player, String shinigami,
                                     KiraEyeData eyeData, String uuid) {
        // Offer state is saved in KiraEyeData, so it lasts across restarts while idle counts do
        // not.
        eyeData.getOrCreate(uuid).offerMade = true;
        // A new offer is open again after an earlier decline, until it is answered.
        eyeData.getOrCreate(uuid).offerDenied = false;
        // Without marking dirty, offerMade may not be saved with the world.
        eyeData.m_77762_(); // mark data dirty
        // Empty message with the eye-offer flag set.
        sendWhisper(player, shinigami, "", true);
    }

    // ── Reaction triggers (call sites) ───────────────────────────────────────

    public static void onKillExecuted(ServerPlayer player) {
        // The overworld may be null; withRecord then does nothing.
        ServerLevel ow = player.f_8924_.m_129880_(ServerLevel.f_46428_);
        withRecord(player, ow, record -> {
            // The mood is set to AMUSED even if the reaction below is on cooldown.
            setMood(player.m_20149_(), Mood.AMUSED);
            react(player, record.assignedShinigami, ReactType.KILL_FIRED, ow);
        });
    }

    /**
     * WATCHFUL here also stands in the decay window for a minute like the other moods.
     */
    public static void onNoteWritten(ServerPlayer player) {
        ServerLevel ow = player.f_8924_.m_129880_(ServerLevel.f_46428_);
        withRecord(player, ow, record -> {
            setMood(player.m_20149_(), Mood.WATCHFUL);
            react(player, record.assignedShinigami, ReactType.NOTE_WRITTEN, ow);
        });
    }

    /**
     * Sets UNEASY; the tap flag picks which reaction table row is used.
     */
    public static void onThreatNearby(ServerPlayer player, boolean isWireTap) {
        ServerLevel ow = player.f_8924_.m_129880_(ServerLevel.f_46428_);
        withRecord(player, ow, record -> {
            setMood(player.m_20149_(), Mood.UNEASY);
            ReactType type = isWireTap ? ReactType.THREAT_WIRE : ReactType.THREAT_TAIL;
            react(player, record.assignedShinigami, type, ow);
        });
    }

    // ── Item pickup hook ──────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onItemPickup(EntityItemPickupEvent event) {
        // Skips client-side and non-player pickups.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ItemStack stack = event.getItem().m_32055_();
        // Matches any item whose name contains "death_note", so variants with that in their name
        // count too.
        if (!stack.m_41720_().toString().contains("death_note")) return;

        String uuid = player.m_20149_();
        // The set is in memory only, so a restart lets the first-pickup reaction fire again.
        if (hasPickedUpNote.contains(uuid)) return; // only first pickup this session

        // Marked before the record check, so a pickup by a player with no shinigami still uses up
        // this reaction.
        hasPickedUpNote.add(uuid);
        ServerLevel ow = player.f_8924_.m_129880_(ServerLevel.f_46428_);
        withRecord(player, ow, record -> {
            setMood(uuid, Mood.WATCHFUL);
            react(player, record.assignedShinigami, ReactType.NOTE_FIRST_PICKUP, ow);
        });
    }

    // ── Player eats ───────────────────────────────────────────────────────────

    /** Fires when the player right-clicks an edible item. */
    @SubscribeEvent
    public static void onPlayerEat(PlayerInteractEvent.RightClickItem event) {
        // Checks only that the held item is edible, not that eating finishes.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // This fires on every right-click with food, so the reaction cooldown keeps it from
        // flooding.
        if (!event.getItemStack().m_41614_()) return;
        ServerLevel ow = player.f_8924_.m_129880_(ServerLevel.f_46428_);
        withRecord(player, ow, record ->
                react(player, record.assignedShinigami, ReactType.PLAYER_ATE, ow));
    }

    // ── Reaction types ────────────────────────────────────────────────────────

    private enum ReactType {
        /**
         * The order must match the first index of REACT; reordering mixes up the lines.
         */
        KILL_FIRED,
        NOTE_WRITTEN,
        PLAYER_ATE,
        NOTE_FIRST_PICKUP,
        OWNER_STILL,
        THREAT_WIRE,
        THREAT_TAIL
    }

    // ── Idle lines ────────────────────────────────────────────────────────────
    // Indexed by [shinigami][mood]. 0=Ryuk, 1=Rem, 2=Willow, 3=Colin.
    // 5 lines per combination — randomly selected.

    private static final String[][][] IDLE = {
        // ── Ryuk ──────────────────────────────────────────────────────────────
        { // BORED
            {
                "Hm. Still nothing. Honestly worse than the shinigami realm.",
                "I keep counting the lifespans nearby. Old habit.",
                "I can see how long everyone around you has left. Not you, though. Funny.",
                "I've watched gods of death sleep for centuries. You're almost duller.",
                "Forty-two apples in this world so far. Not enough."
            },
            { // AMUSED
                "Ha. Now we're getting somewhere.",
                "You know, for a human, you're not bad.",
                "I didn't expect to enjoy being here. I was wrong.",
                "Now I'm interested.",
                "That almost made up for the whole apple situation."
            },
            { // UNEASY
                "Something's changed. I don't like it.",
                "Don't look, but you should probably move.",
                "I've been around a long time. This moment feels wrong.",
                "Not nervous. Just suggesting you pay attention.",
                "Something nearby is off. Deliberate."
            },
            { // WATCHFUL
                "There's that look. You're about to do something.",
                "The note doesn't care how long you wait. I do.",
                "I've seen that pause a hundred times. Always interesting what comes next.",
                "You're committing. I can tell.",
                "Once a name is written, it's done. Just so you know."
            }
        },
        // ── Rem ───────────────────────────────────────────────────────────────
        { // BORED
            {
                "I do not linger here by choice.",
                "This world is louder than it needs to be.",
                "I have watched humans for a very long time. Most of them never notice.",
                "The lifespan above your head says more than you probably want it to.",
                "You carry that notebook like you don't understand it."
            },
            { // AMUSED
                "Unexpected. But not unwelcome.",
                "You made a decision. I respect that.",
                "Hesitation ruins everything. You didn't hesitate.",
                "That was well done.",
                "I find myself less indifferent than usual."
            },
            { // UNEASY
                "Something has noticed you.",
                "Be still and think before you act.",
                "Don't make any obvious moves right now.",
                "Someone is paying attention. That is not a coincidence.",
                "I cannot intervene in what's coming. But I am watching."
            },
            { // WATCHFUL
                "A name written cannot be undone.",
                "I'll say nothing. This is your choice.",
                "Think carefully.",
                "Every name had consequences. This one will too.",
                "I'm observing."
            }
        },
        // ── Willow ────────────────────────────────────────────────────────────
        { // BORED
            {
                "Oh, still nothing happening. That's... fine, I suppose.",
                "I was just thinking about you. Well, not really. But here we are.",
                "You're doing fine. Really. All things considered.",
                "I don't usually stay this long with someone. You must be doing something right.",
                "Nothing to report. That can be a good thing, you know."
            },
            { // AMUSED
                "Oh! There we go.",
                "See, I knew you could handle it.",
                "That went better than I expected, honestly.",
                "You managed that nicely.",
                "A little less worried about you than I was."
            },
            { // UNEASY
                "Mm. Something feels a bit off.",
                "I'm not trying to alarm you, but pay attention, alright?",
                "I noticed something. You probably should too.",
                "Be careful, dear. Not for my sake.",
                "Stay sharp. Just in general."
            },
            { // WATCHFUL
                "Oh, you're thinking about writing something.",
                "No rush. Well, there is, but take your time.",
                "Make sure it's the right name. You know how these things go.",
                "I'll be right here. Not that you need me.",
                "Whatever you decide, it'll probably be fine."
            }
        },
        // ── Colin ─────────────────────────────────────────────────────────────
        { // BORED
            { ".", "...", "Still here.", "Nothing.", "Quiet." },
            { "Hm.", "Good.", "Yeah.", "...", "Okay." },
            { "Watch out.", "Something's off.", "Be careful.", "...", "Not good." },
            { "Don't rush.", "...", "Think.", "Careful.", "Your call." }
        }
    };

    // ── Reaction lines ────────────────────────────────────────────────────────
    // Indexed by [reactType][shinigami]. Sent privately to the warrior.

    private static final String[][][] REACT = {
        // KILL_FIRED
        { // Ryuk
            { "Ha. One more.", "Humans are fragile things.", "Clean. I appreciate that.", "Clock ran out on that one." },
            { "Done.", "Another name off the list.", "I didn't think you'd go through with it.", "Decided. Good." },
            { "Oh. Well. They're gone now.", "I suppose that's that.", "Are you alright?", "Mm. One less." },
            { ".", "Dead.", "...", "Gone." }
        },
        // NOTE_WRITTEN
        { // Ryuk
            { "Writing something. Good.", "That name's going in. Clock's started.", "You get this look when you write. I notice.", "Committed now." },
            { "A name. So it begins.", "Written. No taking it back.", "I'm watching this.", "You paused. You always do." },
            { "Oh, you're writing. Should I be worried?", "There it goes.", "Alright then. Let's see.", "That's a name. In the book. Okay." },
            { ".", "Writing.", "...", "Name." }
        },
        // PLAYER_ATE
        { // Ryuk
            { "You're eating. Meanwhile I'm just standing here thinking about apples.", "Right. Humans need food. I keep forgetting.", "Fine. Eat. I'll be here.", "You have apples in your bag. You're eating that instead." },
            { "Eat. You need to think clearly.", "Rest a moment.", "Take a breath.", "Fine by me." },
            { "Oh! Did you eat? Good. Keep your strength up.", "That's it, take a moment.", "Very responsible of you.", "Good. Carry on." },
            { "Food.", "...", "Okay.", "." }
        },
        // NOTE_FIRST_PICKUP
        { // Ryuk
            { "Heh. You picked it up. Good luck putting it down.", "In your hands now. Your life just got complicated.", "Every human who touches that has the same look you do right now.", "Welcome to it. Try not to die immediately." },
            { "You have it now. That changes things.", "Hold onto that. Understand what it is.", "Don't lose it. And don't let just anyone see it.", "That notebook has changed things for everyone who's held it." },
            { "Oh, there you are. I was wondering when you'd find it.", "You've got it now. Well. Here we go.", "That's yours now. Don't panic. You'll be fine.", "Welcome. I'm Willow. You'll get used to me. Probably." },
            { ".", "You have it.", "...", "Careful." }
        },
        // OWNER_STILL
        { // Ryuk
            { "You've been standing there so long I started making up backstories for nearby trees.", "I'm going to die of boredom. That's very funny, considering what I am.", "Humans move, usually. Just a thought.", "Think about apples. At least one of us should." },
            { "You've been very still.", "Is this intentional?", "I can wait. I've waited longer for less interesting people.", "Take your time." },
            { "You've been standing there a while. Are you alright?", "No rush. I'm here whenever you're ready.", "I don't mind the quiet. Honestly.", "Still here, dear. Whenever you're ready." },
            { "...", ".", "Still.", "..." }
        },
        // THREAT_WIRE
        { // Ryuk
            { "Something was placed nearby. Small and intentional. Someone is listening.", "Wire tap. Someone planned this. Keep moving.", "That device nearby isn't decorative. Someone's collecting information.", "I can feel it. Something was left here to watch you." },
            { "A listening device. Close. Watch what you say.", "Something is recording nearby.", "This area has been marked. Someone knows you come here.", "Move. Talk somewhere else." },
            { "Mm. Something feels deliberately placed nearby.", "Someone left something behind. I'd move if I were you.", "Oh, that's a wire tap. How unpleasant.", "Someone's been listening in. I'd be careful." },
            { "Wire.", "Listening.", "Move.", "Someone's watching." }
        },
        // THREAT_TAIL
        { // Ryuk
            { "Eyes on you. Right now. Someone is following.", "You're being tailed. Whoever it is, they're close.", "Move carefully. Someone is paying very deliberate attention.", "Someone has been following your movements. Don't react." },
            { "You're being followed.", "Someone is tracking you. Stay calm.", "A tail. Close range. They've been watching.", "Don't make it obvious you know." },
            { "Mm. I think someone's following you.", "Someone nearby is paying too much attention to you.", "I could be wrong. I don't think I am.", "Oh. That's a tail. You should deal with that." },
            { "Following you.", "Eyes on you.", "Tail.", "Be careful." }
        }
    };

    // ── Already-has-eyes lines ────────────────────────────────────────────────
    // These are only delivered when the player explicitly asks.

    private static final String[][] ALREADY_HAS_EYES = {
        { "You already have them. Thought you'd feel different, didn't you.", "Those eyes are already yours.", "You already made that deal. No refunds." },
        { "The eyes are already yours.", "You carry them already.", "That deal was made." },
        { "Oh, you already have them! I did give them to you, yes.", "You've already got the eyes, dear.", "I think you already know the answer to that." },
        { "Already done.", "You have them.", "..." }
    };

    // ── Helpers ───────────────────────────────────────────────────────────────

    private static String pickIdleLine(String shinigami, Mood mood, ServerLevel level) {
        // Unknown shinigami names fall back to index 2.
        int si = shinigamiIndex(shinigami);
        // Mood order must match the second index of IDLE.
        int mi = mood.ordinal();
        String[] lines = IDLE[si][mi];
        // Each mood row holds 5 lines, picked with the level's random source.
        return lines[level.f_46441_.m_188503_(lines.length)];
    }

    private static void react(ServerPlayer player, String shinigami,
                              ReactType type, ServerLevel overworld) {
        String uuid = player.m_20149_();
        // Key joins UUID and type name, so each type has its own cooldown per player.
        String key  = uuid + type.name();
        // A missing entry counts as tick 0, so in the first 200 ticks after start a first reaction
        // is dropped.
        long last   = lastReactionTick.getOrDefault(key, 0L);
        // Skipped reactions do not reset the timer; only ones sent do.
        if (serverTick - last < REACTION_COOLDOWN) return;
        lastReactionTick.put(key, serverTick);

        int si = shinigamiIndex(shinigami);
        // Rows hold 4 lines per shinigami, indexed by ReactType order then shinigami.
        String[] lines = REACT[type.ordinal()][si];
        String line = lines[overworld != null
                ? overworld.f_46441_.m_188503_(lines.length)
                : (int)(Math.random() * lines.length)];
        sendWhisper(player, shinigami, line, false);
    }

    /**
     * Used for ALREADY_HAS_EYES, which has 3 lines per shinigami.
     */
    private static String pickLine(String shinigami, String[][] table) {
        String[] lines = table[shinigamiIndex(shinigami)];
        return lines[(int)(Math.random() * lines.length)];
    }

    /**
     * Sends only to this player; nothing goes to other players.
     */
    private static void sendWhisper(ServerPlayer player, String shinigami,
                                    String message, boolean isEyeOffer) {
        KiraMod.PACKET_HANDLER.send(
                PacketDistributor.PLAYER.with(() -> player),
                new KiraShinigamiWhisperPacket(shinigami, message, isEyeOffer));
    }

    private static void scheduleIdle(String uuid, ServerLevel overworld) {
        // Gives 3600 to 8999 ticks, as the bound is exclusive: 3 to just under 7.5 minutes.
        int interval = overworld != null
                ? IDLE_MIN + overworld.f_46441_.m_188503_(IDLE_MAX - IDLE_MIN)
                : IDLE_MIN;
        nextIdleTick.put(uuid, serverTick + interval);
    }

    /**
     * Maps a name to table rows; any other name, even an empty one, gets row 2.
     */
    private static int shinigamiIndex(String s) {
        return switch (s) {
            case "Ryuk"   -> 0;
            case "Rem"    -> 1;
            case "Willow" -> 2;
            case "Colin"  -> 3;
            default       -> 2;
        };
    }

    /**
     * Runs the action only with an overworld and a record that has a shinigami; holding the note
     * is not checked.
     */
    private static void withRecord(ServerPlayer player, ServerLevel overworld,
                                   RecordConsumer action) {
        if (overworld == null) return;
        KiraPlayerData pd = KiraPlayerData.get(overworld);
        KiraPlayerData.PlayerRecord rec = pd.get(player.m_20149_());
        if (rec == null || rec.assignedShinigami.isEmpty()) return;
        action.accept(rec);
    }

    @FunctionalInterface
    private interface RecordConsumer {
        void accept(KiraPlayerData.PlayerRecord record);
    }
}
