/* Stand-in for Capacitor's plugin call: its options, and what the plugin resolved or rejected. */
package com.getcapacitor;

public class PluginCall {
  private final JSObject data;
  private JSObject result;
  private String error;

  public PluginCall(JSObject data) { this.data = data; }
  public String getString(String name) { return data.optString(name, null); }
  public void resolve(JSObject result) { this.result = result; }
  public void reject(String error) { this.error = error; }
  public void reject(String error, Exception e) { reject(error); }
  public JSObject getResult() { return result; }
  public String getError() { return error; }
}
