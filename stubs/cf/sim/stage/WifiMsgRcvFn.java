// Stand-in for the Stage robot simulator's Java binding: a receiver of wifi messages.
package cf.sim.stage;

public interface WifiMsgRcvFn {
	void func(WifiMessageBase msg);
}
