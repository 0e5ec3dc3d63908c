/*
 * Draws a case board where each player in the menu's name map appears as a card showing a
 * suspicion level, next to a side panel that shows either the shared session log or the notes of
 * one selected suspect, and swaps the cards for an alibi comparison when two suspects are picked.
 * Button actions change local state, send packets to the server, and then call m_232761_, which
 * throws away every widget and builds them again from the current scroll offsets, selection, alibi
 * picks and tail set. Values shown on cards and sent in packets are read from KiraSuspectCache and
 * KiraAlibiCache on demand. The role flags copied from the menu decide the controls: investigators
 * get a full row of buttons, A/B pickers and a note editor, while the Mello role gets one wire
 * button per card. Rendering plays a scale-and-fade opening animation around the panel centre and
 * maps the mouse into that scaled space.
 */
package net.renverix.kira.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.renverix.kira.KiraMod;
import net.renverix.kira.client.KiraAlibiCache;
import net.renverix.kira.client.KiraSuspectCache;
import net.renverix.kira.init.KiraModScreens;
import net.renverix.kira.network.KiraMelloWirePacket;
import net.renverix.kira.network.KiraSuspectUpdatePacket;
import net.renverix.kira.network.KiraTailTogglePacket;
import net.renverix.kira.world.inventory.KiraSuspectBoardMenu;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.ImageButton;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

import org.joml.Quaternionf;
import org.lwjgl.glfw.GLFW;

/**
 * The menu's fields are captured once in the constructor, so role flags stay fixed for the life of
 * the screen.
 */
public class KiraSuspectBoardScreen extends AbstractContainerScreen<KiraSuspectBoardMenu> implements KiraModScreens.ScreenAccessor {

	/**
	 * Static, so the log is shared by every instance and persists after the screen closes; addLog
	 * keeps it at no more than MAX_LOG_LINES entries.
	 */
	private static final java.util.List<String> SESSION_LOG = new java.util.ArrayList<>();
	private static final int MAX_LOG_LINES = 200;

	/**
	 * Appends, then drops the oldest entry once the size passes 200, so a 201st line removes index
	 * 0 and the size stays at 200.
	 */
	public static void addLog(String line) {
		SESSION_LOG.add(line);
		if (SESSION_LOG.size() > MAX_LOG_LINES) SESSION_LOG.remove(0);
	}

	/**
	 * Leaves logScroll as it is; the click handler resets it to 0 itself, and the background draw
	 * clamps it in any case.
	 */
	public static void clearLog() { SESSION_LOG.clear(); }

	/**
	 * The fields below take the menu's references, so the tail set here is the same object as the
	 * menu's and local toggles change it; 176 and 166 are the panel size used for the animation
	 * pivot.
	 */
	public KiraSuspectBoardScreen(KiraSuspectBoardMenu container, Inventory inventory, Component text) {
		super(container, inventory, text);
		this.f_97726_ = 176; this.f_97727_ = 166;
		this.playerNames     = container.playerNames;
		this.tailedUUIDs     = container.tailedUUIDs;
		this.isInvestigator  = container.isInvestigator;
		this.isNearRole      = container.isNearRole;
		this.isMello         = container.isMello;
		this.melloWired      = container.melloWired;
	}

	@Override public void updateMenuState(int elementType, String name, Object elementState) {
		menuStateUpdateActive = true; menuStateUpdateActive = false;
	}

	/**
	 * Each atlas image below holds two stacked states of its button, which is why every
	 * ImageButton gets a texture height of twice its own height and a vertical step equal to its
	 * height.
	 */
	private static final ResourceLocation TEX_BG        = new ResourceLocation("kira:textures/screens/suspectboard_bg.png");
	private static final ResourceLocation TEX_CARD      = new ResourceLocation("kira:textures/screens/card.png");
	private static final ResourceLocation TEX_NOTEPAGE  = new ResourceLocation("kira:textures/screens/notepage.png");
	private static final ResourceLocation ATL_NOTES     = new ResourceLocation("kira:textures/screens/atlas/imagebutton_notesbutton.png");
	private static final ResourceLocation ATL_TAIL      = new ResourceLocation("kira:textures/screens/atlas/imagebutton_tailbutton.png");
	private static final ResourceLocation ATL_RESET     = new ResourceLocation("kira:textures/screens/atlas/imagebutton_resetbutton.png");
	private static final ResourceLocation ATL_CLEAR     = new ResourceLocation("kira:textures/screens/atlas/imagebutton_clearbutton.png");
	private static final ResourceLocation ATL_SCRUP     = new ResourceLocation("kira:textures/screens/atlas/imagebutton_scrollup.png");
	private static final ResourceLocation ATL_SCRDN     = new ResourceLocation("kira:textures/screens/atlas/imagebutton_scrolldown.png");
	private static final ResourceLocation ATL_LOG_UP    = new ResourceLocation("kira:textures/screens/atlas/imagebutton_scrolluplog.png");
	private static final ResourceLocation ATL_LOG_DN    = new ResourceLocation("kira:textures/screens/atlas/imagebutton_scrolldownlog.png");
	private static final ResourceLocation ATL_SUPDN     = new ResourceLocation("kira:textures/screens/atlas/imagebutton_suspiciondown.png");
	private static final ResourceLocation ATL_SUPUP     = new ResourceLocation("kira:textures/screens/atlas/imagebutton_suspicionup.png");
	private static final ResourceLocation ATL_PIN       = new ResourceLocation("kira:textures/screens/atlas/imagebutton_pin.png");
	private static final ResourceLocation ATL_ALIBI     = new ResourceLocation("kira:textures/screens/atlas/imagebutton_alibiboard.png");
	/**
	 * Fallback skin for drawHead when no player info is found for a card's UUID.
	 */
	private static final ResourceLocation STEVE_SKIN    = new ResourceLocation("minecraft:textures/entity/player/wide/steve.png");

	// ── Constants ─────────────────────────────────────────────────────────────
	private static final int BG_OX = -126, BG_OY = -37, BG_W = 427, BG_H = 240;
	/**
	 * Card offsets are relative to the f_97735_/f_97736_ origin; rows step by CARD_H + CARD_GAP =
	 * 26 pixels.
	 */
	private static final int CARD_OX = -107, CARD_OY = -4;
	private static final int CARD_W = 279, CARD_H = 24, CARD_GAP = 2;
	/**
	 * At most seven cards show at once, so the largest suspectScroll is the player count minus
	 * seven.
	 */
	private static final int VISIBLE = 7;
	/**
	 * The notes page and the dark log panel occupy almost the same rectangle; only one of them is
	 * drawn at a time.
	 */
	private static final int NOTE_OX = 179, NOTE_OY = -21, NOTE_W = 107, NOTE_H = 208;
	private static final int ALIBI_OX = -109, ALIBI_OY = -20, ALIBI_W = 286, ALIBI_H = 206;
	private static final int DARK_OX  = 181,  DARK_OY = -21, DARK_W = 108, DARK_H = 208;
	/**
	 * The log's slip area starts 16 pixels below the panel top and ends 20 pixels above its
	 * bottom, where the footer holds the entry count and the Clear label.
	 */
	private static final int LOG_HEADER_H = 16, LOG_FOOTER_H = 20, LOG_BORDER_INSET = 3;
	/**
	 * Slips step by 13 pixels: 11 high plus a gap of 2.
	 */
	private static final int LOG_SLIP_H = 11, LOG_SLIP_GAP = 2;
	private static final int METER_OX = -12, METER_OY = 5;
	private static final int BTN_SQ = 15, TAIL_W = 35, TAIL_H = 15, NOTES_W = 36, NOTES_H = 15, SCR_W = 7, SCR_H = 7;
	/**
	 * The row buttons sit side by side with one pixel between them, giving x offsets 31, 47, 63,
	 * 79, 95 and 131 for the up, down, clear, reset, tail and notes buttons.
	 */
	private static final int BX_SUPUP  = 31;
	private static final int BX_SUPDN  = BX_SUPUP + BTN_SQ + 1;
	private static final int BX_CLEAR  = BX_SUPDN + BTN_SQ + 1;
	private static final int BX_RESET  = BX_CLEAR + BTN_SQ + 1;
	private static final int BX_TAIL   = BX_RESET + BTN_SQ + 1;
	private static final int BX_NOTES  = BX_TAIL  + TAIL_W + 1;
	/**
	 * Buttons sit at y offset -1 while cards start at -4, so each button row is three pixels below
	 * its card's top edge.
	 */
	private static final int BY_BTN    = -1;
	private static final int HEAD_X = 5, HEAD_Y = 5, HEAD_SZ = 14;
	/**
	 * Name text starts three pixels right of the 14-pixel head, at x offset 22 inside the card.
	 */
	private static final int NAME_X = HEAD_X + HEAD_SZ + 3;

	// Animation
	private static final float ANIM_MS       = 280f;
	/**
	 * Overshoot factor of the back-easing curve used for the opening scale.
	 */
	private static final float ANIM_OVERSHOOT = 1.70158f;

	// State
	private final Map<String, String> playerNames;
	private final Set<String>         tailedUUIDs;
	private final boolean             isInvestigator, isNearRole, isMello;
	private String                    melloWired;
	/**
	 * Index into playerNames' iteration order of the first visible card.
	 */
	private int                       suspectScroll = 0;
	/**
	 * Index of the first visible log slip; clamped against the log size every time the log is
	 * drawn.
	 */
	private int                       logScroll     = 0;
	/**
	 * Set each frame in m_88315_; the background draw also tests the mouse against the label, so
	 * both tests must give true for the highlight to appear.
	 */
	private boolean                   logClearHover = false;
	/**
	 * UUID whose notes page is open; null shows the session log instead.
	 */
	private String                    selectedUUID  = null;
	/**
	 * Alibi mode needs both picks set and an investigator viewer; the same three-part test appears
	 * in buildButtons, m_7286_ and m_6375_ and must stay in step.
	 */
	private String                    alibiPlayerA  = null;
	private String                    alibiPlayerB  = null;
	/**
	 * Phase origin of the sine pulse on high-suspicion cards.
	 */
	private long                      pulseTime     = 0L;
	/**
	 * Start of the opening animation; m_88315_ measures elapsed time from here.
	 */
	private long                      openTime      = 0L;
	/**
	 * Written in m_88315_ and read by m_7286_, so the background fades with the same alpha as the
	 * rest.
	 */
	private float                     animAlpha     = 1f;
	/**
	 * Holds at most one box, the selected suspect's editor, because each rebuild clears it and
	 * adds only that one; the key handler routes input through it.
	 */
	private final Map<String, EditBox> noteBoxes    = new LinkedHashMap<>();
	private boolean menuStateUpdateActive = false;

	// Widget references
	private ImageButton imagebutton_scrolluplog;
	/**
	 * The row-level references below keep only the buttons of the first visible card and are
	 * replaced on every rebuild.
	 */
	private ImageButton imagebutton_scrolldownlog;
	private ImageButton imagebutton_tailbutton;
	private ImageButton imagebutton_notesbutton;
	private ImageButton imagebutton_resetbutton;
	private ImageButton imagebutton_clearbutton;
	private ImageButton imagebutton_pin;
	private ImageButton imagebutton_suspicionup;
	private ImageButton imagebutton_suspiciondown;
	private ImageButton imagebutton_scrollup;
	private ImageButton imagebutton_scrolldown;

	// ── Init ──────────────────────────────────────────────────────────────────

	@Override
	public void m_7856_() {
		super.m_7856_();
		// Both clocks restart here, so the open animation and the pulse begin from this call.
		pulseTime = System.currentTimeMillis();
		openTime  = System.currentTimeMillis();
		buildButtons();
	}

	@Override
	protected void m_232761_() {
		// Every button action ends here: m_169413_ runs, the stale note box is dropped so keys
		// never reach it, and all widgets are built again from current state rather than patched
		// in place.
		m_169413_();
		noteBoxes.clear();
		buildButtons();
	}

	/**
	 * Thirteen slips fit exactly: slip 12 starts 16 + 12 × 13 = 172 below the panel top and ends
	 * at 183, inside the footer line at 188.
	 */
	private int logVisibleSlips() { return 13; }

	/**
	 * Adds widgets in a fixed order: pin, suspect arrows, log arrows, then either the alibi Close
	 * button or the per-card controls and the note editor.
	 */
	private void buildButtons() {
		imagebutton_pin = new ImageButton(f_97735_ + 27, f_97736_ - 22, 13, 13, 0, 0, 13, ATL_PIN, 13, 26, e -> {});
		m_142416_(imagebutton_pin);

		// In alibi mode no card controls exist, so the suspect arrows are switched off to keep the
		// hidden scroll offset unchanged.
		boolean alibiActive = alibiPlayerA != null && alibiPlayerB != null && isInvestigator;

		imagebutton_scrollup = new ImageButton(f_97735_ + 166, f_97736_ - 16, SCR_W, SCR_H,
				0, 0, SCR_H, ATL_SCRUP, SCR_W, SCR_H * 2, e -> { suspectScroll = Math.max(0, suspectScroll - 1); m_232761_(); });
		m_142416_(imagebutton_scrollup);

		// Scrolling down stops at size minus VISIBLE; with ten players the limit is 3, showing
		// entries 3 to 9.
		imagebutton_scrolldown = new ImageButton(f_97735_ + 166,
				f_97736_ + 176, SCR_W, SCR_H,
				0, 0, SCR_H, ATL_SCRDN, SCR_W, SCR_H * 2,
				e -> { int mx = Math.max(0, playerNames.size() - VISIBLE); suspectScroll = Math.min(mx, suspectScroll + 1); m_232761_(); });
		m_142416_(imagebutton_scrolldown);
		// Both widget flags are set from the same condition, so the arrows change together.
		imagebutton_scrollup.f_93624_ = imagebutton_scrollup.f_93623_ = !alibiActive;
		imagebutton_scrolldown.f_93624_ = imagebutton_scrolldown.f_93623_ = !alibiActive;

		// Same test m_7286_ uses to choose the notes page, so the log arrows are off exactly while
		// the log is hidden.
		boolean rightPanelOpen = selectedUUID != null && playerNames.containsKey(selectedUUID);

		int lsbx = f_97735_ + 274;
		imagebutton_scrolluplog = new ImageButton(lsbx, f_97736_ - 16, SCR_W, SCR_H, 0, 0, SCR_H, ATL_LOG_UP, SCR_W, SCR_H * 2, e -> { logScroll = Math.max(0, logScroll - 1); m_232761_(); });
		m_142416_(imagebutton_scrolluplog);
		// Log scrolling stops at size minus 13; with 20 entries the limit is 7.
		imagebutton_scrolldownlog = new ImageButton(lsbx, f_97736_ + 176, SCR_W, SCR_H, 0, 0, SCR_H, ATL_LOG_DN, SCR_W, SCR_H * 2, e -> { logScroll = Math.min(Math.max(0, SESSION_LOG.size() - logVisibleSlips()), logScroll + 1); m_232761_(); });
		m_142416_(imagebutton_scrolldownlog);
		imagebutton_scrolluplog.f_93624_ = imagebutton_scrolluplog.f_93623_ = !rightPanelOpen;
		imagebutton_scrolldownlog.f_93624_ = imagebutton_scrolldownlog.f_93623_ = !rightPanelOpen;

		if (alibiActive) {
			// The 60-wide button is centred on the card column: -107 + 279/2 - 30 gives x offset
			// 2, and y offset -20 + 206 - 14 = 172.
			m_142416_(Button.m_253074_(Component.m_237113_("[ Close ]"), b -> { alibiPlayerA = null; alibiPlayerB = null; m_232761_(); })
					.m_252987_(f_97735_ + CARD_OX + CARD_W / 2 - 30, f_97736_ + ALIBI_OY + ALIBI_H - 14, 60, 12).m_253136_());
		} else {
			// Buttons and cards both walk playerNames in its iteration order, so row i here lines
			// up with card i in m_7286_.
			List<Map.Entry<String, String>> entries = new ArrayList<>(playerNames.entrySet());
			for (int i = 0; i < entries.size(); i++) {
				if (i < suspectScroll || i >= suspectScroll + VISIBLE) continue;
				String uuid = entries.get(i).getKey();
				// Example: with suspectScroll 2, entry 4 lands in the third visible row, 52 pixels
				// below the first.
				final int by = f_97736_ + BY_BTN + (i - suspectScroll) * (CARD_H + CARD_GAP);

				if (isInvestigator) {
					ImageButton supUp = new ImageButton(f_97735_ + BX_SUPUP, by, BTN_SQ, BTN_SQ,
							0, 0, BTN_SQ, ATL_SUPUP, BTN_SQ, BTN_SQ * 2,
							b -> { sendUpdate(uuid, Math.min(10, KiraSuspectCache.getSuspicionLevel(uuid) + 1), false, false); m_232761_(); });
					m_142416_(supUp);
					if (i == suspectScroll) imagebutton_suspicionup = supUp;

					ImageButton supDn = new ImageButton(f_97735_ + BX_SUPDN, by, BTN_SQ, BTN_SQ,
							0, 0, BTN_SQ, ATL_SUPDN, BTN_SQ, BTN_SQ * 2,
							b -> { sendUpdate(uuid, Math.max(0, KiraSuspectCache.getSuspicionLevel(uuid) - 1), false, false); m_232761_(); });
					m_142416_(supDn);
					if (i == suspectScroll) imagebutton_suspiciondown = supDn;

					// The clear button is inactive when the other investigator already cleared
					// this suspect: Near checks L's clear, any other investigator checks Near's.
					boolean blocked = isNearRole ? KiraSuspectCache.isClearedByL(uuid) : KiraSuspectCache.isClearedByNear(uuid);
					ImageButton clr = new ImageButton(f_97735_ + BX_CLEAR, by, BTN_SQ, BTN_SQ,
							0, 0, BTN_SQ, ATL_CLEAR, BTN_SQ, BTN_SQ * 2,
							b -> { sendUpdate(uuid, 0, true, false); m_232761_(); });
					clr.f_93623_ = !blocked;
					m_142416_(clr);
					if (i == suspectScroll) imagebutton_clearbutton = clr;

					ImageButton rst = new ImageButton(f_97735_ + BX_RESET, by, BTN_SQ, BTN_SQ,
							0, 0, BTN_SQ, ATL_RESET, BTN_SQ, BTN_SQ * 2,
							b -> { sendUpdate(uuid, 0, false, true); m_232761_(); });
					m_142416_(rst);
					if (i == suspectScroll) imagebutton_resetbutton = rst;

					// Tailing is capped at three; once three are tailed only the already tailed
					// suspects keep an active button, so they can still be untailed.
					boolean atMax = tailedUUIDs.size() >= 3 && !tailedUUIDs.contains(uuid);
					ImageButton tail = new ImageButton(f_97735_ + BX_TAIL, by, TAIL_W, TAIL_H,
							0, 0, TAIL_H, ATL_TAIL, TAIL_W, TAIL_H * 2,
							b -> { KiraTailTogglePacket.send(uuid); if (tailedUUIDs.contains(uuid)) tailedUUIDs.remove(uuid); else if (tailedUUIDs.size() < 3) tailedUUIDs.add(uuid); m_232761_(); });
					tail.f_93623_ = !atMax;
					m_142416_(tail);
					if (i == suspectScroll) imagebutton_tailbutton = tail;

					ImageButton notes = new ImageButton(f_97735_ + BX_NOTES, by, NOTES_W, NOTES_H,
							0, 0, NOTES_H, ATL_NOTES, NOTES_W, NOTES_H * 2,
							b -> { selectedUUID = uuid.equals(selectedUUID) ? null : uuid; m_232761_(); });
					m_142416_(notes);
					if (i == suspectScroll) imagebutton_notesbutton = notes;

					// The A and B pickers sit left of the card; after both are set the rebuild
					// enters alibi mode, and nothing stops both picks naming the same suspect.
					m_142416_(Button.m_253074_(Component.m_237113_("A"), b -> { alibiPlayerA = uuid; m_232761_(); })
							.m_252987_(f_97735_ + CARD_OX - 20, by + 4, 9, 12).m_253136_());
					m_142416_(Button.m_253074_(Component.m_237113_("B"), b -> { alibiPlayerB = uuid; m_232761_(); })
							.m_252987_(f_97735_ + CARD_OX - 10, by + 4, 9, 12).m_253136_());

				} else if (isMello) {
					ImageButton wire = new ImageButton(f_97735_ + BX_TAIL, by, TAIL_W, TAIL_H,
							0, 0, TAIL_H, ATL_TAIL, TAIL_W, TAIL_H * 2,
							b -> KiraMelloWirePacket.send(uuid));
					m_142416_(wire);
					if (i == suspectScroll) imagebutton_tailbutton = wire;
				}
			}

			// Only investigators get an editable box; other roles see the notes as plain text in
			// m_7286_.
			if (selectedUUID != null && isInvestigator && playerNames.containsKey(selectedUUID)) {
				EditBox box = new EditBox(this.f_96547_, f_97735_ + NOTE_OX + 4, f_97736_ + NOTE_OY + 18, NOTE_W - 8, NOTE_H - 32, Component.m_237113_("Notes..."));
				box.m_94199_(1000);
				box.m_94144_(KiraSuspectCache.getNotes(selectedUUID));
				// The UUID is captured in a local so later edits go to this suspect even after
				// selectedUUID changes.
				String uuid = selectedUUID;
				// Each call of this listener sends the whole text t with the suspect's cached
				// level and clear state.
				box.m_94151_(t -> sendNoteUpdate(uuid, t));
				box.m_94182_(false);
				// Registered in noteBoxes so the key handler can give it keys first.
				noteBoxes.put(selectedUUID, box);
				m_142416_(box);
			}
		}
	}

	// ── Render ────────────────────────────────────────────────────────────────

	@Override
	public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTicks) {
		m_280273_(g);
		// Elapsed time since openTime drives both the scale and the alpha.
		float elapsed   = System.currentTimeMillis() - openTime;
		float animT     = Math.min(1f, elapsed / ANIM_MS);
		float eased     = animT - 1f;
		// Back easing: at animT 0 the formula gives 0, clamped to 0.001; at 0.5 it gives 1 + 0.25
		// × (2.70158 × -0.5 + 1.70158) ≈ 1.088, overshooting; at 1 it settles at exactly 1.
		float animScale = Math.max(0.001f, 1f + eased * eased * ((ANIM_OVERSHOOT + 1f) * eased + ANIM_OVERSHOOT));
		// Alpha reaches full at half the duration, 140 ms.
		animAlpha = Math.min(1f, animT * 2f);
		// Pivot is the panel centre, 88 and 83 pixels in from the origin.
		float pivotX    = f_97735_ + f_97726_ / 2f;
		float pivotY    = f_97736_ + f_97727_ / 2f;
		RenderSystem.enableBlend();
		RenderSystem.setShaderColor(1f, 1f, 1f, animAlpha);
		// Push, move to the pivot, scale, move back: this scales about the panel centre, and the
		// pop below must pair with this push.
		g.m_280168_().m_85836_();
		g.m_280168_().m_252880_(pivotX, pivotY, 0);
		g.m_280168_().m_85841_(animScale, animScale, 1f);
		g.m_280168_().m_252880_(-pivotX, -pivotY, 0);
		// Inverse of the scale so hover checks match the drawn widgets; at scale 1.088 with pivot
		// x 200, mouse x 250 maps to 245. Raw values are used once the animation ends.
		int animMX = animT >= 1f ? mouseX : (int)((mouseX - pivotX) / animScale + pivotX);
		int animMY = animT >= 1f ? mouseY : (int)((mouseY - pivotY) / animScale + pivotY);
		super.m_88315_(g, animMX, animMY, partialTicks);

		// Clear-button hover state and log slip tooltip
		int noteX = f_97735_ + DARK_OX, noteY = f_97736_ + DARK_OY;
		if (selectedUUID == null) {
			// Centres the text in the footer minus its 3-pixel insets; with a line height of 9,
			// (20 - 6 - 9) / 2 = 2, so the label sits 5 pixels below the footer top.
			int fTop = noteY + DARK_H - LOG_FOOTER_H, fMidY = fTop + LOG_BORDER_INSET + (LOG_FOOTER_H - LOG_BORDER_INSET * 2 - this.f_96547_.f_92710_) / 2;
			// The label's right edge is 13 pixels in from the panel's right side; m_7286_ and
			// m_6375_ compute the same box.
			int cLW = this.f_96547_.m_92895_("Clear"), cX = noteX + DARK_W - 7 - cLW - 6;
			logClearHover = mouseX >= cX - 1 && mouseX <= cX + cLW + 1 && mouseY >= fMidY - 1 && mouseY <= fMidY + this.f_96547_.f_92710_ + 1;
		} else logClearHover = false;
		// Hovering a log slip shows its full text, wrapped to 200 pixels, since the slip itself is
		// truncated.
		if (selectedUUID == null) {
			int lx = noteX + 2, lw = 91, slipAreaTop = noteY + LOG_HEADER_H, footerTop = noteY + DARK_H - LOG_FOOTER_H, visSlips = logVisibleSlips();
			for (int i = 0; i < visSlips; i++) {
				int li = logScroll + i; if (li >= SESSION_LOG.size()) break;
				// Same loop bounds as the slip drawing, so the hover box matches a drawn slip.
				int sy = slipAreaTop + i * (LOG_SLIP_H + LOG_SLIP_GAP); if (sy + LOG_SLIP_H > footerTop) break;
				if (mouseX >= lx && mouseX <= lx + lw && mouseY >= sy && mouseY <= sy + LOG_SLIP_H) {
					// When m_126649_ returns null the raw line is used.
					String raw = SESSION_LOG.get(li); String plain = ChatFormatting.m_126649_(raw); if (plain == null) plain = raw;
					List<Component> lines = new ArrayList<>(); for (String wl : wrapLine(plain, 200)) lines.add(Component.m_237113_(wl));
					g.m_280666_(this.f_96547_, lines, mouseX, mouseY); break;
				}
			}
		}
		// Draw vanilla tooltip (slot hover) on top of everything in the same scaled pose
		this.m_280072_(g, mouseX, mouseY);
		// Pops the animation pose pushed above; the colour reset below stops the fade alpha
		// leaking into later drawing.
		g.m_280168_().m_85849_();
		RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
	}

	/**
	 * Draws the background first, then one of alibi board, notes page or log, then the cards
	 * unless in alibi mode, then the role title and card range.
	 */
	@Override
	protected void m_7286_(GuiGraphics g, float partialTicks, int mouseX, int mouseY) {
		// The panel is drawn at the open animation's alpha, so it fades in.
		RenderSystem.setShaderColor(1f, 1f, 1f, animAlpha);
		RenderSystem.enableBlend();
		RenderSystem.defaultBlendFunc();
		// The 427 × 240 background extends well past the 176 × 166 panel size on every side.
		g.m_280163_(TEX_BG, f_97735_ + BG_OX, f_97736_ + BG_OY, 0, 0, BG_W, BG_H, BG_W, BG_H);
		if (alibiPlayerA != null && alibiPlayerB != null && isInvestigator)
			g.m_280163_(ATL_ALIBI, f_97735_ + ALIBI_OX, f_97736_ + ALIBI_OY, 0, 0, ALIBI_W, ALIBI_H, ALIBI_W, ALIBI_H);

		if (alibiPlayerA != null && alibiPlayerB != null && isInvestigator) {
			drawAlibiBoard(g, mouseX, mouseY);
		} else if (selectedUUID != null && playerNames.containsKey(selectedUUID)) {
			g.m_280163_(TEX_NOTEPAGE, f_97735_ + NOTE_OX, f_97736_ + NOTE_OY, 0, 0, NOTE_W, NOTE_H, NOTE_W, NOTE_H);
			// The § codes inside strings set text style; a UUID missing from playerNames shows as
			// "?".
			g.m_280056_(this.f_96547_, "§l" + playerNames.getOrDefault(selectedUUID, "?"), f_97735_ + NOTE_OX + 4, f_97736_ + NOTE_OY + 6, 0xFF2A1A0A, false);
			g.m_280056_(this.f_96547_, "§8[Notes] closes", f_97735_ + NOTE_OX + 2, f_97736_ + NOTE_OY + NOTE_H - 12, 0xFF888888, false);
			// Read-only notes for non-investigators, with "No notes." for an empty string and
			// lines spaced by the font height plus 2.
			if (!isInvestigator) {
				String notes = KiraSuspectCache.getNotes(selectedUUID); int ty = f_97736_ + NOTE_OY + 20;
				for (String ln : wrapLine(notes.isEmpty() ? "No notes." : notes, NOTE_W - 8)) { g.m_280056_(this.f_96547_, ln, f_97735_ + NOTE_OX + 4, ty, 0xFF2A1A0A, false); ty += this.f_96547_.f_92710_ + 2; }
			}
		} else {
			int lx = f_97735_ + DARK_OX + 2, lw = 91, visSlips = logVisibleSlips(), total = SESSION_LOG.size();
			// Keeps logScroll valid after the log shrinks: with 30 entries a scroll of 25 becomes
			// 17, and with 5 entries any scroll becomes 0.
			logScroll = Math.max(0, Math.min(logScroll, Math.max(0, total - visSlips)));
			int slipAreaTop = f_97736_ + DARK_OY + LOG_HEADER_H, footerTop = f_97736_ + DARK_OY + DARK_H - LOG_FOOTER_H;
			if (total == 0) g.m_280056_(this.f_96547_, "§8No activity yet.", lx, f_97736_ + DARK_OY + 4, 0xFF999999, false);
			else for (int i = 0; i < visSlips; i++) {
				int li = logScroll + i; if (li >= total) break;
				String raw = SESSION_LOG.get(li); String plain = ChatFormatting.m_126649_(raw); if (plain == null) plain = raw;
				int sy = slipAreaTop + i * (LOG_SLIP_H + LOG_SLIP_GAP); if (sy + LOG_SLIP_H > footerTop) break;
				// Each slip is an outer border rectangle with a fill inset by one pixel.
				g.m_280509_(lx, sy, lx + lw, sy + LOG_SLIP_H, 0xFFD4BC85); g.m_280509_(lx + 1, sy + 1, lx + lw - 1, sy + LOG_SLIP_H - 1, 0xFFEEDDA0);
				// Text wider than 87 pixels is cut short enough that the appended ellipsis still
				// fits.
				int maxTxtW = lw - 4; String display = this.f_96547_.m_92895_(plain) > maxTxtW ? this.f_96547_.m_92834_(plain, maxTxtW - this.f_96547_.m_92895_("…")) + "…" : plain;
				g.m_280056_(this.f_96547_, display, lx + 2, sy + 2, 0xFF2A1A0A, false);
			}
			int footerMidY = footerTop + LOG_BORDER_INSET + (LOG_FOOTER_H - LOG_BORDER_INSET * 2 - this.f_96547_.f_92710_) / 2;
			g.m_280056_(this.f_96547_, total + " entries", lx, footerMidY, 0xFF777777, false);
			String clearLabel = "Clear"; int cLW = this.f_96547_.m_92895_(clearLabel), cX = f_97735_ + DARK_OX + DARK_W - 7 - cLW - 6;
			// Requires both the flag set in m_88315_ and a fresh hit test before drawing the
			// highlight.
			boolean hov = logClearHover && mouseX >= cX - 1 && mouseX <= cX + cLW + 1 && mouseY >= footerMidY - 1 && mouseY <= footerMidY + this.f_96547_.f_92710_ + 1;
			if (hov) g.m_280509_(cX - 1, footerMidY - 1, cX + cLW + 1, footerMidY + this.f_96547_.f_92710_ + 1, 0x44FFFFFF);
			g.m_280056_(this.f_96547_, clearLabel, cX, footerMidY, hov ? 0xFFFFFFFF : 0xFF999999, false);
		}

		boolean alibiActive = alibiPlayerA != null && alibiPlayerB != null && isInvestigator;
		if (!alibiActive) {
			long now = System.currentTimeMillis();
			// Pulse runs from 0 to 1 with a period of 2π × 400 ≈ 2513 ms.
			float pulse = (float)(Math.sin((now - pulseTime) / 400.0) * 0.5 + 0.5);
			List<Map.Entry<String, String>> entries = new ArrayList<>(playerNames.entrySet());
			for (int i = 0; i < entries.size(); i++) {
				if (i < suspectScroll || i >= suspectScroll + VISIBLE) continue;
				String uuid = entries.get(i).getKey(), name = entries.get(i).getValue();
				final int rowDY = (i - suspectScroll) * (CARD_H + CARD_GAP);
				// Card position uses CARD_OY while the buttons use BY_BTN, so both share rowDY but
				// differ by three pixels.
				final int cx = f_97735_ + CARD_OX, cy = f_97736_ + CARD_OY + rowDY;
				boolean sel = uuid.equals(selectedUUID);
				int lvl = KiraSuspectCache.getSuspicionLevel(uuid);
				boolean clrL = KiraSuspectCache.isClearedByL(uuid), clrN = KiraSuspectCache.isClearedByNear(uuid);
				g.m_280163_(TEX_CARD, cx, cy, 0, 0, CARD_W, CARD_H, CARD_W, CARD_H);
				if (sel) g.m_280509_(cx, cy, cx + CARD_W, cy + CARD_H, 0x22FFFF00);
				// Levels of 7 and up get a red square behind the head whose alpha pulses between
				// 100 and 180.
				if (lvl >= 7) { int alpha = (int)(100 + pulse * 80); g.m_280509_(cx + HEAD_X, cy + HEAD_Y, cx + HEAD_X + HEAD_SZ, cy + HEAD_Y + HEAD_SZ, (alpha << 24) | 0xCC2222); }
				drawHead(g, uuid, cx + HEAD_X, cy + HEAD_Y, HEAD_SZ);
				// Name colour priority: cleared by L, then cleared by Near, then level 7 or more,
				// then the default ink.
				int nc = clrL ? 0xFF228B22 : clrN ? 0xFF008B8B : lvl >= 7 ? 0xFFAA1111 : 0xFF2A1A0A;
				// Names wider than 80 pixels are cut to 76 plus an ellipsis.
				String dn = this.f_96547_.m_92895_(name) > 80 ? this.f_96547_.m_92834_(name, 76) + "…" : name;
				g.m_280056_(this.f_96547_, dn, cx + NAME_X, cy + (CARD_H - this.f_96547_.f_92710_) / 2, nc, false);
				if (!clrL && !clrN) {
					// Colour bands: 0 grey, 1–3 yellow, 4–6 orange, 7–10 red.
					int numColor = lvl == 0 ? 0xFF888888 : lvl <= 3 ? 0xFFCCAA44 : lvl <= 6 ? 0xFFDD6622 : 0xFFCC1111;
					// The red number's alpha pulses from about 122 to 204.
					if (lvl >= 7) { int alpha = (int)(0xCC * (0.6f + pulse * 0.4f)); numColor = (numColor & 0x00FFFFFF) | (alpha << 24); }
					// The meter sits at x offset -12 from the origin, outside the card rectangle.
					g.m_280056_(this.f_96547_, lvl + "/10", f_97735_ + METER_OX, f_97736_ + METER_OY + rowDY + 1, numColor, false);
				} else {
					int sc = clrL ? 0xFF228B22 : 0xFF008B8B;
					// The stamp is drawn in its own pose: moved to the card's middle, tilted 8
					// degrees, scaled to 0.8, with rules above and below; the pop restores the
					// card pose.
					g.m_280168_().m_85836_(); g.m_280168_().m_252880_(cx + 115f, cy + 11.5f, 0); g.m_280168_().m_252781_(new Quaternionf().rotateZ((float) Math.toRadians(-8))); g.m_280168_().m_85841_(0.8f, 0.8f, 1f);
					int sw = this.f_96547_.m_92895_("CLEARED"); g.m_280056_(this.f_96547_, "§lCLEARED", -sw / 2, -this.f_96547_.f_92710_ / 2, sc | 0xFF000000, false);
					g.m_280509_(-sw / 2 - 1, -this.f_96547_.f_92710_ / 2 - 2, sw / 2 + 1, -this.f_96547_.f_92710_ / 2 - 1, sc);
					g.m_280509_(-sw / 2 - 1, this.f_96547_.f_92710_ / 2 + 1, sw / 2 + 1, this.f_96547_.f_92710_ / 2 + 2, sc);
					g.m_280168_().m_85849_();
				}
			}
		}
		// Near takes precedence over Mello, and any viewer with neither flag gets the L title.
		String role = isNearRole ? "NEAR'S CASE FILE" : isMello ? "MELLO'S DOSSIER" : "L'S CASE FILE";
		int roleColor = isNearRole ? 0xFF5B8A8A : isMello ? 0xFF8A6E2A : 0xFF4A7A4A;
		g.m_280056_(this.f_96547_, role, f_97735_ + ALIBI_OX + 8, f_97736_ + ALIBI_OY + 6, roleColor, false);
		// Example: ten players scrolled by 3 show "4 - 10 / 10".
		int tot = playerNames.size(); g.m_280056_(this.f_96547_, (suspectScroll + 1) + " - " + Math.min(suspectScroll + VISIBLE, Math.max(1, tot)) + " / " + tot, f_97735_ + ALIBI_OX + 8, f_97736_ + 180 - this.f_96547_.f_92710_ / 2, 0xFF6B5030, false);
		RenderSystem.disableBlend();
	}

	/**
	 * Overridden with an empty body, so this screen draws nothing here.
	 */
	@Override protected void m_280003_(GuiGraphics g, int mx, int my) {}

	/**
	 * Lays out A's snapshots in the left column and, for each, B's snapshot nearest in game time
	 * in the right column.
	 */
	private void drawAlibiBoard(GuiGraphics g, int mouseX, int mouseY) {
		int px = f_97735_ + ALIBI_OX + 6, py = f_97736_ + ALIBI_OY + 16, pw = ALIBI_W - 12, half = pw / 2;
		String nameA = alibiPlayerA != null ? playerNames.getOrDefault(alibiPlayerA, "?") : "—";
		String nameB = alibiPlayerB != null ? playerNames.getOrDefault(alibiPlayerB, "?") : "—";
		g.m_280509_(px, py, px + half - 2, py + 12, 0x55FF8800); g.m_280509_(px + half, py, px + pw, py + 12, 0x5500CCCC);
		g.m_280056_(this.f_96547_, "§6A: §f" + this.f_96547_.m_92834_(nameA, half - 20), px + 2, py + 2, 0xFFFFFFFF, false);
		g.m_280056_(this.f_96547_, "§bB: §f" + this.f_96547_.m_92834_(nameB, half - 20), px + half + 2, py + 2, 0xFFFFFFFF, false);
		g.m_280056_(this.f_96547_, "§8Use A/B buttons on cards to assign", px, py + 14, 0xFF777777, false);
		if (alibiPlayerA != null && alibiPlayerB != null) {
			List<KiraAlibiCache.SnapshotEntry> rowsA = KiraAlibiCache.getEntries(alibiPlayerA);
			List<KiraAlibiCache.SnapshotEntry> rowsB = KiraAlibiCache.getEntries(alibiPlayerB);
			if (rowsA.isEmpty() && rowsB.isEmpty()) { g.m_280056_(this.f_96547_, "§8No alibi data available.", px, py + 26, 0xFF777777, false); return; }
			// Rows start 44 pixels below the board top and leave 18 at the bottom, so with a row
			// height of 11 there is room for 144 / 11 = 13 rows.
			int lineH = this.f_96547_.f_92710_ + 2, startY = py + 28, maxRows = (ALIBI_H - (startY - f_97736_ - ALIBI_OY) - 18) / lineH;
			int matchCount = 0;
			for (int i = 0; i < Math.min(rowsA.size(), maxRows); i++) {
				KiraAlibiCache.SnapshotEntry entryA = rowsA.get(i); KiraAlibiCache.SnapshotEntry closest = null; long minDelta = Long.MAX_VALUE;
				// Linear scan over all of B's rows; on equal distance the earlier row is kept.
				for (KiraAlibiCache.SnapshotEntry entryB : rowsB) { long delta = Math.abs(entryB.gameTick - entryA.gameTick); if (delta < minDelta) { minDelta = delta; closest = entryB; } }
				// A pair overlaps when in the same dimension, at most 1200 ticks (one minute at 20
				// ticks per second) apart, and within 50 blocks on both X and Z; height is
				// ignored.
				boolean match = closest != null && entryA.dimension.equals(closest.dimension) && minDelta <= 1200 && Math.abs(entryA.blockX - closest.blockX) <= 50 && Math.abs(entryA.blockZ - closest.blockZ) <= 50;
				int ry = startY + i * lineH; if (match) { g.m_280509_(px - 1, ry - 1, px + pw + 1, ry + this.f_96547_.f_92710_ + 1, 0x44FF6600); matchCount++; }
				g.m_280056_(this.f_96547_, "§6" + this.f_96547_.m_92834_(entryA.displayLine, half - 2), px,        ry, 0xFFEEDDA0, false);
				g.m_280056_(this.f_96547_, "§b" + (closest != null ? this.f_96547_.m_92834_(closest.displayLine, half - 2) : "—"), px + half, ry, 0xFFAADDFF, false);
			}
			// Footer sits at the same y as the Close button that buildButtons adds for this mode.
			int footerY = f_97736_ + ALIBI_OY + ALIBI_H - 14;
			// Adds "s" only for more than one overlap.
			g.m_280056_(this.f_96547_, matchCount > 0 ? "§c" + matchCount + " overlap" + (matchCount > 1 ? "s" : "") + " detected" : "§8No overlaps detected", px, footerY, 0xFFFFFFFF, false);
		} else g.m_280056_(this.f_96547_, "§8Select two suspects to compare.", px, py + 26, 0xFF888888, false);
	}

	// ── Input ─────────────────────────────────────────────────────────────────

	@Override
	public boolean m_6375_(double mx, double my, int btn) {
		// Only left clicks inside the Clear label's box are taken here; the box matches the one
		// drawn in m_7286_.
		if (btn == 0) { // Clear log button
			int noteX = f_97735_ + DARK_OX, noteY = f_97736_ + DARK_OY;
			// The log, and its Clear label, are not shown while two alibis are compared.
			if (selectedUUID == null && !(alibiPlayerA != null && alibiPlayerB != null && isInvestigator)) {
				int fTop = noteY + DARK_H - LOG_FOOTER_H, fMidY = fTop + LOG_BORDER_INSET + (LOG_FOOTER_H - LOG_BORDER_INSET * 2 - this.f_96547_.f_92710_) / 2;
				int cLW = this.f_96547_.m_92895_("Clear"), cX = noteX + DARK_W - 7 - cLW - 6;
				if (mx >= cX - 1 && mx <= cX + cLW + 1 && my >= fMidY - 1 && my <= fMidY + this.f_96547_.f_92710_ + 1) {
					// Returns true after clearing, so the click does not also reach the widgets
					// below.
					clearLog(); logScroll = 0; m_232761_(); return true;
				}
			}
		}
		return super.m_6375_(mx, my, btn);
	}

	@Override
	public boolean m_7933_(int key, int scanCode, int modifiers) {
		// A box whose m_93696_ is true gets keys first; Escape passes false to its m_93692_ and is
		// consumed, so only a later Escape reaches the close path.
		for (EditBox box : noteBoxes.values()) {
			if (box.m_93696_()) { if (key == GLFW.GLFW_KEY_ESCAPE) { box.m_93692_(false); return true; } return box.m_7933_(key, scanCode, modifiers); }
		}
		// Outside the note box Escape calls m_6915_ on f_96541_.f_91074_ and is consumed.
		if (key == GLFW.GLFW_KEY_ESCAPE) { f_96541_.f_91074_.m_6915_(); return true; }
		return super.m_7933_(key, scanCode, modifiers);
	}

	private void drawHead(GuiGraphics g, String uuid, int x, int y, int size) {
		ResourceLocation skin = STEVE_SKIN;
		// A string that is not a valid UUID makes UUID.fromString throw; any such failure, like
		// missing player info, leaves the Steve skin.
		try { PlayerInfo info = Minecraft.m_91087_().m_91403_().m_104949_(UUID.fromString(uuid)); if (info != null) skin = info.m_105337_(); } catch (Exception ignored) {}
		RenderSystem.enableBlend();
		// Draws the 8 × 8 face region of the 64 × 64 skin, then the overlay layer from x 40 over
		// it, both scaled to the given size.
		g.m_280411_(skin, x, y, size, size, 8, 8, 8, 8, 64, 64);
		g.m_280411_(skin, x, y, size, size, 40, 8, 8, 8, 64, 64);
	}

	private List<String> wrapLine(String s, int maxW) {
		List<String> out = new ArrayList<>();
		// Splits off the longest prefix that m_92834_ fits in maxW until the rest fits; a single
		// character is never split further.
		while (this.f_96547_.m_92895_(s) > maxW && s.length() > 1) { int cut = this.f_96547_.m_92834_(s, maxW).length(); out.add(s.substring(0, cut)); s = s.substring(cut); }
		out.add(s); return out;
	}

	/**
	 * Sends the cached notes along so a level change leaves the notes unchanged.
	 */
	private void sendUpdate(String uuid, int level, boolean clear, boolean reset) {
		KiraMod.PACKET_HANDLER.sendToServer(new KiraSuspectUpdatePacket(uuid, level, KiraSuspectCache.getNotes(uuid), clear, reset));
	}
	private void sendNoteUpdate(String uuid, String notes) {
		// Sends the cached level, and the clear flag as true when either investigator cleared the
		// suspect, so a note edit keeps both.
		KiraMod.PACKET_HANDLER.sendToServer(new KiraSuspectUpdatePacket(uuid, KiraSuspectCache.getSuspicionLevel(uuid), notes, KiraSuspectCache.isClearedByL(uuid) || KiraSuspectCache.isClearedByNear(uuid), false));
	}

	/**
	 * Always returns false.
	 */
	@Override public boolean m_7043_() { return false; }
}
