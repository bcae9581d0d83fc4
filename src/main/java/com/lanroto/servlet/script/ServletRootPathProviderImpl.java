/*
 * Supplies the root path for script resources in a servlet. An explicitly configured path is used
 * first, and the web application's real root path from the servlet context is the fallback.
 */
package com.lanroto.servlet.script;

import com.lanroto.xa.RootPathProviderInterface;

import javax.servlet.ServletContext;

public class ServletRootPathProviderImpl extends RootPathProviderImpl implements RootPathProviderInterface{

	protected static final String ROOTPATH = "/";

	protected ServletContext servletContext = null;

	public ServletRootPathProviderImpl(
		String rootPath,
		ServletContext servletContext

	){
	
		setRootPath(rootPath, servletContext);

	}

	protected void setRootPath(String rootPath, ServletContext servletContext){

		this.servletContext = servletContext;

		// A null or empty rootPath is skipped, so the fallback runs only if the inherited rootPath
		// field is still null afterwards.
		if(rootPath != null && !"".equals(rootPath)){

			setRootPath(rootPath);

		}

		// Fall back to the real path of the web application root
		if(this.rootPath == null && servletContext != null){

			setRootPath(servletContext.getRealPath(ROOTPATH));

		}

	}

}
