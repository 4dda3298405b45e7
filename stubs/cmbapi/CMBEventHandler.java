// Stand-in for the CMB pay SDK's CMBEventHandler: the result callback this app implements.
package cmbapi;

public interface CMBEventHandler {
    void onResp(CMBResponse response);
}
