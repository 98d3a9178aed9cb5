/*
 * Reports its powerpack's energy as PowerKnowledge through a self-rescheduling event. initialize
 * posts the first event at once, and each handled event posts the knowledge and schedules the
 * next.
 */
package cf.app.stage.example;

import cf.api.CyberApp;
import cf.api.CyberNode;
import cf.sim.stage.devices.SimPowerpackStage;

/**
 * Posts its robot's stored and dissipated energy at the start and every interval seconds.
 */
class PowerpackApp extends CyberApp {
    SimPowerpackStage powerpack;
    double interval = 5;

    PowerpackApp(CyberNode node, SimPowerpackStage powerpack) {
        super(node);
        this.powerpack = powerpack;
        powerpack.addApplication(this);
    }

    public void initialize() {
        postEvent(0);
    }

    public void handleEvent() {
        PowerKnowledge pk = new PowerKnowledge(this);
        pk.robot = powerpack.parentname();
        pk.stored = powerpack.stored();
        pk.dissipated = powerpack.dissipated();
        postKnowledge(pk);
        // Rescheduling here keeps the reports going for as long as events are handled.
        postEvent(interval);
    }
}
