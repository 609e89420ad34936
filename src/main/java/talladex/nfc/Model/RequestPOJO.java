/*
 * Holds a reader id and two string arrays. The accessor names getReaderID and get/setNFCIDs differ
 * from the fields they use, ReaderId and RFIDs.
 */
package talladex.nfc.Model;

public class RequestPOJO {
    private String ReaderId;
    private String[] RFIDs;
    private String[] ReadTime;

    public String[] getReadTime() {
        return ReadTime;
    }

    public void setReadTime(String[] readTime) {
        ReadTime = readTime;
    }

    public String getReaderID() {
        return ReaderId;
    }

    public void setReaderID(String reader_id) {
        this.ReaderId = reader_id;
    }

    public String[] getNFCIDs() {
        return RFIDs;
    }

    public void setNFCIDs(String[] nfcIDs) {
        this.RFIDs = nfcIDs;
    }

}
