package api.app.oldnet;

/** The objective that OptimizingToken minimizes: the sphere function, least (0) at 0. */
class Objective {
	static double value(double x) {
		return x * x;
	}
}
