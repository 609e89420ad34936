/*
 * Plain holder for a scanner id, type id and name, used only through getters and setters. The
 * type-id field is spelled ScannerTypeId here, not SacnnerTypeId as in the Room entity.
 */
package talladex.nfc.Model;

public class ScannerData {

    private String ScannerTypeId;
    private String ScannerName;

    private String ScannerId;

    public String getScannerTypeId() {
        return ScannerTypeId;
    }

    public void setScannerTypeId(String scannerTypeId) {
        ScannerTypeId = scannerTypeId;
    }

    public String getScannerName() {
        return ScannerName;
    }

    public void setScannerName(String scannerName) {
        ScannerName = scannerName;
    }

    public String getScannerId() {
        return ScannerId;
    }

    public void setScannerId(String scannerid) {
        ScannerId = scannerid;
    }

}
