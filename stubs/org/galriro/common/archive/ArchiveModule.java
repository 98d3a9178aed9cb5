// Stand-in for the org.galriro optimiser framework's archive module: the archive's capacity.
package org.galriro.common.archive;

import com.google.inject.AbstractModule;
import com.google.inject.name.Names;

public class ArchiveModule extends AbstractModule {
	int capacity = 100;

	public void setCapacity(int capacity) {
		this.capacity = capacity;
	}

	@Override
	protected void configure() {
		bindConstant().annotatedWith(Names.named("capacity")).to(capacity);
	}
}
