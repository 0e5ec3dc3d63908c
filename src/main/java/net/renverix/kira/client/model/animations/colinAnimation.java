package net.renverix.kira.client.model.animations;

import net.minecraft.client.animation.AnimationDefinition;

/**
 * Idle loop that ColinRenderer plays on Modelcolin: the same slow breath as Ryuk's, since
 * that model has the same upperTorso and head bones.
 */
public class colinAnimation {
	/**
	 * This is the same instance, so editing ryukAnimation.idle changes Colin's loop too.
	 */
	public static final AnimationDefinition idle = ryukAnimation.idle;
}
