/*
 * Tests that ResponseFilter turns filter init parameters into response headers. The first case
 * calls the filter directly, using dynamic proxies for the config and the response. The second
 * case runs the filter inside a Jetty server that serves the example webapp. In the first case,
 * one shared handler backs both proxies: parameter lookups read a fixed map, and every other call
 * is recorded as a header.
 */
package com.cj.response;

import static org.junit.Assert.*;

import java.lang.reflect.*;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.util.*;
import javax.servlet.FilterConfig;
import javax.servlet.http.HttpServletResponse;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// no_init is static and Jetty's init sets it too, so the setFilterConfig case runs first.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ResponseFilterTest {

  @Test
  public void a_setFilterConfigWorksOncePerJvm() throws Exception {
    Map<String, String> params = Collections.singletonMap("X-Test", "yes");
    Map<String, String> headers = new HashMap<>();
    // Any method other than the two parameter lookups is treated as a header write, storing its
    // first argument as the name and its second as the value.
    InvocationHandler h = (p, m, a) -> m.getName().equals("getInitParameterNames")
        ? Collections.enumeration(params.keySet())
        : m.getName().equals("getInitParameter") ? params.get(a[0]) : headers.put((String) a[0], (String) a[1]);
    FilterConfig config = proxy(FilterConfig.class, h);
    ResponseFilter filter = new ResponseFilter();
    filter.setFilterConfig(config);
    boolean[] ran = {false};
    // The request is null and the chain only flips a flag, so the filter is expected to set
    // headers and then pass control on.
    filter.doFilter(null, proxy(HttpServletResponse.class, h), (q, r) -> ran[0] = true);
    // Equal maps show that each init parameter became exactly one header with the same value.
    assertEquals(params, headers);
    assertTrue(ran[0]);
    ResponseFilter second = new ResponseFilter();
    second.setFilterConfig(config);
    // A second instance in the same JVM is expected to keep no config.
    assertNull(second.getFilterConfig());
  }

  @Test
  public void b_webXmlParamsBecomeHeaders() throws Exception {
    // Port 0 lets the system choose a free port; getURI then reports it.
    Server server = new Server(new InetSocketAddress("localhost", 0));
    server.setHandler(new WebAppContext("example", "/"));
    server.start();
    try {
      HttpURLConnection c = (HttpURLConnection) server.getURI().toURL().openConnection();
      assertEquals(200, c.getResponseCode());
      assertEquals("no-cache", c.getHeaderField("Cache-Control"));
      assertEquals("DENY", c.getHeaderField("X-Frame-Options"));
    } finally {
      server.stop();
    }
  }

  private static <T> T proxy(Class<T> type, InvocationHandler h) {
    // The proxy implements only the given interface, so the cast cannot fail.
    return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, h));
  }
}
