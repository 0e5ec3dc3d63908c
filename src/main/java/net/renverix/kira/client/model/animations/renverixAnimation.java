package net.renverix.kira.client.model.animations;

import net.minecraft.client.animation.AnimationDefinition;

/**
 * Idle loop that RenverixRenderer plays on Modelgumel (the renverix model): the same slow breath as Ryuk's, since
 * that model has the same upperTorso and head bones.
 */
public class renverixAnimation {
	/**
	 * Named animation rather than idle, yet it is ryukAnimation.idle itself, so edits there show
	 * here.
	 */
	public static final AnimationDefinition animation = ryukAnimation.idle;
}
