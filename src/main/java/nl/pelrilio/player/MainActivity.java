/*
 * Capacitor bridge activity that exposes the device-key signing plugin.
 */
package nl.pelrilio.player;

import android.os.Bundle;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Registered before super.onCreate so the bridge can see it at startup.
    registerPlugin(ObsDeviceKeyPlugin.class);
    super.onCreate(savedInstanceState);
  }
}
