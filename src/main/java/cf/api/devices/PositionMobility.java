package cf.api.devices;

import cf.sim.pn.Place;

/**
 * A position device that moves its robot between the places of a Petri-net map.
 */
public interface PositionMobility {
	Place getPlace();

	Place move(String placeToGo);

	void stop();

	void addApplication(PositionApplication app);

	String parentname();
}
