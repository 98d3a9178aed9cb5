/*
 * Stands in for a drone's flight control in the simulator: each connection and movement command
 * only prints its name to standard output. Position queries and flyto are forwarded to the
 * Position3D device held in pos. That device must be supplied through setPositionDev before posx,
 * posy, posz or flyto is called, because pos starts null and those methods use it without a check.
 */
package cf.sim.ardrone.devices;

import cf.api.devices.Position3D;
import cf.sim.drone.Flybehavior;

import java.net.DatagramSocket;
import java.net.InetAddress;

import javax.vecmath.Vector3f;

public class SimFlybehavior implements Flybehavior {

	static InetAddress inet_addr;
	static DatagramSocket socket;
	static int seq = 1;

	private float flySpeed = 0;

	Position3D pos;

	@Override
	public void Connect(String ip) {
		System.out.println("SimFlybehavior - Connect " + ip);
	}

	// 이륙 시퀀스
	@Override
	public void Takeoff() {
		System.out.println("SimFlybehavior - Takeoff");
	}

	// 착륙 시퀀스
	@Override
	public void Landing() {
		System.out.println("SimFlybehavior - Landing");
	}

	public void GoDirection(Vector3f vec) {
		System.out.println("SimFlybehavior - GoDirection");
	}

	// 위로 오름
	@Override
	public void GoUp() {
		System.out.println("SimFlybehavior - GoUp");
	}

	// 아래로 하강
	@Override
	public void GoDown() {
		System.out.println("SimFlybehavior - GoDown");
	}

	// 앞으로 전진
	@Override
	public void GoForward() {
		System.out.println("SimFlybehavior - GoForward");
	}

	// 뒤로 이동
	@Override
	public void GoBackward() {
		System.out.println("SimFlybehavior - GoBackward");
	}

	// 오른쪽 이동
	@Override
	public void GoRight() {
		System.out.println("SimFlybehavior - GoRight");
	}

	// 왼쪽 이동
	@Override
	public void GoLeft() {
		System.out.println("SimFlybehavior - GoLeft");
	}

	// 오른쪽 회전
	@Override
	public void RotateRight() {
		System.out.println("SimFlybehavior - RotateRight");
	}

	// 왼쪽 회전
	@Override
	public void RotateLeft() {
		System.out.println("SimFlybehavior - RotateLeft");
	}

	// 호버링
	@Override
	public void Hovering() {
		System.out.println("SimFlybehavior - Hovering");
	}

	@Override
	public void SetSpeed(double speed) {
		// The double is narrowed to float, so the stored value can differ in its low digits from
		// the one printed next.
		flySpeed = (float) speed;
		System.out.println("SimFlybehavior - SetSpeed " + speed);
	}


	/**
	 * Replaces the device that every later position query and flyto goes to; passing null makes
	 * those calls throw NullPointerException.
	 */
	public void setPositionDev(Position3D pos) {
		this.pos = pos;
	}

	public Position3D getPositionDev() {
		return pos;
	}

	@Override
	public double posx() {
		return pos.posx();
	}

	@Override
	public double posy() {
		return pos.posy();
	}

	@Override
	public double posz() {
		return pos.posz();
	}

	@Override
	public void flyto(double x, double y, double z) {
		pos.move(x, y, z);
	}

}
