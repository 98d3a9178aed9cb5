package api;

/**
 * An application told when its position device completes a move.
 */
public interface PositionApplication extends CyberApplication {
	void handlePositionUpdate();
}
