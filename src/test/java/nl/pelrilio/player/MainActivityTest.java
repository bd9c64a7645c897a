package nl.pelrilio.player;

import static org.junit.Assert.*;

import android.content.Intent;

import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  private MainActivity activity;

  @Before
  public void start() {
    Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("nl.pelrilio.player");
    assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
    activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
  }

  private PluginCall call(String method, String data) throws Exception {
    PluginCall call = new PluginCall((JSObject) new JSObject().putOpt("data", data));
    activity.callPluginMethod("ObsDeviceKey", method, call);
    return call;
  }

  @Test
  public void startsFromLauncherAndReachesPlugin() throws Exception {
    PluginCall call = call("sign", null);
    assertEquals("no_data", call.getError());
    assertNull(call.getResult());
  }
}
