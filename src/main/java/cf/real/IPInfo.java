package cf.real;

import cf.common.Param;

import java.io.Serializable;
import java.net.InetAddress;

/**
 * The class used to represent an IP address, usually along with a port number,
 * and an optional hostname.
 * 
 *  - hostname may be "" if not specified. 
 *
 */
public class IPInfo implements Serializable {

	InetAddress ip;
	int port;
	String hostname;
	
	/**
	 * The subnet prefix length: E.g. netmask 255.255.255.0 gives prefix length 24.
	 * If unknown, the prefix length is 0. 
	 */
	short prefixLength = 0;

	/**
	 * True if this address is not assigned to an interface on this host.
	 */
	boolean foreign; 
	
	InetAddress ip() {
		return ip;
	}
	int port() {
		return port;
	}
	String hostname() {
		return hostname;
	}
	short prefixLength() {
		return prefixLength;
	}
	boolean isForeign() {
		return foreign;
	}
	void setForeign(boolean f) {
		foreign = f;
	}

	IPInfo(InetAddress ip, int port, String hostname ) {
		this.ip = ip;
		this.hostname = hostname;
		this.port = port;
	}

	IPInfo(InetAddress ip, int port, String hostname, short prefixLength) {
		this.ip = ip;
		this.hostname = hostname;
		this.port = port;
		this.prefixLength = prefixLength;
	}

	@Override
	public String toString() {
		return ip.getHostAddress() + "/" + hostname + ":" + port;
	}

	public String logRepShort() {
		return hostname + ":" + (port - Param.LocalPortMin);
	}

	@Override
	public boolean equals(Object o) {
		if ((o == null) || (getClass() != o.getClass()))
			return false;
		IPInfo other = (IPInfo)o;
		return ip.equals(other.ip()) && (port == other.port());
	}

	@Override
	public int hashCode() {
		return 31 * ip.hashCode() + 17 * port;
	}
	
}
