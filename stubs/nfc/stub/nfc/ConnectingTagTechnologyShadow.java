/*
 * Part of the NFC tag stand-in: Robolectric's own shadow of BasicTagTechnology connects without
 * asking the tag, so Ndef's writes then fail with "Call connect() first!". This shadow lets
 * connect() run the framework's own code, which asks the tag's service (TagStandIn) to connect.
 * Tests that touch a TagStandIn name it in @Config(shadows = ...).
 */
package stub.nfc;

import static org.robolectric.util.reflector.Reflector.reflector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.IOException;

@Implements(className = "android.nfc.tech.BasicTagTechnology", isInAndroidSdk = false)
public class ConnectingTagTechnologyShadow {
    @RealObject
    private Object realObject;

    @Implementation
    protected void connect() throws IOException {
        reflector(BasicTagTechnologyReflector.class, realObject).connect();
    }

    @ForType(className = "android.nfc.tech.BasicTagTechnology")
    interface BasicTagTechnologyReflector {
        @Direct
        void connect() throws IOException;
    }
}
