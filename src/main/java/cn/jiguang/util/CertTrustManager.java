/*
 * Pins server trust for TLS to one certificate held in the string table and gates hostname checks.
 * The constructor parses that certificate, stores it as the sole entry of an in-memory key store,
 * and keeps the first X509TrustManager that the platform factory builds from the store.
 * checkServerTrusted checks the leaf's validity dates, then hands the whole chain to that manager,
 * so only chains anchored at the stored certificate pass. verify defers to HttpsURLConnection's
 * default verifier unless the static rejectAll flag is set.
 */
package cn.jiguang.util;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import cn.jiguang.log.Logger;

public final class CertTrustManager implements HostnameVerifier, X509TrustManager{
    /**
     * Filled once by the static initializer; entries 5 to 7 feed the constructor and the rest go
     * to logging and one exception message.
     */
    private static final String[] strings;

    /**
     * Stays null if construction fails or the factory yields no X509 manager, and
     * checkServerTrusted then rejects every chain.
     */
    private X509TrustManager defaultTrustManager;
    /**
     * Shared by all instances: setting it true makes verify return false for every host.
     */
    public static boolean rejectAll;

    public CertTrustManager() {
        try {
            KeyStore keyStore;
            CertificateFactory factory = CertificateFactory.getInstance(strings[7]);
            // The text of strings[6] is turned into bytes with the platform default charset and
            // parsed as one certificate.
            InputStream inputStream = new ByteArrayInputStream(strings[6].getBytes());
            X509Certificate certificate = (X509Certificate) factory.generateCertificate(inputStream);
            inputStream.close();
            TrustManagerFactory trustManagerFactory;
            KeyStore.Entry entry = new KeyStore.TrustedCertificateEntry(certificate);
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null, null) initialises an empty store; setEntry on an unloaded store would
            // throw.
            keyStore.load(null, null);
            // With this as the only entry, every manager the factory builds anchors trust to this
            // certificate alone.
            keyStore.setEntry(strings[5], entry, null);

            trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    this.defaultTrustManager = (X509TrustManager) trustManager;
                    return;
                }
            }
        } catch (Exception e) {
            // Failures are printed, not thrown, so construction always completes, possibly with
            // defaultTrustManager null.
            e.printStackTrace();
        }
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType) {
        // Only logs; no check is made, so no client chain is rejected here.
        Logger.log(strings[1], strings[2]);
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        Logger.log(strings[1], strings[4]);
        if (chain != null && chain.length != 0) {
            if (chain[0] != null) {
                // Only the leaf's dates are checked here, and an expired or not-yet-valid leaf
                // throws before chain validation.
                chain[0].checkValidity();
            }
            // The chain must lead to the embedded certificate
            if (this.defaultTrustManager == null) {
                throw new CertificateException("No trust manager available");
            }
            this.defaultTrustManager.checkServerTrusted(chain, authType);
        } else {
            // A null or empty chain is refused with message strings[3].
            throw new CertificateException(strings[3]);
        }
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        Logger.log(strings[1], strings[0]);
        // Depends on the constructor having set defaultTrustManager; if it is null this throws
        // NullPointerException.
        return this.defaultTrustManager.getAcceptedIssuers();
    }

    @Override
    public final boolean verify(String host, SSLSession sslSession) {
        // rejectAll short-circuits, so the platform verifier is not consulted while it is set.
        return !rejectAll && HttpsURLConnection.getDefaultHostnameVerifier().verify(host, sslSession);
    }

    // Decodes the obfuscated string table.
    static {
        String[] encodedStrings = new String[]{"", "", "", "", "", "", "", ""};
        String[] decodedStrings = new String[encodedStrings.length];
        // Each character is XORed with a key chosen by its position modulo 5; index 7 gives 7 % 5
        // = 2, so key 114, and XOR with the same key restores the input.
        for (int i = 0; i < encodedStrings.length; i++) {
            char[] chars = encodedStrings[i].toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 5) {
                    case 0:
                        key = 34;
                        break;
                    case 1:
                        key = 96;
                        break;
                    case 2:
                        key = 114;
                        break;
                    case 3:
                        key = 53;
                        break;
                    default:
                        key = 18;
                        break;
                }
                chars[index] = (char) (key ^ chars[index]);
                index++;
            } while (index < chars.length);
            decodedStrings[i] = new String(chars).intern();
        }
        strings = decodedStrings;
        // The flag starts false, leaving hostname checks to the platform verifier.
        rejectAll = false;
    }
}
