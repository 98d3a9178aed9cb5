// Stand-in for the org.galriro optimiser framework's logger module. PADOApp creates one but installs
// it in no task (it writes its own log/ files), so the stand-in binds nothing.
package org.galriro.common.logger;

import com.google.inject.AbstractModule;

public class LoggerModule extends AbstractModule {
}
