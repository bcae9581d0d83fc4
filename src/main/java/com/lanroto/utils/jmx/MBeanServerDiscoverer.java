package com.lanroto.utils.jmx;

import java.util.ArrayList;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;

/**
 * Static helper only, used by AdminMBeanRegistrar.registerBeans.
 */
public class MBeanServerDiscoverer
{
    /**
     * 	Grab and return the first MBeanServer available.
	 *
	 *	Returns null if there are no MBeanServers available or if 
	 *	the current code does not have the necessary permissions to 
	 *	find one. 
	 * 
     *	@return The first found MBeanServer.
     */
    public static MBeanServer findServer()
	{
		// A null agent id matches every MBeanServer created through MBeanServerFactory.
		return findServer(null);	
	}

    /**
     * 	Grab and return the first MBeanServer available for the given agent id
	 *
	 *	Returns null if there are no MBeanServers available or if 
	 *	the current code does not have the necessary permissions to 
	 *	find one. 
	 * 
     *	@return The first found MBeanServer.
     */
    public static MBeanServer findServer( String agentId )
    {
        MBeanServer mbs = null;

        try
        {
            // Only servers created through MBeanServerFactory appear in this list. When there are
            // several, the first one is taken. A denied permission check yields null.
            ArrayList servers = MBeanServerFactory.findMBeanServer(agentId);
            if (servers.size() > 0)
                mbs = (MBeanServer) servers.get(0);
        }
        catch (SecurityException securityException)
        {
        }

        return mbs;
    }

}
