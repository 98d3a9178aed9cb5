// Stand-in for the Stage robot simulator's Java binding: a callback that the host fires at its
// due simulation time.
package cf.sim.stage;

public interface ApCallback {
	void func();
}
