package cf.app.brainmap;

import cf.real.RealEngine;

public abstract class BrainmapRealEngine extends RealEngine {
}
