// Stand-in for the CMB pay SDK's CMBResponse: the fields this app reads.
package cmbapi;

public class CMBResponse {
    public int respCode;
    public String respMsg;

    public CMBResponse(int respCode, String respMsg) {
        this.respCode = respCode;
        this.respMsg = respMsg;
    }
}
