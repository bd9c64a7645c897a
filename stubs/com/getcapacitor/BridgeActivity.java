/* Stand-in for Capacitor's bridge activity, without a WebView: the web layer calls plugins through callPluginMethod. */
package com.getcapacitor;

import android.app.Activity;
import android.os.Bundle;

import com.getcapacitor.annotation.CapacitorPlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BridgeActivity extends Activity {
  private final List<Class<? extends Plugin>> classes = new ArrayList<>();
  private final Map<String, Plugin> plugins = new HashMap<>();

  public void registerPlugin(Class<? extends Plugin> plugin) { classes.add(plugin); }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    try {
      for (Class<? extends Plugin> c : classes) plugins.put(c.getAnnotation(CapacitorPlugin.class).name(), c.getDeclaredConstructor().newInstance());
    } catch (ReflectiveOperationException e) {
      throw new RuntimeException(e);
    }
  }

  public void callPluginMethod(String pluginName, String methodName, PluginCall call) throws Exception {
    Plugin plugin = plugins.get(pluginName);
    // Runs at once on the caller's thread; Capacitor's Bridge posts plugin calls to its own
    // handler thread.
    plugin.getClass().getMethod(methodName, PluginCall.class).invoke(plugin, call);
  }
}
