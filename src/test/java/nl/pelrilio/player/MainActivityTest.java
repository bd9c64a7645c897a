/*
 * Robolectric tests that launch MainActivity from its launcher intent and drive its "ObsDeviceKey"
 * plugin through callPluginMethod, with an in-memory AndroidKeyStore provider registered first.
 * call returns the PluginCall after the method has run, so tests read its result or error;
 * publicKey rebuilds the EC key that ensureKey returns as Base64 X.509 DER.
 */
package nl.pelrilio.player;

import static org.junit.Assert.*;

import android.content.Intent;

import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;

import java.nio.charset.StandardCharsets;
import java.security.*;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import keystore.AndroidKeyStoreProvider;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  private MainActivity activity;

  @Before
  public void start() {
    // addProvider does nothing when a provider of that name is already installed, so later tests
    // keep the first one.
    Security.addProvider(new AndroidKeyStoreProvider());
    Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("nl.pelrilio.player");
    assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
    activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
  }

  private PluginCall call(String method, String data) throws Exception {
    // With null data, putOpt adds no entry, so the plugin finds no "data" option.
    PluginCall call = new PluginCall((JSObject) new JSObject().putOpt("data", data));
    activity.callPluginMethod("ObsDeviceKey", method, call);
    return call;
  }

  private PublicKey publicKey() throws Exception {
    byte[] der = Base64.getDecoder().decode(call("ensureKey", null).getResult().getString("publicKey"));
    return KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(der));
  }

  @Test
  public void startsFromLauncherAndReachesPlugin() throws Exception {
    PluginCall call = call("sign", null);
    assertEquals("no_data", call.getError());
    assertNull(call.getResult());
  }

  @Test
  public void ensureKeyGivesTheSameEcKeyEachCall() throws Exception {
    assertEquals(publicKey(), publicKey());
  }

  @Test
  public void signVerifiesOverUtf8WithEnsuredKey() throws Exception {
    // The euro sign is three bytes in UTF-8, so verification fails if sign hashes another
    // encoding.
    String data = "\u20ac";
    byte[] signature = Base64.getDecoder().decode(call("sign", data).getResult().getString("signature"));
    Signature verifier = Signature.getInstance("SHA256withECDSA");
    verifier.initVerify(publicKey());
    verifier.update(data.getBytes(StandardCharsets.UTF_8));
    assertTrue(verifier.verify(signature));
  }
}
