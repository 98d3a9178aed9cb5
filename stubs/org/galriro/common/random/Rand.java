// Stand-in for the org.galriro optimiser framework's random source, one per task.
package org.galriro.common.random;

import com.google.inject.Singleton;

import java.util.Random;

@Singleton
public class Rand extends Random {
	private static final long serialVersionUID = 1L;
}
