/* Stand-in for Capacitor's plugin method marker. */
package com.getcapacitor;

public @interface PluginMethod {}
