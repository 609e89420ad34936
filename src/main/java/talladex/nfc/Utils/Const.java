package talladex.nfc.Utils;

/**
 * Request types for HttpRequester.
 */
public class Const {
    public static final int GET = 0;
    public static final int POST = 1;
}
