package com.xpoplarsoft.framework.load;

import java.util.Map;

/**
 * Stand-in for the host framework's start-up plug-in interface: the host calls load on each
 * configured plug-in when it starts.
 */
public interface Load {

	public void load(Map map);
}
