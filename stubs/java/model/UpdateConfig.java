// Stand-in for UpdateAppUtils (model.UpdateConfig): settings of the update.
package model;

public class UpdateConfig {

    private int notifyImgRes;

    /** The icon shown with the update (a drawable resource id, 0 for none). */
    public int getNotifyImgRes() {
        return notifyImgRes;
    }

    public void setNotifyImgRes(int notifyImgRes) {
        this.notifyImgRes = notifyImgRes;
    }
}
