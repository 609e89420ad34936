/*
 * Builds the Volley HurlStack that HttpRequester uses. For https URLs not excluded by host, it
 * swaps the platform trust store for a key store holding only the CA certificate in raw resource
 * ca_certificate. Plain http URLs, and https hosts containing the checked substring, use the stock
 * connection. getSSLSocketFactory, getSSLContext and getTrustManager each repeat the same steps:
 * parse the certificate, put it in an empty BKS key store, build trust managers from it and wrap
 * the first one. They differ only in how far they go and what they return.
 */
package talladex.nfc.Networking;

import talladex.nfc.App.AppController;
import talladex.nfc.R;

import com.android.volley.toolbox.HurlStack;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpsSSLConnection {

    /**
     * Each HttpsSSLConnection has its own stack, and createConnection runs once per connection, so
     * the certificate is reread and the socket factory rebuilt every time.
     */
    public HurlStack hurlStack = new HurlStack() {

        @Override
        protected HttpURLConnection createConnection(URL url) throws IOException {
            HttpsURLConnection urlConnection;
            // Returning early for http stops the HttpsURLConnection cast below from failing on a
            // plain http connection.
            if (url.getProtocol().equalsIgnoreCase("http")) {
                return super.createConnection(url);
            }
            // Matching is by substring, so any host with the checked text anywhere in its name
            // keeps the platform trust store and verifier.
            if (url.getProtocol().equalsIgnoreCase("https") && url.getHost().contains("google")) {
                return super.createConnection(url);
            }
            // All remaining https connections get the custom factory and verifier.
            urlConnection = (HttpsURLConnection) super.createConnection(url);
            try {
                urlConnection.setSSLSocketFactory(getSSLSocketFactory());
                urlConnection.setHostnameVerifier(getHostnameVerifier());
            } catch (Exception e) {
                // If building the factory throws, the error is only printed, and the connection is
                // returned without the custom factory or verifier.
                e.printStackTrace();
            }
            return urlConnection;
        }
    };

    static HttpsSSLConnection httpsSSLConnection;

    public HttpsSSLConnection() {
    }

    /**
     * Delegates straight to the platform default verifier, so host-name checks stay the same and
     * only the trusted CA set changes.
     */
    public HostnameVerifier getHostnameVerifier() {

        return new HostnameVerifier() {

            @Override
            public boolean verify(String hostname, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        };
    }

    /**
     * The CA is reread on each call. A parse failure comes out as CertificateException, and a
     * missing "BKS" provider as KeyStoreException.
     */
    public SSLSocketFactory getSSLSocketFactory() throws KeyStoreException,
            IOException, NoSuchAlgorithmException, KeyManagementException,
            CertificateException {

        TrustManagerFactory tmf;
        TrustManager[] wrappedTrustManagers;
        SSLContext context;
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        InputStream caInput = AppController.getContextInstance().getResources()
                .openRawResource(R.raw.ca_certificate);
        Certificate ca = cf.generateCertificate(caInput);
        caInput.close();
        KeyStore keyStore = KeyStore.getInstance("BKS");
        // load(null, null) creates an empty key store, so the single "ca" entry below is the only
        // trust anchor.
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", ca);
        tmf = TrustManagerFactory
                .getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore);
        // These trust managers accept a server chain only if it leads to that one CA.
        wrappedTrustManagers = getWrappedTrustManagers(tmf.getTrustManagers());
        context = SSLContext.getInstance("TLS");
        // No key managers are given, so no client certificate is offered. The null random source
        // lets the context use its default.
        context.init(null, wrappedTrustManagers, null);

        return context.getSocketFactory();
    }

    public TrustManager[] getWrappedTrustManagers(TrustManager[] trustManagers) {
        // Assumes the factory returned at least one manager and that the first is an
        // X509TrustManager; otherwise this throws. Any managers after the first are dropped.
        final X509TrustManager originalTrustManager = (X509TrustManager) trustManagers[0];
        // Each method of the wrapper delegates unchanged, so it trusts exactly what the original
        // manager trusts.
        return new TrustManager[]{
                new X509TrustManager() {
                    public X509Certificate[] getAcceptedIssuers() {
                        return originalTrustManager.getAcceptedIssuers();
                    }

                    public void checkClientTrusted(X509Certificate[] certs,
                                                   String authType) throws CertificateException {
                        originalTrustManager.checkClientTrusted(certs,
                                authType);
                    }

                    public void checkServerTrusted(X509Certificate[] certs,
                                                   String authType) throws CertificateException {
                        originalTrustManager.checkServerTrusted(certs,
                                authType);
                    }
                }
        };
    }

    /**
     * Repeats the steps of getSSLSocketFactory but returns the initialized context itself.
     */
    public SSLContext getSSLContext() throws Exception {
        TrustManagerFactory tmf;
        TrustManager[] wrappedTrustManagers;
        SSLContext context;
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        InputStream caInput = AppController.getContextInstance().getResources()
                .openRawResource(R.raw.ca_certificate);
        Certificate ca = cf.generateCertificate(caInput);
        caInput.close();

        KeyStore keyStore = KeyStore.getInstance("BKS");
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", ca);
        tmf = TrustManagerFactory
                .getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore);
        wrappedTrustManagers = getWrappedTrustManagers(tmf.getTrustManagers());
        context = SSLContext.getInstance("TLS");
        context.init(null, wrappedTrustManagers, null);
        return context;
    }

    /**
     * Same certificate and key store steps, stopping at the wrapped trust managers without
     * building an SSLContext.
     */
    public TrustManager[] getTrustManager() throws Exception {
        TrustManagerFactory tmf;
        TrustManager[] wrappedTrustManagers;
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        InputStream caInput = AppController.getContextInstance().getResources()
                .openRawResource(R.raw.ca_certificate);
        Certificate ca = cf.generateCertificate(caInput);
        caInput.close();
        KeyStore keyStore = KeyStore.getInstance("BKS");
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", ca);
        tmf = TrustManagerFactory
                .getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore);
        wrappedTrustManagers = getWrappedTrustManagers(tmf.getTrustManagers());
        return wrappedTrustManagers;
    }
}
