package cf.real;

import java.net.InetAddress;
import java.util.HashSet;
import java.util.Iterator;

/**
 * An extension of java.util.HashSet that is used to store unique IPInfo
 *
 */
public class IPList extends HashSet<IPInfo> {

	IPList() {}
	
	IPList(int size) {
		super(size);
	}
	
	boolean containsAll(IPList ip_list) {
		//
		// does this IP contain all the IP addresses from ip_list
		//
		Iterator<IPInfo> ip_iter = ip_list.iterator();
		while (ip_iter.hasNext()) {
			IPInfo other_ip = ip_iter.next();
			if (!this.contains(other_ip))
				return false;
		}
		return true;
	}
	
	boolean contains(InetAddress ip) {
		//
		// do we contain a given IP address?
		//
		Iterator<IPInfo> ip_iter = this.iterator();
		while (ip_iter.hasNext()) {
			IPInfo my_ip = ip_iter.next();
			if (ip.equals(my_ip.ip()))
				return true;
		}
		return false;
	}

	public boolean contains(InetAddress ip, int port) {
		//
		// do we contain a given IP address and port?
		//
		Iterator<IPInfo> ip_iter = this.iterator();
		while (ip_iter.hasNext()) {
			IPInfo my_ip = ip_iter.next();
			if (ip.equals(my_ip.ip()) && my_ip.port() == port)
				return true;
		}
		return false;
	}
	
	boolean contains(String hostname) {
		//
		// do we contain a given hostname?
		//
		Iterator<IPInfo> ip_iter = this.iterator();
		while (ip_iter.hasNext()) {
			IPInfo my_ip = ip_iter.next();
			if (hostname.equals(my_ip.hostname()))
				return true;
		}
		return false;
	}

}
