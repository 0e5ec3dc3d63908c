package net.renverix.kira.client.model.animations;

import net.minecraft.client.animation.AnimationDefinition;

/**
 * Idle loop that RemRenderer plays on Modelrem: the same slow breath as Ryuk's, since
 * that model has the same upperTorso and head bones.
 */
public class remAnimation {
	/**
	 * This is the same instance, so editing ryukAnimation.idle changes Rem's loop too.
	 */
	public static final AnimationDefinition idle = ryukAnimation.idle;
}
