/*
 * Adds one response header per filter init parameter, named after it and holding its value, then
 * passes the request down the chain. init or setFilterConfig stores the config that doFilter
 * reads.
 */
package com.cj.response;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

/*
  Allows to add  arbitrary headers to the response
 */

public class ResponseFilter implements Filter{

  private FilterConfig config;
  /**
   * Shared by every instance, so once init or setFilterConfig has run anywhere, setFilterConfig
   * does nothing.
   */
  private static boolean no_init=true;

  private static final String CPR="(c) Acme mailto:info@acme.example";
  private static final String VERSION="ver. 1.2";

  public void init(FilterConfig config)throws ServletException {
	  this.config=config;
	  no_init=false;
	  System.out.println("Response filter "+CPR+
											" "+VERSION);
  }
  public void destroy() {config=null;}
  public FilterConfig getFilterConfig() {return config;}
  public void setFilterConfig(FilterConfig config) {
	  if(no_init){
	    no_init=false;
	    this.config=config;
	    System.out.println("Response filter "+CPR+
											  " "+VERSION);}
  }

  public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException,ServletException{
		HttpServletResponse res=(HttpServletResponse)response;

		// every init parameter becomes a response header
		Enumeration names=config.getInitParameterNames();
		while(names.hasMoreElements()){
			String key=(String)names.nextElement();
			// addHeader appends, so an existing header of the same name gains a second value
			// instead of being replaced.
			res.addHeader(key,config.getInitParameter(key));
		}
		 // Headers are added before the chain runs, while the response cannot yet have been
		 // committed by downstream output.
		 chain.doFilter(request, res);
  }

}
