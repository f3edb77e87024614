/*
 * When the bundle stops, this fetches the Shiro security manager from the bundle's Spring context,
 * deletes each active session through the session manager's DAO, and then destroys the manager.
 */
package com.dorbevan.matrix.tile.shiro;

import com.dorbevan.matrix.tile.essential.bridge.AbstractBundleActivator;

import java.util.Collection;

import org.apache.shiro.session.Session;
import org.apache.shiro.session.mgt.DefaultSessionManager;
import org.apache.shiro.session.mgt.eis.SessionDAO;
import org.apache.shiro.web.mgt.DefaultWebSecurityManager;
import org.osgi.framework.BundleContext;
import org.springframework.context.ApplicationContext;

/**
 * The type Shiro activator.
 */
public class ShiroActivator extends AbstractBundleActivator {

    @Override
    protected void stop(BundleContext bundleContext, ApplicationContext ctx) throws Exception {
        final DefaultWebSecurityManager securityManager = (DefaultWebSecurityManager) ctx.getBean(org.apache.shiro.mgt.SecurityManager.class);
        // The cast relies on the configured session manager being a DefaultSessionManager, which
        // the DefaultWebSessionManager built in ShiroConfiguration is.
        final SessionDAO sessionDAO = ((DefaultSessionManager) securityManager.getSessionManager()).getSessionDAO();
        Collection<Session> activeSessions = sessionDAO.getActiveSessions();
        for (Session session : activeSessions) {
            sessionDAO.delete(session);
        }
        // Destroy runs only after the session loop, because the DAO used in that loop was reached
        // through this manager.
        securityManager.destroy();
    }
}
