/*
 * Both plugin methods call ensure first, so whichever one the web layer calls first creates the
 * single keystore entry and later calls reuse it. Each call reopens the keystore through store(),
 * and every failure becomes a rejected call with an error code.
 */
package nl.pelrilio.player;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;

/**
 * Per-device identity key in the Android Keystore (ECDSA P-256). Only the
 * public key (an SPKI DER blob, base64) and a signing operation are exposed;
 * the private key stays in the keystore.
 */
@CapacitorPlugin(name = "ObsDeviceKey")
public class ObsDeviceKeyPlugin extends Plugin {

  /**
   * Changing this alias makes ensure generate a new pair, so previously shared public keys no
   * longer verify new signatures.
   */
  private static final String ALIAS = "obs-player-device-key-v1";

  private KeyStore store() throws Exception {
    KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
    // The AndroidKeyStore must be loaded, with no stream, before aliases can be queried.
    ks.load(null);
    return ks;
  }

  private void ensure() throws Exception {
    if (store().containsAlias(ALIAS)) return;
    KeyPairGenerator kpg = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");
    // The key may only sign, on P-256 with SHA-256, matching the SHA256withECDSA used in sign.
    kpg.initialize(new KeyGenParameterSpec.Builder(ALIAS, KeyProperties.PURPOSE_SIGN)
        .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
        .setDigests(KeyProperties.DIGEST_SHA256)
        .build());
    kpg.generateKeyPair();
  }

  @PluginMethod
  public void ensureKey(PluginCall call) {
    try {
      ensure();
      // The public key is read from the certificate the keystore stores with the generated pair.
      PublicKey pub = store().getCertificate(ALIAS).getPublicKey();
      JSObject out = new JSObject();
      out.put("publicKey", Base64.encodeToString(pub.getEncoded(), Base64.NO_WRAP));
      call.resolve(out);
    } catch (Exception e) {
      call.reject("key_error", e);
    }
  }

  @PluginMethod
  public void sign(PluginCall call) {
    String data = call.getString("data");
    // A missing data argument is rejected before any keystore work.
    if (data == null) { call.reject("no_data"); return; }
    try {
      ensure();
      PrivateKey priv = (PrivateKey) store().getKey(ALIAS, null);
      Signature sig = Signature.getInstance("SHA256withECDSA");
      sig.initSign(priv);
      // The string is signed as UTF-8 bytes, so verifiers must use the same encoding.
      sig.update(data.getBytes(StandardCharsets.UTF_8));
      JSObject out = new JSObject();
      // The DER-encoded ECDSA signature is returned as single-line base64.
      out.put("signature", Base64.encodeToString(sig.sign(), Base64.NO_WRAP));
      call.resolve(out);
    } catch (Exception e) {
      call.reject("sign_error", e);
    }
  }
}
