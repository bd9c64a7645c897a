/* Stand-in for the device's Android Keystore: EC pairs kept in memory by alias, behind Android's own keystore SPIs. */
package keystore;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore2.AndroidKeyStoreKeyPairGeneratorSpi;
import android.security.keystore2.AndroidKeyStoreSpi;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Provider;
import java.security.ProviderException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.HashMap;
import java.util.Map;

public class AndroidKeyStoreProvider extends Provider {
  /**
   * One static map for the whole JVM, never cleared, so keys outlive activities and tests;
   * Android's keystore keeps keys on the device instead.
   */
  private static final Map<String, KeyPair> PAIRS = new HashMap<>();

  public AndroidKeyStoreProvider() {
    super("AndroidKeyStore", "1", "");
    put("KeyPairGenerator.EC", Generator.class.getName());
    put("KeyStore.AndroidKeyStore", Store.class.getName());
  }

  public static class Generator extends AndroidKeyStoreKeyPairGeneratorSpi.EC {
    private KeyGenParameterSpec spec;

    @Override public void initialize(AlgorithmParameterSpec params, SecureRandom random) { spec = (KeyGenParameterSpec) params; }

    @Override
    public KeyPair generateKeyPair() {
      try {
        KeyPairGenerator ec = KeyPairGenerator.getInstance("EC");
        ec.initialize(spec.getAlgorithmParameterSpec());
        KeyPair pair = ec.generateKeyPair();
        PAIRS.put(spec.getKeystoreAlias(), pair);
        return pair;
      } catch (GeneralSecurityException e) {
        throw new ProviderException(e);
      }
    }
  }

  public static class Store extends AndroidKeyStoreSpi {
    @Override public boolean engineContainsAlias(String alias) { return PAIRS.containsKey(alias); }
    /**
     * An unknown alias throws NullPointerException here; Android's keystore returns null.
     */
    @Override public Key engineGetKey(String alias, char[] password) { return PAIRS.get(alias).getPrivate(); }

    @Override
    public Certificate engineGetCertificate(String alias) {
      PublicKey key = PAIRS.get(alias).getPublic();
      return new Certificate("X.509") {
        @Override public PublicKey getPublicKey() { return key; }
        @Override public byte[] getEncoded() { return null; }
        @Override public void verify(PublicKey k) {}
        @Override public void verify(PublicKey k, String provider) {}
        @Override public String toString() { return alias; }
      };
    }
  }
}
