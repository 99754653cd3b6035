/*
 * Registers a security provider named AndroidKeyStore that maps a KeyStore type and an RSA
 * KeyPairGenerator to the two nested classes. Generator takes a KeyPairGeneratorSpec, records its
 * alias, makes a real RSA pair through the platform's own RSA generator, and stores it in the
 * shared PAIRS map. Store reads that map to answer alias, private-key and certificate lookups, so
 * a key pair must be generated under an alias before the store can find it. Any other store
 * operation throws UnsupportedOperationException.
 */
package com.selvobex.wmso;

import android.security.KeyPairGeneratorSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Test helper: the device's "AndroidKeyStore" provider, which Robolectric lacks. Its RSA key pairs
 * live in memory for the run; only what LoginActivity calls is there.
 */
final class TestKeyStore extends Provider {

    /**
     * Shared by every Generator and Store instance, and kept for the whole run. Key pairs from
     * earlier tests stay here, and generating again under the same alias replaces the pair.
     */
    private static final Map<String, KeyPair> PAIRS = new ConcurrentHashMap<>();

    static void install() {
        // The provider is added once, so calling install again does nothing.
        if (Security.getProvider("AndroidKeyStore") == null) {
            Security.addProvider(new TestKeyStore());
        }
    }

    @SuppressWarnings("deprecation")
    private TestKeyStore() {
        super("AndroidKeyStore", 1.0, "device keystore for tests");
        // The JCA creates these classes by name through reflection, so both have to stay public
        // with a no-argument constructor.
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyPairGenerator.RSA", Generator.class.getName());
    }

    public static final class Generator extends KeyPairGeneratorSpi {
        private String alias;

        @Override
        public void initialize(int keysize, SecureRandom random) {
            // Only the spec form is supported; a plain key size has no alias to store the pair
            // under.
            throw new UnsupportedOperationException("the device keystore takes a spec");
        }

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random) {
            // Any spec other than KeyPairGeneratorSpec fails the cast here. Only the alias is
            // kept, and other spec settings such as size and validity are ignored.
            alias = ((KeyPairGeneratorSpec) params).getKeystoreAlias();
        }

        @Override
        public KeyPair generateKeyPair() {
            try {
                // addProvider puts this provider after the built-in ones, so getInstance finds the
                // platform's RSA generator first instead of calling back into this class.
                KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
                // Because ConcurrentHashMap accepts no null keys, initialize with a spec must come
                // before this call.
                PAIRS.put(alias, pair);
                return pair;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static final class Store extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            // The password is ignored. An unknown alias gives null rather than an exception.
            return PAIRS.containsKey(alias) ? PAIRS.get(alias).getPrivate() : null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            if (!PAIRS.containsKey(alias)) {
                return null;
            }
            PublicKey key = PAIRS.get(alias).getPublic();
            // The certificate only wraps the public key: getPublicKey and toString work, while
            // encoding and verifying throw.
            return new Certificate("X.509") {
                @Override
                public byte[] getEncoded() {
                    throw new UnsupportedOperationException();
                }

                @Override
                public void verify(PublicKey publicKey) {
                    throw new UnsupportedOperationException();
                }

                @Override
                public void verify(PublicKey publicKey, String provider) {
                    throw new UnsupportedOperationException();
                }

                @Override
                public String toString() {
                    return "certificate of " + alias;
                }

                @Override
                public PublicKey getPublicKey() {
                    return key;
                }
            };
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return PAIRS.containsKey(alias);
        }

        /**
         * Does nothing, so KeyStore.load succeeds with any stream and password.
         */
        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }

        // LoginActivity calls none of the rest.

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            // Each method from here on throws UnsupportedOperationException.
            throw new UnsupportedOperationException();
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineDeleteEntry(String alias) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Enumeration<String> engineAliases() {
            throw new UnsupportedOperationException();
        }

        @Override
        public int engineSize() {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            throw new UnsupportedOperationException();
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException();
        }
    }
}
